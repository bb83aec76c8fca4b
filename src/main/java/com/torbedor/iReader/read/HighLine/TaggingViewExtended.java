package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * The text of a word annotation whose words can be tapped (for the dictionary). It is measured
 * where it first stands, then told to its listener so the popup can be sized.
 */
public class TaggingViewExtended extends TextView {

    public interface OnWordClickListener {
        void onWordClick(String text);
    }

    public interface OnMeasureListener {
        void onMeasured(int width, int height);
    }

    public OnWordClickListener wordClickListener;
    public OnMeasureListener measureListener;
    public int maxWidth;

    public TaggingViewExtended(Context context, String text, int maxWidth, int padding, int verticalPadding) {
        super(context);
        this.maxWidth = maxWidth;
        setTextColor(Color.WHITE);
        setMaxWidth(maxWidth);
        String t = text == null ? "" : text;
        SpannableString span = new SpannableString(t);
        // each run of letters (or each Chinese character) is a word of its own
        int i = 0;
        while (i < t.length()) {
            int end = i + 1;
            if (Character.isLetter(t.charAt(i)) && t.charAt(i) < 0x2E80) {
                while (end < t.length() && Character.isLetter(t.charAt(end)) && t.charAt(end) < 0x2E80) {
                    end++;
                }
            }
            if (Character.isLetter(t.charAt(i))) {
                final String word = t.substring(i, end);
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (wordClickListener != null) {
                            wordClickListener.onWordClick(word);
                        }
                    }
                }, i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end;
        }
        setText(span);
        setLinkTextColor(Color.WHITE);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        wordClickListener = listener;
    }

    public void setOnMeasureListener(OnMeasureListener listener) {
        measureListener = listener;
    }

    /** tells the listener the size once the view has been laid out where it stands */
    public void startMeasure() {
        post(new Runnable() {
            @Override
            public void run() {
                if (measureListener != null && getParent() != null) {
                    measureListener.onMeasured(getWidth(), getHeight());
                }
            }
        });
    }
}
