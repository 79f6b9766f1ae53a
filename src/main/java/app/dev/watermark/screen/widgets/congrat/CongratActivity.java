/*
 * Shows the closing screen after a save or a wallpaper change: onCreate picks the status text from
 * an intent extra, and onViewClicked routes the two buttons, back to the caller or up to the
 * parent activity.
 */
package app.dev.watermark.screen.widgets.congrat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import butterknife.ButterKnife;
import dev.com.camerafilter.R;

/**
 * The finish screen after a save, or after the wallpaper was set (boolean extra
 * "EXTRA_SET_WALLPAPER"). Back returns to the screen that opened it; home goes to the home screen,
 * the parent this activity has in the manifest, closing what lies above it.
 */
public class CongratActivity extends AppCompatActivity {
    ImageView imgBackgroundFinish;
    ImageView imgBack;
    TextView txtStatus;
    ImageView imgDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congrat);
        ButterKnife.bind(this);
        // A missing extra counts as false, so a caller that doesn't set it gets the saved message.
        txtStatus.setText(getIntent().getBooleanExtra("EXTRA_SET_WALLPAPER", false)
                ? R.string.congrat_wallpaper_set : R.string.congrat_saved);
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        } else if (view.getId() == R.id.layout_home) {
            // CLEAR_TOP reuses the parent if it is already on the stack and closes every activity
            // above it; finish then drops this screen as well.
            startActivity(NavUtils.getParentActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }
}
