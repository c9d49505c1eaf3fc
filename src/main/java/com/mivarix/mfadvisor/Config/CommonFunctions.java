/*
 * Static helpers that hold no per-screen state except one shared progress dialog. Preferences all
 * live in one private file, and the stored login is a Gson-serialised LoginResponse kept under
 * Constants.user. Nearly every helper catches its own exceptions and falls back to a default, an
 * empty string or null instead of throwing, so callers get a value even on failure.
 * createProgressBar and destroyProgressBar share the static dialog, while showProgress and
 * dismissProgress let callers such as WebService keep their own.
 */
package com.mivarix.mfadvisor.Config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Patterns;

import com.google.gson.Gson;
import com.mivarix.mfadvisor.model.LoginResponse;

import java.util.Date;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: network state, preferences, the stored login, device
 * details, date conversion and a single progress dialog.
 */
public class CommonFunctions {

    /**
     * Each getter and setter below reads and writes this one file, so keys must be unique across
     * the app.
     */
    private static final String PREFERENCE_NAME = "MFAdvisor";

    /**
     * Only one dialog is tracked, so a second createProgressBar replaces the first one rather than
     * stacking on it.
     */
    private static ProgressDialog progressDialog;

    public static boolean checkConnection(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network gives a null NetworkInfo, which counts as offline here.
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        try {
            // A missing key, or a key stored under another type (which throws ClassCastException
            // and is caught), both yield defaultValue.
            return getSharedPreferences(context).getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        try {
            return getSharedPreferences(context).getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void setPreference(Context context, String key, boolean value) {
        try {
            // apply updates the in-memory copy at once and writes to disk in the background, so a
            // read right after this sees the new value.
            getSharedPreferences(context).edit().putBoolean(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPreference(Context context, String key, String value) {
        try {
            getSharedPreferences(context).edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored login response; an empty one, with no token or username, when nobody is logged
     * in, so a guest's requests still go out. Null only when the stored text can't be read.
     */
    public static LoginResponse getloginresponse(Context context) {
        try {
            String user = getPreference(context, Constants.user, "");
            // Null, empty or whitespace-only text counts as no login.
            if (user != null && user.trim().length() > 0) {
                return new Gson().fromJson(user, LoginResponse.class);
            }
            return new LoginResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTimeZone() {
        // Returns the zone ID, for example Europe/London, not an offset.
        return TimeZone.getDefault().getID();
    }

    public static String getDeviceInfo() {
        // Manufacturer, a space, model, then " Android " and the release string.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String applicationVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Seconds since the epoch, as text, to a Date.
     */
    public static Date getDateFromUnixTime(String seconds) {
        try {
            // Seconds are trimmed and multiplied to milliseconds: "1700000000" becomes
            // 1700000000000 ms. Null or non-numeric text is caught and gives null. Values above
            // Long.MAX_VALUE / 1000 wrap silently instead of throwing.
            return new Date(Long.parseLong(seconds.trim()) * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isValidEmail(String email) {
        // matches needs the whole string to fit the pattern, and null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void createProgressBar(Context context, String message) {
        // Dismisses any earlier dialog first, so the static field never loses track of a showing
        // one.
        destroyProgressBar();
        progressDialog = showProgress(context, message);
    }

    public static void destroyProgressBar() {
        dismissProgress(progressDialog);
        // Cleared after dismissing, so a repeated call does nothing.
        progressDialog = null;
    }

    /** Shows a progress dialog with the message that the user can't cancel, and returns it. */
    static ProgressDialog showProgress(Context context, String message) {
        ProgressDialog dialog = null;
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Can be null when construction fails, or a dialog that never showed when show() throws.
        // dismissProgress copes with both.
        return dialog;
    }

    static void dismissProgress(ProgressDialog dialog) {
        try {
            // The isShowing guard skips dismissing a dialog that is already gone, and the catch
            // covers a window that no longer exists.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the given activity and finishes the current one.
     */
    public static void changeactivity(Activity activity, Class<?> activityClass) {
        try {
            activity.startActivity(new Intent(activity, activityClass));
            // Runs only if startActivity did not throw, so on failure the current screen stays
            // open.
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
