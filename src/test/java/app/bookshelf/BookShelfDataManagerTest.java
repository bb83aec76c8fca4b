package app.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bookshelf.cover.HiddenBookQuery;

@RunWith(RobolectricTestRunner.class)
public class BookShelfDataManagerTest {

    long book(String name, boolean hidden) {
        BookItem b = new BookItem("/books/" + name + ".txt");
        b.mName = name;
        b.mShelfHide = hidden;
        long id = DBAdapter.getInstance().insertBook(b);
        return id;
    }

    /** the shelf lists its own books and its folders (with their books); hidden books stay off it */
    @Test
    public void shelfHoldsBooksAndFoldersButNotHiddenBooks() {
        DBAdapter db = DBAdapter.getInstance();
        book("on shelf", false);
        long inFolder = book("in folder", false);
        book("hidden", true);
        db.insertShelfItemFolder("旧书", db.queryFirstOrder() - 1);
        db.updateBookClass(inFolder, "旧书");
        db.insertShelfItemFolder("空的", db.queryFirstOrder() - 1);

        BookShelfDataManager shelf = new BookShelfDataManager();
        shelf.reload();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < shelf.getCount(); i++) {
            BookShelfDataManager.Item item = shelf.getItem(i);
            items.add(BookShelfDataManager.isFolder(item) ? "folder " + item.shelfItem.folderName : item.book.bookName);
        }
        assertEquals("[folder 旧书, on shelf]", items.toString());
        assertEquals("in folder", shelf.getFolderBooks("旧书").get(0).bookName);
        assertEquals(2, shelf.getBookCount());
    }

    /** the hidden-books query gives the hidden ones only */
    @Test
    public void hiddenBookQueryGivesTheHiddenBooks() {
        book("shown", false);
        book("hidden", true);
        List<String> names = new ArrayList<>();
        Cursor c = new HiddenBookQuery().queryHiddenBooks();
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        assertEquals("[hidden]", names.toString());
    }

    /** a screen's shelf-change listener hears the shelf until the screen unregisters its observer */
    @Test
    public void aChangeListenerIsQuietOnceItsObserverIsUnregistered() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] heard = new int[1];
        ContentObserver observer = BookShelfHelper.registerBookChangeObserver(screen, isAdd -> heard[0]++);
        Uri shelf = Uri.parse("content://" + screen.getPackageName() + ".IreaderProvider");
        screen.getContentResolver().notifyChange(shelf, null);
        shadowOf(Looper.getMainLooper()).idle();
        screen.getContentResolver().unregisterContentObserver(observer);
        screen.getContentResolver().notifyChange(shelf, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard[0]);
    }
}
