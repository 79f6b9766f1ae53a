/*
 * Backs a sticker grid: it binds each Sticker to a thumbnail cell, picking the image source by the
 * sticker's type, and reports clicks to a listener. For a type 3 sticker with no local thumbnail,
 * it loads the thumbnail url through Glide and writes the loaded bitmap under the app's files
 * directory on a background thread, so later binds can read the file instead. The position of the
 * last click is kept in selectedPosition. setLocalSticker and setDownloadedSticker rewrite the
 * sticker at that position, so they change whichever sticker was clicked last, or position 0
 * before any click.
 */
package app.dev.watermark.screen.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.animation.FileUtils;
import app.dev.watermark.screen.sticker.model.Sticker;
import app.dev.watermark.util.ResourceUrls;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import dev.com.camerafilter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder; binding and saveThumbnail both use it, so they
     * rely on a holder having been created first.
     */
    Context context;
    List<Sticker> stickers = new ArrayList<>();
    OnStickerClickListener listener;
    /**
     * Read on each bind; changing it sends no notify, so cells already bound keep their old filter
     * until they are rebound.
     */
    public boolean grayscale = false;
    /**
     * Index of the last clicked sticker, starting at 0; setLocalSticker and setDownloadedSticker
     * edit the sticker at this index.
     */
    int selectedPosition = 0;

    @Override
    public StickerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        this.context = parent.getContext();
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int position) {
        // Skips binding for positions outside 0..size-1, for example position 3 when the list
        // holds 3 stickers.
        if (position < 0 || position > (stickers.size() - 1)) {
            return;
        }
        final Sticker sticker = stickers.get(position);
        // Holders are recycled, so the spinner is reset here and is turned on again only on the
        // uncached type 3 path.
        holder.progress.setVisibility(View.INVISIBLE);
        if (sticker.type == 1) {
            Glide.with(context).load("file:///android_asset/" + sticker.source).placeholder(R.drawable.ic_loading).into(holder.thumbnail);
            holder.maskDownload.setVisibility(View.INVISIBLE);
            holder.vipBadge.setVisibility(View.INVISIBLE);
        } else if (sticker.type == 2) {
            // Type 2 hands source to Glide unchanged, so it can be anything Glide loads from a
            // String.
            Glide.with(context).load(sticker.source).placeholder(R.drawable.ic_loading).into(holder.thumbnail);
            holder.maskDownload.setVisibility(View.INVISIBLE);
            holder.vipBadge.setVisibility(View.INVISIBLE);
        } else if (sticker.type == 3) {
            holder.vipBadge.setVisibility(View.INVISIBLE);
            RequestBuilder requestBuilder;
            // The lookup uses stickers_thumb/<source>, while saveThumbnail writes
            // stickers_thumb/<folder>/<fileName>; a later bind finds the saved file only when
            // source equals folder + "/" + fileName.
            final File stickerFile = new File(context.getFilesDir(), "stickers_thumb/" + sticker.source);
            if (stickerFile.exists()) {
                requestBuilder = Glide.with(context).load(stickerFile).placeholder(R.drawable.ic_loading);
            } else {
                // the thumbnail isn't cached yet, load it from its url and cache it once ready
                holder.progress.setVisibility(View.VISIBLE);
                requestBuilder = Glide.with(context).load(ResourceUrls.getStickerThumbUrl(sticker)).listener(new RequestListener<Drawable>() {

                    private void cacheThumbnail(Drawable resource, final Sticker requestSticker) {
                        saveThumbnail(resource, requestSticker.folder, requestSticker.fileName);
                    }

                    @Override
                    public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                        holder.progress.setVisibility(View.INVISIBLE);
                        // Returning false lets Glide go on with its own failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource,
                            final boolean isFirstResource) {
                        // The file write runs on a new thread to keep disk I/O off the main
                        // thread; the sticker passed is the one captured at this bind.
                        new Thread(() -> cacheThumbnail(resource, sticker)).start();
                        holder.progress.setVisibility(View.INVISIBLE);
                        // Returning false lets Glide still place the drawable into the thumbnail
                        // view.
                        return false;
                    }
                });
            }
            requestBuilder.into(holder.thumbnail);
            // Only type 3 shows the mask, while types 1 and 2 hide it, so setDownloadedSticker
            // switching a sticker to type 2 removes the mask on rebind.
            holder.maskDownload.setVisibility(View.VISIBLE);
        }

        // Multiplying by WHITE leaves colors unchanged, so the else branch is what clears a gray
        // tint left on a recycled view.
        if (grayscale) {
            holder.thumbnail.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            holder.thumbnail.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    private void onItemClick(final int position, final View view) {
        if (listener != null) {
            // selectedPosition is updated only when a listener is set.
            selectedPosition = position;
            listener.onStickerClick(stickers.get(position), position);
        }
    }

    /**
     * Returns without writing when any argument is null or empty. The cast expects Glide to have
     * delivered a BitmapDrawable.
     */
    private void saveThumbnail(final Drawable thumbnailDrawable, final String folderName, final String fileName) {
        // check parameters
        if (thumbnailDrawable == null || folderName == null || fileName == null || folderName.isEmpty() || fileName.isEmpty()) {
            return;
        }

        // get drawable in bitmap
        final Bitmap thumbnailBitmap = ((BitmapDrawable) thumbnailDrawable).getBitmap();

        // initialize a folder to store sticker thumbnails
        File stickerFolder = new File(context.getFilesDir(), "stickers_thumb");
        // File.mkdir creates a single level, so the stickers_thumb root is made before the
        // per-folder directory inside it.
        if (!stickerFolder.exists()) {
            stickerFolder.mkdir();
        }
        stickerFolder = new File(stickerFolder, folderName);
        if (!stickerFolder.exists()) {
            stickerFolder.mkdir();
        }

        // create a file to store the thumbnail
        final File thumbnailFile = new File(stickerFolder, fileName);

        // store thumbnail
        FileUtils.saveBitmap(thumbnailBitmap, thumbnailFile.getAbsolutePath());
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void addStickers(final List<Sticker> stickers) {
        // Appends without checking for duplicates; containsSticker tests a fileName beforehand.
        this.stickers.addAll(stickers);
        notifyDataSetChanged();
    }

    public void setStickers(final List<Sticker> newStickers) {
        try {
            // The clear is announced before the insert, so RecyclerView sees a removal and then
            // the whole new range inserted; for example, 12 stickers arrive as items 0..11.
            this.stickers.clear();
            notifyDataSetChanged();
            this.stickers.addAll(newStickers);
            notifyItemRangeInserted(0, this.stickers.size());
        } catch (final Exception e) {
        }
    }

    public Sticker getSticker(final int position) {
        return stickers.get(position);
    }

    public boolean containsSticker(final String stickerFileName) {
        for (int i = 0; i < stickers.size(); i++) {
            // Compares by fileName only and stops at the first match.
            if (stickers.get(i).fileName.equals(stickerFileName)) {
                return true;
            }
        }
        return false;
    }

    public void setOnStickerClickListener(final OnStickerClickListener<Sticker> listener) {
        this.listener = listener;
    }

    public void setLocalSticker(final String stickerFileName) {
        // Turns the selected sticker into type 3, with the given name as its thumbnail path, marks
        // it downloaded, then rebinds that one cell.
        stickers.get(selectedPosition).type = 3;
        stickers.get(selectedPosition).source = stickerFileName;
        stickers.get(selectedPosition).downloaded = true;
        notifyItemChanged(selectedPosition);
    }

    public void setDownloadedSticker(final String hqFileName) {
        // Switches the selected sticker to type 2 so its source loads directly, rebinds it, then
        // calls the listener again with the updated sticker as if it had been clicked.
        stickers.get(selectedPosition).type = 2;
        stickers.get(selectedPosition).source = hqFileName;
        notifyItemChanged(selectedPosition);
        if (listener != null) {
            listener.onStickerClick(stickers.get(selectedPosition), selectedPosition);
        }
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        View maskDownload;
        View progress, vipBadge;

        public StickerViewHolder(final View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imvSticker);
            maskDownload = itemView.findViewById(R.id.llMaskDownload);
            progress = itemView.findViewById(R.id.progress);
            vipBadge = itemView.findViewById(R.id.imvVip);
        }
    }
}
