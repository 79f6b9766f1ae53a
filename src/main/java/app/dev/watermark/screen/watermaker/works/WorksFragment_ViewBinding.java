/*
 * Finds each view that the fragment's bound fields name by id and assigns it to that field; the
 * RecyclerView and TextView fields are also checked against their type. Every lookup is required,
 * so a layout without one of these ids makes the constructor throw.
 */
package app.dev.watermark.screen.watermaker.works;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WorksFragment_ViewBinding implements Unbinder {
   public WorksFragment_ViewBinding(WorksFragment fragment, View view) {
      // The quoted field name is only used in the error text when the lookup or the type check
      // fails.
      fragment.reWorks = Utils.findRequiredViewAsType(view, dev.com.camerafilter.R.id.reWorks, "field 'reWorks'", RecyclerView.class);
      fragment.empty = Utils.findRequiredView(view, dev.com.camerafilter.R.id.empty, "field 'empty'");
      fragment.imvBack = Utils.findRequiredView(view, dev.com.camerafilter.R.id.imvBack, "field 'imvBack'");
      fragment.imvDelete = Utils.findRequiredView(view, dev.com.camerafilter.R.id.imvDelete, "field 'imvDelete'");
      fragment.tvImage = Utils.findRequiredViewAsType(view, dev.com.camerafilter.R.id.tvImage, "field 'tvImage'", TextView.class);
      fragment.tvWatermark = Utils.findRequiredViewAsType(view, dev.com.camerafilter.R.id.tvWatermark, "field 'tvWatermark'", TextView.class);
      fragment.tvVideo = Utils.findRequiredViewAsType(view, dev.com.camerafilter.R.id.tvVideo, "field 'tvVideo'", TextView.class);
   }

   @Override
   public void unbind() {
   }
}
