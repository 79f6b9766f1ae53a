package app.dev.watermark.screen.sticker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker category of the category strip, with its stickers; isNew shows its "new" badge.
 */
public class StickerCategory {
    public String name;
    public boolean isNew;
    public List<Sticker> stickers = new ArrayList<>();
}
