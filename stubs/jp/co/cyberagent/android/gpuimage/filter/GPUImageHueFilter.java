// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter, done on the CPU:
// the hue rotation (in degrees) as a luminance-preserving colour matrix (the hueRotate matrix of the
// W3C filter effects spec).
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageHueFilter {
    /**
     * Starts at 0 degrees here; the library's no-argument filter starts at 90.
     */
    private float hue;

    public void setHue(float degrees) {
        hue = degrees;
    }

    /** The stand-in's join to GPUImage: this filter as a ColorMatrix. */
    public ColorMatrix colorMatrix() {
        double radians = Math.toRadians(hue % 360f);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        return new ColorMatrix(new float[] {
                0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
                0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
                0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
