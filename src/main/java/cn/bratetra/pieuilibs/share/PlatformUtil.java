/*
 * Answers whether a package is installed by asking the PackageManager for its info.
 */
package cn.bratetra.pieuilibs.share;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlatformUtil {

    /**
     * Whether the package is installed on the device.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when no such package is installed, and
            // that is what turns the result into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
