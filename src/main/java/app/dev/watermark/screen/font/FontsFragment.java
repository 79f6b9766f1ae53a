/*
 * Lists fonts by loading each one from assets and writing its name in it, highlights the one named
 * currentFont, and keeps a preview sub-panel for the last tapped font. The setters may run before
 * or after onCreateView: showFonts does nothing until the views exist, and onCreateView calls it
 * once they do. Apply sends the previewed font through the callback. The host can ask hasSubPanel
 * and call hideSubPanel(false) to close the preview without choosing a font.
 */
package app.dev.watermark.screen.font;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dev.com.camerafilter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The font list, each font's name written in it and the text's current font marked. A tap opens
 * the sub-panel, a sample in that font to apply.
 */
public class FontsFragment extends Fragment {
    public static String TAG = "FontsFragment";

    public interface Callback {
        void onClosed();

        void onFontSelected(FontItem item);
    }

    private Callback callback;
    private List<FontItem> fontList = new ArrayList<>();
    private String currentFont;
    private FontItem previewed;
    private LinearLayout llFonts;
    private View llPreview;
    private TextView tvPreview;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCurrentFont(String currentFont) {
        this.currentFont = currentFont;
        showFonts();
    }

    public void setFontList(List<FontItem> fontList) {
        this.fontList = fontList;
        showFonts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panel_fonts, container, false);
        llFonts = view.findViewById(R.id.llFonts);
        llPreview = view.findViewById(R.id.llPreview);
        tvPreview = view.findViewById(R.id.tvPreview);
        view.findViewById(R.id.tvClose).setOnClickListener(v -> callback.onClosed());
        view.findViewById(R.id.tvApply).setOnClickListener(v -> hideSubPanel(true));
        showFonts();
        return view;
    }

    private Typeface typeface(FontItem item) {
        // Builds a new Typeface from the asset on every call, so each rebuild of the list reads
        // every font file again.
        return Typeface.createFromAsset(requireContext().getAssets(), "fonts/" + item.name);
    }

    private void showFonts() {
        // Null until onCreateView, so calls from setters made earlier are dropped here and the
        // list is built when the view is created.
        if (llFonts == null) return;
        llFonts.removeAllViews();
        for (FontItem item : fontList) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_font, llFonts, false);
            // The regex drops the last dot and what follows it, so Roboto-Bold.ttf shows as
            // Roboto-Bold; a name without a dot stays whole.
            row.setText(item.name.replaceAll("\\.[^.]*$", ""));
            row.setTypeface(typeface(item));
            // The match is on the full file name, so currentFont must include the extension to be
            // marked.
            row.setBackgroundColor(item.name.equals(currentFont) ? 0xFF3F51B5 : Color.TRANSPARENT);
            row.setOnClickListener(v -> {
                // previewed keeps the tapped item for apply; tapping another font first replaces
                // it.
                previewed = item;
                tvPreview.setTypeface(typeface(item));
                llPreview.setVisibility(View.VISIBLE);
            });
            llFonts.addView(row);
        }
    }

    public boolean hasSubPanel() {
        return llPreview != null && llPreview.getVisibility() == View.VISIBLE;
    }

    /** Closes the sample; apply: its font is the one chosen. */
    public void hideSubPanel(boolean apply) {
        // Needs onCreateView to have run, since llPreview is used here without a null check.
        llPreview.setVisibility(View.GONE);
        if (apply) callback.onFontSelected(previewed);
    }
}
