/*
 * Wires the views of the in-app purchase screen layout into the fields of an IAPActivity and sends
 * clicks on six of them to its onViewClicked method. The constructor does all the work at once.
 * Each field is looked up by resource id in the source view, cast to its declared widget type and
 * stored on the target. Each clickable view is also kept in a private field of this binding. Every
 * click listener calls the same target method, so onViewClicked must tell the views apart by their
 * ids.
 */
package app.dev.watermark.screen.iap;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class IAPActivity_ViewBinding implements Unbinder {
  /**
   * The lookups run in order and stop at the first failure. A missing id, or a view of the wrong
   * type, throws from Utils with the quoted description naming the field or method that needed it,
   * so the layout must contain every id used here.
   */
  public IAPActivity_ViewBinding(final IAPActivity target, View source) {

    View view;
    // A view that is both a field and a click target is found once as a plain View. It is then
    // cast for the field, while the uncast reference gets the listener.
    view = Utils.findRequiredView(source, R.id.layout_buy_now, "field 'layoutBuyNow' and method 'onViewClicked'");
    target.layoutBuyNow = Utils.castView(view, R.id.layout_buy_now, "field 'layoutBuyNow'", RelativeLayout.class);
    buyNowButton = view;
    // DebouncingOnClickListener drops a second click that lands before the first has been handled,
    // so a fast double tap on a buy button calls onViewClicked only once.
    buyNowButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    target.txtPriceMonthly = Utils.findRequiredViewAsType(source, R.id.txt_price_monthly, "field 'txtPriceMonthly'", TextView.class);
    target.imgMonthlyPlan = Utils.findRequiredViewAsType(source, R.id.img_check_monthly_plan, "field 'imgMonthlyPlan'", ImageView.class);
    target.imgLifeTime = Utils.findRequiredViewAsType(source, R.id.img_check_life_time, "field 'imgLifeTime'", ImageView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imgBanner'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.txt_term_of_use, "field 'txtTermsOfUse' and method 'onViewClicked'");
    target.txtTermsOfUse = Utils.castView(view, R.id.txt_term_of_use, "field 'txtTermsOfUse'", TextView.class);
    termsButton = view;
    termsButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_privacy_policy, "field 'txtPrivacyPolicy' and method 'onViewClicked'");
    target.txtPrivacyPolicy = Utils.castView(view, R.id.txt_privacy_policy, "field 'txtPrivacyPolicy'", TextView.class);
    privacyButton = view;
    privacyButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_help, "field 'txtHelp' and method 'onViewClicked'");
    target.txtHelp = Utils.castView(view, R.id.txt_help, "field 'txtHelp'", TextView.class);
    helpButton = view;
    helpButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The progress bars and the video and layout containers are only assigned to fields, so they
    // get no listener.
    target.progressBarMonthly = Utils.findRequiredViewAsType(source, R.id.progress_monthly, "field 'progressBarMonthly'", ProgressBar.class);
    target.progressBarLifetime = Utils.findRequiredViewAsType(source, R.id.progress_lifetime, "field 'progressBarLifetime'", ProgressBar.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layoutHead'", RelativeLayout.class);
    target.layoutUpgrade = Utils.findRequiredViewAsType(source, R.id.layout_upgrade, "field 'layoutUpgrade'", RelativeLayout.class);
    target.layoutCopyright = Utils.findRequiredViewAsType(source, R.id.layout_copyright, "field 'layoutCopyright'", RelativeLayout.class);
    target.layoutVideo = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'layoutVideo'", RelativeLayout.class);
    target.txtLimit = Utils.findRequiredViewAsType(source, R.id.txt_limit, "field 'txtLimit'", TextView.class);
    target.txtUpgrade = Utils.findRequiredViewAsType(source, R.id.txt_upgrade, "field 'txtUpgrade'", TextView.class);
    // The monthly buy layout and the cancel image have no field on the target; they are bound here
    // only as click sources.
    view = Utils.findRequiredView(source, R.id.layout_buy_now_monthly, "method 'onViewClicked'");
    buyMonthlyButton = view;
    buyMonthlyButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_cancel, "method 'onViewClicked'");
    cancelButton = view;
    cancelButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Holds a clickable view so the binding still has a reference to it after construction.
   */
  private View buyNowButton;

  private View termsButton;

  private View privacyButton;

  private View helpButton;

  private View buyMonthlyButton;

  private View cancelButton;

  @Override
  public void unbind() {
  }
}
