package shelf;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Books on the shelf for a test: a plain-text file each and its row in the books table. */
public final class ShelfBooks {

    private ShelfBooks() {
    }

    /** A book with a chapter of text, on the shelf (store id 0 for a local book). */
    public static BookItem add(String name, int bookId) {
        File file = new File(PATH.getBookDir(), name + ".txt");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(("第一章 " + name + "\n" + name + "的第一段。\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BookItem book = new BookItem(file.getPath());
        book.mName = name;
        book.mBookID = bookId;
        book.mID = DBAdapter.getInstance().insertBook(book);
        return book;
    }

    /** No book and no folder on the shelf. */
    public static void clear() {
        DBAdapter db = DBAdapter.getInstance();
        android.database.Cursor c = db.queryALLBookCursor();
        try {
            while (c.moveToNext()) {
                db.deleteBook(c.getLong(c.getColumnIndex("id")));
            }
        } finally {
            c.close();
        }
        db.deleteFolderIfIsEmpty(db.queryShelfItemAllClass());
    }
}
