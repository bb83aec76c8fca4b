package com.torbedor.iReader.read.Search;

/** Stand-in for the native engine's full-text search, as the search window uses it. */
public interface ISearcher {
    /** 1: searching forward, 2: searching backward */
    int getSearchFlag();

    SearchResultData getSearchResultData();

    boolean isSearching();

    void reset();

    void searchFromCurrentPosition(String keywords, boolean forward);

    void searchMore(String position, boolean forward);
}
