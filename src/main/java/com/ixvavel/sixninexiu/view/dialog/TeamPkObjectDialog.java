/*
 * Shows one side's result of a team PK: a win or lose background chosen from the side and the
 * outcome, and a two-column grid of that side's four mic seats. The constructor stores the room
 * data, the side and the result. initDatas then picks the image, builds the adapter and fills it
 * through getDatas, which reads the seats from the room data. Closing dismisses the dialog and
 * reports type 0 to onClickCallback.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.TeamPkObjectAdapter;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.VoiceMicListBean;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * PK对象
 */
public class TeamPkObjectDialog extends BaseDialog implements View.OnClickListener  {
    public Context mContext;//上下文对象
    public VoiceMicListBean.DataBean mDataBean;
    public int mGender;//0-红方 1-蓝方
    /**
     * Any result other than 1 or 2 leaves the background as the layout sets it.
     */
    public int mPkResult;//对战结果 1-红方胜 2-蓝方胜

    public ImageView mIvBg;
    public RecyclerView mRecyclerView;
    public TeamPkObjectAdapter mAdapter;
    public ImageView mIvClose;

    public static TeamPkObjectDialog create(Context context, VoiceMicListBean.DataBean dataBean, int gender, int pkResult) {
        return new TeamPkObjectDialog(context, dataBean, gender, pkResult);
    }

    public TeamPkObjectDialog(@NonNull Context context, VoiceMicListBean.DataBean dataBean, int gender, int pkResult) {
        super(context);
        this.mContext = context;
        this.mDataBean = dataBean;
        this.mGender = gender;
        this.mPkResult = pkResult;
    }

    @Override
    public float setDialogWith() {
        return 1f;
    }

    @Override
    public boolean setOnBackgroundDismiss() {
        return false;
    }

    @Override
    public boolean setOnKeyDown() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_team_pk_object;
    }
    @Override
    public void initDatas() {
        super.initDatas();
        // For example, result 2 with side 0 gives the red-lose image, and result 1 with side 1
        // gives blue-lose; a side other than 0 or 1 sets no image at all.
        if (mPkResult == 1){//红方胜
            if (mGender == 0) {
                mIvBg.setImageResource(R.drawable.icon_voice_team_red_win_bg);
            } else if (mGender == 1) {
                mIvBg.setImageResource(R.drawable.icon_voice_team_blue_lose_bg);
            }
        }else if (mPkResult == 2){//蓝方胜
            if (mGender == 0) {
                mIvBg.setImageResource(R.drawable.icon_voice_team_red_lose_bg);
            } else if (mGender == 1) {
                mIvBg.setImageResource(R.drawable.icon_voice_team_blue_win_bg);
            }
        }

        mAdapter = new TeamPkObjectAdapter();
        // Two columns lay the four seats out as two rows of two.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);
        // mAdapter has to exist before getDatas runs, because getDatas configures it; with no room
        // data the grid stays empty.
        if (mDataBean != null) {
            mAdapter.setData(getDatas());
        }
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        mIvBg = (ImageView) findViewById(R.id.iv_bg);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while Utils.isNotClickable() reports true.
        if (Utils.isNotClickable()) {
            return;
        }
        if (v.getId() == R.id.iv_close) {
            dismiss();
            if (null != onClickCallback) {
                onClickCallback.onClickType(0);
            }
        }
    }

    /**
     * Always returns four entries: side 0 takes mic1 to mic4 and any other side takes mic5 to
     * mic8. A missing seat becomes an empty MicBean, so the grid always keeps four cells.
     */
    private List<MicBean> getDatas() {
        List<MicBean> list = new ArrayList<>();
        // Two setGender overloads are applied before the list is handed over: first with the game
        // info from the room data, then with the side and result.
        mAdapter.setGender(mDataBean.getGameInfo());
        if (mGender == 0) {
            mAdapter.setGender(mGender,mPkResult);
            MicBean micBeanRed1 = mDataBean.getMic1() == null ? new MicBean() : mDataBean.getMic1();
            MicBean micBeanRed2 = mDataBean.getMic2() == null ? new MicBean() : mDataBean.getMic2();
            MicBean micBeanRed3 = mDataBean.getMic3() == null ? new MicBean() : mDataBean.getMic3();
            MicBean micBeanRed4 = mDataBean.getMic4() == null ? new MicBean() : mDataBean.getMic4();

            list.add(micBeanRed1);
            list.add(micBeanRed2);
            list.add(micBeanRed3);
            list.add(micBeanRed4);
        } else {
            mAdapter.setGender(mGender,mPkResult);
            MicBean micBeanBlue1 = mDataBean.getMic5() == null ? new MicBean() : mDataBean.getMic5();
            MicBean micBeanBlue2 = mDataBean.getMic6() == null ? new MicBean() : mDataBean.getMic6();
            MicBean micBeanBlue3 = mDataBean.getMic7() == null ? new MicBean() : mDataBean.getMic7();
            MicBean micBeanBlue4 = mDataBean.getMic8() == null ? new MicBean() : mDataBean.getMic8();

            list.add(micBeanBlue1);
            list.add(micBeanBlue2);
            list.add(micBeanBlue3);
            list.add(micBeanBlue4);
        }
        return list;
    }
}
