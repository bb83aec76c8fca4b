package catalog;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list of the chapter panel (chapters, bookmarks): its items, in a list the panel may replace,
 * shorten or clear; the rows are drawn in the reading colours.
 */
public abstract class CatalogBaseAdapter extends BaseAdapter {

    public ArrayList items;
    public int fontColor;

    public CatalogBaseAdapter(ArrayList items, int fontColor) {
        this.items = items == null ? new ArrayList() : items;
        this.fontColor = fontColor;
    }

    public void setData(ArrayList items) {
        this.items = items == null ? new ArrayList() : items;
    }

    public void removeItem(Object item) {
        items.remove(item);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
