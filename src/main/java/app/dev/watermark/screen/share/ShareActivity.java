/*
 * Shows a saved photo or video after export and lets the user share it to a chosen app, rate the
 * app, open more apps or upgrade. onCreate binds the views, starts analytics, shows ads only for
 * non-purchasers, resolves the file in loadPreview and builds the invite dialog in advance so
 * onBackPressed can show it later. File shares build a Uri from filePath and go through
 * shareFileToPackage, which targets the first installed activity whose package name starts with a
 * given prefix. Invite-dialog buttons share a store link as text through shareTextToPackage and
 * set a preference flag that stops the dialog from being offered again. loadPreview must run
 * before any share click or back press, because it sets filePath and imagePreview.
 */
package app.dev.watermark.screen.share;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import app.dev.watermark.common.ads.AdsCounter;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseChecker;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.AppSuggestions;
import app.dev.watermark.util.MediaUtils;
import app.dev.watermark.util.MoreAppsHelper;
import app.dev.watermark.util.RateDialog;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.ws_view.dialog.InviteDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;

import dev.com.camerafilter.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.util.List;
import java.util.Random;

public class ShareActivity extends AppCompatActivity {
    /**
     * Holds the cross-promotion view. It is filled before the banner loads, is hidden by
     * onAdLoaded and is rebuilt by onAdFailedToLoad.
     */
    @BindView(R.id.layout_ad_cross)
    @SuppressLint("NonConstantResourceId")
    RelativeLayout layoutAdCross;

    /**
     * Container for the video player fragment. It is visible only when loadPreview detects a video
     * file.
     */
    @BindView(R.id.rlPayerVideo)
    View rlPayerVideo;
    /**
     * Ad area. It is hidden in onCreate when PurchaseChecker reports a purchase.
     */
    @BindView(R.id.layout_ads_native)
    RelativeLayout layoutContainAd;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    /**
     * Thumbnail of the saved image. Tapping it opens the zoomable preview, and it is hidden for
     * videos.
     */
    @BindView(R.id.img_share)
    RoundedImageView imgShare;
    @BindView(R.id.btnBack)
    View imgBack;
    @BindView(R.id.llContent)
    View llContent;
    /**
     * Its visibility is chosen at random in randomIndexSetup. Clicks go to onViewClicked's
     * img_gift_ad case, which opens more apps.
     */
    @BindView(R.id.img_gift_ad)
    ImageView imgShareFriends;

    /**
     * Opened in onCreate in private mode. It is used here only for the EXTRA_ADS counter.
     */
    private SharedPreferences prefs;
    /**
     * Set in loadPreview from the intent or from stored preferences. onViewClicked returns early
     * while it is null.
     */
    private String filePath;
    private FirebaseAnalytics analytics;
    /**
     * Full-screen zoom view. Its visibility also serves as the "preview open" state that
     * onBackPressed checks first.
     */
    private ImageViewTouch imagePreview;
    /**
     * Holds a value from 0 to 9, drawn by random.nextInt(randomBound).
     */
    private int randomIndex;
    private final Random random = new Random();
    private final int randomBound = 10;

    private ProgressDialog progressDialog;
    /**
     * True from the moment onBackPressed shows the invite dialog until the dialog's dismiss
     * listener clears it. This stops a second show call while the dialog is open.
     */
    private boolean dialogShowing;
    /**
     * Built once in onCreate and reused on every later back press.
     */
    private InviteDialog inviteDialog;
    private View dialogView;
    private AdView adView;

    /**
     * Must run after ButterKnife.bind, otherwise imgBack and imgShare are still null.
     */
    private void setupClickListeners() {
        imgBack.setOnClickListener(this::onBackClick);
        imgShare.setOnClickListener(this::showImagePreview);
    }

    /**
     * Records which screen sent the user here. With no extra, KEY_RATE_SHARE_TO_MAIN becomes true.
     * With the expected value, it becomes false. With any other value, the method returns without
     * writing, so the stored flag keeps its previous value.
     */
    private void saveRateShareState() {
        String data = getIntent().getStringExtra("KEY_RATE_SAVED_TO_SHARE");
        if (data != null) {
            if (!data.equals("VALUE_RATE_SAVED_TO_SHARE")) return;
            PrefsHelper.getInstance(this).putBoolean("KEY_RATE_SHARE_TO_MAIN", false);
        } else {
            PrefsHelper.getInstance(this).putBoolean("KEY_RATE_SHARE_TO_MAIN", true);
        }
    }

    /**
     * The rating dialog appears until RATE_GOOD_EXCELLENT is stored as true, and its default is
     * false. After that, the same link opens more apps instead.
     */
    private void showRateOrFeedback() {
        if (!PrefsHelper.getInstance(this).getBoolean("RATE_GOOD_EXCELLENT", false)) {
            RateDialog.show(this);
        } else {
            MoreAppsHelper.openMoreApps(this);
        }
    }

    // Shows the invite-friends button for four of the ten possible random values.
    private void randomIndexSetup() {
        randomIndex = random.nextInt(randomBound);
        // The button is visible when the value or the value plus one is divisible by 5, which
        // matches 0, 4, 5 and 9. For example, 4 passes because 5 % 5 == 0, while 3 fails both
        // tests and hides the button.
        if (randomIndex % 5 == 0 || (randomIndex + 1) % 5 == 0) {
            imgShareFriends.setVisibility(View.VISIBLE);
        } else {
            imgShareFriends.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the stored counter, or 0 when it has never been saved.
     */
    private int getAdsFlag() {
        return prefs.getInt("EXTRA_ADS", 0);
    }

    @SuppressLint("SetTextI18n")
    private void loadPreview() {
        imagePreview = findViewById(R.id.imvPreview);
        imagePreview.setDisplayType(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // A launch from the notification carries this marker. In that case the path comes from
        // preferences instead of EXTRA_SAVED.
        String check = getIntent().getStringExtra("KEY_PATH_LOGO_FROM_NOTIFI");
        if (check != null && check.equals("VALUE_PATH_LOGO_FROM_NOTIFI")) {
            // Blanks the marker on the activity's own intent, so later reads of getIntent() take
            // the EXTRA_SAVED branch.
            getIntent().putExtra("KEY_PATH_LOGO_FROM_NOTIFI", "");
            filePath = PrefsHelper.getInstance(this).getString("KEY_SAVED_PATH_LOGO_NOTIFI", "");
        } else {
            filePath = getIntent().getStringExtra("EXTRA_SAVED");
        }
        // Removes the external storage root so only the relative part is shown. For example, if
        // the root is /storage/emulated/0, then /storage/emulated/0/Pictures/a.jpg is displayed as
        // /Pictures/a.jpg.
        String newPathDisplay = filePath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        // Stores the resolved path so a later notification launch reopens this same file.
        PrefsHelper.getInstance(this).putString("KEY_SAVED_PATH_LOGO_NOTIFI", filePath);
        ((TextView) findViewById(R.id.tvPath)).setText("Path: " + newPathDisplay);
        // Videos are played in a PlayerFragment placed in flPlayer, and the still thumbnail is
        // hidden. Images are loaded by Glide into both the thumbnail and the zoom view.
        if (MediaUtils.isVideo(filePath)) {
            rlPayerVideo.setVisibility(View.VISIBLE);
            PlayerFragment fragment = new PlayerFragment();
            fragment.setVideoPath(filePath);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.flPlayer, fragment);
            ft.commit();
            imgShare.setVisibility(View.GONE);
            txtTitle.setText("Your video is protected. " + "Now you can post this video on social networks.");
        } else {
            rlPayerVideo.setVisibility(View.GONE);
            Glide.with(this).load(filePath).into(imgShare);
            Glide.with(this).load(filePath).into(imagePreview);
            txtTitle.setText("Your photos are protected. " + "Now you can share this image on social networks.");
        }
    }

    private void setupAds() {
        // Shows the cross-promotion view first, so the slot is not empty while the banner request
        // is in flight.
        layoutAdCross.removeAllViews();
        layoutAdCross.addView(CrossAdViewFactory.createCrossAdView(this, AppSuggestions.createQrAppList()));

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On a failed load the banner is hidden and paused, and a fresh cross-promotion
                // view replaces whatever the layout held.
                super.onAdFailedToLoad(loadAdError);
                adView.setVisibility(View.GONE);
                if (adView != null) {
                    adView.pause();
                }
                layoutAdCross.removeAllViews();
                layoutAdCross.addView(CrossAdViewFactory.createCrossAdView(ShareActivity.this, AppSuggestions.createQrAppList()));
            }

            @Override
            public void onAdLoaded() {
                // A loaded banner takes over the slot. The cross-promotion view is hidden and the
                // banner is resumed.
                layoutAdCross.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
                if (adView != null) {
                    adView.resume();
                }
            }
        });
    }

    /**
     * Only builds and configures the dialog. It is shown later from onBackPressed.
     */
    private void showInviteDialog() {
        inviteDialog = new InviteDialog(ShareActivity.this, R.style.BottomSheetDialog);
        inviteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inviteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inviteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Copies the current window attributes before changing them, so only width and height
        // differ: full width, content height.
        WindowManager.LayoutParams mWlp = new WindowManager.LayoutParams();
        mWlp.copyFrom(inviteDialog.getWindow().getAttributes());
        mWlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        inviteDialog.getWindow().setAttributes(mWlp);
        // Closing the dialog counts as "no thanks". The flag is stored, the dialog is dismissed
        // and the activity finishes, just as in onNoThanksClick.
        inviteDialog.setDialogCloseListener(new InviteDialog.DialogCloseListener() {
            @Override
            public void onClose() {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CLICK_NO_THANKS", true);
                inviteDialog.dismiss();
                finish();
            }
        });
        // Resetting the guard on every dismissal lets a later back press show the dialog again if
        // neither preference flag was set.
        inviteDialog.setOnDismissListener(dialog -> dialogShowing = false);
        dialogView = getLayoutInflater().inflate(R.layout.dialog_back_invite_friends, null, false);
        inviteDialog.setContentView(dialogView);
        dialogView.findViewById(R.id.tvBack).setOnClickListener(this::onNoThanksClick);

        ImageView imgClose = dialogView.findViewById(R.id.img_close);
        LinearLayout lnFacebook = dialogView.findViewById(R.id.ln_save_share_facebook);
        LinearLayout lnTwitter = dialogView.findViewById(R.id.ln_save_share_twitter);
        LinearLayout lnWechat = dialogView.findViewById(R.id.ln_save_share_wechat);
        LinearLayout lnInstagram = dialogView.findViewById(R.id.ln_save_share_instagram);
        LinearLayout lnMessenger = dialogView.findViewById(R.id.ln_save_share_messenger);
        LinearLayout lnWhatsapp = dialogView.findViewById(R.id.ln_save_share_whatsapp);
        LinearLayout lnEmail = dialogView.findViewById(R.id.ln_save_share_email);
        LinearLayout lnMore = dialogView.findViewById(R.id.ln_save_share_more);
        TextView txtLinkShare = dialogView.findViewById(R.id.txt_link_share);
        ImageView imgCopy = dialogView.findViewById(R.id.img_copy);
        TextView txtInviteNow = dialogView.findViewById(R.id.txt_invite_now);

        // Every share option below stores KEY_CHECK_INVITED_FRIENDS as true, so after any of them
        // onBackPressed stops offering the dialog.
        txtInviteNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_more", new Bundle());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The link is the store listing URL plus this app's package name, so it follows
                // the running build's applicationId.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share your invite URL"));
            }
        });

        txtLinkShare.setText("https://play.google.com/store/apps/details?id=" + getPackageName());
        imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_click_copy", new Bundle());
                // Copies the link text shown in txtLinkShare to the clipboard. The dialog stays
                // open, so other options remain available.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", txtLinkShare.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ShareActivity.this, getString(R.string.copied_clipboard), Toast.LENGTH_SHORT).show();
            }
        });

        lnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_fb", new Bundle());
                // Calls the public static helper directly, while the options below go through
                // delegateShareTextToPackage. Both paths end in the same code.
                shareTextToPackage(ShareActivity.this, "com.facebook.katana");
                inviteDialog.dismiss();
            }
        });
        lnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_twitter", new Bundle());
                delegateShareTextToPackage(ShareActivity.this, "com.twitter.android");
                inviteDialog.dismiss();
            }
        });
        lnWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_wechat", new Bundle());
                delegateShareTextToPackage(ShareActivity.this, "com.tencent.mm");
                inviteDialog.dismiss();
            }
        });
        lnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_instagram", new Bundle());
                delegateShareTextToPackage(ShareActivity.this, "com.instagram.android");
                inviteDialog.dismiss();
            }
        });
        lnMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_mesenger", new Bundle());
                delegateShareTextToPackage(ShareActivity.this, "com.facebook.orca");
                inviteDialog.dismiss();
            }
        });
        lnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_whatsapp", new Bundle());
                delegateShareTextToPackage(ShareActivity.this, "com.whatsapp");
                inviteDialog.dismiss();
            }
        });
        lnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("dialog_click_share_friends_email", new Bundle());
                inviteDialog.dismiss();
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                // Any exception while building or starting the mail intent is swallowed. The
                // dialog is already dismissed by then, so the user just returns to the screen.
                try {
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.setPackage("com.google.android.gm");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.recomment_app) + "https://play" +
                            ".google.com/store/apps/details?id=dev.com.camerafilter" + "\n\n");
                    startActivity(Intent.createChooser(emailIntent, "choose one"));
                } catch (Exception ignored) {
                }
            }
        });
        // Same text as txtInviteNow, but the intent is started without a chooser, so the system
        // decides whether to show a picker.
        lnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("KEY_CHECK_INVITED_FRIENDS", true);
                analytics.logEvent("dialog_click_share_friends_more", new Bundle());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }

    /**
     * Sends the on-screen back button through onBackPressed, so it follows the same preview and
     * invite-dialog steps.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Only shows the zoom view. It is closed again by the next back press.
     */
    private void showImagePreview(View view) {
        imagePreview.setVisibility(View.VISIBLE);
    }

    private void onNoThanksClick(View view) {
        PrefsHelper.getInstance(this).putBoolean("KEY_CLICK_NO_THANKS", true);
        inviteDialog.dismiss();
        finish();
    }

    /**
     * apply() writes the counter asynchronously. The in-memory AdsCounter.count is what other code
     * sees right away.
     */
    private void saveAdsFlag() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("EXTRA_ADS", AdsCounter.count);
        editor.apply();
    }

    private void setupStatusBar() {
        // setStatusBarColor exists only from API 21. Clearing the translucent flag and enabling
        // system-bar drawing are both needed for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.bg_color_dark));
        }
    }

    /**
     * Binds this activity as the context for shareFileToPackage.
     */
    private void shareFileToApp(String appPackage, Uri uri) {
        shareFileToPackage(ShareActivity.this, appPackage, uri);
    }

    private static void delegateShareTextToPackage(Context context, String appPackage) {
        shareTextToPackage(context, appPackage);
    }

    private void shareFileToAnyApp(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(MediaUtils.isVideo(filePath) ? "video/*" : "image/jpg");
        startActivity(shareIntent);
    }

    /**
     * Lists the activities that accept plain-text ACTION_SEND, lowercases each package name and
     * targets the first one that starts with appPackage. A prefix such as com.example would
     * therefore also match com.example.lite. appPackage is not lowercased, so callers must pass it
     * in lower case. When nothing matches, a toast asks the user to install the app.
     */
    public static void shareTextToPackage(Context context, String appPackage) {
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        final List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(sendIntent, 0);
        boolean resolved = false;
        for (final ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith(appPackage)) {
                sendIntent.setPackage(info.activityInfo.packageName);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            context.startActivity(sendIntent);
        } else {
            Toast.makeText(context, context.getString(R.string.install_to_share), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same prefix matching as shareTextToPackage, but the intent carries the file as
     * EXTRA_STREAM. FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open a content Uri from
     * the FileProvider.
     */
    public void shareFileToPackage(Context context, String appPackage, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(MediaUtils.isVideo(filePath) ? "video/*" : "image/jpg");
        final List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        boolean resolved = false;
        for (final ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().startsWith(appPackage)) {
                shareIntent.setPackage(info.activityInfo.packageName);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            context.startActivity(shareIntent);
        } else {
            Toast.makeText(context, getString(R.string.install_app_share), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes results to the superclass so attached fragments still receive theirs. Ad visibility
     * is decided only in onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. Otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Setting Wallpaper");
        progressDialog.setCancelable(false);
        // Analytics must be set before showInviteDialog runs, because that dialog's listeners log
        // through this field.
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_share_open", new Bundle());
        // Mode 0 is MODE_PRIVATE. This file stores the EXTRA_ADS counter read in onResume.
        prefs = getSharedPreferences("save_rate", 0);
        setupClickListeners();
        // Purchasers never get an ad request. Everyone else gets the banner plus the
        // cross-promotion fallback.
        if (!PurchaseChecker.getInstance().hasPurchased(this)) {
            layoutContainAd.setVisibility(View.VISIBLE);
            setupAds();
        } else {
            layoutContainAd.setVisibility(View.GONE);
        }
        loadPreview();
        setupStatusBar();
        saveRateShareState();
        randomIndexSetup();
        showInviteDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Increments the persisted ads counter on every resume.
        AdsCounter.count = getAdsFlag();
        // Reloads the counter from preferences before incrementing, so the count carries across
        // launches. For example, a stored 3 becomes 4 and is saved.
        AdsCounter.count++;
        saveAdsFlag();
    }

    /**
     * Back first closes the zoomed preview. Leaving then asks once to invite friends, until the
     * user has invited them or said no thanks.
     */
    @Override
    public void onBackPressed() {
        // A back press while the preview is open only hides it and keeps the activity.
        if (imagePreview.getVisibility() == View.VISIBLE) {
            imagePreview.setVisibility(View.GONE);
        } else if (!dialogShowing && !PrefsHelper.getInstance(this).getBoolean("KEY_CLICK_NO_THANKS", false)
                && !PrefsHelper.getInstance(this).getBoolean("KEY_CHECK_INVITED_FRIENDS", false)) {
            // Set before show so the dismiss listener is the only place that clears it.
            dialogShowing = true;
            inviteDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick
    public void onViewClicked(View view) {
        // Every case needs a loaded screen. Without a path, no click does anything, including the
        // non-share buttons.
        if (filePath == null) return;
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "dev.com.camerafilter.provider", file);
        } else {
            uri = Uri.fromFile(file.getAbsoluteFile());
        }
        switch (view.getId()) {
            case R.id.img_gift_ad:
                analytics.logEvent("scr_share_click_more_apps", new Bundle());
                MoreAppsHelper.openMoreApps(this);
                break;
            case R.id.layout_upgrade:
                Intent intent = new Intent(this, IAPActivity.class);
                // Opens the purchase screen with request code 9.
                startActivityForResult(intent, 9);
                break;
            case R.id.txt_feel:
                analytics.logEvent("scr_share_click_feel", new Bundle());
                showRateOrFeedback();
                break;
            // Each named-app case logs its own event, then hands a package prefix to
            // shareFileToApp. If no installed app matches, a toast is shown instead.
            case R.id.ln_save_share_instagram:
                analytics.logEvent("scr_share_click_instagram", new Bundle());
                shareFileToApp("com.instagram.android", uri);
                break;
            case R.id.ln_save_share_messenger:
                analytics.logEvent("scr_share_click_messenger", new Bundle());
                shareFileToApp("com.facebook.orca", uri);
                break;
            case R.id.ln_save_share_whatsapp:
                analytics.logEvent("scr_share_click_whatsapp", new Bundle());
                shareFileToApp("com.whatsapp", uri);
                break;
            case R.id.ln_save_share_email:
                analytics.logEvent("scr_share_click_email", new Bundle());
                // Attaches the file and the app name as subject, restricted to one mail package,
                // and wraps the intent in a chooser titled Send Email via:.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                emailIntent.setType("application/image");
                emailIntent.setPackage("com.google.android.gm");
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(emailIntent, "Send Email via:"));
                break;
            case R.id.ln_save_share_facebook:
                analytics.logEvent("scr_share_click_facebook", new Bundle());
                shareFileToApp("com.facebook.katana", uri);
                break;
            // Uses the open share path, so any app accepting the file's MIME type can be picked.
            case R.id.ln_save_share_more:
                analytics.logEvent("scr_share_click_more", new Bundle());
                shareFileToAnyApp(uri);
                break;
            case R.id.ln_save_share_twitter:
                analytics.logEvent("scr_share_click_twitter", new Bundle());
                shareFileToApp("com.twitter.android", uri);
                break;
            case R.id.ln_save_share_wechat:
                analytics.logEvent("scr_share_click_wechat", new Bundle());
                shareFileToApp("com.tencent.mm", uri);
                break;
        }
    }
}
