/*
 * Shows each image path as a row with a thumbnail loaded by Glide and a label made of a shared
 * prefix plus the row's zero-based position, so row 0 reads "Watermark0". onBindViewHolder and
 * getItemName build the label the same way, so a caller asking for a name gets exactly what the
 * row shows. Both setters replace state and call notifyDataSetChanged, which rebinds every row.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.watermark.base.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

public class PreviewNameAdapter extends BaseRecyclerAdapter {
    /**
     * Stored as given, not copied. Its size is the row count, so null here would make getDataCount
     * throw.
     */
    List<String> imagePaths = new ArrayList<>();
    String namePrefix = "Watermark";

    @Override
    protected PreviewNameAdapter.NameViewHolder onCreateViewHolder(View view) {
        return new NameViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        NameViewHolder viewHolder = (NameViewHolder) holder;
        Glide.with(context).load(imagePaths.get(position)).into(viewHolder.imageView);
        viewHolder.nameView.setText(namePrefix + position);
    }

    @Override
    protected int getDataCount() {
        return imagePaths.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_preview_name;
    }

    public String getItemName(int position) {
        return namePrefix + position;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
        notifyDataSetChanged();
    }

    /**
     * A new prefix relabels every row, including rows already on screen, because of the full
     * rebind.
     */
    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
        notifyDataSetChanged();
    }

    public class NameViewHolder extends BaseViewHolder {
        ImageView imageView;
        TextView nameView;
        public NameViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imv);
            nameView = view.findViewById(R.id.tvName);
        }
    }
}
