package com.torbedor.iReader.read.Search;

/** Stand-in for the native engine's search hit: where it starts and ends, and the text around it. */
public class SearchItem {
    public String mSearchPositionS;
    public String mSearchPositionE;
    public String mSearchSummary;
}
