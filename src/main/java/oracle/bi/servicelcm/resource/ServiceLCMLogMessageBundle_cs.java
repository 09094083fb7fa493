/*
 * Czech translations of the ServiceLCMLogMessage texts. ResourceBundle selects this class for a
 * Czech locale through the _cs suffix on the base bundle name. Its rows cover the same logging key
 * and fifteen message ids as ServiceLCMLogMessageBundle, so these lookups never fall back to base
 * text. An id later added only to the base bundle would appear to Czech users in the base
 * language.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_cs extends ListResourceBundle {
    /**
     * Returns the shared static table as is; each entry is a key followed by its translated text.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }

    /**
     * Each translated text keeps the placeholder numbers of its base row, so one argument array
     * formats every language the same way. For example, UNIQUE_ATTRIBUTE_EXISTS puts the endpoint
     * key at {0} and the attribute at {1}, and CANNOT_OBTAIN_RPD_REPOSITORY still takes no
     * argument.
     */
    static final Object[][] contents = new Object[][] {
            {
                    "oracle.core.ojdl.logging.MessageIdKeyResourceBundle",
                    "" },
            {
                    ServiceLCMLogMessage.SAMPLE_MESSAGE,
                    "Vzorová zpráva s jedním argumentem {0}" },
            {
                    ServiceLCMLogMessage.SI_EXISTS,
                    "Instance služby s klíčem {0} již v tomto zařízení Pod existuje." },
            {
                    ServiceLCMLogMessage.SI_LIMIT_EXCEEDED,
                    "Instanci služby nelze přidat, protože by došlo k překročení omezení počtu služeb {0} na tomto zařízení Pod." },
            {
                    ServiceLCMLogMessage.SI_NOTFOUND,
                    "Na tomto zařízení Pod nelze najít instanci služby s klíčem {0}." },
            {
                    ServiceLCMLogMessage.DIR_EXISTS,
                    "Adresář již v zamýšleném umístění SI existuje: {0}" },
            {
                    ServiceLCMLogMessage.DIR_NOTWRITABLE,
                    "Selhalo vytvoření adresáře SI v umístění: {0} " },
            {
                    ServiceLCMLogMessage.FILE_NOTFOUND,
                    "Soubor nebyl nalezen: {0} " },
            {
                    ServiceLCMLogMessage.FILE_EXISTS,
                    "Soubor s názvem {0} již existuje." },
            {
                    ServiceLCMLogMessage.ENDPOINT_EXISTS,
                    "Koncový bod s klíčem {0} již v tomto rozsahu existuje." },
            {
                    ServiceLCMLogMessage.ENDPOINT_NOT_FOUND,
                    "Koncový bod s klíčem {0} nebyl v tomto rozsahu nalezen." },
            {
                    ServiceLCMLogMessage.METADATA_STORE_EXISTS,
                    "Koncový bod s klíčem {0} již byl konfigurován jako úložiště metadat." },
            {
                    ServiceLCMLogMessage.BLOB_STORE_EXISTS,
                    "Koncový bod s klíčem {0} již byl konfigurován jako úložiště binárních dat." },
            {
                    ServiceLCMLogMessage.UNIQUE_ATTRIBUTE_EXISTS,
                    "Koncový bod s klíčem {0} již byl konfigurován jedinečným atributem {1}." },
            {
                    ServiceLCMLogMessage.CANNOT_OBTAIN_RPD_REPOSITORY,
                    "Nelze získat úložiště RPD" },
            {
                    ServiceLCMLogMessage.UNKNOWN_OR_UNEXPECTED_EXCEPTION,
                    "Došlo k neznámé nebo neočekávané chybě: {0} " } };

}
