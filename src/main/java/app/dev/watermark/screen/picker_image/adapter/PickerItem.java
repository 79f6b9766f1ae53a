package app.dev.watermark.screen.picker_image.adapter;

import media.gallery.data.source.model.MediaItem;

/**
 * A picture or video of the picker's grid, marked while it is among the selected items.
 */
public class PickerItem extends MediaItem {
    public boolean selected;

    public PickerItem(String path, long dateAdded, long dateModified) {
        super(path, dateAdded, dateModified);
    }
}
