/*
 * Stores binary content in a file in the temporary directory. The builder opens a stream to a
 * randomly named file when it is constructed, and addBytes appends through that stream. build
 * closes the stream and passes the file to the new instance, after which the builder holds neither
 * stream nor file. Reading opens the file again for each call through consumeData or
 * getInputStream.
 */
package oracle.bi.servicelcm.disk.bisardata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Random;

import oracle.bi.servicelcm.util.TemporaryDirectoryContext;

/**
 * Content that is kept in a file on disk.
 */
final class OnDiskBinaryData extends BinaryData {
    private final File underlyingFile;

    /**
     * Builder for {@link OnDiskBinaryData}
     */
    public static class Builder {
        private File underlyingFile;
        private FileOutputStream outputStream;

        /**
         * Constructor
         */

        public Builder() {
            File tempDir = TemporaryDirectoryContext.getTemporaryDirectory();
            // The name is a random non-negative int; deleteOnExit registers the file for removal
            // when the JVM exits.
            underlyingFile = new File(tempDir, "" + (new Random().nextInt(Integer.MAX_VALUE)));
            underlyingFile.deleteOnExit();
            try{
                // A failure to open the file is rethrown unchecked, so construction fails rather
                // than leaving a builder without a stream.
                this.outputStream = new FileOutputStream(underlyingFile);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Create from an existing instance. {@code binaryData} is unchanged.
         * @param binaryData the instance to copy the data from
         */
        public Builder(BinaryData binaryData) {
            this();
            // The consumer writes each chunk to the file and returns 0, so the source refills the
            // buffer from its start every time; with Long.MAX_VALUE as the limit, the copy runs
            // until the source has no more data. For example, 2500 bytes arrive as chunks of 1024,
            // 1024 and 452.
            byte[] buffer = new byte[1024];
            binaryData.consumeData(buffer, 0, Long.MAX_VALUE, new DataConsumer() {

                @Override
                public int consumeData(int len, long toGo) {
                    try {
                        outputStream.write(buffer, 0, len);
                        return 0;
                    } catch (IOException e) {
                       throw new RuntimeException(e);
                    }
                }});
        }

        /**
         * Closing first puts all written bytes on disk before the file is handed over; clearing
         * both fields then stops this builder from writing to the file again.
         */
        private File getFile() {
            try {
                outputStream.close();
            } catch (IOException e) {
               throw new RuntimeException(e);
            }
            File result = underlyingFile;
            outputStream = null;
            underlyingFile = null;
            return result;
        }

        public void addBytes(byte[] newBytes, int newBytesStart, int newBytesLength) {
            try {
                outputStream.write(newBytes, newBytesStart, newBytesLength);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public BinaryData build() {
            return new OnDiskBinaryData(this);
        }

        public long size() {

            try {
                // Flushed so the file length includes every byte passed to addBytes so far.
                outputStream.flush();
            } catch (IOException e) {
                     throw new UncheckedIOException(e);
            }
            return underlyingFile.length();
        }     
    }

    /**
     * Constructor
     * @param builder builder for this object 
     */
    public OnDiskBinaryData(OnDiskBinaryData.Builder builder) {
        this.underlyingFile = builder.getFile();
    }

    @Override
    public long consumeData(byte[] destination, int start, long max, DataConsumer consumer) {
        // A new stream for every call, closed by try-with-resources even when the consumer throws.
        try (InputStream inputStream = new FileInputStream(this.underlyingFile)) {
            long toGo = max;
            int nextInDestination = start;
            while (toGo > 0) {
                int spaceinDestination = destination.length - nextInDestination;
                // Each read is limited by the space left in destination and the bytes still
                // wanted, and the consumer returns where the next read goes. Example: a 2500-byte
                // file, max 3000, a 1024-byte buffer and a consumer that returns 0 gives reads of
                // up to 1024 until end of file, so toGo ends at 500 and 2500 is returned.
                int chunkSize = (int) Math.min(spaceinDestination, toGo);
                int read = inputStream.read(destination, nextInDestination, chunkSize);
                // End of file stops the loop early, so the result is the number of bytes actually
                // read, not max.
                if (read == -1) {
                    break;
                } else {
                    toGo -= read;
                    nextInDestination = consumer.consumeData(read, toGo);
                }
            }
            return max - toGo;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public long size() {
        return underlyingFile.length();
    }

    @Override
    public File getPath() {
        return underlyingFile;
    }

    @Override
    public InputStream getInputStream() {
        try {
            // Each call opens a new stream, which the caller is responsible for closing.
            return new FileInputStream(this.underlyingFile);
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }
}
