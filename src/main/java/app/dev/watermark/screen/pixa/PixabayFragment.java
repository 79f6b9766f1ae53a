package app.dev.watermark.screen.pixa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.model.PixabayItem;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.network.api.client.NetworkHelper;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Pixabay image search: the words typed (all images for none) and a grid of the hits; a tap
 * hands the image and its place to the listener.
 */
public class PixabayFragment extends Fragment {

    public interface Listener {
        void onSelected(PixabayItem item, int index);
    }

    private Listener listener;
    private EditText edSearch;
    private final List<PixabayItem> items = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
            view.findViewById(R.id.llMaskDownload).setVisibility(View.INVISIBLE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Glide.with(holder.itemView).load(items.get(position).url).placeholder(R.drawable.ic_loading)
                    .into((ImageView) holder.itemView.findViewById(R.id.imvSticker));
            holder.itemView.setOnClickListener(v -> listener.onSelected(items.get(position), position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panel_pixabay, container, false);
        edSearch = view.findViewById(R.id.edSearch);
        view.findViewById(R.id.tvClose).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.tvSearch).setOnClickListener(v -> load());
        RecyclerView recycler = view.findViewById(R.id.rePixabay);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recycler.setAdapter(adapter);
        return view;
    }

    /** Searches for the words typed, or all images before anything is typed. */
    public void load() {
        String query = edSearch == null ? "" : edSearch.getText().toString().trim();
        new NetworkHelper().searchImages(query, 1, new ResultCallback<List<PixabayItem>>() {
            @Override
            public void onSuccess(List<PixabayItem> data) {
                items.clear();
                items.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                if (getContext() != null) Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
