package app.dev.watermark.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Display and value helpers the views use: dp to pixels, and the 0..100 slider position mapped
 * onto a value range and back.
 */
public class NetworkUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static float progressToValue(int progress, float from, float to) {
        return from + (to - from) * progress / 100f;
    }

    public static float interpolatePercent(int percent, float from, float to) {
        return progressToValue(percent, from, to);
    }

    public static float interpolate(int percent, float from, float to) {
        return progressToValue(percent, from, to);
    }

    public static float valueToProgress(float value, float from, float to) {
        return (value - from) * 100f / (to - from);
    }
}
