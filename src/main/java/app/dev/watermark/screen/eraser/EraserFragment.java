/*
 * Shows an editable ARGB_8888 copy of the source bitmap in an EraseView added to the panel's
 * frame. Touches are mapped from screen to bitmap coordinates and drawn into the copy as CLEAR
 * strokes, so the source bitmap is never drawn on. Done passes the copy, with erased pixels now
 * transparent, to the listener and closes; cancel closes without calling it. setSourceBitmap must
 * be called before the view is created, and setListener before done.
 */
package app.dev.watermark.screen.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.dev.watermark.util.NetworkUtil;

import dev.com.camerafilter.R;

/**
 * The eraser: the picture fitted in the panel, where a finger wipes pixels out of a copy of it;
 * done hands the copy to the listener.
 */
public class EraserFragment extends Fragment {

    public interface Listener {
        void onErased(Bitmap result);
    }

    private Bitmap sourceBitmap;
    private Listener listener;

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panel_eraser, container, false);
        // The copy is mutable, which a Canvas needs to draw into it, and ARGB_8888 keeps an alpha
        // channel for the cleared pixels.
        EraseView eraseView = new EraseView(requireContext(), sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
        ((FrameLayout) view.findViewById(R.id.flEraser)).addView(eraseView);
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.tvDone).setOnClickListener(v -> {
            listener.onErased(eraseView.bitmap);
            requireActivity().onBackPressed();
        });
        return view;
    }

    /** Shows its bitmap fitted and centred; a drag clears a round brush's path through it. */
    static class EraseView extends View {
        final Bitmap bitmap;
        private final Canvas bitmapCanvas;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private float lastX, lastY;

        EraseView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            bitmapCanvas = new Canvas(bitmap);
            // CLEAR makes covered pixels fully transparent instead of painting a colour; the round
            // cap closes the joints between short segments.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearPaint.setStyle(Paint.Style.STROKE);
            clearPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // CENTER scales evenly to fit and centres the result. Example: a 2000×1000 bitmap in a
            // 1000×1000 view is scaled by 0.5 and sits 250 px down from the top.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h),
                    Matrix.ScaleToFit.CENTER);
            // The inverse maps touches back to bitmap pixels; both matrices hold the identity
            // until the first size change.
            matrix.invert(inverse);
            // The brush is 20 dp wide on screen, whatever the picture's scale.
            clearPaint.setStrokeWidth(NetworkUtil.dpToPx(getContext(), 20) * inverse.mapRadius(1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            // On a new touch the segment starts at the finger itself, so the first drawLine is a
            // dot and no line joins the previous gesture's end.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = point[0];
                lastY = point[1];
            }
            // Every event, up and move included, clears a segment from the last point to the
            // current one in bitmap coordinates.
            bitmapCanvas.drawLine(lastX, lastY, point[0], point[1], clearPaint);
            lastX = point[0];
            lastY = point[1];
            invalidate();
            // Returning true keeps the rest of the gesture's events coming to this view.
            return true;
        }
    }
}
