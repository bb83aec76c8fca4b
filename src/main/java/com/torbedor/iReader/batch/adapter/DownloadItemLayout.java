package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.Util;

/**
 * A row of the download lists, built in code: a check box (shown while managing), then the
 * content (cover, title, subtitle, size and an extra line, the icon and the "more" button),
 * and a divider under it.
 */
public class DownloadItemLayout extends LinearLayout {

    public ThreeStateCheckBox checkBox;
    public LinearLayout contentLayout;
    public BookCoverView coverView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView sizeView;
    public TextView extraTextView;
    public ImageView iconView;
    public ImageView moreButton;
    public android.view.View dividerView;

    public DownloadItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout frame = new FrameLayout(context);
        checkBox = new ThreeStateCheckBox(context);
        frame.addView(checkBox, new FrameLayout.LayoutParams(Util.dipToPixel(context, 35), Util.dipToPixel(context, 30)));
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        coverView = new BookCoverView(context);
        contentLayout.addView(coverView, new LayoutParams(Util.dipToPixel(context, 48), Util.dipToPixel(context, 64)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(Util.dipToPixel(context, 12), 0, 0, 0);
        titleView = text(context, 16, Color.parseColor("#222222"));
        subtitleView = text(context, 13, Color.parseColor("#666666"));
        sizeView = text(context, 12, Color.parseColor("#999999"));
        extraTextView = text(context, 12, Color.parseColor("#999999"));
        texts.addView(titleView);
        texts.addView(subtitleView);
        texts.addView(sizeView);
        texts.addView(extraTextView);
        contentLayout.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        iconView = new ImageView(context);
        contentLayout.addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        moreButton = new ImageView(context);
        moreButton.setImageResource(R.drawable.arrow_next);
        moreButton.setContentDescription(context.getString(R.string.download_more));
        contentLayout.addView(moreButton, new LayoutParams(Util.dipToPixel(context, 32), Util.dipToPixel(context, 32)));
        frame.addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(frame);
        dividerView = new android.view.View(context);
        dividerView.setBackgroundColor(Color.parseColor("#eeeeee"));
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    static TextView text(Context context, int sizeDp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setTextColor(color);
        view.setMaxLines(1);
        return view;
    }
}
