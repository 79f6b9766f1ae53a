/*
 * Connects a tattoo sticker row's views to its holder. It looks up the sticker image and the
 * second image by id, stores them in the holder's fields, and sends taps on the sticker image to
 * stickerSelected.
 */
package app.dev.watermark.feature.main.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class StickerTattooAdapter$StickerHolder_ViewBinding implements Unbinder {
    public StickerTattooAdapter$StickerHolder_ViewBinding(final StickerTattooAdapter$StickerHolder target, View view) {
        // findRequiredView throws if the row layout lacks img_sticker, so the layout must contain
        // this id and img_new.
        View view2 = Utils.findRequiredView(view, R.id.img_sticker, "field 'imgSticker' and method 'stickerSelected'");
        target.imgSticker = Utils.castView(view2, R.id.img_sticker, "field 'imgSticker'", ImageView.class);
        // ButterKnife's debouncing listener ignores clicks that come before the previous click has
        // finished posting, so a fast double tap selects only once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.stickerSelected();
            }
        });
        target.imgNew = Utils.findRequiredViewAsType(view, R.id.img_new, "field 'imgNew'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
