/*
 * Holds the albums given by setAlbums, binds each to its name and a cover loaded by Glide, and
 * passes taps to one listener. The listener must be set before a row is tapped, since it is called
 * without a null check. The list starts empty, so nothing shows until albums arrive.
 */
package app.dev.watermark.screen.picker_image.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import media.gallery.data.source.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's albums, each with its cover and name; a tap opens the album.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    private List<Album> albums = new ArrayList<>();
    private OnAlbumClickListener listener;

    public interface OnAlbumClickListener {
        void onAlbumClick(Album album);
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    public void setAlbums(List<Album> albums) {
        // The whole list is replaced and every row is bound again; the list is kept by reference.
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        Album album = albums.get(position);
        holder.name.setText(album.getName());
        // Glide ties the load to the target view, so a recycled holder's earlier load is replaced
        // by this one; ic_loading shows until the cover arrives.
        Glide.with(holder.cover.getContext()).load(album.getCover()).placeholder(R.drawable.ic_loading).into(holder.cover);
        // The handler captures this bind's album, so a recycled row reports the album it now
        // shows.
        holder.itemView.setOnClickListener(v -> listener.onAlbumClick(album));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        AlbumHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.imvCover);
            name = view.findViewById(R.id.tvName);
        }
    }
}
