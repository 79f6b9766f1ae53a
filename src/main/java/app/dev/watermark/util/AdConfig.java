/*
 * Supplies a fixed list of cross-promoted apps and checks by package name whether one is already
 * on the device, so a caller can leave it out.
 */
package app.dev.watermark.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.dev.watermark.model.cross.AppInfo;

import java.util.ArrayList;

/** The house cross-promotion shown where no ad fills. */
public class AdConfig {

    /** The apps the cross-promotion pages and rows have pictures for. */
    public static ArrayList<AppInfo> getCrossAds() {
        // A new list is built on every call, so a caller may filter it without changing what the
        // next caller gets.
        ArrayList<AppInfo> apps = new ArrayList<>();
        apps.add(new AppInfo("QR & Barcode Reader", "The fastest QR code reader and Barcode scanner.", "dev.com.qrcodefastest"));
        apps.add(new AppInfo("Speed Test", "Test the speed of your Wi-Fi and mobile connection.", "dev.com.testwifi.networkspeedtest"));
        apps.add(new AppInfo("Quotes Maker", "Write quotes on beautiful pictures and share them.", "com.dev.quotesmaker.imagequotes"));
        return apps;
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            // An installed package resolves; an absent one throws NameNotFoundException, which
            // becomes false.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
