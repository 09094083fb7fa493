/*
 * Empty class marked deprecated; it carries no options or behavior.
 */
package oracle.bi.servicelcm.options;

@Deprecated
public class BarImportExportOptions {
}
