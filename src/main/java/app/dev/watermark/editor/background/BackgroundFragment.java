/*
 * Builds a row of 64 dp square thumbnails, one per file in assets/background, when the view is
 * created. Each tap is reported through BackgroundListener. The listener must be set before the
 * first tap, because every click calls it without a null check. If listing or decoding an asset
 * fails, the row stops at that asset and the app's error dialog is shown instead.
 */
package app.dev.watermark.editor.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;

import app.dev.watermark.util.NetworkUtil;
import dev.com.camerafilter.R;

/**
 * The background panel: the editor's default background (the listener gets null), a picture from
 * the gallery (picked through the activity with request 33, so that its onActivityResult sees that
 * code), or one of the pictures in assets/background.
 */
public class BackgroundFragment extends Fragment {

    public interface BackgroundListener {
        void onBackground(Bitmap bitmap);
    }

    private BackgroundListener backgroundListener;

    public void setBackgroundListener(BackgroundListener backgroundListener) {
        this.backgroundListener = backgroundListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        view.findViewById(R.id.tvBackgroundDefault).setOnClickListener(v -> backgroundListener.onBackground(null));
        view.findViewById(R.id.tvBackgroundGallery).setOnClickListener(v -> NetworkUtil.openGallery(requireActivity(), 33));
        LinearLayout llBackgrounds = view.findViewById(R.id.llBackgrounds);
        // 64 dp converted to pixels for this screen's density; it is the side of each square
        // thumbnail.
        int size = NetworkUtil.dpToPx(requireContext(), 64);
        try {
            // AssetManager lists bare file names, so each name is prefixed with the folder when it
            // is opened. The order is whatever the listing returns.
            for (String name : requireContext().getAssets().list("background")) {
                ImageView item = new ImageView(requireContext());
                item.setImageBitmap(decodeAsset("background/" + name));
                // CENTER_CROP fills the whole square and cuts off whatever lies outside it.
                item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The file name becomes the thumbnail's accessibility label.
                item.setContentDescription(name);
                // Each pick is decoded anew: the editor recycles the bitmap it is given.
                item.setOnClickListener(v -> {
                    try {
                        backgroundListener.onBackground(decodeAsset("background/" + name));
                    } catch (IOException e) {
                        NetworkUtil.showErrorDialog(requireContext());
                    }
                });
                // Fixed pixel width and height make every entry the same square, whatever the
                // picture's own size.
                llBackgrounds.addView(item, new LinearLayout.LayoutParams(size, size));
            }
        } catch (IOException e) {
            NetworkUtil.showErrorDialog(requireContext());
        }
        return view;
    }

    /**
     * Decodes one asset, and try-with-resources closes the stream even when decoding throws.
     * BitmapFactory.decodeStream returns null for data it cannot decode, and callers pass that
     * value on as it is.
     */
    private Bitmap decodeAsset(String path) throws IOException {
        try (InputStream stream = requireContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
