/*
 * Shows the set-password form and passes the chosen password to a SetPwdPresenter. The presenter
 * is created in onAttach, before onCreateView wires the form's listener, so the callback always
 * finds mPresenter set. newInstance stores the code session value and the forgot-password flag as
 * fragment arguments under fixed keys.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cherry.entertainment.R;

import com.torbedor.iReader.account.Login.ui.LoginViewSetPwd;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import app.reading.fee.SetPwdPresenter;

import loginstate.LoginPageUtil;

public class LoginSetpwdFragment extends BaseFragment<SetPwdPresenter> {

    /**
     * Forwards only the password string; any other data the presenter needs must come from
     * elsewhere, such as the arguments.
     */
    public LoginViewSetPwd.PasswordSetListener passwordListener = new LoginViewSetPwd.PasswordSetListener() {
        @Override
        public void onPasswordSet(String password) {
            mPresenter.setPassword(password);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new SetPwdPresenter(this));
    }

    /**
     * Uses the same enter and exit animations as the forgot-password form.
     */
    @Override
    public int onCreateAnimation(boolean enter) {
        if (enter)
            return R.anim.pushBottomInAnimation;
        else
            return R.anim.options_panel_exit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.account_main_setpwd,null);
        LoginViewSetPwd pwdView =rootView.findViewById(R.id.setpwd);
        pwdView.setPasswordSetListener(passwordListener);
        // Reports page 1 on every view creation, including when the view is recreated.
        LoginPageUtil.reportPageShow(1);
        TitleBar titleBar = rootView.findViewById(R.id.public_title);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onBackClick();
            }
        });
        titleBar.setTitle("设置密码");
        titleBar.setImmersive(getIsImmersive());
        return rootView;
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    /**
     * Anything that reads these arguments must use the exact keys "pcodeSid" and "isForgetPwd".
     */
    public static LoginSetpwdFragment newInstance(String pcodeSid, boolean isForgetPasswordFlow) {
        LoginSetpwdFragment fragment =new LoginSetpwdFragment();
        Bundle bundle =new Bundle();
        bundle.putString("pcodeSid",pcodeSid);
        bundle.putBoolean("isForgetPwd",isForgetPasswordFlow);
        fragment.setArguments(bundle);
        return fragment;
    }
}
