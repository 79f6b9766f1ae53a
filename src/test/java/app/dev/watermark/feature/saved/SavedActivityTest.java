/*
 * Checks that the saved-pictures screen lists only the editor's files from DCIM/Camera, groups
 * them by modification day with the newest day first, and opens the share screen when a picture is
 * tapped. save() creates empty files with chosen modification times. laidOut() measures and lays
 * out a RecyclerView by hand, because until it is laid out findViewHolderForAdapterPosition
 * returns null.
 */
package app.dev.watermark.feature.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.GregorianCalendar;

import app.dev.watermark.feature.share.ShareActivity;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    private static File save(String name, int day, int hour) throws Exception {
        // A folder under Robolectric's public storage, created per test, so the screen's scan
        // finds the files.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        // GregorianCalendar months are zero-based, so month 2 shows as 03 in the day header; the
        // hour orders the pictures within one day.
        file.setLastModified(new GregorianCalendar(2024, 2, day, hour, 0).getTimeInMillis());
        return file;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Exactly 1080 wide and at most 3000 tall leaves room for both day rows to bind, so
        // positions 0 and 1 both have holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    /** The editor's saved pictures, grouped by day, newest day and picture first. */
    @Test
    public void savedPicturesGroupedByDayNewestFirstAndATapOpensShare() throws Exception {
        save("APPONLY_WATERMARKPHOTO_1.JPEG", 4, 10);
        save("APPONLY_WATERMARKPHOTO_2.JPEG", 5, 9);
        File newest = save("APPONLY_WATERMARKPHOTO_3.JPEG", 5, 18);
        // This name lacks the editor's prefix and is left out, so only two days appear even though
        // it is the newest file.
        save("IMG_other.jpg", 6, 12);
        SavedActivity activity = Robolectric.buildActivity(SavedActivity.class).setup().get();

        RecyclerView days = laidOut(activity.findViewById(R.id.recycle_gallery));
        assertEquals(2, days.getAdapter().getItemCount());
        View today = days.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("05-03-2024", ((TextView) today.findViewById(R.id.tvDate)).getText().toString());
        // Pictures 2 and 3 share day 5, giving that day a count of 2.
        assertEquals("2", ((TextView) today.findViewById(R.id.txt_count)).getText().toString());
        View before = days.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("04-03-2024", ((TextView) before.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("1", ((TextView) before.findViewById(R.id.txt_count)).getText().toString());

        // The inner grid of the first day needs its own layout; its position 0 must be the picture
        // saved at hour 18, which the extra checked below confirms.
        laidOut(today.findViewById(R.id.reImv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), share.getStringExtra("EXTRA_SAVED"));
        assertEquals("VALUE_RATE_SAVED_TO_SHARE", share.getStringExtra("KEY_RATE_SAVED_TO_SHARE"));

        activity.findViewById(R.id.img_back).performClick();
        // Draining the looper lets work posted by the click run before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
