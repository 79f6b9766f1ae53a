/*
 * Lists saved images grouped by date: each row shows the group's date, its image count and a
 * nested three-column grid of that group's images. Every bind builds a new ImageAdapter and gives
 * it the same SavedView listener, so setListener has to be called before rows are bound for image
 * taps to reach it. The context is taken from the parent when a holder is created, which always
 * happens before any bind can use it.
 */
package app.dev.watermark.feature.saved.re_parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.feature.saved.DateGroup;
import app.dev.watermark.feature.saved.SavedView;
import app.dev.watermark.feature.saved.images.ImageAdapter;

import butterknife.ButterKnife;

import dev.com.camerafilter.R;

import java.util.List;

public class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.GalleryHolder> {

    private List<DateGroup> items;
    private Context context;

    private SavedView listener;

    public SavedAdapter(List<DateGroup> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(SavedView listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(GalleryHolder holder, int position) {
        holder.tvDate.setText(items.get(position).date);
        holder.txtCount.setText(String.valueOf(items.get(position).images.size()));
        ImageAdapter imageAdapter = new ImageAdapter(items.get(position).images);
        imageAdapter.setListener(listener);
        // A new layout manager and adapter replace the old ones on each bind, so a recycled row
        // never keeps another group's images.
        holder.reImv.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
        holder.reImv.setAdapter(imageAdapter);
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_image, parent, false);
        return new GalleryHolder(view);
    }

    class GalleryHolder extends RecyclerView.ViewHolder {

        RecyclerView reImv;

        TextView tvDate;

        TextView txtCount;

        GalleryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
