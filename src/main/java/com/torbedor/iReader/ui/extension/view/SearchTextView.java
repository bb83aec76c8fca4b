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
            String key = keywords;
            for (int i = 0; i + key.length() <= summary.length(); i++) {
                if (summary.regionMatches(true, i, key, 0, key.length())) {
                    text.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i += key.length() - 1;
                }
            }
        }
        setText(text);
    }
}
