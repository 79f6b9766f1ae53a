/*
 * Binds one day's saved pictures into a grid, each loaded by Glide from its file path. A tap on a
 * cell passes that path to the SavedView given to setListener, whose openShare opens sharing. The
 * adapter keeps the list it is given rather than a copy, so changes to that list show only after a
 * notify call.
 */
package app.dev.watermark.feature.saved.images;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.feature.saved.SavedView;
import app.dev.watermark.model.MediaItem;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.util.List;

/**
 * The grid of one day's saved pictures; a tap opens the picture's share screen.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private final List<MediaItem> images;
    /**
     * This must be set before any cell is tapped, since the click handler calls it without a
     * check.
     */
    private SavedView listener;

    public ImageAdapter(List<MediaItem> images) {
        this.images = images;
    }

    public void setListener(SavedView listener) {
        this.listener = listener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        String path = images.get(position).getPath();
        Glide.with(holder.image.getContext()).load(path).into(holder.image);
        // The path is captured at each bind, so a recycled holder's tap goes to the picture it now
        // shows.
        holder.itemView.setOnClickListener(v -> listener.openShare(path));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imvMedia);
        }
    }
}
