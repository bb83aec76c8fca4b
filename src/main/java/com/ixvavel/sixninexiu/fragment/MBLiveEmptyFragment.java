/*
 * Shows a placeholder layout whose touch area uses this fragment as its click listener, though
 * onClick does nothing. The view is inflated once and kept in rootView, so later onCreateView
 * calls return the same view. checkHideScreen passes false to the MBLiveFragment given to
 * setMBLiveFragment, only once one has been set.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

public class MBLiveEmptyFragment extends BasePagerFragment implements View.OnClickListener {
    public View rootView;
    public MBLiveFragment mMBLiveFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mb_liveroom_empty_layout, null);
        }
        rootView.findViewById(R.id.view_touch).setOnClickListener(this);
        return rootView;
    }

    public void setMBLiveFragment(MBLiveFragment mMBLiveFragment){
        this.mMBLiveFragment = mMBLiveFragment;
    }

    @Override
    public void onClick(View v) {
    }

    private void checkHideScreen() {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.checkHideScreen(false);
        }
    }
}
