package com.brirabex.changebg.data;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Boolean flags kept in the app's default SharedPreferences.
 */
public class PrefsUtils {

    /** Returns the flag stored under key, false when it was never set. */
    public static boolean getBoolean(Context context, String key) {
        // The default false means a key that was never stored reads the same as one stored as
        // false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /** Stores value under key (value comes before key). */
    public static void putBoolean(Context context, boolean value, String key) {
        // apply() writes to disk in the background, but getBoolean sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
