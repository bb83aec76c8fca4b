package com.ixvavel.sixninexiu.view.popuwindo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MoreVoiceAnchorAdapter;
import com.ixvavel.sixninexiu.adapter.contract.LiveVoicePopupContract;
import com.ixvavel.sixninexiu.adapter.contract.LiveVoicePopupPresenter;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音房主持人的麦位管理弹窗: the users on the seats and those asking for one (the presenter loads
 * them); a row's buttons accept a request, take a user off a seat, or silence / give back a seat's voice.
 */
public class LiveMoreVoiceAnchorPopup extends PopupWindow implements LiveVoicePopupContract.PopupView {

    public static final String TAG = LiveMoreVoiceAnchorPopup.class.getSimpleName();

    public LiveVoicePopupContract.PopupPresenter<MoreVoiceUserInfo> mPresenter;
    public final List<MoreVoiceUserInfo> mList = new ArrayList<>();
    public final MoreVoiceAnchorAdapter mAdapter = new MoreVoiceAnchorAdapter(new ArrayList<MoreVoiceUserInfo>());
    public View mLoading;

    public LiveMoreVoiceAnchorPopup(Context context) {
        View content = View.inflate(context, R.layout.pw_voice_lianmai_anchor, null);
        setContentView(content);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        mLoading = content.findViewById(R.id.pb_loading);
        RecyclerView list = content.findViewById(R.id.rv_voice_anchor);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(mAdapter);
        new LiveVoicePopupPresenter(context, this, TAG);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MoreVoiceUserInfo user = mAdapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.cl_answer) {
                    mPresenter.answerPrepareTask(user, position);
                } else if (id == R.id.cl_hangup) {
                    mPresenter.hangUpPrepareTask(user, position);
                } else if (id == R.id.cl_voice_open) {
                    mPresenter.closeVoice(user, position);
                } else if (id == R.id.cl_voice_close) {
                    mPresenter.openVoice(user, position, null);
                }
            }
        });
    }

    /** Shows the popup at the bottom of the room and loads the list. */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        mPresenter.prepareDataTask(mAdapter, mLoading, mList);
    }

    @Override
    public void setPresenter(LiveVoicePopupContract.PopupPresenter<MoreVoiceUserInfo> presenter) {
        mPresenter = presenter;
    }

    @Override
    public void reRequestList(int counter, boolean isErr, List<MoreVoiceUserInfo> list) {
        mAdapter.getData().clear();
        mAdapter.getData().addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void reAnswer(MoreVoiceUserInfo userInfo, int position) {
        mPresenter.prepareDataTask(mAdapter, mLoading, mList);
    }

    @Override
    public void reHangUp(MoreVoiceUserInfo userInfo, int position) {
        mPresenter.prepareDataTask(mAdapter, mLoading, mList);
    }

    @Override
    public void reCloseVoice(MoreVoiceUserInfo userInfo, int position) {
        mPresenter.prepareDataTask(mAdapter, mLoading, mList);
    }

    @Override
    public void reOpenVoice(MoreVoiceUserInfo userInfo, int position) {
        mPresenter.prepareDataTask(mAdapter, mLoading, mList);
    }
}
