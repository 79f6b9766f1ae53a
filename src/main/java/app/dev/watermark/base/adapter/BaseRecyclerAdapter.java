/*
 * Adapter base whose subclasses supply layout, holder, count and binding through four abstract
 * methods. The framework overrides below call these methods, so subclasses deal only with
 * BaseViewHolder and plain Views.
 */
package app.dev.watermark.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose subclasses give the item layout, build a holder from the inflated
 * view, count their data and bind. context is set from the parent when the first holder is made.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;

    protected abstract int getLayoutId();

    protected abstract BaseViewHolder onCreateViewHolder(View view);

    protected abstract int getDataCount();

    protected abstract void onBindViewHolder(BaseViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context is null until the first holder is created, so subclasses can rely on it only
        // from then on.
        context = parent.getContext();
        return onCreateViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from the subclass's onCreateViewHolder, which
        // returns a BaseViewHolder.
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * Final, so the count always comes from getDataCount.
     */
    @Override
    public final int getItemCount() {
        return getDataCount();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
