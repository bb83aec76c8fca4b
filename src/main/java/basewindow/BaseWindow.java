package basewindow;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * A window laid over a page (a popup view on its activity). hide() asks for it to come up in its
 * turn, which is at once here; onHidden() takes it down.
 */
public abstract class BaseWindow {

    public BaseFragment fragment;

    public BaseWindow(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void hide() {
        show();
    }

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShowing();

    public boolean isPersistent() {
        return false;
    }

    public int getPriority() {
        return 0;
    }

    public void onHidden() {
        dismiss();
    }
}
