package com.example.cherryapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cherry.entertainment.R;

/**
 * A dialog with a title, a message and yes / no buttons; each button calls its listener.
 */
public class Exchange extends Dialog {
    private String title;
    private String message;
    private YesOnclickListener yesOnclickListener;
    private NoOnclickListener noOnclickListener;

    public Exchange(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange);
        ((TextView) findViewById(R.id.exchange_title)).setText(title);
        ((TextView) findViewById(R.id.exchange_message)).setText(message);
        findViewById(R.id.exchange_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) yesOnclickListener.onYesClick();
            }
        });
        findViewById(R.id.exchange_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) noOnclickListener.onNoClick();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setYesOnclickListener(YesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public void setNoOnclickListener(NoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    public interface YesOnclickListener {
        void onYesClick();
    }

    public interface NoOnclickListener {
        void onNoClick();
    }
}
