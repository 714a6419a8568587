package app.core.common.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The plain fragment of the list screen's container and of the typing screen's home destination.
 */
public class ContainerFragment extends Fragment {
}
