/*
 * Builds the account screen, whose content area is a ViewStub that the LoginPresenter created in
 * onAttach fills by calling one of the show methods: password login, password change, or phone
 * binding or verification. The login and change modes put two views into a ViewListPagerAdapter
 * inside a ZYViewPager that cannot be swiped. A switch text view toggles between page 0 and page
 * 1, and PageChangeListener updates the title and the switch label. User input reaches the
 * presenter through the four listener fields, and the presenter calls back methods such as
 * setPcodeState and showErrorMessage. A ViewStub can be inflated only once, so only one
 * layout-building show method can run for each view. Each of showPhoneIdentifyView and
 * showBindPhoneSafeView counts as that one call, because each calls showBindPhoneView itself.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Login.ui.LoginViewChangePwdByPwd;
import com.torbedor.iReader.account.Login.ui.LoginViewPassword;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import app.reading.fee.LoginPresenter;

import listener.AccountInputListener;
import listener.ActionListener;
import listener.LoginSubmitListener;
import listener.PcodeListener;

import java.util.ArrayList;

import app.account.model.LoginType;

import util.SimUtil;

import loginstate.LoginPageUtil;

public class LoginFragment extends BaseFragment<LoginPresenter> {
    /**
     * Page indices that updateBottomLayout matches against pageIndex: 0 is the code page and 1 is
     * the password page.
     */
    public static final  int                   MODE_PCODE       = 0;
    public static final  int                   MODE_PASSWORD    = 1;
    public LoginViewPassword          passwordView;
    public LoginViewPcode          pcodeView;
    public LoginViewChangePwdByPwd    changePwdView;
    public View                       rootView;
    public TitleBar                   titleBar;
    public TextView                   switchLoginTypeView;
    public ZYViewPager                contentPager;
    public LinearLayout               bottomLayout;
    public RelativeLayout             threePlatformLayout;

    /**
     * Starts at 0 and changes only in the login-mode switch click, which also passes it to the
     * report calls.
     */
    public int                pageIndex;
    /**
     * Returned by enableGesture; it is set to true only by the phone-identify and bind-safe views.
     */
    public boolean            gestureEnabled   = false;
    /**
     * These three stay null until showBindPhoneView looks them up in the inflated bind layout.
     */
    public TextView            newDeviceTip;
    public TextView            newDeviceVerifyTip;
    public TextView            phoneLostView;

    /**
     * Used by both the code view and the password view, so the loginType of whichever view submits
     * is forwarded unchanged; the last argument is always an empty string here.
     */
    public LoginSubmitListener submitListener   = new LoginSubmitListener() {
        @Override
        public void onSubmit(LoginType loginType, String phone, String pcode) {
            mPresenter.login(loginType, phone, pcode,"");
        }
    };
    public ActionListener      actionListener   = new ActionListener() {
        @Override
        public void onAction() {
            mPresenter.onPasswordViewAction();
        }
    };
    /**
     * Passes false as the third argument, where LoginForgetpwdFragment passes true for the same
     * call.
     */
    public PcodeListener       pcodeListener    = new PcodeListener() {
        @Override
        public void onRequestPcode(String phone, int flag) {
            mPresenter.requestPcode(phone, flag, false);
        }
    };
    /**
     * Used only in change-password mode; it forwards both typed entries to the presenter
     * unchanged.
     */
    public AccountInputListener passwordInputListener = new AccountInputListener() {
        @Override
        public void onInput(String passwordText, String rePasswordText) {
            mPresenter.changePassword(passwordText, rePasswordText);
        }
    };
    public boolean unusedFlag = false;

    @Override
    public boolean enableGesture() {
        return gestureEnabled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new LoginPresenter(this));
    }

    @Override
    public boolean onBackPress() {
        return mPresenter.handleBackPress();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The ViewStub in this layout stays empty until the presenter calls one of the show
        // methods.
        rootView = inflater.inflate(R.layout.account_main, null);
        titleBar =  rootView.findViewById(R.id.public_title);
        titleBar.setNavigationIcon(R.drawable.titlebar_navi_back_icon);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onBackClick();
            }
        });
        titleBar.setImmersive(getIsImmersive());
        return rootView;
    }

    /**
     * requestCode and resultCode are ignored; only the "phone" extra is copied, and only after the
     * password login view has been built.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (passwordView != null) {
                passwordView.setPhone(data.getStringExtra("phone"));
            }
        }
    }

    /**
     * Prefills the code view from the SIM number only when that number is non-empty and not
     * "Unknown" in any letter case. It does so only when the phone field is still empty, so it
     * never overwrites what the user typed.
     */
    public void fillPhoneNumber() {
        String phoneNumber = SimUtil.getPhoneNumber(getActivity());
        if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.equalsIgnoreCase("Unknown")) {
            if (pcodeView != null && TextUtils.isEmpty(pcodeView.getPhone())) {
                pcodeView.setPhone(phoneNumber);
            }
        }
    }

    /**
     * Fills the stub with the login layout, making the code view page 0 and the password view page
     * 1.
     */
    public void showPasswordLoginView() {
        titleBar.setTitle(R.string.login_with_pcode);
        ViewStub viewStub = rootView.findViewById(R.id.account_stub);
        viewStub.setLayoutResource(R.layout.account_main_login);
        viewStub.inflate();
        viewStub.requestFocus();

        // Both page views are created in code, not found in the layout, and only the code view is
        // given the presenter.
        pcodeView = new LoginViewPcode(getActivity());
        pcodeView.setPresenter(mPresenter);
        passwordView = new LoginViewPassword(getActivity());
        contentPager = (ZYViewPager) rootView.findViewById(R.id.login_content);
        // Swiping is turned off, so pages change only through the switch click or setCurrentItem
        // calls.
        contentPager.setCanScroll(false);
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(pcodeView);
        viewList.add(passwordView);
        ViewListPagerAdapter viewPageAdapter = new ViewListPagerAdapter(viewList);
        contentPager.setAdapter(viewPageAdapter);
        switchLoginTypeView = rootView.findViewById(R.id.account_main_switchlogintype);

        pcodeView.setLoginSubmitListener(submitListener);
        pcodeView.setPcodeListener(pcodeListener);
        passwordView.setLoginSubmitListener(submitListener);
        passwordView.setActionListener(actionListener);
        switchLoginTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the page, so 0 becomes 1 and 1 becomes 0, and stores the result so that
                // updateBottomLayout and the report calls see the new page. The phone typed in the
                // code view is copied to the password view on every switch, in both directions.
                pageIndex = contentPager.getCurrentItem() == 0 ? 1 : 0;
                contentPager.setCurrentItem(pageIndex, true);
                if (pcodeView != null) {
                    String phoneNumber = pcodeView.getPhone();
                    setPasswordPhone(phoneNumber);
                }
                updateBottomLayout();
                LoginPageUtil.reportLoginType(pageIndex);
            }
        });
        contentPager.setOnPageChangeListener(new PageChangeListener(true));
        switchLoginTypeView.setText("账号密码登录");

        // Reports page 0 because a new pager starts on its first page.
        LoginPageUtil.reportLoginType(0);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        threePlatformLayout = (RelativeLayout) rootView.findViewById(R.id.threeplatform_layout);
        TextView useAgreementTextView = (TextView) rootView.findViewById(R.id.useAgreement);// 用户使用协议
        useAgreementTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        useAgreementTextView.getPaint().setAntiAlias(true);  //抗锯齿
        TextView privacyTextView = (TextView) rootView.findViewById(R.id.privacyPolicy);// 隐私政策
        privacyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privacyTextView.getPaint().setAntiAlias(true);  //抗锯齿
        useAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPageUtil.reportAgreementClick(pageIndex);
                mPresenter.openUserAgreement();
            }
        });
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPageUtil.reportPrivacyClick(pageIndex);
                mPresenter.openPrivacyPolicy();
            }
        });
        updateBottomLayout();
    }

    /**
     * For example, with pageIndex 0 and shouldHideBottomLayout returning true, the bottom layout
     * is hidden and threePlatformLayout is pinned to the parent's bottom with a 23dp margin. On
     * page 1 only the visibility changes, and threePlatformLayout's params are left as they are.
     */
    public void updateBottomLayout() {
        switch (pageIndex) {
            case MODE_PCODE:
                if (LoginPageUtil.shouldHideBottomLayout()) {
                    bottomLayout.setVisibility(View.GONE);
                    // The cast requires threePlatformLayout's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) threePlatformLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.bottomMargin = Util.dipToPixel(getActivity(), 23);
                    threePlatformLayout.setLayoutParams(params);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            case MODE_PASSWORD:
                if (LoginPageUtil.shouldHideBottomLayout()) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public void setPasswordPhone(String phoneNumber) {
        if (passwordView != null) {
            passwordView.setPhone(phoneNumber);
        }
    }

    /**
     * Makes the code view page 0, with the phone prefilled, and the change-by-old-password view
     * page 1. Its switch click only toggles the pager: it does not update pageIndex, the bottom
     * layout or any report. Unlike in login mode, the code view gets no presenter here.
     */
    public void showChangePwdView(String phoneNumber) {
        titleBar.setTitle("修改密码");
        ViewStub viewStub = rootView.findViewById(R.id.account_stub);
        viewStub.setLayoutResource(R.layout.account_main_changepwd);
        viewStub.inflate();
        viewStub.requestFocus();
        pcodeView = new LoginViewPcode(getActivity());
        changePwdView = new LoginViewChangePwdByPwd(getActivity());

        contentPager = (ZYViewPager) rootView.findViewById(R.id.login_content);
        contentPager.setCanScroll(false);
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(pcodeView);
        viewList.add(changePwdView);
        ViewListPagerAdapter viewPageAdapter = new ViewListPagerAdapter(viewList);
        contentPager.setAdapter(viewPageAdapter);
        switchLoginTypeView = rootView.findViewById(R.id.account_main_switchlogintype);

        pcodeView.setPhone(phoneNumber);
        pcodeView.applyChangePwdMode();
        pcodeView.setLoginSubmitListener(submitListener);
        pcodeView.setPcodeListener(pcodeListener);

        changePwdView.setAccountInputListener(passwordInputListener);

        switchLoginTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPager.setCurrentItem(contentPager.getCurrentItem() == 0 ? 1 : 0, true);
            }
        });
        contentPager.setOnPageChangeListener(new PageChangeListener(false));
        switchLoginTypeView.setText("通过验证原密码修改");
    }

    /**
     * Builds the bind layout through showBindPhoneView first, because that is where pcodeView and
     * the three tip views are assigned. It then retitles the screen and locks the phone field,
     * turning a null or empty phone into "". Finally it enables gestures, shows the tips and the
     * phone-lost link, and logs a show event.
     */
    public void showPhoneIdentifyView(String phoneNumber) {
        showBindPhoneView();
        titleBar.setTitle(getResources().getString(R.string.account_phone_identify));
        pcodeView.setPhone(TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
        pcodeView.setPhoneEditable(false);
        gestureEnabled = true;

        newDeviceTip.setVisibility(View.VISIBLE);
        newDeviceVerifyTip.setVisibility(View.VISIBLE);
        newDeviceVerifyTip.setText(getResources().getString(R.string.account_safe_identify_tip));
        phoneLostView.setVisibility(View.VISIBLE);
        phoneLostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onPhoneLost();
            }
        });

        // Logs a show event tagged with the page_type "account_code".
        EventMapData data = new EventMapData();
        data.page_type = "account_code";
        data.page_name = "验证码校验账号";
        data.cli_res_type = "show";
        Util.showEvent(data);
    }

    /**
     * Same as showPhoneIdentifyView, except that the phone stays editable, there is no phone-lost
     * link and the tip text is different.
     */
    public void showBindPhoneSafeView() {
        showBindPhoneView();
        newDeviceTip.setVisibility(View.VISIBLE);
        newDeviceVerifyTip.setVisibility(View.VISIBLE);
        newDeviceVerifyTip.setText(getResources().getString(R.string.account_safe_bind_tip));
        gestureEnabled = true;

        EventMapData data = new EventMapData();
        data.page_type = "account_phone";
        data.page_name = "手机号校验账号";
        data.cli_res_type = "show";
        Util.showEvent(data);
    }

    /**
     * Restarts the code countdown. When shouldHideBottomLayout is true it also sets the pager
     * height to 260dp, which happens only if a pager was built; the cast requires the pager's
     * parent to be a LinearLayout.
     */
    public void adjustContentHeight() {
        pcodeView.startCountdown(0);
        if (LoginPageUtil.shouldHideBottomLayout()) {
            if (contentPager != null) {
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentPager.getLayoutParams();
                contentParams.height = Util.dipToPixel(260);
                contentPager.setLayoutParams(contentParams);
            }
        }
    }

    /**
     * Unlike the pager modes, the code view is looked up in the inflated layout and no pager is
     * built, so contentPager stays null unless it was set earlier.
     */
    public void showBindPhoneView() {
        titleBar.setTitle(getResources().getString(R.string.account_phone_bind));
        ViewStub viewStub = rootView.findViewById(R.id.account_stub);
        viewStub.setLayoutResource(R.layout.account_main_bindphone);
        viewStub.inflate();

        pcodeView = rootView.findViewById(R.id.login_pcode);
        pcodeView.setLoginSubmitListener(submitListener);
        pcodeView.setPcodeListener(pcodeListener);

        pcodeView.setSubmitButtonText(getResources().getString(R.string.btn_ok));
        newDeviceTip = rootView.findViewById(R.id.login_new_divice_tip);
        newDeviceVerifyTip = rootView.findViewById(R.id.login_new_divice_verify_tip);
        phoneLostView = rootView.findViewById(R.id.login_phone_lost);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page index is saved only when a pager exists.
        if (contentPager != null) {
            outState.putInt("index", contentPager.getCurrentItem());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && contentPager != null) {
            // Restores the page without animation; getInt returns 0 if "index" was never saved,
            // which selects the first page.
            contentPager.setCurrentItem(savedInstanceState.getInt("index"), false);
        }
    }

    public void setPcodeState(boolean enable, boolean redBg, String tip) {
        pcodeView.setPcodeState(enable, redBg, tip);
    }

    /**
     * Same reset as in the forgot-password form: it shows the tip, disables the code button with a
     * red background and clears the typed code.
     */
    public void showErrorMessage(String setPasswordFail) {
        pcodeView.showErrorTip(setPasswordFail);
        pcodeView.setPcodeState(false,true,"");
        pcodeView.resetPcodeInput();
    }

    /**
     * One class serves both pager modes, and isLoginMode picks which label and title texts apply.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public boolean isLoginMode;

        public PageChangeListener(boolean isLoginMode) {
            this.isLoginMode = isLoginMode;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (isLoginMode) {
                // In login mode the switch label names the other mode, while the title names the
                // current one. Returning to page 0 also calls pcodeView.onShow.
                switchLoginTypeView.setText(position == 0 ? "账号密码登录" : getResources().getString(R.string.login_with_pcode));
                titleBar.setTitle(position == 0 ? getResources().getString(R.string.login_with_pcode) : "账号密码登录");
                if (position == 0) {
                    pcodeView.onShow();
                }
            } else {
                switchLoginTypeView.setText(position == 0 ? "通过验证原密码修改" : "手机号找回密码");
                // In change mode, selecting page 1 reports page 2 through LoginPageUtil.
                if (position == 1) {
                    LoginPageUtil.reportPageShow(2);
                }
            }
        }
    }

    /**
     * Serves a fixed list of views, and each view is also its own key object, which is why
     * isViewFromObject compares identity.
     */
    public class ViewListPagerAdapter extends PagerAdapter {
        public ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view to the pager and returns the same view as the key.
            View view = views.get(position);

            container.addView(view);

            return view;
        }
    }

    /**
     * Copies the extras into a new Bundle, so later additions or removals in the caller's bundle
     * do not change the arguments; null extras leave the arguments unset.
     */
    public static LoginFragment newInstance(Bundle extras) {
        LoginFragment fragment=new LoginFragment();
        if(extras!=null){
            Bundle b=new Bundle();
            b.putAll(extras);
            fragment.setArguments(b);
        }
        return fragment;
    }
}
