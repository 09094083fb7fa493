/*
 * Holds a byte payload that can be streamed out, copied into memory, written to a file and
 * compared by content. Bytes are gathered through Builder, which keeps them in an
 * InMemoryBinaryData builder until the configured limit would be exceeded. From then on it uses an
 * OnDiskBinaryData builder seeded with everything gathered so far. Reading goes through the
 * subclass's consumeData, which fills a caller buffer and calls a DataConsumer after each chunk;
 * copying, writing and hashing are all built on that callback.
 */
package oracle.bi.servicelcm.disk.bisardata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * <p>
 * Object storing a potentially large volume of data.
 * </p>
 * <p>
 * Data is held either in memory ( {@link InMemoryBinaryData} ) or on disk
 * ( {@link OnDiskBinaryData} ); the builder switches to disk once the data
 * exceeds its in-memory limit.
 * </p>
 * <p>
 * Equality and <code>hashCode</code> are based on a SHA-256 hash of the data.
 * </p>
 */
public abstract class BinaryData {

	/**
	 * The return value steers the next fill: writeToStream and getStrongHash return 0 to reuse the
	 * buffer from its start, getInMemoryDataCopy returns the running offset to fill one array
	 * contiguously, and -1 stops.
	 */
	public interface DataConsumer {

		/**
		 * Callback to consume data.
		 * @param amount
		 *            The amount of data transferred into the array.
		 * @param remainingCharacters
		 *            The amount of data still to be transferred.
		 * @return the offset at which to continue filling the buffer, or -1 to stop.
		 */
		int consumeData(int amount, long remainingCharacters);

	}
	
	public static class Builder {
		
		private final int maxInMemorySize;
		/**
		 * Exactly one of the two builders is non-null: inMemoryBuilder until the first overflow,
		 * onDiskBuilder afterwards, and the switch is one-way.
		 */
		private InMemoryBinaryData.Builder inMemoryBuilder;
		private OnDiskBinaryData.Builder onDiskBuilder;

		public Builder() {
			// The default limit is 1024 * 1024 = 1,048,576 bytes.
			this(1024 * 1024);
		}
		
		public Builder(int maxInMemorySize) {
			this.maxInMemorySize = maxInMemorySize;
			inMemoryBuilder = new InMemoryBinaryData.Builder();
		}

		public void addBytes(byte[] newBytes) {
			addBytes(newBytes, 0, newBytes.length);
		}
		
		public long size() {
			if (inMemoryBuilder != null) {
				return inMemoryBuilder.size();
			} else {
				return onDiskBuilder.size();
			}
		}

		/**
		 * Example with the default limit: with 1,048,000 bytes held, adding 1,024 gives 1,049,024,
		 * which is over the limit, so the in-memory data is built and passed to a new on-disk
		 * builder before the new bytes are appended there.
		 */
		public void addBytes(byte[] newBytes, int newBytesStart, int newBytesLength) {
			if (inMemoryBuilder != null && hasSpace(inMemoryBuilder.size(), newBytesLength)) {
				inMemoryBuilder.addBytes(newBytes, newBytesStart, newBytesLength);
			} else {
				if (inMemoryBuilder != null) {
					onDiskBuilder = new OnDiskBinaryData.Builder(inMemoryBuilder.build());
					inMemoryBuilder = null;
				}
				onDiskBuilder.addBytes(newBytes, newBytesStart, newBytesLength);
			}
		}

		private boolean hasSpace(int currentSize, int newBytesLength) {
			if (newBytesLength < 0) {
				throw new IllegalArgumentException("negative bytes");
			} else {
				int newSize = currentSize + newBytesLength;
				// The non-negative check catches int overflow: 2,000,000,000 held plus 500,000,000
				// new wraps to a negative sum, which counts as no space and sends the data to
				// disk.
				return newSize >= 0 && newSize <= maxInMemorySize;
			}
		}

		public void addString(String string, Charset charset) {
			addBytes(string.getBytes(charset));
		}
		
		public void addFromInputStream(InputStream inputStream)	throws IOException {
			byte[] buffer = new byte[1024];
			int read;
			// Loops until end of stream, forwarding only the count actually read in each pass.
			while (-1 != (read = inputStream.read(buffer))) {
				addBytes(buffer, 0, read);
			}
		}

		public void addFromFile(File file) throws IOException {
			InputStream inputStream = new FileInputStream(file);
			try {
				addFromInputStream(inputStream);
			} finally {
				inputStream.close();
			}
		}
		
		public OutputStream getOutputStream() {
			return new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					addByte((byte)b);
				}
				
				@Override
				public void write(byte[] bytes) throws IOException {
					addBytes(bytes);
				}
				
				@Override
				public void write(byte[] bytes, int start, int len)	throws IOException {
					addBytes(bytes, start, len);
				}
			};
		}

		public void addByte(byte value) {
			addBytes(new byte[]{value});
		}

		public BinaryData build() {
			if (inMemoryBuilder != null) {
				return inMemoryBuilder.build();
			} else {
				return onDiskBuilder.build();
			}
		}
		
	}
	
	/**
	 * SHA-256 of the full content, computed on first use by getStrongHash and cached for hashCode,
	 * equals and toString.
	 */
	private byte[] strongHash;

	@Override
	public int hashCode() {
		// Folds the 32-byte digest into an int by XORing byte i into byte position i % 4, so each
		// of the four int bytes is the XOR of eight digest bytes. Equal digests therefore give
		// equal hash codes, as equals requires.
		int shift = 0;
		int hash = 0;
		for (byte b: getStrongHash()) {
			hash ^= ((b & 0xff) << (shift * 8));
			shift = (shift + 1) % 4;
		}
		return hash;
	}

	@Override
	public boolean equals(Object other) {
		// Instances with the same content are equal whether held in memory or on disk, since only
		// their digests are compared.
		if (!(other instanceof BinaryData)) {
			return false;
		} else {
			BinaryData that = (BinaryData)other;
			return Arrays.equals(getStrongHash(), that.getStrongHash());
		}
	}

	public abstract long consumeData(byte[] buffer, int offset, long len, DataConsumer dt);

	public final byte[] getInMemoryDataCopy() {
		long length = size();
		// Arrays are int-indexed, so content longer than Integer.MAX_VALUE bytes cannot be copied.
		if (length > Integer.MAX_VALUE) {
			throw new IllegalStateException("data too long");
		}
		final byte[] result = new byte[(int) length];
		consumeData(result, 0, length, new DataConsumer(){
			public int consumeData(int amount,
					long remainingCharacters) {
				// Returns how many bytes have been delivered so far: with length 10 and 6
				// remaining after the first chunk, filling continues at offset 4.
				return (int) (result.length - remainingCharacters);
			}
		});
		return result;
	}

	/**
	 * Obtains data and converts it to the given character set.
	 * @param charset
	 * @return
	 */
	public final String getInMemoryDataCopyAsString(Charset charset) {
		return new String(getInMemoryDataCopy(), charset);
	}

	/**
	 * Writes data to a stream.
	 * @param outputStream
	 * @throws IOException
	 */
	public final void writeToStream(final OutputStream outputStream) throws IOException {
		final byte[] buffer = new byte[65536];
		@SuppressWarnings("unchecked")
		final IOException[] ioe = new IOException[1];
		consumeData(buffer,0,Long.MAX_VALUE, new DataConsumer(){

			public int consumeData(int amount, long remainingCharacters) {
				try {
					outputStream.write(buffer,0,amount);
				} catch (IOException e) {
					ioe[0] = e;
					// Returning -1 stops consumption at the first write failure; the callback
					// cannot throw IOException, so it is rethrown after consumeData returns.
					return -1;
				}
				return 0;
			}

		});
		if (ioe[0] != null) {
			throw ioe[0];
		}
	}

	public final void writeToFile(File outputFile) throws IOException {
		OutputStream outputStream = new FileOutputStream(outputFile);
		try {
			writeToStream(outputStream);
		} finally {
			outputStream.close();
		}
	}

	protected byte[] getStrongHash() {
		if (strongHash == null) {
			final MessageDigest digest;
			try {
				digest = MessageDigest.getInstance("SHA-256");
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
			final byte[] buffer = new byte[65536];
			consumeData(buffer, 0, Long.MAX_VALUE, new DataConsumer() {
				@Override
				public int consumeData(int amount, long remainingCharacters) {
					digest.update(buffer, 0, amount);
					return 0;
				}
			});
			// digest() runs once the whole content has been fed, and the result is stored for
			// later calls.
			strongHash = digest.digest();
		}
		return strongHash;
	}

	public abstract long size();

	public abstract File getPath();

	public abstract InputStream getInputStream();

	@Override
	public String toString() {
		// BigInteger with signum 1 renders the digest as an unsigned hex number, so leading zero
		// digits are not shown.
		return "BinaryData [getStrongHash()=" + new BigInteger(1, getStrongHash()).toString(16) + ", size()=" + size() + "]";
	}

}
