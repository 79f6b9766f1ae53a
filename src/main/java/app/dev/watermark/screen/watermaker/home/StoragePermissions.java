/*
 * Makes sure the home activity has read and write external storage access before a save or a load.
 * If access is already held, it calls the matching granted callback at once; otherwise it asks the
 * system and routes the reply back by request code.
 */
package app.dev.watermark.screen.watermaker.home;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissions {

  private static final String[] savePermissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

  private static final String[] loadPermissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

  /**
   * Request code 0 marks a save request, and onPermissionResult matches on it.
   */
  static void ensureStorageForSave(HomeWatermarkActivity activity) {
    String[] permissions = savePermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.onStorageGrantedForSave();
    } else {
      ActivityCompat.requestPermissions(activity, permissions, 0);
    }
  }

  static void ensureStorageForLoad(HomeWatermarkActivity activity) {
    String[] permissions = loadPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.onStorageGrantedForLoad();
    } else {
      // Request code 1 marks a load request.
      ActivityCompat.requestPermissions(activity, permissions, 1);
    }
  }

  /**
   * Must be fed from the activity's permission-result callback. Codes other than 0 and 1 are
   * ignored, a callback runs only when every result is granted, and a denial does nothing.
   */
  static void onPermissionResult(HomeWatermarkActivity activity, int requestCode, int[] grantResults) {
    if (requestCode == 0) {
      if (PermissionUtils.verifyPermissions(grantResults)) {
        activity.onStorageGrantedForSave();
      }
    } else if (requestCode == 1) {
      if (PermissionUtils.verifyPermissions(grantResults)) {
        activity.onStorageGrantedForLoad();
      }
    }
  }
}
