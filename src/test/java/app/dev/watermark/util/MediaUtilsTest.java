/*
 * Tests how MediaUtils sorts saved work by file path, and its duration limit for videos. The
 * duration test registers fake metadata with ShadowMediaMetadataRetriever under the same context
 * and uri that the lookup will use, so no real media file is needed.
 */
package app.dev.watermark.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Test
    public void worksAreSortedIntoVideosWatermarksAndPhotos() {
        // An upper-case .MP4 still counts as a video.
        assertTrue(MediaUtils.isVideo("/DCIM/Camera/clip.MP4"));
        // A name that ends in .png is not a video, even with .mp4 earlier in the name.
        assertFalse(MediaUtils.isVideo("/DCIM/Camera/clip.mp4.png"));
        assertTrue(MediaUtils.isWatermark("/DCIM/Camera/" + MediaUtils.filePrefix + "01_02_2021_5.png"));
        // Only the file name counts, not the folders above it.
        assertFalse(MediaUtils.isWatermark("/DCIM/" + MediaUtils.filePrefix + "x/photo.png"));
    }

    @Test
    public void videosLongerThanTheLimitAreRefused() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // METADATA_KEY_DURATION is in milliseconds, so the two clips are exactly at the 30000 ms
        // limit and one millisecond over it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.parse("/v/a.mp4")),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.parse("/v/b.mp4")),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30001");

        // The limit is inclusive: 30000 passes and 30001 is refused.
        assertTrue(MediaUtils.isWithinDuration(context, 30000, "/v/a.mp4"));
        assertFalse(MediaUtils.isWithinDuration(context, 30000, "/v/b.mp4"));
    }
}
