/*
 * Renders one row per template group, with an upper-cased title, a see-all button and a fixed
 * preview of the group's first four items loaded with Glide, each with its own VIP badge. The
 * first two rows also show a new badge. See-all taps go to onSeeAll, and preview taps go to
 * onItemClick with the tapped item, chosen by adding a slot offset to a base index. Context comes
 * from onCreateViewHolder and the listener from setListener, so both must be in place before
 * binding and tapping.
 */
package app.dev.watermark.screen.template.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.model.TemplateGroup;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.screen.iap.PurchaseChecker;
import app.dev.watermark.util.NameUtils;
import app.dev.watermark.util.ResourceUrls;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        View seeAll;
        ImageView image1, image2, image3, image4;
        /**
         * Each VIP badge pairs by number with image1 to image4; newBadge covers the whole row.
         */
        View vip1, vip2, vip3, vip4, newBadge;

        public TopicViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvKind);
            seeAll = itemView.findViewById(R.id.tvSeeAll);

            image1 = itemView.findViewById(R.id.imv1);
            image2 = itemView.findViewById(R.id.imv2);
            image3 = itemView.findViewById(R.id.imv3);
            image4 = itemView.findViewById(R.id.imv4);

            vip1 = itemView.findViewById(R.id.imvVip1);
            vip2 = itemView.findViewById(R.id.imvVip2);
            vip3 = itemView.findViewById(R.id.imvVip3);
            vip4 = itemView.findViewById(R.id.imvVip4);

            newBadge = itemView.findViewById(R.id.imvNew);
        }
    }

    /**
     * Starts empty, so no rows show until setGroups. setGroups keeps the caller's list by
     * reference.
     */
    List<TemplateGroup> groups = new ArrayList<>();
    Context context;
    TopicClickListener listener;

    /**
     * Throws NullPointerException if setListener was never called; the same holds for each item
     * handler below.
     */
    private void onSeeAllClick(TemplateGroup group, View view) {
        listener.onSeeAll(group);
    }

    /**
     * Each slot handler adds its fixed offset (0 to 3) to position. Bind always passes 0, so slot
     * two opens items[1] and slot four opens items[3].
     */
    private void onFirstItemClick(TemplateGroup group, int position, View view) {
        listener.onItemClick(group.items.get(position));
    }

    private void onSecondItemClick(TemplateGroup group, int position, View view) {
        listener.onItemClick(group.items.get(position + 1));
    }

    private void onThirdItemClick(TemplateGroup group, int position, View view) {
        listener.onItemClick(group.items.get(position + 2));
    }

    private void onFourthItemClick(TemplateGroup group, int position, View view) {
        listener.onItemClick(group.items.get(position + 3));
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        TemplateGroup group = groups.get(position);
        // The title is the lookupAlias result for group.name, upper-cased.
        holder.title.setText(NameUtils.lookupAlias(group.name).toUpperCase());

        // Every group must hold at least four items, because indexes 0 to 3 are read here and
        // below. A shorter list throws IndexOutOfBoundsException during bind.
        String thumb1 = ResourceUrls.getLogoThumbUrl(group.items.get(0));
        Glide.with(context).load(thumb1)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Only the first thumbnail logs failures, under the tag glide, with its URL
                    // and the exception message.
                    Log.d("glide","onLoadFailed: " + thumb1 + "\n" + e.getMessage());
                    // Returning false keeps Glide's default failure handling for the image view.
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.image1);

        String thumb2 = ResourceUrls.getLogoThumbUrl(group.items.get(1));
        Glide.with(context).load(thumb2)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.image2);
        String thumb3 = ResourceUrls.getLogoThumbUrl(group.items.get(2));
        Glide.with(context).load(thumb3)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.image3);
        String thumb4 = ResourceUrls.getLogoThumbUrl(group.items.get(3));
        Glide.with(context).load(thumb4)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.image4);

        holder.seeAll.setOnClickListener(view -> onSeeAllClick(group, view));
        // All four handlers get base index 0, and each supplies its own slot offset.
        holder.image1.setOnClickListener(view -> onFirstItemClick(group, 0, view));
        holder.image2.setOnClickListener(view -> onSecondItemClick(group, 0, view));
        holder.image3.setOnClickListener(view -> onThirdItemClick(group, 0, view));
        holder.image4.setOnClickListener(view -> onFourthItemClick(group, 0, view));

        // Each badge shows only when its item is vip and the purchase check reports not bought.
        // INVISIBLE keeps the slot's size when hidden.
        if (group.items.get(0).vip && !PurchaseChecker.getInstance().hasPurchased(context))
            holder.vip1.setVisibility(View.VISIBLE);
        else
            holder.vip1.setVisibility(View.INVISIBLE);

        if (group.items.get(1).vip && !PurchaseChecker.getInstance().hasPurchased(context))
            holder.vip2.setVisibility(View.VISIBLE);
        else
            holder.vip2.setVisibility(View.INVISIBLE);

        if (group.items.get(2).vip && !PurchaseChecker.getInstance().hasPurchased(context))
            holder.vip3.setVisibility(View.VISIBLE);
        else
            holder.vip3.setVisibility(View.INVISIBLE);

        if (group.items.get(3).vip && !PurchaseChecker.getInstance().hasPurchased(context))
            holder.vip4.setVisibility(View.VISIBLE);
        else
            holder.vip4.setVisibility(View.INVISIBLE);

        // Only the first two groups in the list get the new badge. Every other row hides it
        // explicitly, so a recycled holder does not keep it.
        if (position == 0 || position == 1) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else
            holder.newBadge.setVisibility(View.INVISIBLE);
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for Glide and the purchase checks in onBindViewHolder.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic_template, parent, false);
        return new TopicViewHolder(view);
    }

    /**
     * Rebinds every row. Because the list is held by reference, later changes to it appear only
     * after another notify.
     */
    public void setGroups(List<TemplateGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setListener(TopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public interface TopicClickListener {
        void onSeeAll(TemplateGroup group);
        void onItemClick(TemplateItem templateItem);
    }

}
