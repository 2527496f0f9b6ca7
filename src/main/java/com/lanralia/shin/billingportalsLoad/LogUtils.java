/*
 * Sends each message to Logcat at error level under the single tag Billing.
 */
package com.lanralia.shin.billingportalsLoad;

import android.util.Log;

/** The app's error log. */
public class LogUtils {

    private static final String TAG = "Billing";

    public static void LOGE(String message) {
        Log.e(TAG, message);
    }
}
