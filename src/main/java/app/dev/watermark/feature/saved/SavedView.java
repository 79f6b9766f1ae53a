package app.dev.watermark.feature.saved;

import app.dev.watermark.model.MediaItem;

import java.util.ArrayList;

/**
 * The saved screen as its presenter and image grids see it.
 */
public interface SavedView {
    void showItems(ArrayList<MediaItem> items);

    void openShare(String path);
}
