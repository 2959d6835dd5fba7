/*
 * Shows short toasts through one static Toast built from the application context; later calls
 * replace its text and show it again instead of creating a new toast.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * ToastUtil is a tool class to display the Toast
 */
public class ToastUtil {
    private static Toast toast;

    public static void showToast(Context context, String string) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), string,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(string);
        }
        toast.show();
    }

    public static void showToast(Context context, int stringId) {
        // Resolves the resource id to text, then uses the string overload.
        String string = context.getApplicationContext().getResources()
                .getString(stringId);
        showToast(context, string);
    }
}
