package adapter;

import android.view.View;

/**
 * Told when the switch of a Line_SwitchCompat is turned on or off.
 */
public interface NoteAdapter {
    void onCheck(View view, boolean isCheck);
}
