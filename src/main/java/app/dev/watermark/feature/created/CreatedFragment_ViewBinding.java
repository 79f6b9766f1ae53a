package app.dev.watermark.feature.created;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import dev.com.camerafilter.R;

public class CreatedFragment_ViewBinding implements Unbinder {
  public CreatedFragment_ViewBinding(final CreatedFragment target, View source) {

    View view;
    // The same view is both the imgVipPro field and the click target.
    view = c_2.a(source, R.id.img_ads_cross, "field 'imgVipPro' and method 'onViewClicked'");
    target.imgVipPro = c_2.a(view, R.id.img_ads_cross, "field 'imgVipPro'", ImageView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        // onViewClicked opens PurchasedActivity only for img_ads_cross.
        target.onViewClicked(v);
      }
    });
      // This container is later hidden for purchased users or filled with banners.
      target.layoutAdsSmallBanner = c_2.b(source, R.id.layout_ads, "field 'layoutAdsSmallBanner'", RelativeLayout.class);
  }
}
