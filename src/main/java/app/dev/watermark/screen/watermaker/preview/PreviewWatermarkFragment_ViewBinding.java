/*
 * Fills each view field of a PreviewWatermarkFragment by looking up its id under the given root
 * view with ButterKnife's Utils helpers. The constructor does all the work, so the fragment's
 * fields are set only once it is called with an inflated layout that contains every id. A missing
 * id makes the lookup throw, and the quoted field description appears in the error message. The
 * AsType variant also checks that the found view has the requested class, while plain
 * findRequiredView leaves the field typed as View.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import app.dev.watermark.ws_view.watermark.WatermarkView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class PreviewWatermarkFragment_ViewBinding implements Unbinder {
    /**
     * The view must be the root of a layout holding all of these ids. Passing a different layout
     * fails at the first absent id, so the order of these lines decides which missing view gets
     * reported.
     */
    public PreviewWatermarkFragment_ViewBinding(PreviewWatermarkFragment previewWatermarkFragment, View view) {
        // Each line stands alone. Adding a view means a new field in the fragment plus one line
        // here with a matching id, field name and type.
        previewWatermarkFragment.imv = Utils.findRequiredViewAsType(view, R.id.imv, "field 'imv'", ImageView.class);
        previewWatermarkFragment.watermarkView = Utils.findRequiredViewAsType(view, R.id.watermark, "field 'watermarkView'", WatermarkView.class);
        previewWatermarkFragment.sbOpacityTile = Utils.findRequiredViewAsType(view, R.id.sbOpacityTile, "field 'sbOpacityTile'", SeekBar.class);
        previewWatermarkFragment.sbScaleTile = Utils.findRequiredViewAsType(view, R.id.sbScaleTile, "field 'sbScaleTile'", SeekBar.class);
        previewWatermarkFragment.sbRotationTile = Utils.findRequiredViewAsType(view, R.id.sbRotationTile, "field 'sbRotationTile'", SeekBar.class);
        previewWatermarkFragment.sbMarginTile = Utils.findRequiredViewAsType(view, R.id.sbMarginTile, "field 'sbMarginTile'", SeekBar.class);
        // Container rows are bound as plain View, so callers can use only View methods, such as
        // visibility changes, without a cast.
        previewWatermarkFragment.llFree = Utils.findRequiredView(view, R.id.llFree, "field 'llFree'");
        previewWatermarkFragment.llTile = Utils.findRequiredView(view, R.id.llTile, "field 'llTile'");
        previewWatermarkFragment.llCross = Utils.findRequiredView(view, R.id.llCross, "field 'llCross'");
        previewWatermarkFragment.llSubmenuTile = Utils.findRequiredView(view, R.id.llSubmenuTile, "field 'llSubmenuTile'");
        previewWatermarkFragment.llSubmenuFree = Utils.findRequiredView(view, R.id.llSubmenuFree, "field 'llSubmenuFree'");
        previewWatermarkFragment.sbOpacityFree = Utils.findRequiredViewAsType(view, R.id.sbOpacityFree, "field 'sbOpacityFree'", SeekBar.class);
        previewWatermarkFragment.sbScaleFree = Utils.findRequiredViewAsType(view, R.id.sbScaleFree, "field 'sbScaleFree'", SeekBar.class);
        previewWatermarkFragment.sbRotationFree = Utils.findRequiredViewAsType(view, R.id.sbRotationFree, "field 'sbRotationFree'", SeekBar.class);
        // The id and the field name differ in case here: the layout id is llSubmenuCross but the
        // field is llSubMenuCross. Renaming either side must keep this mapping.
        previewWatermarkFragment.llSubMenuCross = Utils.findRequiredView(view, R.id.llSubmenuCross, "field 'llSubMenuCross'");
        previewWatermarkFragment.sbOpacityCross = Utils.findRequiredViewAsType(view, R.id.sbOpacityCross, "field 'sbOpacityCross'", SeekBar.class);
        previewWatermarkFragment.sbScaleCross = Utils.findRequiredViewAsType(view, R.id.sbScaleCross, "field 'sbScaleCross'", SeekBar.class);
        previewWatermarkFragment.sbRotationCross = Utils.findRequiredViewAsType(view, R.id.sbRotationCross, "field 'sbRotationCross'", SeekBar.class);
        previewWatermarkFragment.root = Utils.findRequiredView(view, R.id.root, "field 'root'");
        previewWatermarkFragment.llModeBottom = Utils.findRequiredView(view, R.id.llModeBottom, "field 'llModeBottom'");
        previewWatermarkFragment.rlPayerVideo = Utils.findRequiredView(view, R.id.rlPayerVideo, "field 'rlPayerVideo'");
        previewWatermarkFragment.imvPlay = Utils.findRequiredViewAsType(view, R.id.imvPlay, "field 'imvPlay'", ImageView.class);
        previewWatermarkFragment.tvDuration = Utils.findRequiredViewAsType(view, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        // Bound as VideoView, so the layout element with id video must be a VideoView or a
        // subclass, or the lookup throws.
        previewWatermarkFragment.video = Utils.findRequiredViewAsType(view, R.id.video, "field 'video'", VideoView.class);
        previewWatermarkFragment.sbDuration = Utils.findRequiredViewAsType(view, R.id.sbDuration, "field 'sbDuration'", SeekBar.class);
        previewWatermarkFragment.controlFree = Utils.findRequiredView(view, R.id.controlFree, "field 'controlFree'");
        previewWatermarkFragment.animationFree = Utils.findRequiredView(view, R.id.animationFree, "field 'animationFree'");
        previewWatermarkFragment.llTitleFree = Utils.findRequiredView(view, R.id.llTitleFree, "field 'llTitleFree'");
        previewWatermarkFragment.llAnimationFree = Utils.findRequiredView(view, R.id.llAnimationFree, "field 'llAnimationFree'");
        // Another name mismatch: the id llControlFree feeds the field llControlsFree.
        previewWatermarkFragment.llControlsFree = Utils.findRequiredView(view, R.id.llControlFree, "field 'llControlsFree'");
        previewWatermarkFragment.spTypeAni = Utils.findRequiredViewAsType(view, R.id.spTypeAni, "field 'spTypeAni'", Spinner.class);
        previewWatermarkFragment.edStart = Utils.findRequiredViewAsType(view, R.id.edStart, "field 'edStart'", EditText.class);
        previewWatermarkFragment.edDuration = Utils.findRequiredViewAsType(view, R.id.edDuration, "field 'edDuration'", EditText.class);
        previewWatermarkFragment.sbStart = Utils.findRequiredViewAsType(view, R.id.sbStart, "field 'sbStart'", SeekBar.class);
        previewWatermarkFragment.sbDurationFree = Utils.findRequiredViewAsType(view, R.id.sbDurationFree, "field 'sbDurationFree'", SeekBar.class);
        previewWatermarkFragment.tvTimePlay = Utils.findRequiredViewAsType(view, R.id.tvTimePlay, "field 'tvTimePlay'", TextView.class);
        // This is the last lookup. Once it returns, every annotated field in the fragment holds a
        // non-null view.
        previewWatermarkFragment.container = Utils.findRequiredView(view, R.id.container, "field 'container'");
    }

    @Override
    public void unbind() {
    }
}
