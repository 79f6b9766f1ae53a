/*
 * Builds one tab of the templates screen from its arguments. newInstance packs the category, its
 * file names and the openDefault value into a bundle, and onCreateView turns each file into a
 * Sticker shown in a three-column grid. A tap goes through NetworkHelper.fetchPicture, which
 * returns a local copy, downloading it first if needed. The crop screen is then opened with that
 * local path and the same openDefault.
 */
package app.dev.watermark.feature.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.feature.crop.CropActivity;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.network.api.client.NetworkHelper;
import app.dev.watermark.screen.sticker.adapter.StickerAdapter;
import app.dev.watermark.screen.sticker.model.Sticker;
import app.dev.watermark.util.ResourceUrls;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the templates screen: its category's pictures. A tap downloads the picture (once,
 * into files/backgrounds/category/) and opens the crop screen with it, as a picked photo does.
 */
public class TemplatePageFragment extends Fragment {

    /**
     * The values go in the arguments bundle, which Android restores when it re-creates the
     * fragment with its no-argument constructor.
     */
    static TemplatePageFragment newInstance(String category, ArrayList<String> files, int openDefault) {
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putStringArrayList("files", files);
        args.putInt("openDefault", openDefault);
        TemplatePageFragment page = new TemplatePageFragment();
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.layout_template_page, container, false);
        String category = requireArguments().getString("category");
        List<Sticker> pictures = new ArrayList<>();
        for (String file : requireArguments().getStringArrayList("files")) {
            // The folder must be the category, because fetchPicture uses it to build both the
            // download URL and the local path files/backgrounds/category/file.
            Sticker picture = new Sticker(category + "/" + file, file);
            picture.folder = category;
            picture.source = ResourceUrls.getBackgroundThumbUrl(picture);
            picture.type = 2;
            pictures.add(picture);
        }
        StickerAdapter adapter = new StickerAdapter();
        adapter.setOnStickerClickListener((picture, position) -> open(picture));
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        grid.setAdapter(adapter);
        adapter.setStickers(pictures);
        return grid;
    }

    private void open(Sticker picture) {
        // The answer comes on the main thread. A file already on disk is answered at once, before
        // fetchPicture returns.
        new NetworkHelper().fetchPicture("backgrounds", picture, new ResultCallback<String>() {
            @Override
            public void onSuccess(String path) {
                openCrop(path);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openCrop(String path) {
        // A download answers later, and by then the fragment may be detached; in that case the
        // crop screen is not opened.
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), CropActivity.class);
        intent.putExtra("path", path);
        // openDefault is read back from the arguments, so the crop screen gets the value the pager
        // held when this page was made.
        intent.putExtra("openDefault", requireArguments().getInt("openDefault"));
        startActivity(intent);
    }
}
