/*
 * Opens CreatedActivity over two signature PNGs and checks its grid: a create tile first, then the
 * signatures, newest first. Picking a signature stores its bitmap in BitmapHolder.pendingImage and
 * opens a dialog. The dialog's buttons lead to the gallery picker and then cropping, to the
 * camera, or to templates. setUp writes the two files again and builds a new activity before each
 * case.
 */
package app.dev.watermark.feature.created;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.dev.watermark.editor.data.BitmapHolder;
import app.dev.watermark.feature.create.CreateActivity;
import app.dev.watermark.feature.crop.CropActivity;
import app.dev.watermark.feature.gallery.matise.MatisseActivity;
import app.dev.watermark.feature.template.TemplateActivity;
import app.dev.watermark.testing.TestFileProvider;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class CreatedActivityTest {
    private CreatedActivity activity;

    /**
     * Writes a width x 10 PNG into Pictures/SignaturePad and sets its modified time, so the grid
     * order follows these times.
     */
    private static void signature(String name, int width, long modified) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/SignaturePad");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
    }

    @Before
    public void setUp() throws Exception {
        TestFileProvider.forgetRoots();
        signature("SGN1.png", 20, 1_000_000L);
        // SGN2 is the newer file and 30 px wide, so its width identifies it once picked.
        signature("SGN2.png", 30, 2_000_000L);
        activity = Robolectric.buildActivity(CreatedActivity.class).setup().get();
    }

    /**
     * The grid is measured and laid out at 1080x1500 by hand, because a RecyclerView creates no
     * view holders until it is laid out.
     */
    private View tile(int position) {
        RecyclerView grid = activity.findViewById(R.id.reCreated);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1500);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the newest signature and one of the background dialog's choices. */
    private void choose(int choice) {
        // Tile 0 is the create tile, so tile 1 is the newest signature.
        tile(1).performClick();
        assertEquals(30, BitmapHolder.pendingImage.getWidth());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        // Runs whatever the button click posted before the started activity is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theCreateTileComesFirstAndOpensTheEditor() {
        // Three items: the create tile and the two signatures.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.reCreated)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.create_new), ((TextView) tile(0).findViewById(R.id.tvLabel)).getText().toString());
        tile(0).performClick();
        assertEquals(CreateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignatureGoesOnAGalleryPhotoANewPhotoOrATemplate() {
        choose(R.id.btnLibrary);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The chosen path comes back under extra_result_selection_path and is passed on to
        // CropActivity with openDefault 33, after which this screen finishes.
        assertEquals(111, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Collections.singletonList("/dcim/a.jpg"))));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/dcim/a.jpg", crop.getStringExtra("path"));
        assertEquals(33, crop.getIntExtra("openDefault", 0));
        assertTrue(activity.isFinishing());

        choose(R.id.btnCamera);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is asked for a result with request code 2.
        assertEquals(2, camera.requestCode);

        choose(R.id.btnTemplate);
        Intent template = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), template.getComponent().getClassName());
        // Templates open with the same openDefault value, 33, as cropping.
        assertEquals(33, template.getIntExtra("openDefault", 0));
    }
}
