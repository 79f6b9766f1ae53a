package app.dev.watermark.screen.iap.config;

import com.google.firebase.remoteconfig.h_2;

public class RemoteConfigHolder {
	private static RemoteConfigHolder instance = null;

	private h_2 config;

	private RemoteConfigHolder() {
	}

	public static RemoteConfigHolder getInstance() {
		if (instance == null)
			instance = new RemoteConfigHolder();
		return instance;
	}

	public h_2 getConfig() {
		return config;
	}

	public void setConfig(h_2 config) {
		this.config = config;
	}
}
