/*
 * Holds one sticker row's sticker image and second image view; the matching view binding class
 * fills both fields and routes sticker taps here.
 */
package app.dev.watermark.feature.main.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

class StickerTattooAdapter$StickerHolder extends RecyclerView.ViewHolder {
    ImageView imgSticker;

    ImageView imgNew;

    protected StickerTattooAdapter$StickerHolder(View itemView) {
        super(itemView);
    }

    void stickerSelected() {
        throw null;
    }
}
