/*
 * Robolectric tests of WatermarkActivity with native graphics. setUp installs a solid red 16x8
 * watermark. Each test starts the activity with an intent of paths, drives menus and seek bars
 * through shadows, then presses Done and reads the saved work back through ResultCollector.
 * Expected pixel positions are worked out from each page's WatermarkTransform: onPhoto maps the
 * watermark rectangle through a placement matrix and the inverse of baseMatrix into photo or video
 * coordinates. The video test pairs a timed extractor shadow with pass-through codecs, so the
 * written file is raw NV12 frames that redColumn can scan.
 */
package app.dev.watermark.screen.watermaker.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import app.dev.watermark.data.local.dao.ResultCollector;
import app.dev.watermark.data.model.SavedItem;
import app.dev.watermark.ws_view.watermark.WatermarkTransform;
import app.dev.watermark.ws_view.watermark.WatermarkTransform.AnimationMode;
import app.dev.watermark.ws_view.watermark.WatermarkView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WatermarkActivityTest.TimedExtractor.class)
public class WatermarkActivityTest {
    /**
     * One NV12 frame is 64*48 = 3072 luma bytes plus 1536 interleaved chroma bytes, 4608 in all.
     * Ten frames 100000 µs apart make a 1 s clip.
     */
    private static final int W = 64, H = 48, FRAME = W * H * 3 / 2, FRAMES = 10, FRAME_US = 100000;

    /**
     * Robolectric's extractor leaves getSampleTime unimplemented (always 0); this one gives the
     * sample times of a 10 frames-per-second source, as a real file's samples carry them.
     */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        /**
         * Counts advance calls; it starts at 0, so the first sample's time is 0.
         */
        private int sample;

        @Implementation
        protected boolean advance() {
            sample++;
            return super.advance();
        }

        @Implementation
        protected long getSampleTime() {
            // For example, after five advances the sample time is 500000 µs, halfway through the
            // clip.
            return (long) sample * FRAME_US;
        }
    }

    @Before
    public void setUp() {
        // The field is static and shared by every view, so it is reset before each test. Its 16x8
        // size is the rectangle that onPhoto and the tests map.
        WatermarkTransform.bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        WatermarkTransform.bitmap.eraseColor(Color.RED);
    }

    private static String photo(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The gray fill is why untouched areas of the saved output are expected near 128.
        bitmap.eraseColor(Color.GRAY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    // Started with the intent the home screen builds in applyImages.
    private static WatermarkActivity start(boolean video, String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatermarkActivity.class);
        intent.putStringArrayListExtra("pathList", new ArrayList<>(Arrays.asList(paths)));
        intent.putExtra("isvideo", video);
        WatermarkActivity activity = Robolectric.buildActivity(WatermarkActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup, such as binding preview pages, before
        // the test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void settle() {
        // Advances the main looper clock by 100 ms, so delayed posts such as layout after a scroll
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void slide(SeekBar bar, int value) {
        // Calls the listener directly as a user change; the bar's own progress is left unchanged.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
    }

    private static WatermarkView page(WatermarkActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a page that is not laid out, so
        // callers scroll and settle first.
        return ((PreviewWatermarkAdapter.WatermarkViewHolder) activity.rePreview.findViewHolderForAdapterPosition(position)).watermarkView;
    }

    private static List<SavedItem> saveAndWait(WatermarkActivity activity) throws Exception {
        activity.btnDone.performClick();
        assertEquals(View.VISIBLE, activity.llSaving.getVisibility());
        // Polls up to 500 times, 20 ms apart (about 10 s), letting background saving post back to
        // the main looper until the activity finishes.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return new ResultCollector(activity).getAll();
    }

    private static Bitmap saved(List<SavedItem> items, String suffix) {
        for (SavedItem item : items) {
            // Saved names end in _<page index>.jpg, which is how a page's output is found.
            if (item.getPath().endsWith(suffix)) return BitmapFactory.decodeFile(item.getPath());
        }
        throw new AssertionError("no saved work ending " + suffix);
    }

    private static boolean red(int pixel) {
        // Loose thresholds, because JPEG compression shifts the pure red of the watermark.
        return Color.red(pixel) > 200 && Color.green(pixel) < 70 && Color.blue(pixel) < 70;
    }

    // Where the watermark image lands on the full-size photo: from view space back to the photo's.
    private static RectF onPhoto(WatermarkTransform t, Matrix placement) {
        // Copied so the caller's matrix is left unchanged. postConcat applies the photo mapping
        // after the placement, taking view space to photo space.
        Matrix m = new Matrix(placement);
        Matrix toPhoto = new Matrix();
        t.baseMatrix.invert(toPhoto);
        m.postConcat(toPhoto);
        RectF rect = new RectF(0, 0, 16, 8);
        m.mapRect(rect);
        return rect;
    }

    @Test
    public void photosArePlacedPageByPageAndSavedAtFullSize() throws Exception {
        // Photo a is landscape 400x200 and photo b is portrait 200x400, so each page has its own
        // baseMatrix.
        WatermarkActivity activity = start(false, photo("a.png", 400, 200), photo("b.png", 200, 400));

        activity.llFree.performClick();
        assertEquals(View.VISIBLE, activity.llSubMenuFree.getVisibility());
        slide(activity.sbOpacityFree, 100);
        WatermarkView first = page(activity, 0);
        WatermarkTransform free = first.watermarkData;
        RectF shown = new RectF(0, 0, 16, 8);
        free.mainMatrix.mapRect(shown);
        // The drop point is the watermark's centre moved by (12, 6) view pixels.
        float[] dropped = {shown.centerX() + 12, shown.centerY() + 6};
        // The down event lands on the watermark's centre, so the view grabs it; the move and up
        // events drag it to the drop point.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        first.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, dropped[0], dropped[1], 0));
        first.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, dropped[0], dropped[1], 0));

        // Page 1 must be scrolled in and laid out before page(activity, 1) can find its holder.
        activity.rePreview.scrollToPosition(1);
        settle();
        activity.llCross.performClick();
        slide(activity.sbOpacityCross, 100);
        WatermarkTransform cross = page(activity, 1).watermarkData;
        assertEquals(AnimationMode.CROSS, cross.mode);
        // Switching page 1 to CROSS leaves page 0's mode untouched: modes are kept per page.
        assertEquals(AnimationMode.FREE, free.mode);

        List<SavedItem> items = saveAndWait(activity);
        assertEquals(2, items.size());

        Bitmap a = saved(items, "_0.jpg");
        assertEquals(400, a.getWidth());
        assertEquals(200, a.getHeight());
        Matrix toPhoto = new Matrix();
        free.baseMatrix.invert(toPhoto);
        // The drop point, now in photo coordinates, must match the centre of the saved watermark
        // to within 1 px.
        toPhoto.mapPoints(dropped);
        RectF onA = onPhoto(free, free.mainMatrix);
        assertEquals(dropped[0], onA.centerX(), 1);
        assertEquals(dropped[1], onA.centerY(), 1);
        assertTrue(red(a.getPixel((int) onA.centerX(), (int) onA.centerY())));
        assertTrue(red(a.getPixel((int) onA.left + 2, (int) onA.top + 2)));
        // Six pixels left of the watermark is the gray photo, with red near 128.
        assertEquals(128, Color.red(a.getPixel((int) onA.left - 6, (int) onA.centerY())), 8);

        Bitmap b = saved(items, "_1.jpg");
        assertEquals(200, b.getWidth());
        RectF onB = onPhoto(cross, cross.crossMatrix);
        assertTrue(red(b.getPixel((int) onB.centerX(), (int) onB.centerY())));
        // The cross lines run from the photo's corners to the watermark's.
        assertTrue(Color.green(b.getPixel(3, 3)) > 200);
        assertTrue(Color.green(b.getPixel(196, 396)) > 200);
        // (100, 40) is off both the lines and the watermark, so it is plain gray.
        assertEquals(128, Color.green(b.getPixel(100, 40)), 8);
    }

    @Test
    public void applyToAllGivesEveryPhotoTheTilesOfTheCurrentOne() throws Exception {
        WatermarkActivity activity = start(false, photo("a.png", 300, 300), photo("b.png", 200, 100), photo("c.png", 100, 300));
        activity.llTile.performClick();
        assertEquals(View.VISIBLE, activity.llSubmenuTile.getVisibility());
        slide(activity.sbOpacityTile, 100);
        // Margin 0, rotation 0 and scale 50 on the current page give the tile values that pages 1
        // and 2 are then checked for.
        slide(activity.sbMarginTile, 0);
        slide(activity.sbRotationTile, 0);
        slide(activity.sbScaleTile, 50);
        activity.llApplyAll.performClick();

        PreviewWatermarkAdapter adapter = (PreviewWatermarkAdapter) activity.rePreview.getAdapter();
        for (int i = 1; i < 3; i++) {
            WatermarkTransform t = adapter.getWatermarkData(i);
            assertEquals(AnimationMode.TILE, t.mode);
            assertEquals(2, t.tileCount);
            assertEquals(0, t.tileAngle, 0.01f);
            assertEquals(0.55f, t.tileScale, 0.01f);
            assertEquals(255, t.duration);
        }

        // Photo c is 100x300, a different shape from a, so the copied tiles are laid out again for
        // its size.
        Bitmap c = saved(saveAndWait(activity), "_2.jpg");
        assertEquals(100, c.getWidth());
        assertEquals(300, c.getHeight());
        // Two cells across the 316 px square turned on the photo's centre, each with a tile of
        // 0.55 its size in the middle: four rows of tiles at x 10 and 95, none between.
        assertEquals(4, redRows(c, 10));
        assertEquals(4, redRows(c, 95));
        assertEquals(0, redRows(c, 50));
    }

    /**
     * Counts the top edges of red runs down column x. It starts at y 1 so that y - 1 is valid; a
     * run starting at row 0 is not counted.
     */
    private static int redRows(Bitmap bitmap, int x) {
        int rows = 0;
        for (int y = 1; y < bitmap.getHeight(); y++) {
            if (red(bitmap.getPixel(x, y)) && !red(bitmap.getPixel(x, y - 1))) rows++;
        }
        return rows;
    }

    // The red watermark's middle column in one saved NV12 frame, from its chroma (V high), or -1.
    private static float redColumn(byte[] video, int frame) {
        // Skips earlier frames and this frame's W*H luma bytes. For example, frame 5 starts its
        // chroma at 5*4608 + 3072 = 26112.
        int base = frame * FRAME + W * H;
        float sum = 0;
        int count = 0;
        for (int y = 0; y < H / 2; y++) {
            for (int x = 0; x < W; x += 2) {
                // Each chroma row is W bytes of U,V pairs for two-pixel columns, so x + 1 is the V
                // byte; red shows as high V.
                if ((video[base + y * W + x + 1] & 0xff) > 200) {
                    sum += x + 1;
                    count++;
                }
            }
        }
        // -1 means no red chroma in the frame, so the watermark is off screen.
        return count == 0 ? -1 : sum / count;
    }

    @Test
    public void videoPreviewsTheAnimationAndIsWrittenWithItOverEveryFrame() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4").getPath();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, W, H);
        // Semi-planar YUV 420 is the NV12 layout that FRAME and redColumn assume.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // 10 frames of 100000 µs give 1000000 µs, shown as "00:01".
        format.setLong(MediaFormat.KEY_DURATION, FRAMES * FRAME_US);
        byte[] frames = new byte[FRAMES * FRAME];
        // 128 in every byte is mid gray with neutral chroma, so only the watermark raises V above
        // 200.
        Arrays.fill(frames, (byte) 128);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, frames);
        // The device's H.264 codecs stand as Robolectric's codec shadows passing frames through.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);

        WatermarkActivity activity = start(true, path);
        assertEquals("00:01", activity.tvDuration.getText().toString());
        activity.llFree.performClick();
        activity.animationFree.performClick();
        assertEquals(View.VISIBLE, activity.llAnimationFree.getVisibility());
        activity.spTypeAni.setSelection(1);
        activity.edStart.setText("0");
        // Start 0 and duration 1 give the durationUs of 1000000 asserted below, the whole clip.
        activity.edDuration.setText("1");
        settle();
        WatermarkTransform t = activity.watermarkViewVideo.watermarkData;
        assertEquals("Left to right", t.animationName);
        assertEquals(1000000, t.durationUs);

        // Half way through, the watermark has slid half of the way across the video.
        RectF wm = onPhoto(t, t.mainMatrix);
        // Left to right moves the left edge from -w to W, so at progress 0.5 the centre is -w +
        // (64 + w)*0.5 + w/2 = 32 for any width w.
        float half = -wm.width() + (W + wm.width()) * 0.5f + wm.width() / 2;
        // 500 ms is half of the 1 s animation.
        activity.video.seekTo(500);
        settle();
        // The preview is drawn to a bitmap; the mean x of its red pixels is the watermark's centre
        // in view space.
        Bitmap preview = Bitmap.createBitmap(activity.watermarkViewVideo.getWidth(), activity.watermarkViewVideo.getHeight(), Bitmap.Config.ARGB_8888);
        activity.watermarkViewVideo.draw(new Canvas(preview));
        float sum = 0;
        int count = 0;
        for (int y = 0; y < preview.getHeight(); y++) {
            for (int x = 0; x < preview.getWidth(); x++) {
                if (red(preview.getPixel(x, y))) {
                    sum += x;
                    count++;
                }
            }
        }
        float[] middle = {sum / count, 0};
        Matrix toVideo = new Matrix();
        // The inverse of baseMatrix brings that centre into video coordinates; only x is compared.
        t.baseMatrix.invert(toVideo);
        toVideo.mapPoints(middle);
        assertEquals(half, middle[0], 1.5f);

        List<SavedItem> items = saveAndWait(activity);
        assertEquals(1, items.size());
        assertTrue(items.get(0).getPath().endsWith(".mp4"));
        byte[] written = Files.readAllBytes(new File(items.get(0).getPath()).toPath());
        assertEquals(FRAMES * FRAME, written.length);
        // At frame 0 (time 0) the left edge is at -w, so the whole watermark is off frame.
        assertEquals(-1, redColumn(written, 0), 0);
        // Frame 5 is at 500000 µs, the same progress 0.5 as the preview, so its centre is 32.
        assertEquals(half, redColumn(written, 5), 2);
        // Frame 3 is at progress 0.3: -w + (64 + w)*0.3 + w/2 = 19.2 - 0.2w.
        assertEquals(-wm.width() + (W + wm.width()) * 0.3f + wm.width() / 2, redColumn(written, 3), 2);
        // Away from the watermark the frame is as it was.
        assertEquals(128, written[5 * FRAME] & 0xff, 2);
    }
}
