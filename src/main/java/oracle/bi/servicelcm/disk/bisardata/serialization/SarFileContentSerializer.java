/*
 * Contract for writing SarFileContent as bytes to an OutputStream and rebuilding it from an
 * InputStream.
 */
package oracle.bi.servicelcm.disk.bisardata.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.bi.servicelcm.disk.bisardata.SarFileContent;

public interface SarFileContentSerializer
{
  void toOutputStream(SarFileContent biSarData,
                      OutputStream outputStream) 
  throws IOException;
  
  /**
   * Rebuilds the content from the stream's bytes; any read failure surfaces as IOException.
   */
  SarFileContent fromInputStream(final InputStream inputStream)
  throws IOException;
}
