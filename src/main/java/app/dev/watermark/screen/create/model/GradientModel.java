/*
 * Holds two colour ints. copy returns a new instance with the same values, so changing the copy's
 * fields leaves the original as it is.
 */
package app.dev.watermark.screen.create.model;

/**
 * A two-colour gradient fill for a sticker.
 */
public class GradientModel {

    public int startColor;
    public int endColor;

    public GradientModel(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public GradientModel copy() {
        return new GradientModel(startColor, endColor);
    }
}
