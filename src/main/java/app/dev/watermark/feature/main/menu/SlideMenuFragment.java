/*
 * Builds the side menu screen. onCreateView inflates the layout, binds imgMenu, layoutAds and the
 * cross-promo image through ButterKnife and the other views through findViewById, sets itself as
 * the shared click listener, recolours the status bar and prepares the spinner and the click
 * animation. onViewCreated then either hides the ad area, when either of two stored preference
 * flags is set, or requests a banner ad. The pause, resume and destroy callbacks pass through to
 * that banner. A menu tap plays the shared animation, launches an external intent or screen, and
 * then asks the listener to close the drawer.
 */
package app.dev.watermark.feature.main.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.dev.watermark.Constants;
import app.dev.watermark.feature.crossnew.CrossNewActivity;
import app.dev.watermark.feature.main.SlideMenuListener;
import app.dev.watermark.feature.saved.SavedActivity;
import app.dev.watermark.util.MoreAppsHelper;
import app.dev.watermark.util.PrefsHelper;

import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import dev.com.camerafilter.R;

/**
 * Side menu screen. Every click that onClick handles ends by notifying the listener, so
 * setSlideMenuListener must be called before any menu item can be tapped.
 */
public class SlideMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout. bindViews and setupLoadingIndicator search under it, so it must be assigned
     * first in onCreateView.
     */
    private View rootView;
    private FirebaseAnalytics firebaseAnalytics;
    private ImageView backButton;
    private RelativeLayout shareButton, updateButton, rateButton, savedButton, policyButton, ourAppButton;
    private SlideMenuListener listener;
    /**
     * One Animation instance shared by every menu item for its tap feedback.
     */
    private Animation clickAnimation;
    private SpinKitView spinKitView;
    private AdView adView;

    /**
     * Assigned by SlideMenuFragment_ViewBinding during ButterKnife.bind, not by bindViews.
     */
    ImageView imgMenu;

    /**
     * Ad container, also set by the generated binding. onViewCreated hides it when ads are
     * switched off.
     */
    RelativeLayout layoutAds;

    private void loadClickAnimation() {
        clickAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_click);
    }

    /**
     * Gives the ad-area spinner a fading-circle drawable.
     */
    private void setupLoadingIndicator() {
        spinKitView = rootView.findViewById(R.id.spin_kit_ads);
        Style progressStyle = Style.FADING_CIRCLE;
        Sprite drawable = SpriteFactory.create(progressStyle);
        spinKitView.setIndeterminateDrawable(drawable);
    }


    private void setupStatusBar() {
        // setStatusBarColor exists only from API 21, so older devices keep the default bar. The
        // translucent flag is cleared and system bar backgrounds are enabled because without both
        // the colour would not show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.color_status_bar));
        }
    }


    private void openSavedScreen() {
        Intent intent = new Intent(getContext(), SavedActivity.class);
        startActivity(intent);
    }

    // Uses the Facebook app's page link when the app is installed, otherwise the web URL
    private static String facebookPageUrl(Context context, String defaultUrl, String facebookPageId) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is what selects the web URL; without the Facebook app, defaultUrl is
            // returned.
            packageManager.getPackageInfo("com.facebook.katana", 0);
            return "fb://page/" + facebookPageId;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultUrl; //normal web url
        }
    }

    /**
     * All seven items share this fragment as their listener, and onClick tells them apart by view
     * id.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        savedButton.setOnClickListener(this);
        policyButton.setOnClickListener(this);
        ourAppButton.setOnClickListener(this);
    }

    private void bindViews() {
        adView = rootView.findViewById(R.id.adView);
        backButton = rootView.findViewById(R.id.img_back);
        shareButton = rootView.findViewById(R.id.btn_share);
        updateButton = rootView.findViewById(R.id.btn_update);
        rateButton = rootView.findViewById(R.id.btn_rate);
        savedButton = rootView.findViewById(R.id.btn_saved);
        policyButton = rootView.findViewById(R.id.btn_policy);
        ourAppButton = rootView.findViewById(R.id.btn_our_app);
    }

    /**
     * The request goes out before the listener is attached; when the load succeeds, onAdLoaded
     * resumes the banner.
     */
    private void loadAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                if(adView != null) adView.resume();
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_menu, container, false);
        // Must run before onViewCreated, which reads layoutAds; it also hooks img_ads_cross to
        // onViewClicked.
        ButterKnife.bind(this, rootView);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // bindViews must come before setClickListeners, which dereferences the button fields it
        // assigns.
        bindViews();
        setClickListeners();
        setupStatusBar();
        setupLoadingIndicator();
        loadClickAnimation();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If either flag is true, the ads container is hidden and no request is made; for example,
        // VIP off with remove-ads on hides it. The else-if tests the exact negation, so the banner
        // loads only when both flags are false.
        if(PrefsHelper.getInstance(getActivity()).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) ||
                PrefsHelper.getInstance(getActivity()).getBoolean("EXTRA_REMOVE_ALL_ADS", false)) {
            layoutAds.setVisibility(View.GONE);
        } else if (!PrefsHelper.getInstance(getActivity()).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) &&
                !PrefsHelper.getInstance(getActivity()).getBoolean("EXTRA_REMOVE_ALL_ADS", false)){
            loadAds();
        }
    }

    public void setSlideMenuListener(SlideMenuListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the banner if the view was never created or the layout has no adView.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_share:
                shareButton.startAnimation(clickAnimation);
                // Sharing is skipped when getContext() returns null, but the listener is still notified
                // below.
                if (getContext() != null) {
                    MoreAppsHelper.shareApp(getContext());
                }
                break;
            case R.id.btn_update:
                updateButton.startAnimation(clickAnimation);
                intent = new Intent(Intent.ACTION_VIEW);
                String url = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
            case R.id.btn_rate:
                rateButton.startAnimation(clickAnimation);
                intent = new Intent(Intent.ACTION_VIEW);
                String uriUrl = facebookPageUrl(getContext(), "https://www.facebook.com/examplepage/", "YOUR_FACEBOOK_PAGE_ID");
                intent.setData(Uri.parse(uriUrl));
                startActivity(intent);
                break;
            case R.id.btn_saved:
                // The analytics event is logged before the animation starts and the saved screen
                // opens.
                firebaseAnalytics.logEvent("LOG_EVENT_CLICK_SAVED_SLIDE_MENU", new Bundle());
                savedButton.startAnimation(clickAnimation);
                openSavedScreen();
                break;

            case R.id.btn_policy:
                policyButton.startAnimation(clickAnimation);
                intent = new Intent(Intent.ACTION_VIEW);
                String uriPolicy = "https://privacy.example/policy.html";
                intent.setData(Uri.parse(uriPolicy));
                startActivity(intent);
                break;
            case R.id.btn_our_app:
                ourAppButton.startAnimation(clickAnimation);
                String subject = getString(R.string.mail_subject);
                String content = getString(R.string.mail_content);
                Intent email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type restricts the intent to mail handlers, and setPackage
                // narrows it to the Gmail app.
                email.setType("message/rfc822");
                email.setPackage("com.google.android.gm");
                email.putExtra(Intent.EXTRA_EMAIL, Constants.DEVELOPER_EMAILS);
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, content);
                // The chooser title is the subject followed by a colon.
                Intent chooser = Intent.createChooser(email, subject + ":");
                startActivity(chooser);
                break;

            case R.id.img_back:
                // The back arrow only animates here; the closeDrawer call after the switch is what
                // closes the menu.
                backButton.startAnimation(clickAnimation);
                break;
            default:
                // Other views do not notify the listener
                return;
        }

        // Every case above reaches this call: the drawer closes. It throws NullPointerException if
        // setSlideMenuListener was never called.
        listener.closeDrawer();
    }


    /**
     * The generated binding calls this when img_ads_cross is tapped. Unlike onClick, it does not
     * close the drawer, and the id check ignores any other view.
     */
    public void onViewClicked(View view) {
        if(view.getId() == R.id.img_ads_cross) {
            Intent intent = new Intent(getContext(), CrossNewActivity.class);
            startActivity(intent);
        }
    }
}
