/*
 * Builds and shows the live-room PK result popups as AlertDialogs over one Activity: a settlement
 * board with up to four slots, a two-side qualifying board whose fan avatars come from a server
 * request, a dan-upgrade dialog, a punishment dialog, and two static popups for a contribution
 * ranking and a punishment picker. An instance holds the view fields of whichever dialog of each
 * kind was built last. The lists pkAnchorResultList and qualifyingPkAnchorResultList hold the rows
 * on screen and are cleared when their dialog is dismissed. The settlement board must be built in
 * order: showPkEndResule binds the views, sets listeners and fills the slots, and only after that
 * can fillItemView and upDataPKResult touch them. Rescue requests go through saveAnchor, whose
 * success queues a message on handler that later closes the punishment dialog.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorResult;
import com.ixvavel.sixninexiu.bean.PkUserThmeBean;
import com.ixvavel.sixninexiu.bean.QualifyingPkResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.sdk.NsLive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one Activity and one RoomInfo. Every show call of a given kind
 * overwrites that kind's view fields, so they always refer to the newest dialog of that kind.
 */
public class MBLivePKPopupUtils {
	public Activity activity;
	/**
	 * Settlement dialog. Each showPkEndResule call dismisses the open one and replaces it here.
	 * upDataPKResult checks whether it is showing before redrawing a slot.
	 */
	public AlertDialog pkDialog;
	/**
	 * Room of the current screen. Its rid decides which qualifying row counts as ours for the
	 * headline image. Its bhouse data fills the punishment text, and a successful type 1
	 * saveAnchor clears its black-house flag.
	 */
	public RoomInfo roomInfo;

	//****************结算界面***********//
	public ImageView iv_pk_del; //PK结算删除
	/**
	 * The four slot containers share the same child ids, so findViewById looks up each slot's
	 * children inside its own container, not in the whole layout.
	 */
	public View ll_frist; //第1位玩家
	public View ll_second; //第2位玩家
	public View ll_third; //第3位玩家
	public View ll_fourth; //第4位玩家
	//第1位
	public ImageView frist_pkAnchor_icon; //主播头像
	public ImageView frist_pk_result; //PK结果
	public ImageView frist_pk_blackhouse; //是否关小黑屋
	public TextView frist_pkAnchor_name; //主播昵称
	public TextView frist_pkAnchor_contribution; //贡献值
	public TextView frist_pkAnchor_record; //战绩
	public TextView frist_pkAnchor_record_content; //战绩内容
	public TextView frist_pk_save; //PK保存
	/**
	 * Win-streak digits: disposeWin puts the units digit in number_1 and, for counts of 9 or more,
	 * the tens digit in number_2.
	 */
	public ImageView frist_pk_win_number_1; //PK胜利次数
	public ImageView frist_pk_win_number_2; //PK胜利次数

	//第2位
	public ImageView second_pkAnchor_icon; //主播头像
	public ImageView second_pk_result; //PK结果
	public ImageView second_pk_blackhouse; //是否关小黑屋
	public TextView second_pkAnchor_name; //主播昵称
	public TextView second_pkAnchor_contribution; //贡献值
	public TextView second_pkAnchor_record; //战绩
	public TextView second_pkAnchor_record_content; //战绩内容
	public TextView second_pk_save; //PK保存
	public ImageView second_pk_win_number_1; //PK胜利次数
	public ImageView second_pk_win_number_2; //PK胜利次数

	//第3位
	public ImageView third_pkAnchor_icon; //主播头像
	public ImageView third_pk_result; //PK结果
	public ImageView third_pk_blackhouse; //是否关小黑屋
	public TextView third_pkAnchor_name; //主播昵称
	public TextView third_pkAnchor_contribution; //贡献值
	public TextView third_pkAnchor_record; //战绩
	public TextView third_pkAnchor_record_content; //战绩内容
	public TextView third_pk_save; //PK保存
	public ImageView third_pk_win_number_1; //PK胜利次数
	public ImageView third_pk_win_number_2; //PK胜利次数


	//第4位
	public ImageView fourth_pkAnchor_icon; //主播头像
	public ImageView fourth_pk_result; //PK结果
	public ImageView fourth_pk_blackhouse; //是否关小黑屋
	public TextView fourth_pkAnchor_name; //主播昵称
	public TextView fourth_pkAnchor_contribution; //贡献值
	public TextView fourth_pkAnchor_record; //战绩
	public TextView fourth_pkAnchor_record_content; //战绩内容
	public TextView fourth_pk_save; //PK保存
	public ImageView fourth_pk_win_number_1; //PK胜利次数
	public ImageView fourth_pk_win_number_2; //PK胜利次数

	/**
	 * Settlement rows in display order: the logged-in user's own room first when it is present,
	 * then the others in the order the server sent. Row i fills slot i, for i from 0 to 3.
	 */
	public List<PKAnchorResult> pkAnchorResultList = new ArrayList<>();
	//*******惩罚界面*************//
	public AlertDialog punishmentDialog;
	public ImageView iv_punishment_del; //删除
	/**
	 * Filled from the pk_punishment_content string with the room's black-house day and paycoin
	 * values.
	 */
	public TextView pk_punishment_content; //前不能惩罚主播，只能口头约定，努力早日超越他
	/**
	 * The rescue button. It stays visible after a successful rescue, and the dialog itself closes
	 * a few seconds later.
	 */
	public TextView punishment_save; //超越他
	//*******惩罚界面*************//
	//**************排位分pk结算界面**************//
	public ImageView result_back; //返回
	public ImageView result_back_share;//分享
	/**
	 * Headline image. fillQualifyingDataView sets it to the win, tie or lose drawable by matching
	 * the room's rid against the winning or tied row.
	 */
	public ImageView iv_pk_result; //结果
	/**
	 * The left item, filled from the first row of the message.
	 */
	public View ll_frist_item;//我主播结果
	/**
	 * The right item, filled from the second row of the message.
	 */
	public View ll_second_item;//对方主播结果
	/**
	 * Set to the bonus percentage of the left row, e.g. bonus 15 gives "加成15%".
	 */
	public TextView left_tv_addition;//我方主播加成
	public TextView right_tv_addition;//对方主播加成
	public CircularImageView anchor_icon_first; //我方主播头像
	public CircularImageView anchor_icon_second;//对方主播头像
	public TextView anchor_one_name; //我方主播姓名
	public TextView anchor_two_name;//对方主播姓名
	public TextView anchor_one_record; //我方主播战绩
	public TextView anchor_two_record; //对方主播战绩
	/**
	 * Receives the left row's totalprice. The record field beside it receives succnum.
	 */
	public TextView anchor_one_value;
	public TextView anchor_two_value;
	/**
	 * Avatars of up to three fans of the left side, taken in server order from the fan map entry
	 * keyed by that anchor's uid.
	 */
	public CircularImageView one_item_one;//1号位
	public CircularImageView one_item_two;//2号位
	public CircularImageView one_item_three;//3号位
	public CircularImageView two_item_one;//1号位
	public CircularImageView two_item_two;//2号位
	public CircularImageView two_item_three;//3号位
	/**
	 * Shown only when the first fan in that side's list has a non-zero tag.
	 */
	public ImageView img_mvp_one;//MVP图标
	public ImageView img_mvp_two;//MVP图标二
	/**
	 * Wrappers around the fan avatars. Only as many are made visible as the side has fans, from 1
	 * to 3.
	 */
	public View one_fans_one;//我方主播的用户1
	public View one_fans_two;//我方主播的用户2
	public View one_fans_three;//我方主播的用户3
	public View two_fans_one;//对方主播的用户1
	public View two_fans_two;//对方主播的用户2
	public View two_fans_three;//对方主播的用户3
	/**
	 * Qualifying board dialog. Unlike the settlement board, back and outside touch can close it.
	 */
	public AlertDialog qualifyingDialog;
	/**
	 * Copy of the result rows for the qualifying board: filled on show, cleared on dismiss. The
	 * filling code reads the ChatMessage itself, not this list.
	 */
	public List<PKAnchorResult> qualifyingPkAnchorResultList = new ArrayList<>();
	/**
	 * Static, so each construction rebuilds it and all instances share the last build. Avatars
	 * decode as RGB_565 with in-sample scaling and disk caching, which keeps bitmap memory low.
	 */
	public static DisplayImageOptions mOptions;
	public ImageLoader mImageLoader = null;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this object. Message what 1 cancels the punishment dialog when one exists, and other
	 * messages are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (punishmentDialog != null) {
					punishmentDialog.cancel();
				}
			}
		}
	};
	/**
	 * Message of the last settlement shown. fillItemView reads its PK type to pick which failure
	 * count goes into a slot's record line, including later redraws from upDataPKResult.
	 */
	public ChatMessage chatMessage;

	/**
	 * Stores the owner and room and prepares image loading. No dialog is created until a show
	 * method is called.
	 */
	public MBLivePKPopupUtils(Activity activity, RoomInfo roomInfo) {
		this.activity=activity;
		this.roomInfo=roomInfo;
		mImageLoader = NsApp.getImageLoaderConfig();
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}


	//显示PK结算
	public void showPkEndResule(ChatMessage chatMessage,int gameMode) {
		if(activity==null&&chatMessage.getPkresult().getPkresult()!=null&&chatMessage.getPkresult().getPkresult().size()>0){
			return;
		}
		// Returns without building anything when the Activity is finishing, because a dialog
		// window cannot be attached to a finishing Activity.
		if(activity.isFinishing()){
			return;
		}
		// Kept for fillItemView, which reads it both during this call and in later upDataPKResult
		// redraws.
		this.chatMessage=chatMessage;
		// Moves the user's own room row to the front. The first row whose rid, as a string, equals
		// the user's rid is removed from the message's list and added first, and the loop stops.
		// Example: rids [5, 9, 7] with user rid 9 become [9, 5, 7]. Because the message's own list
		// is changed in place, that ChatMessage no longer holds the row afterwards.
		pkAnchorResultList.clear();
		for (int i = 0; i < chatMessage.getPkresult().getPkresult().size(); i++) {
			if (NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getRid())  && TextUtils.equals("" + chatMessage.getPkresult().getPkresult().get(i).getRid(),NsApp.mUserBase.getRid())) {
				pkAnchorResultList.add(chatMessage.getPkresult().getPkresult().get(i));
				chatMessage.getPkresult().getPkresult().remove(i);
				break;
			}
		}
		pkAnchorResultList.addAll(chatMessage.getPkresult().getPkresult());
		// Only one settlement dialog is kept at a time, so an open one is closed before the field
		// is replaced.
		if(pkDialog!=null&&pkDialog.isShowing()){
			pkDialog.dismiss();
		}
		// show() comes before getWindow().setContentView, so the custom layout replaces the
		// default dialog content once the window exists. Clearing FLAG_ALT_FOCUSABLE_IM lets views
		// in the layout bring up the soft keyboard.
		pkDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
		pkDialog.show();
		Window window = pkDialog.getWindow();
		// Back and outside touch do nothing. The dialog closes through the delete icon, the
		// 60-second timer, or a newer settlement replacing it.
		pkDialog.setCancelable(false);
		pkDialog.setCanceledOnTouchOutside(false);
		final View contentView=LayoutInflater.from(activity).inflate(R.layout.mblive_pk_endresult_pop, null);
		window.setContentView(contentView);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Auto-close task. It re-checks the Activity and the pkDialog field when it runs, so it
		// leaves the screen alone if the dialog is already gone or the Activity is finishing.
		final Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				if(activity!=null&&!activity.isFinishing()&&pkDialog!=null&&pkDialog.isShowing()){
					if(activity!=null){
						pkDialog.cancel();
					}
				}
			}
		};
		// Dismissal clears the rows and removes the pending timer from the content view. The timer
		// reads the pkDialog field when it fires, so without this removal an old timer could
		// cancel a newer settlement dialog.
		pkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				pkAnchorResultList.clear();
				if(mRunnable != null) {
					contentView.removeCallbacks(mRunnable);
				}
			}
		});
		// Order matters: views are bound first, then listeners are set on them, then the data
		// fills them. fillItemView also replaces the button listeners that setListener set on
		// filled slots.
		findViewById(contentView,gameMode);
		setListener();
		fillDataView();
		// Schedules the auto-close 60000 ms after the board is filled. It runs on the content
		// view's handler, so it stops with the view.
		contentView.postDelayed(mRunnable, 60000);
	}




	//显示排位PK结算
	public void showQualifyingPkEndResule(ChatMessage chatMessage,OnPkEndCallBack back) {
		// Needs a live Activity and a message. Result rows come from the message, and fan avatars
		// arrive later from getQulifyingPkResult, which fills the board when its request answers.
		if (activity == null) {
			return;
		}
		if (chatMessage == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		this.qualifyingPkAnchorResultList.clear();
		this.qualifyingPkAnchorResultList.addAll(chatMessage.getPkresult().getPkresult());
		if (qualifyingDialog != null && qualifyingDialog.isShowing()) {
			qualifyingDialog.dismiss();
		}
		qualifyingDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
		qualifyingDialog.show();
		Window window = qualifyingDialog.getWindow();
		// Unlike the settlement board, back and outside touch close this one, and there is no
		// auto-close timer.
		qualifyingDialog.setCancelable(true);
		qualifyingDialog.setCanceledOnTouchOutside(true);
		final View contentView = LayoutInflater.from(activity).inflate(R.layout.mblive_qualifying_pk_endresult_pop, null);
		window.setContentView(contentView);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		qualifyingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				qualifyingPkAnchorResultList.clear();
			}
		});
		// Views and buttons must be bound before the request starts, because the response callback
		// writes straight into these fields.
		findQualifyingViewById(contentView,qualifyingDialog,back);
		getQulifyingPkResult(chatMessage);

	}

	/**
	 * 排位pk结果
	 *
	 * @param chatMessage
	 */
	public void getQulifyingPkResult(final ChatMessage chatMessage) {
		// Asks the server for each side's fans by PK id. On code 200 the data object is parsed
		// into a map from anchor uid (as a string) to that anchor's fan list, then passed to
		// fillQualifyingDataView. Any other code, a JSONException or a network failure is only
		// logged, so the board keeps its layout defaults.
		NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("pkid", chatMessage.getPkid());
		NSLog.e("A打印PK结束数据" + chatMessage.getPkid());
		asyncHttpClient.get("https://api.live.example/activity/activity_pk_s4/getPkUsers", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				NSLog.e("打印PK结束数据成功" + responseBody);
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					int code = jsonObject.optInt("code");
					if (code == 200) {
						String messageInfo = jsonObject.optString("data");
						Map<String, List<QualifyingPkResultInfo>> userListsMap = new HashMap<>();
						Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
						// The anonymous TypeToken keeps the full generic type, so Gson builds
						// lists of QualifyingPkResultInfo instead of untyped maps.
						userListsMap = gson.fromJson(messageInfo, new TypeToken<Map<String, List<QualifyingPkResultInfo>>>() {}.getType());
						NSLog.e("2222打印PK结束数据" + messageInfo + "-----" + chatMessage);
						fillQualifyingDataView(userListsMap,chatMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				NSLog.e("打印PK结束数据失败" + responseBody);
			}
		});
	}

	/**
	 * 初始化达单升级
	 *
	 * @param context
	 */
	public void showUpgradeDialog(Context context, int dan) {
		if (context == null) {
			return;
		}
		// Below dan 8 the "current" dan is the one before the new dan. From 8 up, both images and
		// both labels use the new dan. Example: dan 5 shows dan 4 to dan 5, while dan 9 shows dan
		// 9 on both sides. The image paths are built from these numbers.
		int current_dan = dan;
		if (dan < 8) {
			current_dan = (dan - 1);
		}
		final AlertDialog dialog=new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		View contentView=LayoutInflater.from(context).inflate(R.layout.qualifying_upgrade_dialog, null);
		window.setContentView(contentView);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView tv_upgrade_title = (TextView) contentView.findViewById(R.id.tv_upgrade_title);
		ImageView current_dan_iv = (ImageView) contentView.findViewById(R.id.current_dan_iv);
		ImageView target_dan_iv = (ImageView) contentView.findViewById(R.id.target_dan_iv);

		TextView tv_current_dan = (TextView) contentView.findViewById(R.id.tv_current_dan);
		TextView tv_targetDan = (TextView) contentView.findViewById(R.id.tv_target_dan);
		NsApp.displayImage(current_dan_iv, "https://img.live.example/css-js/others/images/2018pk/dan/a" + current_dan + ".png" );
		NsApp.displayImage(target_dan_iv, "https://img.live.example/css-js/others/images/2018pk/dan/a" + dan + ".png"  );
		String danName = Utils.getDanName(dan);
		// The congratulation title is set only when Utils.getDanName returns a non-empty name.
		// Otherwise the layout's default title stays.
		if (!TextUtils.isEmpty(danName)) {
			tv_upgrade_title.setText(Html.fromHtml("恭喜你获得 <font color=\"#d19f4b\">" + danName + "</font>段位"));
		}
		if (dan >= 8) {
			tv_current_dan.setText(Utils.getDanName(dan));
		} else {
			tv_current_dan.setText(Utils.getDanName(current_dan));
		}
		tv_targetDan.setText(danName);
		// Closes the upgrade dialog after 5000 ms, but only if it is still showing and this
		// object's activity is set.
		contentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					if (activity != null) {
						dialog.cancel();
					}
				}
			}
		}, 5000);

	}

	/**
	 * Binds each slot's views inside its own container. gameMode 1 makes all four action buttons
	 * INVISIBLE, which keeps their space in the row. Any other mode shows them. fillItemView
	 * changes only their text and listener, so this visibility holds for the life of the dialog.
	 */
	private void findViewById(View contentView,int gameMode) {
		iv_pk_del=(ImageView) contentView.findViewById(R.id.iv_pk_del);
		ll_frist=contentView.findViewById(R.id.ll_frist);
		ll_second=contentView.findViewById(R.id.ll_second);
		ll_third=contentView.findViewById(R.id.ll_third);
		ll_fourth=contentView.findViewById(R.id.ll_fourth);
		frist_pkAnchor_icon=(ImageView) ll_frist.findViewById(R.id.pk_anchor_icon);
		frist_pk_result=(ImageView) ll_frist.findViewById(R.id.pk_end_result);
		frist_pk_blackhouse=(ImageView)ll_frist.findViewById(R.id.pk_blackhouse);
		frist_pkAnchor_name=(TextView) ll_frist.findViewById(R.id.pk_anchor_name);
		frist_pkAnchor_contribution=(TextView) ll_frist.findViewById(R.id.pk_anchor_contributionvalue);
		frist_pkAnchor_record=(TextView) ll_frist.findViewById(R.id.pk_anchor_record);
		frist_pkAnchor_record_content=(TextView) ll_frist.findViewById(R.id.pk_anchor_record_content);
		frist_pk_save=(TextView)ll_frist.findViewById(R.id.pk_save);
		frist_pk_win_number_1=(ImageView) ll_frist.findViewById(R.id.pk_win_number_1);
		frist_pk_win_number_2=(ImageView) ll_frist.findViewById(R.id.pk_win_number_2);


		second_pkAnchor_icon=(ImageView) ll_second.findViewById(R.id.pk_anchor_icon);
		second_pk_result=(ImageView) ll_second.findViewById(R.id.pk_end_result);
		second_pk_blackhouse=(ImageView)ll_second.findViewById(R.id.pk_blackhouse);
		second_pkAnchor_name=(TextView) ll_second.findViewById(R.id.pk_anchor_name);
		second_pkAnchor_contribution=(TextView) ll_second.findViewById(R.id.pk_anchor_contributionvalue);
		second_pkAnchor_record=(TextView) ll_second.findViewById(R.id.pk_anchor_record);
		second_pkAnchor_record_content=(TextView) ll_second.findViewById(R.id.pk_anchor_record_content);
		second_pk_save=(TextView)ll_second.findViewById(R.id.pk_save);
		second_pk_win_number_1=(ImageView) ll_second.findViewById(R.id.pk_win_number_1);
		second_pk_win_number_2=(ImageView) ll_second.findViewById(R.id.pk_win_number_2);

		third_pkAnchor_icon=(ImageView) ll_third.findViewById(R.id.pk_anchor_icon);
		third_pk_result=(ImageView) ll_third.findViewById(R.id.pk_end_result);
		third_pk_blackhouse=(ImageView)ll_third.findViewById(R.id.pk_blackhouse);
		third_pkAnchor_name=(TextView) ll_third.findViewById(R.id.pk_anchor_name);
		third_pkAnchor_contribution=(TextView) ll_third.findViewById(R.id.pk_anchor_contributionvalue);
		third_pkAnchor_record=(TextView) ll_third.findViewById(R.id.pk_anchor_record);
		third_pkAnchor_record_content=(TextView) ll_third.findViewById(R.id.pk_anchor_record_content);
		third_pk_save=(TextView)ll_third.findViewById(R.id.pk_save);
		third_pk_win_number_1=(ImageView) ll_third.findViewById(R.id.pk_win_number_1);
		third_pk_win_number_2=(ImageView) ll_third.findViewById(R.id.pk_win_number_2);

		fourth_pkAnchor_icon=(ImageView) ll_fourth.findViewById(R.id.pk_anchor_icon);
		fourth_pk_result=(ImageView) ll_fourth.findViewById(R.id.pk_end_result);
		fourth_pk_blackhouse=(ImageView)ll_fourth.findViewById(R.id.pk_blackhouse);
		fourth_pkAnchor_name=(TextView) ll_fourth.findViewById(R.id.pk_anchor_name);
		fourth_pkAnchor_contribution=(TextView) ll_fourth.findViewById(R.id.pk_anchor_contributionvalue);
		fourth_pkAnchor_record=(TextView) ll_fourth.findViewById(R.id.pk_anchor_record);
		fourth_pkAnchor_record_content=(TextView) ll_fourth.findViewById(R.id.pk_anchor_record_content);
		fourth_pk_save=(TextView)ll_fourth.findViewById(R.id.pk_save);
		fourth_pk_win_number_1=(ImageView) ll_fourth.findViewById(R.id.pk_win_number_1);
		fourth_pk_win_number_2=(ImageView) ll_fourth.findViewById(R.id.pk_win_number_2);
		if(gameMode==1){
			fourth_pk_save.setVisibility(View.INVISIBLE);
			third_pk_save.setVisibility(View.INVISIBLE);
			second_pk_save.setVisibility(View.INVISIBLE);
			frist_pk_save.setVisibility(View.INVISIBLE);
		}else{
			fourth_pk_save.setVisibility(View.VISIBLE);
			third_pk_save.setVisibility(View.VISIBLE);
			second_pk_save.setVisibility(View.VISIBLE);
			frist_pk_save.setVisibility(View.VISIBLE);
		}
	}

	//排位pk结算
	private void findQualifyingViewById(View contentView,final AlertDialog qualifyingDialog,final OnPkEndCallBack back) {
		// Binds both sides of the qualifying board and wires its buttons. The side fields are
		// overwritten each time a board is built, so they always point at the newest board.
		result_back = (ImageView) contentView.findViewById(R.id.result_back);
		result_back_share = (ImageView) contentView.findViewById(R.id.result_back_share);
		ll_frist_item = contentView.findViewById(R.id.ll_frist_item);
		iv_pk_result = (ImageView) contentView.findViewById(R.id.iv_pk_result);
		anchor_icon_first = (CircularImageView) ll_frist_item.findViewById(R.id.pk_anchor_icon);
		anchor_one_name = (TextView) ll_frist_item.findViewById(R.id.pk_anchor_name);
		anchor_one_record = (TextView) ll_frist_item.findViewById(R.id.pk_anchor_record);
		anchor_one_value = (TextView) ll_frist_item.findViewById(R.id.pk_anchor_value);
		one_item_one = (CircularImageView) ll_frist_item.findViewById(R.id.pk_fans_one);
		one_item_two = (CircularImageView) ll_frist_item.findViewById(R.id.pk_fans_two);
		one_item_three = (CircularImageView) ll_frist_item.findViewById(R.id.pk_fans_three);
		one_fans_one = (View) ll_frist_item.findViewById(R.id.rl_pk_user1);
		one_fans_two = (View) ll_frist_item.findViewById(R.id.rl_pk_user2);
		one_fans_three = (View) ll_frist_item.findViewById(R.id.rl_pk_user3);
		left_tv_addition = (TextView) ll_frist_item.findViewById(R.id.tv_addition);
		img_mvp_one=(ImageView)ll_frist_item.findViewById(R.id.img_mvp);
		ll_second_item = contentView.findViewById(R.id.ll_second_item);
		anchor_icon_second = (CircularImageView) ll_second_item.findViewById(R.id.pk_anchor_icon);
		anchor_two_name = (TextView) ll_second_item.findViewById(R.id.pk_anchor_name);
		anchor_two_record = (TextView) ll_second_item.findViewById(R.id.pk_anchor_record);
		anchor_two_value = (TextView) ll_second_item.findViewById(R.id.pk_anchor_value);
		two_item_one = (CircularImageView) ll_second_item.findViewById(R.id.pk_fans_one);
		two_item_two = (CircularImageView) ll_second_item.findViewById(R.id.pk_fans_two);
		two_item_three = (CircularImageView) ll_second_item.findViewById(R.id.pk_fans_three);
		right_tv_addition = (TextView) ll_second_item.findViewById(R.id.tv_addition);
		two_fans_one = (View) ll_second_item.findViewById(R.id.rl_pk_user1);
		two_fans_two = (View) ll_second_item.findViewById(R.id.rl_pk_user2);
		two_fans_three = (View) ll_second_item.findViewById(R.id.rl_pk_user3);
		img_mvp_two=(ImageView)ll_second_item.findViewById(R.id.img_mvp);
		// Back closes the board. If a caller set isDanChange, the upgrade dialog for showDan opens
		// right after.
		result_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (qualifyingDialog != null && qualifyingDialog.isShowing()) {
					if (activity != null) {
						qualifyingDialog.cancel();
						if(isDanChange){
							showDanUpDialog();
						}
					}
				}
			}
		});
		// Share closes nothing; it only reports true to the caller's OnPkEndCallBack.
		result_back_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back.onQulifyingPKEnd(true);
			}
		});
		// Opens an AdvertiseActivity page with the logged-in user's token appended, with sharing
		// turned off. Without a login it asks the user to log in: through NsLive's login listener
		// when one is set, otherwise with a toast.
		contentView.findViewById(R.id.iv_particulars).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(NsApp.mUserBase!=null){
					Intent intent=new Intent(activity, AdvertiseActivity.class);
					intent.putExtra("url", "https://www.live.example/activity/activity_2019pk/mobile?token="+ NsApp.mUserBase.getToken());
					intent.putExtra("title", "活动详情");
					intent.putExtra("advertiseMentTitle", "活动详情");
					intent.putExtra("noShare", true);
					activity.startActivity(intent);
				}else if(NsApp.mUserBase==null){
					MyToast.MakeToast(activity, "请您先登录");
					if(NsLive.loginListener!=null){
						NsLive.loginListener.stratLogin();
					}else{
						MyToast.makeToastMiddle(activity, "调起合作方登录");
					}
				}
			}
		});
	}

	/**
	 * The delete icon dismisses the settlement dialog, which runs the dismiss cleanup. Slots 2 to
	 * 4 get a rescue (type 2) listener guarded by the row count. fillItemView, which runs after
	 * this, sets its own listener on every filled slot and so replaces these.
	 */
	private void setListener() {
		iv_pk_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity == null || activity.isFinishing() || pkDialog == null) {
					return;
				}
				pkDialog.dismiss();
			}
		});
		second_pk_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pkAnchorResultList.size() > 1) {
					// Utils.isNotClickable acts as a click throttle. When it returns true the tap
					// is dropped.
					if (Utils.isNotClickable()) {
						return;
					}
					saveAnchor(pkAnchorResultList.get(1).getRid(),2);
				}
			}
		});
		third_pk_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pkAnchorResultList.size() > 2) {
					if (Utils.isNotClickable()) {
						return;
					}
					saveAnchor(pkAnchorResultList.get(2).getRid(),2);
				}
			}
		});
		fourth_pk_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pkAnchorResultList.size() > 3) {
					if (Utils.isNotClickable()) {
						return;
					}
					saveAnchor(pkAnchorResultList.get(3).getRid(),2);
				}
			}
		});
	}
	/**
	 * Fills all four fixed slots in order. A slot without a row is hidden inside fillItemView, so
	 * three rows show three slots.
	 */
	private void fillDataView() {
		//第一位
		fillItemView(0);
		//第2位
		fillItemView(1);
		//第3位
		fillItemView(2);
		//第4位
		fillItemView(3);
	}
	/**
	 * Picks the view set for slot index and fills it from the row at the same index. The defaults
	 * point at slot 0, so only 0 to 3 select other slots. upDataPKResult calls this again to
	 * redraw a single slot.
	 */
	private void fillItemView(final int index) {
		View item_ll = ll_frist;
		ImageView item_pkAnchor_icon = frist_pkAnchor_icon;
		ImageView item_pk_result = frist_pk_result;
		ImageView item_pk_blackhouse = frist_pk_blackhouse;
		TextView item_pkAnchor_name = frist_pkAnchor_name;
		TextView item_pkAnchor_contribution = frist_pkAnchor_contribution;
		TextView item_pkAnchor_record = frist_pkAnchor_record;
		TextView item_pkAnchor_record_content=frist_pkAnchor_record_content;
		TextView item_pk_save = frist_pk_save;
		ImageView item_pk_win_number_1 = frist_pk_win_number_1;
		ImageView item_pk_win_number_2 = frist_pk_win_number_2;
		switch (index) {
			case 0:
				item_ll = ll_frist;
				item_pkAnchor_icon = frist_pkAnchor_icon;
				item_pk_result = frist_pk_result;
				item_pk_blackhouse = frist_pk_blackhouse;
				item_pkAnchor_name = frist_pkAnchor_name;
				item_pkAnchor_contribution = frist_pkAnchor_contribution;
				item_pkAnchor_record = frist_pkAnchor_record;
				item_pkAnchor_record_content=frist_pkAnchor_record_content;
				item_pk_save = frist_pk_save;
				item_pk_win_number_1 = frist_pk_win_number_1;
				item_pk_win_number_2 = frist_pk_win_number_2;
				break;
			case 1:
				item_ll = ll_second;
				item_pkAnchor_icon = second_pkAnchor_icon;
				item_pk_result = second_pk_result;
				item_pk_blackhouse = second_pk_blackhouse;
				item_pkAnchor_name = second_pkAnchor_name;
				item_pkAnchor_contribution = second_pkAnchor_contribution;
				item_pkAnchor_record = second_pkAnchor_record;
				item_pkAnchor_record_content=second_pkAnchor_record_content;
				item_pk_save = second_pk_save;
				item_pk_win_number_1 = second_pk_win_number_1;
				item_pk_win_number_2 = second_pk_win_number_2;
				break;
			case 2:
				item_ll = ll_third;
				item_pkAnchor_icon = third_pkAnchor_icon;
				item_pk_result = third_pk_result;
				item_pk_blackhouse = third_pk_blackhouse;
				item_pkAnchor_name = third_pkAnchor_name;
				item_pkAnchor_contribution = third_pkAnchor_contribution;
				item_pkAnchor_record = third_pkAnchor_record;
				item_pkAnchor_record_content=third_pkAnchor_record_content;
				item_pk_save = third_pk_save;
				item_pk_win_number_1 = third_pk_win_number_1;
				item_pk_win_number_2 = third_pk_win_number_2;
				break;
			case 3:
				item_ll = ll_fourth;
				item_pkAnchor_icon = fourth_pkAnchor_icon;
				item_pk_result = fourth_pk_result;
				item_pk_blackhouse = fourth_pk_blackhouse;
				item_pkAnchor_name = fourth_pkAnchor_name;
				item_pkAnchor_contribution = fourth_pkAnchor_contribution;
				item_pkAnchor_record = fourth_pkAnchor_record;
				item_pkAnchor_record_content=fourth_pkAnchor_record_content;
				item_pk_save = fourth_pk_save;
				item_pk_win_number_1 = fourth_pk_win_number_1;
				item_pk_win_number_2 = fourth_pk_win_number_2;
				break;
		}
		// A slot without a row is set to GONE, so the remaining slots close up instead of leaving
		// a gap.
		if (index < pkAnchorResultList.size()) {
			item_ll.setVisibility(View.VISIBLE);
			final PKAnchorResult pkAnchorResult = pkAnchorResultList.get(index);
			NsApp.displayImage(item_pkAnchor_icon, pkAnchorResult.getHeadimage());
			// A non-zero is_bhouse shows the black-house icon and the record line. The PK-type
			// branches below may then override the record line.
			item_pk_blackhouse.setVisibility(pkAnchorResult.getIs_bhouse() == 0 ? View.GONE : View.VISIBLE);
			item_pkAnchor_record_content.setVisibility(pkAnchorResult.getIs_bhouse()==0?View.INVISIBLE:View.VISIBLE);
			// Types 9 and 10 use getGameFailNum, and types 31 and 32 use getMvpFailNum. In both
			// cases a positive count is shown through the mb_pk_content format only on the row
			// whose uid matches the logged-in user. With no failures, the line shows the
			// black-house text when is_bhouse is 1. Other types keep the visibility set just
			// above.
			if(chatMessage.getmPkData().getType()==9||chatMessage.getmPkData().getType()==10){
				if(pkAnchorResult.getGameFailNum()>0){
					if(NsApp.mUserBase!=null&&pkAnchorResult.getUid()==NsApp.mUserBase.getUid()){
						item_pkAnchor_record_content.setText(String.format(NsApp.applicationContext.getResources().getString(R.string.mb_pk_content),pkAnchorResult.getGameFailNum()));
						item_pkAnchor_record_content.setVisibility(View.VISIBLE);
					}else{
						item_pkAnchor_record_content.setVisibility(View.INVISIBLE);
					}
				}else{
					if(pkAnchorResult.getIs_bhouse()==1){
						item_pkAnchor_record_content.setVisibility(View.VISIBLE);
						item_pkAnchor_record_content.setText("(被关进小黑屋)");
					}else{
						item_pkAnchor_record_content.setVisibility(View.INVISIBLE);
					}

				}
			}else if(chatMessage.getmPkData().getType()==31||chatMessage.getmPkData().getType()==32){
				if(pkAnchorResult.getMvpFailNum()>0){
					if(NsApp.mUserBase!=null&&pkAnchorResult.getUid()==NsApp.mUserBase.getUid()){
						item_pkAnchor_record_content.setText(String.format(NsApp.applicationContext.getResources().getString(R.string.mb_pk_content),pkAnchorResult.getMvpFailNum()));
						item_pkAnchor_record_content.setVisibility(View.VISIBLE);
					}else{
						item_pkAnchor_record_content.setVisibility(View.INVISIBLE);
					}
				}else{
					if(pkAnchorResult.getIs_bhouse()==1){
						item_pkAnchor_record_content.setVisibility(View.VISIBLE);
						item_pkAnchor_record_content.setText("(被关进小黑屋)");
					}else{
						item_pkAnchor_record_content.setVisibility(View.INVISIBLE);
					}
				}
			}
			item_pkAnchor_name.setText(pkAnchorResult.getNickname());
			item_pkAnchor_contribution.setText("贡献:" + pkAnchorResult.getTotalprice() + "");
			// With is_bhouse 0 the button offers to visit the anchor's room. Otherwise it offers a
			// rescue, which calls saveAnchor with type 2.
			item_pk_save.setText(pkAnchorResult.getIs_bhouse() == 0 ? "去看他" : "解救");
			// The listener captures both the row and index. It reads the rid from
			// pkAnchorResultList at click time, so after the dismiss cleanup empties the list the
			// size check stops the click.
			item_pk_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pkAnchorResultList.size() > 0) {
						if (Utils.isNotClickable()) {
							return;
						}
						if (pkAnchorResult.getIs_bhouse() == 0) {
							if (Utils.isNotClickable()) {
								return;
							}
							MyToast.MakeToast(activity, "正在获取主播信息...");
							// Shows a waiting toast, then getRoominfo loads the room. On success
							// it opens the room and finishes this Activity.
							getRoominfo(String.valueOf(pkAnchorResultList.get(index).getRid()),index);
						}else{
							saveAnchor(pkAnchorResultList.get(index).getRid(),2);
						}
					}
				}
			});
			// Result 0 shows the draw image, 1 the win image, and any other value the loss image.
			if (pkAnchorResult.getResult() == 0) {
				item_pk_result.setImageResource(R.drawable.pk_end_dogfall);
			} else if (pkAnchorResult.getResult() == 1) {
				item_pk_result.setImageResource(R.drawable.pk_win_01);
			} else {
				item_pk_result.setImageResource(R.drawable.pk_end_fail);
			}
			if (pkAnchorResult.getResult() == 1) {
			    // A win with succnum above 1 switches to the streak image and draws the count with
			    // disposeWin. On this branch the record text is left as it was. A single win hides
			    // both digit images and shows the plain win text.
			    if (pkAnchorResult.getSuccnum() >1) {
					item_pk_result.setImageResource(R.drawable.pk_win_02);
					disposeWin(pkAnchorResult.getSuccnum(), item_pk_win_number_1, item_pk_win_number_2);
				} else {
					item_pk_win_number_1.setVisibility(View.INVISIBLE);
					item_pk_win_number_2.setVisibility(View.INVISIBLE);
					item_pkAnchor_record.setText("胜利");
				}
			} else if (pkAnchorResult.getResult() == 0) {
				item_pkAnchor_record.setText("平");
			} else {
				// Example: failnum 3 shows "3连败" (three losses in a row), while failnum 0 or 1
				// shows the plain loss text.
				if (pkAnchorResult.getFailnum() > 1) {
					item_pkAnchor_record.setText(pkAnchorResult.getFailnum() + "连败");
				} else {
					item_pkAnchor_record.setText("失败");
				}
			}
		}else{
			item_ll.setVisibility(View.GONE);
		}
	}

	//排位分结算 页面数据填充
	private void fillQualifyingDataView(Map<String, List<QualifyingPkResultInfo>> userListsMap,ChatMessage chatMessage) {
		// The first row of the message fills the left item and the second fills the right. Rows
		// after index 1 are ignored, and a null row leaves its side unset.
		List<PKAnchorResult> list = chatMessage.getPkresult().getPkresult();
		PKAnchorResult user1 = null;
		PKAnchorResult user2 = null;
		int isWin_one = 0;
		int isWin_two = 0;
		// The win image is the default, and the checks below replace it.
		iv_pk_result.setImageResource(R.drawable.qualifying_pk_win);
		for (int i = 0; i < list.size(); i++) {
			PKAnchorResult pkAnchorResult = list.get(i);
			if (i == 0 && pkAnchorResult != null) {
				user1 = pkAnchorResult;
			}
			if (i == 1 && pkAnchorResult != null) {
				user2 = pkAnchorResult;
			}
		}
		// At most one side is marked as the winner, and the first row is checked first.
		if (user1 != null && user1.getResult() == 1) {
			//user1 获胜
			isWin_one = 1;
		} else if (user2 != null && user2.getResult() == 1) {
			//user2获胜
			isWin_two = 1;
		}
		// Headline for this room: win if the winning row's rid equals the room's rid, tie if a
		// tied row matches it, lose otherwise. Example: rows (rid 5, result 2) and (rid 9, result
		// 1) give win for room 9 and lose for room 5.
		if (user1.getResult() == 1 && user1.getRid() == roomInfo.getRid()) {
			iv_pk_result.setImageResource(R.drawable.qualifying_pk_win);
		} else if (user2.getResult() == 1 && user2.getRid() == roomInfo.getRid()) {
			iv_pk_result.setImageResource(R.drawable.qualifying_pk_win);
		} else if (user1.getResult() == 0 && user1.getRid() == roomInfo.getRid()) {
			iv_pk_result.setImageResource(R.drawable.qualifying_pk_tie);
		} else if (user2.getResult() == 0 && user2.getRid() == roomInfo.getRid()) {
			iv_pk_result.setImageResource(R.drawable.qualifying_pk_tie);
		} else {
			iv_pk_result.setImageResource(R.drawable.qualifying_pk_lose);
		}
		//填充数据
		if (user1 != null) {
			mImageLoader.displayImage(user1.getHeadimage(), anchor_icon_first, mOptions, null);
			anchor_one_name.setText(user1.getNickname());
			// Every branch writes succnum to the record field and totalprice to the value field.
			// Only the right side's win branch passes them through Html.fromHtml.
			if (isWin_one != 0) {
				String s = ("" + user1.getSuccnum());
				String s1 = user1.getTotalprice();
				anchor_one_record.setText((s));
				anchor_one_value.setText((s1));
			} else {
				if (user1.getResult() == 0) {
					String s = ("" + user1.getSuccnum());
					String s1 = ("" + user1.getTotalprice());
					anchor_one_record.setText((s));
					anchor_one_value.setText((s1));
				} else {
					String s = ("" + user1.getSuccnum());
					String s1 = ("" + user1.getTotalprice());
					anchor_one_record.setText((s));
					anchor_one_value.setText((s1));
				}
			}
			user1.getBonus();
			left_tv_addition.setText("加成" + user1.getBonus() + "%");
		}
		if (user2 != null) {
			mImageLoader.displayImage(user2.getHeadimage(), anchor_icon_second, mOptions, null);
			anchor_two_name.setText(user2.getNickname() );
			if (isWin_two != 0) {
				String s = ("" + user2.getSuccnum());
				String s1 = ("" + user2.getTotalprice());
				anchor_two_record.setText(Html.fromHtml(s));
				anchor_two_value.setText(Html.fromHtml(s1));
			} else {
				if (user2.getResult() == 0) {
					String s = ("" + user2.getSuccnum());
					String s1 = ("" + user2.getTotalprice());
					anchor_two_record.setText((s));
					anchor_two_value.setText((s1));
				} else {
					String s = ("" + user2.getSuccnum());
					String s1 = user2.getTotalprice();
					anchor_two_record.setText((s));
					anchor_two_value.setText((s1));
				}
			}
			right_tv_addition.setText("加成" + user2.getBonus() + "%");
		}
		// Matches each fan-map key against the anchors' uids as strings. For a matching list, a
		// non-zero tag on the first fan shows that side's MVP icon, and 1 to 3 fans fill the
		// avatar slots in order, with borders from setBorder. A list of any other size matches
		// none of the size branches, so no avatars are shown.
		for (Map.Entry<String, List<QualifyingPkResultInfo>> entry : userListsMap.entrySet()) {
			String mapKey = entry.getKey();
			if (mapKey.equals("" + user1.getUid())) {
				List<QualifyingPkResultInfo> qualifyingPkResultInfoList = entry.getValue();
				if(qualifyingPkResultInfoList!=null&&qualifyingPkResultInfoList.size()>=1&&qualifyingPkResultInfoList.get(0).getTag()!=0){
					img_mvp_one.setVisibility(View.VISIBLE);
				}
				if (qualifyingPkResultInfoList.size() != 0) {
					if (qualifyingPkResultInfoList.size() == 1) {
						mImageLoader.displayImage(qualifyingPkResultInfoList.get(0).getHeadimage(), one_item_one, mOptions, null);
						one_fans_one.setVisibility(View.VISIBLE);
						setBorder(one_item_one,user1.getResult(),qualifyingPkResultInfoList.get(0).getTag());
					} else if (qualifyingPkResultInfoList.size() == 2) {
						mImageLoader.displayImage(qualifyingPkResultInfoList.get(0).getHeadimage(), one_item_one, mOptions, null);
						mImageLoader.displayImage(qualifyingPkResultInfoList.get(1).getHeadimage(), one_item_two, mOptions, null);
						one_fans_one.setVisibility(View.VISIBLE);
						one_fans_two.setVisibility(View.VISIBLE);
						setBorder(one_item_one,user1.getResult(),qualifyingPkResultInfoList.get(0).getTag());
						setBorder(one_item_two,user1.getResult(),qualifyingPkResultInfoList.get(1).getTag());
					} else if (qualifyingPkResultInfoList.size() == 3) {
						mImageLoader.displayImage(qualifyingPkResultInfoList.get(0).getHeadimage(), one_item_one, mOptions, null);
						mImageLoader.displayImage(qualifyingPkResultInfoList.get(1).getHeadimage(), one_item_two, mOptions, null);
						mImageLoader.displayImage(qualifyingPkResultInfoList.get(2).getHeadimage(), one_item_three, mOptions, null);
						one_fans_one.setVisibility(View.VISIBLE);
						one_fans_two.setVisibility(View.VISIBLE);
						one_fans_three.setVisibility(View.VISIBLE);
						setBorder(one_item_one,user1.getResult(),qualifyingPkResultInfoList.get(0).getTag());
						setBorder(one_item_two,user1.getResult(),qualifyingPkResultInfoList.get(1).getTag());
						setBorder(one_item_three,user1.getResult(),qualifyingPkResultInfoList.get(2).getTag());
					}
				}
			}
			// The right side is checked independently of the left, so one entry could fill both
			// sides only if both anchors had the same uid.
			if (mapKey.equals("" + user2.getUid())) {
				List<QualifyingPkResultInfo> qualifyingPkResultInfoList1 = entry.getValue();
				if(qualifyingPkResultInfoList1!=null&&qualifyingPkResultInfoList1.size()>=1&&qualifyingPkResultInfoList1.get(0).getTag()!=0){
					img_mvp_two.setVisibility(View.VISIBLE);
				}
				if (qualifyingPkResultInfoList1.size() == 0) {
				} else if (qualifyingPkResultInfoList1.size() == 1) {
					two_fans_one.setVisibility(View.VISIBLE);
					setBorder(two_item_one,user2.getResult(),qualifyingPkResultInfoList1.get(0).getTag());
					mImageLoader.displayImage(qualifyingPkResultInfoList1.get(0).getHeadimage(), two_item_one, mOptions, null);
				} else if (qualifyingPkResultInfoList1.size() == 2) {
					mImageLoader.displayImage(qualifyingPkResultInfoList1.get(0).getHeadimage(), two_item_one, mOptions, null);
					mImageLoader.displayImage(qualifyingPkResultInfoList1.get(1).getHeadimage(), two_item_two, mOptions, null);
					two_fans_one.setVisibility(View.VISIBLE);
					two_fans_two.setVisibility(View.VISIBLE);
					setBorder(two_item_one,user2.getResult(),qualifyingPkResultInfoList1.get(0).getTag());
					setBorder(two_item_two,user2.getResult(),qualifyingPkResultInfoList1.get(1).getTag());
				} else if (qualifyingPkResultInfoList1.size() == 3) {
					mImageLoader.displayImage(qualifyingPkResultInfoList1.get(0).getHeadimage(), two_item_one, mOptions, null);
					mImageLoader.displayImage(qualifyingPkResultInfoList1.get(1).getHeadimage(), two_item_two, mOptions, null);
					mImageLoader.displayImage(qualifyingPkResultInfoList1.get(2).getHeadimage(), two_item_three, mOptions, null);
					two_fans_one.setVisibility(View.VISIBLE);
					two_fans_two.setVisibility(View.VISIBLE);
					two_fans_three.setVisibility(View.VISIBLE);
					setBorder(two_item_one,user2.getResult(),qualifyingPkResultInfoList1.get(0).getTag());
					setBorder(two_item_two,user2.getResult(),qualifyingPkResultInfoList1.get(1).getTag());
					setBorder(two_item_three,user2.getResult(),qualifyingPkResultInfoList1.get(2).getTag());
				}
			}
		}
	}

	//显示PK惩罚
	public void showPkAnchorPunishment() {
		// Needs the room's black-house data. Its day value fills the first two placeholders of
		// pk_punishment_content and paycoin fills the third.
		if(activity==null||roomInfo.getBhouse()==null){
			return;
		}
		punishmentDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
		punishmentDialog.show();
		Window window = punishmentDialog.getWindow();
		punishmentDialog.setCancelable(false);
		// A touch outside the dialog closes it. The delete icon closes it too, and so does handler
		// message 1 after a successful rescue.
		punishmentDialog.setCanceledOnTouchOutside(true);
		final View contentView=LayoutInflater.from(activity).inflate(R.layout.mblive_pk_punishment_pop, null);
		window.setContentView(contentView);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		iv_punishment_del=(ImageView)contentView.findViewById(R.id.iv_punishment_del);
		pk_punishment_content=(TextView)contentView.findViewById(R.id.pk_punishment_content);
		punishment_save=(TextView)contentView.findViewById(R.id.punishment_save);
		punishment_save.setVisibility(View.VISIBLE);
		pk_punishment_content.setText(activity.getResources().getString(R.string.pk_punishment_content,roomInfo.getBhouse().getDay(),roomInfo.getBhouse().getDay(),roomInfo.getBhouse().getPaycoin()));
		iv_punishment_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity == null || activity.isFinishing() || punishmentDialog == null) {
					return;
				}
				punishmentDialog.dismiss();
			}
		});
		// Rescues this room with type 1. On success saveAnchor clears the room's black-house flag
		// and the dialog closes 3000 ms later.
		punishment_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNotClickable()) {
					return;
				}
				saveAnchor(roomInfo.getRid(),1);
			}
		});
	}

	//获取主播信息
	private void getRoominfo(final String rid,final int index){
		// Loads the room for rid to learn its room type and nickname. On success it opens that
		// room with Utils.openLiveRoom, finishes the current Activity, and broadcasts
		// act_mb_play_control with act 123323 and destroy true. A network failure shows a retry
		// toast.
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		NSAsyncHttpClient.getInstance().get("https://api.live.example/v2/room_live/getRoomInfo",params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

            @Override
            public EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo EnterRoomResultInfo = null;
                try {
                    EnterRoomResultInfo = gson.fromJson(rawJsonData, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(activity, "数据解析异常，请重试");
                }
                return EnterRoomResultInfo;
            }

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content, EnterRoomResultInfo EnterRoomResultInfo) {
				MyToast.MakeToast(activity, "由于网络原因，切换失败，请重试！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content, EnterRoomResultInfo EnterRoomResultInfo) {
				if (EnterRoomResultInfo != null) {
					RoomInfo roomData = EnterRoomResultInfo.getData();
                    StatisticsUtil.onEvent("920003");
                    // The rid comes from the row at index at callback time, not from the rid
                    // argument. The list must still hold that row, and dismissing the settlement
                    // dialog clears it.
                    Utils.openLiveRoom(activity, roomData.getRoomType(),pkAnchorResultList.get(index).getRid()+"",1,roomData.getNickname());
					activity.finish();
					Bundle bundle = new Bundle();
					bundle.putInt("act", 123323);
					bundle.putBoolean("destroy", true);
					AppBroadcastHelper.getInstance().sendBroadcast("act_mb_play_control", bundle);
				}
			}
		});
	}

	/**
	 * Draws a win count as digit images. Below 9, only imageView shows, with counts 2 to 8 mapped
	 * and other values leaving its background unchanged. From 9 up, imageView shows number % 10
	 * and imageView_1 shows number / 10. Example: 23 gives 3 and 2, and 9 gives 9 and 0. From 100
	 * up, number / 10 exceeds 9, so imageView_1 keeps its old background.
	 */
	private void disposeWin(int number, ImageView imageView, ImageView imageView_1) {
		if (number < 9) {
			imageView.setVisibility(View.VISIBLE);
			imageView_1.setVisibility(View.INVISIBLE);
			switch (number) {
				case 9:
					imageView.setBackgroundResource(R.drawable.pk_win_number_9);
					break;
				case 8:
					imageView.setBackgroundResource(R.drawable.pk_win_number_8);
					break;
				case 7:
					imageView.setBackgroundResource(R.drawable.pk_win_number_7);
					break;
				case 6:
					imageView.setBackgroundResource(R.drawable.pk_win_number_6);
					break;
				case 5:
					imageView.setBackgroundResource(R.drawable.pk_win_number_5);
					break;
				case 4:
					imageView.setBackgroundResource(R.drawable.pk_win_number_4);
					break;
				case 3:
					imageView.setBackgroundResource(R.drawable.pk_win_number_3);
					break;
				case 2:
					imageView.setBackgroundResource(R.drawable.pk_win_number_2);
					break;
			}
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView_1.setVisibility(View.VISIBLE);
			switch (number % 10) {
				case 0:
					imageView.setBackgroundResource(R.drawable.pk_win_number_0);
					break;
				case 1:
					imageView.setBackgroundResource(R.drawable.pk_win_number_1);
					break;
				case 2:
					imageView.setBackgroundResource(R.drawable.pk_win_number_2);
					break;
				case 3:
					imageView.setBackgroundResource(R.drawable.pk_win_number_3);
					break;
				case 4:
					imageView.setBackgroundResource(R.drawable.pk_win_number_4);
					break;
				case 5:
					imageView.setBackgroundResource(R.drawable.pk_win_number_5);
					break;
				case 6:
					imageView.setBackgroundResource(R.drawable.pk_win_number_6);
					break;
				case 7:
					imageView.setBackgroundResource(R.drawable.pk_win_number_7);
					break;
				case 8:
					imageView.setBackgroundResource(R.drawable.pk_win_number_8);
					break;
				case 9:
					imageView.setBackgroundResource(R.drawable.pk_win_number_9);
					break;
			}


			switch (number / 10) {
				case 0:
					imageView_1.setBackgroundResource(R.drawable.pk_win_number_0);
					break;
				case 1:
					imageView_1.setBackgroundResource(R.drawable.pk_win_number_1);
					break;
				case 2:
					imageView_1.setBackgroundResource(R.drawable.pk_win_number_2);
					break;
				case 3:
					imageView_1.setBackgroundResource(R.drawable.pk_win_number_3);
					break;
				case 4:
					imageView_1.setBackgroundResource(R.drawable.pk_win_number_4);
					break;
				case 5:
					imageView_1.setBackgroundResource(R.drawable.pk_win_number_5);
					break;
				case 6:
					imageView_1.setBackgroundResource(R.drawable.pk_win_number_6);
					break;
				case 7:
					imageView_1.setBackgroundResource(R.drawable.pk_win_number_7);
					break;
				case 8:
					imageView_1.setBackgroundResource(R.drawable.pk_win_number_8);
					break;
				case 9:
					imageView_1.setBackgroundResource(R.drawable.pk_win_number_9);
					break;
			}
		}
	}
	//保存主播
	private void saveAnchor(long rid,final int type){
		// Sends the rescue request for rid. Type 1 is the current room from the punishment dialog,
		// and type 2 is a row of the settlement board. Code 200 shows the success toast, and type
		// 1 also clears roomInfo's black-house flag. Another code shows the server message after
		// the failure text. A network failure shows nothing.
		NSAsyncHttpClient nsAsyncHttpClient=NSAsyncHttpClient.getInstance();
		NSRequestParams requestParams=new NSRequestParams();
		requestParams.put("rid",rid);
		requestParams.put("type",type);
		nsAsyncHttpClient.get("http://api.live.example/anchorpk/saveAnchor", requestParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo responseInfo = null;
                try {
                    responseInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(activity, "数据解析异常，请重试");
                }
                return responseInfo;
            }

            @Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content, BaseResultInfo BaseResultInfo) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content, BaseResultInfo BaseResultInfo) {
					if(BaseResultInfo!=null&&BaseResultInfo.getCode()==200){
						if(type==1){
							roomInfo.setBlackHouse(0);
						}
						MyToast.MakeToast(activity,"解救成功");
						if(punishment_save!=null){
							punishment_save.setVisibility(View.VISIBLE);
						}
						// Sets the button visibility again through handler, so it also runs on the
						// handler's thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(punishment_save!=null){
									punishment_save.setVisibility(View.VISIBLE);
								}
							}
						});
						// Queued for both types. Message 1 only acts when a punishment dialog
						// exists, and then cancels it after 3000 ms.
						handler.sendEmptyMessageDelayed(1,3000);
					}else{
						MyToast.MakeToast(activity,"解救失败 "+ (BaseResultInfo != null ? BaseResultInfo.getMessage() : ""));
					}
			}
		});
	}


	// 按PK结果和用户标记设置头像边框颜色
	private void setBorder(CircularImageView circularImageView,int result_1,int result_2){
		// Result 1 (win) uses the MVP color for tag 1 and the win color for any other tag. Result
		// 0 uses the tie color. Any other result uses the lose color, whatever the tag.
		if(result_1==1){
			switch (result_2){
				case 1:circularImageView.setBorderColor(activity.getResources().getColor(R.color.qualifying_pk_user_mvp));
					break;
				default:circularImageView.setBorderColor(activity.getResources().getColor(R.color.qualifying_pk_user_win));
					break;
			}
		}else if(result_1==0){
			circularImageView.setBorderColor(activity.getResources().getColor(R.color.qualifying_tie_red));
		}else{
			circularImageView.setBorderColor(activity.getResources().getColor(R.color.qualifying_pk_user_lose));
		}
	}

	/**
	 * 根据ROOMID 更新PK结算数据
	 * @param toRid
	 */
	public void upDataPKResult(String toRid){
		// Redraws one slot after a rescue is reported for toRid, but only while the settlement
		// dialog is showing. The first row with that rid gets failnum and is_bhouse reset to 0,
		// then fillItemView redraws it, so its button switches back to the visit action. An empty
		// or unknown rid changes nothing.
		if(TextUtils.isEmpty(toRid)){
			return;
		}
		if(pkDialog!=null&&pkDialog.isShowing()){
			int index=-1;
			for (int i=0;i<pkAnchorResultList.size();i++){
				String rid=pkAnchorResultList.get(i).getRid()+"";
				if(toRid.equals(rid)){
					index=i;
					pkAnchorResultList.get(i).setFailnum(0);
					pkAnchorResultList.get(i).setIs_bhouse(0);
					break;
				}
			}
			if(index>=0){
				fillItemView(index);
			}
		}
	}
	/**
	 * Caller hook for the qualifying board. The share button invokes it with true.
	 */
	public interface OnPkEndCallBack {
		void onQulifyingPKEnd(boolean isEnd);
	}

	/**
	 * Shows the upgrade dialog for the dan a caller stored in showDan.
	 */
	public void showDanUpDialog() {
		showUpgradeDialog(activity, showDan);
	}

	/**
	 * Set by callers before the qualifying board closes. When true, the board's back button opens
	 * the upgrade dialog for showDan.
	 */
	public boolean isDanChange=false;
	public int showDan=0;

	/**
	 * Builds a full-width contribution ranking dialog with a left and a right tab and returns it
	 * so the caller can close it. Only LEFT or RIGHT builds anything; any other orientation
	 * returns null. The starting tab follows the orientation. The adapter reads only
	 * pkUserThmeBeans, and each tab click swaps that list's contents and notifies the adapter.
	 * Tapping a row passes the user's uid to callBack.
	 */
	public static  AlertDialog popupFinalsPK(final Context context, ArrayList<PkUserThmeBean> leftRaning, ArrayList<PkUserThmeBean> rightRaning, PKEnumUtils.OrienTation currentOrienTation, final CampGamePKManager.ClickUserCallBack callBack) {
		if(currentOrienTation!=PKEnumUtils.OrienTation.RIGHT&&currentOrienTation!=PKEnumUtils.OrienTation.LEFT){
			return null;
		}
		final ArrayList<PkUserThmeBean> leftRaningList=leftRaning;
		final ArrayList<PkUserThmeBean> rightRaningList=rightRaning;
		// Backing list for the adapter. The input lists are copied into it and never cleared
		// themselves, so switching tabs can refill from them.
		final ArrayList<PkUserThmeBean> pkUserThmeBeans=new ArrayList<PkUserThmeBean>();
		final AlertDialog pkContributeDialog=new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		pkContributeDialog.show();
		pkContributeDialog.setCancelable(false);
		pkContributeDialog.setCanceledOnTouchOutside(true);
		Window window =pkContributeDialog.getWindow();
		final View contentView= LayoutInflater.from(context).inflate(R.layout.mb_pk_contribution_list,null);
		// Widens the dialog window to the full screen width. The window width is not set by the
		// layout.
		WindowManager.LayoutParams layoutParams = pkContributeDialog.getWindow().getAttributes();
		layoutParams.width= NsApp.getScreenWidth(context);
		pkContributeDialog.getWindow().setAttributes(layoutParams);
		window.setContentView(contentView);
		window.setGravity(Gravity.CENTER);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		final View tv_back=contentView.findViewById(R.id.tv_pk_contribution);
		final TextView tv_single=(TextView)contentView.findViewById(R.id.tv_left_contribution);
		final TextView tv_team_contribute=(TextView)contentView.findViewById(R.id.tv_right_contribution);
		final ListView listView=(ListView)contentView.findViewById(R.id.lv_pk_contribution);
		// An empty or null list for the starting side shows tv_back instead of rows.
		if(currentOrienTation==PKEnumUtils.OrienTation.LEFT){
			if(leftRaningList!=null&&leftRaningList.size()>0){
				pkUserThmeBeans.addAll(leftRaningList);
			}else{
				tv_back.setVisibility(View.VISIBLE);
			}
		}else{
			if(rightRaningList!=null&&rightRaningList.size()>0){
				pkUserThmeBeans.addAll(rightRaningList);
			}else{
				tv_back.setVisibility(View.VISIBLE);
			}
			// The right tab starts selected, so its background and text color are swapped here.
			tv_single.setBackgroundResource(R.drawable.pk_contribute_title_no_selet);
			tv_team_contribute.setBackgroundResource(R.drawable.pk_contribute_title_right_selet);
			tv_single.setTextColor(Color.parseColor("#b8b8b8"));
			tv_team_contribute.setTextColor(Color.parseColor("#6781f0"));
		}
		final BaseAdapter baseAdapter=new BaseAdapter() {
			@Override
			public int getCount() {
				return pkUserThmeBeans.size();
			}

			@Override
			public Object getItem(int position) {
				return pkUserThmeBeans.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ChildViewHolder childViewHolder;
				// Reuses row views through ChildViewHolder stored as the view tag, so children are
				// looked up only when a row is inflated.
				if(convertView==null){
					childViewHolder=new ChildViewHolder();
					convertView=View.inflate(context,R.layout.mvp_pk_rank_item,null);
					childViewHolder.tv_user_number=(TextView)convertView.findViewById(R.id.tv_user_number);
					childViewHolder.iv_user_image=(CircularImageView) convertView.findViewById(R.id.iv_user_image);
					childViewHolder.tv_user_name=(TextView)convertView.findViewById(R.id.tv_user_name);
					childViewHolder.tv_numericl=(TextView)convertView.findViewById(R.id.tv_numericl);
					childViewHolder.iv_user_image.setTag(pkUserThmeBeans.get(position).getNickname());
					convertView.setTag(childViewHolder);
				}else{
					childViewHolder=(ChildViewHolder)convertView.getTag();
				}
				// Rank shown is the position plus one, e.g. the first row shows 1.
				childViewHolder.tv_user_number.setText((position+1)+"");
				childViewHolder.tv_user_name.setText(pkUserThmeBeans.get(position).getNickname()+"");
				childViewHolder.tv_numericl.setText(pkUserThmeBeans.get(position).getScore()+"");
				final ChildViewHolder holder=childViewHolder;
				NsApp.displayImage(childViewHolder.iv_user_image, pkUserThmeBeans.get(position).getHeadimage(), new ImageLoadingListener() {
					public void onLoadingStarted(String mImageUri, View view) {

					}
					public void onLoadingFailed(String mImageUri, View view, FailReason mFailReason) {

					}

					// After the avatar loads, a user with the nickname "神秘人" gets the fixed
					// mystery icon in place of the loaded image.
					public void onLoadingComplete(String mImageUri, View view, Bitmap mLoadedImage) {
						//如果是【神秘人】，则显示
						if (pkUserThmeBeans.get(position).getNickname().equals("神秘人")) {
							holder.iv_user_image.setImageResource(R.drawable.sendgift_mystery_head_icon);
						}
					}
					public void onLoadingCancelled(String mImageUri, View view) {
					}
				});
				return convertView;
			}
			public class ChildViewHolder{
				public TextView tv_user_number;
				public CircularImageView iv_user_image;
				public TextView tv_user_name;
				public TextView tv_numericl;
			}
		};
		listView.setAdapter(baseAdapter);
		tv_single.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_single.setBackgroundResource(R.drawable.pk_contribute_title_left_selet);
				tv_team_contribute.setBackgroundResource(R.drawable.pk_contribute_title_no_selet);
				tv_single.setTextColor(Color.parseColor("#ffbb28"));
				tv_team_contribute.setTextColor(Color.parseColor("#b8b8b8"));
				// With rows for this tab, the list is replaced and tv_back is hidden. With none,
				// the previous tab's rows stay in the adapter and only tv_back is shown.
				if(leftRaningList!=null&&leftRaningList.size()>0){
					// Removing the list from itself empties it before the new rows are added.
					pkUserThmeBeans.removeAll(pkUserThmeBeans);
					pkUserThmeBeans.addAll(leftRaningList);
					tv_back.setVisibility(View.INVISIBLE);
				}else{
					tv_back.setVisibility(View.VISIBLE);
				}
				baseAdapter.notifyDataSetChanged();
			}
		});
		tv_team_contribute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_single.setBackgroundResource(R.drawable.pk_contribute_title_no_selet);
				tv_team_contribute.setBackgroundResource(R.drawable.pk_contribute_title_right_selet);
				tv_single.setTextColor(Color.parseColor("#b8b8b8"));
				tv_team_contribute.setTextColor(Color.parseColor("#6781f0"));
				if(rightRaningList!=null&&rightRaningList.size()>0){
					pkUserThmeBeans.removeAll(pkUserThmeBeans);
					pkUserThmeBeans.addAll(rightRaningList);
					tv_back.setVisibility(View.INVISIBLE);
				}else{
					tv_back.setVisibility(View.VISIBLE);
				}
				baseAdapter.notifyDataSetChanged();
			}
		});

		contentView.findViewById(R.id.v_pk_contribute_delect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pkContributeDialog.isShowing()) {
					pkContributeDialog.cancel();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Utils.isNotClickable()) {
					return;
				}
				// Bounds-checked against the current list. The "神秘人" user only gets a toast, and
				// any other user's uid goes to callBack.
				if (position < pkUserThmeBeans.size()) {
					if (pkUserThmeBeans.get(position).getNickname().equals("神秘人")) {
						MyToast.MakeSysToast(context, "无法查看神秘人信息");
						return;
					}
					callBack.userTitleWindow(pkUserThmeBeans.get(position).getUid());
				}
			}
		});
		return pkContributeDialog;
	}



	/**
	 * Bottom-anchored, full-width picker over selectTexts. Tapping a row records its index, and
	 * the confirm button passes the chosen text and the dialog to campGamePKManager.selectObb.
	 * This method never closes the dialog itself, apart from outside touch.
	 */
	public static void popupSelectPunish(final  Context context,final ArrayList<String> selectTexts, final CampGamePKManager campGamePKManager){
		// A one-element array so the anonymous listeners can write to it. It starts at 0, so
		// confirming without a tap picks the first text.
		final int[] select={0};
		final AlertDialog selectDialog=new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		selectDialog.show();
		selectDialog.setCancelable(false);
		selectDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow=selectDialog.getWindow();
		View contentView=LayoutInflater.from(context).inflate(R.layout.mb_pk_select_punish,null);
		WindowManager.LayoutParams layoutParams = selectDialog.getWindow().getAttributes();
		layoutParams.width= NsApp.getScreenWidth(context);
		selectDialog.getWindow().setAttributes(layoutParams);
		dialogWindow.setContentView(contentView);
		dialogWindow.setWindowAnimations(R.style.bottomAnimation);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		ListView listView=(ListView)contentView.findViewById(R.id.lv_punish);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return selectTexts.size();
			}

			@Override
			public Object getItem(int position) {
				return selectTexts.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					convertView=View.inflate(context,R.layout.mb_play_item_text_view,null);
				}
				final TextView tv_item=(TextView)convertView.findViewById(R.id.tv_item);
				tv_item.setText(selectTexts.get(position));
				tv_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						select[0] =position;
						// Marks the tapped row by coloring its text.
						tv_item.setTextColor(Color.parseColor("#ff638a"));
					}
				});
				return convertView;
			}
		});
		contentView.findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the index when the button is tapped, so the last row tapped before
				// confirming is the one sent.
				campGamePKManager.selectObb(selectTexts.get(select[0]),selectDialog);
			}
		});
	}
}
