/*
 * Wires the tool and colour buttons to the DrawView given by setDrawView, which must be called
 * before the view is created, since every handler uses it. The chosen colour is kept here,
 * starting at black, so a shape tool picked after a colour still gets that colour.
 */
package app.dev.watermark.screen.draw;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dev.watermark.ws_view.DrawView;

import dev.com.camerafilter.R;

/**
 * The drawing's tools: freehand brush or a shape (line, rectangle, circle) and the colour.
 */
public class OptionsFragment extends Fragment {
    public static final String TAG = "OptionsFragment";

    private DrawView drawView;
    private int color = Color.BLACK;

    public void setDrawView(DrawView drawView) {
        this.drawView = drawView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panel_draw_options, container, false);
        view.findViewById(R.id.tvBrush).setOnClickListener(v -> drawView.setActionMode(DrawView.ActionMode.BRUSH));
        view.findViewById(R.id.tvLine).setOnClickListener(v -> shape(DrawView.DrawType.LINE));
        view.findViewById(R.id.tvRect).setOnClickListener(v -> shape(DrawView.DrawType.RECT));
        view.findViewById(R.id.tvCircle).setOnClickListener(v -> shape(DrawView.DrawType.CIRCLE));
        int[] ids = {R.id.vBlack, R.id.vRed, R.id.vBlue, R.id.vWhite};
        int[] colors = {Color.BLACK, Color.RED, Color.BLUE, Color.WHITE};
        for (int i = 0; i < ids.length; i++) {
            // The local copy gives each lambda its own effectively final colour; the loop index
            // itself can't be captured.
            int picked = colors[i];
            view.findViewById(ids[i]).setOnClickListener(v -> {
                color = picked;
                // The brush takes the colour at once; the shape colour is sent too, and shape()
                // sends it again when a shape tool is picked.
                drawView.setColorBrush(color);
                drawView.setColorShape(color);
            });
        }
        return view;
    }

    private void shape(DrawView.DrawType type) {
        // DRAWING mode is set before the type and the colour, because the view applies the shape
        // colour only in that mode.
        drawView.setActionMode(DrawView.ActionMode.DRAWING);
        drawView.setDrawType(type);
        // The view takes a shape colour only while drawing shapes.
        drawView.setColorShape(color);
    }
}
