/*
 * Loads the template server's JSON catalogues and files, and hands the results back on the main
 * thread. JSON requests go through call, which runs a Callable on a new thread and posts either
 * its value or its exception's message through one Handler bound to the main looper. File requests
 * go through download, which runs FileDownloader on a new thread and posts the outcome the same
 * way. URLs are built from ResourceUrls.base(). Downloaded files land under the app's files
 * directory, where a later fetchPicture finds them without the network.
 */
package app.dev.watermark.network.api.client;

import android.os.Handler;
import android.os.Looper;

import app.dev.watermark.animation.FileSaver;
import app.dev.watermark.animation.download.DownloadListener;
import app.dev.watermark.animation.download.FileDownloader;
import app.dev.watermark.core.shared.state.AppContext;
import app.dev.watermark.data.remote.model.PixabayItem;
import app.dev.watermark.data.remote.model.TemplateGroup;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.data.remote.model.TemplateListData;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.screen.sticker.model.Sticker;
import app.dev.watermark.screen.sticker.model.StickerCategory;
import app.dev.watermark.util.ResourceUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Talks to the template server (the string resource server_url). The work runs on a new thread;
 * the callbacks come on the main thread.
 */
public class NetworkHelper {
    static final String CATALOGUE = "template/data.json";

    /**
     * The Handler is bound to the main looper, so every post runs on the UI thread, whichever
     * thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The catalogue: its categories in order, each with its templates.
     */
    public void fetchTemplates(ResultCallback<TemplateListData> callback) {
        // Fetching and parsing both run on the worker thread, so a network or JSON failure reaches
        // onError.
        call(() -> parseCatalogue(readText(ResourceUrls.base() + CATALOGUE)), callback);
    }

    /** Runs the work on a new thread and answers with its result or its failure on the main thread. */
    private <T> void call(Callable<T> work, ResultCallback<T> callback) {
        // Each request gets its own thread and nothing cancels it, so the callback can arrive
        // after the caller's screen has closed. Callers check for that.
        new Thread(() -> {
            try {
                T result = work.call();
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                // String.valueOf turns a null message, as from an exception created without one,
                // into the text "null" rather than passing null on.
                mainHandler.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    /**
     * Downloads the project file of the template "category/name" into
     * filesDir/templates/category/name/ and answers with the local file's path.
     */
    public void downloadTemplate(String key, ResultCallback<String> callback) {
        // The key is used as is in both the local path and the URL. For example, "cat/logo1" gives
        // filesDir/templates/cat/logo1/ followed by the project file name.
        File dest = new File(AppContext.context.getFilesDir(), "templates/" + key + "/" + FileSaver.PROJECT_FILE);
        download(ResourceUrls.base() + "template/logos/" + key + "/" + FileSaver.PROJECT_FILE, dest, callback);
    }

    /**
     * The local copy of a sticker or background picture of the catalogue (folder "stickers" or
     * "backgrounds"), downloaded into filesDir/folder/category/name the first time.
     */
    public void fetchPicture(String folder, Sticker picture, ResultCallback<String> callback) {
        File file = new File(AppContext.context.getFilesDir(), folder + "/" + picture.folder + "/" + picture.fileName);
        // The file's existence alone counts as a cached copy. Its path is answered synchronously
        // on the caller's thread, before fetchPicture returns.
        if (file.exists()) {
            callback.onSuccess(file.getAbsolutePath());
            return;
        }
        // For example, folder "backgrounds", category "nature" and file "a.jpg" download base plus
        // "backgrounds/nature/a.jpg" into filesDir/backgrounds/nature/a.jpg.
        download(ResourceUrls.base() + folder + "/" + picture.folder + "/" + picture.fileName, file, callback);
    }

    private void download(String url, File dest, ResultCallback<String> callback) {
        // FileDownloader is started on the new thread, and each of its listener answers is
        // reposted to the main thread.
        new Thread(() -> FileDownloader.download(url, dest.getAbsolutePath(), new DownloadListener() {
            @Override
            public void onComplete(String filePath) {
                mainHandler.post(() -> callback.onSuccess(filePath));
            }

            @Override
            public void onFailure(String message) {
                mainHandler.post(() -> callback.onError(message));
            }
        })).start();
    }

    /**
     * The catalogue of stickers or backgrounds (folder "stickers" or "backgrounds", with its
     * data.json): its categories in order, each with its pictures, which are downloaded from
     * folder/category/name and shown from folder_thumb/category/name.
     */
    public void fetchStickers(String folder, ResultCallback<List<StickerCategory>> callback) {
        call(() -> {
            // getJSONArray throws when "categories" is missing, which fails the whole request
            // through onError rather than giving an empty list.
            JSONArray categories = new JSONObject(readText(ResourceUrls.base() + folder + "/data.json")).getJSONArray("categories");
            List<StickerCategory> list = new ArrayList<>();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject json = categories.getJSONObject(i);
                StickerCategory category = new StickerCategory();
                category.name = json.getString("name");
                // optBoolean gives false when "new" is absent.
                category.isNew = json.optBoolean("new");
                JSONArray items = json.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    // Each item is a bare file-name string, and the key joins it to its category,
                    // as in "nature/a.jpg".
                    Sticker sticker = new Sticker(category.name + "/" + items.getString(j), items.getString(j));
                    sticker.folder = category.name;
                    sticker.type = 3;
                    category.stickers.add(sticker);
                }
                list.add(category);
            }
            return list;
        }, callback);
    }

    /**
     * One page of the image search (the Pixabay API's "api/?q=&page=&per_page="): the hits' large
     * images.
     */
    public void searchImages(String query, int page, ResultCallback<List<PixabayItem>> callback) {
        call(() -> {
            // The query is URL-encoded as UTF-8, so spaces and symbols survive. The page number is
            // passed through as given, and each page asks for 30 hits.
            String url = ResourceUrls.base() + "api/?q=" + URLEncoder.encode(query, "UTF-8") + "&page=" + page + "&per_page=30";
            JSONArray hits = new JSONObject(readText(url)).getJSONArray("hits");
            List<PixabayItem> items = new ArrayList<>();
            for (int i = 0; i < hits.length(); i++) {
                PixabayItem item = new PixabayItem();
                // Only largeImageURL is kept, and a hit without it throws, which fails the whole
                // page.
                item.url = hits.getJSONObject(i).getString("largeImageURL");
                items.add(item);
            }
            return items;
        }, callback);
    }

    /**
     * Static and free of I/O: it only parses the text it is given. Unlike the sticker catalogue,
     * each item here is an object with a name and an optional vip flag, which is false when
     * absent. Any missing required key throws JSONException.
     */
    static TemplateListData parseCatalogue(String json) throws JSONException {
        TemplateListData data = new TemplateListData();
        JSONArray categories = new JSONObject(json).getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            TemplateGroup group = new TemplateGroup();
            group.name = category.getString("name");
            JSONArray items = category.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject template = items.getJSONObject(j);
                TemplateItem item = new TemplateItem();
                item.category = group.name;
                item.name = template.getString("name");
                item.vip = template.optBoolean("vip");
                group.items.add(item);
            }
            data.categories.add(group);
        }
        return data;
    }

    private static String readText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The limit is 15 s to connect and 15 s between reads. A stalled server then fails with a
        // timeout IOException instead of holding the worker thread.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status but 200, for example 404, becomes an IOException naming the code and the
            // URL, which call reports through onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + ": " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                // The body is decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            }
        } finally {
            // This sits in finally, so the connection is released on every path, including the
            // non-200 throw.
            connection.disconnect();
        }
    }
}
