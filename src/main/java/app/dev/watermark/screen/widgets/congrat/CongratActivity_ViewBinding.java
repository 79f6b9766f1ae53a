/*
 * Binds CongratActivity's views by id: the background, status and done views become fields, and
 * the back image is both a field and a click target. Clicks on the back image and on the home
 * layout go to the activity's onViewClicked through DebouncingOnClickListener, which filters rapid
 * repeated clicks. viewImgBack and viewLayoutHome keep references to the two click targets.
 */
package app.dev.watermark.screen.widgets.congrat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CongratActivity_ViewBinding implements Unbinder {
   private View viewImgBack;
   private View viewLayoutHome;

   public CongratActivity_ViewBinding(final CongratActivity activity, View source) {
      activity.imgBackgroundFinish = Utils.findRequiredViewAsType(source, dev.com.camerafilter.R.id.img_background_finish, "field 'imgBackgroundFinish'", ImageView.class);
      // The back view is looked up once, then type-checked by castView for the field and reused as
      // the click target.
      View view = Utils.findRequiredView(source, dev.com.camerafilter.R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
      activity.imgBack = Utils.castView(view, dev.com.camerafilter.R.id.img_back, "field 'imgBack'", ImageView.class);
      this.viewImgBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            // The clicked view is passed on so that onViewClicked can tell back from home by its
            // id.
            activity.onViewClicked(clicked);
         }
      });
      activity.txtStatus = Utils.findRequiredViewAsType(source, dev.com.camerafilter.R.id.txt_status, "field 'txtStatus'", TextView.class);
      activity.imgDone = Utils.findRequiredViewAsType(source, dev.com.camerafilter.R.id.img_done, "field 'imgDone'", ImageView.class);
      // source is reassigned here, so every lookup that needs the root view has to come before
      // this line.
      source = Utils.findRequiredView(source, dev.com.camerafilter.R.id.layout_home, "method 'onViewClicked'");
      this.viewLayoutHome = source;
      source.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            activity.onViewClicked(clicked);
         }
      });
   }

   @Override
   public void unbind() {
   }
}
