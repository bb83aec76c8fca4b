package shelf;

import android.view.View;

/**
 * Told of a tap on a shelf item: page 0 is the shelf grid, 1 an open folder.
 */
public interface OnShelfItemClickListener {

    void onItemClick(View itemView, int page);
}
