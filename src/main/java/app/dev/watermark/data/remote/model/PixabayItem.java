/*
 * Holds one public field with no default, so it stays null until set.
 */
package app.dev.watermark.data.remote.model;

/**
 * One image of an image search answer: the address of the picture to download.
 */
public class PixabayItem {
    public String url;
}
