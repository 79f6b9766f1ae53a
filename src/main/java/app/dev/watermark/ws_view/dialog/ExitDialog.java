/*
 * Builds a dialog with no title bar whose whole content comes from the dialog_exit layout.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import dev.com.camerafilter.R;

/**
 * The notice shown on the first back press when leaving the app needs a second one.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
    }
}
