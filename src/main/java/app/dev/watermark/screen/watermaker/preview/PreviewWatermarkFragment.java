/*
 * Holds the views of a watermark editing screen, which PreviewWatermarkFragment_ViewBinding
 * assigns into its fields, and offers a shared mm:ss formatter for millisecond durations. The
 * fields are package-private so that the binding class in the same package can set them directly.
 * They have no initializers, so they stay null until that binding runs against an inflated layout.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.dev.watermark.ws_view.watermark.WatermarkView;

import butterknife.BindView;

import dev.com.camerafilter.R;

import java.util.concurrent.TimeUnit;

public class PreviewWatermarkFragment extends Fragment {

    @BindView(R.id.imv)
    ImageView imv;
    @BindView(R.id.watermark)
    WatermarkView watermarkView;

    /**
     * Seek bars come in three sets named Tile, Free and Cross, each with opacity, scale and
     * rotation; only the Tile set also has a margin bar.
     */
    @BindView(R.id.sbOpacityTile)
    SeekBar sbOpacityTile;
    @BindView(R.id.sbScaleTile)
    SeekBar sbScaleTile;
    @BindView(R.id.sbRotationTile)
    SeekBar sbRotationTile;
    @BindView(R.id.sbMarginTile)
    SeekBar sbMarginTile;

    @BindView(R.id.llFree)
    View llFree;
    @BindView(R.id.llTile)
    View llTile;
    @BindView(R.id.llCross)
    View llCross;
    @BindView(R.id.llSubmenuTile)
    View llSubmenuTile;
    @BindView(R.id.llSubmenuFree)
    View llSubmenuFree;
    @BindView(R.id.sbOpacityFree)
    SeekBar sbOpacityFree;
    @BindView(R.id.sbScaleFree)
    SeekBar sbScaleFree;
    @BindView(R.id.sbRotationFree)
    SeekBar sbRotationFree;
    @BindView(R.id.llSubmenuCross)
    View llSubMenuCross;
    @BindView(R.id.sbOpacityCross)
    SeekBar sbOpacityCross;
    @BindView(R.id.sbScaleCross)
    SeekBar sbScaleCross;
    @BindView(R.id.sbRotationCross)
    SeekBar sbRotationCross;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.llModeBottom)
    View llModeBottom;
    @BindView(R.id.rlPayerVideo)
    View rlPayerVideo;
    @BindView(R.id.imvPlay)
    ImageView imvPlay;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.video)
    VideoView video;
    @BindView(R.id.sbDuration)
    SeekBar sbDuration;
    @BindView(R.id.controlFree)
    View controlFree;
    @BindView(R.id.animationFree)
    View animationFree;

    @BindView(R.id.llTitleFree)
    View llTitleFree;
    @BindView(R.id.llAnimationFree)
    View llAnimationFree;
    @BindView(R.id.llControlFree)
    View llControlsFree;

    @BindView(R.id.spTypeAni)
    Spinner spTypeAni;
    @BindView(R.id.edStart)
    EditText edStart;
    @BindView(R.id.edDuration)
    EditText edDuration;
    @BindView(R.id.sbStart)
    SeekBar sbStart;
    @BindView(R.id.sbDurationFree)
    SeekBar sbDurationFree;
    @BindView(R.id.tvTimePlay)
    TextView tvTimePlay;
    @BindView(R.id.container)
    View container;

    // Formats a millisecond duration as mm:ss.
    public static String formatDuration(long ms) {
        // Whole minutes, truncated: 125000 ms gives 2.
        long m = TimeUnit.MILLISECONDS.toMinutes(ms);
        // Subtracts the whole minutes before converting, so the seconds stay within 0 to 59:
        // 125000 minus 120000 leaves 5000 ms, which is 5.
        long s = TimeUnit.MILLISECONDS.toSeconds(ms - TimeUnit.MINUTES.toMillis(m));
        // Minutes are not capped at 59, so 3725000 ms prints "62:05"; each part is zero-padded to
        // at least two digits.
        return String.format("%02d:%02d", m, s);
    }
}
