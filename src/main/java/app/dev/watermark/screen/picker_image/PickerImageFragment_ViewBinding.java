/*
 * Looks up each of the fragment's sixteen BindView fields in the inflated layout by its id and
 * assigns it. unbind clears nothing, so the fields keep their views afterwards.
 */
package app.dev.watermark.screen.picker_image;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.step.StepFinishView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dev.com.camerafilter.R;

public class PickerImageFragment_ViewBinding implements Unbinder {
    /**
     * Each lookup fails, naming the quoted field, when its id is missing from source. The AsType
     * forms also check the view's class; plain View fields skip that check.
     */
    public PickerImageFragment_ViewBinding(PickerImageFragment target, View source) {
        target.rePhotos = Utils.findRequiredViewAsType(source, R.id.rePhotos, "field 'rePhotos'", RecyclerView.class);
        target.reSelect = Utils.findRequiredViewAsType(source, R.id.reSelect, "field 'reSelect'", RecyclerView.class);
        target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
        target.tvStart = Utils.findRequiredView(source, R.id.tvStart, "field 'tvStart'");
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
        target.imvBack = Utils.findRequiredView(source, R.id.imvBack, "field 'imvBack'");
        target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
        target.reAlbum = Utils.findRequiredViewAsType(source, R.id.reAlbum, "field 'reAlbum'", RecyclerView.class);
        target.llHead = Utils.findRequiredView(source, R.id.llHead, "field 'llHead'");
        target.imvDrop = Utils.findRequiredView(source, R.id.imvDrop, "field 'imvDrop'");
        // txt_select_photo is the one id whose name differs from its field.
        target.tvTitleSelect = Utils.findRequiredViewAsType(source, R.id.txt_select_photo, "field 'tvTitleSelect'", TextView.class);
        target.llAlbum = Utils.findRequiredView(source, R.id.llAlbum, "field 'llAlbum'");
        target.llCloud = Utils.findRequiredView(source, R.id.llCloud, "field 'llCloud'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cbSelect, "field 'cbSelect'", CheckBox.class);
        target.stepView = Utils.findRequiredViewAsType(source, R.id.stepView, "field 'stepView'", StepFinishView.class);
    }

    @Override
    public void unbind() {
    }
}
