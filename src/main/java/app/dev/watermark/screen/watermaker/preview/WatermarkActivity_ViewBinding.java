/*
 * Fills the view fields of a WatermarkActivity in one constructor call, looking up each id under
 * the given root view with ButterKnife's Utils helpers. The activity's fields must be reachable
 * from this package, because they are assigned directly. Any absent id throws and names the quoted
 * field, and AsType lookups also reject a view of the wrong class. Several ids differ from their
 * field names, so a rename on one side must be matched on the other.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import app.dev.watermark.ws_view.watermark.RecyclerPage;
import app.dev.watermark.ws_view.watermark.WatermarkView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class WatermarkActivity_ViewBinding implements Unbinder {
    public WatermarkActivity_ViewBinding(WatermarkActivity watermarkActivity, View view) {
        // The preview pager is bound as RecyclerPage, so the layout element must be that class or
        // a subclass.
        watermarkActivity.rePreview = Utils.findRequiredViewAsType(view, R.id.rePreview, "field 'rePreview'", RecyclerPage.class);
        // Buttons and rows such as llChange, llApplyAll, btnDone and btnBack are bound as plain
        // View, so only View methods are available on them without a cast.
        watermarkActivity.llChange = Utils.findRequiredView(view, R.id.llChange, "field 'llChange'");
        watermarkActivity.llApplyAll = Utils.findRequiredView(view, R.id.llApplyAll, "field 'llApplyAll'");
        watermarkActivity.btnDone = Utils.findRequiredView(view, R.id.btnDone, "field 'btnDone'");
        watermarkActivity.btnBack = Utils.findRequiredView(view, R.id.btnBack, "field 'btnBack'");
        watermarkActivity.llSaving = Utils.findRequiredView(view, R.id.llSaving, "field 'llSaving'");
        watermarkActivity.tvPercentSave = Utils.findRequiredViewAsType(view, R.id.tvPercentSave, "field 'tvPercentSave'", TextView.class);
        watermarkActivity.tvCancelSave = Utils.findRequiredView(view, R.id.tvCancelSave, "field 'tvCancelSave'");
        // Ids with underscores map to camel-case fields: progress_bar feeds progressBar and
        // layout_native_ad feeds layoutNativeAd.
        watermarkActivity.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        watermarkActivity.layoutNativeAd = Utils.findRequiredViewAsType(view, R.id.layout_native_ad, "field 'layoutNativeAd'", RelativeLayout.class);
        watermarkActivity.llCross = Utils.findRequiredView(view, R.id.llCross, "field 'llCross'");
        watermarkActivity.llTile = Utils.findRequiredView(view, R.id.llTile, "field 'llTile'");
        watermarkActivity.llFree = Utils.findRequiredView(view, R.id.llFree, "field 'llFree'");
        // The names do not line up here: the id rlSubmenu feeds rlSubMenu, and imvCloseOption
        // feeds imvCloseSubMenu.
        watermarkActivity.rlSubMenu = Utils.findRequiredView(view, R.id.rlSubmenu, "field 'rlSubMenu'");
        watermarkActivity.imvCloseSubMenu = Utils.findRequiredView(view, R.id.imvCloseOption, "field 'imvCloseSubMenu'");
        watermarkActivity.llSubmenuTile = Utils.findRequiredView(view, R.id.llSubmenuTile, "field 'llSubmenuTile'");
        // Case differs again: the ids llSubmenuFree and llSubmenuCross feed llSubMenuFree and
        // llSubMenuCross, while llSubmenuTile keeps the same spelling as its id.
        watermarkActivity.llSubMenuFree = Utils.findRequiredView(view, R.id.llSubmenuFree, "field 'llSubMenuFree'");
        watermarkActivity.llSubMenuCross = Utils.findRequiredView(view, R.id.llSubmenuCross, "field 'llSubMenuCross'");
        watermarkActivity.llTitleFree = Utils.findRequiredView(view, R.id.llTitleFree, "field 'llTitleFree'");
        // Seek bars come in Free, Tile and Cross sets of opacity, scale and rotation, with an
        // extra margin bar only in the Tile set. The fragment's binding uses the same ids, so a
        // layout change affects both screens.
        watermarkActivity.sbOpacityFree = Utils.findRequiredViewAsType(view, R.id.sbOpacityFree, "field 'sbOpacityFree'", SeekBar.class);
        watermarkActivity.sbScaleFree = Utils.findRequiredViewAsType(view, R.id.sbScaleFree, "field 'sbScaleFree'", SeekBar.class);
        watermarkActivity.sbRotationFree = Utils.findRequiredViewAsType(view, R.id.sbRotationFree, "field 'sbRotationFree'", SeekBar.class);
        watermarkActivity.sbOpacityTile = Utils.findRequiredViewAsType(view, R.id.sbOpacityTile, "field 'sbOpacityTile'", SeekBar.class);
        watermarkActivity.sbScaleTile = Utils.findRequiredViewAsType(view, R.id.sbScaleTile, "field 'sbScaleTile'", SeekBar.class);
        watermarkActivity.sbRotationTile = Utils.findRequiredViewAsType(view, R.id.sbRotationTile, "field 'sbRotationTile'", SeekBar.class);
        watermarkActivity.sbMarginTile = Utils.findRequiredViewAsType(view, R.id.sbMarginTile, "field 'sbMarginTile'", SeekBar.class);
        watermarkActivity.sbOpacityCross = Utils.findRequiredViewAsType(view, R.id.sbOpacityCross, "field 'sbOpacityCross'", SeekBar.class);
        watermarkActivity.sbScaleCross = Utils.findRequiredViewAsType(view, R.id.sbScaleCross, "field 'sbScaleCross'", SeekBar.class);
        watermarkActivity.sbRotationCross = Utils.findRequiredViewAsType(view, R.id.sbRotationCross, "field 'sbRotationCross'", SeekBar.class);
        // Video player views. llVideo is bound as plain View, while the play icon, time labels,
        // VideoView and progress bar are bound with their concrete classes.
        watermarkActivity.llVideo = Utils.findRequiredView(view, R.id.llVideo, "field 'llVideo'");
        watermarkActivity.imvPlay = Utils.findRequiredViewAsType(view, R.id.imvPlay, "field 'imvPlay'", ImageView.class);
        watermarkActivity.tvDuration = Utils.findRequiredViewAsType(view, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        watermarkActivity.tvTimePlay = Utils.findRequiredViewAsType(view, R.id.tvTimePlay, "field 'tvTimePlay'", TextView.class);
        watermarkActivity.video = Utils.findRequiredViewAsType(view, R.id.video, "field 'video'", VideoView.class);
        watermarkActivity.sbDuration = Utils.findRequiredViewAsType(view, R.id.sbDuration, "field 'sbDuration'", SeekBar.class);
        // The overlay id is watermarkVideo but the field is watermarkViewVideo.
        watermarkActivity.watermarkViewVideo = Utils.findRequiredViewAsType(view, R.id.watermarkVideo, "field 'watermarkViewVideo'", WatermarkView.class);
        watermarkActivity.controlFree = Utils.findRequiredView(view, R.id.controlFree, "field 'controlFree'");
        watermarkActivity.animationFree = Utils.findRequiredView(view, R.id.animationFree, "field 'animationFree'");
        watermarkActivity.llAnimationFree = Utils.findRequiredView(view, R.id.llAnimationFree, "field 'llAnimationFree'");
        // The id llControlFree feeds llControlsFree, as in the fragment's binding.
        watermarkActivity.llControlsFree = Utils.findRequiredView(view, R.id.llControlFree, "field 'llControlsFree'");
        watermarkActivity.spTypeAni = Utils.findRequiredViewAsType(view, R.id.spTypeAni, "field 'spTypeAni'", Spinner.class);
        watermarkActivity.edStart = Utils.findRequiredViewAsType(view, R.id.edStart, "field 'edStart'", EditText.class);
        watermarkActivity.edDuration = Utils.findRequiredViewAsType(view, R.id.edDuration, "field 'edDuration'", EditText.class);
        watermarkActivity.sbStart = Utils.findRequiredViewAsType(view, R.id.sbStart, "field 'sbStart'", SeekBar.class);
        // This is the last lookup. Once it returns, every field this constructor names holds a
        // non-null view of its declared type.
        watermarkActivity.sbDurationFree = Utils.findRequiredViewAsType(view, R.id.sbDurationFree, "field 'sbDurationFree'", SeekBar.class);
    }

    @Override
    public void unbind() {
    }
}
