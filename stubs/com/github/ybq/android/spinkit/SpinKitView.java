// Stand-in for Android-SpinKit's com.github.ybq.android.spinkit.SpinKitView: a plain indeterminate
// ProgressBar (no XML attributes of the library are read). The app hands it a Sprite through
// ProgressBar.setIndeterminateDrawable, and the ProgressBar animates the sprite through its level.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
    }

    /**
     * It shows the platform spinner until a sprite is set; the library view makes one from its
     * style.
     */
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
