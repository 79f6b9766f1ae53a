/*
 * Gathers unrelated static helpers used across the screens. progressToValue and valueToProgress
 * are inverse mappings between a 0..100 slider and a real range. The three prepare and resize
 * methods share fitWithin, which only shrinks, while scaleBitmap resizes either way. startCamera
 * writes through ImageUtils, so its file and uri rules follow that class.
 */
package app.dev.watermark.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import dev.com.camerafilter.R;

/**
 * The app's small shared helpers: connection check, units, the 0..100 slider mapping, dialogs,
 * gallery and camera requests and bitmap sizing.
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no active network, so both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, float dp) {
        // Example: 24 dp at density 2.75 is 66 px, rounded to the nearest pixel.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Maps a slider position 0..100 linearly onto from..to (50 of 0..360 gives 180). */
    public static float progressToValue(int progress, float from, float to) {
        // Progress outside 0..100 extrapolates past the ends; nothing here clamps it.
        return from + (to - from) * progress / 100f;
    }

    /** The inverse of progressToValue: where value lies between min and max, as 0..100. */
    public static float valueToProgress(float value, float min, float max) {
        // Example: 180 between 0 and 360 gives 50; min equal to max divides by zero and yields NaN
        // or infinity rather than an exception.
        return (value - min) * 100f / (max - min);
    }

    public static float clamp(float value, float min, float max) {
        // With min above max the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    /** Lets the dialog's own layout background show instead of the window frame. */
    public static void applyDialogStyle(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** A message with an OK button; the listener (may be null) runs on OK. */
    public static void showAlert(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static void showErrorDialog(Context context) {
        showAlert(context, context.getString(R.string.error_general), null);
    }

    /** Picks an image; the result's getData() is its content uri. */
    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Takes a photo into "takePhoto.jpg": ImageUtils.createImageFile on API 24 and up, else the
     * external storage root, where the caller reads it back.
     */
    public static void startCamera(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and up the camera gets a content uri, so it needs read and write grants on
            // it.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            file = ImageUtils.createImageFile("takePhoto.jpg", activity, "", "");
        } else {
            // Below API 24 a plain file uri to shared storage is passed, so the camera app writes
            // there directly.
            file = new File(Environment.getExternalStorageDirectory(), "takePhoto.jpg");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getUriForFile(activity, file, false));
        activity.startActivityForResult(intent, requestCode);
    }

    /** Scales the bitmap so that its longer side is maxSize, keeping its aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        // Scaling also enlarges: maxSize 1500 on a 3000x2000 bitmap gives scale 0.5 and 1500x1000,
        // and on 750x500 it gives 2 and the same 1500x1000.
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale == 1f) {
            return bitmap;
        }
        // Each side is rounded and kept at least 1 px, so 4000x1 at 1500 becomes 1500x1 instead of
        // a zero height that createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The photo to edit, at most 1500 px on its longer side like the editor canvas. */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        return fitWithin(bitmap, 1500);
    }

    public static Bitmap prepareWatermark(Bitmap bitmap) {
        return fitWithin(bitmap, 1000);
    }

    public static Bitmap resizeSticker(Bitmap bitmap) {
        return fitWithin(bitmap, 500);
    }

    private static Bitmap fitWithin(Bitmap bitmap, int maxSize) {
        // An image already small enough comes back as the same instance, so only larger images are
        // resized down.
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
            return bitmap;
        }
        return scaleBitmap(bitmap, maxSize);
    }
}
