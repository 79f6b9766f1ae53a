/*
 * Looks up the seven clickable parts of a cross-promotion page inside the given page view and
 * stores six of them in the AdsCrossAdapter's fields. Every one of the seven gets a listener that
 * passes the tapped view to the adapter's onViewClicked. Because the adapter builds a new binding
 * for each page, the fields end up pointing at the last page bound, while each page's listeners
 * keep working through the view they receive. A missing id or a view of the wrong type throws at
 * once.
 */
package app.dev.watermark.feature.cross;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class AdsCrossAdapter_ViewBinding implements Unbinder {
    public AdsCrossAdapter_ViewBinding(final AdsCrossAdapter target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.imgIcon, "field 'imgIconApp' and method 'onViewClicked'");
        target.imgIconApp = Utils.castView(view, R.id.imgIcon, "field 'imgIconApp'", ImageView.class);
        // The debouncing listener ignores a tap that arrives before the previous debounced click
        // has been cleared on the main thread, so fast repeated taps start a single activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.titleName, "field 'txtNameApp' and method 'onViewClicked'");
        target.txtNameApp = Utils.castView(view, R.id.titleName, "field 'txtNameApp'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.screen1, "field 'screen1' and method 'onViewClicked'");
        target.screen1 = Utils.castView(view, R.id.screen1, "field 'screen1'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.screen2, "field 'screen2' and method 'onViewClicked'");
        target.screen2 = Utils.castView(view, R.id.screen2, "field 'screen2'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.screen3, "field 'screen3' and method 'onViewClicked'");
        target.screen3 = Utils.castView(view, R.id.screen3, "field 'screen3'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtContent, "field 'txtDescriptionApp' and method 'onViewClicked'");
        target.txtDescriptionApp = Utils.castView(view, R.id.txtContent, "field 'txtDescriptionApp'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_install, "field 'btnInstall' and method 'onViewClicked'");
        target.btnInstall = Utils.castView(view, R.id.btn_install, "field 'btnInstall'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The ad-choice icon takes a listener but no field; onViewClicked tells it apart by its
        // id.
        view = Utils.findRequiredView(source, R.id.img_adchoice, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    /**
     * unbind clears no field and removes no listener, so the adapter keeps its references to the
     * last page's views.
     */
    @Override
    public void unbind() {
    }


}
