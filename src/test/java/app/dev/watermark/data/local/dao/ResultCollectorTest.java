/*
 * Checks that ResultCollector keeps saved works newest first by date, keeps one entry per path,
 * and removes both the entry and the file on delete. Each paths() call reads through a new
 * ResultCollector, so what it sees does not depend on the collector that wrote the entries.
 */
package app.dev.watermark.data.local.dao;

import android.content.Context;

import app.dev.watermark.data.model.SavedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ResultCollectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates a real empty file, so the delete check can see it disappear from disk.
     */
    private String work(String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        file.createNewFile();
        return file.getAbsolutePath();
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (SavedItem item : new ResultCollector(context).getAll()) paths.add(item.getPath());
        return paths;
    }

    @Test
    public void savedWorksAreListedNewestFirstAndDeleted() throws Exception {
        String a = work("a.png"), b = work("b.png"), c = work("c.mp4");
        ResultCollector collector = new ResultCollector(context);
        collector.collect(new SavedItem(a, new Date(1000)));
        collector.collect(new SavedItem(b, new Date(3000)));
        collector.collect(new SavedItem(c, new Date(2000)));
        // Dates 1000, 3000 and 2000 give the order b, c, a.
        assertEquals(Arrays.asList(b, c, a), paths());

        // Saving the same file again moves it up instead of listing it twice.
        collector.collect(new SavedItem(a, new Date(4000)));
        assertEquals(Arrays.asList(a, b, c), paths());
        // The entry collected again carries its new date, 4000.
        assertEquals(4000, new ResultCollector(context).getAll().get(0).getDate().getTime());

        collector.delete(b);
        assertEquals(Arrays.asList(a, c), paths());
        // Deleting by path also removes the file itself.
        assertFalse(new File(b).exists());
    }
}
