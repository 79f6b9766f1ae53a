/*
 * Streams one HTTP response body into a file on the calling thread, reporting start, then progress
 * per chunk, then either completion or failure.
 */
package app.dev.watermark.animation.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file on the calling thread, reporting to the listener on that thread.
 */
public class FileDownloader {

    public static void download(String url, String destPath, DownloadListener listener) {
        listener.onStart();
        File dest = new File(destPath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status but 200 fails before the file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.onFailure("HTTP " + connection.getResponseCode() + ": " + url);
                return;
            }
            // This is -1 when the server sends no length, and progress then reports 0 percent.
            long total = connection.getContentLengthLong();
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // For example, 4,096 of 8,192 bytes gives 50; the long arithmetic multiplies
                    // before dividing without overflowing.
                    listener.onProgress(total > 0 ? (int) (done * 100 / total) : 0, done, total);
                }
            }
            listener.onComplete(dest.getAbsolutePath());
        } catch (Exception e) {
            // The file at destPath is removed on any error, so a failed download leaves no partial
            // file.
            dest.delete();
            listener.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            // Runs on every path, including the early return for a bad status.
            if (connection != null) connection.disconnect();
        }
    }
}
