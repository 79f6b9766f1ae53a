/*
 * Opens the logo template screen against the test server and checks four things: the topics list,
 * the see-all details view with its column spinner, opening a template in the editor, and the mode
 * that shows a single group passed in the intent. setUp clears MainActivity.currentTopic, the
 * static where the screen keeps downloaded topics, so each test loads from the server rather than
 * from data left by an earlier test. openTopics waits until the topic list has at least one row,
 * and click idles the main looper after each tap.
 */
package app.dev.watermark.screen.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.dev.watermark.data.remote.model.TemplateGroup;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.feature.main.MainActivity;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.testing.TestServer;
import dev.com.camerafilter.R;

@RunWith(RobolectricTestRunner.class)
public class TemplateLogosActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        MainActivity.currentTopic = null;
    }

    /**
     * setup takes the activity from create through resume but does not idle the looper, so callers
     * that need posted work to finish idle it or wait themselves.
     */
    private static TemplateLogosActivity open(Intent intent) {
        return Robolectric.buildActivity(TemplateLogosActivity.class, intent).setup().get();
    }

    private static TemplateLogosActivity openTopics() throws InterruptedException {
        TemplateLogosActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), TemplateLogosActivity.class));
        TestServer.await(() -> activity.reTemplates.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the span count of the grid inside the details fragment. The fragment's view must
     * already exist, so this is called only after see-all has added the fragment.
     */
    private static int columns(TemplateLogosActivity activity) {
        RecyclerView grid = activity.detailsFragment.getView().findViewById(R.id.reTemplates);
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    @Test
    public void topicsComeFromTheServerAndAreKeptForTheNextVisit() throws Exception {
        TemplateLogosActivity activity = openTopics();

        // The list shows two topics. The first category of the kept topic is named badge, and the
        // same data now sits in MainActivity.currentTopic for the next visit.
        assertEquals(2, activity.reTemplates.getAdapter().getItemCount());
        assertEquals("badge", MainActivity.currentTopic.categories.get(0).name);
        assertEquals(View.GONE, activity.llNoConnection.getVisibility());
    }

    @Test
    public void seeAllShowsTheGroupInTwoOrThreeColumnsAndBackReturnsToTheTopics() throws Exception {
        TemplateLogosActivity activity = openTopics();

        // See-all on the first topic row opens the details fragment titled with the group name in
        // upper case, shows the column spinner, and starts the grid at two columns.
        click(activity.reTemplates.getChildAt(0).findViewById(R.id.tvSeeAll));
        assertEquals("BADGE", activity.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.spinnerCount.getVisibility());
        assertTrue(activity.detailsFragment.isAdded());
        assertEquals(2, columns(activity));
        Spinner spinner = activity.spinnerCount;
        // Picking the spinner's second entry switches the grid to three columns once the posted
        // selection callback has run on the main looper.
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(3, columns(activity));

        // Back removes the details fragment found by its tag and restores the templates_logo
        // title. The spinner becomes INVISIBLE, so it keeps its space in the toolbar.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("templateDetailsFragment"));
        assertEquals(activity.getString(R.string.templates_logo), activity.tvTitle.getText().toString());
        assertEquals(View.INVISIBLE, activity.spinnerCount.getVisibility());
    }

    @Test
    public void aTemplateOpensInTheLogoEditor() throws Exception {
        TemplateLogosActivity activity = openTopics();
        ShadowActivity shadow = shadowOf(activity);

        click(activity.reTemplates.getChildAt(0).findViewById(R.id.imv2));
        // The editor starts only after background work finishes, so the test waits until an intent
        // started for a result is queued before taking it.
        TestServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(CreateActivity.class.getName(), started.intent.getComponent().getClassName());
        // A template opens the editor with request code 845 and action 3, and its path_project
        // points at project.json under the template's category and name folders.
        assertEquals(845, started.requestCode);
        assertEquals(3, started.intent.getIntExtra("what_action_from_intent", 0));
        assertTrue(started.intent.getStringExtra("path_project").endsWith("templates/badge/diamond/project.json"));
    }

    @Test
    public void singleGroupModeShowsTheGroupAndBackCloses() {
        // A group holding one item is passed as an extra together with action 7, so the screen
        // opens straight on that group instead of on the topic list.
        TemplateGroup group = new TemplateGroup();
        group.name = "label";
        TemplateItem item = new TemplateItem();
        item.category = "label";
        item.name = "square";
        group.items.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateLogosActivity.class)
                .putExtra("what_action_from_intent", 7).putExtra("name_topic_template", group);
        TemplateLogosActivity activity = open(intent);
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("templateDetailsFragment"));
        assertEquals("LABEL", activity.tvTitle.getText().toString());
        // In this mode there is no topic list to go back to, so back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
