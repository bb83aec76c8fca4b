package com.torbedor.iReader.read.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.tools.DiffShapeScreenUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowSite;

import com.cherry.entertainment.R;
import book.BookBase;
import app.magazine.BookBrowserCallback;
import app.reading.fee.FeeOrderPresenter;
import navigator.IdeaNavigator;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    public BookBase bookHelper;
    public BookHighLight currentHighLight;
    public LayoutCore layoutCore;
    public BookView bookView;
    public boolean stateFlag = false;

    /* 高亮菜单弹窗 */
    private final void showHighlightMenu(TwoPointF point, final boolean focus, boolean isOverlap) {
        int width = bookView.getMeasuredWidth();
        int height = bookView.getMeasuredHeight();
        int padding_shadow_margin = Util.dipToPixel(getActivity().getApplicationContext(), 10);
        // 菜单高度
        int menuHeight = Util.dipToPixel(getActivity().getApplicationContext(), 60);
        // 菜单边距
        int menuMargin = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        int menuAnchorOffset = (int) Util.dipToPixel(getActivity().getApplicationContext(), 5);
        // The menu's vertical anchor is the selection's first point, moved down by half the menu
        // height.
        int menuY = (int) (point.mPoint1.y + menuHeight / 2);
        // Take off the screen-shape padding on both sides, for example 230dp minus 2×padding[0].
        int menuWidth = (int) Util.dipToPixel(getActivity().getApplicationContext(), 230) - DiffShapeScreenUtil.getPaddingArray()[0] * 2;
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // "tg" records whether the selection overlapped an existing highlight, as "1" or "0".
        arrayMap.put("tg", isOverlap ? "1" : "0");
        BEvent.event("ps_menu", arrayMap);
        WindowReadHighlight windowReadHighlight = new WindowReadHighlight(getActivity().getApplicationContext(), point,
                menuAnchorOffset, menuY, menuWidth, menuHeight, 0);
        windowReadHighlight.noPaddingTop = true;
        int paintColor;
        // The eraser shows when an existing highlight is being edited, or when a new selection
        // overlaps a stored highlight at either end. The colour comes from the highlight itself or
        // from the saved "HighlightColor" preference.
        if (currentHighLight != null) {
            windowReadHighlight.setShowRubber(true);
            paintColor = currentHighLight.color;
        } else {
            if (layoutCore.isHighlightOverlap(0)
                    || layoutCore.isHighlightOverlap(1)) {
                windowReadHighlight.setShowRubber(true);
            }
            paintColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
        }
        windowReadHighlight.setPaintColor(paintColor);
        // The focus flag decides whether the window takes focus, and whether closing it clears the
        // selection.
        if (focus) {
            windowReadHighlight.enableFocus();
        } else {
            windowReadHighlight.disableFocus();
        }
        windowReadHighlight.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                // React only to this window closing. In focus mode, closing also drops the drawn
                // selection and leaves highlight mode in the core.
                if (id == windowReadHighlight.getId()) {
                    if (focus) {
                        BookBrowserFragment.getHighLighter(BookBrowserFragment.this).clearPicture();
                        layoutCore.exitHighlight();
                    }
                }
            }
        });
        // Copied into a final local so the listener can use it. Case 11 saves the new highlight
        // with the colour shown when the menu opened.
        final int finalPaintColor = paintColor;
        windowReadHighlight.setListener(new WindowReadHighlight.OnHighlightClickListener() {
            @Override
            public void onClick(final int id) {
                switch (id) {
                    case 0:
                        BookBrowserFragment.removeHighlight(BookBrowserFragment.this);
                        break;
                    case 1:
                        BookBrowserFragment.applyHighlightColor(BookBrowserFragment.this, -36352);
                        break;
                    case 2:
                        BookBrowserFragment.applyHighlightColor(BookBrowserFragment.this, -11093194);
                        break;
                    case 3:
                        BookBrowserFragment.applyHighlightColor(BookBrowserFragment.this, -12408335);
                        break;
                    case 4:
                        BookBrowserFragment.applyHighlightColor(BookBrowserFragment.this, -6004769);
                        break;
                    case 5:
                        BEvent.event("ps_delete");
                        BookBrowserFragment.deleteHighlight(BookBrowserFragment.this);
                        ArrayMap<String, String> arrayMap = new ArrayMap<>();
                        arrayMap.put("bid", getBookId());
                        arrayMap.put("cid", String.valueOf(getChapterIndex()));
                        BEvent.event("read_cachuhuaxian", arrayMap);
                        break;
                    case 6:
                        BookBrowserFragment.addHighlightNote(BookBrowserFragment.this);
                        ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
                        arrayMap2.put("way", "0");
                        BEvent.event("ps_note", arrayMap2);
                        break;
                    // The position of default does not change matching, so cases 7, 8, 10 and 11
                    // are still reached.
                    default:
                        break;
                    case 7:
                        BEvent.event("ps_copy");
                        BookBrowserFragment.copyHighlight(BookBrowserFragment.this);
                        break;
                    case 8:
                        BEvent.event("ps_error_correct");
                        BookBrowserFragment.reportHighlightError(BookBrowserFragment.this);
                        break;
                    case 10:
                        BookBrowserFragment.shareHighlight(BookBrowserFragment.this);
                        break;
                    case 11:
                        BookBrowserFragment.addHighlight(BookBrowserFragment.this, finalPaintColor, false);
                        ArrayMap<String, String> arrayMap4 = new ArrayMap<>();
                        arrayMap4.put("bid", getBookId());
                        arrayMap4.put("cid", String.valueOf(getChapterIndex()));
                        BEvent.event("read_huaxian", arrayMap4);
                        break;
                }
            }
        });

        // The text is captured once, when the menu opens, and later selection changes do not
        // update it. A null value becomes an empty string in the listener.
        final String highlightText = (currentHighLight != null) ? currentHighLight.summary : layoutCore.getHighlightContent(-1, 0);
        windowReadHighlight.setDictListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views without a tag are ignored. A tag that is not an integer makes parseInt
                // throw NumberFormatException.
                if (v.getTag() == null) {
                    return;
                }
                String text = highlightText == null ? "" : highlightText;
                int viewId = Integer.parseInt(v.getTag().toString());
                String url = null;
                // Only tag 3 builds a search URL, and only for non-empty text, which is trimmed
                // and URI-encoded first.
                if (viewId == 3) {
                    BEvent.event("baike_inquiry");
                    if (!TextUtils.isEmpty(text)) {
                        url = "https://wapbaike.baidu.com/search/word?word=" + Uri.encode(text.trim()) + "&pic=1&enc=utf8";
                    }
                }
                IdeaNavigator.openUrl(getActivity(), url);
                Util.overridePendingTransition(getActivity(), R.anim.options_panel_enter,
                        0);
            }
        });

        mControl.show(900000003, windowReadHighlight);

        windowReadHighlight.setParams(menuAnchorOffset, menuY, menuWidth, menuHeight, point, width, height, 0, menuMargin,
                padding_shadow_margin);
    }

    /* 标注弹窗，先测量标注内容再显示 */
    private final void showTaggingWordWindow(String text, final Rect point) {
        Resources resources = getResources();
        final int padding = resources.getDimensionPixelSize(R.dimen.padding_margin_15);
        int verticalPadding = resources.getDimensionPixelSize(R.dimen.padding_margin_10);
        final int maxWidth = DeviceInfor.DisplayWidth(getActivity()) - padding * 4;
        final TaggingViewExtended taggingViewExtended = new TaggingViewExtended(getActivity(), text, maxWidth, padding,
                verticalPadding);
        taggingViewExtended.setOnWordClickListener(new TaggingViewExtended.OnWordClickListener() {
            @Override
            public void onWordClick(String text) {
                // Close this word popup, using the same id it was shown under, before the
                // dictionary lookup opens.
                BookBrowserFragment.getPopupControl(BookBrowserFragment.this).dissmiss(900000002);
                BookBrowserFragment.getDictHelper(BookBrowserFragment.this).searchWord(getActivity(), bookHelper, text);
            }
        });

        taggingViewExtended.setOnMeasureListener(new TaggingViewExtended.OnMeasureListener() {
            @Override
            public void onMeasured(int width, int height) {
                ((ViewGroup) taggingViewExtended.getParent()).removeView(taggingViewExtended);
                // The view still sits in the activity content from the measuring pass. It must be
                // detached before the ScrollView adopts it, because a View can have only one
                // parent.
                taggingViewExtended.setVisibility(View.VISIBLE);
                // Clamp to maxWidth so the ScrollView and the popup never get wider than the width
                // the text was wrapped to.
                width = width > maxWidth ? maxWidth : width;

                // The horizontal padding counts twice, once for each side of the content, and the
                // vertical padding does the same.
                int rightWidth = padding << 1;
                int downHeight = verticalPadding << 1;
                int mapWidth = bookView.getMeasuredWidth();
                int mapHeight = bookView.getMeasuredHeight();
                TaggingLayout taggingLayout = new TaggingLayout(getActivity());
                int popupWidth = rightWidth + width;
                int popupHeight = height + downHeight + taggingLayout.getTriangleHeight();
                // Centre the popup on the selection's midpoint and place it 5px above the
                // selection. For example, left=40 and right=120 give a midpoint of 80; with
                // popupWidth=400, leftX=-120, which the clamp below moves to padding.
                int leftX = (point.left + (point.right - point.left) / 2) - popupWidth / 2;
                int topY = point.top - popupHeight - 5;
                int ribPop = taggingLayout.getTriangleWidth();
                boolean isReversal = false;
                if (leftX < 0) {
                    leftX = padding;
                } else if (leftX + popupWidth > mapWidth) {
                    leftX = mapWidth - popupWidth - padding;
                }
                // This is the arrow's offset inside the popup, so that its centre lands on the
                // selection midpoint. For example, midpoint 80, leftX 15 and a triangle width of
                // 20 give 80-(15+10)=55.
                int triangleX = (point.left + (point.right - point.left) / 2) - (leftX + ribPop / 2);
                taggingLayout.setTriangle(triangleX, true);

                int extremeY;
                // There is no room above. Use whichever side has more space, and on a tie stay
                // above. Cap the height to that space, so longer text scrolls inside the
                // ScrollView instead of leaving the screen.
                if (topY < 0) {
                    int spaceAbove = point.top - 5;
                    topY = point.bottom;
                    extremeY = mapHeight - topY - 5;
                    if (spaceAbove >= extremeY) {
                        popupHeight = spaceAbove > popupHeight ? popupHeight : spaceAbove;
                        // popupHeight was capped at point.top-5, so topY is at least 5 and the
                        // popup ends at the selection top.
                        topY = point.top - popupHeight;
                        extremeY = popupHeight;
                    } else {
                        // 上方空间不足，显示在选中区域下方
                        isReversal = true;
                        taggingLayout.setTriangle(triangleX, false);
                        extremeY = extremeY > popupHeight ? popupHeight : extremeY;
                    }
                } else {
                    extremeY = popupHeight;
                }

                ScrollView scrollView = new ScrollView(getActivity());
                scrollView.setLayoutParams(new WindowManager.LayoutParams(width, -2));
                scrollView.addView(taggingViewExtended);
                scrollView.setVerticalScrollBarEnabled(false);

                taggingLayout.addView(scrollView);
                taggingLayout.setBackgroundColor(Color.TRANSPARENT);
                taggingLayout.setPadding(padding, verticalPadding, padding, verticalPadding);
                WindowSite windowSite = new WindowSite(getActivity().getApplicationContext(), leftX, topY, popupWidth, extremeY);
                // Scale the popup from its arrow. The Y pivot is at the bottom edge when the popup
                // sits above and at the top edge when it sits below. The X pivot is the midpoint's
                // fraction of the popup width, for example (80-15)/400=0.1625.
                windowSite.setWindowPivotY(isReversal ? 0.0f
                        : 1.0f, (point.left + (point.right - point.left) / 2 - leftX) * 1.0f / popupWidth);
                windowSite.setBodyView(taggingLayout);
                BookBrowserFragment.getControl(BookBrowserFragment.this).show(900000002, windowSite);
            }
        });
        // 先加入内容视图以便测量宽高，测量完成后再移入弹窗
        if (getActivity().getWindow() != null) {
            getActivity().addContentView(taggingViewExtended, new LinearLayout.LayoutParams(maxWidth, -2));
        }
        taggingViewExtended.setVisibility(View.INVISIBLE);
        taggingViewExtended.startMeasure();
    }

    private final void showTaggingWindow(String text, Rect point, View.OnClickListener onClickListener) {
        int width = bookView.getMeasuredWidth();
        int height = bookView.getMeasuredHeight();
        Resources resources = getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.padding_margin_15);
        int vP = resources.getDimensionPixelSize(R.dimen.padding_margin_10);
        int maxWidth = DeviceInfor.DisplayWidth(getActivity()) - padding * 4;
        TaggingLayout taggingLayout = new TaggingLayout(getActivity());
        TaggingView taggingView = new TaggingView(getActivity().getApplicationContext(), text, maxWidth);
        int rightWidth = padding << 1;
        int downHeight = vP << 1;
        int popupWidth = (taggingView.mWidth + rightWidth);
        int popupHeight = (taggingView.mHeight + downHeight + taggingLayout.getTriangleHeight());
        int leftX = (point.left + (point.right - point.left) / 2) - popupWidth / 2;
        int topY = point.top - popupHeight - 5;
        int ribPop = taggingLayout.getTriangleWidth();
        boolean isReversal = false;
        if (leftX < 0) {
            leftX = padding;
        } else if (leftX + popupWidth > width) {
            leftX = width - popupWidth - padding;
        }
        int downRibPop = ribPop;
        int triangleX = (point.left + (point.right - point.left) / 2) - (leftX + downRibPop / 2);
        taggingLayout.setTriangle(triangleX, true);
        int windowHeight;
        // This method follows the same placement rules as showTaggingWordWindow. Here, though,
        // TaggingView reports its size at construction, so no measuring pass is needed.
        if (topY < 0) {
            windowHeight = point.top - 5;
            topY = point.bottom;
            int spaceBelow = height - topY - 5;
            // The popup flips below only when there is strictly more room below, so ties stay
            // above.
            if (windowHeight < spaceBelow) {
                // 上方空间不足，显示在选中区域下方
                taggingLayout.setTriangle(triangleX, false);
                windowHeight = spaceBelow > popupHeight ? popupHeight : spaceBelow;
                isReversal = true;
            } else {
                windowHeight = windowHeight > popupHeight ? popupHeight : windowHeight;
                topY = point.top - windowHeight;
            }
        } else {
            windowHeight = popupHeight;
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setLayoutParams(new WindowManager.LayoutParams(maxWidth, -2));
        scrollView.addView(taggingView);
        scrollView.setVerticalScrollBarEnabled(false);
        taggingLayout.addView(scrollView);

        taggingLayout.setBackgroundColor(Color.TRANSPARENT);
        taggingLayout.setPadding(padding, vP, padding, vP);
        if (onClickListener != null) {
            taggingView.setOnClickListener(onClickListener);
        }
        WindowSite windowSite = new WindowSite(getActivity().getApplicationContext(), leftX, topY, popupWidth,
                windowHeight);
        boolean isOneLine = isReversal;
        windowSite.setWindowPivotY(isOneLine ? 0.0f : 1.0f,
                (point.left + (point.right - point.left) / 2 - leftX) * 1.0f / popupWidth);
        windowSite.setBodyView(taggingLayout);
        mControl.show(900000002, windowSite);
    }

}
