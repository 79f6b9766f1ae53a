/*
 * One page of the picker: a two-column vertical grid of TemplateSelection tiles in a
 * VerticalTemplateAdapter, or an empty-state view when the list is empty. The picker fills items,
 * title and the listener before the page is shown. onViewCreated hands the list to the adapter
 * once, and addItems and addItemFirst change that same list without notifying the adapter. Each
 * tap logs a Firebase Analytics event built from the action and the page title, then forwards to
 * the picker's listener.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.watermaker.home.TemplateSelection;
import app.dev.watermark.screen.watermaker.home.template.TemplateAdapter;
import app.dev.watermark.screen.watermaker.home.template.VerticalTemplateAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;

import dev.com.camerafilter.R;

import java.util.List;

public class WatermarkPagerFragment extends Fragment {
    VerticalTemplateAdapter templateAdapter;

    @BindView(R.id.reWatermark)
    RecyclerView reWatermark;
    @BindView(R.id.llEmpty)
    View llEmpty;
    private PickerWatermarkFragment.OnWatermarkPickListener pickListener;
    public List<TemplateSelection> items;
    public String title = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watermark_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        setupRecycler();

        // When items is null the grid keeps an empty adapter, and neither view's visibility is
        // changed.
        if (items == null) {
            return;
        }

        if (items.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            reWatermark.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            reWatermark.setVisibility(View.VISIBLE);

            templateAdapter.setItems(items);
        }
    }

    private void setupRecycler() {
        templateAdapter = new VerticalTemplateAdapter();

        templateAdapter.setOnTemplateActionListener(new TemplateAdapter.OnTemplateActionListener() {
            @Override
            public void onTemplateSelected(TemplateItem item) {
                // The title is appended to the event name. For example, "Your watermark" gives
                // "template_click_Your watermark". The create and gallery events have no separator
                // before the title, and project taps log the same name as template taps.
                FirebaseAnalytics.getInstance(getContext()).logEvent("template_click_" + title, new Bundle());

                pickListener.onTemplateSelected(item);
            }

            @Override
            public void onCreateSelected() {
                FirebaseAnalytics.getInstance(getContext()).logEvent("create_watermark" + title, new Bundle());
                pickListener.onCreateSelected();
            }

            @Override
            public void onProjectSelected(ProjectItem item) {
                FirebaseAnalytics.getInstance(getContext()).logEvent("template_click_" + title, new Bundle());
                pickListener.onProjectSelected(item);
            }

            @Override
            public void onGallerySelected() {
                FirebaseAnalytics.getInstance(getContext()).logEvent("gallery_watermark" + title, new Bundle());
                pickListener.onGallerySelected();
            }
        });

        // Two columns, scrolling vertically, not reversed.
        reWatermark.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        reWatermark.setAdapter(templateAdapter);
    }

    /**
     * Requires items to be set and mutable; PickerWatermarkFragment gives every page it edits an
     * ArrayList.
     */
    public void addItemFirst(TemplateSelection selection) {
        items.add(0, selection);
    }

    public void addItems(List<TemplateSelection> items) {
        this.items.addAll(items);
    }

    public void setOnWatermarkPickListener(PickerWatermarkFragment.OnWatermarkPickListener listener) {
        this.pickListener = listener;
    }
}
