/*
 * Lists the images saved under Pictures/SignaturePad on external storage as a three-column grid,
 * with a leading create tile. A tap on an image is routed by the mode the host set. Inside
 * SignatureActivity the bitmap goes to a sticker or watermark method. In mode 32 it is parked in
 * BitmapHolder.pendingImage and a dialog offers template, gallery or camera; gallery and camera
 * results reach the host's onActivityResult as requests 111 and 2. A banner area shows a
 * cross-promotion view and swaps in an AdMob adaptive banner once loaded, unless either of two
 * preference flags is set.
 */
package app.dev.watermark.feature.created;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.editor.data.BitmapHolder;
import app.dev.watermark.feature.create.CreateActivity;
import app.dev.watermark.feature.gallery.matise.Matisse;
import app.dev.watermark.feature.gallery.matise.MatisseBuilder;
import app.dev.watermark.feature.gallery.matise.MimeTypeSet;
import app.dev.watermark.feature.gallery.matise.engine.impl.GlideEngine;
import app.dev.watermark.feature.gallery.matise.internal.entity.CaptureStrategy;
import app.dev.watermark.feature.purchased.PurchasedActivity;
import app.dev.watermark.feature.saved.DateComparator;
import app.dev.watermark.feature.signature.SignatureActivity;
import app.dev.watermark.feature.template.TemplateActivity;
import app.dev.watermark.model.MediaItem;
import app.dev.watermark.util.AppSuggestions;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.util.ImageUtils;
import app.dev.watermark.util.PrefsHelper;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import dev.com.camerafilter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class CreatedFragment extends Fragment {
    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    @SuppressLint("ValidFragment")
    public CreatedFragment(){

    }

    /**
     * Bound by CreatedFragment_ViewBinding to the img_ads_cross view, whose clicks reach
     * onViewClicked; it shows the animated gift GIF.
     */
    ImageView imgVipPro;

    /**
     * Also bound by the generated binding; holds the cross-promotion view or the loaded AdView,
     * and is hidden when either ad flag is set.
     */
    RelativeLayout layoutAdsSmallBanner;

    private AdView adView;

    RecyclerView recyclerView;

    ImageAdapter adapter;

    /**
     * Rebuilt from scratch on each loadItems call; index 0 is always the create tile.
     */
    private ArrayList<MediaItem> items;

    ImageButton btnBack;

    /**
     * Chooses what onImageClick does; CreatedActivity sets 32 right after construction.
     */
    private int mode;

    /**
     * The adaptive banner API takes a width in dp, so the pixel width is divided by density, e.g.
     * 1080 px at density 3.0 gives 360.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    public static CreatedFragment newInstance() {
        return new CreatedFragment();
    }

    private void openCreateActivity(){
        Intent intent = new Intent(getActivity(), CreateActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * The cross-promotion view goes in first so the area shows something while the AdMob request
     * is pending; the init callback is empty, so loading does not wait for initialization.
     */
    private void loadBanner() {
        layoutAdsSmallBanner.addView(CrossAdViewFactory.createCrossAdView(getActivity(), AppSuggestions.createAppList()));
        MobileAds.initialize(getActivity(), new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

            }
        });
        adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.adaptive_screen_created));
        loadAdView();
    }

    private void loadAdView() {
        com.google.android.gms.ads.AdRequest.Builder adBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        adBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        com.google.android.gms.ads.AdRequest adRequest = adBuilder.build();
        // Size is taken from the display width at request time.
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure whatever the area holds is replaced by a fresh cross-promotion view.
                layoutAdsSmallBanner.removeAllViews();
                layoutAdsSmallBanner.addView(CrossAdViewFactory.createCrossAdView(getActivity(), AppSuggestions.createAppList()));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The AdView joins the layout only after a successful load, replacing the
                // cross-promotion view and making the area visible.
                layoutAdsSmallBanner.removeAllViews();
                layoutAdsSmallBanner.addView(adView);
                layoutAdsSmallBanner.setVisibility(View.VISIBLE);
            }
        });

        adView.loadAd(adRequest);
    }

    /**
     * Each of the three buttons dismisses the dialog. The template choice also finishes the host
     * activity; the gallery and camera choices leave it open because their results come back to
     * its onActivityResult.
     */
    private  void showBackgroundDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pick_background,null,false);
        builder.setView(view);
        final Dialog dialog = builder.create();

        view.findViewById(R.id.btnTemplate).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), TemplateActivity.class);
            i.putExtra("openDefault", 33);
            startActivity(i);
            dialog.dismiss();
            getActivity().finish();
        });

        // setup action for button pick gallery
        view.findViewById(R.id.btnLibrary).setOnClickListener(v->{
            // builder actions using matise library
            MatisseBuilder matisseBuilder = Matisse.from(getActivity())
                    .choose(MimeTypeSet.ofImage(), false);
            matisseBuilder.countable(true);
            matisseBuilder.capture(true);
            matisseBuilder.captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider","test"));
            // Single selection; the host reads only the first entry of the returned path list.
            matisseBuilder.maxSelectable(1);
            matisseBuilder.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            matisseBuilder.thumbnailScale(0.85f);
            matisseBuilder.imageEngine(new GlideEngine());
            // Both listeners are empty, so the selection is consumed only through the activity
            // result.
            matisseBuilder.setOnSelectedListener((uris, selectedPaths) -> {});
            matisseBuilder.showSingleMediaType(true);
            matisseBuilder.originalEnable(true);
            matisseBuilder.maxOriginalSize(10);
            matisseBuilder.autoHideToolbarOnSingleTap(true);
            matisseBuilder.setOnCheckedListener(checked -> {
            });
            // result is handled in the activity with request code 111
            matisseBuilder.forResult(111);
            dialog.dismiss();
        });

        view.findViewById(R.id.btnCamera).setOnClickListener(v -> {
            openCamera();
            dialog.dismiss();
        });

        dialog.show();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills imgVipPro and layoutAdsSmallBanner through
        // CreatedFragment_ViewBinding; the recycler and back button are looked up by hand.
        View view = inflater.inflate(R.layout.fragment_created, container, false);
        ButterKnife.bind(this, view);
        // init recycler
        recyclerView = view.findViewById(R.id.reCreated);
        btnBack=view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> getActivity().onBackPressed());
        // setupRecycler uses recyclerView, so this must come after the lookup above.
        loadItems();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound views exist. The two checks use the same flags:
        // the banner area is hidden if either flag is true, and loadBanner runs only when both are
        // false.
        super.onActivityCreated(savedInstanceState);
        if(getActivity() != null)
        {
            com.bumptech.glide.Glide.with(this).asGif().load(R.raw.ic_gift_pro).into(imgVipPro);

            if(!PrefsHelper.getInstance(getActivity()).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false)
                    && !PrefsHelper.getInstance(getActivity()).getBoolean("EXTRA_REMOVE_ALL_ADS", false)){

            }else{

                layoutAdsSmallBanner.setVisibility(View.GONE);
            }

            if (PrefsHelper.getInstance(getActivity()).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false)
                    || PrefsHelper.getInstance(getActivity()).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {

            }
            else{
                // load default banner ads
                loadBanner();
            }
        }
    }

    // set code mode for identify sender
    public void setMode(int code){
        // Read later inside onImageClick, so changing it after setup still affects the next tap.
        this.mode = code;

    }

    /**
     * Wired by the binding to the img_ads_cross view; that is the only id handled, and it opens
     * the purchase screen.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.img_ads_cross:
                if(getActivity() != null){
                    startActivity(new Intent(getActivity(), PurchasedActivity.class));
                }

                break;
        }
    }

    public void setupRecycler(){
        // A new adapter over the current items is built on each call, so every loadItems replaces
        // the whole grid.
        adapter = new ImageAdapter(items);
        adapter.setListener(new ItemActionListener() {
            @Override
            public void onCreateClick() {
                openCreateActivity();
            }

            @Override
            public void onImageClick(Bitmap bitmap) {
                // The host type is checked before the mode. Inside SignatureActivity mode 5 adds a
                // sticker, mode 3 loads a watermark, any other mode only goes back. Elsewhere only
                // mode 32 acts; other modes do nothing.
                ComponentActivity activity = getActivity();
                if(activity != null && activity instanceof SignatureActivity){
                    if(CreatedFragment.this.mode == 5){
                        ((SignatureActivity) activity).addBitmapSticker(bitmap);
                    }else if(CreatedFragment.this.mode == 3){
                        ((SignatureActivity) activity).loadWatermarkImage(bitmap);
                    }
                    // invoke back
                    activity.onBackPressed();
                }else if(CreatedFragment.this.mode == 32){
                    // Stored before the dialog opens, so it is already set whichever of the three
                    // options is picked.
                    BitmapHolder.pendingImage = bitmap;
                    // show dialog template or background
                    showBackgroundDialog();
                }
            }
        });
        // attach adapter
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void loadItems(){
        String currentFolder = Environment.getExternalStorageDirectory().getAbsolutePath(); // /storage/emulated/0
        // A missing folder makes listFiles return null, which leaves only the create tile in the
        // list.
        File file = new File(currentFolder + "/Pictures/SignaturePad/");
        items = new ArrayList<>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // get file in list
        File[] files = file.listFiles();
        if(files != null){
            // The sort below sets the final order; since Collections.sort is stable, this reverse
            // walk only decides the order of equal dates.
            for(int i = files.length - 1; i >= 0; i --){
                File f = files[i];
                Date date = new Date(f.lastModified());
                MediaItem item = new MediaItem(f.getPath(), date);
                items.add(item);
            }
        }

        // Sort by date
        Collections.sort(items, new DateComparator());
        // add item at first position, this item opens the create screen
        MediaItem item = new MediaItem();
        // Added after sorting so it stays at index 0 regardless of dates.
        item.setName("create");
        items.add(0, item);
        setupRecycler();
    }

    public void openCamera(){
        try{
            // The host activity, not the fragment, starts the camera, so the result arrives in
            // CreatedActivity.onActivityResult with request code 2 unchanged.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File tmp;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and above the output Uri comes from ImageUtils.getUriForFile, and the
                // camera app gets the read grant flag.
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                tmp = ImageUtils.createImageFile("takePhoto.jpg", getContext(), "", "");
            } else {
                tmp = new File(Environment.getExternalStorageDirectory(), "takePhoto.jpg");
            }
            // The camera writes the full photo to this Uri.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getUriForFile(getContext(), tmp, false));
            // result return from created activity
            getActivity().startActivityForResult(cameraIntent, 2);
        }catch (ActivityNotFoundException e){
            // Only a missing camera app is caught; the user gets a toast and nothing starts.
            Toast.makeText(getContext(), "No camera", Toast.LENGTH_LONG).show();
        }
    }

}
