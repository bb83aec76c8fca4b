package com.torbedor.iReader.read.Search;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.LayoutCore;

/**
 * Stand-in for the native engine's full-text search over the text engine of {@link core}: hits
 * are found in the book's text, 20 per call, forward from a position or backward before it, and
 * reported to the listener on the main thread after the caller returns, as the engine's search
 * thread does.
 */
public class Searcher implements ISearcher {

    public static final int BATCH = 20;

    public interface OnSearchListener {
        void onSearchStart();

        /** end: no more hits that way; found: the results hold at least one hit */
        void onSearchComplete(boolean end, boolean found);

        void onSearchChange();
    }

    public LayoutCore core;
    public OnSearchListener listener;
    public SearchResultData data = new SearchResultData();
    public int flag;
    public boolean searching;
    public Handler handler = new Handler(Looper.getMainLooper());

    public Searcher(LayoutCore core) {
        this.core = core;
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public int getSearchFlag() {
        return flag;
    }

    @Override
    public SearchResultData getSearchResultData() {
        return data;
    }

    @Override
    public boolean isSearching() {
        return searching;
    }

    @Override
    public void reset() {
        synchronized (data) {
            data.items.clear();
            data.position = 0;
            data.searchEnd = false;
            data.searchFirst = false;
            data.needSetSearchEnd = false;
        }
    }

    @Override
    public void searchFromCurrentPosition(String keywords, boolean forward) {
        data.setKeyWords(keywords);
        search(core.getPosition(), forward, true);
    }

    @Override
    public void searchMore(String position, boolean forward) {
        search(position, forward, false);
    }

    public void search(final String position, final boolean forward, final boolean inclusive) {
        final String key = data.getKeywords();
        if (key == null || key.length() == 0 || !core.isBookOpened()) {
            return;
        }
        flag = forward ? 1 : 2;
        searching = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSearchStart();
                }
                boolean end = find(key, position, forward, inclusive);
                searching = false;
                if (listener != null) {
                    listener.onSearchChange();
                    listener.onSearchComplete(end, data.getSize() > 0);
                }
            }
        });
    }

    /** adds up to BATCH hits; true when the book's end (or start) was reached */
    public boolean find(String key, String position, boolean forward, boolean inclusive) {
        String text = core.bookText;
        int[] p = core.parse(position);
        int chap = p == null ? 0 : Math.max(0, Math.min(p[0], core.chapters.size() - 1));
        int abs = core.chapters.get(chap).mStart + (p == null ? 0 : Math.max(0, p[1]));
        int added = 0;
        if (forward) {
            int from = inclusive ? abs : abs + 1;
            while (added < BATCH) {
                int i = text.indexOf(key, from);
                if (i < 0) {
                    return true;
                }
                add(i, key, true);
                added++;
                from = i + 1;
            }
            return text.indexOf(key, from) < 0;
        }
        int from = abs - 1;
        while (added < BATCH) {
            int i = from < 0 ? -1 : text.lastIndexOf(key, from);
            if (i < 0) {
                return true;
            }
            add(i, key, false);
            added++;
            from = i - 1;
        }
        return from < 0 || text.lastIndexOf(key, from) < 0;
    }

    public void add(int abs, String key, boolean atEnd) {
        int chap = 0;
        while (chap + 1 < core.chapters.size() && core.chapters.get(chap + 1).mStart <= abs) {
            chap++;
        }
        int off = abs - core.chapters.get(chap).mStart;
        SearchItem item = new SearchItem();
        item.mSearchPositionS = core.createPosition(chap, off, false);
        item.mSearchPositionE = core.createPosition(chap, off + key.length(), false);
        String text = core.bookText;
        int s = Math.max(core.chapters.get(chap).mStart, abs - 10);
        int e = Math.min(text.length(), abs + key.length() + 20);
        item.mSearchSummary = text.substring(s, e).replace('\n', ' ').trim();
        synchronized (data) {
            for (SearchItem it : data.items) {
                if (it.mSearchPositionS.equals(item.mSearchPositionS)) {
                    return;
                }
            }
            if (atEnd) {
                data.items.add(item);
            } else {
                data.items.add(0, item);
            }
        }
    }

    public void setSelectPosition(int position) {
        data.position = position;
    }

    public String getSearchKeywords() {
        return data.getKeywords();
    }

    /** leaves search mode; the results stay for the next time the window opens */
    public void exit() {
        searching = false;
    }

    /** turns to the page of the next hit after the current page */
    public void gotoNextPage() {
        String pageEnd = core.getPageMaxPosition();
        for (SearchItem item : data.items) {
            if (compare(item.mSearchPositionS, pageEnd) > 0) {
                core.onGotoPosition(item.mSearchPositionS);
                return;
            }
        }
    }

    /** turns to the page of the last hit before the current page */
    public void gotoPrevPage() {
        String pageStart = core.getPageMinPosition();
        for (int i = data.items.size() - 1; i >= 0; i--) {
            SearchItem item = data.items.get(i);
            if (compare(item.mSearchPositionS, pageStart) < 0) {
                core.onGotoPosition(item.mSearchPositionS);
                return;
            }
        }
    }

    public int compare(String a, String b) {
        int[] x = core.parse(a), y = core.parse(b);
        if (x == null || y == null) {
            return 0;
        }
        return x[0] != y[0] ? x[0] - y[0] : x[1] - y[1];
    }
}
