package oracle.bi.servicelcm.wlst.resources;

import java.io.IOException;

import oracle.bi.sysman.wlst.resourcebundlehelper.PluggableResourceFacade;

/**
 * Resource facade for the BI service instance WLST help resource bundle.
 */
public class BIServiceInstanceHelpPluggableResourceFacade extends PluggableResourceFacade {
    public BIServiceInstanceHelpPluggableResourceFacade() throws IOException {
        // Base name of the resource bundle holding the BI service instance WLST help text.
        super("oracle.bi.servicelcm.wlst.resources.BIServiceInstanceHelp");
    }
}
