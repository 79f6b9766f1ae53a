/*
 * Lets the user draw a signature on a SignaturePad, tune stroke width and smoothing with three
 * seekbars, pick a pen colour and a background (solid colour, transparent or a gallery image), and
 * save the result as a PNG under the shared Pictures folder before opening SavedSignatureActivity
 * with the file path. Seekbar values are loaded from PrefsHelper in onCreate, mirrored in the
 * minWidth, maxWidth and velocityFilterWeight fields as the bars move, and written back on every
 * onStop. Saving runs from the click through the permission check and storeBitmap, then either
 * shows an interstitial whose close opens the saved screen or opens it directly. Unless one of two
 * PrefsHelper flags is set, onCreate also loads a banner that replaces a cross-promotion view in
 * the ad container, and an interstitial.
 */
package app.dev.watermark.feature.createsignature;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dev.watermark.feature.createsignature.customsignature.views.SignaturePad;
import app.dev.watermark.util.AppSuggestions;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.util.PrefsHelper;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import dev.com.camerafilter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CreateSignatureActivity extends AppCompatActivity {

    /**
     * These view fields are package-private because CreateSignatureActivity_ViewBinding assigns
     * them directly; they stay null until ButterKnife.bind runs in onCreate.
     */
    ImageView imgSelectColor, imgSelectTransparent, imgSelectGallery;
    SignaturePad signature;
    SeekBar seekbarMin;
    SeekBar seekbarMax;
    SeekBar seekbarVelocity;
    TextView txtValueMin;
    TextView txtValueMax;
    TextView txtValueVelocity;
    RelativeLayout layoutPenSize;
    RelativeLayout layoutColor;
    RelativeLayout layoutPenColor;
    RelativeLayout layoutClear;
    RelativeLayout layoutSave;
    RelativeLayout layoutPenSizeOpt;
    RelativeLayout layoutPenSizeDf;
    RelativeLayout layoutAdsSmallBanner;

    /**
     * Last bitmap decoded from a gallery pick; set back to null when the picker is cancelled.
     */
    private Bitmap pickedBitmap;

    private Animation clickAnimation;

    /**
     * The single permission that checkStoragePermission asks for, under request code 100.
     */
    private static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * When true, writeBitmapToFile fills the saved PNG with backgroundColor before drawing the
     * strokes; only the solid-colour choice sets it.
     */
    private boolean useBackgroundColor;
    private int backgroundColor;
    /**
     * Request code handed to the gallery chooser and compared again in onActivityResult.
     */
    private int galleryRequestCode = 218;
    /**
     * Path of the last file written by storeBitmap, passed to SavedSignatureActivity as the "path"
     * extra.
     */
    private String savedPath;
    /**
     * True between onResume and onStop; the interstitial is only marked ready or shown while it
     * holds.
     */
    private boolean isResumed;
    /**
     * Set by the interstitial listener once an ad loads while resumed, and cleared when the ad
     * closes or fails to load.
     */
    private boolean interstitialReady;

    /**
     * Interstitial Ads
     */
    private InterstitialAd interstitialAd;

    /**
     * Banner ads
     */
    private AdView bannerAdView;

    private boolean useTransparentBackground;
    private boolean colorSelected;

    /**
     * Fallback stroke settings used when nothing is stored yet; loadSavedSettings and the seekbar
     * listeners overwrite them, and onStop persists them.
     */
    private int minWidth = 3;
    private int maxWidth = 7;
    private float velocityFilterWeight = 0.9f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_create_signature);

        // Binding must follow setContentView and come before loadSavedSettings, which reads the
        // bound seekbars, labels and pad.
        ButterKnife.bind(this);

        loadSavedSettings();
        // Listeners are attached only after the stored progress has been applied, so loading does
        // not trigger them; loadSavedSettings sets the fields and pad itself.
        setupSeekBarListeners();

        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_click);

        // Ads are set up only when neither the VIP flag nor the remove-ads flag is stored as true;
        // otherwise the ad container is hidden.
        if (!PrefsHelper.getInstance(CreateSignatureActivity.this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) &&
                !PrefsHelper.getInstance(CreateSignatureActivity.this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {

            if (!PrefsHelper.getInstance(CreateSignatureActivity.this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) &&
                    !PrefsHelper.getInstance(CreateSignatureActivity.this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {

                setupAds();

                createInterstitialAd();
                loadInterstitialAd();
            }


        } else {
            layoutAdsSmallBanner.setVisibility(View.GONE);
        }
    }

    private void setupSeekBarListeners() {
        // Each change stores the width in the field that onStop persists, pushes it to the pad and
        // shows the raw progress.
        seekbarMin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                minWidth = progress;

                signature.setMinWidth(progress);
                txtValueMin.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbarMax.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                maxWidth = progress;

                signature.setMaxWidth(progress);
                txtValueMax.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbarVelocity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress counts tenths of the filter weight: progress 9 gives 0.9, while the
                // label shows the progress itself.
                velocityFilterWeight = progress / 10f;

                signature.setVelocityFilterWeight(velocityFilterWeight);
                txtValueVelocity.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Determine the adSize for the BannerAd.
     * <p>
     * This calculates the BannerAdSize using the screen width and density.
     *
     * @return the BannerAdSize to be used for the adView in the activity
     */
    private AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Pixels are divided by density to get dp: a 1080 px wide screen at density 3.0 asks for a
        // 360 dp adaptive banner.
        float adWidthPixels = outMetrics.widthPixels;

        // Return the size for the screen width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    private void setupAds() {
        // A default view from CrossAdViewFactory fills the container until the banner listener replaces
        // it.
        layoutAdsSmallBanner.addView(CrossAdViewFactory.createCrossAdView(CreateSignatureActivity.this, AppSuggestions.createAppList()));
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The banner view is built here but only put into the container from the onAdLoaded
        // callback in loadBannerAd.
        bannerAdView = new AdView(CreateSignatureActivity.this);
        bannerAdView.setAdUnitId(CreateSignatureActivity.this.getString(R.string.small_banner_screen_draw_signature));

        loadBannerAd();
    }

    private void loadSavedSettings() {
        // Track and thumb are both drawn white.
        tintSeekBar(seekbarMin);
        tintSeekBar(seekbarMax);
        tintSeekBar(seekbarVelocity);

        // SeekBar.setMin exists only from API 26, so these ranges are applied only on those
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekbarMin.setMin(1);
            seekbarMin.setMax(20);

            seekbarMax.setMin(1);
            seekbarMax.setMax(20);

            seekbarVelocity.setMin(1);
            seekbarVelocity.setMax(100);
        }

        // Each stored value falls back to the current field default (3, 7 and 0.9) when its key is
        // absent.
        int valueMin = PrefsHelper.getInstance(CreateSignatureActivity.this).getInt("value_seekbar_min", minWidth);
        int valueMax = PrefsHelper.getInstance(CreateSignatureActivity.this).getInt("value_seekbar_max", maxWidth);
        float valueVelocity = PrefsHelper.getInstance(CreateSignatureActivity.this).getFloat("value_seekbar_velocity", velocityFilterWeight);
        // The fields are what onStop persists, so they take the loaded values too.
        minWidth = valueMin;
        maxWidth = valueMax;
        velocityFilterWeight = valueVelocity;

        seekbarMin.setProgress(valueMin);
        txtValueMin.setText(String.valueOf(valueMin));

        seekbarMax.setProgress(valueMax);
        txtValueMax.setText(String.valueOf(valueMax));

        // The weight is scaled back to progress: a stored 0.5 becomes progress 5, and its label
        // reads "5.0", while the min and max labels show plain integers.
        seekbarVelocity.setProgress((int) (valueVelocity * 10));
        txtValueVelocity.setText(String.valueOf(valueVelocity * 10f));

        // The pad is configured here because no listener was attached when the progress was set.
        signature.setMinWidth(valueMin);
        signature.setMaxWidth(valueMax);
        signature.setVelocityFilterWeight(valueVelocity);
    }

    /**
     * Create interstitial ads full screen
     */
    private void createInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.full_screen_click_saved_create_signature));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad clears readiness, then continues the save flow to the
                // saved-signature screen.
                interstitialReady = false;

                openSavedSignatures();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                interstitialReady = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Readiness is set only when interstitialAd.isLoaded() holds and the activity is resumed
                // at that moment.
                if (interstitialAd.isLoaded() && isResumed) {
                    interstitialReady = true;
                }
            }
        });
    }

    /**
     * Load banner ads
     */
    private void loadBannerAd() {
        // Both ad requests in this class register the same device as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        // Set the adSize for the bannerAd.
        bannerAdView.setAdSize(buildAdSize());

        // Set the adListener.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // A failed banner puts a fresh cross-promotion view back; a loaded one replaces
                // whatever is shown and makes the container visible.
                layoutAdsSmallBanner.removeAllViews();
                layoutAdsSmallBanner.addView(CrossAdViewFactory.createCrossAdView(CreateSignatureActivity.this, AppSuggestions.createAppList()));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                layoutAdsSmallBanner.removeAllViews();
                layoutAdsSmallBanner.addView(bannerAdView);
                layoutAdsSmallBanner.setVisibility(View.VISIBLE);
            }
        });

        // Start loading the ad.
        bannerAdView.loadAd(adRequest);
    }

    private void loadInterstitialAd() {
        // The guard makes a call before createInterstitialAd do nothing.
        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

            interstitialAd.loadAd(adRequest);
        }
    }

    private void saveSignature() {
        // storeBitmap sets savedPath, which openSavedSignatures passes on, so the write must
        // succeed before either branch navigates.
        if (storeBitmap(signature.getSignatureBitmap())) {
            if (!PrefsHelper.getInstance(CreateSignatureActivity.this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) &&
                    !PrefsHelper.getInstance(CreateSignatureActivity.this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
                if (!PrefsHelper.getInstance(CreateSignatureActivity.this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) &&
                        !PrefsHelper.getInstance(CreateSignatureActivity.this).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
                    // If the ad is not ready or the activity is not resumed, the user goes
                    // straight to the saved screen; when the ad is shown, that screen opens from
                    // onAdClosed instead.
                    if (interstitialReady && isResumed) {
                        interstitialAd.show();
                    } else {
                        openSavedSignatures();
                    }
                }
            } else {
                // Ad-free users skip the interstitial.
                openSavedSignatures();
            }
        } else {
            Toast.makeText(this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
        }
    }

    private void showPenColorPicker() {
        ColorPickerDialog colorPicker = ColorPickerDialog.newBuilder().create();
        colorPicker.setColorPickerDialogListener(new ColorPickerDialogListener() {
            @Override
            public void onDialogDismissed(int dialogId) {

            }

            @Override
            public void onColorSelected(int dialogId, @ColorInt int color) {
                // Unlike the background colour picker, this one does not clear the pad before
                // applying the colour.
                signature.setPenColor(color);
            }
        });
        colorPicker.show(getSupportFragmentManager(), "");
    }

    private void openSavedSignatures() {
        Toast.makeText(this, "Signature saved into the Gallery", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, SavedSignatureActivity.class);
        intent.putExtra("path", savedPath);
        startActivity(intent);
    }

    private void tintSeekBar(SeekBar seekBar) {
        seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @OnClick({R.id.layout_color, R.id.layout_transparent, R.id.layout_gallery, R.id.img_close, R.id.layout_pen_color, R.id.layout_clear
            , R.id.layout_save, R.id.layout_pen_size_df, R.id.layout_pen_size_opt})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.layout_color:
                // The three checkmarks act as one choice: the tapped option's mark is shown and
                // the other two hidden.
                imgSelectColor.setVisibility(View.VISIBLE);
                imgSelectTransparent.setVisibility(View.GONE);
                imgSelectGallery.setVisibility(View.GONE);

                ColorPickerDialog colorPicker = ColorPickerDialog.newBuilder().create();
                colorPicker.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }

                    @Override
                    public void onColorSelected(int dialogId, @ColorInt int color) {
                        // The pad is cleared before the new background goes on, and the colour is
                        // kept so writeBitmapToFile can paint it under the strokes.
                        signature.clear();
                        signature.setBackgroundColor(color);
                        backgroundColor = color;
                        useBackgroundColor = true;
                        colorSelected = false;
                        useTransparentBackground = false;
                    }
                });
                colorPicker.show(getSupportFragmentManager(), "");
                break;

            case R.id.layout_transparent:
                // Transparent mode shows white on screen but leaves useBackgroundColor false, so
                // the saved PNG keeps an empty alpha background behind the strokes.
                signature.clear();

                imgSelectColor.setVisibility(View.GONE);
                imgSelectTransparent.setVisibility(View.VISIBLE);
                imgSelectGallery.setVisibility(View.GONE);

                useBackgroundColor = false;
                useTransparentBackground = true;

                backgroundColor = Color.WHITE;
                signature.setBackgroundColor(backgroundColor);
                break;

            case R.id.layout_gallery:
                imgSelectColor.setVisibility(View.GONE);
                imgSelectGallery.setVisibility(View.VISIBLE);
                imgSelectTransparent.setVisibility(View.GONE);

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picked image comes back through onActivityResult under galleryRequestCode.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
                break;

            case R.id.img_close:
                layoutPenSize.setVisibility(View.GONE);
                break;

            case R.id.layout_pen_color:
                layoutPenColor.startAnimation(clickAnimation);
                showPenColorPicker();
                break;

            case R.id.layout_clear:
                layoutClear.startAnimation(clickAnimation);
                signature.clear();
                break;

            case R.id.layout_save:
                layoutSave.startAnimation(clickAnimation);
                // Saving always goes through the permission check, which calls saveSignature at
                // once if the permission is held, otherwise after onRequestPermissionsResult.
                checkStoragePermission(CreateSignatureActivity.this);
                break;

            case R.id.layout_pen_size_opt:
                layoutPenSizeOpt.startAnimation(clickAnimation);
                layoutPenSize.setVisibility(View.VISIBLE);
                break;

            case R.id.layout_pen_size_df:
                layoutPenSizeDf.startAnimation(clickAnimation);

                signature.setMinWidth(3);
                signature.setMaxWidth(7);
                signature.setVelocityFilterWeight(0.9f);

                // Dropping the bars first makes the later setProgress calls count as changes even
                // when a bar already sat at 3, 7 or 9, so the listeners refresh the fields and
                // labels; progress 9 maps to weight 0.9.
                seekbarMin.setProgress(0);
                seekbarMax.setProgress(0);
                seekbarVelocity.setProgress(0);

                signature.setMinWidth(3);
                signature.setMaxWidth(7);
                signature.setVelocityFilterWeight(0.9f);

                seekbarMin.setProgress(3);
                seekbarMax.setProgress(7);
                seekbarVelocity.setProgress(9);

                // The defaults are stored at once, in addition to onStop storing the fields the
                // listeners just set.
                PrefsHelper.getInstance(CreateSignatureActivity.this).putInt("value_seekbar_min", 3);
                PrefsHelper.getInstance(CreateSignatureActivity.this).putInt("value_seekbar_max", 7);
                PrefsHelper.getInstance(CreateSignatureActivity.this).putFloat("value_seekbar_velocity", 0.9f);
                break;
        }
    }

    public void checkStoragePermission(Activity context) {
        // Request code 100 is the one that onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, storagePermissions, 100);
        } else {
            saveSignature();
        }
    }

    public void writeBitmapToFile(Bitmap signature, File file) throws IOException {
        int width = signature.getWidth();
        int height = signature.getHeight();
        // A new ARGB_8888 bitmap of the same size starts fully transparent, so without a fill the
        // output keeps transparency.
        Bitmap argbBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (useBackgroundColor) {
            Canvas canvas = new Canvas(argbBitmap);
            canvas.drawColor(backgroundColor);
        }
        // Strokes are drawn at the origin, on top of any fill.
        Canvas canvas = new Canvas(argbBitmap);
        canvas.drawBitmap(signature, 0, 0, null);

        OutputStream os = new FileOutputStream(file);
        // PNG is lossless, so the quality argument 80 does not change the output.
        argbBitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
        os.close();
    }

    public boolean storeBitmap(Bitmap bmp) {
        boolean success = true;
        try {

            File directory = getSignatureDirectory("SignaturePad");
            // File names are "Signature_" followed by the current time in milliseconds and ".png".
            File photo = new File(directory, String.format("Signature_%d.png", System.currentTimeMillis()));

            writeBitmapToFile(bmp, photo);

            // The media scan broadcast lets gallery apps index the new file.
            scanMediaFile(photo);

            // savedPath changes only after the write and the scan have run; on IOException it
            // keeps its earlier value and false is returned.
            savedPath = photo.getPath();

        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    public File getSignatureDirectory(String signatureDirectoryName) {
        // The folder is a named subfolder of the shared Pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), signatureDirectoryName);
        // mkdirs also returns false when the folder already exists, so this entry is logged on
        // every save after the first; the File is returned either way, and a folder that truly
        // cannot be created surfaces as an IOException in writeBitmapToFile.
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }

        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == galleryRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        // Once the picture is in the pad, both background flags are cleared below,
                        // so writeBitmapToFile adds no colour fill beneath it.
                        signature.setSignatureBitmap(pickedBitmap);
                        // reset flags regarding to OnClick events

                        useBackgroundColor = false;
                        useTransparentBackground = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling only forgets the bitmap; the pad keeps whatever it showed.
                pickedBitmap = null;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK on back, whether or not anything was saved.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveSignature();
                } else {
                    Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Persisted on every stop. The fields hold the last seekbar values moved during this
        // visit, or the loaded values if none were moved.
        PrefsHelper.getInstance(CreateSignatureActivity.this).putInt("value_seekbar_min", minWidth);
        PrefsHelper.getInstance(CreateSignatureActivity.this).putInt("value_seekbar_max", maxWidth);
        PrefsHelper.getInstance(CreateSignatureActivity.this).putFloat("value_seekbar_velocity", velocityFilterWeight);

        // Cleared on stop, so an interstitial that loads while the activity is hidden is neither
        // marked ready nor shown.
        isResumed = false;
    }
}
