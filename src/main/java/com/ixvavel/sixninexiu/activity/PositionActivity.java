/*
 * Lets the user pick a province and then a city from a local database, using one list view for
 * both. The choice is returned as the "provice" and "city" extras with RESULT_OK. Tapping a
 * province swaps in a city adapter and a new click listener. Pressing back while a province is
 * selected restores the province list, and the database handler is closed in onDestroy.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.PositionAdapter;
import com.ixvavel.sixninexiu.db.SqliteHandler;

import java.util.ArrayList;

public class PositionActivity extends BaseActivity {

	public ArrayList<String> mProvices;
	public ArrayList<String> mCitys;
	public SqliteHandler sqliteHandler;
	public ListView listView;
	public PositionAdapter provinceAdapter;
	public PositionAdapter cityAdapter;
	public String mSelectProvice;
	public String mSelectCity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择所在地");

		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.list);
		sqliteHandler = new SqliteHandler(this);
		mProvices = sqliteHandler.queryProvince();
		provinceAdapter = new PositionAdapter(this, mProvices);
		initList();
	}

	private void initList() {
		listView.setAdapter(provinceAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				mSelectProvice = mProvices.get(position);
				// These four names get their entries from queryCity; every other province uses
				// queryTown.
				if (mSelectProvice.equals("北京") || mSelectProvice.equals("上海")
						|| mSelectProvice.equals("天津")
						|| mSelectProvice.equals("重庆")) {
					mCitys = sqliteHandler.queryCity(mProvices.get(position));
				} else {
					mCitys = sqliteHandler.queryTown(mProvices.get(position));
				}
				cityAdapter = new PositionAdapter(PositionActivity.this, mCitys);
				listView.setAdapter(cityAdapter);
				// Replacing the listener makes the next tap a city choice, which ends the activity
				// with the result.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mSelectCity = mCitys.get(position);
						Intent intent = new Intent();
						intent.putExtra("provice", mSelectProvice);
						intent.putExtra("city", mSelectCity);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		});
	}

	@Override
	public String getActStatisticsTag() {
		return PositionActivity.class.getSimpleName();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.ns_position);
	}

	@Override
	public void onBackPressed() {
		// Back first returns from the city list to the province list; only from the province list
		// does it leave the activity.
		if (mSelectProvice != null) {
			mSelectProvice = null;
			initList();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sqliteHandler.close();
	}
}
