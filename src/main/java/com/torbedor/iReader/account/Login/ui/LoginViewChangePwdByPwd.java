package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cherry.entertainment.R;

import listener.AccountInputListener;

/**
 * Changes the password with the old one: the old password, the new one, and the submit button.
 */
public class LoginViewChangePwdByPwd extends LinearLayout {

    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public Button submitButton;
    public AccountInputListener inputListener;

    public LoginViewChangePwdByPwd(Context context) {
        this(context, null);
    }

    public LoginViewChangePwdByPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        oldPasswordEdit = new EditText(context);
        oldPasswordEdit.setId(R.id.login_old_password_edit);
        oldPasswordEdit.setHint(R.string.login_old_password_hint);
        oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(oldPasswordEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        newPasswordEdit = new EditText(context);
        newPasswordEdit.setId(R.id.login_new_password_edit);
        newPasswordEdit.setHint(R.string.login_new_password_hint);
        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(newPasswordEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        submitButton = new Button(context);
        submitButton.setId(R.id.login_change_password_submit);
        submitButton.setText(R.string.btn_ok);
        addView(submitButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.onInput(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
                }
            }
        });
    }

    public void setAccountInputListener(AccountInputListener listener) {
        inputListener = listener;
    }
}
