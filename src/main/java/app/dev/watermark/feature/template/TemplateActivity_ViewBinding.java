/*
 * Looks up the template screen's views by id into the activity's fields, and wires the gift image
 * so its clicks reach onViewClicked through a debouncing listener. It must run after
 * setContentView, as TemplateActivity.onCreate does through ButterKnife.bind. A missing id or
 * wrong view type makes the required lookups throw.
 */
package app.dev.watermark.feature.template;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.tabs.TabLayout;

import dev.com.camerafilter.R;

public class TemplateActivity_ViewBinding implements Unbinder {

  public TemplateActivity_ViewBinding(TemplateActivity target, View source) {
    target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.btnBack = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.btnBack, "field 'btnBack'", ImageButton.class);
    target.layoutAdsAdaptive = butterknife.internal.Utils.findRequiredViewAsType(source,
        R.id.layout_ads, "field 'layoutAdsAdaptive'", RelativeLayout.class);
    // The same view fills imgVipPro, where onCreate loads the GIF, and carries the click that
    // opens the purchase screen.
    View view = butterknife.internal.Utils.findRequiredView(source,
        R.id.img_ads_cross, "field 'imgVipPro' and method 'onViewClicked'");
    target.imgVipPro = butterknife.internal.Utils.castView(view, R.id.img_ads_cross, "field 'imgVipPro'", ImageView.class);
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
