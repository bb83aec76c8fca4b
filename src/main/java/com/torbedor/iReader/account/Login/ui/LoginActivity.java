package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.LoginFragment;

import app.account.login.LoginHelper;

/**
 * The login screen: it hosts LoginFragment (with the screen's extras as its arguments), and the
 * forgotten- and new-password pages that cover it. Left without a login, the pending login of
 * LoginHelper ends unsuccessfully, and once the page is gone PluginRely drops the action that waited for it.
 */
public class LoginActivity extends ActivityBase {

    /** PluginRely's action that waits for this login */
    private final Runnable afterLogin = PluginRely.afterLogin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getCoverFragmentManager().startFragment(LoginFragment.newInstance(getIntent().getExtras()));
        }
    }

    @Override
    public void finish() {
        if (!isFinishing() && (LoginHelper.pendingSuccess != null || LoginHelper.resultListener != null)) {
            LoginHelper.finishLogin(false);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            PluginRely.loginLeft(afterLogin);
        }
        super.onDestroy();
    }
}
