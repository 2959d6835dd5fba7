/*
 * Process-wide holder for four boolean switches read from the "common.properties" asset: file
 * logging, console logging, crash upload, and whether resources come from the SD card. get() hands
 * every caller the same lazily created instance. init(Context) has to run before the getters are
 * meaningful, because the fields stay false until the asset is loaded.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

public class PropertiesProvider {

    private static final AtomicReference<PropertiesProvider> instance = new AtomicReference<PropertiesProvider>();

    private static final String PROPERTIES = "common.properties";

    private boolean isLogFile;

    private boolean isLogConsole;

    private boolean isUploadCrash;

    private boolean isResFromSDCard;


    private PropertiesProvider() {
    }

    /**
     * 获取单例对象
     */
    public static PropertiesProvider get() {

        // Lock-free lazy creation: a caller that finds no instance builds one and tries to publish
        // it with compareAndSet. Losing callers loop and return the winner's object, so all
        // callers share one instance.
        while (true) {
            PropertiesProvider provider = instance.get();
            if (provider != null) {
                return provider;
            }

            provider = new PropertiesProvider();
            if (instance.compareAndSet(null, provider)) {
                return provider;
            }
        }
    }

    /**
     * Each call rereads the asset and overwrites the four flags.
     */
    public void init(Context context) throws Exception {

        initProperties(context);

    }

    private void initProperties(Context context) {

        Properties properties = new Properties();
        InputStream ins = null;
        try {
            // If the asset cannot be opened or read, the IOException is swallowed and the flags
            // keep their previous values, all false on first use, so crash upload is then off.
            ins = context.getAssets().open(PROPERTIES);

            properties.load(ins);

            // Missing keys take these defaults, so UploadCrash is true unless the file sets it.
            // Boolean.parseBoolean accepts only "true", in any letter case.
            String isLogWrite = properties.getProperty("LogFile", "false");
            String isLogConsole = properties.getProperty("LogConsole", "false");
            String isUploadCrash = properties.getProperty("UploadCrash", "true");
            String isResFromSDCard = properties.getProperty("resFromSDCard", "false");

            this.isLogFile = Boolean.parseBoolean(isLogWrite);
            this.isLogConsole = Boolean.parseBoolean(isLogConsole);
            this.isUploadCrash = Boolean.parseBoolean(isUploadCrash);
            this.isResFromSDCard = Boolean.parseBoolean(isResFromSDCard);

        } catch (IOException e) {

        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {

                }

            }
        }

    }


    public boolean isResFromSDCard() {
        return isResFromSDCard;
    }

    public boolean isUploadCrash() {
        return isUploadCrash;
    }

    public boolean isLogFile() {
        return isLogFile;
    }

    public boolean isLogConsole() {
        return isLogConsole;
    }
}
