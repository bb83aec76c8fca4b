/*
 * Shows two swipeable pages of a room panel: an ordered list of anchors waiting on the mic, and a
 * ranking of room contributors. onCreateView inflates the layout once and builds both list pages,
 * the tabs and an optional header. onActivityCreated then starts both HTTP requests, and the
 * "action_sounds_room_list" broadcast fetches the mic list again. The responses fill micsList and
 * localRichList, which refreshPage reads to show or hide the single shared no-data view. isLoading
 * stays true until the rank request succeeds. A Handler counts the first mic entry's outtime down
 * once a second, and each mic row has a follow button that calls a follow endpoint.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.MBLiveFansListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 麦序列表与房间贡献榜
 */
@SuppressLint("SimpleDateFormat")
public class MBLiveSoundsFragment extends BasePagerFragment implements View.OnClickListener{
    /**
     * The two tab labels. Clicking one switches the pager, and changeTabBg recolors them so the
     * selected one stands out.
     */
    public TextView fansNow;
    public TextView fansMonth;

    /**
     * Both pages are inflated on their own from the same layout and reach the pager only through
     * childViews.
     */
    public ListView localRichListView;
    public ListView micListView;

    public View loadingView;
    public LinearLayout noDataView;

    /**
     * localRichList is refilled in place by the rank request, while micsList is replaced by the
     * list inside each mic-list response.
     */
    public List<UserBase> localRichList = new ArrayList<>();
    public List<SoundsRoomRankInfo.DataBean> micsList = new ArrayList<>();

    public MBLiveFansListAdapter localRankAdapter;
    public MBliveSoudsListAdapter micAdapter;

    public LiveBaseInterface liveBaseInterface;
    /**
     * Stays true until a successful rank response. While it is true, selecting a page does not
     * update the no-data view.
     */
    public boolean isLoading = true;

    public LinearLayout ll_fans;
    public PagerSlidingTabStrip indicator;
    public Activity activity;

    /**
     * Computed lazily by changeTabBg on its first call, while the value is still 0.
     */
    public int ll_width;
    public Context mContext;
    public ArrayList<ListView> childViews;
    public ViewPager fansPager;
    public TextView tv_nodata_content;
    /**
     * Read from the fragment arguments. It is sent as the "rid" request parameter when non-empty,
     * and it picks the mic-list header.
     */
    public String rid;
    public View view;

    /**
     * Created on the first showProgressDialog call and kept afterwards; dismissProgressDialog only
     * hides it.
     */
    public Dialog mDilaog;

    /**
     * Works with setBroadcastFilter and onReceive below, which register and handle the single
     * mic-list refresh action.
     */
    @Override
    public boolean registerReceiver() {
        return true;
    }
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_sounds_room_list");
    }
    @Override
    public void onReceive(String action, int code, Bundle data) {
        // Only the mic list is fetched again here; the contribution ranking keeps its last data.
        if(action.equals("action_sounds_room_list")){
            getSoundsList();
        }
    }
    private void initViews(View v,LayoutInflater inflater) {
        // Asking the parent not to intercept keeps swipes inside this panel. Returning false lets
        // the touch continue to normal handling.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        activity = getActivity();
        mContext = activity;
        ll_fans = (LinearLayout) v.findViewById(R.id.ll_fans);
        ViewGroup.LayoutParams layoutParams = ll_fans.getLayoutParams();
        // Sets the panel to three fifths of the screen height. The multiplication happens before
        // the integer division, so a 1920 px screen gives 1152 px.
        layoutParams.height = NsApp.getScreenHeight(mContext) * 3 / 5;
        ll_fans.setLayoutParams(layoutParams);
        fansPager = (ViewPager) v.findViewById(R.id.mblive_fans_pager);
        indicator = (PagerSlidingTabStrip) v.findViewById(R.id.ns_song_tab);
        indicator.setShouldExpand(true);
        indicator.setTextColorResource(R.color.public_selece_textcolor,R.color.text_color_navigate);
        indicator.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
        // Starting padding is a tenth of the screen width, e.g. 108 px on a 1080 px screen.
        // calculateIndexLength replaces it on the first changeTabBg call.
        indicator.setIndicatorPadding(NsApp.getScreenWidth(NsApp.applicationContext)/10);
        loadingView = v.findViewById(R.id.loading_layout);

        // Inflated with no parent, because the pager adapter adds and removes these views itself.
        localRichListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_live_fans_listview, null);
        micListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_live_fans_listview, null);
        noDataView = (LinearLayout) v.findViewById(R.id.mb_live_fans_nodata);
        tv_nodata_content = (TextView) v.findViewById(R.id.tv_nodata);
        tv_nodata_content.setText("暂无数据");
        // Hidden at first; refreshPage decides its visibility once data arrives.
        noDataView.setVisibility(View.GONE);
        fansNow = (TextView) v.findViewById(R.id.mblive_fans_now);
        fansNow.setText("出场主播");
        fansNow.setOnClickListener(this);
        fansMonth = (TextView) v.findViewById(R.id.mblive_fans_month);
        fansMonth.setText("房间贡献");
        fansMonth.setOnClickListener(this);


        // The header is added only for rid "666" or "999", each with its own logo and title. For
        // any other rid the mic list has no header.
        View header = inflater.inflate(R.layout.mblive_sounds_room_list_header,null);
        ImageView room_logo = (ImageView)header.findViewById(R.id.sounds_room_logo);
        TextView room_title = (TextView)header.findViewById(R.id.sounds_room_content);
        if("666".equals(rid)){
            room_logo.setImageResource(R.drawable.mb_live_sounds_room_logo);
            room_title.setText(R.string.sounds_room_title);
            micListView.addHeaderView(header);
        }else if("999".equals(rid)){
            room_logo.setImageResource(R.drawable.mb_live_xuanwu_room_logo);
            room_title.setText(R.string.xuanwu_room_title);
            micListView.addHeaderView(header);

        }

        // Must run after both list views exist, since setPagerData captures them in childViews.
        // changeTabBg(0) then colors the first tab as selected.
        setPagerData();
        changeTabBg(0);
    }

    private void setPagerData() {
        // The order here fixes the page indices that TITLES, refreshPage, onClick and changeTabBg
        // all assume: 0 is the mic list and 1 is the contribution rank.
        childViews = new ArrayList<>();
        childViews.add(micListView);
        childViews.add(localRichListView);
        fansPager.setAdapter(new PagerAdapter() {
            public final String[] TITLES = { "出场主播", "房间贡献"};
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is removed from the container but kept in childViews, so
                // instantiateItem can add the same instance again later.
                container.removeView(childViews.get(position));
            }
            @Override
            public int getCount() {
                return childViews.size();
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(childViews.get(position));
                return childViews.get(position);
            }
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page object is the view itself, so an identity check is enough.
                return arg0 == arg1;
            }
        });
        fansPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // During loading this returns early; the successful rank response calls
                // refreshPage itself once loading ends.
                if(isLoading){
                    return;
                }
                refreshPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Recolors on every scroll callback using the left-hand page index. While dragging
                // from page 0 toward 1 the index stays 0 until page 1 settles.
                changeTabBg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator.setViewPager(fansPager);
        // The indicator gets its own listener too, which recolors the tabs on scroll; its
        // selection callback does nothing.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                changeTabBg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * One no-data view serves both pages. It is shown when the list behind the current page is
     * empty and hidden otherwise; any other index leaves it unchanged.
     */
    private void refreshPage(int curPostion){
        switch (curPostion) {
            case 0:
                if(micsList.isEmpty()){
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if(localRichList.isEmpty()){
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
                break;
        }
    }
    private void changeTabBg(int position) {
        if(ll_width == 0){
            // Screen width minus 60 dp, computed once. For example, a 1080 px screen at density 3
            // gives 1080 − 180 = 900.
            ll_width = NsApp.getScreenWidth(NsApp.applicationContext) - Utils.dip2px(mContext, 60.0F);
        }
        // The selected tab gets the head-description color and the other tab gets the hint color.
        fansNow.setTextColor(position == 0?mContext.getResources().getColor(R.color.mb_liveroom_head_desc_bg):mContext.getResources().getColor(R.color.chat_input_hint));
        fansMonth.setTextColor(position == 1?mContext.getResources().getColor(R.color.mb_liveroom_head_desc_bg):mContext.getResources().getColor(R.color.chat_input_hint));
        calculateIndexLength(position);
    }

    @SuppressLint("NewApi")
    public void calculateIndexLength(int curItem){
        int position = 0;
        switch(curItem){
            case 0:
                position =  Utils.getTextViewLength(fansNow, fansNow.getText().toString());
                break;
            case 1:
                position =  Utils.getTextViewLength(fansMonth, fansMonth.getText().toString());
                break;
        }

        indicator.setIndicatorPadding(position-30);
    }
    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
            // Both requests start together, and nothing fixes the order in which their responses
            // arrive.
            getSoundsRoomRank();
            getSoundsList();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mblive_fans_now) {
            // Changing pages this way also fires onPageSelected, which updates the no-data view
            // once loading is over.
            fansPager.setCurrentItem(0);
        } else if (view.getId() == R.id.mblive_fans_month){
            fansPager.setCurrentItem(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments on every call, so the fragment must be created with a bundle. The
        // header, however, is chosen only on the first build below.
        rid =  getArguments().getString("rid");
        // The inflated view is cached on the fragment, so initViews runs at most once per instance
        // even if the view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.mblive_more_fans, null);
            initViews(view,inflater);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(handler != null){
            // Clears every pending countdown tick so the handler stops touching the list and
            // adapter after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The opt getters return 0 or an empty string for missing keys, so a ranking entry with absent
     * fields becomes a user with defaults instead of throwing.
     */
    private UserBase parseUser(JSONObject obj) {
        UserBase user = new UserBase();
        user.setUid(obj.optLong("uid"));
        user.setTotalprice(obj.optLong("totalprice"));
        user.setNickname(obj.optString("nickname"));
        user.setHeadimage120(obj.optString("headimage120"));
        user.setWealth(obj.optLong("wealth"));
        user.setWealthlevel(obj.optInt("wealth_level"));
        user.setStar(obj.optInt("star"));
        user.setFamilyBadge(obj.optString("familyBadge"));
        user.setMemberType(obj.optInt("memberType"));
        return user;
    }



    /**
     * Message 1 is one countdown tick: while the first entry's outtime is above 0, it lowers it by
     * one, redraws, and schedules the next tick a second later. Starting at 3, ticks give 2, 1, 0,
     * and the fourth tick sees 0 and stops the chain.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if(!micsList.isEmpty() && micAdapter!=null){
                    long currentPositionTime =micsList.get(0).getOuttime();
                    if(currentPositionTime>0){
                        micsList.get(0).setOuttime((int)(currentPositionTime-1));
                        micAdapter.notifyDataSetChanged();
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        }
    };

    /**
     * 展示Loading框
     */
    public void showProgressDialog() {
        // A dialog is built only when none exists yet and a context is available.
        if (mDilaog == null && mContext != null) {
            mDilaog = Utils.showProgressDialog(mContext, "加载中...", false);
            mDilaog.show();
        }
    }

    /**
     * 隐藏LoadingDialog
     */

    public void dismissProgressDialog() {
        if (mDilaog != null && mDilaog.isShowing()) {
            mDilaog.dismiss();
        }
    }


    public void getSoundsRoomRank() {


        NSAsyncHttpClient arc = new NSAsyncHttpClient();

        NSRequestParams arp = new NSRequestParams();
        // With an empty rid the request goes out with no parameters.
        if(!TextUtils.isEmpty(rid)){
            arp.put("rid",rid);
        }
        arc.get("https://api.liveroom.example/voiceroom/rankList", arp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The old rows are cleared and the adapter notified before parsing, so stale
                // entries disappear even when the response then fails.
                if (localRichList == null) {
                    localRichList = new ArrayList<UserBase>();
                } else {
                    localRichList.clear();
                    if (localRankAdapter != null) {
                        localRankAdapter.notifyDataSetChanged();
                    }
                }
                try {

                    JSONObject object = new JSONObject(responseString);
                    String code = object.optString("code");
                    // optString also turns a numeric 200 in the JSON into "200", so both forms
                    // match.
                    if ("200".equals(code)) {

                        // getJSONArray throws JSONException when "data" is missing or not an
                        // array; the catch below turns that into the failure toast.
                        JSONArray array = object.getJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                UserBase user = parseUser(array.getJSONObject(i));
                                localRichList.add(user);
                            }
                        }
                        // Only this success path hides the loading view and ends isLoading, so the
                        // mic list alone never clears the loading state.
                        loadingView.setVisibility(View.GONE);
                        isLoading = false;
                        // A new adapter is created over the same list object on every success.
                        localRankAdapter = new MBLiveFansListAdapter(mContext,localRichList);
                        localRichListView.setAdapter(localRankAdapter);
                        // Updates the no-data view for whichever page is on screen now that
                        // loading has ended.
                        refreshPage(fansPager.getCurrentItem());
                    } else {
                        MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值失败!错误代码:" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
                }
            }

        });
    }



    /**
     * 获取出场主播列表
     */
    private void getSoundsList() {
        NSAsyncHttpClient arc = new NSAsyncHttpClient();

        NSRequestParams arp = new NSRequestParams();
        if(!TextUtils.isEmpty(rid)){
            arp.put("rid",rid);
        }
        arc.get("https://api.liveroom.example/voiceroom/anchorMicList", arp,new BaseJsonHttpResponseHandler<SoundsRoomRankInfo>() {
            @Override
            public SoundsRoomRankInfo parseResponse(String responseString, boolean isFailure) throws Throwable {
                // A syntax error is caught and logged, returning null, and onSuccess treats null
                // as nothing to show.
                Gson gson = new GsonBuilder().create();
                SoundsRoomRankInfo soundsRoomRankInfo = null;
                try {
                    soundsRoomRankInfo = gson.fromJson(responseString,SoundsRoomRankInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return soundsRoomRankInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String source, SoundsRoomRankInfo soundsRoomRankInfo) {
                MyToast.MakeSysToast(getActivity(), "获取麦序信息出错,请重试!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SoundsRoomRankInfo soundsRoomRankInfo) {
                // Drops the result when parsing failed or the fragment is no longer attached to a
                // live activity.
                if(soundsRoomRankInfo==null || getActivity()==null || getActivity().isFinishing()){
                    return;
                }
                if(soundsRoomRankInfo.getCode() == 200){
                    if (micsList == null) {
                        micsList = new ArrayList<>();
                    } else {
                        micsList.clear();
                    }
                    // The field now points at the response's own list, and both the new adapter
                    // and the countdown handler read that list.
                    micsList = soundsRoomRankInfo.getData();
                    micAdapter = new MBliveSoudsListAdapter(getActivity(),micsList);
                    micAdapter.notifyDataSetChanged();
                    micListView.setAdapter(micAdapter);
                    // While the rank is still loading, the no-data view is left for the rank
                    // response to set.
                    if (!isLoading) {
                        refreshPage(fansPager.getCurrentItem());
                    }
                    // 只保留一个倒计时
                    handler.removeMessages(1);
                    // Removing the pending tick first keeps one tick chain going. Otherwise each
                    // refresh would add another chain and the time would drop faster than once a
                    // second.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }else {
                    MyToast.MakeSysToast(getActivity(), "获取麦序信息出错 code ==" + soundsRoomRankInfo.getCode());
                }
            }
        });
    }
    /**
     * Adapter for the mic page. Each row shows a 1-based rank, the avatar, the nickname and a
     * follow button, and the first row can also show the remaining time.
     */
    public class MBliveSoudsListAdapter extends BaseAdapter {
        public Context mContext;
        public List<SoundsRoomRankInfo.DataBean> mFansList;
        public MBliveSoudsListAdapter(Context context, List<SoundsRoomRankInfo.DataBean> mList) {
            super();
            mContext = context;
            mFansList = mList;
        }
        @Override
        public int getCount() {
            // A null list gives no rows instead of throwing.
            if (mFansList != null) {
                return mFansList.size();
            } else {
                return 0;
            }
        }
        @Override
        public Object getItem(int position) {
            return mFansList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(mContext, R.layout.mb_sounds_room_list_item, null);
                holder.rankCount = (TextView) convertView.findViewById(R.id.mb_rank_count);
                holder.avatar = (CircularImageView) convertView.findViewById(R.id.mb_rank_avatar);
                holder.rankName = (TextView) convertView.findViewById(R.id.mb_rank_nickname);
                holder.time = (TextView)convertView.findViewById(R.id.tv_time);
                holder.subscribe = (TextView) convertView.findViewById(R.id.mb_live_sounds_subscribe);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final SoundsRoomRankInfo.DataBean user = mFansList.get(position);
            holder.rankCount.setText((position+1)+"");
            // Only the first row can show a countdown, and only while its outtime is nonzero;
            // Utils.countDownTimePRCFormat formats the value.
            if(position==0 && user.getOuttime() !=0){
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText("剩余时间: " + Utils.countDownTimePRCFormat(user.getOuttime()));
            }else{
                holder.time.setVisibility(View.GONE);
            }

            // The avatar's tag holds the last loaded image URL, so a recycled row reloads the
            // image only when the URL differs.
            if (holder.avatar.getTag() == null || !user.getHeadimage().equals(holder.avatar.getTag())) {
                NsApp.displayImage(holder.avatar, user.getHeadimage());
                holder.avatar.setTag(user.getHeadimage());
            }
            holder.rankName.setText(user.getNickname());
            // isFollow 0 means not yet followed, so the follow button shows; any other value hides
            // it.
            if(user.getIsFollow()==0){
                holder.subscribe.setVisibility(View.VISIBLE);
            }else
            {
                holder.subscribe.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so it captures this row's position and
            // entry, not those of the recycled view's earlier row.
            holder.subscribe.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickSubscribe(holder.subscribe, position, user);
                }
            });
            return convertView;
        }

        public class Holder {
            public TextView rankCount,rankName,time;
            public CircularImageView avatar;
            public TextView subscribe;
        }


    }
    /**
     * Sends a follow request for the entry's uid with identify 1 and URL encoding turned off. On
     * code 200 it hides the button, marks the entry followed and, for the first row, sends
     * "action_refersh". Codes 4403, 4404 and 4405 each get their own toast, and any other code
     * shows the server message or a fallback.
     */
    public void onClickSubscribe(final TextView bt, final int position, final SoundsRoomRankInfo.DataBean user) {
        NSAsyncHttpClient ns = new NSAsyncHttpClient();
        ns.setURLEncodingEnabled(false);
        NSRequestParams ap = new NSRequestParams();
        ap.put("followuid", user.getUid());
        ap.put("identify", 1);
        ns.get("https://api.liveroom.example/user/subscribeFollow", ap,
                new BaseJsonHttpResponseHandler<BaseResultInfo>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String source,
                                          BaseResultInfo baseResultInfo) {
                        MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse,
                                          BaseResultInfo baseResultInfo) {
                        if (baseResultInfo != null && getActivity() != null
                                && !getActivity().isFinishing()) {
                            if (baseResultInfo.getCode() == 200) {
                                MyToast.MakeToast(getActivity(), "关注成功！");
                                if (getActivity() != null) {
                                    // Hides the button through runOnUiThread so the view change
                                    // happens on the main thread.
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            bt.setVisibility(View.GONE);
                                        }
                                    });
                                }

                                // Recording the follow on the entry keeps the button hidden when
                                // the row is bound again later.
                                user.setIsFollow(1);
                                // The refresh broadcast goes out only when the followed anchor is
                                // the first one in the list.
                                if (position == 0) {
                                    AppBroadcastHelper.getInstance().sendBroadcast("action_refersh");
                                }
                            } else if (4403 == baseResultInfo.getCode()) {
                                MyToast.MakeToast(getActivity(), "不是主播，无法关注！");
                            } else if (4404 == baseResultInfo.getCode()) {
                                MyToast.MakeToast(getActivity(), "用户在您的黑名单列表，无法关注！");
                            } else if (4405 == baseResultInfo.getCode()) {
                                MyToast.MakeToast(getActivity(), "您被对方拉黑了，无法关注！");
                            } else {
                                // If the server sends no message, the fallback text carries the
                                // numeric code. For example, code 500 gives "关注失败！ 错误码 = 500".
                                String msg = baseResultInfo.getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "关注失败！ 错误码 = " + baseResultInfo.getCode();
                                }
                                MyToast.MakeToast(getActivity(), msg);
                            }
                        }
                    }

                    @Override
                    public BaseResultInfo parseResponse(String rawJsonData,
                                                        boolean isFailure) throws Throwable {
                        // Malformed JSON is logged and gives null, which makes onSuccess skip
                        // every branch.
                        Gson gson = new GsonBuilder().create();
                        BaseResultInfo baseResultInfo = null;
                        try {
                            baseResultInfo = gson.fromJson(rawJsonData,
                                    BaseResultInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return baseResultInfo;
                    }
                });
    }
}
