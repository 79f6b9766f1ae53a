package app.dev.watermark.screen.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.network.api.client.NetworkHelper;
import app.dev.watermark.screen.sticker.adapter.StickerAdapter;
import app.dev.watermark.screen.sticker.model.Sticker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one category in a grid. A bundled sticker (type 1) is read from the assets; a
 * server sticker (type 3) is downloaded once into files/stickers/category/ and is then a local
 * file (type 2). The picture goes to the sticker panel's listener.
 */
public class StickerChildFragment extends Fragment {

    public String stickerCategory;
    List<Sticker> stickers = new ArrayList<>();
    private final StickerAdapter adapter = new StickerAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recycler = new RecyclerView(requireContext());
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recycler.setAdapter(adapter);
        adapter.setStickers(stickers);
        adapter.setOnStickerClickListener(this::onStickerClick);
        return recycler;
    }

    private void onStickerClick(Sticker sticker, int position) {
        if (sticker.type == 1) {
            try (InputStream in = requireContext().getAssets().open(sticker.source)) {
                deliver(BitmapFactory.decodeStream(in), sticker.fileName);
            } catch (IOException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (sticker.type == 2) {
            deliver(BitmapFactory.decodeFile(sticker.source), sticker.fileName);
        } else {
            new NetworkHelper().fetchPicture("stickers", sticker, new ResultCallback<String>() {
                @Override
                public void onSuccess(String path) {
                    adapter.setDownloadedSticker(path);
                }

                @Override
                public void onError(String message) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void deliver(Bitmap bitmap, String name) {
        StickerFragment panel = (StickerFragment) getParentFragment();
        if (bitmap != null && panel != null && panel.getListener() != null) {
            panel.getListener().onSelected(bitmap, name);
        }
    }
}
