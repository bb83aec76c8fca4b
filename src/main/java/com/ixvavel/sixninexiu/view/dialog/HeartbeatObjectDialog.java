package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.HeartBeatObjectAdapter;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.VoiceMicListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 心动对象: the guests of mics 1 to 8; choosing one and confirming reports its mic number (1 to 8)
 * to the click callback.
 */
public class HeartbeatObjectDialog extends BaseDialog implements View.OnClickListener {

    public VoiceMicListBean.DataBean mDataBean;
    public GrapHatInfoBean mHatInfo;
    public HeartBeatObjectAdapter mAdapter;

    public static HeartbeatObjectDialog create(Context context, VoiceMicListBean.DataBean dataBean, GrapHatInfoBean hatInfo) {
        return new HeartbeatObjectDialog(context, dataBean, hatInfo);
    }

    public HeartbeatObjectDialog(Context context, VoiceMicListBean.DataBean dataBean, GrapHatInfoBean hatInfo) {
        super(context);
        mDataBean = dataBean;
        mHatInfo = hatInfo;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_heartbeat;
    }

    @Override
    public void initDatas() {
        super.initDatas();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_heartbeat);
        mAdapter = new HeartBeatObjectAdapter();
        mAdapter.setGender(mHatInfo);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(mAdapter);
        List<MicBean> mics = new ArrayList<>();
        MicBean[] seats = {mDataBean.getMic1(), mDataBean.getMic2(), mDataBean.getMic3(), mDataBean.getMic4(),
                mDataBean.getMic5(), mDataBean.getMic6(), mDataBean.getMic7(), mDataBean.getMic8()};
        for (MicBean seat : seats) {
            mics.add(seat == null ? new MicBean() : seat);
        }
        mAdapter.setData(mics);
        mAdapter.setOnItemClickListner(new BaseRecyclerAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                mAdapter.setSelectorPosition(position);
            }
        });
    }

    @Override
    public void initEvents() {
        super.initEvents();
        findViewById(R.id.tv_heartbeat_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mAdapter.getSelectorPosition() < 0) {
            return;
        }
        dismiss();
        if (onClickCallback != null) {
            onClickCallback.onClickType(mAdapter.getSelectorPosition() + 1);
        }
    }
}
