package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.bookdetail.BookDetailView;
import book.BookHolder;

/**
 * The detail pages of the selected books, round and round: with more than one book the pages
 * never end, page n showing book n modulo the count. A tapped page closes the gallery.
 */
public class BookDetailPagerAdapter extends PagerAdapter {

    public interface DismissListener {
        void onDismiss();
    }

    public Context context;
    public ArrayList<BookHolder> books;
    public DismissListener dismissListener;

    public BookDetailPagerAdapter(Context context, ArrayList<BookHolder> books) {
        this.context = context;
        this.books = books;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public int getCount() {
        return books.size() > 1 ? Integer.MAX_VALUE : books.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BookDetailView page = new BookDetailView(context, books.get(position % books.size()).id);
        page.setListener(new BookDetailView.ClickListener() {
            @Override
            public void onClick() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
