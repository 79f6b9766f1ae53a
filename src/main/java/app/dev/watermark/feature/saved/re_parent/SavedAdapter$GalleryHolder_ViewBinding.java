/*
 * Copies the group row's grid, date label and count label from the inflated row into the holder's
 * fields. Each lookup is required, so a layout missing one of these ids fails at bind time instead
 * of leaving a field null.
 */
package app.dev.watermark.feature.saved.re_parent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class SavedAdapter$GalleryHolder_ViewBinding implements Unbinder {
    public SavedAdapter$GalleryHolder_ViewBinding(SavedAdapter.GalleryHolder target, View source) {
        target.reImv = Utils.findRequiredViewAsType(source, R.id.reImv, "field 'reImv'", RecyclerView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
    }

    /**
     * No references are kept, so there is nothing to release here.
     */
    @Override
    public void unbind() {
    }
}
