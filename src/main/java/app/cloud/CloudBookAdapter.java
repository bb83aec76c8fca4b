/*
 * Binds purchased books into the cloud list rows and keeps track of their shelf, download and
 * delete state. bindView works out shelf membership from the database, possibly taking the book's
 * local file path from it, then lays out a selection or normal row and loads the cover from a path
 * beside the file or from the icon cache. updateButton decides how the action button looks from
 * shelf membership, the book type and a download status that it fills in when needed from the file
 * system and DownloadManager. onDeleteConfirmed sends the selected ids and positions to a
 * BookDeleteTask, whose deleteCallback then removes the rows. onSearchEvent starts a
 * BookDownloadTask over the items, and both tasks run behind progress dialogs that can be
 * cancelled.
 */
package app.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cartoon.BookTypeUtil;

import com.cherry.entertainment.R;
import app.bookshelf.BookShelfDataManager;
import app.reading.fee.CloudPresenter;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.DrawableCover;

import java.util.List;

import check.BookCheck;

import util.BitmapUtil;
import util.StringUtil;

import cloudtask.BookDeleteHelper;
import cloudtask.BookDeleteTask;
import cloudtask.BookDownloadTask;

import download.DownloadManager;

import download.DownloadInfo2;

import cloudbook.CloudBook;

/**
 * 说明:图书adapter
 */
public class CloudBookAdapter extends CloudBaseAdapter<CloudBook> {

    public CloudBookAdapter(Context context) {
        super(context);
    }

    /**
     * The task from the latest onSearchEvent. The progress dialog's cancel callback stops whatever
     * task this field holds when it runs.
     */
    public BookDownloadTask downloadTask;

    /**
     * Counts the items whose mIsInBookShelf is false, and a null list counts as 0. The flag only
     * changes when bindView or other code sets it, so items never bound keep whatever value they
     * arrived with.
     */
    public int countNotInBookshelf() {
        if (items == null) {
            return 0;
        }
        int number = items.size();
        int count = 0;
        for (int i = 0; i < number; i++) {
            CloudBook book = items.get(i);
            if (!book.mIsInBookShelf) {
                count++;
            }
        }
        return count;
    }

    /**
     * Walks the items through getCount and getItem and returns the first book whose path equals
     * filePath, or null when no book matches.
     */
    public CloudBook findByFilePath(String filePath) {
        int n = getCount();
        for (int i = 0; i < n; i++) {
            CloudBook book = getItem(i);
            if (book.getFilePath().equals(filePath)) {
                return book;
            }
        }
        return null;
    }

    /**
     * The delete task from the last confirmed delete, kept so the dialog's cancel callback can
     * stop it.
     */
    public BookDeleteTask deleteTask;

    @Override
    public void onDeleteConfirmed() {
        // When Device.getNetType reports -1, the method stops here with the network-error toast
        // and the selection stays as it is.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        StringBuilder ids = new StringBuilder();
        StringBuilder indexes = new StringBuilder();
        boolean isDownloading = false;
        if (items != null && items.size() > 0) {
            int n = items.size();
            for (int i = 0; i < n; i++) {
                CloudBook book = items.get(i);
                if (book.mSelect) {
                    // A selected book is left out of the request when its path has an active
                    // download or BookCheck marks it protected. It only sets isDownloading.
                    if (DownloadManager.getInstance().getTaskByPath(book.getFilePath()) != null || BookCheck.isProtected(book.bookId)) {
                        isDownloading = true;
                    } else {
                        // Ids and list positions are built side by side, each followed by a comma.
                        // For example, selected positions 1 and 3 with ids 101 and 205 give
                        // 101,205, and 1,3, at this point.
                        ids.append(String.valueOf(book.bookId));
                        ids.append(",");
                        indexes.append(String.valueOf(i));
                        indexes.append(",");
                    }
                }
            }
            // The trailing comma is dropped only when something was added, which turns the example
            // into 101,205 and 1,3.
            if (ids.length() > 0) {
                ids = ids.deleteCharAt(ids.length() - 1);
                indexes = indexes.deleteCharAt(indexes.length() - 1);
            }
        }

        // No request is sent when nothing was selected or every selected book was skipped. The tip
        // toast below can still show in that case.
        if (ids.length() > 0) {
            APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new APP.DialogCancelListener() {
                @Override
                public void onCancel(Object msg) {
                    if (deleteTask != null) {
                        deleteTask.cancel();
                    }
                }
            }, null);
            deleteTask = new BookDeleteTask(ids.toString(), indexes.toString());
            deleteTask.start(deleteCallback);
        }
        // Skipped books raise this toast even when other books were sent for deletion.
        if (isDownloading) {
            APP.showToast(R.string.cloud_book_delete_tips);
        }
    }

    /**
     * One callback object is shared by every delete task. It hides the progress dialog first,
     * whatever the code.
     */
    public BookDeleteTask.DeleteCallback deleteCallback = new BookDeleteTask.DeleteCallback() {
        @Override
        public void onResult(int code, final String path, final String indexes) {
            APP.hideProgressDialog();
            switch (code) {
                // Code 5 counts as success. BookDeleteHelper removes the book by path, and then
                // the rows at the returned positions are removed.
                case 5:
                    APP.showToast(R.string.cloud_book_delete_success);
                    BookDeleteHelper.getInstance().removeBookByPath(path);
                    // Removing the rows is posted to the application handler instead of running
                    // inside the callback, so the list changes on that handler's thread.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            removeItemsByIndexes(indexes);
                        }
                    });

                    return;
                // Code 0 shows the network-error toast; any other code only closes the dialog.
                case 0:
                    APP.showToast(R.string.tip_net_error);
                    break;
            }
        }
    };

    @Override
    public void bindView(CloudBaseAdapter<CloudBook>.ViewHolder holder, final CloudBook book) {
        // The database is queried only while the flag is false, and a hit keeps it true for later
        // binds.
        if (!book.mIsInBookShelf) {
            BookItem item = DBAdapter.getInstance().queryBookID(book.bookId);
            if (item != null) {
                book.mIsInBookShelf = true;

                // The database file path replaces the book's path only when it contains a dot. The
                // file checks further down then use that stored path.
                if (item.mFile != null && item.mFile.contains(".")) {
                    book.setFilePath(item.mFile);
                }

            } else {
                book.mIsInBookShelf = false;
            }
        }
        holder.setAuthor(book.author, CloudPresenter.searchKeyword);
        holder.setTitle(PATH.getBookNameNoQuotation(book.getBookName()), CloudPresenter.searchKeyword);

        // buyTime goes into Date.setTime unchanged, so it is used as milliseconds, whereas the
        // album rows multiply their seconds by 1000.
        date.setTime(book.buyTime);
        String dateStr = dateFormat.format(date);

        if (longPressDisabled) {
            holder.dateText.setText(dateStr);
            if (book.mIsInBookShelf) {
                holder.shelfMark.setVisibility(View.VISIBLE);
            } else {
                holder.shelfMark.setVisibility(View.INVISIBLE);
            }
            holder.checkBox.setChecked(book.mSelect);

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItem(book);
                }
            });

            holder.actionButton.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItem(book);
                    holder.checkBox.setChecked(book.mSelect);
                }
            });

        } else {
            // cloud_buyBookTime is a format string whose single argument is filled with the date.
            // The result is shown only on screens at least 720 pixels wide.
            String dateDesc = context.getResources().getString(R.string.cloud_buyBookTime);
            dateDesc = String.format(dateDesc, dateStr);
            String dateTxt = metrics.widthPixels >= 720 ? dateDesc : dateStr;
            holder.dateText.setText(dateTxt);
            holder.actionButton.setVisibility(View.VISIBLE);
            // updateButton runs before the click listener is set and can change
            // book.downloadStatus along the way.
            updateButton(holder.actionButton, book);
            holder.shelfMark.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
            holder.actionButton.setTag(book);
            // Every row gets the same listener object, so the book tag set just above is the only
            // per-row data on the button.
            holder.actionButton.setOnClickListener(onClickListener);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        selectionListener.onViewClicked(v);
                    }
                }
            });
        }

        // A cover stored beside the local file takes priority. Otherwise the cover is kept in the
        // icon folder under its address (type 9 and the book id), as the album rows keep theirs.
        if (FILE.isExist(book.getFilePath())) {
            holder.coverKey = PATH.getBookCoverPath(book.getFilePath());
        } else {
            holder.coverKey = FileDownloadConfig.getDownloadFullIconPathHashCode(BookShelfDataManager.getCoverKey(9, book.bookId));
        }
        // Whichever key was chosen is looked up in the bitmap cache first, and a hit skips any
        // network load.
        Bitmap defaultBitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverKey);

        Drawable d = holder.coverView.getDrawable();
        if (d != null && d instanceof DrawableCover) {
            final DrawableCover cover = (DrawableCover) d;
            if (BitmapUtil.isInvalidBitmap(defaultBitmap)) {
                cover.resetAnim(holder.coverView);
                String bookIDString = String.valueOf(book.bookId);
                if (StringUtil.isNullOrEmpty(bookIDString)) {
                    return;
                }
                // On a cache miss the cover is downloaded from a URL built from the book id with
                // the app's URL parameters added. It is cached under holder.coverKey.
                final String coverUrl = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookIDString);
                VolleyLoader.getInstance().get(coverUrl, holder.coverKey, new ImageListener() {

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                        if (error == null) {
                            return;
                        }
                        // An error for a key this holder no longer shows is dropped, so a rebound
                        // row keeps its current cover.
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
                        // A response for another key is ignored. An invalid bitmap for this
                        // row swaps in the default cover.
                        if (!BitmapUtil.isInvalidBitmap(b) && response.mCacheKey.equals(holder.coverKey)) {
                            cover.setCoverAnim(b, holder.coverView);
                            cover.invalidateSelf();
                        } else if (BitmapUtil.isInvalidBitmap(b) && response.mCacheKey.equals(holder.coverKey)) {
                            // no usable bitmap came back, show the default cover instead
                            Bitmap defaultCover = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
                            cover.setCoverAnim(defaultCover, holder.coverView);
                            cover.invalidateSelf();
                        }
                    }
                });
            } else {
                cover.setCover(defaultBitmap);
                cover.invalidateSelf();
            }
        }
    }

    @Override
    public void updateButton(TextView button, CloudBook book) {
        // Status 0 gets refreshed here. An existing local file sets it to 4; otherwise an active
        // DownloadManager task for the path copies its status in; with neither, it stays 0.
        if (book.downloadStatus == 0) {
            String path = book.getFilePath();
            if (FILE.isExist(path)) {
                book.downloadStatus = 4;
            } else {
                DownloadInfo2 downloadInfo = DownloadManager.getInstance().getTaskByPath(path);
                if (downloadInfo != null) {
                    book.downloadStatus = downloadInfo.status;
                }
            }
        }
        int bg;
        String text;
        int textColor;
        // Cloud-type books ignore downloadStatus and show only open or add, depending on shelf
        // membership.
        if (BookTypeUtil.isCloudType(book.type)) {
            if (book.mIsInBookShelf) {
                text = APP.getString(R.string.plugin_open);
                textColor = context.getResources().getColor(R.color.colorOther4);
                bg = R.drawable.shape_cloud_button_blue_selector;
            } else {
                text = APP.getString(R.string.add_to_bookshelf);
                textColor = context.getResources().getColor(R.color.color_common_text_accent);
                bg = R.drawable.shape_cloud_button_red_selector;
            }
        } else {
            // For other books, status 0 on the shelf shows plugin_down in blue, for example.
            // Status 1 or 3 shows cloud_down_ing on a transparent background whatever the shelf
            // flag says.
            switch (book.downloadStatus) {
                case 0:
                    if (book.mIsInBookShelf) {
                        text = APP.getString(R.string.plugin_down);
                        textColor = context.getResources().getColor(R.color.colorOther4);
                        bg = R.drawable.shape_cloud_button_blue_selector;
                    } else {
                        text = context.getString(R.string.add_to_bookshelf);
                        textColor = context.getResources().getColor(R.color.color_common_text_accent);
                        bg = R.drawable.shape_cloud_button_red_selector;
                    }
                    break;
                case 1:
                case 3:
                    text = context.getString(R.string.cloud_down_ing);
                    textColor = context.getResources().getColor(R.color.color_common_text_accent);
                    bg = R.color.transparent;
                    break;
                // Status 4, which is set above when the file exists, shows open for books on the
                // shelf.
                case 4:
                    if (book.mIsInBookShelf) {
                        text = APP.getString(R.string.plugin_open);
                        textColor = context.getResources().getColor(R.color.colorOther4);
                        bg = R.drawable.shape_cloud_button_blue_selector;
                    } else {
                        text = context.getString(R.string.add_to_bookshelf);
                        textColor = context.getResources().getColor(R.color.color_common_text_accent);
                        bg = R.drawable.shape_cloud_button_red_selector;
                    }
                    break;
                // Any other status gets the same layout as status 0.
                default:
                    if (book.mIsInBookShelf) {
                        text = APP.getString(R.string.plugin_down);
                        textColor = context.getResources().getColor(R.color.colorOther4);
                        bg = R.drawable.shape_cloud_button_blue_selector;
                    } else {
                        text = context.getString(R.string.add_to_bookshelf);
                        textColor = context.getResources().getColor(R.color.color_common_text_accent);
                        bg = R.drawable.shape_cloud_button_red_selector;
                    }
                    break;
            }
        }
        // The three values are applied together, so every branch above has to assign bg, text and
        // textColor.
        button.setBackgroundResource(bg);
        button.setText(text);
        button.setTextColor(textColor);

    }

    @Override
    public void onSearchEvent(CloudFragment.SearchEvent event) {
        // The cancel callback reads downloadTask when the dialog is cancelled, so it stops the
        // task created just below.
        APP.showProgressDialog(APP.getString(R.string.cloud_book_add_bookshelf), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object msg) {
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
            }
        }, null);
        // The task receives the search event and the adapter's current item list.
        downloadTask = new BookDownloadTask(event, items);
        downloadTask.start();
    }

}
