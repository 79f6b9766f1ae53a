/*
 * Finds each view of PurchasedActivity's layout by id, stores it in the activity's package-private
 * field and sends clicks from six of those views to onViewClicked. The constructor has to run,
 * through ButterKnife.bind, before the activity reads any of these fields. findRequiredView throws
 * if an id is missing from the layout, and the quoted description names the field or method in
 * that error.
 */
package app.dev.watermark.feature.purchased;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class PurchasedActivity_ViewBinding implements Unbinder {
    public PurchasedActivity_ViewBinding(final PurchasedActivity target, View source) {
        View view;
        // Each clickable view is first looked up as a plain View, so the same object receives both
        // the typed field and the click listener.
        view = Utils.findRequiredView(source, R.id.radio_iap_vip, "field 'radioIapVip' and method 'onViewClicked'");
        target.radioIapVip = Utils.castView(view, R.id.radio_iap_vip, "field 'radioIapVip'", RadioButton.class);
        // DebouncingOnClickListener drops a rapid repeat click before passing the event on to
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_iap_normal, "field 'radioIapNormal' and method 'onViewClicked'");
        target.radioIapNormal = Utils.castView(view, R.id.radio_iap_normal, "field 'radioIapNormal'", RadioButton.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_buy_now, "field 'btnBuyNow' and method 'onViewClicked'");
        target.btnBuyNow = Utils.castView(view, R.id.btn_buy_now, "field 'btnBuyNow'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The price labels take no clicks, so they are looked up directly with their type.
        target.txtBuyVip = Utils.findRequiredViewAsType(source, R.id.txt_buy_vip, "field 'txtBuyVip'", TextView.class);
        target.txtBuyNormal = Utils.findRequiredViewAsType(source, R.id.txt_buy_normal, "field 'txtBuyNormal'", TextView.class);
        // The row layouts forward to onViewClicked too, where they select the same option as their
        // radio buttons.
        view = Utils.findRequiredView(source, R.id.layout_vip, "field 'layoutVip' and method 'onViewClicked'");
        target.layoutVip = Utils.castView(view, R.id.layout_vip, "field 'layoutVip'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_normal_border, "field 'layoutNormal' and method 'onViewClicked'");
        target.layoutNormal = Utils.castView(view, R.id.layout_normal_border, "field 'layoutNormal'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The close image only gets a listener; it has no field in the activity.
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Does nothing, so neither the fields nor the listeners are cleared.
     */
    @Override
    public void unbind() {
    }
}
