package fragment;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * Holds the page made for a channel.
 */
public class FragmentClient {

    public BaseFragment fragment;

    public FragmentClient(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public BaseFragment getFragment() {
        return fragment;
    }
}
