/*
 * Looks up the splash layout's views by id, stores them in the activity's package-private fields,
 * and routes clicks on the close image to onViewClicked. It searches the given source view, so it
 * only works once the layout has been set. ButterKnife's required lookups throw if an id is
 * missing or has the wrong view type. unbind leaves the fields and the listener in place.
 */
package app.dev.watermark.feature.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class SplashActivity_ViewBinding implements Unbinder {

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    target.imgSplash = Utils.findRequiredViewAsType(source,
        R.id.img_splash, "field 'imgSplash'", ImageView.class);
    target.layoutBgSplash = Utils.findRequiredViewAsType(source,
        R.id.layout_bg_splash, "field 'layoutBgSplash'", RelativeLayout.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source,
        R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(source,
            R.id.progress_next_circle, "field 'seekBar'", ProgressBar.class);
    View view = Utils.findRequiredView(source, R.id.btn_close, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.btn_close, "field 'imgClose'", ImageView.class);
    // DebouncingOnClickListener drops a click that closely follows another, so a double tap does
    // not call goToMain twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutNativeFB = Utils.findRequiredViewAsType(source,
            R.id.native_ad_container_fb, "field 'layoutNativeFB'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
