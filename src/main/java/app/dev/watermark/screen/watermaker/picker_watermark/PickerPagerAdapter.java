/*
 * Backs the picker's ViewPager with a list of WatermarkPagerFragment pages and takes each tab
 * title from the page's title field. Positions index straight into the list. setFragments swaps
 * the whole list and tells the pager to refresh.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickerPagerAdapter extends FragmentStatePagerAdapter {
    List<WatermarkPagerFragment> fragments = new ArrayList<>();

    public PickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // PickerWatermarkFragment sets each title before handing the pages over.
        return fragments.get(position).title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setFragments(List<WatermarkPagerFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
