/*
 * Runs a live-room bottom panel that has two tabs, four buyable seats and a list of visitors'
 * cars, plus an anchor info header when room_type is 0. showOccupySeatView inflates the panel from
 * a ViewStub the first time it is called. findViewByNickName then binds the widgets and starts two
 * requests: initContent fills the seats and initCarData fills carList. A tap on a seat reaches
 * showDialog through onClick, and the dialog's confirm button sends occupySeat. Pushed updates
 * arrive later through refreshSeatPanel and refreshCarSpeace. Those push paths and the network
 * callbacks write to the same count1..count4 fields and the same carList.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.HorizontalListViewAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.LiveCar;
import com.ixvavel.sixninexiu.bean.LiveCarResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The class is its own click listener for every seat, tab and header view wired in
 * findViewByNickName, so onClick dispatches on the view id. Most view fields stay null until the
 * panel is first shown.
 */
public class LiveOccupySeatManager implements View.OnClickListener {

    public Context mContext;

    /**
     * Holds the panel layout until showOccupySeatView inflates it. After that, mOccupySeatView is
     * used and the stub is never touched again.
     */
    public ViewStub mOccupySeatStub;

    /**
     * Null until the first showOccupySeatView call. showOccupySeatView checks this to decide
     * whether to inflate, and goneOccupySeatView treats null as nothing to close.
     */
    public View mOccupySeatView;

    /**
     * Options shared by every avatar load: RGB_565 bitmaps, disk caching, sample-size scaling, and
     * one placeholder drawable for the stub, empty-URI, failure and loading states.
     */
    public DisplayImageOptions mOptions;

    public MyRoundCornerProgressBar mProgressBar;

    public ImageView mAnchorLevelLeftIv;

    public ImageView mAnchorLevelRightIv;

    public ImageView mAnchorAvatarIv;

    public TextView mAnchorNameTv;

    public TextView mAnchorUpLevelTv;

    public TextView mAnchorPlayTimeTv;

    /**
     * A value of 0 shows the anchor info header and fills it through initAnchorView. Any other
     * value hides the header with GONE.
     */
    public int room_type;

    /**
     * Icons for the seat and car tab buttons. They stay null until changeViewData first runs and
     * calls initSeatCarDrawable.
     */
    public Drawable car_normal_drawable, car_select_drawable,
            seat_normal_drawable, seat_select_drawable;

    public TextView occupy_seat_button, car_space_button;

    public LinearLayout ll_seat;

    /**
     * Created anew by each successful getRoomCar response. It is null before then, which is why
     * refreshCarSpeace checks it before notifying.
     */
    public HorizontalListViewAdapter carAdapter;

    public HorizontalListView car_listview;

    public FrameLayout touchLayout;

    public ImageView image1, image2, image3, image4, sofa1, sofa2, sofa3, sofa4;

    public TextView textView1, textView2, textView3, textView4;

    /**
     * Number pre-filled in the buy dialog for seat 1. initContent and refreshSeatPanel set it to
     * the seat's giftcount plus one, and initContent resets it to 1 when the seat is empty.
     * count2, count3 and count4 follow the same rule for seats 2 to 4.
     */
    public int count1 = 1;

    public int count2 = 1;

    public int count3 = 1;

    public int count4 = 1;

    /**
     * Host callbacks used here: turning the keyboard listener off and on around the dialog, the
     * title tab animation, and the Context whose resources supply the play-time string.
     */
    public LiveBaseInterface fragment;

    /**
     * Backing list handed to carAdapter. initCarData rebuilds it, and refreshCarSpeace adds or
     * removes entries in place before notifying the adapter.
     */
    public List<LiveCar> carList = new ArrayList<LiveCar>();

    public FrameLayout headLayout1, headLayout2, headLayout3, headLayout4;

    public TextView occupy1, occupy2, occupy3, occupy4;

    public LinearLayout anchor_info;

    public PopupWindow popupWindow;

    /**
     * Copied from mRoomInfo when the object is built and sent as the "rid" parameter with every
     * request made here.
     */
    public int rid;

    public RoomInfo mRoomInfo;

    public LinearLayout ns_live_anchorinfo_layout;

    /**
     * Only stores state and builds the image options. No view is touched and no request is sent
     * until showOccupySeatView runs. mRoomInfo is dereferenced right away, so it must not be null.
     */
    public LiveOccupySeatManager(Context mContext, ViewStub mOccupySeatStub,
                                 RoomInfo mRoomInfo, LiveBaseInterface fragment, int room_type) {
        this.mContext = mContext;
        this.mOccupySeatStub = mOccupySeatStub;
        rid = mRoomInfo.getRid();
        this.mRoomInfo = mRoomInfo;
        this.fragment = fragment;
        this.room_type = room_type;
        mOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showStubImage(R.drawable.family_audit_default)
                .showImageForEmptyUri(R.drawable.family_audit_default)
                .showImageOnFail(R.drawable.family_audit_default)
                .showImageOnLoading(R.drawable.family_audit_default)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

    }

    /**
     * 初始化挂件
     */
    private void findViewByNickName(View view) {

        // anchor_info below refers to this same view id. The header is shown or hidden through
        // this field and wired for clicks through anchor_info.
        ns_live_anchorinfo_layout = (LinearLayout) view
                .findViewById(R.id.ns_live_anchorinfo_layout);

        // 所有沙发和车位的父控件
        ll_seat = (LinearLayout) view.findViewById(R.id.ll_seat);

        car_listview = (HorizontalListView) view
                .findViewById(R.id.car_listview);

        // 拦截点击事件
        touchLayout = (FrameLayout) view
                .findViewById(R.id.interception_touch);

        // sofa1..sofa4 are the seat background images, which refreshSeatPanel swaps to the
        // occupied seat drawable. image1..image4 are the avatar images that sit on top of them.
        sofa1 = (ImageView) view.findViewById(R.id.image1);
        sofa2 = (ImageView) view.findViewById(R.id.image2);
        sofa3 = (ImageView) view.findViewById(R.id.image3);
        sofa4 = (ImageView) view.findViewById(R.id.image4);

        // 沙发上的名字
        textView1 = (TextView) view.findViewById(R.id.name1);
        textView2 = (TextView) view.findViewById(R.id.name2);
        textView3 = (TextView) view.findViewById(R.id.name3);
        textView4 = (TextView) view.findViewById(R.id.name4);

        // 占座按钮
        occupy1 = (TextView) view.findViewById(R.id.occupy1);
        occupy2 = (TextView) view.findViewById(R.id.occupy2);
        occupy3 = (TextView) view.findViewById(R.id.occupy3);
        occupy4 = (TextView) view.findViewById(R.id.occupy4);

        // 头像
        image1 = (ImageView) view.findViewById(R.id.head1);
        image2 = (ImageView) view.findViewById(R.id.head2);
        image3 = (ImageView) view.findViewById(R.id.head3);
        image4 = (ImageView) view.findViewById(R.id.head4);

        headLayout1 = (FrameLayout) view.findViewById(R.id.layout1);
        headLayout2 = (FrameLayout) view.findViewById(R.id.layout2);
        headLayout3 = (FrameLayout) view.findViewById(R.id.layout3);
        headLayout4 = (FrameLayout) view.findViewById(R.id.layout4);

        anchor_info = (LinearLayout) view
                .findViewById(R.id.ns_live_anchorinfo_layout);

        // Each of these views routes its click to onClick below, which tells them apart by id.
        touchLayout.setOnClickListener(this);
        occupy1.setOnClickListener(this);
        occupy2.setOnClickListener(this);
        occupy3.setOnClickListener(this);
        occupy4.setOnClickListener(this);

        headLayout1.setOnClickListener(this);
        headLayout2.setOnClickListener(this);
        headLayout3.setOnClickListener(this);
        headLayout4.setOnClickListener(this);
        anchor_info.setOnClickListener(this);

        mAnchorAvatarIv = (ImageView) view.findViewById(R.id.iv_anchor_avatar);
        mAnchorLevelLeftIv = (ImageView) view.findViewById(R.id.iv_anchor_level);
        mAnchorLevelRightIv = (ImageView) view.findViewById(R.id.iv_anchor_level_next);
        mAnchorNameTv = (TextView) view.findViewById(R.id.tv_anchor_name);
        mAnchorUpLevelTv = (TextView) view.findViewById(R.id.tv_progress_tips);
        mAnchorPlayTimeTv = (TextView) view.findViewById(R.id.tv_anchor_play_time);
        mProgressBar = (MyRoundCornerProgressBar) view.findViewById(R.id.pb_anchor_uplevel_progress);

        occupy_seat_button = (TextView) view
                .findViewById(R.id.occupy_seat_button);
        car_space_button = (TextView) view.findViewById(R.id.car_space_button);

        occupy_seat_button.setOnClickListener(this);
        car_space_button.setOnClickListener(this);

        // Tapping a car entry itself does nothing. Only the position equal to carList.size(), one
        // past the last car, opens the shop.
        car_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This login check uses the account manager, while onClick checks NsApp.mUserBase.
                // With no logged-in user, the partner's login callback is called if one is
                // registered; otherwise a toast is shown.
                if (!NsApp.mAccountManager.isUserLogin()) {
                    // 回调给合作方登录
                    if (null != NsLive.loginListener) {
                        NsLive.loginListener.stratLogin();
                    } else {
                        MyToast.makeToastMiddle(mContext, "调起合作方登录");
                    }
                    return;
                }
                if (position == carList.size()) {
                    // Opens SubPageActivity hosting ShopFragment, with toPage set to 2 in the
                    // extras.
                    Intent intent = new Intent(mContext, SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                    Bundle b = new Bundle();
                    b.putInt("toPage", 2);
                    intent.putExtras(b);
                    mContext.startActivity(intent);
                }

            }
        });

        // The header is filled only for room_type 0. In other rooms the anchor widgets are bound
        // but never set.
        if (room_type == 0) {
            ns_live_anchorinfo_layout.setVisibility(View.VISIBLE);
            initAnchorView();
        } else {
            ns_live_anchorinfo_layout.setVisibility(View.GONE);
        }

        // Both requests are asynchronous, and neither depends on the other finishing first. The
        // seat tab and car tab fill in independently as each response arrives.
        initContent();

        // 初始化座驾
        initCarData();

    }

    private void initAnchorView() {

        // A null fragment or room info leaves the header with whatever the layout defines.
        if (fragment == null || mRoomInfo == null)
            return;

        NsApp.displayImage(mAnchorAvatarIv, mRoomInfo.getHeadimage());
        // setHostLevel shows the current level on the left icon and the next level on the right.
        // setHostProgress turns the credit string into the bar and the remaining-credit text.
        setHostLevel(mRoomInfo.getCreditlevel());
        setHostProgress(mRoomInfo.getCredit());
        NSLog.e("time = " + mRoomInfo.getOpentime());
        // An empty opentime is shown as "--:--" inside the anchor_play_time format string.
        // Otherwise the raw server value is inserted.
        String playTime = fragment.getContext().getResources()
                .getString(R.string.anchor_play_time, (mRoomInfo.getOpentime()).equals("") ? "--:--" : (mRoomInfo.getOpentime()));
        mAnchorPlayTimeTv.setText(playTime);
        mAnchorNameTv.setText(mRoomInfo.getNickname());
    }

    /**
     * 初始化座驾
     */
    private void initCarData() {
        NSAsyncHttpClient carClient = NSAsyncHttpClient.getInstance();
        // The client is a shared singleton, so each request method here sets URL encoding off
        // again before building its own parameters.
        carClient.setURLEncodingEnabled(false);
        NSRequestParams carParams = new NSRequestParams();
        carParams.put("rid", rid);
        carClient.get("http://api.liveroom.example/room/getRoomCar", carParams,
                new BaseJsonHttpResponseHandler<LiveCarResultInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error, String content,
                                          LiveCarResultInfo errorResponse) {
                        MyToast.MakeToast(mContext, "网络连接超时，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonData, LiveCarResultInfo response) {
                        // A null body or null data returns early, so the previous list and adapter
                        // stay as they were.
                        if (response != null && response.getData() != null) {

                            // Clearing first means any cars that refreshCarSpeace added before
                            // this response arrived are replaced by the server's list.
                            carList.clear();
                            for (LiveCar car : response.getData()) {
                                // A car flagged with a stealth card is kept only if its uid equals
                                // the anchor's uid. For example, a stealth car owned by a viewer
                                // is dropped, while the same car owned by the artist stays.
                                if (car.getStealthCard() == 1) {
                                    //隐士卡，只显示自己
                                    if (car.getUid() == mRoomInfo.getArtistuid()) {
                                        // 此人是主播，添加到座驾列表
                                        carList.add(car);
                                    }
                                } else {
                                    carList.add(car);
                                }
                            }
                        } else {
                            return;
                        }

                        // Each success builds a new adapter around the same carList instance, so
                        // later in-place edits by refreshCarSpeace reach it through
                        // notifyDataSetChanged.
                        carAdapter = new HorizontalListViewAdapter(mContext,
                                carList, R.color.ns_live_big_car_color);
                        car_listview.setAdapter(carAdapter);
                    }

                    @Override
                    public LiveCarResultInfo parseResponse(String rawJsonData,
                                                           boolean isFailure) throws Throwable {
                        Log.i("LiveOccupySeatManager", "rawJsonData  ==  " + rawJsonData);

                        // Returns null when the JSON is malformed, after showing a parse-error
                        // toast. onSuccess then takes its null-response path.
                        Gson gson = new GsonBuilder().create();
                        LiveCarResultInfo data = null;
                        try {
                            data = gson.fromJson(rawJsonData,
                                    LiveCarResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            MyToast.MakeToast(mContext, "数据解析异常，请重试");
                        }
                        return data;
                    }
                });

    }

    private void changeViewData(int flay) {
        if (mContext == null)
            return;

        // A flay of 0 selects the seat tab and 1 selects the car tab. Any other value shows both
        // buttons as unselected and hides both contents.
        occupy_seat_button.setTextColor(mContext.getResources().getColor(
                (flay == 0) ? R.color.live_chat_username
                        : R.color.ns_live_guard_border_color));
        car_space_button.setTextColor(mContext.getResources().getColor(
                (flay == 1) ? R.color.live_chat_username
                        : R.color.ns_live_guard_border_color));
        // The drawables are loaded only once. After the first call all four are non-null and this
        // branch is skipped.
        if (seat_normal_drawable == null || seat_select_drawable == null
                || car_normal_drawable == null || car_select_drawable == null) {
            // 初始化占座或者车位
            initSeatCarDrawable();
        }
        // setCompoundDrawables draws using each drawable's own bounds, which initSeatCarDrawable
        // sets. Without bounds the icons would not appear.
        occupy_seat_button.setCompoundDrawables(null,
                (flay == 0) ? seat_select_drawable : seat_normal_drawable,
                null, null);
        car_space_button.setCompoundDrawables(null,
                (flay == 1) ? car_select_drawable : car_normal_drawable, null,
                null);
        // INVISIBLE rather than GONE keeps the hidden tab's space, so switching tabs does not
        // change the panel's height.
        ll_seat.setVisibility((flay == 0) ? View.VISIBLE : View.INVISIBLE);
        car_listview.setVisibility((flay == 1) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 初始化接口，请求最新的座位信息显示在挂件上
     */
    private void initContent() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        client.get("http://api.liveroom.example/room/getSeatUser", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String content, Throwable error) {
                        MyToast.MakeToast(mContext, "网络连接超时,请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {

                        // Anything other than code "200" shows a seat-load failure toast and
                        // leaves all four seats untouched.
                        if (content != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String code = jsonObject.optString("code");
                                if ("200".equals(code)) {
                                    occupy1.setOnClickListener(LiveOccupySeatManager.this);
                                    occupy2.setOnClickListener(LiveOccupySeatManager.this);
                                    occupy3.setOnClickListener(LiveOccupySeatManager.this);
                                    occupy4.setOnClickListener(LiveOccupySeatManager.this);
                                    headLayout1.setOnClickListener(LiveOccupySeatManager.this);
                                    headLayout2.setOnClickListener(LiveOccupySeatManager.this);
                                    headLayout3.setOnClickListener(LiveOccupySeatManager.this);
                                    headLayout4.setOnClickListener(LiveOccupySeatManager.this);
                                    JSONObject data = jsonObject
                                            .optJSONObject("data");
                                    // The data object is keyed by the same gid values that onClick
                                    // sends to buySeat. A missing key means that seat is empty.
                                    if (data != null && data.has("2000018")) {
                                        JSONObject json1 = data
                                                .optJSONObject("2000018");
                                        textView1.setText(json1
                                                .getString("srcnickname"));
                                        // When srcUidStatus is 1, the avatar request is made with
                                        // an empty URI instead of srcheadimage120, so the holder's
                                        // real avatar is not loaded.
                                        if (json1.getInt("srcUidStatus") == 1) {
                                            NsApp.mImageLoader.displayImage(
                                                    "", image1, mOptions);
                                        } else {
                                            NsApp.mImageLoader
                                                    .displayImage(
                                                            json1.getString("srcheadimage120"),
                                                            image1, mOptions);
                                        }
                                        // 计算礼物数量
                                        count1 = json1.optInt("giftcount") + 1;

                                    } else {
                                        // An empty seat hides its name but keeps the avatar view.
                                        // refreshSeatPanel makes the name visible again when the
                                        // seat is taken later.
                                        textView1.setVisibility(View.INVISIBLE);
                                        count1 = 1;
                                    }

                                    if (data != null && data.has("2000019")) {
                                        JSONObject json2 = data
                                                .optJSONObject("2000019");
                                        textView2.setText(json2
                                                .getString("srcnickname"));
                                        if (json2.getInt("srcUidStatus") == 1) {
                                            NsApp.mImageLoader.displayImage(
                                                    "", image2, mOptions);
                                        } else {
                                            NsApp.mImageLoader
                                                    .displayImage(
                                                            json2.getString("srcheadimage120"),
                                                            image2, mOptions);
                                        }
                                        // 计算礼物数量
                                        count2 = json2.optInt("giftcount") + 1;

                                    } else {
                                        textView2.setVisibility(View.INVISIBLE);
                                        count2 = 1;
                                    }
                                    if (data != null && data.has("2000020")) {
                                        JSONObject json3 = data
                                                .optJSONObject("2000020");
                                        textView3.setText(json3
                                                .getString("srcnickname"));
                                        if (json3.getInt("srcUidStatus") == 1) {
                                            NsApp.mImageLoader.displayImage(
                                                    "", image3, mOptions);
                                        } else {
                                            NsApp.mImageLoader
                                                    .displayImage(
                                                            json3.getString("srcheadimage120"),
                                                            image3, mOptions);
                                        }
                                        // 计算礼物数量
                                        count3 = json3.optInt("giftcount") + 1;

                                    } else {
                                        textView3.setVisibility(View.INVISIBLE);
                                        count3 = 1;
                                    }
                                    if (data != null && data.has("2000021")) {
                                        JSONObject json4 = data
                                                .optJSONObject("2000021");
                                        textView4.setText(json4
                                                .getString("srcnickname"));
                                        if (json4.getInt("srcUidStatus") == 1) {
                                            NsApp.mImageLoader.displayImage(
                                                    "", image4, mOptions);
                                        } else {
                                            NsApp.mImageLoader
                                                    .displayImage(
                                                            json4.getString("srcheadimage120"),
                                                            image4, mOptions);
                                        }
                                        // 计算礼物数量
                                        count4 = json4.optInt("giftcount") + 1;

                                    } else {
                                        textView4.setVisibility(View.INVISIBLE);
                                        count4 = 1;
                                    }
                                } else {
                                    MyToast.MakeToast(mContext, "初始化沙发信息失败，请重试");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 初始化占位和车位图片
     */
    private void initSeatCarDrawable() {
        // Bounds are set to each drawable's minimum size so that setCompoundDrawables in
        // changeViewData can draw them. The height values read afterwards are not used.
        seat_normal_drawable = mContext.getResources().getDrawable(R.drawable.seat_normal);
        seat_normal_drawable.setBounds(0, 0, seat_normal_drawable.getMinimumWidth(), seat_normal_drawable.getMinimumHeight());
        int i = seat_normal_drawable.getMinimumHeight();
        seat_select_drawable = mContext.getResources().getDrawable(R.drawable.seat_selector);
        seat_select_drawable.setBounds(0, 0, seat_select_drawable.getMinimumWidth(), seat_select_drawable.getMinimumHeight());
        int j = seat_select_drawable.getMinimumHeight();
        car_normal_drawable = mContext.getResources().getDrawable(R.drawable.car_space_normal);
        car_normal_drawable.setBounds(0, 0, car_normal_drawable.getMinimumWidth(), car_normal_drawable.getMinimumHeight());
        int k = car_normal_drawable.getMinimumHeight();
        car_select_drawable = mContext.getResources().getDrawable(R.drawable.car_space_selector);
        car_select_drawable.setBounds(0, 0, car_select_drawable.getMinimumWidth(), car_select_drawable.getMinimumHeight());
        int l = car_select_drawable.getMinimumHeight();
    }

    /**
     * 抢座
     */
    private void occupySeat(long count, int occupy) {
        // The user's token is sent along with the room id, the amount entered in the dialog as
        // count, and the seat's gid. NsApp.mUserBase must be non-null here, which onClick checks
        // before opening the dialog.
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("count", "" + count);
        params.put("gid", "" + occupy);
        params.put("token", NsApp.mUserBase.getToken());
        client.get("https://api.liveroom.example/send/buySeat", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String content, Throwable error) {
                        MyToast.MakeToast(mContext, "网络连接超时,请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        if (content != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String code = jsonObject.optString("code");
                                // Code 200 reports success, 4601 reports that the amount is too
                                // low, 4202 opens the buy window for the currency, and any other
                                // code shows a generic failure toast. The seat display itself is
                                // not updated here and changes only through refreshSeatPanel.
                                if ("200".equals(code)) {
                                    MyToast.MakeToast(mContext, "抢座成功");
                                } else if ("4601".equals(code)) {
                                    MyToast.MakeToast(mContext, "沙发数量不足");
                                } else if ("4202".equals(code)) {
                                    // 您的九币余额不足
                                    MyDialogs.showBuyWindow(mContext, 0);
                                } else {
                                    MyToast.MakeToast(mContext, "抢座失败，请重试");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 抢座弹窗
     */
    private void showDialog(final int number, final int occupy) {

        // Turns off the host's keyboard listener while the dialog is open. onDismiss turns it back
        // on, whichever way the dialog closes.
        fragment.isOnkeyBoradListener(false);

        final AlertDialog dialog = new AlertDialog.Builder(mContext,
                R.style.CustomBgTransparentDialog).create();
        // This first inflated view is replaced by setContentView below. Only the second inflation,
        // layout, has its widgets wired.
        dialog.setView(((Activity) mContext).getLayoutInflater().inflate(
                R.layout.ns_live_occupy_seat_dialog, null));

        dialog.show();

        final Window window = dialog.getWindow();
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.ns_live_occupy_seat_dialog, null);

        // 设置宽度为屏幕的8/10
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) layout.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // The dialog width is eight tenths of the display width, for example 1080 pixels gives
        // 864.
        final int width = (int) (display.getWidth() / 10f * 8f);
        lp.width = width; // 设置宽度

        dialog.getWindow().setAttributes(lp);
        // This is called after show() because the dialog builds its own content the first time it
        // is shown, which would cover a view set earlier.
        window.setContentView(layout);
        final EditText editText = (EditText) layout.findViewById(R.id.eidt);
        // Pre-fills the amount with the count for the chosen seat, and the title below repeats the
        // same number.
        editText.setText("" + number);
        editText.setFocusableInTouchMode(true);
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        TextView confirm = (TextView) layout.findViewById(R.id.confirm);

        title.setText(mContext.getResources().getString(
                R.string.occupy_seat_tips, "" + number));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    fragment.isOnkeyBoradListener(true);
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast and keeps the dialog open. Otherwise the field's
                // text is parsed as a long and sent to occupySeat with the seat's gid.
                if (!Utils.isNotEmptyString(editText.getText().toString())) {
                    Utils.MakeToast("请输入数字");
                    return;
                }

                // dismiss() also fires onDismiss below, so the listener is turned on twice.
                // Turning it on again has no further effect.
                if (dialog != null) {
                    fragment.isOnkeyBoradListener(true);
                    dialog.dismiss();
                }

                // 抢沙发
                occupySeat(Long.valueOf(editText.getText().toString()), occupy);

            }
        });

        // This listener also covers a back press or a tap outside the dialog, neither of which
        // passes through the cancel or confirm buttons.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (fragment != null) {
                    fragment.isOnkeyBoradListener(true);
                }
            }
        });

    }

    /**
     * 关闭当前显示View，是否存在
     */
    public boolean goneOccupySeatView() {
        // Plays the slide-out animation and hides the panel with GONE. It returns true only if the
        // panel existed and was visible, so the caller knows whether anything was closed.
        if (mOccupySeatView != null && mOccupySeatView.getVisibility() == View.VISIBLE) {
            mOccupySeatView.startAnimation(AnimationUtils.loadAnimation(
                    mContext, R.anim.push_bottom_out));
            mOccupySeatView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // Each seat's occupy label and avatar frame share one branch, which pairs count1..count4
        // with gids 2000018..2000021. These are the same keys initContent reads and
        // refreshSeatPanel switches on.
        if (v.getId() == R.id.occupy1 || v.getId() == R.id.layout1) {
            // 占座按钮
            if (NsApp.mUserBase == null) {
                Utils.startLogin(
                        (Activity) mContext,
                        NsApp.applicationContext.getResources().getString(
                                R.string.live_login_seat));
                return;
            }
            // 抢1号沙发
            showDialog(count1, 2000018);

        } else if (v.getId() == R.id.occupy2 || v.getId() == R.id.layout2) {

            if (NsApp.mUserBase == null) {
                Utils.startLogin(
                        (Activity) mContext,
                        NsApp.applicationContext.getResources().getString(
                                R.string.live_login_seat));
                return;
            }

            // 抢2号沙发
            showDialog(count2, 2000019);

        } else if (v.getId() == R.id.occupy3 || v.getId() == R.id.layout3) {

            if (NsApp.mUserBase == null) {
                Utils.startLogin(
                        (Activity) mContext,
                        NsApp.applicationContext.getResources().getString(
                                R.string.live_login_seat));
                return;
            }

            // 抢3号沙发
            showDialog(count3, 2000020);

        } else if (v.getId() == R.id.occupy4 || v.getId() == R.id.layout4) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(
                        (Activity) mContext,
                        NsApp.applicationContext.getResources().getString(
                                R.string.live_login_seat));
                return;
            }

            // 抢4号沙发
            showDialog(count4, 2000021);

        } else if (v.getId() == R.id.interception_touch) {
            // Taps on the touch-interception layer are passed to the host's title tab animation.
            fragment.startTitleTabAnim();
        } else if (v.getId() == R.id.occupy_seat_button) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin((Activity) mContext,
                        NsApp.applicationContext.getResources().getString(
                                R.string.live_login_seat));
                return;
            }
            // The seat tab also requires a logged-in user before it switches the view.
            changeViewData(0);

        } else if (v.getId() == R.id.car_space_button) {
            // The car tab uses a different login message from the seat branches.
            if (NsApp.mUserBase == null) {
                Utils.startLogin(
                        (Activity) mContext,
                        NsApp.applicationContext.getResources().getString(
                                R.string.live_login_car));
                return;
            }
            changeViewData(1);
            changeViewData(1);

        } else if (v.getId() == R.id.ns_live_anchorinfo_layout) {
            // 主播资料信息
            Intent intent = new Intent(mContext,
                    SubPageActivity.class);
            // Opens the anchor's personal page in SubPageActivity, passing the artist uid as a
            // string extra.
            intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
            Bundle b = new Bundle();
            b.putString("uid", "" + mRoomInfo.getArtistuid());
            intent.putExtras(b);
            mContext.startActivity(intent);
        }

    }

    /**
     * 更新进门信息
     *
     * @param type     0：进门    1:离开
     */
    public void refreshCarSpeace(int type, ChatMessage chatData) {
        // For type 0 (entering the room), a null message or a car id of 0 does nothing. Otherwise
        // the user is added once, and a uid already in carList is skipped.
        if (type == 0) { //进门
            if (chatData != null) {
                if (chatData.getCarId() == 0) {
                    return;
                } else {
                    Log.i("LiveOccupySeatManager", "进房有座驾  " + chatData.toString());
                    boolean isHasCar = false;

                    // The loop stops at the first uid match. When it finishes without a match,
                    // isHasCar is false and the entry is built from the chat message's fields.
                    for (int i = 0; i < carList.size(); i++) {
                        if (chatData.getUid() == carList.get(i).getUid()) {
                            isHasCar = true;
                            break;
                        } else {
                            isHasCar = false;
                        }
                    }
                    if (!isHasCar) {
                        LiveCar liveCar = new LiveCar();
                        liveCar.setCarId(chatData.getCarId());
                        liveCar.setUid(chatData.getUid());
                        liveCar.setCarName(chatData.getCarName());
                        liveCar.setNickname(chatData.getNickname());

                        carList.add(liveCar);
                    } else {
                        return;
                    }
                    // Before getRoomCar has succeeded there is no adapter, so the new entry sits
                    // in carList until the success handler clears and rebuilds the list.
                    if (carAdapter != null) {
                        carAdapter.notifyDataSetInvalidated();
                        carAdapter.notifyDataSetChanged();
                    }

                }
            } else {
                return;
            }
        } else if (type == 1) { //离开
            // For type 1 (leaving the room), only the first car with the leaving user's uid is
            // removed. The message is read here without a null check.
            Log.i("LiveOccupySeatManager", "离房  " + chatData.toString());
            for (int i = 0; i < carList.size(); i++) {
                if (chatData.getUid() == carList.get(i).getUid()) {
                    carList.remove(i);
                    break;
                }
            }
            // The adapter is notified even when no matching car was found.
            if (carAdapter != null) {
                carAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 接受沙发信息并且更新
     */
    public void refreshSeatPanel(int gid, String srcnickname,
                                 String srcheadimage, int giftcount) {
        // Applies a pushed seat change. Any gid other than the four seat gids is ignored.
        switch (gid) {
            case 2000018:
                // The views are null until the panel has been inflated. They are updated only if
                // present, but the count is updated either way, so a later dialog still pre-fills
                // the right number.
                if (textView1 != null && image1 != null) {
                    textView1.setVisibility(View.VISIBLE);
                    textView1.setText(srcnickname);
                    NsApp.mImageLoader.displayImage(srcheadimage, image1,
                            mOptions);
                    // Swaps the seat background to the occupied seat image. initContent does not
                    // change this image when loading seats.
                    sofa1.setImageResource(R.drawable.ns_live_seat);

                }
                // 计算礼物数量
                count1 = giftcount + 1;

                break;

            case 2000019:
                if (textView2 != null && image2 != null) {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(srcnickname);
                    NsApp.mImageLoader.displayImage(srcheadimage, image2,
                            mOptions);
                    sofa2.setImageResource(R.drawable.ns_live_seat);
                }
                // 计算礼物数量
                count2 = giftcount + 1;
                break;

            case 2000020:
                if (textView3 != null && image3 != null) {
                    textView3.setVisibility(View.VISIBLE);
                    textView3.setText(srcnickname);
                    NsApp.mImageLoader.displayImage(srcheadimage, image3,
                            mOptions);
                    sofa3.setImageResource(R.drawable.ns_live_seat);
                }
                // 计算礼物数量
                count3 = giftcount + 1;
                break;

            case 2000021:
                if (textView4 != null && image4 != null) {
                    textView4.setVisibility(View.VISIBLE);
                    textView4.setText(srcnickname);
                    NsApp.mImageLoader.displayImage(srcheadimage, image4,
                            mOptions);
                    sofa4.setImageResource(R.drawable.ns_live_seat);
                }
                // 计算礼物数量
                count4 = giftcount + 1;
                break;
            default:
                break;
        }
    }

    /**
     * 显示占座或者车位View
     */
    public void showOccupySeatView() {
        // Hides the soft keyboard before the panel slides in.
        Utils.hiddenKeyBoard(mContext);
        // A ViewStub can be inflated only once. The null check makes the first call inflate, bind
        // and load data, with no slide-in animation, and makes later calls only animate the
        // existing view back in.
        if (mOccupySeatView == null) {
            mOccupySeatStub
                    .setLayoutResource(R.layout.ns_live_room_occupy_seat);
            mOccupySeatView = mOccupySeatStub.inflate();
            findViewByNickName(mOccupySeatView);
        } else {
            mOccupySeatView.startAnimation(AnimationUtils.loadAnimation(
                    mContext, R.anim.push_bottom_in));
            mOccupySeatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置主播等级
     */
    public void setHostLevel(int hostLevel) {
        // Does nothing before the anchor views are bound. For level 5, the left icon shows 5 and
        // the right icon shows 6.
        if (mAnchorLevelLeftIv == null || mAnchorLevelRightIv == null)
            return;
        Utils.setHostLevel("" + hostLevel, mAnchorLevelLeftIv);
        Utils.setHostLevel("" + (hostLevel + 1), mAnchorLevelRightIv);
    }

    /**
     * 设置主播升级进度
     */
    public void setHostProgress(String hostProgress) {
        // The remaining and finished credit are both parsed from the same string. With 300
        // remaining and 700 finished the total is 1000, so the bar shows 70 percent.
        long remainCredit = Utils.getRemainCredit(hostProgress);
        long finishCredit = Utils.getFinishCredit(hostProgress);
        if (mAnchorUpLevelTv != null)
            mAnchorUpLevelTv
                    .setText("升级还差" + remainCredit + "九币");
        if (mProgressBar != null) {
            long all = remainCredit + finishCredit;
            // A total of zero or less leaves the bar unchanged, which avoids dividing by zero. The
            // long product is cast to int only after dividing, so its result stays within 0 to 100
            // when both parts are non-negative.
            if (all > 0)
                mProgressBar.setProgress((int) (finishCredit * 100 / all));
        }

    }

}
