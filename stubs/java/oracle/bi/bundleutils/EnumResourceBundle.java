/*
 * Stand-in for the platform's enum-keyed resource bundle base (oracle.bi.bundleutils), which cannot
 * be had here: a ResourceBundle whose keys are the names of the constants of one enum.
 */
package oracle.bi.bundleutils;

import java.util.ResourceBundle;

public abstract class EnumResourceBundle<E extends Enum<?>> extends ResourceBundle
{
}
