package com.mivarix.mfadvisor.Config;

import android.util.Log;

/**
 * Error logging under one tag.
 */
public class Logger {

    private static final String TAG = "MFAdvisor";

    public static void debugE(String message) {
        Log.e(TAG, message);
    }
}
