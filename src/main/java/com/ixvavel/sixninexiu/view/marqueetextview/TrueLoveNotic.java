package com.ixvavel.sixninexiu.view.marqueetextview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/** The true-love notices of a room, one line of text each. */
public class TrueLoveNotic extends MarqueeFactory<TextView, String> {

    public TrueLoveNotic(Context context) {
        super(context);
    }

    @Override
    public TextView generateMarqueeItemView(String data) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(data);
        return textView;
    }
}
