package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The page count under the detail pages: "current/total".
 */
public class PagerTextView extends TextView {

    public PagerTextView(Context context) {
        super(context);
    }

    public PagerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageNumbers(String[] numbers) {
        setText(numbers[0] + "/" + numbers[1]);
    }
}
