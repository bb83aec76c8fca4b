/*
 * Shows an anchor's dynamic posts as a paged list with pull-to-refresh and load-more. Both
 * gestures and the first activity callback call getDynamicDatas. It sends a page request and, on
 * success, either replaces the list (page 0) or appends to it, with pageNum as the shared cursor.
 * Broadcasts registered through setBroadcastFilter either reload from page 0 or drop an item from
 * the list. setFragment should run before the first request so the target uid and parent fragment
 * are in place.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.DynamicListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;
import com.ixvavel.sixninexiu.bean.DynamicResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.DynamicSquareCommetInput;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/** 主播动态 */
public class AnchorDynamicFragment extends BaseFragment implements DynamicSquareCommetInput {

  /**
   * Created in initView, and getDynamicDatas uses it, so requests must not start before the view
   * has been created.
   */
  public NSAsyncHttpClient asyncHttpClient;
  public View rootView;
  public PtrClassicFrameLayout ptrClassicFrameLayout;
  public ListView listView;
  public DynamicListAdapter dynamicAdapter;
  /**
   * Page index for the next request: 0 means the next success replaces the list, after which it
   * becomes 1 and grows by one per appended page.
   */
  public int pageNum = 0;
  /**
   * Anchor whose posts are loaded; when empty, the signed-in user's uid is sent instead.
   */
  public String uid;
  public LinearLayout no_data;
  public TextView no_data_text;
  public View loadingView;
  /**
   * Backing list shared with the adapter, so changes here only show after notifyDataSetChanged.
   */
  public List<Dynamic> dynamicList = new ArrayList<Dynamic>();
  public SmileyParser mSmileyParser;
  public PersonalHomePageFragment fragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View inflate(LayoutInflater inflater) {
    return inflater.inflate(R.layout.ns_live_anchor_dynamic_layout2, null, false);
  };

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is cached and reused when the view is recreated, so initView and its
    // listeners run only once per fragment instance.
    if (rootView == null) {
      rootView = super.onCreateView(inflater, container, savedInstanceState);
      mSmileyParser = SmileyParser.getInstance();
      initView(rootView);
    }
    return rootView;
  };

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaching the cached view from its old parent lets onCreateView hand the same view to a new
    // container.
    ViewGroup group = (ViewGroup) rootView.getParent();
    if (group != null) {
      group.removeView(rootView);
    }
  }

  private void initView(View view) {
    asyncHttpClient = new NSAsyncHttpClient();
    ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
    listView = (ListView) rootView.findViewById(R.id.subscribe_list);
    no_data = (LinearLayout) rootView.findViewById(R.id.no_data);
    no_data_text = (TextView) rootView.findViewById(R.id.no_data_text);
    loadingView = rootView.findViewById(R.id.loading_layout);
    // Load-more asks for the current pageNum without resetting it, while pull-to-refresh passes
    // true to restart at page 0.
    ptrClassicFrameLayout.setLoadMoreEnable(true);
    ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void loadMore() {
        getDynamicDatas(false);
      }
    });
    ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        getDynamicDatas(true);
      }
    });
  }

  @Override
  @SuppressLint("HandlerLeak")
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Resetting here makes the first request fetch page 0, which takes the replace-list path in
    // onSuccess.
    pageNum = 0;
    getDynamicDatas(false);
  }

  public void getDynamicDatas(boolean isClear) {
    if (isClear) {
      pageNum = 0;
    }
    NSRequestParams params = new NSRequestParams();
    // Falls back to the signed-in user when no uid was set; if neither exists, the request goes
    // out with no uid.
    if (TextUtils.isEmpty(uid)) {
      if (NsApp.mUserBase != null)
        params.put("uid", NsApp.mUserBase.getUid());
    } else {
      params.put("uid", uid);
    }
    params.put("page", pageNum);
    if (NsApp.mUserBase != null)
      params.put("token", NsApp.mUserBase.getToken());
    asyncHttpClient.get("https://api.showlive.example/dynamic/dynamic/getArtistDynamicList", params, new BaseJsonHttpResponseHandler<DynamicResultInfo>() {
      @Override
      public void onStart() {
        super.onStart();
      }

      @Override
      public DynamicResultInfo parseResponse(String responsBody, boolean isok) {
        Gson gson = new GsonBuilder().create();
        DynamicResultInfo result = null;
        try {
          // A malformed body yields null, which onSuccess treats as no data: the empty view on
          // page 0, and the no-more toast on later pages.
          result = gson.fromJson(responsBody, DynamicResultInfo.class);
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }
        return result;
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString, DynamicResultInfo response) {

        // Both the refresh header and the load-more footer are ended on every success, whichever
        // gesture started the request.
        if (ptrClassicFrameLayout != null) {
          ptrClassicFrameLayout.refreshComplete();
          ptrClassicFrameLayout.loadMoreComplete(true);
        }
        if (pageNum == 0) {
          // Page 0 needs a non-null, non-empty data list, code 200 and an attached activity;
          // otherwise the no-data view is shown and the current list is left as it was.
          if (response == null || response.getData() == null || response.getCode() != 200 || response.getData() == null
              || response.getData().size() == 0 || getActivity() == null) {
            no_data.setVisibility(View.VISIBLE);
            no_data_text.setText("还没有数据");
            return;
          } else {
            // After the first page the next load-more requests page 1; e.g. a refresh sets 0,
            // success sets 1, then two load-mores request pages 1 and 2 and leave pageNum at 3.
            pageNum = 1;
            no_data.setVisibility(View.GONE);
            dynamicList.clear();
            dynamicList.addAll(response.getData());
            // A new adapter is built on each first-page load, so getSquareAdapter may return a
            // different instance after a refresh.
            dynamicAdapter = new DynamicListAdapter(getActivity(), dynamicList, mSmileyParser, false, fragment, 2);
            listView.setAdapter(dynamicAdapter);
          }

        } else {
          // An empty later page means the end of the list; pageNum stays unchanged, so the next
          // load-more asks for the same page again.
          if (response == null || response.getData() == null || response.getData() == null ||response.getData().size() == 0) {
            MyToast.MakeToast(getActivity(), "没有更多的动态啦！");
          } else {
            // Without an adapter from a first page there is nothing to append to, so the page is
            // dropped.
            if (dynamicAdapter == null) {
              return;
            }
            dynamicList.addAll(response.getData());
            dynamicAdapter.notifyDataSetChanged();
            pageNum++;
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, DynamicResultInfo response) {
        // Failure also ends both indicators so either gesture can be retried.
        if (ptrClassicFrameLayout != null) {
          ptrClassicFrameLayout.refreshComplete();
          ptrClassicFrameLayout.loadMoreComplete(true);
        }
        throwable.printStackTrace();
        Utils.MakeToast("网络连接超时，请重试");
      }
    });
  }

  /**
   * Called by the parent to set the target uid and the fragment passed to each new adapter; values
   * set after the first page is shown reach only the next adapter.
   */
  public void setFragment(PersonalHomePageFragment f, String uid) {
    this.fragment = f;
    this.uid = uid;
  }

  public DynamicListAdapter getSquareAdapter() {
    return dynamicAdapter;
  }

  /**
   * Inserts the comment at the head of the adapter's comment list and redraws; does nothing
   * without an adapter, a comment or a comment list.
   */
  public void updateDadas(DynamicCommentSimple temp) {
    if (dynamicAdapter != null)
      if (temp != null && dynamicAdapter.getCommentDatas() != null) {
        dynamicAdapter.getCommentDatas().add(0, temp);
        dynamicAdapter.notifyDataSetChanged();
      }
  }

  @Override
  public String getFragmentTag() {
    return "主播动态";
  }

  @Override
  public void onPause() {
    super.onPause();
    StatisticsUtil.onPageEnd(getFragmentTag());
  }

  @Override
  public void onResume() {
    super.onResume();
    StatisticsUtil.onPageStart(getFragmentTag());
  }

  @Override
  public void commentInput(Dynamic dynamic, DynamicCommentSimple temp) {

  }

  @Override
  public boolean registerReceiver() {
    return true;
  }

  @Override
  public void setBroadcastFilter(IntentFilter filter) {
    // These two actions are the only ones onReceive reacts to.
    filter.addAction("PhotoShareActivity");
    filter.addAction("android.dynamic.square.refersh");
  }

  @Override
  public void onReceive(String action, int resultCode, Bundle resultData) {
    // A share reloads from page 0; setting pageNum first gives the same result as passing true.
    if ("PhotoShareActivity".equals(action)) {
      pageNum = 0;
      getDynamicDatas(false);
    } else if ("android.dynamic.square.refersh".equals(action)) {
      // The item returned by the adapter's getData is removed from the shared list, then the
      // adapter is refreshed.
      if (dynamicAdapter != null) {
        dynamicList.remove(dynamicAdapter.getData());
        dynamicAdapter.notifyDataSetChanged();
      }
    }
  }
}
