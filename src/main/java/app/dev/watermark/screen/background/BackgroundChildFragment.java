/*
 * Shows a four-column grid of pictures and hands the tapped one to the listener as a decoded
 * Bitmap with its file name. pickerMode, set before the view is created, picks the source. Mode 5
 * lists the device's gallery images, read synchronously through MediaRepository. Any other mode
 * flattens every category of the server's background catalogue into one list, and a tap there
 * first goes through fetchPicture so a local copy exists before decoding.
 */
package app.dev.watermark.screen.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.network.api.client.NetworkHelper;
import app.dev.watermark.screen.sticker.adapter.StickerAdapter;
import app.dev.watermark.screen.sticker.model.Sticker;
import app.dev.watermark.screen.sticker.model.StickerCategory;
import app.dev.watermark.util.ResourceUrls;

import dev.com.camerafilter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.gallery.data.source.MediaRepository;
import media.gallery.data.source.model.MediaItem;

/**
 * A grid of pictures to pick one from: with pickerMode 5 the photos of the device's gallery, with
 * any other mode the server's backgrounds (downloaded once into files/backgrounds/category/).
 */
public class BackgroundChildFragment extends Fragment {

    public interface Listener {
        void onSelected(Bitmap bitmap, String name);
    }

    /**
     * This is read in onCreateView and again on each tap. It must be set before the view is
     * created and left unchanged afterwards, or the grid and the tap handling disagree.
     */
    public int pickerMode = 6;
    private Listener listener;
    /**
     * The adapter is created with the fragment, so every view this fragment inflates shares it.
     */
    private final StickerAdapter adapter = new StickerAdapter();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panel_background_child, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(pickerMode == 5 ? R.string.choose_overlay : R.string.choose_picture);
        // Close acts like the host activity's back key.
        view.findViewById(R.id.tvClose).setOnClickListener(v -> requireActivity().onBackPressed());
        RecyclerView recycler = view.findViewById(R.id.rePicture);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recycler.setAdapter(adapter);
        adapter.setOnStickerClickListener(this::onPictureClick);
        if (pickerMode == 5) {
            List<Sticker> photos = new ArrayList<>();
            for (MediaItem item : new MediaRepository(requireContext()).getImages()) {
                // The file's full path goes in as the Sticker's first argument, and its name, cut
                // from that path, is what the listener later receives.
                Sticker photo = new Sticker(item.getPath(), new File(item.getPath()).getName());
                photo.type = 2;
                photos.add(photo);
            }
            adapter.setStickers(photos);
        } else {
            // Every category is flattened into one list with no grouping, but each picture keeps
            // its folder, so fetchPicture can still find it.
            new NetworkHelper().fetchStickers("backgrounds", new ResultCallback<List<StickerCategory>>() {
                @Override
                public void onSuccess(List<StickerCategory> categories) {
                    List<Sticker> pictures = new ArrayList<>();
                    for (StickerCategory category : categories) {
                        for (Sticker picture : category.stickers) {
                            // The grid gets the thumbnail URL, while a tap downloads the full
                            // picture by its folder and fileName.
                            picture.source = ResourceUrls.getBackgroundThumbUrl(picture);
                            picture.type = 2;
                            pictures.add(picture);
                        }
                    }
                    adapter.setStickers(pictures);
                }

                @Override
                public void onError(String error) {
                    // The answer may arrive after the fragment is detached, when there is no
                    // context to show a toast.
                    if (getContext() != null) Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return view;
    }

    private void onPictureClick(Sticker picture, int position) {
        if (pickerMode == 5) {
            deliver(picture.source, picture.fileName);
            return;
        }
        // A copy already on disk answers at once; otherwise the picture is downloaded first.
        new NetworkHelper().fetchPicture("backgrounds", picture, new ResultCallback<String>() {
            @Override
            public void onSuccess(String path) {
                deliver(path, picture.fileName);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deliver(String path, String name) {
        // decodeFile returns null for a missing or unreadable file. Nothing is then delivered, and
        // no error is shown.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null && listener != null) listener.onSelected(bitmap, name);
    }
}
