/*
 * Static UTF-8 helpers: one reads a stream into a string up to a character limit, the other
 * encodes a string and writes it to a stream without flushing or closing it.
 */
package oracle.bi.servicelcm_v2.internal.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;

public class StreamUtils
{

    private static final Charset UTF8 = Charset.forName("UTF8");

    /**
     * Static and shared, so setBufferSize changes the chunk size for every later read in the JVM.
     */
    private static int bufferSize = 8192;

    public static void setBufferSize(int bufferSize)
    {
        StreamUtils.bufferSize = bufferSize;
    }

    public static String readStreamAsUtf8String(InputStream stream, int maxSize)
            throws IOException
    {
        final StringBuilder result = new StringBuilder();
        Reader reader = new InputStreamReader(stream, UTF8);
        final char[] buffer = new char[bufferSize];
        int remaining = maxSize;
        int read;
        while ((read = reader.read(buffer)) >= 0)
        {
            result.append(buffer, 0, read);
            remaining -= read;
            // The limit counts decoded chars, not bytes, and is checked after each chunk is
            // appended: with maxSize 10, a 12-char stream leaves remaining at -2 and throws, while
            // exactly 10 chars leaves 0 and succeeds.
            if (remaining < 0)
            {
                throw new ArrayIndexOutOfBoundsException(result.length()
                        + read);
            }
        }
        return result.toString();
    }

    public static void writeStringAsUtf8(String fileContent,
            OutputStream outputStream) throws IOException
    {
        final byte[] bytes = fileContent.getBytes(UTF8);
        outputStream.write(bytes);
    }

}
