/*
 * Feeds an AbsListView with download items, building chapter-bean rows and all other rows from two
 * different holders made in code. The constructor walks the list once and gives check status 2 to
 * each item whose download status is 4 or whose download task still exists; nothing else in the
 * class sets that mark again. getView creates a holder only for a fresh row, keeps it in the row's
 * tag, and takes it back from the tag on recycled rows before binding the item.
 */
package app.download.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.List;

import entity.DownloadChapter;

import downloadstate.DownloadStateManager;

import util.StringUtil;

import app.download.holder.ChapterItemHolder2;
import app.download.holder.ItemHolder;
import app.download.holder.SelectableRowHolder;

public class DownloadListAdapter<T extends DownloadData> extends BaseAdapter {
    public List<T> items;
    public Context context;

    public DownloadListAdapter(Context context, List<T> items) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it are what getCount and
        // getView read.
        this.items = items;
        for (T data : items) {
            boolean isRunning = false;
            boolean isFinish = data.downloadStatus == 4;
            // An item with an empty book id skips both task lookups, so only its status can mark
            // it.
            if (!StringUtil.isEmpty(data.getBookId())) {
                if (data instanceof ChapterBean) {
                    try {
                        // A book id that is not a number throws in parseInt; the catch leaves
                        // isRunning false, so such a chapter is marked only by its status.
                        isRunning = BatchDownloaderManager.instance().isTaskExist(Integer.parseInt(data.getBookId()), data.getChapterId(), data.getType());
                    } catch (Exception ignored) {
                    }
                } else if (data instanceof DownloadChapter) {
                    String taskKey = DownloadStateManager.getInstance().getTaskKey(data.getBookId(), data.getChapterId());
                    // For these items a non-empty task key from the state manager counts as a
                    // running task.
                    isRunning = !StringUtil.isEmpty(taskKey);
                }
            }
            if (isFinish || isRunning) {
                data.mCheckStatus = 2;
            }
        }
    }

    private ItemHolder createItemHolder(Context context, T data) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 16), 0);
        container.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // The holder type depends on the item the view was first created for. A recycled
        // convertView is only reused for items of the same view type.
        if (data instanceof ChapterBean) {
            return new ChapterItemHolder2(container, context);
        }
        return new SelectableRowHolder(container, context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for chapter beans and 1 for anything else, within the two types declared by
        // getViewTypeCount, so a recycled row always carries the holder kind its item needs.
        return items.get(position) instanceof ChapterBean ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadData data = items.get(position);
        ItemHolder itemHolder;
        if (convertView == null) {
            itemHolder = createItemHolder(context, (T) data);
            convertView = itemHolder.itemView;
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        itemHolder.bindItem(itemHolder, data);
        return convertView;
    }
}
