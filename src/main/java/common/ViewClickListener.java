package common;

import android.view.View;

/**
 * A button of a cloud shelf row was tapped; the row's item is the view's tag.
 */
public interface ViewClickListener {

    void onViewClick(View view);
}
