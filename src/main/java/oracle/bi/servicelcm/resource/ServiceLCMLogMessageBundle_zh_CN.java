/*
 * Holds the Simplified Chinese (zh_CN) texts for the service LCM log messages.
 * ResourceBundle.getBundle selects this class by its class-name suffix for that locale, and any
 * key not found here is looked up in the zh and then the base bundles of the same family, if they
 * exist.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_zh_CN extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        // Gives ListResourceBundle the static table directly. The table is read into a map the
        // first time a key is requested, so changes to the array after that are not seen by
        // lookups.
        return contents;
    }

    /**
     * Each row pairs a message ID with its localized template, using the same IDs as the Turkish
     * and Traditional Chinese tables. The first row maps a non-ID key to an empty string, and {0}
     * and {1} are argument slots.
     */
    static final Object[][] contents = {
        { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle", "" },
        { "OBI-LCM-00000", "\u5e26\u6709\u5355\u4e2a\u53c2\u6570{0}\u7684\u793a\u4f8b\u6d88\u606f" },
        { "OBI-LCM-00001", "\u6b64\u4e91\u6c60\u4e2d\u5df2\u5b58\u5728\u5173\u952e\u5b57\u4e3a {0} \u7684\u670d\u52a1\u5b9e\u4f8b\u3002" },
        { "OBI-LCM-00002", "\u65e0\u6cd5\u6dfb\u52a0\u670d\u52a1\u5b9e\u4f8b, \u56e0\u4e3a\u5c06\u8d85\u8fc7\u6b64\u4e91\u6c60\u4e0a\u7684\u670d\u52a1\u9650\u5236 {0}\u3002" },
        { "OBI-LCM-00003", "\u5728\u6b64\u4e91\u6c60\u4e0a\u627e\u4e0d\u5230\u5173\u952e\u5b57\u4e3a {0} \u7684\u670d\u52a1\u5b9e\u4f8b\u3002" },
        { "OBI-LCM-00004", "\u76ee\u5f55\u5df2\u5b58\u5728\u4e8e\u9884\u671f\u7684 SI \u4f4d\u7f6e: {0}" },
        { "OBI-LCM-00005", "\u65e0\u6cd5\u5728 {0} \u5904\u521b\u5efa SI \u76ee\u5f55 " },
        { "OBI-LCM-00006", "\u627e\u4e0d\u5230\u6587\u4ef6: {0}" },
        { "OBI-LCM-00007", "\u540d\u79f0\u4e3a {0} \u7684\u6587\u4ef6\u5df2\u5b58\u5728\u3002" },

        { "OBI-LCM-00050", "\u6b64\u8303\u56f4\u4e2d\u5df2\u5b58\u5728\u5173\u952e\u5b57\u4e3a {0} \u7684\u7aef\u70b9\u3002" },
        { "OBI-LCM-00051", "\u5728\u6b64\u8303\u56f4\u4e2d\u627e\u4e0d\u5230\u5173\u952e\u5b57\u4e3a {0} \u7684\u7aef\u70b9\u3002" },
        { "OBI-LCM-00060", "\u5173\u952e\u5b57\u4e3a {0} \u7684\u7aef\u70b9\u5df2\u914d\u7f6e\u4e3a\u5143\u6570\u636e\u5b58\u50a8\u3002" },
        { "OBI-LCM-00061", "\u5173\u952e\u5b57\u4e3a {0} \u7684\u7aef\u70b9\u5df2\u914d\u7f6e\u4e3a BinaryData \u5b58\u50a8\u3002" },
        { "OBI-LCM-00062", "\u5df2\u4e3a\u5173\u952e\u5b57\u4e3a {0} \u7684\u7aef\u70b9\u914d\u7f6e\u552f\u4e00\u5c5e\u6027 {1}\u3002" },
        { "OBI-LCM-00063", "\u65e0\u6cd5\u83b7\u53d6 RPD \u8d44\u6599\u6863\u6848\u5e93" },
        { "OBI-LCM-99999", "\u51fa\u73b0\u672a\u77e5\u6216\u610f\u5916\u7684\u9519\u8bef: {0} " },
    };
}
