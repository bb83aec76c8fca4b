package com.torbedor.iReader.ui.fragment.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * A stack of pages (BaseFragment) in one container of a host: each page started covers the one
 * below (which is hidden), finishing the top page shows the one below again.
 */
public class CoverFragmentManager {

    public final FragmentManager mFragmentManager;
    public final ArrayList<BaseFragment> mStack = new ArrayList<BaseFragment>();
    public int mContainerId;

    public CoverFragmentManager(FragmentManager fragmentManager, int containerId) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    public BaseFragment getTopFragment() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    public int getFragmentCount() {
        return mStack.size();
    }

    /** Starts the page in the given container, which from then on holds this stack. */
    public void startFragment(BaseFragment fragment, ViewGroup container) {
        if (container.getId() == View.NO_ID) container.setId(View.generateViewId());
        mContainerId = container.getId();
        startFragment(fragment);
    }

    public void startFragment(BaseFragment fragment) {
        BaseFragment below = getTopFragment();
        fragment.mCoverFragmentManager = this;
        mStack.add(fragment);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setCustomAnimations(fragment.onCreateAnimation(true), below != null ? below.onCreateAnimation(false) : 0);
        if (below != null) ft.hide(below);
        ft.add(mContainerId, fragment);
        ft.commitNowAllowingStateLoss();
    }

    /** Puts newFragment where oldFragment is in the stack; old goes away. */
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        int index = mStack.indexOf(oldFragment);
        if (index < 0) {
            startFragment(newFragment);
            return;
        }
        newFragment.mCoverFragmentManager = this;
        mStack.set(index, newFragment);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.remove(oldFragment);
        ft.add(mContainerId, newFragment);
        if (index != mStack.size() - 1) ft.hide(newFragment);
        ft.commitNowAllowingStateLoss();
        oldFragment.mCoverFragmentManager = null;
    }

    public void finishFragment(BaseFragment fragment) {
        finishFragment(fragment, true);
    }

    public void finishFragment(BaseFragment fragment, boolean animate) {
        int index = mStack.indexOf(fragment);
        if (index < 0) return;
        boolean wasTop = index == mStack.size() - 1;
        android.app.Activity activity = fragment.getActivity();
        mStack.remove(index);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        BaseFragment top = getTopFragment();
        if (animate) ft.setCustomAnimations(top != null ? top.onCreateAnimation(true) : 0, fragment.onCreateAnimation(false));
        ft.remove(fragment);
        if (wasTop && top != null) ft.show(top);
        ft.commitNowAllowingStateLoss();
        fragment.mCoverFragmentManager = null;
        if (fragment.mResultData != null || fragment.mResultCode != 0) {
            if (top != null) {
                top.onFragmentResult(fragment.mRequestCode, fragment.mResultCode, fragment.mResultData);
            } else if (activity instanceof com.torbedor.iReader.app.ui.ActivityBase) {
                ((com.torbedor.iReader.app.ui.ActivityBase) activity).onFragmentResult(fragment.mRequestCode, fragment.mResultCode, fragment.mResultData);
            }
        }
    }

    /** The back key: the top page first, then the top page is closed while one is below it. */
    public boolean onBackPress() {
        BaseFragment top = getTopFragment();
        if (top == null) return false;
        if (top.onBackPress()) return true;
        if (mStack.size() > 1) {
            finishFragment(top);
            return true;
        }
        return false;
    }
}
