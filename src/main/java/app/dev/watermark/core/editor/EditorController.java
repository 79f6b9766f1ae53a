/*
 * Runs the logo editor's option panel and its undo history. Every selection change passes through
 * select, which switches the inherited option rows and shows the canvas options only when nothing
 * is selected. recordHistory, saveInitialState, undo and redo keep a list of layer snapshots, with
 * historyIndex pointing at the current one. restore rebuilds the container from a snapshot,
 * reusing the same view objects. The activity must implement Host, and setCallback must be called
 * before the text or duplicate options are used.
 */
package app.dev.watermark.core.editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.dev.watermark.editor.option.OptionFragment;
import app.dev.watermark.screen.font.FontItem;
import app.dev.watermark.ws_view.BaseCanvasView;
import app.dev.watermark.ws_view.PipCanvasView;
import app.dev.watermark.ws_view.curved.CurvedTextStyle;
import app.dev.watermark.ws_view.curved.TextItemView;
import app.dev.watermark.ws_view.sticker.StickerView;

import dev.com.camerafilter.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The logo editor's option panel under the canvas: the feature editors' OptionFragment (the
 * selected layer, the text's edit and duplicate, the picture's opacity) with the undo and redo
 * history of the layers in the container, the text's font, the picture's duplicate and eraser,
 * and with nothing selected the canvas's options (main picture, overlay, Pixabay). The editor
 * screen does the work of each option through Host and Callback.
 */
public class EditorController extends OptionFragment {

    /**
     * Requests the editor screen handles; the sticker duplicate receives a Completion to call once
     * the copy exists, so that it can be recorded.
     */
    public interface Callback {
        void onAddTextRequested();

        void onDuplicateTextRequested();

        void onDuplicateStickerRequested(Completion completion);
    }

    public interface Completion {
        void onComplete();
    }

    /**
     * The editor screen's own work the panel asks for: its undo and redo buttons, its layer list and
     * its panels.
     */
    public interface Host {
        void showUndoButtonDelayed();

        void showRedoButtonDelayed();

        void disableUndoButtonDelayed();

        void disableRedoButtonDelayed();

        void showUndoProgressHelper();

        void showRedoProgressLaterHelper();

        void refreshLayers();

        void onEraserBitmap(Bitmap bitmap);

        void showFonts(String currentFont);

        void showBackgroundChild();

        void showGalleryBackground();

        void showPixabay();

        void setBackground(Bitmap bitmap);
    }

    /**
     * One layer as it stood at a step of the history: its view, matrix and what the editor changes
     * on it (the text's style; the picture's bitmap and opacity).
     */
    private static class Layer {
        BaseCanvasView view;
        Matrix matrix;
        CurvedTextStyle style;
        Bitmap bitmap;
        int alpha;

        /**
         * Texts compare only their words and font name, so a change to any other style field
         * counts as unchanged. Pictures compare their bitmap by identity and their opacity by
         * value.
         */
        boolean sameAs(Layer other) {
            return view == other.view && matrix.equals(other.matrix) && bitmap == other.bitmap && alpha == other.alpha
                    && (style == null || (style.text.equals(other.style.text) && Objects.equals(style.fontName, other.style.fontName)));
        }
    }

    // Position of the canvas as it stands in the history; -1 before the first state is kept.
    public int historyIndex = -1;
    // Set by the editor screen once a saved project or template is on the canvas.
    public boolean projectLoaded;
    public boolean layersRestored;

    /**
     * Each entry is the full list of layers at one step; historyIndex points into this list.
     */
    private final List<List<Layer>> history = new ArrayList<>();
    private Callback callback;
    private View canvasOptions;
    // The picture the eraser was opened for, and the text the font list was opened for with the
    // font it had then.
    private StickerView erasedSticker;
    private TextItemView fontText;
    private String fontBefore;

    public void setCanvasView(PipCanvasView canvasView) {
        setPipView(canvasView);
    }

    public void setPipLayout(RelativeLayout pipLayout) {
        setPipContainer(pipLayout);
    }

    public void setContainer(RelativeLayout container) {
        setItemContainer(container);
    }

    /** The text options' edit opens the editor's text dialog; duplicate is a step of the history. */
    public void setCallback(Callback callback) {
        this.callback = callback;
        setEditorCallbacks(new EditorCallbacks() {
            @Override
            public void onEditText() {
                callback.onAddTextRequested();
            }

            @Override
            public void onDuplicateText() {
                callback.onDuplicateTextRequested();
                // Recorded after the callback returns, so the new step is whatever the callback
                // left in the container.
                recordHistory(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.panel_editor, parent, false);
        // The inherited layer options are built with this panel as their parent and appended to
        // it.
        View layerOptions = super.onCreateView(inflater, view, savedInstanceState);
        view.addView(layerOptions);
        canvasOptions = view.findViewById(R.id.llCanvasOptions);
        view.findViewById(R.id.tvMainPicture).setOnClickListener(v -> host().showBackgroundChild());
        view.findViewById(R.id.tvOverlay).setOnClickListener(v -> host().showGalleryBackground());
        view.findViewById(R.id.tvPixabay).setOnClickListener(v -> host().showPixabay());
        for (int id : new int[]{R.id.tvFont, R.id.tvDuplicateSticker, R.id.tvEraser}) {
            view.findViewById(id).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.tvFont).setOnClickListener(v -> {
            // The text and its current font are kept, so applyFont and resetFont act on this text
            // even if the selection changes meanwhile.
            fontText = selectedText;
            fontBefore = selectedText.style.fontName;
            host().showFonts(fontBefore);
        });
        view.findViewById(R.id.tvDuplicateSticker).setOnClickListener(
                v -> callback.onDuplicateStickerRequested(() -> recordHistory(false)));
        view.findViewById(R.id.tvEraser).setOnClickListener(v -> {
            // Kept, so applyEraser replaces this picture even if the selection changes while the
            // eraser is open.
            erasedSticker = selectedSticker;
            host().onEraserBitmap(selectedSticker.getStickerBitmap());
        });
        // Starts with nothing selected, so the canvas options show.
        select(null);
        // The blank canvas is the first state; a loaded project replaces it (saveInitialState).
        if (historyIndex < 0) saveInitialState();
        return view;
    }

    private Host host() {
        // Throws ClassCastException if the activity does not implement Host.
        return (Host) requireActivity();
    }

    /** The only selected layer is layer (none when null); the options follow it. */
    private void select(BaseCanvasView layer) {
        if (layer instanceof TextItemView) {
            setSelectedText((TextItemView) layer);
            onTextTouched();
            super.showTextOptions();
        } else if (layer instanceof StickerView) {
            setSelectedSticker((StickerView) layer);
            onStickerTouched();
            showStickerOptions();
        } else {
            super.clearSelection();
        }
        if (layer != null) {
            layer.selected = true;
            layer.invalidate();
        }
        // canvasOptions is null until the view exists, and then only the inherited selection
        // changes.
        if (canvasOptions != null) canvasOptions.setVisibility(layer == null ? View.VISIBLE : View.GONE);
    }

    /**
     * A touched text selects itself before it reports; the touch reaches the layers from the top,
     * and each layer it misses drops its selection first, so the topmost selected text is the one.
     */
    @Override
    public void showTextOptions() {
        // Nothing changes when no text is flagged as selected.
        for (int i = itemContainer.getChildCount() - 1; i >= 0; i--) {
            View child = itemContainer.getChildAt(i);
            if (child instanceof TextItemView && ((TextItemView) child).selected) {
                select((TextItemView) child);
                return;
            }
        }
    }

    /** A text the touch missed: it is no longer the selection. */
    public void selectItem(TextItemView view) {
        if (view == selectedText) select(null);
    }

    /** The edit handle of a picture. */
    public void selectItem(StickerView view) {
        select(view);
    }

    /** A row of the layer list. */
    public void selectLayer(BaseCanvasView view) {
        select(view);
    }

    public void editTextItem(TextItemView view) {
        select(view);
    }

    /** touched: the picture was touched and selects itself; otherwise the editor selects it. */
    public void registerItem(StickerView view, boolean touched) {
        select(view);
    }

    public void deselectItem() {
        // Only a selected picture clears the selection; a selected text stays selected.
        if (selectedSticker != null) select(null);
    }

    public void deselectAll() {
        select(null);
    }

    @Override
    public void clearSelection() {
        select(null);
    }

    /** After the selected text's words or font changed. */
    public void commitChanges() {
        // Without a selected text, nothing is refreshed or recorded.
        if (selectedText == null) return;
        refreshSelectedText();
        // gestureEnd is true, so an edit that changed neither the words nor the font adds no step.
        recordHistory(true);
        host().refreshLayers();
    }

    public void pushUndoState() {
        recordHistory(true);
    }

    /**
     * Keeps the layers as they stand as the next step of the history, dropping the steps that were
     * undone. gestureEnd: the end of a touch on a layer, which is kept only when it changed a layer.
     */
    public void recordHistory(boolean gestureEnd) {
        List<Layer> state = snapshot();
        // Unchanged gesture ends are skipped: a tap that moves nothing compares equal to the
        // current step and adds nothing.
        if (gestureEnd && historyIndex >= 0 && same(state, history.get(historyIndex))) return;
        while (history.size() > historyIndex + 1) history.remove(history.size() - 1);
        history.add(state);
        historyIndex = history.size() - 1;
        host().showUndoButtonDelayed();
        host().disableRedoButtonDelayed();
    }

    /** The layers as they stand are the start of the history: nothing to undo or redo. */
    public void saveInitialState() {
        // Earlier steps are dropped, whatever historyIndex was.
        history.clear();
        history.add(snapshot());
        historyIndex = 0;
        host().disableUndoButtonDelayed();
        host().disableRedoButtonDelayed();
    }

    public void undo() {
        // At step 0 there is nothing older to restore.
        if (historyIndex <= 0) return;
        host().showUndoProgressHelper();
        // Predecrement: from index 3, the snapshot at 2 is restored and becomes current.
        restore(history.get(--historyIndex));
        if (historyIndex == 0) host().disableUndoButtonDelayed();
        else host().showUndoButtonDelayed();
        host().showRedoButtonDelayed();
    }

    public void redo() {
        // At the newest step there is nothing to redo.
        if (historyIndex >= history.size() - 1) return;
        host().showRedoProgressLaterHelper();
        restore(history.get(++historyIndex));
        if (historyIndex == history.size() - 1) host().disableRedoButtonDelayed();
        else host().showRedoButtonDelayed();
        host().showUndoButtonDelayed();
    }

    private List<Layer> snapshot() {
        List<Layer> layers = new ArrayList<>();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View child = itemContainer.getChildAt(i);
            if (!(child instanceof BaseCanvasView)) continue;
            Layer layer = new Layer();
            layer.view = (BaseCanvasView) child;
            // The matrix and the text style are copied because the views keep changing them, while
            // bitmaps are kept by reference. sameAs and restore therefore compare bitmaps by
            // identity.
            layer.matrix = new Matrix(layer.view.canvasMatrix);
            if (child instanceof TextItemView) {
                layer.style = CurvedTextStyle.copy(((TextItemView) child).style);
            } else if (child instanceof StickerView) {
                layer.bitmap = ((StickerView) child).getStickerBitmap();
                layer.alpha = ((StickerView) child).getBitmapAlpha();
            }
            layers.add(layer);
        }
        return layers;
    }

    private static boolean same(List<Layer> a, List<Layer> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).sameAs(b.get(i))) return false;
        }
        return true;
    }

    /** Puts the layers of a step back into the container, in that step's order and state. */
    private void restore(List<Layer> layers) {
        // Deselects first, so no option row is left pointing at a view that is about to be
        // removed.
        select(null);
        // Layers not in the step leave the container. The same view objects come back, so
        // listeners set on them stay attached.
        itemContainer.removeAllViews();
        for (Layer layer : layers) {
            if (layer.view instanceof TextItemView) {
                TextItemView text = (TextItemView) layer.view;
                // Copied again, so later edits to the view do not change the stored step.
                text.style = CurvedTextStyle.copy(layer.style);
                text.setCanvasMatrix(new Matrix(layer.matrix));
            } else if (layer.view instanceof StickerView) {
                StickerView sticker = (StickerView) layer.view;
                // The bitmap is replaced only when it differs, as after undoing an eraser step.
                if (sticker.getStickerBitmap() != layer.bitmap) sticker.setBitmapSticker(layer.bitmap);
                sticker.setBitmapAlpha(layer.alpha);
                sticker.setCanvasMatrix(new Matrix(layer.matrix));
            }
            itemContainer.addView(layer.view);
        }
        host().refreshLayers();
    }

    /** The erased picture replaces the one the eraser was opened for. */
    public void applyEraser(Bitmap result) {
        if (erasedSticker == null) return;
        erasedSticker.setBitmapSticker(result);
        // The erase is its own step, so undo brings back the earlier bitmap that the previous
        // snapshot holds by reference.
        recordHistory(false);
        host().refreshLayers();
    }

    /** No layer shows its handles over the drawing, and the options give way to the drawing's. */
    public void prepareDrawing() {
        select(null);
        // The panel's view may not exist yet; then only the selection is cleared.
        if (getView() != null) getView().setVisibility(View.INVISIBLE);
    }

    public void finishDraw() {
        if (getView() != null) getView().setVisibility(View.VISIBLE);
    }

    /** The shape a picture is cropped to before it becomes the canvas's main picture or overlay. */
    public RectF getCropRatio() {
        Bitmap picture = pipView.getPipBitmap();
        // Built from the canvas's current picture size; for example, 1080 by 720 gives a 3:2
        // rectangle starting at 0,0.
        return new RectF(0, 0, picture.getWidth(), picture.getHeight());
    }

    public void setMainBitmap(Bitmap bitmap) {
        host().setBackground(bitmap);
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        pipView.setFilterBitmap(bitmap);
    }

    /** The fonts in assets/fonts, by file name. */
    public List<FontItem> getFontList() {
        List<FontItem> fonts = new ArrayList<>();
        try {
            // Names are the files in the folder; an IOException leaves the list as it was at that
            // point, possibly empty.
            for (String name : requireContext().getAssets().list("fonts")) {
                FontItem item = new FontItem();
                item.name = name;
                fonts.add(item);
            }
        } catch (IOException ignored) {
        }
        return fonts;
    }

    public void applyFont(String name) {
        if (fontText == null) return;
        // commitChanges below records a step only if the font name actually changed.
        fontText.style.setFont(requireContext(), name);
        select(fontText);
        commitChanges();
    }

    /** The text the font list was opened for gets back the font it had then. */
    public void resetFont() {
        // Nothing happens without a font session, or when the font already matches the earlier
        // one.
        if (fontText == null || Objects.equals(fontText.style.fontName, fontBefore)) return;
        fontText.style.setFont(requireContext(), fontBefore);
        // The layout is rebuilt before the redraw, so the text is measured with the restored font.
        fontText.updateLayout();
        fontText.invalidate();
    }
}
