/*
 * Queries MediaStore for video files and groups them into albums by bucket. Every query uses the
 * same columns and the newest-added-first order. items turns a cursor into MediaItems and closes
 * it, while getAlbums walks the same kind of cursor and keeps the first row of each bucket.
 */
package app.dev.watermark.animation;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.gallery.data.source.model.Album;
import media.gallery.data.source.model.MediaItem;

/**
 * The device's videos and video albums from MediaStore, newest first. Call it off the main thread.
 */
public class MediaLoader {
    /**
     * Order matters because rows are read by index: 0 path, 1 date added, 2 date modified, 3
     * bucket id, 4 bucket name.
     */
    private static final String[] COLUMNS = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

    private final Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    public List<MediaItem> getVideos() {
        return items(query(null, null));
    }

    public List<MediaItem> getVideosInAlbum(String albumId) {
        return items(query(MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{albumId}));
    }

    /**
     * The albums, the one with the newest video first; each has its newest video as cover.
     */
    public List<Album> getAlbums() {
        Map<String, Album> albums = new LinkedHashMap<>();
        try (Cursor cursor = query(null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Later rows of a bucket already seen are skipped; the LinkedHashMap keeps the
                // albums in first-seen order.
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

    private Cursor query(String selection, String[] args) {
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                selection, args, MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    private static List<MediaItem> items(Cursor cursor) {
        List<MediaItem> items = new ArrayList<>();
        // A null cursor from the resolver gives an empty list.
        if (cursor == null) return items;
        try {
            while (cursor.moveToNext()) {
                // MediaStore dates are in seconds, and times 1000 gives milliseconds; for example,
                // 1,000 s becomes 1,000,000 ms.
                items.add(new MediaItem(cursor.getString(0), cursor.getLong(1) * 1000, cursor.getLong(2) * 1000));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
