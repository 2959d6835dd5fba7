/*
 * Compares dotted numeric version strings and reads the running app's versionCode and versionName
 * from PackageManager. compareVersion returns a three-way code instead of a signed int, and 2
 * means both "older" and "malformed". The getters look up package info for the context's own
 * package and fall back to 0 or an empty string when that lookup throws NameNotFoundException.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherUtil {
    /**
     * 两个版本比较，不忽略0
     *
     * @return 2表示version1或version2格式不合法或version1较version2旧；1表示version1较version2新；
     * 0表示version1与version2版本相同
     */
    public static int compareVersion(String version1, String version2) {
        // Hold the numeric value of the current part of each version; ti1 keeps its last value
        // once v1 has no more parts.
        int ti1 = 0;
        int ti2 = 0;

        if (version1 == null || "".equals(version1))
            return 2;

        // Equal strings return 0 before any format check. Both versions are then checked against
        // the digits-and-dots pattern.
        if (version2.equals(version1)) {
            return 0;
        } else {
            // Only digits separated by single dots pass, as in "1.10.3"; "1.a" or "1..2" returns
            // 2.
            Pattern p = Pattern.compile("^\\d+(\\.\\d+)*$");
            Matcher m = p.matcher(version1);
            if (!m.matches() || !p.matcher(version2).matches()) {
                return 2;
            }
        }

        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");

        int v1Length = v1.length;
        int v2Length = v2.length;

        // Compares numerically part by part, so "1.10" is newer than "1.9". When v2 has a part
        // that v1 lacks, v1 counts as older, so "1.2" against "1.2.0" gives 2 even though the
        // extra part is 0.
        for (int i = 0; i < v2Length; i++) {
            ti2 = Integer.parseInt(v2[i]);
            if (i < v1Length) {
                ti1 = Integer.parseInt(v1[i]);
            } else {
                if (i == v1Length)
                    return 2;
            }
            if (ti1 > ti2) {
                return 1;
            } else if (ti1 < ti2) {
                return 2;
            } else {
                // When v2 runs out first with every part equal, v1 has extra parts and is newer:
                // "1.2.1" against "1.2" matches parts 1 and 2, then returns 1 at i = 1.
                if (i == v2Length - 1
                        && i < v1Length - 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 获取应用程序版本（versionCode）
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用程序版本（versionName）
     *
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用程序版本（versionCode.versionName）
     *
     * @return 当前应用的版本号
     */
    public static String getVersion(Context context) {
        // Joins versionCode, a dot and versionName, so code 12 with name "1.3" gives "12.1.3"; a
        // failed lookup gives an empty string.
        StringBuffer version = new StringBuffer();
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version.append(packageInfo.versionCode);
            version.append(".");
            version.append(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version.toString();
    }
}
