/*
 * Binds each view field of TemplateLogosActivity by resource id, checking the type where one is
 * given. Every lookup is required, so a missing id or wrong view type fails during binding with an
 * error naming the field.
 */
package app.dev.watermark.screen.template;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.ads.NativeAdLayout;

import dev.com.camerafilter.R;

public class TemplateLogosActivity_ViewBinding implements Unbinder {
    /**
     * The source view is the tree searched; fields are assigned in declaration order and any
     * failed lookup stops binding there.
     */
    public TemplateLogosActivity_ViewBinding(TemplateLogosActivity target, View source) {
        target.reTemplates = Utils.findRequiredViewAsType(source, R.id.reTopicTemplate, "field 'reTemplates'", RecyclerView.class);
        target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
        target.llNoConnection = Utils.findRequiredView(source, R.id.llNoConnection, "field 'llNoConnection'");
        target.layoutAdsAdaptive = Utils.findRequiredViewAsType(source, R.id.layout_ads_adaptive, "field 'layoutAdsAdaptive'", RelativeLayout.class);
        target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.native_banner_ad_container_setting, "field 'nativeAdLayout'", NativeAdLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.layoutContainAd = Utils.findRequiredViewAsType(source, R.id.layout_contain_ad, "field 'layoutContainAd'", RelativeLayout.class);
        target.spinnerCount = Utils.findRequiredViewAsType(source, R.id.spinnerCount, "field 'spinnerCount'", Spinner.class);
    }

    @Override
    public void unbind() {
    }
}
