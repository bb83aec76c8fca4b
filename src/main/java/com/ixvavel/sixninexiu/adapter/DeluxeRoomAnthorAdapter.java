/*
 * Lists the anchors of a room, one per row, with a mic-slot badge, level icon, manager badge,
 * avatar and a follow/unfollow button. The button reads the row's isfollow flag. When it is "1",
 * unfollowing goes through Utils.ClickToUnAtt. Otherwise doUnAttTask sends a GET request to the
 * subscribeFollow endpoint. On a 200 result both paths change the row's bean in place and call
 * notifyDataSetChanged, so the button label follows the new state. A progress dialog is created
 * the first time a request starts and is reused for later requests.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.DeluxeRoomAnchorInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class DeluxeRoomAnthorAdapter extends BaseAdapter {
	
	public Context mContext;
	/**
	 * The constructor replaces this list with the caller's own list, so changes the caller makes
	 * show after notifyDataSetChanged.
	 */
	public List<DeluxeRoomAnchorInfo> deluxeAnthorList = new ArrayList<DeluxeRoomAnchorInfo>();
	public Dialog mDialog;

	public DeluxeRoomAnthorAdapter(Context context, List<DeluxeRoomAnchorInfo> anthorList) {
		mContext = context;
		deluxeAnthorList = anthorList;
	}
	
	/**
	 * Handles a null list, but getItem and getView still index into it directly.
	 */
	@Override
	public int getCount() {
		if(deluxeAnthorList!=null)
			return deluxeAnthorList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return deluxeAnthorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DeluxeRoomAnchorInfo deluxeAnthor = deluxeAnthorList.get(position);
		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.ns_live_deluxeroom_anthor_listitem, null);
			holder.headIcon = (CircularImageView) convertView.findViewById(R.id.iv_header);
			holder.name = (TextView)convertView.findViewById(R.id.anthor_nick_name);
			holder.mic_index = (TextView)convertView.findViewById(R.id.mic_index);
			holder.wealthLevel = (ImageView)convertView.findViewById(R.id.iv_anthor_level);
			holder.userManager = (ImageView)convertView.findViewById(R.id.room_anthor_manager);
			holder.follow = (Button)convertView.findViewById(R.id.ns_live_subscribe_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only mic values "0", "1" and "2" set a slot drawable; any other value leaves the
		// background as it was.
		if ("0".equals(deluxeAnthor.getMic())) {
			holder.mic_index.setBackgroundResource(R.drawable.ns_live_anthor_mic_01);
		} else if ("1".equals(deluxeAnthor.getMic())) {
			holder.mic_index.setBackgroundResource(R.drawable.ns_live_anthor_mic_02);
		} else if ("2".equals(deluxeAnthor.getMic())) {
			holder.mic_index.setBackgroundResource(R.drawable.ns_live_anthor_mic_03);
		}
		holder.name.setText(deluxeAnthor.getNickname());
		Utils.setHostLevelByCredit(deluxeAnthor.getCredit(), holder.wealthLevel);
		// Any value other than "0" shows the unfollow label, while the click handler below checks
		// for "1"; another value shows unfollow but takes the doUnAttTask path.
		holder.follow.setText("0".equals(deluxeAnthor.getIsfollow()) ? "关注" : "取消关注");
		holder.follow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if ("1".equals(deluxeAnthor.getIsfollow())) {
					Utils.ClickToUnAtt(mContext, deluxeAnthor.getIs_love(), deluxeAnthor.getUid(), NsApp.mUserBase.getToken(), true, new Utils.UnAtt() {
						@Override
						public void onSuccess(BaseResultInfo baseResultInfo) {
							if (baseResultInfo != null) {
								// On success, both isfollow and is_love are reset so the row shows
								// as not followed. A missing or empty server message falls back to
								// a message with the error code.
								if (baseResultInfo.getCode() == 200) {
									deluxeAnthor.setIsfollow("0");
									deluxeAnthor.setIs_love(0);
									notifyDataSetChanged();
									MyToast.MakeToast(mContext, "操作成功！");
								} else if (baseResultInfo.getCode() == 4403) {
									MyToast.MakeToast(mContext, "不是主播，无法关注！");
								} else {
									String msg = baseResultInfo.getMessage();
									if (TextUtils.isEmpty(msg)) {
										msg = "操作失败！ 错误码 = " + baseResultInfo.getCode();
									}
									MyToast.MakeToast(mContext, msg);
								}
							}
						}
					});
				} else {
					doUnAttTask(deluxeAnthor, NsApp.mUserBase.getToken());
				}
			}
		});
		// The badge is set back to visible before the check, because a recycled row may have
		// hidden it for an earlier anchor.
		holder.userManager.setVisibility(View.VISIBLE);
		// Integer.valueOf throws NumberFormatException if managerlevel is null or not numeric;
		// zero or negative hides the badge.
		if (Integer.valueOf(deluxeAnthor.getManagerlevel()) <= 0) {
			holder.userManager.setVisibility(View.GONE);
		}
		NsApp.displayImage(holder.headIcon, deluxeAnthor.getHeadimage());
		return convertView;
	}
	
	public class Holder {
		public CircularImageView headIcon;
		public TextView name;
		public TextView mic_index;
		public ImageView wealthLevel;
		public ImageView userManager;
		public Button follow;
	}
	
	/**
	 * Despite its name, this both follows and unfollows. The identify parameter is 1 when the
	 * current flag is "0" (follow) and 2 otherwise.
	 */
	public void doUnAttTask(DeluxeRoomAnchorInfo deluxeAnthor, String token) {
		NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", deluxeAnthor.getUid());
		params.put("identify", TextUtils.equals("0", deluxeAnthor.getIsfollow()) ? 1 : 2);
		params.put("token", token);
		httpClient.get("https://api.service.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			public void onStart() {
				super.onStart();
				// The dialog is built on the first request and kept in the field, so later
				// requests reuse the same instance.
				if (mDialog != null) {
					mDialog.show();
				} else {
					mDialog = Utils.showProgressDialog(mContext, "操作中……", false);
					mDialog.show();
				}
			}
			@Override
			public BaseResultInfo parseResponse(String responseBody, boolean isJsonValid) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo baseResult = null;
				try {
					baseResult = gson.fromJson(responseBody, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					// The parse error is logged and then rethrown instead of returning null, so
					// the library handles it as a failed response.
					throw e;
				}
				return baseResult;
			}
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content, BaseResultInfo baseResult) {
				// mDialog is assumed non-null here because onStart has already created it.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				MyToast.MakeToast(mContext, "网络连接超时，请重试");
			}
			public void onSuccess(int statusCode, Header[] headers, String responseBody, BaseResultInfo baseResult) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (baseResult != null) {
					if (baseResult.getCode() == 200) {
						// The flag is flipped from its state at the time of the response: "0"
						// becomes "1", anything else becomes "0".
						deluxeAnthor.setIsfollow("0".equals(deluxeAnthor.getIsfollow()) ? "1": "0");
						notifyDataSetChanged();
						MyToast.MakeToast(mContext, "操作成功！");
					} else if (baseResult.getCode() == 4403) {
						MyToast.MakeToast(mContext, "不是主播，无法关注！");
					} else {
						MyToast.MakeToast(mContext, "操作失败！ 错误码 = " + baseResult.getCode());
					}
				}
			}
		});
	}

}
