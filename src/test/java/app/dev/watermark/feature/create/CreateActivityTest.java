/*
 * Drives CreateActivity end to end under Robolectric. It taps the buttons, fills the dialogs,
 * answers the picker requests and reads back the layer container, the layer list and the
 * background canvas. The helpers drain the main looper after each action, so any work a click
 * posts has run before the asserts. The cases cover text, four kinds of picture layers,
 * backgrounds, layer reordering, back handling, saving with and without the purchase, and a save
 * whose folder cannot be made.
 */
package app.dev.watermark.feature.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.dev.watermark.feature.main.MainActivity;
import app.dev.watermark.feature.purchased.PurchasedActivity;
import app.dev.watermark.screen.widgets.congrat.CongratActivity;
import app.dev.watermark.testing.TextItemViewTouch;
import app.dev.watermark.ws_view.BaseCanvasView;
import app.dev.watermark.ws_view.PipCanvasView;
import app.dev.watermark.ws_view.curved.TextItemView;
import app.dev.watermark.ws_view.sticker.StickerView;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateActivityTest {
    /**
     * Replaced by every start(), so each case begins with a fresh activity.
     */
    private CreateActivity activity;

    /** As the home screen opens it ("create watermark"): no extras, no result. */
    private void start() {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle that follows runs whatever those steps posted.
        activity = Robolectric.buildActivity(CreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class)).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private ViewGroup layers() {
        // Holds one child per layer; index 0 is the bottom layer.
        return activity.findViewById(R.id.llContainer);
    }

    private PipCanvasView pip() {
        // The background canvas is the first child of llPipView.
        return (PipCanvasView) ((ViewGroup) activity.findViewById(R.id.llPipView)).getChildAt(0);
    }

    private static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Types into the text dialog the last tap opened and confirms it. */
    private void typeText(String text) {
        // Always takes the newest dialog, so a refused entry can be typed again into the same
        // dialog while it is still open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText(text);
        clickIn(dialog, R.id.tvAdd);
    }

    /** Taps the first picture of the open sticker panel. */
    private void pickFirst(int listId) {
        ((ViewGroup) activity.findViewById(listId)).getChildAt(0).performClick();
        idle();
    }

    private static Uri pictureFile(int color) throws Exception {
        // The file is named by the colour's int, so each colour gets its own file: a 40x40 PNG
        // filled with that colour.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the pick the activity started for a result with the given request code. */
    private void answerPick(int requestCode, Uri picture) {
        // The request is peeked first, because getNextStartedActivityForResult removes it; its
        // intent is reused so the result goes back to that request.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    @Test
    public void textIsAddedEditedAndDuplicated() {
        start();
        click(R.id.llText);
        typeText("Hello");
        TextItemView text = (TextItemView) layers().getChildAt(0);
        assertEquals("Hello", text.style.text);
        // The layer list has one row per layer.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.reLayer)).getAdapter().getItemCount());

        // A newly added text leaves the text options open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llTextOptions).getVisibility());
        click(R.id.tvEditText);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Hello", ((EditText) edit.findViewById(R.id.edText)).getText().toString());
        assertEquals(activity.getString(R.string.edit_text), ((TextView) edit.findViewById(R.id.title)).getText().toString());
        // An empty entry is refused with a toast and the dialog stays up, so the next typeText
        // still lands in it.
        typeText("");
        assertEquals(activity.getString(R.string.content_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        typeText("Bye");
        assertEquals("Bye", text.style.text);

        click(R.id.tvDuplicateText);
        assertEquals(2, layers().getChildCount());
        TextItemView copy = (TextItemView) layers().getChildAt(1);
        assertEquals("Bye", copy.style.text);
        // The copy gets its own style object, so editing one text cannot change the other.
        assertNotSame(text.style, copy.style);
    }

    @Test
    public void aTextsEditCornerEditsThatText() {
        start();
        click(R.id.llText);
        typeText("Anna");
        click(R.id.llText);
        typeText("Bob");
        TextItemView first = (TextItemView) layers().getChildAt(0), second = (TextItemView) layers().getChildAt(1);
        // The first text is selected by tapping its body, yet the second text's edit corner must
        // still open the second text, and the first must stay unchanged.
        TextItemViewTouch.tapBody(first);
        TextItemViewTouch.tapEditCorner(layers(), second);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.edit_text), ((TextView) edit.findViewById(R.id.title)).getText().toString());
        assertEquals("Bob", ((EditText) edit.findViewById(R.id.edText)).getText().toString());
        typeText("Carl");
        assertEquals("Carl", second.style.text);
        assertEquals("Anna", first.style.text);
    }

    @Test
    public void stickersDecorationsGalleryPicturesAndDrawingsBecomeLayers() throws Exception {
        start();
        click(R.id.llSticker);
        // The same title view shows which kind of panel is open.
        assertEquals(activity.getString(R.string.sticker), ((TextView) activity.findViewById(R.id.tvStickerTitle)).getText().toString());
        pickFirst(R.id.llStickers);
        StickerView sticker = (StickerView) layers().getChildAt(0);
        assertFalse(sticker.isDecoration);
        // Picking a picture closes the panel, removing its list from the view tree, and opens the
        // sticker options.
        assertNull(activity.findViewById(R.id.llStickers));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStickerOptions).getVisibility());

        click(R.id.lLDecoration);
        assertEquals(activity.getString(R.string.decoration), ((TextView) activity.findViewById(R.id.tvStickerTitle)).getText().toString());
        pickFirst(R.id.llStickers);
        assertTrue(((StickerView) layers().getChildAt(1)).isDecoration);

        click(R.id.llGallery);
        // A gallery pick for a layer uses request code 22; the background pick below uses 33.
        answerPick(22, pictureFile(Color.GREEN));
        Bitmap picked = ((StickerView) layers().getChildAt(2)).getStickerBitmap();
        assertEquals(Color.GREEN, picked.getPixel(20, 20));

        click(R.id.llDraw);
        View pad = activity.findViewById(R.id.drawPad);
        long t = SystemClock.uptimeMillis();
        // Draws a horizontal stroke along y=50 from x=20 to x=200 in three events.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 200, 50, 0));
        click(R.id.tvDoneDraw);
        assertNull(activity.findViewById(R.id.drawPad));
        Bitmap drawing = ((StickerView) layers().getChildAt(3)).getStickerBitmap();
        // x=110 lies on the stroke and is black, while 100 px below it nothing was drawn, so its
        // alpha is 0.
        assertEquals(Color.BLACK, drawing.getPixel(110, 50));
        assertEquals(0, Color.alpha(drawing.getPixel(110, 150)));
        // The sticker, the decoration, the gallery picture and the drawing make four rows.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.reLayer)).getAdapter().getItemCount());
    }

    @Test
    public void backgroundIsPickedFromThePanelOrTheGalleryAndReset() throws Exception {
        start();
        click(R.id.llBackground);
        ViewGroup backgrounds = activity.findViewById(R.id.llBackgrounds);
        for (int i = 0; i < backgrounds.getChildCount(); i++) {
            // The tile is found by its content description, so the choice does not depend on the
            // panel's order.
            if ("sky.png".contentEquals(backgrounds.getChildAt(i).getContentDescription())) {
                backgrounds.getChildAt(i).performClick();
            }
        }
        assertFalse(pip().useDefaultBackground);
        // A chosen background becomes a 1500 px wide bitmap and clears the default flag.
        assertEquals(1500, pip().getPipBitmap().getWidth());
        assertEquals(0xFF81D4FA, pip().getPipBitmap().getPixel(750, 750));

        click(R.id.tvBackgroundGallery);
        answerPick(33, pictureFile(Color.MAGENTA));
        assertEquals(Color.MAGENTA, pip().getPipBitmap().getPixel(750, 750));

        // Reset sets the flag back and refills the canvas with the default colour.
        click(R.id.tvBackgroundDefault);
        assertTrue(pip().useDefaultBackground);
        assertEquals(0xFFF5F5F5, pip().getPipBitmap().getPixel(750, 750));
    }

    @Test
    public void layersReorderByDraggingAndACanvasTapClearsTheSelection() {
        start();
        click(R.id.llSticker);
        pickFirst(R.id.llStickers);
        click(R.id.lLDecoration);
        pickFirst(R.id.llStickers);
        View bottom = layers().getChildAt(0);
        View top = layers().getChildAt(1);

        // The toggle shows the list. Hiding it at the end only takes effect after a 200 ms wait,
        // so the same wait follows here before the rows are read.
        click(R.id.btnToggleLayer);
        RecyclerView list = activity.findViewById(R.id.reLayer);
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The list is reversed: the top layer is the first row. A long press drags it below the
        // other one.
        View firstRow = list.getChildAt(0).getTop() < list.getChildAt(1).getTop() ? list.getChildAt(0) : list.getChildAt(1);
        // firstRow is the higher of the two rows, since a child's index need not match its place
        // on screen; the touch starts at its centre.
        float x = firstRow.getX() + firstRow.getWidth() / 2f;
        float y = firstRow.getY() + firstRow.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for a second lets the long press start the drag before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Ten moves of a fifth of a row each carry the finger two rows down, and the up event ends
        // at that same depth.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + i * 20, MotionEvent.ACTION_MOVE, x, y + i * firstRow.getHeight() / 5f, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, y + 2 * firstRow.getHeight(), 0));
        idle();
        // Dropping the top row below the other one swaps the two views in the container.
        assertSame(top, layers().getChildAt(0));
        assertSame(bottom, layers().getChildAt(1));

        ((BaseCanvasView) top).selected = true;
        // Selection on the top layer was set directly, with no touch. A tap on the empty container
        // then clears every layer's selection and hides the sticker options, while the list hides
        // only after the 200 ms wait.
        click(R.id.llContainer);
        assertFalse(((BaseCanvasView) top).selected);
        assertFalse(((BaseCanvasView) bottom).selected);
        assertEquals(View.GONE, activity.findViewById(R.id.llStickerOptions).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void backClosesAPanelFirstThenAsksBeforeLeaving() {
        start();
        click(R.id.llBackground);
        // The first back only closes the background panel; no dialog appears.
        activity.onBackPressed();
        idle();
        assertNull(activity.findViewById(R.id.llBackgrounds));
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        // The second back, with no panel open, asks for confirmation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dl_ask_exit),
                ((TextView) confirm.findViewById(R.id.tvConfirmMessage)).getText().toString());
        clickIn(confirm, R.id.btnConfirmPositive);
        // Confirming opens MainActivity and finishes the editor.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveIsLockedUntilBoughtThenWritesThePngAndOpensTheCongratulation() {
        start();
        click(R.id.llBackground);
        pickFirst(R.id.llBackgrounds);
        // The background colour at (10,10), compared later with the saved file.
        int background = pip().getPipBitmap().getPixel(10, 10);
        // Closes the background panel before the sticker panel is opened.
        activity.onBackPressed();
        click(R.id.llSticker);
        pickFirst(R.id.llStickers);
        StickerView sticker = (StickerView) layers().getChildAt(0);
        // A copy of the sticker's on-screen matrix; the last assert shows that saving leaves the
        // matrix as it was.
        Matrix onScreen = new Matrix(sticker.getCanvasMatrix());
        // A device's storage has its Pictures folder; the save makes only SignaturePad in it.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/SignaturePad");
        folder.getParentFile().mkdirs();

        click(R.id.btnDone);
        // Done asks first. Without the purchase, OK on that dialog leads to the buy dialog instead
        // of a save.
        clickIn(ShadowDialog.getLatestDialog(), R.id.btnOk);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        clickIn(buy, R.id.txt_buy_now);
        assertEquals(PurchasedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second on the clock nothing has been written: the folder is missing or empty.
        assertFalse(folder.exists() && folder.list().length > 0);

        // The purchase is restored by the premium screen.
        BillingClient.recordPurchaseForTest(activity, "inapp", "key_upgrade_vip_version");
        Robolectric.buildActivity(PurchasedActivity.class).setup();
        idle();
        // The same Done and OK now save.
        click(R.id.btnDone);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btnOk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Files are named SGN plus digits with a .png ending.
        assertTrue(saved[0].getName().matches("SGN\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The file keeps the background's 1500 px width and its colour at (10,10).
        assertEquals(1500, png.getWidth());
        assertEquals(background, png.getPixel(10, 10));
        assertEquals(0xFF1E88E5, png.getPixel(750, 750));
        // A successful save ends at CongratActivity.
        assertEquals(CongratActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(onScreen, sticker.getCanvasMatrix());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndStaysInTheEditor() {
        // The purchase is recorded and picked up before the editor starts, so this save is not
        // locked.
        BillingClient.recordPurchaseForTest(RuntimeEnvironment.getApplication(), "inapp", "key_upgrade_vip_version");
        Robolectric.buildActivity(PurchasedActivity.class).setup();
        start();
        // This storage has no Pictures folder, and the save makes only the last level.
        click(R.id.btnDone);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btnOk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A failed save starts no activity, shows the general error alert and keeps the Done
        // button visible.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_general), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDone).getVisibility());
    }
}
