/*
 * Downloads the file a key string points to into the app cache on a worker thread and reports the
 * path or the error back on the main thread.
 */
package app.dev.watermark.screen.iap;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.dev.watermark.animation.download.DownloadListener;
import app.dev.watermark.animation.download.FileDownloader;
import app.dev.watermark.core.shared.state.AppContext;

/**
 * Fetches a product's picture (a template thumbnail) by its url into the cache folder, on a worker
 * thread; the callback hears on the main thread.
 */
public class ProductLoader {

	public void requestProduct(String myKey, Callback callback) {
		// The file name is the hex of the key's hashCode, so a given key always maps to the same
		// file and a null key throws here.
		File dest = new File(AppContext.context.getCacheDir(), "products/" + Integer.toHexString(myKey.hashCode()));
		// Bound to the main looper, so both callbacks run on the UI thread.
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> FileDownloader.download(myKey, dest.getAbsolutePath(), new DownloadListener() {
			@Override
			public void onComplete(String filePath) {
				main.post(() -> callback.onLoaded(filePath));
			}

			@Override
			public void onFailure(String message) {
				main.post(() -> callback.onError(message));
			}
		})).start();
	}

	/**
	 * Both methods do nothing by default, so a caller can override just one outcome.
	 */
	public interface Callback {
		default void onLoaded(String filePath) {
		}

		default void onError(String message) {
		}
	}
}
