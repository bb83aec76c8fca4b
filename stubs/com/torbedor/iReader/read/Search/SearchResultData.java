package com.torbedor.iReader.read.Search;

import java.util.ArrayList;

/**
 * Stand-in for the native engine's search results: the hits in book order, the keywords, the
 * chosen hit and whether the search reached the book's start and end. It outlives the search
 * window, so the last search shows again when the window reopens.
 */
public class SearchResultData {
    public ArrayList<SearchItem> items = new ArrayList<>();
    public String keywords;
    public int position;
    public boolean searchEnd;
    public boolean searchFirst;
    public boolean needSetSearchEnd;

    public synchronized SearchItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public synchronized int getSize() {
        return items.size();
    }

    public synchronized int getPositionByItem(Object item) {
        return items.indexOf(item);
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeyWords(String keywords) {
        this.keywords = keywords;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSearchEnd() {
        return searchEnd;
    }

    public void setSearchEnd(boolean end) {
        searchEnd = end;
    }

    public boolean isSearchFirst() {
        return searchFirst;
    }

    public void setSearchFirst(boolean first) {
        searchFirst = first;
    }

    public boolean isNeedSetSearchEnd() {
        return needSetSearchEnd;
    }

    public void setNeedSetSearchEnd(boolean need) {
        needSetSearchEnd = need;
    }
}
