/*
 * Shows two pages of PK anchor lists, built from pkRoom and pkShowRoom, behind a pair of tab
 * buttons kept in step with a ViewPager. onCreateView builds the view once, reads an optional
 * starting tab (pkIndex) from the activity's intent extras, and starts the request. A successful
 * reply is applied 500 ms later through fillpkData, which builds both pages with
 * changepkDataContent and only then attaches the pager adapter and the tab click listeners.
 * setTabSelect recolours the tabs and moves the pager, and it is called from both taps and swipes.
 * A nonzero pkIndex is applied by whichever of fillpkData or onResume first finds the pager with
 * an adapter.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.adapter.TypePageAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.PKPerfectureResult;
import com.ixvavel.sixninexiu.bean.PKPrefecture;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;

import java.util.ArrayList;
import java.util.List;

public class PKPrefectureFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Kept across view recreation, so the layout is inflated and the request sent once per
	 * fragment instance.
	 */
	public View rootView;
	public View left_btn;
	public ViewPager viewPager;
	/**
	 * Page views in pager order: index 0 is built from pkRoom and index 1 from pkShowRoom;
	 * changepkDataContent appends to this list.
	 */
	public List<View> parentView = new ArrayList<View>();
	public TextView pk_ing_button;
	public TextView pk_expert_button;
	public View loading_layout;
	public TextView tv_pk_rank;
	/**
	 * Tab to open first, taken from the intent extra; 0 means the first tab and also means no
	 * switch is pending.
	 */
	public int pkIndex;

	@Override
	public void onClick(View view)
	{
		// The rank link opens AdvertiseActivity with a fixed page and titles.
		if (view.getId() == R.id.tv_pk_rank)
		{
			Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
			intent.putExtra("url", "http://www.showroom.example/activity/mobile_manual");
			intent.putExtra("title", "PK排行榜");
			intent.putExtra("advertiseMentTitle", "PK排行榜");
			startActivity(intent);
		}
		else if (view.getId() == R.id.pk_ing_button)
			setTabSelect(0);
		else if (view.getId() == R.id.pk_expert_button)
			setTabSelect(1);

	}

	@SuppressLint("ResourceAsColor") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (getActivity() != null)
		{
			Bundle data = getActivity().getIntent().getExtras();
			if (data != null)
			{
				// This is read on every onCreateView call, so a recreated view picks up the
				// intent's tab again even though the layout itself is reused.
				pkIndex = data.getInt("pkIndex", 0);
			}
		}

		if (rootView == null)
	    {
			rootView = inflater.inflate(R.layout.fragment_pk_prefecture, null);
			left_btn = rootView.findViewById(R.id.left_btn);
			viewPager = (ViewPager) rootView.findViewById(R.id.pk_viewPager);
			pk_ing_button = (TextView) rootView.findViewById(R.id.pk_ing_button);
			pk_expert_button = (TextView) rootView.findViewById(R.id.pk_expert_button);
			loading_layout = rootView.findViewById(R.id.loading_layout);
			tv_pk_rank = (TextView) rootView.findViewById(R.id.tv_pk_rank);
			
			left_btn.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View view)
							{
								if (getActivity() != null)
									getActivity().finish();
							}
						});
			
			// The first tab starts highlighted before any data arrives, which matches the pager's
			// initial page 0.
			pk_ing_button.setTextColor(getResources().getColor(R.color.common_color_11));
			pk_ing_button.setSelected(true);
			
			tv_pk_rank.setOnClickListener(this);
			
			getPkPrefectureData();
		}
		return rootView;
	}

	private void fillpkData(PKPrefecture data)
	{
		// A missing list is replaced by an empty one, so each list still gets a page and shows its
		// no-data view.
		if (data.getPkRoom() == null)
		{

			List<AnchorInfo> pkRoom = new ArrayList<AnchorInfo>();

			changepkDataContent(1, pkRoom);
		}
		else
		{

			List<AnchorInfo> pkRoom = data.getPkRoom();

			changepkDataContent(1, pkRoom);
		}
		if (data.getPkShowRoom() == null)
		{

			List<AnchorInfo> pkShowRoom = new ArrayList<AnchorInfo>();
			changepkDataContent(2, pkShowRoom);
		}
		else
		{
			List<AnchorInfo> pkShowRoom = data.getPkShowRoom();
			changepkDataContent(2, pkShowRoom);
		}

		// Pages are the prebuilt views in parentView; instantiateItem returns the view itself as
		// the page key, and isViewFromObject compares it by identity.
		PagerAdapter pagerAdapter = new PagerAdapter(){

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView(parentView.get(position));
			}

			@Override
			public int getCount()
			{
				return parentView.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				container.addView(parentView.get(position));
				return parentView.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

		};

		viewPager.setAdapter(pagerAdapter);
		// Swipes go through setTabSelect, so the tab highlight follows the page; its
		// setCurrentItem call targets the page already shown.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrollStateChanged(int state)
				{}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{}

				@Override
				public void onPageSelected(int position)
				{
                       setTabSelect(position);
				}

		});
		// Tab taps are wired only once the pages exist.
		pk_ing_button.setOnClickListener(this);
		pk_expert_button.setOnClickListener(this);
		// The requested tab is applied now and then cleared, so the delayed check in onResume does
		// not apply it a second time.
		if (pkIndex != 0)
		{
			viewPager.setCurrentItem(pkIndex);
			pkIndex = 0;
		}
	}

	private void changepkDataContent(int flag, List<AnchorInfo> pkdatas)
	{

		// Each call inflates a fresh page, whose no-data view is shown only when the list is
		// empty.
		View pkdataView = View.inflate(getActivity(), R.layout.pk_prefecture_list, null);
		ListView lv_pkdata = (ListView) pkdataView.findViewById(R.id.lv_pkdata);
		View nodate = pkdataView.findViewById(R.id.ll_noData);
		if (pkdatas.size() > 0)
		{

			nodate.setVisibility(View.GONE);

		}
		else
			nodate.setVisibility(View.VISIBLE);
		// Flag 1 (pkRoom) uses the three-argument TypePageAdapter with false; any other flag uses
		// the four-argument form with true, true.
		if (flag == 1)
		{

			lv_pkdata.setAdapter(new TypePageAdapter(getActivity(), pkdatas, false));
		}

		else
			lv_pkdata.setAdapter(new TypePageAdapter(getActivity(), pkdatas, true,true));

		parentView.add(pkdataView);

	}

	private void getPkPrefectureData()
	{

		NSAsyncHttpClient asyncHttpClient = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		asyncHttpClient.get("http://api.liveshow.example/anchorpk/pkShowList", params, new BaseJsonHttpResponseHandler<PKPerfectureResult>(){

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, PKPerfectureResult errorResponse)
				{
					loading_layout.setVisibility(View.GONE);

				}

				@Override
				public void onStart()
				{
					super.onStart();
					loading_layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, final PKPerfectureResult response)
				{

					// A null body, a non-200 code or missing data only hides the loading view; the
					// toast with code and message appears only when a body was parsed.
					if (response == null || response.getCode() != 200
																			|| response.getData() == null)
					{

						loading_layout.setVisibility(View.GONE);
						if (response != null)
							MyToast.MakeToast(getActivity(), "服务器异常   code = " + response.getCode() + "  "
																							+ response.getMessage());
					}
					else
					{
						// Pages are filled 500 ms later, and only if the activity is still present
						// and not finishing by then.
						rootView.postDelayed(new Runnable(){

								@Override
								public void run()
								{
									if (getActivity() != null && !getActivity().isFinishing())
									{
										loading_layout.setVisibility(View.GONE);
										fillpkData(response.getData());
									}
								}
							}, 500);

					}
				}

				@Override
				public PKPerfectureResult parseResponse(String rawJson, boolean isFailure)
				{
					Gson gson = new GsonBuilder().create();
					PKPerfectureResult result = null;
					try
					{
						result = gson.fromJson(rawJson, PKPerfectureResult.class);
					}
					catch (JsonSyntaxException e)
					{
						e.printStackTrace();
						// A parse error shows a toast and returns null, which onSuccess then
						// handles as a failed reply without a second toast.
						MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
					}
					return result;
				}
			});
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The retained rootView is detached from its old parent so that onCreateView can return it
		// to be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
		{
			parent.removeView(rootView);
		}
	}

	public void setTabSelect(int index)
	{

		// Index 0 or 1 highlights that tab with common_color_11 and marks it selected; any other
		// index leaves both tabs unselected.
		pk_ing_button.setTextColor(getResources().getColor(index == 0 ? R.color.common_color_11 : R.color.public_selece_textcolor));
		pk_ing_button.setSelected(index == 0);

		pk_expert_button.setTextColor(getResources().getColor(index == 1 ? R.color.common_color_11 : R.color.public_selece_textcolor));
		pk_expert_button.setSelected(index == 1);

		viewPager.setCurrentItem(index);

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// A nonzero pkIndex is applied once, 400 ms after resume or when the pages are filled,
		// whichever finds the pager with an adapter, then reset so later resumes keep the user's tab.
		if (pkIndex != 0)
		{
			rootView.postDelayed(new Runnable(){

					@Override
					public void run()
					{
						if (pkIndex != 0 && viewPager.getAdapter() != null)
						{
							viewPager.setCurrentItem(pkIndex);
							pkIndex = 0;
						}
					}
				}, 400);
		}
	}

}
