/*
 * Orders media items by date, newest first.
 */
package app.dev.watermark.feature.saved;

import app.dev.watermark.model.MediaItem;

import java.util.Comparator;

/**
 * Newest first.
 */
public class DateComparator implements Comparator<MediaItem> {
    @Override
    public int compare(MediaItem a, MediaItem b) {
        // Comparing b to a rather than a to b reverses the natural order of the dates.
        return b.getDate().compareTo(a.getDate());
    }
}
