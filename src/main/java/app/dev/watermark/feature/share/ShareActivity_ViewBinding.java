/*
 * Finds the share screen's views under a root view, stores them in fields of the given
 * ShareActivity, and sends every click from ten views to that activity's single onViewClicked
 * method. The constructor does all the work in one pass and must run after source holds the
 * inflated layout. Each lookup fails at once if its id is missing or the view has the wrong type.
 */
package app.dev.watermark.feature.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class ShareActivity_ViewBinding implements Unbinder {
  /**
   * Each required lookup throws with the quoted description if source lacks the id, so a layout
   * change shows up here rather than later as a null field. The target's fields and onViewClicked
   * must be reachable from this package.
   */
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.img_gift, "field 'imgGift' and method 'onViewClicked'");
    target.imgGift = Utils.castView(view, R.id.img_gift, "field 'imgGift'", ImageView.class);
    // Every listener forwards the clicked view itself, and that view is all the shared handler
    // gets to tell the buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share_btn, "field 'layoutShareBtn' and method 'onViewClicked'");
    target.layoutShareBtn = Utils.castView(view, R.id.layout_share_btn, "field 'layoutShareBtn'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_artwork, "field 'layoutArtwork' and method 'onViewClicked'");
    target.layoutArtwork = Utils.castView(view, R.id.layout_artwork, "field 'layoutArtwork'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The ad container is stored for the activity's own use and gets no click listener.
    target.layoutAds = Utils.findRequiredViewAsType(source, R.id.layout_ads, "field 'layoutAds'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_rate, "field 'imgRate' and method 'onViewClicked'");
    target.imgRate = Utils.castView(view, R.id.img_rate, "field 'imgRate'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_preview, "field 'imgPreview' and method 'onViewClicked'");
    target.imgPreview = Utils.castView(view, R.id.img_preview, "field 'imgPreview'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These five share targets get listeners but no field, so the activity holds no reference to
    // them except the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.layout_facebook, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_messenger, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_instagram, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_whatsapp, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_others, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears nothing: the fields and listeners set by the constructor stay on the activity after
   * this call.
   */
  @Override
  public void unbind() {
  }
}
