/*
 * Builds and drives a bottom popup for a deluxe room PK. The popup holds a two-page ViewPager:
 * page 0 is a ranking list, and page 1 is the PK gift page, shown either as an anchor list or as a
 * grid of families. showPKView inflates the popup and calls findViewById, which wires both pages,
 * renders the data passed to the constructor and then requests fresh rank data. Each successful
 * response replaces the shared data field and re-renders through initDateRankGift, which also
 * reassigns the list fields the adapters are built from. Tapping a family cell fetches that
 * family's anchors and swaps the grid for a list, while currentIndex and ll_width keep the state
 * of the sliding tab indicator.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.PKRankAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.DeluxePKDateInfo;
import com.ixvavel.sixninexiu.bean.DeluxePKDateResultInfo;
import com.ixvavel.sixninexiu.bean.DeluxePKFamilyDateResultInfo;
import com.ixvavel.sixninexiu.bean.DeluxePKGrandPkAnchor;
import com.ixvavel.sixninexiu.bean.DeluxePKGrandPkFamily;
import com.ixvavel.sixninexiu.bean.DeluxePKRankAnchor;
import com.ixvavel.sixninexiu.bean.DeluxePKRankFamily;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在直播 pk的礼物展示
 */
public class DeluxePkManager  implements View.OnClickListener {

    /**
     * Taken from the host at construction and used for colour resources and for inflating grid
     * cells.
     */
    public Context mContext;
    public LiveBaseInterface fragment;
    public ViewPager pkpager;
    public ImageLoader mImageLoader;
    public DisplayImageOptions mOptions;
    public LinearLayout rank_nodate;
    /**
     * These four lists are the inputs handed to PKRankAdapter. initDateRankGift reassigns them
     * from the latest data and pads the rank lists to at least three entries.
     */
    public List<DeluxePKGrandPkAnchor> grandPkAnchor = new ArrayList<>();
    public List<DeluxePKGrandPkFamily> grandPkFamily = new ArrayList<>();
    public List<DeluxePKRankAnchor> rankAnchorList = new ArrayList<>();
    public List<DeluxePKRankFamily> rankFamilyList = new ArrayList<>();
    public RelativeLayout rankRela,pkgiftRela;
    /**
     * Fixed page order: index 0 is the rank page and index 1 is the PK gift page. onClick,
     * onPageSelected and changeAudienceTabBg all rely on this order.
     */
    public ArrayList<RelativeLayout> rankGiftViews; // Tab页面列表
    public FrameLayout rankgift_fl;
    public DeluxePKDateInfo data;
    public TranslateAnimation animation;
    /**
     * changeAudienceTabBg compares the new page against this to decide whether the indicator
     * slides, then stores the new page.
     */
    public int currentIndex = 0;// 头标选中索引
    /**
     * Screen x and width of the tab bar frame, measured on the first tab change; an ll_width of 0
     * means not yet measured.
     */
    public int x, ll_width;
    public TextView rank_button,pkgift_button;

    /**
     * Maps the two tab labels to pager pages. The page change then recolours the tabs and loads
     * data through onPageSelected.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() ==R.id.deluxeroom_button01){
            pkpager.setCurrentItem(0);
        }else if (v.getId() ==R.id.deluxeroom_button02){
            pkpager.setCurrentItem(1);
        }

    }

    /**
     * Only stores the host and initial data and prepares the image options. No views exist until
     * showPKView runs, so every view field is null before then.
     */
    public DeluxePkManager(LiveBaseInterface fragment, DeluxePKDateInfo data) {
        this.fragment = fragment;
        this.data = data;
        mContext = fragment.getContext();
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ns_live_gift_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Stays null until showPKView runs; hitPKView checks for that before dismissing.
     */
    public PopupWindow popupWindow;

    /**
     * Each call inflates a new layout and a new popup and overwrites popupWindow, so hitPKView
     * reaches only the most recently shown one.
     */
    public void showPKView() {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.ns_live_deluxepk_layout, null);

        // Full width, with height wrapped to the content; the true flag makes the popup focusable,
        // so it takes touches and the back key.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null transparent background lets outside touches and back presses dismiss the
        // popup on platform versions that need a background for that.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        View contentView = popupWindow.getContentView();
        // Views are bound before showing, so the pager already has its pages and first data when
        // the popup appears.
        findViewById(contentView);
        //显示PopupWindow
        popupWindow.showAtLocation(fragment.getCurrentView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Binds the tab bar and pager of the popup and inflates the two page layouts through the
     * host's activity. Because it casts fragment to DeluxeRoomLiveFragment, the host must be that
     * class.
     */
    private void findViewById(View contentView) {
        pkpager = (ViewPager) contentView.findViewById(R.id.pkpager);
        rankRela = (RelativeLayout) ((DeluxeRoomLiveFragment) fragment).getActivity().getLayoutInflater().inflate(R.layout.ns_live_audience_listview , null);
        pkgiftRela = (RelativeLayout) ((DeluxeRoomLiveFragment) fragment).getActivity().getLayoutInflater().inflate(R.layout.ns_live_pkfamily_layout , null);
        rankGiftViews =new ArrayList<RelativeLayout>();
        rankGiftViews.add(rankRela);
        rankGiftViews.add(pkgiftRela);


        // Both page layouts reuse the same ids (listview, ns_emptyview, loading_layout), so each
        // lookup is scoped to its own page root.
        rankListView = (ListView) rankRela.findViewById(R.id.listview);
        rank_nodate = (LinearLayout) rankRela.findViewById(R.id.ns_emptyview);
        rankLoading = rankRela.findViewById(R.id.loading_layout);
        // The loading views start hidden, and nothing in this class shows them again.
        rankLoading.setVisibility(View.GONE);

        pkgift_nodate = (LinearLayout) pkgiftRela.findViewById(R.id.ns_emptyview);
        pkgift_empty_text = (TextView) pkgiftRela.findViewById(R.id.empty_text);
        pkgift_iv_emptyview = (ImageView) pkgiftRela.findViewById(R.id.iv_emptyview);

        pkgiftListView = (ListView) pkgiftRela.findViewById(R.id.listview);
        pkgiftGridview = (GridView) pkgiftRela.findViewById(R.id.live_pkfamily_grid);
        pkgiftListView.setSelector(new ColorDrawable(0));
        pkgiftLoading = pkgiftRela.findViewById(R.id.loading_layout);
        pkgiftLoading.setVisibility(View.GONE);

        rank_button = (TextView) contentView.findViewById(R.id.deluxeroom_button01);
        pkgift_button = (TextView) contentView.findViewById(R.id.deluxeroom_button02);
        iv_index = (ImageView) contentView.findViewById(R.id.iv_index);
        rankgift_fl = (FrameLayout) contentView.findViewById(R.id.deluxe_live_room_rank);
         // Sets the first visibility by pktype: 1 shows the family grid and any other value shows
         // the list. initDateRankGift sets these again on every render.
         if (data.getPktype()==1){
            pkgiftGridview.setVisibility(View.VISIBLE);
            pkgiftListView.setVisibility(View.GONE);
        }else {
            pkgiftGridview.setVisibility(View.GONE);
            pkgiftListView.setVisibility(View.VISIBLE);
        }


        rank_button.setOnClickListener(this);
        pkgift_button.setOnClickListener(this);
        // Reset so the indicator logic starts from page 0 on a freshly shown popup.
        currentIndex = 0;
        pkpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            // Selecting page 0 requests rank data from the server again each time. Selecting page
            // 1 only re-renders from the current data, which also brings the family grid back
            // after a family list was opened.
            @Override
            public void onPageSelected(int i) {
                changeAudienceTabBg(i);
                switch (i) {
                    case 0:
                        getDeluxePkdate();
                        break;
                    case 1:
                        initDateRankGift(data);

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The two prebuilt views are the pages. instantiateItem re-adds the same instance each
        // time, and isViewFromObject works because that instance is also the returned key.
        pkpager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(rankGiftViews.get(position));
            }

            @Override
            public int getCount() {
                return rankGiftViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(rankGiftViews.get(position));
                return rankGiftViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Renders the constructor's data first so the pages are filled before the request returns.
        // Selecting page 0 while already on it does not fire onPageSelected, so the fetch is
        // called directly.
        initDateRankGift(data);
        pkpager.setCurrentItem(0);
        getDeluxePkdate();

    }

    /**
     * Requests this room's PK rank data by room id. A response with data replaces the data field
     * and re-renders both pages; failures and unparsable bodies leave the current display
     * unchanged.
     */
    private void getDeluxePkdate() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", fragment.getRoomId());
        client.get("http://api.liveroom.example/grandroompk/getGrandRoomPkRank", params, new BaseJsonHttpResponseHandler<DeluxePKDateResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, DeluxePKDateResultInfo response) {
                if (response != null && response.getData() != null) {
                    data =response.getData();
                    initDateRankGift(response.getData());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DeluxePKDateResultInfo errorResponse) {

            }

            @Override
            public DeluxePKDateResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                DeluxePKDateResultInfo bulletinInfo = null;
                try {
                    bulletinInfo = gson.fromJson(rawJsonData, DeluxePKDateResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return bulletinInfo;

            }
        });
    }
    /**
     * 获取家族pk具体数据
     * @param grandPkFamily
     */
    private void getDeluxePkfamilydate(final DeluxePKGrandPkFamily grandPkFamily) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", fragment.getRoomId());
        params.put("fid", grandPkFamily.getFid());
        client.get("http://api.liveroom.example/grandroompk/getGrandPkFamilyAnchor", params, new BaseJsonHttpResponseHandler<DeluxePKFamilyDateResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, DeluxePKFamilyDateResultInfo response) {
                if (response != null && response.getData() != null) {
                    pkgiftGridview.setVisibility(View.GONE);
                    pkgiftListView.setVisibility(View.VISIBLE);
                    List<DeluxePKGrandPkAnchor> apkdate = response.getData().getGrandPkFamilyAnchor();

                    // Copies the clicked family's gift id and badge onto every returned anchor
                    // before the adapter receives them.
                    for (DeluxePKGrandPkAnchor date : apkdate
                            ) {
                        date.setGiftId(grandPkFamily.getGiftId());
                        date.setFbadge(grandPkFamily.getFbadge());
                    }


                    // Uses mode 3 with the family's anchors. The trailing true differs from the
                    // false used for the anchor-PK gift list in initDateRankGift.
                    pkgiftAdapter = new PKRankAdapter(fragment, 3, rankAnchorList, rankFamilyList, apkdate, true);
                    pkgiftListView.setAdapter(pkgiftAdapter);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DeluxePKFamilyDateResultInfo errorResponse) {

            }

            @Override
            public DeluxePKFamilyDateResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                DeluxePKFamilyDateResultInfo bulletinInfo = null;
                try {
                    bulletinInfo = gson.fromJson(rawJsonData, DeluxePKFamilyDateResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return bulletinInfo;

            }
        });
    }


    public ListView rankListView, pkgiftListView;
    public View rankLoading, pkgiftLoading;
    public LinearLayout pkgift_nodate;

    public TextView pkgift_empty_text;
    public ImageView pkgift_iv_emptyview;
    public GridView pkgiftGridview;
    /**
     * Both adapters are rebuilt on every render rather than updated.
     */
    public PKRankAdapter rankadapter, pkgiftAdapter;
    public FamilyGiftAdapter pkfamilyGridvieAdapter;

    /**
     * Renders both pages from one DeluxePKDateInfo, chosen by pktype and limit. pktype 0 with
     * limit 0 shows the anchor rank and the designated gift in the empty view. pktype 0 with limit
     * 1 shows the limited anchor rank plus an anchor gift list. pktype 1 shows the family rank and
     * a family grid. Null data, or any other pktype or limit value, changes nothing.
     */
    private void initDateRankGift(DeluxePKDateInfo data) {
        if (data != null && data.getPktype() == 0) {
            if (data.getLimit() == 0) {
                rankAnchorList = data.getRankAnchor();
                // Pads short rank lists with blank entries up to three rows; for example, one
                // anchor gets two blanks. The padding is added to the list held by data, so
                // rendering the same data again adds no more blanks.
                int needNumber = rankAnchorList.size();
                if (3 > needNumber) {
                    for (int i = 0; i < 3 - needNumber; i++) {
                        DeluxePKRankAnchor pkRankAnchor = new DeluxePKRankAnchor();
                        rankAnchorList.add(pkRankAnchor);
                    }
                    rankadapter = new PKRankAdapter(fragment, 1, rankAnchorList, rankFamilyList, grandPkAnchor, false);
                }else {
                    rankadapter = new PKRankAdapter(fragment, 1, rankAnchorList, rankFamilyList, grandPkAnchor, false);
                }
                rankListView.setAdapter(rankadapter);
                pkgiftListView.setVisibility(View.GONE);
                pkgiftGridview.setVisibility(View.GONE);
                pkgift_nodate.setVisibility(View.VISIBLE);
                // The icon address is built from the designated gift id and loaded with the
                // default gift placeholder.
                displayImage(pkgift_iv_emptyview, "https://img.img.liveroom.example/resource/mobile/image/gift/mgift" +data.getGiftId()+ ".png");
                pkgift_empty_text.setText("本场PK指定礼物 ");

            } else if (data.getLimit() == 1) {

                // For a limited PK, grandPkAnchor feeds the gift list and getRankLimitAnchor
                // replaces the normal rank.
                grandPkAnchor = data.getGrandPkAnchor();
                rankAnchorList = data.getRankLimitAnchor();
                int needNumber = rankAnchorList.size();
                if (3 > needNumber) {
                    for (int i = 0; i < 3 - needNumber; i++) {
                        DeluxePKRankAnchor pkRankAnchor = new DeluxePKRankAnchor();
                        rankAnchorList.add(pkRankAnchor);
                    }
                    rankadapter = new PKRankAdapter(fragment, 1, rankAnchorList, rankFamilyList, grandPkAnchor, false);
                }else {
                    rankadapter = new PKRankAdapter(fragment, 1, rankAnchorList, rankFamilyList, grandPkAnchor, false);
                }
                rankListView.setAdapter(rankadapter);

                // Mode 3 on the gift page pairs the padded rank list with grandPkAnchor.
                pkgiftAdapter = new PKRankAdapter(fragment, 3, rankAnchorList, rankFamilyList, grandPkAnchor, false);
                pkgiftListView.setAdapter(pkgiftAdapter);
                pkgift_nodate.setVisibility(View.GONE);
                pkgiftGridview.setVisibility(View.GONE);
                pkgiftListView.setVisibility(View.VISIBLE);
            }

        } else if (data != null && data.getPktype() == 1) {
            pkgiftGridview.setVisibility(View.VISIBLE);
            pkgiftListView.setVisibility(View.GONE);
            rankFamilyList = data.getFamilyRank();
            grandPkFamily = data.getGrandPkFamily();
            // The family rank is padded to three entries in the same way as the anchor rank, with
            // blank DeluxePKRankFamily entries.
            int needNumber = rankFamilyList.size();
            if (3 > needNumber) {
                for (int i = 0; i < 3 - needNumber; i++) {
                    DeluxePKRankFamily pkRankFamily = new DeluxePKRankFamily();
                    rankFamilyList.add(pkRankFamily);
                }
                rankadapter = new PKRankAdapter(fragment, 2, rankAnchorList, rankFamilyList, grandPkAnchor, false);
            }else {
                rankadapter = new PKRankAdapter(fragment, 2, rankAnchorList, rankFamilyList, grandPkAnchor, false);
            }
            rankListView.setAdapter(rankadapter);
            pkfamilyGridvieAdapter = new FamilyGiftAdapter();
            pkgiftGridview.setAdapter(pkfamilyGridvieAdapter);
            // Reads grandPkFamily at click time, the same list the grid adapter draws from, so the
            // position maps to the tapped cell.
            pkgiftGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    getDeluxePkfamilydate(grandPkFamily.get(position));
                }
            });
        }

    }

    /**
     * Reads the grandPkFamily field on every call, so a render that reassigns the field changes
     * what the grid shows. Each cell shows a family's badge text and gift icon.
     */
    public class FamilyGiftAdapter extends BaseAdapter {
        private FamilyGiftAdapter() {
        }

        @Override
        public int getCount() {
            return grandPkFamily.size();
        }

        @Override
        public Object getItem(int position) {
            return grandPkFamily.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids carry no meaning here; the grid click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View holderView;
            // A new cell stores its holder in the view tag, and a recycled cell reads the holder
            // back from the tag instead of searching the view tree again.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                holderView = View.inflate(mContext, R.layout.ns_live_pkfamily_gift_item, null);
                viewHolder.family_name = (TextView) holderView
                        .findViewById(R.id.family_name);
                viewHolder.family_gift_icon = (ImageView) holderView
                        .findViewById(R.id.family_gift_icon);

                holderView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                holderView = convertView;
            }
            DeluxePKGrandPkFamily date = grandPkFamily.get(position);
            viewHolder.family_name.setText(date.getFbadge());

            // Uses the app-wide NsApp.displayImage rather than this class's displayImage and its
            // placeholder options.
            NsApp.displayImage(viewHolder.family_gift_icon, "https://img.img.liveroom.example/resource/mobile/image/gift/mgift" + date.getGiftId() + ".png");

            return holderView;
        }
    }

    public class ViewHolder {
        public ImageView family_gift_icon;
        public TextView family_name;

        private ViewHolder() {
        }
    }

    /**
     * 礼物恢复网络默认图
     */
    private void displayImage(ImageView imageview, String url) {
        // Shows the default gift drawable until the image loads; the null listener means there are
        // no load callbacks.
        mImageLoader.displayImage(url, imageview, mOptions, null);
    }


    /**
     * Does nothing if showPKView has never created a popup.
     */
    public void hitPKView() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }
    public ImageView iv_index;
    /**
     * Recolours the two tab labels and slides iv_index by half the tab bar width toward the
     * selected tab. For example, with a 720 px frame, moving from page 0 to 1 animates from 0 to
     * 360 px, and fillAfter keeps the indicator there.
     */
    private void changeAudienceTabBg(int i) {
        // Measured on first use, after the popup has been laid out; if the width still reads 0, it
        // is measured again on the next call.
        if (ll_width == 0) {
            int[] location = new int[2];
            rankgift_fl.getLocationOnScreen(location);
            ll_width = rankgift_fl.getWidth();
            x = location[0];
        }
        switch (i) {
            case 0:
                rank_button.setTextColor(mContext.getResources().getColor(R.color.common_color_11));
                pkgift_button.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));

                // The indicator animates only when the page really changes, so selecting the
                // current page again leaves it in place.
                if (currentIndex == 1) {
                    animation = new TranslateAnimation(ll_width / 2, 0, 0, 0);
                    animation.setDuration(100);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    iv_index.startAnimation(animation);
                }
                break;
            case 1:
                rank_button.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
                pkgift_button.setTextColor(mContext.getResources().getColor(R.color.common_color_11));

                if (currentIndex == 0) {
                    animation = new TranslateAnimation(0, ll_width / 2, 0, 0);
                    animation.setDuration(100);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    iv_index.startAnimation(animation);
                }
                break;
        }
        // Stored last so the next call can tell which way to slide.
        currentIndex = i;
    }
}
