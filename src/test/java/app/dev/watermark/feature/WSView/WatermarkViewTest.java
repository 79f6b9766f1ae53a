/*
 * Renders the watermark layer with Robolectric's native graphics and reads pixels to check the
 * tiled layout and the mode 2 and mode 3 layouts, and that opacity is kept.
 */
package app.dev.watermark.feature.WSView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkViewTest {

    private static boolean white(int pixel) {
        return Color.alpha(pixel) == 255 && Color.red(pixel) == 255 && Color.blue(pixel) == 255;
    }

    @Test
    public void watermarkLayerIsTiledCrossedOrPlusAtThePicturesSize() {
        Bitmap mark = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        WatermarkView view = new WatermarkView(RuntimeEnvironment.getApplication());
        // Puts a 40x20 mark on a 400x300 picture: the layer takes the picture's size, which gives
        // 10 columns and 15 rows of tiles.
        view.setWatermark(mark, 400, 300);
        view.setOpacity(150);

        Bitmap tiles = view.getWatermarkBitmap();
        assertEquals(400, tiles.getWidth());
        assertEquals(300, tiles.getHeight());
        assertEquals(Color.RED, tiles.getPixel(20, 10));
        // (380,290) lies in the last tile, column 9 and row 14, so the tiling reaches the far
        // corner.
        assertEquals(Color.RED, tiles.getPixel(380, 290));

        view.setMode(2);
        Bitmap cross = view.getWatermarkBitmap();
        assertEquals(Color.RED, cross.getPixel(200, 150));
        assertTrue(white(cross.getPixel(8, 6)));
        // A value of 0 is a fully transparent pixel. Mode 2 leaves the top middle empty, while
        // mode 3 below fills it and empties the corner.
        assertEquals(0, cross.getPixel(200, 6));

        view.setMode(3);
        Bitmap plus = view.getWatermarkBitmap();
        assertTrue(white(plus.getPixel(200, 6)));
        assertEquals(0, plus.getPixel(8, 6));
        // Opacity set before the mode changes is still reported after them.
        assertEquals(150, view.getOpacityWatermark());
    }
}
