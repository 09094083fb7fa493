/*
 * Stand-in for the platform's WLST help-bundle facade
 * (oracle.bi.sysman.wlst.resourcebundlehelper.PluggableResourceFacade), which cannot be had here:
 * loads the named resource bundle that holds the help texts of a set of WLST commands and serves
 * them.
 */
package oracle.bi.sysman.wlst.resourcebundlehelper;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PluggableResourceFacade {

	private final ResourceBundle bundle;

	/**
	 * Loads the bundle for the default locale with the class loader of the concrete facade, so a
	 * subclass finds the bundle shipped beside it. A missing bundle is an IOException.
	 */
	public PluggableResourceFacade(String bundleBaseName) throws IOException {
		try {
			bundle = ResourceBundle.getBundle(bundleBaseName, Locale.getDefault(), getClass().getClassLoader());
		} catch (MissingResourceException e) {
			throw new IOException("Cannot load resource bundle " + bundleBaseName, e);
		}
	}

	public ResourceBundle getResourceBundle() {
		return bundle;
	}

	/**
	 * Returns the text for the key, or null if the bundle has none.
	 */
	public String getString(String key) {
		return bundle.containsKey(key) ? bundle.getString(key) : null;
	}
}
