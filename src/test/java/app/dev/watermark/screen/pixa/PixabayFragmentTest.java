package app.dev.watermark.screen.pixa;

import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.model.PixabayItem;
import app.dev.watermark.testing.TestServer;

import dev.com.camerafilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PixabayFragmentTest {

    @Test
    public void searchListsTheHitsAndHandsOnTheTappedOne() throws Exception {
        TestServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.llFragment);
        activity.setContentView(root);
        PixabayFragment panel = new PixabayFragment();
        PixabayItem[] picked = new PixabayItem[1];
        int[] index = {-1};
        panel.setListener((item, i) -> {
            picked[0] = item;
            index[0] = i;
        });
        activity.getSupportFragmentManager().beginTransaction().add(R.id.llFragment, panel).commitNow();
        RecyclerView grid = activity.findViewById(R.id.rePixabay);

        panel.load();
        TestServer.await(() -> grid.getAdapter().getItemCount() == 3);
        ((EditText) activity.findViewById(R.id.edSearch)).setText("red");
        activity.findViewById(R.id.tvSearch).performClick();
        TestServer.await(() -> grid.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(0, index[0]);
        assertTrue(picked[0].url, picked[0].url.endsWith("/pixabay/red-flower.png"));
    }
}
