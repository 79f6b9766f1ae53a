/*
 * Shows saved items as a grid of thumbnails, each loaded from the item's path with Glide, and
 * shows a play icon on paths that MediaUtils.isVideo accepts. The base adapter asks getLayoutId
 * for the cell layout, onCreateViewHolder for holders and getDataCount for the row count, then
 * onBindViewHolder fills each holder from items. A tap wraps the item's path in a MediaItem and
 * passes it to the listener from setOnShareListener, which has to be set before the first tap.
 */
package app.dev.watermark.screen.watermaker.works;

import android.view.View;
import android.widget.ImageView;

import app.dev.watermark.base.adapter.BaseRecyclerAdapter;
import app.dev.watermark.data.model.SavedItem;
import app.dev.watermark.util.MediaUtils;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import media.gallery.data.source.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class WorksAdapter extends BaseRecyclerAdapter {


    List<SavedItem> items = new ArrayList<>();
    WorksAdapter.OnShareListener listener;

    @Override
    protected void onBindViewHolder(BaseRecyclerAdapter.BaseViewHolder baseViewHolder, int position) {
        // The cast relies on holders coming from onCreateViewHolder below, which only returns
        // WorksViewHolder.
        WorksViewHolder holder = (WorksAdapter.WorksViewHolder) baseViewHolder;
        SavedItem item = items.get(position);
        Glide.with(context).load(item.getPath()).into(holder.imageView);
        // INVISIBLE keeps the icon's space in the layout, so video and non-video cells measure
        // alike.
        holder.playIcon.setVisibility(MediaUtils.isVideo(item.getPath()) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onItemClicked(item, v));
    }

    @Override
    protected int getDataCount() {
        return items.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.square_vertical_photo_item;
    }

    @Override
    protected WorksViewHolder onCreateViewHolder(View view) {
        return new WorksAdapter.WorksViewHolder(view);
    }

    class WorksViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        ImageView imageView;
        View playIcon;

        public WorksViewHolder(View baseView) {
            super(baseView);
            imageView = baseView.findViewById(R.id.imv);
            playIcon = baseView.findViewById(R.id.imvPlay);
        }
    }

    /**
     * Keeps the caller's list itself and redraws every cell, since no single changed position is
     * known.
     */
    public void setItems(List<SavedItem> data) {
        items = data;
        notifyDataSetChanged();
    }

    private void onItemClicked(SavedItem item, View v) {
        // Only the path carries data; the other two constructor arguments are zero.
        listener.onShare(new MediaItem(item.getPath(), 0L, 0L));
    }

    public void setOnShareListener(WorksAdapter.OnShareListener listener) {
        this.listener = listener;
    }

    interface OnShareListener {
        void onShare(MediaItem saved);
    }

}
