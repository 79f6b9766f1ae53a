/*
 * Binds the same TemplateSelection items as TemplateAdapter, but into a vertical square layout
 * used by the picker's two-column grid. A template or project shows a Glide thumbnail loaded from
 * a URL or a local file. A "create" or "gallery" name shows its own container instead. Each tile's
 * click is forwarded to the shared TemplateAdapter.OnTemplateActionListener, which must be set
 * before any tap.
 */
package app.dev.watermark.screen.watermaker.home.template;

import android.view.View;
import android.widget.ImageView;

import app.dev.watermark.base.adapter.BaseRecyclerAdapter;
import app.dev.watermark.util.ResourceUrls;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.watermaker.home.TemplateSelection;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VerticalTemplateAdapter extends BaseRecyclerAdapter {
    List<TemplateSelection> items = new ArrayList<>();
    TemplateAdapter.OnTemplateActionListener listener;

    @Override
    protected int getDataCount() {
        return items.size();
    }

    public void setItems(List<TemplateSelection> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnTemplateActionListener(TemplateAdapter.OnTemplateActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected VerticalTemplateViewHolder onCreateViewHolder(View v) {
        return new VerticalTemplateViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder h, int position) {
        TemplateSelection selection = items.get(position);

        VerticalTemplateViewHolder vh = (VerticalTemplateViewHolder) h;

        // Recycled holders are reset before the branch so that no container visibility carries
        // over from the previous item.
        vh.createContainer.setVisibility(View.GONE);
        vh.galleryContainer.setVisibility(View.GONE);
        vh.logoContainer.setVisibility(View.VISIBLE);
        // The VIP badge is hidden here and no branch below shows it again, so VIP templates appear
        // in this grid without it.
        vh.vipBadge.setVisibility(View.GONE);

        // A template takes priority over a project when both are set.
        if (selection.template != null) {
            TemplateItem item = selection.template;
            String url = ResourceUrls.getLogoThumbUrl(item);

            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_loading)
                    .into(vh.thumbnail);

            vh.itemView.setOnClickListener(v -> onTemplateClick(item, v));

        } else if (selection.project != null) {
            ProjectItem item = selection.project;

            Glide.with(context)
                    .load(new File(item.thumbPath))
                    .placeholder(R.drawable.ic_loading)
                    .into(vh.thumbnail);

            vh.itemView.setOnClickListener(v -> onProjectClick(item, v));

        } else {
            // A named tile hides the thumbnail. Any name other than "create" or "gallery" leaves
            // every container hidden and sets no click listener in this pass.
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
        // This layout differs from TemplateAdapter's, but the holder reads the same ids, so it
        // must contain imv, llGallery, llLogo, llCreate and vip.
        return R.layout.square_vertical_photo_item;
    }

    /**
     * The view lookups run once per holder, and onBindViewHolder reuses them for every later bind.
     */
    public class VerticalTemplateViewHolder extends BaseViewHolder {
        ImageView thumbnail;
        View galleryContainer;
        View logoContainer;
        View createContainer;
        View vipBadge;

        public VerticalTemplateViewHolder(View v) {
            super(v);

            thumbnail = v.findViewById(R.id.imv);
            galleryContainer = v.findViewById(R.id.llGallery);
            logoContainer = v.findViewById(R.id.llLogo);
            createContainer = v.findViewById(R.id.llCreate);
            vipBadge = v.findViewById(R.id.vip);
        }
    }
}
