/*
 * Tracks the current layer in selectedText and selectedSticker, with at most one of them set. From
 * that selection it drives which option row shows, the selected flags of the layers in
 * itemContainer, and the masks over the order buttons. The editor supplies the containers, masks,
 * buttons, callbacks and pip view through the setters. selectOnly and updateOrderButtons wait
 * quietly until itemContainer exists, but moving or removing a layer expects it to be set already.
 * Layer order is the child order of itemContainer, so index 0 is drawn at the back and the last
 * child on top.
 */
package app.dev.watermark.editor.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.dev.watermark.feature.WSView.WatermarkView;
import app.dev.watermark.ws_view.BaseCanvasView;
import app.dev.watermark.ws_view.PipCanvasView;
import app.dev.watermark.ws_view.curved.TextItemView;
import app.dev.watermark.ws_view.sticker.StickerView;
import dev.com.camerafilter.R;

/**
 * The options of the selected layer, under the editor's canvas: edit or duplicate a text (through
 * the editor's callbacks), the opacity of a sticker. It also keeps the selection of the layers in
 * the editor's item container: one touched layer is the only one selected, and a tap on the canvas
 * clears it. Both editors (create watermark, sign a photo) use it, and the logo editor's
 * EditorController builds on it.
 */
public class OptionFragment extends Fragment {

    /** What the editor does for the text options: its text dialog, and a copy of the text. */
    public interface EditorCallbacks {
        void onEditText();

        void onDuplicateText();
    }

    /**
     * Public so the editor can read which text is selected. It is set to null whenever a sticker
     * is selected, and the reverse holds for selectedSticker.
     */
    public TextItemView selectedText;
    public StickerView selectedSticker;
    private EditorCallbacks editorCallbacks;
    /**
     * Provides the centre point that a newly selected layer snaps to. While it is null, no snap
     * point is given.
     */
    protected PipCanvasView pipView;
    private ViewGroup pipContainer;
    /**
     * The layers in drawing order. Selection, reordering and removal only ever touch its children.
     */
    protected ViewGroup itemContainer;
    private int canvasWidth;
    private int canvasHeight;
    private View textOptions;
    private View stickerOptions;
    private SeekBar sbStickerOpacity;
    private WatermarkView watermarkView;
    private View maskDown;
    private View maskUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option, container, false);
        // The option rows stay null until onCreateView has run, which is why the show and hide
        // methods check them first.
        textOptions = view.findViewById(R.id.llTextOptions);
        stickerOptions = view.findViewById(R.id.llStickerOptions);
        sbStickerOpacity = view.findViewById(R.id.sbStickerOpacity);
        view.findViewById(R.id.tvEditText).setOnClickListener(v -> editText());
        // editorCallbacks must be set before this button is tapped.
        view.findViewById(R.id.tvDuplicateText).setOnClickListener(v -> editorCallbacks.onDuplicateText());
        sbStickerOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check ignores the setProgress call in showStickerOptions, so
                // opening the options does not write the alpha back to the sticker.
                if (fromUser && selectedSticker != null) {
                    selectedSticker.setBitmapAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    public void setPipView(PipCanvasView pipView) {
        this.pipView = pipView;
    }

    public void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    public void setPipContainer(ViewGroup pipContainer) {
        this.pipContainer = pipContainer;
    }

    public void setItemContainer(ViewGroup itemContainer) {
        this.itemContainer = itemContainer;
    }

    public void setEditorCallbacks(EditorCallbacks editorCallbacks) {
        this.editorCallbacks = editorCallbacks;
    }

    /** The signature editor's watermark: drawn over the picture, it is none of the layers here. */
    public void setWatermarkView(WatermarkView watermarkView) {
        this.watermarkView = watermarkView;
    }

    /** Each mask covers its order button while the selected layer cannot go that way. */
    public void setMasks(View maskDown, View maskUp) {
        this.maskDown = maskDown;
        this.maskUp = maskUp;
        // The masks are updated as soon as they are set, so they already match the selection
        // before any layer is touched.
        updateOrderButtons();
    }

    /** The order buttons move the selected layer one step back or forward among the layers. */
    public void setButtons(ImageButton btnDown, ImageButton btnUp) {
        // -1 moves the layer toward index 0, the back of the drawing order; +1 moves it toward the
        // front.
        btnDown.setOnClickListener(v -> moveSelected(-1));
        btnUp.setOnClickListener(v -> moveSelected(1));
    }

    /** The selected text's layer snaps to the picture's centre when dragged near it. */
    public void setSelectedText(TextItemView textView) {
        selectedText = textView;
        // Clearing the other field keeps a single selection, which moveSelected and
        // updateOrderButtons rely on.
        selectedSticker = null;
        if (pipView != null) {
            textView.setCenterPoint(pipView.getCenterPoint());
        }
        // The text may not be in itemContainer yet; updateOrderButtons then counts it as the
        // topmost layer.
        updateOrderButtons();
    }

    public void setSelectedSticker(StickerView stickerView) {
        selectedSticker = stickerView;
        selectedText = null;
        if (pipView != null) {
            stickerView.setCenterPoint(pipView.getCenterPoint());
        }
        updateOrderButtons();
    }

    public void showTextOptions() {
        showOptions(textOptions, stickerOptions);
    }

    public void showStickerOptions() {
        if (sbStickerOpacity != null && selectedSticker != null) {
            // The bar is moved to this sticker's current alpha before the row shows, so dragging
            // starts from the sticker's own value.
            sbStickerOpacity.setProgress(selectedSticker.getBitmapAlpha());
        }
        showOptions(stickerOptions, textOptions);
    }

    private void showOptions(View shown, View hidden) {
        // shown is null only before onCreateView, and in that case both rows are left alone.
        if (shown != null) {
            shown.setVisibility(View.VISIBLE);
            hidden.setVisibility(View.GONE);
        }
    }

    public void hideSubOptions() {
        // Both rows are inflated together, so checking one of them covers both.
        if (textOptions != null) {
            textOptions.setVisibility(View.GONE);
            stickerOptions.setVisibility(View.GONE);
        }
    }

    /** The edit option: the editor opens its dialog on the selected text. */
    public void editText() {
        editorCallbacks.onEditText();
    }

    /** After the selected text's words changed. */
    public void refreshSelectedText() {
        // Requires a selected text. The layout is recomputed before invalidate so that the redraw
        // uses the size of the new words.
        selectedText.updateLayout();
        selectedText.invalidate();
    }

    public void onTextTouched() {
        // Only the other layers are unselected. The touched layer's own flag is left as it is, and
        // this method never sets it.
        selectOnly(selectedText);
    }

    public void onStickerTouched() {
        selectOnly(selectedSticker);
    }

    /** No layer stays selected and the options close. */
    public void clearSelection() {
        // Runs while the fields still hold the old layer; with null, no child is spared, so every
        // layer loses its flag.
        selectOnly(null);
        selectedText = null;
        selectedSticker = null;
        hideSubOptions();
        updateOrderButtons();
    }

    public void onCanvasClicked() {
        clearSelection();
    }

    public void removeText(TextItemView textView) {
        removeLayer(textView);
    }

    public void removeSticker(StickerView stickerView) {
        removeLayer(stickerView);
    }

    private void removeLayer(View layer) {
        // The layer is removed first, so if the selection is then cleared, updateOrderButtons
        // counts the container without it.
        itemContainer.removeView(layer);
        // Removing a layer that is not selected keeps the current selection and leaves the masks
        // as they were.
        if (layer == selectedText || layer == selectedSticker) {
            clearSelection();
        }
    }

    private void selectOnly(View layer) {
        if (itemContainer == null) {
            return;
        }
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View child = itemContainer.getChildAt(i);
            // Only BaseCanvasView children carry the selected flag; any other child is skipped.
            if (child instanceof BaseCanvasView && child != layer) {
                ((BaseCanvasView) child).selected = false;
                child.invalidate();
            }
        }
    }

    private void moveSelected(int step) {
        View layer = selectedText != null ? selectedText : selectedSticker;
        // Example with three layers: the selected layer at index 1 with step +1 gives 2, so it
        // moves to the top. At index 2, step +1 gives 3, which is out of range, so nothing moves.
        // With no selection the index is -1 and nothing happens either.
        int index = layer == null ? -1 : itemContainer.indexOfChild(layer) + step;
        if (index >= 0 && index < itemContainer.getChildCount()) {
            // Remove and then insert at the target index. When moving up, the later children shift
            // down one after the removal, so the same index still lands just past the former
            // neighbour. When moving down, the earlier children do not shift.
            itemContainer.removeView(layer);
            itemContainer.addView(layer, index);
            updateOrderButtons();
        }
    }

    private void updateOrderButtons() {
        // Nothing is updated until both the masks and the container have been set.
        if (maskDown == null || itemContainer == null) {
            return;
        }
        View layer = selectedText != null ? selectedText : selectedSticker;
        int index = layer == null ? -1 : itemContainer.indexOfChild(layer);
        int last = itemContainer.getChildCount() - 1;
        if (layer != null && index < 0) {
            // selected before it is added, on top of the others
            index = ++last;
        }
        // Example with four layers, so last is 3. At index 0 the down mask shows and the up mask
        // hides; at index 3 it is the reverse. With no selection the index is -1 and both masks
        // show.
        maskDown.setVisibility(index > 0 ? View.GONE : View.VISIBLE);
        maskUp.setVisibility(index >= 0 && index < last ? View.GONE : View.VISIBLE);
    }
}
