package com.torbedor.iReader.online.ui;

/**
 * The fee (order) page of a book or chapter: a web page of the back end.
 */
public class ActivityFee extends ActivityOnline {
}
