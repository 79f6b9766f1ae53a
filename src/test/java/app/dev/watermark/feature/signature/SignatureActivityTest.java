/*
 * Drives the signature editor end to end. openEditor() puts a photo in BitmapHolder, opens the
 * crop screen, presses Done and starts SignatureActivity from the intent that screen launches, so
 * the editor receives its canvas as it does in the app. The tests then add layers to the
 * llContainer view group: created signatures, stickers, text, drawings, camera and gallery
 * pictures. They also check the watermark and filter drawn by the views in llPip, and save,
 * decoding the written JPEG to check chosen pixels. setUp grants the storage permission and clears
 * static state that would otherwise carry over between tests.
 */
package app.dev.watermark.feature.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

import app.dev.watermark.editor.data.BitmapHolder;
import app.dev.watermark.editor.draw.ImagePickerFragment;
import app.dev.watermark.feature.WSView.WatermarkView;
import app.dev.watermark.feature.crop.CropActivity;
import app.dev.watermark.feature.main.MainActivity;
import app.dev.watermark.feature.share.ShareActivity;
import app.dev.watermark.testing.TextItemViewTouch;
import app.dev.watermark.util.ImageUtils;
import app.dev.watermark.ws_view.PipCanvasView;
import app.dev.watermark.ws_view.curved.TextItemView;
import app.dev.watermark.ws_view.sticker.StickerView;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest {
    private SignatureActivity activity;
    private ViewGroup container;

    @Before
    public void setUp() throws Exception {
        // Granted up front, so code that checks this permission finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // pendingImage is static; a test that sets it would otherwise leak its watermark into the
        // next test, so tests that want one set it after setUp.
        BitmapHolder.pendingImage = null;
        // FileProvider keeps its roots in a static, and each test has its own data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private; clearing it drops roots cached for another test's data folder.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * An opaque single-colour bitmap; the tests tell the layers apart by the colours of the
     * decoded pixels.
     */
    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo flow: the picture in the holder, the crop screen's Done, then the editor it opens. */
    private void openEditor(Bitmap photo, Integer openDefault) {
        BitmapHolder.image = photo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        // The extra is left out when null, so those tests open the editor without any openDefault.
        if (openDefault != null) {
            intent.putExtra("openDefault", openDefault);
        }
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        idle();
        crop.findViewById(R.id.btnDone).performClick();
        Intent next = shadowOf(crop).getNextStartedActivity();
        // Fails early if Done leads anywhere but the editor.
        assertEquals(SignatureActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(SignatureActivity.class, next).setup().get();
        idle();
        container = activity.findViewById(R.id.llContainer);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private PipCanvasView pip() {
        // Child 0 of llPip is the canvas and child 1 the watermark; these casts fail if that order
        // changes.
        return (PipCanvasView) ((ViewGroup) activity.findViewById(R.id.llPip)).getChildAt(0);
    }

    private WatermarkView watermark() {
        return (WatermarkView) ((ViewGroup) activity.findViewById(R.id.llPip)).getChildAt(1);
    }

    private View lastLayer() {
        // The newest layer is the last child; with no layers, getChildAt(-1) returns null and the
        // casts in the tests fail.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** A created signature in the folder the created list reads. */
    private static void createdSignature(int color) throws Exception {
        // The path under external storage where the created list looks for saved signatures.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/SignaturePad");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "Signature_1.png"))) {
            // 120 by 60 pixels; the width is checked once the signature becomes a layer.
            solid(120, 60, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the first signature of the created list the screen opened. */
    private void pickCreated() {
        RecyclerView list = activity.findViewById(R.id.reCreated);
        // An unspecified measure and a 600 by 600 layout make the adapter bind its holders so that
        // one can be tapped.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        // Position 1 is the signature written by createdSignature, which the later width check of
        // 120 confirms.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
    }

    @Test
    public void theCroppedPhotoIsTheCanvasAndOpenDefault33PlacesTheCreatedWatermark() {
        // A pending image combined with openDefault 33 becomes the watermark as the editor opens.
        BitmapHolder.pendingImage = solid(100, 50, Color.RED);
        openEditor(solid(400, 300, Color.BLUE), 33);

        // The canvas keeps the photo's full 400 by 300 size.
        assertEquals(400, pip().getPipBitmap().getWidth());
        assertEquals(300, pip().getPipBitmap().getHeight());
        assertTrue(watermark().hasWatermark());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSubMenuWatermark).getVisibility());
    }

    @Test
    public void aSignatureFromTheCreatedListBecomesALayer() throws Exception {
        createdSignature(Color.BLACK);
        openEditor(solid(400, 300, Color.WHITE), null);
        // With no pending image and no openDefault, the editor starts without a watermark.
        assertFalse(watermark().hasWatermark());

        click(R.id.llLibrarySign);
        pickCreated();

        assertTrue(lastLayer() instanceof StickerView);
        assertEquals(120, ((StickerView) lastLayer()).getStickerBitmap().getWidth());
        // Picking a signature also closes the created list.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("createdFragment"));
    }

    @Test
    public void theLibraryOpenedOverTheWatermarkListAddsTheSignatureAsALayer() throws Exception {
        createdSignature(Color.BLACK);
        openEditor(solid(400, 300, Color.WHITE), null);
        click(R.id.layout_wartermark);
        // The library opened from the signature tab over the watermark list adds a layer, not a
        // watermark.
        click(R.id.layout_signature);
        click(R.id.llLibrarySign);
        pickCreated();

        assertTrue(lastLayer() instanceof StickerView);
        assertFalse(watermark().hasWatermark());
    }

    /** Taps the first picture of the sticker or decoration panel. */
    private void pickSticker() {
        ((ViewGroup) activity.findViewById(R.id.llStickers)).getChildAt(0).performClick();
        // Drains the looper so the new layer is attached and the panel is gone before the checks.
        idle();
    }

    /** Opens the signature's sticker panel and adds its first picture. */
    private void addSignatureSticker() {
        click(R.id.layout_signature);
        click(R.id.llStickerSign);
        pickSticker();
    }

    @Test
    public void stickerAndDecorationPanelsAddTheirPictureAndClose() {
        openEditor(solid(400, 300, Color.WHITE), null);

        addSignatureSticker();
        // A signature sticker has no border, while a decoration has one; both land in the same
        // container, giving two children.
        assertFalse(((StickerView) lastLayer()).withBorder);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("stickerFragment"));

        click(R.id.layout_decoration);
        pickSticker();
        assertTrue(((StickerView) lastLayer()).withBorder);
        assertEquals(2, container.getChildCount());
    }

    private TextItemView addText(String words) {
        click(R.id.llTextSign);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText(words);
        // tvAdd confirms the dialog and turns the typed words into a new text layer.
        dialog.findViewById(R.id.tvAdd).performClick();
        idle();
        return (TextItemView) lastLayer();
    }

    @Test
    public void textIsAddedFromTheDialogThenEditedAndDuplicatedFromItsOptions() {
        openEditor(solid(400, 300, Color.WHITE), null);
        click(R.id.layout_signature);
        assertEquals("Anna", addText("Anna").style.text);

        // Edit acts on the selected layer, here the newest text, and its dialog opens with the
        // current words.
        click(R.id.tvEditText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Anna", ((EditText) dialog.findViewById(R.id.edText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edText)).setText("Anna B.");
        dialog.findViewById(R.id.tvAdd).performClick();
        idle();
        assertEquals("Anna B.", ((TextItemView) lastLayer()).style.text);

        // Duplicate adds a second layer carrying the same text.
        click(R.id.tvDuplicateText);
        assertEquals(2, container.getChildCount());
        assertEquals("Anna B.", ((TextItemView) lastLayer()).style.text);
    }

    @Test
    public void aTextsEditCornerEditsThatText() {
        openEditor(solid(400, 300, Color.WHITE), null);
        click(R.id.layout_signature);
        TextItemView first = addText("Anna"), second = addText("Bob");
        // Selecting the first text beforehand shows that tapping the second text's edit corner
        // edits that text, not the selected one.
        TextItemViewTouch.tapBody(first);
        TextItemViewTouch.tapEditCorner(container, second);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((EditText) dialog.findViewById(R.id.edText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edText)).setText("Carl");
        dialog.findViewById(R.id.tvAdd).performClick();
        idle();
        assertEquals("Carl", second.style.text);
        // The first text keeps its words.
        assertEquals("Anna", first.style.text);
    }

    @Test
    public void aDrawingBecomesALayer() {
        openEditor(solid(400, 300, Color.WHITE), null);
        click(R.id.layout_signature);
        click(R.id.llDrawSign);
        View pad = activity.findViewById(R.id.drawPad);
        long t = SystemClock.uptimeMillis();
        // A down at (20,20), ten moves of 15 right and 8 down ending at (170,100), then an up draw
        // one stroke, so the pad holds something to turn into a sticker.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 8, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 170, 100, 0));
        // Done turns the drawing into a sticker layer and closes the picker fragment.
        click(R.id.tvDoneDraw);

        assertTrue(lastLayer() instanceof StickerView);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ImagePickerFragment.TAG));
    }

    @Test
    public void aCameraPhotoBecomesALayer() throws Exception {
        openEditor(solid(400, 300, Color.WHITE), null);
        click(R.id.layout_signature);
        click(R.id.llCameraSign);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result arrives with null data, so the layer has to come from this 90 by 70 file,
        // which the width check of 90 confirms.
        try (FileOutputStream out = new FileOutputStream(ImageUtils.createImageFile("takePhoto.jpg", activity, "", ""))) {
            solid(90, 70, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        assertEquals(90, ((StickerView) lastLayer()).getStickerBitmap().getWidth());
    }

    @Test
    public void aGalleryImageBecomesALayer() throws Exception {
        openEditor(solid(400, 300, Color.WHITE), null);
        click(R.id.layout_signature);
        click(R.id.llGallerySign);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            solid(80, 40, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery result carries a file URI to an 80 by 40 picture; the layer's width of 80
        // shows it was decoded.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();

        assertEquals(80, ((StickerView) lastLayer()).getStickerBitmap().getWidth());
    }

    @Test
    public void theWatermarkComesFromTheCreatedListAndItsModesAndBarsRedrawIt() throws Exception {
        createdSignature(Color.GREEN);
        openEditor(solid(400, 300, Color.WHITE), null);
        click(R.id.layout_wartermark);
        pickCreated();
        assertTrue(watermark().hasWatermark());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSubMenuWatermark).getVisibility());

        // Copied so the baseline stays fixed even if the view redraws into the same bitmap object.
        Bitmap cross = watermark().getWatermarkBitmap().copy(Bitmap.Config.ARGB_8888, false);
        click(R.id.tvTile);
        Bitmap tile = watermark().getWatermarkBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // The tile mode draws a different pattern than the mode shown first.
        assertFalse(cross.sameAs(tile));
        click(R.id.tvPlus);
        assertFalse(cross.sameAs(watermark().getWatermarkBitmap()));

        for (int bar : new int[]{R.id.sbSize, R.id.sbAngle, R.id.sbScale}) {
            Bitmap before = watermark().getWatermarkBitmap().copy(Bitmap.Config.ARGB_8888, false);
            ((SeekBar) activity.findViewById(bar)).setProgress(90);
            assertFalse(before.sameAs(watermark().getWatermarkBitmap()));
        }
        ((SeekBar) activity.findViewById(R.id.sbOpacity)).setProgress(200);
        // Opacity is stored exactly as the bar's progress.
        assertEquals(200, watermark().getOpacityWatermark());

        click(R.id.btnCloseWatermark);
        click(R.id.layout_wartermark);
        // Once a watermark exists, reopening the watermark tab does not show the created list.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("createdFragment"));
    }

    @Test
    public void aFilterLiesOverThePhotoWithItsOpacity() {
        openEditor(solid(400, 300, Color.WHITE), null);
        click(R.id.layout_filters_options);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSubFilter).getVisibility());
        RecyclerView filters = activity.findViewById(R.id.reFilter);
        // The first filter yields a filter bitmap as wide as the 400-pixel photo, and its bar sets
        // the opacity directly to 120.
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(400, pip().getFilterBitmap().getWidth());
        ((SeekBar) activity.findViewById(R.id.sbOpacityFilter)).setProgress(120);
        assertEquals(120, pip().getOpacityFilter());
    }

    @Test
    public void theOrderButtonsMoveTheSelectedLayerAmongTheOthers() {
        openEditor(solid(400, 300, Color.WHITE), null);
        addSignatureSticker();
        View first = lastLayer();
        addSignatureSticker();
        View second = lastLayer();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maskUp).getVisibility());
        // With the newest layer selected on top, maskUp shows and maskDown is hidden; after it
        // moves down, the two swap.
        assertEquals(View.GONE, activity.findViewById(R.id.maskDown).getVisibility());

        click(R.id.btnDownView);
        assertEquals(second, container.getChildAt(0));
        assertEquals(first, container.getChildAt(1));
        assertEquals(View.GONE, activity.findViewById(R.id.maskUp).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maskDown).getVisibility());
    }

    @Test
    public void backClosesAnOpenPanelFirstThenAsksBeforeLeavingForHome() {
        openEditor(solid(400, 300, Color.WHITE), null);
        click(R.id.layout_decoration);
        // Back with a panel open only closes the panel.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("stickerFragment"));
        assertFalse(activity.isFinishing());

        click(R.id.btnBack);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming the dialog goes home and finishes the editor.
        ask.findViewById(R.id.btnConfirmPositive).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveFlattensEveryLayerIntoAJpegInDcimAndOpensSharing() throws Exception {
        // Green watermark at full opacity, the first filter, a red sticker and black text, so each
        // layer has its own colour in the saved file.
        BitmapHolder.pendingImage = solid(100, 50, Color.GREEN);
        openEditor(solid(400, 300, Color.WHITE), 33);
        ((SeekBar) activity.findViewById(R.id.sbOpacity)).setProgress(255);
        click(R.id.btnCloseWatermark);
        click(R.id.layout_filters_options);
        ((RecyclerView) activity.findViewById(R.id.reFilter)).findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.addBitmapSticker(solid(100, 100, Color.RED));
        click(R.id.layout_signature);
        click(R.id.llTextSign);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText("MMMM");
        dialog.findViewById(R.id.tvAdd).performClick();
        // One second lets the delayed work after adding the text finish before the layers are
        // placed.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // the sticker over the picture's pixels 300..350 x 50..100
        Matrix place = new Matrix();
        // Scale 0.5 shrinks the 100-pixel sticker to 50, the translation puts it at (300,50) in
        // picture pixels, and the canvas matrix maps that to the screen, so in the saved picture
        // it covers 300..350 by 50..100 and (325,75) is its centre.
        place.setScale(0.5f, 0.5f);
        place.postTranslate(300, 50);
        place.postConcat(pip().getCanvasMatrix());
        ((StickerView) container.getChildAt(0)).setCanvasMatrix(place);
        RectF text = new RectF(((TextItemView) lastLayer()).getRectBoundText());
        ((TextItemView) lastLayer()).canvasMatrix.mapRect(text);
        Matrix toPicture = new Matrix();
        pip().getCanvasMatrix().invert(toPicture);
        toPicture.mapRect(text);

        click(R.id.txt_save);
        // Two seconds give the save time to write the file and start the share screen.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(33, share.getIntExtra("requestShareFrom", 0));
        File saved = new File(share.getStringExtra("EXTRA_SAVED"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), saved.getParentFile());
        assertTrue(saved.getName().startsWith("APPONLY_WATERMARKPHOTO_") && saved.getName().endsWith(".JPEG"));
        assertTrue(activity.isFinishing());

        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(400, out.getWidth());
        int corner = out.getPixel(390, 290);
        // (390,290) lies away from every layer: white photo under the filter, with blue high and
        // red lowered into 150..235.
        assertTrue("photo under the filter", Color.blue(corner) > 230 && Color.red(corner) < 235 && Color.red(corner) > 150);
        int sticker = out.getPixel(325, 75);
        assertTrue("sticker", Color.red(sticker) > 200 && Color.green(sticker) < 60);
        // A box of 48 by 24 around (200,150), the centre of the 400 by 300 picture, where the
        // green watermark is expected.
        assertTrue("watermark", any(out, 176, 138, 224, 162, c -> Color.green(c) > 150 && Color.red(c) < 100));
        assertTrue("text", any(out, (int) text.left, (int) text.top, (int) text.right, (int) text.bottom,
                c -> Color.red(c) < 60 && Color.green(c) < 60 && Color.blue(c) < 60));
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndKeepsTheLayersInPlace() throws Exception {
        openEditor(solid(400, 300, Color.WHITE), null);
        activity.addBitmapSticker(solid(100, 100, Color.RED));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Copied before saving, to prove later that a failed save leaves the sticker's placement
        // unchanged.
        Matrix onScreen = new Matrix(((StickerView) lastLayer()).getCanvasMatrix());
        // a file where the Camera folder belongs, so the picture cannot be written there
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // A plain file named Camera stops the folder from being created, so writing the JPEG
        // fails.
        new File(dcim, "Camera").createNewFile();

        click(R.id.txt_save);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        // The failure starts no screen, keeps the editor open and shows the general error in an
        // alert dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.error_general), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(onScreen, ((StickerView) lastLayer()).getCanvasMatrix());
    }

    private static boolean any(Bitmap bitmap, int left, int top, int right, int bottom, IntPredicate test) {
        // Bounds are clamped to the bitmap and right and bottom are exclusive, so a box partly
        // outside the picture scans only the overlap; an empty overlap returns false.
        for (int y = Math.max(0, top); y < Math.min(bitmap.getHeight(), bottom); y++) {
            for (int x = Math.max(0, left); x < Math.min(bitmap.getWidth(), right); x++) {
                if (test.test(bitmap.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }
}
