/*
 * Finds the signature editor's views under a root view, writes them into fields of the given
 * SignatureActivity, and attaches listeners that route every click to that activity's single
 * onViewClicked method. Plain fields cover containers, seek bars, labels, image views, masks and
 * the filter list. Field-plus-listener pairs cover the back view, the six ll...Sign options and
 * four text options. Listener-only views cover save and five layouts. All lookups happen once in
 * the constructor, which must run after source holds the inflated layout.
 */
package app.dev.watermark.feature.signature;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class SignatureActivity_ViewBinding implements Unbinder {
  /**
   * A missing id throws from Utils with the quoted description, and a view of the wrong class
   * fails the typed lookup, so the activity never gets a null or mistyped field from here.
   */
  public SignatureActivity_ViewBinding(final SignatureActivity target, View source) {
    View view;
    // The ad container uses the id layout_ads, as on the share screen, but it goes into a field
    // named layoutAdsBanner here.
    target.layoutAdsBanner = Utils.findRequiredViewAsType(source, R.id.layout_ads, "field 'layoutAdsBanner'", RelativeLayout.class);
    target.llPip = Utils.findRequiredViewAsType(source, R.id.llPip, "field 'llPip'", RelativeLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", RelativeLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    // The view with id btnBack is stored in img_eraser and cast to ImageView. The field name does
    // not match the id, so search by id when tracing this view.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'img_eraser' and method 'onViewClicked'");
    target.img_eraser = Utils.castView(view, R.id.btnBack, "field 'img_eraser'", ImageView.class);
    // Every listener passes the clicked view to the one handler, which has only that view to
    // decide which action ran. The debouncing base class also drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'tvSign'", TextView.class);
    target.tvWatermark = Utils.findRequiredViewAsType(source, R.id.tvWatermark, "field 'tvWatermark'", TextView.class);
    target.imvWatermark = Utils.findRequiredViewAsType(source, R.id.img_watermark, "field 'imvWatermark'", ImageView.class);
    target.imvSignature = Utils.findRequiredViewAsType(source, R.id.img_signature, "field 'imvSignature'", ImageView.class);
    target.imvFilter = Utils.findRequiredViewAsType(source, R.id.img_filters, "field 'imvFilter'", ImageView.class);
    // Six ll...Sign options follow. Each is both stored and clickable, so the activity can change
    // how it looks as well as react to it.
    view = Utils.findRequiredView(source, R.id.llDrawSign, "field 'llDrawSign' and method 'onViewClicked'");
    target.llDrawSign = Utils.castView(view, R.id.llDrawSign, "field 'llDrawSign'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTextSign, "field 'llTextSign' and method 'onViewClicked'");
    target.llTextSign = Utils.castView(view, R.id.llTextSign, "field 'llTextSign'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llStickerSign, "field 'llStickerSign' and method 'onViewClicked'");
    target.llStickerSign = Utils.castView(view, R.id.llStickerSign, "field 'llStickerSign'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGallerySign, "field 'llGallerySign' and method 'onViewClicked'");
    target.llGallerySign = Utils.castView(view, R.id.llGallerySign, "field 'llGallerySign'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCameraSign, "field 'llCameraSign' and method 'onViewClicked'");
    target.llCameraSign = Utils.castView(view, R.id.llCameraSign, "field 'llCameraSign'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLibrarySign, "field 'llLibrarySign' and method 'onViewClicked'");
    target.llLibrarySign = Utils.castView(view, R.id.llLibrarySign, "field 'llLibrarySign'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The sign sub-menu is a CardView while the watermark sub-menu is a LinearLayout. Changing
    // either one's class in the layout means changing the class here too.
    target.llSubMenuSign = Utils.findRequiredViewAsType(source, R.id.llSubMenuSign, "field 'llSubMenuSign'", CardView.class);
    target.llSubMenuWatermark = Utils.findRequiredViewAsType(source, R.id.llSubMenuWatermark, "field 'llSubMenuWatermark'", LinearLayout.class);
    target.sbSize = Utils.findRequiredViewAsType(source, R.id.sbSize, "field 'sbSize'", SeekBar.class);
    target.sbAngle = Utils.findRequiredViewAsType(source, R.id.sbAngle, "field 'sbAngle'", SeekBar.class);
    target.sbScale = Utils.findRequiredViewAsType(source, R.id.sbScale, "field 'sbScale'", SeekBar.class);
    // The id sbOpacity is stored as sbOpacityWatermark, which is separate from sbOpacityFilter
    // further down.
    target.sbOpacityWatermark = Utils.findRequiredViewAsType(source, R.id.sbOpacity, "field 'sbOpacityWatermark'", SeekBar.class);
    // Four clickable text options follow. Each is stored and forwards its clicks like the rest.
    view = Utils.findRequiredView(source, R.id.tvTile, "field 'tvTile' and method 'onViewClicked'");
    target.tvTile = Utils.castView(view, R.id.tvTile, "field 'tvTile'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCross, "field 'tvCross' and method 'onViewClicked'");
    target.tvCross = Utils.castView(view, R.id.tvCross, "field 'tvCross'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPlus, "field 'tvPlus' and method 'onViewClicked'");
    target.tvPlus = Utils.castView(view, R.id.tvPlus, "field 'tvPlus'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvChangeWatermark, "field 'tvChangeWatermark' and method 'onViewClicked'");
    target.tvChangeWatermark = Utils.castView(view, R.id.tvChangeWatermark, "field 'tvChangeWatermark'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // maskDown, maskUp and btnCloseWatermark are kept as plain View with no cast, so any view
    // class is accepted for them. The up and down buttons get no listener here.
    target.maskDown = Utils.findRequiredView(source, R.id.maskDown, "field 'maskDown'");
    target.maskUp = Utils.findRequiredView(source, R.id.maskUp, "field 'maskUp'");
    target.btnDownView = Utils.findRequiredViewAsType(source, R.id.btnDownView, "field 'btnDownView'", ImageButton.class);
    target.btnUpView = Utils.findRequiredViewAsType(source, R.id.btnUpView, "field 'btnUpView'", ImageButton.class);
    target.llSubFilter = Utils.findRequiredViewAsType(source, R.id.llSubFilter, "field 'llSubFilter'", ConstraintLayout.class);
    target.sbOpacityFilter = Utils.findRequiredViewAsType(source, R.id.sbOpacityFilter, "field 'sbOpacityFilter'", SeekBar.class);
    // The filter list is bound only as a RecyclerView; no adapter or layout manager is set here.
    target.reFilter = Utils.findRequiredViewAsType(source, R.id.reFilter, "field 'reFilter'", RecyclerView.class);
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tvFilter, "field 'tvFilter'", TextView.class);
    target.btnCloseWatermark = Utils.findRequiredView(source, R.id.btnCloseWatermark, "field 'btnCloseWatermark'");
    // The remaining six views get listeners but no fields, so the activity can reach them only
    // through the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.txt_save, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_signature, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wartermark, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_decoration, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_line, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_filters_options, "method 'onViewClicked'");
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
