/*
 * Shows one bitmap sticker and lets the user move, resize, stretch, rotate, flip, recolour and
 * outline it by touch. Every geometric change goes into the inherited canvasMatrix, which maps
 * bitmap pixels to view pixels. initWithBitmap prepares three bitmaps: the source, the copy that
 * onDraw paints (renderedBitmap, rebuilt by the GPUImage hue filter), and a padded offscreen
 * bitmap for the outline. onDraw also refreshes inverseMatrix, which ACTION_DOWN uses to turn the
 * finger into bitmap coordinates and test it against touchRect, its corners and its edge handles;
 * the flags set there choose what each ACTION_MOVE does. The listener must be set before touches
 * arrive, and canvasMatrix is read already in the constructor through resetRect.
 */
package app.dev.watermark.ws_view.sticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.dev.watermark.screen.create.model.GradientModel;
import app.dev.watermark.util.MatrixUtils;
import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.ws_view.BaseCanvasView;
import app.dev.watermark.ws_view.curved.CurvedTextStyle;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

public class StickerView extends BaseCanvasView {

    /**
     * Set to -1 by setHue and to 0 by setColorFill; this class only writes it.
     */
    public int fillType = 0;

    /**
     * Outline colour; 0 turns the outline off, because onDraw draws borderBitmap only when this is
     * non-zero.
     */
    public int borderColor = 0;

    public int selectedIndex = 0;

    /**
     * Source pixels for the outline scan, the flips and the hue filter (unless colorBitmap is
     * set); onDraw never paints it directly.
     */
    public Bitmap stickerBitmap;
    /**
     * The bitmap onDraw paints: a plain copy after initWithBitmap or setBitmapSticker, then the
     * filter output after each applyGpuFilter.
     */
    public Bitmap renderedBitmap;
    /**
     * Fed every touch event before the single-pointer handling, so a pinch scales the sticker
     * through ScaleListener while the switch below may also act on the same event.
     */
    ScaleGestureDetector scaleDetector;

    GPUImage gpuImage;

    GPUImageHueFilter gpuFilter;

    /**
     * Extra width and height of borderBitmap, a fifth of the bitmap width; half of it on each side
     * leaves room for round outline points that spill past the sticker's edge.
     */
    public int canvasPadding = 0;

    /**
     * Diameter of each round outline point. It starts at canvasPadding / 5 in integer division: a
     * 500 px wide bitmap gives padding 100 and width 20, so points reach 10 px out, well inside
     * the 50 px margin.
     */
    public float borderWidth;

    /**
     * Offscreen outline, larger than the sticker by canvasPadding; drawBorder paints into it and
     * onDraw blits it.
     */
    public Bitmap borderBitmap;

    /**
     * Drawing target for borderBitmap, translated by half the padding so outline points given in
     * sticker pixel coordinates land inside the padded bitmap.
     */
    private Canvas borderCanvas;

    /**
     * Optional replacement source for the hue filter, set by setBitmapColor and mirrored along
     * with stickerBitmap on each flip.
     */
    private Bitmap colorBitmap;

    private Paint borderPaint;
    Paint outlinePaint = new Paint();
    /**
     * Inverse of canvasMatrix, refreshed only in onDraw; ACTION_DOWN maps the finger through it,
     * so hit tests use the matrix as it was at the last draw.
     */
    Matrix inverseMatrix = new Matrix();
    /**
     * Selection frame in bitmap coordinates: the bitmap bounds grown by borderOffset on every
     * side. Corner and handle tests and the stretch anchors all read it.
     */
    RectF touchRect;

    boolean insideHit = false;
    boolean topLeftHit;
    boolean bottomRightHit;
    boolean topRightHit;
    boolean bottomLeftHit;
    /**
     * Margin between the bitmap edge and touchRect, in bitmap pixels once animateBorderOffset
     * divides it by the scale ratio.
     */
    int borderOffset;


    /**
     * Distance in pixels (2 dp) within which a drag snaps the sticker centre onto centerPoint.
     */
    float snapThreshold ;
    /**
     * Integer division, so any bitmap narrower than 1000 px gives 0.
     */
    public int bitmapWidthUnit = 0;

    /**
     * Pointer whose position drives dragStart; ACTION_POINTER_UP hands it to the other finger when
     * it lifts.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * True only while a top-left rotation has just snapped to a multiple of 90; onDraw then draws
     * the cross through the handles, and ACTION_UP clears it.
     */
    boolean rotationSnapped = false;
    /**
     * Negated computeAngle of the finger around the sticker centre at the last step; each rotation
     * step turns by the difference from the new value.
     */
    public float lastAngle = 0f;


    /**
     * Scratch buffer for getScale, reused to avoid allocating on every call.
     */
    float[] matrixValues = new float[9];
    /**
     * Previous finger position for the bottom-right corner resize; each move scales by the ratio
     * of new to old distance from the centre.
     */
    PointF lastPoint = new PointF();

    private int bitmapAlpha = 255;

    // top, right, bottom and left handle of the touch rect
    float[][] handlePoints = new float[4][2];


    private boolean topHandleHit;
    private boolean rightHandleHit;
    private boolean bottomHandleHit;
    private boolean leftHandleHit;


    /**
     * Bounds behind touchRect, rewritten by resetRect and by every frame of the border animation.
     */
    float rectLeft = 0, rectTop = 0, rectRight = 0, rectBottom = 0;
    private Paint bitmapPaint = new Paint();

    /**
     * Hue slider position 0 to 100, mapped to 0 to 360 degrees by interpolate in applyGpuFilter.
     */
    float hueValue = 0.0f;
    public GradientModel gradientModel = null;
    /**
     * Solid tint colour; 0 means no tint, and onDraw checks gradientModel first, so a gradient
     * wins over this colour.
     */
    public Integer colorFill = 0;
    /**
     * Paint for the tint rectangle; its SRC_IN mode, set in initPaints, keeps colour only where
     * pixels already exist.
     */
    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set to -1 by setHue and to 0 by setGradientModel; this class only writes it.
     */
    public int fillState = 0;
    /**
     * Gradient direction in degrees for onDraw: 0 runs left to right, 90 top to bottom.
     */
    public float gradientAngle = 90;


    /**
     * Target centre in view coordinates for snapping and the guide lines, supplied by
     * setCenterPoint.
     */
    float[] centerPoint = new float[2];

    private boolean showVerticalGuide = false;
    private boolean showHorizontalGuide = false;

    private Path horizontalGuide = new Path();
    private Path verticalGuide = new Path();

    private Paint guidePaint = new Paint();

    public String textValue = "";

    // Set by the older editors (feature/*): a sticker from the decoration tab, one added with a
    // border.
    public boolean isDecoration = false;
    public boolean withBorder = false;

    /**
     * Set whenever the outline's pixels, colour or width change; onDraw redraws borderBitmap once
     * and clears it, so the costly scan does not run every frame.
     */
    private boolean borderDirty = true;

    /**
     * Cached outline pixels found by the first scan in drawBorder; cleared when the bitmap changes
     * or flips, since then the edge pixels move.
     */
    List<PixelPoint> borderPoints = new ArrayList<>();
    /**
     * Running rotation in degrees, kept next to canvasMatrix by every rotation path; the
     * edge-handle stretches use it to find the sticker's own axes.
     */
    public double rotationAngle = 0;
    /**
     * Each flip toggles its flag; the mirroring itself is baked into the bitmap pixels, not into
     * canvasMatrix.
     */
    public boolean flippedHorizontally=false;
    public boolean flippedVertically=false;



    private EditModeListener editModeListener;

    /**
     * Midpoint of the two fingers, used as the pivot of the pinch scale in ScaleListener.
     */
    private float pinchCenterX = 0;
    private float pinchCenterY = 0;




    /**
     * Scratch point: ACTION_DOWN first holds the finger in bitmap coordinates for the hit tests,
     * then the sticker centre in view coordinates, which the resize and rotation branches of
     * ACTION_MOVE read as their pivot.
     */
    private float[] touchPoint = new float[2];

    /**
     * Raw view position of the last drag step; the body drag moves by the difference from here.
     */
    private PointF dragStart = new PointF();

    /**
     * Scale captured the first time a matrix or default scale arrives while this is still 1;
     * animateBorderOffset divides by it to keep the margin steady on screen.
     */
    private float defaultScale=1;
    private Context context;

    /**
     * initWithBitmap reads the context field, so it must be stored before that call.
     */
    public StickerView(Context context, Bitmap sticker_bitmap) {

        super(context);
        this.context=context;
        initWithBitmap(sticker_bitmap);
    }

    /**
     * Chooses a new touch margin from how large the sticker's shorter side appears on screen, then
     * animates touchRect from the old margin to the new one over 200 ms.
     */
    private void animateBorderOffset(){
        int startValue = borderOffset;
        // The shorter bitmap side, times getScale, gives its length on screen; larger stickers get
        // a smaller margin.
        float smallest = stickerBitmap.getWidth() < stickerBitmap.getHeight() ? stickerBitmap.getWidth()
                : stickerBitmap.getHeight();

        // Bands are tested from the largest down, so the first threshold passed wins: a shorter
        // side that spans more than the 70 threshold but not the 100 one takes the 15 margin.
        if (smallest * getScale(  ) > NetworkUtil.dpToPx(getContext(),100)) {
            borderOffset = NetworkUtil.dpToPx(getContext(),10);
        } else if (smallest * getScale(  ) > NetworkUtil.dpToPx(getContext(),70)) {
            borderOffset = NetworkUtil.dpToPx(getContext(),15);
        } else if (smallest * getScale(  ) > NetworkUtil.dpToPx(getContext(),50)) {
            borderOffset = NetworkUtil.dpToPx(getContext(),20);
        } else if (smallest * getScale(  ) > NetworkUtil.dpToPx(getContext(),30)) {
            borderOffset = NetworkUtil.dpToPx(getContext(),30);
        } else {
            borderOffset =NetworkUtil.dpToPx(getContext(),40);
        }

        // Dividing by current scale over defaultScale turns the margin into bitmap pixels: at
        // twice the starting scale a margin of 30 becomes 15, which the matrix doubles back to 30
        // on screen.
        float scale=getScale(  )/defaultScale;

        if (scale !=0){
            borderOffset = (int) (borderOffset/scale);
        }

        int endValue = borderOffset;

        // The animated value is the margin itself; animateBorder rebuilds touchRect from it each
        // frame.
        ValueAnimator animation = ValueAnimator.ofFloat(startValue, endValue);
        animation.setDuration(200);
        animation.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());

        animation.addUpdateListener(valueAnimator -> animateBorder(valueAnimator));

        animation.start();
    }

    /**
     * Sets the margin at once with the same size bands as animateBorderOffset; here the two
     * smallest bands give 25 and 30, and the margin is not divided by the scale ratio.
     */
    private void resetRect() {
        float smallest = stickerBitmap.getWidth() < stickerBitmap.getHeight() ? stickerBitmap.getWidth()
                : stickerBitmap.getHeight();

        if (smallest * getScale(  ) > NetworkUtil.dpToPx(getContext(),100)) {
            borderOffset = NetworkUtil.dpToPx(getContext(),10);
        } else if (smallest * getScale(  ) > NetworkUtil.dpToPx(getContext(),70)) {
            borderOffset = NetworkUtil.dpToPx(getContext(),15);
        } else if (smallest * getScale(  ) > NetworkUtil.dpToPx(getContext(),50)) {
            borderOffset = NetworkUtil.dpToPx(getContext(),20);
        } else if (smallest * getScale(  ) > NetworkUtil.dpToPx(getContext(),30)) {
            borderOffset = NetworkUtil.dpToPx(getContext(),25);
        } else {
            borderOffset =NetworkUtil.dpToPx(getContext(),30);
        }
        // The rect starts at minus the margin because the bitmap occupies 0 to width and 0 to
        // height in its own coordinates.
        rectLeft = -borderOffset;
        rectTop = -borderOffset;
        rectRight = stickerBitmap.getWidth() +borderOffset;
        rectBottom = stickerBitmap.getHeight() + borderOffset;
        updateTouchRect();
    }


    /**
     * A new RectF is made each time, so a rect returned earlier by getRectTouch keeps the old
     * bounds.
     */
    private void updateTouchRect() {
        touchRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        updateHandlePoints();
    }

    /**
     * Called from every initWithBitmap, so borderPaint is replaced each time, while the other
     * paints are reconfigured in place.
     */
    private void initPaints(){
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        outlinePaint.setColor(Color.RED);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(NetworkUtil.dpToPx(this.context, 0.5f));

        guidePaint.setAntiAlias(true);
        guidePaint.setDither(true);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(Color.BLACK);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setStrokeWidth(NetworkUtil.dpToPx(this.context, 1.5f));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);

        // SRC_IN keeps the tint only where the canvas already has alpha, so the full rectangle
        // drawn after the sticker colours the sticker's pixels instead of a solid box.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }
    /**
     * All methods are empty defaults, so a listener overrides only what it needs; onTouchEvent
     * calls them from the touch thread as the gesture proceeds.
     */
    public interface EditModeListener {

        default void onSelected(StickerView item) {}

        default void onEditRequested(StickerView item) {}

        default void onDeselected(StickerView item) {}

        default void onGestureEnd() {}

        // The older editors (feature/*) also hear these. Each comes with onSelected, except
        // onRemoved, which the view never sends: removing a layer is the editor's own action.
        default void onShowOptions() {}

        default void onShowOptions(StickerView item) {}

        default void onTouched(StickerView item) {}

        default void onRemoved(StickerView item) {}
    }
    /**
     * Draws a cross through the handle midpoints of touchRect while a rotation has just snapped;
     * it runs under canvasMatrix, so coordinates are in bitmap pixels.
     */
    private void drawGuides(Canvas canvas) {
        // Zero dp gives zero, so each line spans the full distance between the opposite handles.
        float offset = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());

        // The stroke is divided by the scale because canvasMatrix magnifies it again, keeping the
        // line about 1 dp wide on screen.
        float strokeWidth = NetworkUtil.dpToPx(this.context, 1.0f) / getScale();
        outlinePaint.setStrokeWidth(strokeWidth);

        horizontalGuide.reset();
        verticalGuide.reset();

        horizontalGuide.moveTo(handlePoints[3][0] + offset, handlePoints[3][1]);
        horizontalGuide.lineTo(handlePoints[1][0] - offset, handlePoints[1][1]);

        verticalGuide.moveTo(handlePoints[0][0], handlePoints[0][1] + offset);
        verticalGuide.lineTo(handlePoints[2][0], handlePoints[2][1] - offset);

        canvas.drawPath(horizontalGuide, outlinePaint);
        canvas.drawPath(verticalGuide, outlinePaint);
    }

    /**
     * Each handle sits at the midpoint of one side of touchRect; it must run after every touchRect
     * change, which updateTouchRect ensures.
     */
    private void updateHandlePoints() {
        handlePoints[0][0] = touchRect.centerX();
        handlePoints[0][1] = touchRect.top;

        handlePoints[1][0] = touchRect.right;
        handlePoints[1][1] = touchRect.centerY();

        handlePoints[2][0] = touchRect.centerX();
        handlePoints[2][1] = touchRect.bottom;

        handlePoints[3][0] = touchRect.left;
        handlePoints[3][1] = touchRect.centerY();
    }
    /**
     * Linear map of a 0 to 100 progress onto min to max: 50 on 0 to 360 gives 180; values outside
     * 0 to 100 extrapolate.
     */
    public float interpolate(int progress, float min, float max) {
        return min + (max - min) * progress / 100f;
    }
    /**
     * Runs the hue filter on colorBitmap when it is set, otherwise on stickerBitmap, and replaces
     * renderedBitmap with the result; the hue is applied even when it is 0.
     */
    public void applyGpuFilter() {
        this.gpuImage.setImage(colorBitmap == null ? stickerBitmap : colorBitmap);
        this.gpuFilter.setHue(interpolate((int)hueValue, 0.0f, 360.0f));
        this.gpuImage.setFilter(this.gpuFilter);
        renderedBitmap = this.gpuImage.getBitmapWithFilterApplied();
    }
    /**
     * One animation frame: the animated margin is applied to all four sides of the bitmap bounds,
     * and postInvalidate redraws the frame.
     */
    private void animateBorder(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        rectTop =rectLeft =  -value;
        rectRight = stickerBitmap.getWidth() + value;
        rectBottom = stickerBitmap.getHeight() + value;
        updateTouchRect();
        postInvalidate();
    }

    /**
     * Corner tests compare squared distances in bitmap pixels against touchRadius squared divided
     * by scale squared, turning the screen radius into bitmap units: radius 40 at scale 2 is 20
     * bitmap pixels, threshold 400.
     */
    boolean isTopLeftHit(float x, float y) {
        RectF rect = this.touchRect;
        int i = touchRadius;
        return !(((x - rect.left) * (x - rect.left)) + ((y - rect.top) * (y - rect.top)) >= ((float) (i * i)) / (getScale() * getScale()));
    }

    /**
     * Edge handles use a third of the squared radius, in integer division, so they react within
     * about touchRadius / sqrt(3) on screen, tighter than the corners.
     */
    public boolean isLeftHandleHit(float f, float f2) {
        float[][] fArr = this.handlePoints;
        float f3 = (fArr[3][0] - f) * (fArr[3][0] - f);
        f3 += (fArr[3][1] - f2) * (fArr[3][1] - f2);
        int i = touchRadius;
        // Hit tests also write selected; onTouchEvent overwrites it later in every branch of
        // ACTION_DOWN, so only the returned value matters there.
        if (f3 >= ((float) ((i * i) / 3)) / (getScale() * getScale())) {
            return false;
        }
        this.selected = true;
        return true;
    }
    /**
     * A miss clears selected, as do the top-right and bottom-left tests.
     */
    boolean isBottomRightHit(float x, float y) {
        RectF rect = this.touchRect;
        int i = touchRadius;
        if (((x - rect.right) * (x - rect.right)) + ((y - rect.bottom) * (y - rect.bottom)) >= ((float) (i * i)) / (getScale() * getScale())) {
            this.selected = false;
            return false;
        }
        return true;
    }

    public boolean isBottomHandleHit(float f, float f2) {
        float[][] fArr = this.handlePoints;
        float f3 = (fArr[2][0] - f) * (fArr[2][0] - f);
        f3 += (fArr[2][1] - f2) * (fArr[2][1] - f2);
        int i = touchRadius;
        if (f3 >= ((float) ((i * i) / 3)) / (getScale() * getScale())) {
            return false;
        }
        this.selected = true;
        return true;
    }

    /**
     * One outline pixel, in the sticker bitmap's own pixel coordinates.
     */
    class PixelPoint {
        public int pointX;
        public int pointY;

        public PixelPoint(int x, int y) {
            this.pointX = x;
            this.pointY = y;
        }
    }

    boolean isTopRightHit(float x, float y) {
        RectF rect = this.touchRect;
        int i = touchRadius;
        if (((x - rect.right) * (x - rect.right)) + ((y - rect.top) * (y - rect.top)) >= ((float) (i * i)) / (getScale() * getScale())) {
            this.selected = false;
            return false;
        }
        return true;
    }

    boolean isBottomLeftHit(float x, float y) {
        RectF rect = this.touchRect;
        int i = touchRadius;
        if (((x - rect.left) * (x - rect.left)) + ((y - rect.bottom) * (y - rect.bottom)) >= ((float) (i * i)) / (getScale() * getScale())) {
            this.selected = false;
            return false;
        }
        return true;
    }

    public boolean isTopHandleHit(float f, float f2) {
        float[][] fArr = this.handlePoints;
        float f3 = (fArr[0][0] - f) * (fArr[0][0] - f);
        f3 += (fArr[0][1] - f2) * (fArr[0][1] - f2);
        int i = touchRadius;
        if (f3 >= ((float) ((i * i) / 3)) / (getScale() * getScale())) {
            return false;
        }
        this.selected = true;
        return true;
    }

    public boolean isRightHandleHit(float f, float f2) {
        float[][] fArr = this.handlePoints;
        float f3 = (fArr[1][0] - f) * (fArr[1][0] - f);
        f3 += (fArr[1][1] - f2) * (fArr[1][1] - f2);
        int i = touchRadius;
        if (f3 >= ((float) ((i * i) / 3)) / (getScale() * getScale())) {
            return false;
        }
        this.selected = true;
        return true;
    }

    /**
     * postRotate works in view coordinates, so the centre of touchRect is mapped through
     * canvasMatrix first to turn the sticker in place; rotationAngle follows one degree per call.
     */
    public void rotateClockwise() {
        float[] fArr = {this.touchRect.centerX(), this.touchRect.centerY()};
        this.canvasMatrix.mapPoints(fArr);
        this.canvasMatrix.postRotate(1.0f, fArr[0], fArr[1]);
        this.rotationAngle += 1;
        invalidate();
    }

    /**
     * The factor 1 + 0.01 / scale raises the scale by 0.01 per call: at 0.5 the factor is 1.02 and
     * the new scale 0.51.
     */
    public void zoomIn() {
        float scale = MatrixUtils.getScale(this.canvasMatrix);
        float[] fArr = {this.touchRect.centerX(), this.touchRect.centerY()};
        this.canvasMatrix.mapPoints(fArr);
        float factor = 1.0f + (0.01f / scale);
        this.canvasMatrix.postScale(factor, factor, fArr[0], fArr[1]);
        invalidate();
    }

    /**
     * Only the inner box, shrunk by a tenth of the size on each side, counts as body: for a 300
     * wide rect, x must lie between left + 30 and right - 30, leaving the outer band to the
     * corners and handles.
     */
    public boolean isInsideBody(float f, float f2) {
        float width = this.touchRect.width() / 10.0f;
        float height = this.touchRect.height() / 10.0f;
        RectF rect = this.touchRect;
        return f > rect.left + width && f < rect.right - width && f2 > rect.top + height && f2 < rect.bottom - height;
    }

    /**
     * Scales by the given factor around the sticker's centre as seen on screen; postInvalidate
     * lets it be called from any thread.
     */
    public void scaleAroundCenter(float scaleFactor) {
        MatrixUtils.getScale(this.canvasMatrix);

        float[] fArr = {this.touchRect.centerX(), this.touchRect.centerY()};
        this.canvasMatrix.mapPoints(fArr);
        this.canvasMatrix.postScale(scaleFactor, scaleFactor, fArr[0], fArr[1]);
        postInvalidate();
    }

    /**
     * Needs a listener set through setEditModeListener, since it is called without a check.
     */
    public void requestEdit() {
        this.editModeListener.onEditRequested(this);
        this.selected = true;
    }

    // Projects fArr3 onto the line through fArr and fArr2 and returns its distance from fArr
    // relative to the distance between fArr and fArr2.
    private double computeScaleRatio(float[] fArr, float[] fArr2, float[] fArr3) {
        // A vertical line has no slope, so only the y differences are compared: anchor (100,100),
        // opposite (100,300), finger (130,400) gives 300 / 200 = 1.5.
        if (fArr[0] == fArr2[0]) {
            return Math.sqrt(Math.pow((double) (fArr3[1] - fArr[1]), 2.0d)) / Math.sqrt(Math.pow((double) (fArr2[1] - fArr[1]), 2.0d));
        }
        double slope = (fArr2[1] - fArr[1]) / (fArr2[0] - fArr[0]);
        double intercept = fArr[1] - fArr[0] * slope;
        double[] projected = new double[2];
        // Foot of the perpendicular from the finger onto the line y = slope*x + intercept. With
        // anchor (0,0), opposite (100,0) and finger (150,40) the foot is (150,0), giving a ratio
        // of 1.5. Only the distance is used, so a finger beyond the anchor also gives a positive
        // ratio.
        projected[0] = (-slope * intercept + fArr3[0] + fArr3[1] * slope) / (slope * slope + 1.0d);
        projected[1] = projected[0] * slope + intercept;
        return Math.sqrt(Math.pow(projected[0] - fArr[0], 2.0d) + Math.pow(projected[1] - fArr[1], 2.0d)) / Math.sqrt(Math.pow((double) (fArr2[0] - fArr[0]), 2.0d) + Math.pow((double) (fArr2[1] - fArr[1]), 2.0d));
    }

    /**
     * Rebuilds everything through initWithBitmap; hue, fill and gradient settings stay, but
     * renderedBitmap becomes a plain copy until applyGpuFilter runs again.
     */
    public void replaceBitmap(Bitmap bitmap) {
        initWithBitmap(bitmap);
        invalidate();
    }

    /**
     * Prepares everything that depends on the bitmap: detector, filter objects, padding and border
     * sizes, the outline cache and buffer, paints and touchRect. resetRect goes last because it
     * needs the new bitmap and reads canvasMatrix.
     */
    private void initWithBitmap(Bitmap bitmap) {

        snapThreshold = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());

        borderOffset = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gpuImage = new GPUImage(context);
        gpuFilter = new GPUImageHueFilter();

        // Integer division by 1000, so bitmaps narrower than 1000 px give 0.
        bitmapWidthUnit = bitmap.getWidth() / 1000;

        // A fifth of the width in integer division: 503 px gives 100.
        canvasPadding = bitmap.getWidth()/5;

        // canvasPadding / 5 is integer division before the float store, so padding 99 gives 19.
        borderWidth = canvasPadding/5;

        this.stickerBitmap = bitmap;
        borderPoints.clear();
        borderDirty = true;

        // A copy, so the filter and tinting never touch stickerBitmap.
        this.renderedBitmap = Bitmap.createBitmap(bitmap);

        // Grown by canvasPadding in both directions; its config follows the source bitmap.
        borderBitmap = Bitmap.createBitmap(bitmap.getWidth()+canvasPadding, bitmap.getHeight()+canvasPadding, bitmap.getConfig());
        borderCanvas = new Canvas(borderBitmap);
        Matrix tx = new Matrix();
        // Half the padding on each side; onDraw draws borderBitmap at minus the same half so the
        // outline lines up with the sticker.
        tx.postTranslate((canvasPadding)/2, (canvasPadding)/2);
        borderCanvas.setMatrix(tx);
        initPaints();
        resetRect();
    }
    /**
     * Mirrors the pixels about the bitmap centre into a new bitmap and swaps it in, so the outline
     * scan and the filter see the flipped image without any change to canvasMatrix.
     */
    private void flipBitmap(boolean horizontal) {
        // Create a new bitmap with the same dimensions as the original
        Bitmap flippedBitmap = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getConfig());

        // Create a canvas to draw the flipped bitmap
        Canvas canvas = new Canvas(flippedBitmap);

        // Create a matrix for flipping
        Matrix flipMatrix = new Matrix();
        if (horizontal) {
            // The pivot is the centre in integer halves, so a 101 px wide bitmap mirrors about x =
            // 50.
            flipMatrix.postScale(-1, 1, flippedBitmap.getWidth() / 2, flippedBitmap.getHeight() / 2);
        } else {
            flipMatrix.postScale(1, -1, flippedBitmap.getWidth() / 2, flippedBitmap.getHeight() / 2);
        }

        // Apply the flip matrix to the canvas
        canvas.setMatrix(flipMatrix);

        // Draw the original bitmap onto the flipped canvas
        canvas.drawBitmap(stickerBitmap, 0, 0, paint);

        // The old bitmap object is dropped here; renderedBitmap still shows the unflipped image
        // until applyGpuFilter runs.
        stickerBitmap = flippedBitmap;

        // The colour source is mirrored with the same matrix so the filter output matches the
        // flipped sticker.
        if (colorBitmap!=null){
            Bitmap flippedColor = Bitmap.createBitmap(colorBitmap.getWidth(), colorBitmap.getHeight(), colorBitmap.getConfig());
            canvas = new Canvas(flippedColor);
            canvas.setMatrix(flipMatrix);
            canvas.drawBitmap(colorBitmap, 0, 0, paint);
            colorBitmap = flippedColor;
        }
        invalidate();
    }
    /**
     * The outline cache is cleared before flipping because the edge pixels move; the filter runs
     * afterwards so renderedBitmap is rebuilt from the flipped source.
     */
    public void flipHorizontally(){
        borderPoints.clear();
        borderDirty = true;
        flippedHorizontally = !flippedHorizontally;
        // Also reached from ACTION_DOWN when the top-right corner is touched.
        flipBitmap( true);
        applyGpuFilter();
    }
    public void flipVertically(){
        borderPoints.clear();
        borderDirty = true;
        flippedVertically = !flippedVertically;
        flipBitmap( false);
        applyGpuFilter();
    }
    /**
     * Angle in whole degrees of point (f,f2) around centre (f3,f4), measured clockwise from the
     * positive x axis on a y-down screen, in 0 to 360. Point (110,90) around (100,100) is up and
     * right: atan(10/10) + 270 = 315.
     */
    public static int computeAngle(float f, float f2, float f3, float f4) {
        // Each branch covers one quadrant and adds its base angle; the atan argument is always a
        // ratio of non-negative distances.
        if (f >= f3 && f2 < f4) {
            return (int) Math.toDegrees(Math.atan(((double) (f - f3)) / ((double) (f4 - f2)))) + 270;
        }
        if (f > f3 && f2 >= f4) {
            return (int) Math.toDegrees(Math.atan(((double) (f2 - f4)) / ((double) (f - f3))));
        }
        if (f <= f3 && f2 > f4) {
            return (int) Math.toDegrees(Math.atan(((double) (f3 - f)) / ((double) (f2 - f4)))) + 90;
        }
        if (!(f >= f3) && !(f2 > f4)) {
            return (int) Math.toDegrees(Math.atan(((double) (f4 - f2)) / ((double) (f3 - f)))) + 180;
        }
        // Reached only when the point equals the centre.
        return 0;
    }

    /**
     * Keeps the given matrix object itself, so later gestures here change the caller's matrix too.
     */
    public void setCanvasMatrix(Matrix matrix) {
        this.canvasMatrix = matrix;
        // The default scale is taken only while it is still 1, so later matrices do not move the
        // reference that animateBorderOffset divides by.
        if (defaultScale ==1){
            defaultScale = getScale( );
        }
        resetRect();
    }

    /**
     * Same as setCanvasMatrix but never captures defaultScale.
     */
    public void setCanvasMatrixNoDefaultScale(Matrix matrix) {
        this.canvasMatrix = matrix;
        resetRect();
    }

    public void setTextData(CurvedTextStyle curvedTextStyle) {

    }
    /**
     * Rebuilds the outline: every non-zero pixel that lies on the bitmap edge or has a zero
     * neighbour left, right, above or below is drawn as a round point of borderWidth. The first
     * scan fills borderPoints, and later calls redraw the cached points with the current colour
     * and width.
     */
    private void drawBorder(Canvas canvas) {

        // The offscreen canvas keeps earlier drawings, so it is cleared before each redraw.
        canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The scan reads every pixel once; its cost grows with the bitmap area, which is why
        // results are cached.
        if (borderPoints.isEmpty()) {
            int imageWidth = stickerBitmap.getWidth();
            int imageHeight = stickerBitmap.getHeight();
            int size = imageWidth * imageHeight;
            int[] pixels = new int[size];
            stickerBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            for (int i = 0; i < size; i++) {
                if (pixels[i] != 0){
                    try {
                        int x = i % imageWidth;
                        int y = i / imageWidth;

                        // Edge pixels are taken without a neighbour test, because the neighbour
                        // lookups below would step outside the image or wrap to another row.
                        if (x == 0 || y == 0 || x == imageWidth - 1 || y == imageHeight - 1) {
                            if (pixels[i] != 0) {
                                canvas.drawPoint(x, y, borderPaint);
                                borderPoints.add(new PixelPoint(x, y));
                            }
                        } else if (pixels[i + 1] == 0 || pixels[i - 1] == 0 || pixels[i + imageWidth] == 0 || pixels[i - imageWidth] == 0) {
                            canvas.drawPoint(x, y, borderPaint);
                            borderPoints.add(new PixelPoint(x, y));
                        }
                    } catch (Exception exception) {
                    }
                }
            }

        }else {
            // Cached points are only redrawn; colour and width changes need no rescan since the
            // pixels are unchanged.
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            for (int i = 0; i < borderPoints.size(); i++) {
                try {
                    canvas.drawPoint(borderPoints.get(i).pointX, borderPoints.get(i).pointY, borderPaint);
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Draws in two spaces: the centre guides first in view coordinates, then, after setMatrix, the
     * outline, the sticker, the tint, the rotation cross and the controls in bitmap coordinates,
     * each painted over the one before.
     */
    @Override
    public void onDraw(Canvas canvas) {

        // Each guide is a black line and a red line side by side, half a stroke either side of
        // centerPoint, so it shows on light and dark backgrounds.
        if (this.showVerticalGuide) {
            guidePaint.setColor(Color.BLACK);
            canvas.drawLine(this.centerPoint[0] - (guidePaint.getStrokeWidth() / 2f), 0,
                    this.centerPoint[0] - (guidePaint.getStrokeWidth() / 2f),
                    getHeight(), guidePaint);

            guidePaint.setColor(Color.RED);
            canvas.drawLine(this.centerPoint[0] + (guidePaint.getStrokeWidth() / 2f), 0,
                    this.centerPoint[0] + (guidePaint.getStrokeWidth() / 2f),
                    getHeight(), guidePaint);
        }

        if (this.showHorizontalGuide) {
            guidePaint.setColor(Color.BLACK);
            canvas.drawLine(0, this.centerPoint[1] - (guidePaint.getStrokeWidth() / 2f), getWidth(),
                    this.centerPoint[1] - (guidePaint.getStrokeWidth() / 2f),
                    guidePaint);

            guidePaint.setColor(Color.RED);
            canvas.drawLine(0, this.centerPoint[1] + (guidePaint.getStrokeWidth() / 2f), getWidth(),
                    this.centerPoint[1] + (guidePaint.getStrokeWidth() / 2f),
                    guidePaint);
        }


        // Everything after this is drawn in bitmap pixels.
        canvas.setMatrix(this.canvasMatrix);
        // The inverse is refreshed on every draw so the next ACTION_DOWN can map the finger into
        // bitmap coordinates.
        this.canvasMatrix.invert(inverseMatrix);
        bitmapPaint.setAlpha(bitmapAlpha);

///// draw border
        if (borderColor!=0){
            // borderColor 0 skips the outline entirely; otherwise the offscreen outline is rebuilt
            // only when something marked it dirty.
            if (borderDirty) {
                borderDirty = false;
                drawBorder(borderCanvas);
            }
            // Drawn at minus half the padding to cancel the translation set on borderCanvas, so
            // outline and sticker line up.
            canvas.drawBitmap(borderBitmap, -canvasPadding/2,-canvasPadding/2, paint);
        }

        // The gradient wins over colorFill; the rectangle is drawn after the sticker so SRC_IN
        // confines it to the sticker's pixels.
        if (gradientModel !=null){
            RectF rectF = new RectF(0,0, renderedBitmap.getWidth(),renderedBitmap.getHeight());
            double gradientAngleRad = Math.toRadians(gradientAngle);
            // The end point scales the unit direction by width and height separately: a 200 by 100
            // bitmap at 45 degrees gives an end near (141,71), and MIRROR repeats the ramp beyond
            // it.
            double endX = Math.cos(gradientAngleRad) * rectF.width();
            double endY = Math.sin(gradientAngleRad) * rectF.height();

            // Create a LinearGradient with the calculated angle
            LinearGradient linearGradient = new LinearGradient(0, 0,
                    (float) endX, (float) endY,
                    gradientModel.startColor, gradientModel.endColor, Shader.TileMode.MIRROR);
            fillPaint.setShader(linearGradient);
            canvas.drawBitmap(renderedBitmap,0,0,bitmapPaint);
            canvas.drawRect(rectF, fillPaint);
        }else if (colorFill==0){
            // No tint: the filtered bitmap is drawn as it is.
            canvas.drawBitmap(renderedBitmap, 0, 0, this.bitmapPaint);
        }else {


            // Solid tint follows the same order as the gradient, with the shader cleared so the
            // plain colour applies.
            RectF rectF = new RectF(0,0, renderedBitmap.getWidth(),renderedBitmap.getHeight());
            canvas.drawBitmap(renderedBitmap,0,0,bitmapPaint);
            fillPaint.setShader(null);
            fillPaint.setColor(colorFill);
            canvas.drawRect(rectF, fillPaint);

        }


        // The cross is drawn only while a rotation has just snapped to a multiple of 90.
        if (this.rotationSnapped) {
            drawGuides(canvas);
        }

        // Control icons are created on first need and drawn around touchRect under the same
        // matrix.
        if (this.selected) {
            if (this.controlIcons == null) {
                initControlIcons();
            }

            drawControls(canvas, this.touchRect, this.canvasMatrix);
        }
    }

    public Matrix getCanvasMatrix() {
        return this.canvasMatrix;
    }


    public Bitmap getStickerBitmap() {
        return this.stickerBitmap;
    }

    /**
     * Swaps the source without rebuilding borderBitmap or touchRect, so those keep the previous
     * bitmap's size.
     */
    public void setBitmapSticker(Bitmap bitmap) {
        this.stickerBitmap = bitmap;
        this.renderedBitmap = Bitmap.createBitmap(bitmap);
        borderPoints.clear();
        borderDirty = true;
        invalidate();
    }

    /**
     * Moves in view pixels, since postTranslate acts after the existing transform.
     */
    public void translateX(float x) {
        this.canvasMatrix.postTranslate(x, 0.0f);
        invalidate();
    }

    /**
     * Mirror of zoomIn, lowering the scale by 0.01 per call.
     */
    public void zoomOut() {
        float scale = MatrixUtils.getScale(this.canvasMatrix);
        // At 0.01 the factor 1 - 0.01 / scale would be 0, collapsing the matrix, so shrinking
        // stops there.
        if (scale <= 0.01f) {
            return;
        }
        float[] fArr = new float[]{this.touchRect.centerX(), this.touchRect.centerY()};
        this.canvasMatrix.mapPoints(fArr);
        this.canvasMatrix.postScale(1.0f - (0.01f / scale), 1.0f - (0.01f / scale), fArr[0], fArr[1]);
        invalidate();
    }

    public void translateY(float y) {
        this.canvasMatrix.postTranslate(0.0f, y);
        invalidate();
    }


    /**
     * The corner and handle flags set on ACTION_DOWN decide the whole gesture; ACTION_MOVE checks
     * them in order: bottom-right resize, top-left rotate, top, right, bottom and left stretch,
     * then body drag, and only the first that is set acts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked sticker returns false, so the touch passes to views behind it.
        if (this.locked) {
            return false;
        }
        // The detector runs before the midpoint below is updated, so onScale pivots on the
        // midpoint stored from the previous event.
        scaleDetector.onTouchEvent(event);

        if (event.getPointerCount() == 2) {
            pinchCenterX = (event.getX(0) + event.getX(1)) / 2;
            pinchCenterY = (event.getY(0) + event.getY(1)) / 2;
        }



        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // Clears the two flags ACTION_UP leaves behind before the fresh hit tests.
            case MotionEvent.ACTION_DOWN:
                this.insideHit = false;
                this.bottomRightHit = false;
                touchPoint[0] = x;
                touchPoint[1] = y;

                // Maps the finger into bitmap coordinates using the inverse from the last draw.
                inverseMatrix.mapPoints(touchPoint, touchPoint);
                this.insideHit = isInsideBody(touchPoint[0], touchPoint[1]);
                this.bottomRightHit = isBottomRightHit(touchPoint[0], touchPoint[1]);
                this.topRightHit = isTopRightHit(touchPoint[0], touchPoint[1]);
                this.topLeftHit = isTopLeftHit(touchPoint[0], touchPoint[1]);
                this.bottomLeftHit = isBottomLeftHit(touchPoint[0], touchPoint[1]);
                this.topHandleHit = isTopHandleHit(touchPoint[0], touchPoint[1]);
                this.rightHandleHit = isRightHandleHit(touchPoint[0], touchPoint[1]);
                this.bottomHandleHit = isBottomHandleHit(touchPoint[0], touchPoint[1]);
                this.leftHandleHit = isLeftHandleHit(touchPoint[0], touchPoint[1]);
                // A bottom-left tap with neither the bottom-right corner nor any edge handle hit
                // asks for editing and ends the gesture setup here, leaving dragStart and the
                // pivot unset.
                if (this.bottomLeftHit && !this.bottomRightHit && !this.topHandleHit && !this.rightHandleHit &&
                        !this.bottomHandleHit && !this.leftHandleHit) {
                    requestEdit();
                    return true;
                } else if (this.topRightHit && !this.bottomRightHit && !this.topHandleHit && !this.rightHandleHit &&
                        !this.bottomHandleHit && !this.leftHandleHit) {
                    // The top-right corner flips the sticker and then continues as a normal
                    // selection.
                    flipHorizontally();
                }
                // Stored in raw view coordinates, which is what the drag and resize steps compare
                // against.
                this.dragStart.set(x, y);
                this.lastPoint.set(x, y);

                // touchPoint is reused from here on as the sticker centre in view coordinates, the
                // pivot for resizing and rotating.
                this.touchPoint[0] = this.touchRect.centerX();
                this.touchPoint[1] = this.touchRect.centerY();
                this.canvasMatrix.mapPoints(this.touchPoint, this.touchPoint);
                // Negated so that lastAngle minus the new value equals the finger's clockwise
                // change, the direction postRotate uses on a y-down screen: moving from 315 to 330
                // rotates by 15.
                this.lastAngle = -computeAngle(x, y, this.touchPoint[0], this.touchPoint[1]);
                this.activePointerId = event.getPointerId(0);
                // Nothing hit: the sticker deselects and returns false, so Android sends it no
                // more events of this gesture.
                if (!this.insideHit && !this.bottomRightHit && !this.bottomLeftHit && !this.topLeftHit &&
                        !this.topRightHit && !this.topHandleHit && !this.rightHandleHit &&
                        !this.bottomHandleHit && !this.leftHandleHit) {
                    this.selected = false;
                    this.editModeListener.onDeselected(this);
                    return false;
                }
                // A hit always sends onSelected, both onShowOptions variants and onTouched, in
                // that order, before the view marks itself selected.
                this.editModeListener.onSelected(this);
                this.editModeListener.onShowOptions();
                this.editModeListener.onShowOptions(this);
                this.editModeListener.onTouched(this);
                this.selected = true;
                break;

            // Only insideHit among the hit flags is reset here; the others stay until the next
            // ACTION_DOWN.
            case MotionEvent.ACTION_UP:

                // After a corner resize the touch margin is recomputed for the new on-screen size.
                if (this.bottomRightHit) {
                    animateBorderOffset();
                }
                this.editModeListener.onGestureEnd();
                this.rotationSnapped = false;
                this.insideHit = false;
                this.showHorizontalGuide = false;
                this.showVerticalGuide = false;
                this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            // Each branch ends with break, so one gesture drives one transform; if no flag is set
            // the case falls into ACTION_POINTER_UP.
            case MotionEvent.ACTION_MOVE:
                // Uniform scale by the ratio of the finger's distance from the centre now to the
                // last step: centre (200,200), last finger (300,200), now (350,200) gives 150 /
                // 100 = 1.5.
                if (this.bottomRightHit) {
                    float distance = (float) Math.sqrt((x - this.touchPoint[0]) * (x - this.touchPoint[0]) + (y - this.touchPoint[1]) * (y - this.touchPoint[1]));
                    PointF vector = this.lastPoint;
                    float ratio = distance / (float) Math.sqrt((vector.x - this.touchPoint[0]) * (vector.x - this.touchPoint[0]) + (vector.y - this.touchPoint[1]) * (vector.y - this.touchPoint[1]));
                    this.canvasMatrix.postScale(ratio, ratio, this.touchPoint[0], this.touchPoint[1]);
                    this.lastPoint.set(x, y);
                    getScale( );
                    break;
                }
                // Rotates by the change in the finger's angle around the centre and adds the same
                // change to rotationAngle.
                if (this.topLeftHit) {
                    float angle = -computeAngle(x, y, this.touchPoint[0], this.touchPoint[1]);
                    this.canvasMatrix.postRotate(this.lastAngle - angle, this.touchPoint[0], this.touchPoint[1]);
                    this.rotationAngle += this.lastAngle - angle;
                    // snap to multiples of 90 degrees
                    if (Math.abs(this.rotationAngle % 90.0d) < 4.0d) {
                        // Java's % keeps the sign of the dividend, so the test above catches only
                        // angles just past a multiple of 90 in magnitude: 93 gives a remainder of
                        // 3, and -92 gives (int)(-92/90) = -1 and a remainder of -2, while 87
                        // stays 87 and does not snap. The remainder is rotated back out so
                        // rotationAngle lands exactly on 90 or -90, and lastAngle carries it, so
                        // the next step starts from the finger's own angle.
                        double d = this.rotationAngle;
                        double remainder = d - ((int) (d / 90.0d)) * 90;
                        this.canvasMatrix.postRotate((float) -remainder, this.touchPoint[0], this.touchPoint[1]);
                        this.rotationSnapped = true;
                        this.rotationAngle -= remainder;
                        this.lastAngle = angle + (float) remainder;
                        break;
                    }
                    this.rotationSnapped = false;
                    this.lastAngle = angle;
                    break;
                }
                // The top handle stretches vertically with the bottom edge's midpoint fixed; the
                // ratio compares the finger's projection with the current height.
                if (this.topHandleHit) {
                    float[] anchor = new float[2];
                    float[] opposite = new float[2];
                    float[] pivot = new float[2];
                    anchor[0] = this.touchRect.centerX();
                    anchor[1] = this.touchRect.bottom;
                    opposite[0] = anchor[0];
                    opposite[1] = this.touchRect.top;
                    pivot[0] = anchor[0];
                    pivot[1] = this.touchRect.centerY();
                    this.canvasMatrix.mapPoints(anchor);
                    this.canvasMatrix.mapPoints(pivot);
                    this.canvasMatrix.mapPoints(opposite);
                    float scaleRatio = (float) computeScaleRatio(anchor, opposite, new float[]{event.getX(), event.getY()});
                    // The rotation is taken off around the centre, the stretch is applied along
                    // the sticker's own axis, and then the rotation is put back. Moving the scale
                    // outside this pair would stretch along the screen axis. The anchor is mapped
                    // through the same un-rotation so it is the fixed point of the stretch. The
                    // top-left corner drag and the rotation setters keep rotationAngle.
                    this.canvasMatrix.postRotate((float) -this.rotationAngle, pivot[0], pivot[1]);
                    Matrix rotateMatrix = new Matrix();
                    rotateMatrix.postRotate((float) -this.rotationAngle, pivot[0], pivot[1]);
                    rotateMatrix.mapPoints(anchor);
                    this.canvasMatrix.postScale(1.0f, scaleRatio, anchor[0], anchor[1]);
                    this.canvasMatrix.postRotate((float) this.rotationAngle, pivot[0], pivot[1]);
                    break;
                }
                // Horizontal stretch with the left edge's midpoint fixed, using the same
                // un-rotate, scale, re-rotate steps as the top handle.
                if (this.rightHandleHit) {
                    float[] anchor = new float[2];
                    float[] opposite = new float[2];
                    float[] pivot = new float[2];
                    anchor[0] = this.touchRect.left;
                    anchor[1] = this.touchRect.centerY();
                    opposite[0] = this.touchRect.right;
                    opposite[1] = anchor[1];
                    pivot[0] = this.touchRect.centerY();
                    pivot[1] = anchor[1];
                    this.canvasMatrix.mapPoints(anchor);
                    this.canvasMatrix.mapPoints(pivot);
                    this.canvasMatrix.mapPoints(opposite);
                    float scaleRatio = (float) computeScaleRatio(anchor, opposite, new float[]{event.getX(), event.getY()});
                    this.canvasMatrix.postRotate((float) -this.rotationAngle, pivot[0], pivot[1]);
                    Matrix rotateMatrix = new Matrix();
                    rotateMatrix.postRotate((float) -this.rotationAngle, pivot[0], pivot[1]);
                    rotateMatrix.mapPoints(anchor);
                    this.canvasMatrix.postScale(scaleRatio, 1.0f, anchor[0], anchor[1]);
                    this.canvasMatrix.postRotate((float) this.rotationAngle, pivot[0], pivot[1]);
                    break;
                }
                // Vertical stretch with the top edge's midpoint fixed, the same steps as the top
                // handle.
                if (this.bottomHandleHit) {
                    float[] anchor = new float[2];
                    float[] opposite = new float[2];
                    float[] pivot = new float[2];
                    anchor[0] = this.touchRect.centerX();
                    anchor[1] = this.touchRect.top;
                    opposite[0] = anchor[0];
                    opposite[1] = this.touchRect.bottom;
                    pivot[0] = anchor[0];
                    pivot[1] = this.touchRect.centerY();
                    this.canvasMatrix.mapPoints(anchor);
                    this.canvasMatrix.mapPoints(pivot);
                    this.canvasMatrix.mapPoints(opposite);
                    float scaleRatio = (float) computeScaleRatio(anchor, opposite, new float[]{event.getX(), event.getY()});
                    this.canvasMatrix.postRotate((float) -this.rotationAngle, pivot[0], pivot[1]);
                    Matrix rotateMatrix = new Matrix();
                    rotateMatrix.postRotate((float) -this.rotationAngle, pivot[0], pivot[1]);
                    rotateMatrix.mapPoints(anchor);
                    this.canvasMatrix.postScale(1.0f, scaleRatio, anchor[0], anchor[1]);
                    this.canvasMatrix.postRotate((float) this.rotationAngle, pivot[0], pivot[1]);
                    break;
                }
                // Horizontal stretch with the right edge's midpoint fixed, the same steps as the
                // top handle.
                if (this.leftHandleHit) {
                    float[] anchor = new float[2];
                    float[] opposite = new float[2];
                    float[] pivot = new float[2];
                    anchor[0] = this.touchRect.right;
                    anchor[1] = this.touchRect.centerY();
                    opposite[0] = this.touchRect.left;
                    opposite[1] = anchor[1];
                    pivot[0] = this.touchRect.centerY();
                    pivot[1] = anchor[1];
                    this.canvasMatrix.mapPoints(anchor);
                    this.canvasMatrix.mapPoints(pivot);
                    this.canvasMatrix.mapPoints(opposite);
                    float scaleRatio = (float) computeScaleRatio(anchor, opposite, new float[]{event.getX(), event.getY()});
                    this.canvasMatrix.postRotate((float) -this.rotationAngle, pivot[0], pivot[1]);
                    Matrix rotateMatrix = new Matrix();
                    rotateMatrix.postRotate((float) -this.rotationAngle, pivot[0], pivot[1]);
                    rotateMatrix.mapPoints(anchor);
                    this.canvasMatrix.postScale(scaleRatio, 1.0f, anchor[0], anchor[1]);
                    this.canvasMatrix.postRotate((float) this.rotationAngle, pivot[0], pivot[1]);
                    break;
                }
                // Body drag: moves by the finger's change since the last step, adjusted so a
                // centre that would land within snapThreshold of centerPoint lands exactly on it.
                if (this.insideHit) {
                    float dx = x - this.dragStart.x;
                    float dy = y - this.dragStart.y;
                    float[] center = new float[]{this.touchRect.centerX(), this.touchRect.centerY()};
                    this.canvasMatrix.mapPoints(center);
                    center[0] = center[0] + dx;
                    center[1] = center[1] + dy;
                    float offsetX = this.centerPoint[0] - center[0];
                    float offsetY = this.centerPoint[1] - center[1];
                    // For example with a 4 px threshold, a centre that would land at 498 against a
                    // target of 500 gets dx raised by 2 and shows the vertical guide.
                    if (Math.abs(offsetX) < this.snapThreshold) {
                        dx += offsetX;
                        this.showVerticalGuide = true;
                    } else {
                        this.showVerticalGuide = false;
                    }
                    if (Math.abs(offsetY) < this.snapThreshold) {
                        dy += offsetY;
                        this.showHorizontalGuide = true;
                    } else {
                        this.showHorizontalGuide = false;
                    }
                    this.canvasMatrix.postTranslate(dx, dy);
                    // The raw finger position is stored, not the snapped one, so a snap does not
                    // build up offset over later steps.
                    this.dragStart.set(x, y);
                    break;
                }
                // nothing was hit: handled like a pointer going up
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer index sits in bits 8 to 15 of the action.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // Only the two first pointers are considered: when the tracked one lifts, the
                // other takes over and dragStart jumps to it to avoid a sudden move.
                if (event.getPointerId(pointerIndex) == this.activePointerId) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    if (newPointerIndex >= 0 && newPointerIndex < event.getPointerCount()) {
                        this.dragStart.set(event.getX(newPointerIndex), event.getY(newPointerIndex));
                        this.activePointerId = event.getPointerId(newPointerIndex);
                    }
                }
                break;
        }
        // Every handled event redraws and is consumed.
        invalidate();
        return true;
    }

    public int getBitmapAlpha() {
        return this.bitmapAlpha;
    }

    public int getColorFill() {
        return this.colorFill;
    }

    public GradientModel getGradientModel() {
        return this.gradientModel;
    }

    public EditModeListener getEditModeListener() {
        return this.editModeListener;
    }

    public int getHueValues() {
        return (int) this.hueValue;
    }

    public RectF getRectTouch() {
        return this.touchRect;
    }

    /**
     * The bitmap bounds mapped to view coordinates; mapRect gives the axis-aligned box around the
     * rotated sticker, without the touch margin.
     */
    public RectF getRawRect() {
        RectF rectF = new RectF(0.0f, 0.0f, (float) this.stickerBitmap.getWidth(), (float) this.stickerBitmap.getHeight());
        this.canvasMatrix.mapRect(rectF, rectF);
        return rectF;
    }

    /**
     * Scale times 10, rounded to two decimals: 0.12345 gives 1.23. setSize divides by 10 again, so
     * the two round-trip.
     */
    public float getSize() {
        return ((float) Math.round(MatrixUtils.getScale(this.canvasMatrix) * 10.0f * 100.0f)) / 100.0f;
    }

    public int getRotate() {
        return Math.round(MatrixUtils.getRotation(this.canvasMatrix));
    }

    /**
     * Length of the matrix's x axis, the square root of MSCALE_X squared plus MSKEW_Y squared,
     * which ignores rotation: scale 2 turned 30 degrees gives sqrt(1.732 squared + 1 squared) = 2.
     * After an edge stretch it reflects only the x direction.
     */
    float getScale() {
        this.canvasMatrix.getValues(this.matrixValues);
        return (float) Math.sqrt((double) ((this.matrixValues[0] * this.matrixValues[0]) + (this.matrixValues[3] * this.matrixValues[3])));
    }



    /**
     * Hue replaces any tint or gradient, so those are cleared before the filter reruns.
     */
    public void setHue(int progress) {
        this.gradientModel = null;
        this.fillType = -1;
        this.colorFill = 0;
        this.fillState = -1;
        this.hueValue = (float) progress;
        applyGpuFilter();
        invalidate();
    }




    /**
     * Sets the filter's source in place of stickerBitmap and reruns the filter at the current hue.
     */
    public void setBitmapColor(Bitmap bitmap) {
        colorBitmap = bitmap;
        applyGpuFilter();
        invalidate();
    }

    /**
     * borderCanvas is cleared at once; the dirty flag makes onDraw repaint the outline with the
     * new colour, or skip it when the colour is 0.
     */
    public void setColorBorder(int color) {
        this.borderCanvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//clear previous draw
        this.borderColor = color;
        borderDirty = true;
        invalidate();
    }
    /**
     * Only the paint width changes, so cached outline points are redrawn without a rescan.
     */
    public void setSizeBorder(float size) {
        this.borderWidth = size;
        borderDirty = true;
        invalidate();
    }
    /**
     * hueValue is zeroed without rerunning the filter, so renderedBitmap keeps the last filter
     * output under the new tint.
     */
    public void setColorFill(int color) {
        this.colorFill = color;
        this.gradientModel = null;
        this.fillType = 0;
        this.hueValue = 0;
        invalidate();
    }


    /**
     * Applied through bitmapPaint to the sticker only; the outline and tint rectangle use other
     * paints.
     */
    public void setBitmapAlpha(int alpha) {
        this.bitmapAlpha = alpha;
        invalidate();
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    /**
     * A non-null model takes precedence over any colour in onDraw; passing null falls back to the
     * colour path, which colorFill 0 leaves untinted.
     */
    public void setGradientModel(GradientModel gradientModel) {
        this.gradientModel = gradientModel;
        this.colorFill = 0;
        this.fillState = 0;
        this.hueValue = 0;
        invalidate();
    }


    /**
     * Stores the array itself, so later changes by the caller move the snap target too.
     */
    public void setCenterPoint(float[] fArr) {
        this.centerPoint = fArr;
    }

    /**
     * Works only once, while the default is still 1, and then refits the touch margin to it.
     */
    public void setDefaultScale(float defaultScale) {
        if (this.defaultScale == 1){
            this.defaultScale = defaultScale;
            animateBorderOffset();
        }

    }

    /**
     * postConcat applies the parent transform after the sticker's own, moving the sticker in the
     * parent's space.
     */
    public void setMatrixOffRoot(Matrix parentMatrix) {
        canvasMatrix.postConcat(parentMatrix);
        invalidate();
    }
    /**
     * Removes the current rotation first so the angle is absolute, and rotationAngle takes it.
     */
    public void setRotate(int angle) {
        float[] pointsCenter = {this.touchRect.centerX(), this.touchRect.centerY()};
        canvasMatrix.mapPoints(pointsCenter);
        float previousRotate = MatrixUtils.getRotation(this.canvasMatrix);
        canvasMatrix.postRotate(-previousRotate, pointsCenter[0], pointsCenter[1]);
        canvasMatrix.postRotate(angle, pointsCenter[0], pointsCenter[1]);
        rotationAngle = angle;
        invalidate();
    }

    /**
     * Resets to an absolute scale around the on-screen centre by undoing the current scale, then
     * applying the new one.
     */
    public void setSize(float size) {
        // The size is given times ten, matching getSize: 15 becomes a scale of 1.5.
        size/=10;
        float[] pointsCenter = {this.touchRect.centerX(), this.touchRect.centerY()};
        canvasMatrix.mapPoints(pointsCenter);
        float previousScale = MatrixUtils.getScale(this.canvasMatrix);
        // Undoes the current uniform scale so the next step sets the scale outright rather than
        // multiplying it.
        canvasMatrix.postScale(1/previousScale, 1/previousScale, pointsCenter[0], pointsCenter[1]);
        canvasMatrix.postScale(size, size, pointsCenter[0], pointsCenter[1]);

        invalidate();
    }

    /**
     * Flips the lock and always clears selection; the listener hears onDeselected only when
     * locking.
     */
    public void toggleLock() {
        boolean lock = false;
        if (!this.locked) {
            lock = true;
        }
        this.locked = lock;
        this.selected = false;
        if (lock) {
            this.editModeListener.onDeselected(this);
        }
        invalidate();
    }



    /**
     * Mirror of rotateClockwise: one degree the other way around the on-screen centre.
     */
    public void rotateCounterClockwise() {
        float[] fArr = {this.touchRect.centerX(), this.touchRect.centerY()};
        this.canvasMatrix.mapPoints(fArr);
        this.canvasMatrix.postRotate(-1.0f, fArr[0], fArr[1]);
        this.rotationAngle -= 1;
        invalidate();
    }

    /**
     * Scales around the stored pinch midpoint by each step's factor, so the total zoom is the
     * product of all factors in the gesture.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            StickerView.this.canvasMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                    StickerView.this.pinchCenterX, StickerView.this.pinchCenterY);
            return true;
        }
    }
}
