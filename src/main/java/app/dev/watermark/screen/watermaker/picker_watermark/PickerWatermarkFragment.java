/*
 * The screen for picking a watermark source: saved projects from the app's files folder, the first
 * template of each fetched group, or the create and gallery actions. onViewCreated binds views,
 * wires the buttons, and shows the step indicator unless hideStepView ran first. It then sets up
 * an empty pager and starts the fetch. Whether the fetch succeeds or fails, onTemplatesLoaded
 * moves to the UI thread and showTemplatePages builds the pages. Picks are forwarded to
 * OnWatermarkPickListener, which must be set before the view is created so the pages receive it.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.data.remote.model.TemplateGroup;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.data.remote.model.TemplateListData;
import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.network.api.client.NetworkHelper;
import app.dev.watermark.screen.my_project.ProjectComparator;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.watermaker.home.TemplateSelection;
import app.dev.watermark.ws_view.step.StepFinishView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import dev.com.camerafilter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PickerWatermarkFragment extends Fragment {
    private NetworkHelper templateRepository;
    private OnWatermarkPickListener pickListener;
    /**
     * Read only in onViewCreated, so hideStepView has to be called before the view exists to have
     * any effect.
     */
    private boolean stepVisible = true;

    @BindView(R.id.imvBack)
    View imvBack;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.llGallery)
    View llGallery;
    @BindView(R.id.llCreate)
    View create;
    @BindView(R.id.stepView)
    StepFinishView stepView;

    PickerPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picker_watermark, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        templateRepository = new NetworkHelper();

        imvBack.setOnClickListener(v -> onBackClicked(v));
        create.setOnClickListener(v -> onCreateClicked(v));
        llGallery.setOnClickListener(v -> onGalleryClicked(v));

        if (stepVisible) {
            stepView.setStep(2);
        }

        stepView.setVisibility(stepVisible ? View.VISIBLE : View.GONE);

        setupViewPager();
        loadTemplates();
    }

    private void setupViewPager() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new PickerPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Formats epoch milliseconds as day, month and year joined by " - ", using an English-locale
     * calendar.
     */
    private String formatDate(long millis) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(millis);
        return DateFormat.format("dd - MM - yyyy", calendar).toString();
    }

    private void loadTemplates() {
        // A failed fetch still builds pages with null groups, so projects and the create and
        // gallery tiles still appear.
        templateRepository.fetchTemplates(new ResultCallback<TemplateListData>() {
            @Override
            public void onError(String message) {
                onTemplatesLoaded(null);
            }
            @Override
            public void onSuccess(TemplateListData result) {
                // A null categories list is handled the same way as having no groups.
                onTemplatesLoaded(result.categories);
            }
        });
    }

    private void onBackClicked(View v) {
        getActivity().onBackPressed();
    }

    private void onCreateClicked(View v) {
        pickListener.onCreateSelected();
    }

    private void onGalleryClicked(View v) {
        pickListener.onGallerySelected();
    }

    /**
     * At most one page is ever built. Example: with two projects and three groups, page 0 ends up
     * as create, gallery, p1, p2, t1, t2, t3. Without projects, the first group creates the page
     * under its own name, and the other groups append their first templates to it.
     */
    private void showTemplatePages(List<TemplateGroup> groups) {
        List<WatermarkPagerFragment> pages = new ArrayList<>();

        WatermarkPagerFragment projectPage = buildProjectPage();

        if (projectPage != null) {
            pages.add(projectPage);
        }

        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                // Only the first template of each group is shown
                if (pages.size() > 0) {
                    List<TemplateSelection> tempItems = new ArrayList<>();

                    for (int j = 0; j < 1; j++) {
                        TemplateSelection selection = new TemplateSelection();

                        // get(0) needs every group to have at least one item; an empty group
                        // throws IndexOutOfBoundsException.
                        selection.template = groups.get(i).items.get(j);
                        tempItems.add(selection);
                    }

                    pages.get(0).addItems(tempItems);

                } else {
                    WatermarkPagerFragment fragment = new WatermarkPagerFragment();
                    List<TemplateSelection> tempItems = new ArrayList<>();

                    for (int j = 0; j < 1; j++) {
                        TemplateSelection selection = new TemplateSelection();

                        selection.template = groups.get(i).items.get(j);
                        tempItems.add(selection);
                    }

                    // A page built here takes the group's name as its tab title.
                    fragment.items = tempItems;
                    fragment.setOnWatermarkPickListener(pickListener);
                    fragment.title = groups.get(i).name;

                    pages.add(fragment);
                }
            }
        }

        // Without saved projects or templates, create and gallery get a page of their own.
        if (pages.isEmpty()) {
            WatermarkPagerFragment fragment = new WatermarkPagerFragment();
            fragment.items = new ArrayList<>();
            fragment.setOnWatermarkPickListener(pickListener);
            fragment.title = "Your watermark";
            pages.add(fragment);
        }

        // Both tiles are inserted at index 0. Gallery goes in first, then create in front of it,
        // so the page opens with create followed by gallery.
        TemplateSelection selection = new TemplateSelection();
        selection.name = "create";

        TemplateSelection gallerySelection = new TemplateSelection();

        gallerySelection.name = "gallery";

        // addItemFirst changes page 0's items in place, and every path above gives that page an
        // ArrayList.
        pages.get(0).addItemFirst(gallerySelection);
        pages.get(0).addItemFirst(selection);

        pagerAdapter.setFragments(pages);
    }

    /**
     * Treats each entry of files/projects as a project whose folder name is parsed as epoch
     * milliseconds for its date; a non-numeric name throws NumberFormatException. Returns null
     * when there are no projects, so showTemplatePages adds no project page.
     */
    private WatermarkPagerFragment buildProjectPage() {
        List<TemplateSelection> tempItems = new ArrayList<>();
        List<ProjectItem> projects = new ArrayList<>();

        File folder = new File(getActivity().getFilesDir(), "projects");

        if (folder.exists()) {
            String[] names = folder.list();

            if (names != null && names.length > 0) {
                for (String name : names) {
                    ProjectItem project = new ProjectItem();

                    project.name = name;
                    project.thumbPath = folder.getAbsolutePath() + "/" + name + "/thumb.png";
                    project.date = formatDate(Long.parseLong(name));
                    project.path = folder.getAbsolutePath() + "/" + name;

                    File thumb = new File(folder, name + "/thumb.png");

                    // File.lastModified gives 0 when thumb.png does not exist.
                    project.modifiedDate = new Date(thumb.lastModified());

                    projects.add(project);
                }
            }

            // Items follow whatever order ProjectComparator defines.
            Collections.sort(projects, new ProjectComparator());
        }

        for (int i = 0; i < projects.size(); i++) {
            TemplateSelection selection = new TemplateSelection();

            selection.project = projects.get(i);
            tempItems.add(selection);
        }

        if (tempItems.size() == 0) {
            return null;
        }

        WatermarkPagerFragment fragment = new WatermarkPagerFragment();
        fragment.setOnWatermarkPickListener(pickListener);

        fragment.items = tempItems;
        fragment.title = "Your watermark";

        return fragment;
    }

    private void onTemplatesLoaded(List<TemplateGroup> groups) {
        // The network callback may arrive off the main thread, and building pages touches the
        // views and adapters. A picker the user has already left builds none.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> showTemplatePages(groups));
    }

    /**
     * Must be called before the view is created, because onViewCreated reads the flag once.
     */
    public void hideStepView() {
        stepVisible = false;
    }

    /**
     * Mirrors TemplateAdapter.OnTemplateActionListener; WatermarkPagerFragment converts each
     * adapter callback into one of these.
     */
    public interface OnWatermarkPickListener {
        void onTemplateSelected(TemplateItem template);
        void onProjectSelected(ProjectItem project);
        void onCreateSelected();
        void onGallerySelected();
    }

    public void setOnWatermarkPickListener(OnWatermarkPickListener listener) {
        this.pickListener = listener;
    }
}
