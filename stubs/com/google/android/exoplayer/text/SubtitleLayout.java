// Stand-in for ExoPlayer r1's com.google.android.exoplayer.text.SubtitleLayout: a text view that
// shows the current cues in the caption style, its text size a fraction of its height.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

public class SubtitleLayout extends TextView {
    private float textSizeFraction = 0.0533f;

    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        for (Cue cue : cues) {
            if (text.length() > 0) text.append('\n');
            text.append(cue.text);
        }
        setText(text);
    }

    public void setStyle(CaptionStyleCompat style) {
        setTextColor(style.foregroundColor);
        // The library paints the background colour as a box behind the text; here it only tints a
        // small shadow.
        setShadowLayer(2, 1, 1, style.backgroundColor);
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        textSizeFraction = fractionOfHeight;
        if (getHeight() > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, fractionOfHeight * getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFraction * h);
    }
}
