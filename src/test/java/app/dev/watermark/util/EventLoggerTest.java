/*
 * Logs an event whose name has spaces and a colon, then reads the newest entry in the private
 * events list of MyApplication.analytics. "Save: Photo as PNG" should become "Save_Photo_as_PNG":
 * the colon is dropped and each space turns into an underscore, so ": " leaves a single
 * underscore.
 */
package app.dev.watermark.util;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import app.dev.watermark.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    @Test
    public void eventNameHasUnderscoresForSpacesAndNoColons() {
        // MyApplication, the manifest's application, has readied the analytics instance.
        EventLogger.logEvent("Save: Photo as PNG");

        // The field is private and read by reflection; the last element is the most recent event.
        List<Pair<String, ?>> events = ReflectionHelpers.getField(MyApplication.analytics, "events");
        assertEquals("Save_Photo_as_PNG", events.get(events.size() - 1).first);
    }
}
