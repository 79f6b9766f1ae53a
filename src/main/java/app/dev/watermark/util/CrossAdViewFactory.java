/*
 * Builds a promotion view for one randomly chosen AppInfo from the item_ads_cross_adaptive layout,
 * showing its name and a description cut to two lines with an ellipsis. Unlike the menu variant,
 * the install button opens the app's Play Store listing rather than a header area. The ad-choice
 * image opens a fixed information page. The view has no parent when inflated, so the caller must
 * attach it.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.watermark.model.cross.AppInfo;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.Random;

public class CrossAdViewFactory {
    public static View createCrossAdView(final Context context, ArrayList<AppInfo> appInfos) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_ads_cross_adaptive, null);
        // An empty list throws IllegalArgumentException here, because nextInt needs a positive
        // bound.
        final AppInfo appInfo = appInfos.get(new Random().nextInt(appInfos.size()));
        ImageView imgIcon = (ImageView) inflate.findViewById(R.id.img_icon_app);
        TextView txtName = (TextView) inflate.findViewById(R.id.txt_name_app);
        TextView txtDes = (TextView) inflate.findViewById(R.id.txt_description);
        TextView txtButton = (TextView) inflate.findViewById(R.id.btn_install);
        ImageView imgCheck = (ImageView) inflate.findViewById(R.id.img_adchoice);
        txtDes.setMaxLines(2);
        txtDes.setEllipsize(TextUtils.TruncateAt.END);
        txtName.setText(appInfo.getAppName());
        txtDes.setText(appInfo.getDescription());
        // Only the two packages from createAppList get a bundled icon loaded through Glide.
        // Others, like the QR entry, leave the icon view as the layout defines it.
        if (appInfo.getPackageName().equals("com.TTT.collagemaker.photoeditor.layout.photocollage")) {
            Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/collage/icon_collage_maker.png")).into(imgIcon);
        }
        if (appInfo.getPackageName().equals("com.TTT.logomaker.logocreator.generator.designer")) {
            Glide.with(context).load(Uri.parse("file:///android_asset/imgcross/logomaker/ic_logo_maker.png")).into(imgIcon);
        }
        txtButton.setOnClickListener(new View.OnClickListener() {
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
