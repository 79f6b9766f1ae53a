/*
 * Mutable value object that holds every setting a curved text layer is drawn with, plus the size
 * of the picture the text sits on. create returns a style with a 40 dp text size and the field
 * defaults. copy returns an editable duplicate that shares bitmaps and the typeface but gets its
 * own colour lists and gradients. The getters only return the public fields.
 */
package app.dev.watermark.ws_view.curved;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything a text layer draws: the text, its size, curve, alignment and spacing, fill (colour,
 * gradient, per-character colours or palette, texture), stroke, shadow, background and border.
 * A colour of 0 means "none" for the background, stroke, shadow and border.
 */
public class CurvedTextStyle implements Cloneable {

    /**
     * Values for the alignment field; only these two are defined here.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;

    /**
     * A multi-colour linear gradient: colors with their positions from 0 to 1 (positions may be
     * null for even spacing).
     */
    public static class Gradient {
        public int[] colors;
        /**
         * Kept by reference; copy clones both arrays, leaving positions null when it was null.
         */
        public float[] positions;

        public Gradient(int[] colors, float[] positions) {
            this.colors = colors;
            this.positions = positions;
        }
    }

    /**
     * Colours given to the characters in turn.
     */
    public static class Palette {
        /**
         * Starts empty; copy puts the entries into a new list of its own.
         */
        public List<Integer> colors = new ArrayList<>();
    }

    public String text = "";
    // Size of the picture the text is placed on.
    public int width;
    public int height;
    // Horizontal offset of the text, in the picture's pixels.
    public float x;

    /**
     * In pixels; create sets 40 dp, which is 120 px at a density of 3.
     */
    public float textSize;
    // 0 is straight; the sign picks the side the arc bends to, and 50 or -50 is the tightest arc.
    public int curve;
    public int alignment = ALIGN_CENTER;
    public int lineSpacing;
    public int paddingX;
    public int paddingY;
    public float letterSpacing;
    public boolean underline;
    public boolean italic;
    public boolean bold;
    public Typeface typeface = Typeface.DEFAULT;
    // The font file in assets/fonts the typeface comes from; null for the default typeface.
    public String fontName;

    public int textColor = Color.BLACK;
    public int textAlpha = 255;
    public Gradient textGradient;
    public float textGradientAngle;
    /**
     * Null until set; copy gives the duplicate its own list.
     */
    public List<Integer> charColors;
    public Palette charPalette;
    public Bitmap textureBitmap;

    public int strokeColor;
    public int strokeWidth;

    public int shadowColor;
    // 0 to 100.
    public int shadowBlur;
    public int shadowDx;
    public int shadowDy;

    public int backgroundColor;
    public Gradient backgroundGradient;
    public float backgroundGradientAngle;
    public Bitmap backgroundBitmap;
    public int backgroundAlpha = 255;
    public float cornerRadius;

    public int borderColor;
    public int borderWidth;
    public int borderAlpha = 255;

    public static CurvedTextStyle create(Context context) {
        CurvedTextStyle style = new CurvedTextStyle();
        style.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        return style;
    }

    /**
     * Bitmaps and the typeface are shared; the colour lists are copied, so editing the copy leaves
     * the original as it was.
     */
    public static CurvedTextStyle copy(CurvedTextStyle source) {
        CurvedTextStyle style;
        try {
            // clone copies the fields shallowly, so the lines below replace each list and gradient
            // that the two styles would otherwise share.
            style = (CurvedTextStyle) source.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so clone never throws here.
            throw new AssertionError(e);
        }
        style.textGradient = copy(source.textGradient);
        style.backgroundGradient = copy(source.backgroundGradient);
        // A null list stays null instead of becoming an empty one, which keeps unset apart from
        // empty.
        style.charColors = source.charColors == null ? null : new ArrayList<>(source.charColors);
        // With no source palette, the duplicate's field is already null from the shallow clone.
        if (source.charPalette != null) {
            style.charPalette = new Palette();
            style.charPalette.colors.addAll(source.charPalette.colors);
        }
        return style;
    }

    private static Gradient copy(Gradient gradient) {
        if (gradient == null) return null;
        // colors is cloned without a null check, so a Gradient that reaches here must have its
        // colors set.
        return new Gradient(gradient.colors.clone(), gradient.positions == null ? null : gradient.positions.clone());
    }

    /** The typeface of the font file name in assets/fonts, or the default one for null. */
    public void setFont(Context context, String name) {
        fontName = name;
        // The name is looked up under the fonts folder of the assets; for example, a name of a.ttf
        // loads fonts/a.ttf.
        typeface = name == null ? Typeface.DEFAULT : Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
    }

    public int getTextColor() {
        return textColor;
    }

    public Gradient getTextGradient() {
        return textGradient;
    }

    public List<Integer> getCharColors() {
        return charColors;
    }

    public Palette getCharPalette() {
        return charPalette;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Gradient getBackgroundGradient() {
        return backgroundGradient;
    }
}
