/*
 * Binds PickerItems into a grid with Glide and keeps each item's selected flag, which the bound
 * mark view mirrors. A tap on an unselected item asks the listener's onItemClick and marks the
 * item only when it returns true; a tap on a selected item clears it and reports onItemUnselected.
 * selectAll and unselectAll change every flag at once, but only selectAll tells the listener. The
 * list is held by reference, so flags set here are seen by whoever passed it in.
 */
package app.dev.watermark.screen.picker_image.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import media.gallery.data.source.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of an album's pictures (or videos). A tap on an unmarked item asks the listener, which
 * may refuse it; a tap on a marked one unmarks it.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    private final boolean videoMode;
    /**
     * The list is shared with the caller: setItems keeps it, and getItems returns it as is.
     */
    private List<PickerItem> items = new ArrayList<>();
    /**
     * This must be set before any tap or selectAll call, since both call it without a check.
     */
    private PhotoClickListener listener;

    public interface PhotoClickListener {
        boolean onItemClick(PickerItem item);

        void onMediaClick(MediaItem item, int position);

        void onItemUnselected(PickerItem item);

        void onItemsSelected(List<PickerItem> items);
    }

    public PhotoAdapter(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public void setListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PickerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<PickerItem> getItems() {
        return items;
    }

    /** Marks every item and hands the newly marked ones to the listener. */
    public void selectAll() {
        List<PickerItem> added = new ArrayList<>();
        for (PickerItem item : items) {
            // Items already selected are skipped, so the listener gets only the newly marked ones.
            // For example, 10 items with 3 marked give a list of 7.
            if (!item.selected) {
                item.selected = true;
                added.add(item);
            }
        }
        notifyDataSetChanged();
        // The listener is called even when nothing was added, with an empty list.
        listener.onItemsSelected(added);
    }

    /**
     * Unlike selectAll, this clears the flags without telling the listener.
     */
    public void unselectAll() {
        for (PickerItem item : items) item.selected = false;
        notifyDataSetChanged();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        PickerItem item = items.get(position);
        Glide.with(holder.image.getContext()).load(item.getPath()).placeholder(R.drawable.ic_loading).into(holder.image);
        // The play badge follows the adapter's mode, not the item, so it shows on every cell in
        // video mode and on none otherwise.
        holder.play.setVisibility(videoMode ? View.VISIBLE : View.GONE);
        holder.mark.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        // The position is read at tap time rather than bind time, so the right row refreshes after
        // rows move. It is RecyclerView.NO_POSITION (-1) once the row has been removed.
        holder.itemView.setOnClickListener(v -> onItemTap(item, holder.getAdapterPosition()));
    }

    private void onItemTap(PickerItem item, int position) {
        if (item.selected) {
            item.selected = false;
            listener.onItemUnselected(item);
        } else if (listener.onItemClick(item)) {
            item.selected = true;
        }
        // Only the tapped row is rebound, which redraws its mark.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View play;
        final View mark;

        PhotoHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imv);
            play = view.findViewById(R.id.imvPlay);
            mark = view.findViewById(R.id.imvSelected);
        }
    }
}
