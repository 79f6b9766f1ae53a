/*
 * Wires two fields of CreatedFragment to views in the inflated layout and routes clicks on the
 * img_ads_cross view to onViewClicked through a debouncing listener. findRequiredView throws with
 * the given description if an id is absent. unbind does nothing, so the fields keep their views.
 */
package app.dev.watermark.feature.created;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class CreatedFragment_ViewBinding implements Unbinder {
  public CreatedFragment_ViewBinding(final CreatedFragment target, View source) {

    View view;
    view = Utils.findRequiredView(source, R.id.img_ads_cross, "field 'imgVipPro' and method 'onViewClicked'");
    target.imgVipPro = Utils.castView(view, R.id.img_ads_cross, "field 'imgVipPro'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
      target.layoutAdsSmallBanner = Utils.findRequiredViewAsType(source, R.id.layout_ads, "field 'layoutAdsSmallBanner'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
