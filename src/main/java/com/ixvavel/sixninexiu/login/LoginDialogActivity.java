/*
 * Shows a login prompt docked to the bottom of the screen that closes itself once a login
 * succeeds. The tip text comes from the launching intent, and the button hands the actual login to
 * an externally registered listener. Success arrives in one of two ways: a child activity
 * finishing with result code 20, or an nslive_loginresult broadcast. Both go through happyEnding,
 * which announces the login, passes result 20 back to the caller and finishes.
 */
package com.ixvavel.sixninexiu.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.sdk.NsLive;

/**
 * 描述：登录弹框Activity，登录成功后关闭自己
 */
public class LoginDialogActivity extends BaseActivity {

    public String tipsStr;
    public TextView tips;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login_dialog);
        // Tapping outside the window closes the dialog without setting any result.
        setFinishOnTouchOutside(true);
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public String getActStatisticsTag() {
        return LoginDialogActivity.class.getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the same code happyEnding sets, so a screen launched from here that reports
        // success also closes this dialog and passes the success on.
        if (resultCode == 20) {
            happyEnding();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids remove the exit transition, so the dialog disappears at once.
        overridePendingTransition(0, 0);
    }

    private void init() {
        Bundle extras = getIntent().getExtras();
        // Falls back to the default tip both when there are no extras and when the tips key is
        // absent.
        tipsStr = extras != null ? extras.getString("tips", getString(R.string.live_login_more))
                : getString(R.string.live_login_more);
        tips = (TextView) findViewById(R.id.tv_login_tips);
        tips.setText(tipsStr);
        findViewById(R.id.login_nineshow_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener only a toast is shown and the dialog stays open.
                if (NsLive.loginListener != null) {
                    NsLive.loginListener.stratLogin();
                } else {
                    MyToast.makeToastMiddle(LoginDialogActivity.this, "调起合作方登录");
                }
            }
        });
    }

    private void happyEnding() {
        AppBroadcastHelper.getInstance().sendBroadcast("action_login_success",
                1048581, null);
        Intent intent = new Intent();
        setResult(20, intent);
        // Finish comes last so the broadcast and the result are in place before the activity
        // closes.
        finish();
    }

    @Override
    public void onReceive(String action, int what, Bundle extra) {
        super.onReceive(action, what, extra);
        if ("nslive_loginresult".equals(action)) {
            happyEnding();
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        // Adding this action is what lets onReceive see login results.
        filter.addAction("nslive_loginresult");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init looks up views, so it must run after super.onCreate has set the layout; otherwise
        // tips would be null and setText would throw.
        init();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 获得 Activity所在的根视图
        View decorView = getWindow().getDecorView();

        // 宽度填满，高度由内容决定，停靠在底部居中
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Clearing the decor padding lets the content reach the screen edges.
        decorView.setPadding(0, 0, 0, 0);

        // 更新生效
        getWindowManager().updateViewLayout(decorView, params);
    }
}
