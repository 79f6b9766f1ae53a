/*
 * Keeps one private SharedPreferences file behind a singleton for each application, with typed
 * getters and setters. getInstance always takes the application context, so an Activity passed in
 * is never held. It builds a new instance when that context differs from the stored one. Every put
 * goes through apply, which updates the in-memory values at once and writes the file in the
 * background, so a get right after a put sees the new value.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags (purchases, rate and share counters, first-run flags), kept in one
 * SharedPreferences file that both generations of screens read and write.
 */
public class PrefsHelper {
    /**
     * Replaced whenever getInstance sees a different application context; guarded by the class
     * lock through the synchronized getInstance.
     */
    private static PrefsHelper instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private PrefsHelper(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** One instance per application (a new application, as in each test, gets its own). */
    public static synchronized PrefsHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by identity, so the same application always gets the same object back and
        // callers may keep the result.
        if (instance == null || instance.appContext != appContext) {
            instance = new PrefsHelper(appContext);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
