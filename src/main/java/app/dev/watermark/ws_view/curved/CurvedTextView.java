/*
 * Lays out and paints one block of styled text on a custom view, either as horizontal lines or
 * bent along a circle. updateLayout runs from onMeasure. It measures the widest line, derives the
 * arc radius and angle when curve is nonzero, sets textBounds, contentBounds, bounds and padding,
 * and raises needsRebuild and arcDirty. onDraw works under canvasMatrix and paints the background,
 * then glow and stroke passes, then a fill pass picked from texture, per-character palette,
 * per-character colors or plain color or gradient, and the border last. animatePadding eases
 * padding and rewrites contentBounds on each animation frame.
 */
package app.dev.watermark.ws_view.curved;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.ws_view.BaseCanvasView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws styled text either straight (curve == 0) or along a circular arc. Styling can include a
 * background fill, a border, a glow or shadow, a stroke, a gradient, per-character colors or a
 * texture bitmap. updateLayout computes all geometry, and onDraw reads it under canvasMatrix.
 */
public class CurvedTextView extends BaseCanvasView {
    /**
     * Shared by the glow, stroke and fill passes. Its mask filter, shader, style and color carry
     * over from one pass to the next unless the next pass sets them.
     */
    private final Paint textPaint = new Paint();
    /**
     * Outline bounds of the widest line, measured with the baseline at 0, so top is negative and
     * bottom is the descent. For curved text updateLayout replaces it with the arc's extent.
     */
    private final RectF textBounds = new RectF();
    /**
     * The text box grown by style padding and by padding. Its centre is the circle's centre in
     * drawArcText, and for curved text its size sets the texture scale and the offscreen bitmap
     * size.
     */
    protected RectF contentBounds = new RectF();
    /**
     * contentBounds grown on every side by NetworkUtil.dpToPx(1) divided by getScale(), so the
     * margin does not grow when canvasMatrix zooms in.
     */
    protected RectF invalidateBounds = new RectF();
    Paint srcInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint roundRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into the char palette. drawGradientLines resets it only once per text, so the color
     * sequence continues from one line into the next.
     */
    private int gradientIndex = 0;
    /**
     * Line count from countLines, at least 1. It sizes contentBounds and the height of the text
     * gradient.
     */
    private int lineCount = 0;
    /**
     * Index into the char colors. Like gradientIndex it is reset once per text, not once per line.
     */
    private int colorIndex = 0;
    /**
     * contentBounds inset by padding. It is the rectangle for the background fill and the border,
     * and for straight text the texture is stretched to it.
     */
    private RectF bounds;
    /**
     * Raised by updateLayout. While it is true, drawFill allocates a new pattern bitmap and the
     * texture passes recompute their scale and drop the shadow bitmaps. onDraw clears it in the
     * straight texture branch and after every curved frame.
     */
    public boolean needsRebuild = true;
    /**
     * scaleX and scaleY are shared by drawFill and the texture passes. Each writes its target size
     * divided by its bitmap's size.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private int textLength;
    /**
     * The absolute value of curve times 2, so curve -25 gives 50. It is passed to
     * NetworkUtil.progressToValue as the progress.
     */
    private float curveAmount;
    /**
     * Radius of the circle the curved text follows. arcAngle is the angle that half the text width
     * covers on that circle, minus 90 degrees.
     */
    private float arcRadius;
    private double arcAngle;
    /**
     * Raised by updateLayout so that drawArcText rebuilds arcPath; onDraw clears it after a curved
     * frame.
     */
    public boolean arcDirty = true;
    private Matrix matrix;
    private Bitmap patternBitmap;
    private Canvas patternCanvas;
    /**
     * Circle of arcRadius, rotated and shifted so that the text's midpoint lands at the top of the
     * circle for positive curve and at the bottom for negative curve.
     */
    private Path arcPath = new Path();
    /**
     * textBounds exactly as countLines measured it, kept before updateLayout widens textBounds for
     * an arc.
     */
    protected RectF unscaledBounds = new RectF();
    /**
     * padding is divided by getScale() / baseScale, so padding stays the same on screen as
     * canvasMatrix scales.
     */
    protected float baseScale = 1.0f;
    /**
     * Scratch array that canvasMatrix.getValues fills in getScale.
     */
    public float[] matrixValues = new float[9];
    public CurvedTextStyle style;
    private Paint bitmapFillPaint;
    private Paint maskPaint;
    private Paint blendPaint;
    /**
     * shadowBitmap first takes the plain fill. textBitmap, holding glow, stroke and fill, is then
     * drawn onto it with SRC_OUT, which leaves only the parts of textBitmap outside the fill.
     */
    public Bitmap shadowBitmap;
    public Bitmap textBitmap;
    /**
     * A translation set on both offscreen canvases so that text drawn near their left and top
     * edges stays inside the bitmap. Drawing the bitmaps back at the negated offset cancels it.
     */
    private Matrix shadowMatrix;
    private Canvas shadowCanvas;
    private Canvas textCanvas;
    /**
     * Extra margin between the text and contentBounds, in view units. It is chosen in steps from
     * the text's on-screen width.
     */
    public float padding;
    Context context;

    public CurvedTextView(Context context, CurvedTextStyle curvedTextStyle) {
        super(context);
        this.context = context;
        this.style = curvedTextStyle;
        textPaint.setAntiAlias(true);
        canvasMatrix = new Matrix();
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        bitmapPaint.setFilterBitmap(true);
        strokePaint.setFilterBitmap(true);
        roundRectPaint.setFilterBitmap(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        bitmapFillPaint = new Paint();
        // A texture drawn with SRC_IN survives only where the destination already has alpha, so it
        // takes on the shape of what was painted just before it.
        bitmapFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bitmapFillPaint.setAntiAlias(true);
        bitmapFillPaint.setFilterBitmap(true);
        maskPaint = new Paint();
        // SRC_OUT keeps the source only where the destination is transparent. This is used to cut
        // the fill out of the glow and stroke layer.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        blendPaint = new Paint();
        blendPaint.setAntiAlias(true);
        blendPaint.setFilterBitmap(true);
        // SRC_ATOP paints the background image only over pixels already present in patternBitmap,
        // so the image takes the rounded-rect shape.
        blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    // Measures the widest line into textBounds and returns the number of lines.
    private int countLines() {
        String widestLine;
        int widestLength;
        String text = this.style.text;
        // Curved text is drawn as a single run along arcPath, so newlines become spaces before
        // measuring.
        if (this.style.curve != 0) {
            text = text.replace("\n", " ");
        }
        List<String> lines = new ArrayList<>();
        RectF widestBounds = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        if (text == null || !text.contains("\n")) {
            widestLength = 0;
            widestLine = "";
            if (text != null) {
                widestLength = text.length();
                widestLine = text;
            }
        } else {
            // split drops trailing empty strings, so "a\n\n" yields one line. Because the
            // comparison is strict, the first of two equally wide lines is kept.
            String[] split = text.split("\n");
            widestLine = "";
            widestLength = 0;
            for (String line : split) {
                if (line != null) {
                    lines.add(line);
                    RectF lineBounds = new RectF();
                    this.textPaint.setTextSize(this.style.textSize);
                    Path path = new Path();
                    this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
                    path.computeBounds(lineBounds, true);
                    if (lineBounds.right - lineBounds.left > widestBounds.right - widestBounds.left) {
                        widestLine = line;
                        widestBounds.set(lineBounds);
                        widestLength = widestLine.length();
                    }
                }
            }
        }
        this.textLength = widestLength;
        String measured = "";
        // Commas become periods in the measured copy. The length is unchanged, so widestLength
        // still spans it.
        if (widestLine != null && widestLine.contains(",")) {
            int i = 0;
            while (i < widestLine.length()) {
                char charAt = widestLine.charAt(i);
                if (charAt == ',') {
                    charAt = '.';
                }
                measured = new StringBuilder(measured).append(charAt).toString();
                i++;
            }
        }
        // With no comma in the line, measured is still empty and falls back to the line itself.
        if (measured.equals("")) {
            measured = widestLine;
        }
        this.textPaint.setTextSize(this.style.textSize);
        Path path = new Path();
        // widestLength is the widest line's length, so exactly that line is measured.
        this.textPaint.getTextPath(measured, 0, widestLength, 0.0f, 0.0f, path);
        path.computeBounds(this.textBounds, true);
        // Empty text gets zero width by setting right equal to left.
        if (this.textLength == 0) {
            this.textBounds.right = this.textBounds.left;
        }
        // lines is filled only when the text contains a newline, so single-line text returns 1.
        // For example, "ab\ncd" returns 2.
        return lines.size() == 0 ? 1 : lines.size();
    }

    /**
     * Paints the background behind the text. A bitmap takes priority over a gradient, and a
     * gradient over a solid color; a color of 0 draws nothing.
     */
    private void drawFill(Canvas canvas) {
        if (this.style.backgroundBitmap != null) {
            // patternBitmap matches the size of bounds and is drawn at bounds' top-left corner.
            if (this.patternBitmap == null || this.needsRebuild) {
                this.patternBitmap = Bitmap.createBitmap((int) this.bounds.width(), (int) this.bounds.height(), Bitmap.Config.ARGB_8888);
                this.patternCanvas = new Canvas(this.patternBitmap);
            }
            this.patternCanvas.drawRoundRect(new RectF(0.0f, 0.0f, this.bounds.width(), this.bounds.height()), this.style.cornerRadius, this.style.cornerRadius, this.roundRectPaint);
            RectF rectF = new RectF(this.bounds);
            this.matrix = new Matrix();
            // The image is stretched to bounds. For example, bounds of 400x200 and an 800x400
            // image give 0.5 and 0.5.
            this.scaleX = rectF.width() / this.style.backgroundBitmap.getWidth();
            this.scaleY = rectF.height() / this.style.backgroundBitmap.getHeight();
            this.matrix.reset();
            this.matrix.postScale(this.scaleX, this.scaleY);
            this.patternCanvas.setMatrix(this.matrix);
            this.patternCanvas.drawBitmap(this.style.backgroundBitmap, 0.0f, 0.0f, this.blendPaint);
            // layerPaint also composites the shadow bitmaps, so its alpha is restored after the
            // background is drawn.
            int alpha = this.layerPaint.getAlpha();
            this.layerPaint.setAlpha(this.style.backgroundAlpha);
            canvas.drawBitmap(this.patternBitmap, this.bounds.left, this.bounds.top, this.layerPaint);
            this.layerPaint.setAlpha(alpha);
        } else if (this.style.getBackgroundGradient() != null) {
            // The gradient runs from the canvas origin to (cos·width, sin·height). Angle 0 gives
            // (width, 0) and angle 90 gives roughly (0, height). MIRROR reflects the colors beyond
            // that span.
            double toRadians = Math.toRadians((double) this.style.backgroundGradientAngle);
            double cos = Math.cos(toRadians) * ((double) this.bounds.width());
            double sin = Math.sin(toRadians) * ((double) this.bounds.height());
            this.bitmapPaint.setAlpha(this.style.backgroundAlpha);
            this.bitmapPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) cos, (float) sin, this.style.getBackgroundGradient().colors, this.style.getBackgroundGradient().positions, Shader.TileMode.MIRROR));
            canvas.drawRoundRect(this.bounds, this.style.cornerRadius, this.style.cornerRadius, this.bitmapPaint);
        } else if (this.style.getBackgroundColor() != 0) {
            this.roundRectPaint.setColor(this.style.getBackgroundColor());
            this.roundRectPaint.setAlpha(this.style.backgroundAlpha);
            canvas.drawRoundRect(this.bounds, this.style.cornerRadius, this.style.cornerRadius, this.roundRectPaint);
        }
    }

    /**
     * Outline pass at the same x and baseline as the fill, using the stroke color and width. It
     * clears the blur that drawGlow leaves on the shared paint.
     */
    private void drawStrokeLine(String str, Canvas canvas, float x, int baseline, Paint paint) {
        if (str != null && str.length() > 0) {
            paint.setMaskFilter(null);
            paint.setColor(this.style.strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) this.style.strokeWidth);
            canvas.drawText(str, x, (float) baseline, paint);
        }
    }

    /**
     * Draws the rounded outline of bounds when borderColor is nonzero. setAlpha comes after
     * setColor, so borderAlpha replaces the color's own alpha.
     */
    private void drawBorder(Canvas canvas) {
        if (this.style.borderColor != 0) {
            this.strokePaint.setColor(this.style.borderColor);
            this.strokePaint.setStrokeWidth((float) this.style.borderWidth);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setAlpha(this.style.borderAlpha);
            canvas.drawRoundRect(this.bounds, this.style.cornerRadius, this.style.cornerRadius, this.strokePaint);
        }
    }

    /**
     * Fill pass that uses per-character colors, one line at a time, with the same alignment and
     * baselines as drawAllLines, so the fill sits exactly over the glow and stroke.
     */
    private void drawColorfulLines(Canvas canvas, String str, int baseline) {
        if (str != null && str.length() > 0) {
            this.colorIndex = 0;
            this.textPaint.setMaskFilter(null);
            this.textPaint.setStyle(Paint.Style.FILL);
            for (String line : str.split("\n")) {
                float width;
                float x;
                RectF rectF = this.textBounds;
                RectF rectF2 = new RectF();
                Path path = new Path();
                this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
                path.computeBounds(rectF2, true);
                // Each line is aligned against the widest line's right edge. With the widest right
                // at 200 and this line's right at 120, center gives x 40 and any other non-left
                // alignment gives x 80.
                if (this.style.alignment == CurvedTextStyle.ALIGN_LEFT) {
                    x = 0.0f;
                } else {
                    if (this.style.alignment == CurvedTextStyle.ALIGN_CENTER) {
                        width = (rectF.right - rectF2.right) / 2.0f;
                    } else {
                        width = rectF.right - rectF2.right;
                    }
                    x = width;
                }
                drawColorfulChars(canvas, line, x, baseline, this.textPaint);
                // Baselines advance by textBounds height plus lineSpacing, truncated to int. With
                // height 40.6 and spacing 5 the baselines are 40, 85 and 130.
                baseline = (int) (((float) baseline) + (this.textBounds.height() + ((float) this.style.lineSpacing)));
            }
        }
    }

    /**
     * Curved-text drawing. It paints the background, rebuilds arcPath if it is dirty, draws the
     * glow, stroke and fill along it, and for a texture masks the texture into the glyphs and
     * composites the glow and stroke outside them.
     */
    private void drawArcText(Canvas canvas) {
        drawFill(canvas);
        this.textPaint.setShader(null);
        if (this.arcDirty) {
            Matrix matrix2 = new Matrix();
            // A quarter of how much textBounds grew over the measured height. It pulls the
            // circle's top slightly above the centre of contentBounds.
            float height = (this.textBounds.height() / 4.0f) - (this.unscaledBounds.height() / 4.0f);
            if (this.style.curve > 0) {
                // Text starts at the circle's left point and runs clockwise, so its midpoint is at
                // 180 plus the half angle. Rotating by -arcAngle moves that midpoint to the top.
                // For example, a half angle of 85.94 gives arcAngle -4.06 and a 4.06-degree
                // clockwise turn.
                matrix2.postRotate((float) (-this.arcAngle), this.contentBounds.centerX(), this.contentBounds.centerY());
                // Moves the circle's top from centerY - arcRadius to centerY - height. The
                // negative-curve branch mirrors this so the circle's bottom lands there instead.
                matrix2.postTranslate(0.0f, this.arcRadius - height);
            } else {
                matrix2.postRotate((float) this.arcAngle, this.contentBounds.centerX(), this.contentBounds.centerY());
                matrix2.postTranslate(0.0f, -(this.arcRadius - height));
            }
            Path path = new Path();
            // A circle starting at 180 degrees. The sweep falls just short of a full turn,
            // clockwise for positive curve so the text runs over the top, and counterclockwise
            // otherwise so it runs under the bottom.
            path.addArc(new RectF(this.contentBounds.centerX() - this.arcRadius, this.contentBounds.centerY() - this.arcRadius, this.contentBounds.centerX() + this.arcRadius, this.contentBounds.centerY() + this.arcRadius), 180.0f, this.style.curve > 0 ? 359.9999f : -359.9999f);
            this.arcPath.reset();
            this.arcPath.addPath(path, matrix2);
        }
        if (this.style.textureBitmap == null) {
            float vOffset = 0.0f;
            if (this.style.curve <= 0) {
                // unscaledBounds.height - bottom equals -top, the glyph height above the baseline.
                // With top -40 and bottom 10, vOffset is 40, which shifts text drawn under the
                // circle by that height.
                vOffset = this.unscaledBounds.height() - this.unscaledBounds.bottom;
            }
            drawArcTextLayer(this.style.text, canvas, vOffset);
            return;
        }
        if (this.style.curve > 0) {
            drawArcTextLayer(this.style.text, canvas, 0.0f);
        } else {
            drawArcTextLayer(this.style.text, canvas, this.unscaledBounds.height() - this.unscaledBounds.bottom);
        }
        this.bitmapFillPaint.setAlpha(this.style.textAlpha);
        // needsRebuild is not cleared here; onDraw clears it after the whole curved frame.
        if (this.needsRebuild) {
            RectF rectF = new RectF(this.contentBounds);
            this.matrix = new Matrix();
            this.scaleX = rectF.width() / this.style.textureBitmap.getWidth();
            this.scaleY = rectF.height() / this.style.textureBitmap.getHeight();
            this.shadowBitmap = null;
            this.shadowMatrix = new Matrix();
            // For curved text the offscreen shift is only half the style padding, and the bitmaps
            // match the size of contentBounds.
            this.shadowMatrix.postTranslate(((float) (this.style.paddingX / 2)) + 0.0f, ((float) (this.style.paddingY / 2)) + 0.0f);
        }
        // The texture is scaled about the screen position of contentBounds' top-left corner, so
        // after canvasMatrix it spans contentBounds.
        float[] fArr = new float[]{this.contentBounds.left, this.contentBounds.top};
        this.canvasMatrix.mapPoints(fArr);
        this.matrix.reset();
        this.matrix.postConcat(this.canvasMatrix);
        this.matrix.postScale(this.scaleX, this.scaleY, fArr[0], fArr[1]);
        canvas.setMatrix(this.matrix);
        canvas.drawBitmap(this.style.textureBitmap, this.contentBounds.left, this.contentBounds.top, this.bitmapFillPaint);
        canvas.setMatrix(this.canvasMatrix);
        // Glow and stroke with a texture need an offscreen composite, because the SRC_IN texture
        // pass has just painted over them on the main canvas.
        if (this.style.shadowColor != 0 || this.style.strokeColor != 0) {
            if (this.shadowBitmap == null) {
                this.shadowBitmap = Bitmap.createBitmap(((int) this.contentBounds.width()) + 0, ((int) this.contentBounds.height()) + 0, Bitmap.Config.ARGB_8888);
                this.shadowCanvas = new Canvas(this.shadowBitmap);
                this.shadowCanvas.setMatrix(this.shadowMatrix);
                this.textBitmap = Bitmap.createBitmap(((int) this.contentBounds.width()) + 0, ((int) this.contentBounds.height()) + 0, Bitmap.Config.ARGB_8888);
                this.textCanvas = new Canvas(this.textBitmap);
                this.textCanvas.setMatrix(this.shadowMatrix);
            }
            // Both offscreen bitmaps are cleared on every frame before they are redrawn.
            this.shadowCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.textCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // textCanvas receives glow, stroke and fill, and shadowCanvas receives the fill alone
            // at the same vOffset. The SRC_OUT merge then leaves the glow and the stroke's outer
            // half.
            if (this.style.curve > 0) {
                drawArcTextLayer(this.style.text, this.textCanvas, 0.0f);
                drawFillMask(this.style.text, this.shadowCanvas, 0.0f);
            } else {
                drawArcTextLayer(this.style.text, this.textCanvas, this.unscaledBounds.height() - this.unscaledBounds.bottom);
                drawFillMask(this.style.text, this.shadowCanvas, this.unscaledBounds.height() - this.unscaledBounds.bottom);
            }
            // The negative offset cancels shadowMatrix on shadowCanvas, so textBitmap lines up
            // pixel for pixel with the fill.
            this.shadowCanvas.drawBitmap(this.textBitmap, (-((float) (this.style.paddingX / 2))) - 0.0f, (-((float) (this.style.paddingY / 2))) - 0.0f, this.maskPaint);
            canvas.drawBitmap(this.shadowBitmap, (-((float) (this.style.paddingX / 2))) - 0.0f, (-((float) (this.style.paddingY / 2))) - 0.0f, this.layerPaint);
        }
    }

    /**
     * Draws shadow, stroke and fill along arcPath in that order, so each later pass covers the one
     * before it.
     */
    private void drawArcTextLayer(String str, Canvas canvas, float vOffset) {
        if (this.style.shadowColor != 0) {
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(this.style.shadowColor);
            this.textPaint.setStrokeWidth((float) this.style.shadowBlur);
            // For shadowBlur b from 1 to 99 the blur radius is b*(100-b)*1.8/200. So 10 gives 8.1,
            // 50 gives 22.5 and 90 gives 8.1. A value of 0 or less, or 100 or more, gives a sharp
            // shadow.
            if (this.style.shadowBlur >= 100 || this.style.shadowBlur <= 0) {
                this.textPaint.setMaskFilter(null);
            } else if (this.style.shadowBlur > 0) {
                this.textPaint.setMaskFilter(new BlurMaskFilter(((float) (this.style.shadowBlur * (100 - this.style.shadowBlur))) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
            } else {
                this.textPaint.setMaskFilter(new BlurMaskFilter((((float) this.style.shadowBlur) * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL));
            }
            Path path = new Path();
            Matrix matrix2 = new Matrix();
            // The shadow follows a shifted copy, so arcPath itself stays in place for the stroke
            // and fill.
            matrix2.postTranslate((float) this.style.shadowDx, (float) this.style.shadowDy);
            path.addPath(this.arcPath, matrix2);
            canvas.drawTextOnPath(str, path, 0.0f, vOffset, this.textPaint);
        }
        if (this.style.strokeColor != 0) {
            this.textPaint.setMaskFilter(null);
            this.textPaint.setColor(this.style.strokeColor);
            this.textPaint.setStyle(Paint.Style.STROKE);
            this.textPaint.setStrokeWidth((float) this.style.strokeWidth);
            canvas.drawTextOnPath(str, this.arcPath, 0.0f, vOffset, this.textPaint);
        }
        if (this.style.getTextGradient() != null) {
            // The gradient span is the widest line's width across, and lineCount times the line
            // height plus the gaps plus 2 down. With height 40, two lines and spacing 5, that is
            // 87.
            RectF rectF = new RectF(this.textBounds.left, (this.textBounds.top + this.textBounds.height()) - 1.0f, this.textBounds.right, this.textBounds.bottom + (this.textBounds.height() * ((float) this.lineCount)) + ((float) (this.style.lineSpacing * (this.lineCount - 1))) + 1.0f);
            double toRadians = Math.toRadians((double) this.style.textGradientAngle);
            double width = Math.cos(toRadians) * ((double) rectF.width());
            double height = Math.sin(toRadians) * ((double) rectF.height());
            this.textPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) width, (float) height, this.style.getTextGradient().colors, this.style.getTextGradient().positions, Shader.TileMode.MIRROR));
            this.textPaint.setMaskFilter(null);
        } else {
            this.textPaint.setShader(null);
            this.textPaint.setMaskFilter(null);
            this.textPaint.setColor(this.style.getTextColor());
        }
        this.textPaint.setStyle(Paint.Style.FILL);
        // Alpha is set after the color or shader, so textAlpha applies in both cases.
        this.textPaint.setAlpha(this.style.textAlpha);
        canvas.drawTextOnPath(str, this.arcPath, 0.0f, vOffset, this.textPaint);
    }

    /**
     * Draws each character separately in the next color. A character's x is the prefix width
     * through it minus its own width, truncated to int. In "ab", if "ab" measures 30 and "b"
     * measures 14, b is drawn at x + 16.
     */
    private void drawColorfulChars(Canvas canvas, String str, float x, int baseline, Paint paint) {
        float charOffset;
        if (str != null && str.length() > 0) {
            int i = 0;
            while (i < str.length()) {
                // Colors cycle. With 3 colors, "abcd" then "ef" get colors 0 1 2 0 and then 1 2.
                if (this.colorIndex == this.style.getCharColors().size()) {
                    this.colorIndex = 0;
                }
                char charAt = str.charAt(i);
                if (i != 0) {
                    RectF rectF = new RectF();
                    Path path = new Path();
                    String substring = str.substring(0, i + 1);
                    paint.getTextPath(substring, 0, substring.length(), 0.0f, 0.0f, path);
                    path.computeBounds(rectF, true);
                    RectF rectF2 = new RectF();
                    String substring2 = str.substring(i, i + 1);
                    paint.getTextPath(substring2, 0, substring2.length(), 0.0f, 0.0f, path);
                    path.computeBounds(rectF2, true);
                    charOffset = (float) ((int) (rectF.width() - rectF2.width()));
                } else {
                    charOffset = 0.0f;
                }
                paint.setColor(((Integer) this.style.getCharColors().get(this.colorIndex)).intValue());
                paint.setAlpha(this.style.textAlpha);
                canvas.drawText(String.valueOf(charAt), x + charOffset, (float) baseline, paint);
                this.colorIndex++;
                i++;
            }
        }
    }

    /**
     * Same per-character placement as drawColorfulChars, but the colors come from the char
     * palette, indexed by gradientIndex.
     */
    private void drawGradientChars(Canvas canvas, String str, float x, int baseline, Paint paint) {
        float charOffset;
        if (str != null && str.length() > 0) {
            int i = 0;
            while (i < str.length()) {
                if (this.gradientIndex == this.style.getCharPalette().colors.size()) {
                    this.gradientIndex = 0;
                }
                char charAt = str.charAt(i);
                if (i != 0) {
                    RectF rectF = new RectF();
                    Path path = new Path();
                    String substring = str.substring(0, i + 1);
                    paint.getTextPath(substring, 0, substring.length(), 0.0f, 0.0f, path);
                    path.computeBounds(rectF, true);
                    RectF rectF2 = new RectF();
                    String substring2 = str.substring(i, i + 1);
                    paint.getTextPath(substring2, 0, substring2.length(), 0.0f, 0.0f, path);
                    path.computeBounds(rectF2, true);
                    charOffset = (float) ((int) (rectF.width() - rectF2.width()));
                } else {
                    charOffset = 0.0f;
                }
                paint.setColor(this.style.getCharPalette().colors.get(this.gradientIndex));
                paint.setAlpha(this.style.textAlpha);
                canvas.drawText(String.valueOf(charAt), x + charOffset, (float) baseline, paint);
                this.gradientIndex++;
                i++;
            }
        }
    }

    /**
     * Plain fill pass per line. It uses the same alignment and baseline steps as drawAllLines, so
     * the fill covers the glow and stroke drawn there.
     */
    private void drawLines(Canvas canvas, String str, int baseline) {
        if (str != null) {
            if (str.length() != 0) {
                for (String line : str.split("\n")) {
                    float width;
                    float x;
                    RectF rectF = this.textBounds;
                    RectF rectF2 = new RectF();
                    Path path = new Path();
                    this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
                    path.computeBounds(rectF2, true);
                    if (this.style.alignment == CurvedTextStyle.ALIGN_LEFT) {
                        x = 0.0f;
                    } else {
                        if (this.style.alignment == CurvedTextStyle.ALIGN_CENTER) {
                            width = (rectF.right - rectF2.right) / 2.0f;
                        } else {
                            width = rectF.right - rectF2.right;
                        }
                        x = width;
                    }
                    drawPlainText(line, canvas, x, baseline, this.textPaint);
                    baseline = (int) (((float) baseline) + (this.textBounds.height() + ((float) this.style.lineSpacing)));
                }
            }
        }
    }

    /**
     * The fill pass of drawArcTextLayer alone, in the same character order and at the same vOffset,
     * so the mask lies exactly on the filled glyphs.
     */
    private void drawFillMask(String str, Canvas canvas, float vOffset) {
        this.textPaint.setColor(this.style.getTextColor());
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAlpha(this.style.textAlpha);
        canvas.drawTextOnPath(str, this.arcPath, 0.0f, vOffset, this.textPaint);
    }

    /**
     * Fills one line with either the text gradient or the text color. The gradient starts at the
     * canvas origin, so every line shares one gradient field.
     */
    private void drawPlainText(String str, Canvas canvas, float x, int baseline, Paint paint) {
        if (str != null && str.length() > 0) {
            if (this.style.getTextGradient() != null) {
                RectF rectF = new RectF(this.textBounds.left, (this.textBounds.top + this.textBounds.height()) - 1.0f, this.textBounds.right, this.textBounds.bottom + (this.textBounds.height() * ((float) this.lineCount)) + ((float) (this.style.lineSpacing * (this.lineCount - 1))) + 1.0f);
                double toRadians = Math.toRadians((double) this.style.textGradientAngle);
                double width = Math.cos(toRadians) * ((double) rectF.width());
                double height = Math.sin(toRadians) * ((double) rectF.height());
                paint.setShader(new LinearGradient(0.0f, 0.0f, (float) width, (float) height, this.style.getTextGradient().colors, this.style.getTextGradient().positions, Shader.TileMode.MIRROR));
                paint.setMaskFilter(null);
            } else {
                paint.setShader(null);
                paint.setMaskFilter(null);
                paint.setColor(this.style.getTextColor());
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(this.style.textAlpha);
            canvas.drawText(str, x, (float) baseline, paint);
        }
    }

    /**
     * Fill pass that uses the char palette, one line at a time, with the same layout as
     * drawAllLines.
     */
    private void drawGradientLines(Canvas canvas, String str, int baseline) {
        if (str != null && str.length() > 0) {
            this.gradientIndex = 0;
            this.textPaint.setMaskFilter(null);
            this.textPaint.setStyle(Paint.Style.FILL);
            for (String line : str.split("\n")) {
                float width;
                float x;
                RectF rectF = this.textBounds;
                RectF rectF2 = new RectF();
                Path path = new Path();
                this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
                path.computeBounds(rectF2, true);
                if (this.style.alignment == CurvedTextStyle.ALIGN_LEFT) {
                    x = 0.0f;
                } else {
                    if (this.style.alignment == CurvedTextStyle.ALIGN_CENTER) {
                        width = (rectF.right - rectF2.right) / 2.0f;
                    } else {
                        width = rectF.right - rectF2.right;
                    }
                    x = width;
                }
                drawGradientChars(canvas, line, x, baseline, this.textPaint);
                baseline = (int) (((float) baseline) + (this.textBounds.height() + ((float) this.style.lineSpacing)));
            }
        }
    }

    /**
     * Shadow pass offset by shadowDx and shadowDy, with the same blur-radius rule as the curved
     * shadow.
     */
    private void drawGlow(String str, Canvas canvas, float x, int baseline, Paint paint) {
        if (str != null && str.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.style.shadowColor);
            paint.setStrokeWidth((float) this.style.shadowBlur);
            if (this.style.shadowBlur >= 100 || this.style.shadowBlur <= 0) {
                paint.setMaskFilter(null);
            } else if (this.style.shadowBlur > 0) {
                paint.setMaskFilter(new BlurMaskFilter(((float) (this.style.shadowBlur * (100 - this.style.shadowBlur))) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
            } else {
                paint.setMaskFilter(new BlurMaskFilter((((float) this.style.shadowBlur) * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL));
            }
            canvas.drawText(str, ((float) this.style.shadowDx) + x, ((float) this.style.shadowDy) + ((float) baseline), paint);
        }
    }

    /**
     * Glow and then stroke for each line. Callers paint the fill afterwards at the same positions,
     * so it ends up on top.
     */
    private void drawAllLines(Canvas canvas, String str, int baseline) {
        if (str != null) {
            if (str.length() != 0) {
                for (String line : str.split("\n")) {
                    float width;
                    float x;
                    RectF rectF = this.textBounds;
                    RectF rectF2 = new RectF();
                    Path path = new Path();
                    this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
                    path.computeBounds(rectF2, true);
                    if (this.style.alignment == CurvedTextStyle.ALIGN_LEFT) {
                        x = 0.0f;
                    } else {
                        if (this.style.alignment == CurvedTextStyle.ALIGN_CENTER) {
                            width = (rectF.right - rectF2.right) / 2.0f;
                        } else {
                            width = rectF.right - rectF2.right;
                        }
                        x = width;
                    }
                    drawGlow(line, canvas, x, baseline, this.textPaint);
                    drawStrokeLine(line, canvas, x, baseline, this.textPaint);
                    baseline = (int) (((float) baseline) + (this.textBounds.height() + ((float) this.style.lineSpacing)));
                }
            }
        }
    }

    /**
     * Called on each animation frame. The animated value stands in for padding in contentBounds
     * and invalidateBounds. bounds is left alone, so the background and border stay where
     * updateLayout put them.
     */
    private void updateBounds(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.contentBounds.set((this.textBounds.left - ((float) this.style.paddingX)) - floatValue, ((this.textBounds.top + this.unscaledBounds.height()) - ((float) this.style.paddingY)) - floatValue, ((float) this.style.paddingX) + this.textBounds.right + floatValue, this.textBounds.bottom + (this.unscaledBounds.height() * ((float) this.lineCount)) + ((float) this.style.paddingY) + ((float) (this.style.lineSpacing * (this.lineCount - 1))) + floatValue);
        float margin = NetworkUtil.dpToPx(this.context, 1.0f) / getScale();
        this.invalidateBounds.set(this.contentBounds.left - margin, this.contentBounds.top - margin, this.contentBounds.right + margin, margin + this.contentBounds.bottom);
        postInvalidate();
    }

    /**
     * Picks padding from the on-screen text width. Above 150dp it is 5dp, above 130dp 10dp, above
     * 100dp 15dp, and otherwise 20dp; so a 120dp width gives 15dp. It then eases from the old
     * padding to the new one over 200 ms.
     */
    protected void animatePadding() {
        float startPadding = this.padding;
        float width = getScale() * this.unscaledBounds.width();
        if (width > ((float) NetworkUtil.dpToPx(getContext(), 150.0f))) {
            this.padding = (float) NetworkUtil.dpToPx(getContext(), 5.0f);
        } else if (width > ((float) NetworkUtil.dpToPx(getContext(), 130.0f))) {
            this.padding = (float) NetworkUtil.dpToPx(getContext(), 10.0f);
        } else if (width > ((float) NetworkUtil.dpToPx(getContext(), 100.0f))) {
            this.padding = (float) NetworkUtil.dpToPx(getContext(), 15.0f);
        } else if (width > ((float) NetworkUtil.dpToPx(getContext(), 60.0f))) {
            this.padding = (float) NetworkUtil.dpToPx(getContext(), 20.0f);
        } else {
            this.padding = (float) NetworkUtil.dpToPx(getContext(), 20.0f);
        }
        // Dividing by the zoom keeps the on-screen padding fixed. With getScale() 2 and baseScale
        // 1, 15dp becomes 7.5dp in view units.
        float scale = getScale() / this.baseScale;
        if (scale != 0.0f) {
            this.padding /= scale;
        }
        ValueAnimator ofFloat = ValueAnimator.ofFloat(startPadding, this.padding);
        ofFloat.setDuration(200);
        ofFloat.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        ofFloat.addUpdateListener(valueAnimator -> updateBounds(valueAnimator));
        ofFloat.start();
    }

    /**
     * Length of the mapped x axis, sqrt(m[0]^2 + m[3]^2). Rotation does not change it: a scale of
     * 2 turned 90 degrees gives m[0] 0 and m[3] 2, so the result is 2.
     */
    public float getScale() {
        canvasMatrix.getValues(this.matrixValues);
        float[] fArr = this.matrixValues;
        return (float) Math.sqrt((double) ((fArr[0] * fArr[0]) + (fArr[3] * fArr[3])));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Nothing is drawn until the view has a nonzero size.
            if (getWidth() != 0 && getHeight() != 0) {
                if (this.style.curve == 0) {
                    canvas.setMatrix(this.canvasMatrix);
                    drawFill(canvas);
                    this.textPaint.setShader(null);
                    if (this.style.textureBitmap != null) {
                        // The fill is drawn first so the SRC_IN texture pass has glyph pixels to
                        // land on.
                        drawLines(canvas, this.style.text, (int) this.textBounds.height());
                        this.bitmapFillPaint.setAlpha(this.style.textAlpha);
                        if (this.needsRebuild) {
                            RectF rectF = new RectF(this.bounds);
                            this.matrix = new Matrix();
                            this.scaleX = rectF.width() / this.style.textureBitmap.getWidth();
                            this.scaleY = rectF.height() / this.style.textureBitmap.getHeight();
                            // Cleared here, so later frames reuse the scale and shadow bitmaps
                            // until updateLayout runs again.
                            this.needsRebuild = false;
                            this.shadowBitmap = null;
                            this.shadowMatrix = new Matrix();
                            // The extra 50-pixel shift, together with bitmaps 100 pixels larger
                            // than bounds, gives the glow and stroke room to spread past the text
                            // on every side.
                            this.shadowMatrix.postTranslate(((float) (this.style.paddingX / 2)) + 50.0f, ((float) (this.style.paddingY / 2)) + 50.0f);
                        }
                        // The view origin is mapped to the screen, so the texture scales about the
                        // point where the text block starts.
                        float[] fArr = new float[]{0.0f, 0.0f};
                        this.canvasMatrix.mapPoints(fArr);
                        this.matrix.reset();
                        this.matrix.postConcat(this.canvasMatrix);
                        this.matrix.postScale(this.scaleX, this.scaleY, fArr[0], fArr[1]);
                        canvas.setMatrix(this.matrix);
                        canvas.drawBitmap(this.style.textureBitmap, 0.0f, 0.0f, this.bitmapFillPaint);
                        canvas.setMatrix(this.canvasMatrix);
                        if (this.style.shadowColor != 0 || this.style.strokeColor != 0) {
                            if (this.shadowBitmap == null) {
                                this.shadowBitmap = Bitmap.createBitmap(((int) this.bounds.width()) + 100, ((int) this.bounds.height()) + 100, Bitmap.Config.ARGB_8888);
                                this.shadowCanvas = new Canvas(this.shadowBitmap);
                                this.shadowCanvas.setMatrix(this.shadowMatrix);
                                this.textBitmap = Bitmap.createBitmap(((int) this.bounds.width()) + 100, ((int) this.bounds.height()) + 100, Bitmap.Config.ARGB_8888);
                                this.textCanvas = new Canvas(this.textBitmap);
                                this.textCanvas.setMatrix(this.shadowMatrix);
                            }
                            this.shadowCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            this.textCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            drawAllLines(this.textCanvas, this.style.text, (int) this.textBounds.height());
                            drawLines(this.shadowCanvas, this.style.text, (int) this.textBounds.height());
                            this.shadowCanvas.drawBitmap(this.textBitmap, (-((float) (this.style.paddingX / 2))) - 50.0f, (-((float) (this.style.paddingY / 2))) - 50.0f, this.maskPaint);
                            canvas.drawBitmap(this.shadowBitmap, (-((float) (this.style.paddingX / 2))) - 50.0f, (-((float) (this.style.paddingY / 2))) - 50.0f, this.layerPaint);
                        }
                    } else if (this.style.getCharPalette() != null) {
                        drawAllLines(canvas, this.style.text, (int) this.textBounds.height());
                        drawGradientLines(canvas, this.style.text, (int) this.textBounds.height());
                    } else if (this.style.getCharColors() != null) {
                        drawAllLines(canvas, this.style.text, (int) this.textBounds.height());
                        drawColorfulLines(canvas, this.style.text, (int) this.textBounds.height());
                    } else {
                        drawAllLines(canvas, this.style.text, (int) this.textBounds.height());
                        drawLines(canvas, this.style.text, (int) this.textBounds.height());
                    }
                    drawBorder(canvas);
                    // The matrix is reset so the canvas is not left transformed after this view
                    // draws.
                    canvas.setMatrix(null);
                    return;
                }
                canvas.setMatrix(this.canvasMatrix);
                drawArcText(canvas);
                drawBorder(canvas);
                canvas.setMatrix(null);
                // Both flags are cleared only after a full curved frame, so drawArcText sees them
                // raised on the first frame after updateLayout.
                this.needsRebuild = false;
                this.arcDirty = false;
            }
        } catch (OutOfMemoryError e2) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Geometry is recomputed on every measure, so a changed style takes effect on the next
        // layout pass.
        updateLayout();
    }

    public void updateLayout() {
        float paddingBitmap;
        // Typeface, bold, italic and letter spacing change the glyph outlines, so they must be
        // applied before measuring.
        applyTextStyle();
        this.lineCount = countLines();
        this.unscaledBounds.set(this.textBounds);
        if (this.style.curve != 0) {
            this.curveAmount = Math.abs((((float) this.style.curve) / 50.0f) * 100.0f);
            // The radius whose circumference equals the text width. The other bound, width2 / pi,
            // is 10w/pi; both bounds go to NetworkUtil.progressToValue along with curveAmount.
            double width = ((double) this.textBounds.width()) / 6.283185307179586d;
            float width2 = this.textBounds.width() * 10.0f;
            this.arcRadius = NetworkUtil.progressToValue((int) this.curveAmount, (float) (((double) width2) / 3.141592653589793d), (float) width);
            double quarterCircumference = (this.arcRadius * 6.283185307179586d) / 4.0d;
            // This reduces to 360·(w/2)/(2π·r) minus 90. With w 300 and r 100, half the text
            // covers 85.94 degrees, so arcAngle is -4.06 and halfTextAngle is 85.94.
            this.arcAngle = (360.0d * ((((double) this.textBounds.width()) - (2.0d * quarterCircumference)) / 2.0d)) / (6.283185307179586d * this.arcRadius);
            double halfTextAngle = 90.0d + this.arcAngle;
            // Half the horizontal extent of the arc, reaching out to the glyph tops. Past 175
            // degrees the arc wraps almost all the way round, so the full diameter is used
            // instead.
            double sin = Math.sin(Math.toRadians(halfTextAngle)) * ((double) ((this.arcRadius + this.unscaledBounds.height()) - this.unscaledBounds.left));
            // Depth of the arc, (radius + height)·(1 - cos). With r 100, height 40 and 85.94
            // degrees this is about 130.1.
            double width3 = (this.arcRadius + this.unscaledBounds.height()) * (1.0d - Math.cos(Math.toRadians(halfTextAngle)));
            if (halfTextAngle > 175.0d) {
                sin = this.arcRadius * 2.0f;
            }
            if (this.style.curve > 0) {
                // The new textBounds is centred on the old centre with half width sin. For
                // positive curve the depth hangs down from the top; for negative curve it rises up
                // from the bottom.
                this.textBounds.set((float) (((double) this.textBounds.centerX()) - sin), (this.textBounds.top - this.unscaledBounds.height()) + 0.0f, (float) (sin + ((double) this.textBounds.centerX())), (float) (((double) this.textBounds.top) + width3));
            } else {
                this.textBounds.set((float) (((double) this.textBounds.centerX()) - sin), (float) (((double) this.textBounds.bottom) - width3 + (-this.unscaledBounds.height())), (float) (sin + ((double) this.textBounds.centerX())), this.textBounds.bottom);
            }
        }
        // Same width steps as animatePadding, but applied at once without animating.
        float width4 = this.unscaledBounds.width() * getScale();
        if (width4 > ((float) NetworkUtil.dpToPx(getContext(), 150.0f))) {
            paddingBitmap = (float) NetworkUtil.dpToPx(getContext(), 5.0f);
        } else if (width4 > ((float) NetworkUtil.dpToPx(getContext(), 130.0f))) {
            paddingBitmap = (float) NetworkUtil.dpToPx(getContext(), 10.0f);
        } else if (width4 > ((float) NetworkUtil.dpToPx(getContext(), 100.0f))) {
            paddingBitmap = (float) NetworkUtil.dpToPx(getContext(), 15.0f);
        } else if (width4 > ((float) NetworkUtil.dpToPx(getContext(), 60.0f))) {
            paddingBitmap = (float) NetworkUtil.dpToPx(getContext(), 20.0f);
        } else {
            paddingBitmap = (float) NetworkUtil.dpToPx(getContext(), 20.0f);
        }
        this.padding = paddingBitmap;
        float scale = getScale() / this.baseScale;
        if (scale != 0.0f) {
            this.padding /= scale;
        }
        // Top is textBounds.top plus the line height, because baselines start at that height. With
        // top -30, bottom 10, height 40, two lines and spacing 5, the text spans 10 to 95 before
        // any padding.
        this.contentBounds.set((this.textBounds.left - ((float) this.style.paddingX)) - this.padding, ((this.textBounds.top + this.unscaledBounds.height()) - ((float) this.style.paddingY)) - this.padding, ((float) this.style.paddingX) + this.textBounds.right + this.padding, this.textBounds.bottom + (this.unscaledBounds.height() * ((float) this.lineCount)) + ((float) this.style.paddingY) + ((float) (this.style.lineSpacing * (this.lineCount - 1))) + this.padding);
        float margin = NetworkUtil.dpToPx(this.context, 1.0f) / getScale();
        this.invalidateBounds.set(this.contentBounds.left - margin, this.contentBounds.top - margin, this.contentBounds.right + margin, margin + this.contentBounds.bottom);
        // bounds excludes padding but keeps the style padding, so the background hugs the text
        // more tightly than contentBounds.
        this.bounds = new RectF(this.contentBounds.left + this.padding, this.contentBounds.top + this.padding, this.contentBounds.right - this.padding, this.contentBounds.bottom - this.padding);
        // Raising both flags makes the next onDraw rebuild arcPath, the pattern bitmap, the
        // texture scale and the shadow bitmaps.
        this.needsRebuild = true;
        this.arcDirty = true;
    }

    public void applyTextStyle() {
        boolean bold = true;
        if (this.style.underline) {
            // setFlags replaces every flag.
            this.textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        if (this.style.italic) {
            // A negative skew slants the glyph tops to the right.
            this.textPaint.setTextSkewX(-0.25f);
        } else {
            this.textPaint.setTextSkewX(0.0f);
        }
        if (!this.style.bold) {
            bold = false;
        }
        this.textPaint.setFakeBoldText(bold);
        // setLetterSpacing exists only from API 21 onward, so older devices keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.textPaint.setLetterSpacing(this.style.letterSpacing);
        }
        this.textPaint.setTypeface(this.style.typeface);
    }
}
