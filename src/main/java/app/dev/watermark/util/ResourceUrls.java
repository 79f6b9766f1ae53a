/*
 * Builds full download addresses for sticker, background and logo thumbnails by appending fixed
 * folder paths and item fields to the server base address.
 */
package app.dev.watermark.util;

import app.dev.watermark.core.shared.state.AppContext;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.screen.sticker.model.Sticker;

import dev.com.camerafilter.R;

public class ResourceUrls {
    /**
     * The server's base address, the string resource server_url (it ends with a slash).
     */
    public static String base() {
        // AppContext.context must be set before any method here runs, because every address starts
        // from this lookup.
        return AppContext.context.getString(R.string.server_url);
    }

    public static String getBackgroundThumbUrl(Sticker sticker) {
        return base() + "backgrounds_thumb/" + sticker.source;
    }

    public static String getStickerThumbUrl(Sticker sticker) {
        return base() + "stickers_thumb/" + sticker.source;
    }

    public static String getLogoThumbUrl(TemplateItem item) {
        return base() + "template/logos/" + item.category + "/" + item.name + "/thumb.png";
    }
}
