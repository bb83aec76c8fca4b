package com.torbedor.iReader.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;

import org.junit.Test;

import book.BookBase;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    /** The shelf query of BookShelfFragment: books and folders, by name. */
    private static final String SHELF_SQL = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  sortpinyin ";

    private static BookItem book(String path, String name, int bookId) {
        BookItem b = new BookItem(path);
        b.mName = name;
        b.mBookID = bookId;
        return b;
    }

    @Test
    public void shelfQueryListsBooksAndFoldersAndEmptyFoldersGo() {
        DBAdapter db = DBAdapter.getInstance();
        long a = db.insertBook(book("/books/b.txt", "b", 0));
        long b = db.insertBook(book("/books/c.txt", "c", 7));
        db.insertShelfItemFolder("a folder", db.queryFirstOrder() - 1);
        db.updateBookClass(b, "a folder");

        List<String> rows = new ArrayList<String>();
        Cursor c = db.execRawQuery(SHELF_SQL);
        while (c.moveToNext()) {
            rows.add(c.getInt(c.getColumnIndex("shelfItemType")) + ":" + c.getString(c.getColumnIndex("sortpinyin"))
                    + ":" + c.getString(c.getColumnIndex("shelfItemClass")));
        }
        c.close();
        assertEquals("[2:a folder:a folder, 1:b:, 1:c:a folder]", rows.toString());
        assertEquals("a folder", db.queryBookListClassById(b));
        assertEquals(b, db.queryBookID(7).mID);
        assertNull(db.queryBookIDWithoutPath(7, "/books/c.txt"));

        db.deleteFolderIfIsEmpty("a folder");
        assertEquals(1, db.queryAllClassfy().size());
        db.updateBookClass(b, "");
        db.deleteFolderIfIsEmpty("a folder");
        assertTrue(db.queryAllClassfy().isEmpty());

        db.deleteBook(a);
        assertNull(db.queryBook("/books/b.txt"));
        assertFalse(db.queryBookIDIsExist(1));
    }

    @Test
    public void bookmarksBelongToTheirBookAndGoWithIt() {
        DBAdapter db = DBAdapter.getInstance();
        long id = db.insertBook(book("/books/m.epub", "m", 3));
        BookMark mark = new BookMark();
        mark.mBookID = id;
        mark.mPositon = "chapter 2";
        db.insertBookMark(mark);

        ArrayList<BookMark> marks = db.queryBookMarksA(id);
        assertEquals(1, marks.size());
        assertEquals("chapter 2", marks.get(0).mPositon);
        db.deleteBook(id);
        assertTrue(db.queryBookMarksA(id).isEmpty());
    }

    /** A book deleted from the reader takes its own notes, and leaves another book's note whose id is its row id. */
    @Test
    public void aDeletedBookTakesItsHighlightsOnly() {
        DBAdapter db = DBAdapter.getInstance();
        BookItem gone = book("/books/g.txt", "g", 0);
        gone.mID = db.insertBook(gone);
        long other = db.insertBook(book("/books/o.txt", "o", 0));
        BookHighLight kept = new BookHighLight();
        kept.bookId = other;
        db.insertHighLight(kept);
        BookHighLight own = new BookHighLight();
        own.bookId = gone.mID;
        db.insertHighLight(own);
        assertEquals(kept.id, gone.mID);

        BookBase.deleteBook(gone, true);
        assertEquals(1, db.queryHighLightsList(other).size());
        assertTrue(db.queryHighLightsList(gone.mID).isEmpty());
    }

    /** A store book's other file is found (the reader replaces it), a local book (id 0) stands for no other */
    @Test
    public void anotherFileOfAStoreBookIsFoundButNoneOfALocalBook() {
        DBAdapter db = DBAdapter.getInstance();
        long store = db.insertBook(book("/books/s1.txt", "s", 7));
        db.insertBook(book("/books/s2.txt", "s", 7));
        db.insertBook(book("/books/l1.txt", "l1", 0));
        db.insertBook(book("/books/l2.txt", "l2", 0));
        assertEquals(store, db.queryBookIDWithoutPath(7, "/books/s2.txt").mID);
        assertNull(db.queryBookIDWithoutPath(0, "/books/l2.txt"));
    }

    /** A book added again from the same file keeps its row, its bookmarks and a single shelf entry. */
    @Test
    public void aBookAddedAgainKeepsItsBookmarksAndOneShelfEntry() {
        DBAdapter db = DBAdapter.getInstance();
        long id = db.insertBook(book("/books/r.txt", "r", 0));
        BookMark mark = new BookMark();
        mark.mBookID = id;
        mark.mPositon = "chapter 3";
        db.insertBookMark(mark);

        assertEquals(id, db.insertBook(book("/books/r.txt", "r", 0)));
        assertEquals(1, db.queryBookMarksA(id).size());
        int rows = 0;
        Cursor c = db.execRawQuery(SHELF_SQL);
        while (c.moveToNext()) {
            rows++;
        }
        c.close();
        assertEquals(1, rows);
    }
}
