/*
 * Shows a paged list of the users followed by the user whose id arrives in the hosting activity's
 * intent. onCreateView builds the view once, wires pull-to-refresh and load-more to getData, and
 * starts a first refresh. getData requests one page, parses the JSON into AttentionAnchorBean, and
 * on success either replaces (refresh) or appends (load-more) entries in anchorData, the list the
 * adapter shows. pageNum advances after each non-empty page. Failed requests and non-200 codes
 * reveal the no-data layout, and a progress dialog covers refreshes until the response arrives or
 * the fragment is destroyed.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.AttentionUserAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的人列表
 */
public class AttentionUserFragment extends BasePagerFragment {

    /**
     * Id whose follow list is fetched, sent as the "uid" parameter. It is read from the intent
     * extras, defaults to "0" when extras exist without that key, and stays null when the intent
     * has no extras.
     */
    public String uid;
    public PtrClassicFrameLayout ptrpFrameLayout;
    public ListView attention_list;
    public LinearLayout noDataLayout;
    public AttentionUserAdapter attentionAnchorAdapter;
    /**
     * Shared by reference with the adapter: getData mutates it in place and then notifies the
     * adapter, so replacing it with a new list would detach it from what is displayed.
     */
    public List anchorData = new ArrayList();
    /**
     * Recreated by every getData call, so it always refers to the most recent request's dialog.
     */
    public Dialog mDialog;
    /**
     * Next page to request on load-more. It is reset to 0 by pull-to-refresh and incremented only
     * after a non-empty successful page. For example, the initial refresh of page 0 succeeds,
     * pageNum becomes 1, and the next load-more asks for page 1.
     */
    public int pageNum = 0;
    public View rootView;

    public AttentionUserFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the inflated view is cached, a recreated fragment view returns the same
        // hierarchy, and the setup and first request below run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_attention_anchor, container, false);
            Bundle extras = getActivity().getIntent().getExtras();
            if (null != extras) {
                uid = extras.getString("uid", "0");
            }
            attention_list = rootView.findViewById(R.id.attention_list);
            noDataLayout = rootView.findViewById(R.id.no_data);
            ptrpFrameLayout = rootView.findViewById(R.id.ptrpFrameLayout);
            ptrpFrameLayout.setLoadMoreEnable(true);
            ptrpFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Load-more sends the current pageNum unchanged, so a failed or empty page is
                    // requested again on the next scroll.
                    getData(false,pageNum);
                }
            });

            ptrpFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // The reset comes before the request so the refresh fetches page 0 and a
                    // success leaves pageNum at 1.
                    pageNum = 0;
                    getData(true,pageNum);
                }

            });
            // The adapter holds anchorData itself, which is why later code only calls
            // notifyDataSetChanged instead of setting a new list.
            attentionAnchorAdapter = new AttentionUserAdapter(getActivity(), anchorData, false,true);
            attention_list.setAdapter(attentionAnchorAdapter);
            // The first load is a refresh, so the progress dialog shows and any entries are
            // replaced rather than appended.
            getData(true,0);
        }
        return rootView;
    }

    private void doDelManager(String uid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid",uid);
        client.post("https://api.liveapp.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable error) {
                MyToast.MakeSysToast(NsApp.applicationContext, "操作失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("code")) {
                        int code = jsonObject.optInt("code");
                        String messgae = jsonObject.getString("message");
                        if (code == 200){
                            MyToast.MakeSysToast(NsApp.applicationContext, "操作成功!");
                            getData(true,0);
                        }
                        else{
                            if(TextUtils.isEmpty(messgae))
                                MyToast.MakeSysToast(NsApp.applicationContext, "操作失败");
                            else
                                MyToast.MakeSysToast(NsApp.applicationContext, "操作失败" + messgae);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 获取关注列表
     */
    private void getData(final boolean isRefresh , final int num ) {
        // The dialog is only created here; onStart shows it for refreshes, and load-more relies on
        // the list's own footer indicator instead.
        mDialog = Utils.showProgressDialog(getActivity(), "加载中..", true);
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page",num);
        params.put("type",2);
        params.put("uid",uid);
        client.get("https://api.liveapp.example/dynamic/videoshort/followList", params, new BaseJsonHttpResponseHandler<AttentionAnchorBean>() {
            @Override
            public AttentionAnchorBean parseResponse(String result, boolean isFailed) throws Throwable {

                // A JSON syntax error is caught here, produces a toast and returns null, so
                // onSuccess receives a null response and takes the no-data branch.
                Gson gson = new GsonBuilder().create();
                AttentionAnchorBean hisInfo = null;
                try {
                    hisInfo = gson.fromJson(result, AttentionAnchorBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                }
                return hisInfo;
            }

            @Override
            public void onStart() {
                super.onStart();
                if (isRefresh){
                    mDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, AttentionAnchorBean response) {
                // Both the refresh and load-more indicators end on every response, whichever
                // gesture started it; passing true to loadMoreComplete keeps load-more enabled for
                // the next page.
                if (ptrpFrameLayout !=null){
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if (mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }

                // Entries are used only when the body parsed and reports code 200; anything else
                // goes to the no-data handling below.
                if (response != null && 200 == response.getCode() ) {
                    // An empty page stops here: pageNum does not advance and, on refresh, the old
                    // entries are removed from the list.
                    if (response.getData() != null && response.getData().size() == 0 ){
                        if (isRefresh){
                            anchorData.clear();
                            attentionAnchorAdapter.notifyDataSetChanged();
                        }
                        MyToast.MakeToast(getActivity(),"暂没有更多数据");
                        return;
                    }

                    if (response.getData() != null){
                        noDataLayout.setVisibility(View.GONE);
                    }
                    // A refresh replaces the visible entries and a load-more appends after them.
                    // In both cases pageNum moves forward by exactly one page per successful,
                    // non-empty response.
                    if (isRefresh){
                        pageNum ++;
                        anchorData.clear();
                        if (response.getData() != null){
                            anchorData.addAll(response.getData());
                            attentionAnchorAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if (attentionAnchorAdapter == null ){
                            return;
                        }
                        pageNum ++;
                        if (response.getData() != null ){
                            anchorData.addAll(response.getData());
                            attentionAnchorAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // The server code is toasted only when a body was parsed and the list already
                    // holds entries. In every case the no-data layout is shown over the existing
                    // entries, which are not cleared.
                    if (response != null && anchorData != null && anchorData.size() > 0) {
                        MyToast.MakeToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                        showNodata();
                    } else {
                        showNodata();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorString, AttentionAnchorBean defaultResponse) {
                if (ptrpFrameLayout !=null){
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if (mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
                // On transport or parse failure pageNum is left as it was, so the next load-more
                // retries the same page.
                MyToast.MakeToast(getActivity(), "获取管理员列表失败,请重试!");
                showNodata();

            }

        });


    }

    /**
     * This only makes the layout visible; the layout is hidden again only by a later successful
     * response whose data is non-null.
     */
    private void showNodata(){
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any dialog still showing is dismissed so it does not outlive the fragment when a
        // response never arrives.
        if (mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
