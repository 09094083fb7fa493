/*
 * Danish translations of the ServiceLCMLogMessage texts. ResourceBundle chooses this class for a
 * Danish locale by the _da suffix on the base bundle name. It repeats the logging key row and all
 * fifteen message ids of ServiceLCMLogMessageBundle, so no id here falls back to base text. An id
 * later added only to the base bundle would reach Danish users in the base language.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle_da extends ListResourceBundle {
    /**
     * Gives ListResourceBundle the static table directly; each inner array is a key followed by
     * its translated value.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }

    /**
     * Translations keep the placeholder positions of the base rows, so a caller's arguments land
     * in the same slots. With argument k1, ENDPOINT_NOT_FOUND reads "Slutpunkt med nøgle k1 blev
     * ikke fundet i dette omfang." UNIQUE_ATTRIBUTE_EXISTS uses {0} and {1}, and
     * CANNOT_OBTAIN_RPD_REPOSITORY uses neither.
     */
    static final Object[][] contents = new Object[][] {
            {
                    "oracle.core.ojdl.logging.MessageIdKeyResourceBundle",
                    "" },
            {
                    ServiceLCMLogMessage.SAMPLE_MESSAGE,
                    "Eksempelmeddelelse med enkelt argument {0}" },
            {
                    ServiceLCMLogMessage.SI_EXISTS,
                    "Der findes allerede en serviceinstans med nøglen {0} i denne POD." },
            {
                    ServiceLCMLogMessage.SI_LIMIT_EXCEEDED,
                    "Kan ikke tilføje serviceinstans, fordi servicegrænsen {0} på denne POD ville blive overskredet." },
            {
                    ServiceLCMLogMessage.SI_NOTFOUND,
                    "Kan ikke finde serviceinstansen med nøglen {0} på denne POD." },
            {
                    ServiceLCMLogMessage.DIR_EXISTS,
                    "Katalog findes allerede på den tilsigtede SI-lokation: {0}" },
            {
                    ServiceLCMLogMessage.DIR_NOTWRITABLE,
                    "Kunne ikke oprette SI-katalog på: {0} " },
            {
                    ServiceLCMLogMessage.FILE_NOTFOUND,
                    "Fil blev ikke fundet: {0} " },
            {
                    ServiceLCMLogMessage.FILE_EXISTS,
                    "Der findes allerede en fil med navnet {0}." },
            {
                    ServiceLCMLogMessage.ENDPOINT_EXISTS,
                    "Slutpunkt med nøgle {0} findes allerede i dette omfang." },
            {
                    ServiceLCMLogMessage.ENDPOINT_NOT_FOUND,
                    "Slutpunkt med nøgle {0} blev ikke fundet i dette omfang." },
            {
                    ServiceLCMLogMessage.METADATA_STORE_EXISTS,
                    "Slutpunkt med nøgle {0} er allerede konfigureret som Metadata-lager." },
            {
                    ServiceLCMLogMessage.BLOB_STORE_EXISTS,
                    "Slutpunkt med nøgle {0} er allerede konfigureret som BinaryData-lager." },
            {
                    ServiceLCMLogMessage.UNIQUE_ATTRIBUTE_EXISTS,
                    "Slutpunkt med nøgle {0} er allerede konfigureret med entydig attribut {1}." },
            {
                    ServiceLCMLogMessage.CANNOT_OBTAIN_RPD_REPOSITORY,
                    "Kan ikke hente RPD-informationsbase" },
            {
                    ServiceLCMLogMessage.UNKNOWN_OR_UNEXPECTED_EXCEPTION,
                    "Der opstod en ukendt eller uventet fejl: {0} " } };

}
