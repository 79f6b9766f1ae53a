/*
 * Builds a watermark image from a background canvas view plus sticker and text item views stacked
 * in canvasContainer, and saves it as a PNG. onCreate only binds views, listeners and ads; the
 * canvas itself waits for canvasContainer's first layout, which records its size and then creates
 * pipView and the OptionFragment that most click handlers call into. Child order in
 * canvasContainer is the draw order, and the layer list mirrors it both ways: adding items
 * rebuilds the list, and dragging in the list rebuilds the container. Saving goes from the done
 * button through a resolution dialog and a preference-based gate (VIP flags, earned reward, save
 * count) to rendering at background resolution, writing the file, and then an interstitial or the
 * congrat screen. Shared preferences hold the upgrade flags, the reward flag, the save count and
 * the interstitial counter across launches.
 */
package app.dev.watermark.feature.create;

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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.dev.watermark.editor.background.BackgroundFragment;
import app.dev.watermark.editor.data.BitmapHolder;
import app.dev.watermark.editor.draw.ImagePickerFragment;
import app.dev.watermark.editor.option.OptionFragment;
import app.dev.watermark.editor.sticker.StickerFragment;
import app.dev.watermark.ws_view.PipCanvasView;
import app.dev.watermark.feature.WSView.dialog.ConfirmDialog;
import app.dev.watermark.ws_view.sticker.StickerView;
import app.dev.watermark.ws_view.curved.CurvedTextStyle;
import app.dev.watermark.ws_view.curved.TextItemView;
import app.dev.watermark.screen.widgets.congrat.CongratActivity;
import app.dev.watermark.screen.create.layer.LayerAdapter;
import app.dev.watermark.screen.create.layer.LayerItem;
import app.dev.watermark.screen.create.layer.LayerTouchCallback;
import app.dev.watermark.feature.main.MainActivity;
import app.dev.watermark.feature.purchased.PurchasedActivity;
import app.dev.watermark.util.AppSuggestions;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.util.NetworkUtil;
import app.dev.watermark.util.MatrixUtils;
import app.dev.watermark.util.PrefsHelper;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CreateActivity extends AppCompatActivity {
    ImageButton backButton;

    ImageButton doneButton;

    /**
     * Created in setupPipView after the first layout of canvasContainer, so it is null before
     * then; its bitmap defines the size of the saved image.
     */
    PipCanvasView pipView;

    ImageButton layerToggleButton;

    RelativeLayout backgroundButtonLayout;

    RelativeLayout drawButtonLayout;

    RelativeLayout textButtonLayout;

    RelativeLayout stickerButtonLayout;

    RelativeLayout galleryButtonLayout;

    RelativeLayout decorationButtonLayout;

    /**
     * Holds the StickerView and TextItemView layers; index 0 is drawn first, so later children
     * appear on top both on screen and in the saved image.
     */
    RelativeLayout canvasContainer;

    private RecyclerView layerRecycler;

    RelativeLayout pipContainer;

    /**
     * Snapshot built from canvasContainer's children in the same order; after a drag in the layer
     * list it is replaced by the adapter's order and pushed back into the container.
     */
    List<LayerItem> layerItems;

    RelativeLayout layoutAdsSmallBanner;

    private AdView adView;
    private com.google.android.gms.ads.rewarded.RewardedAdCallback rewardCallback;
    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    private ProgressDialog progressDialog;
    private io.reactivex.disposables.Disposable rewardTimer;
    private InterstitialAd interstitialAd;
    /**
     * True between onResume and onStop; an interstitial is only marked ready or shown while this
     * is true.
     */
    private boolean resumed;
    /**
     * Set when an interstitial finishes loading while the activity is resumed, cleared on load
     * failure and right before the ad is shown so one load is shown at most once.
     */
    private boolean interstitialReady;
    private boolean rewardAdShowing;

    private OptionFragment optionFragment;
    private StickerFragment stickerFragment;
    private BackgroundFragment backgroundFragment;
    private ImagePickerFragment imagePickerFragment;

    /**
     * The default 1500x1500 background, kept so setBackgroundImage(null) can restore it without
     * decoding the resource again.
     */
    private Bitmap backgroundBitmap;
    /**
     * Size of canvasContainer in pixels, read at its first layout; zero until then, and used to
     * fit the background, stickers and text into the visible area.
     */
    int canvasHeight;
    int canvasWidth;
    /**
     * Cleared before a layer-list toggle starts and set again by the toggle's 100 ms handler once
     * its animation ends.
     */
    private boolean toggleReady = true;
    /**
     * Reset to false each time a new rewarded ad is set up, and set only by onUserEarnedReward, so
     * it describes the ad currently loaded or being shown.
     */
    private boolean rewardEarned = false;

    private LayerAdapter layerAdapter;
    private LayerTouchCallback layerTouchCallback;

    private StickerView.EditModeListener stickerEditListener;
    private TextItemView.TextListener textListener;
    private LayerAdapter.Listener layerUpdateCallback;

    /**
     * Null restores the default 1500x1500 background and flags it as default, so it is left out of
     * the saved image. Any other bitmap is redrawn onto 1500x1500 and recycled, so the caller must
     * not use it afterwards. BitmapHolder.image is kept equal to the shown background in both
     * cases.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        // pipView must already exist here; setupPipView calls this with null right after creating
        // it.
        if (bitmap == null) {
            this.pipView.useDefaultBackground = true;
            this.pipView.setBgBitmap(this.backgroundBitmap);
            BitmapHolder.image = this.backgroundBitmap;
            return;
        }
        this.pipView.useDefaultBackground = false;
        Bitmap scaled = scaleToCanvas(bitmap);
        BitmapHolder.image = scaled;
        this.pipView.setBgBitmap(scaled);
    }

    /**
     * Gives the first view the primary stroke background and sets the next three to transparent,
     * so exactly one of the four resolution rows looks chosen; each row's click handler passes
     * itself first and the other three after it.
     */
    public void highlightResolutionOption(View selected, View unselected1, View unselected2,
                                          View unselected3, View unselected4) {
        selected.setBackgroundResource(dev.com.camerafilter.R.drawable.stroke_primary_5);
        unselected1.setBackgroundColor(Color.TRANSPARENT);
        unselected2.setBackgroundColor(Color.TRANSPARENT);
        unselected3.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The transaction is committed asynchronously, so the fragment is still attached for a moment
     * after this returns.
     */
    public void removeFragment(Fragment fragment) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.remove(fragment);
        fm.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            try {
                Bitmap bitmap = BitmapFactory
                        .decodeStream(getContentResolver().openInputStream(intent.getData()), null,
                                new BitmapFactory.Options());
                if (requestCode == 22) {
                    addStickerFromBitmap(bitmap, false);
                } else if (requestCode == 33) {
                    setBackgroundImage(bitmap);
                }
            } catch (OutOfMemoryError | FileNotFoundException e) {
                NetworkUtil.showErrorDialog(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment targetFragment;
        if (isFragmentVisible(this.imagePickerFragment)) {
            targetFragment = this.imagePickerFragment;
        } else if (isFragmentVisible(this.stickerFragment)) {
            targetFragment = this.stickerFragment;
        } else if (isFragmentVisible(this.backgroundFragment)) {
            targetFragment = this.backgroundFragment;
        } else {
            confirmExit();
            return;
        }
        removeFragment(targetFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(dev.com.camerafilter.R.layout.activity_create_watermark);
            ButterKnife.bind(this);
            // Every view is looked up by id here; the ButterKnife binding before it assigns none
            // of these fields.
            this.backgroundButtonLayout = findViewById(dev.com.camerafilter.R.id.llBackground);
            this.drawButtonLayout = findViewById(dev.com.camerafilter.R.id.llDraw);
            this.textButtonLayout = findViewById(dev.com.camerafilter.R.id.llText);
            this.stickerButtonLayout = findViewById(dev.com.camerafilter.R.id.llSticker);
            this.galleryButtonLayout = findViewById(dev.com.camerafilter.R.id.llGallery);
            this.canvasContainer = findViewById(dev.com.camerafilter.R.id.llContainer);
            this.layerRecycler = findViewById(dev.com.camerafilter.R.id.reLayer);
            this.backButton = findViewById(dev.com.camerafilter.R.id.btnBack);
            this.doneButton = findViewById(dev.com.camerafilter.R.id.btnDone);
            this.layerToggleButton = findViewById(dev.com.camerafilter.R.id.btnToggleLayer);
            this.pipContainer = findViewById(dev.com.camerafilter.R.id.llPipView);
            this.decorationButtonLayout = findViewById(dev.com.camerafilter.R.id.lLDecoration);
            this.layoutAdsSmallBanner = findViewById(dev.com.camerafilter.R.id.layout_admob);
            // Order matters: listeners are registered first, setupCallbacks schedules the canvas
            // setup for the first layout, and setupLayerList builds the adapter from a container
            // that is still empty, so the list starts with no items.
            setupClickListeners();
            setupCallbacks();
            setupLayerList();
            setupStatusBar();
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getString(dev.com.camerafilter.R.string.loading_ad_reward));
            this.progressDialog.setCancelable(false);
            // Either upgrade flag hides the banner and loads no ads at all, leaving interstitialAd
            // null; the else branch is the exact opposite case.
            if (PrefsHelper.getInstance(this)
                    .getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) || PrefsHelper.getInstance(
                    this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
                this.layoutAdsSmallBanner.setVisibility(View.GONE);
            } else if (!PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false)
                    && !PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
                setupBannerAd();
                setupRewardAd();
                // The interstitial is only created when the stored counter is already at least 1,
                // so on a launch with a stored 0 no interstitial exists and saving goes straight
                // to the congrat screen.
                if (PrefsHelper.getInstance(this).getInt("KEY_SHOW_FULL_AD_CREATE_WATERMARK", 0) >= 1) {
                    setupInterstitialAd();
                    loadInterstitialAd();
                }
            }
            // The layer list starts hidden and the toggle button is moved left by 150 dp converted
            // to pixels, which is 300 px at density 2, matching the collapsed position
            // toggleLayerList animates to.
            this.layerRecycler.setVisibility(View.INVISIBLE);
            this.layerToggleButton.animate().translationX(-TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150.0f, getResources().getDisplayMetrics())).setDuration(0)
                    .start();
        } catch (OutOfMemoryError e) {
            NetworkUtil.showAlert(this, getResources().getString(dev.com.camerafilter.R.string.error_memory),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            CreateActivity.this.finish();
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read by the interstitial callbacks and by showInterstitialOrCongrat, so a full-screen ad
        // is not shown while the activity is not in front.
        this.resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.resumed = false;
    }

    /**
     * The output has the same width, height and config as the pip bitmap, which setBackgroundImage
     * keeps at 1500x1500. Layers are drawn in order: the background only when it is not the
     * default one (so the default leaves transparent pixels), then the filter at its opacity, then
     * each child of canvasContainer from first to last.
     */
    private Bitmap renderWatermarkBitmap() {
        Bitmap output = Bitmap
                .createBitmap(this.pipView.getPipBitmap().getWidth(),
                        this.pipView.getPipBitmap().getHeight(),
                        this.pipView.getPipBitmap().getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        Bitmap original = null;
        // With the default background this stays null and nothing is drawn for the background.
        if (!this.pipView.useDefaultBackground) {
            original = this.pipView.getPipBitmap();
        }
        if (original != null) {
            canvas.drawBitmap(original, 0.0f, 0.0f, paint);
        }
        if (this.pipView.getFilterBitmap() != null) {
            paint.setAlpha(this.pipView.getOpacityFilter());
            canvas.drawBitmap(this.pipView.getFilterBitmap(), 0.0f, 0.0f, paint);
        }
        for (int i = 0; i < this.canvasContainer.getChildCount(); i++) {
            View child = this.canvasContainer.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                // Each item's selected flag is cleared before it draws, and it is not set back
                // afterwards.
                stickerView.selected = false;
                // The sticker is drawn with an identity matrix into its own bitmap, then that
                // bitmap is drawn at the origin through the canvas transform with the sticker's
                // alpha. Example: if the pip canvas matrix scales by 0.5, its inverse scales by 2,
                // so a sticker translated to (100, 50) on screen lands at (200, 100) in the
                // output.
                Bitmap sticker = Bitmap
                        .createBitmap(stickerView.getStickerBitmap().getWidth(),
                                stickerView.getStickerBitmap().getHeight(),
                                stickerView.getStickerBitmap().getConfig());
                Canvas stickerCanvas = new Canvas(sticker);
                Matrix inverseCanvasMatrix = new Matrix();
                // The inverse maps screen pixels back to background-bitmap pixels; it is
                // recomputed for every child.
                this.pipView.getCanvasMatrix().invert(inverseCanvasMatrix);
                // map the item's matrix from screen space into background space
                Matrix screenMatrix = stickerView.getCanvasMatrix();
                Matrix itemMatrix = new Matrix(screenMatrix);
                itemMatrix.postConcat(inverseCanvasMatrix);
                canvas.concat(itemMatrix);

                // the transform is now applied on the output canvas
                stickerView.setCanvasMatrix(new Matrix());
                stickerView.draw(stickerCanvas);
                // the sticker stays where it was on screen
                stickerView.setCanvasMatrix(screenMatrix);
                paint.setAlpha(stickerView.getBitmapAlpha());
                canvas.drawBitmap(sticker, 0.0f, 0.0f, paint);
            } else if (child instanceof TextItemView) {
                TextItemView textStickerView = (TextItemView) child;
                // Text items draw straight onto the output canvas, so only their canvasMatrix is
                // swapped to the background-space matrix for the draw and restored right after.
                textStickerView.selected = false;
                Matrix inverseCanvasMatrix = new Matrix();
                this.pipView.getCanvasMatrix().invert(inverseCanvasMatrix);
                // map the item's matrix from screen space into background space
                Matrix screenMatrix = textStickerView.canvasMatrix;
                Matrix itemMatrix = new Matrix(screenMatrix);
                itemMatrix.postConcat(inverseCanvasMatrix);
                textStickerView.canvasMatrix = itemMatrix;
                textStickerView.draw(canvas);
                textStickerView.canvasMatrix = screenMatrix;
            }
            // Resets the output canvas to identity so the next sticker's concat does not stack on
            // the previous one.
            canvas.setMatrix(null);
        }
        return output;
    }

    private boolean isFragmentVisible(Fragment fragment) {
        // Null-safe, so fragments that were never opened count as not visible.
        return fragment != null && fragment.isVisible();
    }

    /**
     * Runs once, from the first layout of canvasContainer, because the fit matrix needs
     * canvasWidth and canvasHeight to be measured.
     */
    private void setupPipView() {
        try {
            Bitmap decoded = BitmapFactory
                    .decodeResource(getResources(), dev.com.camerafilter.R.drawable.bg_layer);
            // Scaling without filtering is enough for this default layer; the decoded resource is
            // recycled at once so only the 1500x1500 copy stays in memory.
            this.backgroundBitmap = Bitmap.createScaledBitmap(decoded, 1500, 1500, false);
            decoded.recycle();
            this.pipView = new PipCanvasView(this);
            // Maps the 1500x1500 background into the measured container; the same matrix is later
            // inverted to bring items back into background space when saving.
            this.pipView.setCanvasMatrix(
                    MatrixUtils.matrixFitBitmap(this.backgroundBitmap, this.canvasWidth, this.canvasHeight));
            this.pipView.useDefaultBackground = true;
            this.pipContainer.addView(this.pipView);
            setBackgroundImage(null);
        } catch (OutOfMemoryError e) {
            NetworkUtil.showAlert(this, getResources().getString(dev.com.camerafilter.R.string.error_memory),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            CreateActivity.this.finish();
                        }
                    });
        }
    }

    /**
     * Every handler here calls optionFragment, which only exists after the first layout has run
     * initOptionFragment.
     */
    private void setupClickListeners() {
        this.canvasContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the empty canvas also closes an open layer list before the option
                // fragment reacts.
                if (CreateActivity.this.layerRecycler.getVisibility() == View.VISIBLE) {
                    CreateActivity.this.toggleLayerList();
                }
                CreateActivity.this.optionFragment.onCanvasClicked();
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.showResolutionDialog();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.confirmExit();
            }
        });
        this.backgroundButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.showBackgroundFragment();
                CreateActivity.this.optionFragment.hideSubOptions();
            }
        });
        this.drawButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.showImagePickerFragment();
                CreateActivity.this.optionFragment.hideSubOptions();
            }
        });
        this.textButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 22 opens the text dialog in add mode; 23 is used for editing the
                // selected text.
                CreateActivity.this.showAddTextDialog(22);
                CreateActivity.this.optionFragment.hideSubOptions();
            }
        });
        this.stickerButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.openStickerPicker();
                CreateActivity.this.optionFragment.hideSubOptions();
            }
        });
        this.galleryButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back through onActivityResult with code 22 and is added as a
                // normal sticker.
                NetworkUtil.openGallery(CreateActivity.this, 22);
                CreateActivity.this.optionFragment.hideSubOptions();
            }
        });
        this.decorationButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab 3 is the decoration tab; openStickerPicker opens the same fragment on tab 2.
                CreateActivity.this.showStickerFragment(3);
                CreateActivity.this.optionFragment.hideSubOptions();
            }
        });
        this.layerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.optionFragment.hideSubOptions();
                CreateActivity.this.optionFragment.clearSelection();
                // The guard is set true right before it is checked, so every tap toggles the list.
                CreateActivity.this.toggleReady = true;
                if (CreateActivity.this.toggleReady) {
                    CreateActivity.this.toggleReady = false;
                    CreateActivity.this.toggleLayerList();
                }
            }
        });
    }

    /**
     * Registers the one-shot canvas setup and builds the listeners that route sticker and text
     * item events to the option fragment.
     */
    private void setupCallbacks() {
        this.canvasContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the setup run only once, even though
                        // global layout fires again on later layout passes.
                        CreateActivity.this.canvasContainer.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        CreateActivity.this.canvasWidth = CreateActivity.this.canvasContainer.getWidth();
                        CreateActivity.this.canvasHeight = CreateActivity.this.canvasContainer.getHeight();
                        // pipView must exist before initOptionFragment, which hands it to the
                        // fragment.
                        CreateActivity.this.setupPipView();
                        CreateActivity.this.initOptionFragment();
                    }
                });
        // Forwards selection, touch, removal and option requests from each text item to the option
        // fragment; an edit request opens the dialog in edit mode (23), which reads
        // optionFragment.selectedText.
        this.textListener = new TextItemView.TextListener() {
            @Override
            public void onShowOptions() {
                CreateActivity.this.optionFragment.showTextOptions();
            }

            @Override
            public void onSelected(TextItemView textStickerView) {
                CreateActivity.this.optionFragment.setSelectedText(textStickerView);
            }

            @Override
            public void onEditingChanged(boolean editing) {
            }

            @Override
            public void onRemoved(TextItemView textStickerView) {
                CreateActivity.this.optionFragment.removeText(textStickerView);
            }

            @Override
            public void onTouched(TextItemView textStickerView) {
                CreateActivity.this.optionFragment.onTextTouched();
            }

            @Override
            public void onEditRequested(TextItemView textStickerView) {
                CreateActivity.this.showAddTextDialog(23);
            }
        };
        // Same routing for sticker views, attached to every sticker in addStickerFromBitmap.
        this.stickerEditListener = new StickerView.EditModeListener() {
            @Override
            public void onShowOptions() {
                CreateActivity.this.optionFragment.showStickerOptions();
            }

            @Override
            public void onRemoved(StickerView stickerView) {
                CreateActivity.this.optionFragment.removeSticker(stickerView);
            }

            @Override
            public void onTouched(StickerView stickerView) {
                CreateActivity.this.optionFragment.onStickerTouched();
            }

            @Override
            public void onSelected(StickerView stickerView) {
                CreateActivity.this.optionFragment.setSelectedSticker(stickerView);
            }
        };
    }


    /**
     * Each call builds a new rewarded ad and starts loading it, and resets rewardEarned; the close
     * callback calls this again, so after any close a fresh ad is loading.
     */
    private void setupRewardAd() {
        this.rewardEarned = false;
        this.rewardedAd = new com.google.android.gms.ads.rewarded.RewardedAd(this,
                getString(dev.com.camerafilter.R.string.reward_click_button_generate));
        com.google.android.gms.ads.rewarded.RewardedAdLoadCallback rewardedAdLoadCallback = new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Set when the ad finishes loading and cleared on load failure or after a rewarded
                // close.
                CreateActivity.this.rewardAdShowing = true;
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                CreateActivity.this.rewardAdShowing = false;
            }
        };
        this.rewardedAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build(), rewardedAdLoadCallback);
        // The body of onRewardedAdClosed() branches on rewardEarned. Without a reward it clears EXTRA_EARN_REWARD
        // and loads a fresh ad, so the next attempt has one ready. With a reward it also loads a
        // fresh ad and goes on to save.
        this.rewardCallback = new com.google.android.gms.ads.rewarded.RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                if (!CreateActivity.this.rewardEarned) {
                    PrefsHelper.getInstance(CreateActivity.this)
                            .putBoolean("EXTRA_EARN_REWARD", false);
                    CreateActivity.this.setupRewardAd();
                    return;
                }
                CreateActivity.this.rewardAdShowing = false;
                CreateActivity.this.setupRewardAd();
                CreateActivity.this.showRewardAdThenSave();
            }

            @Override
            public void onRewardedAdFailedToShow(int i) {
            }

            @Override
            public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                // Earning the reward stores the flag and resets the save count to 0; with both,
                // the resolution dialog's OK lets two more saves through before the buy dialog
                // returns (see the trace there).
                CreateActivity.this.rewardEarned = true;
                PrefsHelper.getInstance(CreateActivity.this)
                        .putBoolean("EXTRA_EARN_REWARD", true);
                PrefsHelper.getInstance(CreateActivity.this)
                        .putInt("MAX_CREATE_WATERMARK", 0);
            }

            @Override
            public void onRewardedAdOpened() {
            }
        };
    }

    /**
     * Created only when the stored counter allows it in onCreate; the listener reloads after each
     * close so the next save can show a fresh ad.
     */
    private void setupInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(dev.com.camerafilter.R.string.full_screen_click_create_signature));
        this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad resets the counter to 0, so the next save only counts up again
                // and opens the congrat screen without an ad.
                PrefsHelper.getInstance(CreateActivity.this)
                        .putInt("KEY_SHOW_FULL_AD_CREATE_WATERMARK", 0);
                CreateActivity.this.loadInterstitialAd();
                CreateActivity.this.openCongratActivity();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                CreateActivity.this.interstitialReady = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A load that completes while the activity is not resumed is not marked ready, so
                // it will not be shown until a later load succeeds.
                if (CreateActivity.this.interstitialAd.isLoaded() && CreateActivity.this.resumed) {
                    CreateActivity.this.interstitialReady = true;
                }
            }
        });
    }

    /**
     * Stored count plus one. The ad is shown only when it is loaded, the activity is resumed, and
     * the count is at least 2. Otherwise the count is stored and the flow goes straight to the
     * congrat screen. For example, a stored 0 gives 1, so congrat opens and 1 is stored. The next
     * time, 1 gives 2, so the ad is shown if ready. The ad's own onAdClosed() callback then stores 0 again.
     */
    private void showInterstitialOrCongrat() {
        int showCount = PrefsHelper.getInstance(this).getInt("KEY_SHOW_FULL_AD_CREATE_WATERMARK", 0) + 1;
        if (this.interstitialReady && this.resumed && showCount >= 2) {
            this.interstitialReady = false;
            this.interstitialAd.show();
        } else {
            PrefsHelper.getInstance(this).putInt("KEY_SHOW_FULL_AD_CREATE_WATERMARK", showCount);
            openCongratActivity();
        }
    }

    /**
     * The cross-promotion view is added first as a placeholder, then the ads SDK is initialized
     * and the banner is loaded into a new AdView that replaces the placeholder only once it loads.
     */
    private void setupBannerAd() {
        this.layoutAdsSmallBanner.addView(CrossAdViewFactory.createCrossAdView(this, AppSuggestions.createAppList()));
        com.google.android.gms.ads.MobileAds.initialize(this, initializationStatus -> {
        });
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(dev.com.camerafilter.R.string.small_banner_screen_crop_reference));
        loadBannerAd();
    }

    private void loadBannerAd() {
        com.google.android.gms.ads.AdRequest.Builder adRequest = new com.google.android.gms.ads.AdRequest.Builder();
        // addTestDevice makes the SDK serve test ads on the device with this id.
        adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        com.google.android.gms.ads.AdRequest request = adRequest.build();
        com.google.android.gms.ads.AdSize adSize = createAdSize();
        this.adView.setAdSize(adSize);
        this.adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure the placeholder is built again, so the slot is never left empty.
                CreateActivity.this.layoutAdsSmallBanner.removeAllViews();
                CreateActivity.this.layoutAdsSmallBanner
                        .addView(CrossAdViewFactory.createCrossAdView(CreateActivity.this, AppSuggestions.createAppList()));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                CreateActivity.this.layoutAdsSmallBanner.removeAllViews();
                CreateActivity.this.layoutAdsSmallBanner.addView(CreateActivity.this.adView);
                CreateActivity.this.layoutAdsSmallBanner.setVisibility(View.VISIBLE);
            }
        });
        this.adView.loadAd(request);
    }

    /**
     * Adaptive banners take a width in dp, so the screen width in pixels is divided by density and
     * truncated. Example: 1080 px at density 2.75 gives 392.7, passed as 392.
     */
    private com.google.android.gms.ads.AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (((float) outMetrics.widthPixels) / outMetrics.density));
    }

    private void loadInterstitialAd() {
        // interstitialAd is null when onCreate skipped setupInterstitialAd, and then nothing is
        // loaded.
        if (this.interstitialAd != null) {
            com.google.android.gms.ads.AdRequest.Builder adRequest = new com.google.android.gms.ads.AdRequest.Builder();
            adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            this.interstitialAd.loadAd(adRequest.build());
        }
    }

    /**
     * An existing fragment with the same tag is reused; the background listener is attached only
     * to a newly created instance, and chosen bitmaps go through setBackgroundImage.
     */
    private void showBackgroundFragment() {
        this.backgroundFragment = (BackgroundFragment) getSupportFragmentManager()
                .findFragmentByTag("backgroundFragment");
        if (this.backgroundFragment == null) {
            this.backgroundFragment = new BackgroundFragment();
            this.backgroundFragment.setBackgroundListener(bitmap -> setBackgroundImage(bitmap));
        }
        replaceFragment(this.backgroundFragment, "backgroundFragment", dev.com.camerafilter.R.id.llFragment);
    }

    private void showImagePickerFragment() {
        this.imagePickerFragment = (ImagePickerFragment) getSupportFragmentManager()
                .findFragmentByTag(ImagePickerFragment.TAG);
        if (this.imagePickerFragment == null) {
            this.imagePickerFragment = ImagePickerFragment.newInstance();
            // Images picked here become normal stickers, never decorations.
            this.imagePickerFragment.setImageListener(bitmap -> addStickerFromBitmap(bitmap, false));
        }
        replaceFragment(this.imagePickerFragment, ImagePickerFragment.TAG, dev.com.camerafilter.R.id.llFragment);
    }

    /**
     * setTab runs on every call, so a reused fragment switches to the requested tab. A picked item
     * is added as a decoration when its type is 3, then onBackPressed removes the visible picker
     * fragment.
     */
    private void showStickerFragment(int tab) {
        this.stickerFragment = (StickerFragment) getSupportFragmentManager()
                .findFragmentByTag("stickerFragment");
        if (this.stickerFragment == null) {
            this.stickerFragment = new StickerFragment();
            this.stickerFragment.setStickerListener((bitmap, type) -> {
                addStickerFromBitmap(bitmap, type == 3);
                onBackPressed();
            });
        }
        this.stickerFragment.setTab(tab);
        replaceFragment(this.stickerFragment, "stickerFragment", dev.com.camerafilter.R.id.llFragment);
    }

    private void openStickerPicker() {
        showStickerFragment(2);
    }

    private void openCongratActivity() {
        startActivity(new Intent(this, CongratActivity.class));
    }

    /**
     * Runs once after setupPipView; the fragment gets the pip view, the measured size and both
     * containers, and is placed in llSubOption instead of the picker area.
     */
    private void initOptionFragment() {
        this.optionFragment = new OptionFragment();
        this.optionFragment.setPipView(this.pipView);
        this.optionFragment.setCanvasSize(this.canvasWidth, this.canvasHeight);
        this.optionFragment.setPipContainer(this.pipContainer);
        this.optionFragment.setItemContainer(this.canvasContainer);
        this.optionFragment.setEditorCallbacks(new OptionFragment.EditorCallbacks() {
            @Override
            public void onEditText() {
                CreateActivity.this.showAddTextDialog(23);
            }

            @Override
            public void onDuplicateText() {
                // Duplicating copies the selected text's style and adds it as a new item, which
                // addTextWatermark places again from that style.
                CreateActivity.this
                        .addTextWatermark(CurvedTextStyle.copy(CreateActivity.this.optionFragment.selectedText.style));
            }
        });
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(dev.com.camerafilter.R.id.llSubOption, this.optionFragment, "optionFragment");
        fm.commit();
    }

    /**
     * Exiting starts MainActivity and finishes this one, discarding the current canvas; cancel
     * only closes the dialog.
     */
    private void confirmExit() {
        final ConfirmDialog dialog = ConfirmDialog.create(this);
        dialog.setMessage(getString(dev.com.camerafilter.R.string.dl_ask_exit));
        dialog.setPositiveButton(getString(dev.com.camerafilter.R.string.exit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.startActivity(new Intent(CreateActivity.this.getApplicationContext(), MainActivity.class));
                CreateActivity.this.finish();
            }
        });
        dialog.setNegativeButton(getString(dev.com.camerafilter.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; it closes only through buy, watch or
     * cancel. Buying opens the purchase screen, watching shows the progress dialog and waits for
     * the rewarded ad.
     */
    private void showBuyFeatureDialog() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dev.com.camerafilter.R.layout.dialog_buy_feature);
        dialog.setCancelable(false);
        TextView txtBuyNow = dialog.findViewById(dev.com.camerafilter.R.id.txt_buy_now);
        TextView txtWatchNow = dialog.findViewById(dev.com.camerafilter.R.id.txt_watch_now);
        ImageView imgCancel = dialog.findViewById(dev.com.camerafilter.R.id.img_cancel);
        txtBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                CreateActivity.this.startActivity(new Intent(CreateActivity.this, PurchasedActivity.class));
            }
        });
        txtWatchNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                CreateActivity.this.progressDialog.show();
                CreateActivity.this.showRewardedAd();
            }
        });
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The progress dialog is already showing when this is called and is dismissed on every
     * outcome: the ad shows, or the wait gives up.
     */
    private void showRewardedAd() {
        if (this.rewardedAd.isLoaded()) {
            this.progressDialog.dismiss();
            this.rewardedAd.show(this, this.rewardCallback);
        } else {
            // poll every 500 ms until the rewarded ad is loaded, give up after 8 ticks
            this.rewardTimer = io.reactivex.Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(tick -> {
                // Ticks 0 to 7 are eight checks over about 4 seconds; tick 8, about 4.5 seconds
                // in, dismisses the progress dialog, stops the timer and shows the failure toast.
                if (tick <= 7L) {
                    if (this.rewardedAd.isLoaded()) {
                        this.progressDialog.dismiss();
                        this.rewardedAd.show(this, this.rewardCallback);
                        // The field is read into a local before disposing so the null check and
                        // the dispose act on the same timer.
                        io.reactivex.disposables.Disposable timer = this.rewardTimer;
                        if (timer != null) {
                            timer.dispose();
                        }
                    }
                } else if (this.rewardTimer != null) {
                    this.progressDialog.dismiss();
                    this.rewardTimer.dispose();
                    Toast.makeText(this, getString(dev.com.camerafilter.R.string.ad_reward_fail), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The four resolution rows only change which row is highlighted; the saved size is always that
     * of the background bitmap used in renderWatermarkBitmap.
     */
    private void showResolutionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater()
                .inflate(dev.com.camerafilter.R.layout.dialog_resolution_save, null, false);
        TextView tvSd = dialogView.findViewById(dev.com.camerafilter.R.id.tvSd);
        TextView tvHq = dialogView.findViewById(dev.com.camerafilter.R.id.tvHq);
        TextView tvHd = dialogView.findViewById(dev.com.camerafilter.R.id.tvHd);
        TextView tvFull = dialogView.findViewById(dev.com.camerafilter.R.id.tvFull);
        final View llHq = dialogView.findViewById(dev.com.camerafilter.R.id.llHq);
        final View llSd = dialogView.findViewById(dev.com.camerafilter.R.id.llSd);
        final View llHd = dialogView.findViewById(dev.com.camerafilter.R.id.llHd);
        final View llFull = dialogView.findViewById(dev.com.camerafilter.R.id.llFull);
        tvSd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.highlightResolutionOption(llSd, llHq, llHd, llFull, view);
            }
        });
        tvHq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.highlightResolutionOption(llHq, llSd, llHd, llFull, view);
            }
        });
        tvHd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.highlightResolutionOption(llHd, llSd, llHq, llFull, view);
            }
        });
        tvFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateActivity.this.highlightResolutionOption(llFull, llHq, llHd, llSd, view);
            }
        });
        View btnOk = dialogView.findViewById(dev.com.camerafilter.R.id.btnOk);
        View btnCancel = dialogView.findViewById(dev.com.camerafilter.R.id.btnCancel);
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        NetworkUtil.applyDialogStyle(dialog);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an upgrade flag, saving needs an earned reward and fewer than 2 saves
                // since it. Trace: reward earned and count 0 saves and stores 1; next, 1 saves and
                // stores 2; next, 2 opens the buy dialog. Without a reward the buy dialog always
                // opens. With an upgrade flag every OK saves and the count keeps growing.
                int createdCount = PrefsHelper.getInstance(CreateActivity.this)
                        .getInt("MAX_CREATE_WATERMARK", 0);
                boolean earnedReward = PrefsHelper.getInstance(CreateActivity.this)
                        .getBoolean("EXTRA_EARN_REWARD", false);
                if (!PrefsHelper.getInstance(CreateActivity.this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false)
                        && !PrefsHelper.getInstance(CreateActivity.this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)
                        && (createdCount >= 2 || !earnedReward)) {
                    CreateActivity.this.showBuyFeatureDialog();
                } else {
                    createdCount++;
                    PrefsHelper.getInstance(CreateActivity.this).putInt("MAX_CREATE_WATERMARK", createdCount);
                    CreateActivity.this.showRewardAdThenSave();
                }
                // The resolution dialog closes on both branches, before the buy dialog or the save
                // delay continues.
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides the done button, shows the spinner and clears the selection, then saves after 500 ms
     * plus 100 ms on the main thread. Posting lets those view changes be drawn before rendering
     * blocks the thread. The try here only covers scheduling; errors during saving are handled in
     * saveWatermark.
     */
    private void showRewardAdThenSave() {
        this.doneButton.setVisibility(View.INVISIBLE);
        findViewById(dev.com.camerafilter.R.id.progress).setVisibility(View.VISIBLE);
        this.optionFragment.clearSelection();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreateActivity.this.saveWatermark();
                        }
                    }, 100L);
                } catch (Exception e) {
                    CreateActivity.this.doneButton.setVisibility(View.VISIBLE);
                    CreateActivity.this.findViewById(dev.com.camerafilter.R.id.progress).setVisibility(View.INVISIBLE);
                    NetworkUtil.showAlert(CreateActivity.this,
                            getString(dev.com.camerafilter.R.string.error_memory), null);
                }
            }
        }, 500L);
    }

    /**
     * Rendering and writing run on the main thread. A failure while writing restores the done
     * button and spinner and shows the error dialog without any ad; success restores them and
     * hands over to the interstitial or congrat screen.
     */
    private void saveWatermark() {
        try {
            Bitmap output = renderWatermarkBitmap();
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File folder = new File(storagePath + "/Pictures/SignaturePad/");
            // mkdir creates only the last folder of the path, so it relies on the Pictures folder
            // existing under external storage.
            if (!folder.exists()) {
                folder.mkdir();
            }
            // The name is SGN, the current time in milliseconds, and .png.
            String fileName = "SGN" + System.currentTimeMillis() + ".png";
            File outFile = new File(folder, fileName);
            try {
                FileOutputStream stream = new FileOutputStream(outFile);
                // PNG is lossless, so Android ignores the quality argument of 100.
                output.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
                this.doneButton.setVisibility(View.VISIBLE);
                findViewById(dev.com.camerafilter.R.id.progress).setVisibility(View.INVISIBLE);
                NetworkUtil.showErrorDialog(this);
                return;
            }
            this.doneButton.setVisibility(View.VISIBLE);
            findViewById(dev.com.camerafilter.R.id.progress).setVisibility(View.INVISIBLE);
            showInterstitialOrCongrat();
        } catch (Exception e) {
            NetworkUtil.showAlert(this, getString(dev.com.camerafilter.R.string.error_memory), null);
        }
    }

    /**
     * Fragments are replaced without adding to the back stack, which is why onBackPressed removes
     * them by hand.
     */
    private void replaceFragment(Fragment fragment, String tag, int containerId) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(containerId, fragment, tag);
        fm.commit();
    }

    /**
     * Walks the children in draw order and makes one item per sticker or text view, skipping any
     * other view type. Stickers get a 100x100 thumbnail cut from a mutable copy;
     * OPTIONS_RECYCLE_INPUT frees that copy, not the sticker's own bitmap. Text items carry their
     * text instead of a thumbnail.
     */
    private List<LayerItem> collectLayerItems(ViewGroup container) {
        List<LayerItem> layerItems = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                Bitmap stickerBitmap = stickerView.getStickerBitmap();
                Bitmap mutable = stickerBitmap.copy(stickerBitmap.getConfig(), true);
                Bitmap thumb = ThumbnailUtils.extractThumbnail(mutable, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                LayerItem item = new LayerItem();
                item.thumbnail = thumb;
                item.view = stickerView;
                layerItems.add(item);
            } else if (child instanceof TextItemView) {
                TextItemView textStickerView = (TextItemView) child;
                LayerItem item = new LayerItem();
                item.text = textStickerView.style.text;
                item.view = textStickerView;
                layerItems.add(item);
            }
        }
        return layerItems;
    }

    /**
     * fromStickerTab marks the sticker as a decoration. The new view is added last, so it is on
     * top, and the layer list is rebuilt before its matrix is set. It starts selected with the
     * sticker options open. Any exception, including from resizing, shows the error dialog and
     * adds nothing further.
     */
    private void addStickerFromBitmap(Bitmap bitmap, boolean fromStickerTab) {
        try {
            Bitmap sticker = NetworkUtil.resizeSticker(bitmap);
            StickerView stickerView = new StickerView(this, sticker);
            PipCanvasView pipCanvasView = this.pipView;
            // Before the first layout pipView is null and the root matrix is simply not set.
            if (pipCanvasView != null) {
                stickerView.setMatrixOffRoot(pipCanvasView.getCanvasMatrix());
            }
            stickerView.setEditModeListener(this.stickerEditListener);
            stickerView.isDecoration = fromStickerTab;
            this.canvasContainer.addView(stickerView);
            refreshLayerAdapter();
            Matrix matrix = computeStickerMatrix(sticker);
            stickerView.setCanvasMatrix(matrix);
            stickerView.selected = true;
            stickerView.invalidate();
            this.optionFragment.setSelectedSticker(stickerView);
            this.optionFragment.showStickerOptions();
            stickerView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            NetworkUtil.showErrorDialog(this);
        }
    }

    /**
     * The style is sized to the background bitmap, 1500x1500, not to the on-screen container.
     */
    private void addTextItem(String content) {
        CurvedTextStyle textData = CurvedTextStyle.create(this);
        textData.width = this.pipView.getPipBitmap().getWidth();
        textData.height = this.pipView.getPipBitmap().getHeight();
        textData.text = content;
        addTextWatermark(textData);
    }

    /**
     * Used both for new text and for duplicates; the item is selected and given to the option
     * fragment before it is added on top, and the layer list is then rebuilt.
     */
    private void addTextWatermark(CurvedTextStyle data) {
        final TextItemView watermark = new TextItemView(this, data);
        watermark.setTextListener(this.textListener);
        // The placement matrix waits for the view's first layout. It centers the text bounds in
        // the canvas, shifts right by twice style.x pixels, then scales to 30% around the mapped
        // center of the bounds. Example: with style.x 20 the shift is 40 px, and the center point
        // stays fixed while the text shrinks.
        watermark.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                watermark.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Matrix matrix = MatrixUtils
                        .matrixCenterFit(watermark.getRectBoundText(), CreateActivity.this.canvasWidth,
                                CreateActivity.this.canvasHeight);
                matrix.postTranslate((float) (watermark.style.x * 2), 0.0f);
                float[] point = {watermark.getRectBoundText().centerX(),
                        watermark.getRectBoundText().centerY()};
                matrix.mapPoints(point);
                matrix.postScale(0.3f, 0.3f, point[0], point[1]);
                watermark.setCanvasMatrix(matrix);
            }
        });
        watermark.selected = true;
        watermark.invalidate();
        this.optionFragment.setSelectedText(watermark);
        this.optionFragment.showTextOptions();
        this.canvasContainer.addView(watermark);
        refreshLayerAdapter();
    }

    @SuppressLint("SetTextI18n")
    private void showAddTextDialog(int requestCode) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this)
                .inflate(dev.com.camerafilter.R.layout.dialog_add_text, null, false);
        final TextView tvCancel = dialogView.findViewById(dev.com.camerafilter.R.id.tvCancel);
        TextView tvAdd = dialogView.findViewById(dev.com.camerafilter.R.id.tvAdd);
        final EditText edText = dialogView.findViewById(dev.com.camerafilter.R.id.edText);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        NetworkUtil.applyDialogStyle(dialog);
        dialog.show();
        if (requestCode == 23) {
            // Edit mode starts from the selected item's current text and relabels the title and
            // button for editing.
            edText.setText(this.optionFragment.selectedText.style.text);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });
            tvAdd.setText(getString(dev.com.camerafilter.R.string.edit));
            ((TextView) dialogView.findViewById(dev.com.camerafilter.R.id.title))
                    .setText(getString(dev.com.camerafilter.R.string.edit_text));
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edText.getText().toString().isEmpty()) {
                        Toast.makeText(CreateActivity.this,
                                getString(dev.com.camerafilter.R.string.content_not_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                    CreateActivity.this.optionFragment.selectedText.style.text = edText.getText().toString();
                    // Only the selected item's style text is changed; refreshSelectedText lets the
                    // option fragment redraw it with the new content.
                    CreateActivity.this.optionFragment.refreshSelectedText();
                    dialog.dismiss();
                }
            });
        } else if (requestCode == 22) {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                    dialog.dismiss();
                }
            });
            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = edText.getText().toString();
                    if (content.isEmpty()) {
                        Toast.makeText(CreateActivity.this,
                                getString(dev.com.camerafilter.R.string.content_not_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
                    CreateActivity.this.addTextItem(content);
                    dialog.dismiss();
                }
            });
        }
        // After the dialog is shown, any open keyboard is hidden and then forced open with focus
        // on the text field so typing can start at once.
        imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
        edText.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Both the list and the toggle button slide by the list's current width over 100 ms. Example:
     * a 400 px wide list moves between 0 and -400. When closing, visibility becomes INVISIBLE only
     * after the animation; when opening, the list is made visible and snapped to -width first so
     * it slides in from the left.
     */
    private void toggleLayerList() {
        final View layerView = this.layerRecycler;
        int width = layerView.getWidth();
        if (layerView.getVisibility() == View.VISIBLE) {
            layerView.animate().translationX(0.0f).setDuration(0L).start();
            ViewPropertyAnimator animator = layerView.animate();
            float hiddenX = -width;
            animator.translationX(hiddenX).setDuration(100L).start();
            this.layerToggleButton.animate().translationX(0.0f).setDuration(0L).start();
            this.layerToggleButton.animate().translationX(hiddenX).setDuration(100L).start();
            this.layerToggleButton.setImageResource(dev.com.camerafilter.R.drawable.ic_move_right);
            // Hiding waits for the 100 ms slide, then re-enables toggling.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layerView.setVisibility(View.INVISIBLE);
                    CreateActivity.this.toggleReady = true;
                }
            }, 100L);
        } else {
            layerView.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animator = layerView.animate();
            float hiddenX = -width;
            animator.translationX(hiddenX).setDuration(0L).start();
            layerView.animate().translationX(0.0f).setDuration(100L).start();
            this.layerToggleButton.animate().translationX(hiddenX).setDuration(0L).start();
            this.layerToggleButton.animate().translationX(0.0f).setDuration(100L).start();
            this.layerToggleButton.setImageResource(dev.com.camerafilter.R.drawable.ic_move_left);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CreateActivity.this.toggleReady = true;
                }
            }, 100L);
        }
    }

    /**
     * Reverse layout with stackFromEnd puts item 0, the bottom layer, at the bottom of the list
     * and the topmost layer at the top. Drag and swipe handling comes from LayerTouchCallback
     * through ItemTouchHelper.
     */
    private void setupLayerList() {
        this.layerUpdateCallback = new LayerAdapter.Listener() {
            @Override
            public void onLayersChanged() {
                CreateActivity.this.layerItems = CreateActivity.this.layerAdapter.getItems();
                CreateActivity.this.refreshLayerList();
            }
        };
        this.layerItems = collectLayerItems(this.canvasContainer);
        this.layerAdapter = new LayerAdapter(this.layerItems);
        this.layerAdapter.setListener(this.layerUpdateCallback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        this.layerAdapter.attachLayoutManager(layoutManager);
        this.layerRecycler.setLayoutManager(layoutManager);
        this.layerRecycler.setAdapter(this.layerAdapter);
        this.layerTouchCallback = new LayerTouchCallback(this.layerAdapter);
        new ItemTouchHelper(this.layerTouchCallback).attachToRecyclerView(this.layerRecycler);
    }

    /**
     * Removes and re-adds the same view objects in list order; their matrices and state are kept,
     * only stacking changes.
     */
    private void refreshLayerList() {
        this.canvasContainer.removeAllViews();
        for (LayerItem item : this.layerItems) {
            this.canvasContainer.addView(item.view);
        }
    }

    /**
     * Called after each add, so thumbnails for every sticker are rebuilt each time.
     */
    private void refreshLayerAdapter() {
        this.layerItems = collectLayerItems(this.canvasContainer);
        this.layerAdapter.setItems(this.layerItems);
    }

    /**
     * Fits the sticker into the canvas, then scales it to 30% around where its center lands, so it
     * stays centered on that point. The center uses integer division, so a 301 px wide sticker has
     * center x 150.
     */
    private Matrix computeStickerMatrix(Bitmap sticker) {
        Matrix matrix = MatrixUtils.matrixFitBitmap(sticker, this.canvasWidth, this.canvasHeight);
        float[] localPt = {(float) (sticker.getWidth() / 2),
                (float) (sticker.getHeight() / 2)};
        matrix.mapPoints(localPt);
        matrix.postScale(0.3f, 0.3f, localPt[0], localPt[1]);
        return matrix;
    }

    private void setupStatusBar() {
        // Status bar color needs API 21 or later; on older versions the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(
                    androidx.core.content.ContextCompat.getColor(this, dev.com.camerafilter.R.color.color_application));
        }
    }

    /**
     * The result is always 1500x1500 ARGB_8888, which is 9,000,000 bytes. The source is drawn
     * through matrixForRect into that square and then recycled, so callers must not use it
     * afterwards.
     */
    private Bitmap scaleToCanvas(Bitmap sourceBitmap) {
        Bitmap scaledBitmap = Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
        new Canvas(scaledBitmap).drawBitmap(sourceBitmap, MatrixUtils
                .matrixForRect(new Rect(0, 0, 1500, 1500), sourceBitmap), null);
        sourceBitmap.recycle();
        return scaledBitmap;
    }
}
