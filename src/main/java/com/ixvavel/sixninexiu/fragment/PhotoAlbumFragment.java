/*
 * Shows a user's photo album as a paged list, with pull-to-refresh, load-more and, when the
 * fragment is given arguments, a selection mode for deleting photos. getAnchorPhotoDatas fetches
 * one page. pageNum decides whether the response replaces photoLists or is appended to it, and
 * photoLists is the same list the adapter displays. The adapter reports the selected count through
 * changeSelectedNum, which enables the delete button. deletePhotos posts the selected ids, removes
 * the deleted entries from photoLists, then marks the adapter for reload, which onStart acts on. A
 * "PhotoShareActivity" broadcast, a pull refresh and the first creation each restart from page 0.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.PhotoAlbumAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorPhotoDatas;
import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播相册
 */

public class PhotoAlbumFragment extends BaseFragment {
    public NSAsyncHttpClient asyncHttpClient;
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    public ListView listView;
    /**
     * Holds the next page to request. It is 0 until a non-empty first page arrives, then 1, and
     * each further non-empty page increments it. For example, the first load asks for page 0 and
     * leaves 1, and the first load-more asks for page 1 and leaves 2.
     */
    public int pageNum = 0;
    /**
     * The adapter is given this same list, so it is cleared, appended to and edited in place
     * rather than replaced, and the adapter sees each change after notifyDataSetChanged.
     */
    public ArrayList<AnchorPhotoInfo> photoLists = new ArrayList<AnchorPhotoInfo>();
    public PhotoAlbumAdapter albumAdapter;
    //有无数据显示图层
    public View no_data;
    public TextView no_data_text;
    //加载数据时的图层
    public View loading_layout;
    /**
     * Album owner sent as the uid parameter; when empty, the logged-in user's uid is sent instead.
     */
    public String uid;
    public View rootView;
    public TextView back_btn, select_photo_num;
    public RelativeLayout rl_photo_delete;
    public RelativeLayout tittle;
    public Dialog dialog;
    /**
     * Passed to the adapter, and onStart reloads after a deletion only when it is 0.
     */
    public int flag = 0;//0代表非bundle进入1代表bundle进入
    /**
     * Set only by changeTittle; the delete button opens its confirmation dialog only while this is
     * true.
     */
    public boolean deleteble = false;//删除键是否可被点击

    //选中照片变化回调方法
    public PhotoAlbumAdapter.Change changeSelectedNum = new PhotoAlbumAdapter.Change() {
        @Override
        public void changeTittle(int num) {
            select_photo_num.setText("选择照片（" + num + "）");
            if (num == 0) {
                rl_photo_delete.setBackgroundColor(getResources().getColor(R.color.grey_2));
                deleteble = false;
            } else {
                rl_photo_delete.setBackgroundColor(getResources().getColor(R.color.blue));
                deleteble = true;
            }
        }
    };

    @Override
    public String getFragmentTag() {
        return "主播相册";
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("PhotoShareActivity");
    }

    @Override
    public void onReceive(String action, int type, Bundle params) {
        // Resets to page 0 so the response replaces the list instead of appending to it.
        if ("PhotoShareActivity".equals(action)) {
            pageNum = 0;
            getAnchorPhotoDatas(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached and reused when the view is recreated, so initView and its
        // listeners run only once per fragment instance.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        if (asyncHttpClient == null) {
            asyncHttpClient = new NSAsyncHttpClient();
        }
        ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        tittle = (RelativeLayout) view.findViewById(R.id.photo_delete_title_rl);
        back_btn = (TextView) view.findViewById(R.id.photo_delete_back_btn);
        select_photo_num = (TextView) view.findViewById(R.id.photo_delete_selected_number_tv);
        rl_photo_delete = (RelativeLayout) view.findViewById(R.id.rl_photo_delete);
        rl_photo_delete.setClickable(false);//默认照片删除按钮不可被点击
        rl_photo_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks always reach this listener, so deleteble is what decides whether anything
                // happens.
                if (deleteble) {
                    Utils.remindUserDialog(PhotoAlbumFragment.this.getContext(), "确定", "取消", "是否确定删除", 1, new Utils.CustomDialogListenner() {
                        @Override
                        public void cancle() {

                        }

                        @Override
                        public void confirm(String custom) {
                            PhotoAlbumFragment.this.deletePhotos();
                        }
                    });
                }
            }
        });
        // Only the presence of arguments matters; none of their values are read here.
        if (getArguments() != null) {
            NSLog.e("bundle", "buddle!=null");
            flag = 1;
            rl_photo_delete.setVisibility(View.VISIBLE);//bundle传输进来显示照片删除按钮
            tittle.setVisibility(View.VISIBLE);//bundle传输进来显示标题栏
        } else {
            flag = 0;
            rl_photo_delete.setVisibility(View.INVISIBLE);
            tittle.setVisibility(View.GONE);
        }

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ptrClassicFrameLayout.setLoadMoreEnable(true);
        no_data = (LinearLayout) rootView.findViewById(R.id.no_data);
        no_data_text = (TextView) rootView.findViewById(R.id.no_data_text);
        loading_layout = rootView.findViewById(R.id.loading_layout);
        ptrClassicFrameLayout.setLoadMoreEnable(true);

        // Load-more keeps the current pageNum, so it requests the page after the last one
        // received.
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getAnchorPhotoDatas(false);
            }
        });
        // A pull refresh restarts at page 0; passing true keeps the full-screen loading layer
        // hidden because the pull header already shows progress.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 0;
                getAnchorPhotoDatas(true);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageNum = 0;
        // false here means the loading layer is shown for this first request.
        getAnchorPhotoDatas(false);
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_live_anchor_photo_layout2, null, false);
    }

    public void getAnchorPhotoDatas(final boolean isPullRefresh) {
        if (isPullRefresh) {
            pageNum = 0;
        }
        // This setting stays on the shared client, so the later delete request also goes out with
        // URL encoding disabled.
        asyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        // If uid is empty and nobody is logged in, the else branch still runs and sends uid as it
        // is.
        if (TextUtils.isEmpty(uid) && NsApp.mUserBase != null) {
            params.put("uid", NsApp.mUserBase.getUid());
        } else {
            params.put("uid", uid);
        }
        params.put("page", pageNum);
        if (NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        asyncHttpClient.get("https://api.liveshow.example/dynamic/photo/getPhotoList", params, new BaseJsonHttpResponseHandler<AnchorPhotoDatas>() {
            @Override
            public void onStart() {

                super.onStart();
                // The loading layer covers only a first-page load that was not started by a pull,
                // because load-more and pull refresh have their own indicators.
                if (!isPullRefresh && pageNum == 0)
                    loading_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable error, String arg2, AnchorPhotoDatas dataModel) {
                // Both the refresh and the load-more states are closed, whichever of them started
                // this request.
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                loading_layout.setVisibility(View.GONE);
                Utils.MakeToast("网络连接超时，请重试");
            }
            @Override
            public AnchorPhotoDatas parseResponse(String rawJsonData, boolean isCache) {
                // A malformed body is logged and rethrown instead of returned, so the handler
                // reports the request as failed. A body that Gson reads as nothing yields null,
                // which onSuccess treats as no data.
                Gson gson = new GsonBuilder().create();
                AnchorPhotoDatas dataModel = null;
                try {
                    dataModel = gson.fromJson(rawJsonData, AnchorPhotoDatas.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    throw e;
                }
                return dataModel;
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, AnchorPhotoDatas dataModel) {
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                loading_layout.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
                //如果是第一页，或者是刷新
                if (pageNum == 0) {
                    if (dataModel == null || dataModel.getData() == null || dataModel.getData().size() == 0 || getActivity() == null) {
                        no_data.setVisibility(View.VISIBLE);
                        no_data_text.setText("还没有数据");
                    } else {
                        pageNum = 1;
                        photoLists.clear();
                        photoLists.addAll(dataModel.getData());
                        // A new adapter is built for each first page, which drops any previous
                        // selection; the title is then reset to zero selected.
                        albumAdapter = new PhotoAlbumAdapter(getActivity(), photoLists, flag, changeSelectedNum, uid);
                        listView.setAdapter(albumAdapter);
                        changeSelectedNum.changeTittle(0);//初始化标题为选择照片（0）
                    }
                } else {
                    // Later pages. A null model or null data ends paging. An empty page ends
                    // paging only when more than 15 photos are already loaded. For example, with
                    // 10 photos loaded an empty page shows no toast and leaves pageNum unchanged,
                    // so the next load-more asks for the same page again.
                    if (dataModel == null || dataModel.getData() == null || (dataModel.getData().size() == 0 && photoLists != null && photoLists.size() > 15)) {
                        MyToast.MakeToast(getActivity(), "没有更多数据啦！");
                        ptrClassicFrameLayout.setNoMoreData();
                    } else {
                        if (dataModel != null && dataModel.getData() != null && dataModel.getData().size() != 0) {
                            pageNum++;
                            // Pages are appended only when a first page has already created the
                            // adapter.
                            if (albumAdapter != null) {
                                photoLists.addAll(dataModel.getData());
                                albumAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    //删除照片
    public void deletePhotos() {
        if (asyncHttpClient == null) {
            asyncHttpClient = new NSAsyncHttpClient();
        }
        NSRequestParams p = new NSRequestParams();
        // Needs albumAdapter to exist, which holds once a non-empty first page has loaded. The
        // same list object is captured and edited by the callbacks below.
        final ArrayList<Long> ids = albumAdapter.getSelectedIds();
        p.put("ids", ids.toArray());

        asyncHttpClient.post("http://api.liveshow.example/dynamic/photo/delPhoto", p, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Kept in the field so cancleDialog can close it from either the success or the
                // failure callback.
                dialog = Utils.showProgressDialog2(getContext(), "删除中...", true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                cancleDialog();
                try {
                    JSONObject object = new JSONObject(s);
                    Utils.MakeToast(object.optString("message"));
                    // Full success: for each selected id, the first matching photo is removed from
                    // the shared list.
                    if (object.optInt("code") == 200) {//删除成功，列表中删除点击的节点

                        for (int i = 0; i < ids.size(); i++) {
                            for (int j = 0; j < photoLists.size(); j++) {
                                if (photoLists.get(j).getId() == ids.get(i)) {
                                    photoLists.remove(j);
                                    break;
                                }
                            }
                        }

                        refresh(ids);

                    } else {

                        // Partial result: data.suc lists the ids that were deleted. Each of them
                        // is removed from the list and from ids, so ids ends up holding only the
                        // failures, whose photos are then deselected. For example, ids [3,5,7]
                        // with suc [5] removes photo 5 and deselects photos 3 and 7. When suc is
                        // missing or empty, nothing in the list or the selection changes.
                        JSONObject data = object.optJSONObject("data");
                        JSONArray errorArray = data != null ? data.optJSONArray("suc") : null;

                        if (errorArray != null && errorArray.length() > 0) {//判断suc里是否有项
                            //先将删除成功的项删除，
                            for (int i = 0; i < errorArray.length(); i++) {
                                long sucId = errorArray.getLong(i);
                                for (int j = 0; j < photoLists.size(); j++) {
                                    if (photoLists.get(j).getId() == sucId) {
                                        photoLists.remove(j);
                                        break;
                                    }
                                }
                                // Removes the id by value, not by position.
                                ids.remove(Long.valueOf(sucId));
                            }
                            //将未删除成功项还原
                            for (int i = 0; i < ids.size(); i++) {
                                for (int j = 0; j < photoLists.size(); j++) {
                                    if (photoLists.get(j).getId() == ids.get(i)) {
                                        photoLists.get(j).setSelect(false);
                                        break;
                                    }
                                }
                            }
                            refresh(ids);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for a body that isn't a JSON object, or a suc entry that can't be
                    // read as a long.
                    Utils.MakeToast("解析数据出错，请重试！");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                cancleDialog();
                Utils.MakeToast("服务器出错，请重试！");
            }
        });
    }

    /**
     * Redraws the list and marks the adapter so onStart reloads page 0. It then empties the
     * selected ids and resets the title and delete button to zero selected.
     */
    private void refresh(ArrayList<Long> ids) {
        albumAdapter.notifyDataSetChanged();
        albumAdapter.setToRefresh(true);//标记列表需要刷新
        ids.clear();
        changeSelectedNum.changeTittle(0);
    }

    public void cancleDialog() {
        // The dialog is null if no delete request has started yet.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only in the mode without arguments, and only after the adapter was marked for
        // refresh. The mark is cleared so the reload happens once per mark.
        if (albumAdapter != null) {
            if (flag == 0) {
                if (albumAdapter.isToRefresh()) {
                    pageNum = 0;
                    getAnchorPhotoDatas(false);
                    albumAdapter.setToRefresh(false);
                }
            }
        }
    }


    /**
     * Must be called before onActivityCreated for the first request to use this uid; a later call
     * takes effect on the next fetch.
     */
    public void setFragment(String uid) {
        this.uid = uid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view is detached from its old parent so onCreateView can return it again
        // without the view already having a parent.
        ViewGroup parentView = (ViewGroup) rootView.getParent();
        if (parentView != null) {
            parentView.removeView(rootView);
        }
    }
}
