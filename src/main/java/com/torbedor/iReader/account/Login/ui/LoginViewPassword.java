package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import app.account.model.LoginType;
import listener.ActionListener;
import listener.LoginSubmitListener;

/**
 * The phone-and-password form, with the link to the forgotten-password page.
 */
public class LoginViewPassword extends LinearLayout {

    public EditText phoneEdit;
    public EditText passwordEdit;
    public Button submitButton;
    public TextView forgetView;
    public LoginSubmitListener submitListener;
    public ActionListener actionListener;

    public LoginViewPassword(Context context) {
        this(context, null);
    }

    public LoginViewPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        phoneEdit = new EditText(context);
        phoneEdit.setId(R.id.login_password_phone_edit);
        phoneEdit.setHint(R.string.login_phone_hint);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(phoneEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        passwordEdit = new EditText(context);
        passwordEdit.setId(R.id.login_password_edit);
        passwordEdit.setHint(R.string.login_password_hint);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(passwordEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        submitButton = new Button(context);
        submitButton.setId(R.id.login_password_submit);
        submitButton.setText(R.string.login);
        addView(submitButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        forgetView = new TextView(context);
        forgetView.setId(R.id.login_forget_password);
        forgetView.setText(R.string.login_forget_password);
        forgetView.setPadding(0, pad / 2, 0, pad / 2);
        addView(forgetView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    submitListener.onSubmit(LoginType.Password, phoneEdit.getText().toString().trim(), passwordEdit.getText().toString());
                }
            }
        });
        forgetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction();
                }
            }
        });
    }

    public void setPhone(String phone) {
        phoneEdit.setText(phone == null ? "" : phone);
    }

    public void setLoginSubmitListener(LoginSubmitListener listener) {
        submitListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }
}
