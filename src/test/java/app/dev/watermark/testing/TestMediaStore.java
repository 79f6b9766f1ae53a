/*
 * An in-memory content provider that keeps MediaStore images and videos in two SQLite tables with
 * the same columns. onCreate builds both tables. query and insert choose the table from the second
 * segment of the uri's path and pass the call straight to SQLite. Type, delete and update do
 * nothing.
 */
package app.dev.watermark.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * MediaStore's images and videos as two tables, for tests to insert rows into and the app to
 * query: register it with Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY).
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so each provider instance starts empty and its
        // rows vanish with it.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER,"
                    + " date_modified INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // No grouping is done. A projection or selection that names a column outside the six
        // created ones raises an SQLite error.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // number is appended to the given uri, for example .../images/media/3.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Reports zero rows changed for every call.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
