/*
 * Wraps SharedPreferences in one instance per file name, cached in a static map. init must run
 * before the first get or getUser, because the constructor reads mContext and init sets DEFAULT to
 * the package name. get returns the instance for the package-named file, and getUser the one for
 * the name passed to init, or defaultName if none was passed. Every setter and delete writes
 * through the instance's single editor and commits synchronously.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * SP存取
 */
public class SpHelper {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Keyed by preference-file name; get and getUser fill it under a lock on the class, checking
     * again inside the lock so each name gets one instance.
     */
    private static volatile HashMap<String, SpHelper> instanceMap = new HashMap<>();
    private static String DEFAULT = "default";
    static String mName = "defaultName";
    static Context mContext;

    /**
     * Replaces DEFAULT with the package name, so calls to get before this run are keyed by the
     * string default.
     */
    public static void init(Context context) {
        mContext = context;
        DEFAULT = context.getPackageName();
    }

    /**
     * Sets the file name that getUser uses, then does the shared init.
     */
    public static void init(Context context, String name) {
        mName = name;
        init(context);
    }

    private SpHelper(String name) {
        // For the default name the package name opens the file, which after init is the same
        // string as DEFAULT.
        if (DEFAULT.equals(name)) {
            sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        } else {
            sharedPreferences = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        // One editor per instance is reused for every write.
        editor = sharedPreferences.edit();
    }

    public static SpHelper getUser() {
        if (instanceMap.get(mName) == null) {
            synchronized (SpHelper.class) {
                if (instanceMap.get(mName) == null) {
                    instanceMap.put(mName, new SpHelper(mName));
                }
            }
        }
        return instanceMap.get(mName);
    }

    public static SpHelper get() {
        if (instanceMap.get(DEFAULT) == null) {
            synchronized (SpHelper.class) {
                if (instanceMap.get(DEFAULT) == null) {
                    instanceMap.put(DEFAULT, new SpHelper(DEFAULT));
                }
            }
        }
        return instanceMap.get(DEFAULT);
    }

    public void setBooleanValue(String key, boolean value) {
        editor.putBoolean(key, value);
        save();
    }

    /**
     * 保存
     */
    private void save() {
        // commit writes synchronously on the calling thread and returns only when done.
        editor.commit();
    }

    public void setFloatValue(String key, float value) {
        editor.putFloat(key, value);
        save();
    }

    public float getFloatValue(String key) {
        return getFloatValue(key, 0f);
    }

    public float getFloatValue(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }


    /**
     * 保存数值
     */
    public void setLongValue(String key, long value) {
        editor.putLong(key, value);
        save();
    }

    public long getLongValue(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public long getLongValue(String key) {
        return getLongValue(key, 0L);
    }

    /**
     * 保存数值
     */
    public void setIntValue(String key, int value) {
        editor.putInt(key, value);
        save();
    }

    public void setStringValue(String key, String value) {
        editor.putString(key, value);
        save();
    }

    public String getStringValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public String getStringValue(String key) {
        // The one-argument getters read a missing key as an empty string, 0, 0L, 0f or false.
        return getStringValue(key, "");
    }

    public void delete(String key) {
        editor.remove(key);
        save();
    }

    public int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public int getIntValue(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    /**
     * Removes every key in this instance's file and commits at once.
     */
    public void clearAll() {
        editor.clear();
        editor.commit();
    }
}
