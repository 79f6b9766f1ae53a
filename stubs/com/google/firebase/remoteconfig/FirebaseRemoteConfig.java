// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig: nothing is fetched, so every
// remote value is the default the app sets; a key without a default reads false.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    public synchronized boolean getBoolean(String key) {
        // Only "true", in any case, reads true; Firebase also accepts 1, t, yes, y and on.
        return "true".equalsIgnoreCase(String.valueOf(defaults.get(key)));
    }
}
