/*
 * Lets the user build a list of image or video paths to hand to a SelectionListener. A background
 * thread reads albums into a two-column album grid, and tapping an album loads its items into a
 * three-column photo grid. Taps in the photo grid feed a horizontal strip of chosen items. Images
 * picked through the system chooser are decoded off the main thread, written as PNG files under
 * the app's files folder and added to the same strip. Worker threads hand results back through
 * mainHandler or runOnUiThread before any adapter or view is touched. setVideoMode must be called
 * before onViewCreated, which builds the adapters and starts loading from it.
 */
package app.dev.watermark.screen.picker_image;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.animation.FileUtils;
import app.dev.watermark.animation.MediaLoader;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseChecker;
import app.dev.watermark.screen.iap.config.RemoteConfigHolder;
import app.dev.watermark.screen.picker_image.adapter.AlbumAdapter;
import app.dev.watermark.screen.picker_image.adapter.PhotoAdapter;
import app.dev.watermark.screen.picker_image.adapter.PickerItem;
import app.dev.watermark.screen.picker_image.adapter.SelectedAdapter;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.ws_view.step.StepFinishView;

import butterknife.BindView;
import butterknife.ButterKnife;

import media.gallery.data.source.MediaRepository;
import media.gallery.data.source.model.Album;
import media.gallery.data.source.model.MediaItem;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickerImageFragment extends Fragment {
    // Views
    @BindView(dev.com.camerafilter.R.id.imvBack) View imvBack;
    @BindView(dev.com.camerafilter.R.id.imvDrop) View imvDrop;
    @BindView(dev.com.camerafilter.R.id.tvTitle) TextView tvTitle;
    @BindView(dev.com.camerafilter.R.id.txt_select_photo) TextView tvTitleSelect;
    @BindView(dev.com.camerafilter.R.id.llCloud) View llCloud;

    @BindView(dev.com.camerafilter.R.id.llHead) View llHead;
    @BindView(dev.com.camerafilter.R.id.tvAlbum) TextView tvAlbum;
    @BindView(dev.com.camerafilter.R.id.llAlbum) View llAlbum;
    @BindView(dev.com.camerafilter.R.id.reAlbum) RecyclerView reAlbum;

    @BindView(dev.com.camerafilter.R.id.rePhotos) RecyclerView rePhotos;
    @BindView(dev.com.camerafilter.R.id.cbSelect) CheckBox cbSelect;

    @BindView(dev.com.camerafilter.R.id.reSelect) RecyclerView reSelect;
    @BindView(dev.com.camerafilter.R.id.llBottom) View llBottom;
    @BindView(dev.com.camerafilter.R.id.tvStart) View tvStart;
    @BindView(dev.com.camerafilter.R.id.tvCount) TextView tvCount;

    @BindView(dev.com.camerafilter.R.id.stepView) StepFinishView stepView;

    // Adapters
    private SelectedAdapter selectedAdapter;
    private PhotoAdapter photoAdapter;
    private AlbumAdapter albumAdapter;

    // State
    ProgressDialog progressDialog;
    private PickerItem preselected;
    // 3: pick a single item, 2: add without limit, 1: add up to maxCount
    private int selectMode = 3;
    /**
     * Limit used by mode 1, select-all and the count label. Left at 0, the label reads "(n/0)" and
     * mode 1 rejects every tap.
     */
    private int maxCount = 0;
    private boolean photoListShown = false;
    /**
     * When true, addItem calls the listener as soon as the selection reaches exactly maxCount.
     */
    private boolean notifyWhenFull = false;
    /**
     * Chooses the MediaLoader video queries over the MediaRepository image queries, and is passed
     * to both item adapters when they are built.
     */
    private boolean videoMode = false;
    /**
     * Id of the album opened last; onSelectAllClick uses it as the selectionMap key.
     */
    private String albumId;

    /**
     * Image items per album id, so reopening an album reuses the same PickerItem objects and their
     * selected flags; video albums are not cached.
     */
    HashMap<String, List<PickerItem>> albumCache = new HashMap<>();
    /**
     * Select-all checkbox state per album id, restored by restoreSelectState when an album is
     * opened.
     */
    HashMap<String, Boolean> selectionMap = new HashMap<>();

    /**
     * Main-thread handler that the loader threads post their results through.
     */
    private Handler mainHandler;
    private SelectionListener listener;

    public interface SelectionListener {
        void onSelected(List<String> items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(dev.com.camerafilter.R.layout.activity_picker_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, since every step below reads the bound views.
        ButterKnife.bind(this, view);

        // Created before loadAlbums starts its thread, which posts back through it.
        mainHandler = new Handler(Looper.getMainLooper());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Downloading");
        progressDialog.setMessage("Receiving image from cloud");

        updateStepView();
        // The adapters exist before loadAlbums, whose posted result goes into albumAdapter, and
        // before updateCount, which reads selectedAdapter.
        setupPhotoList();
        setupSelectedList();
        setupAlbumList();
        loadAlbums();

        imvBack.setOnClickListener(v -> onBackClick(v));
        llHead.setOnClickListener(v -> onHeadClick(v));
        tvStart.setOnClickListener(v -> onStartClick(v));
        llCloud.setOnClickListener(v -> onCloudClick(v));
        cbSelect.setOnClickListener(v -> onSelectAllClick(v));

        // Repeats the title work of setSelectMode, which does nothing when called before binding
        // because tvTitleSelect is still null.
        updateTitle();
        if (preselected != null) {
            // Adds the preselected item after 500 ms through addItem, so it counts toward the
            // limit and scrolls the chosen strip.
            new Handler(Looper.getMainLooper()).postDelayed(() -> showPreselected(), 500);
        }
        updateCount();
    }

    private void setupPhotoList() {
        photoAdapter = new PhotoAdapter(videoMode);
        photoAdapter.setListener(new PhotoAdapter.PhotoClickListener() {
            @Override
            public boolean onItemClick(PickerItem item) {
                // Mode 3 puts the item in the chosen strip and calls the listener at once, without
                // updating the count label.
                if (selectMode == 3) {
                    selectedAdapter.add(item);
                    notifyCallback();
                    return true;
                } else if (selectMode == 1) {
                    // Example: with maxCount 10 and 10 chosen, the tap gets the toast and false;
                    // with 9 chosen it falls through to addItem.
                    if (selectedAdapter.getItemCount() >= maxCount) {
                        showMaxToast();
                        return false;
                    }
                } else if (selectMode != 2) {
                    return true;
                }
                addItem(item);
                return true;
            }

            @Override
            public void onMediaClick(MediaItem mediaItem, int position) {}

            @Override
            public void onItemUnselected(PickerItem item) {
                selectedAdapter.remove(item);
                updateCount();
            }

            @Override
            public void onItemsSelected(List<PickerItem> items) {
                addSelectedItems(items);
            }
        });
        rePhotos.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        rePhotos.setAdapter(photoAdapter);
    }

    private void setupSelectedList() {
        selectedAdapter = new SelectedAdapter(videoMode);
        // The chosen strip's remove callback goes to deselectItem, which clears the item's flag in
        // the photo grid.
        selectedAdapter.setOnRemoveListener(item -> deselectItem(item));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        reSelect.setLayoutManager(layoutManager);
        reSelect.setAdapter(selectedAdapter);
    }

    private void setupAlbumList() {
        albumAdapter = new AlbumAdapter();
        albumAdapter.setOnAlbumClickListener(album -> onAlbumSelected(album));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        reAlbum.setLayoutManager(gridLayoutManager);
        reAlbum.setAdapter(albumAdapter);
    }

    private void loadAlbums() {
        if (videoMode) {
            // Loading runs on a new thread; its result reaches the views only through mainHandler.
            new Thread(() -> loadVideoAlbums()).start();
        } else {
            new Thread(() -> loadImageAlbums()).start();
        }
    }

    private void loadImageAlbums() {
        MediaRepository mediaRepository = new MediaRepository(getContext());
        List<Album> albums = mediaRepository.getAlbums();
        // A "Recent" entry with id recent_flag is put first, borrowing the cover of the first real
        // album; queryAlbumItems maps that id to all images.
        Album recentAlbum = new Album();
        if (albums != null && albums.size() > 0) {
            recentAlbum.setCover(albums.get(0).getCover());
        }
        recentAlbum.setName(getString(dev.com.camerafilter.R.string.recent));
        recentAlbum.setId("recent_flag");
        albums.add(0, recentAlbum);
        mainHandler.post(() -> applyImageAlbums(albums, recentAlbum));
    }

    private void openAlbum(String albumIdArg) {
        albumId = albumIdArg;
        // albumId and the checkbox state switch to this album before its items arrive.
        restoreSelectState(albumIdArg);
        if (videoMode) {
            new Thread(() -> loadVideoPhotos(albumIdArg)).start();
        } else {
            new Thread(() -> loadImagePhotos(albumIdArg)).start();
        }
    }

    private void loadImagePhotos(String albumIdArg) {
        List<PickerItem> items;
        // The first open queries the media store; later opens take the cached list.
        if (!albumCache.containsKey(albumIdArg)) {
            items = queryAlbumItems(albumIdArg);
            albumCache.put(albumIdArg, items);
        } else {
            items = albumCache.get(albumIdArg);
        }
        mainHandler.post(() -> applyImagePhotos(items));
    }

    private List<PickerItem> queryAlbumItems(String albumIdArg) {
        MediaRepository mediaRepository = new MediaRepository(getContext());
        List<MediaItem> mediaItems;
        // An empty id or recent_flag lists every image instead of one album.
        if (albumIdArg.isEmpty() || albumIdArg.equals("recent_flag")) {
            mediaItems = mediaRepository.getImages();
        } else {
            mediaItems = mediaRepository.getImagesInAlbum(albumIdArg);
        }
        List<PickerItem> items = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);
            PickerItem item = new PickerItem(mediaItem.getPath(), mediaItem.getDateAdded(), mediaItem.getDateModified());
            // New items start unselected; cached items keep whatever flag they had.
            item.selected = false;
            items.add(item);
        }
        return items;
    }

    private void applyImagePhotos(List<PickerItem> items) {
        photoAdapter.setItems(items);
        // Appends the count to the current title, for example "Camera" with 42 items becomes
        // "Camera (42)"; onAlbumSelected sets the bare name first.
        tvTitle.setText(tvTitle.getText().toString() + " (" + items.size() + ")");
    }

    private void loadVideoAlbums() {
        MediaLoader mediaLoader = new MediaLoader(getContext());
        List<Album> albums = mediaLoader.getAlbums();
        Album recentAlbum = new Album();
        if (albums != null && albums.size() > 0) {
            recentAlbum.setCover(albums.get(0).getCover());
        }
        recentAlbum.setName(getString(dev.com.camerafilter.R.string.recent));
        recentAlbum.setId("recent_flag");
        albums.add(0, recentAlbum);
        mainHandler.post(() -> applyVideoAlbums(albums, recentAlbum));
    }

    private void applyVideoAlbums(List<Album> albums, Album recentAlbum) {
        albumAdapter.setAlbums(albums);
        tvAlbum.setText(recentAlbum.getName());
    }

    /**
     * Video lists are queried afresh on each open, with every item unselected.
     */
    private void loadVideoPhotos(String albumIdArg) {
        MediaLoader mediaLoader = new MediaLoader(getContext());
        List<MediaItem> mediaItems;
        if (albumIdArg.isEmpty() || albumIdArg.equals("recent_flag")) {
            mediaItems = mediaLoader.getVideos();
        } else {
            mediaItems = mediaLoader.getVideosInAlbum(albumIdArg);
        }
        List<PickerItem> items = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);
            PickerItem item = new PickerItem(mediaItem.getPath(), mediaItem.getDateAdded(), mediaItem.getDateModified());
            item.selected = false;
            items.add(item);
        }
        mainHandler.post(() -> applyVideoPhotos(items));
    }

    private void applyVideoPhotos(List<PickerItem> items) {
        photoAdapter.setItems(items);
        tvTitle.setText(tvTitle.getText().toString() + " (" + items.size() + ")");
    }

    private void onAlbumSelected(Album album) {
        // The name is set before openAlbum, so the count posted later is appended to it.
        tvTitle.setText(album.getName());
        openAlbum(album.getId());
        openPhotoList();
        tvAlbum.setText(album.getName());
    }

    /**
     * When photoListShown is true, a head tap or back press returns to the album picker.
     */
    private void openPhotoList() {
        photoListShown = true;
        llAlbum.setVisibility(View.INVISIBLE);
        // Select-all, its tooltip and the free-version dialog apply only to images.
        if (!videoMode) {
            cbSelect.setVisibility(View.VISIBLE);
            showSelectAllTooltip();
            // Needs the remote flag on, no purchase and the pref still true. The pref is cleared
            // before showing, so the dialog appears only once until the pref is reset.
            if (RemoteConfigHolder.getInstance().getConfig().getBoolean("key_show_free_version")
                    && !PurchaseChecker.getInstance().hasPurchased(getActivity())
                    && PrefsHelper.getInstance(getContext()).getBoolean("SHOW_FREE_VERSION", true)) {
                PrefsHelper.getInstance(getContext()).putBoolean("SHOW_FREE_VERSION", false);
                showFreeVersionDialog();
            }
        }
    }

    private void showFreeVersionDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets only the layout's own background show.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dev.com.camerafilter.R.layout.dialog_limit_choose_images);
        dialog.setCancelable(true);

        TextView txtUnlimited = dialog.findViewById(dev.com.camerafilter.R.id.txt_unlimited_images);
        TextView txtContinue = dialog.findViewById(dev.com.camerafilter.R.id.txt_continue_free_version);

        txtUnlimited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase screen without dismissing the dialog.
                startActivity(new Intent(getActivity(), IAPActivity.class));
            }
        });
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showAlbumPicker() {
        llAlbum.setVisibility(View.VISIBLE);
        // Clearing the flag makes the next head tap reopen the photo grid without reloading it.
        photoListShown = false;
        cbSelect.setVisibility(View.GONE);
        tvTitle.setText(getString(dev.com.camerafilter.R.string.choose_album));
    }

    private void applyImageAlbums(List<Album> albums, Album recentAlbum) {
        albumAdapter.setAlbums(albums);
        tvAlbum.setText(recentAlbum.getName());
    }

    public void showSelectAllTooltip() {
        // The pref is cleared before building the tooltip, so it appears only on the first call.
        if (PrefsHelper.getInstance(getContext()).getBoolean("SHOW_TOOL_TIP_SELECT_ALL", true)) {
            PrefsHelper.getInstance(getContext()).putBoolean("SHOW_TOOL_TIP_SELECT_ALL", false);
            Tooltip.Builder builder = new Tooltip.Builder(101);
            builder.anchor(cbSelect, Tooltip.Gravity.BOTTOM);
            Tooltip.ClosePolicy config = new Tooltip.ClosePolicy();
            // The tooltip closes on a touch inside or outside it, or after 6000 ms.
            config.insidePolicy(true, false);
            config.outsidePolicy(true, false);
            builder.closePolicy(config, 6000L);
            builder.activateDelay(900L);
            builder.showDelay(400L);
            builder.text(getString(dev.com.camerafilter.R.string.select_all_folder));
            builder.maxWidth(600);
            builder.withArrow(true);
            builder.floatingAnimation(Tooltip.AnimationBuilder.DEFAULT);
            builder.withStyleId(dev.com.camerafilter.R.style.ToolTipLayoutCustomStyle);
            builder.withOverlay(true);
            builder.build();
            Tooltip.make(getContext(), builder).show();
        }
    }

    private void onSelectAllClick(View v) {
        if (cbSelect.isChecked()) {
            // When the whole album does not fit, only the first maxCount minus already-selected
            // items not yet selected are marked, the box is unchecked again and the limit toast is
            // shown. Example: maxCount 10, 4 selected, 20 photos gives 24 > 10, so 6 are marked.
            if (selectedAdapter.getItemCount() + photoAdapter.getItemCount() > maxCount) {
                // Only select as many items as still fit under the limit
                int limit = maxCount - selectedAdapter.getItemCount();
                List<PickerItem> itemsToSelect = new ArrayList<>();
                for (int i = 0; i < photoAdapter.getItemCount() && itemsToSelect.size() < limit; i++) {
                    PickerItem item = photoAdapter.getItems().get(i);
                    // Items already selected one by one are counted in the selection already.
                    if (item.selected) continue;
                    item.selected = true;
                    itemsToSelect.add(item);
                }
                photoAdapter.notifyDataSetChanged();
                selectedAdapter.addAll(itemsToSelect);
                updateCount();
                cbSelect.setChecked(false);
                showMaxToast();
                return;
            }
            // Everything fits, so the adapter marks all items and the album is remembered as fully
            // selected.
            photoAdapter.selectAll();
            selectionMap.put(albumId, true);
        } else {
            // Unchecking removes all of this album's items from the chosen strip and clears their
            // flags, including items picked singly.
            selectionMap.put(albumId, false);
            selectedAdapter.removeAll(photoAdapter.getItems());
            photoAdapter.unselectAll();
            updateCount();
        }
    }

    private void onCloudClick(View view) {
        openSystemPicker();
    }

    private void openSystemPicker() {
        Intent intent = new Intent();
        // Several picks arrive as ClipData and a single one through getData(); request code 990 is
        // matched in onActivityResult.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 990);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), getString(dev.com.camerafilter.R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (requestCode == 990) {
            if (resultCode == Activity.RESULT_OK) {
                processPickedIntent(data);
            }
        }
    }

    private void processPickedIntent(Intent data) {
        // The dialog stays up until decodeImages dismisses it on the UI thread, after success or
        // failure.
        progressDialog.show();
        new Thread(() -> decodeImages(data)).start();
    }

    private void decodeImages(Intent data) {
        try {
            List<Bitmap> bitmaps = new ArrayList<>();
            // ClipData holding exactly one entry falls through to getData(). Each bitmap is saved
            // and recycled before the next is decoded, so only one is in memory at a time.
            if (data.getClipData() != null && data.getClipData().getItemCount() != 1) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    try (InputStream stream = getActivity().getContentResolver().openInputStream(uri)) {
                        bitmaps.add(BitmapFactory.decodeStream(stream, null, new BitmapFactory.Options()));
                    }
                    saveBitmaps(bitmaps);
                    bitmaps.clear();
                }
            } else {
                try (InputStream stream = getActivity().getContentResolver().openInputStream(data.getData())) {
                    bitmaps.add(BitmapFactory.decodeStream(stream, null, new BitmapFactory.Options()));
                }
            }
            // On the single-URI path this saves the one bitmap; after the loop the list is empty,
            // so nothing more is saved.
            saveBitmaps(bitmaps);
        } catch (OutOfMemoryError | Exception e) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> NetworkUtil.showErrorDialog(activity));
            }
        }
        // getActivity is checked again because the fragment may have been detached while decoding.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> dismissProgress());
        }
    }

    /**
     * Files are named picker_temp0.png, picker_temp1.png and so on, numbered on from the files
     * already in the folder, so a later pick leaves earlier files as they are. Each bitmap is
     * recycled after saving and must not be used again. The limit is not checked here.
     */
    private void saveBitmaps(List<Bitmap> bitmaps) {
        File tempDir = new File(getActivity().getFilesDir(), "temp");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            // Example: a folder already holding picker_temp0.png and picker_temp1.png gives
            // picker_temp2.png.
            File outFile = new File(tempDir, "picker_temp" + tempDir.list().length + ".png");
            FileUtils.saveBitmap(bitmaps.get(i), outFile.getAbsolutePath());
            bitmap.recycle();
            // The file's modification time serves as both dates of the new item.
            PickerItem item = new PickerItem(outFile.getPath(), outFile.lastModified(), outFile.lastModified());
            Activity activity = getActivity();
            if (activity != null) {
                // Added on the UI thread through addItem, so each file counts toward
                // notifyWhenFull like a grid tap.
                activity.runOnUiThread(() -> addPickedItem(item));
            }
        }
    }

    private void addPickedItem(PickerItem item) {
        addItem(item);
    }

    private void dismissProgress() {
        progressDialog.dismiss();
    }

    private void addItem(PickerItem item) {
        selectedAdapter.add(item);
        // Scrolls the chosen strip to the newly added last item.
        reSelect.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
        updateCount();
        // Fires once, on the add that fills the list. With maxCount 5 it fires on the fifth add,
        // and adds past the limit do not fire it again.
        if (notifyWhenFull && selectedAdapter.getItemCount() == maxCount) {
            notifyCallback();
        }
    }

    /**
     * Unlike addItem, a batch never calls the full-list listener.
     */
    private void addSelectedItems(List<PickerItem> items) {
        selectedAdapter.addAll(items);
        reSelect.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
        updateCount();
    }

    private void deselectItem(PickerItem item) {
        // Clears the flag so the grid shows the item as free again; the album's select-all state
        // in selectionMap stays as it was.
        item.selected = false;
        photoAdapter.notifyDataSetChanged();
        updateCount();
    }

    private void restoreSelectState(String albumIdArg) {
        // An album that was never opened or never checked starts with the box cleared.
        if (selectionMap.containsKey(albumIdArg)) {
            boolean checked = selectionMap.get(albumIdArg);
            cbSelect.setChecked(checked);
        } else {
            cbSelect.setChecked(false);
        }
    }

    private void updateTitle() {
        // Only mode 1 shows the range; for example, maxCount 10 in image mode gives "Select 1 - 10
        // photos".
        if (selectMode == 1 && tvTitleSelect != null) {
            if (videoMode) {
                tvTitle.setText("Choose Video");
                tvTitleSelect.setText("Select 1 - " + maxCount + " videos");
            } else {
                tvTitle.setText("Choose Image");
                tvTitleSelect.setText("Select 1 - " + maxCount + " photos");
            }
        }
    }

    private void updateCount() {
        // Counts getSelectedItems(), not getItemCount(). Three of ten shows "(3/10)", and the
        // bottom bar hides at 0.
        int count = selectedAdapter.getSelectedItems().size();
        llBottom.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvCount.setText("(" + count + "/" + maxCount + ")");
    }

    private void updateStepView() {
        // hasBackground decides whether this screen is step 1 or step 2.
        if (HomeWatermarkActivity.hasBackground) {
            // With a background the watermark step comes first and this screen is step 2;
            // otherwise the two titles swap and step 1 is active.
            stepView.setStepTitle(1, "1. " + getString(dev.com.camerafilter.R.string.select_watermark));
            stepView.setStep(2);
            if (videoMode) {
                stepView.setStepTitle(2, "2. " + getString(dev.com.camerafilter.R.string.select_video));
            } else {
                stepView.setStepTitle(2, "2. " + getString(dev.com.camerafilter.R.string.select_image));
            }
        } else {
            stepView.setStepTitle(2, "2. " + getString(dev.com.camerafilter.R.string.select_watermark));
            stepView.setStep(1);
            if (videoMode) {
                stepView.setStepTitle(1, "1. " + getString(dev.com.camerafilter.R.string.select_video));
            } else {
                stepView.setStepTitle(1, "1. " + getString(dev.com.camerafilter.R.string.select_image));
            }
        }
    }

    private void notifyCallback() {
        List<String> paths = new ArrayList<>();
        try {
            // Paths are read by position in the chosen strip; an exception ends the loop and the
            // paths gathered so far are still sent.
            for (int i = 0; i < selectedAdapter.getItemCount(); i++) {
                paths.add(selectedAdapter.getPath(i));
            }
        } catch (Exception e) {
        }
        if (listener != null) {
            listener.onSelected(paths);
        }
    }

    private void showMaxToast() {
        // Skipped when detached, since the toast needs an Activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(dev.com.camerafilter.R.string.select_max_1000), Toast.LENGTH_SHORT).show();
        }
    }

    private void showPreselected() {
        addItem(preselected);
    }

    // --- Click handlers ----------------------------------------------

    private void onHeadClick(View v) {
        // Toggles between the album grid and the photo grid of the album opened last.
        if (photoListShown) {
            showAlbumPicker();
        } else {
            openPhotoList();
        }
    }

    private void onBackClick(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    private void onStartClick(View v) {
        // The start button hands over whatever is chosen, in any mode.
        notifyCallback();
    }

    // --- Public API ---------------------------------------------------

    /**
     * Sets the selection mode and updates the title.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        updateTitle();
    }

    /**
     * Read when counting, labelling and checking the limit, so a change shows at the next
     * updateCount.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setVideoMode(boolean videoMode) {
        // Must be set before onViewCreated, where the adapters and the loader choice are fixed.
        this.videoMode = videoMode;
    }

    public void setNotifyWhenFull(boolean notifyWhenFull) {
        this.notifyWhenFull = notifyWhenFull;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setPreselected(MediaItem mediaItem) {
        // A null item leaves any earlier preselection in place; only onViewCreated adds it, so
        // calls made after that have no visible effect.
        if (mediaItem != null) {
            preselected = new PickerItem(mediaItem.getPath(), mediaItem.getDateAdded(), mediaItem.getDateModified());
        }
    }

    /**
     * Returns false after going from the photo grid back to the album grid, and true with nothing
     * changed when the album grid is already showing.
     */
    public boolean handleBack() {
        if (photoListShown) {
            showAlbumPicker();
            return false;
        }
        return true;
    }

    public void refreshSelection() {
        if (selectedAdapter != null) {
            selectedAdapter.refresh();
        }
        updateCount();
    }
}
