package com.torbedor.iReader.ui.view.widget.editor;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

/**
 * The idea editor's bar under the text field: the count of characters left and the send button,
 * which hands the text (stored form) to the page's listener.
 */
public class ZyEditorView extends LinearLayout {

    public ZyEditText editText;
    public TextView countView;
    public TextView submitView;
    public ZyEditorHelper.IInteractListener listener;
    public int maxCount;
    public String bookId;
    public String bookName;
    public boolean paused;

    public ZyEditorView(Context context) {
        this(context, null);
    }

    public ZyEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    }

    /**
     * Joins the bar to its text field: the field takes at most maxCount characters, countView
     * (when given) shows how many are left, and the send button is shown when showSubmit is set.
     */
    public void initControlBar(int type, ZyEditText editText, int maxCount, TextView countView,
                               ZyEditorHelper.IInteractListener listener, boolean showSubmit) {
        this.editText = editText;
        this.maxCount = maxCount;
        this.countView = countView;
        this.listener = listener;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        if (submitView == null) {
            submitView = new TextView(getContext());
            submitView.setId(R.id.zyeditor_submit);
            submitView.setText(R.string.zyeditor_submit);
            submitView.setTextColor(getResources().getColor(R.color.color_FF60a6f8));
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            submitView.setPadding(pad, pad / 2, pad, pad / 2);
            submitView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZyEditorView.this.listener != null && !paused) {
                        ZyEditorView.this.listener.submit(ZyEditorView.this, ZyEditorView.this.editText.getTextFormated());
                    }
                }
            });
            addView(submitView);
        }
        submitView.setVisibility(showSubmit ? VISIBLE : GONE);
        updateCount();
    }

    public void initBEvent(String bookId, String bookName, int type) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    void updateCount() {
        if (countView != null && editText != null) {
            countView.setText(String.valueOf(maxCount - editText.getText().length()));
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (editText != null && isInMultiWindowMode) {
            editText.clearFocus();
        }
    }
}
