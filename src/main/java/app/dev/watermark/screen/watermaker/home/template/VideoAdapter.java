/*
 * Shows media items as square thumbnails and marks videos with a play icon and a duration label.
 * For each bound video, a new background thread reads the duration with MediaMetadataRetriever.
 * The result is posted back to the main thread through the Handler created in getLayoutId. Because
 * of the label's tag, only the path the holder still shows gets the text. Clicks forward the
 * MediaItem to OnVideoClickListener.
 */
package app.dev.watermark.screen.watermaker.home.template;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.watermark.base.adapter.BaseRecyclerAdapter;
import app.dev.watermark.util.MediaUtils;

import com.bumptech.glide.Glide;

import dev.com.camerafilter.R;

import media.gallery.data.source.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseRecyclerAdapter {
    List<MediaItem> videos = new ArrayList<>();
    OnVideoClickListener listener;
    Handler handler;
    public VideoAdapter(Boolean show) {

    }
    /**
     * Returns an "m:ss" string, or an empty string when the source can't be opened, the duration
     * key is missing (parseLong of null throws) or parsing fails. The retriever is released in
     * every case.
     */
    private String getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(new File(path)));

            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            return formatDuration(Long.parseLong(time));
        } catch (Exception ignored) {

        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        return "";
    }

    /**
     * Example: 125400 ms gives sec 125 and min 2; 125 % 60 is 5, padded to "05", giving "2:05".
     * Minutes never roll into hours, so 3725000 ms gives "62:05". After padding, the seconds
     * string is always two characters, so substring(0, 2) keeps all of it.
     */
    private String formatDuration(long duration) {
        long sec = duration / 1000;
        long min = sec / 60;
        String secString = Long.toString(sec % 60);
        if (secString.length() < 2)
            secString = "0" + secString;
        return min + ":" + secString.substring(0, 2);
    }

    @Override
    protected int getDataCount() {
        return videos.size();
    }

    public void setVideos(List<MediaItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        // loadDurationInto posts through this main-looper handler, so getLayoutId must have run
        // before any duration read finishes.
        handler = new Handler(Looper.getMainLooper());
        return R.layout.square_horizontal_photo_item;
    }

    @Override
    protected VideoViewHolder onCreateViewHolder(View v) {
        return new VideoViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder h, int position) {
        VideoViewHolder vh = (VideoViewHolder) h;

        MediaItem item = videos.get(position);

        // Glide loads the thumbnail straight from the path for images and videos alike.
        Glide.with(context).load(item.getPath()).into(vh.thumbnail);
       vh.itemView.setOnClickListener(v -> onItemClick(item, v));

       // Items that are not videos hide both the play icon and the duration label.
       if (MediaUtils.isVideo(item.getPath())) {
           vh.playIcon.setVisibility(View.VISIBLE);
           vh.durationView.setVisibility(View.VISIBLE);

           loadDurationAsync(vh.durationView, item.getPath());

       } else {
           vh.playIcon.setVisibility(View.GONE);
           vh.durationView.setVisibility(View.GONE);
       }
    }

    private void loadDurationAsync(TextView durationView, String path) {
        // Tags the label with its item, so a late read for an item the holder no longer shows
        // leaves it alone.
        durationView.setTag(path);
        // Each bind of a video starts its own thread. The label is not cleared first, so it keeps
        // its previous text until the posted result arrives.
        new Thread(() -> loadDurationInto(path, durationView)).start();
    }

    private void loadDurationInto(String path, TextView durationView) {
        String text = getVideoDuration(path);

        handler.post(() -> {
            // If the holder was rebound to another path in the meantime, the tag no longer matches
            // and this result is dropped.
            if (path.equals(durationView.getTag())) {
                durationView.setText(text);
            }
        });
    }

    private void onItemClick(MediaItem item, View v) {
        listener.onVideoSelected(item);
    }

    public class VideoViewHolder extends BaseViewHolder {
        ImageView thumbnail;
        View playIcon;
        TextView durationView;
        public VideoViewHolder(View v) {
            super(v);

            thumbnail = v.findViewById(R.id.imv);
            playIcon = v.findViewById(R.id.imvPlay);
            durationView = v.findViewById(R.id.tvDuration);
        }
    }
    public interface OnVideoClickListener {
        void onVideoSelected(MediaItem item);
    }
}
