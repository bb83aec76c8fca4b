package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cherry.entertainment.R;

/**
 * The reading SDK's dialog, made with a Builder: either a content view that goes into a frame with
 * the given background, corner radius and padding, or a root view that is the whole dialog.
 * Lists marked with setTagOnZYItemClick report their clicks to the OnZYItemClickListener, and
 * views marked with setTagOnZYClick close the dialog unless they get their own click listener.
 */
public class ZYDialog extends Dialog {

    public View mRootView;
    public OnZYShowListener mShowListener;
    public OnZYKeyListener mKeyListener;

    public ZYDialog(Context context, int theme) {
        super(context, theme);
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public static void setTagOnZYItemClick(AdapterView<?> view) {
        view.setTag(R.id.tag_zy_item_click, Boolean.TRUE);
    }

    public static void setTagOnZYClick(View view) {
        view.setTag(R.id.tag_zy_click, Boolean.TRUE);
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void show() {
        if (mShowListener != null) mShowListener.onBeforeShow(this);
        super.show();
        if (mShowListener != null) mShowListener.onAfterShow(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mKeyListener != null && mKeyListener.onKeyCallback(this, keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mKeyListener != null && mKeyListener.onKeyCallback(this, keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    private void hookTaggedViews(View view, final OnZYItemClickListener itemListener) {
        if (Boolean.TRUE.equals(view.getTag(R.id.tag_zy_click)) && !view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (view instanceof AdapterView && itemListener != null && Boolean.TRUE.equals(view.getTag(R.id.tag_zy_item_click))) {
            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    itemListener.onItemClick(ZYDialog.this, parent, v, position, id);
                }
            });
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) hookTaggedViews(group.getChildAt(i), itemListener);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mTheme = android.R.style.Theme_Dialog;
        private int mGravity = Gravity.CENTER;
        private int mWindowWidth = Integer.MIN_VALUE;
        private int mWindowFormat = Integer.MIN_VALUE;
        private int mAnimationId;
        private boolean mUseAnimation = true;
        private boolean mTransparent;
        private float mDimAmount = -1;
        private int mOffsetX, mOffsetY;
        private int mBackgroundResource;
        private float mRadius;
        private int[] mPadding;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private View mContent;
        private View mRootView;
        private DialogInterface.OnDismissListener mDismissListener;
        private OnZYItemClickListener mItemClickListener;
        private OnZYShowListener mShowListener;
        private OnZYKeyListener mKeyListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTheme(int theme) {
            mTheme = theme;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setWindowWidth(int width) {
            mWindowWidth = width;
            return this;
        }

        public Builder setWindowFormat(int format) {
            mWindowFormat = format;
            return this;
        }

        public Builder setAnimationId(int animationId) {
            mAnimationId = animationId;
            return this;
        }

        public Builder setUseAnimation(boolean use) {
            mUseAnimation = use;
            return this;
        }

        public Builder setTransparent(boolean transparent) {
            mTransparent = transparent;
            return this;
        }

        public Builder setDimAmount(float dim) {
            mDimAmount = dim;
            return this;
        }

        public Builder setOffsetX(int x) {
            mOffsetX = x;
            return this;
        }

        public Builder setOffsetY(int y) {
            mOffsetY = y;
            return this;
        }

        public Builder setBackgroundResource(int resId) {
            mBackgroundResource = resId;
            return this;
        }

        public Builder setRadius(float radius) {
            mRadius = radius;
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            mPadding = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setContent(View content) {
            mContent = content;
            return this;
        }

        public Builder setRootView(View root) {
            mRootView = root;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        public Builder setOnZYItemClickListener(OnZYItemClickListener listener) {
            mItemClickListener = listener;
            return this;
        }

        public Builder setOnZYShowListener(OnZYShowListener listener) {
            mShowListener = listener;
            return this;
        }

        public Builder setOnZYKeyCallbackListener(OnZYKeyListener listener) {
            mKeyListener = listener;
            return this;
        }

        public ZYDialog create() {
            ZYDialog dialog = new ZYDialog(mContext, mTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View root = mRootView;
            if (root == null) {
                FrameLayout frame = new FrameLayout(mContext);
                if (mBackgroundResource != 0) frame.setBackgroundResource(mBackgroundResource);
                applyRadius(frame);
                if (mPadding != null) frame.setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
                if (mContent != null) {
                    if (mContent.getParent() instanceof ViewGroup) ((ViewGroup) mContent.getParent()).removeView(mContent);
                    frame.addView(mContent, new FrameLayout.LayoutParams(-1, -2));
                }
                root = frame;
            } else if (mBackgroundResource != 0) {
                root.setBackgroundResource(mBackgroundResource);
            }
            if (root.getParent() instanceof ViewGroup) ((ViewGroup) root.getParent()).removeView(root);
            dialog.setContentView(root);
            dialog.mRootView = root;
            dialog.mShowListener = mShowListener;
            dialog.mKeyListener = mKeyListener;
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            if (mDismissListener != null) dialog.setOnDismissListener(mDismissListener);
            dialog.hookTaggedViews(root, mItemClickListener);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = mGravity;
                lp.width = mWindowWidth != Integer.MIN_VALUE ? mWindowWidth
                        : (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.x = mOffsetX;
                lp.y = mOffsetY;
                if (mWindowFormat != Integer.MIN_VALUE) lp.format = mWindowFormat;
                if (mDimAmount >= 0) lp.dimAmount = mDimAmount;
                if (mTransparent) lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                lp.windowAnimations = mUseAnimation ? mAnimationId : 0;
                window.setAttributes(lp);
            }
            return dialog;
        }

        private void applyRadius(View frame) {
            if (mRadius <= 0) return;
            Drawable bg = frame.getBackground();
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg.mutate()).setCornerRadius(mRadius);
                return;
            }
            final float radius = mRadius;
            frame.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            frame.setClipToOutline(true);
        }
    }
}
