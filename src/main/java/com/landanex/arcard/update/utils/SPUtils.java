package com.landanex.arcard.update.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the update module (e.g. "apk_version", the version the user chose to skip).
 */
public class SPUtils {

    private static final String FILE_NAME = "update_data";

    /**
     * Stores a String, Integer, Boolean, Float or Long as that type; anything else as its text.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }
}
