/*
 * Binds views of ShareActivity's layout to its fields and routes clicks from eleven views to its
 * onViewClicked method, using ButterKnife helpers. Each required lookup throws when its id is
 * missing, and the description string names the field or method in the message. Each clickable
 * view is stored in its own field and gets a DebouncingOnClickListener, so taps that come very
 * close together call onViewClicked once.
 */
package app.dev.watermark.screen.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import dev.com.camerafilter.R;

public class ShareActivity_ViewBinding implements Unbinder {
    /**
     * Each field holds the view that was given a click listener in the constructor, one per
     * clickable id.
     */
    private View giftAdView;

    private View shareTwitterView;

    private View shareWechatView;

    private View shareInstagramView;

    private View shareMessengerView;

    private View shareFacebookView;

    private View shareWhatsappView;

    private View shareEmailView;

    private View shareMoreView;

    private View upgradeView;

    private View feelView;

    /**
     * Plain fields are bound first; then each clickable view is found, stored and given a listener
     * that passes the clicked view to target.onViewClicked.
     */
    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        View view;
        // findRequiredViewAsType also checks the view's class, so a layout view of another type
        // fails here rather than at first use.
        target.layoutAdCross = Utils.findRequiredViewAsType(source, R.id.layout_ad_cross, "field 'layoutAdCross'", RelativeLayout.class);
        target.imgBack = Utils.findRequiredView(source, R.id.btnBack, "field 'imgBack'");
        target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", RoundedImageView.class);
        target.llContent = Utils.findRequiredView(source, R.id.llContent, "field 'llContent'");
        target.layoutContainAd = Utils.findRequiredViewAsType(source, R.id.layout_ads_native, "field 'layoutContainAd'", RelativeLayout.class);
        target.rlPayerVideo = Utils.findRequiredView(source, R.id.rlPayerVideo, "field 'rlPayerVideo'");
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        // This view is both a field and a click source: it is found once, cast to ImageView for
        // imgShareFriends, and that same view gets the listener.
        view = Utils.findRequiredView(source, R.id.img_gift_ad, "field 'imgShareFriends' and method 'onViewClicked'");
        target.imgShareFriends = Utils.castView(view, R.id.img_gift_ad, "field 'imgShareFriends'", ImageView.class);
        giftAdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining views have no target field; only the click listener is attached to each.
        view = Utils.findRequiredView(source, R.id.ln_save_share_twitter, "method 'onViewClicked'");
        shareTwitterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_wechat, "method 'onViewClicked'");
        shareWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_instagram, "method 'onViewClicked'");
        shareInstagramView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_messenger, "method 'onViewClicked'");
        shareMessengerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_facebook, "method 'onViewClicked'");
        shareFacebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_whatsapp, "method 'onViewClicked'");
        shareWhatsappView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_email, "method 'onViewClicked'");
        shareEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_save_share_more, "method 'onViewClicked'");
        shareMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_upgrade, "method 'onViewClicked'");
        upgradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_feel, "method 'onViewClicked'");
        feelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
