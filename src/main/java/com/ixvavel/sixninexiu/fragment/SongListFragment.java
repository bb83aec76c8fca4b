/*
 * Shows the songs requested in a room. setDatas must supply the room id before onActivityCreated,
 * which shows the loading layout and starts the fetch. Pull-to-refresh runs the same fetch. The
 * response is parsed with Gson into SongListResultInfo. On code 200 its list goes into the
 * adapter, which is attached to the ListView on the first result. A failure replaces the data with
 * null. The adapter always reports at least one row, so an empty list shows a no-data message that
 * depends on whether the network is available.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.bean.SongEntity;
import com.ixvavel.sixninexiu.bean.SongListResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SongListFragment extends BasePagerFragment {

	public PtrClassicFrameLayout ptrClassicFrameLayout;
	public View loadingLayout;
	public ListView listView;
	/**
	 * Static, so every instance shares one field; each initViews replaces it with a new adapter.
	 */
	public static MyBaseAdapter myBaseAdapter;
	public String roomId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ns_song_list, container, false);
		// Views are bound here so that loadingLayout and listView exist when onActivityCreated
		// uses them.
		initViews(view);
		return view;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadingLayout.setVisibility(View.VISIBLE);
		getSongList();
	}

	private void initViews(View view) {
		loadingLayout = view.findViewById(R.id.loading_layout);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) view.findViewById(R.id.listview);
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getSongList();
			}
		});
		myBaseAdapter = new MyBaseAdapter();
	}

	public void getSongList() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// String concatenation turns a null roomId into the text "null" rather than failing.
		params.put("rid", "" + roomId);
		client.get("http://api.liveroom.example/room/getSelectSongList", params,
				new BaseJsonHttpResponseHandler<SongListResultInfo>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SongListResultInfo info) {
						// Failure hides the loader, ends any pull-to-refresh, and sets null data
						// so the adapter shows its no-data row, attaching the adapter first if it
						// is not yet attached.
						loadingLayout.setVisibility(View.GONE);
						MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
						if (ptrClassicFrameLayout != null) {
							ptrClassicFrameLayout.refreshComplete();
						}
						if (listView.getAdapter() == null) {
							myBaseAdapter.setData(null);
							listView.setAdapter(myBaseAdapter);
						} else {
							myBaseAdapter.setData(null);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString, SongListResultInfo info) {
						// refreshComplete runs on every success so the pull-to-refresh header
						// always closes.
						if (ptrClassicFrameLayout != null) {
							ptrClassicFrameLayout.refreshComplete();
						}
						loadingLayout.setVisibility(View.GONE);
						// A null result or a code other than 200 leaves the current data as it is;
						// if no adapter was attached yet, the list stays without one.
						if (info != null) {
							if (info.getCode() == 200) {
								if (listView.getAdapter() == null) {
									myBaseAdapter.setData(info.getData());
									listView.setAdapter(myBaseAdapter);
								} else {
									myBaseAdapter.setData(info.getData());
								}
							}
						}
					}

					@Override
					public SongListResultInfo parseResponse(String rawJsonData,
							boolean isCache) throws Throwable {
						SongListResultInfo songListResultInfo = null;
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						try {
							songListResultInfo = gson.fromJson(rawJsonData,
									SongListResultInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							throw e;
						}
						return songListResultInfo;
					}

				});
	}

	/**
	 * Caches a row's child views in the convertView tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView status;
		public TextView text;
		public TextView time;
		public TextView fans;
		public TextView original;
		public View contextLayout;
		public TextView noDataText;
		public View noDataView;
	}

	public class MyBaseAdapter extends BaseAdapter {

		public List<SongEntity> entitys = new ArrayList<SongEntity>();

		@Override
		public int getCount() {
			// Null or empty data reports one row, which getView renders as the no-data message;
			// for example, 0 songs gives a count of 1.
			if (entitys == null || entitys.size() == 0)
				return 1;
			return entitys.size();
		}

		@Override
		public Object getItem(int position) {
			return entitys.get(position);
		}

		public List<SongEntity> getData() {
			return entitys;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Keeps the caller's list reference as given, null included; notifyDataSetChanged then
		 * redraws the rows.
		 */
		public void setData(List<SongEntity> entitys) {
			this.entitys = null;
			this.entitys = entitys;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.ns_song_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(R.id.name);
				viewHolder.noDataView = (View) convertView.findViewById(R.id.no_data);
				viewHolder.noDataText = (TextView) convertView.findViewById(R.id.no_data_text);
				viewHolder.contextLayout = (View) convertView.findViewById(R.id.context_layout);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.fans = (TextView) convertView.findViewById(R.id.fans_name);
				viewHolder.original = (TextView) convertView.findViewById(R.id.original);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The no-data row hides the content layout; its text is the net_fail message when the
			// network is down, otherwise data_null.
			if (entitys == null || entitys.size() == 0) {
				viewHolder.noDataView.setVisibility(View.VISIBLE);
				if (!Utils.isNetwokAvailable(getActivity())) {
					viewHolder.noDataText.setText(getResources().getString(R.string.net_fail));
				} else {
					viewHolder.noDataText.setText(getResources().getString(R.string.data_null));
				}
				viewHolder.contextLayout.setVisibility(View.GONE);
				return convertView;
			}
			SongEntity entity = entitys.get(position);
			viewHolder.text.setText(entity.getSongname());
			// An empty original is shown as "佚名".
			viewHolder.original.setText(entity.getOriginal().equals("") ? "佚名": entity.getOriginal());
			String status = entity.getStatus();
			// Status "1", "2" and "3" map to pending, agreed and refused, each with its own
			// background and text color.
			if("1".equals(status)) {
				viewHolder.status.setText("待处理");
				viewHolder.status.setBackgroundResource(R.drawable.song_status_untreated);
				viewHolder.status.setTextColor(getResources().getColor(R.color.song_untreated));
			} else if ("2".equals(status)) {
				viewHolder.status.setText("已同意");
				viewHolder.status.setBackgroundResource(R.drawable.song_status_agree);
				viewHolder.status.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
			} else if("3".equals(status)) {
				viewHolder.status.setText("已拒绝");
				viewHolder.status.setBackgroundResource(R.drawable.song_status_refuse);
				viewHolder.status.setTextColor(getResources().getColor(R.color.song_refuse));
			}
			viewHolder.time.setText(entity.getTime());
			viewHolder.fans.setText(entity.getNickname());
			// Both visibilities are set on every path because a recycled row may come from either
			// the no-data state or the content state.
			viewHolder.noDataView.setVisibility(View.GONE);
			viewHolder.contextLayout.setVisibility(View.VISIBLE);
			return convertView;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public String getFragmentTag() {
		return "已点歌列表";
	}
	
	/**
	 * Must be called before onActivityCreated, since getSongList sends this value as rid.
	 */
	public void setDatas(String roomId){
		this.roomId = roomId;
	}
	
}
