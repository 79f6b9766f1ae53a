package app.dev.watermark.feature.create.layer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import dev.com.camerafilter.R;

/**
 * The layer list: a sticker row shows its thumbnail, a text row its words. Moving a row reorders
 * the list and tells the update callback, which restacks the canvas in list order.
 */
public class LayerAdapter extends RecyclerView.Adapter<LayerAdapter.LayerHolder> {

    public interface LayerUpdateCallback {
        void onLayersChanged();
    }

    private List<LayerItem> items;
    private LayerUpdateCallback updateCallback;
    private LinearLayoutManager layoutManager;

    public LayerAdapter(List<LayerItem> items) {
        this.items = items;
    }

    public List<LayerItem> getItems() {
        return items;
    }

    /** Shows the new list scrolled to its last item, the layer on top. */
    public void setItems(List<LayerItem> items) {
        this.items = items;
        notifyDataSetChanged();
        if (layoutManager != null && !items.isEmpty()) {
            layoutManager.scrollToPosition(items.size() - 1);
        }
    }

    public void setUpdateCallback(LayerUpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    void moveItem(int from, int to) {
        if (from < 0 || to < 0) {
            return;
        }
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
        if (updateCallback != null) {
            updateCallback.onLayersChanged();
        }
    }

    @Override
    public LayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LayerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer, parent, false));
    }

    @Override
    public void onBindViewHolder(LayerHolder holder, int position) {
        LayerItem item = items.get(position);
        holder.imgLayer.setImageBitmap(item.thumbnail);
        holder.imgLayer.setVisibility(item.thumbnail != null ? View.VISIBLE : View.GONE);
        holder.tvLayer.setText(item.text);
        holder.tvLayer.setVisibility(item.text != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LayerHolder extends RecyclerView.ViewHolder {
        final ImageView imgLayer;
        final TextView tvLayer;

        LayerHolder(View itemView) {
            super(itemView);
            imgLayer = itemView.findViewById(R.id.imgLayer);
            tvLayer = itemView.findViewById(R.id.tvLayer);
        }
    }
}
