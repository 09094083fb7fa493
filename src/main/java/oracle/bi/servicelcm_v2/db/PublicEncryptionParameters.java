package oracle.bi.servicelcm_v2.db;

import java.util.Arrays;
import java.util.Random;

import oracle.bi.servicelcm_v2.internal.text.HexEncoding;

/**
 * Public Encryption Parameters
 */
public class PublicEncryptionParameters
{
	/**
	 * An enumeration of Encryption Algorithms
	 */
	public static enum EncryptionAlgorithm
	{
		/**
		 * Key length in bytes, then one length per public parameter. AES_128_GCM takes a 16-byte
		 * key and one 12-byte nonce; NONE has no key length and no parameters.
		 */
		NONE(0), 
		AES_128_GCM(16, 12);
		
		private final int keyLength;

		private final int[] parameterLengths;
		
		EncryptionAlgorithm(int keyLength, int... parametersLengths)
		{
			this.keyLength = keyLength;
			this.parameterLengths = parametersLengths;
		}
		
		/**
		 * Returns an "Unknown Encryption Algorithm" message
		 * 
		 * @return  The message
		 */
		public String unknown()
		{
			return "Unknown Encryption Algorithm: " + this.toString();
		}
		
		/**
		 * Get the key length
		 * 
		 * @return   The key length (in bytes)
		 */
		public int getKeyLength()
		{
			return keyLength;
		}
		
		/**
		 * The ({@link EncryptionAlgorithm} to use by default 
		 */
		public static final EncryptionAlgorithm DEFAULT = AES_128_GCM;
	}
	
	/**
	 * The {@link PublicEncryptionParameters} for NO encryption, i.e. a packed string of "NONE"
	 */
	public static final PublicEncryptionParameters NO_ENCRYPTION = generateParameters(EncryptionAlgorithm.NONE, null);
	
	/**
	 * The max string encoding length
	 */
	public static final int MAX_STRING_ENCODING_LENGTH = maxStringEncodingLength();
	
	/**
	 * The {@link EncryptionAlgorithm}
	 */
	private final EncryptionAlgorithm encryptionAlgorithm;

	/**
	 * The publicly accessible parameters
	 * 
	 * NB These parameters are Mutable (but there is a copy-out method for them to be used safely). Under normal operation,
	 * no attempt will be made to change the values.
	 */
	private final byte[][] parameters;

	/**
	 * Generate a {@link PublicEncryptionParameters} with the {@link Random} supplied,
	 * using the {@link EncryptionAlgorithm} that is the default (the {@link EncryptionAlgorithm#DEFAULT})
	 * 
	 * @param random   A {@link Random} instance
	 * @return         The generated {@link PublicEncryptionParameters}
	 */
	public static PublicEncryptionParameters generateParameters(Random random)
	{
		return generateParameters(EncryptionAlgorithm.DEFAULT, random);
	}
	
	
	/**
	 * The maximum encoding length for any instance of {@link PublicEncryptionParameters} in String form  
	 * 
	 * @return  The length of the longest possible String encoding
	 */
	private static int maxStringEncodingLength()
	{
		// Length is the algorithm name plus, per parameter, one '|' and two hex characters per
		// byte. NONE gives 4 and AES_128_GCM gives 11 + 1 + 24 = 36, so the maximum is 36. This
		// must stay in step with toString.
		int maxSoFar = 0;
		for (EncryptionAlgorithm algorithm : EncryptionAlgorithm.values())
		{
			int i = algorithm.toString().length();
			for (int parameterLength : algorithm.parameterLengths)
			{
				i += (1 + (2 * parameterLength));
			}			
			if (i > maxSoFar)
				maxSoFar = i;
		}
		return maxSoFar;
	}

	/**
	 * Generate a {@link PublicEncryptionParameters} with the {@link Random} and {@link EncryptionAlgorithm} supplied
	 * 
	 * @param encryptionAlgorithm   A {@link EncryptionAlgorithm}
	 * @param random                A {@link Random} instance
	 * @return                      The generated {@link PublicEncryptionParameters}
	 */
	public static PublicEncryptionParameters generateParameters(EncryptionAlgorithm encryptionAlgorithm, Random random)
	{
		// NONE has no parameters, so the random is never used and may be null, as NO_ENCRYPTION
		// relies on.
		byte[][] parameters = new byte[encryptionAlgorithm.parameterLengths.length][];
		for (int i = 0; i < parameters.length; i++) 
		{
			parameters[i] = new byte[encryptionAlgorithm.parameterLengths[i]];
			random.nextBytes(parameters[i]);
		}
		return new PublicEncryptionParameters(encryptionAlgorithm, parameters);
	}
	
	/**
	 * Encode these {@link PublicEncryptionParameters} as a String
	 * 
	 * @return   The algorithm name followed by the hex-encoded parameters, separated by '|'
	 */
	@Override
	public String toString()
	{
		// For example "AES_128_GCM|" followed by the hex of the nonce, while NONE encodes as just
		// "NONE". parseParameters reverses this.
		StringBuilder builder = new StringBuilder();
		builder.append(encryptionAlgorithm.toString());
		for (int i = 0; i < parameters.length; i++) {
			builder.append('|');
			builder.append(HexEncoding.toHexString(parameters[i]));
		}
		return builder.toString();
	}

	/**
	 * Decode a String representing {@link PublicEncryptionParameters}
	 * 
	 * @param parameterString   The String to parse
	 * @return                  The extracted parameters
	 */
	public static PublicEncryptionParameters parseParameters(String parameterString)
	{
		// The first part must be an exact enum constant name, or valueOf throws
		// IllegalArgumentException. The constructor then rejects a wrong parameter count or byte
		// length. split drops trailing empty strings, so "NONE" yields no parameters.
		String[] parts = parameterString.split("\\|");
		EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.valueOf(parts[0]);
		byte[][] parameters = new byte[parts.length - 1][];
		for (int i = 0; i < parameters.length; i++)
		{
			parameters[i] = HexEncoding.parseHexString(parts[i + 1]);
		}
		return new PublicEncryptionParameters(encryptionAlgorithm, parameters);
	}
	
	/**
	 * A private constructor; the parameters must match the expected parameters for the {@link EncryptionAlgorithm}
	 * 
	 * @param encryptionAlgorithm  The {@link EncryptionAlgorithm}
	 * @param parameters           The parameters for that algorithm
	 */
	private PublicEncryptionParameters(EncryptionAlgorithm encryptionAlgorithm, byte[]... parameters)
	{
		this.encryptionAlgorithm = encryptionAlgorithm;
		if (encryptionAlgorithm.parameterLengths.length != parameters.length)
			throw new IllegalArgumentException("Wrong number of parameters");
		for (int i = 0; i < encryptionAlgorithm.parameterLengths.length; i++)
		{
			if (parameters[i].length != encryptionAlgorithm.parameterLengths[i])
			{
				throw new IllegalArgumentException("Parameter has wrong length: index=" + i 
						+ "; expected length = " + encryptionAlgorithm.parameterLengths[i] + " bytes"
						+ "; actual length = " + parameters[i].length + " bytes");
			}
		}
		// Stored as passed, without copying; getParameter hands out copies.
		this.parameters = parameters;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((encryptionAlgorithm == null) ? 0 : encryptionAlgorithm.hashCode());
		// Deep hashing and equality compare parameter contents, not array identity.
		result = prime * result + Arrays.deepHashCode(parameters);
		return result;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PublicEncryptionParameters))
			return false;
		PublicEncryptionParameters other = (PublicEncryptionParameters) obj;
		if (encryptionAlgorithm != other.encryptionAlgorithm)
			return false;
		if (!Arrays.deepEquals(parameters, other.parameters))
			return false;
		return true;
	}
	
	/**
	 * Get the {@link EncryptionAlgorithm}
	 * 
	 * @return   The {@link EncryptionAlgorithm} instance
	 */
	public EncryptionAlgorithm getEncryptionAlgorithm()
	{
		return encryptionAlgorithm;
	}
	
	/**
	 * Get the requested parameter as a byte array
	 * 
	 * @param index  The index of the parameter
	 * @return       A copy of the parameter
	 */
	public byte[] getParameter(int index)
	{
		return Arrays.copyOf(parameters[index], parameters[index].length);
	}
}
