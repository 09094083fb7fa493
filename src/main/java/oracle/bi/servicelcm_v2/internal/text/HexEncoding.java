/*
 * Converts between byte arrays and hexadecimal text by delegating both directions to
 * DatatypeConverter.
 */
package oracle.bi.servicelcm_v2.internal.text;

import javax.xml.bind.DatatypeConverter;

public class HexEncoding
{
  public static byte[] parseHexString(String string)
  {
    return DatatypeConverter.parseHexBinary(string);
  }

  public static String toHexString(byte[] bytes)
  {
    return DatatypeConverter.printHexBinary(bytes);
  }
}
