package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A PtrFrameLayout whose header is a line of text telling the pull state. */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final TextView mTitle;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mTitle.setPadding(0, pad, 0, pad);
        mTitle.setText("下拉刷新");
        setHeaderView(mTitle);
    }

    @Override
    protected void onPositionChange(int offset, int headerHeight) {
        if (offset == 0) {
            mTitle.setText("下拉刷新");
        } else if (!"正在刷新...".contentEquals(mTitle.getText()) && !"刷新完成".contentEquals(mTitle.getText())) {
            mTitle.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
        }
    }

    @Override
    protected void onRefreshBegin() {
        mTitle.setText("正在刷新...");
    }

    @Override
    protected void onRefreshComplete() {
        mTitle.setText("刷新完成");
    }
}
