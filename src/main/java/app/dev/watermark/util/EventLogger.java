package app.dev.watermark.util;

import android.os.Bundle;

import app.dev.watermark.MyApplication;

public class EventLogger {
    public static void logEvent(String str) {
        // Spaces become underscores and colons are dropped, so "Save: Photo" becomes "Save_Photo".
        String replace = str.replace(" ", "_").replace(":", "");
        MyApplication.analytics.logEvent(replace, new Bundle());
    }
}
