/*
 * Runs a logo editor: a canvas view sits under a container of sticker and text views, side panels
 * supply backgrounds, stickers, fonts, drawings and erased images, and the result is rendered into
 * one bitmap. That bitmap is either written as a PNG to the gallery or handed on through
 * WatermarkTransform.bitmap. onCreate binds views, listeners and the layer list; the first global
 * layout of the container then gives the canvas size, builds the canvas, attaches the
 * EditorController fragment and reads the launch intent, in that order. Gestures on items are
 * routed through two listeners to the editor, which holds selection and undo history. Images
 * travel between the crop screen and onActivityResult through the static AppContext.bitmap, and
 * one rendered composite is cached in exportBitmap for both saving and export.
 */
package app.dev.watermark.screen.create;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dev.watermark.animation.AppInitializer;
import app.dev.watermark.animation.FileSaver;
import app.dev.watermark.animation.download.DownloadListener;
import app.dev.watermark.animation.download.FileDownloader;
import app.dev.watermark.base.activity.BaseActivity;
import app.dev.watermark.core.editor.EditorController;
import app.dev.watermark.core.shared.state.AppContext;
import app.dev.watermark.data.local.dao.ResultCollector;
import app.dev.watermark.data.model.SavedItem;
import app.dev.watermark.data.remote.model.PixabayItem;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.screen.background.BackgroundChildFragment;
import app.dev.watermark.screen.background.BackgroundFragment;
import app.dev.watermark.screen.create.layer.LayerAdapter;
import app.dev.watermark.screen.create.layer.LayerItem;
import app.dev.watermark.screen.create.layer.LayerTouchCallback;
import app.dev.watermark.screen.create.layer.LayerTouchHelper;
import app.dev.watermark.feature.crop.CropActivity;
import app.dev.watermark.screen.draw.NewDrawFragment;
import app.dev.watermark.screen.draw.OptionsFragment;
import app.dev.watermark.screen.eraser.EraserFragment;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.screen.font.FontsFragment;
import app.dev.watermark.screen.pixa.PixabayFragment;
import app.dev.watermark.screen.sticker.StickerFragment;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.util.MatrixUtils;
import app.dev.watermark.util.MediaUtils;
import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.ws_view.BaseCanvasView;
import app.dev.watermark.ws_view.PipCanvasView;
import app.dev.watermark.ws_view.curved.CurvedTextStyle;
import app.dev.watermark.ws_view.curved.CurvedTextView;
import app.dev.watermark.ws_view.curved.TextItemView;
import app.dev.watermark.ws_view.sticker.StickerView;
import app.dev.watermark.ws_view.watermark.WatermarkTransform;

import com.google.firebase.analytics.FirebaseAnalytics;

import dev.com.camerafilter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreateActivity extends BaseActivity implements EditorController.Host {
    /**
     * Measured width and height of containerLayout, set by the first global layout pass; both stay
     * 0 until then, and initCanvas, computeInitialMatrix and text placement all scale against
     * them.
     */
    int canvasWidth;
    int canvasHeight;
    RelativeLayout containerLayout;
    RelativeLayout pipLayout;
    /**
     * Hosts the layer list. After layout its width is two thirds of the canvas width, and its
     * visibility serves as the open or closed state of the layer panel.
     */
    SwipeRefreshLayout refreshLayout;

    RelativeLayout backgroundButtonLayout;

    RecyclerView layerRecycler;
    RelativeLayout drawButtonLayout;
    RelativeLayout textButtonLayout;
    RelativeLayout stickerButtonLayout;
    RelativeLayout galleryButtonLayout;
    private TextItemView.TextListener textListener;

    private BackgroundFragment backgroundFragment;
    private StickerFragment stickerFragment;
    private FontsFragment fontsFragment;
    private PixabayFragment pixabayFragment;
    private EraserFragment eraserFragment;
    private NewDrawFragment drawFragment;
    OptionsFragment optionsFragment;
    private LayerAdapter layerAdapter;
    /**
     * Sticker and text views in containerLayout, in child order, rebuilt by refreshLayers. After a
     * drag in the layer list the container is rebuilt from this list, so its order becomes the
     * drawing order.
     */
    List<LayerItem> layerItems;

    /**
     * Undo and redo each have a button, a progress view and a mask; the show, disable and progress
     * helpers set these three together.
     */
    View undoButton;
    View redoButton;
    View redoProgress;
    View undoProgress;
    View undoMask;
    View redoMask;

    PipCanvasView canvasView;
    /**
     * Default 1920 by 1920 background built in initCanvas; setBackgroundBitmap falls back to it
     * whenever it is given null.
     */
    private Bitmap backgroundBitmap;
    ProgressDialog progressDialog;

    ImageView layerToggleButton;
    private FirebaseAnalytics analytics;
    /**
     * Path from the path_project extra, set only when a saved project is loaded.
     */
    private String projectPath;
    ImageButton backButton;
    ImageButton doneButton;
    View maskView;
    /**
     * Latest background picker panel; each picker call replaces this reference with a new panel.
     */
    private BackgroundChildFragment backgroundChildFragment;
    View gridToggleButton;
    /**
     * Main-looper handler created in onCreate, so the delayed button helpers may be called from
     * any thread and their work still runs on the UI thread.
     */
    Handler uiHandler;
    /**
     * Created in initEditor during the first layout pass; click handlers that call it directly,
     * such as undo and redo, expect that pass to have run.
     */
    private EditorController editor;

    /**
     * Reports the export to the caller through Key_action: action 3 gives 3, 5 gives 1, 6 gives 2
     * and any other value 0. For example, choosing images in the save dialog sets action 5, so the
     * caller receives 1.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        data.putExtra("Key_action", action == 3 ? 3 : action == 5 ? 1 : action == 6 ? 2 : 0);
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void showTextDialog(int type) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_text, null, false);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvAdd = view.findViewById(R.id.tvAdd);
        EditText etInput = view.findViewById(R.id.edText);
        builder.setView(view);
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        NetworkUtil.applyDialogStyle(dialog);
        dialog.show();
        if (type == 2) {
            tvCancel.setOnClickListener(v -> {
                manager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                dialog.dismiss();
            });
            tvAdd.setOnClickListener(v -> confirmTextInput(etInput, manager, dialog, v));
        } else if (type == 3) {
            // Reads editor.selectedText, so type 3 needs a text item to be selected.
            etInput.setText(editor.selectedText.style.text);
            tvCancel.setOnClickListener(v -> {
                manager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                dialog.dismiss();
            });
            tvAdd.setText(getString(R.string.edit));
            TextView title = view.findViewById(R.id.title);
            title.setText(getString(R.string.edit_text));
            tvAdd.setOnClickListener(v -> updateTextInput(etInput, manager, dialog, v));
        }
        // The keyboard is hidden, then shown with SHOW_FORCED for the input field as the dialog
        // opens.
        manager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        etInput.requestFocus();
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Removes the fragment outright, unlike hideFragment, so reopening that panel goes through a
     * new instance where the caller makes one.
     */
    public void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Posts after 200 ms on uiHandler; the redo controls then show the button and mask with no
     * progress view.
     */
    public void showRedoButtonDelayed() {
        uiHandler.postDelayed(() -> showRedoButton(), 200L);
    }

    public void showUndoButtonDelayed() {
        uiHandler.postDelayed(() -> showUndoButton(), 200L);
    }

    /**
     * Passes the EraserFragment result to the editor; it is set as that fragment's listener in
     * onEraserBitmap.
     */
    private void applyEraser(Bitmap result) {
        editor.applyEraser(result);
    }

    /**
     * Launch mode from the what_action_from_intent extra, 1 by default: 2 and 3 load a saved
     * project, 2 also passes waitCrop to the loader, and 6 opens the sticker panel on a topic.
     * Done shows the save options dialog only in mode 1 when HomeWatermarkActivity.pickedImages is
     * false.
     */
    private int mode = 1;
    /**
     * Export target, from the request_watermark extra or chosen in the save dialog. 3 writes a PNG
     * to the gallery; any other value hands the composite on through WatermarkTransform.bitmap. A
     * nonzero value at launch makes the editor export on its own after layout.
     */
    private int action = 0;
    private StickerView.EditModeListener editModeListener;

    private void showSaveOptionsDialog() {
        showSaveDialog();
    }

    /**
     * Every control on the screen routes to one handler; all of them need bindViews to have run
     * first, or the view fields are null.
     */
    private void bindClickListeners() {
        containerLayout.setOnClickListener(v -> onContainerClick(v));
        doneButton.setOnClickListener(v -> onDoneClick(v));
        backButton.setOnClickListener(v -> onBackButtonClick(v));
        backgroundButtonLayout.setOnClickListener(v -> onBackgroundClick(v));
        drawButtonLayout.setOnClickListener(v -> onDrawClick(v));
        textButtonLayout.setOnClickListener(v -> onTextClick(v));
        stickerButtonLayout.setOnClickListener(v -> onStickerClick(v));
        galleryButtonLayout.setOnClickListener(v -> onGalleryClick(v));
        layerToggleButton.setOnClickListener(v -> onToggleLayerClick(v));
        gridToggleButton.setOnClickListener(v -> onToggleGridClick(v));
        undoButton.setOnClickListener(v -> onUndoClick(v));
        redoButton.setOnClickListener(v -> onRedoClick(v));
    }

    /**
     * renderCompositeBitmap paints a white base only when this is jpeg; with png the composite
     * keeps a transparent base wherever no layer draws.
     */
    String imageFormat = "png";

    /**
     * Each choice logs an event, sets action first, then saves the project and starts the export;
     * the order matters because prepareExport and finishWithResult read action. Dismissing the
     * dialog any other way leaves action unchanged and saves nothing.
     */
    private void showSaveDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_created_watermark);
        dialog.setCancelable(true);
        TextView tvImages = dialog.findViewById(R.id.txt_select_images);
        TextView tvSavePng = dialog.findViewById(R.id.txt_save_png);
        TextView tvVideos = dialog.findViewById(R.id.txt_select_videos);
        tvImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("scr_create_click_apply_images", new Bundle());
                action = 5;
                dialog.dismiss();
                saveProject(false);
                exportAndWait();
            }
        });
        tvVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("scr_create_select_video", new Bundle());
                action = 6;
                dialog.dismiss();
                saveProject(false);
                exportAndWait();
            }
        });
        tvSavePng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("scr_create_click_save_png", new Bundle());
                action = 3;
                dialog.dismiss();
                saveProject(false);
                exportAndWait();
            }
        });
        dialog.show();
    }

    /**
     * Layout-dependent setup happens in a one-shot global layout listener; the text and sticker
     * listeners are created here so every item added later can share them.
     */
    private void setupListeners() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing itself first keeps the canvas from being rebuilt on later
                        // layout passes.
                        containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        canvasWidth = containerLayout.getWidth();
                        canvasHeight = containerLayout.getHeight();
                        refreshLayout.getLayoutParams().width = canvasWidth * 2 / 3;
                        // initCanvas must run before initFromIntent: the editor takes canvasView,
                        // and loading a project draws into it.
                        initCanvas();
                        initFromIntent();
                        // A launch that already chose a target gets the export 500 ms later
                        // without any tap; with the 500 ms in exportAndWait and the 100 ms in
                        // performSave, rendering starts about 1.1 s after layout.
                        if (action != 0) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> exportAndWait(), 500L);
                        }
                    }
                });
        // Text items report here: a finished gesture pushes an undo state, and selection and edit
        // requests go to the editor.
        textListener = new TextItemView.TextListener() {
            @Override
            public void onGestureEnd() {
                editor.pushUndoState();
            }

            @Override
            public void onSelected(TextItemView view) {
                editor.showTextOptions();
            }

            @Override
            public void onDeselected(TextItemView view) {
                editor.selectItem(view);
            }

            @Override
            public void onEditRequested(TextItemView view) {
                editor.editTextItem(view);
            }

            @Override
            public void onFontChanged(boolean b) {

            }
        };
        // Sticker items report here; a finished gesture records history through
        // recordHistory(true) rather than the text path's pushUndoState.
        editModeListener = new StickerView.EditModeListener() {
            @Override
            public void onGestureEnd() {
                editor.recordHistory(true);
            }

            @Override
            public void onSelected(StickerView view) {
                editor.registerItem(view, true);
            }

            @Override
            public void onDeselected(StickerView view) {
                editor.deselectItem();
            }

            @Override
            public void onEditRequested(StickerView view) {
                editor.selectItem(view);
            }
        };
    }

    /**
     * Parks the chosen bitmap in AppContext.bitmap and opens CropActivity with request code 6,
     * whose result becomes the main bitmap. The ratio string is built from float sizes, so a 300
     * by 200 crop rect gives 300.0:200.0. A null bitmap closes the top panel instead.
     */
    private void launchCropForBackground(Bitmap result, String name) {
        if (result != null) {
            AppContext.bitmap = result;
            Intent intent = new Intent(this, CropActivity.class);
            RectF crop = editor.getCropRatio();
            intent.putExtra("ratio_of_crop", crop.width() + ":" + crop.height());
            startActivityForResult(intent, 6);
        } else {
            onBackPressed();
        }
    }

    /**
     * The EditorController is itself a fragment, placed in llSubOption under the tag
     * optionFragment; it receives the canvas, its size and both layouts, so this must follow
     * initCanvas and the size measurement.
     */
    private void initEditor() {
        editor = new EditorController();
        editor.setCanvasView(canvasView);
        editor.setCanvasSize(canvasWidth, canvasHeight);
        editor.setPipLayout(pipLayout);
        editor.setContainer(containerLayout);
        editor.setCallback(new EditorController.Callback() {
            @Override
            public void onAddTextRequested() {
                // The editor's add-text request opens the dialog in edit mode (type 3), which
                // reads the selected text.
                showTextDialog(3);
            }

            @Override
            public void onDuplicateTextRequested() {
                duplicateTextItem(editor.selectedText);
            }

            @Override
            public void onDuplicateStickerRequested(EditorController.Completion completion) {
                duplicateItem(editor.selectedSticker);
                // Completion fires after 1000 ms, the same length as the bounce animation the
                // duplicate plays.
                new Handler(Looper.getMainLooper()).postDelayed(() -> completion.onComplete(), 1000L);
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llSubOption, editor, "optionFragment");
        transaction.commit();
    }

    /**
     * Same as launchCropForBackground but with request code 5, so the cropped image becomes the
     * overlay bitmap.
     */
    private void launchCropFromGallery(Bitmap result, String name) {
        if (result != null) {
            AppContext.bitmap = result;
            Intent intent = new Intent(this, CropActivity.class);
            RectF crop = editor.getCropRatio();
            intent.putExtra("ratio_of_crop", crop.width() + ":" + crop.height());
            startActivityForResult(intent, 5);
        } else {
            onBackPressed();
        }
    }

    /**
     * Looks up every view field; must run before setupListeners and bindClickListeners, which use
     * them.
     */
    private void bindViews() {
        backgroundButtonLayout = findViewById(R.id.llBackground);
        drawButtonLayout = findViewById(R.id.llDraw);
        textButtonLayout = findViewById(R.id.llText);
        stickerButtonLayout = findViewById(R.id.llSticker);
        galleryButtonLayout = findViewById(R.id.llGallery);
        containerLayout = findViewById(R.id.llContainer);
        layerRecycler = findViewById(R.id.reLayer);
        backButton = findViewById(R.id.btnBack);
        doneButton = findViewById(R.id.btnDone);
        layerToggleButton = findViewById(R.id.btnToggleLayer);
        pipLayout = findViewById(R.id.llPipView);
        gridToggleButton = findViewById(R.id.btnToggleGrid);
        refreshLayout = findViewById(R.id.refreshLayer);
        undoButton = findViewById(R.id.btnUndo);
        redoButton = findViewById(R.id.btnRedo);
        redoProgress = findViewById(R.id.progressRedo);
        undoProgress = findViewById(R.id.progressUndo);
        undoMask = findViewById(R.id.maskUndo);
        redoMask = findViewById(R.id.maskRedo);
        maskView = findViewById(R.id.mask);
    }

    /**
     * Slides the layer panel left by its own width over 100 ms and hides it once the slide ends,
     * or shows it and slides it back in. Each zero-length animation first snaps the panel to the
     * start position. Example: a 240 px wide panel moves from 0 to -240 when closing and from -240
     * to 0 when opening.
     */
    private void toggleLayerList() {
        ViewGroup layout = refreshLayout;
        int width = layout.getWidth();
        if (layout.getVisibility() == View.VISIBLE) {
            layout.animate().translationX(0f).setDuration(0).start();
            layout.animate().translationX(-width).setDuration(100).start();
            // Hiding waits for the 100 ms slide so the panel stays visible while it moves; this
            // Handler uses the calling thread's looper.
            new Handler().postDelayed(() -> layout.setVisibility(View.INVISIBLE), 100);
        } else {
            layout.setVisibility(View.VISIBLE);
            layout.animate().translationX(-width).setDuration(0).start();
            layout.animate().translationX(0f).setDuration(100).start();
        }
    }

    private void onPixabayItemSelected(PixabayItem item, int position) {
        startStickerDownload(item);
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Adds the sticker, then onBackPressed closes the topmost shown panel.
     */
    private void onStickerSelected(Bitmap bitmap, String name) {
        addImageItem(bitmap, name);
        onBackPressed();
    }

    private void animateNewItem(TextItemView textView) {
        animateBounce(textView);
    }

    private void saveAndFinish() {
        // A PNG that could not be written keeps the editor open, and the next save renders anew.
        if (prepareExport()) finishWithResult();
        else exportBitmap = null;
    }

    /**
     * Shows the redo button with its mask and hides its progress view; disableRedoButton differs
     * only in hiding the mask.
     */
    private void showRedoButton() {
        redoButton.setVisibility(View.VISIBLE);
        redoProgress.setVisibility(View.INVISIBLE);
        redoMask.setVisibility(View.VISIBLE);
    }

    /**
     * Rendering is posted 100 ms later; the catch covers only the posting itself, since
     * saveAndFinish runs after this method has returned.
     */
    private void performSave() {
        try {
            new Handler().postDelayed(() -> saveAndFinish(), 100);
        } catch (Exception e) {
            doneButton.setVisibility(View.VISIBLE);
            findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            NetworkUtil.showAlert(this, getString(R.string.error_memory), null);
        }
    }

    /**
     * Undo counterpart of showRedoButton: button and mask visible, progress view hidden.
     */
    private void showUndoButton() {
        undoButton.setVisibility(View.VISIBLE);
        undoProgress.setVisibility(View.INVISIBLE);
        undoMask.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses only if showing, so it can run after a load has already closed the dialog.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Runs on the worker thread from startStickerDownload. Files go to stickers/downloaded under
     * internal storage, named by the last URL segment, so a url ending in /flower.png is stored as
     * flower.png and a later item with the same name writes to that same path.
     */
    private void downloadSticker(PixabayItem item) {
        File dir = new File(getFilesDir(), "stickers");
        // mkdir creates one level only, so the parent folder is made before its child.
        if (!dir.exists()) dir.mkdir();
        File sub = new File(dir, "downloaded");
        if (!sub.exists()) sub.mkdir();
        String url = item.url;
        String filename = url.substring(url.lastIndexOf('/') + 1);
        File downloadedFile = new File(sub, filename);
        FileDownloader.download(item.url, downloadedFile.getAbsolutePath(), new DownloadListener() {
            // Adds the sticker, closes whichever of the Pixabay and sticker panels is shown, and
            // dismisses the progress dialog.
            private void onDownloaded(Bitmap bitmap, String filePath) {
                addImageItem(bitmap, filePath);
                if (isFragmentShown(pixabayFragment)) {
                    hideFragment(pixabayFragment);
                }
                if (isFragmentShown(stickerFragment)) {
                    hideFragment(stickerFragment);
                }
                progressDialog.dismiss();
            }

            private void showDownloadError(String message) {
                Toast.makeText(CreateActivity.this, message, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            private void updateDownloadProgress(int percent) {
                progressDialog.setMessage(percent + "%");
            }

            @Override
            public void onComplete(String filePath) {
                // Decoding runs on the downloader's callback thread; only the view work is posted
                // to the UI thread.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                runOnUiThread(() -> onDownloaded(bitmap, filePath));
            }

            @Override
            public void onFailure(String message) {
                runOnUiThread(() -> showDownloadError(message));
            }

            @Override
            public void onProgress(int percent, long downloaded, long total) {
                // The dialog text becomes the percent alone, for example 42%.
                runOnUiThread(() -> updateDownloadProgress(percent));
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void onDrawClick(View view) {
        analytics.logEvent("scr_create_logo_click_draw", new Bundle());
        showDrawFragment();
    }

    /**
     * Empty input keeps the dialog open with a toast; the check does not trim, so a single space
     * is accepted. Otherwise the keyboard is hidden and a new text item is created before the
     * dialog closes.
     */
    private void confirmTextInput(EditText et, InputMethodManager imm, Dialog dialog, View view) {
        String content = et.getText().toString();
        if (content.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_empty), Toast.LENGTH_SHORT).show();
        } else {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            createTextItem(content);
            dialog.dismiss();
        }
    }

    private void onTextClick(View view) {
        analytics.logEvent("scr_create_logo_click_text", new Bundle());
        showTextDialog(2);
    }

    /**
     * Same empty check as confirmTextInput; a valid value replaces the selected item's text and
     * commitChanges lets the editor apply it.
     */
    private void updateTextInput(EditText et, InputMethodManager imm, Dialog dialog, View view) {
        String content = et.getText().toString();
        if (content.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_empty), Toast.LENGTH_SHORT).show();
        } else {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            editor.selectedText.style.text = et.getText().toString();
            editor.commitChanges();
            dialog.dismiss();
        }
    }

    private void onStickerClick(View view) {
        analytics.logEvent("scr_create_logo_click_sticker", new Bundle());
        showStickerFragment();
    }

    /**
     * Opens the gallery with request code 3; onActivityResult sends the picked image through
     * CropActivity and adds the cropped result as a sticker.
     */
    private void onGalleryClick(View view) {
        analytics.logEvent("scr_create_logo_click_gallery", new Bundle());
        NetworkUtil.openGallery(this, 3);
    }

    /**
     * Same as showRedoButton except the mask is hidden.
     */
    private void disableRedoButton() {
        redoButton.setVisibility(View.VISIBLE);
        redoProgress.setVisibility(View.INVISIBLE);
        redoMask.setVisibility(View.INVISIBLE);
    }

    private void onToggleLayerClick(View view) {
        analytics.logEvent("scr_create_logo_click_toggle_layer", new Bundle());
        toggleLayerList();
    }

    /**
     * Same as showUndoButton except the mask is hidden.
     */
    private void disableUndoButton() {
        undoButton.setVisibility(View.VISIBLE);
        undoProgress.setVisibility(View.INVISIBLE);
        undoMask.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds the fragment to llFragment already hidden; callers show it with showFragment in a
     * separate transaction.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.llFragment, fragment, tag);
        transaction.hide(fragment);
        transaction.commit();
    }

    /**
     * Device memory picks the size passed to NetworkUtil.scaleBitmap: under 1024 MB gives 300,
     * under 2048 MB 600, under 3072 MB 1000, otherwise 1500. For example, 1536 MB of total memory
     * gives 600. The sticker then starts at 30% of a fit-to-canvas size, centred through
     * computeInitialMatrix.
     */
    private void addImageItem(Bitmap bitmap, String name) {
        try {
            int size;
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            // 0x100000 bytes is one mebibyte, so this is total memory in whole MB, rounded down.
            long totalMB = memoryInfo.totalMem / 0x100000L;
            if (totalMB < 1024L) {
                size = 300;
            } else if (totalMB < 2048L) {
                size = 600;
            } else if (totalMB < 3072L) {
                size = 1000;
            } else {
                size = 1500;
            }
            Bitmap scaledBitmap = NetworkUtil.scaleBitmap(bitmap, size);
            StickerView sticker = new StickerView(this, scaledBitmap);
            if (canvasView != null) {
                sticker.setMatrixOffRoot(canvasView.getCanvasMatrix());
            }
            sticker.setEditModeListener(editModeListener);
            sticker.textValue = name;
            containerLayout.addView(sticker);
            // Layers are refreshed before selected is set, because drawing the thumbnails sets
            // every sticker's selected to false.
            refreshLayers();
            Matrix matrix = computeInitialMatrix(scaledBitmap);
            sticker.setCanvasMatrix(matrix);
            sticker.selected = true;
            sticker.setCenterPoint(canvasView.getCenterPoint());
            sticker.invalidate();
            // A failure to register the sticker or record history is ignored, leaving the sticker
            // on the canvas.
            try {
                editor.registerItem(sticker, false);
                editor.recordHistory(false);
            } catch (Exception e) {
            }
            sticker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            NetworkUtil.showErrorDialog(this);
        }
    }

    private void onToggleGridClick(View view) {
        canvasView.toggleGrid();
    }

    /**
     * Same steps as addImageItem, but the bitmap is used unscaled and the caller supplies the
     * matrix; the draw panel uses it to place a finished drawing.
     */
    private void addBitmapItem(Bitmap image, String name, Matrix matrix) {
        try {
            StickerView sticker = new StickerView(this, image);
            if (canvasView != null) {
                sticker.setMatrixOffRoot(canvasView.getCanvasMatrix());
            }
            sticker.setEditModeListener(editModeListener);
            sticker.textValue = name;
            containerLayout.addView(sticker);
            refreshLayers();
            sticker.setCanvasMatrix(matrix);
            sticker.selected = true;
            sticker.setCenterPoint(canvasView.getCenterPoint());
            sticker.invalidate();
            try {
                editor.registerItem(sticker, false);
                editor.recordHistory(false);
            } catch (Exception e) {
            }
            sticker.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            NetworkUtil.showErrorDialog(this);
        }
    }

    /**
     * Loads the project at the path_project extra into the canvas and container, giving it both
     * item listeners so loaded items report like new ones. Mode 2 passes waitCrop. A load error
     * shows the message and closes the screen.
     */
    private void loadProject() {
        boolean waitCrop = mode == 2;
        projectPath = getIntent().getExtras().getString("path_project");
        FileSaver.loadProject(this, projectPath, canvasView, containerLayout, new FileSaver.ProjectLoadCallback() {
            // Runs 100 ms after success: resets the editor's history to index 0, marks the project
            // and layers as restored, clears selection and saves the starting state.
            private void onLoaded() {
                progressDialog.dismiss();
                refreshLayers();
                editor.historyIndex = 0;
                editor.projectLoaded = true;
                editor.layersRestored = true;
                editor.deselectAll();
                editor.saveInitialState();
            }

            @Override
            public void onSuccess(Object result) {
                new Handler().postDelayed(() -> onLoaded(), 100L);
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(CreateActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onStart() {
                progressDialog.setMessage(getString(R.string.waitting));
                progressDialog.show();
            }
        }, editModeListener, textListener, waitCrop);
    }

    /**
     * Placement waits for the view's first layout, since the text bounds are known only once it is
     * measured. Until then the view is added selected, with the canvas center point.
     */
    private void addTextItem(CurvedTextStyle style) {
        TextItemView textView = new TextItemView(this, style);
        textView.setTextListener(textListener);
        ViewTreeObserver.OnGlobalLayoutListener listener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RectF bounds = textView.getRectBoundText();
                        // Fits the text bounds to the canvas, then halves the size around the
                        // bounds' mapped center and moves that center onto the canvas center,
                        // raised by a quarter of the scaled height. Example: with a mapped height
                        // of 80 px the item sits 20 px above center.
                        Matrix matrix = MatrixUtils.matrixCenterFit(bounds, canvasWidth, canvasHeight);
                        float[] text = {
                                textView.getRectBoundText().width() / 2,
                                textView.getRectBoundText().height() / 2};
                        matrix.mapPoints(text);
                        matrix.postScale(0.5f, 0.5f, text[0], text[1]);
                        float[] center = canvasView.getCenterPoint();
                        RectF mapped = new RectF();
                        matrix.mapRect(mapped, textView.getRectBoundText());
                        float dx = center[0] - text[0];
                        float dy = (center[1] - text[1]) - (mapped.height() / 4);
                        matrix.postTranslate(dx, dy);
                        textView.setCanvasMatrix(matrix);
                        // After placement the editor takes the item, an undo state is pushed and
                        // the layer list gains the new entry.
                        editor.editTextItem(textView);
                        editor.pushUndoState();
                        editor.commitChanges();
                        refreshLayers();
                    }
                };
        textView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        textView.selected = true;
        textView.setCenterPoint(canvasView.getCenterPoint());
        containerLayout.addView(textView);
    }

    private void onUndoClick(View view) {
        editor.undo();
    }

    /**
     * The style is sized to the canvas pip bitmap, not to the screen.
     */
    private void createTextItem(String text) {
        CurvedTextStyle style = CurvedTextStyle.create(this);
        style.width = canvasView.getPipBitmap().getWidth();
        style.height = canvasView.getPipBitmap().getHeight();
        style.text = text;
        addTextItem(style);
    }

    /**
     * Grows the item from a scale of 0.01 to its current scale over 1000 ms with a bounce. Each
     * frame divides the animated value by the scale read from the matrix on that frame; for a
     * matrix at scale 2, the first frame gives 0.01 / 2 = 0.005. Only sticker and text views are
     * scaled.
     */
    private void animateBounce(BaseCanvasView view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.01f, MatrixUtils.getScale(view.canvasMatrix));
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            float ratio = value / MatrixUtils.getScale(view.canvasMatrix);
            if (view instanceof StickerView) {
                ((StickerView) view).scaleAroundCenter(ratio);
            } else if (view instanceof TextItemView) {
                ((TextItemView) view).applyScale(ratio);
            }
        });
        animator.start();
    }

    private void onRedoClick(View view) {
        editor.redo();
    }

    /**
     * The panel is found by tag and created only once, with its listener; later calls just show it
     * again.
     */
    private void showBackgroundFragment() {
        backgroundFragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag("backgroundFragment");
        if (backgroundFragment == null) {
            backgroundFragment = new BackgroundFragment();
            backgroundFragment.setListener((bitmap, name) -> onBackgroundSelected(bitmap, name));
            addFragment(backgroundFragment, "backgroundFragment");
        }
        showFragment(backgroundFragment);
    }

    /**
     * The default background is decoded from a drawable, scaled to 1920 by 1920 and the source
     * recycled. The canvas matrix fits that square into the measured container, and
     * setBackground(null) installs the default. Running out of memory shows an alert whose button
     * closes the screen.
     */
    private void initCanvas() {
        try {
            Bitmap raw = BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer);
            backgroundBitmap = Bitmap.createScaledBitmap(raw, 1920, 1920, false);
            raw.recycle();
            canvasView = new PipCanvasView(this);
            canvasView.setCanvasMatrix(MatrixUtils.matrixFitBitmap(backgroundBitmap, canvasWidth, canvasHeight));
            canvasView.useDefaultBackground = true;
            pipLayout.addView(canvasView);
            setBackground(null);
        } catch (OutOfMemoryError e) {
            NetworkUtil.showAlert(this, getResources().getString(R.string.error_memory),
                    (dialog, which) -> onExitConfirmed(dialog, which));
        }
    }

    /**
     * Opening is skipped while a draw panel is visible; otherwise a new panel is made each time,
     * tagged with OptionsFragment.TAG.
     */
    private void showDrawFragment() {
        if (drawFragment != null && drawFragment.isVisible()) return;
        drawFragment = new NewDrawFragment();
        drawFragment.setResultCallback(new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Matrix drawMatrix = new Matrix();
                // Drawn bitmaps are placed at the panel's offset plus the canvas translation,
                // truncated to whole pixels: offset 10 with a canvas translate of 40.7 gives x =
                // 50.
                int ty = (int) MatrixUtils.getTranslateY(canvasView.getCanvasMatrix());
                int tx = (int) MatrixUtils.getTranslateX(canvasView.getCanvasMatrix());
                drawMatrix.postTranslate(drawFragment.offsetX + tx, drawFragment.offsetY + ty);
                addBitmapItem(bitmap, "", drawMatrix);
            }

            @Override
            public void onError(String error) {
            }
        });
        addFragment(drawFragment, OptionsFragment.TAG);
        showFragment(drawFragment);
        editor.prepareDrawing();
    }

    /**
     * The list runs reversed and stacked from the end, so the first container child, drawn first
     * and lowest, sits at the bottom of the list. A drag reorders the adapter and onLayersChanged
     * rebuilds the container in the new order.
     */
    private void initLayerList() {
        LayerAdapter.Listener listener = new LayerAdapter.Listener() {
            @Override
            public void onLayersChanged() {
                layerItems = layerAdapter.getItems();
                refreshLayerViews();
            }

            @Override
            public void onSelectionCleared() {
                // The editor fragment may not be visible yet, hence the check before clearing.
                if (editor != null && editor.isVisible()) {
                    editor.clearSelection();
                }
            }

            @Override
            public void onItemClicked(BaseCanvasView view) {
                editor.selectLayer(view);
            }
        };
        layerItems = collectLayerItems(containerLayout);
        layerAdapter = new LayerAdapter(layerItems);
        layerAdapter.setListener(listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        layerAdapter.attachLayoutManager(layoutManager);
        layerRecycler.setLayoutManager(layoutManager);
        layerRecycler.setAdapter(layerAdapter);
        LayerTouchCallback callback = new LayerTouchCallback(layerAdapter);
        new LayerTouchHelper(callback).attachToRecyclerView(layerRecycler);
    }

    /**
     * A tap on empty canvas closes an open layer panel and clears the selection.
     */
    private void onContainerClick(View view) {
        if (refreshLayout.getVisibility() == View.VISIBLE) {
            toggleLayerList();
        }
        editor.clearSelection();
    }

    /**
     * Selection marks are cleared first so they do not appear in the render. Outside mode 1, or
     * when HomeWatermarkActivity.pickedImages is true, the project is saved and exported with the
     * current action; otherwise the user picks a target in the save dialog.
     */
    private void onDoneClick(View view) {
        if (editor != null) {
            if (editor.selectedText != null) {
                editor.selectedText.selected = false;
                editor.selectedText.invalidate();
            } else if (editor.selectedSticker != null) {
                editor.selectedSticker.selected = false;
                editor.selectedSticker.invalidate();
            }
            editor.deselectAll();
        }
        if (mode != 1 || HomeWatermarkActivity.pickedImages) {
            saveProject(false);
            exportAndWait();
        } else {
            showSaveOptionsDialog();
        }
    }

    /**
     * Both setters do nothing until initEditor has created the editor.
     */
    private void setMainBitmap(Bitmap bitmap) {
        if (editor != null) editor.setMainBitmap(bitmap);
    }

    private void setOverlayBitmap(Bitmap bitmap) {
        if (editor != null) editor.setOverlayBitmap(bitmap);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * A panel never created counts as not shown.
     */
    private boolean isFragmentShown(Fragment fragment) {
        return fragment != null && fragment.isVisible();
    }

    private void showStickerFragment() {
        showStickerFragmentWithTopic("");
    }

    private void onBackgroundClick(View view) {
        analytics.logEvent("scr_create_logo_click_background", new Bundle());
        showBackgroundFragment();
    }

    /**
     * The topic is applied only when the panel is first created; later calls reuse the panel found
     * by tag with its earlier topic. An empty topic comes from the plain sticker button.
     */
    private void showStickerFragmentWithTopic(String topic) {
        stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("stickerFragment");
        if (stickerFragment == null) {
            stickerFragment = new StickerFragment();
            stickerFragment.setListener((bitmap, name) -> onStickerSelected(bitmap, name));
            stickerFragment.setTopic(topic);
            addFragment(stickerFragment, "stickerFragment");
        }
        showFragment(stickerFragment);
    }

    /**
     * The copy gets a copy of the style and matrix, so it appears exactly over the original;
     * selection moves to it, the editor takes it through onEditRequested, and it bounces 200 ms
     * later.
     */
    private void duplicateTextItem(TextItemView original) {
        CurvedTextStyle dupStyle = CurvedTextStyle.copy(original.style);
        TextItemView duplicate = new TextItemView(this, dupStyle);
        duplicate.setCanvasMatrix(new Matrix(original.canvasMatrix));
        duplicate.setTextListener(textListener);
        original.selected = false;
        original.invalidate();
        duplicate.selected = true;
        duplicate.invalidate();
        containerLayout.addView(duplicate);
        textListener.onEditRequested(duplicate);
        refreshLayers();
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> animateNewItem(duplicate), 200L);
    }

    /**
     * A pull on the layer list deselects everything and rebuilds the list.
     */
    private void onRefresh() {
        if (editor != null) editor.deselectAll();
        refreshLayers();
    }

    /**
     * Every child is removed and re-added in list order; a child that is neither a sticker nor a
     * text item is not in layerItems and so does not come back.
     */
    private void refreshLayerViews() {
        containerLayout.removeAllViews();
        for (LayerItem item : layerItems) {
            containerLayout.addView(item.view);
        }
    }

    private void showRedoProgress() {
        redoButton.setVisibility(View.INVISIBLE);
        redoProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the input into a 1920 by 1920 ARGB_8888 square through MatrixUtils.matrixForRect and
     * recycles the input, so the caller's bitmap cannot be used afterwards.
     */
    private Bitmap toSquareBitmap(Bitmap input) {
        final int SIZE = 1920;
        Bitmap squared = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squared);
        Rect target = new Rect(0, 0, SIZE, SIZE);
        Matrix matrix = MatrixUtils.matrixForRect(target, input);
        canvas.drawBitmap(input, matrix, null);
        input.recycle();
        return squared;
    }

    /**
     * Downloading runs on a new thread; the dialog is shown first from the UI thread.
     */
    private void startStickerDownload(PixabayItem item) {
        progressDialog.show();
        progressDialog.setMessage(getString(R.string.downloading));
        new Thread(() -> downloadSticker(item)).start();
    }

    /**
     * Writes into DCIM/Camera under external storage, creating each level if needed. The name is
     * MediaUtils.filePrefix, the date as month_day_year, an underscore, the current milliseconds
     * and the extension. Quality 100 has no effect on PNG, which is lossless. The bitmap is
     * recycled after writing and the path and time are stored through ResultCollector. Any
     * exception shows the error dialog and returns false.
     */
    private boolean saveBitmapToGallery(Bitmap image, Bitmap.CompressFormat fmt, String ext) {
        try {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            File cameraDir = new File(root, "DCIM");
            if (!cameraDir.exists()) cameraDir.mkdir();
            cameraDir = new File(cameraDir, "Camera");
            if (!cameraDir.exists()) cameraDir.mkdir();
            long millis = System.currentTimeMillis();
            String dateStr = new SimpleDateFormat("MM_dd_yyyy").format(new Date(millis));
            String filename = MediaUtils.filePrefix + dateStr + "_" + millis + ext;
            File outFile = new File(cameraDir, filename);
            FileOutputStream out = new FileOutputStream(outFile);
            image.compress(fmt, 100, out);
            out.close();
            image.recycle();
            SavedItem saved = new SavedItem(outFile.getAbsolutePath(), new Date(System.currentTimeMillis()));
            new ResultCollector(this).collect(saved);
            return true;
        } catch (Exception e) {
            NetworkUtil.showErrorDialog(this);
            return false;
        }
    }

    private void showUndoProgress() {
        undoButton.setVisibility(View.INVISIBLE);
        undoProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Composite cached by saveProject or prepareExport, whichever runs first, so one export
     * renders only once; saveAndFinish clears it when the PNG could not be written.
     */
    private Bitmap exportBitmap = null;

    private boolean prepareExport() {
        // Reuses the bitmap that saveProject may already have cached. Action 3 writes a PNG to the
        // gallery and answers whether it was written. Every other action hands the bitmap over
        // through the static WatermarkTransform.bitmap.
        if (exportBitmap == null) exportBitmap = renderCompositeBitmap();
        if (action == 3) {
            return saveAsPng(exportBitmap);
        } else {
            WatermarkTransform.bitmap = exportBitmap;
        }
        return true;
    }

    /**
     * Fits the bitmap to the canvas, then scales it to 30% around its mapped center so it stays
     * centred. Example: a 400 by 200 bitmap has center (200, 100), which the fit maps onto the
     * canvas and which stays fixed while the size drops to 0.3 times.
     */
    private Matrix computeInitialMatrix(Bitmap bitmap) {
        Matrix matrix = MatrixUtils.matrixFitBitmap(bitmap, canvasWidth, canvasHeight);
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        float[] pivot = {cx, cy};
        matrix.mapPoints(pivot);
        matrix.postScale(0.3f, 0.3f, pivot[0], pivot[1]);
        return matrix;
    }

    private boolean saveAsPng(Bitmap bitmap) {
        return saveBitmapToGallery(bitmap, Bitmap.CompressFormat.PNG, ".png");
    }

    /**
     * Layers are painted in order onto a bitmap the size of the canvas pip bitmap: a white base
     * for jpeg, the chosen background unless the default is in use, the filter overlay, then each
     * visible sticker and text item in container order. Each item's screen matrix is multiplied by
     * the inverse canvas matrix, which maps it from screen space into pip bitmap space.
     */
    private Bitmap renderCompositeBitmap() {
        Bitmap composite = Bitmap.createBitmap(canvasView.getPipBitmap().getWidth(),
                canvasView.getPipBitmap().getHeight(),
                canvasView.getPipBitmap().getConfig());
        Canvas compCanvas = new Canvas(composite);
        if (imageFormat.equals("jpeg")) compCanvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        // The default background is left out, so with png that area stays transparent.
        Bitmap bg = canvasView.useDefaultBackground ? null : canvasView.getPipBitmap();
        if (bg != null) compCanvas.drawBitmap(bg, 0, 0, paint);

        if (canvasView.getFilterBitmap() != null) {
            // The overlay's opacity is for the overlay alone: stickers set their own alpha and
            // text layers are composited at full alpha, as they show on screen.
            paint.setAlpha(canvasView.getOpacityFilter());
            compCanvas.drawBitmap(canvasView.getFilterBitmap(), 0, 0, paint);
        }

        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View child = containerLayout.getChildAt(i);
            // Hidden items are left out of the output.
            if (child.getVisibility() == View.INVISIBLE || child.getVisibility() == View.GONE) continue;
            if (child instanceof StickerView) {
                StickerView s = (StickerView) child;
                s.selected = false;
                Matrix shown = s.getCanvasMatrix();
                // A sticker without a border is drawn with an identity matrix into a layer of its
                // bitmap's size; the mapped matrix concatenated on the output canvas then places
                // that layer.
                if (s.borderColor == 0) {
                    Bitmap layer = Bitmap.createBitmap(
                            s.getStickerBitmap().getWidth(),
                            s.getStickerBitmap().getHeight(),
                            s.getStickerBitmap().getConfig());
                    Canvas layerCanvas = new Canvas(layer);
                    Matrix inv = new Matrix();
                    canvasView.getCanvasMatrix().invert(inv);
                    Matrix m = new Matrix(s.getCanvasMatrix());
                    m.postConcat(inv);
                    compCanvas.concat(m);
                    s.setCanvasMatrix(new Matrix());
                    s.draw(layerCanvas);
                    paint.setAlpha(s.getBitmapAlpha());
                    compCanvas.drawBitmap(layer, 0, 0, paint);
                } else {
                    // A bordered sticker uses a layer sized to its border bitmap. The sticker is
                    // drawn shifted by half the padding and the layer is drawn back by the same
                    // amount, so the border keeps its place: padding 20 draws at (10, 10) in the
                    // layer and places the layer at (-10, -10).
                    Bitmap layer = Bitmap.createBitmap(
                            s.borderBitmap.getWidth(),
                            s.borderBitmap.getHeight(),
                            s.getStickerBitmap().getConfig());
                    Canvas layerCanvas = new Canvas(layer);
                    Matrix inv = new Matrix();
                    canvasView.getCanvasMatrix().invert(inv);
                    Matrix m = new Matrix(s.getCanvasMatrix());
                    m.postConcat(inv);
                    compCanvas.concat(m);
                    Matrix trans = new Matrix();
                    int pad = s.canvasPadding;
                    // Integer division: an odd padding of 21 shifts by 10 here and by -10 when the
                    // layer is drawn.
                    trans.postTranslate(pad / 2, pad / 2);
                    s.setCanvasMatrix(trans);
                    s.draw(layerCanvas);
                    paint.setAlpha(s.getBitmapAlpha());
                    compCanvas.drawBitmap(layer, -s.canvasPadding / 2, -s.canvasPadding / 2, paint);
                }
                // Clears the concatenated sticker transform so the next child starts from bitmap
                // coordinates, and puts the sticker's own matrix back.
                compCanvas.setMatrix(null);
                s.setCanvasMatrix(shown);
            } else if (child instanceof TextItemView) {
                CurvedTextView t = (CurvedTextView) child;
                t.selected = false;
                // Forces the text to rebuild with the selection cleared. The view's matrix is
                // replaced by a copy mapped into canvas space until it is drawn.
                t.needsRebuild = true;
                Matrix shown = t.canvasMatrix;
                Matrix inv = new Matrix();
                canvasView.getCanvasMatrix().invert(inv);
                Matrix m = new Matrix(t.canvasMatrix);
                m.postConcat(inv);
                t.canvasMatrix = m;
                // The text layer covers the whole pip bitmap because the mapped matrix already
                // positions the text in bitmap space.
                Bitmap layer = Bitmap.createBitmap(
                        canvasView.getPipBitmap().getWidth(),
                        canvasView.getPipBitmap().getHeight(),
                        canvasView.getPipBitmap().getConfig());
                Canvas layerCanvas = new Canvas(layer);
                t.draw(layerCanvas);
                t.canvasMatrix = shown;
                compCanvas.setMatrix(null);
                paint.setAlpha(255);
                compCanvas.drawBitmap(layer, 0, 0, paint);
            }
        }
        return composite;
    }

    private void onErrorDialogDismiss(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Saves the project under the current millisecond time as its name, with the cached composite;
     * all three callbacks are empty, so the outcome of saving is not observed here.
     */
    private void saveProject(boolean silent) {
        // Rendering clears the selection. The first result is cached here and reused by
        // prepareExport.
        if (exportBitmap == null) exportBitmap = renderCompositeBitmap();
        FileSaver.save(this, System.currentTimeMillis() + "", exportBitmap, canvasView, containerLayout,
                new FileSaver.ProjectLoadCallback() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Draws the sticker with an identity matrix into a bitmap of its own bitmap's size, for layer
     * thumbnails, then restores its matrix. It sets selected to false and leaves it so.
     */
    private Bitmap renderStickerBitmap(StickerView sticker) {
        sticker.selected = false;
        Bitmap bitmap = Bitmap.createBitmap(sticker.getStickerBitmap().getWidth(),
                sticker.getStickerBitmap().getHeight(),
                sticker.getStickerBitmap().getConfig());
        Canvas canvas = new Canvas(bitmap);
        Matrix inverse = new Matrix();
        canvasView.getCanvasMatrix().invert(inverse);
        Matrix current = sticker.getCanvasMatrix();
        sticker.setCanvasMatrix(new Matrix());
        sticker.draw(canvas);
        sticker.setCanvasMatrix(current);
        sticker.invalidate();
        return bitmap;
    }

    /**
     * Clears selection, shows a loading dialog only for action 0 (the plain Done path), and starts
     * saving 500 ms later; performSave adds 100 ms more.
     */
    private void exportAndWait() {
        editor.deselectAll();
        if (action == 0) {
            progressDialog.setMessage("loading");
            progressDialog.show();
        }
        new Handler().postDelayed(() -> performSave(), 500L);
    }

    /**
     * The request code decides the crop ratio: 4 forces 1:1, 3 leaves it free, and 5 and 6 take
     * the editor's crop rect as width:height.
     */
    private void openCropForResult(int requestCode) {
        Intent intent = null;
        if (requestCode == 4) {
            intent = new Intent(this, CropActivity.class);
            intent.putExtra("ratio_of_crop", "1:1");
        } else if (requestCode == 3) {
            intent = new Intent(this, CropActivity.class);
        } else if (requestCode == 5 || requestCode == 6) {
            intent = new Intent(this, CropActivity.class);
            RectF crop = editor.getCropRatio();
            intent.putExtra("ratio_of_crop", crop.width() + ":" + crop.height());
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Applies the picked background, then closes the topmost shown panel.
     */
    private void onBackgroundSelected(Bitmap bitmap, String name) {
        setBackgroundBitmap(bitmap, name);
        onBackPressed();
    }

    /**
     * Runs in the first layout pass after initCanvas. The layer panel starts hidden, and the
     * editor is attached before the extras are read, since loadProject's completion uses it.
     */
    private void initFromIntent() {
        refreshLayout.setVisibility(View.INVISIBLE);
        initEditor();
        if (getIntent() != null && getIntent().getExtras() != null) {
            mode = getIntent().getExtras().getInt("what_action_from_intent", 1);
            if (mode == 2 || mode == 3) {
                loadProject();
            } else if (mode == 6) {
                showStickerFragmentWithTopic(getIntent().getExtras().getString("name_new_topic"));
            }
            // Bundle.getInt returns 0 when the extra is absent, so no extra means a normal session
            // with no automatic export; a nonzero value shows maskView over the editor.
            action = getIntent().getExtras().getInt("request_watermark");
            maskView.setVisibility(action != 0 ? View.VISIBLE : View.INVISIBLE);
        }
        // Closes the progress dialog shown in onCreate, 200 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideProgressDialog(), 200L);
    }

    /**
     * Hiding and showing keep the fragment and its state, unlike removeFragment.
     */
    public void hideFragment(Fragment f) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(f);
        transaction.commit();
    }

    public void showFragment(Fragment f) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(f);
        transaction.commit();
    }

    public void disableRedoButtonDelayed() {
        uiHandler.postDelayed(() -> disableRedoButton(), 200L);
    }

    public void disableUndoButtonDelayed() {
        uiHandler.postDelayed(() -> disableUndoButton(), 200L);
    }

    /**
     * Rebuilds the list from the container's children; because thumbnails are rendered here, every
     * sticker's selected flag is cleared.
     */
    public void refreshLayers() {
        refreshLayout.setRefreshing(true);
        layerItems = collectLayerItems(containerLayout);
        layerAdapter.setItems(layerItems);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Posted without delay; the redo button hides and its progress view shows.
     */
    public void showRedoProgressLaterHelper() {
        uiHandler.post(() -> showRedoProgress());
    }

    public void showUndoProgressHelper() {
        uiHandler.post(() -> showUndoProgress());
    }

    /**
     * A new eraser panel is created each time for the given bitmap; its result goes through
     * applyEraser to the editor.
     */
    public void onEraserBitmap(Bitmap bitmap) {
        eraserFragment = new EraserFragment();
        eraserFragment.setSourceBitmap(bitmap);
        eraserFragment.setListener(result -> applyEraser(result));
        addFragment(eraserFragment, "eraserFragment");
        showFragment(eraserFragment);
    }

    public void setBackground(Bitmap bitmap) {
        setBackgroundBitmap(bitmap, "");
    }

    /**
     * The fonts panel is made once by tag; closing it resets the font and picking one applies it
     * by name, each after onBackPressed hides the panel. The font list and current font are set
     * again on every call.
     */
    public void showFonts(String currentFont) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = FontsFragment.TAG;
        fontsFragment = (FontsFragment) manager.findFragmentByTag(tag);
        if (fontsFragment == null) {
            fontsFragment = new FontsFragment();
            fontsFragment.setCallback(new FontsFragment.Callback() {
                @Override
                public void onClosed() {
                    onBackPressed();
                    editor.resetFont();
                }

                @Override
                public void onFontSelected(FontItem item) {
                    onBackPressed();
                    editor.applyFont(item.name);
                }
            });
            fontsFragment.setCurrentFont(currentFont);
            addFragment(fontsFragment, tag);
        }
        fontsFragment.setFontList(editor.getFontList());
        fontsFragment.setCurrentFont(currentFont);
        showFragment(fontsFragment);
    }

    /**
     * Null selects the default 1920 square; any other bitmap is redrawn as a 1920 square,
     * recycling the original. Nothing happens before the canvas exists, and any exception or
     * out-of-memory error is swallowed, leaving the background name unchanged.
     */
    public void setBackgroundBitmap(Bitmap bitmap, String name) {
        try {
            if (canvasView == null) return;
            Bitmap source;
            if (bitmap == null) {
                canvasView.useDefaultBackground = true;
                source = backgroundBitmap;
            } else {
                canvasView.useDefaultBackground = false;
                source = toSquareBitmap(bitmap);
            }
            canvasView.setBgBitmap(source);
            canvasView.backgroundName = name;
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * pickerMode 6 goes with request code 6: the picked image is cropped and becomes the main
     * bitmap. A new panel is added on each call under the same tag.
     */
    public void showBackgroundChild() {
        BackgroundChildFragment fragment = new BackgroundChildFragment();
        backgroundChildFragment = fragment;
        fragment.pickerMode = 6;
        fragment.setListener((bitmap, name) -> launchCropForBackground(bitmap, name));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.llFragment, backgroundChildFragment, "backgroundChildFragment");
        transaction.show(backgroundChildFragment);
        transaction.commit();
    }

    /**
     * pickerMode 5 goes with request code 5, so the cropped image becomes the overlay bitmap.
     */
    public void showGalleryBackground() {
        BackgroundChildFragment fragment = new BackgroundChildFragment();
        backgroundChildFragment = fragment;
        fragment.pickerMode = 5;
        fragment.setListener((bitmap, name) -> launchCropFromGallery(bitmap, name));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.llFragment, backgroundChildFragment, "backgroundChildFragment");
        transaction.show(backgroundChildFragment);
        transaction.commit();
    }

    /**
     * The panel is made once by tag; load runs on every show.
     */
    public void showPixabay() {
        pixabayFragment = (PixabayFragment) getSupportFragmentManager().findFragmentByTag("pixaFragment");
        if (pixabayFragment == null) {
            pixabayFragment = new PixabayFragment();
            pixabayFragment.setListener((item, index) -> onPixabayItemSelected(item, index));
            addFragment(pixabayFragment, "pixaFragment");
        }
        showFragment(pixabayFragment);
        pixabayFragment.load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
                    AppContext.bitmap = BitmapFactory.decodeStream(
                            stream,
                            null,
                            new BitmapFactory.Options());
                    // Only codes in 0..0xFFFF are passed on, the range a FragmentActivity accepts
                    // as a request code.
                    if (requestCode >= 0 && requestCode <= 0xFFFF) {
                        openCropForResult(requestCode);
                    }
                } catch (OutOfMemoryError | Exception e) {
                    NetworkUtil.showErrorDialog(this);
                }
            } else if (requestCode == 3) {
                addImageItem(AppContext.bitmap, "");
            } else if (requestCode == 4) {
                setBackground(AppContext.bitmap);
            } else if (requestCode == 5) {
                if (isFragmentShown(backgroundChildFragment)) {
                    // The picker panel is removed before the bitmap is applied.
                    removeFragment(backgroundChildFragment);
                }
                setOverlayBitmap(AppContext.bitmap);
            } else if (requestCode == 6) {
                if (isFragmentShown(backgroundChildFragment)) {
                    removeFragment(backgroundChildFragment);
                }
                setMainBitmap(AppContext.bitmap);
            }
        }
        // Request 845 ends this screen with RESULT_OK.
        if (requestCode == 845 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (isFragmentShown(optionsFragment)) removeFragment(optionsFragment);
            else if (isFragmentShown(drawFragment)) {
                removeFragment(drawFragment);
                editor.finishDraw();
            } else if (isFragmentShown(pixabayFragment)) hideFragment(pixabayFragment);
            else if (isFragmentShown(stickerFragment)) {
                if (stickerFragment.hasSubPanel()) stickerFragment.closeSubPanel();
                else hideFragment(stickerFragment);
            } else if (isFragmentShown(backgroundFragment)) hideFragment(backgroundFragment);
            else if (isFragmentShown(fontsFragment)) {
                if (fontsFragment.hasSubPanel()) fontsFragment.hideSubPanel(false);
                else {
                    editor.resetFont();
                    hideFragment(fontsFragment);
                }
            } else if (isFragmentShown(backgroundChildFragment)) {
                removeFragment(backgroundChildFragment);
            } else if (isFragmentShown(eraserFragment)) {
                removeFragment(eraserFragment);
            } else {
                finish();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_create);
            analytics = FirebaseAnalytics.getInstance(this);
            analytics.logEvent("scr_create_watermark_open", new Bundle());
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.waitting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            uiHandler = new Handler(Looper.getMainLooper());
            bindViews();
            setupListeners();
            bindClickListeners();
            initLayerList();
            AppInitializer.start(this);
        } catch (OutOfMemoryError e) {
            NetworkUtil.showAlert(this, getResources().getString(R.string.error_memory),
                    (dialog, which) -> onErrorDialogDismiss(dialog, which));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Duplicates with no extra delay; the copy keeps the sticker's default.
     */
    public void duplicateItem(StickerView sticker) {
        duplicateItemWithDelay(sticker, 0L);
    }

    /**
     * The copy takes a new copy of the sticker bitmap and its matrix, and copies gradient, fill,
     * border and hue only where the original has them set, judged by null or 0; alpha is always
     * copied. Selection moves from the original to the copy, which the editor registers before it
     * bounces into view.
     */
    public void duplicateItemWithDelay(StickerView original, long delay) {
        Bitmap copyBitmap = Bitmap.createBitmap(original.stickerBitmap);
        StickerView duplicate = new StickerView(this, copyBitmap);
        if (delay != 0) duplicate.delay = delay;
        if (canvasView != null) duplicate.setMatrixOffRoot(canvasView.getCanvasMatrix());
        duplicate.setEditModeListener(editModeListener);
        duplicate.textValue = original.textValue;

        if (original.gradientModel != null) {
            duplicate.setGradientModel(original.gradientModel.copy());
            duplicate.fillType = original.fillType;
            duplicate.gradientAngle = original.gradientAngle;
        }
        if (original.colorFill != 0) {
            duplicate.setColorFill(original.colorFill);
            duplicate.fillState = original.fillState;
        }
        if (original.borderColor != 0) {
            duplicate.setColorBorder(original.borderColor);
            duplicate.setSizeBorder(original.borderWidth);
            duplicate.selectedIndex = original.selectedIndex;
        }
        if (original.getHueValues() != 0) duplicate.setHue(original.getHueValues());
        duplicate.setBitmapAlpha(original.getBitmapAlpha());
        containerLayout.addView(duplicate);
        // selected is set after this refresh, since the thumbnail pass clears it.
        refreshLayers();
        duplicate.setCanvasMatrix(new Matrix(original.canvasMatrix));
        duplicate.selected = true;
        duplicate.setCenterPoint(canvasView.getCenterPoint());
        duplicate.invalidate();
        original.selected = false;
        original.invalidate();
        editor.registerItem(duplicate, false);
        animateBounce(duplicate);
    }

    /**
     * Builds one entry per sticker or text child in child order; stickers carry a 200 by 200
     * thumbnail of their rendered bitmap, text items carry their text. Out of memory stops the
     * scan with a toast and returns the entries collected so far.
     */
    public List<LayerItem> collectLayerItems(ViewGroup group) {
        List<LayerItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof StickerView) {
                    Bitmap rendered = renderStickerBitmap((StickerView) child);
                    // The thumbnail is cut from a mutable copy, which OPTIONS_RECYCLE_INPUT
                    // recycles once the thumbnail is made.
                    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(
                            rendered.copy(rendered.getConfig(), true), 200, 200,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    LayerItem item = new LayerItem();
                    item.thumbnail = thumbnail;
                    item.view = (StickerView) child;
                    items.add(item);
                } else if (child instanceof TextItemView) {
                    LayerItem item = new LayerItem();
                    item.text = ((TextItemView) child).style.text;
                    item.view = (TextItemView) child;
                    items.add(item);
                }
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getResources().getString(R.string.out_of_memory_error), Toast.LENGTH_SHORT).show();
        }
        return items;
    }
}
