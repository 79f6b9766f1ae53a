/*
 * Assigns WatermarkPagerFragment's grid and empty-state view from the inflated layout by id, for
 * ButterKnife.bind. Both lookups are required, and the grid must be a RecyclerView, otherwise
 * binding fails with an error naming the field.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class WatermarkPagerFragment_ViewBinding implements Unbinder {
    public WatermarkPagerFragment_ViewBinding(WatermarkPagerFragment target, View source) {
        target.reWatermark = Utils.findRequiredViewAsType(source, R.id.reWatermark, "field 'reWatermark'", RecyclerView.class);
        target.llEmpty = Utils.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
    }

    @Override
    public void unbind() {
        // Bound views are not released.
    }
}
