/*
 * Lists the user's saved works in a three-column grid split across image, watermark and video
 * tabs, with a back button and a delete-all action. onViewCreated binds the views, builds the
 * adapter, starts a background load from ResultCollector and styles the tab held in currentTab.
 * loadWorks sorts each stored item into one of three lists by its path, and refreshList posts
 * whichever list matches currentTab to the UI thread through showWorks. Tab clicks only change
 * currentTab and refresh from lists already loaded. Confirmed deletion removes every loaded item
 * from the store and reloads. Tapping a cell opens ShareActivity with the item's path.
 */
package app.dev.watermark.screen.watermaker.works;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.local.dao.ResultCollector;
import app.dev.watermark.data.model.SavedItem;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.util.MediaUtils;
import app.dev.watermark.ws_view.dialog.DeleteConfirmDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import media.gallery.data.source.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class WorksFragment extends Fragment {

    @BindView(dev.com.camerafilter.R.id.reWorks)
    RecyclerView reWorks;

    @BindView(dev.com.camerafilter.R.id.empty)
    View empty;

    @BindView(dev.com.camerafilter.R.id.imvBack)
    View imvBack;

    @BindView(dev.com.camerafilter.R.id.imvDelete)
    View imvDelete;

    @BindView(dev.com.camerafilter.R.id.tvImage)
    TextView tvImage;

    @BindView(dev.com.camerafilter.R.id.tvWatermark)
    TextView tvWatermark;

    @BindView(dev.com.camerafilter.R.id.tvVideo)
    TextView tvVideo;

    /**
     * Holds every stored item from the last load, across all tabs; it is null until the first load
     * finishes, and delete walks it.
     */
    private List<SavedItem> allWorks;
    private List<SavedItem> imageWorks = new ArrayList<>();
    private List<SavedItem> watermarkWorks = new ArrayList<>();
    private List<SavedItem> videoWorks = new ArrayList<>();

    private ResultCollector workStore;
    WorksAdapter adapter;
    /**
     * Starts at IMAGE; a setCurrentTab call before onViewCreated picks the tab that is styled and
     * shown first.
     */
    private WorksTab currentTab = WorksTab.IMAGE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(dev.com.camerafilter.R.layout.fragment_works, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come first, because setupAdapter and the listeners below read the bound
        // view fields.
        ButterKnife.bind(WorksFragment.this, view);
        workStore = new ResultCollector(getContext());
        setupAdapter();
        // The load runs on another thread, so restoreTabSelection styles the tabs before the grid
        // is filled.
        reloadWorks();
        restoreTabSelection();

        this.imvBack.setOnClickListener(this::onBackClicked);
        this.imvDelete.setOnClickListener(this::onDeleteClicked);
        this.tvImage.setOnClickListener(this::onImageTabClicked);
        this.tvVideo.setOnClickListener(this::onVideoTabClicked);
        this.tvWatermark.setOnClickListener(this::onWatermarkTabClicked);
    }

    private void setupAdapter() {
        adapter = new WorksAdapter();
        adapter.setOnShareListener(new WorksAdapter.OnShareListener() {
            @Override
            public void onShare(MediaItem item) {
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                // The path travels under the EXTRA_SAVED key, and the activity is started for a
                // result with request code 845.
                intent.putExtra("EXTRA_SAVED", item.getPath());
                startActivityForResult(intent, 845);
            }
        });
        // Three columns, scrolling vertically, not reversed.
        reWorks.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        reWorks.setAdapter(adapter);
        // The grid's own size is declared independent of its content, so item changes do not
        // trigger a relayout of the grid itself.
        reWorks.setHasFixedSize(true);
        reWorks.setNestedScrollingEnabled(false);
    }

    private void showWorks(List<SavedItem> list) {
        adapter.setItems(list);
        // Reads the count after setItems, so the empty view follows the list just shown; for
        // example, with only videos stored and the IMAGE tab selected, the empty view appears.
        empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the worker thread started by reloadWorks. It fills new tab lists there and then
     * swaps them in, so the lists the grid shows are never changed under it.
     */
    private void loadWorks() {
        List<SavedItem> videos = new ArrayList<>();
        List<SavedItem> images = new ArrayList<>();
        List<SavedItem> watermarks = new ArrayList<>();
        allWorks = workStore.getAll();
        // Video is tested before watermark, so a path both checks accept lands in videos; each
        // item goes into exactly one list.
        for (int i = 0; i < allWorks.size(); i++) {
            SavedItem item = allWorks.get(i);
            String path = item.getPath();
            if (MediaUtils.isVideo(path)) {
                videos.add(item);
            }else if (MediaUtils.isWatermark(path)) {
                watermarks.add(item);
            }else {
                images.add(item);
            }

        }
        videoWorks = videos;
        imageWorks = images;
        watermarkWorks = watermarks;
        // Called on the worker thread; refreshList hands the display over to the UI thread.
        refreshList();
    }

    private void onBackClicked(View v) {
        getActivity().onBackPressed();
    }

    private void onDeleteClicked(View v) {
        // The error path does nothing, leaving stored works and the grid unchanged.
        DeleteConfirmDialog.show(getContext(), new ResultCallback() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(Object data) {
                // Deletes by path every item from the last load, across all three tabs and not
                // just the shown one.
                for (int i = 0; i < allWorks.size(); i++) {
                    workStore.delete(allWorks.get(i).getPath());
                }
                // Re-reads the store so the tab lists and the empty view reflect what remains.
                reloadWorks();
            }
        });
    }

    private void onImageTabClicked(View v) {
        // Each tab handler resets all three styles, highlights one tab, sets currentTab and
        // refreshes from the lists already in memory, without touching the store.
        resetTabStyles();
        highlightTab(tvImage);
        currentTab = WorksTab.IMAGE;
        refreshList();
    }

    private void onVideoTabClicked(View v) {
        resetTabStyles();
        highlightTab(tvVideo);
        currentTab = WorksTab.VIDEO;
        refreshList();
    }

    private void onWatermarkTabClicked(View v) {
        resetTabStyles();
        highlightTab(tvWatermark);
        currentTab = WorksTab.WATERMARK;
        refreshList();
    }

    private void refreshList() {
        List<SavedItem> dataSet = null;
        switch (currentTab) {
            case IMAGE:
                dataSet = imageWorks;
                break;
            case VIDEO:
                dataSet = videoWorks;
                break;
            case WATERMARK:
                dataSet = watermarkWorks;
                break;
        }

        if (dataSet == null) return;

        // The runnable needs an effectively final reference. A screen the user has already
        // left shows nothing.
        List<SavedItem> finalDataSet = dataSet;
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWorks(finalDataSet);
            }
        });
    }

    private void reloadWorks() {
        // Keeps the store read off the UI thread; the results reach the screen through
        // runOnUiThread in refreshList.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadWorks();
            }
        }).start();
    }

    private void resetTabStyles() {
        // Puts all three tabs in the unselected style, so highlightTab only has to change the one
        // chosen.
        tvImage.setBackgroundResource(dev.com.camerafilter.R.drawable.bg_saved_no_selected);
        tvWatermark.setBackgroundResource(dev.com.camerafilter.R.drawable.bg_saved_no_selected);
        tvVideo.setBackgroundResource(dev.com.camerafilter.R.drawable.bg_saved_no_selected);

        tvImage.setTextColor(Color.BLACK);
        tvWatermark.setTextColor(Color.BLACK);
        tvVideo.setTextColor(Color.BLACK);
    }

    private void highlightTab(TextView tab) {
        tab.setBackgroundResource(dev.com.camerafilter.R.drawable.bg_saved_selected);
        tab.setTextColor(Color.WHITE);
    }

    /**
     * Applies the same styling as a tab click without refreshing, because the list arrives later
     * from loadWorks.
     */
    private void restoreTabSelection() {
        switch (currentTab) {
            case IMAGE:
                resetTabStyles();
                highlightTab(tvImage);
                break;
            case VIDEO:
                resetTabStyles();
                highlightTab(tvVideo);
                break;
            case WATERMARK:
                resetTabStyles();
                highlightTab(tvWatermark);
                break;
        }
    }

    /**
     * Only stores the value: before onViewCreated it picks the first tab styled and shown; later
     * it changes which list the next refresh shows but not the tab styling.
     */
    public void setCurrentTab(WorksTab currentTab) {
        this.currentTab = currentTab;
    }

    public enum WorksTab {
        IMAGE,
        WATERMARK,
        VIDEO
    }

}
