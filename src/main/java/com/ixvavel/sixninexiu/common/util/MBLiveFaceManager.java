/*
 * Builds and drives the emoji panel of a live room chat. It fills a FaceViewPager with pages of
 * GridViews for common faces (20 per page), VIP faces (21 per page) and a single grid of caitiao
 * items. Four tab headers route through onClick to selectface, which recolors the tabs, moves the
 * underline markers and swaps the pager adapter. Face taps insert or delete smiley text at the
 * cursor of the chat EditText. Caitiao taps send a message through the talk util of the hosting
 * LiveBaseInterface. All views are looked up and built once, from the constructor.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.LiveFaceAdapter;
import com.ixvavel.sixninexiu.adapter.LiveFaceGiftPagerAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.lib.indicator.CirclePageIndicator;
import com.ixvavel.sixninexiu.values.Global;
import com.ixvavel.sixninexiu.view.FaceViewPager;

import java.util.ArrayList;

/**
 * Acts as the click listener only for the four tab headers. Grid items and the buy-VIP link use
 * their own anonymous listeners.
 */
public class MBLiveFaceManager implements View.OnClickListener{

    /**
     * These tab selectors are passed to selectface, and onClick maps each tab view id to one of
     * these four values.
     */
    public static final int TYPE_SLELECT_NOMAL = 0;

    public static final int TYPE_SLELECT_VIPFACE = 1;

    public static final int TYPE_SLELECT_CAITIAO = 2;

    public static final int TYPE_SLELECT_DOUTU = 3;

    /**
     * Each list holds the page views for one tab and backs the pager adapter of the same tab. The
     * caitiao list gets a single page.
     */
    public ArrayList<View> commonFaceviews = new ArrayList<>();
    public ArrayList<View> vipfaceviews = new ArrayList<>();
    public ArrayList<View> caitiaoviews = new ArrayList<>();

    /**
     * Starts false and is only read back through getIsShow here.
     */
    public boolean isShow = false;
    public EditText mChatInput;
    public Context mContext;
    public String[] mSmileyTexts;
    public SmileyParser mSmileyParser;
    /**
     * Supplies the room info that picks the caitiao style, the talk util that sends caitiao
     * messages and the private-chat flag.
     */
    public LiveBaseInterface mfragment;

    /**
     * These are created at the end of initContent. selectface swaps them into the one shared
     * pager, so only one tab's pages are attached at a time.
     */
    public LiveFaceGiftPagerAdapter commentfaceadapter;
    public LiveFaceGiftPagerAdapter vipfaceadapter;
    public LiveFaceGiftPagerAdapter caitiaoadapter;
    public CirclePageIndicator mLiveFaceCirclePageIndicator;
    public FaceViewPager mLiveFaceViewPager;
    public LinearLayout ll_bug_vip;
    public TextView tv_bug_vip;
    public View mLiveFaceView;

    /**
     * Only decides whether the caitiao tab gets a click listener. The caitiao grid is built either
     * way.
     */
    public boolean showColorbar = true;

    public TextView common_face, vip_face, caitiao,doutuTv;

    /**
     * These are the underline markers under each tab. selectface shows the active one as VISIBLE
     * and keeps the others INVISIBLE, so they still take layout space.
     */
    public View mVipIdentify, mFaceIdentify,mCaiTiaoIdentify,mDouTuIdentify;


    /**
     * Every field is assigned before findViewByFace runs, because that method and initContent read
     * mLiveFaceView, showColorbar, mfragment and the smiley texts.
     */
    public MBLiveFaceManager(LiveBaseInterface mfragment, Context mContext, EditText mChatInput, View mLiveFaceView, boolean showColorbar) {
        this.mContext = mContext;
        this.mChatInput = mChatInput;
        this.mfragment = mfragment;
        mSmileyParser = SmileyParser.getInstance();
        mSmileyTexts = mSmileyParser.getSmileyTexts();
        this.mLiveFaceView = mLiveFaceView;
        this.showColorbar = showColorbar;
        findViewByFace();
    }

    /**
     * mLiveFaceView must contain all the listed ids, or the later casts and setter calls fail. The
     * pages must be built before selectface(TYPE_SLELECT_NOMAL) so that the common adapter is not
     * null when it is attached.
     */
    private void findViewByFace() {
        mLiveFaceViewPager = (FaceViewPager) mLiveFaceView.findViewById(R.id.live_room_face_viewpager);
        ll_bug_vip = (LinearLayout) mLiveFaceView.findViewById(R.id.ll_bug_vip);
        tv_bug_vip = (TextView) mLiveFaceView.findViewById(R.id.tv_bug_vip);
        mLiveFaceCirclePageIndicator = (CirclePageIndicator) mLiveFaceView.findViewById(R.id.live_room_face_viewpager_indicator);
        common_face = (TextView) mLiveFaceView.findViewById(R.id.common_face);
        vip_face = (TextView) mLiveFaceView.findViewById(R.id.vip_face);
        caitiao = (TextView) mLiveFaceView.findViewById(R.id.caitiao_face);
        doutuTv = (TextView) mLiveFaceView.findViewById(R.id.tv_doutu_title);
        if(NsApp.isShowDouTu){
            doutuTv.setVisibility(View.VISIBLE);

        }else{
            doutuTv.setVisibility(View.GONE);
        }
        //暂关斗图功能
        doutuTv.setVisibility(View.GONE);
        mVipIdentify = mLiveFaceView.findViewById(R.id.vip_face_identify);
        mFaceIdentify = mLiveFaceView.findViewById(R.id.common_face_identify);
        mCaiTiaoIdentify = mLiveFaceView.findViewById(R.id.caitiao_face_identify);
        mDouTuIdentify = mLiveFaceView.findViewById(R.id.doutu_identify);

        initContent();
        selectface(TYPE_SLELECT_NOMAL);
        common_face.setOnClickListener(this);
        vip_face.setOnClickListener(this);
        if (showColorbar) {
            caitiao.setOnClickListener(this);
        }
        doutuTv.setOnClickListener(this);
        // Offers the shop to users without VIP from the bar that selectface shows on the VIP tab.
        tv_bug_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.remindUserDialog(mContext, "VIP表情,是否购买VIP?", Global.REMIND_USER_TYPE_SHOP, new Utils.CustomDialogListenner() {
                    @Override
                    public void confirm(String content) {
                        //去购买
                        Utils.hiddenKeyBoard(mContext);
                        ((MBLiveRoomActivity) mContext).isStopPlay = false;
                        Intent mintent = new Intent(mContext, SubPageActivity.class);
                        mintent.putExtra("CLASSFRAMENT", ShopFragment.class);
                        mContext.startActivity(mintent);
                    }

                    @Override
                    public void cancle() {

                    }
                });

            }
        });
    }

    /**
     * For the page count, the face list length is divided by the page size and rounded up. For
     * example, 45 common faces give 45 / 20 = 2 with remainder 5, so 3 pages. Each page's
     * LiveFaceAdapter gets its page index.
     */
    private void initContent() {
        //表情
        Integer[] commonList = Constants.liveFaceCommonListRes;
        int commonCount = commonList.length / 20;
        int commonCount_pages = commonList.length % 20 == 0 ? commonCount : commonCount + 1;
        for (int i = 0; i < commonCount_pages; i++) {
            GridView gridView = (GridView) View.inflate(mContext, R.layout.live_room_face_gridview, null);
            LiveFaceAdapter adapter = new LiveFaceAdapter(mContext, i, false);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long arg3) {
                    // The last cell of every face page is treated as a delete key. Any other cell
                    // inserts a face.
                    if (position == (parent.getAdapter().getCount() - 1)) {
                        delFaceContentInput();
                    } else {
                        // The adapter's item id is used as the index into mSmileyTexts.
                        long value = parent.getAdapter().getItemId(position);
                        setFaceContentInput((int) value);
                    }
                }
            });
            commonFaceviews.add(gridView);
        }
        //vip表情
        Integer[] vipList = Constants.liveFaceVipListRes;
        int vipCount = vipList.length / 21;
        int vipCount_pages = vipList.length % 21 == 0 ? vipCount : vipCount + 1;
        for (int i = 0; i < vipCount_pages; i++) {
            GridView gridView = (GridView) View.inflate(mContext, R.layout.live_room_face_gridview, null);
            LiveFaceAdapter adapter = new LiveFaceAdapter(mContext, i, true);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long arg3) {
                    // VIP faces react only for a logged-in user whose vip id is at least 1. Other
                    // users' taps do nothing here, and the buy bar shown by selectface covers that
                    // case.
                    UserBase ub = NsApp.mUserBase;
                    if (ub != null && ub.getVipId() >= 1) {
                        if (position == (parent.getAdapter().getCount() - 1)) {
                            delFaceContentInput();
                        } else {
                            long value = parent.getAdapter().getItemId(position);
                            setFaceContentInput((int) value);
                        }
                    }
                }
            });
            vipfaceviews.add(gridView);
        }
        //彩条
        GridView gridView = (GridView) View.inflate(mContext, R.layout.live_room_caitiao_gridview, null);
        // A room whose info reports type 8 gets the image grid in four columns. Any other room, or
        // a missing room info, gets the text grid.
        if(mfragment.getRoomInfo() != null && mfragment.getRoomInfo().getRoomType() == 8)
            {
            GifCaitiaoAdapter gifCaitiaoAdapter = new GifCaitiaoAdapter();
            gridView.setNumColumns(4);
            gridView.setAdapter(gifCaitiaoAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                    // Without a logged-in user, the tap opens login instead of sending. This
                    // requires mContext to be an Activity.
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                        return;
                    }
                    if (mfragment.getTalkUtil() != null) {
                        // The index sent is the position plus 10. For example, the third icon
                        // (position 2) sends 12. The second argument is true unless the fragment
                        // is in private chat.
                        mfragment.getTalkUtil().sendCaitiaoMsg(position + 10, !mfragment.isprivateChat());
                    }
                }
            });
        } else {
            CaitiaoAdapter adapter = new CaitiaoAdapter();
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                        return;
                    }
                    if (mfragment.getTalkUtil() != null) {
                        // The text grid sends the bare position, from 0 to 8, with the same
                        // private-chat rule.
                        mfragment.getTalkUtil().sendCaitiaoMsg(position, !mfragment.isprivateChat());
                    }
                }
            });
        }
        caitiaoviews.add(gridView);
        commentfaceadapter = new LiveFaceGiftPagerAdapter(commonFaceviews);
        vipfaceadapter = new LiveFaceGiftPagerAdapter(vipfaceviews);
        caitiaoadapter = new LiveFaceGiftPagerAdapter(caitiaoviews);
    }

    /**
     * Acts as a backspace at the cursor that removes a whole face token when the cursor sits right
     * after one. Nothing happens when the cursor is at 0.
     */
    private void delFaceContentInput() {
        int selectionStart = mChatInput.getSelectionStart();
        if (selectionStart > 0) {
            String body = mChatInput.getText().toString();
            if (!TextUtils.isEmpty(body)) {
                String tempStr = body.substring(0, selectionStart);
                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                // Because 2 is added to the index, j equals 1 exactly when "] " is not found.
                int j = tempStr.lastIndexOf("] ") + 2;// 获取最后一个表情的位置
                // tempStr.length() - 1 equals selectionStart - 1, so this removes the single
                // character before the cursor.
                if (i == -1 || j == 1) {
                    mChatInput.getEditableText().delete(tempStr.length() - 1, selectionStart); // 未找到 删除tempStr最后一个字符
                } else {
                    // If text follows the last "] " before the cursor, only one character goes.
                    // For example, in "[x] c" with the cursor at 5, j = 4 < 5 and "c" is removed.
                    if (j < selectionStart) {
                        mChatInput.getEditableText().delete(selectionStart - 1, selectionStart); // 删除最后一个字符
                    } else {
                        // In this branch j equals the cursor, so the cursor sits just after "] ".
                        // For example, in "ab[x] " with the cursor at 6, i = 2 and j = 6, so "[x]
                        // " is deleted.
                        mChatInput.getEditableText().delete(i, selectionStart); // 删除一个表情 tempStr最后一个字符适是表情
                    }
                }

            }

        }
    }

    /**
     * resouceID is an index into mSmileyTexts, not a resource id.
     */
    private void setFaceContentInput(int resouceID) {
        int index = mChatInput.getSelectionStart();
        Editable editable = mChatInput.getText();
        // A space is appended to the face text. When the text ends in "]", this forms the "] "
        // that delFaceContentInput looks for to delete the whole token.
        editable.insert(index, mSmileyParser.addSmileySpans1(mSmileyTexts[resouceID] + " "));
    }


    public boolean getIsShow() {
        return isShow;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_face) {
            selectface(TYPE_SLELECT_NOMAL);
        } else if (v.getId() == R.id.vip_face) {
            selectface(TYPE_SLELECT_VIPFACE);
        } else if (v.getId() == R.id.caitiao_face) {
            selectface(TYPE_SLELECT_CAITIAO);
        } else if (v.getId() == R.id.tv_doutu_title) {
            selectface(TYPE_SLELECT_DOUTU);
        }
    }

    /**
     * Every call first hides the buy bar and resets all tab colors and markers, so only the chosen
     * tab's state remains. Unknown values leave every tab in its default look and the pager
     * adapter unchanged.
     */
    public void selectface(int selecttype) {
        ll_bug_vip.setVisibility(View.GONE);
        common_face.setTextColor(mContext.getResources().getColor(selecttype == TYPE_SLELECT_NOMAL ? R.color.mb_face_pancel_tab_select : R.color.mb_face_pancel_tab_default));
        vip_face.setTextColor(mContext.getResources().getColor(selecttype == TYPE_SLELECT_VIPFACE ? R.color.mb_face_pancel_tab_select : R.color.mb_face_pancel_tab_default));
        caitiao.setTextColor(mContext.getResources().getColor(selecttype == TYPE_SLELECT_CAITIAO ? R.color.mb_face_pancel_tab_select : R.color.mb_face_pancel_tab_default));
        doutuTv.setTextColor(mContext.getResources().getColor(selecttype == TYPE_SLELECT_DOUTU ? R.color.mb_face_pancel_tab_select : R.color.mb_face_pancel_tab_default));

        mFaceIdentify.setVisibility(selecttype == TYPE_SLELECT_NOMAL ? View.VISIBLE : View.INVISIBLE);
        mVipIdentify.setVisibility(selecttype == TYPE_SLELECT_VIPFACE ? View.VISIBLE : View.INVISIBLE);
        mCaiTiaoIdentify.setVisibility(selecttype == TYPE_SLELECT_CAITIAO? View.VISIBLE : View.INVISIBLE);
        mDouTuIdentify.setVisibility(selecttype == TYPE_SLELECT_DOUTU? View.VISIBLE : View.INVISIBLE);
        // The doutu tab hides the pager and the indicator and attaches no adapter.
        mLiveFaceViewPager.setVisibility(selecttype == TYPE_SLELECT_DOUTU ? View.GONE : View.VISIBLE);
        switch (selecttype) {
            case TYPE_SLELECT_NOMAL:
                if (commentfaceadapter != null) {
                    mLiveFaceViewPager.setAdapter(commentfaceadapter);
                    mLiveFaceCirclePageIndicator.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_SLELECT_VIPFACE:
                // The buy bar shows for a guest or a user whose vip id is 0, while the VIP pages
                // are still shown behind it.
                if (NsApp.mUserBase == null || NsApp.mUserBase.getVipId() == 0){
                    ll_bug_vip.setVisibility(View.VISIBLE);
                }
                if (vipfaceadapter != null) {
                    mLiveFaceViewPager.setAdapter(vipfaceadapter);
                    mLiveFaceCirclePageIndicator.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_SLELECT_CAITIAO:
                if (caitiaoadapter != null) {
                    mLiveFaceViewPager.setAdapter(caitiaoadapter);
                    // The caitiao tab has a single page, so the indicator is hidden but keeps its
                    // space.
                    mLiveFaceCirclePageIndicator.setVisibility(View.INVISIBLE);
                }
                break;
            case TYPE_SLELECT_DOUTU:
                mLiveFaceCirclePageIndicator.setVisibility(View.GONE);
                break;

        }
        // The indicator is rebound after every switch so that it follows the adapter now on the
        // pager.
        mLiveFaceCirclePageIndicator.setViewPager(mLiveFaceViewPager);
    }




    /**
     * Shows nine text labels, and a tap sends the label's position as the caitiao index.
     */
    public class CaitiaoAdapter extends BaseAdapter {
        public String[] typeName = new String[]{"冒个泡", "真好听", "加油!加油", "红心", "太感动了", "太强悍了", "你真棒", "啪啪啪", "赞赞赞"};

        @Override
        public int getCount() {
            return typeName.length;
        }

        @Override
        public Object getItem(int position) {
            return typeName[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view holder pattern, where a recycled convertView carries its holder in the
         * tag, so only the label text is reset.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TypeViewHold holder;
            View view = null;
            if (convertView == null) {
                holder = new TypeViewHold();
                view = View.inflate(mContext, R.layout.ns_live_caitiao_item, null);
                holder.typeText = (TextView) view.findViewById(R.id.type_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TypeViewHold) view.getTag();
            }


            holder.typeText.setText(typeName[position]);
            return view;
        }
    }

    /**
     * Shows six image items. Its grid is set to four columns in initContent, and taps send the
     * position plus 10.
     */
    public class GifCaitiaoAdapter extends BaseAdapter {
        public int[] typeID = new int[]{R.drawable.caitiao_666, R.drawable.caitiao_v587,
                R.drawable.caitiao_bangbangda, R.drawable.caitiao_nice,
                R.drawable.caitiao_fullmarks, R.drawable.caitiao_fabulous};

        @Override
        public int getCount() {
            return typeID.length;
        }

        @Override
        public Object getItem(int position) {
            return typeID[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the same holder reuse as CaitiaoAdapter, but fills typeIcon from a different item
         * layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TypeViewHold holder;
            View view = null;
            if (convertView == null) {
                holder = new TypeViewHold();
                view = View.inflate(mContext, R.layout.ns_live_caitiao_tianlai_item, null);
                holder.typeIcon = (ImageView) view.findViewById(R.id.type_icon);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TypeViewHold) view.getTag();
            }
            holder.typeIcon.setImageResource(typeID[position]);
            return view;
        }
    }

    /**
     * This holder is shared by both adapters, and each fills only the field for its own layout, so
     * the other one stays null.
     */
    public final class TypeViewHold {
        public TextView typeText;
        public ImageView typeIcon;

        /**
         * Even though the constructor is private, the enclosing top-level class can still call it,
         * so both adapters can create holders.
         */
        private TypeViewHold() {
        }
    }


}
