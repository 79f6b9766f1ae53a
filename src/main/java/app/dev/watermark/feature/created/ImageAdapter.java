/*
 * Feeds a grid of MediaItem entries into RecyclerView cells inflated from item_media_grid, and
 * routes taps to the ItemActionListener set with setListener. onBindViewHolder picks each cell's
 * role by its name. The entry named "create" shows the label and reports onCreateClick. Every
 * other entry loads its path into the image with Glide and, on tap, decodes that same file to a
 * Bitmap for onImageClick. The list is held as passed, so its order and size are the grid's.
 */
package app.dev.watermark.feature.created;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.model.MediaItem;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.util.ArrayList;

/**
 * The creations grid: the item named "create" is the create tile, the others are created
 * signatures, handed on decoded when tapped.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private final ArrayList<MediaItem> items;
    private ItemActionListener listener;

    public ImageAdapter(ArrayList<MediaItem> items) {
        this.items = items;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        MediaItem item = items.get(position);
        // The match is exact and case-sensitive, so any other name, null included, is treated as a
        // picture.
        boolean create = "create".equals(item.getName());
        holder.label.setVisibility(create ? View.VISIBLE : View.GONE);
        if (create) {
            holder.label.setText(R.string.create_new);
            holder.itemView.setOnClickListener(v -> listener.onCreateClick());
        } else {
            Glide.with(holder.image.getContext()).load(item.getPath()).into(holder.image);
            // The file is decoded at tap time and at full size, not taken from the thumbnail Glide
            // shows.
            holder.itemView.setOnClickListener(v -> listener.onImageClick(BitmapFactory.decodeFile(item.getPath())));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imvMedia);
            label = view.findViewById(R.id.tvLabel);
        }
    }
}
