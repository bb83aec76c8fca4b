package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

/**
 * 心动模式说明: what the current stage (status 0 off, 1 heartbeat, 2 choosing, 3 result) means;
 * its button reports 1 (open or close the game) to the click callback.
 */
public class HeartbeatDetailsDialog extends BaseDialog implements View.OnClickListener {

    public int mStatus;

    public static HeartbeatDetailsDialog create(Context context, int status) {
        return new HeartbeatDetailsDialog(context, status);
    }

    public HeartbeatDetailsDialog(Context context, int status) {
        super(context);
        mStatus = status;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_heartbeat;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.rv_heartbeat).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_heartbeat_title)).setText(getContext().getResources().getStringArray(R.array.lroom_heartbeat_stages)[Math.max(0, Math.min(mStatus, 3))]);
        ((TextView) findViewById(R.id.tv_heartbeat_confirm)).setText(mStatus == 0 ? "开启心动模式" : "关闭心动模式");
    }

    @Override
    public void initEvents() {
        super.initEvents();
        findViewById(R.id.tv_heartbeat_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickCallback != null) {
            onClickCallback.onClickType(1);
        }
    }
}
