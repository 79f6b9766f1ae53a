/*
 * Callbacks for one download: start and progress are optional, while completion and failure must
 * be implemented.
 */
package app.dev.watermark.animation.download;

public interface DownloadListener {
    default void onStart() {
    }

    default void onProgress(int percent, long downloaded, long total) {
    }

    void onComplete(String filePath);

    void onFailure(String message);
}
