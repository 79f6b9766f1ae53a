/*
 * Shows a list of template thumbnails. setTemplates swaps in the data, onCreateViewHolder inflates
 * item_template and records the parent's context, and onBindViewHolder loads each thumbnail with
 * Glide. While a thumbnail loads, a spinner shows, and a VIP badge appears on paid items the user
 * has not bought. Taps go to the registered ItemClickListener with the item and its bound
 * position.
 */
package app.dev.watermark.screen.template.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.screen.iap.PurchaseChecker;
import app.dev.watermark.util.ResourceUrls;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

public class LogoAdapter extends RecyclerView.Adapter<LogoAdapter.LogoViewHolder> {

    public class LogoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        View vipBadge;
        ProgressBar progress;

        public LogoViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imvThumb);
            progress = itemView.findViewById(R.id.progress);
            vipBadge = itemView.findViewById(R.id.imvVip);
        }
    }

    /**
     * Starts empty, so getItemCount returns 0 before setTemplates runs. setTemplates stores the
     * caller's list by reference rather than copying it.
     */
    List<TemplateItem> templates = new ArrayList<>();
    ItemClickListener listener;
    /**
     * Captured in onCreateViewHolder, which runs before any holder is bound, then used by Glide
     * and the purchase check in onBindViewHolder.
     */
    Context context;

    /**
     * setListener must be called before the first tap; otherwise this throws NullPointerException.
     */
    private void onItemClick(TemplateItem item, int position, View view) {
        listener.onItemClick(item, position);
    }

    @Override
    public void onBindViewHolder(LogoViewHolder holder, final int position) {
        TemplateItem item = templates.get(position);
        String thumbUrl = ResourceUrls.getLogoThumbUrl(item);
        // Made visible on every bind because a recycled holder may still have it hidden from an
        // earlier load.
        holder.progress.setVisibility(View.VISIBLE);
        // The badge shows only for a vip item that the purchase check reports as not bought.
        // INVISIBLE rather than GONE keeps the cell's layout size fixed.
        if (item.vip && !PurchaseChecker.getInstance().hasPurchased(context)) {
            holder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge.setVisibility(View.INVISIBLE);
        }
        Glide.with(context)
            .load(thumbUrl)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // The spinner is hidden on failure as well as on success, so it never stays
                    // up. Returning false lets Glide carry on with its default handling of the
                    // target.
                    holder.progress.setVisibility(View.GONE);
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progress.setVisibility(View.GONE);
                    return false;
                }
            })
            .into(holder.thumb);
        // The position is captured at bind time. This stays correct because setTemplates rebinds
        // every row through notifyDataSetChanged.
        holder.itemView.setOnClickListener(view -> onItemClick(item, position, view));
    }

    @Override
    public LogoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_template, parent, false);
        return new LogoViewHolder(view);
    }

    public void setTemplates(List<TemplateItem> templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(TemplateItem item, int position);
    }
}
