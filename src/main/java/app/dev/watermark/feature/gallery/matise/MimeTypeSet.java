package app.dev.watermark.feature.gallery.matise;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The MIME types the picker may be asked to list.
 */
public final class MimeTypeSet {
    private MimeTypeSet() {
    }

    public static Set<String> ofImage() {
        return new HashSet<>(Arrays.asList("image/jpeg", "image/png", "image/gif", "image/bmp", "image/webp"));
    }
}
