// Stand-in for Android-SpinKit's com.github.ybq.android.spinkit.Style. The app picks a style by its
// position (Style.values()[9]), so the constants keep the library's order up to FADING_CIRCLE.
package com.github.ybq.android.spinkit;

public enum Style {
    ROTATING_PLANE,
    DOUBLE_BOUNCE,
    WAVE,
    WANDERING_CUBES,
    PULSE,
    CHASING_DOTS,
    THREE_BOUNCE,
    CIRCLE,
    CUBE_GRID,
    /**
     * Library styles after this one, such as FOLDING_CUBE, are absent.
     */
    FADING_CIRCLE
}
