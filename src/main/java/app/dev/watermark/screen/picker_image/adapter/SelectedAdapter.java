package app.dev.watermark.screen.picker_image.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of selected items, in the order they were picked; each has a remove button.
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedHolder> {
    private final boolean videoMode;
    private final List<PickerItem> items = new ArrayList<>();
    private OnRemoveListener listener;

    public interface OnRemoveListener {
        void onRemove(PickerItem item);
    }

    public SelectedAdapter(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    public void add(PickerItem item) {
        if (items.contains(item)) return;
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<PickerItem> list) {
        for (PickerItem item : list) {
            if (!items.contains(item)) items.add(item);
        }
        notifyDataSetChanged();
    }

    public void remove(PickerItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void removeAll(List<PickerItem> list) {
        items.removeAll(list);
        notifyDataSetChanged();
    }

    public List<PickerItem> getSelectedItems() {
        return items;
    }

    public String getPath(int position) {
        return items.get(position).getPath();
    }

    /** Empties the selection and unmarks its items. */
    public void refresh() {
        for (PickerItem item : items) item.selected = false;
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedHolder holder, int position) {
        PickerItem item = items.get(position);
        Glide.with(holder.image.getContext()).load(item.getPath()).placeholder(R.drawable.ic_loading).into(holder.image);
        holder.play.setVisibility(videoMode ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(v -> {
            items.remove(item);
            notifyDataSetChanged();
            listener.onRemove(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SelectedHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View play;
        final View remove;

        SelectedHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imv);
            play = view.findViewById(R.id.imvPlay);
            remove = view.findViewById(R.id.imvRemove);
        }
    }
}
