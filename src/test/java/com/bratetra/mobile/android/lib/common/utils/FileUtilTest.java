/*
 * Robolectric tests for the file helper, working under the app's files folder. They cover the MD5
 * of a file, name and size rules, and MIME lookups through the platform map. One test writes,
 * patches, reads, copies, mirrors, size-checks and deletes in sequence, and its later steps read
 * what the earlier ones wrote. The last test copies a properties file out of assets and saves it
 * into the public DCIM folder, including the cases that save nothing.
 */
package com.bratetra.mobile.android.lib.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final File dir = context.getFilesDir();

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void md5OfAFileAndNullWhenItIsMissing() throws Exception {
        FileUtil.writeFile("abc", dir.getPath(), "abc.txt");
        // The expected digest is the MD5 of the three bytes just written; a missing file gives
        // null rather than throwing.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getMd5(new File(dir, "abc.txt").getPath()));
        assertNull(FileUtil.getMd5(new File(dir, "none.txt").getPath()));
    }

    @Test
    public void nameAndTypeRules() {
        assertTrue(FileUtil.isPhotoFile("/a/b.jpeg"));
        // The extension check is case-sensitive, and a path with no extension is not a photo.
        assertFalse(FileUtil.isPhotoFile("/a/b.JPG"));
        assertFalse(FileUtil.isPhotoFile("/a/b"));
        assertTrue(FileUtil.isAPKFile("app.apk"));
        // Only the last extension is removed, and a name whose only dot is its first character
        // keeps it.
        assertEquals("dir/a.b", FileUtil.getFileName("dir/a.b.txt"));
        assertEquals(".nomedia", FileUtil.getFileName(".nomedia"));
        assertEquals("txt", FileUtil.getFileExpandName("dir/a.b.txt"));
        // The characters & $ ? are stripped, and a name with no dot gets a trailing dot.
        assertEquals("ab.jpg", FileUtil.trimFileName("a&b$?.jpg"));
        assertEquals("readme.", FileUtil.trimFileName("readme"));
        // 1024 stays in bytes, 1536 is 1.5 K, 2 × 1,048,576 is exactly 2 M with no decimals, and
        // one byte past 2^50 gives an empty string.
        assertEquals("1024B", FileUtil.formatLength2Size(1024));
        assertEquals("1.5K", FileUtil.formatLength2Size(1536));
        assertEquals("2M", FileUtil.formatLength2Size(2 * 1048576L));
        // Works with a null context.
        assertEquals("1.5K", FileUtil.formatFileSize(null, 1536));
        assertEquals("", FileUtil.formatLength2Size(1125899906842625L));
    }

    @Test
    public void mimeTypesAndExtensions() {
        // Only png is registered, so zzz has no mapping.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        assertEquals("image/png", FileUtil.getFileMIME("/a/b.png"));
        // With no mapping, the extension itself comes back.
        assertEquals("zzz", FileUtil.getFileMIME("/a/b.zzz"));
        assertEquals("png", FileUtil.getFileExpandeNameByMIME("image/png"));
        // A MIME type with no mapping yields its subtype.
        assertEquals("x-foo", FileUtil.getFileExpandeNameByMIME("image/x-foo"));
    }

    @Test
    public void writeCopyReadAndDeleteFilesAndFolders() throws Exception {
        File src = new File(dir, "src");
        // The missing src and sub folders are created by the write.
        assertTrue(FileUtil.writeToFile(stream("hello"), src.getPath() + "/sub", "a.txt"));
        FileUtil.writeFile("top", src.getPath(), "b.txt");
        // Writing "!" at offset 5 of the three-byte file leaves offsets 3 and 4 as zero bytes,
        // which gives top\0\0!.
        FileUtil.writeFile(new File(src, "b.txt"), 5, "!".getBytes(), 0);
        assertEquals("top\0\0!", FileUtil.readFileContent(new File(src, "b.txt").getPath()));
        // Three bytes starting at offset 1 of hello.
        assertArrayEquals("ell".getBytes(), FileUtil.readFileContent(new File(src, "sub/a.txt"), 1, 3));
        // Writing to a path that is a folder fails and returns false.
        assertFalse(FileUtil.writeToFile(stream("x"), src));

        assertTrue(FileUtil.copyToFile(new File(src, "sub/a.txt"), dir.getPath() + "/copy", "a.txt"));
        // A missing source returns false.
        assertFalse(FileUtil.copyToFile(new File(src, "none.txt"), dir.getPath(), "none.txt"));
        // Copies the whole tree, including the sub folder and its file.
        FileUtil.copyFolder(src.getPath(), dir.getPath() + "/mirror");
        assertEquals("hello", FileUtil.readFileContent(dir.getPath() + "/mirror/sub/a.txt"));
        assertEquals("top\0\0!", FileUtil.readFileContent(dir.getPath() + "/mirror/b.txt", "UTF-8"));
        assertNull(FileUtil.readFileContent(dir.getPath() + "/mirror/none.txt"));

        // With a limit of 1, the boundary lies between 2047 and 2048 bytes.
        assertTrue(FileUtil.isOverSize(writeBytes("big.bin", 2048), 1));
        assertFalse(FileUtil.isOverSize(writeBytes("small.bin", 2047), 1));

        assertTrue(FileUtil.delAllFile(dir.getPath() + "/mirror"));
        assertFalse(new File(dir, "mirror").exists());
        // Deleting a folder that is already gone still returns true, while an empty path returns
        // false.
        assertTrue(FileUtil.delAllFile(dir.getPath() + "/mirror"));
        assertFalse(FileUtil.delAllFile(""));
    }

    private File writeBytes(String name, int size) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void assetsAndDcimCopies() throws Exception {
        File properties = new File(dir, "assets/common.properties");
        properties.getParentFile().mkdirs();
        // Copies the single asset named here to the given path, whose parent folder was created
        // just above.
        FileUtil.copyAssetsFolder2Folder(context, "common.properties", properties.getPath());
        assertTrue(FileUtil.readFileContent(properties.getPath()).contains("LogConsole=true"));

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // a copy that fails (a folder holds the name), or a missing source, saves nothing
        File taken = new File(dcim, "common.properties");
        // A folder holding the target name makes the copy fail, so null comes back; the folder is
        // removed before the save that succeeds.
        taken.mkdirs();
        assertNull(FileUtil.saveFile2DCIM(properties.getPath()));
        taken.delete();
        assertNull(FileUtil.saveFile2DCIM(new File(dir, "none.txt").getPath()));
        // Saves under the same file name in DCIM and returns that path.
        String saved = FileUtil.saveFile2DCIM(properties.getPath());
        assertEquals(new File(dcim, "common.properties").getPath(), saved);
        assertEquals(FileUtil.readFileContent(properties.getPath()), FileUtil.readFileContent(saved));
    }
}
