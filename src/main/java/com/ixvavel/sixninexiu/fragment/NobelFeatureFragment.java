/*
 * Shows one privilege page, chosen by the nobel_feature argument, and handles its open and back
 * buttons. inflate compares the argument case-insensitively against five keys to pick a layout,
 * and falls back to the identify layout for any other value. onCreateView takes the view built by
 * the base class, sets the shared title, and routes both buttons to onClick. The open button
 * returns result code 101 with pay_tag set to true and finishes the activity; the back button only
 * finishes it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class NobelFeatureFragment extends BaseFragment implements View.OnClickListener{

    @Override
    public View inflate(LayoutInflater inflater) {

	// A missing nobel_feature key gives null, which matches no case and falls through to the
	// default layout.
	Bundle bundle =getArguments();
	String feature=bundle.getString("nobel_feature");
	
	if ("identify".equalsIgnoreCase(feature)) {
	    return inflater.inflate(R.layout.fragment_nobel_identify, null);
	}else if ("exclusive_car".equalsIgnoreCase(feature)) {
	    return inflater.inflate(R.layout.fragment_nobel_exclusive_car, null);
	}else if ("exclusive_color".equalsIgnoreCase(feature)) {
	    return inflater.inflate(R.layout.fragment_nobel_exclusive_color, null);
	}else if ("god_mode".equalsIgnoreCase(feature)) {
	    return inflater.inflate(R.layout.fragment_nobel_god_mode, null);
	}else if ("growup".equalsIgnoreCase(feature)) {
	    return inflater.inflate(R.layout.fragment_nobel_growup, null);
	}
	return inflater.inflate(R.layout.fragment_nobel_identify, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
	
	if (v.getId()==R.id.mynoble_open) {
	    if (getActivity()!=null) {
		// The activity's launch intent is reused as the result data, so its existing extras go
		// back together with pay_tag.
		Intent data=getActivity().getIntent();
		data.putExtra("pay_tag", true);
		getActivity()
        		.setResult(
        			101,
        			data);
		getActivity().finish();
	    }
	}else if (v.getId()==R.id.left_btn) {
	    if (getActivity()!=null) {
		getActivity().finish();
	    }
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view=super.onCreateView(inflater, container, savedInstanceState);
	
	// Each of the five layouts needs the mynoble_open, left_btn and title ids for these lookups.
	view.findViewById(R.id.mynoble_open).setOnClickListener(this);
	view.findViewById(R.id.left_btn).setOnClickListener(this);
	
	TextView title=(TextView) view.findViewById(R.id.title);
	
	title.setText(getActivity().getString(R.string.title_my_noble));
	
	return view;
    }

    @Override
    public void onPause() {
	super.onPause();

    }

    @Override
    public void onResume() {
	super.onResume();

    }

    @Override
    public String getFragmentTag() {
	return "NobelFeatureFragment";
    }

}
