/*
 * Creates the cache files the camera writes into, turns them into uris another app can write
 * through, and corrects a decoded photo's orientation. getRotation reads the EXIF tag as degrees,
 * and its result fits rotateBitmap's degrees directly.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Image files the camera writes into (shared through the manifest's FileProvider) and the EXIF
 * rotation a decoded photo needs.
 */
public class ImageUtils {

    /** The file name in the app's cache folder (or a sub folder of it), with an optional prefix. */
    public static File createImageFile(String name, Context context, String folder, String prefix) {
        // An empty folder gives the cache folder itself, so createImageFile("takePhoto.jpg", ctx,
        // "", "") is cacheDir/takePhoto.jpg, and a name used again points at the same file.
        File dir = new File(context.getCacheDir(), folder);
        dir.mkdirs();
        return new File(dir, prefix + name);
    }

    /** A content uri of the app's FileProvider on API 24 and up (unless fileUri), else a file uri. */
    public static Uri getUriForFile(Context context, File file, boolean fileUri) {
        if (fileUri || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        // The authority is the package name plus ".provider", which has to match the provider
        // declared in the manifest or this call fails.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /** The clockwise degrees (0, 90, 180, 270) that the file's EXIF orientation asks for. */
    public static int getRotation(String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                // Flips, transposes and unknown values all fall through to 0, leaving the bitmap
                // as decoded.
                return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            // Zero returns the same instance; any other angle returns a new bitmap, with width and
            // height swapped for 90 and 270.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
