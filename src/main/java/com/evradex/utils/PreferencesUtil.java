/*
 * Reads and writes strings and booleans in one private SharedPreferences file, so every key shares
 * one namespace.
 */
package com.evradex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static final String NAME = "evradex_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right
        // afterwards already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String readString(Context context, String key, String defValue) {
        // defValue is returned when the key is absent; reading a key that holds another type
        // throws ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        // Same default rule as readString, for booleans.
        return prefs(context).getBoolean(key, defValue);
    }
}
