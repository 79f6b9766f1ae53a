/*
 * Shows sticker categories as a list of name cells, outlining the one at selectedPosition and
 * badging those flagged new. A click only forwards the category name and position to the listener.
 * The highlight moves when the caller passes that position to setSelectedPosition, which rebinds
 * both the new and the previously selected cell.
 */
package app.dev.watermark.screen.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.sticker.model.StickerCategory;
import app.dev.watermark.util.NameUtils;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.CategoryViewHolder> {

    List<StickerCategory> categories = new ArrayList<>();
    /**
     * -1 means no category is highlighted yet.
     */
    int selectedPosition = -1, previousPosition = -1;
    OnCategoryClickListener listener;

    @Override
    public CategoryViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticekr_category, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        final StickerCategory category = categories.get(position);
        holder.nameView.setText(NameUtils.resolveDisplayName(category.name));
        // Each bind sets one of the two backgrounds, so recycled cells never keep a stale outline.
        holder.maskView.setBackgroundResource(selectedPosition == position ? R.drawable.stroke_select_5 : R.drawable.solid_white_5);
        // Mark new categories with a badge
        holder.newBadge.setVisibility(categories.get(position).isNew ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(final int position, final View view) {
        // The listener is called without a null check, so setOnCategoryClickListener must run
        // before items can be clicked.
        listener.onCategoryClick(categories.get(position).name, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public List<StickerCategory> getCategories() {
        return categories;
    }

    public void setSelectedPosition(final int selectedPosition) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both cells are refreshed so the old one loses the stroke and the new one gains it;
        // selecting 2 after 5 rebinds items 2 and 5.
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }

    public void setCategories(final List<StickerCategory> categories) {
        // Keeps the caller's list itself, not a copy; getCategories returns that same list, so
        // edits to it show after the next notify.
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setOnCategoryClickListener(final OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(String name, int position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        View maskView;
        View newBadge;

        public CategoryViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            maskView = itemView.findViewById(R.id.llMask);
            newBadge = itemView.findViewById(R.id.icNew);
        }
    }
}
