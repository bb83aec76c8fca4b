/*
 * Adds visibility hooks on top of BasePagerFragment for pages shown in a pager or by show/hide.
 * onCreateView inflates the subclass layout once into mRootView, so later calls return the same
 * tree and skip initView and initData. setUserVisibleHint and onStart send the first visible
 * moment to onFirstVisible plus initEvents and later ones to onVisible, sharing isFirstVisible and
 * isUserVisible. onHiddenChanged drives onVisible and onInVisible for hide-based containers, and
 * initVisible runs once, after the first resume, when the queue goes idle.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.Utils;

public abstract class BaseChannelFragment extends BasePagerFragment {

    /**
     * Visibility flags shared by the callbacks below; initVariable sets their starting values in
     * onCreate.
     */
    public boolean isViewNull;
    public boolean isFirstVisible;
    public boolean isUserVisible;
    public View mRootView;

    /**
     * Starting state: nothing shown yet, so the first visible hint counts as the first visibility.
     */
    private void initVariable() {
        isFirstVisible = true;
        isUserVisible = false;
        isViewNull = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initVariable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tree is built only once per instance; a recreated view gets the same mRootView, and
        // the init hooks do not run again.
        if (mRootView == null) {
            mRootView = inflater.inflate(setLayoutId(), null);
            initView(inflater, container, savedInstanceState);
            initData(savedInstanceState);
            // Wires the left_btn back button unless a subclass turns this off through
            // setOnKeyDown.
            if (setOnKeyDown()) {
                setBackListener();
            }
        }
        return mRootView;
    }

    public boolean isHiddenChanged;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The first hide only sets isHiddenChanged; onInVisible fires from the second hide onward,
        // while each un-hide calls onVisible.
        if (hidden) {
            if (isHiddenChanged) {
                onInVisible();
            }
            isHiddenChanged = true;
        } else {
            onVisible();
        }
    }

    public boolean initFlag;

    @Override
    public void onResume() {
        super.onResume();
        if (!initFlag) {
            // Run initVisible once, when the main message queue next goes idle
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    initVisible();
                    // Returning false removes the idle handler after one run, and initFlag stops a
                    // later resume from adding another.
                    return false;
                }
            });
            initFlag = true;
        }
    }

    public void initVisible() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers a fragment whose visible hint was already true before it started, using the same
        // first-or-later split as setUserVisibleHint.
        if (getUserVisibleHint()) {
            isUserVisible = true;
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstVisible();
                initEvents();
            } else {
                onVisible();
            }
        }
    }

    /**
     * Return false in a subclass to skip setBackListener in onCreateView.
     */
    public boolean setOnKeyDown() {

        return true;
    }

    public void setBackListener() {

        // The click exits through the host activity, so no listener is set without one.
        if (getActivity() == null) {

            return;
        }

        if (mRootView != null && mRootView.findViewById(R.id.left_btn) != null) {
            mRootView.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.exitActivityAnimation(getActivity());
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is handled only while isViewNull is true.
        if (!isViewNull) {
            return;
        }
        if (isVisibleToUser) {
            isUserVisible = true;
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstVisible();
                initEvents();
            } else {
                onVisible();
            }
        } else {
            // onInVisible fires only after a true hint set isUserVisible, so a false hint before
            // any true one does nothing.
            if (isUserVisible) {
                isUserVisible = false;
                onInVisible();
            }
        }
    }

    public void onVisible() {

    }

    public void onInVisible() {

    }

    /**
     * Layout resource that onCreateView inflates once.
     */
    public abstract int setLayoutId();

    public void initViewState(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


    }


    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Called right after onFirstVisible, so it runs at most once per instance.
     */
    public void initEvents() {
    }

    public void initData(@Nullable Bundle savedInstanceState) {

    }

    public void onFirstVisible() {

    }
}
