package app.dev.watermark.screen.picker_image;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.step.StepFinishView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import dev.com.camerafilter.R;

public class PickerImageFragment_ViewBinding implements Unbinder {
    public PickerImageFragment_ViewBinding(PickerImageFragment target, View source) {
        target.rePhotos = c_2.c(source, R.id.rePhotos, "field 'rePhotos'", RecyclerView.class);
        target.reSelect = c_2.c(source, R.id.reSelect, "field 'reSelect'", RecyclerView.class);
        target.llBottom = c_2.b(source, R.id.llBottom, "field 'llBottom'");
        target.tvStart = c_2.b(source, R.id.tvStart, "field 'tvStart'");
        target.tvCount = c_2.c(source, R.id.tvCount, "field 'tvCount'", TextView.class);
        target.imvBack = c_2.b(source, R.id.imvBack, "field 'imvBack'");
        target.tvAlbum = c_2.c(source, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
        target.reAlbum = c_2.c(source, R.id.reAlbum, "field 'reAlbum'", RecyclerView.class);
        target.llHead = c_2.b(source, R.id.llHead, "field 'llHead'");
        target.imvDrop = c_2.b(source, R.id.imvDrop, "field 'imvDrop'");
        target.tvTitleSelect = c_2.c(source, R.id.txt_select_photo, "field 'tvTitleSelect'", TextView.class);
        target.llAlbum = c_2.b(source, R.id.llAlbum, "field 'llAlbum'");
        target.llCloud = c_2.b(source, R.id.llCloud, "field 'llCloud'");
        target.tvTitle = c_2.c(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.cbSelect = c_2.c(source, R.id.cbSelect, "field 'cbSelect'", CheckBox.class);
        target.stepView = c_2.c(source, R.id.stepView, "field 'stepView'", StepFinishView.class);
    }

    @Override
    public void unbind() {
    }
}
