package settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The books that buy their next chapter by themselves: one row (the book's name) per entry of the
 * list ({"BookId", "BookName"}).
 */
public class AutoBuyBookAdapter extends BaseAdapter {

    public final Context context;
    public final JSONArray books;

    public AutoBuyBookAdapter(Context context, JSONArray books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return books.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        JSONObject book = getItem(position);
        row.setText(book == null ? "" : book.optString("BookName"));
        return row;
    }
}
