package callback;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * An item of a menu row is tapped.
 */
public interface MenuItemCallback {

    void onItemClick(View view, MenuItem item);
}
