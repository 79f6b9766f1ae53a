/*
 * Tests of NetworkHelper against the local TestServer. The template catalogue must parse into
 * categories and items whose thumbnail URLs resolve to real images. A downloaded template must be
 * saved under the app's files folder and load through FileSaver into layer views. A missing
 * template must give an error and leave no file behind. Answer records whichever callback arrives,
 * and each test polls it with TestServer.await until either field is set, because the results come
 * back from work on other threads.
 */
package app.dev.watermark.network.api.client;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.RelativeLayout;

import app.dev.watermark.animation.FileSaver;
import app.dev.watermark.animation.FileSaverTest;
import app.dev.watermark.data.remote.model.TemplateGroup;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.data.remote.model.TemplateListData;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.testing.TestServer;
import app.dev.watermark.util.ResourceUrls;
import app.dev.watermark.ws_view.PipCanvasView;
import app.dev.watermark.ws_view.curved.TextItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps whichever result the call delivered, so a test can wait for either field to be set and
     * then assert on it.
     */
    private static class Answer<T> implements ResultCallback<T> {
        T data;
        String error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }
    }

    /**
     * Runs before every test, since each test makes a request that needs the server.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void catalogueArrivesAsCategoriesOfTemplatesWithTheirThumbnails() throws Exception {
        Answer<TemplateListData> answer = new Answer<>();
        new NetworkHelper().fetchTemplates(answer);
        // Waits for either outcome, so a failed request also ends the wait instead of waiting for
        // data that never comes.
        TestServer.await(() -> answer.data != null || answer.error != null);

        List<String> names = new ArrayList<>();
        for (TemplateGroup group : answer.data.categories) names.add(group.name);
        // Categories arrive in the order badge, label, and each keeps its own name.
        assertEquals(Arrays.asList("badge", "label"), names);
        TemplateGroup badges = answer.data.categories.get(0);
        assertEquals(4, badges.items.size());
        // The fourth badge is the VIP triangle while the first is free, so the vip flag is carried
        // per item and not per category.
        TemplateItem last = badges.items.get(3);
        assertEquals("badge", last.category);
        assertEquals("triangle", last.name);
        assertTrue(last.vip);
        assertFalse(badges.items.get(0).vip);
        // ResourceUrls builds the thumbnail URL from the item. Opening that URL against the server
        // and decoding it proves it points at a real image.
        try (InputStream thumb = new URL(ResourceUrls.getLogoThumbUrl(last)).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(thumb));
        }
    }

    @Test
    public void downloadedTemplateIsAProjectTheLoaderAccepts() throws Exception {
        Answer<String> download = new Answer<>();
        new NetworkHelper().downloadTemplate("label/rounded", download);
        TestServer.await(() -> download.data != null || download.error != null);
        // The callback gets the absolute path of project.json under files/templates/category/name,
        // here label/rounded.
        assertEquals(new File(context.getFilesDir(), "templates/label/rounded/project.json").getAbsolutePath(), download.data);

        FileSaverTest.Answer checked = new FileSaverTest.Answer();
        // The three-argument loadProject runs first as a check and answers with the same path it
        // was given.
        FileSaver.loadProject(context, download.data, checked);
        assertEquals(download.data, checked.data);

        RelativeLayout container = new RelativeLayout(context);
        FileSaverTest.Answer loaded = new FileSaverTest.Answer();
        FileSaver.loadProject(context, (String) checked.data, new PipCanvasView(context), container, loaded,
                null, null, false);
        assertNull(loaded.error);
        // The template becomes two child views, the second a text layer reading ROUNDED.
        assertEquals(2, container.getChildCount());
        assertEquals("ROUNDED", ((TextItemView) container.getChildAt(1)).style.text);
    }

    @Test
    public void missingTemplateIsAnErrorAndLeavesNoFile() throws Exception {
        Answer<String> download = new Answer<>();
        new NetworkHelper().downloadTemplate("label/none", download);
        TestServer.await(() -> download.data != null || download.error != null);
        assertNull(download.data);
        // The error text carries the 404 status; passing it as the assertion message shows the
        // text whenever the check fails.
        assertTrue(download.error, download.error.contains("404"));
        // A failed download leaves no project.json behind.
        assertFalse(new File(context.getFilesDir(), "templates/label/none/project.json").exists());
    }
}
