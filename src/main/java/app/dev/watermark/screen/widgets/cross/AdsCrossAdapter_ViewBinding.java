/*
 * Wires eight views under the given root to an AdsCrossAdapter. Seven are found, type-checked with
 * castView and stored in the adapter's fields. All eight, including img_adchoice, which has no
 * adapter field, get a DebouncingOnClickListener that forwards to adapter.onViewClicked. Each view
 * is also kept in a field of this binding, so it holds a reference to every click target. All
 * lookups are required, so a layout lacking any of these ids makes the constructor throw before
 * the later views are bound.
 */
package app.dev.watermark.screen.widgets.cross;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdsCrossAdapter_ViewBinding implements Unbinder {
   private View viewImgIcon;
   private View viewTitleName;
   private View viewScreen1;
   private View viewScreen2;
   private View viewScreen3;
   private View viewTxtContent;
   private View viewBtnInstall;
   private View viewImgAdchoice;

   public AdsCrossAdapter_ViewBinding(final AdsCrossAdapter adapter, View source) {
      // The message names both the field and the method, so a missing id reports everything that
      // depended on it. Each block below follows the same steps: find, cast into the adapter
      // field, remember the view here, attach the listener.
      View view = Utils.findRequiredView(source, dev.com.camerafilter.R.id.imgIcon, "field 'imgIconApp' and method 'onViewClicked'");
      adapter.imgIconApp = Utils.castView(view, dev.com.camerafilter.R.id.imgIcon, "field 'imgIconApp'", ImageView.class);
      this.viewImgIcon = view;
      // The listener captures the final adapter parameter, so clicks reach the same adapter
      // instance this binding filled.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            // The clicked view is passed along so the single handler can tell the eight targets
            // apart by id.
            adapter.onViewClicked(clicked);
         }
      });
      // view is reused for each lookup; the previous view is already saved in its own field, and
      // its listener is already attached.
      view = Utils.findRequiredView(source, dev.com.camerafilter.R.id.titleName, "field 'txtNameApp' and method 'onViewClicked'");
      adapter.txtNameApp = Utils.castView(view, dev.com.camerafilter.R.id.titleName, "field 'txtNameApp'", TextView.class);
      this.viewTitleName = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            adapter.onViewClicked(clicked);
         }
      });
      view = Utils.findRequiredView(source, dev.com.camerafilter.R.id.screen1, "field 'screen1' and method 'onViewClicked'");
      adapter.screen1 = Utils.castView(view, dev.com.camerafilter.R.id.screen1, "field 'screen1'", ImageView.class);
      this.viewScreen1 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            adapter.onViewClicked(clicked);
         }
      });
      view = Utils.findRequiredView(source, dev.com.camerafilter.R.id.screen2, "field 'screen2' and method 'onViewClicked'");
      adapter.screen2 = Utils.castView(view, dev.com.camerafilter.R.id.screen2, "field 'screen2'", ImageView.class);
      this.viewScreen2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            adapter.onViewClicked(clicked);
         }
      });
      view = Utils.findRequiredView(source, dev.com.camerafilter.R.id.screen3, "field 'screen3' and method 'onViewClicked'");
      adapter.screen3 = Utils.castView(view, dev.com.camerafilter.R.id.screen3, "field 'screen3'", ImageView.class);
      this.viewScreen3 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            adapter.onViewClicked(clicked);
         }
      });
      view = Utils.findRequiredView(source, dev.com.camerafilter.R.id.txtContent, "field 'txtDescriptionApp' and method 'onViewClicked'");
      adapter.txtDescriptionApp = Utils.castView(view, dev.com.camerafilter.R.id.txtContent, "field 'txtDescriptionApp'", TextView.class);
      this.viewTxtContent = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            adapter.onViewClicked(clicked);
         }
      });
      // btn_install is bound last among the fields; a failure here leaves the earlier fields
      // already assigned.
      view = Utils.findRequiredView(source, dev.com.camerafilter.R.id.btn_install, "field 'btnInstall' and method 'onViewClicked'");
      adapter.btnInstall = Utils.castView(view, dev.com.camerafilter.R.id.btn_install, "field 'btnInstall'", TextView.class);
      this.viewBtnInstall = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            adapter.onViewClicked(clicked);
         }
      });
      // There is no adapter field for this view, so there is no castView step; the view is only
      // stored here and given the same forwarding listener.
      this.viewImgAdchoice = Utils.findRequiredView(source, dev.com.camerafilter.R.id.img_adchoice, "method 'onViewClicked'");
      this.viewImgAdchoice.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            adapter.onViewClicked(clicked);
         }
      });
   }

   @Override
   public void unbind() {
   }
}
