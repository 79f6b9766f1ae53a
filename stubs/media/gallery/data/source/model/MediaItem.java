// Stand-in for the media gallery library's item (media.gallery.data.source.model.MediaItem, which
// the app's code also names media.picker.core.data.model.MediaItem and gallery.picker.lib.core.model
// .MediaItem): one image or video file with its added and modified times in milliseconds.
package media.gallery.data.source.model;

public class MediaItem {
    private final String path;
    private final long dateAdded;
    private final long dateModified;

    public MediaItem(String path, long dateAdded, long dateModified) {
        this.path = path;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
    }

    public String getPath() {
        return path;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }
}
