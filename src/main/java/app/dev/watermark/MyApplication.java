/*
 * Sets up process-wide state once, when the app starts, in static fields that screens and helpers
 * read later. It stores the application context and the analytics instance, gives remote config
 * its in-app defaults, and installs empty name and alias tables. Nothing here fetches or waits, so
 * every later read sees these values from the first screen on.
 */
package app.dev.watermark;

import android.app.Application;

import app.dev.watermark.core.shared.state.AppContext;
import app.dev.watermark.model.remote.config.TemplateEntry;
import app.dev.watermark.screen.iap.config.RemoteConfigHolder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/** The manifest's Application: readies what the screens and helpers read from the start. */
public class MyApplication extends Application {
    /**
     * Static so any code can log events without holding a context; it stays null until onCreate
     * has run.
     */
    public static FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so helpers that read the shared context work for everything that follows.
        AppContext.context = this;
        analytics = FirebaseAnalytics.getInstance(this);

        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        // The picker offers the unlimited version once to a user who has not bought it.
        defaults.put("key_show_free_version", true);
        // Defaults go in before the holder receives the config, so reads made before any remote
        // values arrive get true.
        config.setDefaults(defaults);
        RemoteConfigHolder.getInstance().setConfig(config);

        // No names are configured: NameUtils shows each name as it is (capitalized).
        AppContext.nameConfig = new TemplateEntry.Table();
        // Empty tables mean lookups find no entry for any name.
        AppContext.aliasConfig = new TemplateEntry.Table();
    }
}
