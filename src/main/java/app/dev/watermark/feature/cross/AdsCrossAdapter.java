/*
 * Pager adapter that builds one cross-promotion page per AppInfo. Each page is inflated fresh, its
 * views are bound into this adapter's fields, and it is filled with an icon and three screenshots
 * chosen by the app's package name. Each page is labelled by whether that package is installed.
 * The pager tracks each page by its own view, which is added in instantiateItem and removed in
 * destroyItem. Taps on the bound views come back to onViewClicked, which finds the page's app
 * through the tag on the page root rather than through the shared fields.
 */
package app.dev.watermark.feature.cross;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.dev.watermark.model.cross.AppInfo;
import app.dev.watermark.util.AdConfig;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.util.List;

public class AdsCrossAdapter extends PagerAdapter {

    /**
     * These fields are filled by the binding on each instantiateItem call and overwritten for
     * every new page, so between calls they hold only the latest page's views.
     */
    ImageView imgIconApp;
    TextView txtNameApp;
    ImageView screen1;
    ImageView screen2;
    ImageView screen3;
    TextView txtDescriptionApp;
    TextView btnInstall;
    private List<AppInfo> items;
    private Context context;
    private View itemView;
    private LayoutInflater inflater;
    private AppInfo currentItem;

    /**
     * The context is later cast to Activity and used to start activities, so it must be an
     * Activity.
     */
    public AdsCrossAdapter(List<AppInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view fields and currentItem are rebound on every call, so they always refer to the
        // page built last; the page itself keeps its app as its tag, for its clicks.
        inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.layout_ads_cross, container, false);

        // Binding assigns the view fields above and attaches click listeners that call
        // onViewClicked with the tapped view.
        ButterKnife.bind(this, itemView);
        txtDescriptionApp.setMaxLines(2);
        txtDescriptionApp.setEllipsize(TextUtils.TruncateAt.END);
        currentItem = items.get(position);
        // Only three package names get an icon and screenshots; for any other package the name,
        // description and images stay as the layout gives them, though the install label and tag
        // are still set.
        if (currentItem.getPackageName().equals("dev.com.qrcodefastest")) {
            txtNameApp.setText(currentItem.getAppName());
            txtDescriptionApp.setText(currentItem.getDescription());
            imgIconApp.setBackgroundResource(R.drawable.ic_icon_qrcode);
            Glide.with(context).load(R.drawable.ic_qrcode_1).into(screen1);
            Glide
                    .with(context)
                    .load(R.drawable.ic_qrcode_2)
                    .into(screen2);
            Glide
                    .with(context)
                    .load(R.drawable.ic_qrcode_3)
                    .into(screen3);
        } else if (currentItem.getPackageName().equals("dev.com.testwifi.networkspeedtest")) {
            txtNameApp.setText(currentItem.getAppName());
            txtDescriptionApp.setText(currentItem.getDescription());
            imgIconApp.setBackgroundResource(R.drawable.ic_icon_speed_test);
            Glide
                    .with(context)
                    .load(R.drawable.ic_speedtest_2)
                    .into(screen1);
            Glide
                    .with(context)
                    .load(R.drawable.ic_speedtest_1)
                    .into(screen2);
            Glide
                    .with(context)
                    .load(R.drawable.ic_speedtest_3)
                    .into(screen3);
        } else if (currentItem.getPackageName().equals("com.dev.quotesmaker.imagequotes")) {
            txtNameApp.setText(currentItem.getAppName());
            txtDescriptionApp.setText(currentItem.getDescription());
            imgIconApp.setBackgroundResource(R.drawable.ic_icon_quotes);
            Glide
                    .with(context)
                    .load(R.drawable.ic_quotes_1)
                    .into(screen1);
            Glide
                    .with(context)
                    .load(R.drawable.ic_quotes_2)
                    .into(screen2);
            Glide
                    .with(context)
                    .load(R.drawable.ic_quotes_3)
                    .into(screen3);

        }
        // The label only changes the text; a tap on the button opens the store listing in both
        // cases.
        if (AdConfig.isAppInstalled((Activity) context, currentItem.getPackageName())) {
            btnInstall.setText("INSTALLED");
        } else {
            btnInstall.setText("INSTALL");
        }
        // onViewClicked reads this tag back, because by the time of a click the fields may point
        // at a different page.
        itemView.setTag(currentItem);
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so removing it undoes that
        // call's addView.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, matching what instantiateItem returns.
        return view.equals(object);
    }

    /**
     * Every part of the page opens the store listing for its page's package, the ad-choice icon
     * opens a fixed page, and any other id does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_install:
            case R.id.imgIcon:
            case R.id.titleName:
            case R.id.screen1:
            case R.id.screen2:
            case R.id.screen3:
            case R.id.txtContent:
                Intent store = new Intent(Intent.ACTION_VIEW);
                // The tapped view's direct parent must be the page root carrying the AppInfo tag;
                // the package name is appended to the listing address as its id.
                store.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + ((AppInfo) ((View) view.getParent()).getTag()).getPackageName()));
                context.startActivity(store);
                break;
            case R.id.img_adchoice:
                Intent ads = new Intent(Intent.ACTION_VIEW);
                ads.setData(Uri.parse("https://developer-blog.example/2019/12/inhouse-ads.html"));
                context.startActivity(ads);
                break;
            default:
                break;
        }
    }


}
