/*
 * Keeps one table, saved, in saved_works.db, with one row per exported file keyed by its path.
 * Each method opens the database through the helper, does a single insert, query or delete, and
 * closes it again. No connection stays open between calls, and the methods can run in any order.
 */
package app.dev.watermark.data.local.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.dev.watermark.data.model.SavedItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The store of saved works, a table of file paths and save times in the app's database.
 */
public class ResultCollector {
    private final SQLiteOpenHelper helper;

    public ResultCollector(Context context) {
        // The helper is given the application context, so it does not keep the caller's activity
        // alive. The database is at version 1.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "saved_works.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // path is the primary key, so each file has at most one row. date holds
                // milliseconds since the epoch, taken from Date.getTime.
                db.execSQL("CREATE TABLE saved (path TEXT PRIMARY KEY, date INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Records a saved work; saving the same path again updates its time.
     */
    public void collect(SavedItem item) {
        ContentValues values = new ContentValues();
        values.put("path", item.getPath());
        values.put("date", item.getDate().getTime());
        // On a clash with an existing path, CONFLICT_REPLACE drops the old row and inserts this
        // one instead of failing on the primary key.
        helper.getWritableDatabase().insertWithOnConflict("saved", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        helper.close();
    }

    /**
     * All saved works, newest first.
     */
    public List<SavedItem> getAll() {
        List<SavedItem> items = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("saved", new String[]{"path", "date"},
                null, null, null, null, "date DESC")) {
            while (cursor.moveToNext()) {
                // Columns come back in the order requested: index 0 is path and index 1 is the
                // date in milliseconds.
                items.add(new SavedItem(cursor.getString(0), new Date(cursor.getLong(1))));
            }
        }
        helper.close();
        return items;
    }

    /**
     * Deletes the saved work at path: its file and its record.
     */
    public void delete(String path) {
        // The file goes first, and its result is not checked. The record is removed even if the
        // file was already missing.
        new File(path).delete();
        helper.getWritableDatabase().delete("saved", "path = ?", new String[]{path});
        helper.close();
    }
}
