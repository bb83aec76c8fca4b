package adapter;

import android.view.View;

/**
 * Told when the switch of a Line_SwitchCompat is turned on or off.
 */
public interface CheckListener {
    void onCheck(View view, boolean isCheck);
}
