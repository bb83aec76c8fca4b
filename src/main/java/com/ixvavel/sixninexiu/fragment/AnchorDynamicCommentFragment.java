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
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.AnchorDynamicLoveAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorDetailPraiseResult;
import com.ixvavel.sixninexiu.bean.CommentData;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The comments of a dynamic, page by page, beside its praises (AnchorDynamicLoveFragment); a tap
 * on a comment answers it through the detail page's input.
 */
public class AnchorDynamicCommentFragment extends Fragment {

    public AnchorDynamicDetailFragment fragment;
    public SmileyParser mSmileyParser;
    public PtrClassicFrameLayout ptrClassicFrameLayout;
    public long id;
    public int type;
    public int toPage;
    public String uid;
    public int pageNum;
    public View view;
    public ListView listView;
    public LinearLayout no_data;
    public List<CommentData> commentDatas = new ArrayList<>();
    public AnchorDynamicLoveAdapter adapter;
    public ReplyDynamicCommentListener replyDynamicCommentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.ns_live_anchor_dynamic_layout, container, false);
            listView = (ListView) view.findViewById(R.id.listview);
            no_data = (LinearLayout) view.findViewById(R.id.no_data);
            adapter = new AnchorDynamicLoveAdapter(getActivity(), commentDatas, mSmileyParser, 1);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
                    if (replyDynamicCommentListener != null) {
                        replyDynamicCommentListener.replyComment(commentDatas.get(position));
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (toPage == 0) {
            getAnchorDynamicCommentDatas(true);
        }
    }

    public void getAnchorDynamicCommentDatas(final boolean isClear) {
        if (getActivity() == null) {
            return;
        }
        if (isClear) {
            pageNum = 0;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("id", id);
        params.put("type", type);
        params.put("page", pageNum);
        if (NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        NSAsyncHttpClient.getInstance().get("http://api.liveshow.example/dynamic/comment/getCommentList", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                }
                AnchorDetailPraiseResult result = new Gson().fromJson(responseString, AnchorDetailPraiseResult.class);
                if (result == null || result.getData() == null || fragment == null || listView == null) {
                    return;
                }
                if (pageNum == 0) {
                    commentDatas.clear();
                }
                commentDatas.addAll(result.getData());
                pageNum++;
                adapter.notifyDataSetChanged();
                no_data.setVisibility(commentDatas.isEmpty() ? View.VISIBLE : View.GONE);
                fragment.reset(1, Utils.getListViewHeight(listView));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.refreshComplete();
                }
                Utils.MakeToast("网络连接超时，请重试");
            }
        });
    }

    /** Puts a comment the user just sent at the top. */
    public void updateDadas(CommentData comment) {
        if (comment == null || adapter == null) {
            return;
        }
        commentDatas.add(0, comment);
        adapter.notifyDataSetChanged();
        no_data.setVisibility(View.GONE);
        if (fragment != null) {
            fragment.reset(1, Utils.getListViewHeight(listView));
        }
    }

    public void setFragment(AnchorDynamicDetailFragment f, SmileyParser parser, PtrClassicFrameLayout ptrClassicFrameLayout, long id, int type, int toPage) {
        this.fragment = f;
        this.mSmileyParser = parser;
        this.ptrClassicFrameLayout = ptrClassicFrameLayout;
        this.id = id;
        this.type = type;
        this.toPage = toPage;
    }

    public void setReplyDynamicCommentListener(ReplyDynamicCommentListener listener) {
        this.replyDynamicCommentListener = listener;
    }

    /** The dynamic's author. */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public interface ReplyDynamicCommentListener {
        void replyComment(CommentData commentData);
    }
}
