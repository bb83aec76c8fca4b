/*
 * Shows one of several full-size placeholder panels (loading, empty, error, server error or a
 * custom one) over the content, and hides itself entirely in the success state. Each show method
 * records mCurrentState, inflates its panel the first time it is needed and adds it at index 0,
 * fills in the panel's text and image, then calls showViewByState, which leaves only the current
 * state's panel visible. Layouts, images, text color and size come from XML attributes read once
 * in the constructor, each with a built-in default. Taps on every panel except loading go to the
 * OnRefreshViewListener, which is looked up at tap time.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

public class StateView extends LinearLayout {

    /**
     * Index at which every newly inflated panel is inserted; later panels push earlier ones back,
     * which does not matter for display because showViewByState leaves only one visible.
     */
    public static final int VIEW_POSITION = 0;

    /**
     * State codes stored in mCurrentState; only STATE_SUCCESS hides the whole view, while each
     * other code selects one panel.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_ERROR_SERVER = 4;
    public static final int STATE_SHOW_OTHER = 5;

    public Context mContext;
    public LayoutInflater mInflater;
    public ViewGroup.LayoutParams mParams;

    /**
     * Layout resource ids for each panel; all but loading default to one shared layout, which
     * needs ll_total, iv_show and tv_content ids for clicks, image and text to be applied, since
     * the helpers skip a null lookup.
     */
    public int mLoadingViewId;
    public int mEmptyViewId;
    public int mErrorViewId;
    public int mErrorServerViewId;
    public int mShowOtherViewId;
    /**
     * Drawable ids per state; showOther(int, String) takes its image from the caller, so
     * mShowOtherImageId is used only by the no-argument showOther.
     */
    public int mEmptyImageId;
    public int mErrorImageId;
    public int mErrorServerImageId;
    public int mShowOtherImageId;
    public int mTextColor;
    public int mTextSize;

    /**
     * Panels are inflated lazily and stay null until their state is first shown; showViewByState
     * skips null ones.
     */
    public View mLoadingView;
    public View mEmptyView;
    public View mErrorView;
    public View mErrorServerView;
    public View mShowOtherView;

    /**
     * These point into whichever non-loading panel was shown last, since each such show method
     * overwrites them.
     */
    public LinearLayout mLlTotal;
    public ImageView mIvShow;
    public TextView mTvContent;

    /**
     * Starts at 0, which is STATE_SUCCESS, until a show method runs.
     */
    public int mCurrentState;

    public interface OnRefreshViewListener {
        void onRefreshView();
    }

    public OnRefreshViewListener mRefreshViewListener;

    public StateView(@NonNull Context context) {
        this(context, null);
    }

    public StateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(@NonNull Context context, @Nullable AttributeSet attrs,
                     @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // With the one-argument constructor attrs is null, so every lookup below returns its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateView);

        mLoadingViewId = typedArray.getResourceId(R.styleable.StateView_svLoadingView, R.layout.layout_for_loading_view);
        mEmptyViewId = typedArray.getResourceId(R.styleable.StateView_svEmptyView, R.layout.layout_for_state_view);
        mErrorViewId = typedArray.getResourceId(R.styleable.StateView_svErrorView, R.layout.layout_for_state_view);
        mErrorServerViewId = typedArray.getResourceId(R.styleable.StateView_svErrorServerView, R.layout.layout_for_state_view);
        mShowOtherViewId = typedArray.getResourceId(R.styleable.StateView_svShowOtherView, R.layout.layout_for_state_view);

        mEmptyImageId = typedArray.getResourceId(R.styleable.StateView_svEmptyImage, R.drawable.city_null_date);
        mErrorImageId = typedArray.getResourceId(R.styleable.StateView_svErrorImage, R.drawable.rank_nodate);
        mErrorServerImageId = typedArray.getResourceId(R.styleable.StateView_svErrorServerImage, R.drawable.rank_nodate);
        mShowOtherImageId = typedArray.getResourceId(R.styleable.StateView_svShowOtherImage, R.drawable.rank_nodate);

        mTextColor = typedArray.getColor(R.styleable.StateView_svTextColor, 0xff999999);

        //dp2px
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.StateView_svTextSize, dp2px(context, 13f));

        // Every attribute must be read before recycle; the TypedArray cannot be used afterwards.
        typedArray.recycle();

        mInflater = LayoutInflater.from(context);
        // Each panel is added with these params so it fills the container in both directions.
        mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Rounds to the nearest pixel: 13dp at density 1.5 gives 13*1.5+0.5 = 20.0, so 20; at density
     * 2.0, 26.5 truncates to 26.
     */
    public int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void setOnRefreshListener(OnRefreshViewListener listener) {
        mRefreshViewListener = listener;
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // A view inflated from XML starts hidden in the success state until a show method is
        // called.
        showSuccess();
    }

    private void showViewByState() {
        if (mContext == null) {
            return;
        }

        // Success hides only the container and leaves the panels' own visibility as it was; the
        // next non-success state resets every existing panel.
        if (mCurrentState == STATE_SUCCESS) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            if (mLoadingView != null) {
                mLoadingView.setVisibility(mCurrentState == STATE_LOADING ? View.VISIBLE : View.GONE);
            }
            if (mEmptyView != null) {
                mEmptyView.setVisibility(mCurrentState == STATE_EMPTY ? View.VISIBLE : View.GONE);
            }
            if (mErrorView != null) {
                mErrorView.setVisibility(mCurrentState == STATE_ERROR ? View.VISIBLE : View.GONE);
            }
            if (mErrorServerView != null) {
                mErrorServerView.setVisibility(
                        mCurrentState == STATE_ERROR_SERVER ? View.VISIBLE : View.GONE);
            }
            if (mShowOtherView != null) {
                mShowOtherView.setVisibility(
                        mCurrentState == STATE_SHOW_OTHER ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Called on every show, so the panel's root gets a fresh listener each time, replacing the
     * previous one on that view.
     */
    private void setOnClick(View view) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRefreshViewListener != null) {
                    mRefreshViewListener.onRefreshView();
                }
            }
        });
    }

    private void setImage(ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        // -1 acts as a skip value; any other id, including 0, goes to setImageResource.
        if (resId == -1) {
            return;
        }
        imageView.setImageResource(resId);
    }

    private void setText(TextView textView, String title) {
        if (textView == null) {
            return;
        }
        // A null or empty title keeps the previous text and also skips color and size, so the
        // layout's own styling stays until a title is given.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        textView.setText(title);
        textView.setTextColor(mTextColor);
        // Pixel unit because mTextSize was already converted from dp in the constructor.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }

    public void showSuccess() {
        if (mContext == null) {
            return;
        }

        mCurrentState = STATE_SUCCESS;
        showViewByState();
    }

    public void showLoading() {
        // Each no-argument variant loads its default string from resources and delegates to the
        // titled variant.
        String title = getResources().getString(R.string.sv_loading);
        showLoading(title);
    }

    public void showEmpty() {
        String title = getResources().getString(R.string.sv_empty);
        showEmpty(title);
    }

    public void showError() {
        String title = getResources().getString(R.string.sv_error);
        showError(title);
    }

    public void showErrorServer() {
        String title = getResources().getString(R.string.sv_error_server);
        showErrorServer(title);
    }

    public void showOther() {
        String title = getResources().getString(R.string.sv_show_other);
        showOther(mShowOtherImageId, title);
    }

    public void showLoading(String title) {
        if (mContext == null) {
            return;
        }

        mCurrentState = STATE_LOADING;

        if (mLoadingView == null) {
            // With a null parent the layout's root params are not applied, so mParams in addView
            // decides the panel's size.
            mLoadingView = mInflater.inflate(mLoadingViewId, null);
            addView(mLoadingView, VIEW_POSITION, mParams);
        }

        // The loading panel looks up tv_loading instead of tv_content and gets neither an image
        // nor a click handler.
        TextView tvLoading = mLoadingView.findViewById(R.id.tv_loading);
        setText(tvLoading, title);

        showViewByState();
    }

    public void showEmpty(String title) {
        if (mContext == null) {
            return;
        }

        mCurrentState = STATE_EMPTY;

        if (mEmptyView == null) {
            mEmptyView = mInflater.inflate(mEmptyViewId, null);
            addView(mEmptyView, VIEW_POSITION, mParams);
        }

        // These lookups repeat on every call even though the panel itself is reused.
        mLlTotal = mEmptyView.findViewById(R.id.ll_total);
        mIvShow = mEmptyView.findViewById(R.id.iv_show);
        mTvContent = mEmptyView.findViewById(R.id.tv_content);

        setOnClick(mLlTotal);
        setImage(mIvShow, mEmptyImageId);
        setText(mTvContent, title);

        showViewByState();
    }

    public void showError(String title) {
        if (mContext == null) {
            return;
        }

        mCurrentState = STATE_ERROR;

        if (mErrorView == null) {
            mErrorView = mInflater.inflate(mErrorViewId, null);
            addView(mErrorView, VIEW_POSITION, mParams);
        }

        mLlTotal = mErrorView.findViewById(R.id.ll_total);
        mIvShow = mErrorView.findViewById(R.id.iv_show);
        mTvContent = mErrorView.findViewById(R.id.tv_content);

        setOnClick(mLlTotal);
        setImage(mIvShow, mErrorImageId);
        setText(mTvContent, title);

        showViewByState();
    }

    public void showErrorServer(String title) {
        if (mContext == null) {
            return;
        }

        mCurrentState = STATE_ERROR_SERVER;

        if (mErrorServerView == null) {
            mErrorServerView = mInflater.inflate(mErrorServerViewId, null);
            addView(mErrorServerView, VIEW_POSITION, mParams);
        }

        mLlTotal = mErrorServerView.findViewById(R.id.ll_total);
        mIvShow = mErrorServerView.findViewById(R.id.iv_show);
        mTvContent = mErrorServerView.findViewById(R.id.tv_content);

        setOnClick(mLlTotal);
        setImage(mIvShow, mErrorServerImageId);
        setText(mTvContent, title);

        showViewByState();
    }

    /**
     * resId applies only to this call; passing -1 keeps whatever image the panel already shows.
     */
    public void showOther(int resId, String title) {
        if (mContext == null) {
            return;
        }

        mCurrentState = STATE_SHOW_OTHER;

        if (mShowOtherView == null) {
            mShowOtherView = mInflater.inflate(mShowOtherViewId, null);
            addView(mShowOtherView, VIEW_POSITION, mParams);
        }

        mLlTotal = mShowOtherView.findViewById(R.id.ll_total);
        mIvShow = mShowOtherView.findViewById(R.id.iv_show);
        mTvContent = mShowOtherView.findViewById(R.id.tv_content);

        setOnClick(mLlTotal);
        setImage(mIvShow, resId);
        setText(mTvContent, title);

        showViewByState();
    }

}
