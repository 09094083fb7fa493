/*
 * Supplies the base-language text for the ServiceLCMLogMessage ids as a ListResourceBundle. The
 * JDK calls getContents and builds its key lookup from the returned rows. Classes with the same
 * name plus a language suffix, such as the _ar, _cs and _da bundles, hold translations for the
 * same keys. A key one of them lacks is resolved here through the ResourceBundle parent chain, so
 * this class must carry every id.
 */
package oracle.bi.servicelcm.resource;

import java.util.ListResourceBundle;

public class ServiceLCMLogMessageBundle extends ListResourceBundle {
    /**
     * Returns the shared static array rather than a copy; each inner array is a key followed by
     * its value.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }

    /**
     * The first row is keyed by a logging class name instead of a message id. Every other row
     * pairs a ServiceLCMLogMessage constant with a text in which {0} and {1} stand for the first
     * and second argument. With argument k1, SI_EXISTS reads "A Service Instance with key k1
     * already exists in this Pod." UNIQUE_ATTRIBUTE_EXISTS takes two arguments, and
     * CANNOT_OBTAIN_RPD_REPOSITORY takes none.
     */
    static final Object[][] contents = new Object[][] {
            {
                    "oracle.core.ojdl.logging.MessageIdKeyResourceBundle",
                    "" },
            {
                    ServiceLCMLogMessage.SAMPLE_MESSAGE,
                    "Sample message with single argument {0}" },
            {
                    ServiceLCMLogMessage.SI_EXISTS,
                    "A Service Instance with key {0} already exists in this Pod." },
            {
                    ServiceLCMLogMessage.SI_LIMIT_EXCEEDED,
                    "Unable to add Service Instance as the service limit {0} on this pod would be exceeded." },
            {
                    ServiceLCMLogMessage.SI_NOTFOUND,
                    "Unable to find Service instance with key {0} on this pod." },
            {
                    ServiceLCMLogMessage.DIR_EXISTS,
                    "Directory already exists at intended SI location: {0}" },
            {
                    ServiceLCMLogMessage.DIR_NOTWRITABLE,
                    "Failed to create SI directory at: {0} " },
            {
                    ServiceLCMLogMessage.FILE_NOTFOUND,
                    "File not found: {0} " },
            {
                    ServiceLCMLogMessage.FILE_EXISTS,
                    "A file with name, {0}, already exists." },
            {
                    ServiceLCMLogMessage.ENDPOINT_EXISTS,
                    "Endpoint with key {0} already exists in this scope." },
            {
                    ServiceLCMLogMessage.ENDPOINT_NOT_FOUND,
                    "Endpoint with key {0} not found in this scope." },
            {
                    ServiceLCMLogMessage.METADATA_STORE_EXISTS,
                    "Endpoint with key {0} has already been configured as the Matadata store." },
            {
                    ServiceLCMLogMessage.BLOB_STORE_EXISTS,
                    "Endpoint with key {0} has already been configured as the BinaryData store." },
            {
                    ServiceLCMLogMessage.UNIQUE_ATTRIBUTE_EXISTS,
                    "Endpoint with key {0} has already been configured with unique attribute {1}." },
            {
                    ServiceLCMLogMessage.CANNOT_OBTAIN_RPD_REPOSITORY,
                    "Cannot obtain RPD repository" },
            {
                    ServiceLCMLogMessage.UNKNOWN_OR_UNEXPECTED_EXCEPTION,
                    "An unknown or unexpected error occurred: {0} " } };

}
