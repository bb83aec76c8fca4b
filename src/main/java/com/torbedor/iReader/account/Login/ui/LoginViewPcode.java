package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import app.account.model.LoginType;
import listener.LoginSubmitListener;
import listener.PcodeListener;

/**
 * The phone-and-code form: the code button asks for a code and then counts down before it may ask
 * again; the submit button sends phone and code in the form's mode (code login, forgotten password,
 * change password or bind phone).
 */
public class LoginViewPcode extends LinearLayout {

    public static final int COUNTDOWN_SECONDS = 60;

    public EditText phoneEdit;
    public EditText pcodeEdit;
    public Button pcodeButton;
    public TextView errorTip;
    public Button submitButton;
    public LoginSubmitListener submitListener;
    public PcodeListener pcodeListener;
    public FragmentPresenter<?> presenter;
    public LoginType loginType = LoginType.PhoneCode;
    public CountDownTimer countdown;

    public LoginViewPcode(Context context) {
        this(context, null);
    }

    public LoginViewPcode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        phoneEdit = new EditText(context);
        phoneEdit.setId(R.id.login_phone_edit);
        phoneEdit.setHint(R.string.login_phone_hint);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(phoneEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout codeRow = new LinearLayout(context);
        codeRow.setBaselineAligned(false);
        pcodeEdit = new EditText(context);
        pcodeEdit.setId(R.id.login_pcode_edit);
        pcodeEdit.setHint(R.string.login_pcode_hint);
        pcodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(pcodeEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pcodeButton = new Button(context);
        pcodeButton.setId(R.id.login_pcode_button);
        pcodeButton.setText(R.string.login_get_pcode);
        codeRow.addView(pcodeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(codeRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        errorTip = new TextView(context);
        errorTip.setId(R.id.login_error_tip);
        errorTip.setTextColor(Color.RED);
        errorTip.setVisibility(GONE);
        addView(errorTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        submitButton = new Button(context);
        submitButton.setId(R.id.login_submit);
        submitButton.setText(R.string.login);
        addView(submitButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pcodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pcodeListener != null) {
                    pcodeListener.onRequestPcode(getPhone(), loginType.ordinal());
                }
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    submitListener.onSubmit(loginType, getPhone(), pcodeEdit.getText().toString().trim());
                }
            }
        });
    }

    public void setPresenter(FragmentPresenter<?> presenter) {
        this.presenter = presenter;
    }

    public void setLoginSubmitListener(LoginSubmitListener listener) {
        submitListener = listener;
    }

    public void setPcodeListener(PcodeListener listener) {
        pcodeListener = listener;
    }

    public void setSubmitButtonText(String text) {
        submitButton.setText(text);
    }

    public void applyForgetPwdMode() {
        loginType = LoginType.Forget;
    }

    public void applyChangePwdMode() {
        loginType = LoginType.ChangePwd;
        setPhoneEditable(false);
        submitButton.setText(R.string.btn_next);
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public void setPhone(String phone) {
        phoneEdit.setText(phone == null ? "" : phone);
    }

    public void setPhoneEditable(boolean editable) {
        phoneEdit.setEnabled(editable);
        if (!editable && loginType == LoginType.PhoneCode) {
            loginType = LoginType.BundPhone;
        }
    }

    /**
     * The code field after a check: is the typed code valid, is the field marked red, and its hint
     * (empty keeps the hint). The code button follows its countdown alone, so a refusal never
     * leaves it unable to ask again.
     */
    public void setPcodeState(boolean enable, boolean redBg, String tip) {
        pcodeEdit.setActivated(enable);
        pcodeEdit.setTextColor(redBg ? Color.RED : Color.BLACK);
        pcodeEdit.setHintTextColor(redBg ? Color.RED : Color.GRAY);
        if (tip != null && tip.length() > 0) {
            pcodeEdit.setHint(tip);
        }
    }

    public void showErrorTip(String message) {
        errorTip.setText(message);
        errorTip.setVisibility(message == null || message.length() == 0 ? GONE : VISIBLE);
    }

    public void resetPcodeInput() {
        pcodeEdit.setText("");
    }

    /** The code was sent: the button waits seconds (0: the usual minute) before it asks again. */
    public void startCountdown(int seconds) {
        if (countdown != null) {
            countdown.cancel();
        }
        final int total = seconds > 0 ? seconds : COUNTDOWN_SECONDS;
        pcodeButton.setEnabled(false);
        countdown = new CountDownTimer(total * 1000L, 1000L) {
            @Override
            public void onTick(long left) {
                pcodeButton.setText(getResources().getString(R.string.login_pcode_countdown, (int) ((left + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                pcodeButton.setEnabled(true);
                pcodeButton.setText(R.string.login_get_pcode);
            }
        }.start();
    }

    /** shown again as the pager's page: the typed code is cleared and the error hidden */
    public void onShow() {
        resetPcodeInput();
        showErrorTip("");
    }
}
