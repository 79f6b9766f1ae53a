/*
 * Reads its options from the static MatisseBuilder.current and loads every image path from
 * MediaRepository once in onCreate. The paths fill a four-column grid whose adapter shifts
 * positions by one when a camera tile leads. Taps update the selected list, which the tile marks,
 * the apply label and the OnSelectedListener all read. Apply returns that list.
 */
package app.dev.watermark.feature.gallery.matise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.com.camerafilter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.gallery.data.source.MediaRepository;
import media.gallery.data.source.model.MediaItem;

/**
 * The gallery picker's screen: the device's pictures, newest first, after a camera tile when the
 * options ask for one. Apply returns the chosen paths; the camera tile returns "request" = 24.
 */
public class MatisseActivity extends AppCompatActivity {
    private static final int COLUMNS = 4;

    private MatisseBuilder spec;
    /**
     * All picture paths in the repository's order, read once; the grid doesn't refresh while the
     * screen is open.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Chosen paths in the order they were tapped, which is the order returned and counted.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView tvApply;
    private RecyclerView.Adapter<TileHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without options from forResult, a default single-pick image picker is used.
        spec = MatisseBuilder.current != null ? MatisseBuilder.current
                : new MatisseBuilder(this, MimeTypeSet.ofImage(), false);
        setRequestedOrientation(spec.orientation);
        setContentView(R.layout.activity_matisse);
        for (MediaItem item : new MediaRepository(this).getImages()) {
            paths.add(item.getPath());
        }
        findViewById(R.id.tvBack).setOnClickListener(v -> finish());
        tvApply = findViewById(R.id.tvApply);
        tvApply.setOnClickListener(v -> {
            // The chosen paths go back in tap order; updateApply keeps this button disabled until
            // enough are chosen.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, selected));
            finish();
        });
        CheckBox original = findViewById(R.id.cbOriginal);
        original.setVisibility(spec.originalEnable ? View.VISIBLE : View.GONE);
        original.setOnCheckedChangeListener((box, checked) -> {
            if (spec.onCheckedListener != null) spec.onCheckedListener.onCheck(checked);
        });
        RecyclerView grid = findViewById(R.id.reMedia);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter = new TileAdapter();
        grid.setAdapter(adapter);
        updateApply();
    }

    private void onCameraTile() {
        // The camera tile returns at once with the request extra and no paths.
        setResult(RESULT_OK, new Intent().putExtra(Matisse.EXTRA_REQUEST, Matisse.REQUEST_CAMERA));
        finish();
    }

    private void onPictureTile(String path) {
        // A second tap unchooses; past the limit a tap does nothing, unless a tap replaces.
        if (!selected.remove(path)) {
            if (spec.singleSelection) {
                selected.clear();
            } else if (selected.size() >= spec.maxSelectable) {
                return;
            }
            selected.add(path);
        }
        // The whole grid is rebound because removing one path renumbers the order marks of the
        // others.
        adapter.notifyDataSetChanged();
        updateApply();
        if (spec.onSelectedListener != null) {
            List<Uri> uris = new ArrayList<>();
            for (String p : selected) uris.add(Uri.fromFile(new File(p)));
            // The listener gets file Uris and a copy of the paths, both in tap order.
            spec.onSelectedListener.onSelected(uris, new ArrayList<>(selected));
        }
    }

    private void updateApply() {
        tvApply.setText(getString(R.string.picker_apply, selected.size()));
        // At least one picture is always required, even when minSelectable is 0 or less.
        tvApply.setEnabled(selected.size() >= Math.max(1, spec.minSelectable));
        tvApply.setAlpha(tvApply.isEnabled() ? 1f : 0.5f);
    }

    private class TileAdapter extends RecyclerView.Adapter<TileHolder> {
        private int offset() {
            // 1 when a camera tile leads the grid, otherwise 0.
            return spec.capture ? 1 : 0;
        }

        @Override
        public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(TileHolder holder, int position) {
            boolean camera = position < offset();
            holder.label.setVisibility(camera ? View.VISIBLE : View.GONE);
            if (camera) {
                holder.label.setText(R.string.camera);
                holder.mark.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> onCameraTile());
                return;
            }
            String path = paths.get(position - offset());
            // Worked example: on a 1080 px wide screen a cell is 1080 / 4 = 270 px, and at scale
            // 0.5 the thumbnail is 135 px. The max below keeps it at least 1.
            int size = (int) (getResources().getDisplayMetrics().widthPixels / COLUMNS * spec.thumbnailScale);
            spec.imageEngine.loadThumbnail(MatisseActivity.this, Math.max(size, 1), holder.image, path);
            int index = selected.indexOf(path);
            holder.mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            // Countable marks show the 1-based place in the selection; for example, the second
            // pick shows 2.
            holder.mark.setText(spec.countable ? String.valueOf(index + 1) : "\u2713");
            holder.itemView.setOnClickListener(v -> onPictureTile(path));
        }

        @Override
        public int getItemCount() {
            // One extra cell for the camera tile when capture is on.
            return paths.size() + offset();
        }
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;
        final TextView mark;

        TileHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imvMedia);
            label = view.findViewById(R.id.tvLabel);
            mark = view.findViewById(R.id.tvMark);
        }
    }
}
