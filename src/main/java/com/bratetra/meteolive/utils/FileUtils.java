package com.bratetra.meteolive.utils;

import android.content.Context;

import com.bratetra.mobile.android.lib.common.utils.FileUtil;
import com.bratetra.mobile.android.lib.common.utils.SDCardUtil;

import java.io.File;
import java.io.InputStream;

/**
 * File helpers of HttpDownloader, handed on to the common utils.
 */
public class FileUtils {
    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * The app's folder on external storage, ending with a separator.
     */
    public String getSDPATH() {
        return SDCardUtil.getDiskFileDir(context) + File.separator;
    }

    public boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Writes the stream to dir/fileName, making dir when missing; null when it fails.
     */
    public File write2SDFromInput(String dir, String fileName, InputStream input) {
        return FileUtil.writeToFile(input, dir, fileName) ? new File(dir, fileName) : null;
    }

    /**
     * The file name in the app's folder of the given type (e.g. Environment.DIRECTORY_DOWNLOADS).
     */
    public static File getFile(Context context, String type, String fileName) {
        return new File(SDCardUtil.getDiskFileDir(context, type), fileName);
    }
}
