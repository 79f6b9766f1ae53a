/*
 * Stores the application context in shared static state when the editor starts.
 */
package app.dev.watermark.animation;

import android.content.Context;

import app.dev.watermark.core.shared.state.AppContext;

/**
 * Called when the editor starts: keeps the application context where the file, resource and
 * network helpers read it.
 */
public class AppInitializer {
    public static void start(Context context) {
        // The application context is kept rather than the caller's, so a passed activity is not
        // held after it ends.
        AppContext.context = context.getApplicationContext();
    }
}
