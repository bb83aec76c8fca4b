/*
 * Shows a full-screen end-of-broadcast dialog for an anchor, filled from a RoomInfo or, when that
 * is null, from an AnchorInfo. showPlayEndPage returns early for a missing or finishing activity,
 * a null fragment or a dialog that is already showing; otherwise it creates the dialog, inflates
 * the layout, binds the views and loads data. initData fills the header and starts an asynchronous
 * request for recommended anchors, and each recommended item opens either a live room or a profile
 * page. The follow button runs a task whose listener updates the button and the count, and finish
 * closes the dialog along with an MBLiveFragment host.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.R.drawable;
import com.ixvavel.sixninexiu.R.id;
import com.ixvavel.sixninexiu.R.layout;

import cz.msebera.android.httpclient.Header;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.EndRecommedAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AdviseAnchorInfo;
import com.ixvavel.sixninexiu.bean.AdviseAnchorListResult;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.VpgRecyclerView;

import java.util.List;

/**
 * <p>Description:直播结束页面管理类 </p>
 */

public class MBPlayEndManager implements View.OnClickListener {
	public static MBPlayEndManager instance;
	public View view;
	public VpgRecyclerView rv_recommend_anchor;// 推荐主播
	public CircularImageView anchor_icon;// 主播头像
	public TextView anchor_name, fans_count;// 主播名称/粉丝数量
	public TextView pay_attention_btn;// 关注按钮
	public ImageView pk_end_talk_btn, pk_end_leave_btn;// 底部操作按钮/离开按钮
	public RoomInfo roomInfo;
	/**
	 * Once true, further follow taps do nothing; it is set from the room or anchor data and after
	 * a successful follow.
	 */
	public boolean isPayAttention;// 是否关注
	public LiveAnsyHttpUtil liveAnsyHttpUtil;
	public Activity activity;
    public Fragment fragment;
	/**
	 * Fan count as read when the page opens; a successful follow displays this value plus one
	 * without storing the new count.
	 */
	public int fansCount;
	public AlertDialog dialog;
	public AnchorInfo anchorInfo;

    public ImageView anchor_poster, back_btn;// 主播海报/返回按钮

	public void showPlayEndPage(Activity activity, RoomInfo roomInfo,AnchorInfo anchorInfo, Fragment fragment) {
		// Returns without showing anything if the activity is gone or finishing, if there is no
		// fragment, or if an earlier dialog is still showing, so one instance shows at most one
		// end page at a time.
		if (activity == null || (activity != null && activity.isFinishing()))
			return;
		if (fragment == null)
			return;

		if (dialog != null && dialog.isShowing()) {
			return;
		}
		this.activity = activity;
		this.roomInfo = roomInfo;
        this.fragment = fragment;
        this.anchorInfo = anchorInfo;
        // A new dialog is created on each call and shown before its window is resized and given
        // the inflated layout, which replaces the default alert content.
        dialog = new android.app.AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
		if(!dialog.isShowing()){
			dialog.show();
		}
		// Width is the full screen width and height is the screen height minus the status bar,
		// e.g. 2340 minus a 66 px bar gives 2274.
		dialog.getWindow().setLayout(NsApp.getScreenWidth(activity), NsApp.getScreenHeight(activity)- NsApp.getStatusBarHeight(activity));
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(activity).inflate(layout.play_end_layout, null);
		window.setContentView(view);
		initView(view);
		initData();
	}

	/**
	 * 初始化控件
	 * @param view 根布局
	 */
	private void initView(View view) {
		anchor_icon = view.findViewById(id.anchor_icon);
		anchor_name = view.findViewById(id.anchor_name);
		fans_count = view.findViewById(id.fans_count);
		rv_recommend_anchor = view.findViewById(id.rv_recommend_anchor);
		pay_attention_btn = view.findViewById(id.pay_attention_btn);
		pk_end_talk_btn = view.findViewById(id.pk_end_talk_btn);
		pk_end_leave_btn = view.findViewById(id.pk_end_leave_btn);
		back_btn = view.findViewById(id.back_btn);
		// The background dismisses the dialog; the content view takes this listener only so that
		// its clicks are consumed and do not reach the background.
		view.findViewById(id.play_end_background).setOnClickListener(this);
		view.findViewById(id.play_end_centent).setOnClickListener(this);
		pay_attention_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		pk_end_talk_btn.setOnClickListener(this);
		pk_end_leave_btn.setOnClickListener(this);
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
	    // At least one source is needed; when roomInfo is set it supplies every field, otherwise
	    // anchorInfo does.
	    if (roomInfo==null&&anchorInfo==null){
	        return;
        }
		liveAnsyHttpUtil = new LiveAnsyHttpUtil();
		// The recommendation request is asynchronous, so it is started before the header fields
		// are filled.
		getAdviseAnchorList();
		NsApp.displayImage(anchor_icon,roomInfo==null?anchorInfo.getHeadimage120():roomInfo.getHeadimage());
		anchor_name.setText(roomInfo==null?anchorInfo.getNickname():roomInfo.getNickname());
		fansCount = roomInfo==null?anchorInfo.getFanscount():roomInfo.getFans_count();
		fans_count.setText("关注人数：" + fansCount);
		if (roomInfo != null) {
			// RoomInfo gives follow state as a boolean, while AnchorInfo gives an int where 1
			// means followed.
			isPayAttention = roomInfo.isfollow();
		} else {
			isPayAttention = anchorInfo.getIsfollow() == 1;
		}
		pay_attention_btn.setVisibility(View.VISIBLE);
		setPayAttentionBtnState(isPayAttention);
	}
	
	/**
	 * Passed to the follow task; only a true result changes state, e.g. a fansCount of 250 is then
	 * shown as 251.
	 */
	public LiveAnsyHttpUtil.AttentionAnchorNumListener attentionAnchorNumListener = new LiveAnsyHttpUtil.AttentionAnchorNumListener() {

			@Override
			public void isAttentionSuccess(boolean isDownload) {
				if (isDownload) {
					// Followed now, so later taps do nothing, as for an anchor followed before.
					isPayAttention = true;
					setPayAttentionBtnState(true);
					fans_count.setText("关注人数：" + (fansCount + 1));
					// Announces the follow through the app broadcast helper after the view has
					// been updated.
					AppBroadcastHelper.getInstance().sendBroadcast("action_attention_success", 1048581, null);
				}
			}
	};

	/**
	 * 设置关注按钮状态
	 * @param isAttention
	 */
	private void setPayAttentionBtnState(boolean isAttention) {
		// Called when the page opens and again after a successful follow.
		if (isAttention) {
			pay_attention_btn.setText("已关注");
			pay_attention_btn.setBackgroundResource(drawable.play_end_pay_attention_btn);
		} else {
			pay_attention_btn.setText("关注");
			pay_attention_btn.setBackgroundResource(drawable.play_end_pay_attention_btn);
		}
	}

	/**
	 * 为推荐列表设置数据
	 * @param adviseAnchorInfos 数据
	 */
	private void setAdviseAnchorInfo(List<AdviseAnchorInfo> adviseAnchorInfos) {
		// The response can arrive after the activity has finished, in which case the list is left
		// unbound.
		if (activity == null || (activity != null && activity.isFinishing()))
			return;
		BaseQuickAdapter<AdviseAnchorInfo, BaseViewHolder> adapter = new EndRecommedAdapter(layout.play_end_recommend_item, adviseAnchorInfos);
		LinearLayoutManager manager = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
        rv_recommend_anchor.setLayoutManager(manager);

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Repeated quick taps are dropped by isNotClickable.
				if (Utils.isNotClickable()) {
					return;
				}
				AdviseAnchorInfo adviseAnchorInfo = (AdviseAnchorInfo) adapter.getData().get(position);
				// Status "1" builds a minimal AnchorInfo from the item, closes the end page and
				// opens the live room; any other status opens the anchor's profile page instead.
				if(TextUtils.equals(adviseAnchorInfo.getStatus(),"1")){
					AnchorInfo anchorInfo = new AnchorInfo();
					// room_type and status arrive as strings and are parsed to ints here.
					anchorInfo.setRoomType(Integer.valueOf(adviseAnchorInfo.getRoom_type()));
					anchorInfo.setStatus(Integer.valueOf(adviseAnchorInfo.getStatus()));
					anchorInfo.setRid(adviseAnchorInfo.getRid());
					anchorInfo.setPhonehallposter(adviseAnchorInfo.getPhonehallposter());
					anchorInfo.setHeadimage(adviseAnchorInfo.getHeadimage());
					anchorInfo.setHeadimage120(adviseAnchorInfo.getHeadimage120());
					finish();
					Utils.openLiveRoom(activity,anchorInfo);
				}else{
					Intent intent = new Intent(activity, TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT",PersonalHomePageFragment.class);
					Bundle bundle = new Bundle();
					// The profile uid prefers artist_id and falls back to uid when artist_id is
					// null or empty.
					if(!TextUtils.isEmpty(adviseAnchorInfo.getArtist_id())){
						bundle.putString("uid",adviseAnchorInfo.getArtist_id());
					}else{
						bundle.putString("uid", adviseAnchorInfo.getUid());
					}
					intent.putExtras(bundle);
					// In this branch the profile is started before finish(), whereas the live-room
					// branch finishes first.
					activity.startActivity(intent);
					finish();
				}
			}
		});
		rv_recommend_anchor.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pay_attention_btn) {
			// Taps on an anchor who is already followed are ignored.
			if (isPayAttention) {
				return;
			} else {
				if (Utils.isNotClickable()) {
					return;
				}
				// Requires a logged-in user; otherwise a toast is shown and no request is sent.
				if (NsApp.mUserBase == null) {
					com.ixvavel.sixninexiu.common.util.Utils.MakeToast("登陆后才可以进行此项设置！");
					return;
				}
				// The target id comes from roomInfo's artist uid when roomInfo is present,
				// otherwise from anchorInfo's uid; the result reaches attentionAnchorNumListener.
				if(roomInfo!=null){
					liveAnsyHttpUtil.doUnAttTask(activity,roomInfo.getArtistuid()+"", false,
							attentionAnchorNumListener);
				}else if(anchorInfo!=null){
					liveAnsyHttpUtil.doUnAttTask(activity, anchorInfo.getUid(), false,
							attentionAnchorNumListener);
				}
			}
		} else if (id == R.id.back_btn) {
			// Back, talk and a background tap only dismiss the dialog, while leave also finishes
			// an MBLiveFragment host.
			dialog.dismiss();
		} else if (id == R.id.pk_end_talk_btn) {
			dialog.dismiss();
		} else if (id == R.id.pk_end_leave_btn) {
			finish();
		} else if (id == R.id.play_end_background) {
			dialog.dismiss();
		}
	}

	/**
	 * 获取推荐列表数据
	 */
	public void getAdviseAnchorList() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		// Only room types 18 and 19 are forwarded as a roomType parameter; other rooms and the
		// anchorInfo path send no extra parameter.
		if (roomInfo!=null&&roomInfo.getRoomType() == 18){
		    params.put("roomType", 18);
        }else if (roomInfo!=null&&roomInfo.getRoomType() == 19){
		    params.put("roomType", 19);
        }
		// The num query parameter asks for four recommendations.
		client.get("http://api.live.example/v2/main/shuffleRecommend?num=4", params,
				new BaseJsonHttpResponseHandler<AdviseAnchorListResult>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(int code, Header[] head,
							Throwable arg2, String arg3,
							AdviseAnchorListResult arg4) {
						// A failed request shows a timeout toast and closes the whole end page,
						// host fragment included.
						MyToast.MakeToast(activity, "网络连接超时");
						finish();
					}

					@Override
					public void onSuccess(int code, Header[] head,
							String arg2, AdviseAnchorListResult result) {
						// Missing or empty data leaves the list unbound and the page open.
						if (result == null || result.getData() == null ||result.getData().size() <= 0) {
						} else {
							setAdviseAnchorInfo(result.getData());
						}
					}

					@Override
					public AdviseAnchorListResult parseResponse(String s,
							boolean b) throws Throwable {
						// For malformed JSON this shows a toast and returns null, which onSuccess
						// then treats as no data.
						AdviseAnchorListResult dataResult = null;
						Gson mGson = new GsonBuilder().create();
						
						try {
							dataResult = mGson.fromJson(s,AdviseAnchorListResult.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							MyToast.MakeToast(activity, "数据解析异常");
						}
						return dataResult;
					}
				});
	}

	/**
	 * 页面退出
	 */
	public void finish() {
		// Dismisses the dialog, then finishes the host only if it is an MBLiveFragment; any other
		// host stays open.
		dialog.dismiss();
		if (fragment instanceof MBLiveFragment) {
			((MBLiveFragment) fragment).finish();
        }
	}
}
