// Stand-in for Android-SpinKit's com.github.ybq.android.spinkit.SpriteFactory: every style gets the
// stand-in's one sprite, a circle of fading dots.
package com.github.ybq.android.spinkit;

import com.github.ybq.android.spinkit.sprite.Sprite;

public final class SpriteFactory {
    private SpriteFactory() {
    }

    public static Sprite create(Style style) {
        return new Sprite();
    }
}
