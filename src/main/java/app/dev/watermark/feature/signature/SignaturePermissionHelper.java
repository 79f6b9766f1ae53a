package app.dev.watermark.feature.signature;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Saves the signed photo once storage may be written, asking for it first if needed.
 */
final class SignaturePermissionHelper {
    private static final int REQUEST_SAVE = 0;

    private static final String[] PERMISSIONS_SAVE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void saveWithPermissionCheck(SignatureActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS_SAVE)) {
            target.saveImage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS_SAVE, REQUEST_SAVE);
        }
    }

    /** From the activity's permission result: saves when the request was granted; a denial does nothing. */
    static void onRequestPermissionsResult(SignatureActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_SAVE && PermissionUtils.verifyPermissions(grantResults)) {
            target.saveImage();
        }
    }
}
