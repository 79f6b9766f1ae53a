/*
 * Round-trips a project through FileSaver under Robolectric. It saves a canvas and a layer
 * container, then loads them onto a canvas with a different matrix, and checks each layer's
 * matrix, text and look. Answer is the callback that both save and load report to, and its fields
 * show which calls arrived. A second case checks that a missing folder, or a project file without
 * layers, ends in onError with no data.
 */
package app.dev.watermark.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.RelativeLayout;

import app.dev.watermark.ws_view.PipCanvasView;
import app.dev.watermark.ws_view.curved.CurvedTextStyle;
import app.dev.watermark.ws_view.curved.TextItemView;
import app.dev.watermark.ws_view.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileSaverTest {
    /**
     * Robolectric's application context; its files directory holds the projects folder that the
     * asserts look in.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what a load or save answers. */
    public static class Answer implements FileSaver.ProjectLoadCallback {
        /**
         * Set only by onStart, so a true value shows that load announced its start.
         */
        public boolean started;
        /**
         * Holds what onSuccess passed, which after a save is the project folder path; it stays
         * null when only onError was called.
         */
        public Object data;
        public String error;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(Object data) {
            this.data = data;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }

    /**
     * Builds a canvas over a 16x16 green background whose matrix scales by scale and then shifts
     * both axes by shift, so a picture point p shows at p*scale+shift.
     */
    private PipCanvasView canvas(float scale, float shift) {
        PipCanvasView canvas = new PipCanvasView(context);
        Bitmap background = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.GREEN);
        canvas.setBgBitmap(background);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(shift, shift);
        canvas.setCanvasMatrix(matrix);
        return canvas;
    }

    /**
     * Reads a matrix's nine entries so that two matrices can be compared with a tolerance.
     */
    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Test
    public void savedProjectLoadsBackWithItsLayersPositionsAndTexts() {
        PipCanvasView canvas = canvas(0.5f, 10f);
        RelativeLayout container = new RelativeLayout(context);
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        StickerView sticker = new StickerView(context, picture);
        sticker.textValue = "logo";
        sticker.setBitmapAlpha(128);
        container.addView(sticker);
        Matrix stickerMatrix = new Matrix();
        stickerMatrix.setScale(2f, 2f);
        stickerMatrix.postTranslate(100f, 50f);
        sticker.setCanvasMatrix(stickerMatrix);
        CurvedTextStyle style = CurvedTextStyle.create(context);
        style.text = "Hello";
        style.curve = 20;
        style.textColor = Color.BLUE;
        TextItemView text = new TextItemView(context, style);
        container.addView(text);
        Matrix textMatrix = new Matrix();
        textMatrix.setTranslate(30f, 40f);
        text.setCanvasMatrix(textMatrix);

        Answer saved = new Answer();
        // The 8x8 bitmap is the thumbnail; the callback gets the project folder's absolute path,
        // and that folder must hold thumb.png.
        FileSaver.save(context, "1700000000000", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), canvas, container, saved);
        assertNull(saved.error);
        assertEquals(new File(context.getFilesDir(), "projects/1700000000000").getAbsolutePath(), saved.data);
        assertTrue(new File((String) saved.data, "thumb.png").isFile());

        // Loaded on a canvas shown at another size, every layer keeps its place on the picture.
        PipCanvasView other = canvas(2f, 0f);
        // Set to true first, so the later assertFalse proves that loading a saved background
        // turned it off.
        other.useDefaultBackground = true;
        RelativeLayout loaded = new RelativeLayout(context);
        Answer answer = new Answer();
        // Anonymous listeners with empty bodies compile only because every method of these
        // interfaces has a default.
        FileSaver.loadProject(context, "1700000000000", other, loaded, answer,
                new StickerView.EditModeListener() {
                }, new TextItemView.TextListener() {
                }, true);
        assertTrue(answer.started);
        assertNull(answer.error);
        assertFalse(other.useDefaultBackground);
        assertEquals(Color.GREEN, other.getPipBitmap().getPixel(3, 3));
        assertEquals(2, loaded.getChildCount());

        // toOther maps screen points of the saving canvas onto the loading one. Inverting 0.5x+10
        // gives 2x-20, and applying 2x after that turns x into 4x-40. So the sticker's origin at
        // (100,50) should land at (360,160) with scale 8, and the text's (30,40) at (80,120).
        Matrix toOther = new Matrix();
        canvas.getCanvasMatrix().invert(toOther);
        toOther.postConcat(other.getCanvasMatrix());
        // Layers come back in saved order: the sticker, added first, at index 0 and the text at 1.
        StickerView loadedSticker = (StickerView) loaded.getChildAt(0);
        Matrix expected = new Matrix(stickerMatrix);
        expected.postConcat(toOther);
        assertArrayEquals(values(expected), values(loadedSticker.getCanvasMatrix()), 1e-4f);
        assertEquals("logo", loadedSticker.textValue);
        assertEquals(128, loadedSticker.getBitmapAlpha());
        assertEquals(Color.RED, loadedSticker.getStickerBitmap().getPixel(2, 2));

        TextItemView loadedText = (TextItemView) loaded.getChildAt(1);
        expected = new Matrix(textMatrix);
        expected.postConcat(toOther);
        assertArrayEquals(values(expected), values(loadedText.getCanvasMatrix()), 1e-4f);
        assertEquals("Hello", loadedText.style.text);
        assertEquals(20, loadedText.style.curve);
        assertEquals(Color.BLUE, loadedText.style.textColor);
        // The size was never set, so the default from CurvedTextStyle.create must survive the
        // round trip exactly.
        assertEquals(style.textSize, loadedText.style.textSize, 0f);
    }

    @Test
    public void onlyAProjectPassesTheCheck() {
        Answer missing = new Answer();
        // The three-argument load takes no canvas; no folder exists for this id, so it must fail.
        FileSaver.loadProject(context, "1234", missing);
        assertNull(missing.data);
        assertNotNull(missing.error);

        File notAProject = new File(context.getFilesDir(), "projects/99/" + FileSaver.PROJECT_FILE);
        notAProject.getParentFile().mkdirs();
        // A project file that is valid JSON but has no layers must fail the same way.
        FileUtils.writeText("{\"name\":\"no layers\"}", notAProject.getPath());
        Answer broken = new Answer();
        FileSaver.loadProject(context, "99", broken);
        assertNull(broken.data);
        assertNotNull(broken.error);
    }
}
