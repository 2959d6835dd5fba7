package com.bratetra.mobile.android.lib.common.utils.theard;

/**
 * A Runnable whose work runs in runInTryCatch(); whatever that throws is caught, so one failed
 * task does not end the thread that runs it.
 */
public abstract class NewRunnable implements Runnable {

    public abstract void runInTryCatch();

    @Override
    public void run() {
        try {
            runInTryCatch();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
