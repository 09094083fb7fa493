/*
 * Wraps an output stream so that closing the wrapper flushes the underlying stream but leaves it
 * open, which lets it be passed to code that closes whatever it writes to. After close the
 * reference is dropped, so later writes and flush throw IOException("closed"), while further close
 * calls simply return.
 */
package oracle.bi.servicelcm.internal.util;

import java.io.IOException;
import java.io.OutputStream;

public class NonClosingOutputStream extends OutputStream
{
   private OutputStream underlyingOutputStream;
   
   public NonClosingOutputStream(OutputStream underlyingOutputStream)
   {
      this.underlyingOutputStream = underlyingOutputStream;
   }
   
   @Override
   public void write(int b) throws IOException
   {
      assertNotClosed();
      underlyingOutputStream.write(b);
   }

   @Override
   public void write(byte[] buffer) throws IOException
   {
      assertNotClosed();
      underlyingOutputStream.write(buffer);
   }

   @Override
   public void write(byte[] buffer, int start, int len) throws IOException
   {
      assertNotClosed();
      underlyingOutputStream.write(buffer, start, len);
   }

   @Override
   public void close() throws IOException
   {
      // A repeated close returns here instead of throwing, since flush would fail once the
      // reference is null.
      if (underlyingOutputStream == null)
         return;
      // The flush must come before the reference is cleared, because flush itself checks
      // assertNotClosed.
      flush();
      // The null field is the only closed flag; the underlying stream itself is never closed here.
      underlyingOutputStream = null;
   }
   
   @Override
   public void flush() throws IOException
   {
      assertNotClosed();
      underlyingOutputStream.flush();
   }

   private void assertNotClosed() throws IOException
   {
      if (underlyingOutputStream == null)
         throw new IOException("closed");
   }
}
