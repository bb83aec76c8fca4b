package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.theme.base.ThemeFragment;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;
import com.torbedor.iReader.ui.view.FloatViewGroup;
import com.torbedor.iReader.ui.window.WindowControl;

/**
 * A page of the reading SDK. Pages are stacked by a CoverFragmentManager: a new page covers the
 * one below, finish() uncovers it again. The page forwards its lifecycle to its presenter, and
 * the messages of its handler go to the presenter first, then to handleMessage.
 */
public class BaseFragment<P extends FragmentPresenter> extends ThemeFragment implements Handler.Callback, BaseView<P> {

    public P mPresenter;
    public FloatViewGroup mFloatView;
    public CoverFragmentManager mCoverFragmentManager;
    public Handler mHandler;
    public HandlerMessageHelper<BaseFragment> mMessageHelper;
    public boolean mIsStoped;
    public boolean mIsImmersive;
    public int mResultCode;
    /** the code this page was started for (-1: none); its result comes back under it */
    public int mRequestCode = -1;
    public Intent mResultData;
    /** the windows (menus, panels) shown over this page */
    public WindowControl mControl;

    public BaseFragment() {
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (mMessageHelper != null) return mMessageHelper.handleMessage(msg);
                return mPageCallback.handleMessage(msg);
            }
        });
    }

    /** The page's own handling: its presenter first, then handleMessage. */
    public final Handler.Callback mPageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mPresenter != null && mPresenter.handleMessage(msg)) return true;
            return BaseFragment.this.handleMessage(msg);
        }
    };

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /** Names this page among others of its class: the class name and the page's identity. */
    public String getFragmentKey() {
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return mCoverFragmentManager;
    }

    /** Closes this page: it leaves its cover stack, or its activity ends when it has none. */
    public void finish() {
        if (mCoverFragmentManager != null) {
            mCoverFragmentManager.finishFragment(this);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void finishWithoutAnimation() {
        if (mCoverFragmentManager != null) {
            mCoverFragmentManager.finishFragment(this, false);
        } else if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /** True when the page used the back key itself. */
    public boolean onBackPress() {
        return false;
    }

    /** The menu key was pressed on this page; true when the page used it. */
    public boolean onMenuOpened() {
        return false;
    }

    /** Whether the page may be closed with a swipe. */
    public boolean enableGesture() {
        return true;
    }

    public boolean enableScrollRight() {
        return true;
    }

    /** The animation the page comes in (enter) or goes out with; 0 for none. */
    public int onCreateAnimation(boolean enter) {
        return 0;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    /** The result this page hands to the page or activity below it when it closes. */
    public void setResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
        // a page that is its activity's only page gives the activity its result
        if (mCoverFragmentManager == null && getActivity() != null) {
            getActivity().setResult(resultCode, data);
        }
    }

    /** A page started for a result from this one has finished with it. */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean getIsImmersive() {
        return mIsImmersive;
    }

    public boolean isStoped() {
        return mIsStoped;
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    /** the activity hands its keys and touches to the page first; true when the page used them */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMessageHelper = new HandlerMessageHelper<BaseFragment>(activity, mPageCallback, this);
        if (mControl == null) {
            mControl = new WindowControl(activity);
        }
        // a page put back after its onDestroy (MainTabFragment's replace) hands its presenter the view again
        if (mPresenter != null) mPresenter.mView = this;
        if (mPresenter != null) mPresenter.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) mPresenter.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) mPresenter.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPresenter != null) mPresenter.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStoped = false;
        if (mPresenter != null) mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStoped = true;
        if (mPresenter != null) mPresenter.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) mPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) mPresenter.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mMessageHelper != null) mMessageHelper.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.destroyUI();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) mPresenter.onDetach();
    }
}
