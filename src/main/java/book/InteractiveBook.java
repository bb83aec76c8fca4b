package book;

import com.torbedor.iReader.read.ui.BookBrowserFragment;

/**
 * A book with content that talks to the reader page (it is told the page it is shown in).
 */
public interface InteractiveBook {
    void bindFragment(BookBrowserFragment fragment);
}
