package oracle.bi.servicelcm_v2.internal.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import oracle.bi.servicelcm_v2.internal.text.HexEncoding;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * String helpers for messages and file names.
 */
public class StringUtils
{
  private static final String SHA_256 = "SHA-256";

  /**
   * Display form of a string for messages and logs: Java-escaped and in double quotes, e.g. a"b
   * gives "a\"b". A null string gives the bare word null, so it can be told apart from "null".
   */
  public static String quoteAndEscapeString(String s)
  {
    if (s == null)
    {
      return "null";
    }
    return "\"" + StringEscapeUtils.escapeJava(s) + "\"";
  }

  /**
   * SHA-256 of the UTF-8 bytes of s, as 64 uppercase hex digits. The same text always gives the
   * same result, and the result is safe as a file or zip entry name.
   */
  public static String hashWithSha256(String s)
  {
    final MessageDigest digest;
    try
    {
      digest = MessageDigest.getInstance(SHA_256);
    }
    catch (NoSuchAlgorithmException e)
    {
      // Every JVM must support SHA-256.
      throw new IllegalStateException(e);
    }
    return HexEncoding.toHexString(digest.digest(s.getBytes(StandardCharsets.UTF_8)));
  }
}
