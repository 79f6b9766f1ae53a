/*
 * Two final fields, set once in the constructor. ResultCollector builds one per row and reads both
 * fields when it records one.
 */
package app.dev.watermark.data.model;

import java.util.Date;

/**
 * A saved work: the absolute path of the exported file and when it was saved.
 */
public class SavedItem {
    private final String path;
    private final Date date;

    public SavedItem(String path, Date date) {
        this.path = path;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public Date getDate() {
        return date;
    }
}
