/*
 * A bottom sheet that either sets up a team PK round or controls a round in progress, depending on
 * the show type. setParameter stores the type, remaining time and topic, then redraws through
 * setDatas; setStopTime refreshes the remaining time. In setup mode the user picks a length from a
 * popup and types a topic, and the next button reports both through onContentTypeClickCallback.
 * While a round is in progress the topic is read-only, next ends the round with type 2, and
 * add-time sends type 1.
 */
package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.view.popwindow.BasePopupWindow;
import com.ixvavel.sixninexiu.view.popwindow.MBLiveTimePopWindow;

/**
 * pk状态
 */
public class TeamPkStateDialog extends BaseDialog implements View.OnClickListener{
    public Context mContext;//上下文对象
    public int mShowType;//0、3-未开始，其他-进行中
    /**
     * Holds the remaining time that Utils.getPKToTime formats for display; it also decides whether
     * add-time does anything.
     */
    public int mCurrentTime;//当前时间
    public String mContent;//话题

    public TextView mTvTime;//时间
    public ImageView mTvArrow;//箭头
    public TextView mTvAddTime;//加时按钮
    public EditText mEtContent;//输入话题框
    public TextView mTvContent;//显示话题内容
    public TextView mTvNext;//下一步

    /**
     * This code only ever sets it to 10, 20 or 30. It stays 0 until setDatas enters setup mode or
     * the popup reports a choice.
     */
    public int mTime;//选择的时长（分钟）

    public static TeamPkStateDialog create(Context context) {
        return new TeamPkStateDialog(context);
    }

    public TeamPkStateDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public float setDialogWith() {
        return 1f;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_team_pk_state;
    }

    @Override
    public void getWindows(Window window) {
        super.getWindows(window);
        if (window != null){
            window.setGravity(Gravity.BOTTOM);

            window.setWindowAnimations(R.style.PictureDialog);
        }
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mTvTime.setOnClickListener(this);
        mTvArrow.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvAddTime.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvArrow = (ImageView) findViewById(R.id.tv_arrow);
        mTvAddTime = (TextView) findViewById(R.id.tv_add_time);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvNext = (TextView) findViewById(R.id.tv_next);
    }

    /**
     * 设置关闭时间
     *
     * @param stopTime
     */
    public void setStopTime(int stopTime) {
        // The time is stored before the check, so a value of 0 still disables add-time even though
        // the label is not redrawn.
        this.mCurrentTime = stopTime;
        if (stopTime > 0 && mTvTime != null) {
            mTvTime.setText(Utils.getPKToTime(mCurrentTime));
        }
    }

    /**
     * 设置信息
     * @param showType 0、3-未开始，其他-进行中
     * @param time
     * @param content
     */
    public void setParameter(int showType, int time, String content){
        this.mShowType = showType;
        this.mCurrentTime = time;
        this.mContent = content;
        setDatas();
    }

    /**
     * 设置数据
     */
    private void setDatas() {
        // setParameter may run before initView; in that case the values are stored but this call
        // touches no view.
        if (mEtContent == null){
            return;
        }
        // The topic box is cleared on every redraw, so calling setParameter again throws away
        // whatever was typed.
        mEtContent.setText("");
        if (mShowType == 0 || mShowType == 3) {
            mTvNext.setText("开启游戏");

            // Setup mode always resets the length to 30 minutes, matching the label, whatever the
            // popup chose earlier.
            mTime = 30;

            mTvTime.setText("30分钟");
            mTvContent.setText("");
            mTvArrow.setVisibility(View.VISIBLE);
            mTvAddTime.setVisibility(View.GONE);
            mEtContent.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
        }else {
            mTvNext.setText("结束本轮");
            // An empty topic leaves the previous text in mTvContent instead of clearing it.
            if (!TextUtils.isEmpty(mContent)) {
                mTvContent.setText(mContent);
            }
            mTvTime.setText(Utils.getPKToTime(mCurrentTime));
            mTvArrow.setVisibility(View.GONE);
            mTvAddTime.setVisibility(View.VISIBLE);
            mEtContent.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (Utils.isNotClickable()) {
            return;
        }

        if (v.getId() == R.id.tv_time || v.getId() == R.id.tv_arrow) {//时间选择弹窗

            showPopWindow();

        } else if (v.getId() == R.id.tv_next) {//下一步

            if (mShowType == 0 || mShowType == 3) {
                String content = getContent();
                // Input made only of spaces counts as empty because getContent trims it; the
                // dialog then stays open and shows a prompt.
                if (TextUtils.isEmpty(content)) {
                    MyToast.MakeToast("请输入话题");
                    return;
                }
                dismiss();
                if (null != onContentTypeClickCallback) {
                    onContentTypeClickCallback.onContentTypeClick(mTime, content);
                }
            }else {
                dismiss();
                if (null != onClickCallback) {
                    onClickCallback.onClickType(2);
                }
            }

        } else if (v.getId() == R.id.tv_add_time) {//加时

            // Add-time never dismisses the dialog, so the caller can receive several requests
            // while it stays up; the tap is ignored once the time is 0 or less.
            if (mCurrentTime <= 0){
                return;
            }
            if (null != onClickCallback) {
                onClickCallback.onClickType(1);
            }
        }
    }

    /**
     * 打开pop弹窗
     */
    private void showPopWindow() {
        try {
            // Popup types 1, 2 and 3 map to 10, 20 and 30 minutes, and any other type changes
            // nothing. An exception while building or showing the popup is printed and swallowed,
            // so the current length stays.
            MBLiveTimePopWindow.create(mContext)
                    .showCenterBelowView(mTvTime)
                    .setOnClickCallback(new BasePopupWindow.OnClickCallback() {
                        @Override
                        public void onClickType(int type) {
                            if (type == 1) {
                                mTime = 10;
                                mTvTime.setText("10分钟");
                            } else if (type == 2) {
                                mTime = 20;
                                mTvTime.setText("20分钟");
                            } else if (type == 3) {
                                mTime = 30;
                                mTvTime.setText("30分钟");
                            }
                        }
                    }).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取话题信息
     *
     * @return
     */
    private String getContent() {
        return mEtContent.getText().toString().trim();
    }
}
