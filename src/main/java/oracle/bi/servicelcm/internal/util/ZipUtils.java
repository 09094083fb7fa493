/*
 * Packs a file or directory tree into zip data and unpacks zip data onto disk. Zipping walks the
 * tree recursively and gives each regular file an entry named by a ZipPathFinder. Empty
 * directories produce no entries. NonClosingOutputStream wrappers keep the caller's stream and the
 * zip stream open while inner code closes what it writes to. verifyZip reads every entry to its
 * end without writing anything. Unzipping creates parent directories as needed and, when a target
 * directory is given, rejects entries whose canonical path lies outside it.
 */
package oracle.bi.servicelcm.internal.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

@SuppressWarnings("all")
public class ZipUtils
{
   private static final Logger LOGGER = Logger.getLogger(ZipUtils.class.getName());

   /**
    * Maps a file on disk to the entry name it receives inside the archive.
    */
   public interface ZipPathFinder
   {
      String getPath(File file);
   }

   private static final FileFilter ACCEPT_ALL = new FileFilter()
   {
      @Override
      public boolean accept(File pathname)
      {
         return true;
      }
   };

   /**
    * Closing a ByteArrayOutputStream does not discard its contents, so toByteArray still works
    * after the finally block.
    */
   public static byte[] zipToBinaryData(File directory) throws IOException
   {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

      try
      {
         zipToOutputStreamWithoutClose(directory, outputStream);
      }
      finally
      {
         outputStream.close();
      }

      return outputStream.toByteArray();
   }

   public static void zipToOutputStreamWithoutClose(File root, OutputStream outputStream) throws IOException
   {
      // The wrapper lets zipToOutputStream close its ZipOutputStream, which writes the archive's
      // central directory, without closing the caller's stream.
      zipToOutputStream(ACCEPT_ALL, getPathsRelativeTo(root), root, new NonClosingOutputStream(outputStream));
   }

   public static void zipToOutputStream(FileFilter filter, ZipPathFinder pathFinder, File file,
         OutputStream outputStream) throws IOException
   {
      ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
      zipToZipOutputStreamWithoutClose(filter, pathFinder, file, zipOutputStream);
      // Closing finishes the archive and also closes outputStream, so callers that must keep their
      // stream pass a non-closing wrapper.
      zipOutputStream.close();
   }

   private static void zipToZipOutputStreamWithoutClose(FileFilter filter, ZipPathFinder pathFinder, File file,
         ZipOutputStream zipOutputStream) throws IOException
   {
      if (file.isFile())
      {
         ZipEntry entry = new ZipEntry(pathFinder.getPath(file));
         entry.setSize(file.length());
         zipOutputStream.putNextEntry(entry);
         // wrapped so the zip stream stays open for further entries
         FileUtils.copyFile(file, new NonClosingOutputStream(zipOutputStream));
         zipOutputStream.closeEntry();
      }
      else if (file.isDirectory())
      {
         // Children come in the order listFiles returns them, which the file system decides, so
         // entry order is not fixed.
         for (File child : file.listFiles(filter))
            zipToZipOutputStreamWithoutClose(filter, pathFinder, child, zipOutputStream);
      }
   }

   /**
    * Names are computed against the canonical root when it can be resolved, and against the
    * absolute root otherwise.
    */
   public static ZipPathFinder getPathsRelativeTo(File root)
   {
      File chosenRoot;
      try
      {
         chosenRoot = root.getCanonicalFile();
      }
      catch (IOException e)
      {
         chosenRoot = root.getAbsoluteFile();
      }

      final File canonicalRoot = chosenRoot;

      return new ZipPathFinder()
      {
         @Override
         public String getPath(File file)
         {
            try
            {
               // The file is canonicalized the same way as the root so the equals check below can
               // match.
               file = file.getCanonicalFile();
            }
            catch (IOException e)
            {
               file = file.getAbsoluteFile();
            }

            // Names are built from the leaf upward: with root /data/app and file
            // /data/app/conf/a.xml, path becomes "a.xml", then "conf/a.xml", and the loop stops at
            // /data/app. A file not strictly below the root climbs to the file system root and
            // gets its full path, such as "/x/y".
            String path = null;
            do
            {
               if (path == null)
                  path = file.getName();
               else
                  path = file.getName() + "/" + path;
               file = file.getParentFile();
            }
            while (file != null && !file.equals(canonicalRoot));

            return path;
         }
      };
   }

   public static void verifyZip(byte[] binaryData) throws IOException
   {
      ByteArrayInputStream inputStream = new ByteArrayInputStream(binaryData);
      try
      {
         verifyZip(inputStream);
      }
      finally
      {
         inputStream.close();
      }
   }

   public static void verifyZip(InputStream inputStream) throws IOException
   {
      ZipInputStream zipInputStream = new ZipInputStream(inputStream);
      ZipEntry entry;
      byte[] buffer = new byte[1024];
      // Reading each entry to its end makes ZipInputStream decompress it and check its CRC, so
      // corrupt data surfaces as an exception here.
      while (null != (entry = zipInputStream.getNextEntry()))
      {
         long actualSize = 0;
         int read;
         while (-1 != (read = zipInputStream.read(buffer)))
            actualSize += read;
         zipInputStream.closeEntry();
         if (LOGGER.isLoggable(Level.FINE))
         {
            LOGGER.log(Level.FINE, "Read " + actualSize + " bytes for entry: " + entry.getName());
         }
      }
      // This also closes the caller's inputStream.
      zipInputStream.close();
   }

   public static void unzipToDirectory(byte[] binaryData, File directory) throws IOException
   {
      InputStream inputStream = new ByteArrayInputStream(binaryData);
      try
      {
         unzipToDirectory(inputStream, directory);
      }
      finally
      {
         inputStream.close();
      }
   }

   /**
    * With a null directory, entry names resolve against the working directory and are not checked
    * for containment.
    */
   public static void unzipToDirectory(InputStream inputStream, File directory) throws IOException
   {
      ZipInputStream zipInputStream = new ZipInputStream(inputStream);
      ZipEntry entry;
      while (null != (entry = zipInputStream.getNextEntry()))
      {
         File target;
         if (directory == null)
         {
            target = new File(entry.getName()).getAbsoluteFile();
         }
         else
         {
            // Canonical paths resolve ".." and links before the comparison, so under /out an entry
            // "../x" becomes /x and is rejected. Path.startsWith compares whole name elements, so
            // /out2 does not count as inside /out.
            target = new File(directory, entry.getName()).getAbsoluteFile();
            // reject entries that would escape the target directory
            if (!target.getCanonicalFile().toPath().startsWith(directory.getCanonicalFile().toPath()))
            {
               throw new IOException("Entry is outside of the target directory: " + entry.getName());
            }
         }
         // Parents are created even for entries that come before their directory entry, or that
         // have no directory entry at all.
         File parent = target.getAbsoluteFile().getParentFile();
         if (parent != null)
         {
            if (!parent.exists())
            {
               FileUtils.forceMkdir(parent);
            }
            else
            {
               if (!parent.isDirectory())
               {
                  throw new IOException("File in way of parent directory: " + parent);
               }
            }
         }

         if (entry.isDirectory())
         {
            FileUtils.forceMkdir(target);
         }
         else
         {
            // The wrapper stops copyInputStreamToFile from closing the zip stream; reading ends at
            // the end of the current entry.
            FileUtils.copyInputStreamToFile(new NonClosingInputStream(zipInputStream), target);
         }
         zipInputStream.closeEntry();
      }
      zipInputStream.close();
   }
}
