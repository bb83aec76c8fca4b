package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.fragment.SystemMessageFragment;

public class SystemMsgActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation, adds the fragment into R.id.container from the layout set in
		// setContentView(), even after state is saved.
		if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.container, new SystemMessageFragment()).commitAllowingStateLoss();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.fragmentactivity);
	}
}
