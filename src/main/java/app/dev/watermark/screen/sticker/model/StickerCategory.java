package app.dev.watermark.screen.sticker.model;

/**
 * A sticker category of the category strip; isNew shows its "new" badge.
 */
public class StickerCategory {
    public String name;
    public boolean isNew;
}
