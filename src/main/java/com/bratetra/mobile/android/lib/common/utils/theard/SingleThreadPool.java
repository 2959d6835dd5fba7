package com.bratetra.mobile.android.lib.common.utils.theard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread that runs the tasks it is given in order.
 */
public class SingleThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void runInBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
