package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A search hit in the search list: the text round the hit, with each place of the searched words
 * coloured.
 */
public class SearchTextView extends AppCompatTextView {

    public static final int KEYWORD_COLOR = Color.parseColor("#E8554D");

    public SearchTextView(Context context) {
        super(context);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchKeyWords(String summary, String keywords) {
        if (summary == null) {
            setText("");
            return;
        }
        SpannableString text = new SpannableString(summary);
        if (keywords != null && keywords.length() > 0) {
            String lower = summary.toLowerCase();
            String key = keywords.toLowerCase();
            for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
                text.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}
