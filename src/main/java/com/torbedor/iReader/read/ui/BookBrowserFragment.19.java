package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DiffShapeScreenUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.IdeaListView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowIdea;

import com.cherry.entertainment.R;
import book.BookBase;
import java.math.BigDecimal;
import java.util.ArrayList;

import app.magazine.BookBrowserCallback;

import idea.ConfigChanger2;
import util.IdeaListLayoutHelper;

import note.IdeaBase;

import theme.ThemeColors;

import app.reading.fee.FeeOrderPresenter;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {
    public BookBase bookHelper;
    public boolean selecting;
    public boolean ideaLoading;
    public AbsWindow currentWindow;
    public boolean isScreenRotating;
    public ConfigChanger2 ideaManager;
    public LayoutCore layoutCore;

    public BookView bookView;
    public int ideaRequestPage = 1;
    public int[] extraInsets = {0, 0, 0, 0};

    /**
     * Builds the idea popup anchored to rect and shows it under window id 900000002. With
     * isIdeaChapter the ideas belong to a highlight (type 1 by DB row, type -3 by keyId).
     * Otherwise they belong to the visible page. Loading of further pages starts at once.
     */
    private final void showIdeaDialog(Rect rect, final boolean isIdeaChapter, final int keyId, final int chapterIndex, final int highlightType) {
        // Every new dialog starts paging again from page 1.
        ideaRequestPage = 1;
        int ugcCount = 0;
        ArrayList<IdeaBase> dataList = null;
        if (isIdeaChapter) {//书籍划线后想法
            if (highlightType == 1) {
                BookHighLight highLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
                // When no highlight row exists for keyId, groupId is -1 and a null highlight is
                // passed on.
                final double groupId = highLight == null ? -1 : highLight.getGroupId();
                ugcCount = ideaManager.getHighlightIdeaCount(chapterIndex, groupId, highLight);
                dataList = ideaManager.getHighlightIdeas(chapterIndex, groupId, highLight);
            } else if (highlightType == -3 && !ideaManager.isFiltered(chapterIndex, keyId)) {
                // For type -3, keyId itself serves as the group id, and no highlight row is read.
                ugcCount = ideaManager.getHighlightIdeaCount(chapterIndex, keyId, null);
                dataList = ideaManager.getHighlightIdeas(chapterIndex, keyId, null);
            }
        } else {//书籍底部想法
            if (ideaManager != null) {
                // layoutCore chapter indices are shifted up by one before they go to ideaManager.
                int startChapter = layoutCore.getPageMinChapterIndex() + 1;
                int endChapter = layoutCore.getPageMaxChapterIndex() + 1;
                float pageMinPercent = layoutCore.getPageMinPercentInChapter();
                float pageMaxPercent = layoutCore.getPageMaxPercentInChapter();
                // A page that crosses into the next chapter is read as startChapter from its min
                // percent to the chapter's end. Example: a page from 0.9 of one chapter to 0.1 of
                // the next asks for 0.9..1 of the first.
                if (endChapter != startChapter) {
                    pageMaxPercent = 1;
                }
                // The page count is taken only when the bottom infobar is on or the book is a fine
                // book. Otherwise ugcCount stays 0 and the method returns below, though the ideas
                // were already fetched.
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar || bookHelper.isFineBook()) {
                    ugcCount = ideaManager.getPageIdeaCount(startChapter, pageMinPercent, pageMaxPercent);
                }
                dataList = ideaManager.getPageIdeas(startChapter, pageMinPercent, pageMaxPercent);
            }
        }
        // Nothing is shown when the count is zero, even if dataList has entries. That covers a
        // filtered -3 key, any other highlightType, and page ideas with the bottom infobar off on
        // a non-fine book.
        if (ugcCount == 0)
            return;
        ArrayList<IdeaBase> finalDataList = dataList;
        int showDataSize = finalDataList == null ? 0 : finalDataList.size();
        final int pageHeight = bookView.getMeasuredHeight();
        // The horizontal inset is the 15 margin plus the first padding value. It is the dialog's
        // left x and is taken off both sides for the width. Example: 1080px view, inset 45 gives
        // width 990.
        int diffValue = getResources().getDimensionPixelSize(R.dimen.padding_margin_15) + DiffShapeScreenUtil.getPaddingArray()[0];
        final int gap10 = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        final int ideaDialogListViewWidth = bookView.getMeasuredWidth() - diffValue * 2;

        final int emptyHeight = Util.dipToPixel(getActivity(), 54);
        final int footHeight = Util.dipToPixel(getActivity(), 50);
        final int topMoreHeight = Util.dipToPixel(getActivity(), 24);
        final boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        final IdeaListView listView = new IdeaListView(getActivity());
        final View footView = View.inflate(getActivity(), R.layout.dialog_idea_list_view_foot_layout, null);
        listView.setId(R.id.idea_dialog_listView);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.addFooterView(footView);
        IdeaAdapter adapter = new IdeaAdapter(finalDataList, isNight, isIdeaChapter);
        listView.setAdapter(adapter);
        // The footer loading view is set up only when there are ideas to show initially.
        if (showDataSize > 0) {
            showFooterLoading(listView, footView);
        }
        Bitmap bmpUp = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_on);
        Bitmap bmpDown = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_down);
        int offY = bmpUp.getHeight() * 10 / 23;
        final StringBuilder ids = new StringBuilder();
        for (int i = 0; i < showDataSize; i++) {
            IdeaBase bookListData = finalDataList.get(i);
            // Only the reader's own ideas are looked at here. Private ones are taken off ugcCount,
            // and public ones have their unique ids joined with commas. Other readers' ideas leave
            // both untouched. ugcCount can reach zero or below here, which hides the "all ideas"
            // entry even though the dialog still shows.
            if (!bookListData.isOrthersIdea()) {
                if (bookListData.isPrivate()) {
                    ugcCount--;
                } else {
                    ids.append(bookListData.getUnique()).append(",");
                }
            }
        }
        // Drops the trailing comma, so "a,b," becomes "a,b". An empty builder stays empty.
        if (ids.length() > 0)
            ids.deleteCharAt(ids.length() - 1);
        boolean noContent = showDataSize > 0 ? false : true;
        // With no ideas, a fixed 54dp stands in for the measured list height.
        final int allContentHeight = noContent ? emptyHeight : IdeaListLayoutHelper.measureListHeight(listView, adapter, 3, ideaDialogListViewWidth);
        final int NoMoreHeight = bmpUp.getHeight() * 3 / 23;
        // Content plus one gap10. topMiniDlgHeight adds the down arrow, the top spacing and the
        // footer, and is the height wanted when placed above.
        int contentHeight = allContentHeight + gap10;
        // 上推弹窗高度
        int topMiniDlgHeight = contentHeight + bmpDown.getHeight() + NoMoreHeight + footHeight;
        // 尾巴宽度
        int bmpDownWidth = bmpDown.getWidth();
        final TextView listTitle = new TextView(getActivity());
        listTitle.setGravity(Gravity.CENTER);
        listTitle.setTextSize(13.5f);
        listTitle.setTextColor(APP.getResources().getColor(isNight ? R.color.color_dark_text_primary : R.color.color_common_text_primary));
        final RelativeLayout rootLayout = new RelativeLayout(getActivity());
        final RelativeLayout contentLayout = new RelativeLayout(getActivity());
        contentLayout.setId(R.id.idea_dialog_bg_context_view);
        final ImageView arrowImg = new ImageView(getActivity());
        arrowImg.setId(R.id.idea_dialog_arrow_icon);
        final RelativeLayout bottomLayout = new RelativeLayout(getActivity());
        View lineView = new View(getActivity());
        lineView.setBackgroundColor(getResources().getColor(R.color.color_common_text_tertiary));
        bottomLayout.addView(lineView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));
        //left TextView
        TextView clickTv = new TextView(getActivity());
        clickTv.setTextSize(14);
        clickTv.setSingleLine();
        clickTv.setGravity(Gravity.CENTER_VERTICAL);
        final String clickMsg = getResources().getString(R.string.idea_list_bottom_tip);
        clickTv.setText(clickMsg);
        clickTv.setTextColor(isNight ? APP.getResources().getColor(R.color.bookshelf_idea_night_click_color) : APP.getResources().getColor(R.color.color_common_text_tertiary));
        RelativeLayout.LayoutParams clickTvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, footHeight);
        clickTvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        clickTvLp.leftMargin = Util.dipToPixel(getActivity(), 12);
        clickTvLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int w = Util.dipToPixel(getContext(), 20);
        Drawable writeDrawable = getResources().getDrawable(R.drawable.icon_idea_bottom_write);
        writeDrawable.setBounds(0, 0, w, w);
        clickTv.setCompoundDrawablePadding(Util.dipToPixel(getContext(), 5));
        clickTv.setCompoundDrawables(writeDrawable, null, null, null);
        bottomLayout.addView(clickTv, clickTvLp);
        clickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookBrowserFragment.showChapterList(BookBrowserFragment.this, finalDataList, isIdeaChapter, clickMsg, keyId, highlightType);
            }
        });
        //right 全部想法
        if (ugcCount > 0 && isIdeaChapter) {
            // The "all ideas" entry appears only for highlight ideas whose adjusted count is still
            // positive.
            LinearLayout allIdeaViewContainer = new LinearLayout(getActivity());
            int padding = Util.dipToPixel2(getActivity(), 15);
            allIdeaViewContainer.setPadding(padding, 0, padding, 0);
            allIdeaViewContainer.setId(R.id.idea_dialog_bottom_all_idea);
            allIdeaViewContainer.setGravity(Gravity.CENTER);
            final ImageView iconView = new ImageView(getActivity());
            iconView.setImageResource(R.drawable.icon_for_all_idea);
            iconView.setPadding(0, Util.dipToPixel2(getActivity(), 1), 0, 0);
            allIdeaViewContainer.addView(iconView);

            final TextView allIdeaTv = new TextView(getActivity());
            allIdeaTv.setTextSize(14);
            allIdeaTv.setSingleLine();
            allIdeaTv.setGravity(Gravity.CENTER_VERTICAL);
            allIdeaTv.setPadding(Util.dipToPixel(getActivity(), 6), 0, 0, 0);
            allIdeaTv.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
            // Up to 15 shows the generic label. Above that the formatted count is put in the text.
            if (ugcCount <= 15) {
                allIdeaTv.setText(getResources().getString(R.string.idea_list_bottom_all_text));
            } else {
                allIdeaTv.setText(String.format(getResources().getString(R.string.idea_list_bottom_text), Util.getFormatNum(ugcCount)));
            }
            allIdeaViewContainer.addView(allIdeaTv);

            RelativeLayout.LayoutParams rightTvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, footHeight);
            rightTvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomLayout.addView(allIdeaViewContainer, rightTvLp);

            allIdeaViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps in quick succession are ignored.
                    if (Util.inQuickClick()) {
                        return;
                    }
                    String groupId = "";
                    if (isIdeaChapter) {
                        if (highlightType == 1) {
                            BookHighLight highLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
                            if (highLight != null) {
                                // BigDecimal turns the double group id into plain digits, so a
                                // large id such as 1.2345678E7 goes into the URL as "12345678"
                                // rather than in the exponent form String.valueOf(double) gives.
                                groupId = String.valueOf(new BigDecimal(highLight.getGroupId()));
                            } else {
                                if (finalDataList != null && finalDataList.size() > 0) {
                                    IdeaBase bookListData = finalDataList.get(0);
                                    groupId = String.valueOf(new BigDecimal(bookListData.getGroupId()));
                                }
                            }
                        } else if (highlightType == -3) {
                            groupId = String.valueOf(new BigDecimal(keyId));
                        }
                    }
                    // The note list opens only when a group id was resolved. The dialog is closed
                    // and the click logged in every case.
                    if (!TextUtils.isEmpty(groupId)) {
                        Intent it = new Intent(getActivity(), ActivityOnline.class);
                        it.putExtra("url", URL.appendURLParam(String.format(URL.URL_IDEA_NOTE_LIST, bookHelper.getBookItem().mBookID, chapterIndex, groupId)));
                        // Request code 4099 identifies this launch when the result comes back.
                        startActivityForResult(it, 4099);
                        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                    // 900000002 is the id the dialog is shown under below, so this closes this
                    // same dialog.
                    BookBrowserFragment.getDialogControl(BookBrowserFragment.this).dissmiss(900000002);
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("page_type", "reading");
                    params.put("page_name", "书籍阅读页");
                    params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
                    params.put("cli_res_type", "total_note");
                    params.put("cli_res_name", "全部想法");
                    params.put("block_name", "想法弹窗");
                    params.put("block_type", "window");
                    BEvent.clickEvent(params, true, null);
                }
            });

            View lineView1 = new View(getActivity());
            int paint = ThemeColors.alphaColor(getResources().getColor(R.color.colorPrimaryDark), 0.15f);
            lineView1.setBackgroundColor(paint);
            // The divider is 1dp but never wider than 2px. At density 3, 1dp is 3px, so it draws
            // 2px.
            RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(Math.min(2, Util.dipToPixel(getActivity(), 1)), RelativeLayout.LayoutParams.MATCH_PARENT);
            lineLayoutParams.topMargin = Util.dipToPixel(getActivity(), 8);
            lineLayoutParams.bottomMargin = Util.dipToPixel(getActivity(), 8);
            lineLayoutParams.addRule(RelativeLayout.LEFT_OF, allIdeaViewContainer.getId());
            bottomLayout.addView(lineView1, lineLayoutParams);
        }

        int spaceAbove = rect.top - gap10;
        int dlgHeight = pageHeight - rect.bottom - gap10;
        int dlgTop;
        boolean arrowUp;
        float pivotY;
        RelativeLayout.LayoutParams arrorlp;
        // The dialog goes below the selection only when there is strictly more room below. On a
        // tie it goes above. Both sides reserve gap10 from the selection's edge.
        if (spaceAbove < dlgHeight) {
            // 下方空间更大，弹窗显示在选中区域下方
            int maxHeight = contentHeight + bmpUp.getHeight() + offY + footHeight;
            // From here bmpDownWidth holds the width of the arrow actually drawn, so the arrow
            // clamp and pivotX below match the up arrow.
            bmpDownWidth = bmpUp.getWidth();
            dlgTop = rect.bottom - 0;
            // Below the selection, the height is the smaller of the free space and what the
            // content needs.
            if (dlgHeight > maxHeight) {
                dlgHeight = maxHeight;
            }
            arrowImg.setImageResource(isNight ? R.drawable.idea_triangle_night_on : R.drawable.idea_triangle_on);
            arrorlp = new RelativeLayout.LayoutParams(bmpUp.getWidth(), bmpUp.getHeight());
            arrorlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Centres the arrow under the middle of the selected rect. Subtracting diffValue turns
            // screen x into dialog x, and the result is clamped to 4dp from either edge. Example:
            // rect 400..600, arrow 40px wide, diffValue 45 gives 500 - 20 - 45 = 435.
            arrorlp.leftMargin = Math.min(Math.max(Util.dipToPixel(getActivity(), 4), rect.left + (rect.right - rect.left) / 2 - bmpDownWidth / 2 - diffValue), ideaDialogListViewWidth - bmpDownWidth - Util.dipToPixel(getActivity(), 4));
            arrorlp.topMargin = 0;
            contentLayout.addView(arrowImg, arrorlp);
            int contentHeight1 = dlgHeight - gap10;
            int listHeight = contentHeight1 - footHeight;
            // The list gives up the arrow's height at the top and offY at the bottom.
            RelativeLayout.LayoutParams lvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight - offY - bmpUp.getHeight());
            lvLp.setMargins(0, bmpUp.getHeight() + 0 + 0, 0, 0);
            contentLayout.addView(listView, lvLp);
            RelativeLayout ideaDlgBottomLayout = new RelativeLayout(getActivity());
            ideaDlgBottomLayout.setId(R.id.idea_dialog_bottom_click_layout_up);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, footHeight);
            lp1.leftMargin = Util.dipToPixel(getActivity(), 3);
            lp1.rightMargin = Util.dipToPixel(getActivity(), 3);
            lp1.bottomMargin = offY + 0;
            lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ideaDlgBottomLayout.addView(bottomLayout, lp1);
            RelativeLayout.LayoutParams cLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) + footHeight + 0);
            cLp.topMargin = dlgHeight - footHeight - getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) - gap10 - 0;
            cLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.addView(ideaDlgBottomLayout, cLp);
            View coverImgView = new View(getActivity());
            coverImgView.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams cLp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            cLp1.topMargin = bmpUp.getHeight() + 0 + 0;
            cLp1.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            cLp1.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            contentLayout.addView(coverImgView, cLp1);
            RelativeLayout.LayoutParams clickViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, topMoreHeight);
            // The title sits centred over the list area below the arrow.
            clickViewParams.topMargin = bmpUp.getHeight() / 2 + (listHeight - 0) / 2 - clickViewParams.height / 2;
            clickViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentLayout.addView(listTitle, clickViewParams);
            if (isNight) {
                contentLayout.setBackgroundResource(R.drawable.idea_content_night_on);
            } else {
                contentLayout.setBackgroundResource(R.drawable.idea_content_on);
            }
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight1 + 0);
            lp3.bottomMargin = gap10;
            rootLayout.addView(contentLayout, lp3);

            if (noContent) {
                bottomLayout.setBackgroundResource(isNight ? R.drawable.shape_bookshelf_idealist_bottom_bg_night : R.drawable.shape_bookshelf_idealist_bottom_bg);
            }
            arrowUp = true;
            pivotY = 0.0f;
        } else {
            // 弹窗显示在选中区域上方，高度不超过上方空间
            if (spaceAbove <= topMiniDlgHeight) {
                // Above the selection, the height is capped to the free space, and the dialog's
                // bottom then rests on rect.top.
                topMiniDlgHeight = spaceAbove;
            }
            dlgTop = rect.top - topMiniDlgHeight;
            RelativeLayout listContainer = new RelativeLayout(getActivity());
            listContainer.setId(R.id.idea_dialog_out_list_control);
            int contentHeight1 = topMiniDlgHeight - gap10;
            int listHeight = contentHeight1 - footHeight;
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight - bmpDown.getHeight() + 0);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            int listTop = lp1.topMargin = NoMoreHeight + 0;
            listContainer.addView(listView, lp1);
            contentLayout.addView(listContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight - bmpDown.getHeight()));
            RelativeLayout ideaDlgBottomLayout = new RelativeLayout(getActivity());
            ideaDlgBottomLayout.setId(R.id.idea_dialog_bottom_click_layout_down);
            RelativeLayout.LayoutParams lp1_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, footHeight);
            lp1_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp1_1.bottomMargin = bmpDown.getHeight() - 0;
            lp1_1.leftMargin = Util.dipToPixel(getActivity(), 3);
            if (isNight) {
                lp1_1.rightMargin = Util.dipToPixel(getActivity(), 3) - 0;
            } else {
                lp1_1.rightMargin = Util.dipToPixel(getActivity(), 3);
            }
            ideaDlgBottomLayout.addView(bottomLayout, lp1_1);
            arrowImg.setImageResource(isNight ? R.drawable.idea_triangle_night_down : R.drawable.idea_triangle_down);
            arrorlp = new RelativeLayout.LayoutParams(bmpDown.getWidth(), bmpDown.getHeight());
            arrorlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // In this branch bmpDownWidth is still the down arrow's width.
            arrorlp.leftMargin = Math.min(Math.max(Util.dipToPixel(getActivity(), 4), rect.left + (rect.right - rect.left) / 2 - bmpDownWidth / 2 - diffValue), ideaDialogListViewWidth - bmpDownWidth - Util.dipToPixel(getActivity(), 4));
            ideaDlgBottomLayout.addView(arrowImg, arrorlp);
            RelativeLayout.LayoutParams cLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) + footHeight + bmpDown.getHeight() + 0);
            cLp.topMargin = topMiniDlgHeight - cLp.height - gap10;
            cLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.addView(ideaDlgBottomLayout, cLp);

            View view = new View(getActivity());
            view.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams cLp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            cLp1.addRule(RelativeLayout.ALIGN_TOP, R.id.idea_dialog_listView);
            cLp1.topMargin = listTop;
            cLp1.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            cLp1.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            contentLayout.addView(view, cLp1);
            RelativeLayout.LayoutParams clickViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, topMoreHeight);
            clickViewLp.topMargin = (listHeight - bmpDown.getHeight()) / 2 - clickViewLp.height / 2 + 0;
            clickViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentLayout.addView(listTitle, clickViewLp);
            contentLayout.setBackgroundResource(isNight ? R.drawable.idea_content_night_down : R.drawable.idea_content_down);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight1);
            lp3.topMargin = gap10;
            rootLayout.addView(contentLayout, lp3);

            // The capped height above becomes the window height.
            dlgHeight = topMiniDlgHeight;
            arrowUp = false;
            pivotY = 1.0f;
        }
        // A title tap marks loading as 1 and disables the title so it cannot fire twice. The
        // loading text shows only when the adapter reports no rows.
        listTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookBrowserFragment.setIdeaLoadState(BookBrowserFragment.this, 1);
                listTitle.setEnabled(false);
                if (listView.getAdapter().getCount() > 0) {
                    listTitle.setText("");
                } else {
                    listTitle.setText(getResources().getString(R.string.idea_loading_tip));
                }
                showUgcList(listView, listTitle, isIdeaChapter, keyId, chapterIndex, highlightType, ids.toString(), arrowUp, footView);
            }
        });
        // The first page is requested right away with the title disabled. The loading text appears
        // only when there was no initial data.
        listTitle.setEnabled(false);
        if (showDataSize == 0) {
            listTitle.setText(getResources().getString(R.string.idea_loading_tip));
        }
        showUgcList(listView, listTitle, isIdeaChapter, keyId, chapterIndex, highlightType, ids.toString(), arrowUp, footView);
        WindowIdea win;
        // Empty dialogs use the constructor that takes the extra false flag.
        if (noContent) {
            win = new WindowIdea(getActivity().getApplicationContext(), diffValue, dlgTop, ideaDialogListViewWidth, dlgHeight, false);
        } else {
            win = new WindowIdea(getActivity().getApplicationContext(), diffValue, dlgTop, ideaDialogListViewWidth, dlgHeight);
        }

        currentWindow = win;
        // True only for the page-bottom dialog.
        isScreenRotating = !isIdeaChapter;
        win.noPaddingTop = true;
        // The scale pivot is the arrow tip as a fraction of the dialog width, with pivotY 0 for an
        // arrow on top and 1 for one at the bottom. Example: leftMargin 435, arrow 40, width 990
        // gives (435 + 20) / 990 ≈ 0.46.
        float pivotX = (arrorlp.leftMargin + bmpDownWidth / 2) * 1.0f / ideaDialogListViewWidth;
        win.setWindowPivotY(pivotY, pivotX);
        win.setBodyView(rootLayout);
        win.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int reason) {
            }

            // On close: save the chapter position, tell the list dialog whether this was a
            // page-bottom dialog, then clear the current highlight and selection state.
            @Override
            public void onClosed(int reason) {
                BookBrowserFragment.saveChapterPosition(BookBrowserFragment.this);
                if (BookBrowserFragment.getListDialog(BookBrowserFragment.this) != null) {
                    BookBrowserFragment.getListDialog(BookBrowserFragment.this).onWindowClosed(!isIdeaChapter);
                }
                BookBrowserFragment.resetCurrentHighLight(BookBrowserFragment.this, null);
                BookBrowserFragment.setSelecting(BookBrowserFragment.this, false);
            }

        });

        // Shown under the same id that the "all ideas" click dismisses.
        mControl.show(900000002, win);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!BookBrowserFragment.isIdeaLoading(BookBrowserFragment.this)) {
                    // Requests the next page once the last visible row is within 3 of the total,
                    // which counts the footer. It is skipped while a load is running or when the
                    // footer's loading view is hidden, so the same page is not fetched twice.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                        if (listView.getFooterViewsCount() > 0) {
                            View viewLoading = footView.findViewById(R.id.root_view);
                            if (viewLoading.getVisibility() == View.VISIBLE) {
                                showUgcList(listView, listTitle, isIdeaChapter, keyId, chapterIndex, highlightType, ids.toString(), arrowUp, footView);
                            }
                        }
                    }
                }
            }
        });
        // 埋点入口
        if (isIdeaChapter) {
            // note_type and the event name tell the entries apart: "number" and visitCtt_d for
            // highlight ideas, "bottom" and visitCtt_b for page-bottom ideas.
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_name", "书籍阅读页");
            params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
            params.put("cli_res_type", "entre_note");
            params.put("cli_res_name", "想法入口");
            params.put("note_type", "number");
            BEvent.clickEvent(params, true, null);
            BEvent.event("visitCtt_d");
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_name", "书籍阅读页");
            params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
            params.put("cli_res_type", "entre_note");
            params.put("cli_res_name", "想法入口");
            params.put("note_type", "bottom");
            BEvent.clickEvent(params, true, null);
            BEvent.event("visitCtt_b");
        }
    }
}
