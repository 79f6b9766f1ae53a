/*
 * RecyclerView adapter that shows one row per AppInfo in the list it is given. Rows are inflated
 * in onCreateViewHolder, where the holder binds its views once, and filled in onBindViewHolder
 * through the holder's bind, which stores the row's AppInfo. The install button's click reads that
 * stored item, so a recycled holder acts on the app it was last bound to.
 */
package app.dev.watermark.feature.crossnew;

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

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.model.cross.AppInfo;
import app.dev.watermark.util.AdConfig;

import butterknife.ButterKnife;

import dev.com.camerafilter.R;

import java.util.ArrayList;

public class CrossAdapter extends RecyclerView.Adapter<CrossAdapter.CrossHolder> {

    /**
     * The list is held, not copied, so changes to it show only after the adapter is notified of
     * them.
     */
    private ArrayList<AppInfo> items;
    private Context context;

    public CrossAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CrossHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public CrossHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout params
        // and leaves adding it to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cross_app, parent, false);
        return new CrossHolder(v);
    }

    public class CrossHolder extends RecyclerView.ViewHolder {
        TextView titleName;
        TextView txtContent;
        ImageView screen1;
        ImageView screen2;
        ImageView screen3;
        ImageView imgIcon;
        TextView btnInstall;

        private AppInfo item;

        public CrossHolder(View itemView) {
            super(itemView);
            // Views are bound once per holder and reused for every position this holder is later
            // bound to.
            ButterKnife.bind(this, itemView);
        }

        public void bind(int pos) {
            // Storing the item here is what lets onViewClicked work without a position.
            item = items.get(pos);
            txtContent.setMaxLines(2);
            txtContent.setEllipsize(TextUtils.TruncateAt.END);
            // Four package names each get a fixed icon and three screenshots; for a package not
            // listed, the row keeps the text and images it already had.
            if (item.getPackageName().equals("dev.com.qrcodefastest")) {
                titleName.setText(item.getAppName());
                txtContent.setText(item.getDescription());
                imgIcon.setBackgroundResource(R.drawable.ic_icon_qrcode);
                screen1.setBackgroundResource(R.drawable.ic_qrcode_1);
                screen2.setBackgroundResource(R.drawable.ic_qrcode_2);
                screen3.setBackgroundResource(R.drawable.ic_qrcode_3);
            } else if (item.getPackageName().equals("dev.com.camerafilter")) {
                titleName.setText(item.getAppName());
                txtContent.setText(item.getDescription());
                imgIcon.setBackgroundResource(R.drawable.ic_app);
                screen1.setBackgroundResource(R.drawable.ic_signature_1);
                screen2.setBackgroundResource(R.drawable.ic_signature_2);
                screen3.setBackgroundResource(R.drawable.ic_signature_3);

            } else if (item.getPackageName().equals("com.dev.quotesmaker.imagequotes")) {
                titleName.setText(item.getAppName());
                txtContent.setText(item.getDescription());
                imgIcon.setBackgroundResource(R.drawable.ic_icon_quotes);
                screen1.setBackgroundResource(R.drawable.ic_quotes_1);
                screen2.setBackgroundResource(R.drawable.ic_quotes_2);
                screen3.setBackgroundResource(R.drawable.ic_quotes_3);

            } else if (item.getPackageName().equals("dev.com.testwifi.networkspeedtest")) {
                titleName.setText(item.getAppName());
                txtContent.setText(item.getDescription());
                imgIcon.setBackgroundResource(R.drawable.ic_icon_speed_test);
                screen1.setBackgroundResource(R.drawable.ic_speedtest_2);
                screen2.setBackgroundResource(R.drawable.ic_speedtest_1);
                screen3.setBackgroundResource(R.drawable.ic_speedtest_3);
            }
            // context must be an Activity or the cast throws. An installed app reads "OPEN", and a
            // click launches it.
            if (AdConfig.isAppInstalled((Activity) context, item.getPackageName())) {
                btnInstall.setText("OPEN");
            } else {
                btnInstall.setText("INSTALL");
            }

        }

        public void onViewClicked() {
            // item is null only before the first bind, and a click then does nothing.
            if (item != null) {
                // An installed app is launched; any other opens its store listing.
                Intent store = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launch activity, and both cases fall back to the store listing.
                if (store == null) {
                    store = new Intent(Intent.ACTION_VIEW);
                    store.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPackageName()));
                }
                context.startActivity(store);
            }


        }
    }
}
