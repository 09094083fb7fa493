/*
 * Provides the Traditional Chinese (zh_TW) message texts for the service LCM logs.
 * ResourceBundle.getBundle chooses this class from the locale suffix of its name, and lookups for
 * keys absent here continue to the parent bundles.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_zh_TW extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        // Returns the same static array on every call. ListResourceBundle needs it only once, to
        // build its key lookup, and there a duplicate key would keep the text of the later row.
        return contents;
    }

    /**
     * Rows are grouped by ID range: 00000 to 00007, 00050 to 00051, 00060 to 00063, and 99999.
     * Entry 00062 needs two arguments, {0} and {1}, and the others with a slot need only {0}.
     */
    static final Object[][] contents = {
        { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle", "" },
        { "OBI-LCM-00000", "\u4f7f\u7528\u55ae\u4e00\u5f15\u6578 {0} \u7684\u7bc4\u4f8b\u8a0a\u606f" },
        { "OBI-LCM-00001", "\u6b64 Pod \u4e2d\u5df2\u6709\u7d22\u5f15\u9375\u70ba {0} \u7684\u670d\u52d9\u57f7\u884c\u8655\u7406\u5b58\u5728." },
        { "OBI-LCM-00002", "\u7121\u6cd5\u65b0\u589e\u670d\u52d9\u57f7\u884c\u8655\u7406, \u56e0\u70ba\u6b64 Pod \u7684\u670d\u52d9\u9650\u5236 {0} \u5c07\u6703\u8d85\u904e." },
        { "OBI-LCM-00003", "\u5728\u6b64 Pod \u4e0a\u627e\u4e0d\u5230\u7d22\u5f15\u9375\u70ba {0} \u7684\u670d\u52d9\u57f7\u884c\u8655\u7406." },
        { "OBI-LCM-00004", "\u9810\u5b9a\u7684 SI \u4f4d\u7f6e\u5df2\u6709\u76ee\u9304\u5b58\u5728: {0}" },
        { "OBI-LCM-00005", "\u7121\u6cd5\u5728 {0} \u5efa\u7acb SI \u76ee\u9304" },
        { "OBI-LCM-00006", "\u627e\u4e0d\u5230\u6a94\u6848: {0} " },
        { "OBI-LCM-00007", "\u540d\u7a31\u70ba {0} \u7684\u6a94\u6848\u5df2\u7d93\u5b58\u5728." },

        { "OBI-LCM-00050", "\u6b64\u7bc4\u570d\u4e2d\u5df2\u6709\u7d22\u5f15\u9375\u70ba {0} \u7684\u7aef\u9ede\u5b58\u5728." },
        { "OBI-LCM-00051", "\u5728\u6b64\u7bc4\u570d\u4e2d\u627e\u4e0d\u5230\u7d22\u5f15\u9375\u70ba {0} \u7684\u7aef\u9ede." },
        { "OBI-LCM-00060", "\u7d22\u5f15\u9375\u70ba {0} \u7684\u7aef\u9ede\u5df2\u7d93\u8a2d\u5b9a\u70ba\u4e2d\u7e7c\u8cc7\u6599\u5b58\u653e\u5340." },
        { "OBI-LCM-00061", "\u7d22\u5f15\u9375\u70ba {0} \u7684\u7aef\u9ede\u5df2\u7d93\u8a2d\u5b9a\u70ba BinaryData \u5b58\u653e\u5340." },
        { "OBI-LCM-00062", "\u7d22\u5f15\u9375\u70ba {0} \u7684\u7aef\u9ede\u5df2\u7d93\u8a2d\u5b9a\u552f\u4e00\u7684\u5c6c\u6027 {1}." },
        { "OBI-LCM-00063", "\u7121\u6cd5\u53d6\u5f97 RPD \u5132\u5b58\u5340\u57df" },
        { "OBI-LCM-99999", "\u767c\u751f\u4e0d\u660e\u6216\u672a\u9810\u671f\u7684\u932f\u8aa4: {0} " },

    };
}
