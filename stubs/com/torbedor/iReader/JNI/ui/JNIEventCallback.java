package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/** Stand-in for the native engine's calls back into the reader for the pages it inserts. */
public interface JNIEventCallback {
    JNIHtmlItem onLoadFeeHtml(int chapIndex);

    String onLoadInformationIdeaCountEvent(int chapIndex, float chapStart, int bookChapCount, float chapEnd);

    JNIHtmlItem onLoadPageAdHtml(int chapterIndex, int pageIndex, RectF pageRect, RectF paragraphRect, int pageCount, boolean clickLoad);

    JNIHtmlItem onLoadPagePatchHtml(int beforeOrAfterPageCount, int beforeOrAfterPageIndex, boolean hasOnePage, boolean hasPrePage);
}
