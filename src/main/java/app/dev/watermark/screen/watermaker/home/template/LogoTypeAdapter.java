/*
 * Fills a list-style widget with rows that pair a text label with an icon resource, taken from two
 * lists that setData replaces together before redrawing. The labels list sets the row count, and
 * getView reads both lists at the same position.
 */
package app.dev.watermark.screen.watermaker.home.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

public class LogoTypeAdapter extends BaseAdapter {
    /**
     * The labels list decides how many rows there are, and icons is read at the same index, so the
     * two lists have to line up position by position.
     */
    List<String> labels = new ArrayList<>();
    List<Integer> icons = new ArrayList<>();
    LayoutInflater inflater;

    public LogoTypeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public String getItem(int position) {
        return labels.get(position);
    }

    public void setData(List<String> labels, List<Integer> icons) {
        this.labels = labels;
        this.icons = icons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // The recycled view passed in is never reused, so each call inflates a new row.
        v = inflater.inflate(R.layout.type_logo_item, null);

        TextView tvType = v.findViewById(R.id.tvType);
        ImageView imvType = v.findViewById(R.id.imvType);

        tvType.setText(labels.get(position));

        // If the icon at this position is missing or invalid, the failure is swallowed and the row
        // shows its label with no image.
        try {
            imvType.setImageResource(icons.get(position));
        } catch (Exception ignored) {
        }

        return v;
    }
}
