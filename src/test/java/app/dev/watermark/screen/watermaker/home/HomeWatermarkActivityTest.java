package app.dev.watermark.screen.watermaker.home;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import app.dev.watermark.testing.TestMediaStore;
import app.dev.watermark.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeWatermarkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeWatermarkActivity home;

    private void insert(android.net.Uri table, String path, long added) {
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("date_added", added);
        row.put("date_modified", added);
        row.put("bucket_id", "1");
        row.put("bucket_display_name", "Camera");
        app.getContentResolver().insert(table, row);
    }

    @Before
    public void startHome() throws Exception {
        TestServer.start();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/dcim/a.jpg", 100);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/dcim/b.jpg", 200);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/dcim/c.mp4", 300);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeWatermarkActivity.class, new Intent(app, HomeWatermarkActivity.class)).setup().get();
    }

    @Test
    public void stripsFillFromServerAndMediaStore() throws Exception {
        TestServer.await(() -> home.templateAdapter.getItemCount() > 2 && home.videoAdapter.getItemCount() > 0);
        // create, gallery, then the 8 templates
        assertEquals(10, home.templateAdapter.getItemCount());
        assertEquals(2, home.photoAdapter.getItemCount());
        assertEquals(1, home.videoAdapter.getItemCount());
        assertEquals(4, home.logoTypeAdapter.getCount());
    }
}
