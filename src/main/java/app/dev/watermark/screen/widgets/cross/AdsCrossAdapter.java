/*
 * Abstract pager adapter that declares bound fields for an icon, a name, three screenshots, a
 * description text and an install button. One click handler, onViewClicked, is attached to all of
 * these and to img_adchoice, which has no field. AdsCrossAdapter_ViewBinding does the lookups and
 * attaches the handler.
 */
package app.dev.watermark.screen.widgets.cross;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import dev.com.camerafilter.R;

public abstract class AdsCrossAdapter extends PagerAdapter {

    @BindView(R.id.imgIcon)
    ImageView imgIconApp;

    @BindView(R.id.titleName)
    TextView txtNameApp;

    @BindView(R.id.screen1)
    ImageView screen1;

    @BindView(R.id.screen2)
    ImageView screen2;

    @BindView(R.id.screen3)
    ImageView screen3;

    @BindView(R.id.txtContent)
    TextView txtDescriptionApp;

    @BindView(R.id.btn_install)
    TextView btnInstall;

    @OnClick({R.id.imgIcon, R.id.screen1, R.id.screen2, R.id.screen3, R.id.titleName, R.id.img_adchoice, R.id.txtContent, R.id.btn_install})
    public void onViewClicked(View view) {
        throw null;
    }
}
