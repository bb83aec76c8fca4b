package catalog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * The bookmark list of the chapter panel: each mark's text and the day it was set.
 */
public class BookMarkAdapter extends CatalogBaseAdapter {

    public BookMarkAdapter(ArrayList marks, int fontColor) {
        super(marks, fontColor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_mark_item, parent, false);
        }
        BookMark mark = (BookMark) getItem(position);
        TextView summary = (TextView) convertView.findViewById(R.id.catalog_mark_summary);
        TextView date = (TextView) convertView.findViewById(R.id.catalog_mark_date);
        summary.setText(mark.mSummary == null ? "" : mark.mSummary.trim());
        summary.setTextColor(fontColor);
        date.setText(Util.getyyyy_MM_dd(mark.mDate));
        date.setTextColor(fontColor);
        return convertView;
    }
}
