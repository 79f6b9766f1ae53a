/*
 * Gates each home-screen entry behind runtime permissions. An open call runs the entry's
 * MainActivity action at once when every permission is held; otherwise it asks for them, using the
 * entry's number as the request code. The activity must forward its permission result to
 * handlePermissionResult, which maps that code back through the same switch. The request codes and
 * the proceed cases must therefore stay in step.
 */
package app.dev.watermark.feature.main;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * The home screen's entries: each runs once the permissions it needs are held, asking for them
 * first if needed (the request code names the entry). A denial does nothing.
 */
final class MainNavigator {
    /**
     * These values are both request codes and switch keys. They must stay within 0 to
     * CREATED_LIST, because the result handler ignores any code above CREATED_LIST.
     */
    private static final int CAMERA = 0;
    private static final int GALLERY = 1;
    private static final int TEMPLATE = 2;
    private static final int CREATE_SIGNATURE = 3;
    private static final int CREATE_WATERMARK = 4;
    private static final int CREATED_LIST = 5;

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The camera entry needs the camera plus both storage permissions; every other entry needs
     * storage only.
     */
    private static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainNavigator() {
    }

    static void openCamera(MainActivity activity) {
        open(activity, CAMERA, CAMERA_AND_STORAGE);
    }

    static void openGallery(MainActivity activity) {
        open(activity, GALLERY, STORAGE);
    }

    static void openTemplate(MainActivity activity) {
        open(activity, TEMPLATE, STORAGE);
    }

    static void openCreateSignature(MainActivity activity) {
        open(activity, CREATE_SIGNATURE, STORAGE);
    }

    static void openCreateWatermark(MainActivity activity) {
        open(activity, CREATE_WATERMARK, STORAGE);
    }

    static void openCreatedList(MainActivity activity) {
        open(activity, CREATED_LIST, STORAGE);
    }

    /** Must be called from the activity's permission result callback. */
    static void handlePermissionResult(MainActivity activity, int requestCode, int[] grantResults) {
        // A code above CREATED_LIST belongs to some other request and is skipped. Otherwise the
        // entry runs only when verifyPermissions accepts the results as all granted.
        if (requestCode <= CREATED_LIST && PermissionUtils.verifyPermissions(grantResults)) {
            proceed(activity, requestCode);
        }
    }

    private static void open(MainActivity activity, int entry, String[] permissions) {
        // The check covers every listed permission, so one missing permission sends the whole set
        // to the request.
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            proceed(activity, entry);
        } else {
            // The request answers later, so the entry then runs from handlePermissionResult, not
            // from here.
            ActivityCompat.requestPermissions(activity, permissions, entry);
        }
    }

    private static void proceed(MainActivity activity, int entry) {
        // An entry that matches no case runs nothing.
        switch (entry) {
            case CAMERA:
                activity.takePhoto();
                break;
            case GALLERY:
                activity.openGalleryPicker();
                break;
            case TEMPLATE:
                activity.openTemplate();
                break;
            case CREATE_SIGNATURE:
                activity.openCreateSignature();
                break;
            case CREATE_WATERMARK:
                activity.openCreateWatermark();
                break;
            case CREATED_LIST:
                activity.openCreatedList();
                break;
        }
    }
}
