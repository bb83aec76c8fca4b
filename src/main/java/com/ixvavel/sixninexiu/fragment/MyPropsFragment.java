/*
 * Loads the user's stock in one request and shows it in four swipeable list pages: all, car, vip
 * and gift. The response fills the car, vip and gift lists, drops a zero-count top card, and
 * concatenates the three into the "all" list. fillView then builds one page per list, in the same
 * order as the four tabs. Tab clicks and page swipes both go through changeGiftTabBg, which
 * recolours the tabs and slides the indicator; currentTab and currentIndex are shared between
 * these paths. The adapter callback lowers the top-card count in place and refreshes the vip and
 * all pages.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.MyPropsAdapter;
import com.ixvavel.sixninexiu.bean.MyProps;
import com.ixvavel.sixninexiu.bean.MyPropsResult;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;

import java.util.ArrayList;
import java.util.List;

public class MyPropsFragment extends BaseFragment implements View.OnClickListener {
    public ViewPager viewPager;
    public TextView tabAll;
    public TextView tabCar;
    public TextView tabPrerogative;

    @Override
    public String getFragmentTag() {
        return "";
    }

    public TextView tabGift;
    public View iv_index;
    public LinearLayout ll_view;
    /**
     * Width of the tab strip, read lazily because a view reports 0 before layout. The indicator
     * moves in quarters of it.
     */
    public int ll_width;
    /**
     * currentIndex is where the indicator was last animated to, so the next animation starts from
     * there. currentTab is the page last selected by a click or a swipe.
     */
    public int currentIndex = 0;
    public int currentTab = 0;
    public TranslateAnimation animation;
    public List<View> viewList = new ArrayList<View>();
    public MyPropsAdapter allAdapter;
    public MyPropsAdapter carAdapter;
    public MyPropsAdapter vipAdapter;
    public MyPropsAdapter giftAdapter;
    /**
     * allMyprops holds the same MyProps objects as the three typed lists, so a change to an item
     * shows on both its own page and the "all" page.
     */
    public List<MyProps> allMyprops = new ArrayList<MyProps>();
    public List<MyProps> carMyprops = new ArrayList<MyProps>();
    public List<MyProps> prerogativeMyprops = new ArrayList<MyProps>();
    public List<MyProps> giftMyprops = new ArrayList<MyProps>();
    public View loading_layout;
    public TextView title;

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.myprops_layout, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initTitl(v);
        // These lookups must run before initData, because its onStart shows loading_layout and
        // fillView uses the pager and tabs.
        viewPager = (ViewPager) v.findViewById(R.id.myprops_viewpager);
        loading_layout = v.findViewById(R.id.loading_layout);
        tabAll = (TextView) v.findViewById(R.id.myprop_tab_all);
        tabCar = (TextView) v.findViewById(R.id.myprop_tab_car);
        tabPrerogative = (TextView) v.findViewById(R.id.myprop_tab_prerogative);
        tabGift = (TextView) v.findViewById(R.id.myprop_tab_gift);
        ll_view = (LinearLayout) v.findViewById(R.id.ll_view);
        iv_index = v.findViewById(R.id.iv_index);
        initData();
        return v;
    }

    private void initTitl(View v) {
        title = v.findViewById(R.id.title);
        title.setText("我的道具");
        v.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null)
                    getActivity().finish();
            }
        });
        v.findViewById(R.id.title_bottom_splite_view).setVisibility(View.GONE);
    }

    public void initData() {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        client.setURLEncodingEnabled(false);
        client.get("http://api.example/user/myStock", new NSRequestParams(), new BaseJsonHttpResponseHandler<MyPropsResult>() {
            @Override
            public void onStart() {
                // The loading panel stays up until the success or failure callback hides it.
                loading_layout.setVisibility(View.VISIBLE);
                super.onStart();
            }

            @Override
            public MyPropsResult parseResponse(String rawJsonData, boolean isFailure) {
                final Gson GSON = new GsonBuilder().create();
                MyPropsResult container = null;
                try {
                    container = GSON.fromJson(rawJsonData, MyPropsResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // On a syntax error the result is null, so onSuccess neither fills the lists
                    // nor shows the code toast.
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }
                return container;
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, MyPropsResult result) {
                loading_layout.setVisibility(View.GONE);
                // fillView inflates pages with the activity, so nothing is built once the fragment
                // is detached.
                if (getActivity() == null) {
                    return;
                }
                if (result != null && 200 == result.getCode() && result.getData() != null) {
                    // All four lists are cleared first so a repeated response cannot duplicate
                    // entries.
                    allMyprops.clear();
                    carMyprops.clear();
                    prerogativeMyprops.clear();
                    giftMyprops.clear();
                    carMyprops.addAll(result.getData().getCarlist());
                    prerogativeMyprops.addAll(result.getData().getViplist());
                    giftMyprops.addAll(result.getData().getGiftlist());
                    // The zero-count top card is removed before allMyprops is built, so it is
                    // missing from both the vip and the all page.
                    quitZeroNumTopCard(prerogativeMyprops);
                    allMyprops.addAll(carMyprops);
                    allMyprops.addAll(prerogativeMyprops);
                    allMyprops.addAll(giftMyprops);
                    fillView();
                } else if (result != null)
                    MyToast.MakeToast(getActivity(), "服务器异常   code = " + result.getCode() + "  " + result.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String res, MyPropsResult result) {
                loading_layout.setVisibility(View.GONE);
            }
        });
    }

    // Drops the first top card (stock type 13) whose count is zero
    private void quitZeroNumTopCard(List<MyProps> prerogativeMyprops) {
        for (int i = 0; i < prerogativeMyprops.size(); i++) {
            MyProps myProps = prerogativeMyprops.get(i);
            if (myProps.getStocktype() == 13 &&
                    myProps.getNum() == 0) {
                // Returning right after the removal means the loop never reads past the shifted
                // indices.
                prerogativeMyprops.remove(i);
                return;
            }
        }
    }

    private void fillView() {
        // Each page inflates the same layout and shows its own no-data panel when its list is
        // empty.
        View view = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.myprops_listview);
        LinearLayout ll_noData = (LinearLayout) view.findViewById(R.id.ll_noData);
        if (allMyprops.size() > 0) {
            ll_noData.setVisibility(View.GONE);
        } else {
            ll_noData.setVisibility(View.VISIBLE);
        }
        // Only the all and vip adapters get myPropsCallBack; the car and gift adapters get null.
        allAdapter = new MyPropsAdapter(getActivity(), allMyprops,myPropsCallBack);
        listView.setAdapter(allAdapter);
        View view2 = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
        ListView listView2 = (ListView) view2.findViewById(R.id.myprops_listview);
        LinearLayout ll_noData2 = (LinearLayout) view2.findViewById(R.id.ll_noData);
        if (carMyprops.size() > 0) {
            ll_noData2.setVisibility(View.GONE);
        } else {
            ll_noData2.setVisibility(View.VISIBLE);
        }
        carAdapter = new MyPropsAdapter(getActivity(), carMyprops, null);
        listView2.setAdapter(carAdapter);

        View view3 = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
        ListView listView3 = (ListView) view3.findViewById(R.id.myprops_listview);
        LinearLayout ll_noData3 = (LinearLayout) view3.findViewById(R.id.ll_noData);
        if (prerogativeMyprops.size() > 0) {
            ll_noData3.setVisibility(View.GONE);
        } else {
            ll_noData3.setVisibility(View.VISIBLE);
        }
        vipAdapter = new MyPropsAdapter(getActivity(), prerogativeMyprops,myPropsCallBack);
        listView3.setAdapter(vipAdapter);
        View view4 = View.inflate(getActivity(), R.layout.ns_myprops_listview, null);
        ListView listView4 = (ListView) view4.findViewById(R.id.myprops_listview);
        LinearLayout ll_noData4 = (LinearLayout) view4.findViewById(R.id.ll_noData);
        if (giftMyprops.size() > 0) {
            ll_noData4.setVisibility(View.GONE);
        } else {
            ll_noData4.setVisibility(View.VISIBLE);
        }
        giftAdapter = new MyPropsAdapter(getActivity(), giftMyprops, null);
        listView4.setAdapter(giftAdapter);

        // Page order 0 to 3 must match the tab indices used by changeGiftTabBg and onClick.
        viewList.clear();
        viewList.add(view);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity is the match test.
                return view == object;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The four page views are created once in fillView and only attached and detached
                // here.
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the three neighbours any page can have, so all pages stay attached
        // while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // changeGiftTabBg runs before currentTab is updated. It animates from
                // currentIndex, not from currentTab.
                changeGiftTabBg(position);
                currentTab = position;
                // Only the all and car pages are re-bound when selected; the vip and gift pages
                // are left as they are.
                if (0 == currentTab) {
                    if (null != allAdapter) {
                        allAdapter.notifyDataSetInvalidated();
                        allAdapter.notifyDataSetChanged();
                    }
                }
                if (1 == currentTab) {
                    if (null != carAdapter) {
                        carAdapter.notifyDataSetInvalidated();
                        carAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        tabAll.setOnClickListener(this);
        tabCar.setOnClickListener(this);
        tabPrerogative.setOnClickListener(this);
        tabGift.setOnClickListener(this);
    }

    private void changeGiftTabBg(int position) {
        // The width is re-read on each call until it is non-zero, after which it is cached.
        if (ll_width == 0) {
            ll_width = ll_view.getWidth();
        }
        // The tab whose index equals position gets the selected colour, and the other three get
        // the title colour.
        tabAll.setTextColor(getActivity().getResources().getColor(position == 0 ?
                R.color.public_selece_textcolor : R.color.text_color_title));
        tabCar.setTextColor(getActivity().getResources().getColor(position == 1 ?
                R.color.public_selece_textcolor : R.color.text_color_title));
        tabPrerogative.setTextColor(getActivity().getResources().getColor(position == 2 ?
                R.color.public_selece_textcolor : R.color.text_color_title));
        tabGift.setTextColor(getActivity().getResources().getColor(position == 3 ?
                R.color.public_selece_textcolor : R.color.text_color_title));
        startAnimation(currentIndex, position);
        currentIndex = position;
    }

    private void startAnimation(int startX, int toX) {
        // Offsets are quarters of the strip, computed in integer math. With ll_width 1080, moving
        // from tab 0 to tab 2 slides from 0 to 540; with 1082, tab 1 starts at 270.
        animation = new TranslateAnimation(ll_width * startX / 4, ll_width * toX / 4, 0, 0);//平移动画
        animation.setDuration(100);//动画持续时间
        // Fill after keeps the indicator at the target tab instead of snapping back to its start.
        animation.setFillEnabled(true);//使其可以填充效果从而不回到原地
        animation.setFillAfter(true);//如果不添加移动后会回到起始位置
        iv_index.startAnimation(animation);//开始动画
    }

    @Override
    public void onClick(View v) {
       // A click on the tab already showing does nothing. Otherwise currentTab is set before the
       // page change, and the indicator is recoloured and animated directly.
       if (v.getId() == R.id.myprop_tab_all) {
            if (currentTab != 0) {
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.myprop_tab_car) {
            if (currentTab != 1) {
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.myprop_tab_prerogative) {
            if (currentTab != 2) {
                currentTab = 2;
                viewPager.setCurrentItem(currentTab);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.myprop_tab_gift) {
            if (currentTab != 3) {
                currentTab = 3;
                viewPager.setCurrentItem(currentTab);
                changeGiftTabBg(currentTab);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by the adapters that received it, when a top card is used. It works on the first
     * stock type 13 entry in the vip list.
     */
    public MyPropsAdapter.MyPropsCallBack myPropsCallBack = new MyPropsAdapter.MyPropsCallBack() {
        @Override
        public void onTopCardUsed() {
            if(prerogativeMyprops.size()>0){
                for(int i=0; i< prerogativeMyprops.size(); i++){
                    MyProps myProps =  prerogativeMyprops.get(i);
                    if(myProps.getStocktype() == 13) {
                        // A count above 1 is lowered in place, for example 3 becomes 2. A count of
                        // 1 or less removes the item from both the vip and all lists instead.
                        if(myProps.getNum()>1){
                            myProps.setNum(myProps.getNum()-1);
                        }else {
                            prerogativeMyprops.remove(myProps);
                            allMyprops.remove(myProps);
                        }
                        // Only the first matching card is changed.
                        break;
                    }
                }
            }
            // Both pages that can show the card are redrawn; the null checks cover a call made
            // before fillView has built the adapters.
            if(null != vipAdapter)
                vipAdapter.notifyDataSetChanged();
            if(null != allAdapter)
                allAdapter.notifyDataSetChanged();
        }
    };
}
