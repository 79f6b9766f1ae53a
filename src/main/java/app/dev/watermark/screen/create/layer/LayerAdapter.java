/*
 * Backs the layer RecyclerView. It holds a list of LayerItem rows, binds each row to a thumbnail
 * or a text, and reports taps, drag moves and drag ends to one Listener. LayerTouchCallback calls
 * moveItem and dragEnded while a row is dragged, and attachLayoutManager lets setItems scroll to
 * the last row. The list is kept by reference, so swaps made here change the caller's own list.
 * The listener must be set before any bind or drag, since it is called without a null check.
 */
package app.dev.watermark.screen.create.layer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.BaseCanvasView;

import dev.com.camerafilter.R;

import java.util.Collections;
import java.util.List;

/**
 * The layer list in drawing order: a picture row shows its thumbnail, a text row its words. A tap
 * selects the row's layer; dragging a row moves it in the list, and the listener restacks the
 * canvas in list order.
 */
public class LayerAdapter extends RecyclerView.Adapter<LayerAdapter.LayerHolder> {

    /** The create-watermark editor hears only onLayersChanged. */
    public interface Listener {
        void onLayersChanged();

        default void onSelectionCleared() {
        }

        default void onItemClicked(BaseCanvasView view) {
        }
    }

    private List<LayerItem> items;
    private Listener listener;
    private LinearLayoutManager layoutManager;

    public LayerAdapter(List<LayerItem> items) {
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<LayerItem> getItems() {
        return items;
    }

    public void attachLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** Shows the new list from its last item, the layer on top. */
    public void setItems(List<LayerItem> items) {
        this.items = items;
        notifyDataSetChanged();
        // Position size - 1 is the top layer; the empty check keeps the scroll from going to -1.
        if (layoutManager != null && !items.isEmpty()) layoutManager.scrollToPosition(items.size() - 1);
    }

    /**
     * Swaps the two positions, which fits ItemTouchHelper's one-step moves between neighbouring
     * rows. A negative position, such as NO_POSITION (-1) for a holder that is no longer bound, is
     * ignored. For example, dragging row 2 over row 3 swaps them, animates the move and lets the
     * listener restack the canvas.
     */
    void moveItem(int from, int to) {
        if (from < 0 || to < 0) return;
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
        listener.onLayersChanged();
    }

    /** The dragged row is let go. */
    void dragEnded() {
        listener.onSelectionCleared();
    }

    @Override
    public LayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LayerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer, parent, false));
    }

    @Override
    public void onBindViewHolder(LayerHolder holder, int position) {
        LayerItem item = items.get(position);
        holder.imgLayer.setImageBitmap(item.thumbnail);
        // An item without a thumbnail hides the image and one without text hides the label, so
        // each row shows only what its item holds.
        holder.imgLayer.setVisibility(item.thumbnail != null ? View.VISIBLE : View.GONE);
        holder.tvLayer.setText(item.text);
        holder.tvLayer.setVisibility(item.text != null ? View.VISIBLE : View.GONE);
        // The handler captures this bind's item, so a recycled holder reports its current layer;
        // with the interface's default method the tap does nothing.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(item.view));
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
