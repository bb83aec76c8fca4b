package com.ixvavel.sixninexiu.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

/**
 * 心动模式操作: the host's choices for the game in its current stage: 1 the details and on/off,
 * 2 the next stage.
 */
public class HeartbeatStateDialog extends BaseDialog implements View.OnClickListener {

    public int mStatus;

    public static HeartbeatStateDialog create(Context context, int status) {
        return new HeartbeatStateDialog(context, status);
    }

    public HeartbeatStateDialog(Context context, int status) {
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
        ((TextView) findViewById(R.id.tv_heartbeat_title)).setText("心动模式说明");
        ((TextView) findViewById(R.id.tv_heartbeat_confirm)).setText("下一阶段");
    }

    @Override
    public void initEvents() {
        super.initEvents();
        findViewById(R.id.tv_heartbeat_title).setOnClickListener(this);
        findViewById(R.id.tv_heartbeat_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickCallback != null) {
            onClickCallback.onClickType(v.getId() == R.id.tv_heartbeat_confirm ? 2 : 1);
        }
    }
}
