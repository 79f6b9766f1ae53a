/*
 * Both fields are static, so a value outlives the screen that set it and stays until it is
 * overwritten. Both start null.
 */
package app.dev.watermark.editor.data;

import android.graphics.Bitmap;

/**
 * Hands a bitmap from one screen to the next: image is the photo being edited (picked or taken,
 * then cropped), pendingImage the created signature or watermark to place on it.
 */
public class BitmapHolder {
    public static Bitmap image;
    public static Bitmap pendingImage;
}
