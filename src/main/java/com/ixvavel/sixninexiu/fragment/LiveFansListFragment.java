/*
 * Shows a live room's audience, manager and guard lists (or, in a deluxe room, audience, anchor
 * and manager lists) as three pages of a ViewPager, with a tab bar that follows the selected page.
 * The host hands itself and a room type to setLiveFragment before the view is created.
 * onCreateView then requests anchor info and builds the pages, and selecting a page loads or
 * refreshes that page's list. One user-list request fills both the audience and manager lists, and
 * the host keeps them current through enterRoom, exitRoom, kickUser, setManager and cancelManager.
 * Guard data fills an eight-slot header and a list, and empty slots or the add button open the
 * shop page.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AudienceAdapter;
import com.ixvavel.sixninexiu.adapter.DeluxeAnthorAdapter;
import com.ixvavel.sixninexiu.adapter.GuardAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.DeluxeRoomAnchorInfo;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.GuardResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ComparatorAudience;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

@SuppressLint("SimpleDateFormat")
public class LiveFansListFragment extends Fragment implements View.OnClickListener {

    /**
     * Tab containers of the normal-room bar. changeLiveRoomTabBg resets all three backgrounds on
     * every call and then highlights one, so the last call alone decides which looks selected.
     */
    public View manageLayout;
    public View nobleLayout;

    public View audienceLayout;

    /**
     * Its page index is the tab index used everywhere in the fragment. It holds the views in
     * audienceViews, whose order depends on roomType.
     */
    public ViewPager audiencePager;

    public RelativeLayout audienceRela;
    public RelativeLayout nobleRela;
    public RelativeLayout manageRela;

    public TextView audienceText;
    public TextView nobleText;
    public TextView manageText;
    public TextView deluxeroom_button01;
    public TextView deluxeroom_button02;
    public TextView deluxeroom_button03;

    public ListView audienceListView;
    public ListView manageListView;
    public AudienceAdapter audienceAdapter;
    public AudienceAdapter manageAdapter;
    /**
     * Kept as a field only so that each deluxe tab change can replace it. Every tab change builds
     * a new TranslateAnimation.
     */
    public TranslateAnimation animation;
    /**
     * Created at the end of initViews. The audience row click handler uses it, and that handler
     * can only exist after initViews has run.
     */
    public MBOperationManager operationManager;

    public ListView nobleListView;
    public DeluxeAnthorAdapter deluxeAnthorAdapter;

    /**
     * Page views in pager order. In a normal room the order is audience, manage, noble (guards).
     * Otherwise it is audience, noble (deluxe anchors), manage. Tab index 1 and 2 therefore mean
     * different lists in the two room types.
     */
    public ArrayList<RelativeLayout> audienceViews;
    /*** 头顶粉丝列表 **/
    public LinearLayout ll_guard_1;
    public CircularImageView iv_guard_1;
    public TextView tv_guard_1;
    public ImageView iv_guard_1_type;
    public LinearLayout ll_guard_2;
    public CircularImageView iv_guard_2;
    public TextView tv_guard_2;
    public ImageView iv_guard_2_type;
    public LinearLayout ll_guard_3;
    public CircularImageView iv_guard_3;
    public TextView tv_guard_3;
    public ImageView iv_guard_3_type;
    public LinearLayout ll_guard_4;
    public CircularImageView iv_guard_4;
    public TextView tv_guard_4;
    public ImageView iv_guard_4_type;
    public LinearLayout ll_guard_5;
    public CircularImageView iv_guard_5;
    public TextView tv_guard_5;
    public ImageView iv_guard_5_type;
    public LinearLayout ll_guard_6;
    public CircularImageView iv_guard_6;
    public TextView tv_guard_6;
    public ImageView iv_guard_6_type;
    public LinearLayout ll_guard_7;
    public CircularImageView iv_guard_7;
    public TextView tv_guard_7;
    public ImageView iv_guard_7_type;
    public LinearLayout ll_guard_8;
    public CircularImageView iv_guard_8;
    public TextView tv_guard_8;
    public ImageView iv_guard_8_type;
    /**
     * Personal-info views in the guard header. They are bound only when the header is inflated,
     * which happens only in a normal room, and initDataHeadView fills them.
     */
    public CircularImageView iv_personal_info;
    public ImageView iv_personal_level;
    public TextView tv_personal_name;
    public TextView tv_personal_nextlevel;
    public TextView tv_add_guard;
    public ImageView iv_index;

    public LinearLayout audience_nodate;
    public LinearLayout noble_nodate;
    public LinearLayout manage_nodate;
    /**
     * The deluxe tab bar. Its on-screen width sets how far the selection indicator slides.
     */
    public FrameLayout deluxe_live_room_fans;
    public LinearLayout live_room_fans;

    public View audienceLoading;
    public View manageLoading;
    public View nobleLoading;

    /**
     * Set only by a successful fetchAnchorInfo response. It stays null until then, and the
     * anchor-row dialog receives whatever value it holds at click time.
     */
    public AnchorInfo anchorInfo;
    /**
     * The host live screen, set through setLiveFragment. Many paths read room id and room info
     * from it. Deluxe-only paths cast it to DeluxeRoomLiveFragment.
     */
    public LiveBaseInterface fragment;

    /**
     * Expected audience total. It is only read, never set, in this class. initAudienceList uses it
     * to decide how many robertList entries to append, and with the default 0 none are appended.
     */
    public int audienceCount;
    /**
     * Rebuilt from scratch on each successful user-list response. setManager and cancelManager
     * also read and re-sort it.
     */
    public ArrayList<UserBase> audiences = new ArrayList<UserBase>();
    public ArrayList<UserBase> manages = new ArrayList<UserBase>();

    /**
     * Extra entries that initAudienceList appends after sorting, up to the gap between
     * audienceCount and the parsed audience size.
     */
    public ArrayList<UserBase> robertList = new ArrayList<UserBase>();

    public List<DeluxeRoomAnchorInfo> deluxeAnthor = new ArrayList<>();

    /**
     * Width and screen x of the deluxe tab bar. changeAudienceTabBg reads them lazily while
     * ll_width is still 0.
     */
    public int ll_width;
    public int x;

    public GuardAdapter guardAdapter;
    /**
     * Refilled by each successful guard request. The same list object is handed to GuardAdapter,
     * and exitRoom tests it.
     */
    public List<GuardEntity> guards = new ArrayList<GuardEntity>();

    /**
     * 0 selects the normal-room layout. Any other value selects the deluxe layout, and
     * setLiveFragment sets it.
     */
    public int roomType = 0;// 默认普通房间

    /**
     * Tab shown before the current change. The deluxe indicator animation starts from this tab's
     * offset, so it is updated only after the animation is built.
     */
    public int currentIndex = 0;

    /**
     * Becomes true as soon as a guard request starts, so reselecting page 2 does not send a second
     * request. A failure or a non-200 response clears it, so the next selection retries.
     */
    public boolean guardLoaded = false;

    /**
     * Measures the deluxe bar while its width is still 0, for example before the first layout pass
     * or in a normal room where that bar is GONE. It then restyles the tab bar that matches
     * roomType and stores index as the new currentIndex.
     */
    private void changeAudienceTabBg(int index) {
        if (ll_width == 0) {
            int localtion[] = new int[2];
            deluxe_live_room_fans.getLocationOnScreen(localtion);
            ll_width = deluxe_live_room_fans.getWidth();// 获取标签栏的宽度
            x = localtion[0];// 获取组件在屏幕的x轴位置
        }
        if (roomType == 0) {
            changeLiveRoomTabBg(index);
        } else {
            changeDeluxeRoomTabBg(index);
        }
        // This must come after the restyle call: changeDeluxeRoomTabBg reads the old currentIndex
        // to choose where the indicator slides from.
        currentIndex = index;
    }

    /**
     * Highlights the chosen deluxe button, greys the other two, and slides iv_index from the old
     * tab's offset to the new one in thirds of ll_width. For example, with ll_width 900, going
     * from tab 2 to tab 0 moves from 600 to 0, and tab 0 to tab 1 moves from 0 to 300. Selecting
     * the tab that is already current starts no animation.
     */
    private void changeDeluxeRoomTabBg(int index) {
        switch (index) {
            case 0:
                deluxeroom_button01.setTextColor(getResources().getColor(R.color.common_color_11));
                deluxeroom_button02.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
                deluxeroom_button03.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
                if (currentIndex == 1) {
                    // setFillAfter keeps the indicator drawn at the end offset after the 100 ms
                    // slide. Each later slide therefore starts from where the last one left it
                    // visually.
                    animation = new TranslateAnimation(ll_width / 3, 0, 0, 0);
                    animation.setDuration(100);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    iv_index.startAnimation(animation);
                } else if (currentIndex == 2) {
                    // This is integer math, evaluated as (2 * ll_width) / 3. With ll_width 1000 it
                    // gives 666, while ll_width / 3 gives 333.
                    animation = new TranslateAnimation(2 * ll_width / 3, 0, 0, 0);
                    animation.setDuration(100);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    iv_index.startAnimation(animation);
                }
                break;
            case 1:
                deluxeroom_button01.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
                deluxeroom_button02.setTextColor(getResources().getColor(R.color.common_color_11));
                deluxeroom_button03.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
                if (currentIndex == 0) {
                    animation = new TranslateAnimation(0, ll_width / 3, 0, 0);
                    animation.setDuration(100);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    iv_index.startAnimation(animation);
                } else if (currentIndex == 2) {
                    animation = new TranslateAnimation(2 * ll_width / 3, ll_width / 3, 0, 0);
                    animation.setDuration(100);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    iv_index.startAnimation(animation);
                }
                break;
            case 2:
                deluxeroom_button01.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
                deluxeroom_button02.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
                deluxeroom_button03.setTextColor(getResources().getColor(R.color.common_color_11));
                if (currentIndex == 0) {
                    animation = new TranslateAnimation(0, 2 * ll_width / 3, 0, 0);
                    animation.setDuration(100);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    iv_index.startAnimation(animation);
                } else if (currentIndex == 1) {
                    animation = new TranslateAnimation(ll_width / 3, 2 * ll_width / 3, 0, 0);
                    animation.setDuration(100);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    iv_index.startAnimation(animation);
                }
                break;
        }
    }

    /**
     * Normal-room tab styling. Every background is reset first, then the chosen tab gets the
     * selected background, text colour and checked icon, and the other two get unchecked icons. An
     * index outside 0 to 2 leaves all three unselected.
     */
    private void changeLiveRoomTabBg(int index) {
        manageLayout.setBackgroundResource(R.color.ns_live_audience_tab_bg);
        nobleLayout.setBackgroundResource(R.color.ns_live_audience_tab_bg);
        audienceLayout.setBackgroundResource(R.color.ns_live_audience_tab_bg);
        switch (index) {
            case 0://直播间观众列表
                audienceLayout.setBackgroundResource(R.color.ns_live_audience_tab_select);
                audienceText.setTextColor(getResources().getColor(R.color.ns_live_audience_tab_text_select));
                nobleText.setTextColor(getResources().getColor(R.color.ns_live_audience_tab_text_nomal));
                manageText.setTextColor(getResources().getColor(R.color.ns_live_audience_tab_text_nomal));
                nobleText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ns_live_noble_uncheck), null, null, null);
                manageText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ns_live_manage_uncheck), null, null, null);
                audienceText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ns_live_audience_check), null, null, null);

                break;
            case 1://直播间管理员列表
                manageText.setTextColor(getResources().getColor(R.color.ns_live_audience_tab_text_select));
                manageLayout.setBackgroundResource(R.color.ns_live_audience_tab_select);
                audienceText.setTextColor(getResources().getColor(R.color.ns_live_audience_tab_text_nomal));
                nobleText.setTextColor(getResources().getColor(R.color.ns_live_audience_tab_text_nomal));
                nobleText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ns_live_noble_uncheck), null, null, null);
                manageText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ns_live_manage_check), null, null, null);
                audienceText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ns_live_audience_uncheck), null, null, null);

                break;
            case 2://直播间贵族列表
                nobleText.setTextColor(getResources().getColor(R.color.ns_live_audience_tab_text_select));
                nobleLayout.setBackgroundResource(R.color.ns_live_audience_tab_select);
                audienceText.setTextColor(getResources().getColor(R.color.ns_live_audience_tab_text_nomal));
                manageText.setTextColor(getResources().getColor(R.color.ns_live_audience_tab_text_nomal));
                nobleText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ns_live_noble_check), null, null, null);
                manageText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ns_live_manage_uncheck), null, null, null);
                audienceText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ns_live_audience_uncheck), null, null, null);

                break;
        }
    }

    /**
     * 获取主播信息
     */
    private void fetchAnchorInfo(String roomId) {
        // An empty or null room id sends no request, so anchorInfo stays null.
        if (TextUtils.isEmpty(roomId)) return;
        // Uses its own client instance, unlike the list requests, which use the shared getInstance
        // client.
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        client.get("http://api.streaming.example/v2/room_userlist/getAnchorInfo", params,
                new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, DynamicAnchorInfo response) {
                        NSLog.i("PersonalHomePageFragment", "rawJsonResponse"
                                + rawJsonResponse);
                        // A null parse result, a code other than 200 or missing data all leave the
                        // previous anchorInfo in place.
                        if (response == null || response.getCode() != 200
                                || response.getData() == null)
                            return;
                        anchorInfo = response.getData();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          DynamicAnchorInfo errorResponse) {
                        throwable.printStackTrace();
                    }

                    // Runs before onSuccess or onFailure and produces the object they receive.
                    // Malformed JSON is caught here and becomes a null response, not an exception.
                    @Override
                    public DynamicAnchorInfo parseResponse(String rawJsonData,
                                                           boolean isFailure) {
                        NSLog.e("anchorInfo", "rawJsonData=" + rawJsonData);
                        GsonBuilder gb = new GsonBuilder();
                        Gson g = gb.create();
                        DynamicAnchorInfo response = null;
                        try {
                            response = g.fromJson(rawJsonData, DynamicAnchorInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return response;
                    }
                });
    }

    /**
     * Fills one guard header slot. With no guard, the slot shows the placeholder text and default
     * head, hides the type badge and opens the shop on click. With a guard, it shows nickname,
     * avatar and badge and removes the click listener, so tapping a filled slot does nothing.
     */
    private void filldataItem(LinearLayout mll, CircularImageView iv, TextView tv, ImageView tv1, GuardEntity data) {
        if (data == null) {
            tv.setText("虚位以待");
            iv.setImageResource(R.drawable.family_detail_head);
            tv1.setVisibility(View.INVISIBLE);
            mll.setOnClickListener(this);
        } else {
            tv.setText(data.getNickname());
            NsApp.displayImage(iv, data.getHeadimage());
            NsApp.displayImage(tv1, data.getUrl());
            tv1.setVisibility(View.VISIBLE);
            mll.setOnClickListener(null);
        }
    }

    /**
     * Returns null when no host is set. Callers must check the result before reading fields from
     * it.
     */
    private RoomInfo getRoomInfo() {
        if (fragment != null) {
            return fragment.getRoomInfo();
        }
        return null;
    }

    /**
     * 提取数据初始化头部信息
     */
    private void initDataHeadView() {
        // Both the host and its room info are checked. Without them the personal section keeps
        // whatever it already showed, while the guard slots are still filled below.
        if (fragment != null) {
            RoomInfo info = fragment.getRoomInfo();
            if (info != null) {
                NsApp.displayImage(iv_personal_info, info.getHeadimage());
                Utils.setHostLevel(info.getCreditlevel() + "", iv_personal_level);
                tv_personal_name.setText(info.getNickname());
                // The credit string goes to Utils.getRemainCredit, and its result is shown as the
                // amount still needed for the next level.
                long remainCredit = Utils.getRemainCredit(info.getCredit());
                // The header layout may lack this view, so it is set only when findViewById found
                // it.
                if (tv_personal_nextlevel != null)
                    tv_personal_nextlevel.setText("升级还差" + remainCredit + "九币");
            }
        }
        if (guards != null) {
            // Fills slot n with guards.get(n-1) for every n up to the list size and leaves the
            // rest as placeholders. For example, 3 guards fill slots 1 to 3 and leave slots 4 to 8
            // empty. The default branch covers more than eight guards and shows only the first
            // eight.
            switch (guards.size()) {
                case 0:
                    filldataItem(ll_guard_1, iv_guard_1, tv_guard_1, iv_guard_1_type, null);

                    filldataItem(ll_guard_2, iv_guard_2, tv_guard_2, iv_guard_2_type, null);

                    filldataItem(ll_guard_3, iv_guard_3, tv_guard_3, iv_guard_3_type, null);

                    filldataItem(ll_guard_4, iv_guard_4, tv_guard_4, iv_guard_4_type, null);

                    filldataItem(ll_guard_5, iv_guard_5, tv_guard_5, iv_guard_5_type, null);

                    filldataItem(ll_guard_6, iv_guard_6, tv_guard_6, iv_guard_6_type, null);

                    filldataItem(ll_guard_7, iv_guard_7, tv_guard_7, iv_guard_7_type, null);

                    filldataItem(ll_guard_8, iv_guard_8, tv_guard_8, iv_guard_8_type, null);
                    break;
                case 1:
                    filldataItem(ll_guard_1, iv_guard_1, tv_guard_1, iv_guard_1_type, guards.get(0));

                    filldataItem(ll_guard_2, iv_guard_2, tv_guard_2, iv_guard_2_type, null);

                    filldataItem(ll_guard_3, iv_guard_3, tv_guard_3, iv_guard_3_type, null);

                    filldataItem(ll_guard_4, iv_guard_4, tv_guard_4, iv_guard_4_type, null);

                    filldataItem(ll_guard_5, iv_guard_5, tv_guard_5, iv_guard_5_type, null);

                    filldataItem(ll_guard_6, iv_guard_6, tv_guard_6, iv_guard_6_type, null);

                    filldataItem(ll_guard_7, iv_guard_7, tv_guard_7, iv_guard_7_type, null);

                    filldataItem(ll_guard_8, iv_guard_8, tv_guard_8, iv_guard_8_type, null);
                    break;
                case 2:
                    filldataItem(ll_guard_1, iv_guard_1, tv_guard_1, iv_guard_1_type, guards.get(0));

                    filldataItem(ll_guard_2, iv_guard_2, tv_guard_2, iv_guard_2_type, guards.get(1));

                    filldataItem(ll_guard_3, iv_guard_3, tv_guard_3, iv_guard_3_type, null);

                    filldataItem(ll_guard_4, iv_guard_4, tv_guard_4, iv_guard_4_type, null);

                    filldataItem(ll_guard_5, iv_guard_5, tv_guard_5, iv_guard_5_type, null);

                    filldataItem(ll_guard_6, iv_guard_6, tv_guard_6, iv_guard_6_type, null);

                    filldataItem(ll_guard_7, iv_guard_7, tv_guard_7, iv_guard_7_type, null);

                    filldataItem(ll_guard_8, iv_guard_8, tv_guard_8, iv_guard_8_type, null);
                    break;
                case 3:
                    filldataItem(ll_guard_1, iv_guard_1, tv_guard_1, iv_guard_1_type, guards.get(0));

                    filldataItem(ll_guard_2, iv_guard_2, tv_guard_2, iv_guard_2_type, guards.get(1));

                    filldataItem(ll_guard_3, iv_guard_3, tv_guard_3, iv_guard_3_type, guards.get(2));

                    filldataItem(ll_guard_4, iv_guard_4, tv_guard_4, iv_guard_4_type, null);

                    filldataItem(ll_guard_5, iv_guard_5, tv_guard_5, iv_guard_5_type, null);

                    filldataItem(ll_guard_6, iv_guard_6, tv_guard_6, iv_guard_6_type, null);

                    filldataItem(ll_guard_7, iv_guard_7, tv_guard_7, iv_guard_7_type, null);

                    filldataItem(ll_guard_8, iv_guard_8, tv_guard_8, iv_guard_8_type, null);
                    break;
                case 4:
                    filldataItem(ll_guard_1, iv_guard_1, tv_guard_1, iv_guard_1_type, guards.get(0));

                    filldataItem(ll_guard_2, iv_guard_2, tv_guard_2, iv_guard_2_type, guards.get(1));

                    filldataItem(ll_guard_3, iv_guard_3, tv_guard_3, iv_guard_3_type, guards.get(2));

                    filldataItem(ll_guard_4, iv_guard_4, tv_guard_4, iv_guard_4_type, guards.get(3));

                    filldataItem(ll_guard_5, iv_guard_5, tv_guard_5, iv_guard_5_type, null);

                    filldataItem(ll_guard_6, iv_guard_6, tv_guard_6, iv_guard_6_type, null);

                    filldataItem(ll_guard_7, iv_guard_7, tv_guard_7, iv_guard_7_type, null);

                    filldataItem(ll_guard_8, iv_guard_8, tv_guard_8, iv_guard_8_type, null);
                    break;
                case 5:
                    filldataItem(ll_guard_1, iv_guard_1, tv_guard_1, iv_guard_1_type, guards.get(0));

                    filldataItem(ll_guard_2, iv_guard_2, tv_guard_2, iv_guard_2_type, guards.get(1));

                    filldataItem(ll_guard_3, iv_guard_3, tv_guard_3, iv_guard_3_type, guards.get(2));

                    filldataItem(ll_guard_4, iv_guard_4, tv_guard_4, iv_guard_4_type, guards.get(3));

                    filldataItem(ll_guard_5, iv_guard_5, tv_guard_5, iv_guard_5_type, guards.get(4));

                    filldataItem(ll_guard_6, iv_guard_6, tv_guard_6, iv_guard_6_type, null);

                    filldataItem(ll_guard_7, iv_guard_7, tv_guard_7, iv_guard_7_type, null);

                    filldataItem(ll_guard_8, iv_guard_8, tv_guard_8, iv_guard_8_type, null);
                    break;
                case 6:
                    filldataItem(ll_guard_1, iv_guard_1, tv_guard_1, iv_guard_1_type, guards.get(0));

                    filldataItem(ll_guard_2, iv_guard_2, tv_guard_2, iv_guard_2_type, guards.get(1));

                    filldataItem(ll_guard_3, iv_guard_3, tv_guard_3, iv_guard_3_type, guards.get(2));

                    filldataItem(ll_guard_4, iv_guard_4, tv_guard_4, iv_guard_4_type, guards.get(3));

                    filldataItem(ll_guard_5, iv_guard_5, tv_guard_5, iv_guard_5_type, guards.get(4));

                    filldataItem(ll_guard_6, iv_guard_6, tv_guard_6, iv_guard_6_type, guards.get(5));

                    filldataItem(ll_guard_7, iv_guard_7, tv_guard_7, iv_guard_7_type, null);

                    filldataItem(ll_guard_8, iv_guard_8, tv_guard_8, iv_guard_8_type, null);
                    break;
                case 7:
                    filldataItem(ll_guard_1, iv_guard_1, tv_guard_1, iv_guard_1_type, guards.get(0));

                    filldataItem(ll_guard_2, iv_guard_2, tv_guard_2, iv_guard_2_type, guards.get(1));

                    filldataItem(ll_guard_3, iv_guard_3, tv_guard_3, iv_guard_3_type, guards.get(2));

                    filldataItem(ll_guard_4, iv_guard_4, tv_guard_4, iv_guard_4_type, guards.get(3));

                    filldataItem(ll_guard_5, iv_guard_5, tv_guard_5, iv_guard_5_type, guards.get(4));

                    filldataItem(ll_guard_6, iv_guard_6, tv_guard_6, iv_guard_6_type, guards.get(5));

                    filldataItem(ll_guard_7, iv_guard_7, tv_guard_7, iv_guard_7_type, guards.get(6));

                    filldataItem(ll_guard_8, iv_guard_8, tv_guard_8, iv_guard_8_type, null);
                    break;
                case 8:
                    filldataItem(ll_guard_1, iv_guard_1, tv_guard_1, iv_guard_1_type, guards.get(0));

                    filldataItem(ll_guard_2, iv_guard_2, tv_guard_2, iv_guard_2_type, guards.get(1));

                    filldataItem(ll_guard_3, iv_guard_3, tv_guard_3, iv_guard_3_type, guards.get(2));

                    filldataItem(ll_guard_4, iv_guard_4, tv_guard_4, iv_guard_4_type, guards.get(3));

                    filldataItem(ll_guard_5, iv_guard_5, tv_guard_5, iv_guard_5_type, guards.get(4));

                    filldataItem(ll_guard_6, iv_guard_6, tv_guard_6, iv_guard_6_type, guards.get(5));

                    filldataItem(ll_guard_7, iv_guard_7, tv_guard_7, iv_guard_7_type, guards.get(6));

                    filldataItem(ll_guard_8, iv_guard_8, tv_guard_8, iv_guard_8_type, guards.get(7));
                    break;

                default:
                    filldataItem(ll_guard_1, iv_guard_1, tv_guard_1, iv_guard_1_type, guards.get(0));

                    filldataItem(ll_guard_2, iv_guard_2, tv_guard_2, iv_guard_2_type, guards.get(1));

                    filldataItem(ll_guard_3, iv_guard_3, tv_guard_3, iv_guard_3_type, guards.get(2));

                    filldataItem(ll_guard_4, iv_guard_4, tv_guard_4, iv_guard_4_type, guards.get(3));

                    filldataItem(ll_guard_5, iv_guard_5, tv_guard_5, iv_guard_5_type, guards.get(4));

                    filldataItem(ll_guard_6, iv_guard_6, tv_guard_6, iv_guard_6_type, guards.get(5));

                    filldataItem(ll_guard_7, iv_guard_7, tv_guard_7, iv_guard_7_type, guards.get(6));

                    filldataItem(ll_guard_8, iv_guard_8, tv_guard_8, iv_guard_8_type, guards.get(7));
                    break;
            }
        }
    }

    /**
     * 初始化listview的头布局
     */
    private void initForHeadView(View convertView) {
        // Binds the eight guard slots and the personal section from the inflated header. initViews
        // calls this only in a normal room, so in a deluxe room these fields stay null.
        ll_guard_1 = (LinearLayout) convertView.findViewById(R.id.ll_guard_1);
        iv_guard_1 = (CircularImageView) convertView.findViewById(R.id.iv_guard_1);
        iv_guard_1_type = (ImageView) convertView.findViewById(R.id.iv_guard_1_type);
        tv_guard_1 = (TextView) convertView.findViewById(R.id.tv_guard_1);

        ll_guard_2 = (LinearLayout) convertView.findViewById(R.id.ll_guard_2);
        iv_guard_2 = (CircularImageView) convertView.findViewById(R.id.iv_guard_2);
        iv_guard_2_type = (ImageView) convertView.findViewById(R.id.iv_guard_2_type);
        tv_guard_2 = (TextView) convertView.findViewById(R.id.tv_guard_2);

        ll_guard_3 = (LinearLayout) convertView.findViewById(R.id.ll_guard_3);
        iv_guard_3 = (CircularImageView) convertView.findViewById(R.id.iv_guard_3);
        iv_guard_3_type = (ImageView) convertView.findViewById(R.id.iv_guard_3_type);
        tv_guard_3 = (TextView) convertView.findViewById(R.id.tv_guard_3);

        ll_guard_4 = (LinearLayout) convertView.findViewById(R.id.ll_guard_4);
        iv_guard_4 = (CircularImageView) convertView.findViewById(R.id.iv_guard_4);
        iv_guard_4_type = (ImageView) convertView.findViewById(R.id.iv_guard_4_type);
        tv_guard_4 = (TextView) convertView.findViewById(R.id.tv_guard_4);

        ll_guard_5 = (LinearLayout) convertView.findViewById(R.id.ll_guard_5);
        iv_guard_5 = (CircularImageView) convertView.findViewById(R.id.iv_guard_5);
        iv_guard_5_type = (ImageView) convertView.findViewById(R.id.iv_guard_5_type);
        tv_guard_5 = (TextView) convertView.findViewById(R.id.tv_guard_5);

        ll_guard_6 = (LinearLayout) convertView.findViewById(R.id.ll_guard_6);
        iv_guard_6 = (CircularImageView) convertView.findViewById(R.id.iv_guard_6);
        iv_guard_6_type = (ImageView) convertView.findViewById(R.id.iv_guard_6_type);
        tv_guard_6 = (TextView) convertView.findViewById(R.id.tv_guard_6);

        ll_guard_7 = (LinearLayout) convertView.findViewById(R.id.ll_guard_7);
        iv_guard_7 = (CircularImageView) convertView.findViewById(R.id.iv_guard_7);
        iv_guard_7_type = (ImageView) convertView.findViewById(R.id.iv_guard_7_type);
        tv_guard_7 = (TextView) convertView.findViewById(R.id.tv_guard_7);

        ll_guard_8 = (LinearLayout) convertView.findViewById(R.id.ll_guard_8);
        iv_guard_8 = (CircularImageView) convertView.findViewById(R.id.iv_guard_8);
        iv_guard_8_type = (ImageView) convertView.findViewById(R.id.iv_guard_8_type);
        tv_guard_8 = (TextView) convertView.findViewById(R.id.tv_guard_8);

        iv_personal_info = (CircularImageView) convertView.findViewById(R.id.iv_personal_info);
        iv_personal_level = (ImageView) convertView.findViewById(R.id.iv_personal_level);
        tv_personal_name = (TextView) convertView.findViewById(R.id.tv_personal_name);
        tv_personal_nextlevel = (TextView) convertView.findViewById(R.id.tv_personal_nextlevel);

        // Every slot starts clickable. filldataItem later removes the listener from the slots that
        // get a guard.
        ll_guard_1.setOnClickListener(this);
        ll_guard_2.setOnClickListener(this);
        ll_guard_3.setOnClickListener(this);
        ll_guard_4.setOnClickListener(this);
        ll_guard_5.setOnClickListener(this);
        ll_guard_6.setOnClickListener(this);
        ll_guard_7.setOnClickListener(this);
        ll_guard_8.setOnClickListener(this);

    }

    /**
     * 初始化守护列表
     */
    private void initGuardList() {
        // Needs the host for the room id. Without one, nothing is requested and guardLoaded keeps
        // its value.
        if (fragment == null) return;
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", fragment.getRoomId());
        client.get("http://api.streaming.example/room/getGuardList", params,
                new BaseJsonHttpResponseHandler<GuardResultInfo>() {

                    // guardLoaded is set here, before any response, so the page-2 check in
                    // onPageSelected blocks duplicate requests while one is in flight.
                    @Override
                    public void onStart() {
                        super.onStart();
                        nobleLoading.setVisibility(View.VISIBLE);
                        guardLoaded = true;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                          GuardResultInfo errorResponse) {
                        nobleLoading.setVisibility(View.GONE);
                        // The add-guard button is hidden on failure and shown on any successful
                        // HTTP response.
                        tv_add_guard.setVisibility(View.GONE);
                        guardLoaded = false;
                        MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          GuardResultInfo response) {
                        nobleLoading.setVisibility(View.GONE);
                        tv_add_guard.setVisibility(View.VISIBLE);
                        // The old guards are cleared even when the body cannot be parsed, so the
                        // header is left as it was but the list object is empty.
                        guards.clear();
                        if (response != null) {
                            // The header is filled before the adapter is built. GuardAdapter
                            // receives the same guards list that enterRoom and exitRoom later act
                            // on.
                            if (response.getCode() == 200 && getActivity() != null) {
                                guardLoaded = true;
                                guards.addAll(response.getData());
                                initDataHeadView();
                                guardAdapter = new GuardAdapter(getActivity(), guards, 0, R.color.text_color_detail);
                                nobleListView.setAdapter(guardAdapter);
                                // Runs after setAdapter, because setPullLvHeight measures through
                                // the adapter and returns early when there is none.
                                setPullLvHeight(nobleListView);
                            } else {
                                MyToast.MakeToast(getActivity(), "初始化信息失败，请重试");
                                guardLoaded = false;
                            }
                        } else {
                            guardLoaded = false;
                        }
                    }

                    @Override
                    public GuardResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        Log.e("nobel", "get noble = " + rawJsonData);
                        GsonBuilder gb = new GsonBuilder();
                        Gson g = gb.create();
                        GuardResultInfo am = null;
                        try {
                            am = g.fromJson(rawJsonData, GuardResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return am;
                    }
                }

        );
    }

    /**
     * Jumps to page 2. That page is the guard list in a normal room and the manager list in a
     * deluxe room, and selecting it triggers the same onPageSelected handling as a swipe.
     */
    public void showNobleView() {
        audiencePager.setCurrentItem(2);
    }

    /**
     * Builds the three page views, binds both tab bars, wires the page listener and adapter, and
     * selects tab 0. It reads roomType, so setLiveFragment must have been called before
     * onCreateView.
     */
    private void initViews(View view) {
        audiencePager = (ViewPager) view.findViewById(R.id.audiencepager);

        // Audience and manager pages inflate the same layout, so each later lookup of
        // R.id.listview or R.id.loading_layout is scoped to its own root view.
        audienceRela = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.ns_live_audience_listview, null);
        audience_nodate = (LinearLayout) audienceRela.findViewById(R.id.ns_emptyview);

        nobleRela = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.ns_live_guard_layout, null);
        noble_nodate = (LinearLayout) nobleRela.findViewById(R.id.ns_emptyview);// 空布局
        manageRela = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.ns_live_audience_listview, null);
        manage_nodate = (LinearLayout) manageRela.findViewById(R.id.ns_emptyview);
        audienceViews = new ArrayList<RelativeLayout>();

        if (roomType == 0) {
            audienceViews.add(audienceRela);
            audienceViews.add(manageRela);
            audienceViews.add(nobleRela);
        } else {
            audienceViews.add(audienceRela);
            audienceViews.add(nobleRela);
            audienceViews.add(manageRela);
        }

        audienceListView = (ListView) audienceRela.findViewById(R.id.listview);
        audienceLoading = audienceRela.findViewById(R.id.loading_layout);

        nobleListView = (ListView) nobleRela.findViewById(R.id.listview);
        tv_add_guard = (TextView) nobleRela.findViewById(R.id.tv_add_guard);
        // The transparent selector removes the pressed highlight on guard and deluxe-anchor rows.
        nobleListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        nobleLoading = nobleRela.findViewById(R.id.loading_layout);

        // Only normal rooms get the guard header and the add-guard click. In deluxe rooms the
        // noble page shows anchors with no header.
        if (roomType == 0) {
            View headView = getActivity().getLayoutInflater().inflate(R.layout.ns_live_guardlist_header, null);
            initForHeadView(headView);
            nobleListView.addHeaderView(headView);
            tv_add_guard.setOnClickListener(this);
        }

        manageListView = (ListView) manageRela.findViewById(R.id.listview);
        manageLoading = manageRela.findViewById(R.id.loading_layout);
        manageLayout = view.findViewById(R.id.ll_manage);
        nobleLayout = view.findViewById(R.id.ll_noble);
        audienceLayout = view.findViewById(R.id.ll_audience);
        audienceText = (TextView) view.findViewById(R.id.audience_button);
        nobleText = (TextView) view.findViewById(R.id.noble_button);
        manageText = (TextView) view.findViewById(R.id.manage_button);

        deluxeroom_button01 = (TextView) view.findViewById(R.id.deluxeroom_button01);
        deluxeroom_button02 = (TextView) view.findViewById(R.id.deluxeroom_button02);
        deluxeroom_button03 = (TextView) view.findViewById(R.id.deluxeroom_button03);

        iv_index = (ImageView) view.findViewById(R.id.iv_index);
        live_room_fans = (LinearLayout) view.findViewById(R.id.live_room_fans);
        deluxe_live_room_fans = (FrameLayout) view.findViewById(R.id.deluxe_live_room_fans);
        // Only one tab bar is visible. Both bars route through onClick to the same pager pages.
        if (roomType == 0) {
            deluxe_live_room_fans.setVisibility(View.GONE);
            live_room_fans.setVisibility(View.VISIBLE);
        } else {
            deluxe_live_room_fans.setVisibility(View.VISIBLE);
            live_room_fans.setVisibility(View.GONE);
        }
        audienceText.setOnClickListener(this);
        nobleText.setOnClickListener(this);
        manageText.setOnClickListener(this);
        deluxeroom_button01.setOnClickListener(this);
        deluxeroom_button02.setOnClickListener(this);
        deluxeroom_button03.setOnClickListener(this);

        audiencePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                changeAudienceTabBg(page);
                switch (page) {
                    case 0:
                        // The list is fetched here only when page 0 is selected while it is still
                        // empty or has no adapter. Otherwise the existing adapter is refreshed.
                        if (audiences.size() == 0 || audienceAdapter == null) {
                            // Requests the list again when it is empty or no adapter exists, for
                            // example when a previous response failed to parse.
                            initAudienceList();
                        } else {
                            audienceAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        // In a normal room, page 1 is the manager list. It needs only a refresh,
                        // because initAudienceList fills it.
                        if (roomType == 0) {
                            if (manageAdapter != null) {
                                manageAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // In a deluxe room, page 1 lists the host's anchors. The list is
                            // re-copied from the host on every selection, and the adapter and item
                            // listener are rebuilt each time.
                            nobleLoading.setVisibility(View.GONE);
                            deluxeAnthor.clear();
                            deluxeAnthor.addAll(((DeluxeRoomLiveFragment) fragment).getDeluxeAnthor());
                            if (deluxeAnthor.size() > 0) {
                                noble_nodate.setVisibility(View.GONE);
                                deluxeAnthorAdapter = new DeluxeAnthorAdapter(fragment, deluxeAnthor);
                                nobleListView.setAdapter(deluxeAnthorAdapter);
                                setPullLvHeight(nobleListView);
                                // 设置监听
                                nobleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                        // The toggle is posted to the list's message queue, so it
                                        // runs after the current click dispatch finishes.
                                        nobleListView.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // 是否登陆
                                                if (NsApp.mUserBase == null) {
                                                    Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                                                    return;
                                                }

                                                // This local anchorInfo shadows the field of the
                                                // same name. The row comes from the adapter's list
                                                // at the clicked position.
                                                DeluxeRoomAnchorInfo anchorInfo = deluxeAnthorAdapter.getAnchorList().get(position);

                                                // 不是当前用户才继续点击事件
                                                if (!NsApp.mUserBase.getAccountid().equals(anchorInfo.getAccountid())) {

                                                    // 第一次点击展开，其它的都隐藏
                                                    if (!anchorInfo.isVisiable()) {
                                                        for (DeluxeRoomAnchorInfo info : deluxeAnthorAdapter.getAnchorList()) {
                                                            info.setVisiable(false);
                                                        }
                                                    }

                                                    // visibility状态变化
                                                    anchorInfo.setVisiable(!anchorInfo.isVisiable());
                                                    deluxeAnthorAdapter.notifyDataSetChanged();
                                                    // Expanding or collapsing changes a row's height, so
                                                    // the list height is measured again.
                                                    setPullLvHeight(nobleListView);
                                                }
                                            }
                                        });

                                    }
                                });
                            } else {
                                if (noble_nodate != null)
                                    noble_nodate.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 2:
                        // Guards load once per successful fetch. After a failure, guardLoaded is
                        // false and the next selection of page 2 retries. Deluxe rooms do nothing
                        // on page 2.
                        if (roomType == 0) {
                            if (!guardLoaded) {
                                initGuardList();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each page's view object is its own key. instantiateItem adds the stored view and returns
        // it, and isViewFromObject compares by identity.
        audiencePager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View itemView, Object object) {
                return itemView == object;
            }

            @Override
            public int getCount() {
                return audienceViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(audienceViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                container.addView(audienceViews.get(position));
                return audienceViews.get(position);
            }

        });

        // Tab 0 is styled and currentIndex set without an animation. This call usually runs before
        // layout, so ll_width can still be 0 and gets read again on the next tab change.
        changeAudienceTabBg(0);
        operationManager = new MBOperationManager();

    }

    // 初始化观众列表
    public void initAudienceList() {

        // Requests the room's user list from offset 0 and fills both the audience and manager
        // lists from one response. A new AudienceAdapter replaces each old one on success.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);

        NSRequestParams params = new NSRequestParams();
        if (fragment != null) {
            params.put("rid", fragment.getRoomId());
        }

        // The token is sent only when a user is logged in. Without a host, no rid is sent.
        params.put("os", "1");
        params.put("offset", "0");
        UserBase userBase = NsApp.mUserBase;
        if(userBase != null){
            params.put("token", userBase.getToken());
        }
        client.get("https://api.streaming.example/room/getuserlist", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (audienceLoading != null)
                    audienceLoading.setVisibility(View.VISIBLE);
                if (manageLoading != null)
                    manageLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String requestResult) {
                NSLog.e("audience", "responseString=" + requestResult);
                if (audienceLoading != null)
                    audienceLoading.setVisibility(View.GONE);
                if (manageLoading != null)
                    manageLoading.setVisibility(View.GONE);

                // Both lists are emptied before parsing. If parsing then throws, no new adapter is
                // set, and the cleared lists remain.
                audiences.clear();
                manages.clear();
                Log.i("LiveFansListFragment", "responseString" + requestResult);
                if (requestResult != null) {
                    try {

                        JSONObject jsonResult = new JSONObject(requestResult);
                        // The code is compared as a string, so both a numeric and a quoted 200 in
                        // the JSON pass.
                        if ("200".equals(jsonResult.optString("code"))) {

                            JSONObject data = jsonResult.optJSONObject("data");
                            JSONObject users = data.optJSONObject("user");

                            if (users != null) {
                                // data.user is an object keyed by member. Each value holds a
                                // "user" object and a "weight". A value without "user" throws and
                                // is handled by the catch below.
                                for (int index = 0; index < users.names().length(); index++) {
                                    String name = (String) users.names().get(index);
                                    JSONObject user = users.getJSONObject(name);

                                    JSONObject jsonUser = user.getJSONObject("user");
                                    int weight = user.optInt("weight");

                                    UserBase mUserBase = parseAudience(jsonUser);
                                    // Visible users get the outer weight, which replaces the
                                    // identity value set in parseAudience. Stealth users are
                                    // listed only when their uid equals the room's artist uid, and
                                    // then keep the identity value.
                                    if (mUserBase.getStealthCard() != 1) {
                                        mUserBase.setWeight(weight);
                                        audiences.add(mUserBase);
                                    } else {
                                        if (getRoomInfo() != null && mUserBase.getUid() == getRoomInfo().getArtistuid()) {
                                            audiences.add(mUserBase);
                                        }

                                    }
                                    // The manager check runs regardless of stealth. A stealth user
                                    // with a manager level still goes into manages as the value
                                    // copyUserBase returns.
                                    if (mUserBase.getManagerLevel() > 0) {
                                        manages.add(mUserBase.copyUserBase(mUserBase));
                                    }
                                }
                            }

                            // The same property is set before every sort of these lists here, in
                            // setManager and in cancelManager.
                            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                            Collections.sort(audiences, ComparatorAudience.getInstance());
                            Collections.sort(manages, ComparatorAudience.getInstance());//进行重新排列管理员

                            // Gap between the expected total and the parsed count, never below 0.
                            // For example, audienceCount 50 and 30 parsed users give 20. With 12
                            // robertList entries, all 12 are appended, for 42 rows. With
                            // audienceCount 35, only 5 are appended.
                            int index = audienceCount - (audiences.size()) > 0 ? audienceCount - (audiences.size()) : 0;

                            if (!(robertList == null || robertList.size() == 0)) {
                                final int maxIndex = index > robertList.size() ? robertList.size() : index;
                                // The entries are appended after sorting, so they always come
                                // after the sorted users.
                                audiences.addAll(robertList.subList(0, maxIndex));
                            }

                            if (audiences.size() == 0) {
                                audience_nodate.setVisibility(View.VISIBLE);
                            } else {
                                audience_nodate.setVisibility(View.GONE);
                            }

                            audienceAdapter = new AudienceAdapter(fragment, audiences);
                            audienceListView.setAdapter(audienceAdapter);
                            audienceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                                    // Taps by guests open the login page, and the dialog does not
                                    // open.
                                    if ((NsApp.mUserBase == null) && (getActivity() != null)) {
                                        Utils.startLogin(getActivity(),getResources().getString(R.string.live_login_audience));
                                        return;
                                    }
                                    UserBase mUserBase = audienceAdapter.getmAudienceList().get(position);
                                    // The room anchor's row opens the dialog with room info and
                                    // the fetched anchorInfo, using mode 4. Any other row passes
                                    // that user with mode 5. The leading argument is 2 when the
                                    // viewer's manager level is above 0, otherwise 3.
                                    if (fragment != null && fragment.getRoomInfo() != null && fragment.getRoomInfo().getArtistuid() == mUserBase.getUid()) {
                                        if (fragment != null && fragment.getRoomInfo() != null) {
                                            operationManager.showOperationDialog(getActivity(), NsApp.mUserBase.getManagerLevel() > 0 ? 2
                                                            : 3, 4, fragment.getRoomInfo(), null, fragment.getRoomId(),
                                                    "", null, anchorInfo, null, fragment, 0);
                                        }
                                    } else {
                                        operationManager.showOperationDialog(getActivity(), NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3,
                                                5, null, mUserBase, fragment.getRoomId(), "", null, null, null, fragment, 0);
                                    }

                                }
                            });

                            if (manages.size() == 0) {
                                manage_nodate.setVisibility(View.VISIBLE);
                            } else {
                                manage_nodate.setVisibility(View.GONE);
                            }
                            manageAdapter = new AudienceAdapter(fragment, manages);
                            manageListView.setAdapter(manageAdapter);

                        } else {
                            MyToast.MakeToast(getActivity(), "初始化信息失败，请重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (audienceLoading != null)
                    audienceLoading.setVisibility(View.GONE);
                if (manageLoading != null)
                    manageLoading.setVisibility(View.GONE);
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }
        });
    }

    /**
     * Builds a UserBase from the user JSON. Missing numbers become 0 and missing strings become
     * "", so a missing stealthCard counts as visible. headimage120 feeds both avatar fields, and
     * identity sets the initial weight.
     */
    private UserBase parseAudience(JSONObject jsonUser) throws JSONException {
        UserBase mUserBase = new UserBase();
        mUserBase.setUid(jsonUser.optLong("uid"));
        mUserBase.setAccountid(jsonUser.optString("accountid"));
        mUserBase.setNickname(jsonUser.optString("nickname"));
        mUserBase.setAvatarUrl120(jsonUser.optString("headimage120"));
        mUserBase.setHeadimage120(jsonUser.optString("headimage120"));
        mUserBase.setMoney(jsonUser.optInt("money"));
        mUserBase.setTokencoin(jsonUser.optInt("tokencoin"));
        mUserBase.setVipId(jsonUser.optInt("vipId"));
        mUserBase.setViplevel(jsonUser.optInt("viplevel"));
        mUserBase.setCarId(jsonUser.optInt("carId"));
        mUserBase.setWealth(jsonUser.optLong("wealth"));
        mUserBase.setWealthlevel(jsonUser.optInt("wealthlevel"));
        mUserBase.setFbadge(jsonUser.optString("familyBadge"));
        mUserBase.setRid(jsonUser.optString("rid"));
        mUserBase.setOs(jsonUser.optInt("os"));
        mUserBase.setManagerLevel(jsonUser.optInt("managerlevel"));
        mUserBase.setWeight(jsonUser.optInt("identity"));
        mUserBase.setCredit(jsonUser.optString("credit"));
        mUserBase.setStealthCard(jsonUser.optInt("stealthCard"));
        return mUserBase;
    }

    /**
     * Applies a room-entry message. The audience and manager lists change only after their
     * adapters exist and only for visitors without stealth. The adapter's add methods decide
     * membership, and the empty views follow the adapter list sizes.
     */
    public void enterRoom(ChatMessage message) {
        if (audienceAdapter != null) {
            //非隐身状态才显示在列表中
            if (message.getStealthCard() != 1) {
                audienceAdapter.addAudience(message);
                if (audienceAdapter.getmAudienceList().size() == 0) {
                    audience_nodate.setVisibility(View.VISIBLE);
                } else {
                    audience_nodate.setVisibility(View.GONE);
                }
            }

        }
        if (manageAdapter != null) {
            if (message.getStealthCard() != 1) {
                manageAdapter.addManager(message);
                if (manageAdapter.getmAudienceList().size() == 0) {
                    manage_nodate.setVisibility(View.VISIBLE);
                } else {
                    manage_nodate.setVisibility(View.GONE);
                }
            }
        }
        // A guard entering is passed by uid only when the guard list has loaded and the message
        // has a guard id above 0.
        if (guardAdapter != null && message.getGuardId() > 0) {
            //新进房间的守护
            guardAdapter.addGuard(message.getUid());
        }
    }

    /**
     * Mirror of enterRoom. Stealth visitors are never removed from the audience or manager lists,
     * matching their never being added.
     */
    public void exitRoom(ChatMessage message) {
        if (audienceAdapter != null) {
            if (message.getStealthCard() != 1) {
                audienceAdapter.removeAudience(message.getUid());
                if (audienceAdapter.getmAudienceList().size() == 0) {
                    audience_nodate.setVisibility(View.VISIBLE);
                } else {
                    audience_nodate.setVisibility(View.GONE);
                }
            }
        }

        if (manageAdapter != null) {
            if (message.getStealthCard() != 1) {
                manageAdapter.removeManager(message.getUid());
                if (manageAdapter.getmAudienceList().size() == 0) {
                    manage_nodate.setVisibility(View.VISIBLE);
                } else {
                    manage_nodate.setVisibility(View.GONE);
                }
            }
        }

        if (guardAdapter != null) {
            //退出房间的守护
            if (guards.contains(new GuardEntity(message.getUid()))) {
                guardAdapter.subtractGuard(message.getUid());
            }
        }

    }

    /**
     * dstuid is a string and is parsed with Long.valueOf, which throws NumberFormatException on
     * non-numeric text. Only audienceAdapter is checked, because one successful list response
     * creates both adapters.
     */
    public void kickUser(ChatMessage message) {
        if (audienceAdapter != null) {
            audienceAdapter.removeAudience(Long.valueOf(message.getDstuid()));
            manageAdapter.removeManager(Long.valueOf(message.getDstuid()));
        }
    }

    /**
     * 设置管理员(增加管理员)
     */
    public void setManager(ChatMessage message) {
        // Nothing happens before the first successful user-list response, because manageAdapter is
        // null until then.
        if (manageAdapter != null) {
            // When the target is the logged-in user, the global level changes too. That changes
            // which leading argument later audience clicks pass to the dialog.
            if ((NsApp.mUserBase != null) && (NsApp.mUserBase.getUid() == Long.valueOf(message.getDstuid()))) {
                NsApp.mUserBase.setManagerLevel(1);
            }
            for (int i = 0; i < audiences.size(); i++) {
                // getUid() is compared with a Long. Java unboxes the Long, so values are compared,
                // not references.
                if (audiences.get(i).getUid() == Long.valueOf(message.getDstuid())) {
                    audiences.get(i).setManagerLevel(1);
                    UserBase mUserBase = audiences.get(i);
                    manageAdapter.addManager(mUserBase);
                }
            }
            // audiences is re-sorted after the level change. The manager list's order is left to
            // addManager.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(audiences, ComparatorAudience.getInstance());
        }
    }

    /**
     * 取消管理员
     */
    public void cancelManager(ChatMessage message) {
        // Mirror of setManager. It clears the manager level on the global user, on matching
        // audience rows and in the manager adapter.
        if (manageAdapter != null) {

            if ((NsApp.mUserBase != null) && (NsApp.mUserBase.getUid() == Long.valueOf(message.getDstuid()))) {
                NsApp.mUserBase.setManagerLevel(0);
            }
            for (int i = 0; i < audiences.size(); i++) {
                if (audiences.get(i).getUid() == Long.valueOf(message.getDstuid())) {
                    manageAdapter.removeManager(Long.valueOf(message.getDstuid()));
                    audiences.get(i).setManagerLevel(0);
                }
            }

            //豪华直播间，管理员列表更新
            if (roomType != 0) {
                List<DeluxeRoomAnchorInfo> anthorList = ((DeluxeRoomLiveFragment) fragment).getDeluxeAnthor();
                for (int i = 0; i < anthorList.size(); i++) {
                    if (anthorList.get(i).getUid().equals(message.getDstuid() + "")) {
                        anthorList.get(i).setManagerlevel("0");
                    }
                }
            }

            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(audiences, ComparatorAudience.getInstance());
        }
    }


    @Override
    public void onClick(View v) {
        // Each room type's buttons map to the same pager indexes. Which list a given index shows
        // depends on the audienceViews order.
        if (v.getId() == R.id.audience_button || v.getId() == R.id.deluxeroom_button01) {
            audiencePager.setCurrentItem(0);
        } else if (v.getId() == R.id.manage_button || v.getId() == R.id.deluxeroom_button02) {
            audiencePager.setCurrentItem(1);
        } else if (v.getId() == R.id.noble_button || v.getId() == R.id.deluxeroom_button03) {
            audiencePager.setCurrentItem(2);
        } else if (v.getId() == R.id.tv_add_guard
                || v.getId() == R.id.ll_guard_1
                || v.getId() == R.id.ll_guard_2
                || v.getId() == R.id.ll_guard_3
                || v.getId() == R.id.ll_guard_4
                || v.getId() == R.id.ll_guard_5
                || v.getId() == R.id.ll_guard_6
                || v.getId() == R.id.ll_guard_7
                || v.getId() == R.id.ll_guard_8) {
            // Opens SubPageActivity hosting ShopFragment, with toPage 1 and the anchor's name, uid
            // and head image. The extras read the host's room info directly, so the host and its
            // room info must be set.
            Intent intent = new Intent(getActivity(), SubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", ShopFragment.class);

            Bundle bdl = new Bundle();
            bdl.putInt("toPage", 1);
            bdl.putString("choosePeopleName", fragment.getRoomInfo().getNickname());
            bdl.putString("anchorUid", fragment.getRoomInfo().getArtistuid() + "");
            bdl.putString("hostImage", fragment.getRoomInfo().getHeadimage());
            intent.putExtras(bdl);

            startActivity(intent);
        }

    }

    /**
     * Must run before onCreateView. onCreateView uses the host for the anchor-info request, and
     * initViews uses roomType to choose page order, header and tab bar.
     */
    public void setLiveFragment(LiveBaseInterface mLiveBaseFragment, int type) {
        this.fragment = mLiveBaseFragment;
        this.roomType = type;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The anchor-info request is started before the views are built. Its result is only stored
        // in anchorInfo, so the order does not affect initViews.
        final View view = inflater.inflate(R.layout.ns_live_audience_layout, container, false);
        if (fragment != null) {
            fetchAnchorInfo(fragment.getRoomId());
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 按所有子项的总高度设置ListView的高度
     */
    private void setPullLvHeight(ListView listView) {
        // Sizes the list to the full height of its rows, so it does not scroll within its own
        // bounds. Returns early when there is no adapter.
        final ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        // When a header view exists, ListView wraps the adapter, so this count and loop include
        // the header row. Each row is inflated fresh and measured unconstrained with measure(0,
        // 0).
        for (int index = 0, len = adapter.getCount(); index < len; index++) {
            View listViewItem = adapter.getView(index, null, listView);
            listViewItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams adapterParams = listView.getLayoutParams();
        // Dividers are added between rows only. For example, three 100-pixel rows with a 2-pixel
        // divider give 300 + 2 × 2 = 304.
        adapterParams.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
        listView.setLayoutParams(adapterParams);
    }

}
