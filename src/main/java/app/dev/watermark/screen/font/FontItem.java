/*
 * name is a file name under the fonts/ assets, extension included.
 */
package app.dev.watermark.screen.font;

/**
 * A font of the font list, by name.
 */
public class FontItem {
    public String name;
}
