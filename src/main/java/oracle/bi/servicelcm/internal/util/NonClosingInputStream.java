package oracle.bi.servicelcm.internal.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * This wraps another InputStream so that the other InputStream won't be closed. Closing this stream will just make
 * future operations that try to use this stream throw an IOException.
 */
public class NonClosingInputStream extends InputStream
{
   /**
    * Never closed by this class; the owner of the wrapped stream closes it.
    */
   private final InputStream underlying;
   private boolean isOpen = true;

   public NonClosingInputStream(InputStream underlying)
   {
      this.underlying = underlying;
   }

   @Override
   public int read() throws IOException
   {
      assertOpen();
      return underlying.read();
   }

   private void assertOpen() throws IOException
   {
      if (!isOpen)
         throw new IOException("closed");
   }

   //
   // BEGIN forwarded InputStream methods
   //

   @Override
   public int read(byte[] buffer) throws IOException
   {
      assertOpen();
      return underlying.read(buffer);
   }

   @Override
   public int read(byte[] buffer, int offset, int len) throws IOException
   {
      assertOpen();
      return underlying.read(buffer, offset, len);
   }

   @Override
   public boolean markSupported()
   {
      return underlying.markSupported();
   }

   @Override
   public void mark(int readlimit)
   {
      underlying.mark(readlimit);
   }

   @Override
   public void reset() throws IOException
   {
      underlying.reset();
   }

   @Override
   public long skip(long n) throws IOException
   {
      assertOpen();
      return underlying.skip(n);
   }

   @Override
   public int available() throws IOException
   {
      assertOpen();
      return underlying.available();
   }

   //
   // END forwarded InputStream methods
   //

   @Override
   public void close()
   {
      // Only marks this wrapper closed, so read, skip and available throw afterwards while the
      // wrapped stream stays usable.
      isOpen = false;
   }
}
