package app.reading.fee;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import book.BookHolder;
import router.ActivityRouter;

/**
 * The shelf page's presenter.
 */
public class ShelfPresenter extends FragmentPresenter<BookShelfFragment> {

    public ShelfPresenter(BookShelfFragment view) {
        super(view);
    }

    /**
     * A store book whose file is gone is fetched again from its detail page.
     */
    public void onBookFileMissing(BookHolder holder) {
        if (isViewAttached() && holder != null && holder.bookId > 0) {
            ActivityRouter.open(getView().getActivity(), URL.URL_BOOK_ONLINE_DETAIL + holder.bookId, null);
        }
    }
}
