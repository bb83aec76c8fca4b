/*
 * Shows a bottom popup with two swipeable pages that rank the current room's star list and rich
 * list, and loads each page's data over HTTP. showStarRichView inflates the popup; findViewById
 * then builds both pages from the same list layout, wires the tab buttons and the ViewPager,
 * resets the loaded flags and requests the star ranking, all before the popup is shown. Switching
 * pages, by swipe or by button, goes through onPageSelected, which moves the tab indicator in
 * changeAudienceTabBg and fetches that page's data only if it has not loaded yet. Both requests
 * use the same endpoint with different type parameters and parse through
 * JSONUtil.parseStarRichArray into the long-lived starDateList and richDateList.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.adapter.StarRichInfoAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.StarRichInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both tab buttons; its public view fields stay null until
 * showStarRichView has run.
 */
public class ListofLuxuryManager implements View.OnClickListener {

    public ViewPager starRichpager;//明星/富豪榜切换
    public RelativeLayout starRela;//明星榜pagerView
    public LinearLayout star_noDate;
    public ListView starListView;
    public RelativeLayout richRela;//富豪榜pagerView
    public LinearLayout rich__noDate;
    public ListView richListView;
    public View richLoading;
    public View starLoading;
    public ArrayList<RelativeLayout> starRichViews;//容纳明星榜和富豪榜RelativeLayout
    public TextView button01, button02, tv_title;
    public ImageView iv_index;
    public TranslateAnimation animation;
    /**
     * Width and screen x of the fans frame, measured lazily on the first page change; an ll_width
     * of 0 means it has not been measured yet.
     */
    public int ll_width;
    public int x;
    public FrameLayout fl;
    /**
     * Set true only after a fetch returns a non-empty list, so an empty or failed result is
     * fetched again the next time its page is selected.
     */
    public boolean richLoaded = false;
    public boolean starLoaded = false;
    /**
     * Created once and reused: each successful parse clears and refills these lists, which are
     * also handed to the adapters, and because they are non-null JSONUtil parses into them instead
     * of returning new lists.
     */
    public List<StarRichInfo> starDateList = new ArrayList<StarRichInfo>();//存储明星榜数据源
    public List<StarRichInfo> richDateList = new ArrayList<StarRichInfo>();//存储富豪榜数据源
    /**
     * Page index before the latest change; changeAudienceTabBg compares the new index against it
     * to choose the direction of the indicator slide.
     */
    public int currentIndex = 0;//记录当前Item
    public LiveBaseInterface fragment;
    public Context mContext;
    public PopupWindow popupWindow;



    /**
     * The fragment is later cast to DeluxeRoomLiveFragment to reach its activity, so it must be
     * one, or those casts throw ClassCastException.
     */
    public ListofLuxuryManager(LiveBaseInterface fragment) {
        this.fragment = fragment;
        mContext = fragment.getContext();

    }

    /**
     * Must run on the popup's content view before any response arrives, because the response
     * handlers use the loading, list and empty views assigned here.
     */
    private void findViewById(View root) {

        starRichpager = (ViewPager) root.findViewById(R.id.starRichpager);
        // Both pages inflate the same layout separately, so ids such as listview and ns_emptyview
        // resolve inside each page root and give two distinct sets of views.
        starRela = (RelativeLayout) ((DeluxeRoomLiveFragment) fragment).getActivity().getLayoutInflater().inflate(R.layout.ns_live_audience_listview, null);
        star_noDate = (LinearLayout)starRela.findViewById(R.id.ns_emptyview);

        richRela = (RelativeLayout) ((DeluxeRoomLiveFragment) fragment).getActivity().getLayoutInflater().inflate(R.layout.ns_live_audience_listview, null);
        rich__noDate = (LinearLayout)richRela.findViewById(R.id.ns_emptyview);

        tv_title = (TextView) root.findViewById(R.id.starrich_title);

        starRichViews = new ArrayList<RelativeLayout>();
        starRichViews.add(starRela);
        starRichViews.add(richRela);

        starListView = (ListView) starRela.findViewById(R.id.listview);
        starLoading = starRela.findViewById(R.id.loading_layout);


        richListView = (ListView) richRela.findViewById(R.id.listview);

        // Only the rich list gets a transparent selector; the star list keeps its default one.
        richListView.setSelector(new ColorDrawable(0));
        richLoading = richRela.findViewById(R.id.loading_layout);
        button01 = (TextView) root.findViewById(R.id.button01);
        button02 = (TextView) root.findViewById(R.id.button02);
        iv_index = (ImageView) root.findViewById(R.id.iv_index);
        button01.setOnClickListener(this);
        button02.setOnClickListener(this);


        fl = (FrameLayout) root.findViewById(R.id.deluxe_live_room_fans);
        // Each showing of the popup rebuilds the views, so the index and the loaded flags are
        // reset to force fresh requests for the new lists.
        currentIndex = 0;
        richLoaded = false;
        starLoaded = false;
        // The first page is fetched directly because ViewPager does not report a selection for the
        // page it starts on.
        getListofStar();
        button01.setOnClickListener(this);
        button02.setOnClickListener(this);
        starRichpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Tab styling runs before the lazy fetch, and it also records the new page index.
                changeAudienceTabBg(arg0);
                switch (arg0) {
                    case 0:
                        if (!starLoaded) {
                            getListofStar();
                        }
                        break;
                    case 1:
                        if (!richLoaded) {
                            getListofRich();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The adapter serves the two prebuilt page roots and uses each view as its own page key,
        // so isViewFromObject is an identity check and destroyItem only detaches the view so it
        // can be added again.
        starRichpager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return starRichViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(starRichViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(starRichViews.get(position));
                return starRichViews.get(position);
            }
        });
    }


    private void changeAudienceTabBg(int currentIndex) {
        // Measured on the first page change, after showAtLocation has laid out the popup, rather
        // than in findViewById, when the frame has no width yet.
        if (ll_width == 0) {
            int[] location = new int[2];
            fl.getLocationOnScreen(location);
            ll_width = fl.getWidth();
            x = location[0];
        }
        switch (currentIndex) {
            case 0:
                tv_title.setText("本场明星榜");
                button01.setTextColor(mContext.getResources().getColor(R.color.common_color_11));
                button02.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));

                if (this.currentIndex == 1) {
                    // Slides the indicator from half the frame width back to its start; with a
                    // 720-pixel frame it moves from 360 to 0 over 100 ms, and fill-after keeps it
                    // at the end position.
                    animation = new TranslateAnimation(ll_width / 2, 0, 0, 0);
                    animation.setDuration(100);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    iv_index.startAnimation(animation);
                }

                break;
            case 1:
                tv_title.setText("本场富豪榜");
                button01.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
                button02.setTextColor(mContext.getResources().getColor(R.color.common_color_11));

                // Runs only when coming from page 0, so selecting page 1 again does not replay the
                // slide.
                if (this.currentIndex == 0) {
                    animation = new TranslateAnimation(0, ll_width / 2, 0, 0);
                    animation.setDuration(100);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    iv_index.startAnimation(animation);
                }

                break;
        }
        // Stored last so that the checks above compare against the previous page.
        this.currentIndex = currentIndex;

    }

    /**
     * 获取富豪榜信息
     */
    public void getListofRich() {
        // Requests the rich ranking for the current room; the user token is added only when a user
        // is logged in, and otherwise the request is sent without it.
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", fragment.getRoomId());//房间号
        params.put("type", "actroom_send");
        UserBase mUserBase = NsApp.mUserBase;
        if (mUserBase != null) {
            params.put("token", mUserBase.getToken());
        }
        httpClient.get("https://www.liveshow.example/room/live/getRoomFansRank", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                richLoading.setVisibility(View.GONE);
                if (((DeluxeRoomLiveFragment) fragment).getActivity() != null) {
                    // The toast appears only while the fragment is attached to an activity; the
                    // loading view is hidden either way.
                    Utils.MakeToast("连接超时");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("getListofRich", "st  = " + responseString);
                // A null body leaves the loading view visible and the list unchanged.
                if (responseString != null) {
                    richLoading.setVisibility(View.GONE);
                    try {
                        JSONObject result = new JSONObject(responseString);
                        int code = result.optInt("code");
                        // Only code 200 in the JSON body counts as success; any other code shows a
                        // failure toast and leaves the list view as it was.
                        if (code == 200) {
                            JSONArray anchorListObj = result.optJSONArray("data");
                            // Clears and refills richDateList in place, so the previous ranking is
                            // dropped before the size check.
                            JSONUtil.parseStarRichArray(richDateList, anchorListObj);
                            if (richDateList.size() == 0) {
                                rich__noDate.setVisibility(View.VISIBLE);
                            } else {
                                rich__noDate.setVisibility(View.GONE);
                                // A new adapter is built on every successful load; it is passed 2
                                // here, where the star list passes 1.
                                StarRichInfoAdapter adapter = new StarRichInfoAdapter(((DeluxeRoomLiveFragment) fragment).getActivity(), richDateList, 2);
                                richListView.setAdapter(adapter);
                                richLoaded = true;
                            }
                        } else if (((DeluxeRoomLiveFragment) fragment).getActivity() != null) {
                            Utils.MakeToast("获取信息失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    /**
     * 获取明星榜信息
     */

    public void getListofStar() {
        // Uses the same endpoint as getListofRich, but with type actroom_get and an extra acttype
        // of 1.
        NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", fragment.getRoomId());//房间号
        params.put("type", "actroom_get");
        params.put("acttype", 1);
        UserBase mUserBase = NsApp.mUserBase;
        if (mUserBase != null) {
            params.put("token", mUserBase.getToken());

        }

        httpClient.get("https://www.liveshow.example/room/live/getRoomFansRank", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("getListofStar", "st  = " + responseString);
                if (responseString != null) {
                    starLoading.setVisibility(View.GONE);
                    try {
                        JSONObject result = new JSONObject(responseString);
                        int code = result.optInt("code");
                        if (code == 200) {
                            JSONArray anchorListObj = result.optJSONArray("data");
                            // Refills starDateList in place; an empty result shows the empty view
                            // and leaves starLoaded false, so selecting page 0 again fetches once
                            // more.
                            JSONUtil.parseStarRichArray(starDateList, anchorListObj);
                            if (starDateList.size() == 0) {
                                star_noDate.setVisibility(View.VISIBLE);
                            } else {
                                star_noDate.setVisibility(View.GONE);
                                StarRichInfoAdapter adapter = new StarRichInfoAdapter(((DeluxeRoomLiveFragment) fragment).getActivity(), starDateList, 1);
                                starListView.setAdapter(adapter);
                                starLoaded = true;
                            }
                        } else if (((DeluxeRoomLiveFragment) fragment).getActivity() != null) {
                            Utils.MakeToast("获取信息失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                starLoading.setVisibility(View.GONE);
                if (((DeluxeRoomLiveFragment) fragment).getActivity() != null) {
                    Utils.MakeToast("连接超时");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The buttons only move the pager; loading and tab styling follow from onPageSelected.
        if (v.getId() == R.id.button01) {
            starRichpager.setCurrentItem(0);
        } else if (v.getId() == R.id.button02) {
            starRichpager.setCurrentItem(1);
        }
    }
    public void showStarRichView(){
        // A new view and a new popup are created on every call, replacing the previous popupWindow
        // reference.
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.ns_live_starrich_layout, null);
        // The popup is focusable, accepts outside touches and has a transparent background, so
        // touching outside it or pressing back closes it.
        popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow.dismiss();

            }
        });

        // Views are wired and the star request started before showAtLocation, which anchors the
        // popup to the bottom edge of the fragment's current view.
        findViewById(popupWindow.getContentView());
        popupWindow.showAtLocation(fragment.getCurrentView(), Gravity.BOTTOM, 0, 0);
    }


}
