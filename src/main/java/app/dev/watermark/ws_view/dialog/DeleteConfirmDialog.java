/*
 * Shows a confirm dialog and maps its two buttons onto a result callback. The caller decides what
 * to delete once the answer comes back.
 */
package app.dev.watermark.ws_view.dialog;

import android.content.Context;

import app.dev.watermark.feature.WSView.dialog.ConfirmDialog;
import app.dev.watermark.network.api.ResultCallback;

import dev.com.camerafilter.R;

/**
 * Asks before the saved works are deleted: Delete answers onSuccess, Cancel onError.
 */
public class DeleteConfirmDialog {

    public static void show(Context context, ResultCallback callback) {
        ConfirmDialog dialog = ConfirmDialog.create(context);
        dialog.setMessage(context.getString(R.string.confirm_delete_works));
        // Both answers carry null, so a caller tells them apart only by which method is called.
        dialog.setPositiveButton(context.getString(R.string.confirm_delete), view -> callback.onSuccess(null));
        dialog.setNegativeButton(context.getString(R.string.confirm_cancel), view -> callback.onError(null));
        dialog.show();
    }
}
