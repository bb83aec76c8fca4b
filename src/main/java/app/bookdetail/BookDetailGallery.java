/*
 * Builds a swipeable gallery of book detail pages for the shelf's books, opening on the most
 * recently read one. The constructor runs setup once. It copies the shelf manager's list, fills
 * missing shelf orders from the database, sorts the list, finds the starting index, then inflates
 * the layout and wires a pager adapter and a page-number indicator. Callers show getRoot() and
 * register a dismiss listener, which the adapter reaches through adapterDismissListener.
 */
package app.bookdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.viewpager.widget.ViewPager;

import sort.ShelfOrderComparator;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.bookDetail.PagerTextView;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import app.bookshelf.cover.BookShelfManager;

import book.BookHolder;

import com.cherry.entertainment.R;

public class BookDetailGallery {
    public static final String FIRST_PAGE = "1";
    public ViewGroup rootView;
    public BookDetailPagerAdapter.DismissListener dismissListener;
    public ArrayList<BookHolder> books;
    public BookItem book;
    public ZYViewPager viewPager;
    public String title;
    /**
     * Set the first time a page other than the starting one is selected, so check_more_detail is
     * sent at most once per gallery.
     */
    public boolean mReported = false;

    public Context context;

    /**
     * Forwards to dismissListener without a null check, so setDismissListener must be called
     * before the adapter can report a dismiss.
     */
    public BookDetailPagerAdapter.DismissListener adapterDismissListener = new BookDetailPagerAdapter.DismissListener() {

        @Override
        public void onDismiss() {
            dismissListener.onDismiss();
        }
    };

    public void setDismissListener(BookDetailPagerAdapter.DismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    public BookDetailGallery(Context context) {
        this.context = context;
        this.setup(context);
    }

    private void setup(Context context) {
        // Shared with the page listener: slot 0 holds the current 1-based page, and slot 1 holds
        // the total, which is set once below.
        final String[] pageTextNumber = new String[2];
        pageTextNumber[0] = FIRST_PAGE;
        BookShelfManager localBookShelf = BookShelfManager.getInstance();
        LinkedList<BookHolder> bookList = localBookShelf.getBookList();
        books = new ArrayList<>();
        // The sort reorders only this copy, but the BookHolder objects are shared with the
        // manager's list, so the shelfOrder writes below change them there too.
        books.addAll(bookList);

        // Caches each folderType's order so the database is queried at most once per folder type
        // in each setup.
        SimpleArrayMap<String, Long> skipMap = new ArrayMap<>();
        for (BookHolder bookHolder : books) {
            if (bookHolder != null) {
                // Holders whose order is -1 or 100000000 take their folder type's order from the
                // database. This runs before sorting so the comparator sees the filled values.
                if (bookHolder.shelfOrder == -1 || bookHolder.shelfOrder == 100000000) {
                    if (!skipMap.containsKey(bookHolder.folderType)) {
                        bookHolder.shelfOrder = DBAdapter.getInstance().queryShelfOrderByClass(bookHolder.folderType);
                        skipMap.put(bookHolder.folderType, bookHolder.shelfOrder);
                    } else {
                        bookHolder.shelfOrder = skipMap.get(bookHolder.folderType);
                    }
                }
            }
        }

        // 按书架顺序排序
        Collections.sort(books, new ShelfOrderComparator());

        final int currentPos = BookDetailGallery.this.findCurrentIndex(books);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.book_detail_gallary_view, null);
        viewPager = layout.findViewById(R.id.book_detail_view_pager);
        final PagerTextView pagerTextView = layout.findViewById(R.id.pagerTextView);
        viewPager.setBackgroundColor(APP.getResources().getColor(R.color.color_fffcfcfc));
        pagerTextView.setBackgroundColor(APP.getResources().getColor(R.color.color_fffcfcfc));
        rootView = layout;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps the raw pager position back onto a list index, for example position
                // 1073741822 with five books gives 2.
                int pos = i % books.size();
                pageTextNumber[0] = "" + (pos + 1);
                pagerTextView.setPageNumbers(pageTextNumber);
                pagerTextView.postInvalidate();
                if (pos != currentPos && !mReported) {
                    BEvent.event("check_more_detail");
                    mReported = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        BookDetailPagerAdapter pagerAdapter = new BookDetailPagerAdapter(context, books);
        pagerAdapter.setDismissListener(this.adapterDismissListener);
        viewPager.setAdapter(pagerAdapter);
        pageTextNumber[0] = "" + (currentPos + 1);
        pageTextNumber[1] = "" + books.size();
        pagerTextView.setPageNumbers(pageTextNumber);
        if (books.size() > 0) {
            // Start near the middle so the pager can be swiped in both directions
            int target = currentPos + (Integer.MAX_VALUE / 2 - currentPos) / books.size() * books.size();
            viewPager.setCurrentItem(target);
        } else {
            viewPager.setCurrentItem(currentPos);
        }
    }

    public ViewGroup getRoot() {
        return rootView == null ? null : rootView;
    }

    /**
     * Returns the index of the book whose id matches the manager's last book id. When no id is
     * recorded (-1) or none matches, it returns the last index, so an empty list yields -1; a null
     * list yields 0.
     */
    private int findCurrentIndex(ArrayList<BookHolder> arrayList) {
        long lastBookId = BookShelfManager.getInstance().getLastBookId();
        int index = 0;
        if (arrayList == null) {
            index = 0;
        } else if (lastBookId == -1) {
            index = arrayList.size() - 1;
        } else {
            while (true) {
                if (index < arrayList.size()) {
                    if (arrayList.get(index).id == lastBookId) {
                        break;
                    }
                    index++;
                } else {
                    index = arrayList.size() - 1;
                    break;
                }
            }
        }
        return index;
    }

}
