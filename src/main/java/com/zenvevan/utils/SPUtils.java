/*
 * Reads and writes one private preferences file. put picks the typed setter from the value's
 * runtime type, and get picks the typed getter from the default's type. A key must therefore be
 * read with a default of the same type it was stored as.
 */
package com.zenvevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in SharedPreferences; each value is stored and read by the type of the value
 * (or the default) given.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Any other value, an Integer included, is stored as its String.valueOf text, e.g. 5
            // as "5".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
