package app.dev.watermark.feature.gallery.matise.internal.entity;

/**
 * Where a photo taken from the picker goes: public or private storage, the FileProvider authority
 * and the folder. The picker hands the capture to its host (extra "request" = 24), whose own
 * camera code decides the file, so this is only carried with the options.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
