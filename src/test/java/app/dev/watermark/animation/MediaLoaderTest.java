/*
 * Fills a Robolectric media store with three videos and one image, then checks what MediaLoader
 * reads back. It must list only the videos, newest first, turn seconds into milliseconds and group
 * the videos into albums by bucket. fillMediaStore runs before each case, so every MediaLoader
 * reads the same four rows.
 */
package app.dev.watermark.animation;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import app.dev.watermark.testing.TestMediaStore;

import media.gallery.data.source.model.Album;
import media.gallery.data.source.model.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes one row to the given table; date_modified is always five more than date_added, so the
     * two values can be told apart.
     */
    private void insert(android.net.Uri table, String path, long added, String bucket, String album) {
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("date_added", added);
        row.put("date_modified", added + 5);
        row.put("bucket_id", bucket);
        row.put("bucket_display_name", album);
        context.getContentResolver().insert(table, row);
    }

    private static List<String> paths(List<MediaItem> items) {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) paths.add(item.getPath());
        return paths;
    }

    @Before
    public void fillMediaStore() {
        // Registers TestMediaStore as the provider for the media authority, so the resolver's
        // inserts and queries hit these rows.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        // Rows go in out of date order (100, 300, 200), so any order seen later must come from
        // sorting.
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/dcim/old.mp4", 100, "1", "Camera");
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/download/new.mp4", 300, "2", "Download");
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/dcim/mid.mp4", 200, "1", "Camera");
        // An image newer than every video and in the Camera bucket; it must show up neither as a
        // video nor as an album cover.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/dcim/photo.jpg", 400, "1", "Camera");
    }

    @Test
    public void videosAndTheirAlbumsComeNewestFirst() {
        MediaLoader loader = new MediaLoader(context);
        List<MediaItem> videos = loader.getVideos();
        assertEquals(Arrays.asList("/download/new.mp4", "/dcim/mid.mp4", "/dcim/old.mp4"), paths(videos));
        // An added time of 300 seconds reads back as 300_000 ms, and the modified 305 as 305_000.
        assertEquals(300_000L, videos.get(0).getDateAdded());
        assertEquals(305_000L, videos.get(0).getDateModified());

        List<Album> albums = loader.getAlbums();
        assertEquals(2, albums.size());
        // Albums sort by their newest video, so Download's 300 beats Camera's 200, and Camera's
        // cover is mid.mp4, its newest video.
        assertEquals("Download", albums.get(0).getName());
        assertEquals("Camera", albums.get(1).getName());
        assertEquals("/dcim/mid.mp4", albums.get(1).getCover());
        assertEquals(Arrays.asList("/dcim/mid.mp4", "/dcim/old.mp4"), paths(loader.getVideosInAlbum(albums.get(1).getId())));
    }
}
