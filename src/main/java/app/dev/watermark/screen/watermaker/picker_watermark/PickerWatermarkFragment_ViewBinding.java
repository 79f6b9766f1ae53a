/*
 * Connects PickerWatermarkFragment's view fields to the inflated layout by id, as ButterKnife.bind
 * in onViewCreated needs. Every lookup is required. A missing id, or a view of the wrong class for
 * the typed lookups, fails with an error that names the field, so the layout ids and these calls
 * must stay in step.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.ws_view.step.StepFinishView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import dev.com.camerafilter.R;

public class PickerWatermarkFragment_ViewBinding implements Unbinder {
    public PickerWatermarkFragment_ViewBinding(PickerWatermarkFragment target, View source) {
        target.imvBack = Utils.findRequiredView(source, R.id.imvBack, "field 'imvBack'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.llGallery = Utils.findRequiredView(source, R.id.llGallery, "field 'llGallery'");
        // The llCreate view is stored in the field named create.
        target.create = Utils.findRequiredView(source, R.id.llCreate, "field 'create'");
        target.stepView = Utils.findRequiredViewAsType(source, R.id.stepView, "field 'stepView'", StepFinishView.class);
    }

    @Override
    public void unbind() {
        // Bound views are not released.
    }
}
