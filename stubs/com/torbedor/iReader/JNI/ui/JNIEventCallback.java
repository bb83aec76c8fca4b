package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/** Stand-in for the native engine's calls back into the reader: the pages it inserts, a tap on a stored highlight. */
public interface JNIEventCallback {
    JNIHtmlItem onLoadFeeHtml(int chapIndex);

    String onLoadInformationIdeaCountEvent(int chapIndex, float chapStart, int bookChapCount, float chapEnd);

    JNIHtmlItem onLoadPageAdHtml(int chapterIndex, int pageIndex, RectF pageRect, RectF paragraphRect, int pageCount, boolean clickLoad);

    JNIHtmlItem onLoadPagePatchHtml(int beforeOrAfterPageCount, int beforeOrAfterPageIndex, boolean hasOnePage, boolean hasPrePage);

    /** the rectangle of the highlight or paragraph the next event is about */
    void setHighlightRect(int x1, int y1, int x2, int y2);

    /** a tap on the stored highlight with this key id */
    void onHighLightClick(int keyId);
}
