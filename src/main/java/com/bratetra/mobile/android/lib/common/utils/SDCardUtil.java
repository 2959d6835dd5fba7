/*
 * Resolves app cache and file directory paths, preferring external app storage when it is mounted
 * or not removable and the context supplies it, and otherwise falling back to the internal
 * directories. getStorageSpace reports available, total and used space as formatted strings. Below
 * Android M it sums the total and usable space of each volume from the hidden getVolumeList. From
 * M on it walks the hidden getVolumes list, and any exception other than SecurityException sends
 * it to queryWithStatFs on the external storage directory. All sizes pass through getUnit, which
 * scales by the chosen base and takes a suffix from units.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 文件说明: SDCard的工具类
 */
public class SDCardUtil {
    public static String TAG = "SDCardUtil";
    /**
     * Suffixes indexed by how many times getUnit divided the size; getUnit stops at index 4, so TB
     * is the largest suffix ever shown.
     */
    private static String[] units = {"B", "KB", "MB", "GB", "TB"};

    /**
     * 内部存储  /data/data/应用包名/cache 目录 ,该目录在app卸载后也会一并删除
     *
     * @param context
     * @return String Type
     */
    public static String getCacheDir(Context context) {
        // Internal cache directory only: no external-storage check and no directory creation here.
        File dir = context.getCacheDir();
        return dir.getAbsolutePath();
    }

    /**
     * 内部存储  /data/data/应用包名/files 目录 ,该目录在app卸载后也会一并删除
     *
     * @param context
     * @return String Type
     */
    public static String getFileDir(Context context) {
        File dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }

    /**
     * 获取SD卡缓存目录
     *
     * @param context 应用上下文对象context
     * @return 缓存目录路径
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // External cache is used when storage is mounted or the primary external storage is not
        // removable, and only if getExternalCacheDir returns non-null. Unlike getDiskFileDir, no
        // directory is created here.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
                && context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 获取SD卡数据目录，不存在时创建
     *
     * @param context 应用上下文对象context
     * @return 数据目录路径
     */
    public static String getDiskFileDir(Context context, String type) {
        String filePath;
        // The external app directory is used when storage is mounted or not removable and the
        // directory is available. Otherwise the type subdirectory of the internal files directory
        // is used.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
                && context.getExternalFilesDir(type) != null) {
            filePath = context.getExternalFilesDir(type).getAbsolutePath();
        } else {
            // Internal fallback joins the files dir and type with a separator, e.g. type "images"
            // gives the files dir followed by /images.
            filePath = context.getFilesDir() + File.separator + type;
        }
        File file = new File(filePath);
        // mkdirs also creates missing parents; the path is returned whatever mkdirs returns.
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    /**
     * 获取应用文件根目录，不存在时创建
     *
     * @param context 应用上下文对象context
     * @return 文件目录路径
     */
    public static String getDiskFileDir(Context context) {
        String filePath;
        // An empty type asks getExternalFilesDir for the app's external files root itself; the
        // internal fallback path ends with a trailing separator.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
                && context.getExternalFilesDir("") != null) {
            filePath = context.getExternalFilesDir("").getAbsolutePath();
        } else {
            filePath = context.getFilesDir() + File.separator;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    /**
     * 获取存储空间大小
     *
     * @param context 应用上下文
     * @param num     采用 1000 还是 1023 作为进制，其他值按 1000 处理
     * @return String 数组[可用空间，总空间，已用空间]
     */
    public static String[] getStorageSpace(Context context, int num) {
        String[] result = new String[3];
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Any base other than 1000 or 1023 becomes 1000, e.g. 1024 is treated as 1000.
        if (num != 1023 && num != 1000) {
            num = 1000;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // Below Android M the volume list comes from StorageManager's hidden
                // getVolumeList, reached by reflection.
                Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumes = (StorageVolume[]) getVolumeList.invoke(manager);
                long totalSise = 0; // 内存总量
                long userableSize = 0;
                if (volumes != null) {
                    Method getPathFile = null;
                    for (StorageVolume volume : volumes) {
                        // getPathFile is looked up once on the first volume's class and reused for
                        // every later volume.
                        if (getPathFile == null) {
                            getPathFile = volume.getClass().getDeclaredMethod("getPathFile");
                        }
                        File file = (File) getPathFile.invoke(volume);
                        totalSise += file.getTotalSpace();
                        userableSize += file.getUsableSpace();
                    }
                }
                // Order is available, total, used, and here used is total minus usable, e.g. 64 GB
                // total and 20 GB usable gives 44 GB used.
                result[0] = getUnit(userableSize, num);
                result[1] = getUnit(totalSise, num);
                result[2] = getUnit(totalSise - userableSize, num);
                return result;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // From M on, getVolumes returns hidden volume-info objects, read through their
                // public type field and declared methods.
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                List<Object> volumeInfos = (List<Object>) getVolumes.invoke(manager);
                long totalSize = 0;
                long usedSize = 0;
                for (Object volumeInfo : volumeInfos) {
                    Field f_type = volumeInfo.getClass().getField("type");
                    int type = f_type.getInt(volumeInfo);
                    Log.d(TAG, "type: " + type);
                    long total = 0;
                    // For type 1, total comes from storage stats on O and later, or from
                    // getPrimaryStorageSize on N_MR1. Otherwise, or when the stats give -1, the
                    // partition-size fallback sets it.
                    if (type == 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Method getFsUuid = volumeInfo.getClass().getDeclaredMethod("getFsUuid");
                            String fsUuid = (String) getFsUuid.invoke(volumeInfo);
                            total = getTotalSize(context, fsUuid);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            Method getTotalSizeMethod = StorageManager.class.getMethod("getPrimaryStorageSize");
                            total = (long) getTotalSizeMethod.invoke(manager);
                        }
                        // 不可读的卷整个跳过，不计入总量
                        Method isMountedReadableMethod = volumeInfo.getClass().getDeclaredMethod("isMountedReadable");
                        if (!(boolean) isMountedReadableMethod.invoke(volumeInfo)) {
                            continue;
                        }
                        Method getPathMethod = volumeInfo.getClass().getDeclaredMethod("getPath");
                        File file = (File) getPathMethod.invoke(volumeInfo);
                        if (total <= 0) {
                            // 未取到总容量时改用分区大小
                            total = file.getTotalSpace();
                        }
                        long free = file.getFreeSpace();
                        long used = total - free;
                        // Type 1 volumes add their used space here, and their total is added below
                        // through totalSize.
                        usedSize += used;
                    } else if (type == 0) {
                        // A type 0 volume counts only when mounted readable; an unreadable one
                        // adds 0 to both sums.
                        Method isMountedReadableMethod = volumeInfo.getClass().getDeclaredMethod("isMountedReadable");
                        if ((boolean) isMountedReadableMethod.invoke(volumeInfo)) {
                            Method getPathMethod = volumeInfo.getClass().getDeclaredMethod("getPath");
                            File file = (File) getPathMethod.invoke(volumeInfo);
                            long size = file.getTotalSpace();
                            long free = file.getFreeSpace();
                            long used = size - free;
                            usedSize += used;
                            total = file.getTotalSpace();
                        }
                    }
                    // A volume of any type other than 0 or 1 keeps total at 0, so it changes
                    // neither sum.
                    totalSize += total;
                }
                // Available is derived as total minus the summed used space rather than read
                // directly, e.g. 128 GB total and 50 GB used reports 78 GB available.
                result[0] = getUnit(totalSize - usedSize, num);
                result[1] = getUnit(totalSize, num);
                result[2] = getUnit(usedSize, num);
                return result;
            } catch (SecurityException e) {
                // 权限不足：permission.PACKAGE_USAGE_STATS
                Log.e(TAG, "缺少权限：permission.PACKAGE_USAGE_STATS");
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure in the reflective walk, such as a hidden method that cannot be
                // found, falls back to StatFs.
                return queryWithStatFs(num);
            }
        }
        // Reached after a SecurityException or a reflection failure below M; each slot is then the
        // plain string 0, with no unit formatting.
        result[0] = "0";
        result[1] = "0";
        result[2] = "0";
        return result;
    }

    /**
     * 用 StatFs 查询外部存储空间
     *
     * @param num 进制
     * @return String 数组[可用空间，总空间，已用空间]
     */
    private static String[] queryWithStatFs(int num) {
        String[] result = new String[3];
//		外部存储应用内存
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockCount = sf.getBlockCount();
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();  // 获取可用数据块的数量
        long freeCount = sf.getFreeBlocks();        // 获取空闲数据块的数量
        // Available space counts the blocks usable by the app, e.g. 1,000,000 available blocks of
        // 4096 bytes is 4,096,000,000 bytes, shown as 4.10 GB with base 1000.
        long avail = availCount * blockSize;

        result[0] = getUnit(avail, num);
        result[1] = getUnit(blockCount * blockSize, num);
        result[2] = getUnit(blockCount * blockSize - avail, num);
        return result;
    }

    /**
     * Divides while the size exceeds the base, e.g. 1536 with base 1023 gives 1.50 KB, but a size
     * exactly equal to the base stays unscaled, so 1000 with base 1000 prints 1000.00 B. The size
     * is a float, so large byte counts keep their magnitude but not every digit. The result has a
     * space on each side and uses the default locale's decimal separator.
     */
    private static String getUnit(float size, int num) {
        int index = 0;
        while (size > num && index < 4) {
            size = size / num;
            index++;
        }
        return String.format(Locale.getDefault(), " %.2f %s ", size, units[index]);
    }

    /**
     * Get total SD size.
     */
    private static long getTotalSize(Context context, String uuid) {
        try {
            // A null uuid selects the default internal volume; any other string must parse as a
            // UUID, and a parse failure throws IllegalArgumentException, which is not caught here
            // and sends getStorageSpace into its StatFs fallback. The -1 returned on the caught
            // failures makes the caller use the partition size instead.
            UUID storageUuid = uuid == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuid);
            StorageStatsManager ssm = context.getSystemService(StorageStatsManager.class);
            return ssm.getTotalBytes(storageUuid);
        } catch (NoSuchFieldError | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
