/*
 * Checks FileLib's path helpers, file writing, reading and deletion, and byte order mark handling,
 * plus ZipLib's errors on a cut archive and on a folder that holds a subfolder. The tests run
 * under Robolectric so that Android classes are available, and each one works in files under
 * FileLib.getTempDir().
 */
package com.bralador.lib.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Project paths, file helpers and the archive stream the document reader gets. */
@RunWith(RobolectricTestRunner.class)
public class FileLibTest {

    @Test
    public void designerPathsResolveUnderTheProject() {
        String strProject = FileLib.getProjectPath("demo");
        assertEquals(strProject, FileLib.getProjectRootPath() + "demo");
        // The "@PATH:" prefix is replaced by the project folder and backslashes become slashes. A
        // path without the prefix comes back unchanged.
        assertEquals(strProject + "/img/a.png", FileLib.getRealFilepath("@PATH:\\img\\a.png", "demo"));
        assertEquals("/sdcard/a.png", FileLib.getRealFilepath("/sdcard/a.png", "demo"));
        // The download path splits "img/a.png" into the Directory "img" and a FileName that keeps
        // its leading slash.
        assertEquals("http://h:8080/ups/Download.do?Directory=img&FileName=/a.png",
                FileLib.KissGetSmartServerDownloadPath("http://h:8080", "@PATH:img/a.png"));
    }

    @Test
    public void filesAreWrittenReadAndDeletedWithTheirFolders() throws Exception {
        File dir = new File(FileLib.getTempDir(), "t/sub");
        File file = new File(dir, "x.QWP");
        // The test does not create t or sub itself before these calls.
        FileLib.createFile(file);
        FileLib.writeFile(file, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        assertEquals("QWP", FileLib.getExtension(file));
        assertArrayEquals(new byte[] {1, 2, 3}, FileLib.getByteArray(file));
        DataInputStream in = FileLib.getDataInpuStream(file);
        // readShort reads the first two bytes big-endian as 0x0102. Shifted left by 8 bits this
        // becomes 0x010200, and OR with the third byte, 0x03, gives 0x010203.
        assertEquals(0x010203, (in.readShort() << 8) | in.readByte());

        // Deleting the folder t also removes sub and the file inside it.
        FileLib.deleteFile(new File(FileLib.getTempDir(), "t"));
        assertFalse(dir.exists());
        // A missing file gives null rather than an exception, and so does a stream whose read
        // fails.
        assertNull(FileLib.getByteArray(file));
        assertNull(FileLib.readArchiveStream(new InputStream() {
            @Override
            public int read() throws java.io.IOException {
                throw new java.io.IOException("unreadable");
            }
        }));
    }

    @Test
    public void byteOrderMarkIsDetectedAndSkipped() throws Exception {
        FileLib.UnicodeBOMInputStream in = new FileLib.UnicodeBOMInputStream(
                new ByteArrayInputStream(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'h', 'i'}));
        // The three bytes EF BB BF are reported as the BOM, and they decode to the single
        // character U+FEFF.
        assertEquals("\uFEFF", new String(in.getBOM().getBytes(), "UTF-8"));
        assertEquals('h', in.read());
        FileLib.UnicodeBOMInputStream plain = new FileLib.UnicodeBOMInputStream(new ByteArrayInputStream(new byte[] {'h'}));
        // Without a BOM, the reported BOM has no bytes and the first byte of the stream is not
        // consumed.
        assertEquals(0, plain.getBOM().getBytes().length);
        assertEquals('h', plain.read());
    }

    /** An archive cut short (as by a broken download) is reported to the caller, not counted as extracted. */
    @Test
    public void truncatedArchiveIsReportedWhenExtracted() throws Exception {
        byte[] data = new byte[8192];
        // The fixed seed gives the same bytes on every run. Random bytes barely compress, so the
        // entry stays near 8192 bytes and cutting at 4000 ends the archive inside the entry's
        // data.
        new Random(1).nextBytes(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("a.bin"));
        zip.write(data);
        zip.close();
        byte[] cut = Arrays.copyOf(bytes.toByteArray(), 4000);

        assertThrows(IOException.class, () -> ZipLib.unZipStream(new ByteArrayInputStream(cut), new File(FileLib.getTempDir(), "unzip").getPath()));
    }

    /** Zipping a folder that holds a subfolder makes no archive, and the caller is told so. */
    @Test
    public void folderWithASubfolderIsReportedWhenZipped() throws Exception {
        File dir = new File(FileLib.getTempDir(), "pack");
        new File(dir, "img").mkdirs();
        FileLib.writeFile(new File(dir, "a.txt"), new ByteArrayInputStream(new byte[] {1}));
        File zip = new File(FileLib.getTempDir(), "pack.zip");

        assertThrows(IOException.class, () -> ZipLib.zipDirectory(zip.getPath(), dir.getPath()));
        // No partial zip file is left behind after the failure.
        assertFalse(zip.exists());
    }
}
