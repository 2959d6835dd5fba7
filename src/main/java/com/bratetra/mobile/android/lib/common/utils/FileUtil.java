/*
 * Static helpers for files in local storage and in app assets. They hash a file to MD5 hex, split
 * and classify paths by extension, write streams, strings or byte ranges to files, copy files,
 * folders and asset trees, read text or byte ranges, delete folder trees, and turn byte counts and
 * MIME types into display strings. The writeToFile overloads and copyToFile all end in
 * writeToFile(InputStream, File), which creates missing parent folders and closes the stream it is
 * given. isPhotoFile and getFileMIME read the extension through getFileExpandName, and extension
 * tests compare case-sensitively against the lowercase, dot-less constants in Expand. Many methods
 * log a failure and return false, null or an empty string instead of throwing.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.bratetra.mobile.android.lib.common.utils.arith.PArith;
import com.bratetra.mobile.android.lib.common.utils.debug.PLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DecimalFormat;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtil {
    /**
     * Log tag used by copyFolder and by the deletion logging in deleteDir and delAllFile.
     */
    private static final String TAG = "FILE_UTIL";

    /**
     * Any failure inside getMD5Checksum, including a missing file, turns into null rather
     * than an exception.
     */
    public static String getMd5(String path) {
        try {
            return getMD5Checksum(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 计算文件的 MD5 值
     *
     * @param updateFilePath 文件路径
     * @return 文件的 MD5 字符串
     * @throws Exception
     */
    public static String getMD5Checksum(String updateFilePath) throws Exception {
        // Digest bytes come back raw, 16 of them for MD5, and are hex-encoded below into 32
        // characters.
        byte[] b = createChecksum(updateFilePath);
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Each byte becomes exactly two lowercase hex digits: adding 0x100 forces a
            // three-digit string and substring(1) drops the leading 1, so byte 0x0a gives 266,
            // then "10a", then "0a".
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    private static byte[] createChecksum(String filename) throws Exception {
        InputStream fis = new FileInputStream(filename);
        try {
            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            int numRead;
            // Reads in 1 KB chunks until read returns -1, feeding only the bytes actually read
            // into the digest.
            do {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);
            return complete.digest();
        } finally {
            // Runs even when reading or hashing throws, so the file handle is always released
            // before the exception propagates.
            fis.close();
        }
    }

    public static boolean isPhotoFile(String path) {
        // Only the exact lowercase extensions listed below match, so "a.JPG" returns false; a path
        // with no usable extension returns false.
        String extensionName = getFileExpandName(path);
        if (TextUtils.isEmpty(extensionName)) {
            return false;
        }

        switch (extensionName) {
            case Expand.JPG:
            case Expand.JPEG:
            case Expand.GIF:
            case Expand.PNG:
            case Expand.PSD:
            case Expand.BMP:
            case Expand.AI:
            case Expand.TIF:
            case Expand.TIFF:
            case Expand.WBMP:
            case Expand.JPE:
                return true;
        }
        return false;
    }

    /**
     * 判断文件是否是APK文件
     */
    public static boolean isAPKFile(String path) {
        return !TextUtils.isEmpty(path) && path.endsWith(Expand.APK);
    }

    /**
     * Strips only the last extension and keeps any folder part, so "/sdcard/a.b.txt" gives
     * "/sdcard/a.b"; a dot at index 0, as in ".nomedia", counts as no extension and the whole path
     * is returned.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf(".");
        return index > 0 ? path.substring(0, index) : path;
    }

    /**
     * Returns the text after the last dot, without the dot: "photo.jpeg" gives "jpeg". A path with
     * no dot, or with only a leading dot, gives an empty string.
     */
    public static String getFileExpandName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        int index = path.lastIndexOf(".");
        return index > 0 ? path.substring(index + 1) : "";
    }

    /**
     * 写文件
     *
     * @param in       输入流
     * @param filePath 文件所在目录
     * @param fileName 文件名
     * @return 是否写入成功
     */
    public static boolean writeToFile(InputStream in, String filePath, String fileName) {
        if (filePath == null || fileName == null || in == null) {
            return false;
        }
        File destfile = new File(filePath, fileName);
        return writeToFile(in, destfile);
    }

    public static boolean writeToFile(InputStream in, String file) {
        if (in == null || file == null || file.length() == 0) {
            return false;
        }
        File destfile = new File(file);
        return writeToFile(in, destfile);
    }

    /**
     * Writes data in place at offset without truncating what follows it, and seeking past the end
     * grows the file. Mode "rwd" makes each content write reach the device synchronously.
     * IOException propagates after the file is closed.
     */
    public static void writeFile(File file, long offset, byte[] data,
                                 long expectedLength) throws IOException {

        RandomAccessFile fileout = null;
        try {
            fileout = new RandomAccessFile(file, "rwd");
            fileout.seek(offset);
            fileout.write(data);
        } finally {
            Util.closeQuietly(fileout);
        }
    }

    /**
     * 将输入流写入文件，写入完成后关闭输入流
     */
    public static boolean writeToFile(InputStream inputStream, File file) {
        // The input stream is closed on every exit, including these early rejections, so callers
        // must not reuse it after the call.
        if (file == null || file.isDirectory() || inputStream == null) {
            Util.closeQuietly(inputStream);
            return false;
        }
        File parentFile = file.getParentFile();
        // Creates the whole missing parent chain; if that fails the write is abandoned and false
        // is returned.
        if (parentFile != null && !parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                Log.w("FileUtil", "Cannot mkdirs for file:" + file);
                Util.closeQuietly(inputStream);
                return false;
            }
        }


        BufferedSink sink = null;
        try {
            // Okio.sink(file) replaces any existing content, and writeAll copies until the source
            // is exhausted.
            sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(Okio.source(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The sink is closed before the input stream, and both are closed even when writeAll
            // throws.
            Util.closeQuietly(sink);
            Util.closeQuietly(inputStream);
        }
        return true;
    }

    /**
     * Creates the folder and the file if they are missing, then overwrites the file with content
     * encoded in the platform default charset. Failures are only logged, so the caller gets no
     * result.
     */
    public static void writeFile(String content, String path, String fileName) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, false);
            fileOutputStream.write(content.getBytes());
        } catch (Exception e) {
            PLog.e(e);
        } finally {
            Util.closeQuietly(fileOutputStream);
        }
    }

    public static void copyToFile(String path, String destPath, String destName) {
        // Discards the boolean result of the File overload.
        copyToFile(new File(path), destPath, destName);
    }

    public static boolean copyToFile(File file,
                                     String destPath, String destName) {
        boolean result = false;
        try {
            // The opened stream is handed to writeToFile, which closes it; a missing source gives
            // false.
            InputStream inputStream = new FileInputStream(file);
            result = writeToFile(inputStream, destPath, destName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Recursively mirrors oldPath into newPath: regular files are copied by name and subfolders
     * are copied depth-first. An exception is logged and ends the copy of that folder, leaving
     * entries already copied in place.
     */
    public static void copyFolder(String oldPath, String newPath) {
        try {
            (new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹
            File oldDir = new File(oldPath);
            String[] file = oldDir.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                // Avoids a doubled separator when oldPath already ends with one.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    copyToFile(temp,
                            newPath, temp.getName());
                }
                if (temp.isDirectory()) {// 如果是子文件夹
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * An asset path whose listing is empty is taken to be a file and streamed to savePath.
     * Otherwise savePath is created as a folder and each child is copied recursively, so "web"
     * containing "index.html" ends up at savePath + "/index.html".
     */
    public static void copyAssetsFolder2Folder(Context context, String assetsFolder, String savePath) {
        try {
            String fileNames[] = context.getAssets().list(assetsFolder);
            if (fileNames.length <= 0) {
                InputStream is = context.getAssets().open(assetsFolder);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(new File(savePath));
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                } finally {
                    Util.closeQuietly(is);
                    Util.closeQuietly(fos);
                }
            } else {
                (new File(savePath)).mkdirs();
                for (String fileName : fileNames) {
                    copyAssetsFolder2Folder(context, String.format("%s/%s", assetsFolder, fileName), String.format("%s/%s", savePath, fileName));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file name is everything after the last "/". Returns null when the source is missing or
     * the copy failed.
     */
    public static String saveFile2DCIM(String path) {
        if (path == null) return null;
        // The destination is the root of the public DCIM folder, and any file there with the same
        // name is replaced.
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length()).replaceAll("/", "");
        String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            FileInputStream inStream = null;
            FileOutputStream outStream = null;
            try {
                //目标文件
                File destFile = new File(destPath);
                byte[] buffer = new byte[1024];
                inStream = new FileInputStream(file);
                outStream = new FileOutputStream(destFile);
                int len = -1;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                inStream.close();
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                PLog.e(e);
                return null;
            } finally {
                Util.closeQuietly(inStream);
                Util.closeQuietly(outStream);
            }
        }
        return file.exists() ? destPath : null;
    }

    public static String readFileContent(String filePath) {
        return readFileContent(filePath, "UTF-8");
    }

    public static String readFileContent(String filePath, String charset) {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }

        // A charset name shorter than three characters, including an empty one, falls back to
        // UTF-8.
        if (charset == null || charset.length() < 3) {
            charset = "UTF-8";
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        BufferedSource bufferedSource = null;
        try {
            bufferedSource = Okio.buffer(Okio.source(file));
            // Reads the whole file into memory as a single string; an IOException gives null.
            return bufferedSource.readString(Charset.forName(charset));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(bufferedSource);
        }
        return null;
    }

    /**
     * Returns a new array of exactly len bytes, filled by one read starting at offset; IOException
     * propagates after the file is closed.
     */
    public static byte[] readFileContent(File file, long offset, int len)
            throws IOException {
        RandomAccessFile accessFile = new RandomAccessFile(file, "r");
        try {
            byte[] data = new byte[len];
            accessFile.seek(offset);
            accessFile.read(data);
            return data;
        } finally {
            accessFile.close();
        }
    }

    /**
     * Deletes depth-first, children before their folder, because a folder must be empty before
     * delete succeeds. The first failure stops the walk and returns false, leaving the remaining
     * entries.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                boolean res = deleteDir(file);
                PLog.i(TAG, "del file : %s   status= %s", file.getPath(), res);
                if (!res) {
                    return false;
                }
            }
        }
        boolean r = dir.delete();
        PLog.i(TAG, "del file : %s   status= %s", dir.getPath(), r);
        return r;
    }


    /**
     * An empty path returns false. A path that does not exist counts as already deleted and
     * returns true.
     */
    public static boolean delAllFile(String basePath) {
        if (TextUtils.isEmpty(basePath)) {
            return false;
        }
        File source = new File(basePath);
        if (!source.exists()) {
            return true;
        }
        if (source.isFile()) {
            boolean r = source.delete();
            PLog.i(TAG, "del file : %s   status= %s", source.getPath(), r);
            return r;
        } else if (source.isDirectory()) {
            return deleteDir(source);
        }
        //delete unknow type file
        return source.delete();
    }

    public static String trimFileName(String path) {
        // Removes "&", "$" and "?" from the name part, so "a?b.png" gives "ab.png". A name made
        // only of those characters falls back to the UTF-8 URL-encoded original name. A path with
        // no extension still gets a trailing dot, as in "a.".
        String fileName = getFileName(path).replace("&", "").replace("$", "").replace("?", "");
        return String.format("%s.%s", TextUtils.isEmpty(fileName) ? PArith.urlEncodeUTF8(getFileName(path)) : fileName, getFileExpandName(path));
    }

    /**
     * Uses 1024-based steps with at most one decimal, and each bound is inclusive: 1024 gives
     * "1024B", 1536 gives 1.5 and so "1.5K", and 1048576 gives "1024K". A negative length lands in
     * the first branch, as in "-5B", and anything above 1024 T returns an empty string.
     */
    public static String formatLength2Size(long length) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        if (length <= 1024) {
            return length + "B";
        } else if (length <= 1048576) {
            return decimalFormat.format(length / 1024f) + "K";
        } else if (length <= 1073741824) {
            return decimalFormat.format(length / 1024f / 1024f) + "M";
        } else if (length <= 1099511627776L) {
            return decimalFormat.format(length / 1024f / 1024f / 1024f) + "G";
        } else if (length <= 1125899906842624L) {
            return decimalFormat.format(length / 1024f / 1024f / 1024f / 1024f) + "T";
        }
        return "";
    }

    /**
     * context 为空时使用
     * {@link #formatLength2Size(long)}
     */
    public static String formatFileSize(Context context, long length) {
        if (context == null) {
            return formatLength2Size(length);
        }
        return Formatter.formatFileSize(context, length);
    }

    public static String getFileMIME(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String extension = getFileExpandName(path);
        // Looks the extension up in the platform MIME map.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // An unknown extension returns the extension itself, so "a.xyz" gives "xyz"; a mapped type
        // of 50 or more characters becomes an empty string.
        if (TextUtils.isEmpty(mime)) {
            mime = extension;
        } else {
            if (mime.length() >= 50) {
                mime = "";
            }
        }
        return mime;
    }

    public static String getFileExpandeNameByMIME(String mimeType) {
        if (!TextUtils.isEmpty(mimeType)) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (TextUtils.isEmpty(extension)) {
                // With no mapping, the part after the last "/" is used, so "image/x-foo" gives
                // "x-foo"; a type with no "/" is returned whole.
                extension = mimeType.split("/")[mimeType.split("/").length - 1];
            }
            return extension;
        }
        return "";

    }

    public static boolean endsWith(String path, String fileExpandName) {
        return !TextUtils.isEmpty(path) && path.endsWith(fileExpandName);
    }

    public static boolean vilidateFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // True only for an existing regular file, never for a folder.
        return file.exists() && file.isFile();
    }

    public static boolean isGif(String filePath) {
        // Requires an existing regular file whose path ends with lowercase "gif".
        return vilidateFilePath(filePath) && filePath.endsWith(Expand.GIF);
    }

    public static boolean isOverSize(File file, int maxSize) {
        // Compares whole kilobytes, because the division by 1024 truncates: a 2047-byte file
        // counts as 1 and is not over a maxSize of 1.
        return file != null && file.isFile() && file.length() / 1024 > maxSize;
    }

    /**
     * Lowercase extensions without the leading dot, in the same form getFileExpandName returns.
     */
    public class Expand {
        public static final String APK = "apk";
        public static final String GIF = "gif";
        public static final String AMR = "amr";
        public static final String TEMP = "temp";
        public static final String JPEG = "jpeg";
        public static final String JPG = "jpg";
        public static final String PNG = "png";
        public static final String PSD = "psd";
        public static final String BMP = "bmp";
        public static final String AI = "ai";
        public static final String TIF = "tif";
        public static final String TIFF = "tiff";
        public static final String JPE = "jpe";
        public static final String WBMP = "wbmp";
    }
}
