/*
 * Binds purchased audio albums into the rows of CloudBaseAdapter and handles their buttons. Each
 * bind first works out whether the album is on the bookshelf, keeping a positive database hit in
 * album.mIsInBookShelf, and then fills in the title, author, cover and date. The cover comes from
 * the VolleyLoader cache or from an async load keyed by holder.coverKey. The row then takes one of
 * two layouts. In selection mode a check box goes through toggleItem; in normal mode the action
 * button opens the album or marks it added, and logs a click event either way. A search event
 * starts an AlbumDownloadTask over the current items behind a progress dialog that can be
 * cancelled.
 */
package app.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;
import app.bookshelf.BookShelfDataManager;
import app.reading.fee.CloudPresenter;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.ui.view.DrawableCover;

import java.util.HashMap;

import util.BitmapUtil;

import cloudtask.AlbumDownloadTask;

import stats.StatisticsUtil2;

/**
 * 说明:电台adapter
 */
public class CloudAlbumAdapter extends CloudBaseAdapter<Album> {

    /**
     * The context is passed straight to CloudBaseAdapter, which keeps it and uses it for the
     * fallback cover bitmap.
     */
    public CloudAlbumAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the task from the latest onSearchEvent, so the progress dialog's cancel callback can
     * stop it. Each new event replaces it with a new task.
     */
    public AlbumDownloadTask downloadTask;

    /**
     * Presenter that opens albums and supplies the view whose filterMode decides whether an added
     * album leaves the list. The normal-mode button handler calls it directly, so it should be set
     * through setListener before rows can be clicked.
     */
    public CloudPresenter listener;

    public void setListener(CloudPresenter listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(CloudBaseAdapter<Album>.ViewHolder holder, final Album album) {
        // The database is queried only while the flag is false. Once a lookup finds the album, the
        // flag stays true on the item and later binds skip the query.
        if (!album.mIsInBookShelf) {
            if (DBAdapter.getInstance().queryBookID(album.id, album.type) != null) {
                album.mIsInBookShelf = true;
                holder.actionButton.setText(APP.getString(R.string.plugin_open));
                holder.actionButton.setBackgroundResource(R.drawable.shape_cloud_button_blue_selector);
                holder.actionButton.setTextColor(APP.getResources().getColor(R.color.colorOther4));
            } else {
                album.mIsInBookShelf = false;
                holder.actionButton.setText(APP.getString(R.string.add_to_bookshelf));
                holder.actionButton.setBackgroundResource(R.drawable.shape_cloud_button_red_selector);
                holder.actionButton.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
            }
        } else {
            // The album is already known to be on the shelf, so it gets the same open-style button
            // as a fresh database hit.
            holder.actionButton.setText(APP.getString(R.string.plugin_open));
            holder.actionButton.setBackgroundResource(R.drawable.shape_cloud_button_blue_selector);
            holder.actionButton.setTextColor(APP.getResources().getColor(R.color.colorOther4));
        }

        // Both setters receive the current search keyword along with the text.
        holder.setAuthor(album.author, CloudPresenter.searchKeyword);
        holder.setTitle(PATH.getBookNameNoQuotation(album.name), CloudPresenter.searchKeyword);

        holder.badge.setVisibility(View.VISIBLE);
        // The key is a hash of the full icon path for this album's type and id. It is kept on the
        // holder so the async callbacks can check whether the row still shows this album.
        holder.coverKey = FileDownloadConfig.getDownloadFullIconPathHashCode(BookShelfDataManager.getCoverKey(album.type, album.id));
        Bitmap defaultBitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverKey);
        Drawable d = holder.coverView.getDrawable();
        // Only a DrawableCover is updated here; any other drawable leaves the cover view
        // untouched.
        if (d != null && d instanceof DrawableCover) {
            final DrawableCover cover = (DrawableCover) d;
            // No usable cached bitmap, so the cover animation is reset and the image is fetched by
            // cover key, cached under holder.coverKey.
            if (BitmapUtil.isInvalidBitmap(defaultBitmap)) {
                cover.resetAnim(holder.coverView);
                VolleyLoader.getInstance().get(BookShelfDataManager.getCoverKey(album.type, album.id), holder.coverKey, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                        if (error == null) {
                            return;
                        }
                        // A rebound holder may already carry another album's key, so an error for
                        // an older request is dropped instead of replacing the current cover.
                        if (!error.mCacheKey.equals(holder.coverKey)) {
                            return;
                        }
                        // A failed load for this row falls back to the channel cover drawable.
                        Bitmap errResponseBitmap = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
                        cover.resetDefaultBitmap(errResponseBitmap);
                        cover.invalidateSelf();
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        Bitmap b = response.mBitmap;
                        // Invalid bitmaps, and responses for a key the holder no longer shows, are
                        // ignored and leave the cover as it is.
                        if (BitmapUtil.isInvalidBitmap(b) || !response.mCacheKey.equals(holder.coverKey)) {
                            return;
                        }
                        cover.setCoverAnim(b, holder.coverView);
                        cover.invalidateSelf();
                    }
                });
            } else {
                // On a cache hit the cover is set directly, without the animation used for freshly
                // loaded bitmaps.
                cover.setCover(defaultBitmap);
                cover.invalidateSelf();
            }
        }

        // Date.setTime takes milliseconds, so assetsTime is multiplied by 1000; for example
        // 1600000000 becomes 1600000000000. The date and dateFormat fields are shared and reused
        // on every bind.
        date.setTime(1000L * album.assetsTime);
        String dateStr = dateFormat.format(date);

        if (longPressDisabled) {
            //longPressDisabled 为true表示进入到可以选择状态了.
            holder.dateText.setText(dateStr);
            // In selection mode the action button is hidden, and the shelf mark shows shelf
            // membership instead.
            if (album.mIsInBookShelf) {
                holder.shelfMark.setVisibility(View.VISIBLE);
            } else {
                holder.shelfMark.setVisibility(View.INVISIBLE);
            }
            holder.checkBox.setChecked(album.mSelect);

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItem(album);
                }
            });

            holder.actionButton.setVisibility(View.GONE);
            // Tapping the row toggles the item too. Afterwards the check box is set from
            // album.mSelect so it matches the state that toggleItem leaves.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItem(album);
                    holder.checkBox.setChecked(album.mSelect);
                }
            });

        } else {
            String dateDesc = String.format("购买时间：%s", dateStr);
            // Screens at least 720 pixels wide get the labelled form, narrower ones get the date
            // alone. For example, a width of 1080 shows 购买时间：plus the date, and a width of 480
            // shows only the date.
            String dateTxt = metrics.widthPixels >= 720 ? dateDesc : dateStr;
            holder.dateText.setText(dateTxt);
            holder.shelfMark.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            // The check box is cleared when the row leaves selection mode, so the hidden box holds
            // no tick.
            holder.checkBox.setChecked(false);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setTag(album);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a selection listener is set, it hears every action-button click before
                    // the open or add branch runs.
                    if (selectionListener != null) {
                        selectionListener.onViewClicked(v);
                    }
                    // The shelf flag picks the branch: true opens the album through the presenter,
                    // false marks it as added.
                    if (album.mIsInBookShelf) {
                        //跳转吧
                        listener.onOpenAlbum(album.type, album.id);

                        ArrayMap<String, String> eventMap = new ArrayMap<>(
                        );
                        eventMap.put("page_type", "my_book");
                        eventMap.put("page_name", "我的书籍");
                        eventMap.put("page_key", "");
                        eventMap.put("cli_res_type", "read");
                        eventMap.put("cli_res_name", album.getBookName());
                        eventMap.put("cli_res_id", album.getBookId());
                        // The position comes from the item view's tag under cloud_item_position.
                        // String.valueOf of the Object tag turns a missing tag into the text null.
                        eventMap.put("cli_res_pos", String.valueOf(holder.itemView.getTag(R.id.cloud_item_position)));
                        eventMap.put("block_type", "tab");
                        eventMap.put("block_name", "有声");
                        eventMap.put("block_id", "");
                        eventMap.put("block_pos", "2");
                        BEvent.clickEvent(eventMap, true, null);

                    } else {
                        // When the presenter view's filterMode is 2, the album is removed from the
                        // list at once, before its shelf flag is set.
                        if (listener.getView().filterMode == 2) {
                            removeItem(album);
                        }
                        HashMap<String, String> dac = new HashMap<String, String>();
                        dac.put("albumId", String.valueOf(album.id));
                        dac.put("albumName", album.name);
                        dac.put("player", album.author);
                        StatisticsUtil2.logAddAlbum(album.type, dac);
                        // The flag and the button are changed in place, so the row shows the open
                        // state without a rebind.
                        album.mIsInBookShelf = true;
                        APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
                        holder.actionButton.setText(APP.getString(R.string.plugin_open));
                        holder.actionButton.setBackgroundResource(R.drawable.shape_cloud_button_blue_selector);
                        holder.actionButton.setTextColor(APP.getResources().getColor(R.color.colorOther4));

                        ArrayMap<String, String> eventMap = new ArrayMap<>();
                        eventMap.put("page_type", "my_book");
                        eventMap.put("page_name", "我的书籍");
                        eventMap.put("page_key", "");
                        eventMap.put("cli_res_type", "join_bookshelf");
                        eventMap.put("cli_res_name", album.getBookName());
                        eventMap.put("cli_res_id", album.getBookId());
                        eventMap.put("cli_res_pos", String.valueOf(holder.itemView.getTag(R.id.cloud_item_position)));
                        eventMap.put("block_type", "tab");
                        eventMap.put("block_name", "有声");
                        eventMap.put("block_id", "");
                        eventMap.put("block_pos", "2");
                        BEvent.clickEvent(eventMap, true, null);
                    }

                }
            });

            // In normal mode a tap on the row only informs the selection listener; opening and
            // adding go through the action button.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onViewClicked(v);
                    }
                }
            });
        }

    }

    @Override
    public void onSearchEvent(CloudFragment.SearchEvent event) {
        // The cancel callback reads the downloadTask field when the dialog is cancelled, so it
        // stops the task assigned just below.
        APP.showProgressDialog(APP.getString(R.string.cloud_book_add_bookshelf), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object msg) {
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
            }
        }, null);
        // The task receives the search event and the adapter's current item list.
        downloadTask = new AlbumDownloadTask(event, items);
        downloadTask.start();
    }

}
