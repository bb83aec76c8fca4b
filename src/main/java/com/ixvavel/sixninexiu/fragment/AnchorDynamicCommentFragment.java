package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorDynamicLoveAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Comment list of one dynamic, the second page of an AnchorDynamicDetailFragment (the praise list is
 * AnchorDynamicLoveFragment). Tapping a comment asks the listener to reply to it. Heights go to the
 * parent as type 1.
 */
public class AnchorDynamicCommentFragment extends Fragment {

    /** Opens the comment box as a reply to one comment. */
    public interface ReplyDynamicCommentListener {
        void replyComment(CommentData commentData);
    }

    /** The answer of dynamic/comment/getComment. */
    public static class CommentListResult extends BaseResultInfo {
        public Data data;

        public static class Data {
            public List<CommentData> commentList;
        }
    }

    public NSAsyncHttpClient asyncHttpClient = new NSAsyncHttpClient();
    public AnchorDynamicDetailFragment fragment;
    public ReplyDynamicCommentListener replyListener;
    public View view;
    public ListView listView;
    public LinearLayout no_data;
    public List<CommentData> commentDatas = new ArrayList<CommentData>();
    public AnchorDynamicLoveAdapter commentAdapter;
    public SmileyParser mSmileyParser;
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    public long id;
    public int type;
    public int toPage;
    public int pageNum;
    /** The uid of the dynamic's author. */
    public String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.ns_live_anchor_dynamic_layout, container, false);
            listView = (ListView) view.findViewById(R.id.listview);
            no_data = (LinearLayout) view.findViewById(R.id.no_data);
            listView.setFocusable(false);
            commentAdapter = new AnchorDynamicLoveAdapter(getActivity(), commentDatas, mSmileyParser, 1);
            listView.setAdapter(commentAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
                    if (replyListener != null) {
                        replyListener.replyComment(commentDatas.get(position));
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page opened first (toPage 1: the comments) loads itself; the other loads when it is chosen.
        if (toPage == 1) {
            getAnchorDynamicCommentDatas(true);
        }
    }

    /** Loads the first page again (isClear) or the next one. */
    public void getAnchorDynamicCommentDatas(final boolean isClear) {
        if (getActivity() == null || view == null) {
            return;
        }
        if (isClear) {
            pageNum = 0;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("type", type);
        params.put("subid", id);
        params.put("page", pageNum);
        if (NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        asyncHttpClient.get("http://api.liveshow.example/dynamic/comment/getComment", params,
                new BaseJsonHttpResponseHandler<CommentListResult>() {
                    @Override
                    public CommentListResult parseResponse(String rawJsonData, boolean isFailure) {
                        try {
                            return new Gson().fromJson(rawJsonData, CommentListResult.class);
                        } catch (JsonSyntaxException e) {
                            return null;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                          CommentListResult errorResponse) {
                        if (ptrClassicFrameLayout != null) {
                            ptrClassicFrameLayout.refreshComplete();
                        }
                        Utils.MakeToast("网络连接超时，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentListResult response) {
                        if (ptrClassicFrameLayout != null) {
                            ptrClassicFrameLayout.refreshComplete();
                        }
                        if (fragment == null || response == null || response.data == null || response.data.commentList == null) {
                            return;
                        }
                        if (pageNum == 0) {
                            commentDatas.clear();
                        }
                        if (!response.data.commentList.isEmpty()) {
                            pageNum++;
                        }
                        commentDatas.addAll(response.data.commentList);
                        showList();
                    }
                });
    }

    /** Puts a comment just sent at the top. */
    public void updateDadas(CommentData temp) {
        if (temp != null && commentAdapter != null) {
            commentDatas.add(0, temp);
            showList();
        }
    }

    private void showList() {
        no_data.setVisibility(commentDatas.isEmpty() ? View.VISIBLE : View.GONE);
        commentAdapter.notifyDataSetChanged();
        fragment.reset(1, commentDatas.isEmpty() ? 0 : Utils.getListViewHeight(listView));
    }

    public void setFragment(AnchorDynamicDetailFragment f, SmileyParser parser, PtrClassicFrameLayout ptrClassicFrameLayout,
                            long id, int type, int toPage) {
        this.fragment = f;
        this.mSmileyParser = parser;
        this.ptrClassicFrameLayout = ptrClassicFrameLayout;
        this.id = id;
        this.type = type;
        this.toPage = toPage;
    }

    public void setReplyDynamicCommentListener(ReplyDynamicCommentListener listener) {
        this.replyListener = listener;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
