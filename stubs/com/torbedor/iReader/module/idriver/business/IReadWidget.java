package com.torbedor.iReader.module.idriver.business;

import android.content.res.Configuration;

/**
 * Stand-in for the business plug-in's reading widget (a pendant over the page that follows the
 * reading position).
 */
public interface IReadWidget {

    void initDataManager(String bookId, String position);

    void setBookName(String name);

    void setFileName(String path);

    void refresh(String position);

    void onPaging();

    void showReadingPendantView();

    void hideReadingPendantView();

    void closeMenu();

    void onConfigurationChanged(Configuration newConfig);

    void onCustomMultiWindowChanged(boolean isMultiWindow);
}
