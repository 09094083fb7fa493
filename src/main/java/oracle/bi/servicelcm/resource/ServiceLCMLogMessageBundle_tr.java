/*
 * Supplies Turkish texts for the service LCM log messages as a fixed key-to-text table.
 * ResourceBundle.getBundle picks this class by its _tr suffix when a Turkish locale is requested,
 * and keys missing here fall back along the parent bundle chain.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_tr extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        // Returns the shared static array itself rather than a copy. ListResourceBundle copies it
        // into its own lookup map on first use, and a null key or value fails there with
        // NullPointerException.
        return contents;
    }

    /**
     * Keys are OBI-LCM message IDs, and {0} and {1} mark arguments. OBI-LCM-00062 takes two
     * arguments.
     */
    static final Object[][] contents = {
        { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle", "" },
        { "OBI-LCM-00000", "Tek {0} arg\u00fcmanl\u0131 \u00f6rnek mesaj" },
        { "OBI-LCM-00001", "{0} anahtarl\u0131 bir Servis \u00d6rne\u011fi bu B\u00f6lmede zaten mevcut." },
        { "OBI-LCM-00002", "Bu b\u00f6lmedeki {0} servis limiti a\u015f\u0131laca\u011f\u0131 i\u00e7in Servis \u00d6rne\u011fi eklenemiyor." },
        { "OBI-LCM-00003", "Bu b\u00f6lmede {0} anahtarl\u0131 Servis \u00d6rne\u011fi bulunamad\u0131." },
        { "OBI-LCM-00004", "Dizin zaten hedeflenen Servis \u00d6rne\u011fi konumunda mevcuttur: {0}" },
        { "OBI-LCM-00005", "Servis \u00d6rne\u011fi dizini \u015fu konumda olu\u015fturulamad\u0131: {0} " },
        { "OBI-LCM-00006", "Dosya bulunamad\u0131: {0} " },
        { "OBI-LCM-00007", "{0} adl\u0131 bir dosya zaten mevcut." },

        { "OBI-LCM-00050", "{0} anahtarl\u0131 bir u\u00e7 noktas\u0131 bu kapsamda zaten mevcut." },
        { "OBI-LCM-00051", "{0} anahtarl\u0131 bir u\u00e7 noktas\u0131 bu kapsamda bulunamad\u0131." },
        { "OBI-LCM-00060", "{0} anahtarl\u0131 u\u00e7 noktas\u0131 zaten Metadata deposu olarak konfig\u00fcre edilmi\u015f." },
        { "OBI-LCM-00061", "{0} anahtarl\u0131 u\u00e7 noktas\u0131 zaten BinaryData deposu olarak konfig\u00fcre edilmi\u015f." },
        { "OBI-LCM-00062", "{0} anahtarl\u0131 u\u00e7 noktas\u0131 zaten {1} benzersiz \u00f6zelli\u011fi ile konfig\u00fcre edilmi\u015f." },
        { "OBI-LCM-00063", "RPD veri havuzu elde edilemiyor" },
        { "OBI-LCM-99999", "Bilinmeyen veya beklenmeyen hata olu\u015ftu: {0}" },
    };
}
