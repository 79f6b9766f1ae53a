package app.dev.watermark.screen.sticker;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.testing.TestServer;

import dev.com.camerafilter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {

    @Test
    public void serverStickerIsDownloadedAndHandedOn() throws Exception {
        TestServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.llFragment);
        activity.setContentView(root);
        StickerFragment panel = new StickerFragment();
        Bitmap[] picked = new Bitmap[1];
        String[] name = new String[1];
        panel.setListener((bitmap, n) -> {
            picked[0] = bitmap;
            name[0] = n;
        });
        panel.setTopic("basic");
        activity.getSupportFragmentManager().beginTransaction().add(R.id.llFragment, panel).commitNow();
        TestServer.await(panel::hasSubPanel);
        assertTrue(panel.hasSubPanel());

        RecyclerView grid = (RecyclerView) panel.getChildFragmentManager().getFragments().get(0).getView();
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.await(() -> picked[0] != null);
        assertEquals("heart.png", name[0]);
        assertEquals(48, picked[0].getWidth());

        panel.closeSubPanel();
        assertFalse(panel.hasSubPanel());
    }
}
