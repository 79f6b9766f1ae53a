/*
 * Connects the home activity's view fields to views in its layout, wires two tap targets to
 * onViewClicked, and undoes all of it on unbind. The constructor finds each id in source with
 * required lookups, so a missing view, or a view of the wrong type, fails at bind time with a
 * message naming the field. Click listeners are debounced, so a rapid burst of taps on one button
 * yields a single onViewClicked call. unbind clears the activity's fields and detaches both
 * listeners, and it may run only once.
 */
package app.dev.watermark.screen.watermaker.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class HomeWatermarkActivity_ViewBinding implements Unbinder {

    /**
     * Call this at most once per binding. Because target is nulled first, a second call throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        HomeWatermarkActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields lets the activity drop its references to views once the layout is
        // gone.
        target.rePhotoGallery = null;
        target.reLogo = null;
        target.reWorks = null;
        target.worksMore = null;
        target.llYourWorks = null;
        target.photoMore = null;
        target.spLogo = null;
        target.tvNoLogo = null;
        target.btnMenu = null;
        target.drawerLayout = null;
        target.btnCloseMenu = null;
        target.share = null;
        target.report = null;
        target.policy = null;
        target.gift = null;
        target.reVideo = null;
        target.txtVersion = null;
        target.layoutPremiumMenu = null;
        target.llCreateLogo = null;
        target.maskLoading = null;
        target.layoutYourCreation = null;
        target.layoutAdCross = null;
        target.layoutContainAd = null;
        target.imgHelp = null;

        // Removing the listeners drops their hold on target through the anonymous classes.
        helpButton.setOnClickListener(null);
        helpButton = null;
        premiumButton.setOnClickListener(null);
        premiumButton = null;
    }
    /**
     * Set by the constructor and cleared by unbind; null marks a binding that has already been
     * released.
     */
    private HomeWatermarkActivity target;

    /**
     * Kept only so unbind can remove the click listeners; premiumButton has no matching field on
     * the activity.
     */
    private View helpButton;
    private View premiumButton;

    public HomeWatermarkActivity_ViewBinding(final HomeWatermarkActivity target, View source) {
        this.target = target;

        View view;
        target.rePhotoGallery = Utils.findRequiredViewAsType(source, R.id.rePhotoGallery, "field 'rePhotoGallery'", RecyclerView.class);
        target.reLogo = Utils.findRequiredViewAsType(source, R.id.reLogo, "field 'reLogo'", RecyclerView.class);
        target.reWorks = Utils.findRequiredViewAsType(source, R.id.reWorks, "field 'reWorks'", RecyclerView.class);
        target.worksMore = Utils.findRequiredView(source, R.id.worksMore, "field 'worksMore'");
        target.llYourWorks = Utils.findRequiredView(source, R.id.llYourWorks, "field 'llYourWorks'");
        target.photoMore = Utils.findRequiredView(source, R.id.photoMore, "field 'photoMore'");
        target.spLogo = Utils.findRequiredViewAsType(source, R.id.spLogo, "field 'spLogo'", Spinner.class);
        target.tvNoLogo = Utils.findRequiredView(source, R.id.tvNoLogo, "field 'tvNoLogo'");
        target.btnMenu = Utils.findRequiredView(source, R.id.btnMenu, "field 'btnMenu'");
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.btnCloseMenu = Utils.findRequiredView(source, R.id.btnCloseMenu, "field 'btnCloseMenu'");
        // Field names differ from their ids here: share uses btn_share, report uses btn_our_app,
        // policy uses btn_policy and gift uses img_gift_ad.
        target.share = Utils.findRequiredView(source, R.id.btn_share, "field 'share'");
        target.report = Utils.findRequiredView(source, R.id.btn_our_app, "field 'report'");
        target.policy = Utils.findRequiredView(source, R.id.btn_policy, "field 'policy'");
        target.gift = Utils.findRequiredView(source, R.id.img_gift_ad, "field 'gift'");
        target.reVideo = Utils.findRequiredViewAsType(source, R.id.reVideo, "field 'reVideo'", RecyclerView.class);
        target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'txtVersion'", TextView.class);
        target.layoutPremiumMenu = Utils.findRequiredViewAsType(source, R.id.layout_premium, "field 'layoutPremiumMenu'", LinearLayout.class);
        target.llCreateLogo = Utils.findRequiredView(source, R.id.llCreateLogo, "field 'llCreateLogo'");
        target.maskLoading = Utils.findRequiredView(source, R.id.maskLoading, "field 'maskLoading'");
        // layoutYourCreation is bound to the saved_watermark id, and the two ad layouts to
        // layout_ad_cross and layout_ads_native.
        target.layoutYourCreation = Utils.findRequiredViewAsType(source, R.id.saved_watermark, "field 'layoutYourCreation'", LinearLayout.class);
        target.layoutAdCross = Utils.findRequiredViewAsType(source, R.id.layout_ad_cross, "field 'layoutAdCross'", RelativeLayout.class);
        target.layoutContainAd = Utils.findRequiredViewAsType(source, R.id.layout_ads_native, "field 'layoutContainAd'", RelativeLayout.class);
        // A single lookup serves both purposes: the view is cast-checked to ImageView and stored
        // as imgHelp, and it also gets a click listener.
        view = Utils.findRequiredView(source, R.id.img_help, "field 'imgHelp' and method 'onViewClicked'");
        target.imgHelp = Utils.castView(view, R.id.img_help, "field 'imgHelp'", ImageView.class);
        helpButton = view;
        helpButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both buttons call the same onViewClicked, which has to tell them apart by the
                // view v it receives.
                target.onViewClicked(v);
            }
        });
        // The premium view is found only to attach its click; no activity field holds it.
        view = Utils.findRequiredView(source, R.id.img_premium_iap, "method 'onViewClicked'");
        premiumButton = view;
        premiumButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }
}
