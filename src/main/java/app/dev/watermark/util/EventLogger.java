/*
 * Logs an event with no parameters after turning spaces into underscores and dropping colons, so
 * "Open: Editor" becomes Open_Editor.
 */
package app.dev.watermark.util;

import android.os.Bundle;

import app.dev.watermark.MyApplication;

public class EventLogger {
    public static void logEvent(String name) {
        MyApplication.analytics.logEvent(name.replace(" ", "_").replace(":", ""), new Bundle());
    }
}
