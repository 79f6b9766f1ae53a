package app.dev.watermark.screen.sticker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.core.editor.EditorController;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.network.api.client.NetworkHelper;
import app.dev.watermark.screen.sticker.adapter.StickerCategoryAdapter;
import app.dev.watermark.screen.sticker.adapter.StickerPagerAdapter;
import app.dev.watermark.screen.sticker.model.Sticker;
import app.dev.watermark.screen.sticker.model.StickerCategory;

import dev.com.camerafilter.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sticker panel: the categories (the pictures bundled in assets/sticker, then the server's
 * catalogue), and once one is opened the sub-panel of their pages, one category a page. The
 * header's Pixabay entry opens the image search.
 */
public class StickerFragment extends Fragment {

    public interface Listener {
        void onSelected(Bitmap bitmap, String name);
    }

    private Listener listener;
    private String topic;
    private final StickerCategoryAdapter categoryAdapter = new StickerCategoryAdapter();
    private StickerPagerAdapter pagerAdapter;
    private RecyclerView reCategory;
    private ViewPager vpSticker;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    Listener getListener() {
        return listener;
    }

    /** The category to open once the categories are there. */
    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panel_sticker, container, false);
        reCategory = view.findViewById(R.id.reCategory);
        vpSticker = view.findViewById(R.id.vpSticker);
        view.findViewById(R.id.tvClose).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.tvPixabay).setOnClickListener(v -> ((EditorController.Host) requireActivity()).showPixabay());
        reCategory.setLayoutManager(new GridLayoutManager(getContext(), 3));
        reCategory.setAdapter(categoryAdapter);
        categoryAdapter.setOnCategoryClickListener((name, position) -> openCategory(position));
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        vpSticker.setAdapter(pagerAdapter);
        vpSticker.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                categoryAdapter.setSelectedPosition(position);
            }
        });
        loadCategories();
        return view;
    }

    private void loadCategories() {
        List<StickerCategory> categories = new ArrayList<>();
        StickerCategory local = new StickerCategory();
        local.name = "sticker";
        try {
            for (String name : requireContext().getAssets().list("sticker")) {
                local.stickers.add(new Sticker("sticker/" + name, name));
            }
        } catch (IOException ignored) {
        }
        if (!local.stickers.isEmpty()) categories.add(local);
        new NetworkHelper().fetchStickers("stickers", new ResultCallback<List<StickerCategory>>() {
            @Override
            public void onSuccess(List<StickerCategory> data) {
                categories.addAll(data);
                showCategories(categories);
            }

            @Override
            public void onError(String error) {
                if (getContext() != null) Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                showCategories(categories);
            }
        });
    }

    private void showCategories(List<StickerCategory> categories) {
        if (getView() == null) return;
        categoryAdapter.setCategories(categories);
        List<StickerChildFragment> pages = new ArrayList<>();
        for (StickerCategory category : categories) {
            StickerChildFragment page = new StickerChildFragment();
            page.stickerCategory = category.name;
            page.stickers = category.stickers;
            pages.add(page);
        }
        pagerAdapter.setFragments(pages);
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).name.equals(topic)) openCategory(i);
        }
    }

    private void openCategory(int position) {
        categoryAdapter.setSelectedPosition(position);
        reCategory.setVisibility(View.GONE);
        vpSticker.setVisibility(View.VISIBLE);
        vpSticker.setCurrentItem(position, false);
    }

    public boolean hasSubPanel() {
        return vpSticker != null && vpSticker.getVisibility() == View.VISIBLE;
    }

    /** Back from the stickers of a category to the categories. */
    public void closeSubPanel() {
        vpSticker.setVisibility(View.GONE);
        reCategory.setVisibility(View.VISIBLE);
    }
}
