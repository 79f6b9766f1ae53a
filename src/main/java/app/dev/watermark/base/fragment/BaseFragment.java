/*
 * An empty Fragment subclass that the app's fragments can extend.
 */
package app.dev.watermark.base.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
