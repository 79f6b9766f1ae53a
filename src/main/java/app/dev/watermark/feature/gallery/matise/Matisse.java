/*
 * Entry point of the picker. from wraps the calling activity, and choose passes it with the type
 * options to a new MatisseBuilder, which carries the remaining options and starts MatisseActivity.
 */
package app.dev.watermark.feature.gallery.matise;

import android.app.Activity;

import java.util.Set;

/**
 * The app's gallery picker: {@code Matisse.from(activity).choose(types, exclusive)}, then the
 * builder's options and {@code forResult(requestCode)}. The activity gets RESULT_OK with the
 * chosen files' paths in the ArrayList extra "extra_result_selection_path", or, when the camera
 * tile was tapped, the int extra "request" = 24 (the host then takes the photo itself).
 */
public final class Matisse {
    /**
     * Keys and value read by the host's onActivityResult; MatisseActivity writes them.
     */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_REQUEST = "request";
    public static final int REQUEST_CAMERA = 24;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        // A new instance is made per call, so nothing is kept between pickers.
        return new Matisse(activity);
    }

    /** The picker lists the device's pictures: the only type the app asks for. */
    public MatisseBuilder choose(Set<String> mimeTypes, boolean mediaTypeExclusive) {
        return new MatisseBuilder(activity, mimeTypes, mediaTypeExclusive);
    }
}
