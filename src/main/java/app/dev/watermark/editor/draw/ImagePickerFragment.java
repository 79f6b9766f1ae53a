/*
 * Inflates the pad and wires its two buttons. setImageListener must be called before done is
 * tapped, because done calls the listener without a null check whenever something has been drawn.
 */
package app.dev.watermark.editor.draw;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dev.watermark.feature.createsignature.customsignature.views.SignaturePad;
import dev.com.camerafilter.R;

/**
 * The draw panel: a pad to draw a signature or a sketch on. Done hands the drawing (transparent
 * around the strokes) to the listener and closes the panel; with nothing drawn it only closes.
 */
public class ImagePickerFragment extends Fragment {

    public static final String TAG = "ImagePickerFragment";

    public interface ImageListener {
        void onImage(Bitmap bitmap);
    }

    private ImageListener imageListener;

    public static ImagePickerFragment newInstance() {
        return new ImagePickerFragment();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_picker, container, false);
        SignaturePad drawPad = view.findViewById(R.id.drawPad);
        // Clear only empties the pad; the panel stays open.
        view.findViewById(R.id.tvClearDraw).setOnClickListener(v -> drawPad.clear());
        view.findViewById(R.id.tvDoneDraw).setOnClickListener(v -> {
            // isEmpty stops an untouched pad from producing a blank bitmap.
            if (!drawPad.isEmpty()) {
                imageListener.onImage(drawPad.getSignatureBitmap());
            }
            // The fragment is removed in both cases, after the listener has received the bitmap.
            // commit schedules the removal rather than running it at once.
            requireFragmentManager().beginTransaction().remove(this).commit();
        });
        return view;
    }
}
