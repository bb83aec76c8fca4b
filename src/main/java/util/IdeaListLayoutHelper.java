package util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The height an ideas list needs for its first rows at a width, so its popup can be sized to it.
 */
public class IdeaListLayoutHelper {

    /** the heights of the first maxRows rows laid out at width, with the dividers between them */
    public static int measureListHeight(ListView listView, ListAdapter adapter, int maxRows, int width) {
        if (adapter == null) {
            return 0;
        }
        int rows = Math.min(maxRows, adapter.getCount());
        int height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < rows; i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, heightSpec);
            height += row.getMeasuredHeight();
        }
        if (rows > 1) {
            height += listView.getDividerHeight() * (rows - 1);
        }
        return height;
    }
}
