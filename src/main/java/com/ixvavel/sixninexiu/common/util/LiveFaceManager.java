/*
 * Manages an emoji panel for the chat input that is inflated lazily from a ViewStub. The first
 * showLiveFaceView call inflates live_room_face and builds three tabs in initContent: paged common
 * faces, paged VIP faces and one grid of preset phrases. It then selects tab 0, and later calls,
 * like goneFaceView, only toggle visibility. Face cells insert smiley text at the cursor of
 * mChatInput and the last cell of each face page deletes backward; phrase cells send through the
 * fragment's talk util instead of editing the input. isShow records whether the panel was last
 * shown or hidden.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.LiveFaceAdapter;
import com.ixvavel.sixninexiu.adapter.LiveFaceGiftPagerAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.values.Global;
import com.ixvavel.sixninexiu.view.FaceViewPager;

import java.util.ArrayList;

public class LiveFaceManager {

    public View mLiveFaceView;
    public FaceViewPager mLiveFaceViewPager;
    public CirclePageIndicator mLiveFaceCirclePageIndicator;
    public ViewStub mLiveFaceStub;
    public EditText mChatInput;
    public Context mContext;

    /**
     * mSmileyTexts is indexed by the item id of a tapped face cell.
     */
    public SmileyParser mSmileyParser;
    public String[] mSmileyTexts;
    public TextView common_face;
    public TextView vip_face;
    public TextView caitiao;

    /**
     * The three pager adapters are built at the end of initContent, so they stay null until the
     * panel is first shown; selectface checks for that.
     */
    public LiveFaceGiftPagerAdapter commentfaceadapter;
    public LiveFaceGiftPagerAdapter vipfaceadapter;
    public LiveFaceGiftPagerAdapter caitiaoadapter;

    /**
     * Holds the pages of common faces, one GridView per page.
     */
    public ArrayList<View> commonFaceviews = new ArrayList<View>(); // 把需要滑动的页卡添加到这个list中
    public ArrayList<View> vipfaceviews = new ArrayList<View>();
    public ArrayList<View> caitiaoviews = new ArrayList<View>();
    public LinearLayout ll_bug_vip;
    public TextView tv_bug_vip;
    /**
     * Supplies the talk util and the private-chat flag that phrase messages need.
     */
    public LiveBaseInterface mfragment;
    public boolean isShow = false;

    public LiveFaceManager(LiveBaseInterface mfragment, Context mContext, EditText mChatInput,
                           ViewStub mLiveFaceStub) {
        this.mContext = mContext;
        this.mChatInput = mChatInput;
        this.mLiveFaceStub = mLiveFaceStub;
        this.mfragment = mfragment;

        mSmileyParser = SmileyParser.getInstance();
        mSmileyTexts = mSmileyParser.getSmileyTexts();
    }

    /**
     * Runs once, right after stub inflation. initContent must come before selectface(0) so that
     * the tab 0 adapter exists when it is attached.
     */
    private void findViewByFace() {
        mLiveFaceViewPager = (FaceViewPager) mLiveFaceView.findViewById(R.id.live_room_face_viewpager);
        ll_bug_vip = (LinearLayout) mLiveFaceView.findViewById(R.id.ll_bug_vip);
        tv_bug_vip = (TextView) mLiveFaceView.findViewById(R.id.tv_bug_vip);
        mLiveFaceCirclePageIndicator = (CirclePageIndicator) mLiveFaceView
                .findViewById(R.id.live_room_face_viewpager_indicator);
        common_face = mLiveFaceView.findViewById(R.id.common_face);
        vip_face = mLiveFaceView.findViewById(R.id.vip_face);
        caitiao = mLiveFaceView.findViewById(R.id.caitiao_face);
        initContent();
        selectface(0);
        common_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectface(0);

            }
        });
        vip_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectface(1);

            }
        });
        caitiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectface(2);

            }
        });

        // The buy banner asks for confirmation first; confirming hides the keyboard and opens
        // SubPageActivity with ShopFragment's class as the "CLASSFRAMENT" extra, and cancelling
        // does nothing.
        tv_bug_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.CustomDialogListenner mCustomDialogListenner = new Utils.CustomDialogListenner() {

                    @Override
                    public void confirm(String title) {
                        Utils.hiddenKeyBoard(mContext);
                        Intent intent = new Intent(mContext, SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                        mContext.startActivity(intent);

                    }

                    @Override
                    public void cancle() {

                    }
                };
                Utils.remindUserDialog(mContext, "VIP表情,是否购买VIP?", Global.REMIND_USER_TYPE_SHOP, mCustomDialogListenner);
            }
        });
    }

    /**
     * 切换表情
     */
    private void selectface(int index) {
        // The buy banner shows only on tab 1, and only when there is no user or the user's vipId
        // is 0. The null check comes first, so getVipId is never called on a null user. Tapping a
        // VIP face is gated separately, by getViplevel.
        if ((NsApp.mUserBase == null && index == 1) || (index == 1 && NsApp.mUserBase.getVipId() == 0)) {
            ll_bug_vip.setVisibility(View.VISIBLE);
        } else {
            ll_bug_vip.setVisibility(View.GONE);
        }
        if (index == 2) {
            mLiveFaceCirclePageIndicator.setVisibility(View.INVISIBLE);
        } else {
            mLiveFaceCirclePageIndicator.setVisibility(View.VISIBLE);
        }
        // The selected tab gets white text on the highlight color; the other two get the normal
        // text and background colors.
        common_face.setTextColor(mContext.getResources()
                .getColor(index == 0 ? R.color.white : R.color.face_buttom_normal_textcolor));
        common_face.setBackgroundColor(mContext.getResources()
                .getColor(index == 0 ? R.color.public_selece_textcolor : R.color.face_buttom_normal_bg));

        vip_face.setTextColor(mContext.getResources()
                .getColor(index == 1 ? R.color.white : R.color.face_buttom_normal_textcolor));
        vip_face.setBackgroundColor(mContext.getResources()
                .getColor(index == 1 ? R.color.public_selece_textcolor : R.color.face_buttom_normal_bg));

        caitiao.setTextColor(mContext.getResources()
                .getColor(index == 2 ? R.color.white : R.color.face_buttom_normal_textcolor));
        caitiao.setBackgroundColor(mContext.getResources()
                .getColor(index == 2 ? R.color.public_selece_textcolor : R.color.face_buttom_normal_bg));

        // The adapter is swapped only when it exists. The indicator shows dots for the paged face
        // tabs and is hidden for the single-page phrase tab.
        if (index == 0 && commentfaceadapter != null) {
            mLiveFaceViewPager.setAdapter(commentfaceadapter);
            mLiveFaceCirclePageIndicator.setVisibility(View.VISIBLE);
        } else if (index == 1 && vipfaceadapter != null) {
            mLiveFaceViewPager.setAdapter(vipfaceadapter);
            mLiveFaceCirclePageIndicator.setVisibility(View.VISIBLE);
        } else if (index == 2 && caitiaoadapter != null) {
            mLiveFaceViewPager.setAdapter(caitiaoadapter);
            mLiveFaceCirclePageIndicator.setVisibility(View.INVISIBLE);
        }
        // Rebinding after every swap keeps the indicator's dots matched to the current tab's page
        // count.
        mLiveFaceCirclePageIndicator.setViewPager(mLiveFaceViewPager);

    }

    private void initContent() {
        // Ceiling division into pages of 20; for example, 45 resources give 45 / 20 = 2 with
        // remainder 5, so 3 pages.
        int commonviewPagerSize = Constants.liveFaceCommonListRes.length / 20;
        int commonviewLastPagePage = Constants.liveFaceCommonListRes.length % 20;
        if (commonviewLastPagePage > 0) {
            commonviewPagerSize += 1;
        }
        for (int i = 0; i < commonviewPagerSize; i++) {
            GridView facegrid = (GridView) View.inflate(mContext, R.layout.live_room_face_gridview, null);
            // The page index i and false (common set) tell the adapter which slice of faces to
            // show.
            LiveFaceAdapter adapter = new LiveFaceAdapter(mContext, i, false);
            facegrid.setAdapter(adapter);
            facegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last cell of every page acts as a delete key; any other cell passes its
                    // item id as the index into mSmileyTexts.
                    if (position == parent.getAdapter().getCount() - 1) {
                        delFaceContentInput();
                    } else {

                        long index = parent.getAdapter().getItemId(position);
                        setFaceContentInput((int) index);
                    }
                }
            });
            commonFaceviews.add(facegrid);
        }
        // VIP pages hold 21 cells instead of 20; for example, 42 resources give exactly 2 pages
        // with no remainder page.
        int vipviewPagerSize = Constants.liveFaceVipListRes.length / 21;
        int viplastPage = Constants.liveFaceVipListRes.length % 21;
        if (viplastPage > 0) {
            vipviewPagerSize += 1;
        }
        for (int i = 0; i < vipviewPagerSize; i++) {
            GridView facegrid = (GridView) View.inflate(mContext, R.layout.live_room_face_gridview, null);
            LiveFaceAdapter adapter = new LiveFaceAdapter(mContext, i, true);
            facegrid.setAdapter(adapter);
            facegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps from users without a VIP level of at least 1 are ignored silently,
                    // including the delete cell.
                    if (NsApp.mUserBase == null || NsApp.mUserBase.getViplevel() < 1) {
                        return;
                    }
                    if (position == parent.getAdapter().getCount() - 1) {
                        delFaceContentInput();
                    } else {

                        long index = parent.getAdapter().getItemId(position);
                        setFaceContentInput((int) index);
                    }
                }
            });
            vipfaceviews.add(facegrid);
        }
        // All preset phrases sit in a single grid, so this tab has exactly one page.
        GridView facegrid = (GridView) View.inflate(mContext, R.layout.live_room_caitiao_gridview, null);
        CaitiaoAdapter adapter = new CaitiaoAdapter();
        facegrid.setAdapter(adapter);
        facegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // With no logged-in user, the tap opens login instead. Otherwise the position is
                // sent as the phrase index, with the second argument true when the chat is not
                // private; if the talk util is null, nothing happens.
                if (NsApp.mUserBase == null) {
                    Utils.startLogin((Activity) mContext,
                            NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                } else if (mfragment.getTalkUtil() != null) {
                    mfragment.getTalkUtil().sendCaitiaoMsg(position, !mfragment.isprivateChat());
                }

            }
        });
        caitiaoviews.add(facegrid);
        commentfaceadapter = new LiveFaceGiftPagerAdapter(commonFaceviews);
        vipfaceadapter = new LiveFaceGiftPagerAdapter(vipfaceviews);
        caitiaoadapter = new LiveFaceGiftPagerAdapter(caitiaoviews);
    }

    /**
     * 显示布局
     */
    public void showLiveFaceView() {
        Utils.hiddenKeyBoard(mContext);
        // A ViewStub can be inflated only once, so later calls just make the inflated view visible
        // again.
        if (mLiveFaceView == null) {
            mLiveFaceStub.setLayoutResource(R.layout.live_room_face);
            mLiveFaceView = mLiveFaceStub.inflate();
            findViewByFace();
        } else {
            mLiveFaceView.setVisibility(View.VISIBLE);
        }
        // Set on every call, even when the panel was already visible.
        isShow = true;
    }

    /**
     * 隐藏布局
     */
    public boolean goneFaceView() {
        // Returns true only when it actually hid a visible panel. It returns false if the panel
        // was never inflated or is already hidden, and isShow is left unchanged in that case.
        if (mLiveFaceView != null && mLiveFaceView.getVisibility() == View.VISIBLE) {
            mLiveFaceView.setVisibility(View.GONE);
            isShow = false;
            return true;
        } else {
            return false;
        }
    }

    public boolean getIsShow() {

        return isShow;
    }

    /**
     * 向输入框插入表情
     */
    private void setFaceContentInput(int faceIndex) {
        // Inserts at the selection start and does not replace any selected text; the trailing
        // space is part of the inserted token.
        String data = mSmileyTexts[faceIndex] + " ";
        Editable content = mChatInput.getText();
        int cursor = mChatInput.getSelectionStart();
        content.insert(cursor, mSmileyParser.addSmileySpans1(data));
    }

    /**
     * 删除表情
     */
    private void delFaceContentInput() {
        // Deletes backward from the cursor, removing a whole "[...] " token when the cursor sits
        // right after one, and one character otherwise. Nothing happens at position 0 or on empty
        // text.
        int selection = mChatInput.getSelectionStart();
        if (selection > 0) {
            String content = mChatInput.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                String msg = content.substring(0, selection);
                int index = msg.lastIndexOf("[");
                int index2 = msg.lastIndexOf("] ");
                if (index != -1 && index2 != -1) {
                    // For example, with "hi[a] " and the cursor at 6, "[" is at 2 and "] " at 4;
                    // since 4 + 2 is not less than 6, the range 2–6 is removed and "hi" is left.
                    // If plain text follows the token, only one character goes.
                    if (index2 + 2 < selection) {
                        mChatInput.getEditableText().delete(selection - 1, selection);
                    } else {
                        mChatInput.getEditableText().delete(index, selection);
                    }
                } else {
                    // With no bracket pair before the cursor, msg.length() equals selection, so
                    // exactly the character before the cursor is deleted.
                    mChatInput.getEditableText().delete(msg.length() - 1, selection);
                }
            }
        }
    }

    /**
     * Grid adapter for the preset phrases; a cell's position is the index into typeName, and that
     * index is what the click handler sends.
     */
    public class CaitiaoAdapter extends BaseAdapter {
        public String[] typeName = {"冒个泡", "真好听", "加油!加油", "红心", "太感动了", "太强悍了", "你真棒", "啪啪啪", "赞赞赞"};

        @Override
        public int getCount() {

            return typeName.length;
        }

        @Override
        public Object getItem(int arg0) {

            return typeName[arg0];
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(int pos, View bufferConvertView, ViewGroup arg2) {
            View holdTypeView = bufferConvertView;
            TypeViewHold holdType = null;
            // View-holder reuse: the text color is set only when a cell view is created, because
            // recycled views keep it.
            if (bufferConvertView == null) {
                holdType = new TypeViewHold();
                holdTypeView = View.inflate(mContext, R.layout.ns_live_caitiao_item, null);
                holdType.typeText = (TextView) holdTypeView.findViewById(R.id.type_name);
                holdType.typeText.setTextColor(mContext.getResources().getColor(R.color.black));
                holdTypeView.setTag(holdType);
            } else {
                holdType = (TypeViewHold) bufferConvertView.getTag();
            }

            holdType.typeText.setText(typeName[pos]);
            return holdTypeView;
        }

    }

    /**
     * Holder stored as the cell view's tag, so a recycled cell skips the findViewById lookup.
     */
    public final class TypeViewHold {
        public TextView typeText;

        private TypeViewHold() {}
    }
}
