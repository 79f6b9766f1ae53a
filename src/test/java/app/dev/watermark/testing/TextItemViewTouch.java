/*
 * Builds taps on a TextItemView from points given in its text-box coordinates. tap maps each point
 * through the view's canvas matrix to screen coordinates, sends a down and an up event 50 ms apart
 * to the chosen target, and then runs the main looper so any click work posted by the handlers has
 * finished before the test goes on.
 */
package app.dev.watermark.testing;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.dev.watermark.ws_view.curved.TextItemView;

/** Finger taps on a text layer, at points of its text box mapped to the screen. */
public final class TextItemViewTouch {
    private TextItemViewTouch() {
    }

    private static void tap(View target, TextItemView text, float[] box) {
        // mapPoints rewrites the array in place, so box holds screen coordinates from here on.
        text.getCanvasMatrix().mapPoints(box);
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, so the view treats them as one gesture; the meta
        // state is 0.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box[0], box[1], 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, box[0], box[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap in the middle of the text, given to the text itself (other layers may lie on top). */
    public static void tapBody(TextItemView text) {
        RectF bounds = text.getRectBoundText();
        tap(text, text, new float[]{bounds.centerX(), bounds.centerY()});
    }

    /** A tap on the text's edit corner (bottom left), given to the layer container as a finger's. */
    public static void tapEditCorner(ViewGroup container, TextItemView text) {
        RectF bounds = text.getRectBoundText();
        // left and bottom of the text box give its bottom-left corner, which is mapped like any
        // other point.
        tap(container, text, new float[]{bounds.left, bounds.bottom});
    }
}
