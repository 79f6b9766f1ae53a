/*
 * A NestedScrollView whose own touch scrolling can be switched off at runtime through
 * setCanScroll. It starts enabled.
 */
package app.dev.watermark.ws_view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class TPScrollView extends NestedScrollView {

    private boolean canScroll = true;

    public TPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit returns false without calling the parent handler, so
        // this view neither scrolls nor consumes the touch.
        return canScroll && super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

}
