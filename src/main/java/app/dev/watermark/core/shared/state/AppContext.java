/*
 * Static fields that any class can read or set. Nothing here gives them a value, so each stays
 * null until its owner assigns it.
 */
package app.dev.watermark.core.shared.state;

import android.content.Context;
import android.graphics.Bitmap;

import app.dev.watermark.model.remote.config.TemplateEntry;

/**
 * State the app shares without passing it: the application context (set by MyApplication), the
 * bitmap the logo editor hands to the crop screen and back, and NameUtils' name and alias tables.
 */
public class AppContext {
    public static Context context;
    public static Bitmap bitmap;
    public static TemplateEntry.Table nameConfig;
    public static TemplateEntry.Table aliasConfig;
}
