/*
 * Hosts a DrawView and an OptionsFragment child that sets its tools. Each finished stroke comes
 * back as a bitmap the size of the panel, which is kept in drawing and shown in an ImageView. On
 * done, that bitmap is trimmed to its drawn pixels. The offsets are set to the trim's corner and
 * then shifted from panel to square coordinates. The part goes to the result callback, and then
 * the screen is popped.
 */
package app.dev.watermark.screen.draw;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.dev.watermark.network.api.ResultCallback;
import app.dev.watermark.ws_view.DrawView;

import dev.com.camerafilter.R;

/**
 * The drawing panel over the canvas: strokes and shapes drawn with the tools of OptionsFragment.
 * Done hands the drawn part, cut to its bounds, to the result callback; offsetX and offsetY are
 * its place from the top left of the picture, which sits centred in this panel as a square.
 */
public class NewDrawFragment extends Fragment {

    public int offsetX;
    public int offsetY;
    private ResultCallback<Bitmap> resultCallback;
    private DrawView drawView;
    private Bitmap drawing;

    public void setResultCallback(ResultCallback<Bitmap> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panel_draw, container, false);
        drawView = view.findViewById(R.id.drawView);
        ImageView imvDrawing = view.findViewById(R.id.imvDrawing);
        // The view draws only the stroke in progress; the finished ones show in the image under it.
        drawView.setOnDrawListener(bitmap -> {
            drawing = bitmap;
            imvDrawing.setImageBitmap(bitmap);
            imvDrawing.invalidate();
        });
        drawView.setActionMode(DrawView.ActionMode.BRUSH);
        view.findViewById(R.id.tvClose).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.tvDone).setOnClickListener(v -> done());
        OptionsFragment options = new OptionsFragment();
        options.setDrawView(drawView);
        getChildFragmentManager().beginTransaction().add(R.id.flDrawOptions, options, OptionsFragment.TAG).commit();
        return view;
    }

    private void done() {
        // A shape still being edited is finished first.
        if (drawView.getActionMode() == DrawView.ActionMode.EDITING) {
            drawView.setActionMode(DrawView.ActionMode.DRAWING);
        }
        // With no stroke yet drawing is null, and a bitmap without a visible pixel crops to null;
        // in both cases nothing is sent and the panel just closes.
        Bitmap part = drawing == null ? null : cropToContent(drawing);
        if (part != null) {
            // The picture is a centred square as wide as the shorter side, so the margin on the
            // long side is taken off. Example: a 1080×1440 panel has side 1080, so offsetY drops
            // by 180 and offsetX by 0; a stroke starting at panel y 200 lands at y 20 in the
            // picture.
            int side = Math.min(drawView.getWidth(), drawView.getHeight());
            offsetX -= (drawView.getWidth() - side) / 2;
            offsetY -= (drawView.getHeight() - side) / 2;
            // The offsets are final before this call, so a callback that reads offsetX and offsetY
            // gets picture coordinates.
            resultCallback.onSuccess(part);
        }
        requireActivity().onBackPressed();
    }

    /** The smallest part holding every drawn pixel (null when nothing is drawn); sets the offsets to its corner. */
    private Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Reads every pixel at once; a 1080×1440 panel needs about 1.5 million ints, roughly 6 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The start values lie past the opposite edges, so the first drawn pixel sets all four
        // bounds; if right is still -1 afterwards, nothing was drawn.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A pixel counts as drawn when its alpha, the top 8 bits of the ARGB int, is not
                // zero; the unsigned shift keeps that value in 0..255.
                if (pixels[y * width + x] >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) return null;
        offsetX = left;
        offsetY = top;
        // The bounds are inclusive, hence the +1. Example: drawn pixels from x 10 to x 19 give a
        // width of 10.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
