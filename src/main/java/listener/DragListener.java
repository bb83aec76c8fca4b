package listener;

import com.torbedor.iReader.bookshelf.ui.BookDragView;

import book.BookHolder;

/**
 * Told while a book is dragged out of an open folder.
 */
public interface DragListener {

    void onDrag(BookHolder holder, BookDragView dragView);
}
