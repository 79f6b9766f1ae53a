/*
 * Turns touches on one text layer into changes to its canvasMatrix and reports them to a
 * TextListener. ACTION_DOWN maps the touch into the layer's coordinates, picks a gesture from the
 * content rectangle and its corners, and records the pivot and the starting rotation. ACTION_MOVE
 * applies that gesture as a post-transform about the pivot, and ACTION_UP clears it. A pinch is
 * handled by the ScaleGestureDetector, which scales about the fingers' focus, while moves with
 * more than one finger down are skipped. onDraw adds centre guides while a drag is snapped and
 * draws the selection controls while the layer is selected.
 */
package app.dev.watermark.ws_view.curved;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.dev.watermark.util.MatrixUtils;

/**
 * A text layer the user edits with touches: a drag inside the text moves it, the bottom-right
 * handle and a pinch scale it, the top-left handle rotates it (snapping to multiples of 90
 * degrees within 4 degrees), and the bottom-left handle asks the editor to edit the text.
 */
public class TextItemView extends CurvedTextView {

    /**
     * Every callback is optional. On a touch that selects the layer the view sends onSelected,
     * onShowOptions (both forms) and onTouched; on a miss onDeselected; on the edit handle
     * onSelected, then onEditRequested; at the end of every gesture onGestureEnd. onRemoved,
     * onFontChanged, onEditingChanged and onMove are the editors' own.
     */
    public interface TextListener {
        default void onGestureEnd() {}

        default void onSelected(TextItemView view) {}

        default void onDeselected(TextItemView view) {}

        default void onEditRequested(TextItemView view) {}

        default void onFontChanged(boolean changed) {}

        default void onShowOptions() {}

        default void onShowOptions(TextItemView view) {}

        default void onTouched(TextItemView view) {}

        default void onRemoved(TextItemView view) {}

        default void onEditingChanged(boolean editing) {}

        default void onMove(boolean isMovePixel) {}
    }

    private static final int NONE = 0, MOVE = 1, SCALE = 2, ROTATE = 3;

    /**
     * A listener that does nothing, so the callbacks need no null checks before setTextListener is
     * called.
     */
    private TextListener listener = new TextListener() {
    };
    private final ScaleGestureDetector scaleDetector;
    private final float snapThreshold;
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until setCenterPoint is called; while it is null, drags never snap.
     */
    private float[] centerPoint;
    private int gesture = NONE;
    /**
     * Set by either scale path and read on ACTION_UP to decide whether animatePadding runs.
     */
    private boolean scaled;
    private float lastX, lastY;
    // Layer centre in view coordinates; rotation and scale pivot on it.
    private final float[] center = new float[2];
    /**
     * fingerRotation follows the finger without snapping, while appliedRotation is the angle the
     * matrix has actually been turned to; keeping both lets a snapped angle be left again once the
     * finger goes more than 4 degrees past it.
     */
    private float fingerRotation, appliedRotation;
    /**
     * Set by move while snapped and cleared at the end of the gesture; onDraw draws one guide line
     * for each.
     */
    private boolean snappedX, snappedY;

    public TextItemView(Context context, CurvedTextStyle style) {
        super(context, style);
        snapThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        guidePaint.setColor(Color.RED);
        guidePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus rather than the layer centre, so a pinch also
                // moves the layer towards or away from that point.
                canvasMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                scaled = true;
                invalidate();
                return true;
            }
        });
    }

    public void setTextListener(TextListener listener) {
        this.listener = listener;
    }

    /**
     * The object itself is kept, not its values, so the caller's matrix and this layer's matrix
     * stay the same object.
     */
    public void setCanvasMatrix(Matrix matrix) {
        canvasMatrix = matrix;
        updateLayout();
        invalidate();
    }

    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }

    /**
     * The array is kept, not copied: the canvas's centre in view coordinates, which a dragged
     * layer snaps to.
     */
    public void setCenterPoint(float[] centerPoint) {
        this.centerPoint = centerPoint;
    }

    /**
     * The text's area with its padding, in the layer's own coordinates (before canvasMatrix).
     */
    public RectF getRectBoundText() {
        return contentBounds;
    }

    /**
     * Scales about the layer's current centre in view space; a ratio of 2 doubles the size around
     * that point and leaves the point where it is.
     */
    public void applyScale(float ratio) {
        mapCenter();
        canvasMatrix.postScale(ratio, ratio, center[0], center[1]);
        invalidate();
    }

    /**
     * Recomputed before each use because the matrix may have changed since the last gesture.
     */
    private void mapCenter() {
        center[0] = contentBounds.centerX();
        center[1] = contentBounds.centerY();
        canvasMatrix.mapPoints(center);
    }

    private static boolean near(float[] p, float x, float y, float radius) {
        // Compares squared distances to avoid a square root; a point exactly on the edge counts as
        // a miss.
        return (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y) < radius * radius;
    }

    private static float angle(float x, float y, float[] pivot) {
        // atan2 gives -180 to 180 degrees from the positive x axis, and screen y points down, so
        // growing angles turn clockwise.
        return (float) Math.toDegrees(Math.atan2(y - pivot[1], x - pivot[0]));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to the views underneath.
        if (locked) {
            return false;
        }
        // Every event goes to the detector first, so it can follow a second finger whatever
        // gesture is running.
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Hit tests run in the layer's coordinates, where the handle radius shrinks with
                // the scale so it stays touchRadius pixels on screen.
                float[] p = {x, y};
                Matrix inverse = new Matrix();
                canvasMatrix.invert(inverse);
                inverse.mapPoints(p);
                RectF r = contentBounds;
                // Dividing by the layer's scale converts screen pixels into layer units; at a
                // scale of 2, a 72 px radius becomes 36.
                float radius = touchRadius / getScale();
                // Where handles overlap on a small layer, the order decides which one wins: scale,
                // then rotate, then edit, then move.
                if (near(p, r.right, r.bottom, radius)) {
                    gesture = SCALE;
                } else if (near(p, r.left, r.top, radius)) {
                    gesture = ROTATE;
                } else if (near(p, r.left, r.bottom, radius)) {
                    // gesture was left at NONE by the last ACTION_UP, so the rest of this touch
                    // moves nothing.
                    selected = true;
                    listener.onSelected(this);
                    listener.onEditRequested(this);
                    invalidate();
                    return true;
                } else if (r.contains(p[0], p[1]) || near(p, r.right, r.top, radius)) {
                    gesture = MOVE;
                } else {
                    // Returning false on a miss means this view gets no more events from the
                    // touch, so another layer can take it.
                    gesture = NONE;
                    selected = false;
                    listener.onDeselected(this);
                    invalidate();
                    return false;
                }
                mapCenter();
                lastX = x;
                lastY = y;
                // Both start at the matrix's current angle, so the first move applies only the
                // finger's change.
                fingerRotation = appliedRotation = MatrixUtils.getRotation(canvasMatrix);
                scaled = false;
                selected = true;
                listener.onSelected(this);
                listener.onShowOptions();
                listener.onShowOptions(this);
                listener.onTouched(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // With two fingers down only the detector acts, and the one-finger gestures pause.
                if (event.getPointerCount() > 1) {
                    break;
                }
                if (gesture == MOVE) {
                    move(x - lastX, y - lastY);
                } else if (gesture == SCALE) {
                    // The ratio of the finger's distance from the centre after the step to the
                    // distance before it: moving from 100 px to 110 px away scales by 1.1.
                    float ratio = (float) (Math.hypot(x - center[0], y - center[1])
                            / Math.hypot(lastX - center[0], lastY - center[1]));
                    canvasMatrix.postScale(ratio, ratio, center[0], center[1]);
                    scaled = true;
                } else if (gesture == ROTATE) {
                    float step = angle(x, y, center) - angle(lastX, lastY, center);
                    // A step across the -180/180 seam is the short way round.
                    fingerRotation += step > 180 ? step - 360 : step < -180 ? step + 360 : step;
                    float target = fingerRotation;
                    // For a total of 87 degrees the nearest multiple is 90, which is within 4, so
                    // the layer sits at 90; at 85 the gap is 5 and the layer follows the finger.
                    float nearest = Math.round(target / 90f) * 90f;
                    if (Math.abs(target - nearest) < 4) {
                        target = nearest;
                    }
                    // Only the difference from the angle already applied is posted, so rounding to
                    // a snap point never builds up over repeated moves.
                    canvasMatrix.postRotate(target - appliedRotation, center[0], center[1]);
                    appliedRotation = target;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger carries on from where it is, not from where the lifted one
                // was.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scaled) {
                    animatePadding();
                }
                gesture = NONE;
                // Clearing the flags removes the guide lines once the finger lifts.
                snappedX = snappedY = false;
                listener.onGestureEnd();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Moves by (dx, dy), landing the layer's centre exactly on the canvas centre when it comes
     * within 2 dp of it on an axis.
     */
    private void move(float dx, float dy) {
        // Refreshes the centre from the matrix, since the previous move changed it.
        mapCenter();
        // The snap flags are recomputed on every move, so a guide disappears as soon as the drag
        // leaves the threshold.
        snappedX = snappedY = false;
        if (centerPoint != null) {
            // With the centre at 498, the canvas centre at 500 and dx of 1, the gap of 1 is under
            // 6 px at density 3, so dx becomes 2 and the centre lands exactly on 500.
            if (Math.abs(centerPoint[0] - (center[0] + dx)) < snapThreshold) {
                dx = centerPoint[0] - center[0];
                snappedX = true;
            }
            if (Math.abs(centerPoint[1] - (center[1] + dy)) < snapThreshold) {
                dy = centerPoint[1] - center[1];
                snappedY = true;
            }
        }
        canvasMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // snappedX and snappedY are only set while centerPoint is non-null, so these lines always
        // have a point to use.
        if (snappedX) {
            canvas.drawLine(centerPoint[0], 0, centerPoint[0], getHeight(), guidePaint);
        }
        if (snappedY) {
            canvas.drawLine(0, centerPoint[1], getWidth(), centerPoint[1], guidePaint);
        }
        // A zero width means the view has not been laid out yet, so the controls wait for a
        // measured frame.
        if (selected && getWidth() != 0) {
            if (controlIcons == null) {
                initControlIcons();
            }
            // Drawn after super.onDraw, so the handles sit on top of the text.
            drawControls(canvas, contentBounds, canvasMatrix);
        }
    }
}
