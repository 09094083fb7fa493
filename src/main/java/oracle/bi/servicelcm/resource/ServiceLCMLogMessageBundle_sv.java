/*
 * Maps each service lifecycle message ID to its Swedish pattern. The class is pure data, and its
 * only behaviour comes from the inherited ListResourceBundle lookup that getContents feeds.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

/**
 * The _sv suffix is what lets ResourceBundle.getBundle select this class for a Swedish locale.
 */
public class ServiceLCMLogMessageBundle_sv extends ListResourceBundle {
    @Override
    protected Object[][] getContents() {
        // Called by ListResourceBundle, which loads these pairs into its own lookup table.
        return contents;
    }
    /**
     * Each row is a key followed by its value. Several values end with a space after the
     * placeholder, and getString returns that space unchanged. For example, OBI-LCM-00006
     * formatted with x yields the text, then x, then the trailing space.
     */
    static final Object[][] contents = {
        {"oracle.core.ojdl.logging.MessageIdKeyResourceBundle", ""},
        {"OBI-LCM-00000", "Exempelmeddelande med argumentet {0}"},
        {"OBI-LCM-00001", "En tjänsteinstans med nyckeln {0} finns redan i det här klustret."},
        {"OBI-LCM-00002", "Kan inte lägga till tjänsteinstansen eftersom tjänstegränsen, {0}, för det här klustret skulle överskridas."},
        {"OBI-LCM-00003", "Kan inte hitta tjänsteinstansen med nyckeln {0} i det här klustret."},
        {"OBI-LCM-00004", "Katalogen finns redan på den avsedda SI-platsen: {0}"},
        {"OBI-LCM-00005", "Kunde inte skapa SI-katalogen på {0} "},
        {"OBI-LCM-00006", "Filen hittades inte: {0} "},
        {"OBI-LCM-00007", "En fil med namnet {0} finns redan."},
        {"OBI-LCM-00050", "Slutpunkten med nyckeln {0} finns redan i den här omfattningen."},
        {"OBI-LCM-00051", "Slutpunkten med nyckeln {0} hittades inte i den här omfattningen."},
        {"OBI-LCM-00060", "Slutpunkten med nyckeln {0} har redan konfigurerats som ett metadatalager."},
        {"OBI-LCM-00061", "Slutpunkten med nyckeln {0} har redan konfigurerats som ett BinaryData-lager."},
        {"OBI-LCM-00062", "Slutpunkten med nyckeln {0} har redan konfigurerats med det unika attributet {1}."},
        {"OBI-LCM-00063", "Kan inte hämta RPD-datalager"},
        {"OBI-LCM-99999", "Ett okänt eller oväntat fel inträffade: {0} "},
    };
}
