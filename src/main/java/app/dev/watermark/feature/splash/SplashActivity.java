/*
 * Shows a full-screen splash while an interstitial ad loads, then shows that ad or a
 * cross-promotion view with a close button, or opens MainActivity at once when the stored
 * preferences mark ads as removed. onCreate starts the ad load, a 100 ms progress ticker and a
 * one-second countdown. The ad listener records the load result in adState, and each countdown
 * tick reads it together with resumed to decide what to show. onPause and onDestroy cancel both
 * tickers, and onRestart or onResume restart the countdown with the time it has left. Closing the
 * ad, the close button and an unlocked back press all leave through goToMain.
 */
package app.dev.watermark.feature.splash;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.dev.watermark.feature.main.MainActivity;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.AdConfig;
import app.dev.watermark.util.CrossAdViewFactory;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dev.com.camerafilter.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    ImageView imgSplash;

    RelativeLayout layoutBgSplash;
    LinearLayout layoutProgress;

    ProgressBar seekBar;
    ImageView imgClose;

    LinearLayout layoutNativeFB;

    /**
     * Incremented on each 100 ms progress tick and written to seekBar.
     */
    private int progress;
    /**
     * Seconds the countdown waits for the interstitial. onPause subtracts the last tick, which
     * counts from 0, so pausing after 3 ticks leaves 5 for the countdown restarted in onRestart or
     * onResume.
     */
    private int timeLimit = 7;
    /**
     * Both subscriptions stay null when ads are removed, because setupAds then never starts them,
     * so cancelTimers checks for null.
     */
    private Disposable progressSubscription;
    private Disposable timerSubscription;
    /**
     * Cleared on leaving or destroy, so an interstitial that finishes loading afterwards is not
     * marked ready.
     */
    private boolean adsAllowed = true;
    /**
     * True only between onResume and onPause, and countdown ticks change the screen only while it
     * holds.
     */
    private boolean resumed;
    private InterstitialAd interstitialAd;
    // -1 while loading, 0 when the interstitial failed, 1 when it is ready to show
    private int adState = -1;
    /**
     * Latest countdown tick value, which is 0 one second after the countdown starts.
     */
    private long elapsed = 0;
    /**
     * While true, back presses are ignored. It is cleared once the interstitial or the
     * cross-promotion view is shown, and onResume uses it to tell whether the splash is still
     * waiting.
     */
    private boolean backLocked = true;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        timeLimit -= elapsed;
        // Cleared so a second pause before the restarted countdown ticks subtracts nothing again.
        elapsed = 0;
        cancelTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimers();
        adsAllowed = false;
    }

    private void setupAds() {
        // Either stored flag skips all ads and timers and opens MainActivity immediately.
        boolean isUpgradeAds = PrefsHelper.getInstance(this).getBoolean("EXTRA_UPGRADE_VIP_VERSION", false) ||
                PrefsHelper.getInstance(this).getBoolean("EXTRA_REMOVE_ALL_ADS", false);
        if (isUpgradeAds) {
            goToMain();
        } else {

            // The interstitial and its listener must exist before the request is sent, because
            // requestInterstitialAd does nothing while interstitialAd is null.
            loadInterstitial();
            requestInterstitialAd();

            startProgressBar();
            startCountdown();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a stop, onRestart runs before onResume, so the countdown started here is not yet
        // disposed and the check in onResume does not start a second one.
        startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A pause without a stop skips onRestart, so the countdown onPause cancelled restarts here
        // while the splash still waits.
        if (backLocked && timerSubscription != null && timerSubscription.isDisposed()) {
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);

        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // 70 steps of 100 ms, so the bar fills in 7 seconds, the same as the initial time limit.
        seekBar.setMax(70);

        // When ads are removed this finishes the activity, but onCreate still carries on, so the
        // first-install defaults below are written either way.
        setupAds();

        // The flag defaults to true, so this block runs only on the first launch and then switches
        // itself off.
        if (PrefsHelper.getInstance(this).getBoolean("PRE_FIRST_INSTALL", true)) {
            PrefsHelper.getInstance(this).putInt("MAX_CREATE_WATERMARK", 0);
            PrefsHelper.getInstance(this).putBoolean("EXTRA_EARN_REWARD", true);

            PrefsHelper.getInstance(this).putBoolean("PRE_FIRST_INSTALL", false);
        }
    }

    private void goToMain() {
        // Stops the tickers first so no later tick swaps views on the screen being left.
        cancelTimers();
        adsAllowed = false;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Disposing an already disposed subscription has no effect, so this can safely be reached from
     * several paths in a row.
     */
    private void cancelTimers() {
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }

        if (progressSubscription != null) {
            progressSubscription.dispose();
        }
    }

    private void startProgressBar() {
        seekBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_IN);
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

        // interval emits on a background scheduler, and observeOn moves each tick to the main
        // thread, where the view may be updated.
        progressSubscription = io.reactivex.Observable
                .interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(tick -> {
                    progress++;
                    seekBar.setProgress(progress);
                }, error -> {
                    // errors are ignored
                });
    }

    // Ticks once per second: shows the interstitial once it is ready, otherwise the
    // cross-promotion view after a failed load or when the time limit has passed.
    private void startCountdown() {
        // Each restart creates a new interval, so seconds counts from 0 again and is compared with
        // the remaining timeLimit. With a limit of 7, ticks 0 to 7 wait for the ad, and tick 8,
        // about nine seconds after the start, gives up.
        timerSubscription = io.reactivex.Observable
                .interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(seconds -> {
                    elapsed = seconds;
                    if (seconds <= timeLimit) {
                        // Ready ad: stop both tickers, hide the progress layout and show it.
                        // Closing it then leads to goToMain through the listener. While adState is
                        // still -1, neither branch runs and the countdown keeps waiting.
                        if (adState == 1 && resumed) {
                            cancelTimers();
                            layoutProgress.setVisibility(View.GONE);
                            interstitialAd.show();
                            backLocked = false;
                        }

                        // Failed load: show the cross-promotion view with a close button instead
                        // of waiting out the limit.
                        if (adState == 0 && resumed) {
                            cancelTimers();
                            backLocked = false;
                            layoutProgress.setVisibility(View.GONE);
                            imgClose.setVisibility(View.VISIBLE);

                            // Clears any earlier content so only one cross-promotion view is
                            // shown.
                            layoutNativeFB.removeAllViews();
                            View adView = CrossAdViewFactory.createCrossAdView(this, AdConfig.getCrossAds());
                            layoutNativeFB.addView(adView);
                        }
                    } else {
                        if (resumed) {
                            cancelTimers();
                            backLocked = false;
                            layoutProgress.setVisibility(View.GONE);
                            imgClose.setVisibility(View.VISIBLE);

                            layoutNativeFB.removeAllViews();
                            View adView = CrossAdViewFactory.createCrossAdView(this, AdConfig.getCrossAds());
                            layoutNativeFB.addView(adView);
                        }
                    }
                });
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_screen_splash));
        // The listener is attached before requestInterstitialAd calls loadAd, so no load result is
        // missed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial ends the splash.
                goToMain();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Only recorded here; the next countdown tick acts on it.
                adState = 0;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    if (adsAllowed) {
                        adState = 1;
                    }
                }
            }
        });
    }

    private void requestInterstitialAd() {
        if (interstitialAd != null) {
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            adBuilder.addTestDevice("0213429D36F300014041D27E8966FF54");
            AdRequest adRequest = adBuilder.build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the splash still waits, so the user cannot leave before the ad
        // or fallback view appears.
        if (!backLocked) {
            goToMain();
        }
    }

    /**
     * Called through the click listener set up in SplashActivity_ViewBinding. btn_close is the
     * image shown with the cross-promotion view.
     */
    public void onViewClicked(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btn_close:
                goToMain();
                break;
        }
    }
}
