package app.dev.watermark.feature.saved;

import app.dev.watermark.model.MediaItem;

import java.util.List;

/**
 * The saved pictures of one day ("dd-MM-yyyy").
 */
public class DateGroup {
    public String date;
    public List<MediaItem> images;
}
