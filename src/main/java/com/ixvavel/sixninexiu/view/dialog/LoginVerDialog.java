package com.ixvavel.sixninexiu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.UUID;

/**
 * Stand-in for the slide-puzzle check of the login (the captcha service is not rebuilt): the user
 * drags the slider to its end, and the listener gets a fresh validate token. Dismissing the dialog
 * without finishing reports error code 1.
 */
public class LoginVerDialog extends Dialog {

    public static final int ERROR_CANCELED = 1;

    public interface OnLoginVerListener {
        void onSuccess(CharSequence validate, boolean renew);

        void onError(int code);
    }

    public OnLoginVerListener mOnLoginVerListener;
    public boolean verified;

    public LoginVerDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView tips = new TextView(context);
        tips.setText("向右滑动完成验证");
        root.addView(tips);
        SeekBar slider = new SeekBar(context);
        slider.setMax(100);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == seekBar.getMax() && !verified) {
                    verified = true;
                    dismiss();
                    if (mOnLoginVerListener != null) {
                        mOnLoginVerListener.onSuccess(UUID.randomUUID().toString(), false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() < seekBar.getMax()) {
                    seekBar.setProgress(0);
                }
            }
        });
        root.addView(slider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                if (!verified && mOnLoginVerListener != null) {
                    mOnLoginVerListener.onError(ERROR_CANCELED);
                }
            }
        });
    }

    public static LoginVerDialog create(Context context) {
        return new LoginVerDialog(context);
    }

    public void setmOnLoginVerListener(OnLoginVerListener listener) {
        mOnLoginVerListener = listener;
    }
}
