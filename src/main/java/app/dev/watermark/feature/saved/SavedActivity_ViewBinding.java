/*
 * Finds SavedActivity's four views by id, stores them in its fields and routes clicks on the back
 * view and the gift image to onViewClicked through debounced listeners. The img_ads_cross id fills
 * imgVipPro; onCreate loads a GIF into that view, and its case in onViewClicked opens
 * PurchasedActivity.
 */
package app.dev.watermark.feature.saved;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class SavedActivity_ViewBinding implements Unbinder {
  public SavedActivity_ViewBinding(final SavedActivity target, View source) {
    View view;
    // The list and the ad container take no clicks, so they are looked up directly with their
    // type.
    target.recyclerViewGallery = Utils.findRequiredViewAsType(source, R.id.recycle_gallery, "field 'recyclerViewGallery'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutAdsSmallBanner = Utils.findRequiredViewAsType(source, R.id.layout_ads, "field 'layoutAdsSmallBanner'", RelativeLayout.class);
    // The view with id img_ads_cross is stored as imgVipPro.
    view = Utils.findRequiredView(source, R.id.img_ads_cross, "field 'imgVipPro' and method 'onViewClicked'");
    target.imgVipPro = Utils.castView(view, R.id.img_ads_cross, "field 'imgVipPro'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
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
