package app.dev.watermark.feature.gallery.matise.listener;

/** Told when the picker's "original" box is checked or cleared. */
public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
