/*
 * Starts TestServer first, so requests to server_url reach ResourceServer. It then builds either
 * the launcher intent or the named activity and advances the run in 100 ms steps. Each step sleeps
 * in real time, so work on other threads can progress, and moves the main looper's clock forward
 * by the same amount. When the current activity has started an intent that names a component, its
 * screen is saved and that component is built next. The last activity reached is saved when the
 * time runs out, and the files are numbered in the order they were saved.
 */
package app.dev.watermark.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not a test; run it by name): starts the manifest's launcher, or the
 * declared activity named by -Dactivity, with the server stand-in running, lets its clock run for
 * -Dseconds (default 10), starts each activity it opens in turn, and writes a PNG of each screen
 * (as it leaves it, or at the end) under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        // An empty property, which is the default, means the package's launcher intent is used.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        File folder = new File("target/screens");
        folder.mkdirs();
        int screens = 0;
        Activity activity = start(intent);
        // Ten 100 ms steps per second; the default of 10 seconds gives 100 steps.
        long steps = Long.getLong("seconds", 10) * 10;
        for (long step = 0; step < steps && activity != null; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as a link for a browser, are not followed, because
            // start needs a class name to build.
            if (next != null && next.getComponent() != null) {
                // The screen is saved before the next activity is built, so it shows the state the
                // user left. The %02d counter keeps the files sorted, for example
                // 01-MainActivity.png.
                snap(activity, new File(folder, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName())));
                activity = start(next);
            }
        }
        if (activity != null) {
            snap(activity, new File(folder, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName())));
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so the cast can't be checked. A name
        // that is not on the test classpath throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start: " + type.getName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Draining the main looper runs work posted during the lifecycle, so the first step and
        // any save see a settled layout.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void snap(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a decor view that was never laid
        // out is drawn into a 1×1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
