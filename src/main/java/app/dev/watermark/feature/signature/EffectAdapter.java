/*
 * Shows one thumbnail per effect path, each loaded by Glide from the app's assets, and reports a
 * tapped path to the listener. The listener receives the path relative to the assets folder,
 * without the asset URL prefix that is used only for loading.
 */
package app.dev.watermark.feature.signature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import dev.com.camerafilter.R;

/**
 * The filter strip of the signature editor: one thumbnail per effect asset ("effect/<file>"); a
 * tap hands the asset's path to the listener.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    public interface OnItemClickListener {
        void onItemClick(String path);
    }

    private final List<String> paths;
    private final Context context;
    /**
     * This is optional: a tap made while none is set is ignored.
     */
    private OnItemClickListener listener;

    public EffectAdapter(List<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the context given to the constructor rather than the parent's.
        return new EffectHolder(LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
        String path = paths.get(position);
        Glide.with(context).load("file:///android_asset/" + path).into(holder.imgEffect);
        holder.itemView.setOnClickListener(v -> {
            // The check runs on each tap, so a listener set after binding still takes effect.
            if (listener != null) {
                listener.onItemClick(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class EffectHolder extends RecyclerView.ViewHolder {
        final ImageView imgEffect;

        EffectHolder(View itemView) {
            super(itemView);
            imgEffect = itemView.findViewById(R.id.imgEffect);
        }
    }
}
