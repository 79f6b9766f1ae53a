/*
 * Seeds a test media store with three images, then opens the picker from a plain host activity as
 * callers do. open registers a listener that records each selection change as a comma-joined path
 * list. It then starts the picker for request 111 and builds MatisseActivity from the intent the
 * host started. tile lays the grid out at 1080x1920 on every call, so a view holder exists for the
 * position asked.
 */
package app.dev.watermark.feature.gallery.matise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dev.watermark.testing.TestMediaStore;
import dev.com.camerafilter.R;

/** The picker's result contract, as the home screen and the creations screen use it. */
@RunWith(RobolectricTestRunner.class)
public class MatisseTest {
    private Activity host;
    private MatisseActivity picker;
    /**
     * Each listener call appends one entry, so the list holds the history of selection changes,
     * not just the final one.
     */
    private final List<String> selections = new ArrayList<>();

    @Before
    public void setUp() {
        // Registering TestMediaStore under the MediaStore authority sends the inserts below, and
        // the picker's queries, to it.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        long added = 100;
        for (String path : new String[]{"/dcim/old.jpg", "/dcim/mid.jpg", "/dcim/new.jpg"}) {
            ContentValues row = new ContentValues();
            row.put("_data", path);
            // old, mid and new get date_added 100, 101 and 102; newest first, grid positions 0, 1
            // and 2 hold new, mid and old.
            row.put("date_added", added++);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void open(MatisseBuilder builder) {
        builder.setOnSelectedListener((uris, paths) -> selections.add(String.join(",", paths)));
        builder.forResult(111);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(111, started.requestCode);
        picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
    }

    private View tile(int position) {
        RecyclerView grid = picker.findViewById(R.id.reMedia);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView mark(int position) {
        return tile(position).findViewById(R.id.tvMark);
    }

    @Test
    public void countedSelectionUpToTheLimitComesBackAsPaths() {
        open(Matisse.from(host).choose(MimeTypeSet.ofImage(), false).countable(true).maxSelectable(2));
        View apply = picker.findViewById(R.id.tvApply);
        // Apply starts disabled because nothing is chosen yet.
        assertFalse(apply.isEnabled());

        tile(0).performClick();   // newest first
        tile(2).performClick();
        tile(1).performClick();   // past the limit: ignored
        assertEquals("1", mark(0).getText().toString());
        assertEquals("2", mark(2).getText().toString());
        assertEquals(View.GONE, mark(1).getVisibility());
        // Only two changes are recorded: the click past the limit of 2 neither selects nor calls
        // the listener.
        assertEquals(Arrays.asList("/dcim/new.jpg", "/dcim/new.jpg,/dcim/old.jpg"), selections);

        tile(0).performClick();   // unchosen
        tile(1).performClick();
        apply.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // After new is unchosen, old remains and mid is added, so the result lists paths in the
        // order they were chosen.
        assertEquals(Arrays.asList("/dcim/old.jpg", "/dcim/mid.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_result_selection_path"));
    }

    @Test
    public void singleSelectionReplacesAndTheCameraTileAsksTheHostForRequest24() {
        MatisseBuilder builder = Matisse.from(host).choose(MimeTypeSet.ofImage(), false);
        builder.setShowCamera(true);
        builder.setMaxSelectable(10);
        builder.setSingleSelection(true);
        open(builder);

        // The camera tile takes position 0 and shifts the images by one: 1 is new and 2 is mid.
        assertEquals(picker.getString(R.string.camera), ((TextView) tile(0).findViewById(R.id.tvLabel)).getText().toString());
        tile(1).performClick();
        tile(2).performClick();
        // In single selection each click replaces the choice, so the listener sees new and then
        // mid alone, and tile 1 loses its mark.
        assertEquals(Arrays.asList("/dcim/new.jpg", "/dcim/mid.jpg"), selections);
        assertEquals(View.GONE, mark(1).getVisibility());

        tile(0).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The camera tile does not take a photo itself: it finishes with request 24, and the host
        // starts the camera in response.
        assertEquals(24, result.getIntExtra("request", 0));
    }
}
