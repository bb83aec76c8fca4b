package com.ixvavel.sixninexiu.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small popup built in steps: initAttributes names the layout and its touch behaviour,
 * initViews binds its views and initEvents its listeners, all when show() opens it beside the
 * anchor that showCenterAboveView / showCenterBelowView named. Choices report to onClickCallback.
 */
@SuppressWarnings("unchecked")
public abstract class BasePopupWindow<T extends BasePopupWindow<T>> {

    public OnClickCallback onClickCallback;
    public PopupWindow mPopupWindow;
    public Context context;
    public View contentView;
    public int layoutId;
    public boolean focusAndOutsideEnable;
    public View anchor;
    public boolean above;

    public T setContext(Context context) {
        this.context = context;
        return (T) this;
    }

    public T setContentView(int layoutId) {
        this.layoutId = layoutId;
        return (T) this;
    }

    public T setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        this.focusAndOutsideEnable = focusAndOutsideEnable;
        return (T) this;
    }

    public T setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
        return (T) this;
    }

    public T showCenterAboveView(View anchor) {
        this.anchor = anchor;
        above = true;
        return (T) this;
    }

    public T showCenterBelowView(View anchor) {
        this.anchor = anchor;
        above = false;
        return (T) this;
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public abstract void initAttributes();

    public abstract void initViews(View convertView, T widget);

    public void initEvents() {
    }

    public void show() {
        initAttributes();
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        initViews(contentView, (T) this);
        initEvents();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(focusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(focusAndOutsideEnable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        int x = (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;
        int y = above ? -(anchor.getHeight() + contentView.getMeasuredHeight()) : 0;
        mPopupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface OnClickCallback {
        void onClickType(int type);
    }
}
