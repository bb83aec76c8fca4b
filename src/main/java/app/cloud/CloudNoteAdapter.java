/*
 * List adapter for books that have cloud notes; each row shows the book name, the last update
 * date, the combined count of notes and ideas, and a cover. A cover comes from a local cache path
 * built from the book name, and when that bitmap is not cached it is requested through
 * VolleyLoader. The callbacks compare the holder's current path, so a recycled row ignores a
 * result meant for a book it no longer shows. Taps on a row's click area go to the
 * BookClickListener. Books are appended by addBooks, and updateBook copies fresh counts onto the
 * matching entry and drops that entry once its total is zero or less.
 */
package app.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.ui.view.DrawableCover;

import com.cherry.entertainment.R;

import app.note.CloudNote;

import java.util.ArrayList;

import util.BitmapUtil;
import util.StringUtil;

/**
 * 笔记书籍列表适配器
 */

public class CloudNoteAdapter extends BaseAdapter {
    /**
     * Stays null until addBooks runs; getCount treats null as an empty list.
     */
    public ArrayList<CloudNote> books;
    public Context context;
    /**
     * When true, rows hide the count view; toggleSelectionMode flips it, and rows show the change
     * the next time they are bound.
     */
    public boolean selectionMode = false;
    public BookClickListener bookClickListener;

    public interface BookClickListener {
        void onBookClick(CloudNote book);

    }

    public CloudNoteAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * No bounds check; an out-of-range position throws from ArrayList.get.
     */
    @Override
    public Object getItem(int position) {
        if (books == null) {
            return null;
        } else {
            return books.get(position);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteHolder viewholder;
        CloudNote book = (CloudNote) getItem(position);
        // A new row gets the default cover drawable and the ripple background once; later binds
        // reuse both.
        if (convertView == null) {
            convertView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.cloud_note_book_item, null);
            viewholder = new NoteHolder();
            viewholder.nameView = (TextView) convertView.findViewById(R.id.cloudNoteName);
            viewholder.timeView = (TextView) convertView.findViewById(R.id.cloudNoteBookTime);
            viewholder.countView = (TextView) convertView.findViewById(R.id.cloudNoteBookNum);
            viewholder.coverView = (ImageView) convertView.findViewById(R.id.cloudNoteBookCover);
            viewholder.clickArea = (RelativeLayout) convertView.findViewById(R.id.lineBg);
            Bitmap drawableDefaultCover = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
            DrawableCover drawableCover = new DrawableCover(context, null, drawableDefaultCover, null, -1);
            viewholder.coverView.setImageDrawable(drawableCover);
            convertView.setBackgroundResource(R.drawable.bg_water_wave_rectangle);
        } else {
            viewholder = (NoteHolder) convertView.getTag();
        }
        convertView.setTag(viewholder);
        bindHolder(viewholder, book);

        return convertView;
    }

    private void bindHolder(final NoteHolder holder, final CloudNote book) {
        // The count shows notes plus ideas only, for example 3 notes and 2 ideas show 5; markCount
        // is not included.
        holder.countView.setText(String.valueOf(book.noteCount + book.ideaCount));
        holder.nameView.setText(PATH.getBookNameNoQuotation(book.bookName));
        String date = (String) DateFormat.format("yyyy-MM-dd", book.updateTime);
        holder.timeView.setText(date);
        holder.countView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        final String coverUrl = book.bookId;
        // The cover's cache key and file path come from the book name, so books that share a name
        // share a cover.
        holder.coverPath = PATH.getCoverDir() + book.bookName + ".jpg";
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverPath);
        Drawable drawable = holder.coverView.getDrawable();
        // Covers are loaded only when the image is the DrawableCover set at inflation.
        if (drawable != null && drawable instanceof DrawableCover) {
            final DrawableCover cover = (DrawableCover) drawable;
            // When no usable bitmap is cached, the animation is reset and a download starts with
            // coverPath as the cache key.
            if (BitmapUtil.isInvalidBitmap(bitmap)) {
                cover.resetAnim(holder.coverView);
                String url = "";
                // The URL is built only when bookId is a nonzero numeric string, for example
                // "1024" gives URL_COVER_DOWNLOAD plus "1024" with the app's parameters added;
                // otherwise url stays empty.
                if (!StringUtil.isEmpty(coverUrl) && !coverUrl.equals("0") && StringUtil.isNumeric(coverUrl)) {
                    url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + coverUrl);
                }
                VolleyLoader.getInstance().get(url, holder.coverPath, new ImageListener() {

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                        // The placeholder is restored only if this row still expects the same
                        // coverPath.
                        if (error != null && error.mCacheKey.equals(holder.coverPath)) {
                            Bitmap drawableDefaultCover = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
                            cover.resetDefaultBitmap(drawableDefaultCover);
                            cover.invalidateSelf();
                        }
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // An invalid bitmap, or one meant for a different path, is ignored.
                        if (!BitmapUtil.isInvalidBitmap(response.mBitmap) && response.mCacheKey.equals(holder.coverPath)) {
                            cover.setCoverAnim(response.mBitmap, holder.coverView);
                            cover.invalidateSelf();
                        }
                    }
                });
            } else {
                // A valid cached bitmap is shown at once, without the fade animation.
                cover.setCover(bitmap);
                cover.invalidateSelf();
            }
        }
        // A new listener is set on every bind, so a recycled row reports the book it currently
        // shows.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookClickListener != null) {
                    bookClickListener.onBookClick(book);
                }
            }
        });
    }

    public void setBookClickListener(BookClickListener bookClickListener) {
        this.bookClickListener = bookClickListener;
    }

    /**
     * Only clears the selected flags; selectionMode is left unchanged.
     */
    public void clearSelection() {
        // 清理已经选中的item
        int count = getCount();
        for (int i = 0; i < count; i++) {
            CloudNote bookItem = books.get(i);
            bookItem.selected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Creates the list even when newBooks is null, so getCount is then 0 rather than reading null;
     * new books go after the existing ones.
     */
    public void addBooks(ArrayList<CloudNote> newBooks) {
        if (books == null) {
            books = new ArrayList<>();
        }
        if (newBooks == null) {
            return;
        }
        books.addAll(getCount(), newBooks);
    }

    /**
     * Returns the new mode, so the caller can update its own controls.
     */
    public boolean toggleSelectionMode() {
        selectionMode = !selectionMode;
        return selectionMode;
    }

    public void updateBook(CloudNote book) {
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            CloudNote b = (CloudNote) getItem(i);
            // Matches on bookId and stops at the first match; a null argument or a null bookId
            // matches nothing.
            if (book != null && book.bookId != null && book.bookId.equals(b.bookId)) {
                b.noteCount = book.noteCount;
                b.markCount = book.markCount;
                b.ideaCount = book.ideaCount;
                b.totalCount = book.totalCount;
                // A book with no notes, marks or ideas left is dropped from the list at once.
                if (b.totalCount <= 0) {
                    removeBook(i);
                }
                break;
            }
        }
    }

    private void removeBook(int index) {
        if (books != null) {
            books.remove(index);
        }
    }

    public class NoteHolder {
        public CloudNote book;
        public TextView nameView;
        public TextView timeView;
        public TextView countView;
        public ImageView coverView;
        public RelativeLayout clickArea;
        /**
         * Set on each bind and read by the cover callbacks to detect that the row was recycled.
         */
        public String coverPath;
    }
}
