package oracle.bi.servicelcm_v2;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import oracle.bi.servicelcm_v2.internal.text.HexEncoding;

/**
 * Class represents a key that is used to identify a single BI Platform object to its instance backend.
 *
 * The key data is followed by a salted hash of that data, which is checked when a key is read back.
 */
public class ServiceLcmBackendKey {
    private static final String HASH_ALGORITHM = "SHA-256";

    /**
     * Taken from the digest itself, which is 32 bytes for SHA-256.
     */
    private static final int HASH_LENGTH_BYTES = getDigest().getDigestLength();

    private static final String TAG = "SERVICLCM_KEY";
    /**
     * The salt is the UTF-8 bytes of TAG, fed to the digest before the key data.
     */
    private static final byte[] HASH_SALT = TAG.getBytes(Charset.forName("UTF8"));

    /**
     * Holds the key data followed by its hash. fromBytes stores the caller's array without copying
     * it.
     */
    private final byte[] data;

    private ServiceLcmBackendKey(byte[] data) {
        this.data = data;
    }

    /**
     * Creates a key from hex encoded string, which was originally created in {@link ServiceLcmBackendKey#toString()} format
     *
     * This will accept any additional content outside of the hex encoding, so long as it is surrounded by '{' and '}' characters
     *
     * @param string toString format of a key in plain text
     * @return ServiceLcmBackendKey represented by the string
     */
    public static ServiceLcmBackendKey fromString(String string) {

        // Tabs, newlines and spaces are removed first, so wrapped or indented key text still
        // parses.
        string = string.replaceAll("[\t\n ]", "");

        // Remove prefix and suffix brace shennanigans if they are part of the string
        int index;
        // Only the first '{' and the first '}' after it are used, so "SERVICLCM_KEY{ab...}" yields
        // "ab...". Without a '{', the whole string is parsed as hex, and any '}' stays in it.
        if ((index = string.indexOf("{")) >= 0) {
            string = string.substring(index + 1);
            if ((index = string.indexOf("}")) >= 0) {
                string = string.substring(0, index);
            }
        }

        byte[] decoded = HexEncoding.parseHexString(string);
        return fromBytes(decoded);
    }

    /**
     * Creates a key from it's material, also known as content
     *
     * @param keyData raw material bytes to derive the key from
     * @return ServiceLcmBackendKey of keyData bytes
     */
    public static ServiceLcmBackendKey fromKeyMaterial(byte[] keyData) {
        // The stored form is the material followed by its salted hash; 4 bytes of material give 36
        // bytes.
        return new ServiceLcmBackendKey(pack(keyData, hashKey(keyData)));
    }

    public static ServiceLcmBackendKey fromBytes(byte[] data) {
        // Throws IllegalArgumentException if the data is too short or the trailing hash does not
        // match.
        checkKeyHash(data);
        return new ServiceLcmBackendKey(data);
    }

    private static byte[] pack(byte[] keyData, byte[] hashData) {
        if (hashData.length != HASH_LENGTH_BYTES) {
            throw new IllegalArgumentException();
        }
        byte[] result = new byte[keyData.length + HASH_LENGTH_BYTES];
        System.arraycopy(keyData, 0, result, 0, keyData.length);
        System.arraycopy(hashData, 0, result, keyData.length, HASH_LENGTH_BYTES);
        return result;
    }

    private static void checkKeyHash(byte[] data) {
        // At least one byte of key data must precede the hash, so data of exactly 32 bytes is
        // rejected.
        if (data.length <= HASH_LENGTH_BYTES) {
            throw new IllegalArgumentException("data too short");
        }
        // Rehashes only the leading key part and compares the result with the trailing hash bytes.
        byte[] hash = hashKey(data, data.length - HASH_LENGTH_BYTES);
        for (int i = 0; i < HASH_LENGTH_BYTES; ++i) {
            if (hash[i] != data[data.length - HASH_LENGTH_BYTES + i]) {
                throw new IllegalArgumentException("Invalid key: hash mismatch");
            }
        }
    }

    private static byte[] hashKey(byte[] keyData) {
        return hashKey(keyData, keyData.length);
    }

    private static byte[] hashKey(byte[] keyData, int length) {
        // A fresh digest is created on every call, so no digest state is shared between calls.
        MessageDigest md = getDigest();
        md.update(HASH_SALT);
        md.update(keyData, 0, length);
        return md.digest();
    }

    private static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance(HASH_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The length of the key data, in bytes, without the hash
     *
     * @return the key length.  This is the size of the source content given in {@link #fromKeyMaterial(byte[])}
     */
    public int getKeyLengthBytes() {
        return data.length - HASH_LENGTH_BYTES;
    }

    /**
     * Returns the non-hash part of the key
     *
     * @return key data
     */
    public byte[] getKeyData() {
        // Returns a copy, so callers cannot change this key's bytes.
        return Arrays.copyOf(data, data.length - HASH_LENGTH_BYTES);
    }

    @Override
    public String toString() {
        // Encodes the hash as well as the key data, so fromString can verify the value when
        // reading it back.
        return TAG + "{" + HexEncoding.toHexString(data) + "}";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Equality and hashCode both cover the whole array, including the hash.
        result = prime * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ServiceLcmBackendKey))
            return false;
        ServiceLcmBackendKey other = (ServiceLcmBackendKey) obj;
        if (!Arrays.equals(data, other.data))
            return false;
        return true;
    }
}
