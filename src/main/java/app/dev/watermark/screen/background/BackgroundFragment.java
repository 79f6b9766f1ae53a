/*
 * Sends three kinds of choice to one Listener: the default tap, the gallery request and the nested
 * picker's picks. The gallery tap only starts the gallery through NetworkUtil with request code 4,
 * so that result goes to the hosting activity and not to this fragment. setListener must run
 * before any tap, since every handler calls the listener without a null check.
 */
package app.dev.watermark.screen.background;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dev.watermark.util.NetworkUtil;

import dev.com.camerafilter.R;

/**
 * The background panel: the editor's default background (the listener gets null), a photo of the
 * gallery (picked and cropped square through the editor screen, request 4), or one of the server's
 * backgrounds (the child picker).
 */
public class BackgroundFragment extends Fragment {

    public interface Listener {
        void onSelected(Bitmap bitmap, String name);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panel_background, container, false);
        view.findViewById(R.id.tvDefault).setOnClickListener(v -> listener.onSelected(null, ""));
        view.findViewById(R.id.tvGallery).setOnClickListener(v -> NetworkUtil.openGallery(requireActivity(), 4));
        // The picker is added only on a fresh start, so a child fragment restored after recreation
        // is not stacked a second time in flPictures.
        if (savedInstanceState == null) {
            BackgroundChildFragment pictures = new BackgroundChildFragment();
            // Passes the picker's bitmap and name on unchanged, so the editor hears server
            // pictures through the same call as the default.
            pictures.setListener((bitmap, name) -> listener.onSelected(bitmap, name));
            getChildFragmentManager().beginTransaction().add(R.id.flPictures, pictures).commit();
        }
        return view;
    }
}
