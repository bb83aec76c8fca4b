package listener;

import android.view.View;

/**
 * Told when a touch lands outside the open folder's panel.
 */
public interface OutsideTouchListener {

    void onOutsideTouch(View view);
}
