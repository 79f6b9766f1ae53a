/*
 * Fills the fragment's imgMenu and layoutAds fields from the inflated menu layout and sends
 * debounced taps on img_ads_cross to onViewClicked; ButterKnife.bind in onCreateView creates it.
 */
package app.dev.watermark.feature.main.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class SlideMenuFragment_ViewBinding implements Unbinder {
    public SlideMenuFragment_ViewBinding(final SlideMenuFragment target, View view) {
        target.imgMenu = Utils.findRequiredViewAsType(view, R.id.img_menu, "field 'imgMenu'", ImageView.class);
        target.layoutAds = Utils.findRequiredViewAsType(view, R.id.layout_ads, "field 'layoutAds'", RelativeLayout.class);
        // img_ads_cross has no field, so only its click is wired; the view passed on is that
        // image, which matches the id check in onViewClicked.
        Utils.findRequiredView(view, R.id.img_ads_cross, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
