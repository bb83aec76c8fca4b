package com.torbedor.iReader.module.idriver.ad;

import android.os.Bundle;

import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * Stand-in for the ad plug-in's helper calls (an ad service is not rebuilt): no ad is shown, loaded
 * or clicked, so every question of whether to show or load one answers no, and the pages carry
 * no ad content.
 */
public class AdUtil {

    public static boolean isShowAd(AdProxy proxy, String slotName) {
        return false;
    }

    public static boolean isShowAd(BookItem book, String slotName) {
        return false;
    }

    public static boolean isSwitchAd(AdProxy proxy, String slotName) {
        return false;
    }

    public static boolean isAdVisible(IAdView adView) {
        return false;
    }

    public static boolean isShowAdInsertParagraph(IAdView adView, int chapter, int page, String bookId, String bookName,
                                                  int chapIndex, int pageCount, boolean online) {
        return false;
    }

    public static JNIHtmlItem getAdInsertHtmlParagraphs(IAdView adView, int chapter, int page) {
        return null;
    }

    public static boolean isShowAdFooter(IAdView adView, int chapter, String bookType, boolean online) {
        return false;
    }

    public static String getAdFooterHtml(IAdView adView, int chapter) {
        return null;
    }

    public static boolean isLoadAdInsertParagraphs(IAdView adView, int chapter, int page, String bookType, String bookName,
                                                   boolean online) {
        return false;
    }

    public static boolean isLoadAdFooter(IAdView adView, int chapter, int page, String bookType, String bookName,
                                         boolean online) {
        return false;
    }

    public static boolean isLoadAdChapterStart(IAdView adView, int chapter, float percentInChapter, boolean hasPrevChap,
                                               boolean force, String bookId, boolean fromRefresh, boolean adFree) {
        return false;
    }

    public static boolean isLoadAdChapterUnlock(IAdView adView, int chapter, float percentInChapter, boolean hasPrevChap,
                                                boolean defaultOpen, String bookId, boolean closeMenu, boolean fineBook) {
        return false;
    }

    public static boolean isLoadReadPageAd(IAdView adView, Bundle bundle) {
        return false;
    }

    public static boolean isShowReadPageAd(IAdView adView, Bundle bundle) {
        return false;
    }

    public static void loadAd(IAdView adView, int chapter, int page, boolean hasNextPage, boolean hasPrevPage,
                              String bookType, String bookName) {
    }

    public static void loadAd(IAdView adView, String chapterId, String pageKey, boolean disabled) {
    }

    public static void loadReadPageAd(IAdView adView) {
    }

    public static void showReadPageAd(IAdView adView, Bundle bundle) {
    }

    public static void loadChapterStartAd(IAdView adView, String bookId, String bookName, String title, IAdView subAdView) {
    }

    public static void loadChapterUnlockAd(IAdView adView, String bookId, String bookName, String title, IAdView subAdView) {
    }

    public static void notifyCurrentIndex(IAdView adView, int chapter, int page, boolean hasNextPage, boolean hasPrevPage,
                                          String bookType) {
    }

    public static void noticeAdPageChanged(IAdView adView, int how) {
    }

    public static void noticeAdPageChanged(IAdView adView, boolean reset, int chapter, int page, int chapterIndex,
                                           int pageIndex) {
    }

    public static void isChapterEndShown(IAdView adView, boolean shown, int chapter) {
    }

    public static void onThemeChangeAd(IAdView adView, int fontColor, boolean night) {
    }

    public static void setForceTransferEvent(IAdView adView, boolean force) {
    }

    public static void addChildAdView(IAdView adView, String slotName, Bundle extras) {
    }

    public static void clickAd(IAdView adView, String data) {
    }

    public static void clickAd(IAdView adView, String data, int chapter, int page) {
    }

    public static void onRewardVideoBtnClick(IAdView adView) {
    }

    public static void tryToCloseChapterStartAD(IAdView adView) {
    }

    public static void tryToCloseChapterUnlockAD(IAdView adView, boolean animate) {
    }

    public static void initDefaultADView(AdProxy proxy) {
    }

    public static void getChapUnLock(AdProxy proxy) {
    }

    /** how many page clicks, at random, lead to the page ad; none, as no ad is shown */
    public static int getPageClickRandom(AdProxy proxy) {
        return 0;
    }
}
