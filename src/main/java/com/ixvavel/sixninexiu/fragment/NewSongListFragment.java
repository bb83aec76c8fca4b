/*
 * Shows a room's selected-song list in a pull-to-refresh ListView. The root view is inflated once
 * and kept in the view field, so initViews wires the views, the pull handler and the adapter only
 * the first time. onActivityCreated then starts the first load. getSongList sends the room id set
 * through setDatas, parses the JSON reply with Gson, and hands the songs to MyBaseAdapter,
 * attaching the adapter to the list on the first reply. A failed request clears the data, so the
 * list shows a single hint row instead of songs.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat") public class NewSongListFragment extends BasePagerFragment
{

	
	
	/**
	 * Root view kept across onCreateView calls, so the layout and its wiring survive the
	 * fragment's view being recreated.
	 */
	public View view;
	/**
	 * Sent as the rid parameter and only set through setDatas, so it must be assigned before the
	 * first load; if it is still null, the string concatenation sends the text null.
	 */
	public String roomId;
	
	
	public PtrClassicFrameLayout ptrClassicFrameLayout;
	public View loadingLayout;
	public ListView listView;
	
	private void initViews(View v){
      loadingLayout = v.findViewById(R.id.loading_layout);
      ptrClassicFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.ptrpFrameLayout);
	   
       listView = (ListView) v.findViewById(R.id.listview);
       // Pulling down reloads the whole list; both reply callbacks stop the refresh indicator.
       ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler()
      {
          @Override public void onRefreshBegin(PtrFrameLayout ptrFrameLayout)
          {
        	  getSongList();
          }
      });
       // Created here but attached to the list only when the first reply, success or failure,
       // arrives.
       myBaseAdapter = new MyBaseAdapter();
	}
	
	
	
	public  NewSongListFragment() {
		
	}
	
	
	
	public void getSongList(){
		NSAsyncHttpClient asyncHttpClient = new NSAsyncHttpClient();
		// With URL encoding off, the rid value goes into the query exactly as given.
		asyncHttpClient.setURLEncodingEnabled(false);
		NSRequestParams param = new NSRequestParams();
		param.put("rid", "" + roomId);
		asyncHttpClient.get("http://api.liveshow.example/room/getSelectSongList", param, new BaseJsonHttpResponseHandler<SongListResultInfo>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SongListResultInfo errorResponse)
			{

				// The loading view is hidden and the spinner stopped before the list is touched.
				loadingLayout.setVisibility(View.GONE);
				MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
				if (ptrClassicFrameLayout != null)
					ptrClassicFrameLayout.refreshComplete();
                 // Both branches set null data, which makes getCount report one row so the hint
                 // row appears; the adapter is attached only if it is not attached yet.
                 if(listView.getAdapter() == null)
                 {
                	 myBaseAdapter.setData(null);
                	 listView.setAdapter(myBaseAdapter);
                 }
                 else {
                	 myBaseAdapter.setData(null);
                	 
                 }
                 
				
			}

			@Override
			public void onSuccess(int errorNo, Header[] headers, String strMsg, SongListResultInfo object)
			{
				if (ptrClassicFrameLayout != null)
					ptrClassicFrameLayout.refreshComplete();
				loadingLayout.setVisibility(View.GONE);
				// A body that did not parse, or any code other than 200, leaves the current list
				// as it was.
				if (null != object && object.getCode() == 200)
				{
					
					if (listView.getAdapter() == null)
					{
						myBaseAdapter.setData(object.getData());
						listView.setAdapter(myBaseAdapter);
					}
					else
						myBaseAdapter.setData(object.getData());
				}
				
				
			}

			@Override
			public SongListResultInfo parseResponse(String rawJson, boolean isFailure) throws Throwable
			{
				Gson gson = new GsonBuilder().create();
				// On a JSON syntax error the trace is printed and null is returned, so the null
				// check in onSuccess leaves the list unchanged.
				SongListResultInfo resultInfo = null;
				try
				{
					resultInfo = gson.fromJson(rawJson, SongListResultInfo.class);
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				return resultInfo;
			}

		});
	}
	
	

	@SuppressLint("HandlerLeak") @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
		NSLog.e("-----onActivityCreated------");
		// INVISIBLE keeps the loading view's space before the first request; the reply callbacks
		// later set it to GONE.
		loadingLayout.setVisibility(View.INVISIBLE);
		getSongList();
	}
	


	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		NSLog.e("-----onCreate------");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		NSLog.e("-----onCreateView------");
		View rootView;
		// The layout is inflated only on the first call; later calls return the same view.
		if (view == null)
		{
			view = inflater.inflate(R.layout.ns_song_list_new, container, false);
			initViews(view);
		}
		rootView = view;

		return rootView;
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	public void setDatas(String roomId){
		this.roomId=roomId;
	}

	public MyBaseAdapter myBaseAdapter = null;
	
	 /**
	  * Holds the song list; a null or empty list is drawn as one hint row, not as zero rows.
	  */
	 public class MyBaseAdapter extends BaseAdapter{
		public List<SongEntity> entitys = new ArrayList<SongEntity>();

		@Override
		public int getCount()
		{
			// an empty list still shows one row holding the no-data hint
			if(entitys!=null&&entitys.size()!=0){
				return entitys.size();
			}else
				return 1;
		}

		@Override
		public Object getItem(int position)
		{
			return entitys.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			ViewHolder holder = null;
			// A new row is inflated only when the list has none to recycle, and its views are
			// cached in a ViewHolder tag.
			if(convertView == null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ns_song_list_item_new, parent,false);
				holder = new ViewHolder();
				holder.text = (TextView)convertView.findViewById(R.id.name);
				holder.original = (TextView)convertView.findViewById(R.id.original);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.status = (TextView)convertView.findViewById(R.id.status);

				holder.noDataView = convertView.findViewById(R.id.no_data);
				holder.noDataText = (TextView)convertView.findViewById(R.id.no_data_text);
				holder.song_status_view = (LinearLayout) convertView.findViewById(R.id.rl_song_status);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The same test as in getCount picks the branch, so the single row of an empty list
			// never reaches entitys.get.
			if(null!=entitys&&entitys.size()!=0){
				holder.noDataView.setVisibility(View.GONE);
				holder.song_status_view.setVisibility(View.VISIBLE);
				SongEntity entity = entitys.get(position);
				holder.text.setText(entity.getSongname());
				// An empty original-artist field is shown as a fixed placeholder label.
				holder.original.setText(entity.getOriginal().equals("") ? "佚名":entity.getOriginal());
				String mStatus = entity.getStatus();
				// Statuses 1, 2 and 3 each set their own text, background and colour; any other
				// value leaves whatever a recycled row last showed.
				if ("1".equals(mStatus))
				{
					holder.status.setText("待处理");
					holder.status.setBackgroundResource(R.drawable.song_status_untreated);
					holder.status.setTextColor(getResources().getColor(R.color.song_untreated));
				}
				else if ("2".equals(mStatus))
				{
					holder.status.setText("已同意");
					holder.status.setBackgroundResource(R.drawable.song_status_agree);
					holder.status.setTextColor(getResources().getColor(R.color.public_selece_textcolor));
				}
				else if ("3".equals(mStatus))
				{
					holder.status.setText("已拒绝");
					holder.status.setBackgroundResource(R.drawable.song_status_refuse);
					holder.status.setTextColor(getResources().getColor(R.color.song_refuse));
				}
				holder.time.setText(entity.getTime());
			}else {
				holder.noDataView.setVisibility(View.VISIBLE);
				holder.song_status_view.setVisibility(View.GONE);
                  // The hint text reflects connectivity at the moment the row is bound, not the
                  // reason the last request failed.
                  if(!Utils.isNetwokAvailable(getActivity())){
                	  holder.noDataText.setText(getResources().getString(R.string.net_fail));
                  }else{
                	  holder.noDataText.setText(getResources().getString(R.string.data_null));
                  }
			}
			
			
			return convertView;
		}
		
		public void setData(List<SongEntity> entitys){
			// The reference is replaced, not copied, so the caller's list becomes the adapter's
			// data; notifyDataSetChanged then redraws the rows.
			this.entitys = null;
			this.entitys = entitys;
			this.notifyDataSetChanged();
		}
		
		public List<SongEntity> getData(){
			return entitys;
		}
		
	}
	 
	 /**
	  * Row views are cached in each item view's tag, so findViewById runs only when a row is first
	  * inflated.
	  */
	 public static class ViewHolder {
		public TextView original;
		public TextView time;
		public TextView text;
		public TextView status;
		public View noDataView;
		public TextView noDataText;
		public LinearLayout song_status_view;
	}
	 
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public String getFragmentTag()
	{
		return "已点歌列表";
	}
}
