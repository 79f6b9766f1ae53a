/*
 * Scans DCIM/Camera on shared storage for files whose names start with the save prefix. It hands
 * them to the attached view as MediaItems dated by each file's last-modified time. attachView must
 * come before loadSavedItems.
 */
package app.dev.watermark.feature.saved;

import android.os.Environment;

import app.dev.watermark.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the pictures the signature editor saved (DCIM/Camera/APPONLY_WATERMARKPHOTO_*) for the
 * saved screen.
 */
public class SavedPresenter {
    private SavedView view;

    public void attachView(SavedView view) {
        this.view = view;
    }

    public void loadSavedItems() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        ArrayList<MediaItem> items = new ArrayList<>();
        // listFiles returns null when the folder is missing or can't be read; the view then gets
        // an empty list.
        File[] files = folder.listFiles((dir, name) -> name.startsWith("APPONLY_WATERMARKPHOTO_"));
        if (files != null) {
            for (File file : files) {
                items.add(new MediaItem(file.getAbsolutePath(), new Date(file.lastModified())));
            }
        }
        view.showItems(items);
    }
}
