/*
 * Clears FileProvider's private static sCache map by reflection. The next getUriForFile then reads
 * its roots again from the current context's folders, instead of reusing paths cached under an
 * earlier test's folder.
 */
package app.dev.watermark.testing;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** FileProvider keeps its roots in a static, and each test has its own data folder. */
public final class TestFileProvider {
    private TestFileProvider() {
    }

    public static void forgetRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
