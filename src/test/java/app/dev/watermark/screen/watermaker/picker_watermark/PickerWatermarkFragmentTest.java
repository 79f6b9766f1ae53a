/*
 * Robolectric tests of the watermark picker fragment, which reports every pick through its
 * OnWatermarkPickListener. One test serves templates from TestServer and puts one saved project on
 * disk. It attaches the fragment, waits for its pager adapter to fill, then clicks every grid cell
 * and the create view, and checks the order of the callbacks. The other test runs offline with no
 * projects. It checks that a fragment removed before its load finishes does not get in the way of
 * the next one, which offers only Create and Gallery.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import dev.com.camerafilter.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PickerWatermarkFragmentTest {

    /** The picker lists the saved projects, then the first template of each category, after Create and Gallery. */
    @Test
    public void listsProjectsAndFirstTemplateOfEachCategory() throws Exception {
        // Started before the fragment is attached, so the fragment's load runs against the test
        // server.
        TestServer.start();
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The expected picks show that this directory's name is what onProjectSelected reports as
        // the project's name.
        File project = new File(activity.getFilesDir(), "projects/1700000000000");
        project.mkdirs();
        // A 4x4 PNG thumbnail inside the project directory; the final assertion expects this
        // project to be listed.
        try (FileOutputStream out = new FileOutputStream(new File(project, "thumb.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Callbacks append in call order, so the final toString comparison checks both which picks
        // fired and their sequence.
        List<String> picks = new ArrayList<>();
        PickerWatermarkFragment picker = new PickerWatermarkFragment();
        picker.setOnWatermarkPickListener(new PickerWatermarkFragment.OnWatermarkPickListener() {
            public void onTemplateSelected(TemplateItem template) { picks.add(template.category + "/" + template.name); }
            public void onProjectSelected(ProjectItem item) { picks.add(item.name); }
            public void onCreateSelected() { picks.add("create"); }
            public void onGallerySelected() { picks.add("gallery"); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        // The fragment fills its pager adapter asynchronously, so the test blocks until at least
        // one page exists.
        TestServer.await(() -> picker.pagerAdapter.getCount() > 0);
        assertEquals(1, picker.pagerAdapter.getCount());
        assertEquals("Your watermark", picker.pagerAdapter.getPageTitle(0));

        RecyclerView grid = picker.getView().findViewById(R.id.reWatermark);
        // Without an explicit measure and layout the RecyclerView creates no children and
        // getChildAt returns null. A 2000 px height leaves room for all five cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        // Five cells: Create, Gallery, the one saved project, and the first template of each of
        // the two categories.
        assertEquals(5, grid.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) grid.getChildAt(i).performClick();
        // The separate create view fires onCreateSelected too, which gives the trailing "create".
        picker.create.performClick();
        assertEquals("[create, gallery, 1700000000000, badge/circle, label/square, create]", picks.toString());
    }

    /** Offline, with no saved projects: a picker left before its answer builds nothing, and the next offers Create and Gallery. */
    @Test
    public void offlineWithoutProjectsOffersCreateAndGallery() throws Exception {
        // Set before any fragment starts loading, so every load in this test fails.
        TestServer.offline();
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        PickerWatermarkFragment left = new PickerWatermarkFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, left).commitNow();
        // The first fragment is removed right after attaching, before its load can answer.
        activity.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        PickerWatermarkFragment picker = new PickerWatermarkFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        TestServer.await(() -> picker.pagerAdapter.getCount() > 0);
        RecyclerView grid = picker.getView().findViewById(R.id.reWatermark);
        // Two cells: only Create and Gallery, since there are no projects and no templates.
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
