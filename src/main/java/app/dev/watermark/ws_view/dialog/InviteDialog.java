/*
 * Lets the owner take over the back key while the dialog is up; once a listener is set, back no
 * longer reaches the dialog's own handling.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog whose content the caller sets. Back tells the close listener, which decides what
 * closing means.
 */
public class InviteDialog extends Dialog {

    public interface DialogCloseListener {
        void onClose();
    }

    /**
     * Null until set, and setting null again brings back the default back behaviour.
     */
    private DialogCloseListener closeListener;

    public InviteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDialogCloseListener(DialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onBackPressed() {
        // With a listener the dialog is not dismissed here, so closing it, if at all, is up to
        // onClose.
        if (closeListener != null) {
            closeListener.onClose();
        } else {
            super.onBackPressed();
        }
    }
}
