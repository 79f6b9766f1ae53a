/*
 * Robolectric test of the template picker, backed by the local TestServer. The activity builds one
 * tab per catalogue category and a grid of pictures. A picked picture is downloaded to a file and
 * handed to CropActivity together with the openDefault extra the picker was opened with. The ads
 * cross button leads to PurchasedActivity.
 */
package app.dev.watermark.feature.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.dev.watermark.feature.crop.CropActivity;
import app.dev.watermark.feature.purchased.PurchasedActivity;
import app.dev.watermark.testing.TestServer;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    /** As the creations screen opens it: a picked template goes to the crop screen with 33. */
    @Test
    public void aTabPerCategoryAndAPickedPictureGoesToCropWithOpenDefault() throws Exception {
        // The server must be up before the activity is built, because the catalogue load begins
        // during setup.
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateActivity.class).putExtra("openDefault", 33);
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        TestServer.await(() -> tabs.getTabCount() > 0);
        // This catalogue has a single category, named plain.
        assertEquals(1, tabs.getTabCount());
        assertEquals("plain", tabs.getTabAt(0).getText().toString());

        RecyclerView grid = activity.findViewById(R.id.reTemplate);
        // The grid has no window to lay it out, so an explicit 1080 by 1500 measure and layout
        // makes it create view holders for its items.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1500);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 is the picture whose downloaded file ends in sand.png.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // peek leaves the intent queued, so the get below still receives it.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(33, crop.getIntExtra("openDefault", 0));
        assertTrue(crop.getStringExtra("path").endsWith("backgrounds/plain/sand.png"));
        // The path names a real, non-empty file on disk, not a remote URL.
        assertTrue(new File(crop.getStringExtra("path")).length() > 0);

        activity.findViewById(R.id.img_ads_cross).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PurchasedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
