/*
 * Shows each image with a WatermarkView laid over it and a one-based position label, pairing the
 * image path and watermark transform at the same index. setData swaps both lists together and
 * rebinds every row. getWatermarkData lets a caller read back the transform for a given row.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.watermark.base.adapter.BaseRecyclerAdapter;
import app.dev.watermark.ws_view.watermark.WatermarkTransform;
import app.dev.watermark.ws_view.watermark.WatermarkView;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

public class PreviewWatermarkAdapter extends BaseRecyclerAdapter {

    List<String> imagePaths = new ArrayList<>();
    /**
     * Indexed in step with imagePaths and must hold at least as many entries. The row count comes
     * from imagePaths alone, so a shorter list makes get throw IndexOutOfBoundsException during
     * binding.
     */
    private List<WatermarkTransform> watermarkDataList = new ArrayList<>();

    @Override
    protected WatermarkViewHolder onCreateViewHolder(View view) {
        return new WatermarkViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        WatermarkViewHolder watermarkViewHolder = (WatermarkViewHolder) viewHolder;
        Glide.with(context).load(imagePaths.get(position)).into(watermarkViewHolder.imageView);
        watermarkViewHolder.watermarkView.setWatermarkData(watermarkDataList.get(position));
        // Labels are one-based: position 0 shows "1" and position 4 shows "5".
        watermarkViewHolder.positionView.setText("" +(position + 1));
    }

    @Override
    protected int getDataCount() {
        return imagePaths.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_preview_watermake;
    }

    /**
     * Both lists are stored as given, not copied; passing them in one call keeps their indexes
     * paired and the rows redrawn together.
     */
    public void setData(List<String> imagePaths, List<WatermarkTransform> watermarkDataList) {
        this.imagePaths = imagePaths;
        this.watermarkDataList = watermarkDataList;
        notifyDataSetChanged();
    }

    public WatermarkTransform getWatermarkData(int position) {
        return watermarkDataList.get(position);
    }

    class WatermarkViewHolder extends BaseViewHolder {
        ImageView imageView;
        TextView positionView;
        WatermarkView watermarkView;

        public WatermarkViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imv);
            watermarkView = view.findViewById(R.id.watermark);
            positionView = view.findViewById(R.id.tvPosition);

        }
    }
}
