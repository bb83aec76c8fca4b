package listener;

import android.view.View;

/**
 * Told which button of the shelf's bottom edit bar was clicked; the view's Integer tag names it.
 */
public interface BottomMenuListener {

    void onClick(View view);
}
