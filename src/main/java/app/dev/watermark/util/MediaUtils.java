/*
 * Classifies a path by its text alone: isVideo by extension and isWatermark by the file name's
 * prefix, while isWithinDuration opens the video itself to read its length.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

/**
 * What a saved or picked file is: a video, a watermark (logo) the editor saved under filePrefix,
 * or a photo.
 */
public class MediaUtils {
    /** Where the app keeps its projects; the home screen sets it to the files folder. */
    public static String rootPath;

    /** The start of every watermark file name the logo editor saves. */
    public static String filePrefix = "Watermark_";

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".webm", ".mov"};

    public static boolean isVideo(String path) {
        // Lowercasing first makes "CLIP.MP4" match ".mp4".
        String lower = path.toLowerCase();
        for (String ext : VIDEO_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWatermark(String path) {
        // Unlike the extension check this is case sensitive, and it reads filePrefix at call time,
        // so a changed prefix changes the result.
        return getFileName(path).startsWith(filePrefix);
    }

    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path comes back; a trailing slash
        // gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Whether the video lasts at most maxMs milliseconds; throws when its length can't be read. */
    public static boolean isWithinDuration(Context context, int maxMs, String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(path));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(duration) <= maxMs;
        } finally {
            // Release runs in finally so the retriever's native resources are freed even when
            // setDataSource or parsing throws.
            retriever.release();
        }
    }
}
