package com.tornerex.u00663.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences file.
 */
public class PreferUtil {
    /** The stored string, or "" when it is unset. */
    public static String getPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /** The stored flag, or false when it is unset. */
    public static boolean getPreferencesBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
