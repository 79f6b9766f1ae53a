/*
 * Shows the templates of one TemplateGroup in a grid and hands a tapped template to the hosting
 * TemplateLogosActivity. The group must be given through setTemplateGroup before the view is
 * created, since onCreateView builds the adapter from it and finishes the activity when the group
 * or its items are missing.
 */
package app.dev.watermark.screen.template;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.fragment.BaseFragment;
import app.dev.watermark.data.remote.model.TemplateGroup;
import app.dev.watermark.data.remote.model.TemplateItem;
import app.dev.watermark.screen.template.adapters.LogoAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import dev.com.camerafilter.R;

public class TemplateDetailsFragment extends BaseFragment {

    LogoAdapter adapter;
    ProgressDialog progressDialog;
    private TemplateGroup templateGroup;
    TemplateLogosActivity logosActivity;
    @BindView(R.id.reTemplates)
    RecyclerView reTemplates;
    @BindView(R.id.llNoConnection)
    View llNoConnection;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast requires the host returned by getActivity() to be a TemplateLogosActivity, otherwise it
        // throws ClassCastException.
        logosActivity = (TemplateLogosActivity) getActivity();
        if (logosActivity == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_template_details, container, false);
        ButterKnife.bind(this, rootView);
        // The dialog is built before the grid is set up; the user cannot cancel it, and it shows
        // the waitting string.
        setupProgressDialog();
        setupTemplates();

        return rootView;
    }

    private void setupTemplates() {
        if (templateGroup == null || templateGroup.items == null) {
            if (logosActivity != null) {
                logosActivity.finish();
            }
            return;
        }
        adapter = new LogoAdapter();
        adapter.setTemplates(templateGroup.items);
        adapter.setListener(this::onTemplateClick);
        // Two columns by default; setColumnCount can replace this layout later.
        reTemplates.setLayoutManager(new GridLayoutManager(logosActivity, 2, GridLayoutManager.VERTICAL, false));
        reTemplates.setAdapter(adapter);
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.waitting));
    }

    /**
     * position is not used; only the item is forwarded, and nothing happens while logosActivity is
     * null.
     */
    private void onTemplateClick(final TemplateItem templateItem, final int position) {
        if (logosActivity != null) {
            logosActivity.onTemplateClicked(templateItem);
        }
    }

    public void setTemplateGroup(final TemplateGroup templateGroup) {
        this.templateGroup = templateGroup;
    }

    public void setColumnCount(final int count) {
        // Needs reTemplates bound, so it can only run after onCreateView; the same adapter is
        // reattached to a grid of count columns, so 3 gives three templates per row.
        reTemplates.setLayoutManager(new GridLayoutManager(logosActivity, count, GridLayoutManager.VERTICAL, false));
        reTemplates.setAdapter(adapter);
    }
}
