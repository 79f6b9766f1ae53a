package app.dev.watermark.util;

import app.dev.watermark.model.remote.template.TemplateItem;
import app.dev.watermark.screen.sticker.model.Sticker;

/**
 * Fields are appended as they are, without URL encoding. A null field becomes the text "null" in
 * the path.
 */
public class ResourceUrls {
    public static String getBackgroundThumbUrl(Sticker sticker) {
        return "https://raw.githubusercontent.com/example-owner/example-resources/master/backgrounds_thumb/" + sticker.source;
    }

    public static String getStickerThumbUrl(Sticker sticker) {
        return "https://raw.githubusercontent.com/example-owner/example-resources/master/stickers_thumb/" + sticker.source;
    }

    /**
     * Logo thumbs sit in one folder per template, nested as category and then name.
     */
    public static String getLogoThumbUrl(TemplateItem item) {
        return "https://raw.githubusercontent.com/example-owner/example-resources/master/template/logos/" + item.category + "/" + item.name + "/thumb.png";
    }
}
