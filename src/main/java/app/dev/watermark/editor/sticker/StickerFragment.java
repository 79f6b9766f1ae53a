/*
 * Builds a row of 64 dp thumbnails from one asset folder, chosen by the tab: 3 selects decoration
 * and any other value selects sticker. Once the view exists, the row is rebuilt each time the tab
 * changes. setTab called before onCreateView only stores the tab, which onCreateView then shows.
 * The listener must be set before the first tap, and each pick passes along the tab current at the
 * moment of the tap.
 */
package app.dev.watermark.editor.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;

import app.dev.watermark.util.NetworkUtil;
import dev.com.camerafilter.R;

/**
 * The sticker panel: the pictures in assets/sticker (tab 2) or assets/decoration (tab 3) in a
 * row; a tap hands the picture and the tab to the listener.
 */
public class StickerFragment extends Fragment {

    public interface StickerListener {
        void onSticker(Bitmap bitmap, int type);
    }

    private StickerListener stickerListener;
    /**
     * Starts on the sticker folder. Only 3 switches to decoration, so any other number shows
     * stickers too.
     */
    private int tab = 2;
    private LinearLayout llStickers;
    private TextView tvStickerTitle;

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    public void setTab(int tab) {
        this.tab = tab;
        // Before onCreateView the views are still null, so the stored tab waits to be shown when
        // the view is created.
        if (llStickers != null) {
            showTab();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        llStickers = view.findViewById(R.id.llStickers);
        tvStickerTitle = view.findViewById(R.id.tvStickerTitle);
        showTab();
        return view;
    }

    private void showTab() {
        String folder = tab == 3 ? "decoration" : "sticker";
        tvStickerTitle.setText(tab == 3 ? R.string.decoration : R.string.sticker);
        // Drops the previous tab's thumbnails before the new folder is listed.
        llStickers.removeAllViews();
        int size = NetworkUtil.dpToPx(requireContext(), 64);
        try {
            for (String name : requireContext().getAssets().list(folder)) {
                // The listing gives bare file names, so the folder is added to open each one.
                String path = folder + "/" + name;
                ImageView item = new ImageView(requireContext());
                item.setImageBitmap(decodeAsset(path));
                // FIT_CENTER shows the whole sticker inside the square without cropping it.
                item.setScaleType(ImageView.ScaleType.FIT_CENTER);
                item.setContentDescription(name);
                // Each pick is decoded anew, so that no two layers share one bitmap.
                item.setOnClickListener(v -> {
                    try {
                        stickerListener.onSticker(decodeAsset(path), tab);
                    } catch (IOException e) {
                        NetworkUtil.showErrorDialog(requireContext());
                    }
                });
                llStickers.addView(item, new LinearLayout.LayoutParams(size, size));
            }
        } catch (IOException e) {
            NetworkUtil.showErrorDialog(requireContext());
        }
    }

    /**
     * try-with-resources closes the stream even when decoding throws. decodeStream returns null
     * for data it cannot decode, and that null is handed on as it is.
     */
    private Bitmap decodeAsset(String path) throws IOException {
        try (InputStream stream = requireContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
