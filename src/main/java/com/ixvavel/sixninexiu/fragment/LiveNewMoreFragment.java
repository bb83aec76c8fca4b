/*
 * Pager page that only inflates its layout and returns it, with no view lookups, listeners or data
 * of its own.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

public class LiveNewMoreFragment extends BasePagerFragment {



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_live_newmore_layout, container, false);
        return view;
    }
}
