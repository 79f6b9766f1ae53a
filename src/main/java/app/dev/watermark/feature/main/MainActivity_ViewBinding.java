/*
 * Wires MainActivity's views for ButterKnife. ButterKnife.bind in onCreate finds this class by
 * name and calls its constructor with the window's root view. The constructor assigns four
 * activity fields and routes five clickable views to MainActivity.onViewClicked. Each lookup
 * throws if the layout lacks the id, naming the quoted field or method in the message.
 */
package app.dev.watermark.feature.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Every listener here is a DebouncingOnClickListener, which drops a click that arrives right
     * after another, so a double tap does not open a screen twice. The create-watermark,
     * create-signature and your-creation layouts only get listeners, with no field assigned.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {

        target.layoutAds = Utils.findRequiredViewAsType(source, R.id.layout_ads, "field 'layoutAds'", RelativeLayout.class);
        target.imgGiftPro = Utils.findRequiredViewAsType(source, R.id.img_gift_pro, "field 'imgGiftPro'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.layout_vip_iap, "field 'layoutVipIap' and method 'onViewClicked'");
        target.layoutVipIap = Utils.castView(view, R.id.layout_vip_iap, "field 'layoutVipIap'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_ads_cross, "field 'imgAdsCross' and method 'onViewClicked'");
        target.imgAdsCross = Utils.castView(view, R.id.img_ads_cross, "field 'imgAdsCross'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_cteate_watermark, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_create_signature, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_your_creation, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
