/*
 * Robolectric tests for several small helpers in the common utils library. They cover version
 * comparison and the package's version values, the flags loaded from the properties asset, folder
 * and free-space lookups, the shared-preferences wrapper, the toast helper and URL encoding. The
 * storage test sets the external storage state back to mounted before it reads the space figures.
 */
package com.bratetra.mobile.android.lib.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.Toast;

import com.bratetra.mobile.android.lib.common.utils.arith.PArith;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void compareVersionTellsNewerOlderEqualAndBadFormat() {
        // Result codes: 1 when the first version is newer, 0 when equal, and 2 when it is older or
        // either string is not dotted numbers. Parts compare as numbers, so 10 beats 9 and 02
        // equals 2, and when the leading parts are equal the longer version is newer.
        assertEquals(1, OtherUtil.compareVersion("1.2.1", "1.2"));
        assertEquals(1, OtherUtil.compareVersion("1.10", "1.9"));
        assertEquals(2, OtherUtil.compareVersion("1.2", "1.2.0"));
        assertEquals(2, OtherUtil.compareVersion("1.3", "2.0"));
        assertEquals(0, OtherUtil.compareVersion("1.02", "1.2"));
        // Identical strings count as equal even when they are not numeric, while 1.a, an empty
        // string and a dash suffix all count as bad format.
        assertEquals(0, OtherUtil.compareVersion("v1", "v1"));
        assertEquals(2, OtherUtil.compareVersion("1.a", "1.2"));
        assertEquals(2, OtherUtil.compareVersion("", "1.2"));
        assertEquals(2, OtherUtil.compareVersion("1.2", "1.2-beta"));
    }

    @Test
    public void versionCallsReadThePackage() throws Exception {
        // The version calls read back the fields changed on this shadowed package info.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionCode = 21;
        info.versionName = "2.1";
        assertEquals(21, OtherUtil.getVersionCode(context));
        assertEquals("2.1", OtherUtil.getVersionName(context));
        // getVersion joins the code and the name with a dot: 21, a dot and 2.1 give 21.2.1.
        assertEquals("21.2.1", OtherUtil.getVersion(context));
    }

    @Test
    public void propertiesProviderReadsTheFlagsFromAssets() throws Exception {
        // The flags are loaded in init from the context's assets, and the getters then report
        // those values.
        PropertiesProvider.get().init(context);
        assertTrue(PropertiesProvider.get().isLogConsole());
        assertFalse(PropertiesProvider.get().isLogFile());
        assertTrue(PropertiesProvider.get().isUploadCrash());
        assertFalse(PropertiesProvider.get().isResFromSDCard());
    }

    @Test
    public void sdCardUtilGivesTheFoldersAndTheStorageSpace() {
        // With mounted storage the disk folders are the app's external ones, and getDiskFileDir
        // creates the Logs folder.
        assertEquals(context.getCacheDir().getAbsolutePath(), SDCardUtil.getCacheDir(context));
        assertEquals(context.getFilesDir().getAbsolutePath(), SDCardUtil.getFileDir(context));
        File logs = new File(SDCardUtil.getDiskFileDir(context, "Logs"));
        assertTrue(logs.isDirectory());
        assertEquals(context.getExternalFilesDir("Logs").getAbsolutePath(), logs.getPath());
        assertEquals(context.getExternalCacheDir().getPath(), SDCardUtil.getDiskCacheDir(context));

        // storage unmounted and not removable: the app's external folders are null
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), false);
        ContextWrapper unmounted = new ContextWrapper(context) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }

            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        assertEquals(context.getCacheDir().getPath(), SDCardUtil.getDiskCacheDir(unmounted));
        // The fallback path is built by joining strings, so the call without a subfolder ends in a
        // separator.
        assertEquals(context.getFilesDir() + File.separator + "Logs", SDCardUtil.getDiskFileDir(unmounted, "Logs"));
        assertEquals(context.getFilesDir() + File.separator, SDCardUtil.getDiskFileDir(unmounted));
        // Set back to mounted before the space check, which reads the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 500);
        // 4096-byte blocks: 500 available, 1000 in all; 1024 counts as base 1000
        assertArrayEquals(new String[]{" 2.05 MB ", " 4.10 MB ", " 2.05 MB "}, SDCardUtil.getStorageSpace(context, 1024));
    }

    @Test
    public void spHelperKeepsEachTypeInTheDefaultAndTheNamedStore() {
        // The default store is the preferences file named after the package; the name given here
        // is the per-user store that getUser returns.
        SpHelper.init(context, "user-7");
        SpHelper store = SpHelper.get();
        store.setBooleanValue("b", true);
        store.setIntValue("i", 7);
        store.setLongValue("l", 8L);
        store.setFloatValue("f", 1.5f);
        store.setStringValue("s", "text");
        assertTrue(store.getBooleanValue("b"));
        assertEquals(7, store.getIntValue("i"));
        assertEquals(8L, store.getLongValue("l"));
        assertEquals(1.5f, store.getFloatValue("f"), 0f);
        // Read through the platform API to show that the value really sits in the file named after
        // the package.
        assertEquals("text", context.getSharedPreferences(context.getPackageName(), 0).getString("s", null));

        SpHelper.getUser().setStringValue("s", "user text");
        assertEquals("user text", context.getSharedPreferences("user-7", 0).getString("s", null));
        // The two stores are separate files, so the user write leaves the default store's s
        // unchanged.
        assertEquals("text", store.getStringValue("s"));

        store.delete("s");
        // A deleted string reads back as empty text, and after clearAll a missing int reads as 0.
        assertEquals("", store.getStringValue("s"));
        store.clearAll();
        assertEquals(0, store.getIntValue("i"));
        // clearAll empties only the default store.
        assertEquals("user text", SpHelper.getUser().getStringValue("s"));
    }

    @Test
    public void toastUtilShowsTheTextAndReusesItsToast() {
        ToastUtil.showToast(context, "first");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("first", ShadowToast.getTextOfLatestToast());
        ToastUtil.showToast(context, "second");
        // The second call reuses the same Toast object and only changes its text.
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlEncodeUTF8ReplacesOrDropsSpecialCharacters() {
        // The space becomes %20 and ~ % @ ' & # are percent-encoded, while + = { } / . < > [ ] ^
        // and the backslash are dropped.
        assertEquals("a%20b%7E%25%40%27%26%23c", PArith.urlEncodeUTF8("a b~%@+='&#{}/.<>[]^\\c"));
        // Non-ASCII text is encoded as its UTF-8 bytes: é takes two bytes and 中 takes three.
        assertEquals("%C3%A9%E4%B8%AD", PArith.urlEncodeUTF8("\u00e9\u4e2d"));
    }
}
