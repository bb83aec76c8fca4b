package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

/**
 * Sets a new password: the password twice; the listener gets it only when both are the same and
 * not empty, otherwise the form says what is wrong.
 */
public class LoginViewSetPwd extends LinearLayout {

    public interface PasswordSetListener {
        void onPasswordSet(String password);
    }

    public EditText passwordEdit;
    public EditText confirmEdit;
    public TextView errorTip;
    public Button submitButton;
    public PasswordSetListener listener;

    public LoginViewSetPwd(Context context) {
        this(context, null);
    }

    public LoginViewSetPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        passwordEdit = new EditText(context);
        passwordEdit.setId(R.id.login_set_password_edit);
        passwordEdit.setHint(R.string.login_new_password_hint);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        confirmEdit = new EditText(context);
        confirmEdit.setId(R.id.login_set_password_confirm);
        confirmEdit.setHint(R.string.login_confirm_password_hint);
        confirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(confirmEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        errorTip = new TextView(context);
        errorTip.setId(R.id.login_set_password_tip);
        errorTip.setTextColor(Color.RED);
        errorTip.setVisibility(GONE);
        addView(errorTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        submitButton = new Button(context);
        submitButton.setId(R.id.login_set_password_submit);
        submitButton.setText(R.string.btn_ok);
        addView(submitButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEdit.getText().toString();
                if (password.length() == 0) {
                    showTip(getResources().getString(R.string.login_password_empty));
                } else if (!password.equals(confirmEdit.getText().toString())) {
                    showTip(getResources().getString(R.string.login_password_mismatch));
                } else {
                    errorTip.setVisibility(GONE);
                    if (listener != null) {
                        listener.onPasswordSet(password);
                    }
                }
            }
        });
    }

    void showTip(String tip) {
        errorTip.setText(tip);
        errorTip.setVisibility(VISIBLE);
    }

    public void setPasswordSetListener(PasswordSetListener listener) {
        this.listener = listener;
    }
}
