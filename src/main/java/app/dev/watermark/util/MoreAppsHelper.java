/*
 * Builds the two outgoing intents behind the share and more apps actions; both start through the
 * given context, whose own package name forms the store link.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dev.com.camerafilter.R;

/** Shares the app's store link and opens the developer's other apps in the store. */
public class MoreAppsHelper {

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // The chooser makes the user pick a target each time instead of a saved default.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app_title)));
    }

    public static void openMoreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.more_apps_url))));
    }
}
