/*
 * ListResourceBundle holding the help texts of the service-instance commands as key/value pairs,
 * plus one description of the whole command group. Lookups go through ResourceBundle, which builds
 * its own lookup table from the returned array on first use. Callers ask for a text by its full
 * key, so a misspelt command name only shows up as a missing-resource failure at lookup time.
 */
package oracle.bi.servicelcm.wlst.resources;

import java.util.ListResourceBundle;

/**
 * Help texts of the service-instance WLST commands, loaded by name through
 * BIServiceInstanceHelpPluggableResourceFacade. Each command has a _description and a _syntax entry;
 * the parameters follow the Pod and ServiceInstance API.
 */
public class BIServiceInstanceHelp extends ListResourceBundle {
    /**
     * Returns the shared static array itself, not a copy; ListResourceBundle reads it once to fill
     * its own table, so later edits to the array do not reach lookups already served.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }

    /**
     * Each row is a key and its text. A repeated key is silently replaced by its later row, and a
     * null key or value makes the first lookup throw NullPointerException. In the _syntax texts,
     * bracketed parameters are optional.
     */
    static final Object[][] contents = new Object[][] {
            {
                    "BIServiceInstance_description",
                    "Commands that create, delete, list, export and import the service instances of a BI domain." },
            {
                    "createServiceInstance_description",
                    "Creates a service instance with the given key and owner, optionally from a BAR file or module and with its own BI Server component." },
            {
                    "createServiceInstance_syntax",
                    "createServiceInstance(serviceInstanceKey, masterUserName, [description], [bar], [module], [createObis], [port], [portMonitor])" },
            {
                    "deleteServiceInstance_description",
                    "Deletes the service instance with the given key and its BI Server components." },
            {
                    "deleteServiceInstance_syntax",
                    "deleteServiceInstance(serviceInstanceKey, [online])" },
            {
                    "listServiceInstances_description",
                    "Lists the service instances of the domain with their key, owner and description." },
            {
                    "listServiceInstances_syntax",
                    "listServiceInstances()" },
            {
                    "exportServiceInstance_description",
                    "Exports the state of a service instance to a service instance archive (SAR) file." },
            {
                    "exportServiceInstance_syntax",
                    "exportServiceInstance(serviceInstanceKey, sarFile, rpdPassword)" },
            {
                    "importServiceInstance_description",
                    "Imports a service instance archive (SAR) file into an existing service instance." },
            {
                    "importServiceInstance_syntax",
                    "importServiceInstance(serviceInstanceKey, sarFile, rpdPassword)" },
    };
}
