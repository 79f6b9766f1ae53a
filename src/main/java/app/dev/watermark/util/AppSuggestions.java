/*
 * Builds new in-memory lists of AppInfo entries, each with a display name, a short description and
 * a package name, for cross-promotion views. The first two methods hold the same two apps with
 * slightly different descriptions and return them in random order. The third returns one entry and
 * does not shuffle it. Each call makes a new list, so a caller can change it without affecting
 * later calls.
 */
package app.dev.watermark.util;

import app.dev.watermark.model.cross.AppInfo;

import java.util.ArrayList;
import java.util.Collections;

public class AppSuggestions {
    public static ArrayList<AppInfo> createAppList() {
        ArrayList<AppInfo> arrayList = new ArrayList<>();
        arrayList.add(new AppInfo("Collage Maker", "Best photo collage maker & photo editor with 200+ grid, filter, sticker, text.", "com.TTT.collagemaker.photoeditor.layout.photocollage"));
        arrayList.add(new AppInfo("Logo Maker", "Logo Maker is a professional app for create and designs impressive LOGO.", "com.TTT.logomaker.logocreator.generator.designer"));
        // Shuffling changes the order between calls, and with two entries each order is equally
        // likely.
        Collections.shuffle(arrayList);
        return arrayList;
    }

    public static ArrayList<AppInfo> createCrossAppList() {
        ArrayList<AppInfo> arrayList = new ArrayList<>();
        arrayList.add(new AppInfo("Collage Maker", "Collage Maker turns photos into photo collage with layouts, grids & templates.", "com.TTT.collagemaker.photoeditor.layout.photocollage"));
        arrayList.add(new AppInfo("Logo Maker", "Logo Maker is a professional app for create and designs impressive LOGO.", "com.TTT.logomaker.logocreator.generator.designer"));
        Collections.shuffle(arrayList);
        return arrayList;
    }

    public static ArrayList<AppInfo> createQrAppList() {
        ArrayList<AppInfo> arrayList = new ArrayList<>();
        arrayList.add(new AppInfo("QR & Barcode Reader", "The fastest QR code reader and Barcode scanner.", "dev.com.qrcodefastest"));
        return arrayList;
    }
}
