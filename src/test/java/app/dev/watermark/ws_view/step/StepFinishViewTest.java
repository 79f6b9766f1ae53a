/*
 * Checks that StepFinishView shows its hint root until the close button is clicked, and that a
 * view created afterwards in the same activity starts with the hint already gone.
 */
package app.dev.watermark.ws_view.step;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class StepFinishViewTest {

    @Test
    public void hintShowsUntilItIsClosedAndStaysClosedInLaterViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StepFinishView first = new StepFinishView(activity, null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.root).getVisibility());

        first.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.root).getVisibility());
        // This second view never saw a click, so the closed state outlives the view that was
        // closed.
        assertEquals(View.GONE, new StepFinishView(activity, null).findViewById(R.id.root).getVisibility());
    }
}
