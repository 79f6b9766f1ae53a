/*
 * Instances come only from create, which builds the dialog without a title and inflates
 * dialog_confirm. The setters look up their views in that layout, so they work right after create.
 * Each button calls its listener with the button view, and the listener must not be null.
 */
package app.dev.watermark.feature.WSView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import dev.com.camerafilter.R;

/**
 * A message with a positive and a negative button. Either button closes the dialog before its
 * listener runs.
 */
public class ConfirmDialog extends Dialog {

    private ConfirmDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, which is why it is called first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tvConfirmMessage)).setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.btnConfirmPositive, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.btnConfirmNegative, text, listener);
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        // Any view in dialog_confirm with this id works, since it is only cast to TextView.
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(view -> {
            dismiss();
            listener.onClick(view);
        });
    }
}
