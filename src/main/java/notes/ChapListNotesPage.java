package notes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.read.ui.chap.NotesAdapter;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import java.util.ArrayList;
import java.util.List;

import book.BookBase;
import ideas.IdeaExtras;

/**
 * The notes page of the chapter panel: the book's highlights and ideas in a list drawn in the
 * reading colours. A tap opens the idea's place in the book, a long press its menu (through the
 * panel's callback); the page is read again from the book when its ideas change, and empties when
 * they are cleared. The note rows take their book and colours from here.
 */
public class ChapListNotesPage {

    public Activity activity;
    public BookBase book;
    public ChapListNotesPanel panel;
    public ArrayList<IdeaExtras> ideas = new ArrayList<IdeaExtras>();
    public NotesAdapter adapter;
    public ViewGroup pagerView;
    public ListView listView;
    public boolean noteListOpen;

    public ChapListNotesPage(Activity activity, BookBase book, ChapListNotesPanel panel) {
        this.activity = activity;
        this.book = book;
        this.panel = panel;
    }

    public ViewGroup getPagerView() {
        if (pagerView != null) {
            return pagerView;
        }
        pagerView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.pop_read_chap_list_pager, null);
        listView = (ListView) pagerView.findViewById(R.id.list_id);
        adapter = new NotesAdapter(ideas, getTextColor());
        listView.setAdapter(adapter);
        pagerView.setTag(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (panel.getChapList() != null) {
                    panel.getChapList().close();
                }
                if (panel.getCallback() != null) {
                    panel.getCallback().onItemClick(adapter.getItem(position), adapter, position);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (panel.getCallback() != null) {
                    panel.getCallback().onItemLongClick(adapter.getItem(position), adapter, position);
                }
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                panel.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getChildCount() != 0) {
                    WindowUIChapList.gNotesLastIndex = firstVisibleItem;
                    WindowUIChapList.gNotesLastOffset = view.getChildAt(0).getTop();
                }
            }
        });
        notifyIdeasChanged();
        listView.setSelectionFromTop(WindowUIChapList.gNotesLastIndex, WindowUIChapList.gNotesLastOffset);
        return pagerView;
    }

    /** the ideas shown, as the book keeps them */
    public List<IdeaExtras> getIdeaList() {
        return ideas;
    }

    /** reads the book's ideas again and shows them */
    public void notifyIdeasChanged() {
        ideas.clear();
        if (book.getNoteIdeas() != null) {
            ideas.addAll(book.getNoteIdeas());
        }
        showIdeas();
    }

    public void onIdeasCleared() {
        ideas.clear();
        showIdeas();
    }

    public void removeItem(Object idea, int position) {
        ideas.remove(idea);
        showIdeas();
    }

    public void refreshView() {
        if (pagerView != null) {
            notifyIdeasChanged();
        }
    }

    /** the list, or the empty page's picture and words when there is no idea */
    public void showIdeas() {
        if (adapter == null) {
            return;
        }
        adapter.setData(ideas);
        adapter.notifyDataSetChanged();
        boolean empty = ideas.isEmpty();
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        pagerView.findViewById(R.id.list_scrooll).setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            ((ImageView) pagerView.findViewById(R.id.list_null_show_img_id)).setImageResource(R.drawable.bookmarks_empty_icon);
            TextView text = (TextView) pagerView.findViewById(R.id.list_null_show_content_id);
            text.setText(R.string.tip_book_no_note);
            text.setTextColor(getTextColor());
        }
    }

    public BookBase getBook() {
        return book;
    }

    public int getTextColor() {
        return panel.getRenderConfig() == null ? 0 : panel.getRenderConfig().getFontColor();
    }

    public int getIconColor() {
        return getTextColor();
    }

    public boolean isNoteListOpen() {
        return noteListOpen;
    }
}
