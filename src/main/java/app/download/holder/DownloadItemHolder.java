/*
 * Base view holder for download rows: the constructor copies the child views of a
 * DownloadItemLayout into public fields, and subclasses fill them in bindItem for one DownloadData
 * type. Pixel sizes are read into static constants once, when the class is first loaded, and every
 * subclass shares them. User actions leave through an optional ItemActionListener, which
 * subclasses null-check before calling.
 */
package app.download.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.batch.adapter.DownloadItemLayout;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.plugin.PluginRely;

public abstract class DownloadItemHolder<T extends DownloadData> extends
        RecyclerView.ViewHolder {

    /**
     * Resolved once through PluginRely at class initialization, so later resource changes are not
     * seen.
     */
    public static final int MENU_ITEM_WIDTH = PluginRely
            .getDimen(R.dimen.menu_setting_item_width_80);

    public static final int MENU_LINE_HEIGHT = PluginRely
            .getDimen(R.dimen.menu_setting_lineitem_height_60);

    public static final int MANAGE_VIEW_HEIGHT = PluginRely
            .getDimen(R.dimen.download_manage_view_height);

    public static final int PADDING_LARGE = PluginRely
            .getDimen(R.dimen.dp_20);

    public static final int PADDING_MEDIUM = PluginRely
            .getDimen(R.dimen.dp_16);

    public static final int ONE_DP = PluginRely
            .getDimen(R.dimen.dp_1);

    /**
     * Capped at 2 pixels: e.g. an ONE_DP of 3 gives 2, and an ONE_DP of 1 stays 1.
     */
    public static final int DIVIDER_HEIGHT = Math.min(2, ONE_DP);//最多2像素

    public TextView titleView;
    public TextView subtitleView;
    public TextView sizeView;
    public BookCoverView coverView;
    public ImageView moreButton;
    public ImageView iconView;
    public TextView extraTextView;

    public LinearLayout contentLayout;
    public View dividerView;
    public ThreeStateCheckBox checkBox;
    /**
     * Null until setActionListener is called; subclasses check it before each use.
     */
    public ItemActionListener actionListener;
    public Context context;

    public DownloadItemHolder(Context context, DownloadItemLayout layout) {
        // The layout becomes this holder's itemView.
        super(layout);
        this.context = context;

        titleView = layout.titleView;
        subtitleView = layout.subtitleView;
        sizeView = layout.sizeView;
        coverView = layout.coverView;
        contentLayout = layout.contentLayout;
        dividerView = layout.dividerView;
        checkBox = layout.checkBox;
        moreButton = layout.moreButton;
        iconView = layout.iconView;
        extraTextView = layout.extraTextView;
    }

    /**
     * 设置view的一些公用属性及参数，并填充数据
     *
     * @param item
     */
    public abstract void bindItem(final DownloadItemHolder holder, final T item, boolean manageModel);

    public void setActionListener(ItemActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Stored in a raw-typed field, so the item handed to these callbacks is not checked against
     * the holder's T.
     */
    public interface ItemActionListener<T> {
        void onDeleteRequested(final T item);

        void onItemClicked(final T item);

        void onCheckChanged();
    }
}
