/*
 * Checks ContainerType.identifyFile on three files: a zip holding only the SAR readme entry gives
 * SAR_FILE, an empty .bar file gives BAR_FILE, and a one-byte .txt file gives null.
 */
package oracle.bi.servicelcm_v2.smartimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContainerTypeTest {

    @Test
    void barSarAndOtherFilesAreToldApart(@TempDir Path folder) throws Exception {
        Path sar = folder.resolve("export.sar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(sar))) {
            // The entry is left open here; closing the stream finishes it.
            zip.putNextEntry(new ZipEntry("Sar/SarFile-ReadMe.txt"));
        }
        assertEquals(ContainerType.SAR_FILE, ContainerType.identifyFile(sar));
        // The .bar file is empty, so a BAR result cannot come from reading its content.
        assertEquals(ContainerType.BAR_FILE, ContainerType.identifyFile(Files.write(folder.resolve("app.bar"), new byte[0])));
        assertNull(ContainerType.identifyFile(Files.write(folder.resolve("notes.txt"), new byte[] { 'x' })));
    }
}
