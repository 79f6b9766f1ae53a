package app.dev.watermark.screen.sticker.adapter;

public interface OnStickerClickListener<T> {
    void onStickerClick(T item, int position);
}
