package app.dev.watermark.testing;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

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
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        ResourceServer.start(url.getPort(), new File("src/test/server"));
    }

    /**
     * Runs the main looper until done holds (work on other threads posts its results there).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
