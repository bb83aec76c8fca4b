/*
 * Shows an about screen: onCreate looks up the views, attaches click handlers, then appends the
 * installed version name to the version label. The link view opens a browser, the phone view
 * places a call, and the left button leaves through the shared exit animation.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.Utils;

public class AboutActivity extends BaseActivity {

	public TextView version, url, phone, title;

	/**
	 * Must run before setListener and initData, since both dereference these fields and would
	 * throw on null otherwise.
	 */
	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
		title.setText("关于");
		version = (TextView) findViewById(R.id.setting_about_version);
		url = (TextView) findViewById(R.id.setting_about_url);
		phone = (TextView) findViewById(R.id.setting_about_phone);
	}

	@Override
    public String getActStatisticsTag(){
        return AboutActivity.class.getSimpleName();
    }

	public void initData() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Appends to whatever text the label already holds, so a second call would add the
			// version again; for example, a label "Version " with versionName "1.2" becomes
			// "Version 1.2".
			version.setText(version.getText() + pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// On this failure the label keeps its layout text unchanged.
			Log.e(getActStatisticsTag(), "NameNotFoundException");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		setListener();
		initData();
	}

	@Override
	public void setContentView() {
		this.setContentView(R.layout.about_layout);
	}

	public void setListener() {
		url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("http://www.company.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// Required because the activity is started from the application context, not from
				// an Activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(it);
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("tel:" + PHONE_NUMBER);
	    		// ACTION_CALL places the call directly instead of opening the dialer first.
	    		Intent intent = new Intent(Intent.ACTION_CALL, uri);
	    		startActivity(intent);
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Utils.exitActivityAnimation(AboutActivity.this);
			}
		});
	}

	public static final String PHONE_NUMBER = "01000000000";
}
