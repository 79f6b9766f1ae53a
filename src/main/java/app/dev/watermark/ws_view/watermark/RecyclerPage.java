/*
 * A RecyclerView that neither intercepts nor handles touches while the static flag
 * WatermarkView.needsRedraw is false. While the flag is true, it behaves as a normal RecyclerView.
 */
package app.dev.watermark.ws_view.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecyclerPage extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the gesture with the child views instead of starting a
        // scroll.
        return WatermarkView.needsRedraw && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return WatermarkView.needsRedraw && super.onTouchEvent(ev);
    }
}
