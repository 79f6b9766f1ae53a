/*
 * Edits the shared image in BitmapHolder.image by stacking a filter overlay, a repeated watermark
 * and movable sticker and text items over it, then flattens them into one JPEG in DCIM. onCreate
 * only binds views and registers listeners. The first layout of llPip supplies the canvas size,
 * and only then are PipCanvasView, WatermarkView and the OptionFragment built, so they stay null
 * until that pass. Both canvas views share one fit matrix, while items in llContainer keep their
 * own screen matrices, which are remapped whenever the canvas matrix animates. Saving redraws
 * everything in image pixels, writes the file, and opens ShareActivity either directly or after an
 * interstitial closes.
 */
package app.dev.watermark.feature.signature;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.editor.data.BitmapHolder;
import app.dev.watermark.editor.draw.ImagePickerFragment;
import app.dev.watermark.editor.option.OptionFragment;
import app.dev.watermark.editor.sticker.StickerFragment;
import app.dev.watermark.feature.WSView.OpacityListener;
import app.dev.watermark.ws_view.PipCanvasView;
import app.dev.watermark.feature.WSView.WatermarkView;
import app.dev.watermark.feature.WSView.dialog.ConfirmDialog;
import app.dev.watermark.ws_view.sticker.StickerView;
import app.dev.watermark.ws_view.curved.CurvedTextStyle;
import app.dev.watermark.ws_view.curved.TextItemView;
import app.dev.watermark.feature.created.CreatedFragment;
import app.dev.watermark.feature.main.MainActivity;
import app.dev.watermark.feature.share.ShareActivity;
import app.dev.watermark.util.AppSuggestions;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.util.ImageUtils;
import app.dev.watermark.util.MatrixUtils;
import app.dev.watermark.util.PrefsHelper;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import dev.com.camerafilter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SignatureActivity extends AppCompatActivity {
    /**
     * Read from the launching intent, with 34 as the default; setupEditor loads
     * BitmapHolder.pendingImage as the watermark only when this equals 33.
     */
    int openDefault;
    RelativeLayout llContainer;
    RecyclerView reFilter;
    SeekBar sbAngle;
    SeekBar sbScale;
    SeekBar sbOpacityFilter;
    SeekBar sbSize;
    SeekBar sbOpacityWatermark;
    TextView tvTile;
    TextView tvCross;
    TextView tvPlus;
    ConstraintLayout llSubFilter;
    RelativeLayout llPip;
    TextView tvFilter;
    CardView llSubMenuSign;
    TextView tvSign;
    TextView tvWatermark;
    TextView tvChangeWatermark;
    ImageView imvFilter;
    ImageView imvWatermark;
    ImageView imvSignature;
    LinearLayout llLibrarySign;
    LinearLayout llGallerySign;
    LinearLayout llCameraSign;
    LinearLayout llDrawSign;
    LinearLayout llTextSign;
    LinearLayout llStickerSign;
    LinearLayout llSubMenuWatermark;
    ImageView img_eraser;
    RelativeLayout layoutAdsBanner;
    RelativeLayout rootView;
    View maskUp;
    View maskDown;
    ImageButton btnUpView;
    ImageButton btnDownView;
    View btnCloseWatermark;
    /**
     * Created only when neither pref flag is set. Otherwise it stays null and canShowAd stays
     * false, so saveImage never reaches show().
     */
    private InterstitialAd interstitialAd;
    /**
     * Doubles as the watermark menu's shown flag: 0 while hidden, and the 260 dp slide offset in
     * pixels while shown. toggleWatermarkMenu and hideWatermarkMenu test it.
     */
    int watermarkMenuHeight = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView mAdView;
    private PipCanvasView pipView;
    private WatermarkView watermarkView;

    private OptionFragment editorFragment;
    private ProgressDialog progressDialog;
    /**
     * Measured size of llPip from its first layout pass, zero before it. Every fit matrix for the
     * image and new items is computed against this rest size; the menu animation only varies the
     * height it passes.
     */
    private int pipWidth;
    private int pipHeight;
    /**
     * Path of the last file saveBitmapToGallery tried to write; openShareScreen sends it as
     * EXTRA_SAVED. It stays empty until a save is attempted.
     */
    private String pathImage = "";
    private ImagePickerFragment photoFragment;
    private StickerFragment stickerFragment;
    private CreatedFragment createdFragment;
    /**
     * Canvas matrix read from pipView at the start of each animation frame, before the new one is
     * set. updateStickerMatrices uses it to compute how far items must move. It is null until the
     * first frame.
     */
    private Matrix previousMatrix;
    private boolean resumed;

    /**
     * Result of NetworkUtil.prepareWatermark on the watermark source. The size bar always rescales
     * from this bitmap rather than from the last scaled result.
     */
    private Bitmap mainBitmap;
    /**
     * Half the pip bitmap width in pixels. It is both the first watermark width and the upper
     * bound of the size bar.
     */
    private int watermarkSize;

    /**
     * False by default; it becomes true only when an interstitial finishes loading while the
     * activity is resumed.
     */
    private boolean canShowAd;
    private TextItemView.TextListener textListener;
    StickerView.EditModeListener stickerListener;
    /**
     * Asset paths of the form "effect/<name>", filled by loadEffectAssets before the adapter is
     * built from them.
     */
    List<String> effectPaths;
    EffectAdapter effectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature has to run before setContentView, otherwise Android throws, so
            // the window flags are set first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_signature);
            // Binds the view fields from the layout. All later setup dereferences them, so this
            // must follow setContentView directly.
            ButterKnife.bind(this);
            openDefault = getIntent().getIntExtra("openDefault", 34);
            try {
                // An OutOfMemoryError here is swallowed, and BitmapHolder.image keeps its previous
                // value for the rest of the editor.
                BitmapHolder.image = NetworkUtil.prepareBitmap(BitmapHolder.image);
            } catch (OutOfMemoryError error) {
            }
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            new jp.co.cyberagent.android.gpuimage.GPUImage(this);

            //init listener
            setupListeners();
            // setupListeners only registers a layout callback. The canvas views and the editor
            // fragment appear later, so the listeners registered below check pipView and
            // watermarkView for null.
            setupSaveDialog();
            //init effect list
            setupEffectList();

            setupOpacityFilterListener();
            setupSeekBars();

            //setup listeners
            btnCloseWatermark.setOnClickListener(view -> toggleWatermarkMenu());
        } catch (Exception ex) {
            // Any Exception thrown during setup shows the memory error alert, and its button
            // finishes the activity.
            NetworkUtil.showAlert(this, getString(R.string.error_memory), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

    }

    /**
     * Fills effectPaths from assets, then wires a horizontal list whose clicks decode the chosen
     * asset and hand it to composeEffect as the filter overlay. A failed open or an out-of-memory
     * decode shows the out-of-memory alert instead of changing the overlay.
     */
    private void setupEffectList() {
        loadEffectAssets();
        effectAdapter = new EffectAdapter(effectPaths, this);
        effectAdapter.setOnItemClickListener(path -> {
            // try-with-resources closes the asset stream after decoding, including when decoding
            // throws.
            try (java.io.InputStream stream = getAssets().open(path)) {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                composeEffect(bitmap);
            } catch (OutOfMemoryError | IOException e) {
                NetworkUtil.showAlert(this, getString(R.string.out_of_memory_error), null);
            }
        });
        reFilter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        reFilter.setAdapter(effectAdapter);
    }

    /**
     * Chooses the save dialog text and ad setup from two preference flags read through
     * PrefsHelper. If either flag is true, the dialog says the work is being saved, the banner
     * slot is hidden, and no ads are created. Only when both are false does the dialog mention
     * loading an ad, and the banner and interstitial requests start. progressDialog is created in
     * both branches, and saveImage relies on that.
     */
    private void setupSaveDialog() {
        if (PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) ||
                PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.saving_your_work));
            progressDialog.setCancelable(false);
            layoutAdsBanner.setVisibility(View.GONE);
            return;
        }

        if (!PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) &&
                !PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.saving_loading_ad));
            progressDialog.setCancelable(false);
            loadBannerIfAllowed();
            // setupInterstitialAd must come before loadInterstitialAd, which does nothing while
            // interstitialAd is null.
            setupInterstitialAd();
            loadInterstitialAd();
        }

    }

    /**
     * Click handler for toolbar and menu entries, dispatched by view id. Cases that end with break
     * (filters, line, signature) fall through to the hideWatermarkMenu call after the switch.
     * Cases that return leave the watermark menu alone unless they hide it themselves. Unknown ids
     * do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvTile:
                setTileMode();
                return;
            case R.id.tvCross:
                setCrossMode();
                return;
            case R.id.tvPlus:
                setPlusMode();
                return;
            case R.id.layout_filters_options:
                mFirebaseAnalytics.logEvent("LOG_EVENT_FILTER", new Bundle());
                toggleFilterMenu();
                editorFragment.clearSelection();
                editorFragment.hideSubOptions();
                hideSignMenu();
                break;
            case R.id.layout_wartermark:
                mFirebaseAnalytics.logEvent("LOG_EVENT_WATERMARK", new Bundle());
                // The watermark menu toggles only once a watermark exists; otherwise
                // CreatedFragment is shown with mode 3.
                if (watermarkView.hasWatermark()) {
                    toggleWatermarkMenu();
                } else {
                    showCreatedFragment(3);
                }
                editorFragment.clearSelection();
                editorFragment.hideSubOptions();
                hideSignMenu();
                hideFilterMenu();
                return;
            case R.id.layout_line:
                mFirebaseAnalytics.logEvent("LOG_EVENT_LINE_BORDER", new Bundle());
                editorFragment.clearSelection();
                hideSignMenu();
                hideFilterMenu();
                break;
            case R.id.layout_signature:
                mFirebaseAnalytics.logEvent("LOG_EVENT_SIGNATURE", new Bundle());
                toggleSignMenu();
                editorFragment.clearSelection();
                editorFragment.hideSubOptions();
                hideFilterMenu();
                break;
            case R.id.layout_decoration:
                mFirebaseAnalytics.logEvent("LOG_EVENT_TYPOGRAPHY", new Bundle());
                showStickerFragment(3);
                editorFragment.clearSelection();
                hideSignMenu();
                hideFilterMenu();
                hideWatermarkMenu();
                editorFragment.hideSubOptions();
                return;
            case R.id.txt_save:
                // Saving goes through SignaturePermissionHelper. onRequestPermissionsResult
                // forwards the grant results back to it.
                SignaturePermissionHelper.saveWithPermissionCheck(this);
                return;
            case R.id.btnBack:
                showExitDialog();
                return;
            case R.id.llStickerSign:
                toggleSignMenu();
                showDefaultStickers();
                return;
            case R.id.llTextSign:
                toggleSignMenu();
                // Mode 22 makes showTextDialog add a new text item rather than edit the selected
                // one.
                showTextDialog(22);
                return;
            case R.id.llDrawSign:
                toggleSignMenu();
                showDrawFragment();
                return;
            case R.id.llCameraSign:
                toggleSignMenu();
                // Request code 34 selects the camera-file branch of onActivityResult; 33 below
                // selects the gallery branch there.
                NetworkUtil.startCamera(this, 34);
                return;
            case R.id.llGallerySign:
                toggleSignMenu();
                NetworkUtil.openGallery(this, 33);
                return;
            case R.id.llLibrarySign:
                // Unlike the other sign entries, this one hides the sign menu outright instead of
                // toggling it.
                showCreatedFragment(5);
                hideSignMenu();
                return;
            case R.id.tvChangeWatermark:
                showCreatedFragment(3);
                return;
            default:
                return;
        }
        // Reached only by the cases that break out of the switch.
        hideWatermarkMenu();
    }

    /**
     * Called once from the first layout of llPip, after pipWidth and pipHeight are set. The same
     * fit matrix goes to the background view and the watermark view, so both map image pixels onto
     * the same screen area. WatermarkView is added second, so it draws above the background.
     */
    private void setupPipView() {
        pipView = new PipCanvasView(this);
        pipView.setBgBitmap(BitmapHolder.image);


        Matrix matrix = MatrixUtils.matrixFitBitmap(BitmapHolder.image, pipWidth, pipHeight);
        pipView.setCanvasMatrix(matrix);
        pipView.invalidate();

        watermarkView = new WatermarkView(this);
        watermarkView.setCanvasMatrix(matrix);
        llPip.addView(pipView);
        llPip.addView(watermarkView);
        // Tapping the bare canvas tells the editor fragment, then closes all three menus.
        llPip.setOnClickListener(view -> {
            editorFragment.onCanvasClicked();
            hideFilterMenu();
            hideSignMenu();
            hideWatermarkMenu();
        });
    }


    /**
     * Only RESULT_OK is handled. Code 33 decodes the picked content URI. Code 34 reads
     * takePhoto.jpg, using the ImageUtils-created file on API 24 and later and the external
     * storage root before that, and rotates it by the angle ImageUtils.getRotation returns for
     * that file. Other codes return without adding anything. The result becomes a borderless
     * sticker, and an OutOfMemoryError or IOException shows the error dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = null;
                if (requestCode == 33) {
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null, new BitmapFactory.Options());
                } else if (requestCode == 34) {
                    File file;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        file = ImageUtils.createImageFile("takePhoto.jpg", SignatureActivity.this, "", "");
                    } else {
                        file = new File(Environment.getExternalStorageDirectory(), "takePhoto.jpg");
                    }
                    int rotation = ImageUtils.getRotation(file.getAbsolutePath());
                    bitmap = ImageUtils.rotateBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()), rotation);
                } else {
                    return;
                }
                addBitmapSticker(bitmap);
            } catch (OutOfMemoryError | IOException e) {
                NetworkUtil.showErrorDialog(this);
            }
        }
    }

    /**
     * Back closes the topmost overlay fragment in a fixed priority: sticker picker, then draw
     * fragment, then created-items fragment. Only when none of them is visible does it ask whether
     * to exit. StickerFragment's pick listener also calls this to close itself.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment;
        if (isFragmentVisible(stickerFragment)) {
            fragment = stickerFragment;
        } else if (isFragmentVisible(photoFragment)) {
            fragment = photoFragment;
        } else {
            if (!isFragmentVisible(createdFragment)) {
                showExitDialog();
                return;
            }
            fragment = createdFragment;
        }
        hideFragment(fragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to SignaturePermissionHelper, which started the check from the
        // save click.
        SignaturePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * Removes the fragment rather than hiding it, so a later show call adds it again through
     * replace.
     */
    public void hideFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * replace puts the fragment into llFragment and drops whatever was there, so at most one of
     * the sticker, draw and created fragments is attached at a time. The tag lets the show methods
     * find the instance again.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llFragment, fragment, tag);
        transaction.commit();
    }


    /**
     * 22 adds a new text sticker. 23 edits the selected item's text in place and needs
     * editorFragment.selectedText to carry style. Empty text only shows a toast and leaves the
     * dialog open.
     */
    @SuppressLint("SetTextI18n")
    private void showTextDialog(int openMode) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_text, null, false);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvAdd = view.findViewById(R.id.tvAdd);
        EditText edText = view.findViewById(R.id.edText);
        builder.setView(view);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        NetworkUtil.applyDialogStyle(dialog);
        dialog.show();
        if (openMode == 22) {
            tvCancel.setOnClickListener(callback -> {
                imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                dialog.dismiss();
            });

            tvAdd.setOnClickListener(callback -> {
                String text = edText.getText().toString();
                if (text.isEmpty()) {
                    Toast.makeText(this, getString(R.string.content_not_empty), Toast.LENGTH_SHORT).show();
                } else {
                    imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                    createTextSticker(text);
                    dialog.dismiss();
                }
            });
        } else if (openMode == 23) {
            // Mode 23 pre-fills the field from the selected item's style text and relabels the
            // dialog for editing. Only the style text changes, and refreshSelectedText redraws the
            // item.
            edText.setText(editorFragment.selectedText.style.text);
            tvCancel.setOnClickListener(callback -> {
                imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                dialog.dismiss();
            });

            tvAdd.setText(getString(R.string.edit));
            TextView title = view.findViewById(R.id.title);
            title.setText(getString(R.string.edit_text));

            tvAdd.setOnClickListener(callback -> {
                if (edText.getText().toString().isEmpty()) {
                    Toast.makeText(this, getString(R.string.content_not_empty), Toast.LENGTH_SHORT).show();
                } else {
                    imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                    editorFragment.selectedText.style.text = edText.getText().toString();
                    editorFragment.refreshSelectedText();
                    dialog.dismiss();
                }
            });
        }
        // The keyboard is hidden, the field is focused, and the keyboard is then force-shown, so
        // it opens for the field of the dialog just displayed.
        imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
        edText.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * Composition and saving run on the main thread after a 500 ms post, so the progress dialog is
     * shown before that work starts. BitmapHolder.image is replaced by the flattened result once it
     * is written; a failed write keeps the editor open and says so.
     */
    public void saveImage() {
        // hideWatermarkMenu starts a 200 ms canvas animation; the 500 ms post below lets it finish
        // before composeImage reads the item matrices.
        editorFragment.hideSubOptions();
        hideWatermarkMenu();
        progressDialog.show();
        try {
            new Handler().postDelayed(() -> {
                Bitmap composed = composeImage();
                if (!saveBitmapToGallery(composed)) {
                    progressDialog.dismiss();
                    NetworkUtil.showErrorDialog(this);
                    return;
                }
                // The flattened image replaces BitmapHolder.image only after a successful write.
                BitmapHolder.image = composed;
                new Handler().postDelayed(() -> {
                    // The second 500 ms post can run after the activity is destroyed, so the
                    // dialog is dismissed only while the activity still exists.
                    if (!isDestroyed()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    // The ad path is taken only when an interstitial has loaded and the activity
                    // has not been stopped since onResume. Otherwise the share screen opens
                    // straight away. In the ad path, the listener's onAdClosed() callback opens it.
                    if (canShowAd && resumed) {
                        interstitialAd.show();
                    } else {
                        openShareScreen();
                    }
                }, 500);
            }, 500);
        } catch (Exception ex) {
            NetworkUtil.showAlert(this, getString(R.string.error_memory), null);
            if (!isDestroyed()) {
                if (progressDialog != null) progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is true only between onResume and onStop. The ad callbacks and saveImage check
        // it.
        resumed = true;
        // Reloads and rebinds the created-items fragment only if it is on screen when the activity
        // resumes.
        if (createdFragment != null && createdFragment.isVisible()) {
            createdFragment.loadItems();
            createdFragment.setupRecycler();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * Sets all three watermark layout labels to white. Each set*Mode then colors only its own
     * label, so exactly one stays selected.
     */
    public void resetToolColors() {
        tvTile.setTextColor(getResources().getColor(R.color.white));
        tvCross.setTextColor(getResources().getColor(R.color.white));
        tvPlus.setTextColor(getResources().getColor(R.color.white));
    }

    private void setTileMode() {
        resetToolColors();
        tvTile.setTextColor(getResources().getColor(R.color.selected));
        // watermarkView is null until llPip's first layout, so a tap before then only changes the
        // label color.
        if (watermarkView != null) {
            watermarkView.setMode(1);
        }
    }

    private void setCrossMode() {
        resetToolColors();
        tvCross.setTextColor(getResources().getColor(R.color.selected));
        if (watermarkView != null) {
            // Mode 2 is also applied whenever a new watermark is set.
            watermarkView.setMode(2);
        }
    }

    private void setPlusMode() {
        resetToolColors();
        tvPlus.setTextColor(getResources().getColor(R.color.selected));
        if (watermarkView != null) {
            watermarkView.setMode(3);
        }
    }

    private void openWatermarkSubMenu() {
        showWatermarkMenu();
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, which the cast truncates to 392 dp.
     */
    private com.google.android.gms.ads.AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Flattens the edit at the image's own size and config. It draws the background, then the
     * filter overlay at its opacity, then the watermark at its opacity, then each StickerView and
     * TextItemView in llContainer in child order, so later children land on top. Both overlays are
     * drawn at the origin without scaling.
     */
    private Bitmap composeImage() {
        Bitmap tmpBitmap = Bitmap.createBitmap(BitmapHolder.image.getWidth(),
                BitmapHolder.image.getHeight(), BitmapHolder.image.getConfig());
        Canvas tmpCanvas = new Canvas(tmpBitmap);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        //draw original bitmap
        tmpCanvas.drawBitmap(BitmapHolder.image, 0, 0, paint);

        //draw effect bitmap
        if (pipView.getFilterBitmap() != null) {
            // The paint alpha persists between draws, so each layer sets its own before drawing;
            // the background uses the default alpha of 255.
            paint.setAlpha((int) pipView.getOpacityFilter());
            tmpCanvas.drawBitmap(pipView.getFilterBitmap(), 0, 0, paint);
        }

        //draw watermark
        if (watermarkView.getWatermarkBitmap() != null) {
            paint.setAlpha((int) watermarkView.getOpacityWatermark());
            tmpCanvas.drawBitmap(watermarkView.getWatermarkBitmap(), 0, 0, paint);
        }

        //draw additional sticker & text
        for (int i = 0; i < llContainer.getChildCount(); i++) {
            View v = llContainer.getChildAt(i);
            if (v instanceof StickerView) {

                StickerView sticker = (StickerView) v;
                // Cleared before the item is drawn; this method does not set it back.
                sticker.selected = false;
                Bitmap bitmap = Bitmap.createBitmap(sticker.getStickerBitmap().getWidth(), sticker.getStickerBitmap().getHeight(),
                        sticker.getStickerBitmap().getConfig());
                Canvas canvas = new Canvas(bitmap);

                Matrix scaleMatrix = new Matrix();
                // Item matrices map into screen space, and appending the inverse canvas matrix
                // turns them into image-pixel space. For example, if the canvas shows the image at
                // scale 0.5, an item at screen scale 0.3 is drawn at 0.6 in the output.
                pipView.getCanvasMatrix().invert(scaleMatrix);
                Matrix screenMatrix = sticker.getCanvasMatrix();
                Matrix stickerMatrix = new Matrix(screenMatrix);
                stickerMatrix.postConcat(scaleMatrix);
                tmpCanvas.concat(stickerMatrix);

                // The sticker is drawn into its own bitmap with an identity matrix and then placed
                // through tmpCanvas's concatenated matrix. Its on-screen placement is put back
                // afterwards.
                sticker.setCanvasMatrix(new Matrix());
                sticker.draw(canvas);
                sticker.setCanvasMatrix(screenMatrix);

                paint.setAlpha(sticker.getBitmapAlpha());
                tmpCanvas.drawBitmap(bitmap, 0, 0, paint);
            } else if (v instanceof TextItemView) {
                TextItemView textSticker = (TextItemView) v;
                textSticker.selected = false;
                Matrix scaleMatrix = new Matrix();
                pipView.getCanvasMatrix().invert(scaleMatrix);

                Matrix screenMatrix = textSticker.canvasMatrix;
                Matrix stickerMatrix = new Matrix(screenMatrix);
                stickerMatrix.postConcat(scaleMatrix);

                // TextItemView draws through its canvasMatrix field straight onto tmpCanvas, so
                // the image-space matrix is swapped in for the draw and the screen matrix is put
                // back afterwards.
                textSticker.canvasMatrix = stickerMatrix;

                textSticker.draw(tmpCanvas);
                textSticker.canvasMatrix = screenMatrix;
            } else {
                continue;
            }
            // Resets tmpCanvas after each item so one sticker's concatenated matrix does not carry
            // over to the next child.
            tmpCanvas.setMatrix(null);

        }
        return tmpBitmap;
    }

    /**
     * Starts ShareActivity with the saved path and 33 as requestShareFrom, then finishes this
     * activity so back does not return to the editor.
     */
    private void openShareScreen() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("EXTRA_SAVED", pathImage);
        intent.putExtra("requestShareFrom", 33);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike toggleFilterMenu, this hides the menu at once without a fade. Visibility is the
     * menu's state.
     */
    private void hideFilterMenu() {
        llSubFilter.setVisibility(View.INVISIBLE);
        tvFilter.setTextColor(getResources().getColor(R.color.white));
        imvFilter.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    private void hideSignMenu() {
        llSubMenuSign.setVisibility(View.INVISIBLE);
        tvSign.setTextColor(getResources().getColor(R.color.white));
        imvSignature.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    private void hideWatermarkMenu() {
        // Returns early when the menu is already hidden, so the canvas animation is not replayed.
        if (watermarkMenuHeight == 0) return;
        tvWatermark.setTextColor(getResources().getColor(R.color.white));
        llSubMenuWatermark.animate().translationY(0).setDuration(0).start();
        imvWatermark.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        int value = (int) NetworkUtil.dpToPx(this, 260);
        // The menu slides down 260 dp over 200 ms while the canvas height grows back. For example,
        // with pipHeight 1000 px at density 2, the canvas animates from 1000 − 520 + 80 = 560 px
        // to 1000 px.
        llSubMenuWatermark.animate().translationY(value).setDuration(200).start();

        int defaultY = pipHeight;
        int toValue = (int) (defaultY - value + NetworkUtil.dpToPx(this, 40));
        animateCanvasMatrix(toValue, defaultY);
        watermarkMenuHeight = 0;
    }

    /**
     * Visibility is the state. From visible, the menu fades over 100 ms and becomes INVISIBLE only
     * after a matching 100 ms post. From hidden, it becomes VISIBLE at once while fading in.
     */
    private void toggleSignMenu() {
        if (llSubMenuSign.getVisibility() == View.VISIBLE) {
            tvSign.setTextColor(getResources().getColor(R.color.white));
            imvSignature.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            animateAlpha(1f, 0f, llSubMenuSign);
            new Handler().postDelayed(() -> {
                if (llSubMenuSign != null) {
                    llSubMenuSign.setVisibility(View.INVISIBLE);
                }
            }, 100);
        } else {
            tvSign.setTextColor(getResources().getColor(R.color.selected));
            imvSignature.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.selected), PorterDuff.Mode.MULTIPLY);
            animateAlpha(0f, 1f, llSubMenuSign);
            if (llSubMenuSign != null) {
                llSubMenuSign.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same fade and visibility handling as toggleSignMenu, applied to the filter strip.
     */
    private void toggleFilterMenu() {
        if (llSubFilter.getVisibility() == View.VISIBLE) {
            tvFilter.setTextColor(getResources().getColor(R.color.white));
            imvFilter.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
            animateAlpha(1f, 0f, llSubFilter);
            new Handler().postDelayed(() -> {
                if (llSubFilter != null) {
                    llSubFilter.setVisibility(View.INVISIBLE);
                }
            }, 100);
        } else {
            tvFilter.setTextColor(getResources().getColor(R.color.selected));
            imvFilter.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.selected), PorterDuff.Mode.MULTIPLY);
            animateAlpha(0f, 1f, llSubFilter);
            if (llSubFilter != null) {
                llSubFilter.setVisibility(View.VISIBLE);

            }
        }
    }

    private void toggleWatermarkMenu() {
        if (watermarkMenuHeight != 0) {
            hideWatermarkMenu();
        } else {
            showWatermarkMenu();
        }
    }

    // keeps stickers and texts in place after the canvas matrix changed
    private void updateStickerMatrices() {
        for (int i = 0; i < llContainer.getChildCount(); i++) {
            View v = llContainer.getChildAt(i);
            if (v instanceof StickerView) {
                StickerView sticker = (StickerView) v;
                // The delta is the inverse of previousMatrix followed by the current canvas
                // matrix. Appending it to an item's matrix moves the item exactly as the image
                // moved. For example, if the canvas scale drops from 0.5 to 0.4 about the same
                // origin, each item is scaled by 0.8.
                Matrix matrix = new Matrix();
                previousMatrix.invert(matrix);
                matrix.postConcat(pipView.getCanvasMatrix());
                sticker.getCanvasMatrix().postConcat(matrix);
                sticker.invalidate();
            } else if (v instanceof TextItemView) {
                TextItemView sticker = (TextItemView) v;
                Matrix matrix = new Matrix();
                previousMatrix.invert(matrix);
                matrix.postConcat(pipView.getCanvasMatrix());
                sticker.getCanvasMatrix().postConcat(matrix);
                sticker.invalidate();
            }
        }
    }

    /**
     * Animates the canvas height from fromY to toY over 200 ms. On each frame the image is
     * refitted into pipWidth by the animated height, the same matrix goes to the watermark view,
     * and items follow through updateStickerMatrices. Does nothing before pipView exists.
     */
    public void animateCanvasMatrix(int fromY, int toY) {
        if (pipView != null) {
            ValueAnimator animator = ValueAnimator.ofInt(fromY, toY);
            animator.setDuration(200);
            animator.addUpdateListener(valueAnimator -> {
                previousMatrix = pipView.getCanvasMatrix();
                int value = (int) valueAnimator.getAnimatedValue();
                Matrix matrix = MatrixUtils.matrixFitBitmap(BitmapHolder.image, pipWidth, value);
                pipView.setCanvasMatrix(matrix);
                pipView.invalidate();


                if (watermarkView != null) {
                    watermarkView.setCanvasMatrix(matrix);
                    watermarkView.invalidate();
                }

                updateStickerMatrices();
            });
            animator.start();
        }
    }

    /**
     * A factory-made view fills the banner slot first. The listener in loadAdRequest swaps in
     * mAdView in onAdLoaded(), or rebuilds the factory view in onAdFailedToLoad(int).
     */
    private void loadBannerAd() {
        layoutAdsBanner.addView(CrossAdViewFactory.createCrossAdView(this, AppSuggestions.createAppList()));
        com.google.android.gms.ads.MobileAds.initialize(this, initializationStatus -> {
        });
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.small_banner_screen_edit));
        loadAdRequest();
    }

    /**
     * Hides the banner slot when either pref flag is set; otherwise it starts the banner load.
     */
    private void loadBannerIfAllowed() {
        if (PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) || PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
            layoutAdsBanner.setVisibility(View.GONE);
        } else if (!PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) && !PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
            loadBannerAd();
        }
    }

    /**
     * Fades target from fromAlpha to toAlpha over 100 ms.
     */
    private void animateAlpha(float fromAlpha, float toAlpha, View target) {
        ValueAnimator animator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        animator.setDuration(100);
        animator.addUpdateListener(valueAnimator -> {
            try {
                target.setAlpha((float) valueAnimator.getAnimatedValue());
            } catch (Exception ex) {
            }
        });
        animator.start();
    }

    /**
     * Adds the bitmap as a borderless sticker; camera, gallery and drawn images all arrive here.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        addStickerItem(bitmap, false);
    }

    /**
     * Scales the bitmap to targetWidth while keeping its aspect ratio, then hands it to
     * WatermarkView with the pip bitmap's size. For example, 400×200 at targetWidth 300 gives
     * 200·300/400 = 150, so 300×150. A new watermark also opens the menu and resets the four
     * controls.
     */
    public void setWatermarkBitmap(Bitmap bitmap, int targetWidth, boolean isNewWatermark) {
        float ratio = ((float) (bitmap.getHeight() * targetWidth)) / bitmap.getWidth();
        int targetHeight = (int) ratio;
        bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
        watermarkView.setWatermark(bitmap, pipView.getPipBitmap().getWidth(), pipView.getPipBitmap().getHeight());
        if (isNewWatermark) {

            openWatermarkSubMenu();
            // setProgress calls the sbSize listener when the value differs, which rescales
            // mainBitmap to the clamped progress width with isNewWatermark false, so this block
            // does not recurse. The other three bars push their reset values through their
            // listeners in the same way.
            sbSize.setProgress(48);
            sbScale.setProgress(30);
            sbAngle.setProgress(10);
            sbOpacityWatermark.setProgress(60);
            setCrossMode();
        }
    }


    /**
     * canShowAd changes only while the activity is in the foreground. The onAdClosed() override opens the
     * share screen.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_screen_after_saved_image));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    if (resumed) {
                        canShowAd = true;
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (resumed) {
                    canShowAd = false;
                }
            }

            @Override
            public void onAdClosed() {
                openShareScreen();
            }
        });
    }

    /**
     * Fits the bitmap into the pip area, then shrinks it to 30% about the bitmap's mapped center,
     * so the sticker starts where the fitted bitmap's center lies. For example, a 200×100 bitmap
     * maps its center (100, 50) first, and scaling about that point keeps it fixed.
     */
    private Matrix createStickerMatrix(Bitmap bitmap) {
        Matrix matrix = MatrixUtils.matrixFitBitmap(bitmap, pipWidth, pipHeight);
        float[] srcPoint = new float[]{bitmap.getWidth() / 2, bitmap.getHeight() / 2};
        matrix.mapPoints(srcPoint);
        matrix.postScale(0.3f, 0.3f, srcPoint[0], srcPoint[1]);
        return matrix;
    }

    private boolean isFragmentVisible(Fragment fragment) {
        // A fragment that was never created counts as not visible.
        return fragment != null && fragment.isVisible();
    }

    private void loadAdRequest() {
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID_1");
        com.google.android.gms.ads.AdRequest request = builder.build();
        com.google.android.gms.ads.AdSize adSize = createAdSize();
        // The adaptive size is set before loadAd. The listener then replaces whatever currently
        // fills layoutAdsBanner.
        mAdView.setAdSize(adSize);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                layoutAdsBanner.removeAllViews();
                layoutAdsBanner.addView(CrossAdViewFactory.createCrossAdView(SignatureActivity.this, AppSuggestions.createAppList()));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                layoutAdsBanner.removeAllViews();
                layoutAdsBanner.addView(mAdView);
                layoutAdsBanner.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(request);
    }


    /**
     * The file goes to DCIM/Camera as APPONLY_WATERMARKPHOTO_<millis>.JPEG at quality 100.
     * pathImage is assigned before writing, so it holds this name even when the write throws. Then
     * the exception is printed and false is returned.
     */
    private boolean saveBitmapToGallery(Bitmap bitmap) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File f = new File(path + "/Camera");
        if (!f.exists()){
            f.mkdirs();
        }
        pathImage = f.getAbsolutePath();
        pathImage = pathImage + "/" + "APPONLY_WATERMARKPHOTO_" + System.currentTimeMillis() + ".JPEG";
        File file = new File(pathImage);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mirrors hideWatermarkMenu. The menu jumps 260 dp down and slides up over 200 ms while the
     * canvas shrinks from pipHeight to pipHeight − 260 dp + 40 dp. watermarkMenuHeight then holds
     * the 260 dp value in pixels, which marks the menu as shown.
     */
    private void showWatermarkMenu() {
        llSubMenuWatermark.setVisibility(View.VISIBLE);
        tvWatermark.setTextColor(getResources().getColor(R.color.selected));
        imvWatermark.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.selected), PorterDuff.Mode.MULTIPLY);

        int value = (int) NetworkUtil.dpToPx(this, 260);
        llSubMenuWatermark.animate().translationY(value).setDuration(0).start();
        llSubMenuWatermark.animate().translationY(0).setDuration(0).setDuration(200).start();
        int defaultY = pipHeight;
        int toValue = (int) (defaultY - value + NetworkUtil.dpToPx(this, 40));
        animateCanvasMatrix(defaultY, toValue);
        watermarkMenuHeight = value;
    }

    /**
     * Reuses the attached instance found by tag and sets the pick listener only on a new one. A
     * pick adds the bitmap as a sticker, with a border when the reported type is 3, and
     * onBackPressed then removes the fragment. The tab is set on every call.
     */
    private void showStickerFragment(int mode) {
        stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("stickerFragment");
        if (stickerFragment == null) {
            stickerFragment = new StickerFragment();
            stickerFragment.setStickerListener((bitmap, type) -> {
                addStickerItem(bitmap, type == 3);
                onBackPressed();
            });
        }
        stickerFragment.setTab(mode);
        showFragment(stickerFragment, "stickerFragment");

    }

    /**
     * Same reuse pattern as showStickerFragment; a drawn bitmap arrives through addBitmapSticker.
     */
    private void showDrawFragment() {
        photoFragment = (ImagePickerFragment) getSupportFragmentManager().findFragmentByTag(ImagePickerFragment.TAG);
        if (photoFragment == null) {
            photoFragment = ImagePickerFragment.newInstance();
            photoFragment.setImageListener(this::addBitmapSticker);
        }
        showFragment(photoFragment, ImagePickerFragment.TAG);
    }

    private void showDefaultStickers() {
        showStickerFragment(2);
    }

    /**
     * The mode is applied to a newly created fragment and to a reused one alike, so a pick goes
     * where the last opening asked.
     */
    private void showCreatedFragment(int mode) {
        createdFragment = (CreatedFragment) getSupportFragmentManager().findFragmentByTag("createdFragment");
        if (createdFragment == null) {
            createdFragment = CreatedFragment.newInstance();
        }
        createdFragment.setMode(mode);
        showFragment(createdFragment, "createdFragment");
    }

    /**
     * Scales the chosen bitmap using the larger of the pip view's width and height, then sets it
     * as the filter overlay. Any Exception shows the error dialog.
     */
    private void composeEffect(Bitmap bitmap) {
        try {
            bitmap = NetworkUtil.scaleBitmap(bitmap, Math.max(pipView.getWidth(), pipView.getHeight()));
            if (pipView != null) {
                pipView.setFilterBitmap(bitmap);
            }
        } catch (Exception e) {
            NetworkUtil.showErrorDialog(this);
        }
    }

    /**
     * Lists the "effect" asset folder and stores each entry as "effect/<name>", the form
     * AssetManager.open expects. If listing throws, the list stays empty and the effect strip
     * shows nothing.
     */
    private void loadEffectAssets() {
        effectPaths = new ArrayList<>();
        try {
            String path = "effect";
            String[] files = getAssets().list(path);
            if (files != null && files.length > 0) {
                for (String fileName : files) {
                    effectPaths.add(path + "/" + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Placement waits for the first layout, because the touch rect is only measured then. The
     * sticker is then fitted into the pip area, shifted by 2 * style.x, and scaled to 30% about
     * its mapped center.
     */
    private void addTextSticker(CurvedTextStyle data) {
        try {
            TextItemView textStickerView = new TextItemView(this, data);
            textStickerView.setTextListener(textListener);

            textStickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the placement runs only on the first layout and later
                    // layouts do not reset the item's position.
                    textStickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    Matrix matrix = MatrixUtils.matrixCenterFit(textStickerView.getRectBoundText(), pipWidth, pipHeight);
                    matrix.postTranslate(2 * textStickerView.style.x, 0);
                    float[] center = new float[]{textStickerView.getRectBoundText().centerX(), textStickerView.getRectBoundText().centerY()};
                    matrix.mapPoints(center);
                    matrix.postScale(0.3f, 0.3f, center[0], center[1]);
                    textStickerView.setCanvasMatrix(matrix);
                }
            });

            // The item is selected and passed to the editor before it is added, so the text
            // options show for it immediately.
            textStickerView.selected = true;
            textStickerView.invalidate();
            editorFragment.setSelectedText(textStickerView);
            editorFragment.showTextOptions();
            llContainer.addView(textStickerView);
        } catch (OutOfMemoryError error) {
            NetworkUtil.showAlert(this, getString(R.string.out_of_memory_error), null);
        }

    }

    /**
     * Registers callbacks only. The llPip layout callback runs once: it records the measured size
     * and then builds the canvas views and the editor, in that order, because setupEditor hands
     * those views to the OptionFragment. The text and sticker listeners route selection to the
     * editor and close all three menus when an item is selected.
     */
    private void setupListeners() {
        llPip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the canvas views and editor are built a single time, not on
                // every later layout.
                llPip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                pipWidth = llPip.getWidth();
                pipHeight = llPip.getHeight();
                setupPipView();
                setupEditor();
            }
        });

        textListener = new TextItemView.TextListener() {
            @Override
            public void onGestureEnd() {
                editorFragment.showTextOptions();
            }

            @Override
            public void onSelected(TextItemView sticker) {
                editorFragment.setSelectedText(sticker);
                hideFilterMenu();
                hideSignMenu();
                hideWatermarkMenu();
            }

            @Override
            public void onShowOptions(TextItemView sticker) {
                editorFragment.showTextOptions();
            }

            @Override
            public void onEditRequested(TextItemView sticker) {
                editorFragment.editText();
            }

            @Override
            public void onMove(boolean isMovePixel) {

            }
        };

        stickerListener = new StickerView.EditModeListener() {
            @Override
            public void onGestureEnd() {
                editorFragment.showStickerOptions();
            }

            @Override
            public void onShowOptions(StickerView sticker) {
                editorFragment.showStickerOptions();
            }

            @Override
            public void onEditRequested(StickerView sticker) {
                editorFragment.showStickerOptions();
            }

            @Override
            public void onSelected(StickerView sticker) {
                editorFragment.setSelectedSticker(sticker);
                hideFilterMenu();
                hideSignMenu();
                hideWatermarkMenu();
            }
        };
    }

    /**
     * Resizes through NetworkUtil.resizeSticker, adds the view to llContainer, then sets its
     * matrix from createStickerMatrix, selects it and shows the sticker options. setMatrixOffRoot
     * receives the canvas matrix as it is when the sticker is added. An Exception shows the error
     * dialog.
     */
    public void addStickerItem(Bitmap bitmap, boolean withBorder) {
        try {
            bitmap = NetworkUtil.resizeSticker(bitmap);
            StickerView view = new StickerView(this, bitmap);
            view.withBorder = withBorder;
            view.setMatrixOffRoot(pipView.getCanvasMatrix());
            view.setEditModeListener(stickerListener);
            llContainer.addView(view);
            view.setCanvasMatrix(createStickerMatrix(bitmap));
            view.selected = true;
            view.invalidate();
            editorFragment.setSelectedSticker(view);
            editorFragment.showStickerOptions();
        } catch (Exception e) {
            NetworkUtil.showErrorDialog(this);
        }

    }

    /**
     * Runs from the first layout, after setupPipView. Setting the filter bar to 50 pushes 50 to
     * pipView through its listener if the value changes. A pending watermark is loaded when the
     * screen was opened with openDefault 33. The OptionFragment is then given the canvas views,
     * item container, size, masks and buttons, and committed into llSubOption.
     */
    private void setupEditor() {
        sbOpacityFilter.setProgress(50);

        if (openDefault == 33 && BitmapHolder.pendingImage != null) {
            loadWatermarkImage(BitmapHolder.pendingImage);
        }

        editorFragment = new OptionFragment();
        editorFragment.setPipView(pipView);
        editorFragment.setWatermarkView(watermarkView);
        editorFragment.setItemContainer(llContainer);
        editorFragment.setPipContainer(llPip);
        editorFragment.setCanvasSize(pipWidth, pipHeight);
        editorFragment.setMasks(maskDown, maskUp);
        editorFragment.setButtons(btnDownView, btnUpView);
        // The edit callback opens the text dialog in mode 23. The duplicate callback adds a copy
        // of the selected text's style as a new text item.
        editorFragment.setEditorCallbacks(new OptionFragment.EditorCallbacks() {
            @Override
            public void onEditText() {
                showTextDialog(23);
            }

            @Override
            public void onDuplicateText() {
                addTextSticker(CurvedTextStyle.copy(editorFragment.selectedText.style));
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llSubOption, editorFragment, "optionFragment");
        transaction.commit();
    }

    private void showExitDialog() {
        ConfirmDialog dialog = ConfirmDialog.create(this);
        dialog.setMessage(getString(R.string.dl_ask_exit));
        // Exit starts MainActivity and finishes this screen; cancel only dismisses the dialog.
        dialog.setPositiveButton(getString(R.string.exit), view -> {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        });
        dialog.setNegativeButton(getString(R.string.cancel), view -> dialog.dismiss());
        dialog.show();
    }

    public void onSeekTracking(boolean isStart) {

    }

    private void setupOpacityFilterListener() {
        sbOpacityFilter.setOnSeekBarChangeListener(new OpacityListener() {
            @Override
            public void onProgressChanged(int progress, boolean seekBarChanged) {
                // Filter opacity is clamped to 0–200 before reaching pipView, and composeImage
                // later uses the stored value as paint alpha.
                int value = (int) NetworkUtil.clamp(progress, 0, 200);
                if (pipView != null) {
                    pipView.setOpacityFilter(value);
                }
            }
        });
    }

    /**
     * mainBitmap keeps the prepared source for later resizes, while the first scaling uses the
     * bitmap argument itself. Needs pipView to exist. For example, a pip bitmap 1080 px wide gives
     * a watermarkSize of 540. An OutOfMemoryError shows the alert.
     */
    public void loadWatermarkImage(Bitmap bitmap) {
        try {
            mainBitmap = NetworkUtil.prepareWatermark(bitmap);
            watermarkSize = pipView.getPipBitmap().getWidth() / 2;
            setWatermarkBitmap(bitmap, watermarkSize, true);
        } catch (OutOfMemoryError error) {
            NetworkUtil.showAlert(this, getString(R.string.out_of_memory_error), null);
        }
    }

    /**
     * Each bar clamps its progress before passing it on and does nothing until its target exists.
     */
    private void setupSeekBars() {
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mainBitmap != null) {
                    try {
                        // The width is clamped between 10 dp in pixels and watermarkSize. With
                        // density 2 and watermarkSize 540, progress 48 stays 48 and progress 5
                        // becomes 20. An OutOfMemoryError while rescaling is ignored.
                        progress = (int) NetworkUtil.clamp(progress, NetworkUtil.dpToPx(SignatureActivity.this, 10), watermarkSize);
                        setWatermarkBitmap(mainBitmap, progress, false);
                    } catch (OutOfMemoryError e) {
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onSeekTracking(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekTracking(false);
            }
        });

        sbAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (watermarkView != null) {
                    // The angle is kept within 0–360, so the reset value 10 passes through
                    // unchanged.
                    float angle = NetworkUtil.clamp(progress, 0, 360);
                    watermarkView.setAngle(angle);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onSeekTracking(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekTracking(false);
            }
        });

        sbScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (watermarkView != null) {
                    // Progress is read as hundredths and kept within 0.2–1, so 30 gives 0.3 and 10
                    // gives 0.2.
                    float scale = NetworkUtil.clamp(progress / 100f, 0.2f, 1);
                    watermarkView.setScale(scale);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onSeekTracking(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekTracking(false);
            }
        });

        sbOpacityWatermark.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (watermarkView != null) {
                    // Opacity is kept within the 0–255 paint alpha range that composeImage uses,
                    // so the reset value 60 gives roughly a quarter alpha.
                    int opacity = (int) NetworkUtil.clamp(progress, 0, 255);
                    watermarkView.setOpacity(opacity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onSeekTracking(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekTracking(false);
            }
        });
    }

    /**
     * A new text style takes the image's pixel size as its width and height, along with the
     * entered text.
     */
    private void createTextSticker(String text) {
        CurvedTextStyle data = CurvedTextStyle.create(this);
        data.width = BitmapHolder.image.getWidth();
        data.height = BitmapHolder.image.getHeight();
        data.text = text;
        addTextSticker(data);
    }

    private void loadInterstitialAd() {
        // Loads only when setupInterstitialAd has created the ad. The listener set there then
        // updates canShowAd when the load finishes.
        if (interstitialAd != null) {
            com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID_1");
            builder.addTestDevice("YOUR_TEST_DEVICE_ID_2");
            com.google.android.gms.ads.AdRequest adRequest = builder.build();
            interstitialAd.loadAd(adRequest);
        }
    }
}
