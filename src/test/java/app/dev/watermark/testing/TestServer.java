/*
 * Helpers for tests that reach the app's server. start launches ResourceServer on the port of
 * server_url. offline replaces AppContext.context with a wrapper whose server_url points at a port
 * with no listener. await drives the main looper, where results from other threads arrive, until a
 * condition holds.
 */
package app.dev.watermark.testing;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import app.dev.watermark.core.shared.state.AppContext;
import dev.com.camerafilter.R;
import server.ResourceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on the port of the app's server_url, serving src/test/server.
 */
public final class TestServer {
    private TestServer() {
    }

    public static void start() throws IOException {
        // URI.getPort returns -1 when the url names no port, so server_url needs an explicit one.
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        // The folder path is relative and is resolved against the working directory the tests run
        // from.
        ResourceServer.start(url.getPort(), new File("src/test/server"));
    }

    /**
     * Points the app's server_url at a port where nothing listens, so each request fails.
     */
    public static void offline() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Only code that reads AppContext.context sees this wrapper; the application's own
        // getResources is left as it was.
        AppContext.context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                // Each call builds new Resources from the application's assets, metrics and
                // configuration, so every string except server_url resolves as before.
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.server_url ? "http://127.0.0.1:1/" : super.getString(id);
                    }
                };
            }
        };
    }

    /**
     * Runs the main looper until done holds (work on other threads posts its results there).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds with a 10 ms sleep, about 10 seconds. If done never holds, the method
        // returns without an error and the caller's own assertions report the failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs results that were posted after the last check of done.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
