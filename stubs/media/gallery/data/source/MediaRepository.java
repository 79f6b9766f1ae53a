// Stand-in for the media gallery library's repository (media.gallery.data.source.MediaRepository):
// lists the device's images, newest first, and their albums from MediaStore.
package media.gallery.data.source;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.gallery.data.source.model.Album;
import media.gallery.data.source.model.MediaItem;

public class MediaRepository {
    private static final String[] COLUMNS = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    private final Context context;

    public MediaRepository(Context context) {
        this.context = context;
    }

    /**
     * The albums, the one with the newest image first; each has its newest image as cover.
     */
    public List<Album> getAlbums() {
        Map<String, Album> albums = new LinkedHashMap<>();
        try (Cursor cursor = query(null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (albums.containsKey(cursor.getString(3))) continue;
                Album album = new Album();
                album.setId(cursor.getString(3));
                album.setName(cursor.getString(4));
                album.setCover(cursor.getString(0));
                albums.put(album.getId(), album);
            }
        }
        return new ArrayList<>(albums.values());
    }

    public List<MediaItem> getImages() {
        return items(query(null, null));
    }

    public List<MediaItem> getImagesInAlbum(String albumId) {
        return items(query(MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{albumId}));
    }

    private Cursor query(String selection, String[] args) {
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    private static List<MediaItem> items(Cursor cursor) {
        List<MediaItem> items = new ArrayList<>();
        if (cursor == null) return items;
        try {
            while (cursor.moveToNext()) {
                items.add(new MediaItem(cursor.getString(0), cursor.getLong(1) * 1000, cursor.getLong(2) * 1000));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
