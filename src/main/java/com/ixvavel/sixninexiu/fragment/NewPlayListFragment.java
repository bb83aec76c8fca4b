/*
 * Shows a room's song list in a pull-to-refresh ListView and lets a logged-in user request a song,
 * either from a row or by typing a name and singer. Rows come from a song-list request keyed by
 * roomId, and the adapter turns an empty or failed result into a single placeholder row. Choosing
 * a song stores it in the shared song field and opens a second popup for an optional toname, whose
 * two buttons both call buySong. A successful purchase is appended to SongListFragment's static
 * adapter with the current time. setDatas must run before onCreateView, since the price text, the
 * prefilled name and both requests read level, nickName and roomId.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.PlaySongEntity;
import com.ixvavel.sixninexiu.bean.PlaySongListResultInfo;
import com.ixvavel.sixninexiu.bean.SongEntity;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @description 直播间  歌单界面
 */
@SuppressLint("SimpleDateFormat")
public class NewPlayListFragment extends BasePagerFragment{

	/**
	 * Root view built once and kept across onCreateView calls, so the popups and price text are
	 * only created the first time.
	 */
	public View view;
	public int level;			//等级，决定点歌价格
	public PtrClassicFrameLayout ptrClassicFrameLayout;
	public ListView listView;
	public MyBaseAdapter myBaseAdapter = null;
	public PopupWindow popupWindow = null; //歌曲输入弹出窗口
	/**
	 * Second popup, asking for the text sent as toname; created once in createToDialog and shown
	 * by updateToDialog.
	 */
	public PopupWindow inputPopup = null;
	/**
	 * Progress dialog created on the first buySong start and reused for later purchases.
	 */
	public Dialog mDialog;
	public String nickName = "";
	public String roomId;
	/**
	 * Written by a row's button, the add-song button or onClickListener, and read by both buttons
	 * of inputPopup, so the last of these writes decides which song is bought.
	 */
	public PlaySongEntity song;  //用户输入的歌曲信息
	public String log = "NewPlayListFragment";  //打印标记
	public EditText songNameEdit,singerNameEdit;     //歌名和歌手名的输入框
	public View loadingLayout;               //正在加载提示

	/**
	 * Views of one row, stored as the row view's tag so a recycled convertView skips the
	 * findViewById calls.
	 */
	public static class ViewHolder{
		public TextView name, original, btn;
		public View line;
		public View noDataView;  //无数据页面
		public TextView noDataText;
	}

	/**
	 * @description 歌单列表适配器
	 */
	public class MyBaseAdapter extends BaseAdapter{
		/**
		 * Null until the first setData; null and empty both mean the placeholder row.
		 */
		public List<PlaySongEntity> entitys = null;

		@Override
		public int getCount() {
			// Reports one row when there are no songs so getView can draw the no-data placeholder;
			// null or an empty list gives 1, three songs give 3.
			return entitys != null && entitys.size() != 0 ? entitys.size() : 1;
		}

		public List<PlaySongEntity> getData() {
			return entitys;
		}

		@Override
		public Object getItem(int position) {
			return entitys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ns_song_playlist_item_new, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.original = (TextView) convertView.findViewById(R.id.original);
				holder.btn = (TextView) convertView.findViewById(R.id.btn);
				holder.noDataView = (View) convertView.findViewById(R.id.no_data);
				holder.noDataText = (TextView) convertView.findViewById(R.id.no_data_text);
				holder.line = convertView.findViewById(R.id.line);  //分割线
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each branch sets the visibility of all five views because a recycled row may come
			// from the other state.
			if (entitys != null && entitys.size() != 0) {  //验证是否有歌曲
				final PlaySongEntity entity = entitys.get(position);
				holder.name.setText(entity.getName());
				// An empty singer is shown as a fixed anonymous label instead of blank text.
				holder.original.setText(entity.getOriginal().equals("") ? "佚名" : entity.getOriginal());
				holder.noDataView.setVisibility(View.GONE);
				holder.name.setVisibility(View.VISIBLE);
				holder.original.setVisibility(View.VISIBLE);
				holder.btn.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
				holder.btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup opens before song is assigned, which is enough because buySong
						// reads song only when a button in that popup is clicked later. When no
						// user is logged in the popup does not open, but song is still replaced.
						updateToDialog(); //显示点歌输入框
						song = entity;
					}
				});
			} else {
				holder.noDataView.setVisibility(View.VISIBLE);
				// With no connection the placeholder shows the network-failure text; otherwise it
				// shows the empty-data text, including after a failed fetch while connected.
				if (!Utils.isNetwokAvailable(getActivity())) {  //网络是否连接
					holder.noDataText.setText(getResources().getString(R.string.net_fail));
				} else {
					holder.noDataText.setText(getResources().getString(R.string.data_null));
				}
				holder.name.setVisibility(View.GONE);
				holder.original.setVisibility(View.GONE);
				holder.btn.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Keeps the caller's list by reference and redraws; passing null shows the placeholder
		 * row.
		 */
		public void setData(List<PlaySongEntity> entitys) {
			this.entitys = null;
			this.entitys = entitys;
			notifyDataSetChanged();
		}
	}

	/**
	 * @description 添加歌曲输入弹窗，含歌名和歌手名输入框
	 */
	private void createAddSongDialog(){
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View layoutDialog = layoutInflater.inflate(R.layout.ns_add_song_input_dialog, null);
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Width is 80% of the screen: a 1080-pixel display gives (1080/10)*8 = 864 pixels; height
		// follows the content.
		popupWindow = new PopupWindow(layoutDialog, (int)((width / 10f)* 8f), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Hides SongFragment's float overlay when the popup closes, if that fragment is in the
		// main container; updateToDialog is where the overlay is shown.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
				if (fragment instanceof SongFragment) {
					((SongFragment) fragment).setFloatVisibility(View.GONE);
				}
			}
		});
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		//获取输入框
		songNameEdit = (EditText)layoutDialog.findViewById(R.id.song_name_edit);
		singerNameEdit = (EditText)layoutDialog.findViewById(R.id.singer_edit);

		layoutDialog.findViewById(R.id.add_song_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is required; an empty singer is left out of the request by
				// buySong.
				if(songNameEdit.getText().toString().equals("")){
					MyToast.MakeToast(getActivity(), "您尚未输入歌曲名称");
				}else{
					// Replaces song with the typed name and singer, then swaps this popup for the
					// toname popup; the fields keep their text until cancel or a successful
					// purchase clears them.
					song = new PlaySongEntity();
					song.setName(songNameEdit.getText().toString());
					song.setOriginal(singerNameEdit.getText().toString());
					popupWindow.dismiss();
					updateToDialog(); //显示点歌输入框
				}
			}
		});
		layoutDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing through cancel discards the typed text; other ways of closing keep it
				// for the next opening.
				popupWindow.dismiss();
				songNameEdit.setText("");
				singerNameEdit.setText("");
			}
		});
	}

	/**
	 * @description 点歌对话第二个输入框
	 */
	private void createToDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View layoutDialog = layoutInflater.inflate(R.layout.ns_song_input_dialog, null);
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Same 80%-width sizing and overlay-hiding dismiss handling as the add-song popup.
		inputPopup = new PopupWindow(layoutDialog, (int)((width / 10f)* 8f), LayoutParams.WRAP_CONTENT, true);
		inputPopup.setTouchable(true);
		inputPopup.setOutsideTouchable(true);
		inputPopup.setFocusable(true);
		inputPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		inputPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
				if (fragment instanceof SongFragment) {
					((SongFragment) fragment).setFloatVisibility(View.GONE);
				}
			}
		});
		inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Button txt_standard_dialog_confirm = (Button) layoutDialog.findViewById(R.id.txt_standard_dialog_confirm);
		Button txt_standard_dialog_cancel = (Button) layoutDialog.findViewById(R.id.txt_standard_dialog_cancel);
		final EditText inputEdit = (EditText) layoutDialog.findViewById(R.id.txt_dialog_edit);
		// Prefilled once with nickName as it was when the popup was built; a later setDatas does
		// not change this text.
		inputEdit.setText(nickName);
		txt_standard_dialog_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(inputEdit.getText().toString().equals("")){
					MyToast.MakeToast(getActivity(), "您尚未输入内容");
				}else{
					// The isShowing check ties each purchase to a visible popup; the entered text
					// goes to buySong as toname.
					if (inputPopup != null && inputPopup.isShowing()) {
						inputPopup.dismiss();
						buySong(song, inputEdit.getText().toString());
					}
				}
			}
		});
		txt_standard_dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (inputPopup != null && inputPopup.isShowing()) {
					inputPopup.dismiss();
					// Cancel still buys the song, only without a toname; closing the popup any
					// other way calls buySong from neither button.
					buySong(song, "");
				}
			}
		});
	}

	/**
	 * Fetches the song list for roomId and fills the adapter; called by onActivityCreated and by
	 * pull-to-refresh, and every response ends the refresh animation and hides the loading view.
	 */
	public void getSongList() {
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// Concatenating turns a null roomId into the text null, so setDatas must run first.
		params.put("rid", "" + roomId);
		httpClient.get("http://api.liveapp.example/room/getSongList", params,
				new BaseJsonHttpResponseHandler<PlaySongListResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String responseString,
								  PlaySongListResultInfo resultInfo) {
				MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
				ptrClassicFrameLayout.refreshComplete();
				loadingLayout.setVisibility(View.GONE);
				// The adapter is attached on the first response, so the list has no rows behind
				// the loading view until then; on failure it shows the placeholder row.
				if (listView.getAdapter() == null) {
					myBaseAdapter.setData(null);
					listView.setAdapter(myBaseAdapter);
				} else {
					myBaseAdapter.setData(null);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,
								  PlaySongListResultInfo resultInfo) {
				ptrClassicFrameLayout.refreshComplete();
				loadingLayout.setVisibility(View.GONE);
				// A null result or a code other than 200 leaves the current rows unchanged.
				if (resultInfo != null && resultInfo.getCode() == 200) {
					if (listView.getAdapter() == null) {
						myBaseAdapter.setData(resultInfo.getData());
						listView.setAdapter(myBaseAdapter);
					} else {
						myBaseAdapter.setData(resultInfo.getData());
					}
				}
			}

			@Override
			public PlaySongListResultInfo parseResponse(String rawJsonData,
														boolean isFromCache) throws Throwable {
				// Logs the raw response, then parses it; malformed JSON yields null, which
				// onSuccess treats as no update.
				NSLog.e(log, "rawJsonData="+rawJsonData);
				Gson gson = new GsonBuilder().create();
				PlaySongListResultInfo result = null;
				try {
					result = gson.fromJson(rawJsonData,
							PlaySongListResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}
		});
	}

	/**
	 * Must run before getSongList, since its callbacks use loadingLayout, ptrClassicFrameLayout,
	 * listView and myBaseAdapter, all set here.
	 */
	private void initViews(View view){
		loadingLayout = view.findViewById(R.id.loading_layout);
		ptrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrpFrameLayout);
		listView = (ListView) view.findViewById(R.id.listview);
		myBaseAdapter = new MyBaseAdapter();
		//下拉刷新
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getSongList();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Builds the view, both popups and the price text only on the first call; later calls
		// return the cached view unchanged.
		if(view == null ){
			 view = inflater.inflate(R.layout.ns_song_playlist_new, container, false);
			 initViews(view);
			 createAddSongDialog();
			 createToDialog();
			 ((TextView)view.findViewById(R.id.warn_text)).setText("该主播点歌需花费"+getMoney(level)+"九币");
		}
		return view;
	}

	/**
	 * Price tiers by level: below 6 costs 5000, 6 to 10 costs 10000, 11 and up costs 15000; level
	 * 8 gives 10000, and an unset level of 0 gives 5000.
	 */
	private int getMoney(int lv){
		if(lv < 6){
			return 5000;
		}else if(lv < 11){
			return 10000;
		}else{
			return 15000;
		}
	}

	/**
	 * Opens the toname popup for the current song, or starts login through NsLive.loginListener
	 * and returns when no user is logged in. It also shows SongFragment's float overlay, which the
	 * popup's dismiss listener hides again, then focuses the input and toggles the soft keyboard.
	 */
	private void updateToDialog() {
		if (NsApp.mUserBase == null) {
			TDLoginListener loginListener = NsLive.loginListener;
			if (loginListener != null) {
				loginListener.stratLogin();
			}
			return;
		}
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main);
		if (fragment instanceof SongFragment) {
			((SongFragment) fragment).setFloatVisibility(View.VISIBLE);
		}
		inputPopup.update();
		inputPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		TextView textView = (TextView)inputPopup.getContentView().findViewById(R.id.txt_dialog_edit);
		textView.requestFocus();
		InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Same login gate and display steps as updateToDialog, but for the add-song popup and without
	 * showing the float overlay.
	 */
	public void updateAddSongDialog(){
		if (NsApp.mUserBase == null) {
			TDLoginListener loginListener = NsLive.loginListener;
			if (loginListener != null) {
				loginListener.stratLogin();
			}
			return;
		}
		popupWindow.update();
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		EditText textView = (EditText)popupWindow.getContentView().findViewById(R.id.song_name_edit);
		textView.requestFocus();
		InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * @description 点歌框内的确定按钮响应
	 */
	public void onClickListener(String songName){
		// TextUtils.isEmpty rejects null as well as empty text; login is checked later, in
		// updateToDialog.
		if(TextUtils.isEmpty(songName)){
			MyToast.MakeToast(getActivity(), "请输入歌名！");
		}else{
			// A new song, not a list row's, with its singer and id empty so buySong sends the
			// typed name only.
			song = new PlaySongEntity();
			song.setName(songName);
			song.setOriginal("");
			song.setId("");
			updateToDialog(); //显示第二个输入框
		}
	}

	/**
	 * @description 歌曲点歌
	 */
	public void buySong(final PlaySongEntity song, String toname) {

		// A new client per purchase, unlike the shared instance getSongList uses.
		NSAsyncHttpClient mClient = new NSAsyncHttpClient();
		mClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// A song whose id is null or empty is requested by name, with the singer only when
		// non-empty; a song with an id sends only the id. A typed name with no singer and toname
		// "" sends name and rid only.
		if(TextUtils.isEmpty(song.getId())){
			params.put("name", song.getName());
			if(!song.getOriginal().equals("")){
				params.put("original", song.getOriginal());
			}
		}else{
			params.put("id", song.getId());
		}
		if(!"".equals(toname)){
			params.put("toname", toname);
		}
		params.put("rid", ""+roomId);
		mClient.get("http://api.liveapp.example/send/buySong", params,
				new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is made once and reused; the success and failure callbacks
				// dismiss it.
				if (mDialog != null) {
					mDialog.show();
				} else {
					mDialog = Utils.showProgressDialog(getActivity(), "正在点歌……", false);
					mDialog.show();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,
								  BaseResultInfo resultInfo) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (resultInfo != null) {
					// On code 200 the song is added locally to SongListFragment's static adapter,
					// if one exists, on the UI thread, with the current HH:mm time and status "1",
					// and the add-song fields are cleared.
					if (resultInfo.getCode() == 200) {
						MyToast.MakeToast(getActivity(), "点歌成功");
						final SongEntity entity = new SongEntity();
						entity.setSongname(song.getName());
						entity.setOriginal(song.getOriginal());
						entity.setTime(getHourTime());
						entity.setStatus("1");
						entity.setNickname(NsApp.mUserBase.getNickname());
						if(getActivity()!= null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(SongListFragment.myBaseAdapter != null) {
										SongListFragment.myBaseAdapter.getData().add(entity);
										SongListFragment.myBaseAdapter.notifyDataSetChanged();
									}
								}
							});
						}
						songNameEdit.setText("");
						singerNameEdit.setText("");
					} else if (resultInfo.getCode() == 4250) {
						MyToast.MakeToast(getActivity(), "房间编码错误！");
					} else if (resultInfo.getCode() == 4255) {
						MyDialogs.showBuyWindow(getActivity(), 0);
					} else if (resultInfo.getCode() == 400) {
						MyToast.MakeToast(getActivity(), "您点播的歌名不存在！");
					}
				} else {
					// parseResponse returns null when the body fails to parse, so the outcome is
					// reported as unknown.
					MyToast.MakeToast(getActivity(), "点歌结果未知，请稍后确认");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2,
								  String arg3, BaseResultInfo resultInfo) {
				if (mDialog.isShowing())
					mDialog.dismiss();
				MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
			}

			@Override
			public BaseResultInfo parseResponse(String rawJsonData,
												boolean isFromCache) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo result = null;
				try {
					result = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on onCreateView having set loadingLayout; the loading view stays until
		// getSongList's first callback hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		getSongList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
		
	/**
	 * Supplies level for the price, nickName for the toname prefill and roomId for both requests;
	 * must be called before the view is created.
	 */
	public void setDatas(int l, String nk, String roomId){
		level = l;
		nickName = nk;
		this.roomId = roomId;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 获取当前时间
	 */
	private String getHourTime() {
		// 24-hour time without a date; 9:05 in the evening gives 21:05.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 获取当前日期和时间
	 */
	private String getLastUpdateTimeStamp() {
		// Month and day without leading zeros, three spaces, then 24-hour time.
		SimpleDateFormat formatter = new SimpleDateFormat("M月d日   HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	@Override
	public String getFragmentTag() {
		return "歌单列表";
	}

}
