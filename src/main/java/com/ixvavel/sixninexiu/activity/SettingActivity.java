/*
 * Settings screen that lets the user change a password, bind a mobile number, open feedback,
 * blacklist, effect settings and about pages, check for updates, and log out. onCreate attaches
 * the single mOnClickListener to every row and installs an update-check callback, and onResume
 * calls initview to refresh labels and visibility from NsApp.mUserBase. The shared flags
 * isUseOnekeyRegister and isChangePwd are read in initview and decide, on each click, whether the
 * password, logout and mobile rows open their page or the one-key password dialog. Logout confirms
 * first, sends a GET request and, on a "200" code, logs out locally, finishes and broadcasts
 * action_finish.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.SystemBarTintManager;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.BoundDialogUtils;
import com.ixvavel.sixninexiu.common.util.CheckUpdateUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.EffectSettingFragment;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.values.Global;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    public String accountname;
    public String accountpwd;
    public String content;
    public String url;

    public UserBase mUser;
    public int localVersion;
    public TextView title;
    public Button btLoginOut;
    public AlertDialog dialog;
    public Dialog mDialog;

    public TextView tv_modify_pwd;
    public ImageView modify_pwd_tag;

    public boolean isBinding;
    public TextView mMobileOption;

    /**
     * Reloaded from NsApp on every onResume; when this is true and isChangePwd is false, the
     * password, logout and mobile-binding rows show the one-key password dialog instead of their
     * normal action.
     */
    public boolean isUseOnekeyRegister = false;
    //false:没有修改过一键注册密码
    public boolean isChangePwd = false;

    /**
     * getInstance returns a shared object, so the callback set in onCreate is reset to null in
     * onDestroy.
     */
    public CheckUpdateUtil mCheckUpdateUtil;
    /**
     * Shown when the version row is clicked and cancelled by the update callback's onReqFinish.
     */
    public Dialog mProgressDialog;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btLoginOut = (Button) findViewById(R.id.bt_login_out);
        title = (TextView) findViewById(R.id.title);
        title.setText("设置");
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        tv_modify_pwd = (TextView) findViewById(R.id.tv_modify_pwd);
        modify_pwd_tag = (ImageView) findViewById(R.id.modify_pwd_tag);

        View layout_modify_pwd = findViewById(R.id.layout_modify_pwd);
        Utils.addRippleEffect(layout_modify_pwd);
        layout_modify_pwd.setOnClickListener(mOnClickListener);

        View layout_feedback = findViewById(R.id.layout_feedback);
        Utils.addRippleEffect(layout_feedback);
        layout_feedback.setOnClickListener(mOnClickListener);

        // Despite the variable name, this is the logout button; the version row at
        // layout_new_version only gets a click listener below, with no ripple.
        View layout_new_version = findViewById(R.id.bt_login_out);
        Utils.addRippleEffect(layout_new_version);
        layout_new_version.setOnClickListener(mOnClickListener);

        View layout_effect = findViewById(R.id.layout_effect);
        Utils.addRippleEffect(layout_effect);
        layout_effect.setOnClickListener(mOnClickListener);

        View layout_mobile_register = findViewById(R.id.layout_mobile_register);
        Utils.addRippleEffect(layout_mobile_register);
        layout_mobile_register.setOnClickListener(mOnClickListener);

        View layout_blacklist = findViewById(R.id.layout_blacklist);
        Utils.addRippleEffect(layout_blacklist);
        layout_blacklist.setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_new_version).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_about).setOnClickListener(mOnClickListener);

        mMobileOption = (TextView) findViewById(R.id.tv_mobile_option);

        mProgressDialog = Utils.getSystemProgressDialog(this, "正在获取版本信息…", false);
        mCheckUpdateUtil = CheckUpdateUtil.getInstance();
        // The callback only closes the progress dialog, and the guard keeps it from cancelling a
        // dialog that is not showing.
        mCheckUpdateUtil.setCheckUpdateCallBack(new CheckUpdateUtil.CheckUpdateCallBack() {

            @Override
            public void onReqFinish() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }
        });

        // The status bar is made translucent first, from KitKat on, so the tint manager can paint
        // the status_bar_color resource behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(false);
        }
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.status_bar_color);

    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        // Only the logout action is handled in onReceive; binding changes show up through initview
        // when the screen resumes.
        intentFilter.addAction("com.nineshow.logout");
        intentFilter.addAction("phone_binding_success");
    }

    @Override
    public void onReceive(String action, int what, Bundle bundle) {
        super.onReceive(action, what, bundle);
        // A logout elsewhere closes this screen, since its rows depend on a logged-in user.
        if (action.equals("com.nineshow.logout")) {
            finish();
        }
    }

    private void init() {

    }

    /**
     * Runs on every onResume, so coming back from ModifyPasswordActivity or RegisterActivity shows
     * the current state. Example: a logged-in one-key user who never changed the password sees
     * "设置帐号" with the tag icon, and any other logged-in user sees "修改密码". The logout button stays
     * hidden in both branches.
     */
    private void initview() {
        // With no user, the password and mobile rows are hidden and the flags below are still read
        // but not applied to any view.
        if (NsApp.mUserBase == null) {
            findViewById(R.id.modify_linear).setVisibility(View.GONE);
            findViewById(R.id.layout_mobile_register).setVisibility(View.GONE);
        } else {
            findViewById(R.id.modify_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_mobile_register).setVisibility(View.VISIBLE);
        }

        mUser = NsApp.mUserBase;

        isUseOnekeyRegister = NsApp.isUseOnekeyReister();
        isChangePwd = NsApp.isChangeOnekeyReisterPwd();

        if (NsApp.mUserBase != null) {
            if (isUseOnekeyRegister && !isChangePwd) {
                tv_modify_pwd.setText("设置帐号");
                modify_pwd_tag.setVisibility(View.VISIBLE);
            } else {
                tv_modify_pwd.setText("修改密码");
                modify_pwd_tag.setVisibility(View.GONE);
            }
            btLoginOut.setVisibility(View.GONE);
            //修改记录是否绑定过手机的值
            isBinding = NsApp.mAccountManager.isBindMobile();

            // The same row toggles between unbinding and binding depending on the account
            // manager's stored state.
            if (isBinding) {
                mMobileOption.setText(R.string.cancle_binding_mobile);
            } else {
                mMobileOption.setText(R.string.binding_mobile);
            }
        } else {
            btLoginOut.setVisibility(View.GONE);
        }
    }

    @Override
    public String getActStatisticsTag() {
        return SettingActivity.class.getSimpleName();
    }

    /**
     * One listener serves all rows and branches on the view id; boundDialogUtils is created lazily
     * on first need and reused across clicks.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public BoundDialogUtils boundDialogUtils;

        @Override
        public void onClick(View v) {
            // The click is dropped whenever Utils.isLongPeriodNotClickable returns true.
            if (Utils.isLongPeriodNotClickable()) {
                return;
            }

            if (v.getId() == R.id.layout_modify_pwd) {//修改密码
                // Without a user, the host's login listener is started if set, otherwise a toast
                // is shown, and nothing else happens.
                if (NsApp.mUserBase == null) {
                    if (NsLive.loginListener != null) {
                        NsLive.loginListener.stratLogin();
                    } else {
                        MyToast.makeToastMiddle(SettingActivity.this, "调起合作方登录");
                    }
                    return;
                }
                // A one-key account that still has its generated password must set one before
                // changing it, so the dialog is shown and the method returns.
                if (isUseOnekeyRegister && !isChangePwd) {

                    if( boundDialogUtils ==null) {
                        boundDialogUtils = new BoundDialogUtils();
                    }
                    boundDialogUtils.showOneKeyChangePwdDialog(SettingActivity.this);
                    return;
                }

                Intent intent = new Intent();
                if (isUseOnekeyRegister && !isChangePwd) {
                    intent.setClass(SettingActivity.this, ChangeAccountActivity.class);
                } else {
                    intent.setClass(SettingActivity.this, ModifyPasswordActivity.class);
                }
                startActivity(intent);

            } else if (v.getId() == R.id.layout_feedback) {//反馈意见
                MyToast.MakeSysToast(NsApp.applicationContext, "加载中...");
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));

            } else if (v.getId() == R.id.bt_login_out) {//退出登录

                // The same one-key check as the password row runs before logout is offered.
                if (isUseOnekeyRegister && !isChangePwd) {

                    if( boundDialogUtils ==null) {
                        boundDialogUtils = new BoundDialogUtils();
                    }
                    boundDialogUtils.showOneKeyChangePwdDialog(SettingActivity.this);
                    return;
                }

                String message = "是否确认注销?";
                Utils.remindUserDialog(
                        SettingActivity.this, message, Global.REMIND_USER_TYPE_WARN, new Utils.CustomDialogListenner() {

                            @Override
                            public void confirm(String message) {
                                // Checked again because the user may already be logged out by the
                                // time the dialog is confirmed.
                                if (NsApp.mUserBase == null) return;
                                String url = "http://api.live-app.example/auth/loginout";
                                NSRequestParams params = new NSRequestParams();
                                NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
                                // The request runs asynchronously: onStart shows outDialog, and
                                // both onSuccess and onFailure dismiss it.
                                httpClient.get(url, params, new TextHttpResponseHandler() {
                                    @Override
                                    public void onStart() {
                                        showProgressDialog();
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        dismissProgressDialog();
                                        // A null body only dismisses the dialog, with no toast and
                                        // no logout.
                                        if (responseString != null) {
                                            Log.e("AppLog", "responseString = " + responseString);
                                            try {
                                                final JSONObject jsonArray = new JSONObject(responseString);
                                                // optString turns a numeric code into text, so
                                                // {"code":200} gives "200" and passes; a missing
                                                // code gives an empty string and falls to the error
                                                // branch.
                                                String status = jsonArray.optString("code");
                                                if (status.equals("200")) {
                                                    // Local logout runs before finish, and the broadcast
                                                    // is sent last so receivers see the logged-out
                                                    // state.
                                                    Utils.logout();
                                                    finish();
                                                    AppBroadcastHelper.getInstance().sendBroadcast("action_finish",
                                                            1048581, null);
                                                } else {
                                                    // The server's message is shown as is, which is
                                                    // empty when the field is absent.
                                                    String errorMsg = jsonArray.optString("message");
                                                    Utils.MakeToast(errorMsg);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Utils.MakeToast("注销失败");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                                          Throwable throwable) {
                                        // Every failure, whatever the status code, is reported as
                                        // a network timeout.
                                        Utils.MakeToast("网络连接超时");
                                        dismissProgressDialog();
                                    }
                                });
                            }

                            @Override
                            public void cancle() {
                            }
                        });

            } else if (v.getId() == R.id.layout_blacklist) {
                Intent intent = new Intent(SettingActivity.this, BlackListActivity.class);
                startActivity(intent);
                Utils.enterActivityAnimation(SettingActivity.this, false);
            } else if (v.getId() == R.id.layout_effect) {
                Intent intent = new Intent(SettingActivity.this, SubPageActivity.class);
                // A Class object is Serializable, so the fragment class can be passed in the
                // intent under the key CLASSFRAMENT.
                intent.putExtra("CLASSFRAMENT", EffectSettingFragment.class);
                startActivity(intent);
            } else if (v.getId() == R.id.layout_mobile_register) {
                // Binding a mobile number is also blocked until a one-key user has set a password.
                if (isUseOnekeyRegister && !isChangePwd) {
                    if( boundDialogUtils ==null) {
                        boundDialogUtils = new BoundDialogUtils();
                    }
                    boundDialogUtils.showOneKeyChangePwdDialog(SettingActivity.this);
                    return;
                }
                Intent intent = new Intent(SettingActivity.this, RegisterActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            } else if (v.getId() == R.id.layout_new_version) {//检查更新
                // The dialog is shown before the check starts and is closed by the onReqFinish
                // callback set in onCreate.
                mProgressDialog.show();
                mCheckUpdateUtil.startCheck(SettingActivity.this, true);
            } else if (v.getId() == R.id.layout_about) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        }
    };

    /**
     * outDialog is created on the first logout and reused afterwards; it is declared further down.
     */
    public void showProgressDialog() {
        if (outDialog == null) {
            outDialog = Utils.showProgressDialog2(this, "正在注销中...请稍后", true);
        }
        outDialog.show();
    }

    /**
     * Safe to call from both response paths even if the dialog was never shown.
     */
    public void dismissProgressDialog() {
        if (outDialog != null && outDialog.isShowing()) {
            outDialog.dismiss();
        }

    }

    public Dialog outDialog;

    @Override
    public void onResume() {
        super.onResume();
        // initview runs here, not in onCreate, so login and binding changes made on other screens
        // show on return.
        initview();
    }

    /**
     * 前往应用市场中本应用的页面
     */
    public void openMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // The callback is cleared before super.onDestroy so the shared CheckUpdateUtil stops
        // calling back into this activity.
        if (mCheckUpdateUtil != null) {
            mCheckUpdateUtil.setCheckUpdateCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.setting_layout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
