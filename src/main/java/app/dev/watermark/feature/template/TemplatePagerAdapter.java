/*
 * Fetches the server's background catalogue as soon as it is built and shows one page per
 * category. The count stays zero until the answer arrives. getItem builds each page from the
 * category's file names and the current openDefault.
 */
package app.dev.watermark.feature.template;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.network.api.client.NetworkHelper;
import app.dev.watermark.screen.sticker.model.Sticker;
import app.dev.watermark.screen.sticker.model.StickerCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab per category of the server's template pictures (its background catalogue), filled once
 * the catalogue has come. openDefault goes on to the pages, and from them to the crop screen.
 */
public class TemplatePagerAdapter extends FragmentStatePagerAdapter {
    private List<StickerCategory> categories = new ArrayList<>();
    /**
     * This is read only when getItem builds a page, so pages already made keep the value they were
     * built with. Call setOpenDefault before the pager first asks for pages.
     */
    private int openDefault = 34;

    public TemplatePagerAdapter(FragmentManager fm) {
        // Only the visible page reaches the resumed state; the others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        new NetworkHelper().fetchStickers("backgrounds", new ResultCallback<List<StickerCategory>>() {
            @Override
            public void onSuccess(List<StickerCategory> result) {
                // The list is replaced whole on the main thread, and notifyDataSetChanged makes
                // the pager ask getCount again.
                categories = result;
                notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public void setOpenDefault(int openDefault) {
        this.openDefault = openDefault;
    }

    @Override
    public Fragment getItem(int position) {
        StickerCategory category = categories.get(position);
        ArrayList<String> files = new ArrayList<>();
        // Only file names go to the page, which rebuilds its Stickers from them and the category
        // name.
        for (Sticker picture : category.stickers) files.add(picture.fileName);
        return TemplatePageFragment.newInstance(category.name, files, openDefault);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }
}
