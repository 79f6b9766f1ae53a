/*
 * Tests ImageUtils on camera files. The first test writes a blank 40×20 JPEG, tags it with EXIF
 * rotate-90 and expects getRotation to report 90. It then applies that angle to a new 40×20 bitmap
 * and expects the sides to swap to 20×40. The second test expects a created image file to be
 * shared as a content uri under the app's FileProvider authority.
 */
package app.dev.watermark.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void cameraPhotoIsTurnedUprightByItsExifOrientation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = ImageUtils.createImageFile("takePhoto.jpg", context, "", "");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The pixels don't matter; the file only needs to be a valid JPEG so that
            // ExifInterface can write tags into it.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // saveAttributes rewrites the file with the new orientation tag and leaves the image data
        // as it was.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        int rotation = ImageUtils.getRotation(photo.getAbsolutePath());
        // The rotation is applied to a new bitmap rather than to the decoded file, so this checks
        // only the turn: 40 wide by 20 high turned 90 degrees becomes 20 by 40.
        Bitmap upright = ImageUtils.rotateBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), rotation);

        assertEquals(90, rotation);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    @Test
    public void cameraFileIsHandedOutThroughTheAppsFileProvider() {
        Context context = RuntimeEnvironment.getApplication();
        File photo = ImageUtils.createImageFile("takePhoto.jpg", context, "", "");

        // A content uri is expected rather than a file uri, with the authority that the assertions
        // below name.
        Uri uri = ImageUtils.getUriForFile(context, photo, false);

        assertEquals("content", uri.getScheme());
        assertEquals("dev.com.camerafilter.provider", uri.getAuthority());
    }
}
