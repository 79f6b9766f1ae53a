/*
 * Reads and writes single string and boolean values in the private shared-preferences file named
 * config, opening it on every call. The getters return the given default when the key is absent.
 */
package app.dev.watermark.util;

import android.content.Context;

public class ConfigPrefs {

    public static String getStringPref(Context context, String key, String defValue) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putStringPref(Context context, String key, String value) {
        // commit writes to storage synchronously on the calling thread, and its boolean result is
        // ignored.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
