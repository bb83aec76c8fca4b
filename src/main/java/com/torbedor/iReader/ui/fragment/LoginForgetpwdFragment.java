/*
 * Shows the phone verification-code form for a forgotten password, sends what the user enters to a
 * ForgetPwdPresenter, and offers methods that the presenter calls back to update the form. The
 * presenter is created in onAttach, which runs before onCreateView wires the code view's
 * listeners, so every mPresenter call made from a listener or the back button finds it set.
 * setPcodeState, showErrorMessage and startCountdown all use pcodeView, which is assigned only in
 * onCreateView, so they must not be called before the view exists.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cherry.entertainment.R;

import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import app.reading.fee.ForgetPwdPresenter;

import listener.LoginSubmitListener;
import listener.PcodeListener;

import app.account.model.LoginType;

public class LoginForgetpwdFragment extends BaseFragment<ForgetPwdPresenter> {
    public View              rootView;
    public LoginViewPcode pcodeView;

    /**
     * Ignores the loginType the view passes and always submits LoginType.Forget, so the presenter
     * handles the code as part of a password reset and not as a login.
     */
    public LoginSubmitListener submitListener = new LoginSubmitListener() {
        @Override
        public void onSubmit(LoginType loginType, String phone, String pcode) {
            mPresenter.submitPcode(LoginType.Forget, phone, pcode);
        }
    };
    /**
     * Passes true as the third argument, where LoginFragment passes false for the same presenter
     * call.
     */
    public PcodeListener       pcodeListener  = new PcodeListener() {
        @Override
        public void onRequestPcode(String phone, int flag) {
            mPresenter.requestPcode(phone, flag, true);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new ForgetPwdPresenter(this));
    }

    @Override
    public int onCreateAnimation(boolean enter) {
        if (enter)
            return R.anim.pushBottomInAnimation;
        else
            return R.anim.options_panel_exit;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent the layout's root keeps no layout_ attributes from a parent; the
        // SuppressLint annotation silences the lint warning about this.
        rootView = inflater.inflate(R.layout.account_forgetpwd, null);

        TitleBar titleBar = rootView.findViewById(R.id.public_title);
        titleBar.setNavigationIcon(R.drawable.titlebar_navi_back_icon);
        titleBar.setTitle("忘记密码");
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onBackClick();
            }
        });
        titleBar.setImmersive(getIsImmersive());
        pcodeView = (LoginViewPcode) rootView.findViewById(R.id.login_view);
        pcodeView.setLoginSubmitListener(submitListener);
        pcodeView.setPcodeListener(pcodeListener);
        pcodeView.setSubmitButtonText("提交");
        pcodeView.applyForgetPwdMode();
        return rootView;
    }

    @Override
    public boolean enableGesture() {
        return false;
    }


    public void setPcodeState(boolean enable, boolean redBg, String tip) {
        pcodeView.setPcodeState(enable, redBg, tip);
    }

    /**
     * Shows the error tip, disables the code button with a red background and an empty tip, then
     * clears the typed code so the user must enter it again.
     */
    public void showErrorMessage(String setPasswordFail) {
        pcodeView.showErrorTip(setPasswordFail);
        pcodeView.setPcodeState(false,true,"");
        pcodeView.resetPcodeInput();
    }

    public void startCountdown() {
        pcodeView.startCountdown(0);
    }
}
