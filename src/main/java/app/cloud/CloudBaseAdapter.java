/*
 * Base list adapter for cloud-stored book rows: it inflates and recycles each row, leaves filling
 * the row to subclasses through bindView, and keeps a multi-select state over the items. Selection
 * lives in each item's mSelect flag, while selectedCount and selectedInShelfCount mirror it as
 * running totals that toggleItem and removeItem adjust and selectAll, clearSelection and
 * refreshSelection recompute. The totals are reported to the SelectionListener through
 * notifySelectionChanged. Row taps pass through onClickListener to the listeners and then to the
 * onItemClick hook, and a confirmed delete dialog calls the onDeleteConfirmed hook.
 */
package app.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import com.cherry.entertainment.R;

import app.reading.fee.CloudPresenter;

import common.ViewClickListener;

import model.BaseItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import util.StringUtil;

public abstract class CloudBaseAdapter<T extends BaseItem> extends BaseAdapter {
    public List<T> items;
    public Context context;
    /**
     * 20 dp converted to pixels once, in the constructor, for the current screen density.
     */
    public int paddingPx;
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Date date = new Date();
    public DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Should equal the number of items whose mSelect is set; selectedInShelfCount counts the
     * subset of those that also have mIsInBookShelf.
     */
    public int selectedCount;
    /**
     * When true, bindItemView strips the long-click listener from every row it binds.
     */
    public boolean longPressDisabled;
    public boolean pendingFlag;
    public int selectedInShelfCount;
    public View.OnLongClickListener longClickListener;
    public ViewClickListener itemClickListener;
    public SelectionListener selectionListener;
    /**
     * The selection listener hears every click, even on a view without an item tag; the item
     * listener and onItemClick run only when the view's tag holds an item. The clicked view must
     * be a TextView, because it is cast before onItemClick.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SelectionListener listener = selectionListener;
            if (listener != null) {
                listener.onViewClicked(v);
            }
            T item = (T) v.getTag();
            if (item == null) {
                return;
            }
            ViewClickListener listener2 = itemClickListener;
            if (listener2 != null) {
                listener2.onViewClick(v);
            }

            onItemClick((TextView) v, item);

        }
    };


    /**
     * Fills metrics through APP so that subclasses can read the screen size.
     */
    public CloudBaseAdapter(Context context) {
        this.context = context;
        paddingPx = Util.dipToPixel(context, 20);
        APP.getMetrics(metrics);
    }

    /**
     * No-op hook that subclasses override to react to a tapped item; it is reached only through
     * onClickListener.
     */
    public void onItemClick(TextView descV, T item) {

    }

    /**
     * Keeps the caller's list itself rather than a copy, so removals and selection flags act on
     * that list. The selection totals are not recounted here; refreshSelection does that.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        if (items == null || items.size() <= 0) {
            return;
        }
        // List.remove(Object) matches by equals and removes only the first match; the totals
        // change only when something was actually removed.
        boolean ok = items.remove(item);
        if (ok) {
            // Only a selected item affects the totals; removing a selected in-shelf item from
            // totals 3 and 2 leaves 2 and 1.
            if (item.mSelect) {
                selectedCount--;
                selectedInShelfCount -= item.mIsInBookShelf ? 1 : 0;
                notifySelectionChanged();
            }
            SelectionListener listener = selectionListener;
            if (listener != null) {
                listener.onEmptyChanged(items.size() == 0);
            }
            notifyDataSetChanged();
        }
    }
    public List<T> getItems() {
        return items;
    }


    /**
     * Only the dialog result 11 runs onDeleteConfirmed and logs tg=1; result 1 and every other
     * result log tg=2 without deleting.
     */
    public void confirmDelete() {
        APP.showDialog(APP.getString(R.string.remove_book), APP.getString(R.string.file_delete), new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object msg) {
                if (what == 1) {
                    ArrayMap<String, String> maps4 = new ArrayMap<String, String>();
                    maps4.put("tg", String.valueOf(2));
                    BEvent.event("cldshel_bkDel", maps4);
                } else if (what == 11) {
                    onDeleteConfirmed();
                    ArrayMap<String, String> maps5 = new ArrayMap<String, String>();
                    maps5.put("tg", String.valueOf(1));
                    BEvent.event("cldshel_bkDel", maps5);
                } else {
                    ArrayMap<String, String> maps6 = new ArrayMap<String, String>();
                    maps6.put("tg", String.valueOf(2));
                    BEvent.event("cldshel_bkDel", maps6);
                }

            }
        }, null);
    }

    public void onDeleteConfirmed() {

    }

    /**
     * Resets both totals before counting, so calling it twice still yields the list size; for
     * example, 5 items with 2 on the shelf give 5 and 2.
     */
    public void selectAll() {
        selectedCount = 0;
        selectedInShelfCount = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                T item = items.get(i);
                item.mSelect = true;
                selectedCount++;
                selectedInShelfCount += item.mIsInBookShelf ? 1 : 0;
            }
            notifyDataSetChanged();
        }
        // Runs even when the list is empty or null, so the listener still receives 0 and 0.
        notifySelectionChanged();
    }

    /**
     * Recounts the totals from the mSelect flags, for use after the flags were changed outside
     * toggleItem.
     */
    public void refreshSelection() {
        selectedCount = 0;
        selectedInShelfCount = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                T item = items.get(i);
                if (item.mSelect) {
                    selectedCount++;
                    selectedInShelfCount += item.mIsInBookShelf ? 1 : 0;
                }
            }
            notifyDataSetChanged();
        }
        notifySelectionChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        // Returns null for any position outside 0 to getCount()-1 instead of throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list directly, without getItem's bounds check.
        return bindItemView(position, items.get(position), convertView);
    }

    public View bindItemView(int position, T i, View convertView) {
        ViewHolder holder;
        View sb;
        // A fresh row gets its holder, its view lookups and the default cover drawable; a recycled
        // row reuses all of them.
        if (convertView == null) {
            sb = View.inflate(context, R.layout.cloud_store_item, null);
            holder = new ViewHolder();
            holder.itemView = sb;
            holder.authorView = (TextView) sb.findViewById(R.id.alreBexAuthor);
            holder.nameView = (TextView) sb.findViewById(R.id.alreBexName);
            holder.actionButton = (TextView) sb.findViewById(R.id.alreBexStatus);
            holder.dateText = (TextView) sb.findViewById(R.id.alreBexTime);
            holder.coverView = (ImageView) sb.findViewById(R.id.alreBexCover);
            holder.checkBox = (CheckBox) sb.findViewById(R.id.selectBox);
            holder.shelfMark = sb.findViewById(R.id.tvinclude);
            holder.saleButton = (TextView) sb.findViewById(R.id.cloud_discount_buy);
            holder.orderLabel = sb.findViewById(R.id.cloud_arrow_next);
            holder.badge = sb.findViewById(R.id.cover_voice_icon);
            holder.deleteButton = (TextView) sb.findViewById(R.id.alreBexTip);

            Bitmap drawableDefaultCover = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
            DrawableCover drawableCover = new DrawableCover(context, null, drawableDefaultCover, null, -1);
            holder.coverView.setImageDrawable(drawableCover);

            // The holder is stored under R.id.tag_key because the plain tag is reserved for the
            // bound item, which onClickListener reads back.
            sb.setTag(R.id.tag_key, holder);
        } else {
            sb = convertView;
            holder = (ViewHolder) convertView.getTag(R.id.tag_key);
        }
        // A null item leaves the row as it is: not bound, not tagged and with no long-click
        // change.
        if (i == null) {
            return sb;
        }
        bindView(holder, i);
        sb.setBackgroundResource(R.drawable.bg_water_wave_rectangle);
        sb.setTag(i);
        // Each clickable part carries the row position, so a handler can find its row without
        // holding the item.
        sb.setTag(R.id.cloud_item_position, position);
        holder.coverView.setTag(R.id.cloud_item_position, position);
        holder.actionButton.setTag(R.id.cloud_item_position, position);
        holder.saleButton.setTag(R.id.cloud_item_position, position);
        if (!longPressDisabled) {
            sb.setOnLongClickListener(longClickListener);
        } else {
            sb.setOnLongClickListener(null);
        }
        return sb;
    }

    /**
     * Clears every item's flag and zeroes both totals, then reports 0 and 0 even when the list is
     * empty.
     */
    public void clearSelection() {
        selectedCount = 0;
        selectedInShelfCount = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                T bid = items.get(i);
                bid.mSelect = false;
            }
            notifyDataSetChanged();
        }
        notifySelectionChanged();
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setClickListener(ViewClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Adjusts the totals by one step instead of recounting, and does not redraw rows, so the
     * caller refreshes the check box itself.
     */
    public void toggleItem(T i) {
        i.mSelect = !i.mSelect;
        if (i.mSelect) {
            selectedCount++;
            selectedInShelfCount += i.mIsInBookShelf ? 1 : 0;
        } else {
            selectedCount--;
            selectedInShelfCount -= i.mIsInBookShelf ? 1 : 0;
        }
        notifySelectionChanged();
    }

    public void notifySelectionChanged() {
        if (selectionListener == null) {
            return;
        }
        selectionListener.onCountChanged(selectedCount, selectedInShelfCount);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Receives the running totals, every row click, and whether the list became empty after a
     * removal.
     */
    public interface SelectionListener {
        void onCountChanged(int selected, int inShelf);

        void onViewClicked(View view);

        void onEmptyChanged(boolean empty);
    }

    /**
     * Subclasses fill the holder's views for the item; bindItemView calls it only for a non-null
     * item.
     */
    public abstract void bindView(ViewHolder holder, T t);

    /** The row's action button shows what a tap does for the item now. */
    public void updateButton(TextView button, T item) {
    }

    /**
     * No-op hook for search events, which subclasses may override.
     */
    public void onSearchEvent(CloudFragment.SearchEvent event) {

    }

    /**
     * Caches the row's views, which are looked up once when the row is inflated.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView authorView;
        public ImageView coverView;
        public CheckBox checkBox;
        public View itemView;
        public View shelfMark;
        public String coverKey;
        public TextView actionButton;
        public TextView dateText;
        public TextView saleButton;
        public TextView deleteButton;
        public View orderLabel;
        public View badge;

        /**
         * keyString only decides whether to highlight. The text replaced is always
         * CloudPresenter.searchKeyword, wrapped by the cloud_search_text format and then
         * parsed as HTML.
         */
        public void setAuthor(String author, String keyString) {

            if (authorView == null) {
                return;
            }
            if (TextUtils.isEmpty(author)) {
                authorView.setText("");
            } else if (TextUtils.isEmpty(keyString)) {
                authorView.setText(author);
            } else {
                // Both the author and the keyword are HTML-encoded before the replacement, so they
                // match in encoded form; for example "Tom Lee" with the keyword "Lee" becomes "Tom
                // " plus the formatted "Lee", which is then parsed as HTML.
                String s = APP.getString(R.string.cloud_search_text);
                String k = TextUtils.htmlEncode(CloudPresenter.searchKeyword);
                String h = TextUtils.htmlEncode(author).replace(k, String.format(s, k));
                authorView.setText(Html.fromHtml(h));
            }
        }

        public void setTitle(String name, String keyString) {
            if (authorView == null) {
                return;
            }
            if (TextUtils.isEmpty(name)) {
                nameView.setText("");
            } else if (TextUtils.isEmpty(keyString)) {
                nameView.setText(name);
            } else {
                String s = APP.getString(R.string.cloud_search_text);
                // The raw name is searched for the raw keyword, and the result is then parsed as
                // HTML.
                String h = name.replace(CloudPresenter.searchKeyword, String.format(s, CloudPresenter.searchKeyword));
                nameView.setText(Html.fromHtml(h));
            }

        }
    }

    /**
     * Takes a comma-separated list of list indexes, for example "1,3".
     */
    public void removeItemsByIndexes(String StringIds) {
        if (StringUtil.isBlank(StringIds)) {
            return;
        }
        String split[] = StringIds.split(",");
        if (split == null || split.length <= 0 || this.items == null) {
            return;
        }
        try {
            // Removes from the last entry back to the first, so for ascending indexes each removal
            // leaves the smaller indexes valid: "1,3" removes index 3, then index 1.
            for (int i = split.length - 1; i >= 0; i--) {
                this.items.remove(Integer.parseInt(split[i]));
            }
            SelectionListener listener = selectionListener;
            if (listener != null) {
                listener.onEmptyChanged(this.items.size() == 0);
            }
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            // Runs on every path after the split, so rows always redraw, even after a partial
            // removal.
            notifyDataSetChanged();
        }

    }
}
