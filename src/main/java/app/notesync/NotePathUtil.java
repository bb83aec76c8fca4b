package app.notesync;

import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.util.Comparator;

import idea.model.NoteIdea;
import util.StringUtil;

/**
 * The keys notes have in the cloud: a book is named by its online id (or its file name when it
 * has none); a bookmark by the book and its position; a highlight by the book and its two
 * positions.
 */
public class NotePathUtil {

    public static final String SEPARATOR = "#";

    /** The book's name in the cloud; "" for a book with neither id nor file. */
    public static String getBookPath(BookItem book) {
        if (book == null) {
            return "";
        }
        if (book.mBookID > 0) {
            return String.valueOf(book.mBookID);
        }
        return StringUtil.isEmpty(book.mFile) ? "" : FILE.getName(book.mFile);
    }

    public static String getMarkKey(String bookPath, String position) {
        return bookPath + SEPARATOR + position;
    }

    public static String getIdeaKey(String bookPath, String positionS, String positionE) {
        return createUnique(bookPath, positionS, positionE);
    }

    public static String createUnique(String bookPath, String positionS, String positionE) {
        return bookPath + SEPARATOR + positionS + SEPARATOR + positionE;
    }

    /**
     * Newest first; at the same time a date row (no position) comes before the notes.
     */
    public static Comparator<NoteIdea> comparator() {
        return new Comparator<NoteIdea>() {
            @Override
            public int compare(NoteIdea a, NoteIdea b) {
                if (a.style != b.style) {
                    return a.style > b.style ? -1 : 1;
                }
                boolean aLabel = StringUtil.isBlank(a.positionS);
                boolean bLabel = StringUtil.isBlank(b.positionS);
                return aLabel == bLabel ? 0 : (aLabel ? -1 : 1);
            }
        };
    }
}
