/*
 * Writes a string to a file as UTF-8 bytes via StreamUtils, closing the file stream in a finally
 * block even when the write throws.
 */
package oracle.bi.servicelcm_v2.internal.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class SmallFileUtils
{

    public static void writeStringAsUtf8(String fileContent, Path path)
            throws IOException
    {
        final OutputStream os = Files.newOutputStream(path);
        try
        {
            StreamUtils.writeStringAsUtf8(fileContent, os);
        }
        finally
        {
            os.close();
        }
    }

}
