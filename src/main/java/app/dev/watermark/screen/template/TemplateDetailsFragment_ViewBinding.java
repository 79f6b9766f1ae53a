/*
 * Assigns the fragment's bound view fields from the inflated root when ButterKnife.bind runs; each
 * lookup is required, so a layout lacking reTemplates or llNoConnection fails at bind time with a
 * message naming the field.
 */
package app.dev.watermark.screen.template;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class TemplateDetailsFragment_ViewBinding implements Unbinder {
    public TemplateDetailsFragment_ViewBinding(final TemplateDetailsFragment target, final View source) {
        target.reTemplates = Utils.findRequiredViewAsType(source, R.id.reTemplates,
                "field 'reTemplates'", RecyclerView.class);
        target.llNoConnection = Utils.findRequiredView(source, R.id.llNoConnection, "field 'llNoConnection'");
    }

    // Bound views are left in place
    @Override
    public void unbind() {
    }
}
