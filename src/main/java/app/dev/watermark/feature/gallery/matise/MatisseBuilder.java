/*
 * Holds one picker's options as package-private fields that MatisseActivity reads directly. It
 * offers two sets of chained setters, where the set-prefixed ones mostly forward to the others.
 * forResult parks the builder in the static current and then starts MatisseActivity, so the
 * options must be set before that call.
 */
package app.dev.watermark.feature.gallery.matise;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import app.dev.watermark.feature.gallery.matise.engine.impl.GlideEngine;
import app.dev.watermark.feature.gallery.matise.internal.entity.CaptureStrategy;
import app.dev.watermark.feature.gallery.matise.listener.OnCheckedListener;
import app.dev.watermark.feature.gallery.matise.listener.OnSelectedListener;

import java.util.Set;

/**
 * The options of one gallery picker, set under the picker library's names (countable, capture,
 * maxSelectable, ...) or the home screen's (setCountable, setShowCamera, setMaxSelectable, ...),
 * then shown with forResult. Preview, original-size and toolbar options are kept but the picker
 * has no preview screen.
 */
public class MatisseBuilder {
    /** The options of the picker being shown. */
    static MatisseBuilder current;

    private final Activity activity;
    final Set<String> mimeTypes;
    final boolean mediaTypeExclusive;
    boolean countable;
    boolean capture;
    CaptureStrategy captureStrategy;
    /**
     * The defaults allow exactly one pick until maxSelectable or setMinSelectable change them.
     */
    int minSelectable = 1;
    int maxSelectable = 1;
    /**
     * Independent of maxSelectable: with single selection a new tap replaces the choice whatever
     * the maximum.
     */
    boolean singleSelection;
    int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Share of a grid cell's width used for thumbnails; 0.5 is half a cell.
     */
    float thumbnailScale = 0.5f;
    /**
     * Default thumbnail loader, used unless imageEngine replaces it.
     */
    GlideEngine imageEngine = new GlideEngine();
    boolean showPreview;
    boolean showSingleMediaType;
    boolean originalEnable;
    int maxOriginalSize;
    boolean autoHideToolbar;
    OnSelectedListener onSelectedListener;
    OnCheckedListener onCheckedListener;

    /**
     * Package-private: built through Matisse.choose or, as a fallback, by MatisseActivity itself.
     */
    MatisseBuilder(Activity activity, Set<String> mimeTypes, boolean mediaTypeExclusive) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
        this.mediaTypeExclusive = mediaTypeExclusive;
    }

    /** Selected pictures show their order instead of a check mark. */
    public MatisseBuilder countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    /** The grid starts with a camera tile. */
    public MatisseBuilder capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public MatisseBuilder captureStrategy(CaptureStrategy strategy) {
        this.captureStrategy = strategy;
        return this;
    }

    public MatisseBuilder maxSelectable(int max) {
        // Checked against the selection size before each add, so a value of 0 or less blocks
        // adding unless single selection is on.
        this.maxSelectable = max;
        return this;
    }

    public MatisseBuilder restrictOrientation(int orientation) {
        // An ActivityInfo orientation constant, applied by MatisseActivity before it sets its
        // layout.
        this.orientation = orientation;
        return this;
    }

    /** Thumbnail size as a share of a grid cell. */
    public MatisseBuilder thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public MatisseBuilder imageEngine(GlideEngine engine) {
        this.imageEngine = engine;
        return this;
    }

    public MatisseBuilder showSingleMediaType(boolean single) {
        this.showSingleMediaType = single;
        return this;
    }

    /** Shows the "original" box, whose changes go to the OnCheckedListener. */
    public MatisseBuilder originalEnable(boolean enable) {
        this.originalEnable = enable;
        return this;
    }

    public MatisseBuilder maxOriginalSize(int megabytes) {
        this.maxOriginalSize = megabytes;
        return this;
    }

    public MatisseBuilder autoHideToolbarOnSingleTap(boolean enable) {
        this.autoHideToolbar = enable;
        return this;
    }

    public MatisseBuilder setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
        return this;
    }

    public MatisseBuilder setOnCheckedListener(OnCheckedListener listener) {
        this.onCheckedListener = listener;
        return this;
    }

    public MatisseBuilder setCountable(boolean countable) {
        // Each forwarding set-prefixed method calls the builder-style one, so both names set the
        // same field.
        return countable(countable);
    }

    public MatisseBuilder setShowCamera(boolean show) {
        return capture(show);
    }

    public MatisseBuilder setCaptureStrategy(CaptureStrategy strategy) {
        return captureStrategy(strategy);
    }

    /** Apply stays off until this many pictures are chosen. */
    public MatisseBuilder setMinSelectable(int min) {
        this.minSelectable = min;
        return this;
    }

    public MatisseBuilder setRequestedOrientation(int orientation) {
        return restrictOrientation(orientation);
    }

    public MatisseBuilder setThumbnailScale(float scale) {
        return thumbnailScale(scale);
    }

    public MatisseBuilder setImageEngine(GlideEngine engine) {
        return imageEngine(engine);
    }

    public MatisseBuilder setPreviewEnabled(boolean enable) {
        this.showPreview = enable;
        return this;
    }

    public MatisseBuilder setOriginalEnabled(boolean enable) {
        return originalEnable(enable);
    }

    public MatisseBuilder setMaxSelectable(int max) {
        return maxSelectable(max);
    }

    /** A tap replaces the chosen picture instead of adding to the selection. */
    public MatisseBuilder setSingleSelection(boolean single) {
        this.singleSelection = single;
        return this;
    }

    /** Opens the picker; its result comes to the activity's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        // Set before starting so that MatisseActivity.onCreate can read it; a later forResult from
        // any builder replaces it.
        current = this;
        // The result comes back to this activity under requestCode.
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
