package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.tools.Util;

/**
 * Shows the reading SDK's alerts: a title, a message or a view of the caller's, and one to three
 * buttons. What the user chose goes to the IDefaultFooterListener set with setListenerResult
 * (see IDefaultFooterListener for the events), with the data set with setData.
 */
public class AlertDialogController {

    public IDefaultFooterListener mListener;
    public Object mData;
    public ZYDialog mDialog;

    public void setListenerResult(IDefaultFooterListener listener) {
        mListener = listener;
    }

    public void setData(Object data) {
        mData = data;
    }

    public ZYDialog getDialog() {
        return mDialog;
    }

    public void showDialog(Activity activity, String message, String title) {
        showDialog(activity, message, title, 0, true);
    }

    /**
     * res names the buttons: a string array (left, right or left, middle, right), R.id.btn_ok or
     * R.id.btn_cancel for that one button alone, or a layout that is shown under the message.
     */
    public void showDialog(Activity activity, String message, String title, int res) {
        showDialog(activity, message, title, res, true);
    }

    public void showDialog(Activity activity, String message, String title, int res, boolean cancelable) {
        String[] buttons = defaultButtons(activity);
        View extra = null;
        if (res != 0) {
            Resources r = activity.getResources();
            String type = r.getResourceTypeName(res);
            if ("array".equals(type)) {
                buttons = r.getStringArray(res);
            } else if ("id".equals(type)) {
                buttons = res == R.id.btn_cancel ? new String[]{buttons[0], null} : new String[]{null, buttons[1]};
            } else if ("layout".equals(type)) {
                extra = LayoutInflater.from(activity).inflate(res, null);
            }
        }
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        if (message != null) body.addView(messageView(activity, message));
        if (extra != null) body.addView(extra);
        show(activity, body, title, buttons, cancelable);
    }

    public void showDialog(Activity activity, View content, String title) {
        show(activity, content, title, defaultButtons(activity), true);
    }

    public void showDialog(Context context, View content, String title, String leftText, String rightText, boolean cancelable) {
        show(context, content, title, new String[]{leftText, rightText}, cancelable);
    }

    /** A message with a left and a right button. */
    public void showDialog(Activity activity, String message, String title, String leftText, String rightText,
                           boolean cancelable, boolean cancelOnTouchOutside) {
        showDialogSingle(activity, messageView(activity, message), title, leftText, null, rightText, cancelable,
                cancelOnTouchOutside);
    }

    /** A message with a left, a middle and a right button. */
    public void showDialog(Activity activity, String message, String title, String left, String center, String right,
                           boolean cancelable, boolean cancelOnTouchOutside) {
        showDialogSingle(activity, messageView(activity, message), title, left, center, right, cancelable,
                cancelOnTouchOutside);
    }

    /** Buttons left, middle and right; an empty text leaves that button out. */
    public void showDialogSingle(Context context, View content, String title, String left, String center, String right,
                                 boolean cancelable, boolean cancelOnTouchOutside) {
        show(context, content, title, new String[]{emptyToNull(left), emptyToNull(center), emptyToNull(right)}, cancelable);
        if (mDialog != null) mDialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
    }

    private static String emptyToNull(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

    private static String[] defaultButtons(Context context) {
        return new String[]{context.getString(R.string.btn_cancel), context.getString(R.string.btn_ok)};
    }

    private static TextView messageView(Context context, String message) {
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(0xFF555555);
        int pad = Util.dipToPixel(context, 20);
        tv.setPadding(pad, pad / 2, pad, pad);
        return tv;
    }

    private void show(Context context, View content, String title, String[] buttons, boolean cancelable) {
        dismiss();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = Util.dipToPixel(context, 20);
        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setId(android.R.id.title);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTextColor(0xFF222222);
            titleView.setPadding(pad, pad, pad, pad / 2);
            root.addView(titleView);
        }
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
            root.addView(content, new LinearLayout.LayoutParams(-1, -2));
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        addButton(context, bar, buttons.length > 0 ? buttons[0] : null, R.id.btn_cancel, IDefaultFooterListener.EVENT_LEFT);
        if (buttons.length > 2 && buttons[1] != null) addButton(context, bar, buttons[1], 0, IDefaultFooterListener.EVENT_CENTER);
        addButton(context, bar, buttons.length > 1 ? buttons[buttons.length - 1] : null, R.id.btn_ok, IDefaultFooterListener.EVENT_RIGHT);
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));

        final IDefaultFooterListener listener = mListener;
        final Object data = mData;
        mDialog = ZYDialog.newDialog(context).setRootView(root).setCancelable(cancelable).setCanceledOnTouchOutside(cancelable).create();
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onEvent(IDefaultFooterListener.EVENT_CANCEL, data);
            }
        });
        mDialog.show();
    }

    private void addButton(Context context, LinearLayout bar, String text, int id, final int event) {
        if (text == null) return;
        Button button = new Button(context);
        if (id != 0) button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDefaultFooterListener listener = mListener;
                Object data = mData;
                dismiss();
                if (listener != null) listener.onEvent(event, data);
            }
        });
        bar.addView(button, new LinearLayout.LayoutParams(-2, -2));
    }

    /** Dims a system alert in night mode. */
    public static void buildAlertNight(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window == null || Util.getNightShadowColor() == 0) return;
        window.getDecorView().setForeground(new ColorDrawable(Util.getNightShadowColor()));
    }

    /** Gives a system alert the width of the reading SDK's dialogs. */
    public static void buildAlertScreen(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setAttributes(lp);
    }
}
