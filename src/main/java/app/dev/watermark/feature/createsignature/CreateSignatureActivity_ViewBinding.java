/*
 * Wires the views of the activity's layout into CreateSignatureActivity by resource ID and routes
 * clicks on nine views to its onViewClicked. It runs when ButterKnife.bind is called in onCreate;
 * every findRequiredView call throws if its ID is absent from the layout, so each listed view must
 * exist. Fields are assigned directly, which is why they are package-private in the activity,
 * while img_close, layout_transparent and layout_gallery get only a click listener because the
 * activity keeps no field for them.
 */
package app.dev.watermark.feature.createsignature;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dev.watermark.feature.createsignature.customsignature.views.SignaturePad;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

/**
 * Built with the activity as target and the root view to search as source; all binding happens in
 * the constructor.
 */
public class CreateSignatureActivity_ViewBinding implements Unbinder {
  public CreateSignatureActivity_ViewBinding(CreateSignatureActivity target, View source) {
    View view;
    // findRequiredView returns the view or throws with this description naming the field and
    // method that need it; castView then checks that the view is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.layout_color, "field 'layoutColor' and method 'onViewClicked'");
    target.layoutColor = Utils.castView(view, R.id.layout_color, "field 'layoutColor'", RelativeLayout.class);
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // layoutPenSize gets no listener; onViewClicked only shows and hides it.
    target.layoutPenSize = Utils.findRequiredViewAsType(source, R.id.layout_pen_size, "field 'layoutPenSize'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_pen_color, "field 'layoutPenColor' and method 'onViewClicked'");
    target.layoutPenColor = Utils.castView(view, R.id.layout_pen_color, "field 'layoutPenColor'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_clear, "field 'layoutClear' and method 'onViewClicked'");
    target.layoutClear = Utils.castView(view, R.id.layout_clear, "field 'layoutClear'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_save, "field 'layoutSave' and method 'onViewClicked'");
    target.layoutSave = Utils.castView(view, R.id.layout_save, "field 'layoutSave'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_pen_size_opt, "field 'layoutPenSizeOpt' and method 'onViewClicked'");
    target.layoutPenSizeOpt = Utils.castView(view, R.id.layout_pen_size_opt, "field 'layoutPenSizeOpt'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_pen_size_df, "field 'layoutPenSizeDf' and method 'onViewClicked'");
    target.layoutPenSizeDf = Utils.castView(view, R.id.layout_pen_size_df, "field 'layoutPenSizeDf'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These views are bound as fields only, with no click handling.
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", SignaturePad.class);
    target.seekbarMin = Utils.findRequiredViewAsType(source, R.id.seekbar_min, "field 'seekbarMin'", SeekBar.class);
    target.seekbarMax = Utils.findRequiredViewAsType(source, R.id.seekbar_max, "field 'seekbarMax'", SeekBar.class);
    target.seekbarVelocity = Utils.findRequiredViewAsType(source, R.id.seekbar_velocity, "field 'seekbarVelocity'", SeekBar.class);
    target.txtValueMin = Utils.findRequiredViewAsType(source, R.id.txt_value_min, "field 'txtValueMin'", TextView.class);
    target.txtValueMax = Utils.findRequiredViewAsType(source, R.id.txt_value_max, "field 'txtValueMax'", TextView.class);
    target.txtValueVelocity = Utils.findRequiredViewAsType(source, R.id.txt_value_velocity, "field 'txtValueVelocity'", TextView.class);
    // The field name differs from the layout ID layout_admob; the activity refers only to the
    // field.
    target.layoutAdsSmallBanner = Utils.findRequiredViewAsType(source, R.id.layout_admob, "field 'layoutAdsSmallBanner'", RelativeLayout.class);
    target.imgSelectColor = Utils.findRequiredViewAsType(source, R.id.img_select_color, "field 'imgSelectColor'", ImageView.class);
    target.imgSelectTransparent = Utils.findRequiredViewAsType(source, R.id.img_select_transparent, "field 'imgSelectTransparent'", ImageView.class);
    target.imgSelectGallery = Utils.findRequiredViewAsType(source, R.id.img_select_gallery, "field 'imgSelectGallery'", ImageView.class);
    // These three IDs have no field in the activity, so only the click listener is attached.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_transparent, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_gallery, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Nothing is undone here: fields stay assigned and click listeners stay attached after unbind.
   */
  @Override
  public void unbind() {

  }
}
