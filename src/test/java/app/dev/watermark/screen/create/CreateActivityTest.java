/*
 * Robolectric tests of the watermark editor, CreateActivity. Each test opens the editor through
 * open with the extras the watermark home sends. It then drives the editor by clicking views and
 * tapping list items, and lets the main looper run with settle so posted and delayed work
 * finishes; downloads from TestServer are waited out with await. Pictures enter through a faked
 * gallery pick and a faked crop answer that hands the bitmap back in AppContext.bitmap. Checks
 * read the layer views in containerLayout, layerItems, the EditorController fragment and the
 * exported WatermarkTransform.bitmap.
 */
package app.dev.watermark.screen.create;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.core.editor.EditorController;
import app.dev.watermark.core.shared.state.AppContext;
import app.dev.watermark.data.local.dao.ResultCollector;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.network.api.client.NetworkHelper;
import app.dev.watermark.screen.create.layer.LayerAdapter;
import app.dev.watermark.screen.create.layer.LayerTouchCallback;
import app.dev.watermark.feature.crop.CropActivity;
import app.dev.watermark.screen.sticker.StickerChildFragment;
import app.dev.watermark.screen.sticker.adapter.StickerCategoryAdapter;
import app.dev.watermark.testing.TestMediaStore;
import app.dev.watermark.testing.TestServer;
import app.dev.watermark.ws_view.DrawView;
import app.dev.watermark.ws_view.curved.TextItemView;
import app.dev.watermark.ws_view.sticker.StickerView;
import app.dev.watermark.ws_view.watermark.WatermarkTransform;

import dev.com.camerafilter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap, Canvas and PNG encoding produce real pixels, which every
 * colour check here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test, because panels, stickers and templates fetch their content
        // from it.
        TestServer.start();
    }

    /** Opens the editor with the extras the watermark home sends. */
    private static CreateActivity open(int mode, String path, int action) {
        // The tests pass mode 1 with no path, mode 2 with a saved project's folder name, and mode
        // 3 with a downloaded template's path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class)
                .putExtra("what_action_from_intent", mode).putExtra("request_watermark", action);
        // With no path the extra is left out entirely rather than put as null.
        if (path != null) intent.putExtra("path_project", path);
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        // Lets the work posted during setup run before any test touches the views.
        settle(300);
        return activity;
    }

    /** Runs the main looper, letting ms of its clock pass. */
    private static void settle(long ms) {
        // idle runs everything already due, then the clock moves on by ms so that delayed posts
        // within that span run too.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Waits for work on other threads (downloads), then lets the delays after it pass. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        TestServer.await(done);
        // After the background condition holds, 1200 ms of main-looper time lets the follow-up
        // work posted on completion run.
        settle(1200);
    }

    private static EditorController editor(CreateActivity activity) {
        // The editor's option panel is found by its fragment tag, optionFragment.
        return (EditorController) activity.getSupportFragmentManager().findFragmentByTag("optionFragment");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each click is followed by 300 ms of looper time so that panel changes and posted work
        // land before the next step.
        settle(300);
    }

    private static View panel(CreateActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps a choice of the dialog shown last. */
    private static void choose(int id) {
        // Uses the dialog shown most recently; the longer 1000 ms settle lets the export or save
        // that the choice starts complete.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle(1000);
    }

    private static List<View> layers(CreateActivity activity) {
        List<View> views = new ArrayList<>();
        // Returns the children of containerLayout in child order, which the tests treat as the
        // layer stack, index 0 at the bottom.
        for (int i = 0; i < activity.containerLayout.getChildCount(); i++) views.add(activity.containerLayout.getChildAt(i));
        return views;
    }

    private static View last(CreateActivity activity) {
        // The newest layer is the last child; callers only use this after adding at least one
        // layer.
        return activity.containerLayout.getChildAt(activity.containerLayout.getChildCount() - 1);
    }

    /** Taps item i of the list with that id under root, once it has a view for it. */
    private static void tapItem(View root, int id, int i) throws InterruptedException {
        tapItem((RecyclerView) root.findViewById(id), i);
    }

    private static void tapItem(RecyclerView list, int i) throws InterruptedException {
        // The list fills asynchronously, so each poll runs 10 ms of the main looper, then checks
        // for an adapter and a bound view holder at position i.
        TestServer.await(() -> {
            settle(10);
            return list.getAdapter() != null && list.findViewHolderForAdapterPosition(i) != null;
        });
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    private static TextItemView addText(CreateActivity activity, String words) {
        // The add-text button opens a dialog; typing into edText and pressing tvAdd creates the
        // text layer, which this returns as the last child.
        activity.findViewById(R.id.llText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText(words);
        dialog.findViewById(R.id.tvAdd).performClick();
        settle(300);
        return (TextItemView) last(activity);
    }

    private static Uri pngFile(String name, int color, int width, int height) throws Exception {
        // Writes a solid-colour PNG to the cache folder and returns it as a file Uri; reusing a
        // name overwrites the earlier file.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A green photo in the device's gallery, the first that the picture panels list. */
    private static void greenGalleryPhoto(CreateActivity activity) throws Exception {
        // Registers TestMediaStore as the MediaStore provider, so the insert below becomes a
        // gallery row whose _data points at a 40 by 40 green PNG.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put("_data", pngFile("photo.png", Color.GREEN, 40, 40).getPath());
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Answers the crop screen the editor opened, with the crop put back in AppContext.bitmap. */
    private static Intent crop(CreateActivity activity, Bitmap result) {
        // The crop answer travels in AppContext.bitmap, set before receiveResult, and not in the
        // result intent, which is null here.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        AppContext.bitmap = result;
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        settle(300);
        // Returns the crop intent so that callers can check its extras, such as ratio_of_crop.
        return started.intent;
    }

    /** Gallery, then the free crop: a picture layer of that colour. */
    private static StickerView addPicture(CreateActivity activity, int color) throws Exception {
        // Gallery starts an ACTION_PICK for result. Answering it with a 100 by 100 PNG Uri makes
        // the editor decode the file into AppContext.bitmap, which is then passed back unchanged
        // as the crop.
        activity.findViewById(R.id.llGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pngFile("pick.png", color, 100, 100)));
        Bitmap picked = AppContext.bitmap;
        assertEquals(100, picked.getWidth());
        Intent cropped = crop(activity, picked);
        // A gallery pick goes to a free crop, so the crop intent carries no ratio_of_crop.
        assertFalse(cropped.hasExtra("ratio_of_crop"));
        return (StickerView) last(activity);
    }

    private static void assertNear(Matrix expected, Matrix actual) {
        // Compares all nine matrix values, allowing 0.5 plus 0.1% of the expected value; an
        // expected 1000 allows a difference of 1.5.
        float[] a = new float[9], b = new float[9];
        expected.getValues(a);
        actual.getValues(b);
        for (int i = 0; i < 9; i++) assertEquals(a[i], b[i], 0.5f + Math.abs(a[i]) * 0.001f);
    }

    private static int centre(Bitmap bitmap) {
        // Reads the pixel at the integer centre; for a 1920-wide bitmap that is x 960.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void textIsAddedEditedDuplicatedAndGivenAFont() {
        CreateActivity activity = open(1, null, 0);
        TextItemView text = addText(activity, "Logo");
        // A new text becomes the editor's selection and the first layer item.
        assertSame(text, editor(activity).selectedText);
        assertEquals("Logo", activity.layerItems.get(0).text);

        // Edit reopens the same dialog with the current text filled in, and tvAdd replaces that
        // text.
        click(activity, R.id.tvEditText);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Logo", ((EditText) dialog.findViewById(R.id.edText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edText)).setText("Brand");
        dialog.findViewById(R.id.tvAdd).performClick();
        settle(300);
        assertEquals("Brand", activity.layerItems.get(0).text);

        click(activity, R.id.tvFont);
        ViewGroup fonts = activity.findViewById(R.id.llFonts);
        // Two fonts are listed; picking the first and applying it sets the font file name and a
        // typeface other than the default.
        assertEquals(2, fonts.getChildCount());
        fonts.getChildAt(0).performClick();
        click(activity, R.id.tvApply);
        assertEquals("DejaVuSansMono-Oblique.ttf", text.style.fontName);
        assertNotEquals(Typeface.DEFAULT, text.style.typeface);

        // Duplicate puts a copy on top; the extra 1500 ms lets its posted work finish, after which
        // the copy holds the same text and matrix and a second layer item exists.
        click(activity, R.id.tvDuplicateText);
        settle(1500);
        TextItemView copy = (TextItemView) last(activity);
        assertEquals("Brand", copy.style.text);
        assertNear(text.canvasMatrix, copy.canvasMatrix);
        assertEquals(2, activity.layerItems.size());
    }

    @Test
    public void galleryPictureComesThroughTheCropAndIsDuplicatedThenErased() throws Exception {
        CreateActivity activity = open(1, null, 0);
        StickerView picture = addPicture(activity, Color.RED);
        assertSame(picture, editor(activity).selectedSticker);

        // The duplicate is a separate view whose pixels and matrix equal the original's.
        click(activity, R.id.tvDuplicateSticker);
        settle(1200);
        StickerView copy = (StickerView) last(activity);
        assertNotEquals(picture, copy);
        assertTrue(copy.getStickerBitmap().sameAs(picture.getStickerBitmap()));
        assertNear(picture.canvasMatrix, copy.canvasMatrix);

        click(activity, R.id.tvEraser);
        // The first child of flEraser takes the touches; a down and an up at its centre erase
        // there.
        View eraser = ((ViewGroup) activity.findViewById(R.id.flEraser)).getChildAt(0);
        float x = eraser.getWidth() / 2f, y = eraser.getHeight() / 2f;
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Done writes the erase into the selected layer, the copy, and removes eraserFragment. The
        // original keeps its red centre, which shows the two layers do not share a bitmap.
        click(activity, R.id.tvDone);
        assertEquals(0, Color.alpha(centre(copy.getStickerBitmap())));
        assertEquals(Color.RED, centre(picture.getStickerBitmap()));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("eraserFragment") == null);
    }

    /** Taps the first sticker of the category at that place in the sticker panel. */
    private static void tapSticker(CreateActivity activity, int category) throws InterruptedException {
        RecyclerView categories = activity.findViewById(R.id.reCategory);
        // Waits until at least two categories are listed, since the tests tap both index 0 and
        // index 1.
        TestServer.await(() -> categories.getAdapter().getItemCount() > 1);
        tapItem(panel(activity, "stickerFragment"), R.id.reCategory, category);
        settle(300);
        // Tapping a category shows pages of StickerChildFragment. The page whose stickerCategory
        // matches the tapped category's name has its first item tapped; each page's root view is
        // itself the list.
        String name = ((StickerCategoryAdapter) categories.getAdapter()).getCategories().get(category).name;
        for (Fragment page : activity.getSupportFragmentManager().findFragmentByTag("stickerFragment").getChildFragmentManager().getFragments()) {
            if (name.equals(((StickerChildFragment) page).stickerCategory)) tapItem((RecyclerView) page.getView(), 0);
        }
    }

    @Test
    public void stickersLocalAndDownloadedAndPixabayImageBecomeLayers() throws Exception {
        CreateActivity activity = open(1, null, 0);
        click(activity, R.id.llSticker);
        // The first category's sticker is added at once, while the second's needs a download, so
        // the test awaits a second layer.
        tapSticker(activity, 0);
        settle(300);
        assertEquals("circle.png", ((StickerView) last(activity)).textValue);
        tapSticker(activity, 1);
        await(() -> activity.containerLayout.getChildCount() == 2);
        assertEquals("heart.png", ((StickerView) last(activity)).textValue);

        // Pixabay item 2 is downloaded to stickers/downloaded/red-flower.png. Adding it hides both
        // the Pixabay panel and the sticker panel.
        click(activity, R.id.tvPixabay);
        tapItem(panel(activity, "pixaFragment"), R.id.rePixabay, 2);
        await(() -> activity.containerLayout.getChildCount() == 3);
        assertTrue(((StickerView) last(activity)).textValue.endsWith("stickers/downloaded/red-flower.png"));
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("pixaFragment").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("stickerFragment").isVisible());
    }

    @Test
    public void backgroundIsSetAndReset_mainPictureAndOverlayGoThroughTheCrop() throws Exception {
        CreateActivity activity = open(1, null, 0);
        click(activity, R.id.llBackground);
        // A preset background is downloaded first; once applied, the default flag turns off and
        // the canvas picture is 1920 wide.
        tapItem(panel(activity, "backgroundFragment"), R.id.rePicture, 0);
        await(() -> !activity.canvasView.useDefaultBackground);
        assertEquals("blue.png", activity.canvasView.backgroundName);
        assertEquals(1920, activity.canvasView.getPipBitmap().getWidth());
        click(activity, R.id.llBackground);
        // tvDefault switches back to the default background.
        click(activity, R.id.tvDefault);
        assertTrue(activity.canvasView.useDefaultBackground);

        click(activity, R.id.tvMainPicture);
        tapItem(panel(activity, "backgroundChildFragment"), R.id.rePicture, 1);
        // The main picture is downloaded before the crop opens, so the test waits for the crop
        // intent to appear.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Bitmap sand = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        sand.eraseColor(Color.YELLOW);
        // The main picture is cropped at the canvas ratio, 1920.0:1920.0, and the yellow crop then
        // becomes the canvas picture.
        assertEquals("1920.0:1920.0", crop(activity, sand).getStringExtra("ratio_of_crop"));
        assertFalse(activity.canvasView.useDefaultBackground);
        assertEquals(Color.YELLOW, centre(activity.canvasView.getPipBitmap()));

        // The overlay list shows the gallery photo first; its crop answer, the green photo the
        // editor left in AppContext.bitmap, becomes the filter bitmap.
        greenGalleryPhoto(activity);
        click(activity, R.id.tvOverlay);
        tapItem(panel(activity, "backgroundChildFragment"), R.id.rePicture, 0);
        crop(activity, AppContext.bitmap);
        assertEquals(Color.GREEN, centre(activity.canvasView.getFilterBitmap()));
    }

    /** A text exported as the watermark, over an overlay picture (opacity 100) or none. */
    private static Bitmap exportText(boolean overlay) throws Exception {
        CreateActivity activity = open(1, null, 0);
        if (overlay) {
            greenGalleryPhoto(activity);
            click(activity, R.id.llBackground);
            click(activity, R.id.tvOverlay);
            tapItem(panel(activity, "backgroundChildFragment"), R.id.rePicture, 0);
            crop(activity, AppContext.bitmap);
        }
        addText(activity, "Logo");
        // Done followed by the txt_select_images choice leaves the export in the static
        // WatermarkTransform.bitmap.
        click(activity, R.id.btnDone);
        choose(R.id.txt_select_images);
        return WatermarkTransform.bitmap;
    }

    @Test
    public void textIsExportedOpaqueOverAnOverlay() throws Exception {
        // Each call opens a fresh editor, and the first bitmap is kept before the second call
        // reassigns the static field.
        Bitmap plain = exportText(false), overlaid = exportText(true);
        int opaque = 0;
        // Samples every second pixel in both directions. Only fully opaque text pixels of the
        // plain export are compared, and they must match the overlaid export exactly, so the
        // overlay must not tint the text.
        for (int x = 0; x < plain.getWidth(); x += 2) {
            for (int y = 0; y < plain.getHeight(); y += 2) {
                if (Color.alpha(plain.getPixel(x, y)) < 255) continue;
                opaque++;
                assertEquals(plain.getPixel(x, y), overlaid.getPixel(x, y));
            }
        }
        // Guards against an export with no opaque pixels passing without comparing anything.
        assertTrue(opaque > 0);
    }

    @Test
    public void drawingBecomesALayerWhereItWasDrawn() {
        CreateActivity activity = open(1, null, 0);
        click(activity, R.id.llDraw);
        DrawView drawView = activity.findViewById(R.id.drawView);
        // Each touch event is followed by a draw into a scratch bitmap, the way a frame would
        // follow it on screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888));
        int[][] stroke = {{100, 200}, {140, 220}, {180, 240}};
        for (int i = 0; i < stroke.length; i++) {
            // The first point is a down, the last an up, and any between are moves; the event time
            // is the index i.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            drawView.dispatchTouchEvent(MotionEvent.obtain(0, i, action, stroke[i][0], stroke[i][1], 0));
            drawView.draw(canvas);
        }
        click(activity, R.id.tvDone);
        StickerView drawing = (StickerView) last(activity);
        // The layer's top-left corner maps to the stroke's top-left, 100,200, within 4 px, so the
        // drawing sits where it was drawn.
        float[] corner = {0, 0};
        drawing.canvasMatrix.mapPoints(corner);
        assertEquals(100, corner[0], 4);
        assertEquals(200, corner[1], 4);
        // After Done the editor panel is shown again and no OptionsFragment remains.
        assertEquals(View.VISIBLE, editor(activity).getView().getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("OptionsFragment") == null);
    }

    @Test
    public void undoAndRedoStepThroughTheHistoryInOrder() throws Exception {
        CreateActivity activity = open(1, null, 0);
        View undo = activity.findViewById(R.id.maskUndo), redo = activity.findViewById(R.id.maskRedo);
        assertEquals(View.INVISIBLE, undo.getVisibility());
        StickerView red = addPicture(activity, Color.RED);
        StickerView blue = addPicture(activity, Color.BLUE);
        // moved keeps blue's matrix from before the 30 px shift; recordHistory(true) then stores
        // the shift as its own step.
        Matrix moved = new Matrix(blue.canvasMatrix);
        blue.canvasMatrix.postTranslate(30, 0);
        editor(activity).recordHistory(true);

        // Undo steps back through the shift, then blue, then red, ending with no layers and the
        // undo button hidden again.
        click(activity, R.id.btnUndo);
        assertNear(moved, blue.canvasMatrix);
        click(activity, R.id.btnUndo);
        assertEquals(List.of(red), layers(activity));
        click(activity, R.id.btnUndo);
        assertEquals(List.of(), layers(activity));
        assertEquals(View.INVISIBLE, undo.getVisibility());
        // Two redos restore red and blue but not the shift, so redo stays visible with the shift
        // still ahead.
        click(activity, R.id.btnRedo);
        click(activity, R.id.btnRedo);
        assertEquals(List.of(red, blue), layers(activity));
        assertEquals(View.VISIBLE, redo.getVisibility());
        // A new action drops the pending redo steps, so redo hides, the next redo changes nothing,
        // and blue stays unshifted.
        StickerView green = addPicture(activity, Color.GREEN);
        assertEquals(View.INVISIBLE, redo.getVisibility());
        click(activity, R.id.btnRedo);
        assertEquals(List.of(red, blue, green), layers(activity));
        assertNear(moved, blue.canvasMatrix);
    }

    @Test
    public void layerListOrderIsDrawOrder_rowsSelect_gridShows() throws Exception {
        CreateActivity activity = open(1, null, 0);
        StickerView red = addPicture(activity, Color.RED);
        StickerView blue = addPicture(activity, Color.BLUE);
        click(activity, R.id.btnToggleLayer);
        RecyclerView list = activity.layerRecycler;
        assertEquals(View.VISIBLE, activity.refreshLayout.getVisibility());
        // Rows follow child order, so moving row 0 to row 1 puts red after blue and red draws on
        // top.
        new LayerTouchCallback((LayerAdapter) list.getAdapter()).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals(List.of(blue, red), layers(activity));

        click(activity, R.id.btnDone);
        choose(R.id.txt_select_images);
        // The export is 1920 wide, red at the centre, and fully transparent at 5,5 where no layer
        // covers. Key_action 1 is the result this choice returns.
        Bitmap export = WatermarkTransform.bitmap;
        assertEquals(1920, export.getWidth());
        assertEquals(Color.RED, centre(export));
        assertEquals(0, export.getPixel(5, 5));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("Key_action", -1));

        CreateActivity other = open(1, null, 0);
        StickerView first = addPicture(other, Color.RED);
        addPicture(other, Color.BLUE);
        click(other, R.id.btnToggleLayer);
        // With no reorder, row 0 is the first picture added, and tapping it selects that layer.
        other.layerRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertSame(first, editor(other).selectedSticker);
        // A black background makes the grid lines stand out against it.
        other.setBackground(BitmapFactory.decodeFile(pngFile("bg.png", Color.BLACK, 30, 30).getPath()));
        click(other, R.id.btnToggleGrid);
        Bitmap screen = Bitmap.createBitmap(other.canvasView.getWidth(), other.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        other.canvasView.draw(new Canvas(screen));
        // The point 640,960 in canvas-picture coordinates is mapped to the view. A grid line must
        // pass there, while 5 px down and right is still background black.
        float[] third = {640, 960};
        other.canvasView.getCanvasMatrix().mapPoints(third);
        assertNotEquals(Color.BLACK, screen.getPixel(Math.round(third[0]), Math.round(third[1])));
        assertEquals(Color.BLACK, screen.getPixel(Math.round(third[0]) + 5, Math.round(third[1]) + 5));
    }

    @Test
    public void doneSavesAPngAndTheProject_whichReopensWithTheSameLayers() throws Exception {
        CreateActivity activity = open(1, null, 0);
        StickerView picture = addPicture(activity, Color.RED);
        TextItemView text = addText(activity, "Logo");
        // Copies taken before Done, for comparison once the project is reopened.
        Matrix pictureMatrix = new Matrix(picture.canvasMatrix), textMatrix = new Matrix(text.canvasMatrix);
        Matrix pictureShown = new Matrix(pictureMatrix);
        click(activity, R.id.btnDone);
        choose(R.id.txt_save_png);

        // Key_action 3 together with finishing marks a completed PNG save.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("Key_action", -1));
        assertTrue(activity.isFinishing());
        // ResultCollector lists saved results; the first path lies under DCIM/Camera and decodes
        // to a 1920-wide PNG.
        String saved = new ResultCollector(activity).getAll().get(0).getPath();
        assertTrue(saved, saved.contains("/DCIM/Camera/"));
        Bitmap png = BitmapFactory.decodeFile(saved);
        assertEquals(1920, png.getWidth());
        // A corner of the picture, below the text.
        float[] at = {picture.getStickerBitmap().getWidth() * 0.05f, picture.getStickerBitmap().getHeight() * 0.95f};
        // The PNG is in canvas-picture pixels while the layer matrix maps to the view, so the
        // point goes through the layer matrix, then through the inverse of the canvas matrix.
        Matrix toPicture = new Matrix();
        activity.canvasView.getCanvasMatrix().invert(toPicture);
        pictureMatrix.postConcat(toPicture);
        pictureMatrix.mapPoints(at);
        assertEquals(Color.RED, png.getPixel((int) at[0], (int) at[1]));

        // One project folder holding a thumb.png. Reopening it by folder name in mode 2 must
        // rebuild both layers at their earlier matrices and start the history at index 0.
        String[] projects = new File(activity.getFilesDir(), "projects").list();
        assertEquals(1, projects.length);
        assertTrue(new File(activity.getFilesDir(), "projects/" + projects[0] + "/thumb.png").exists());
        CreateActivity reopened = open(2, projects[0], 0);
        settle(300);
        List<View> views = layers(reopened);
        assertEquals(2, views.size());
        assertNear(pictureShown, ((StickerView) views.get(0)).canvasMatrix);
        assertEquals("Logo", ((TextItemView) views.get(1)).style.text);
        assertNear(textMatrix, ((TextItemView) views.get(1)).canvasMatrix);
        assertEquals(0, editor(reopened).historyIndex);
    }

    @Test
    public void aPngTheGalleryCannotTakeKeepsTheEditorOpenWithAnError() throws Exception {
        CreateActivity activity = open(1, null, 0);
        addPicture(activity, Color.RED);
        // A file where the DCIM folder goes, so the PNG cannot be written.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.getParentFile().mkdirs();
        // createNewFile returns false if DCIM already exists, so this confirms the plain file now
        // sits where the folder goes.
        assertTrue(dcim.createNewFile());
        click(activity, R.id.btnDone);
        choose(R.id.txt_save_png);

        // A failed save keeps the editor open, collects nothing, and shows the general error
        // alert.
        assertFalse(activity.isFinishing());
        assertTrue(new ResultCollector(activity).getAll().isEmpty());
        assertEquals(activity.getString(R.string.error_general), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void templateOpensWithItsLayers() throws Exception {
        String[] path = new String[1];
        // onError is left empty, so only a delivered path ends the wait.
        new NetworkHelper().downloadTemplate("badge/circle", new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                path[0] = data;
            }

            @Override
            public void onError(String error) {
            }
        });
        TestServer.await(() -> path[0] != null);
        // Mode 3 with the template path loads it as layers: a picture, then a text reading CIRCLE,
        // each with a layer item.
        CreateActivity activity = open(3, path[0], 0);
        settle(300);
        List<View> views = layers(activity);
        assertTrue(views.get(0) instanceof StickerView);
        assertEquals("CIRCLE", ((TextItemView) views.get(1)).style.text);
        assertEquals(2, activity.layerItems.size());
    }

    @Test
    public void backClosesTheInnermostPanelFirst() throws Exception {
        CreateActivity activity = open(1, null, 0);
        click(activity, R.id.llSticker);
        tapItem(panel(activity, "stickerFragment"), R.id.reCategory, 0);
        click(activity, R.id.tvPixabay);
        // Each back closes one level. The first shows the sticker pager again, the second returns
        // to the category list, the third hides the sticker panel, and only the fourth finishes
        // the editor.
        activity.onBackPressed();
        settle(100);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("pixaFragment").isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vpSticker).getVisibility());
        activity.onBackPressed();
        settle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reCategory).getVisibility());
        activity.onBackPressed();
        settle(100);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("stickerFragment").isVisible());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
