// Stand-in for sephiroth's target-tooltip library, it.sephiroth.android.library.tooltip.Tooltip: a
// small popup with the text below its anchor. It shows after the show delay, closes on a touch inside
// or outside (as the close policy says, once the activate delay has passed), after the close policy's
// timeout, or when the anchor leaves the window. The style's android:* text and background attributes
// apply; arrow, overlay and floating animation are accepted and not drawn.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {
    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    /**
     * Only BOTTOM exists here, and anchor ignores the gravity; the library also offers TOP, LEFT,
     * RIGHT and CENTER.
     */
    public enum Gravity {
        BOTTOM
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();

        private AnimationBuilder() {
        }
    }

    public static final class ClosePolicy {
        private boolean closeInside;
        private boolean consumeInside;
        private boolean closeOutside;
        private boolean consumeOutside;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            closeInside = close;
            consumeInside = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            closeOutside = close;
            consumeOutside = consume;
            return this;
        }
    }

    public static final class Builder {
        private View anchor;
        private CharSequence text;
        private ClosePolicy closePolicy = new ClosePolicy();
        private long closeAfterMillis;
        private long activateDelayMillis;
        private long showDelayMillis;
        private int maxWidth;
        private int styleId;

        /**
         * The id is ignored here.
         */
        public Builder(int id) {
        }

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            closePolicy = policy;
            closeAfterMillis = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            activateDelayMillis = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            showDelayMillis = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int pixels) {
            maxWidth = pixels;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        /**
         * Building changes nothing here, whereas the library throws on any setter called after
         * build.
         */
        public Builder build() {
            return this;
        }
    }

    /**
     * show is the only control here; the library's tooltip view can also be hidden or removed.
     */
    public static final class TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private boolean active;

        private TooltipView(Context context, Builder builder) {
            this.builder = builder;
            TextView textView = new TextView(context, null, 0, builder.styleId);
            textView.setText(builder.text);
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            if (textView.getBackground() == null) {
                textView.setBackgroundColor(0xE6333333);
                textView.setTextColor(Color.WHITE);
            }
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor((v, event) -> onTouch(event));
        }

        private boolean onTouch(MotionEvent event) {
            boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE;
            if (!outside && event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            ClosePolicy policy = builder.closePolicy;
            if (active && (outside ? policy.closeOutside : policy.closeInside)) {
                popup.dismiss();
            }
            return outside ? policy.consumeOutside : policy.consumeInside;
        }

        public void show() {
            View anchor = builder.anchor;
            anchor.postDelayed(() -> {
                if (!anchor.isAttachedToWindow()) {
                    return;
                }
                popup.showAsDropDown(anchor);
                anchor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        popup.dismiss();
                    }
                });
                anchor.postDelayed(() -> active = true, builder.activateDelayMillis);
                if (builder.closeAfterMillis > 0) {
                    anchor.postDelayed(popup::dismiss, builder.closeAfterMillis);
                }
            }, builder.showDelayMillis);
        }
    }
}
