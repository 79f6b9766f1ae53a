/*
 * Binds the views of one cross-app list row into the fields of a CrossAdapter.CrossHolder and
 * throws if any id is missing or has the wrong view type. Only the install button gets a click
 * listener. It calls the holder's onViewClicked with no argument, so the holder acts on the item
 * it last bound.
 */
package app.dev.watermark.feature.crossnew;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class CrossAdapter$CrossHolder_ViewBinding implements Unbinder {
    public CrossAdapter$CrossHolder_ViewBinding(final CrossAdapter.CrossHolder target, View source) {
        target.titleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'titleName'", TextView.class);
        target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
        target.screen1 = Utils.findRequiredViewAsType(source, R.id.screen1, "field 'screen1'", ImageView.class);
        target.screen2 = Utils.findRequiredViewAsType(source, R.id.screen2, "field 'screen2'", ImageView.class);
        target.screen3 = Utils.findRequiredViewAsType(source, R.id.screen3, "field 'screen3'", ImageView.class);
        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
        View view;
        // The debouncing listener drops a tap that arrives before an earlier debounced click has
        // been cleared on the main thread, so a double tap starts one activity.
        view = Utils.findRequiredView(source, R.id.btn_install, "field 'btnInstall' and method 'onViewClicked'");
        target.btnInstall = Utils.castView(view, R.id.btn_install, "field 'btnInstall'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
