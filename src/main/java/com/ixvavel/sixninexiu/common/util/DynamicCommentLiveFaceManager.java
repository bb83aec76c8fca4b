/*
 * Shows an emoji panel under a comment input box and edits that box's text when faces are tapped.
 * On its first call, showLiveFaceView hides the keyboard, inflates the ViewStub and wires the
 * pager and indicator through findViewByFace, initContent and selectface. Later calls only make
 * the inflated view visible again. initContent builds one GridView page per 20 face resources. In
 * each grid the last cell deletes text and the other cells insert smiley text through SmileyParser
 * spans. goneFaceView and isShow track the visible state for callers.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.LiveFaceAdapter;
import com.ixvavel.sixninexiu.adapter.LiveFaceGiftPagerAdapter;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.view.FaceViewPager;

import java.util.ArrayList;

/**
 * 动态评论中表情面板的显示与表情输入
 */

public class DynamicCommentLiveFaceManager {
    public Context mContext;
    public EditText mChatInput;
    /**
     * One GridView per face page, filled once by initContent; the pager adapter is built over this
     * same list.
     */
    public ArrayList<View> commonFaceviews = new ArrayList<View>();
    public LiveFaceGiftPagerAdapter commentfaceadapter;
    public ViewStub mLiveFaceStub;
    public SmileyParser mSmileyParser;
    public String[] mSmileyTexts;
    public LinearLayout ll_bug_vip;
    public FaceViewPager mLiveFaceViewPager;
    public CirclePageIndicator mLiveFaceCirclePageIndicator;
    public View mLiveFaceView;

    /**
     * Set true by showLiveFaceView and false by goneFaceView.
     */
    public boolean isShow = false;

    public boolean getIsShow() {
        return isShow;
    }

    public DynamicCommentLiveFaceManager(Context context, EditText inputView, ViewStub stub) {
        mContext = context;
        mChatInput = inputView;
        mLiveFaceStub = stub;
        mSmileyParser = SmileyParser.getInstance();
        // A face index i selects mSmileyTexts[i], so setFaceContentInput depends on the grid item
        // ids matching this array's order.
        mSmileyTexts = mSmileyParser.getSmileyTexts();
    }


    /**
     * 根据表情的下标把表情文字和一个空格插入到输入框光标处。
     * @param faceIndex
     */
    private void setFaceContentInput(int faceIndex) {
        // Inserts at the selection start, so the face goes in at the caret; the trailing space is
        // what delFaceContentInput later matches as "] " to find the end of a whole face.
        mChatInput.getText().insert(mChatInput.getSelectionStart(), mSmileyParser.addSmileySpans1(mSmileyTexts[faceIndex] + " "));
    }

    /**
     * 删除输入框中光标前的一个字符或一个完整表情
     */
    private void delFaceContentInput() {
        // With the caret at 0 there is nothing before it to delete, so nothing happens.
        int selectIndex = mChatInput.getSelectionStart();
        if (selectIndex > 0) {
            String str = mChatInput.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                String subStr = str.substring(0, selectIndex);
                int index = subStr.lastIndexOf("[");
                // lastIndexOf returns -1 when "] " is absent, so i == 1 means no completed face
                // sits before the caret.
                int i = subStr.lastIndexOf("] ") + 2;
                // Trace for "hi[smile] " with the caret at 10: "[" is at 2 and "] " at 8, so i =
                // 10 equals the caret and the else branch deletes 2..10, the whole "[smile] ".
                // With no face before the caret, one character is deleted.
                if (index == -1 || i == 1) {
                    mChatInput.getEditableText().delete(subStr.length() - 1, selectIndex);
                } else if (i < selectIndex) {
                    mChatInput.getEditableText().delete(selectIndex - 1, selectIndex);
                } else {
                    mChatInput.getEditableText().delete(index, selectIndex);
                }
                return;
            }
        }
    }

    /**
     *  获取表情包的布局
     */
    private void findViewByFace() {

        mLiveFaceViewPager = (FaceViewPager) mLiveFaceView.findViewById(R.id.live_room_face_viewpager);
        ll_bug_vip = (LinearLayout) mLiveFaceView.findViewById(R.id.ll_bug_vip);
        ll_bug_vip.setVisibility(View.GONE);
        mLiveFaceCirclePageIndicator = (CirclePageIndicator) mLiveFaceView.findViewById(R.id.live_room_face_viewpager_indicator);
        mLiveFaceView.findViewById(R.id.face_ll).setVisibility(View.GONE);

        initContent();
        selectface(0);
    }

    /**
     * 初始化表情
     */
    private void initContent() {

        //表情View
        Integer[] commentfaceArrayInteger = Constants.liveFaceCommonListRes;
        // Ceiling division. For example, 45 faces give 45/20 = 2 full pages plus 1 for the
        // remainder of 5, so 3 pages.
        int pagesize = commentfaceArrayInteger.length / 20
                + (commentfaceArrayInteger.length % 20 > 0 ? 1 : 0);

        for (int i = 0; i < pagesize; i++) {
            GridView gv = (GridView) View.inflate(mContext, R.layout.live_room_face_gridview, null);
            LiveFaceAdapter myGVAdapter = new LiveFaceAdapter(mContext, i, false);
            gv.setAdapter(myGVAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//表情和删除点击事件
                    // The last cell of every page is the delete key, so clicking it removes text
                    // instead of inserting a face.
                    if (position == parent.getAdapter().getCount() - 1) {
                        delFaceContentInput();
                        return;
                    }
                    // The adapter's item id, not the grid position, is used as the index into
                    // mSmileyTexts.
                    long faceId = parent.getAdapter().getItemId(position);
                    setFaceContentInput((int) faceId);
                }
            });

            commonFaceviews.add(gv);
        }

        commentfaceadapter = new LiveFaceGiftPagerAdapter(commonFaceviews);
    }

    /**
     * 选择表情页
     *
     * @param selectIndex
     */
    private void selectface(int selectIndex) {
        // Only page type 0 is handled. The indicator is bound to the pager afterwards in every
        // case, so findViewByFace must have found both views first.
        switch (selectIndex) {
            case 0:
                if (null != commentfaceadapter) {
                    mLiveFaceViewPager.setAdapter(commentfaceadapter);
                    mLiveFaceCirclePageIndicator.setVisibility(View.VISIBLE);
                }
                break;

        }
        mLiveFaceCirclePageIndicator.setViewPager(mLiveFaceViewPager);
    }

    /**
     * 隐藏表情面板。
     * @return
     */

    public boolean goneFaceView() {
        // Returns true only when it actually hid a visible panel, so the result tells the caller
        // whether anything was hidden.
        if (mLiveFaceView != null && (mLiveFaceView.getVisibility() == View.VISIBLE)) {//已显示
            mLiveFaceView.setVisibility(View.GONE);
            isShow = false;
            return true;
        }else{
            return false;
        }
    }

    public void showLiveFaceView() {//显示表情面板
        Utils.hiddenKeyBoard(mContext);
        // A ViewStub can be inflated once only, so later calls reuse mLiveFaceView and just show
        // it again.
        if (null == mLiveFaceView) {
            mLiveFaceStub.setLayoutResource(R.layout.live_room_face);
            mLiveFaceView = mLiveFaceStub.inflate();
            findViewByFace();
        } else {
            mLiveFaceView.setVisibility(View.VISIBLE);
        }
        isShow = true;
    }


}
