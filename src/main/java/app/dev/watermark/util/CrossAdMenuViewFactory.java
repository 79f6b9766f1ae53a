/*
 * Builds a promotion view for one randomly chosen AppInfo from the item_ads_cross_adaptive_menu
 * layout. It fills in the name and a description limited to two lines, loads a bundled icon for
 * known packages, and wires two click handlers. Tapping the header area opens the app's Play Store
 * listing, and tapping the ad-choice image opens a fixed information page. The view is inflated
 * without a parent, so the caller must attach it to a container.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dev.watermark.model.cross.AppInfo;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.Random;

public class CrossAdMenuViewFactory {
    public static View createCrossAdMenuView(final Context context, ArrayList<AppInfo> appInfos) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_ads_cross_adaptive_menu, null);
        // Picks one entry uniformly at random. An empty list makes nextInt(0) throw
        // IllegalArgumentException.
        final AppInfo appInfo = appInfos.get(new Random().nextInt(appInfos.size()));
        ImageView imgIcon = (ImageView) inflate.findViewById(R.id.img_icon_app);
        TextView txtName = (TextView) inflate.findViewById(R.id.txt_name_app);
        TextView txtDes = (TextView) inflate.findViewById(R.id.txt_description);
        TextView txtButton = (TextView) inflate.findViewById(R.id.btn_install);
        final ImageView imgCheck = (ImageView) inflate.findViewById(R.id.img_adchoice);
        RelativeLayout layoutHeader = (RelativeLayout) inflate.findViewById(R.id.layoutHeader);
        txtDes.setMaxLines(2);
        txtDes.setEllipsize(TextUtils.TruncateAt.END);
        txtName.setText(appInfo.getAppName());
        txtDes.setText(appInfo.getDescription());
        // Icons are bundled only for the two package names that createAppList and
        // createCrossAppList use. For any other package, such as the one from createQrAppList,
        // Glide loads nothing and the image view keeps what the layout gives it.
        if (appInfo.getPackageName().equals("com.TTT.collagemaker.photoeditor.layout.photocollage")) {
            Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/collage/icon_collage_maker.png")).into(imgIcon);
        }
        if (appInfo.getPackageName().equals("com.TTT.logomaker.logocreator.generator.designer")) {
            Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/logomaker/ic_logo_maker.png")).into(imgIcon);
        }
        layoutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appInfo.getPackageName()));
                context.startActivity(intent);
            }
        });
        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://promo.example/2020/10/inhouse-ads.html"));
                context.startActivity(intent);
            }
        });
        return inflate;
    }
}
