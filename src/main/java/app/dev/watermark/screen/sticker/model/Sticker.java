package app.dev.watermark.screen.sticker.model;

public class Sticker {
    public String source;
    public String fileName;
    public String folder;
    // 1: bundled asset, 2: loaded from source as is, 3: thumbnail from stickers_thumb or its url
    public int type = 1;
    public boolean downloaded;

    /**
     * folder stays null until assigned, and saveThumbnail skips saving while it is null or empty.
     */
    public Sticker(final String source, final String fileName) {
        this.source = source;
        this.fileName = fileName;
    }
}
