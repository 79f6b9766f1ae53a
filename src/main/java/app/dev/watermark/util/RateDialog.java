/*
 * Builds a dialog from a layout that holds a RatingBar. The positive button reads the stars at the
 * moment it is pressed and branches on them; the negative button only dismisses.
 */
package app.dev.watermark.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import dev.com.camerafilter.R;

/**
 * Asks for a rating of one to five stars. Four (good) or five (excellent) stars set
 * RATE_GOOD_EXCELLENT, after which the home and share screens stop asking, and open the app's
 * store page to post the rating there; fewer stars are only thanked for.
 */
public class RateDialog {

    public static void show(Activity activity) {
        // Inflated with no parent, so the dialog's own frame supplies the layout parameters.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
        RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setView(view)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // The rating is a float, so a half-star 3.5 falls below 4 and gets the toast,
                    // while 4.0 and up save the flag before the store page is opened.
                    if (ratingBar.getRating() >= 4) {
                        PrefsHelper.getInstance(activity).putBoolean("RATE_GOOD_EXCELLENT", true);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    } else {
                        Toast.makeText(activity, R.string.rate_thanks, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
