/*
 * Supplies a prebuilt list of sticker category fragments to a ViewPager, titling each page with
 * the display name of its fragment's stickerCategory. setFragments swaps in the caller's list and
 * tells the pager to refresh; getItem returns the stored instances rather than creating new ones.
 */
package app.dev.watermark.screen.sticker.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.dev.watermark.screen.sticker.StickerChildFragment;
import app.dev.watermark.util.NameUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    List<StickerChildFragment> fragments = new ArrayList<>();

    public StickerPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return NameUtils.resolveDisplayName(fragments.get(position).stickerCategory);
    }

    @Override
    public StickerChildFragment getItem(final int position) {
        return fragments.get(position);
    }

    public void setFragments(final List<StickerChildFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
