package listener;

import android.view.View;

/**
 * Told which item of the shelf's menu was tapped; the view's Integer tag names it.
 */
public interface BottomClickListener {

    void onClick(View view);
}
