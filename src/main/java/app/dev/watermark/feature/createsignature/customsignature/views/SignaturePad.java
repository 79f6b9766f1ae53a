/*
 * Turns touch events into strokes drawn on an offscreen bitmap, which onDraw copies to the screen.
 * onTouchEvent starts each stroke with a dot and then hands every point, batched ones included, to
 * strokeTo. strokeTo keeps the last point, time, velocity and width between calls. The offscreen
 * bitmap is created lazily by ensureBitmap and rebuilt on every size change. clear and
 * setSignatureBitmap reset the empty flag and the optional picture that the bitmap is built from.
 */
package app.dev.watermark.feature.createsignature.customsignature.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad to draw a signature on with a finger. The strokes go into a bitmap of the pad's size that
 * is transparent wherever nothing was drawn; a picture set with setSignatureBitmap is drawn into
 * it first, fitted and centred. The pen gets thinner the faster it moves: its width is
 * maxWidth / (velocity + 1) in pixels per millisecond, never below minWidth, and the velocity is
 * smoothed as weight * new + (1 - weight) * previous. The view's own background colour is not part
 * of the bitmap.
 */
public class SignaturePad extends View {

    private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap signatureBitmap;
    private Canvas signatureCanvas;
    private Bitmap backgroundBitmap;
    private float minWidth;
    private float maxWidth;
    /**
     * Weight of the newest velocity in the smoothing. At 1 only the newest counts; at 0 the
     * velocity stays at the 0 set on each ACTION_DOWN, so the pen always draws at maxWidth.
     */
    private float velocityFilterWeight = 0.9f;
    /**
     * State of the stroke in progress, reset on each ACTION_DOWN and advanced by strokeTo.
     */
    private float lastX, lastY, lastVelocity, lastWidth;
    private long lastTime;
    /**
     * True only until a dot, stroke or picture is drawn; clear sets it back.
     */
    private boolean empty = true;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        penPaint.setColor(Color.BLACK);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        // Stored in pixels from here on; at density 2 these defaults become 6 and 14 px.
        setMinWidth(3);
        setMaxWidth(7);
    }

    /** In dp. */
    public void setMinWidth(float minWidth) {
        this.minWidth = dpToPx(minWidth);
    }

    /** In dp. */
    public void setMaxWidth(float maxWidth) {
        this.maxWidth = dpToPx(maxWidth);
    }

    public void setVelocityFilterWeight(float velocityFilterWeight) {
        this.velocityFilterWeight = velocityFilterWeight;
    }

    public void setPenColor(int color) {
        penPaint.setColor(color);
    }

    /** Removes the strokes and the picture. */
    public void clear() {
        backgroundBitmap = null;
        empty = true;
        // Before the first layout or touch there is no bitmap yet, so only the flags are reset.
        if (signatureBitmap != null) {
            signatureBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /** Replaces the strokes with the picture, fitted into the pad and centred. */
    public void setSignatureBitmap(Bitmap bitmap) {
        // clear comes first so earlier strokes are erased before the picture is painted onto the
        // transparent bitmap.
        clear();
        backgroundBitmap = bitmap;
        empty = false;
        // If no bitmap exists yet this does nothing, and ensureBitmap paints the picture once the
        // bitmap is created.
        drawBackground();
        invalidate();
    }

    /** The strokes, over the picture if one was set, on a transparent bitmap of the pad's size. */
    public Bitmap getSignatureBitmap() {
        ensureBitmap();
        // A copy is returned, so strokes drawn afterwards don't change the bitmap handed out.
        return signatureBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public boolean isEmpty() {
        return empty;
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void ensureBitmap() {
        if (signatureBitmap == null) {
            // Sizes are clamped to 1 because a touch or getSignatureBitmap can come before layout,
            // when width and height are 0 and createBitmap would reject them.
            signatureBitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            signatureCanvas = new Canvas(signatureBitmap);
            drawBackground();
        }
    }

    private void drawBackground() {
        if (backgroundBitmap == null || signatureCanvas == null) {
            return;
        }
        Matrix fit = new Matrix();
        // ScaleToFit.CENTER keeps the picture's ratio: for example, 400x200 into a 1000x1000 pad
        // scales by 2.5 to 1000x500 and is shifted down by 250.
        fit.setRectToRect(new RectF(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()),
                new RectF(0, 0, signatureBitmap.getWidth(), signatureBitmap.getHeight()), Matrix.ScaleToFit.CENTER);
        signatureCanvas.drawBitmap(backgroundBitmap, fit, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strokes drawn so far are carried over at their place.
        Bitmap old = signatureBitmap;
        signatureBitmap = null;
        ensureBitmap();
        // With a picture set, ensureBitmap has already painted it refitted to the new size, so the
        // old bitmap is not copied over.
        if (old != null && backgroundBitmap == null) {
            signatureCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (signatureBitmap != null) {
            canvas.drawBitmap(signatureBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        ensureBitmap();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while drawing; released on
                // ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                lastTime = event.getEventTime();
                lastVelocity = 0;
                // Each stroke starts at the middle width, for example 10 px between 6 and 14 px.
                lastWidth = (minWidth + maxWidth) / 2;
                // A tap leaves a dot.
                penPaint.setStyle(Paint.Style.FILL);
                signatureCanvas.drawCircle(x, y, lastWidth / 2, penPaint);
                penPaint.setStyle(Paint.Style.STROKE);
                empty = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intermediate points batched into one move event are drawn in order, so fast
                // strokes keep their curve.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    strokeTo(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
                }
                strokeTo(x, y, event.getEventTime());
                break;
            case MotionEvent.ACTION_UP:
                strokeTo(x, y, event.getEventTime());
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                // Other actions are not consumed and trigger no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    private void strokeTo(float x, float y, long time) {
        float distance = (float) Math.hypot(x - lastX, y - lastY);
        // A repeated point is skipped with all state unchanged, so the stored time stays at the
        // last point actually drawn.
        if (distance == 0) {
            return;
        }
        // Time gaps below 1 ms count as 1, to avoid dividing by zero.
        float velocity = distance / Math.max(1, time - lastTime);
        velocity = velocityFilterWeight * velocity + (1 - velocityFilterWeight) * lastVelocity;
        // Worked example at density 2 (min 6, max 14 px): moving 20 px in 10 ms gives 2 px/ms.
        // Smoothed, that is 0.9*2 + 0.1*0 = 1.8, and the width is max(14 / 2.8, 6) = 6.
        float width = Math.max(maxWidth / (velocity + 1), minWidth);
        // The segment uses the mean of the previous and new width, here (10 + 6) / 2 = 8, so the
        // line thins gradually.
        penPaint.setStrokeWidth((lastWidth + width) / 2);
        signatureCanvas.drawLine(lastX, lastY, x, y, penPaint);
        lastX = x;
        lastY = y;
        lastTime = time;
        lastVelocity = velocity;
        lastWidth = width;
    }
}
