/*
 * Builds and runs a bottom popup holding a two-page ViewPager: page 0 lists the anchors on mics
 * "0", "1" and "2" taken from the fragment, and page 1 lists cards fetched over HTTP. showMoreMic
 * is the entry point: it inflates the popup layout, calls findViewById to wire the views, the
 * pager adapter and the listeners, and then shows the popup. Tab clicks and swipes both go through
 * the pager, and its page listener recolors the tabs, slides the indicator and loads that page's
 * data. The fragment must be a DeluxeRoomLiveFragment, because several methods cast it to that
 * type.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Color;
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

import com.ixvavel.sixninexiu.adapter.CARDInfoAdapter;
import com.ixvavel.sixninexiu.adapter.DeluxeRoomAnthorAdapter;
import com.ixvavel.sixninexiu.bean.CARDInfo;
import com.ixvavel.sixninexiu.bean.DeluxeRoomAnchorInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreMicManager implements View.OnClickListener {

    /**
     * A new popup is created on each call to showMoreMic.
     */
    public PopupWindow popupWindow;

    /**
     * ll_width and x are measured from micCARD_fl on the first tab change; an ll_width of 0 means
     * they have not been measured yet.
     */
    public int ll_width;
    public int x;


    public TranslateAnimation animation;
    /**
     * Set to true only after a reply with code 200; while it is false, selecting page 1 sends the
     * card request.
     */
    public boolean CRADLoaded = false;

    /**
     * Rebuilt by initDateDeluxe each time page 0 is selected; the anchor adapter is given this
     * same list.
     */
    public List<DeluxeRoomAnchorInfo> micDate = new ArrayList<DeluxeRoomAnchorInfo>();

    public List<CARDInfo> cradDate = new ArrayList<CARDInfo>();  //存入贵族信息列表


    /**
     * Cast to DeluxeRoomLiveFragment to reach the activity and the anchor list, so any other
     * LiveBaseInterface type would cause a ClassCastException.
     */
    public LiveBaseInterface fragment;


    public FrameLayout micCARD_fl;

    public TextView micCARD_button01;
    public TextView micCARD_button02;

    public ImageView iv_index;


    /**
     * The page the indicator currently sits on; changeAudienceTabBg compares against it so it does
     * not slide to where it already is.
     */
    public int currentIndex = 0;

    /**
     * Index 0 is the anchor page and index 1 the card page; the pager adapter hands these prebuilt
     * views out by position.
     */
    public ArrayList<RelativeLayout> micCARDViews;

    public RelativeLayout moreMicRela, CARDRela;


    public ViewPager moremicpager;


    public LinearLayout mic_nodate, CARD_nodate;
    public ListView micListView, CARDListView;

    public DeluxeRoomAnthorAdapter deluxeRoomAnthorAdapter;



    public View micLoading, CARDLoading;
    public Context mContext;


    /**
     * Only stores the fragment and its context; no views exist until showMoreMic runs.
     */
    public MoreMicManager(LiveBaseInterface fragment) {
        this.fragment = fragment;
        this.mContext = fragment.getContext();

    }

    /**
     * Both pages inflate the same list layout, so each page finds its own list, empty view and
     * loading view under its own root.
     */
    private void findViewById(View view) {
        moremicpager = (ViewPager) view.findViewById(R.id.moremicpager);
        moreMicRela = (RelativeLayout) ((DeluxeRoomLiveFragment)fragment).getActivity().getLayoutInflater().inflate(R.layout.ns_live_audience_listview, null);
        CARDRela = (RelativeLayout) ((DeluxeRoomLiveFragment)fragment).getActivity().getLayoutInflater().inflate(R.layout.ns_live_audience_listview, null);
        micCARDViews = new ArrayList<RelativeLayout>();
        micCARDViews.add(moreMicRela);
        micCARDViews.add(CARDRela);
        micListView = (ListView) moreMicRela.findViewById(R.id.listview);
        mic_nodate = (LinearLayout) moreMicRela.findViewById(R.id.ns_emptyview);
        micLoading = (View) moreMicRela.findViewById(R.id.loading_layout);
        micLoading.setVisibility(View.GONE);
        // Fills page 0 up front instead of waiting for a page change.
        initDateDeluxe();

        CARD_nodate = (LinearLayout) CARDRela.findViewById(R.id.ns_emptyview);
        CARDListView = (ListView) CARDRela.findViewById(R.id.listview);
        CARDListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        CARDLoading = (View) CARDRela.findViewById(R.id.loading_layout);
        /*
         * 贵族信息TextView
         */
        micCARD_button01 = (TextView) view.findViewById(R.id.deluxeroom_button01);
        micCARD_button02 = (TextView) view.findViewById(R.id.deluxeroom_button02);
        iv_index = (ImageView) view.findViewById(R.id.iv_index);
        micCARD_fl = (FrameLayout) view.findViewById(R.id.deluxe_live_room_fans);

        micCARD_button01.setOnClickListener(this);//在线主播
        micCARD_button02.setOnClickListener(this);//贵族信息

        // Reset each time a popup is built, so a new popup starts on page 0 with the card request
        // still pending.
        CRADLoaded = false;
        currentIndex = 0;

// 标题滑动
        moremicpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                changeAudienceTabBg(position);
                switch (position) {
                    case 0:
                        initDateDeluxe();
                        break;
                    case 1:   //贵族信息
                        if (!CRADLoaded) {
                            getRoomCARD();
                        }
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

        // The pager keys each page by its view itself, so isViewFromObject compares by identity;
        // destroyItem only detaches the view, which is kept for later reuse.
        moremicpager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return micCARDViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(micCARDViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(micCARDViews.get(position));
                return micCARDViews.get(position);
            }


        });
        moremicpager.setCurrentItem(0);

    }

    /**
     * Rebuilds the anchor list in mic order "0", "1", "2" and skips mics that have no anchor; for
     * example, anchors on "0" and "2" give two rows. An empty result shows the empty view instead
     * of the list.
     */
    private void initDateDeluxe() {
        micDate.clear();
        List<DeluxeRoomAnchorInfo> anthors = ((DeluxeRoomLiveFragment) fragment).getDeluxeAnthor();
        DeluxeRoomAnchorInfo oneMic = getMicIndexAnchorinfo(anthors, "0");
        DeluxeRoomAnchorInfo twoMic = getMicIndexAnchorinfo(anthors, "1");
        DeluxeRoomAnchorInfo threeMic = getMicIndexAnchorinfo(anthors, "2");
        if (oneMic != null) {
            micDate.add(oneMic);
        }
        if (twoMic != null) {
            micDate.add(twoMic);
        }
        if (threeMic != null) {
            micDate.add(threeMic);
        }
        if (micDate.size() == 0) {
            micListView.setVisibility(View.GONE);
            mic_nodate.setVisibility(View.VISIBLE);
        } else {
            micListView.setVisibility(View.VISIBLE);
            mic_nodate.setVisibility(View.GONE);
            // A new adapter is made on each rebuild, bound to the refilled micDate.
            deluxeRoomAnthorAdapter = new DeluxeRoomAnthorAdapter(((DeluxeRoomLiveFragment)fragment).getActivity(), micDate);
            micListView.setAdapter(deluxeRoomAnthorAdapter);
        }
    }

    /**
     * Linear scan that returns the first anchor whose getMic() equals mick, or null if none does;
     * calling equals on mick means a null mic in the list does not throw.
     */
    private DeluxeRoomAnchorInfo getMicIndexAnchorinfo(List<DeluxeRoomAnchorInfo> info, String mick) {
        for (int i = 0; i < info.size(); i++) {
            if (mick.equals(info.get(i).getMic())) {
                return info.get(i);
            }
        }
        return null;
    }


    /*
     * TabBianhua
     */
    private void changeAudienceTabBg(int index) {
        // If the frame still reports a width of 0, ll_width stays 0 and the measurement is tried
        // again on the next tab change.
        if (ll_width == 0) {
            int[] locations = new int[2];
            micCARD_fl.getLocationOnScreen(locations);
            ll_width = micCARD_fl.getWidth();
            x = locations[0];
        }
        switch (index) {
            case 0:
                micCARD_button01.setTextColor(mContext.getResources().getColor(R.color.common_color_11));
                micCARD_button02.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
                if (currentIndex == 0)
                    return;
                // Slides the indicator from half the frame width back to 0; for a 720-pixel frame
                // it moves from 360 to 0 over 100 ms, and fill-after keeps it at the end position.
                animation = new TranslateAnimation(ll_width / 2, 0, 0, 0);
                animation.setDuration(100);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                iv_index.startAnimation(animation); // 开始动画。
                break;
            case 1:
                micCARD_button01.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
                micCARD_button02.setTextColor(mContext.getResources().getColor(R.color.common_color_11));

                // The early return skips both the slide and the currentIndex update, which would
                // leave the value unchanged anyway.
                if (currentIndex == 1)
                    return;
                animation = new TranslateAnimation(0, ll_width / 2, 0, 0);
                animation.setDuration(100);
                animation.setFillEnabled(true);
                animation.setFillAfter(true);
                iv_index.startAnimation(animation); // 开始动画。
                break;
            default:
                break;
        }
        currentIndex = index;
    }


    /**
     * Requests the cards for the fragment's room id. A reply with code 200 is parsed into
     * cradDate, shows the list or the empty view, and sets CRADLoaded. Any other code shows a
     * toast and leaves CRADLoaded false, so the next selection of page 1 sends the request again.
     */
    public void getRoomCARD() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", fragment.getRoomId());

        String path = "http://www.liveshow.example/room/user_activity_mic/getGrandCards";
        client.get(path, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                CARDLoading.setVisibility(View.GONE);
                // The toast is shown only while the fragment is still attached to an activity.
                if (((DeluxeRoomLiveFragment)fragment).getActivity() != null)
                    Utils.MakeToast("连接超时");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("getRoomCARD", "st  = " + responseString);
                if (responseString != null) {
                    CARDLoading.setVisibility(View.GONE);
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int code = object.optInt("code");
                        if (code == 200) {
                            JSONArray array = object.optJSONArray("data");
                            JSONUtil.parseCARDInfoArray(cradDate, array);
                            if (cradDate.size() == 0) {
                                CARDListView.setVisibility(View.GONE);
                                CARD_nodate.setVisibility(View.VISIBLE);
                            } else {
                                CARDInfoAdapter cardAdapter = new CARDInfoAdapter(((DeluxeRoomLiveFragment)fragment).getActivity(), cradDate);
                                CARDListView.setAdapter(cardAdapter);
                            }
                            CRADLoaded = true;
                        } else {
                            if (((DeluxeRoomLiveFragment)fragment).getActivity() != null)
                                Utils.MakeToast("获取信息失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Clicks only move the pager; the page listener then recolors the tabs and loads the data.
        if (v.getId() == R.id.deluxeroom_button01) {
            moremicpager.setCurrentItem(0);

        } else if (v.getId() == R.id.deluxeroom_button02) {
            moremicpager.setCurrentItem(1);
        }
    }

    /**
     * Each call inflates a new layout and popup, so the pages, the anchor list and the tab state
     * are rebuilt from scratch.
     */
    public void showMoreMic() {
        View moremic = LayoutInflater.from(fragment.getContext()).inflate(R.layout.ns_live_moremic_layout, null);
        popupWindow = new PopupWindow(moremic, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        // The views and pager are wired before the popup is shown, anchored to the bottom of the
        // fragment's current view.
        findViewById(popupWindow.getContentView());
        popupWindow.showAtLocation(
                fragment.getCurrentView(), Gravity.BOTTOM, 0, 0);
    }


}
