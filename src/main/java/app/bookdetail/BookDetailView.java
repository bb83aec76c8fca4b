/*
 * Shows one book's details as a card: each constructor inflates the layout, then loads the book by
 * id from the database into name, author, format and size text views and a cover image. The cover
 * is taken from the book's stored cover path, or else a local cover file, or else a
 * downloaded-icon path, and the book name is drawn instead when no usable bitmap loads. Only books
 * with a positive id become clickable. A click notifies the ClickListener, opens a detail page
 * through the router and records a tracking event.
 */
package app.bookdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import stat.ShelfEventTracker;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SelectedView;

import java.io.File;

import app.bookshelf.BookShelfHelper;

import util.BitmapUtil;
import util.StringUtil;

import router.ActivityRouter;

import com.cherry.entertainment.R;

@SuppressLint({"ViewConstructor"})
public class BookDetailView extends FrameLayout {

    public BookItem book;
    // Does nothing until loadBook has set book. The listener is told before navigation. Types 26
    // and 27 get a plugin route with the Uri-encoded name, and every other type gets the online
    // detail URL plus the id. The cast needs the view to be built with an Activity context.
    public View.OnClickListener clickHandler = new View.OnClickListener() {
        public void onClick(View view) {
            String str;
            if (book != null) {
                if (listener != null) {
                    listener.onClick();
                }
                int mBookType = book.mType;
                if (mBookType == 26 || mBookType == 27) {
                    str = URL.appendURLParam("plugin://pluginwebdiff_bookstore/BookStoreFragment?key=ch_readClub_detail&id=" + book.mBookID + "&name=" + Uri.encode(book.mName) + "&reqType=" + book.mType);
                } else {
                    str = URL.URL_BOOK_ONLINE_DETAIL + book.mBookID;
                }
                ActivityRouter.open((Activity) getContext(), str, null);
                ShelfEventTracker.track("bk", book.mBookID + "", book.mName, "window", "详情弹窗", "edit");
            }
        }
    };

    // Parent directory of the book's file, set by loadBook.
    public String bookDir;
    public SelectedView coverView;

    public ImageView iconView;

    // Fallback text for missing fields, used by getDisplayName, formatType and orDefault, so it
    // must be loaded before loadBook runs.
    public String unknownText;
    public TextView nameView;
    public TextView authorView;
    public TextView typeView;
    public TextView sizeView;
    public View contentView;

    public ClickListener listener;

    public void setListener(ClickListener value) {
        this.listener = value;
    }

    // Inflates straight into this view, so the found children belong to it. It must run before
    // loadBook, which uses these views without null checks.
    private void initViews(Context context) {
        unknownText = context.getResources().getString(R.string.book_detail_unknow_info);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.book_detail_view, this, true);
        this.nameView = viewGroup.findViewById(R.id.bookdetaild_name);
        this.authorView = viewGroup.findViewById(R.id.bookdetaild_author);
        this.typeView = viewGroup.findViewById(R.id.bookdetaild_type);
        this.sizeView = viewGroup.findViewById(R.id.bookdetaild_filelength);
        this.iconView = viewGroup.findViewById(R.id.icon_right);
        this.coverView = viewGroup.findViewById(R.id.Cover_detail_image);
    }

    public BookDetailView(Context context, Long bookId) {
        super(context);
        initViews(context);
        loadBook(bookId);
    }

    public BookDetailView(Context context, AttributeSet attributeSet, Long bookId) {
        super(context, attributeSet);
        initViews(context);
        loadBook(bookId);
    }

    public BookDetailView(Context context, AttributeSet attributeSet, int i, Long l) {
        super(context, attributeSet, i);
        initViews(context);
        loadBook(l);
    }

    // When the database has no such book, the method returns at once and the views keep their
    // layout defaults.
    @SuppressLint({"DefaultLocale", "SdCardPath", "RtlHardcoded"})
    public void loadBook(Long bookId) {
        this.book = DBAdapter.getInstance().queryBook(bookId);
        if (book == null) {
            return;
        }
        // A book with id 0 or less gets no background or click handlers and its icon is hidden. A
        // positive id makes the card and all four text views open the detail page.
        if (book == null || book.mBookID <= 0) {
            this.setBackgroundDrawable(null);
            this.iconView.setVisibility(View.GONE);
        } else {
            this.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_water_wave_rectangle));
            this.setOnClickListener(clickHandler);
            nameView.setOnClickListener(clickHandler);
            authorView.setOnClickListener(clickHandler);
            typeView.setOnClickListener(clickHandler);
            sizeView.setOnClickListener(clickHandler);
            iconView.setVisibility(View.VISIBLE);
        }
        if (book == null) {
            return;
        }
        File f = new File(book.mFile);
        bookDir = f.getParent();
        // Prefers the cover file next to the book and falls back to the download cache path built
        // from the type and id. The result is only written when the book has no cover path of its
        // own.
        String path = PATH.getBookCoverPath(book.mFile);
        if (!FILE.isExist(path)) {
            path = FileDownloadConfig.getDownloadFullIconPathHashCode(BookShelfHelper.buildCoverUrl(book.mType, book.mBookID));
        }
        if (StringUtil.isBlank(book.mCoverPath)) {
            book.mCoverPath = path;
        }
        Bitmap coverBitmap = null;
        String realPath = book.mCoverPath;
        if (book != null && !TextUtils.isEmpty(realPath)) {
            // Decoded at the shelf's single-book size, and it may come back null.
            coverBitmap = VolleyLoader.getInstance().get(realPath, BookImageView.mSingleBookWidth, BookImageView.mSingleBookHeight);
        }
        // With no usable bitmap, the cover shows the book name as text.
        if (BitmapUtil.isInvalidBitmap(coverBitmap)) {
            coverView.setFont(book.mName, 0);
        }
        coverView.setNameTopPadding(Util.dipToPixel(getContext(), 8));
        coverView.setSrcBitmap(coverBitmap);
        coverView.setSelectedGravity(Gravity.RIGHT | Gravity.TOP);
        coverView.changeSelectedStatus(true);
        nameView.setText(getDisplayName(book.mName));
        // The author is HTML-escaped before Html.fromHtml parses the label, so markup characters
        // in a name appear literally.
        String authorLabel = String.format(APP.getString(R.string.bookshelf__detial_view__author),
                TextUtils.htmlEncode(orDefault(book.mAuthor)));
        authorView.setText(Html.fromHtml(authorLabel));
        String typeLabel = String.format(APP.getString(R.string.bookshelf__detial_view__format),
                orDefault(formatType(book.mType)));
        typeView.setText(Html.fromHtml(typeLabel));
        String filePath = book.mFile;
        if (filePath != null && filePath.startsWith("/data/data/")) {
            APP.getString(R.string.phone_memory);
        }
        // Fills in the in-memory book only, not the database.
        if (book.mLastPageTitle == null) {
            book.mLastPageTitle = unknownText;
        }
        int i = Util.getResArrayIndex(getContext(), R.array.charset_value, book.mCharset);
        if (i >= 0) {
            Util.getResArrayValue(getContext(), R.array.charset_array, i);
        }
        // Sizes under 1024 KB show as KB, larger ones as MB. For example 512000 bytes gives
        // "500.00KB", and 1572864 bytes gives 1536 KB, shown as "1.50MB". The format uses the
        // default locale's decimal separator.
        String sizeText = "";
        if (f.exists()) {
            double length = (double) f.length();
            double kiloBytes = length / 1024.0d;
            String format = kiloBytes >= 1024.0d ? String.format("%.2fMB", Double.valueOf(kiloBytes / 1024.0d)) : String.format("%.2fKB", Double.valueOf(kiloBytes));
            sizeText = "" + format;
        } else {
            // When the file is missing, the size reads as the unknown text.
            StringBuilder builder = new StringBuilder();
            builder.append(sizeText);
            sizeText = builder.toString() + getContext().getResources().getString(R.string.book_detail_unknow_info);
        }
        String sizeLabel = String.format(APP.getString(R.string.bookshelf__detial_view__size), sizeText);
        sizeView.setText(Html.fromHtml(sizeLabel));
    }

    // Empty names show as the unknown text. Types 26 and 27 are wrapped in 《》 unless they already
    // start with 《, so "Foo" becomes "《Foo》".
    private String getDisplayName(String str) {
        if (StringUtil.isEmpty(str)) return unknownText;
        int mBookType = book.mType;
        if ((mBookType == 26 || mBookType == 27) && !str.startsWith("《")) {
            return "《" + str + "》";
        }
        return str;
    }

    // Maps the book's type code to a format label, and unlisted codes keep the unknown text. Type
    // 1 shows the file's extension in upper case, or TXT when there is none.
    private String formatType(int i) {
        String typeName = unknownText;
        String ext = null;
        switch (i) {
            case 1:
                ext = FILE.getExt(book.mFile);
                if (!TextUtils.isEmpty(ext)) {
                    typeName = ext.toUpperCase();
                    break;
                } else {
                    typeName = "TXT";
                    break;
                }
            case 2:
                typeName = "UMD";
                break;
            case 6:
                typeName = "IMG";
                break;
            case 7:
                typeName = "PDB";
                break;
            case 8:
                typeName = "EBK2";
                break;
            case 9:
            case 10:
                typeName = "EBK3";
                break;
            case 5:
            case 24:
                typeName = "EPUB";
                break;
            case 25:
                typeName = "MOBI";
                break;
        }
        return typeName;
    }

    // Only null and the empty string are replaced, so whitespace-only values are shown as they
    // are.
    private String orDefault(String str) {
        if (str == null || str.equals("")) return unknownText;
        return str;
    }

    // Called on every click of a loaded book, before the detail page opens.
    public interface ClickListener {
        void onClick();
    }
}
