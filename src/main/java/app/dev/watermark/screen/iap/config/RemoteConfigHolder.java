/*
 * Keeps one FirebaseRemoteConfig for the whole process in a lazily created singleton, so code can
 * set it once and read it elsewhere.
 */
package app.dev.watermark.screen.iap.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfigHolder {
	private static RemoteConfigHolder instance = null;

	private FirebaseRemoteConfig config;

	private RemoteConfigHolder() {
	}

	public static RemoteConfigHolder getInstance() {
		if (instance == null)
			instance = new RemoteConfigHolder();
		return instance;
	}

	/**
	 * Returns null until setConfig has been called.
	 */
	public FirebaseRemoteConfig getConfig() {
		return config;
	}

	public void setConfig(FirebaseRemoteConfig config) {
		this.config = config;
	}
}
