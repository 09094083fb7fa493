/*
 * Calls every public method of a bean whose name starts with a given prefix and gathers the return
 * values in one map keyed by method name. Call grabDefaultProperties, or
 * grabPropertiesStartingWith for another prefix, then read getResults.
 */
package oracle.bi.servicelcm_v2.rpd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class for grabbing all of the properties off of a bean.
 *
 * Usage:
 * call grabDefaultProperties and then getResults
 *
 */
public class PropertyGrabber {
    /**
     * TreeMap keeps keys in method-name order; repeated grabs add to or overwrite this same map.
     */
    private final Map<String,Object> results = new TreeMap<>();

    public void grabDefaultProperties(Object object) {
        grabPropertiesStartingWith(object, "get");
        grabPropertiesStartingWith(object, "is");
    }

    public void grabPropertiesStartingWith(Object object, String prefix) {
    		// getMethods includes inherited public methods, so getClass is picked up by the "get"
    		// prefix.
    		for (Method m : object.getClass().getMethods()) {
    			if (m.getName().startsWith(prefix)) {
    				try {
	    				// A matching method that takes parameters fails here with
	    				// IllegalArgumentException and is left out after its stack trace is
	    				// printed.
	    				Object ret = m.invoke(object);
	    		        results.put(m.getName(), ret);
    				} catch (IllegalAccessException e) {
    					e.printStackTrace();
    				} catch (IllegalArgumentException e) {
    					e.printStackTrace();
    				} catch (InvocationTargetException e) {
    					e.printStackTrace();
    				}
    	        }
    		}
    }

    public Map<String, Object> getResults() {
        return results;
    }
}
