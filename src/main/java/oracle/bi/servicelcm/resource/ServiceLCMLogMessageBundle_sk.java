/*
 * Holds the Slovak texts for the same OBI-LCM message IDs as key and pattern pairs, which
 * ListResourceBundle indexes when it first reads getContents.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class through the _sk locale suffix on the shared base name.
 * A lookup of any key not listed here continues to the parent bundle.
 */
public class ServiceLCMLogMessageBundle_sk extends ListResourceBundle {
    @Override
    protected Object[][] getContents() {
        // Returns the class's static table itself rather than building a new one on each call.
        return contents;
    }
    /**
     * Only OBI-LCM-00062 uses two placeholders, {0} and {1}. A MessageFormat given one argument
     * leaves {1} in the output as written.
     */
    static final Object[][] contents = {
        {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""},
        {"OBI-LCM-00000", "Ukážka správy s jedným argumentom {0}"},
        {"OBI-LCM-00001", "Inštancia služby {0} už v tejto inštancii Pod existuje."},
        {"OBI-LCM-00002", "Nie je možné pridať inštanciu služby, pretože by došlo k prekročeniu limitu služby {0} v tejto inštancii Pod."},
        {"OBI-LCM-00003", "Inštancia služby s kľúčom {0} sa v tejto inštancii Pod nenašla."},
        {"OBI-LCM-00004", "Adresár už existuje v plánovanom umiestnení inštancie služby: {0}"},
        {"OBI-LCM-00005", "Nepodarilo sa vytvoriť adresár inštancie služby v umiestnení: {0} "},
        {"OBI-LCM-00006", "Súbor sa nenašiel: {0} "},
        {"OBI-LCM-00007", "Súbor s názvom {0} už existuje."},
        {"OBI-LCM-00050", "Koncový bod s kľúčom {0} už v tomto rozsahu existuje."},
        {"OBI-LCM-00051", "Koncový bod s kľúčom {0} sa v tomto rozsahu nenašiel."},
        {"OBI-LCM-00060", "Koncový bod s kľúčom {0} je už nakonfigurovaný ako ukladací priestor metadát."},
        {"OBI-LCM-00061", "Koncový bod s kľúčom {0} je už nakonfigurovaný ako ukladací priestor BinaryData."},
        {"OBI-LCM-00062", "Koncový bod s kľúčom {0} je už nakonfigurovaný s jednoznačným atribútom {1}."},
        {"OBI-LCM-00063", "Nie je možné získať depozitár RPD"},
        {"OBI-LCM-99999", "Vyskytla sa neznáma alebo neočakávaná chyba: {0} "},
    };
}
