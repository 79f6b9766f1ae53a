/*
 * Shows a horizontal strip of watermark choices. Each choice is a TemplateSelection holding a
 * downloaded template, a saved project, or a named "create" or "gallery" tile. onBindViewHolder
 * picks which container of the shared item layout is visible. It loads the thumbnail with Glide,
 * either from a URL or from a local file, and routes the tile's click to one of the four listener
 * methods. setItems swaps the whole list and redraws. The click helpers call the listener
 * directly, so it must be set before any tile is tapped.
 */
package app.dev.watermark.screen.watermaker.home.template;

import android.view.View;
import android.widget.ImageView;

import app.dev.watermark.base.adapter.BaseRecyclerAdapter;
import app.dev.watermark.util.ResourceUrls;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.screen.iap.PurchaseChecker;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.watermaker.home.TemplateSelection;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends BaseRecyclerAdapter {
    List<TemplateSelection> items = new ArrayList<>();
    OnTemplateActionListener listener;

    @Override
    protected int getDataCount() {
        return items.size();
    }

    public void setItems(List<TemplateSelection> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnTemplateActionListener(OnTemplateActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected TemplateViewHolder onCreateViewHolder(View v) {
        return new TemplateViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder h, int position) {
        TemplateSelection selection = items.get(position);
        TemplateViewHolder vh = (TemplateViewHolder) h;

        // Holders are recycled, so every container and the badge are reset before the branch;
        // otherwise a reused tile could keep a VIP badge or a container from its previous item.
        vh.vipBadge.setVisibility(View.GONE);
        vh.galleryContainer.setVisibility(View.GONE);
        vh.logoContainer.setVisibility(View.VISIBLE);
        vh.createContainer.setVisibility(View.GONE);

        // The template field is checked first, so a selection that has both a template and a
        // project is shown as a template.
        if (selection.template != null) {
            TemplateItem item = selection.template;
            String url = ResourceUrls.getLogoThumbUrl(item);

            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_loading)
                    .into(vh.thumbnail);

            vh.itemView.setOnClickListener(v -> onTemplateClick(item, v));

            // The badge appears only when the template is VIP and PurchaseChecker reports no
            // purchase for this context.
            if (item.vip && !PurchaseChecker.getInstance().hasPurchased(context))
                vh.vipBadge.setVisibility(View.VISIBLE);

        } else if (selection.project != null) {
            ProjectItem item = selection.project;

            Glide.with(context)
                    .load(new File(item.thumbPath))
                    .placeholder(R.drawable.ic_loading)
                    .into(vh.thumbnail);

            vh.itemView.setOnClickListener(v -> onProjectClick(item, v));

        } else {
            // Named tiles hide the thumbnail container. For a name other than "create" or
            // "gallery", all three containers stay hidden and this pass sets no click listener.
            vh.logoContainer.setVisibility(View.GONE);

            if (selection.name.equals("create")) {
                vh.createContainer.setVisibility(View.VISIBLE);
                vh.itemView.setOnClickListener(v -> onCreateClick(v));

            } else if (selection.name.equals("gallery")) {
                vh.galleryContainer.setVisibility(View.VISIBLE);
                vh.itemView.setOnClickListener(v -> onGalleryClick(v));
            }
        }
    }

    /**
     * Each click helper forwards straight to the listener and never reads the View argument.
     */
    private void onTemplateClick(TemplateItem item, View v) {
        listener.onTemplateSelected(item);
    }

    private void onProjectClick(ProjectItem item, View v) {
        listener.onProjectSelected(item);
    }

    private void onCreateClick(View v) {
        listener.onCreateSelected();
    }

    private void onGalleryClick(View v) {
        listener.onGallerySelected();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.square_horizontal_photo_item;
    }

    public class TemplateViewHolder extends BaseViewHolder {
        ImageView thumbnail;
        View galleryContainer;
        View logoContainer;
        View createContainer;
        View vipBadge;

        public TemplateViewHolder(View v) {
            super(v);

            thumbnail = v.findViewById(R.id.imv);
            galleryContainer = v.findViewById(R.id.llGallery);
            logoContainer = v.findViewById(R.id.llLogo);
            createContainer = v.findViewById(R.id.llCreate);
            vipBadge = v.findViewById(R.id.vip);
        }
    }

    /**
     * Callbacks for the four kinds of tile. VerticalTemplateAdapter reuses this interface, and
     * WatermarkPagerFragment implements it to relay picks to the picker screen.
     */
    public interface OnTemplateActionListener {
        void onTemplateSelected(TemplateItem item);
        void onProjectSelected(ProjectItem item);
        void onCreateSelected();
        void onGallerySelected();
    }
}
