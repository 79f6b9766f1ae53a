package app.dev.watermark.model;

import java.io.File;
import java.util.Date;

/**
 * A picture file of the saved or created lists with its date, or a named action tile ("create")
 * that has no file.
 */
public class MediaItem {
    private String path;
    private String name;
    private Date date;

    public MediaItem() {
    }

    public MediaItem(String path, Date date) {
        this.path = path;
        this.name = new File(path).getName();
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }
}
