/*
 * Builds the views of a download-management page in code: a top manage bar, a list, a bottom
 * delete bar and an empty view. The constructor stores the context and filter, then
 * setupRecyclerView wires the list and calls initManageViews, so every view getter returns a built
 * view once construction returns. The list and delete bar carry FrameLayout parameters. The list's
 * top margin equals the manage bar's height so the two do not overlap. The delete and empty views
 * start hidden.
 */
package app.download.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.batch.ui.view.DeleteView;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.ManageView;
import com.torbedor.iReader.tools.LOG;

public class DownloadManageLayout {
    public static final String TAG = "d";
    /**
     * Compared with filterType in initManageViews to choose the manage bar's display mode.
     */
    public static final String DOWNLOADING_LABEL = "下载中";
    public static final String DOWNLOADED_LABEL = "已下载";
    public ManageView manageView;
    public RecyclerView recyclerView;
    public EmptyView emptyView;
    public RecyclerView.Adapter adapter;
    public String filterType;
    public Context context;
    public DeleteView deleteView;

    public DownloadManageLayout(Context context, String filterType, RecyclerView.Adapter adapter) {
        this.filterType = filterType;
        this.context = context;
        setupRecyclerView(adapter);

    }

    /**
     * 顶部操作栏视图
     */
    private void initManageViews() {
        manageView = new ManageView(context);
        manageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.download_manage_view_height)));
        // A null or empty filter leaves the manage bar in the mode it starts with; only an exact
        // match with the downloaded label passes true, and any other text passes false.
        if (!TextUtils.isEmpty(filterType)) {
            boolean isFinished = filterType.equals(DOWNLOADED_LABEL);
            manageView.setDisplayMode(isFinished);
        }
        // Each callback here only writes a log line; none of them changes the list, the adapter or
        // the other views.
        manageView.setListener(new ManageView.ManageListener() {
            @Override
            public void onSelectAllChanged(boolean isAllSelected) {
                LOG.D(TAG, "onSelectAllClicked " + isAllSelected);
            }

            @Override
            public void onClear() {
                LOG.D(TAG, "onClearAllClicked");
            }

            @Override
            public void onStartDownload() {
                LOG.D(TAG, "onManageClicked");
            }

            @Override
            public void onStopDownload() {
                LOG.D(TAG, "onCancelClicked");
            }

            @Override
            public void onStartAll() {
                LOG.D(TAG, "onPauseAllClicked");
            }

            @Override
            public void onPauseAll() {
                LOG.D(TAG, "onStartAllClicked");
            }
        });

        deleteView = new DeleteView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.download_delete_view_height));
        // Bottom gravity takes effect only when the delete bar is placed in a FrameLayout.
        lp.gravity = Gravity.BOTTOM;
        deleteView.setLayoutParams(lp);
        deleteView.setVisibility(View.GONE);

        emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public DeleteView getDeleteView() {
        return deleteView;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public ManageView getManageView() {
        return manageView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        // Only the stored value changes; the manage bar's display mode chosen during construction
        // is not recomputed.
        this.filterType = filterType;
    }

    private void setupRecyclerView(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView = new RecyclerView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.download_manage_view_height);
        recyclerView.setLayoutParams(lp);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With no item animator, adapter change notifications redraw rows without the default
        // change and move animations.
        recyclerView.setItemAnimator(null);
        initManageViews();
    }
}
