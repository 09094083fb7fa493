package oracle.bi.servicelcm.disk.bisardata;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import oracle.bi.servicelcm.util.TemporaryDirectoryContext;

/**
 * Content that is kept in memory
 */
final class InMemoryBinaryData extends BinaryData {
    private final byte[] data;

    /**
     * Written lazily by getPath and reused on later calls; stays null until the first successful
     * write.
     */
    private File temporaryFile;

    /**
     * Builder for {@link InMemoryBinaryData}
     */
    public static class Builder {
        private byte[] data;
        private int length;

        /**
         * Constructor
         */
        public Builder() {
            data = new byte[0];
            this.length = 0;
        }

        /**
         * Adds data to the end of this instance.
         * @param data the data to add.
         */
        public void addBytes(byte data[]) {
            addBytes(data, 0, data.length);
        }
        
        /**
        * Adds data to the end of this instance.
        * 
        * @param localData
        *            the data to add.
        * @param localDataStart
        *            The start index of the data within localData
        * @param localDataLength
        *           How much data to add
        */
        public void addBytes(byte localData[], int localDataStart, int localDataLength) {
            int localNextLength = length + localDataLength;
           // The first append copies exactly the given range, so the array has no spare capacity.
           // For example, adding 10 bytes gives an array of length 10.
           if(length == 0) {
              data = Arrays.copyOfRange(localData,localDataStart,localDataStart + localDataLength);
              length = localDataLength; 
            } else {
            
                // A negative sum means length plus the new length overflowed int, so the data
                // cannot fit in a byte array.
                if (localNextLength < 0) {
                    throw new RuntimeException("no room");
                }
    
                // Grows only when capacity is short. For example, with capacity 10 and length 10,
                // adding 3 needs 13, and newSize gives max(20, 13) = 20.
                if (localNextLength > data.length) {
                    int newLength = newSize(localNextLength);
    
                    data = Arrays.copyOf(data, newLength);
                }
    
                // Insert the new data into the byte array
                System.arraycopy(localData, localDataStart, data, length, localDataLength);
    
                // Update the length
                length = localNextLength;
            }
        }

        /**
         * a new size for the {@link #data} array that will accommodate the specified size.
         * @param localNextLength the required size.
         * @return a new size for the data array.
         */
        private int newSize(int localNextLength) {
            // The doubling is done in long so that a capacity above 2^30 does not overflow. The
            // result is capped at Integer.MAX_VALUE.
            long newSizeLong = Math.max(((long) data.length) * 2, localNextLength);
            // Don't allow it to exceed integer.max, however.
            if (newSizeLong > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }
            return (int) newSizeLong;
        }

        public BinaryData  build() {
            // An empty builder builds null, not an empty instance, so callers must handle null.
            if(this.length == 0) {
                return null;}
            else {
                return new InMemoryBinaryData(this);
            }
        }

        public int size() {
            return length;
        }
    }

    /**
     * Constructor
     * @param builder The builder holding the data to save.
     */
    public InMemoryBinaryData(InMemoryBinaryData.Builder builder) {
        // Trims the spare capacity, e.g. capacity 20 with length 13 keeps 13 bytes. After this the
        // builder must not be appended to or built again.
        this.data = Arrays.copyOf(builder.data, builder.length);
        builder.data = null; //this is to ensure it can't get fetched from the builder
    }

    @Override
    public File getPath() {
        // Write the data to a temporary file on first use
        if (temporaryFile == null) {
            // If writing fails, temporaryFile stays null, so the next call writes a new file.
            File f = TemporaryDirectoryContext.getTemporaryFile();
            try {
                OutputStream os = new FileOutputStream(f);
                try {
                    os.write(data);
                } finally {
                    os.close();
                }
                temporaryFile = f;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return temporaryFile;
    }

    @Override
    public long consumeData(byte[] destination, int start, long max, DataConsumer consumer) {
        // Copies at most min(size, max) bytes and returns the number copied from the source. It
        // throws if the consumer leaves no room in the destination.
        int toGo = (int) Math.min(data.length, max);

        int nextInDestination = start;
        int nextInSource = 0;

        while (toGo > 0) {
            int spaceInDestination = destination.length - nextInDestination;
            if (spaceInDestination <= 0) {
                throw new RuntimeException("No space in destination");
            }
            int chunkSize = Math.min(toGo, spaceInDestination);
            System.arraycopy(this.data, nextInSource, destination, nextInDestination, chunkSize);
            toGo -= chunkSize;
            nextInSource += chunkSize;
            // The consumer gets the chunk length and the bytes still remaining. Its return value
            // is the next write offset, so returning 0 reuses the buffer from the start, and a
            // negative value stops early.
            nextInDestination = consumer.consumeData(chunkSize, toGo);
            if (nextInDestination < 0) {
                break;
            }
        }
        return nextInSource;
    }

    @Override
    public long size() {
        return data.length;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }
}
