package app.bookshelf;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;

import java.util.ArrayList;

public class BookShelfHelper {

    public static final String COLUMN_BOOK_ID = "bookid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_COVER_PATH = "coverpath";
    public static final String TYPE_HIDDEN_13 = "13";//13，本书架不处理  隐藏
    public static final String TYPE_HIDDEN_30 = "30";//30，书架数据库读取时不处理  隐藏
    public static final String COLUMN_EXT_TXT2 = "ext_txt2";// 书架封面地址表字段
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_READ_PERCENT = "readpercent";

    /**
     * Default cover URL form: the numeric id is appended as is, so id 11761134 gives this prefix
     * followed by 11761134.
     */
    public static final String COVER_PIC_URL_PREFIX = "https://api.example/zyapi/bookshelf/getCoverPic?bookId=";
    public static final String APP_COVER_URL_PREFIX = "https://api.example/zybook3/app/app.php?ca=ReadingGroup_Audio.imageApi&id="; // 带type参数的封面地址
    public static final int COVER_KIND_26 = 26; // 封面 type=2
    public static final int COVER_KIND_27 = 27; // 封面 type=1
    /**
     * Values written into the type query parameter of APP_COVER_URL_PREFIX URLs.
     */
    public static final int COVER_KIND_1 = 1;
    public static final int COVER_KIND_2 = 2;
    /**
     * No case in buildCoverUrl matches 24, 25 or 28, so these kinds take the default URL form.
     */
    public static final int COVER_KIND_24 = 24;
    public static final int COVER_KIND_25 = 25;
    public static final int COVER_KIND_28 = 28;

    /**
     * Callback fired by the observer from registerBookChangeObserver, which always passes true.
     */
    public interface ChangeListener {
        /**
         * 书架数据库发生数据更新
         *
         */
        void onChanged(boolean isAdd);
    }

    /**
     * 从ContentProvider获取书籍
     */
    public static ArrayList<Book> getBooksFromProvider(Context context) {
        // Queries with no projection, selection or sort order. Each column read below must be in
        // the result, because a missing one makes getColumnIndex return -1 and the read throw.
        Cursor books = context.getContentResolver().query(Uri.parse("content://" +
                context.getPackageName() + ".IreaderProvider"), null, null, null, null); //当前应用包名 + .IreaderProvider
        // A null cursor falls back to the built-in list, whereas an empty cursor yields an empty
        // list.
        if (books == null) {
            return getDefaultBooks(); // 查询结果为空时，返回内置默认书籍
        }
        ArrayList<Book> bookArrayList = new ArrayList<>();
        // The finally block closes the cursor even when a parse inside the loop throws.
        try {
        while (books.moveToNext()) {
            Book book = new Book();
            book.bookId = books.getString(books.getColumnIndex(COLUMN_BOOK_ID));
            book.bookName = books.getString(books.getColumnIndex(COLUMN_NAME));
            book.bookCoverPath = books.getString(books.getColumnIndex(COLUMN_COVER_PATH));
            book.bookType = books.getString(books.getColumnIndex(COLUMN_TYPE));
            // The stored cover URL wins; one is derived only when this column is empty.
            book.bookPic = books.getString(books.getColumnIndex(COLUMN_EXT_TXT2));
            if (TextUtils.isEmpty(book.bookPic) && !TextUtils.isEmpty(book.bookType) && !TextUtils.isEmpty(book.bookId)) {
                // A cover URL is derived only when type and id are both present. A non-numeric
                // value throws NumberFormatException.
                book.bookPic = buildCoverUrl(Integer.valueOf(book.bookType), Integer.valueOf(book.bookId));
            }
            // Only type 13 is filtered here; type 30 rows stay in this list, unlike in
            // getBooksFromDb.
            if (!TYPE_HIDDEN_13.equals(book.bookType)) {
                bookArrayList.add(book);
            }
        }
        } finally {
            books.close();
        }
        return bookArrayList;
    }

    /**
     * 构建封面图路径
     */
    public static String buildCoverUrl(int coverKind, int faceId) {
        String imgUrl = "";
        // Example: kind 26 with id 42 yields APP_COVER_URL_PREFIX + "42&type=2", while kind 27
        // yields "42&type=1".
        switch (coverKind) {
            case COVER_KIND_26:// 封面 type=2
                imgUrl = APP_COVER_URL_PREFIX + faceId + "&type=" + COVER_KIND_2;
                break;
            case COVER_KIND_27:// 封面 type=1
                imgUrl = APP_COVER_URL_PREFIX + faceId + "&type=" + COVER_KIND_1;
                break;
            default:
                // An id of 0 yields an empty string rather than a bare prefix, so callers can test
                // the result with isEmpty.
                if (faceId == 0) {
                    imgUrl = "";
                } else {
                    imgUrl = COVER_PIC_URL_PREFIX + faceId;
                }
                break;
        }
        if (TextUtils.isEmpty(imgUrl)){
            imgUrl = "";
        }
        return imgUrl;
    }

    /**
     * Returns seven fixed books with only id, name and cover set. bookType, cover path and author
     * stay null, and bookPercent stays 0.
     */
    public static ArrayList<Book> getDefaultBooks() {
        ArrayList<Book> bookArrayList = new ArrayList<>();
        //《只为遇见你》
        Book book1 = new Book();
        String bookId1 = "11761134";
        book1.bookId = bookId1;
        book1.bookName = "只为遇见你-作者甲[精品]";
        // Kind 24 takes the default branch, so the cover becomes COVER_PIC_URL_PREFIX + 11761134.
        book1.bookPic = buildCoverUrl(COVER_KIND_24, Integer.valueOf(bookId1));
        //《豪门天价前妻[漫画]》
        Book book2 = new Book();
        String bookId2 = "11164815";
        book2.bookId = bookId2;
        book2.bookName = "豪门天价前妻[漫画]";
        // Kind 28 also takes the default branch, so it builds the same URL form as kind 24.
        book2.bookPic = buildCoverUrl(COVER_KIND_28, Integer.valueOf(bookId2));
        //《斗罗大陆2：绝世唐门[漫画]》
        Book book3 = new Book();
        String bookId3 = "10943971";
        book3.bookId = bookId3;
        book3.bookName = "斗罗大陆2：绝世唐门[漫画]";
        book3.bookPic = buildCoverUrl(COVER_KIND_28, Integer.valueOf(bookId3));
        //《重生之都市仙尊》
        Book book4 = new Book();
        String bookId4 = "11611005";
        book4.bookId = bookId4;
        book4.bookName = "重生之都市仙尊-作者乙";
        book4.bookPic = buildCoverUrl(COVER_KIND_24, Integer.valueOf(bookId4));
        //《最佳女婿》
        Book book5 = new Book();
        String bookId5 = "11752317";
        book5.bookId = bookId5;
        book5.bookName = "最佳女婿";
        book5.bookPic = buildCoverUrl(COVER_KIND_24, Integer.valueOf(bookId5));
        //《恶魔少爷别吻我》
        Book book6 = new Book();
        String bookId6 = "11307633";
        book6.bookId = bookId6;
        book6.bookName = "恶魔少爷别吻我-作者丙";
        book6.bookPic = buildCoverUrl(COVER_KIND_24, Integer.valueOf(bookId6));
        //《萌师在上：逆徒别乱来》
        Book book7 = new Book();
        String bookId7 = "11662505";
        book7.bookId = bookId7;
        book7.bookName = "萌师在上：逆徒别乱来";
        book7.bookPic = buildCoverUrl(COVER_KIND_24, Integer.valueOf(bookId7));

        // Books are added in reverse order of creation, so the list starts with book7 and ends
        // with book1.
        bookArrayList.add(book7);
        bookArrayList.add(book6);
        bookArrayList.add(book5);
        bookArrayList.add(book4);
        bookArrayList.add(book3);
        bookArrayList.add(book2);
        bookArrayList.add(book1);
        return bookArrayList;
    }

    /**
     * 注册数据库发送数据监听
     * The observer is returned so that the caller can unregister it (unregisterContentObserver)
     * when the listener's screen goes.
     */
    public static ContentObserver registerBookChangeObserver(Context context, final ChangeListener listener) {
        // The observer is assigned inside the call's argument, so the instance that was registered
        // is the one returned.
        ContentObserver observer;
        // notifyForDescendants is false, so only notifications for this exact URI reach the
        // observer, not those for child URIs.
        context.getContentResolver().registerContentObserver(Uri.parse("content://" +
                        context.getPackageName() + ".IreaderProvider"), false,
                observer = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        // With a null listener the observer is still registered, but each change
                        // is ignored.
                        if (listener != null) {
                            // 数据库变化通知，默认都按新增处理
                            listener.onChanged(true);
                        }
                    }
                });
        return observer;
    }

    /**
     * 从数据库直接获取数据
     */
    public static ArrayList<Book> getBooksFromDb() {
        // Reads the singleton adapter directly rather than through the provider; unlike the
        // provider reader, it also fills author and read percent.
        DBAdapter db = DBAdapter.getInstance();
        Cursor cursor = db.queryALLBookCursor();
        // A null cursor makes this return null rather than the built-in list, so callers must
        // check for null.
        if (null != cursor) {
            ArrayList<Book> bookList = new ArrayList<>();
            while (cursor.moveToNext()) {
                Book book = new Book();
                book.bookId = cursor.getString(cursor.getColumnIndex(COLUMN_BOOK_ID));
                book.bookName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                book.bookCoverPath = cursor.getString(cursor.getColumnIndex(COLUMN_COVER_PATH));
                book.bookType = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
                book.bookPic = cursor.getString(cursor.getColumnIndex(COLUMN_EXT_TXT2)); // 网络封面
                book.bookAuthor = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR));
                book.bookPercent = cursor.getFloat(cursor.getColumnIndex(COLUMN_READ_PERCENT));

                // Same derivation rule as getBooksFromProvider: the type selects the URL form and
                // the id is appended.
                if (TextUtils.isEmpty(book.bookPic) && !TextUtils.isEmpty(book.bookType) && !TextUtils.isEmpty(book.bookId)) {
                    book.bookPic = buildCoverUrl(Integer.valueOf(book.bookType), Integer.valueOf(book.bookId));
                }
                // Both hidden types, 13 and 30, are dropped here.
                if (!TYPE_HIDDEN_13.equals(book.bookType) && !TYPE_HIDDEN_30.equals(book.bookType)) {
                    bookList.add(book);
                }
            }
            cursor.close();
            return bookList;
        }
        return null;
    }

}
