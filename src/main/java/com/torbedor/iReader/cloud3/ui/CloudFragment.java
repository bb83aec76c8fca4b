package com.torbedor.iReader.cloud3.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cloudbook.CloudBook;
import cloudbook.sort.CloudBookSortMenu;
import app.cloud.CloudBookAdapter;
import app.cloud.CloudBaseAdapter;
import app.cloud.CloudPreSaleAdapter;
import app.cloud.CloudAlbumAdapter;
import app.reading.fee.CloudPresenter;
import clouddata.CloudBookData;
import common.ViewClickListener;
import jump.BookOpener;
import model.BaseItem;

/**
 * The reader's cloud shelf: the books bought, the audio albums and the pre-orders, one tab each,
 * sorted by the time bought, the name or the author, all of them or only those not on this
 * device's shelf (filter mode 2). A book's button puts it on the shelf (fetching its text) or opens
 * it; a long press starts choosing rows to take off the cloud shelf.
 */
public class CloudFragment extends BaseFragment<CloudPresenter> {

    public static final String[] TYPES = {"book", "album", "presale"};

    /** The row the event names (by its id) is to be put on this device's shelf. */
    public static class SearchEvent {
        public int id;
        public BaseAdapter adapter;

        public SearchEvent(int id, BaseAdapter adapter) {
            this.id = id;
            this.adapter = adapter;
        }
    }

    public int tabIndex;
    public int filterMode;
    public int sortIndex;
    public CloudBookData.PreSaleItem preSaleItem;
    public CloudBookAdapter bookAdapter;
    public CloudAlbumAdapter albumAdapter;
    public CloudPreSaleAdapter presaleAdapter;
    public List[] lists = {new ArrayList(), new ArrayList(), new ArrayList()};
    public View rootView;
    public ListView listView;
    public TextView[] tabs;
    public TextView deleteButton;
    public PopupWindow sortPopup;

    public CloudFragment() {
        setPresenter(new CloudPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cloud_fragment, container, false);
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.public_title);
        titleBar.setTitle(R.string.cloud_shelf);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.cloud_list);
        bookAdapter = new CloudBookAdapter(getActivity());
        albumAdapter = new CloudAlbumAdapter(getActivity());
        albumAdapter.setListener(mPresenter);
        presaleAdapter = new CloudPreSaleAdapter(getActivity());
        presaleAdapter.setFragment(mPresenter);
        bookAdapter.setClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                CloudBook book = (CloudBook) view.getTag();
                if (book.mIsInBookShelf && FILE.isExist(book.getFilePath())) {
                    BookOpener.open(book, getActivity(), -1);
                } else {
                    bookAdapter.onSearchEvent(new SearchEvent(book.bookId, bookAdapter));
                }
            }
        });
        CloudBaseAdapter.SelectionListener selection = new CloudBaseAdapter.SelectionListener() {
            @Override
            public void onCountChanged(int selected, int inShelf) {
                deleteButton.setText(String.format(APP.getString(R.string.cloud_delete_count), selected));
            }

            @Override
            public void onViewClicked(View view) {
            }

            @Override
            public void onEmptyChanged(boolean empty) {
                showEmpty(empty);
            }
        };
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setEditMode(true);
                return true;
            }
        };
        for (CloudBaseAdapter adapter : new CloudBaseAdapter[]{bookAdapter, albumAdapter, presaleAdapter}) {
            adapter.setSelectionListener(selection);
            adapter.setLongClickListener(longClick);
        }
        tabs = new TextView[]{(TextView) rootView.findViewById(R.id.cloud_tab_book),
                (TextView) rootView.findViewById(R.id.cloud_tab_album), (TextView) rootView.findViewById(R.id.cloud_tab_presale)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                    mPresenter.load(TYPES[index]);
                }
            });
        }
        rootView.findViewById(R.id.cloud_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortMenu(v);
            }
        });
        rootView.findViewById(R.id.cloud_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterMode = filterMode == 2 ? 0 : 2;
                v.setSelected(filterMode == 2);
                refreshList();
            }
        });
        rootView.findViewById(R.id.cloud_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdapter().selectAll();
            }
        });
        deleteButton = (TextView) rootView.findViewById(R.id.cloud_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter().selectedCount > 0) {
                    getAdapter().confirmDelete();
                }
            }
        });
        rootView.findViewById(R.id.cloud_edit_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(false);
            }
        });
        selectTab(tabIndex);
        return rootView;
    }

    public CloudBaseAdapter getAdapter() {
        return tabIndex == 0 ? bookAdapter : tabIndex == 1 ? albumAdapter : presaleAdapter;
    }

    public void selectTab(int index) {
        setEditMode(false);
        tabIndex = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        listView.setAdapter(getAdapter());
        refreshList();
    }

    /** rows are chosen with a tap (checkboxes) and taken off with the edit bar's delete */
    public void setEditMode(boolean edit) {
        CloudBaseAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.longPressDisabled = edit;
        if (!edit) {
            adapter.clearSelection();
        }
        rootView.findViewById(R.id.cloud_edit_bar).setVisibility(edit ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** the server's list of one kind */
    public void showItems(String type, List items) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                lists[i] = items == null ? new ArrayList() : items;
            }
        }
        refreshList();
    }

    /** the list of the tab shown, sorted, with only the rows off the shelf in filter mode 2 */
    public void refreshList() {
        List shown = new ArrayList();
        for (Object item : lists[tabIndex]) {
            BaseItem row = (BaseItem) item;
            if (filterMode != 2 || !row.mIsInBookShelf) {
                shown.add(row);
            }
        }
        sort(shown);
        getAdapter().setItems(shown);
        showEmpty(shown.isEmpty());
    }

    public void sort(List list) {
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                if (a instanceof CloudBook) {
                    CloudBook x = (CloudBook) a, y = (CloudBook) b;
                    return sortIndex == 0 ? Long.compare(y.buyTime, x.buyTime)
                            : sortIndex == 1 ? text(x.bookName).compareTo(text(y.bookName)) : text(x.author).compareTo(text(y.author));
                }
                if (a instanceof Album) {
                    Album x = (Album) a, y = (Album) b;
                    return sortIndex == 0 ? Long.compare(y.assetsTime, x.assetsTime)
                            : sortIndex == 1 ? text(x.name).compareTo(text(y.name)) : text(x.author).compareTo(text(y.author));
                }
                CloudBookData.PreSaleItem x = (CloudBookData.PreSaleItem) a, y = (CloudBookData.PreSaleItem) b;
                return sortIndex == 0 ? text(y.orderTime).compareTo(text(x.orderTime)) : text(x.bookName).compareTo(text(y.bookName));
            }
        });
    }

    static String text(String s) {
        return s == null ? "" : s;
    }

    public void showEmpty(boolean empty) {
        rootView.findViewById(R.id.cloud_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void showSortMenu(View anchor) {
        final CloudBookSortMenu menu = new CloudBookSortMenu(getActivity(), sortIndex);
        menu.setMenuTexts(getResources().getStringArray(R.array.cloud_sort_items));
        menu.setListener(new CloudBookSortMenu.MenuListener() {
            @Override
            public void onFirstItem() {
                sortBy(0);
            }

            @Override
            public void onSecondItem() {
                sortBy(1);
            }

            @Override
            public void onThirdItem() {
                sortBy(2);
            }

            @Override
            public void onFourthItem() {
            }
        });
        sortPopup = new PopupWindow(menu.createView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortPopup.showAsDropDown(anchor);
    }

    public void sortBy(int index) {
        sortIndex = index;
        ((TextView) rootView.findViewById(R.id.cloud_sort)).setText(getResources().getStringArray(R.array.cloud_sort_items)[index]);
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
        refreshList();
    }
}
