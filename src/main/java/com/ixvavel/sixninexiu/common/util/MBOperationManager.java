/*
 * Shows and drives the info dialog opened from a live room for an anchor, a voice-room mic holder,
 * a PK opponent or an ordinary user, plus the report, blacklist, kick-out and video popups.
 * showOperationDialog or showPKAnchorDialog first stores its arguments in fields, inflates the
 * layout and binds either the anchor layer or the user layer in findViewById. It then paints once
 * from the data already at hand and fires requests. Their callbacks overwrite shared fields such
 * as mUserBase, anchorInfo, roomInfo, is_black and guards, then post codes to handler, which
 * repaints with a nonzero load stage on the thread that built the manager. onClick routes every
 * dialog button by view id, and broadcasts about closing the room clear pending handler work and
 * unregister the receiver.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.ReportActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;
import com.ixvavel.sixninexiu.adapter.BadgeListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AcceptBean;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.Badge;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserPageInfoBean;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.OnVideoOperationCallBack;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.fragment.UserPageFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.view.HeadBoxView;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;
import com.ixvavel.sixninexiu.view.shape.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 移动直播里所有像Anchor信息等一些特有的功能操作
 */

public class MBOperationManager extends BaseManagerBroadcasterListener implements View.OnClickListener {
	public static final String TAG = "MBOperationManager";
	/**
	 * Block state between the viewer and the target, copied from the last user-info or anchor-info
	 * response. 1 means the viewer has blacklisted the target: chat and follow then offer to lift
	 * the block, and report goes straight to the report page. 2 means the target has blacklisted
	 * the viewer, so those actions only toast. Any other value lets them proceed.
	 */
	public int is_black = 0;

	/**
	 * Load-stage values for setUserInfo, setAnchorInfo and setSoundsRoomAnchorInfo. Those methods
	 * only test for FIRST_TIME, so any other number takes the refresh branch, including the
	 * literal 1 that the handler passes.
	 */
	public final int FIRST_TIME = 0;
	public final int SECOND_TIME = 1;
	/**
	 * Activity of the dialog currently shown. Each show call reassigns it, and request callbacks
	 * read it when they arrive, possibly after the dialog has closed.
	 */
	public Activity ctx;
	/**
	 * 举报按钮
	 */
	public TextView tv_report;
	public TextView tv_homepage;
	public TextView anchor_name;
	public ImageView iv_anchor_level;
	public ImageView iv_anchor_level_next;
	public MyRoundCornerProgressBar pb_anchor_uplevel_progress;
	public TextView tv_progress_tips;
	public TextView tv_anchor_add_friend;
	public TextView tv_anchor_del_friend;
	public LinearLayout mbop_location_ll;
	public TextView mbop_loction_city_tv;
	public TextView mbop_roomid;
	public TextView mbop_anchor_notice;
	public LinearLayout ll_anchor_info;
	public TextView mbop_fans_num_tv;
	public TextView mbop_opentime_tv;
	public LinearLayout ll_anchor_operation, ll_pk_anchor_operation;
	public TextView tv_anchor_attention;
	public TextView tv_public_chat_toanchor;
	public RoundLinearLayout tv_greet;
	public GridView gv_guard_list;
	public TextView mbop_more_guard_tv;
	public TextView mbop_be_guard_tv;
	public TextView tv_jump_room;
	public TextView tv_pk_homepage;
	public ImageView iv_guidance_ok;
	/**
	 * 需要对像的uid
	 */
	public String uid;
	/**
	 * 当前房间号
	 */
	public String roomId;
	/**
	 * Entry type passed to showOperationDialog: MB_LIVE, MB_PLAY_LIVE, MBOP_USER_TYPE or
	 * MBOP_OPERATEOR_TYPE. It decides which manage buttons initDialogBotton shows and whether the
	 * kick-out and manager buttons respond.
	 */
	public int type;
	/**
	 * 用户类型或者主播类型
	 */
	public int anchorOrUser;
	/**
	 * 需要显示的用户基本信息
	 */
	public UserBase mUserBase;
	/**
	 * Display name passed by the caller. setUserInfo compares it with the mystery-person label
	 * when deciding on the operator icon. It also copies it back into mUserBase when the refreshed
	 * record has no nickname.
	 */
	public String userName;
	public String mNickName;
	/**
	 * Progress dialog held so that showProgressDialog never stacks a second one and
	 * dismissProgressDialog can close it.
	 */
	public Dialog mDilaog;
	public ImageView mbop_location_icon_iv;
	/**
	 * 是否为主播
	 */
	public boolean isAnchor = false;
	/**
	 * 用户头像
	 */
	public HeadBoxView anchor_icon;
	public LinearLayout ll_common_layer, ll_anchor_layer, mb_anchor_info_ll;
	public ImageView operator_icon;
	public LinearLayout ll_user_name;
	public ImageView anchor_level;
	public TextView user_name;
	public ImageView anchor_back;
	public LinearLayout ll_user_info;
	public View operation_guidance;
	public LinearLayout ll_operation_guidance;
	/**
	 * 弹出的底部dialog
	 */
	public AlertDialog dialog;
	public TextView mbop_account_content;
	public TextView mbop_account_tv;
	public TextView mbop_badge;
	public TextView mbop_family_tv;
	public TextView mbop_family_badge;
	public TextView mbop_family_title;
	public LinearLayout ll_badge_view;
	public HorizontalListView hlv_badge_list;
	public TextView tv_public_chat;
	public RoundLinearLayout tv_user_greet;
	public TextView tv_send_gift;
	public LinearLayout ll_manage;
	public TextView mkickOutRoomTv;
	public TextView tv_ban_to_post;
	public TextView tv_set_manager;
	public LinearLayout common_info_view;
	public TextView tv_mystery_notice;
	public DisplayImageOptions mOptions;
	public TextView mbop_user_attention;
	public TextView mbop_user_fans_num;

	public View popView;
	public PopupWindow popupWindow;
	public LinearLayout ll_pop;
	public TextView report;
	public TextView pushToBacklist;
	public TextView tv_cancel;
	public TextView tv_delete_video;
	public TextView tv_save_video;
	public ImageView iv_crown;
	/**
	 * When true, the wealth crown in the user layer stays hidden whatever the wealth level. Only
	 * the one-argument constructor sets it.
	 */
	public boolean isLanSdSpace = false;
	public TextView tv_user_attation;

	public ImageView iv_level_anchor;

	// 添加或删除好友
	public TextView tv_add_friends;

	public TextView tv_del_friends;
	/**
	 * Room data of the current dialog. showOperationDialog passes it in. refreshRoomInfo then
	 * patches it after an anchor-info response, creating it if it was null. Follow, unfollow and
	 * blacklist callbacks also change it. The refresh stage of setAnchorInfo reads it without a
	 * null check.
	 */
	public RoomInfo roomInfo;
	public AnchorInfo anchorInfo;
	/**
	 * Caller hook run by ptblListener after an anchor has been blacklisted, so the caller can
	 * reset its own follow and block state.
	 */
	public ResetIssubscribeAndIs_black resetIssubscribe;
	/**
	 * PK主播信息
	 */
	public AnchorInfo pkAnchorInfo;
	public PKAnchorInfo pkInfo;
	/**
	 * True while a PK opponent dialog is shown: showPKAnchorDialog sets it and showOperationDialog
	 * clears it. The avatar tap in onClick uses it to choose the pkAnchorInfo home page.
	 */
	public boolean isPkAnchor;
	/**
	 * true代表点击后执行关注
	 */
	public boolean isAttation = false;
	/**
	 * Set from mUserBase.isRobot() on each showOperationDialog. When true, getUserInfo(Activity,
	 * String, String) returns without a request, so the dialog keeps its first paint.
	 */
	public boolean isRobot = false;
	/**
	 * When true, an action_closeing_fragment broadcast also removes handler work and unregisters
	 * the receiver, 500 ms later. setFragmentColseReceiver sets it.
	 */
	public boolean setFragmentRecriver = false;
	public static final int MBOP_ANCHOR = 4;
	/**
	 * Static, so it applies to every instance at once. While set, the user layer hides chat, gift,
	 * the operation row and both friend buttons, just as in the rooms with ids 666 and 999.
	 */
	public static boolean isZodiac = false;

	/**
	 * Image urls for the badge strip. getBadgeUrls clears and rebuilds the list from mUserBase,
	 * and showOperationDialog clears it. In the refresh stage, a record without a nickname
	 * replaces the list with RobotUtil's defaults.
	 */
	public List<String> badgeUrls = new ArrayList<>();
	/**
	 * Kick-out popup view and window. They are kept apart from popView and popupWindow, built only
	 * while null and reused afterwards.
	 */
	public View ktPopView;
	public PopupWindow ktPopupWindow;
	/**
	 * Network callbacks send these codes so that view updates run on the looper of the thread that
	 * built this manager. 0 means user info arrived, 3 means that request failed or was refused,
	 * and 2 means anchor info arrived. 4 and 5 set the ban label, 6 closes the dialog after a
	 * kick, 7 and 8 set the manager label, REFRESH_FANS_COUNT refreshes fans and 14 means PK anchor info arrived.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Posted after getUserInfo(Activity, String, String) succeeds, and repaints from
				// the replaced mUserBase. No repaint happens while fragment is null; only
				// showOperationDialog sets fragment.
				case 0:
					if (fragment != null) {
						setUserInfo(ctx, mUserBase, MBOP_USER, 1);
					}
					break;
				case 2:
					if (fragment != null) {
						setAnchorInfo(ctx, 1);
					}
					break;
				// With a null base and a nonzero stage, setUserInfo changes nothing. A failed or
				// refused user lookup therefore leaves the first paint in place.
				case 3:
					if (fragment != null) {
						setUserInfo(ctx, null, MBOP_USER, 1);
					}
					break;
				case 4:
					tv_ban_to_post.setText("恢复发言");
					break;
				case 5:
					tv_ban_to_post.setText("禁言");
					break;
				case 6:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				case 7:
					tv_set_manager.setText("取消管理");
					break;
				case 8:
					tv_set_manager.setText("设为管理");
					break;
				// Posted REFRESH_FANS_COUNT_DELAY milliseconds after a follow or unfollow
				// succeeds. It reads the fans count from roomInfo, which must be non-null by then.
				case REFRESH_FANS_COUNT:
					NSLog.e("sch", "刷新关注人数");
					if (!TextUtils.isEmpty(roomInfo.getFans_count() + ""))
						mbop_fans_num_tv.setText(roomInfo.getFans_count() + "");
					break;
				// Repaints the PK layer only once getPKAnchorInfo has stored pkAnchorInfo while
				// pkInfo is still set.
				case 14:
					if (pkAnchorInfo != null && pkInfo != null) {
						setPKAnchorInfo(ctx, pkInfo);
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	public MBOperationManager() {
		// Options shared by every avatar load in this class: RGB_565 bitmaps, disc cache and
		// in-sample scaling. anthor_moren shows while loading or on failure, and
		// mbop_headimage_default shows for an empty uri. The empty-uri image is what appears when
		// the code blanks the avatar for mystery users or missing records.
		mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.mbop_headimage_default)
				.showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public MBOperationManager(boolean isLanSdSpace) {
		this();
		// The one-argument form only adds the flag that suppresses the crown; it first delegates
		// to the image-option setup.
		this.isLanSdSpace = isLanSdSpace;
	}

	/**
	 * Binds the inflated dialog_anchor_info views into fields and wires click listeners.
	 * anchorOrUser, roomId, roomInfo and ctx must already be set, which is why the show methods
	 * assign them first. MBOP_USER binds the common layer and any other value binds the anchor
	 * layer, so the fields of the layer not bound keep whatever an earlier dialog left in them.
	 */
	private void findViewById(View view, AnchorInfo anchorInfo) {
		this.anchorInfo = anchorInfo;
		new S8PersonalManager(view, mUserBase, uid, anchorInfo);
		operation_guidance = view.findViewById(R.id.operation_guidance);
		ll_operation_guidance = (LinearLayout) view.findViewById(R.id.ll_operation_guidance);
		mb_anchor_info_ll = (LinearLayout) view.findViewById(R.id.mb_anchor_info_ll);
		iv_guidance_ok = (ImageView) view.findViewById(R.id.iv_guidance_ok);
		anchor_back = (ImageView) view.findViewById(R.id.iv_back);
		tv_report = (TextView) view.findViewById(R.id.tv_report);
		// The avatar wrapper is created in code and bound to the layout's circular image. Later
		// loads go through getIv_head() for the picture and loadBoxImage for the frame.
		anchor_icon = new HeadBoxView(ctx);
		CircularImageView civ_anchor_icon = (CircularImageView) view.findViewById(R.id.anchor_icon);
		anchor_icon.bindHead(civ_anchor_icon);
		ll_common_layer = (LinearLayout) view.findViewById(R.id.ll_common_layer);
		ll_anchor_layer = (LinearLayout) view.findViewById(R.id.ll_anchor_layer);
		if (anchorOrUser == MBOP_USER) {
			UIUtils.showView(ll_common_layer);
			UIUtils.goneView(ll_anchor_layer);
			operator_icon = (ImageView) view.findViewById(R.id.operator_icon);
			ll_user_name = (LinearLayout) view.findViewById(R.id.ll_user_name);
			anchor_level = (ImageView) view.findViewById(R.id.anchor_level);
			user_name = (TextView) view.findViewById(R.id.user_name);
			tv_add_friends = (TextView) view.findViewById(R.id.tv_add_friends);
			tv_del_friends = (TextView) view.findViewById(R.id.tv_del_friends);
			mbop_account_content = (TextView) view.findViewById(R.id.mbop_account_content);
			mbop_family_tv = (TextView) view.findViewById(R.id.mbop_family_tv);
			mbop_family_badge = (TextView) view.findViewById(R.id.mbop_family_badge);
			mbop_family_title = (TextView) view.findViewById(R.id.mbop_family_title);
			ll_badge_view = (LinearLayout) view.findViewById(R.id.ll_badge_view);
			hlv_badge_list = (HorizontalListView) view.findViewById(R.id.hlv_badge_list);
			tv_public_chat = (TextView) view.findViewById(R.id.tv_public_chat);
			tv_user_greet = (RoundLinearLayout) view.findViewById(R.id.tv_user_greet);
			tv_send_gift = (TextView) view.findViewById(R.id.tv_send_gift);
			ll_anchor_operation = (LinearLayout) view.findViewById(R.id.ll_anchor_operation);

			// roomId must be non-null here. In rooms 666 and 999, or while the static isZodiac is
			// set, chat, gift, the operation row and both friend buttons are removed for this
			// dialog.
			if (roomId.equals("666") || roomId.equals("999") || isZodiac) {
				UIUtils.goneView(tv_public_chat);
				UIUtils.goneView(tv_send_gift);
				UIUtils.goneView(ll_anchor_operation);
				UIUtils.goneView(tv_del_friends);
				UIUtils.goneView(tv_add_friends);
			}
			ll_pk_anchor_operation = (LinearLayout) view.findViewById(R.id.ll_pk_anchor_operation);

			ll_manage = (LinearLayout) view.findViewById(R.id.ll_manage);
			mkickOutRoomTv = (TextView) view.findViewById(R.id.tv_kickout_mbroom);
			tv_ban_to_post = (TextView) view.findViewById(R.id.tv_ban_to_post);
			tv_set_manager = (TextView) view.findViewById(R.id.tv_set_manager);
			common_info_view = (LinearLayout) view.findViewById(R.id.common_info_view);
			tv_mystery_notice = (TextView) view.findViewById(R.id.tv_mystery_notice);
			mbop_user_fans_num = (TextView) view.findViewById(R.id.mbop_user_fans_num);
			mbop_user_attention = (TextView) view.findViewById(R.id.mbop_user_attention);

			ll_user_info = (LinearLayout) view.findViewById(R.id.ll_user_info);
			UIUtils.showView(ll_user_info);

			tv_user_attation = (TextView) view.findViewById(R.id.tv_user_attention);
			tv_user_attation.setOnClickListener(this);
			iv_crown = (ImageView) view.findViewById(R.id.iv_crown);
			// The crown starts hidden; setUserInfo decides later whether the wealth level shows
			// one.
			UIUtils.goneView(iv_crown);

		} else {
			UIUtils.goneView(ll_common_layer);
			UIUtils.showView(ll_anchor_layer);
			anchor_name = (TextView) view.findViewById(R.id.anchor_name);
			iv_anchor_level = (ImageView) view.findViewById(R.id.iv_anchor_level);
			iv_anchor_level_next = (ImageView) view.findViewById(R.id.iv_anchor_level_next);
			pb_anchor_uplevel_progress = (MyRoundCornerProgressBar) view.findViewById(R.id.pb_anchor_uplevel_progress);
			pb_anchor_uplevel_progress.setProgress(0);
			tv_progress_tips = (TextView) view.findViewById(R.id.tv_progress_tips);
			tv_anchor_add_friend = (TextView) view.findViewById(R.id.tv_anchor_add_friend);
			tv_anchor_del_friend = (TextView) view.findViewById(R.id.tv_anchor_del_friend);
			mbop_location_ll = (LinearLayout) view.findViewById(R.id.mbop_location_ll);
			mbop_loction_city_tv = (TextView) view.findViewById(R.id.mbop_loction_city_tv);
			mbop_roomid = (TextView) view.findViewById(R.id.mbop_roomid);
			mbop_anchor_notice = (TextView) view.findViewById(R.id.mbop_anchor_notice);

			ll_anchor_info = (LinearLayout) view.findViewById(R.id.ll_anchor_info);
			mbop_fans_num_tv = (TextView) view.findViewById(R.id.mbop_fans_num_tv);
			mbop_opentime_tv = (TextView) view.findViewById(R.id.mbop_opentime_tv);
			ll_anchor_operation = (LinearLayout) view.findViewById(R.id.ll_anchor_operation);
			ll_pk_anchor_operation = (LinearLayout) view.findViewById(R.id.ll_pk_anchor_operation);
			tv_anchor_attention = (TextView) view.findViewById(R.id.tv_anchor_attention);
			tv_public_chat_toanchor = (TextView) view.findViewById(R.id.tv_public_chat_toanchor);
			tv_greet = (RoundLinearLayout) view.findViewById(R.id.tv_greet);
			tv_homepage = (TextView) view.findViewById(R.id.tv_homepage);
			tv_homepage.setOnClickListener(this);

			gv_guard_list = (GridView) view.findViewById(R.id.gv_guard_list);
			mbop_more_guard_tv = (TextView) view.findViewById(R.id.mbop_more_guard_tv);
			mbop_be_guard_tv = (TextView) view.findViewById(R.id.mbop_be_guard_tv);
			mbop_more_guard_tv.setOnClickListener(this);
			mbop_be_guard_tv.setOnClickListener(this);

			if (roomInfo != null && roomInfo.getRoomType() == 8) {
				// 声音房主播只需要有查看主页和加关注功能,其他功能隐藏
				UIUtils.goneView(tv_public_chat_toanchor);
				UIUtils.goneView(tv_anchor_add_friend);
				UIUtils.goneView(tv_anchor_del_friend);
				UIUtils.showView(tv_homepage);
			}

			iv_level_anchor = (ImageView) view.findViewById(R.id.iv_level_anchor);
		}
		// Bound for both layers. tv_jump_room gets its listener here, while tv_pk_homepage only
		// gets one in setPKAnchorInfo.
		tv_jump_room = (TextView) view.findViewById(R.id.tv_jump_room);
		tv_pk_homepage = (TextView) view.findViewById(R.id.tv_pk_homepage);
		tv_jump_room.setOnClickListener(this);
		anchor_back.setOnClickListener(this);
		tv_report.setOnClickListener(this);
		anchor_icon.setOnClickListener(this);
		// Each greet view exists in only one layer, so the one of the other layer is null or left
		// over and is guarded.
		if (tv_user_greet != null) {
			tv_user_greet.setOnClickListener(this);
		}
		if (tv_greet != null) {
			tv_greet.setOnClickListener(this);
		}
		// While the operation guide is still due, the overlay is laid out 800 ms later, and only
		// if the dialog is still showing. getMeasuredHeight returns a useful value only after the
		// dialog has been measured. The overlay copies the height of mb_anchor_info_ll so it
		// covers the info block. The runnable also repeats getUserInfo(), and the next tap in
		// onClick only dismisses the guide.
		if (NsApp.isShowGuidePicOperation()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog != null && dialog.isShowing()) {
						int anchorOperationHeight = mb_anchor_info_ll.getMeasuredHeight();
						iv_guidance_ok.setOnClickListener(MBOperationManager.this);
						UIUtils.showView(operation_guidance);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_operation_guidance.getLayoutParams();
						params.height = anchorOperationHeight;
						ll_operation_guidance.setLayoutParams(params);
					}
					if (!(isAnchor && isPkAnchor)) {
						getUserInfo();
					}
				}
			}, 800);
		}
	}

	/**
	 * 用户信息
	 */
	public static final int MBOP_USER = 5;
	/**
	 * 禁言后的解禁
	 */
	public static final int RECOVERY_SPEAK = 2;
	/**
	 * 禁言
	 */
	public static final int BAN_SPEAK = 1;
	/**
	 * 移动直播
	 */
	public static final int MB_LIVE = 1;
	/**
	 * Passed as the type to loadAsync for a kick-out. No type parameter is sent, and on success
	 * handler code 6 closes the dialog.
	 */
	public static final int LIVE = 0;
	/**
	 * 移动直播回放
	 */
	public static final int MB_PLAY_LIVE = 2;
	/**
	 * Entry types for showOperationDialog, alongside MB_LIVE and MB_PLAY_LIVE.
	 * MBOP_OPERATEOR_TYPE, MB_PLAY_LIVE and MBOP_USER_TYPE share one branch there, and
	 * initDialogBotton hides kick-out and manager only for MBOP_USER_TYPE.
	 */
	public static final int MBOP_OPERATEOR_TYPE = 8;
	public static final int MBOP_ANCHOR_TYPE = 1;
	public static final int MBOP_MANAGER_TYPE = 2;
	public static final int MBOP_USER_TYPE = 3;
	public static final int GET_GUARD_LIST_SUCCESS = 9;
	public static final int GET_GUARD_LIST_FAILURE = 10;
	/**
	 * Handler code for the fans-count repaint, posted REFRESH_FANS_COUNT_DELAY (300) milliseconds
	 * after a follow or unfollow succeeds.
	 */
	public static final int REFRESH_FANS_COUNT = 11;
	public static final int REFRESH_FANS_COUNT_DELAY = 300;
	/**
	 * anchorOrUser values. MBOP_OPERATOR is treated like MBOP_USER in the MB_LIVE branch.
	 * MBOP_SOUNDS_ROOM_ANCHOR shows the voice-room mic holder through setSoundsRoomAnchorInfo.
	 */
	public static final int MBOP_OPERATOR = 7;
	public static final int MBOP_SOUNDS_ROOM_ANCHOR = 6;

	/**
	 * Guard list of the anchor shown. getAnchorInfo appends each response's list and
	 * showOperationDialog clears it. The more-guards button opens the full list only when it holds
	 * more than 3 entries.
	 */
	public ArrayList<GuardEntity> guards = new ArrayList<GuardEntity>();

	/**
	 * @param base      要显示的用户数据
	 * @param code
	 * @param loadStage 0为首次加载，其他为网络数据返回后刷新
	 */
	@SuppressWarnings("deprecation")
	public void setUserInfo(Context context, UserBase base, int code, int loadStage) {
		// Stage FIRST_TIME paints from whatever the caller passed, possibly null. The other branch
		// repaints from a server record and does nothing when that record is null. Both branches
		// read the field mUserBase as well as base, so mUserBase must be set whenever base is
		// non-null.
		if (loadStage == FIRST_TIME) {
			if (base != null) {
				UIUtils.showView(tv_report);
				String report = "";
				// A user already blacklisted, or one behind a stealth card, gets the plain report
				// label; anyone else gets report-and-block. This matches what the report tap in
				// onClick offers.
				if (base.getIs_black() == 1) {
					report = "举报";
				} else if (base.getStealthCard() == 1) {
					report = "举报";
				} else {
					report = "举报拉黑";
				}
				tv_report.setText(report);
				// A stealth card hides the real avatar: the empty uri makes mOptions show its
				// empty-uri image, and the frame is cleared.
				if (base.getStealthCard() == 1) {
					NsApp.displayImage(anchor_icon.getIv_head(), "", mOptions);

					anchor_icon.loadBoxImage("");
				} else {
					NsApp.displayImage(anchor_icon.getIv_head(), base.getHeadimage120(), mOptions);
					anchor_icon.loadBoxImage(base.getHeadframe());
					// Compares the viewer with the field mUserBase, not with base. Looking at
					// yourself hides both friend buttons and greet.
					if (NsApp.mUserBase.getUid() == mUserBase.getUid()) {
						UIUtils.goneView(tv_del_friends);
						UIUtils.goneView(tv_add_friends);
						UIUtils.goneView(tv_user_greet);
					} else {
						if (base.getIs_friend() == 1) {
							// Room ids 666 and 999 never show friend buttons. Elsewhere an
							// existing friend sees only delete; otherwise delete is hidden and add
							// stays shown.
							if (roomId.equals("666") || roomId.equals("999")) {
								UIUtils.goneView(tv_add_friends);
								UIUtils.goneView(tv_del_friends);
							} else {
								UIUtils.goneView(tv_add_friends);
								UIUtils.showView(tv_del_friends);
							}
						} else {
							if (roomId.equals("666") || roomId.equals("999")) {
								UIUtils.goneView(tv_add_friends);
								UIUtils.goneView(tv_del_friends);
							} else {
								UIUtils.goneView(tv_del_friends);
							}
						}
					}
				}
				user_name.setText(base.getNickname());
				// Wealth level and uid go to Utils as strings; for example, level 15 becomes "15".
				Utils.setUserLevelByIntTwo(base.getWealthlevel() + "", anchor_level,
						base.getUid() + "", ctx);
				/** 显示皇冠标示 */
				if (isLanSdSpace) {
					UIUtils.goneView(iv_crown);
				} else {
					// Wealth 13 to 18 shows the green crown, 19 and above the yellow one, and
					// anything lower shows none. For example, 12 shows nothing, 18 green and 25
					// yellow.
					if (base.getWealthlevel() >= 13 && base.getWealthlevel() < 19) {
						UIUtils.showView(iv_crown);
						iv_crown.setBackgroundResource(R.drawable.level_crown_green);
					} else if (base.getWealthlevel() >= 19) {
						iv_crown.setBackgroundResource(R.drawable.level_crown_yellow);
						UIUtils.showView(iv_crown);
					} else {
						UIUtils.goneView(iv_crown);
					}
				}
				// An account id of 1 to 7 characters gets the accent colour; an empty or longer
				// one is grey. For example, "1234567" is accented and "12345678" is grey.
				if (!TextUtils.isEmpty(base.getAccountid()) && base.getAccountid().length() <= 7) {
					mbop_account_content.setTextColor(ctx.getResources().getColor(R.color.mbop_accout_color));
				} else {
					mbop_account_content.setTextColor(ctx.getResources().getColor(R.color.mbop_grey_3));
				}
				mbop_account_content.setText(base.getAccountid());
				// An empty family badge shows the no-family text and hides the badge. Otherwise
				// the badge text is set, and a member title, when present, is styled by Utils
				// according to the member type.
				if (TextUtils.isEmpty(base.getFbadge())) {
					mbop_family_tv.setText("家族： 无");
					UIUtils.goneView(mbop_family_badge);
				} else {
					mbop_family_badge.setText(base.getFbadge());
					if (!TextUtils.isEmpty(base.getMemberTitle())) {
						Utils.setUserFamilyTitle(base.getMemberType(), mbop_family_title, base.getMemberTitle());
					}
				}
				// 显示勋章列表
				if (this.getBadgeUrls()) {
					BadgeListAdapter adapter = new BadgeListAdapter(ctx, badgeUrls);
					hlv_badge_list.setAdapter(adapter);
				}


				// Chat, gift and friend listeners are attached only here and in the refresh
				// branch. A placeholder first paint with no record therefore leaves those buttons
				// inert until a record arrives.
				tv_public_chat.setOnClickListener(this);
				tv_send_gift.setOnClickListener(this);
				tv_del_friends.setOnClickListener(this);
				tv_add_friends.setOnClickListener(this);
				tv_user_attation.setOnClickListener(this);
				String str = "";
				// An IsBanSpeak of 0 shows the ban label and anything else the unban label. After
				// each ban request, loadAsync updates the flag and the handler updates this label.
				if (base.getIsBanSpeak() == 0) {
					str = "禁言";
				} else {
					str = "恢复发言";
				}
				tv_ban_to_post.setText(str);
				tv_ban_to_post.setOnClickListener(this);
				// Both buttons depend on type and on mUserBase being set, so they are refreshed on
				// every paint.
				setKickOutBtn();
				setManagerBtn();
				// Identity "3" shows the operator icon in place of the user info block, unless
				// userName is the mystery-person label.
				if (TextUtils.equals(base.getIdentity(),"3") && !TextUtils.equals("神秘人",userName)){
					UIUtils.showView(operator_icon);
					UIUtils.goneView(ll_user_info);
				}else{
					UIUtils.goneView(operator_icon);
					UIUtils.showView(ll_user_info);
				}

			} else {
				// With no record yet, the report button is made invisible, the avatar and frame
				// are blanked, the family line reads none and the operator icon is hidden.
				// Everything else waits for the response.
				UIUtils.inVisibleView(tv_report);
				NsApp.displayImage(anchor_icon.getIv_head(), "", mOptions);
				anchor_icon.loadBoxImage("");
				mbop_family_tv.setText("家族： 无");
				UIUtils.goneView(mbop_family_badge);

				UIUtils.goneView(operator_icon);
			}
		} else {
			if (base != null) {
				UIUtils.showView(tv_report);
				String report = "";
				if (base.getIs_black() == 1) {
					report = "举报";
				} else if (base.getStealthCard() == 1) {
					report = "举报";
				} else {
					report = "举报拉黑";
				}
				tv_report.setText(report);

				tv_public_chat.setOnClickListener(this);
				tv_send_gift.setOnClickListener(this);
				tv_del_friends.setOnClickListener(this);
				tv_add_friends.setOnClickListener(this);
				String str = "";
				if (base.getIsBanSpeak() == 0) {
					str = "禁言";
				} else {
					str = "恢复发言";
				}
				tv_ban_to_post.setText(str);
				tv_ban_to_post.setOnClickListener(this);

				setKickOutBtn();
				setManagerBtn();

				// An empty nickname is treated as a record without user data. The uid is shown as
				// the account, and RobotUtil's default task badges fill the adapter while the
				// badge row stays hidden. mUserBase's nickname is restored from userName, and the
				// method returns before the stealth and operator handling below.
				if (TextUtils.isEmpty(base.getNickname())) {
					mbop_account_content.setText(uid);
					badgeUrls = new RobotUtil().getDefaultTaskBadgeUrls();
					UIUtils.goneView(ll_badge_view);
					BadgeListAdapter adapter = new BadgeListAdapter(ctx, badgeUrls);
					hlv_badge_list.setAdapter(adapter);
					mUserBase.setNickname(userName);
					return;
				} else {
					mUserBase.setStealthState(base.getStealthCard());
					// A stealth user gets the mystery avatar, name and level, and the common info
					// block is hidden. The notice is shown instead, with the shop link that
					// setSpannableString builds.
					if (base.getStealthCard() == 1) {
						anchor_icon.getIv_head().setImageResource(R.drawable.mystery_head_icon);
						anchor_icon.loadBoxImage("");
						user_name.setText("神秘人");
						anchor_level.setImageResource(R.drawable.mystery_level_icon);
						UIUtils.inVisibleView(common_info_view);
						UIUtils.showView(tv_mystery_notice);
						setSpannableString();
					} else {
						UIUtils.showView(common_info_view);
						UIUtils.goneView(tv_mystery_notice);
						NsApp.displayImage(anchor_icon.getIv_head(), base.getHeadimage120(), mOptions);
						anchor_icon.loadBoxImage(base.getHeadframe());
						user_name.setText(base.getNickname());
						Utils.setUserLevelByIntTwo(base.getWealthlevel() + "", anchor_level,
								base.getUid() + "", ctx);
						// This branch sets both friend buttons explicitly, so it corrects whatever
						// the first paint left. On your own profile, only greet is hidden here.
						if (NsApp.mUserBase.getUid() == mUserBase.getUid()) {
							UIUtils.goneView(tv_user_greet);
						} else {
							if (base.getIs_friend() == 1) {
								if (roomId.equals("666") || roomId.equals("999")) {
									UIUtils.goneView(tv_add_friends);
									UIUtils.goneView(tv_del_friends);
								} else {
									UIUtils.goneView(tv_add_friends);
									UIUtils.showView(tv_del_friends);
								}
							} else {
								if (roomId.equals("666") || roomId.equals("999")) {
									UIUtils.goneView(tv_add_friends);
									UIUtils.goneView(tv_del_friends);
								} else {
									// the first paint may have come from a stale list entry
									UIUtils.showView(tv_add_friends);
									UIUtils.goneView(tv_del_friends);
								}
							}
						}
					}
					if (!TextUtils.isEmpty(base.getAccountid()) && base.getAccountid().length() <= 7) {
						mbop_account_content.setTextColor(ctx.getResources().getColor(R.color.mbop_accout_color));
					} else {
						mbop_account_content.setTextColor(ctx.getResources().getColor(R.color.mbop_grey_3));
					}
					mbop_account_content.setText(base.getAccountid());

					if (TextUtils.isEmpty(base.getFbadge())) {
						mbop_family_tv.setText("家族： 无");
						UIUtils.goneView(mbop_family_badge);
					} else {
						mbop_family_tv.setText("家族：");
						UIUtils.showView(mbop_family_badge);
						mbop_family_badge.setText(base.getFbadge());
						if (!TextUtils.isEmpty(base.getMemberTitle())) {
							Utils.setUserFamilyTitle(base.getMemberType(), mbop_family_title, base.getMemberTitle());
						}
					}
					// Fans and follow counts come from mUserBase, which on the handler path is
					// already the server record.
					mbop_user_fans_num.setText(mUserBase.getFansnum() + "");
					mbop_user_attention.setText(mUserBase.getFollownum() + "");
					// 显示勋章列表
					if (this.getBadgeUrls()) {
						UIUtils.goneView(ll_badge_view);
						BadgeListAdapter adapter = new BadgeListAdapter(ctx, badgeUrls);
						hlv_badge_list.setAdapter(adapter);
					}
				}

				// The refresh only toggles the operator icon and leaves the user info block as
				// painted.
				if (TextUtils.equals(base.getIdentity(),"3") && !TextUtils.equals("神秘人",userName)){
					UIUtils.showView(operator_icon);
				}else{
					UIUtils.goneView(operator_icon);
				}
			}
		}

	}

	/**
	 * 显示主播或用户的操作弹窗
	 *
	 * @param type         MB_LIVE、MB_PLAY_LIVE、MBOP_USER_TYPE 或 MBOP_OPERATEOR_TYPE
	 * @param anchorOrUser MBOP_ANCHOR、MBOP_USER、MBOP_SOUNDS_ROOM_ANCHOR 或 MBOP_OPERATOR
	 */
	public void showOperationDialog(Activity ctx, int type, int anchorOrUser, RoomInfo roomInfo, UserBase mUserBase, String roomId, String uid, ResetIssubscribeAndIs_black resetIssubscribe, AnchorInfo anchorInfo, String userName, LiveBaseInterface fragment, int roomType) {
		// Orientation is read first. Landscape gives a centred square whose side is the screen
		// width; portrait gives a full-width dialog that wraps its content.
		boolean isScreenLandscape = Utils.getIsScreenLandscape();
		this.fragment = fragment;
		this.roomType = roomType;

		// A dialog shown here is never a PK one. Clearing this flag makes the !(isAnchor &&
		// isPkAnchor) test below true, so getUserInfo() always runs on this path.
		isPkAnchor = false;
		// Without a signed-in user, the login hook is started and no dialog is built.
		if (NsApp.mUserBase == null) {
			if (NsLive.loginListener != null) {
				NsLive.loginListener.stratLogin();
			}
			return;
		}
		// This voice-room check reads the roomInfo argument of this call. An empty mic nickname,
		// or "0", stops the dialog from opening at all.
		if (roomInfo != null && roomInfo.getRoomType() == 8) {
			String micNickname = roomInfo.getVoiceMicInfo().getMicNickname();
			if (TextUtils.isEmpty(micNickname) || micNickname.equals("0")) {
				return;
			}
		}
		if (ctx.isFinishing()) {
			return;
		}
		// Only MBOP_ANCHOR sets isAnchor. A voice-room mic holder leaves it false, so their avatar
		// tap takes the user path in onClick.
		if (anchorOrUser == MBOP_ANCHOR) {
			isAnchor = true;
		} else {
			isAnchor = false;
		}
		this.resetIssubscribe = resetIssubscribe;
		// A fresh AlertDialog is built on every call and replaces the field, so dialogDismiss and
		// handler code 6 only reach the newest one.
		dialog = new AlertDialog.Builder(ctx, R.style.CustomBgTransparentDialog).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
		if (isScreenLandscape) {
			// 横屏
			if (dialog.getWindow() != null) {
				dialog.getWindow().setLayout(NsApp.getScreenWidth(ctx), NsApp.getScreenWidth(ctx));
				dialog.getWindow().setGravity(Gravity.CENTER);
			}
		} else {
			if (dialog.getWindow() != null) {
				dialog.getWindow().setLayout(NsApp.getScreenWidth(ctx), ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		Window window = dialog.getWindow();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);

		// Clearing the hook on dismiss keeps a later hideAudienceView from calling one that
		// belonged to this dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (onChatOrSendGift != null) {
					onChatOrSendGift = null;
				}
			}
		});

		window.setWindowAnimations(R.style.dialogWindowAnim);
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_anchor_info, null);
		window.setContentView(view);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Fields are assigned before getUserInfo() and findViewById, because both read uid,
		// roomId, anchorOrUser and roomInfo.
		this.ctx = ctx;
		this.type = type;
		this.anchorOrUser = anchorOrUser;
		this.roomInfo = roomInfo;
		this.mUserBase = mUserBase;
		this.roomId = roomId;
		this.uid = uid;
		this.anchorInfo = anchorInfo;
		this.userName = userName;
		if (this.mUserBase != null && this.mUserBase.isRobot()) {
			isRobot = true;
		} else {
			isRobot = false;
		}
		if (!(isAnchor && isPkAnchor)) {
			getUserInfo();
		}
		// Badges and guards from a previous dialog are dropped before new responses append to
		// them.
		badgeUrls.clear();
		guards.clear();
		findViewById(view, anchorInfo);
		// Each branch first paints from the passed data, then starts the request whose handler
		// message repaints at stage 1. Type values outside the listed ones get bound views but no
		// content.
		switch (type) {
			case MB_LIVE:
				if (anchorOrUser == MBOP_ANCHOR) {
					setAnchorInfo(this.ctx, FIRST_TIME);
					getAnchorInfo(ctx, roomId);
				} else if (anchorOrUser == MBOP_USER || anchorOrUser == MBOP_OPERATOR) {
					UIUtils.showView(ll_manage);
					initDialogBotton();
					// A passed user record is used only when uid is empty; otherwise the first
					// paint is the placeholder and the lookup uses uid. For example, uid "" with a
					// record of uid 42 paints that record and fetches 42. uid "77" paints the
					// placeholder and fetches 77.
					if (mUserBase != null && TextUtils.isEmpty(uid)) {
						setUserInfo(this.ctx, mUserBase, MBOP_USER, FIRST_TIME);
						getUserInfo(ctx, mUserBase.getUid() + "", roomId);
					} else {
						setUserInfo(this.ctx, null, MBOP_USER, FIRST_TIME);
						getUserInfo(ctx, uid, roomId);
					}
				} else if (anchorOrUser == MBOP_SOUNDS_ROOM_ANCHOR) {
					// The voice-room anchor is looked up by the mic holder's room id rather than
					// by roomId.
					setSoundsRoomAnchorInfo(this.ctx, FIRST_TIME);
					getAnchorInfo(ctx, this.roomInfo.getVoiceMicInfo().getMicRid() + "");
				}
				break;
			case MBOP_OPERATEOR_TYPE:
			case MB_PLAY_LIVE:
			case MBOP_USER_TYPE:
				if (anchorOrUser == MBOP_ANCHOR) {
					setAnchorInfo(this.ctx, FIRST_TIME);
					getAnchorInfo(ctx, roomId);
				} else if (anchorOrUser == MBOP_SOUNDS_ROOM_ANCHOR) {
					setSoundsRoomAnchorInfo(this.ctx, FIRST_TIME);
					getAnchorInfo(ctx, this.roomInfo.getVoiceMicInfo().getMicRid() + "");
				} else {
					UIUtils.showView(ll_manage);
					if (mUserBase != null && TextUtils.isEmpty(uid)) {
						setUserInfo(this.ctx, mUserBase, MBOP_USER, FIRST_TIME);
						getUserInfo(ctx, mUserBase.getUid() + "", roomId);
					} else {
						setUserInfo(this.ctx, null, MBOP_USER, FIRST_TIME);
						getUserInfo(ctx, uid, roomId);
					}
					// In this branch initDialogBotton runs after the first paint rather than
					// before it.
					initDialogBotton();
				}
				break;
		}
	}

	public void showPKAnchorDialog(Activity ctx, PKAnchorInfo pkInfo) {
		// pkInfo and isPkAnchor are set before the login check, so they hold even when no dialog
		// opens.
		this.pkInfo = pkInfo;
		isPkAnchor = true;
		if (NsApp.mUserBase == null) {
			if (NsLive.loginListener != null) {
				NsLive.loginListener.stratLogin();
			}
			return;
		}
		if (!ctx.isFinishing() && pkInfo != null) {
			dialog = new AlertDialog.Builder(ctx, R.style.CustomBgTransparentDialog).create();
			if (!dialog.isShowing()) {
				dialog.show();
			}
			// The PK dialog is sized to the full screen in both orientations.
			dialog.getWindow().setLayout(NsApp.getScreenWidth(ctx), NsApp.getScreenHeight(ctx));
			Window window = dialog.getWindow();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (onChatOrSendGift != null) {
						onChatOrSendGift = null;
					}
				}
			});

			window.setWindowAnimations(R.style.dialogWindowAnim);
			View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_anchor_info, null);
			window.setContentView(view);
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			this.ctx = ctx;
			// findViewById only needs a uid for the PK anchor, so a bare AnchorInfo carries it.
			// This method does not set anchorOrUser, so the layer bound depends on the value an
			// earlier call left. anchor_name exists only in the anchor layer, so that field must
			// not be MBOP_USER here.
			AnchorInfo info = new AnchorInfo();
			info.setUid(String.valueOf(pkInfo.getUid()));
			findViewById(view, info);
			NsApp.displayImage(anchor_icon.getIv_head(), pkInfo.getHeadimage(), mOptions);
			anchor_icon.loadBoxImage(pkInfo.getHeadframe());
			anchor_name.setText(pkInfo.getNickname());
			// Paints at once from pkInfo. The full anchor record arrives later through
			// getPKAnchorInfo and handler code 14.
			setPKAnchorInfo(this.ctx, pkInfo);
			getPKAnchorInfo(ctx, pkInfo.getRid());
		}
	}


	/**
	 * Only MBOP_USER_TYPE hides kick-out and manager; the three live types show kick-out, ban and
	 * manager. setKickOutBtn and setManagerBtn then decide whether those buttons respond. The
	 * method also repeats the getUserInfo() follow-state lookup.
	 */
	private void initDialogBotton() {
		if (type == MBOP_USER_TYPE) {
			UIUtils.goneView(mkickOutRoomTv);
			UIUtils.goneView(tv_set_manager);
		} else if (type == MBOP_OPERATEOR_TYPE) {
			UIUtils.showView(mkickOutRoomTv);
			UIUtils.showView(tv_ban_to_post);
			UIUtils.showView(tv_set_manager);
		} else if (type == MB_PLAY_LIVE) {
			UIUtils.showView(mkickOutRoomTv);
			UIUtils.showView(tv_ban_to_post);
			UIUtils.showView(tv_set_manager);
		} else if (type == MB_LIVE) {
			UIUtils.showView(mkickOutRoomTv);
			UIUtils.showView(tv_ban_to_post);
			UIUtils.showView(tv_set_manager);
		}
		if (!(isAnchor && isPkAnchor)) {
			getUserInfo();
		}
	}
	/**
	 * @param loadStage 0为首次加载，其他为网络数据返回后刷新
	 */

	public void setAnchorInfo(Context context, int loadStage) {
		// Label rules: a room not followed gives the follow label and a followed one the followed
		// label. A blacklisted room gives plain report; otherwise it is report-and-block.
		String del = "已关注";
		String attention = "关注";
		String report = "举报";
		String addOrDel = "";
		// FIRST_TIME returns when roomInfo is null. The refresh branch relies on refreshRoomInfo
		// having created it.
		if (loadStage == FIRST_TIME) {
			if (roomInfo == null)
				return;
			NsApp.displayImage(anchor_icon.getIv_head(), roomInfo.getHeadimage(), mOptions);
			anchor_icon.loadBoxImage(roomInfo.getHeadframe());
			UIUtils.showView(tv_report);
			addOrDel = roomInfo.getIsBlack() != 1 ? "举报拉黑" : report;
			tv_report.setText(addOrDel);

			anchor_name.setText(roomInfo.getNickname());
			setHostLevel(roomInfo.getCreditlevel());
			setHostProgress(roomInfo.getCredit());

			UIUtils.showView(mbop_location_ll);
			// Location uses the city first, then "中国 " plus the province, then "中国 " alone. For
			// example, an empty city with province X gives "中国 X".
			if (TextUtils.isEmpty(roomInfo.getCity())) {
				if (TextUtils.isEmpty(roomInfo.getProvince())) {
					mbop_loction_city_tv.setText("中国 ");
				} else {
					mbop_loction_city_tv.setText("中国 " + roomInfo.getProvince());
				}
			} else {
				mbop_loction_city_tv.setText(roomInfo.getCity());
			}
			mbop_roomid.setText(context.getResources().getString(R.string.mbop_roomid, roomInfo.getRid() + ""));
			if (!TextUtils.isEmpty(roomInfo.getPublicnotice())) {
				mbop_anchor_notice.setText(roomInfo.getPublicnotice());
			}
			if (!TextUtils.isEmpty(roomInfo.getFans_count() + ""))
				mbop_fans_num_tv.setText(roomInfo.getFans_count() + "");
			if (!TextUtils.isEmpty(roomInfo.getOpentime())) {
				// A space is added after each colon; for example, "20:30" becomes "20: 30".
				mbop_opentime_tv.setText(roomInfo.getOpentime().replace(":", ": "));
			}
			if (!roomInfo.isfollow()) {
				addOrDel = attention;
			} else {
				addOrDel = del;
			}
			tv_anchor_attention.setText(addOrDel);

			// The anchor's own live view hides follow, chat and greet.
			if (type == MB_LIVE && anchorOrUser == MBOP_ANCHOR) {
				UIUtils.goneView(tv_anchor_attention);
				UIUtils.goneView(tv_public_chat_toanchor);
				UIUtils.goneView(tv_greet);
			}
			// Greet is also hidden when the viewer's uid equals anchorInfo's uid.
			if (anchorInfo != null && NsApp.mUserBase != null)
				if (TextUtils.equals(String.valueOf(NsApp.mUserBase.getUid()), anchorInfo.getUid())) {
					UIUtils.goneView(tv_greet);
				}

			// Listeners are attached only at the first stage; the refresh branch only updates
			// texts and visibility.
			tv_anchor_attention.setOnClickListener(this);
			tv_public_chat_toanchor.setOnClickListener(this);
			tv_homepage.setOnClickListener(this);
			tv_anchor_add_friend.setOnClickListener(this);
			tv_anchor_del_friend.setOnClickListener(this);
			// A nonzero is_friend hides both friend buttons. Otherwise delete is hidden and add
			// stays shown. Voice rooms hide both.
			if (anchorInfo != null && anchorInfo.getIs_friend() != 0) {
				UIUtils.goneView(tv_anchor_del_friend);
				UIUtils.goneView(tv_anchor_add_friend);
			} else {
				UIUtils.goneView(tv_anchor_del_friend);
			}
			if (roomInfo != null && roomInfo.getRoomType() == 8) {
				//声音房主播不显示加好友删除好友
				UIUtils.goneView(tv_anchor_del_friend);
				UIUtils.goneView(tv_anchor_add_friend);
			}
		} else {
			// The refresh skips avatar, name, room id, notice and open time, which the first paint
			// already set.
			UIUtils.showView(tv_report);
			addOrDel = roomInfo.getIsBlack() != 1 ? "举报拉黑" : report;
			tv_report.setText(addOrDel);

			if (!roomInfo.isfollow()) {
				addOrDel = attention;
			} else {
				addOrDel = del;
			}
			tv_anchor_attention.setText(addOrDel);

			if (TextUtils.isEmpty(roomInfo.getCity())) {
				if (TextUtils.isEmpty(roomInfo.getProvince())) {
					mbop_loction_city_tv.setText("中国 ");
				} else {
					mbop_loction_city_tv.setText("中国 " + roomInfo.getProvince());
				}
			} else {
				mbop_loction_city_tv.setText(roomInfo.getCity());
			}
			setHostLevel(roomInfo.getCreditlevel());
			setHostProgress(roomInfo.getCredit());
			if (!TextUtils.isEmpty(roomInfo.getFans_count() + ""))
				mbop_fans_num_tv.setText(roomInfo.getFans_count() + "");
			if (anchorInfo != null && anchorInfo.getIs_friend() != 0) {
				UIUtils.goneView(tv_anchor_del_friend);
				UIUtils.goneView(tv_anchor_add_friend);
			} else {
				UIUtils.goneView(tv_anchor_del_friend);
			}
			if (roomInfo != null && roomInfo.getRoomType() == 8) {
				//声音房主播不显示加好友删除好友
				UIUtils.goneView(tv_anchor_del_friend);
				UIUtils.goneView(tv_anchor_add_friend);
			}
		}
	}

	/**
	 * Utils splits the credit string into the amount still needed and the amount earned, and the
	 * bar shows earned as a percentage of their sum. For example, 300 remaining and 700 earned
	 * give 70, and both zero give a full bar of 100.
	 */
	public void setHostProgress(String anchorCredit) {

		long remainCredit = Utils.getRemainCredit(anchorCredit);
		long get = Utils.getFinishCredit(anchorCredit);
		if (tv_progress_tips != null) {
			// The remaining amount is wrapped in a font tag and rendered with Html.fromHtml, so
			// only the number is coloured.
			String spanString = "还需<font color=\"#ff638a\">" + remainCredit + "</font>" + "九币达到下一级";
			tv_progress_tips.setText(Html.fromHtml(spanString));
		}
		if (pb_anchor_uplevel_progress != null) {
			long totalCredit = remainCredit + get;
			if (totalCredit > 0) {
				pb_anchor_uplevel_progress.setProgress(0);
				// The multiplication happens in long before the division and cast; for example,
				// 700 * 100 / 1000 = 70.
				pb_anchor_uplevel_progress.setProgress((int) ((get * 100) / (totalCredit)));
				return;
			}
		}
		if (pb_anchor_uplevel_progress != null && remainCredit + get == 0) {
			pb_anchor_uplevel_progress.setProgress(0);
			pb_anchor_uplevel_progress.setProgress(100);
		}

	}

	/**
	 * 设置级别
	 *
	 * @param currentLevel
	 */
	public void setHostLevel(int currentLevel) {
		// 等级控件未初始化时直接返回
		if (iv_anchor_level == null || iv_anchor_level_next == null) {
			return;
		}
		// The next level is always the current one plus one; for example, 12 shows 12 and 13.
		int nextLevel = currentLevel + 1;
		Utils.setHostLevel(currentLevel + "", iv_anchor_level);
		Utils.setHostLevel(nextLevel + "", iv_anchor_level_next);
	// iv_level_anchor exists only in the anchor layer, so it is set only when bound.
	if (iv_level_anchor != null) {
			Utils.setHostLevel(currentLevel + "", iv_level_anchor);
		}
	}

	// 声音房主播
	public void
	setSoundsRoomAnchorInfo(Context context, int loadStage) {
		// Same two-stage paint as setAnchorInfo, except that the name and room id come from the
		// voice mic record. The follow button is not hidden for the anchor's own view, and friend
		// buttons are neither toggled nor wired.
		String del = "已关注";
		String attention = "关注";
		String report = "举报";
		String addOrDel = "";
		if (loadStage == FIRST_TIME) {
			if (roomInfo == null) return;
			NsApp.displayImage(anchor_icon.getIv_head(), roomInfo.getHeadimage(), mOptions);
			anchor_icon.loadBoxImage(roomInfo.getHeadframe());
			UIUtils.showView(tv_report);
			addOrDel = roomInfo.getIsBlack() != 1 ? "举报拉黑" : report;
			tv_report.setText(addOrDel);

			anchor_name.setText(roomInfo.getVoiceMicInfo().getMicNickname());
			setHostLevel(roomInfo.getCreditlevel());
			setHostProgress(roomInfo.getCredit());

			UIUtils.showView(mbop_location_ll);
			if (TextUtils.isEmpty(roomInfo.getCity())) {
				if (TextUtils.isEmpty(roomInfo.getProvince())) {
					mbop_loction_city_tv.setText("中国 ");
				} else {
					mbop_loction_city_tv.setText("中国 " + roomInfo.getProvince());
				}
			} else {
				mbop_loction_city_tv.setText(roomInfo.getCity());
			}
			mbop_roomid.setText(context.getResources().getString(R.string.mbop_roomid, roomInfo.getVoiceMicInfo().getMicRid() + ""));
			if (!TextUtils.isEmpty(roomInfo.getPublicnotice())) {
				mbop_anchor_notice.setText(roomInfo.getPublicnotice());
			}
			if (!TextUtils.isEmpty(roomInfo.getFans_count() + ""))
				mbop_fans_num_tv.setText(roomInfo.getFans_count() + "");
			if (!TextUtils.isEmpty(roomInfo.getOpentime())) {
				mbop_opentime_tv.setText(roomInfo.getOpentime().replace(":", ": "));
			}
			if (!roomInfo.isfollow()) {
				addOrDel = attention;
			} else {
				addOrDel = del;
			}
			tv_anchor_attention.setText(addOrDel);

			if (type == MB_LIVE && anchorOrUser == MBOP_ANCHOR) {
				UIUtils.goneView(tv_public_chat_toanchor);
				UIUtils.goneView(tv_greet);
			}
			if (anchorInfo != null && NsApp.mUserBase != null)
				if (TextUtils.equals(String.valueOf(NsApp.mUserBase.getUid()), anchorInfo.getUid())) {
					UIUtils.goneView(tv_greet);
				}


			tv_anchor_attention.setOnClickListener(this);
			tv_public_chat_toanchor.setOnClickListener(this);
			tv_homepage.setOnClickListener(this);
		} else {
			UIUtils.showView(tv_report);
			addOrDel = roomInfo.getIsBlack() != 1 ? "举报拉黑" : report;
			tv_report.setText(addOrDel);

			if (!roomInfo.isfollow()) {
				addOrDel = attention;
			} else {
				addOrDel = del;
			}
			tv_anchor_attention.setText(addOrDel);

			if (TextUtils.isEmpty(roomInfo.getCity())) {
				if (TextUtils.isEmpty(roomInfo.getProvince())) {
					mbop_loction_city_tv.setText("中国 ");
				} else {
					mbop_loction_city_tv.setText("中国 " + roomInfo.getProvince());
				}
			} else {
				mbop_loction_city_tv.setText(roomInfo.getCity());
			}
			setHostLevel(roomInfo.getCreditlevel());
			setHostProgress(roomInfo.getCredit());
			if (!TextUtils.isEmpty(roomInfo.getFans_count() + ""))
				mbop_fans_num_tv.setText(roomInfo.getFans_count() + "");
		}
	}

	/**
	 * Returns while the user layer is unbound. The button gets the enabled colour and a listener
	 * only when a user record exists and type is MBOP_OPERATEOR_TYPE, MB_PLAY_LIVE or MB_LIVE;
	 * otherwise it is greyed out with no listener.
	 */
	private void setKickOutBtn() {
		if (mkickOutRoomTv == null) return;
		if (mUserBase == null) {
			mkickOutRoomTv.setTextColor(ctx.getResources().getColor(R.color.mbop_unable_text_color));
			mkickOutRoomTv.setOnClickListener(null);
		} else {
			if (type == MBOP_OPERATEOR_TYPE || type == MB_PLAY_LIVE || type == MB_LIVE) {
				mkickOutRoomTv.setTextColor(ctx.getResources().getColor(R.color.umeng_fb_color_btn_normal));
				mkickOutRoomTv.setOnClickListener(this);
			} else {
				mkickOutRoomTv.setTextColor(ctx.getResources().getColor(R.color.mbop_unable_text_color));
				mkickOutRoomTv.setOnClickListener(null);
			}
		}
	}

	/**
	 * Only MB_LIVE with a record enables it: a manager level above 0 offers cancel and level 0
	 * offers set. There is no check for an unbound view, so it must run after the user layer is
	 * bound.
	 */
	private void setManagerBtn() {
		if (mUserBase == null) {
			tv_set_manager.setTextColor(ctx.getResources().getColor(R.color.mbop_unable_text_color));
			tv_set_manager.setOnClickListener(null);
		} else if (type == MB_LIVE) {
			if (mUserBase.getManagerLevel() > 0) {
				tv_set_manager.setTextColor(ctx.getResources().getColor(R.color.umeng_fb_color_btn_normal));
				tv_set_manager.setText(ctx.getResources().getString(R.string.mbop_cancle_manager));
				tv_set_manager.setOnClickListener(this);
			} else {
				tv_set_manager.setTextColor(ctx.getResources().getColor(R.color.umeng_fb_color_btn_normal));
				tv_set_manager.setText(ctx.getResources().getString(R.string.mbop_set_manager));
				tv_set_manager.setOnClickListener(this);
			}
		} else {
			tv_set_manager.setTextColor(ctx.getResources().getColor(R.color.mbop_unable_text_color));
			tv_set_manager.setOnClickListener(null);
		}
	}

	/**
	 * Shared request for ban, unban and kick-out. BAN_SPEAK or RECOVERY_SPEAK is sent as the type
	 * parameter, while LIVE sends none. On code 200 it updates userBase's ban flag and posts
	 * handler code 4, 5 or 6. Other codes toast the server message, or a message looked up from
	 * the code. Transport failures toast a timeout text.
	 */
	private void loadAsync(final Activity act, String url, final int type, final UserBase userBase, String mroomId) {
		if (NsApp.mUserBase == null) {
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", mroomId);
		params.put("token", NsApp.mUserBase.getToken());
		// userBase must be non-null; its uid is the target.
		params.put("dstuid", userBase.getUid());
		if (type != LIVE) {
			params.put("type", type);
		}

		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				String msg = "";
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						int code = json.optInt("code");
						msg = json.optString("message");
						if (code == 200) {
							if (type == MBOperationManager.BAN_SPEAK) {
								userBase.setIsBanSpeak(1);
								handler.sendEmptyMessage(4);
							} else if (type == MBOperationManager.RECOVERY_SPEAK) {
								userBase.setIsBanSpeak(0);
								handler.sendEmptyMessage(5);
							} else if (type == LIVE) {
								handler.sendEmptyMessage(6);
								MyToast.MakeToast(ctx, "该用户已经被踢出房间!");
							}
						} else {
							if (!TextUtils.isEmpty(msg)) {
								MyToast.MakeToast(act, msg);
							} else {
								MyToast.MakeToast(act, MyToast.showMessageByCode(code));
							}
						}
					} catch (JSONException e) {
						// Unparseable bodies are only printed, and no toast is shown.
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String response, Throwable e) {
				MyToast.MakeToast(act, "连接超时");
			}

		});
	}

	/**
	 * Toggles manager rights. Level 0 sends type 1, and on success sets level 1 and posts code 7.
	 * Any other level sends type 2, and on success sets level 0 and posts code 8. Token, room and
	 * target travel in the query string and type in the body.
	 */
	private void setManager(final UserBase mUserBase, String mroomId) {
		if (NsApp.mUserBase == null) {
			MyToast.MakeToast(ctx, "请先登录！");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		final int type;
		if (mUserBase.getManagerLevel() == 0) {
			type = 1;
		} else {
			type = 2;
		}
		params.put("type", type + "");
		client.post("https://api.livestream.example/userright/setRoomManager?token=" + NsApp.mUserBase.getToken() + "&rid=" + mroomId + "&dstuid=" + mUserBase.getUid(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public BaseResultInfo parseResponse(String rawJsonData,
												boolean isCache) throws Throwable {
				NSLog.i(TAG, "获取管理数据：" + rawJsonData);
				Gson gson = new GsonBuilder()
						.create();
				BaseResultInfo result = null;
				try {
					result = gson.fromJson(rawJsonData,
							BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					result = null;
					// A parse failure toasts and returns null, which onSuccess then ignores.
					MyToast.MakeToast(ctx, "数据解析异常，请重试");
				}
				return result;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString, BaseResultInfo object) {
				if (object != null && object.getCode() == 200) {
					if (type == 1) {
						mUserBase.setManagerLevel(1);
						handler.sendEmptyMessage(7);
					} else {
						mUserBase.setManagerLevel(0);
						handler.sendEmptyMessage(8);
					}
				} else {
					if (object != null) {
						MyToast.MakeToast(ctx, object.getMessage());
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String errorResponse,
								  BaseResultInfo object) {
			}
		});
	}

	/**
	 * 聚友聊，私聊发送
	 */
	private void enjoyChat() {
		// Opens private chat at once for a friend or when roomType is 19. Otherwise it first asks
		// the server whether the target accepts messages from strangers.
		final long uid;
		if (mUserBase != null) {
			uid = mUserBase.getUid();
			if (mUserBase.getIs_friend() == 1 || roomType == 19) {
				startjoyChat();
				return;
			}
		} else {
			uid = 0L;
		}
		long enjoyChatId = uid;
		if (!TextUtils.isEmpty(this.uid)) {
			// A numeric uid above 1000 replaces the record's uid as the target. For example, "500"
			// keeps the record's uid and "123456" uses 123456. A non-numeric uid makes
			// Long.parseLong throw.
			if (Long.parseLong(this.uid) > 1000) {
				enjoyChatId = Long.parseLong(this.uid);
			}
		}
		if (enjoyChatId == 0L) {
			//未获取到uid时直接弹出聊窗
			startjoyChat();
			return;
		}
		if (NsApp.mUserBase == null) {
			MyToast.MakeSysToast(NsApp.applicationContext, "请您先登录！");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", enjoyChatId);
		client.get("https://api.livestream.example/user/getStrangerTalkStatus", params, new BaseJsonHttpResponseHandler<AcceptBean>() {
			@Override
			public AcceptBean parseResponse(String rawJsonData, boolean isCache) throws Throwable {
				AcceptBean acceptBean = null;

				Gson gson = new GsonBuilder().create();
				try {
					acceptBean = gson.fromJson(rawJsonData, AcceptBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					acceptBean = null;
				}

				return acceptBean;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, AcceptBean accept) {
				NSLog.e("打印获取状态" + responseString);
				if (accept != null && accept.getData() != null && accept.getCode() == 200) {//成功返回的code是200
					// Status 1 opens the chat; any other status tells the viewer that the target
					// refuses stranger messages.
					if (accept.getData().getStatus() == 1) {
						startjoyChat();
					} else {
						MyToast.MakeSysToast(NsApp.applicationContext, "对方关闭了接收陌生人消息");
					}
				} else {
					MyToast.MakeSysToast(NsApp.applicationContext, "拉取失败，错误代码:" + (accept != null ? accept.getCode() : statusCode));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, AcceptBean accept) {
				MyToast.MakeSysToast(NsApp.applicationContext, "拉取失败，请求网络失败；");
			}


		});
	}

	private void startjoyChat() {
		// The audience view and this dialog are closed before branching on is_black.
		hideAudienceView();
		dialogDismiss();
		if (is_black == 1) {
			Utils.remindUserDialog(ctx, "确定", "取消", "对方已被您拉黑，是否将其从黑名单内移出？", 1, new Utils.CustomDialogListenner() {
				@Override
				public void confirm(String inputText) {
					// Confirming lifts the block with mode 0, using the anchor's uid for anchor
					// targets and the user's uid otherwise, or -1 when neither is known.
					LiveUtil.pushToBlacklist(0, anchorOrUser == MBOP_ANCHOR || anchorOrUser == MBOP_SOUNDS_ROOM_ANCHOR ? (roomInfo != null ? roomInfo.getArtistuid() : -1L) : (mUserBase != null ? mUserBase.getUid() : -1L), null);
				}

				@Override
				public void cancle() {
				}
			});
		} else if (is_black == 2) {
			MyToast.MakeToast(ctx, "您已被对方拉黑");
		} else {
			// The private chat opens 500 ms later. With roomType 0 the target is added to the chat
			// list, the chat page is selected and the target becomes the private object; other
			// room types set the object and show the private chat view. An anchor is first turned
			// into a UserBase from roomInfo, using the mic holder for room type 8.
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (anchorOrUser != MBOP_ANCHOR && anchorOrUser != MBOP_SOUNDS_ROOM_ANCHOR) {
						if (mUserBase != null && fragment != null && fragment.getTalkUtil() != null) {
							if (roomType == 0) {
								NSLog.e("private", "mUserBase.getNickname" + mUserBase.getNickname());
								mUserBase.setUnRead(0);
								fragment.addToData(mUserBase);
								fragment.setViewpagerSelect2Chat();
								fragment.getTalkUtil().setPrivateChatObject(mUserBase);
							} else {
								mUserBase.setUnRead(0);
								fragment.getTalkUtil().setPrivateChatObject(mUserBase);
								fragment.showPrivateChatView(mUserBase);
							}
						}
					} else if (roomInfo != null) {
						final UserBase base;
						if (roomInfo.getRoomType() == 8) {
							base = new UserBase(Long.valueOf(roomInfo.getVoiceMicInfo().getMicUid()), roomInfo.getVoiceMicInfo().getMicNickname());
						} else {
							base = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
						}
						base.setHeadimage120(roomInfo.getHeadimage());
						base.setHeadframe(roomInfo.getHeadframe());
						base.setWealthlevel(Utils.getUserLevel(roomInfo.getWealth()));
						base.setUnRead(0);
						base.setOs(0);
						if (fragment != null && fragment.getTalkUtil() != null) {
							if (roomType == 0) {
								fragment.addToData(base);
								fragment.getTalkUtil().setPrivateChatObject(base);
								fragment.setViewpagerSelect2Chat();
							} else {
								fragment.getTalkUtil().setPrivateChatObject(base);
								fragment.showPrivateChatView(base);
							}
						}
					}
				}
			}, 500);
		}
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showProgressDialog() {
		// Shows at most one progress dialog, and none once the activity is finishing.
		if (ctx != null && !ctx.isFinishing()) {
			if (mDilaog != null && mDilaog.isShowing()) {
				return;
			}
			mDilaog = Utils.showProgressDialog(ctx, "信息获取中...", false);
			mDilaog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mDilaog != null && mDilaog.isShowing()) {
			mDilaog.dismiss();
		}
	}

	public static boolean isLoadOut = false;


	public void setOnTakePhotoInterface(onTakePhotoInterface onTakePhotoInterface) {
		this.onTakePhotoInterface = onTakePhotoInterface;
	}

	public onTakePhotoInterface onTakePhotoInterface;

	public interface onTakePhotoInterface {
		public void onTakeClick();
	}

	public void setInterFace(ResetIssubscribeAndIs_black resetIssubscribe) {
		this.resetIssubscribe = resetIssubscribe;
	}

	/**
	 * Implemented by the caller and run from ptblListener after an anchor is blacklisted.
	 */
	public interface ResetIssubscribeAndIs_black {
		public void ResetIssubscribeAndIs_black();
	}

	public LiveBaseInterface fragment;

	@Override
	public void onClick(View v) {
		// While the guide is pending, any tap only clears the guide flag and hides the overlay;
		// the button's own action waits for the next tap.
		if (NsApp.isShowGuidePicOperation()) {
			NsApp.setShowGuidePicOperation(false);
			UIUtils.goneView(operation_guidance);
		} else {
			if (v.getId() == R.id.tv_user_attention) {
				if (mUserBase == null) {
					MyToast.MakeToast(NsApp.applicationContext, "当前用户信息异常");
					return;
				}
				// isAttation comes from getUserInfo() and doAttention, so the tap follows when it
				// is true and unfollows otherwise.
				doAttention(isAttation);
			} else if (v.getId() == R.id.anchor_icon) {
				if (isPkAnchor) {
					// The PK avatar opens the home page only after getPKAnchorInfo has filled
					// pkAnchorInfo.
					if (pkAnchorInfo != null) {
						Intent intent = new Intent(ctx,
								TranslucentSubPageActivity.class);
						intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
						Bundle bundle = new Bundle();
						bundle.putInt("roomType", pkAnchorInfo.getRoomType());
						bundle.putString("uid", pkAnchorInfo.getUid() + "");
						bundle.putBoolean("isSelf", true);
						intent.putExtras(bundle);

						ctx.startActivity(intent);
					}

				} else {
					if (!isAnchor) {
						if (NsApp.mUserBase == null) return;
						if (mUserBase == null) {
							MyToast.MakeToast(NsApp.applicationContext, "当前用户信息异常");
							return;
						} else if (mUserBase.getStealthCard() == 1) {
							MyToast.MakeToast(NsApp.applicationContext, "神秘人无法查看主页");
							return;
						}
						Intent intent = new Intent(ctx,
								TranslucentSubPageActivity.class);
						// Identity "2" opens PersonalHomePageFragment; any other identity opens
						// UserPageFragment.
						if (TextUtils.equals(mUserBase.getIdentity(), "2")) {
							intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
						} else {
							intent.putExtra("CLASSFRAMENT", UserPageFragment.class);
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("user", mUserBase);
						bundle.putString("uid", mUserBase.getUid() + "");
						intent.putExtras(bundle);
						ctx.startActivity(intent);
					} else {
						if (roomInfo != null) {
							Intent intent = new Intent(ctx, TranslucentSubPageActivity.class);
							intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
							Bundle bundle = new Bundle();
							bundle.putInt("roomType", roomType);

							// For room type 8 the home page belongs to the mic holder rather than
							// the room's artist.
							if (roomInfo.getRoomType() == 8) {
								bundle.putString("uid", roomInfo.getVoiceMicInfo().getMicUid() + "");
							} else {
								bundle.putString("uid", roomInfo.getArtistuid() + "");
							}
							bundle.putBoolean("isSelf", true);
							intent.putExtras(bundle);
							ctx.startActivity(intent);
						}
					}
				}
			} else if (v.getId() == R.id.iv_back) {
				dialogDismiss();
			} else if (v.getId() == R.id.tv_report) {
				dialogDismiss();
				// Unless the viewer has blacklisted the target or the target is a stealth user,
				// the report-and-block popup is shown. Otherwise only reporting remains, and it
				// goes straight to ReportActivity: tag 0 with the room id for anchors, tag 1 with
				// the user id for everyone else.
				if (is_black != 1 && !(mUserBase != null && mUserBase.getStealthCard() == 1)) {
					initPopupWindow(v, ctx, anchorOrUser, null);
					return;
				}
				if (anchorOrUser == MBOP_ANCHOR) {
					if (roomInfo == null) return;
					Intent broadCastSettingIntent = new Intent(ctx, ReportActivity.class);
					broadCastSettingIntent.putExtra("reportTag", 0);
					broadCastSettingIntent.putExtra("reportRid", roomInfo.getRid() + "");
					ctx.startActivity(broadCastSettingIntent);
				} else {
					Intent broadCastSettingIntent = new Intent(ctx, ReportActivity.class);
					broadCastSettingIntent.putExtra("reportTag", 1);
					broadCastSettingIntent.putExtra("reportUid", mUserBase.getUid() + "");
					ctx.startActivity(broadCastSettingIntent);
				}
			} else if (v.getId() == R.id.tv_public_chat_toanchor
					|| v.getId() == R.id.tv_public_chat) {
				hideAudienceView();
				dialogDismiss();
				AppBroadcastHelper.getInstance().sendBroadcast("action_gift_switch_chat");

				// 600 ms after the chat-switch broadcast, the target becomes the public chat
				// object. roomType 0 also adds it to the list and selects the chat page; other
				// room types show the input box prefilled with the nickname.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (fragment == null) return;
						if (anchorOrUser != MBOP_ANCHOR && anchorOrUser != MBOP_SOUNDS_ROOM_ANCHOR) {
							if (mUserBase != null) {
								if (roomType == 0) {
									mUserBase.setUnRead(0);
									fragment.addToData(mUserBase);
									fragment.getTalkUtil().setPublicChatObject(mUserBase);
									fragment.setViewpagerSelect1Chat();
								} else {
									fragment.setPublicChatObject(mUserBase);
									fragment.showInputEdittext(mUserBase.getNickname());
								}
							}
						} else if (roomInfo != null) {
							if (roomType == 0) {
								final UserBase base;
								if (roomInfo.getRoomType() == 8) {
									long uid = Long.valueOf(roomInfo.getVoiceMicInfo().getMicUid());
									String micNickname = roomInfo.getVoiceMicInfo().getMicNickname();
									base = new UserBase(uid, micNickname);
									base.setNickname(roomInfo.getVoiceMicInfo().getMicNickname());
								} else {
									long uid = Long.valueOf(roomInfo.getArtistuid());
									String roomInfoNickname = roomInfo.getNickname();
									base = new UserBase(uid, roomInfoNickname);
								}
								base.setHeadimage120(roomInfo.getHeadimage());
								base.setWealthlevel(Utils.getUserLevel(roomInfo.getWealth()));
								base.setUnRead(0);
								base.setOs(0);
								// Dan and grade are copied only when an anchor record has arrived.
								if (anchorInfo != null) {
									base.setDan(anchorInfo.getDan());
									base.setGrade(anchorInfo.getGrade());
								}
								fragment.addToData(base);
								fragment.getTalkUtil().setPublicChatObject(base);
								fragment.setViewpagerSelect1Chat();
								if (roomInfo.getRoomType() == 8) {
									fragment.showInputEdittext(roomInfo.getVoiceMicInfo().getMicNickname());
								} else {
									fragment.showInputEdittext(roomInfo.getNickname());
								}
							} else {
								// 构造主播的UserBase作为公聊对象
								final
								UserBase userBaseForBlury;
								if (roomInfo.getRoomType() == 8) {
									userBaseForBlury = new UserBase(Long.valueOf(roomInfo.getVoiceMicInfo().getMicUid()), roomInfo.getVoiceMicInfo().getMicNickname());
								} else {
									userBaseForBlury = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
								}
								userBaseForBlury.setOs(0);
								if (anchorInfo != null) {
									userBaseForBlury.setDan(anchorInfo.getDan());
									userBaseForBlury.setGrade(anchorInfo.getGrade());
									userBaseForBlury.setIdentity("2");
									userBaseForBlury.setManagerLevel(2);
									userBaseForBlury.setStar(0);
									userBaseForBlury.setWealth(userBaseForBlury.getWealth());
									userBaseForBlury.setTaskBadge(anchorInfo.getTaskBadge());
									userBaseForBlury.setAccountid(anchorInfo.getAccountid());
									userBaseForBlury.setSrcLoveLevel(0);
									userBaseForBlury.setSrcLoveTitle("");
									userBaseForBlury.setCredit(anchorInfo.getCredit() + "");
								}
								fragment.setPublicChatObject(userBaseForBlury);
								if (roomInfo.getRoomType() == 8) {
									fragment.showInputEdittext(roomInfo.getVoiceMicInfo().getMicNickname());
								} else {
									fragment.showInputEdittext(roomInfo.getNickname());
								}

							}
						} else if (mUserBase != null) {
							mUserBase.setUnRead(0);
							fragment.addToData(mUserBase);
							fragment.getTalkUtil().setPublicChatObject(mUserBase);
							fragment.setViewpagerSelect1Chat();
						}
						// Sent after every branch, including when no chat object was set.
						AppBroadcastHelper.getInstance().sendBroadcast("action_hide_footer_and_show_clickbg", 1048581, null);
					}
				}, 600L);
			} else if (v.getId() == R.id.tv_greet) {
				if (anchor_name != null) {
					String nickName = anchor_name.getText().toString();
				}
			} else if (v.getId() == R.id.tv_user_greet) {

			} else if (v.getId() == R.id.tv_send_gift) {
				hideAudienceView();
				dialogDismiss();
				if (fragment == null) return;
				if (anchorOrUser == MBOP_ANCHOR) {
					if (roomInfo != null) {
						UserBase base = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
						fragment.addToSendGiftData(base);
						// In multi-voice rooms the gift panel opens only for users on the mic;
						// canShowGiftPop toasts otherwise.
						if (canShowGiftPop(base.getUid())) {
							showGift();
						}
					}
				} else if (mUserBase != null) {
					fragment.addToSendGiftData(mUserBase);
					if (canShowGiftPop(mUserBase.getUid())) {
						showGift();
					}
				}
			} else if (v.getId() == R.id.tv_kickout_mbroom) {
				if (Utils.isNotClickable()) return;
				if (mUserBase != null) {
					dialogDismiss();
					// Kick-out asks for confirmation in its own popup, and the request is sent
					// from there.
					initKickOutPopupWindow(v, ctx);
				}
			} else if (v.getId() == R.id.tv_ban_to_post) {
				if (Utils.isNotClickable()) return;
				if (mUserBase != null) {
					// The current ban flag decides whether this tap bans or unbans.
					if (mUserBase.getIsBanSpeak() == 1) {
						loadAsync(ctx, "https://api.livestream.example/userright/banspeak", RECOVERY_SPEAK, mUserBase, roomId);
					} else {
						loadAsync(ctx, "https://api.livestream.example/userright/banspeak", BAN_SPEAK, mUserBase, roomId);
					}
				}
			} else if (v.getId() == R.id.tv_set_manager) {
				if (Utils.isNotClickable()) return;
				if (mUserBase != null) {
					setManager(mUserBase, roomId);
				}
			} else if (v.getId() == R.id.tv_anchor_attention) {
				if (Utils.isNotClickable()) return;
				if (NsApp.mUserBase == null) {
					if (NsLive.loginListener != null)
						NsLive.loginListener.stratLogin();
					return;
				}
				// Follow obeys the same block rules as chat: 1 offers to lift the block, and 2
				// only toasts.
				if (is_black == 1) {
					Utils.remindUserDialog(ctx, "确定", "取消", "对方已被您拉黑，是否将其从黑名单内移出？", 1, new Utils.CustomDialogListenner() {
						@Override
						public void confirm(String inputText) {
							LiveUtil.pushToBlacklist(0, roomInfo != null ? roomInfo.getArtistuid() : -1L, null);
						}

						@Override
						public void cancle() {
						}
					});
				} else if (is_black == 2) {
					MyToast.MakeToast(ctx, "您已被对方拉黑");
				} else {
					if (roomInfo != null) {
						if (roomInfo.isfollow()) {
							// Unfollow passes 1 when roomInfo has a love level above 0, else 0. On
							// code 200 the label, the follow flag and the love level are reset,
							// and the fans count repaints 300 ms later.
							Utils.ClickToUnAtt(ctx, roomInfo.getLoveLevel() > 0 ? 1 : 0, roomInfo.getArtistuid() + "", NsApp.mUserBase.getToken(), false, new Utils.UnAtt() {
								@Override
								public void onSuccess(BaseResultInfo object) {
									if (object != null) {
										if (object.getCode() == 200) {
											tv_anchor_attention.setText("关注");
											roomInfo.setIsfollow(false);
											roomInfo.setLoveLevel(0);
											handler.sendEmptyMessageDelayed(REFRESH_FANS_COUNT, REFRESH_FANS_COUNT_DELAY);
											MyToast.MakeToast(ctx, "已取消关注");
										} else {
											String msg = object.getMessage();
											if (TextUtils.isEmpty(msg)) {
												msg = "操作失败！ 错误码 = " + object.getCode();
											}
											MyToast.MakeToast(ctx, msg);
										}
									}
								}


							});
						} else {
							// The follow request goes through liveAnsyHttpUtil with the current
							// follow state; attentionAnchorNumListener updates the label and
							// roomInfo.
							liveAnsyHttpUtil.doUnAttTask(ctx, roomInfo.getArtistuid() + "", roomInfo.isfollow(), attentionAnchorNumListener);
						}
					} else {
						MyToast.MakeToast(ctx, "数据尚未获取完整，您暂时无法使用该功能");
					}
				}
			} else if (v.getId() == R.id.tv_homepage) {
				// The home page button acts only for anchor dialogs; for users the tap is ignored.
				if (anchorOrUser == MBOP_ANCHOR || anchorOrUser == MBOP_SOUNDS_ROOM_ANCHOR) {
					dialogDismiss();
					if (roomInfo != null) {
						Intent intent = new Intent(ctx,
								TranslucentSubPageActivity.class);
						intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
						Bundle bundle = new Bundle();
						bundle.putInt("roomType", roomType);

						if (roomInfo.getRoomType() == 8) {
							bundle.putString("uid", roomInfo.getVoiceMicInfo().getMicUid() + "");
						} else {
							bundle.putString("uid", roomInfo.getArtistuid() + "");
						}
						bundle.putBoolean("isSelf", true);
						intent.putExtras(bundle);
						ctx.startActivity(intent);
					}
				} else {
					return;
				}
			} else if (v.getId() == R.id.mbop_more_guard_tv) {
				// With 3 guards or fewer a toast says there are no more; otherwise the dialog
				// closes and the fragment shows the whole list.
				if (guards.size() <= 3) {
					Utils.MakeToast("没有更多守护");
				} else {
					dialog.dismiss();
					showGuardList(guards);
				}

			} else if (v.getId() == R.id.mbop_be_guard_tv) {
				dialog.dismiss();
				Intent intent = new Intent(ctx, SubPageActivity.class);
				intent.putExtra("CLASSFRAMENT", ShopFragment.class);
				Bundle bundle = new Bundle();
				bundle.putInt("toPage", 1);
				// roomInfo and fragment are read without null checks, so both must be set here.
				// Shop page 1 opens with the anchor's name, uid, avatar and true-love flag.
				bundle.putString("choosePeopleName", roomInfo.getNickname());
				bundle.putString("anchorUid", roomInfo.getArtistuid() + "");
				bundle.putString("hostImage", roomInfo.getHeadimage());
				boolean trueLove = fragment.getRoomInfo().getLoveLevel() > 0;
				bundle.putBoolean("trueLove", trueLove);
				bundle.putBoolean("fromLiveRoom", true);
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			} else if (v.getId() == R.id.tv_jump_room) {
				if (pkInfo == null) return;
				StatisticsUtil.onEvent("920003");
				// Opens the PK opponent's room and then broadcasts a destroy request for the
				// current player.
				Utils.openLiveRoom(ctx, pkInfo.getRoomtype(), pkInfo.getRid() + "", 1, pkInfo.getNickname());
				Bundle bundle = new Bundle();
				bundle.putInt("act", 123323);
				bundle.putBoolean("destroy", true);
				AppBroadcastHelper.getInstance().sendBroadcast("act_mb_play_control", bundle);

			} else if (v.getId() == R.id.tv_pk_homepage) {
				dialogDismiss();
				if (pkInfo != null) {
					Intent intent = new Intent(ctx,
							TranslucentSubPageActivity.class);
					intent.putExtra("CLASSFRAMENT", PersonalHomePageFragment.class);
					Bundle bundle = new Bundle();
					bundle.putInt("roomType", pkInfo.getRoomtype());
					bundle.putString("uid", pkInfo.getUid() + "");
					bundle.putBoolean("isSelf", true);
					intent.putExtras(bundle);
					ctx.startActivity(intent);
					StatisticsUtil.onEvent("920005");
				}
			} else if (v.getId() == R.id.tv_del_friends) {

				if (this.ctx != null) {
					Utils.remindUserDialog(this.ctx, "确定", "取消", "是否确认删除该好友?", 1, new Utils.CustomDialogListenner() {
						@Override
						public void confirm(String inputText) {
							// Code 5 deletes the user of the common layer; code 4 below deletes
							// the anchor.
							delFriend(5);
						}

						@Override
						public void cancle() {
						}
					});
				}

			} else if (v.getId() == R.id.tv_add_friends) {
				addFriends(5);
			} else if (v.getId() == R.id.tv_anchor_add_friend) {
				addFriends(4);
			} else if (v.getId() == R.id.tv_anchor_del_friend) {
				if (this.ctx != null) {
					Utils.remindUserDialog(this.ctx, "确定", "取消", "是否确认删除该好友?", 1, new Utils.CustomDialogListenner() {
						@Override
						public void confirm(String inputText) {
							delFriend(4);
						}

						@Override
						public void cancle() {
						}
					});
				}
			}

		}
	}

	/**
	 * 神秘人提示中可点击跳转商城的文字
	 */
	private void setSpannableString() {
		// Characters 10 to 14 of mystery_notice become clickable (end index 15 is exclusive), so
		// that string must be at least 15 characters long. LinkMovementMethod lets the span
		// receive taps.
		tv_mystery_notice.setMovementMethod(LinkMovementMethod.getInstance());
		tv_mystery_notice.setTextColor(ctx.getResources().getColor(R.color.umeng_fb_color_btn_normal));
		SpannableStringBuilder ssb = new SpannableStringBuilder(ctx.getResources().getString(R.string.mystery_notice));
		ssb.setSpan(new DefaultLink(), 10, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_mystery_notice.setText(ssb);
	}

	/**
	 * Span that opens the shop page and closes the dialog, drawn in public_selece_textcolor
	 * without an underline.
	 */
	public class DefaultLink extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			gotoShop();
			dialog.dismiss();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(ctx.getResources().getColor(R.color.public_selece_textcolor));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Code 5 targets mUserBase. Code 4 targets the room's anchor and stops when roomInfo is null.
	 * Any other code sends no target. Code 200 toasts the server message, 408 also opens
	 * RegisterActivity with type 3, and other codes toast the message as well.
	 */
	private void addFriends(int code) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		if (code == 5) {
			params.put("dstuid", mUserBase.getUid());
		} else if (code == 4) {
			if (roomInfo == null) return;
			params.put("dstuid", roomInfo.getArtistuid());
		}
		params.put("content", "请求加为好友");
		client.post("https://api.livestream.example/im/sendfriendrequest", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public BaseResultInfo parseResponse(String rawJsonData,
												boolean isCache) throws Throwable {

				BaseResultInfo result = null;

				Gson gson = new GsonBuilder()
						.create();
				try {
					result = gson.fromJson(rawJsonData,
							BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					MyToast.MakeSysToast(NsApp.applicationContext,
							"数据解析异常!");
					e.printStackTrace();
					result = null;
				}

				return result;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResultInfo resultInfo) {
				if (resultInfo == null) return;
				if (resultInfo.getCode() == 200) {
					MyToast.MakeSysToast(NsApp.applicationContext,
							resultInfo.getMessage());
				} else {
					if (resultInfo.getCode() == 408) {
						Intent intent = new Intent(ctx,RegisterActivity.class);
						intent.putExtra("type",3);
						ctx.startActivity(intent);
						MyToast.MakeSysToast(NsApp.applicationContext, resultInfo.getMessage());
					}else{
						MyToast.MakeSysToast(NsApp.applicationContext, resultInfo.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  String errorResponse, BaseResultInfo resultInfo) {
				MyToast.MakeSysToast(NsApp.applicationContext,
						"网络连接失败,请重试!");
			}

		});

	}

	/**
	 * Same targets as addFriends, but code 4 reads roomInfo without a null check. On code 200 the
	 * delete button of the layer that asked is hidden.
	 */
	private void delFriend(int code) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		if (code == 5) {
			params.put("dstuid", mUserBase.getUid());
		} else if (code == 4) {
			params.put("dstuid", roomInfo.getArtistuid());
		}
		client.post("https://api.livestream.example/im/delfriendlink", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public BaseResultInfo parseResponse(String rawJsonData,
												boolean isCache) throws Throwable {

				BaseResultInfo result = null;

				Gson gson = new GsonBuilder()
						.create();
				try {
					result = gson.fromJson(rawJsonData,
							BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					MyToast.MakeSysToast(NsApp.applicationContext,
							"数据解析异常!");
					e.printStackTrace();
					result = null;
				}

				return result;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResultInfo resultInfo) {
				if (resultInfo == null) return;
				if (resultInfo.getCode() == 200) {
					if (code == 5) {
						UIUtils.goneView(tv_del_friends);
					} else if (code == 4) {
						UIUtils.goneView(tv_anchor_del_friend);
					}
					MyToast.MakeSysToast(NsApp.applicationContext, resultInfo.getMessage());
				} else {
					MyToast.MakeSysToast(NsApp.applicationContext, resultInfo.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  String errorResponse, BaseResultInfo resultInfo) {

			}

		});
	}

	private void gotoShop() {
		// Opens the shop fragment on page 3; the guard button uses page 1.
		Intent intent = new Intent(ctx, SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", ShopFragment.class);
		Bundle bundle = new Bundle();
		bundle.putInt("toPage", 3);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	private void showGift() {
		// Opens the gift panel 200 ms after the dialog closes; fragment must still be set when the
		// runnable runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fragment.showGift();
			}
		}, 200);
	}

	/**
	 * 显示守护列表
	 *
	 * @param list
	 */
	private void showGuardList(ArrayList<GuardEntity> list) {
		// Only an MBLiveChatFragment can show the guard list; other fragments ignore the request.
		if (fragment == null) return;
		if (fragment instanceof MBLiveChatFragment) {
			((MBLiveChatFragment) fragment).showGuardList(list);
		}
	}

	public void showGuardList() {
		showGuardList(guards);
	}

	/**
	 * 隐藏观众端view
	 */
	private void hideAudienceView() {
		// Broadcasts the hide request, then lets the caller's hook close its own view if one is
		// set.
		AppBroadcastHelper.getInstance().sendBroadcast("action_hide_audience_view", 1048581, null);
		if (onChatOrSendGift != null) {
			onChatOrSendGift.dismiss();
		}
	}

	public void hideSendGift() {
		UIUtils.goneView(tv_send_gift);
	}

	public void setOnChatOrSendGift(OnChatOrSendGift onChatOrSendGift) {
		this.onChatOrSendGift = onChatOrSendGift;
	}

	/**
	 * Hook the caller sets to close its own view. hideAudienceView calls it, and the dialog's
	 * dismiss listener clears it.
	 */
	public interface OnChatOrSendGift {
		void dismiss();
	}

	public OnChatOrSendGift onChatOrSendGift;

	public void showLucky(Context context, String giftDesc, int onLiveTime, String state) {
		// Replaces any lucky dialog still showing with a new full-screen one. Texts are filled
		// only when the description, the state and all three views are present; otherwise the
		// layout defaults show.
		if (mluckDialog != null && mluckDialog.isShowing()) {
			mluckDialog.dismiss();
		}
		mluckDialog = new Dialog(context, R.style.fullDialog);
		mluckDialog.setContentView(R.layout.dialog_lucky);
		ImageView iv_close = (ImageView) mluckDialog.findViewById(R.id.iv_close);
		TextView name = (TextView) mluckDialog.findViewById(R.id.tv_lucky_car_name);
		TextView state_tv = (TextView) mluckDialog.findViewById(R.id.tv_lucky_car_type);
		TextView days = (TextView) mluckDialog.findViewById(R.id.tv_lucky_days);

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mluckDialog != null && mluckDialog.isShowing()) {
					mluckDialog.dismiss();
				}
			}
		});
		if (!TextUtils.isEmpty(giftDesc) && !TextUtils.isEmpty(state) && name != null && days != null && state_tv != null) {
			state_tv.setText(state);
			name.setText(context.getResources().getString(R.string.string_chests_car, giftDesc));
			days.setText(context.getResources().getString(R.string.string_chests_days, String.valueOf(onLiveTime)));
		}
		mluckDialog.show();
	}

	public Dialog mluckDialog;

	public void showPushToBlacklistdialog(final Activity act, final boolean isLivePush, final long uid) {
		final AlertDialog pullToBlacklistDialog = new AlertDialog.Builder(act).create();
		pullToBlacklistDialog.show();
		Window window = pullToBlacklistDialog.getWindow();

		View v = LayoutInflater.from(act).inflate(R.layout.push_to_backlist_dialog, null);
		WindowManager.LayoutParams params = pullToBlacklistDialog.getWindow().getAttributes();
		WindowManager windowManager = (WindowManager) v.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// The dialog width is 80 percent of the display width; for example, 1080 px gives 864.
		params.width = (int) (screenWidth / 10f * 8);
		pullToBlacklistDialog.getWindow().setAttributes(params);

		window.setContentView(v);
		TextView tips = (TextView) v.findViewById(R.id.tv_pulltoblacklist_tips);
		final Button cancel = (Button) v.findViewById(R.id.cancel);
		final Button confirm = (Button) v.findViewById(R.id.confirm);
		if (isLivePush) {
			tips.setText(act.getResources().getString(R.string.blacktips_anchor));
		} else {
			tips.setText(act.getResources().getString(R.string.blacktips_user));
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullToBlacklistDialog != null) {
					pullToBlacklistDialog.dismiss();
				}
			}
		});
		// Confirm adds the uid to the blacklist with mode 1 and ptblListener, the counterpart of
		// the mode 0 used by the lift prompts. A signed-out viewer is sent to login instead.
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullToBlacklistDialog != null) {
					pullToBlacklistDialog.dismiss();

					if (NsApp.mUserBase != null) {
						LiveUtil.pushToBlacklist(1, uid, ptblListener);
					} else {
						if (NsLive.loginListener != null) {
							NsLive.loginListener.stratLogin();
						}
					}
				}
			}
		});
	}

	@Override
	public void setBroadcastFilter(IntentFilter intentFilter) {
		// Adds the two closing actions to whatever the base class registers.
		super.setBroadcastFilter(intentFilter);
		intentFilter.addAction("action_closeing_liveroom");
		intentFilter.addAction("action_closeing_fragment");
	}

	@Override
	public void onReceive(String state, int action, Bundle bundle) {
		super.onReceive(state, action, bundle);
		// Closing the live room drops every pending handler message and runnable and unregisters
		// the receiver at once.
		if ("action_closeing_liveroom".equals(state)) {
			handler.removeCallbacksAndMessages(null);
			unregisterReceiver();
		}
		// Closing a fragment does the same only when setFragmentRecriver is set, and only after
		// 500 ms.
		if (setFragmentRecriver) {
			if ("action_closeing_fragment".equals(state)) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacksAndMessages(null);
						unregisterReceiver();
					}
				}, 500);
			}
		}

	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

	@Override
	public void unregisterReceiver() {
		// registerReceiver always returns true here, so this always unregisters from the helper's
		// broadcast.
		if (registerReceiver()) {
			AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
		}
	}

	public void setFragmentColseReceiver(boolean setFragmentRecriver) {
		this.setFragmentRecriver = setFragmentRecriver;
	}

	/**
	 * Report-and-follow menu for a dynamic item. popView is shared with initPopupWindow,
	 * initPersonalPopupWindow and initVideoOperationPopupWindow and is inflated only while null,
	 * so whichever of them runs first fixes its layout for all. This method builds a new
	 * PopupWindow on every call, unlike the others.
	 */
	public void initDynamicItemPopupWindow(View v, final Activity act, final int anchorOrUser, final Dynamic dynamic) {
		if (act == null) {
			return;
		}
		if (popView == null) {
			popView = act.getLayoutInflater().inflate(R.layout.popupwindow_dynamic_item_report_layout, null);
		}

		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
		report = (TextView) popView.findViewById(R.id.tv_report);
		pushToBacklist = (TextView) popView.findViewById(R.id.tv_pushto_backlist);
		// The second row toggles follow here, labelled from the item's follow flag.
		pushToBacklist.setText(dynamic.getIsfollow() == 1 ? "取消关注" : "关注");
		NSLog.e("----dynamic", "dynamic.getIsfollow()----" + dynamic.getIsfollow());
		NSLog.e("----dynamic", "dynamic.getNickname()----" + dynamic.getInfo().getNickname());
		tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		ll_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (act == null) {
					return;
				}
				dialogDismiss();
				if (popupWindow != null)
					popupWindow.dismiss();

				if (anchorOrUser == MBOP_ANCHOR) {
					// Anchor reports use the dynamic's room id, falling back to roomInfo; user
					// reports need mUserBase.
					if (dynamic != null) {
						Intent broadCastSettingIntent = new Intent(act, ReportActivity.class);
						broadCastSettingIntent.putExtra("reportTag", 0);
						broadCastSettingIntent.putExtra("reportRid", dynamic.getRid() + "");
						act.startActivity(broadCastSettingIntent);
					} else {
						if (roomInfo == null) return;
						Intent broadCastSettingIntent = new Intent(act, ReportActivity.class);
						broadCastSettingIntent.putExtra("reportTag", 0);
						broadCastSettingIntent.putExtra("reportRid", roomInfo.getRid() + "");
						act.startActivity(broadCastSettingIntent);
					}
				} else {
					Intent broadCastSettingIntent = new Intent(act, ReportActivity.class);
					broadCastSettingIntent.putExtra("reportTag", 1);
					broadCastSettingIntent.putExtra("reportUid", mUserBase.getUid() + "");
					act.startActivity(broadCastSettingIntent);
				}
			}
		});
		pushToBacklist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NsApp.mUserBase == null) {
					return;
				}
				dialogDismiss();
				if (popupWindow != null)
					popupWindow.dismiss();

				if (dynamic.getIsfollow() == 1) {
					NSLog.e("----dynamic", "取消关注" + dynamic.getIsfollow());
					// AttentionUtils reports the result through isSucceed. On success, the label
					// and the dynamic's follow flag flip, and the popup is updated.
					new AttentionUtils(ctx, false, false, dynamic.getInfo().getUid()) {
						@Override
						public void isSucceed(Boolean aBoolean) {
							if (aBoolean) {
								pushToBacklist.setText("关注");
								popupWindow.update();
								dynamic.setIsfollow(0);
								NSLog.e("----dynamic", "dynamic.getIsfollow()----" + dynamic.getIsfollow());
								MyToast.MakeToast(ctx, "已取消关注");
							} else {
								MyToast.MakeToast(ctx, "操作失败！");
							}
						}
					};
				} else {
					NSLog.e("----dynamic", "关注" + dynamic.getIsfollow());
					new AttentionUtils(ctx, false, true, dynamic.getInfo().getUid()) {
						@Override
						public void isSucceed(Boolean aBoolean) {
							if (aBoolean) {
								pushToBacklist.setText("取消关注");
								NSLog.e("dynamic", "dynamic.getIsfollow()----" + dynamic.getIsfollow());
								popupWindow.update();
								dynamic.setIsfollow(1);
								// 按播放类型区分，各分支暂无处理
								if (dynamic.getIsplay() < 1) {
								} else if (dynamic.getIsplay() == 1) {
								} else {
								}
							} else {
								MyToast.MakeToast(ctx, "操作失败！");
							}
						}
					};
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		if (!act.isFinishing()) {
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Builds the report-and-block popup once and reuses it. The three listeners are set again on
	 * every call because they capture this call's act, anchorOrUser and anchorInfo.
	 */
	public void initPopupWindow(View v, final Activity act, final int anchorOrUser, final AnchorInfo anchorInfo) {
		if (act == null) {
			return;
		}
		if (popView == null) {
			popView = act.getLayoutInflater().inflate(R.layout.popupwindow_report, null);
		}

		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			popupWindow.setFocusable(true);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOutsideTouchable(true);
			ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
			report = (TextView) popView.findViewById(R.id.tv_report);
			pushToBacklist = (TextView) popView.findViewById(R.id.tv_pushto_backlist);
			tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		}
		ll_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (act == null) {
					return;
				}
				dialogDismiss();
				if (popupWindow != null)
					popupWindow.dismiss();

				if (anchorOrUser == MBOP_ANCHOR) {
					if (anchorInfo != null) {
						Intent broadCastSettingIntent = new Intent(act, ReportActivity.class);
						broadCastSettingIntent.putExtra("reportTag", 0);
						broadCastSettingIntent.putExtra("reportRid", anchorInfo.getRid() + "");
						act.startActivity(broadCastSettingIntent);
					} else {
						if (roomInfo == null) return;
						Intent broadCastSettingIntent = new Intent(act, ReportActivity.class);
						broadCastSettingIntent.putExtra("reportTag", 0);
						broadCastSettingIntent.putExtra("reportRid", roomInfo.getRid() + "");
						act.startActivity(broadCastSettingIntent);
					}
				} else {
					Intent broadCastSettingIntent = new Intent(act, ReportActivity.class);
					broadCastSettingIntent.putExtra("reportTag", 1);
					// An unknown user sends an empty uid to the report page.
					broadCastSettingIntent.putExtra("reportUid", mUserBase == null ? "" : mUserBase.getUid() + "");
					act.startActivity(broadCastSettingIntent);
				}
			}
		});
		pushToBacklist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NsApp.mUserBase == null) {
					return;
				}
				dialogDismiss();
				if (popupWindow != null)
					popupWindow.dismiss();
				long _uid;
				// Blocking an anchor uses anchorInfo's uid, or roomInfo's artist uid when
				// anchorInfo is absent, and shows the anchor tips.
				if (anchorOrUser == MBOP_ANCHOR) {
					if (anchorInfo != null) {
						_uid = Long.valueOf(anchorInfo.getUid()).longValue();
					} else {
						_uid = Long.valueOf(roomInfo.getArtistuid()).longValue();
					}
					showPushToBlacklistdialog(act, true, _uid);
				} else {
					if (NsApp.mUserBase == null) {
						return;
					}
					// A user already on the viewer's blacklist only gets a toast; otherwise the
					// confirmation dialog opens.
					if (mUserBase != null && mUserBase.getIs_black() == 1) {
						Utils.MakeToast("此用户已经在您的黑名单！");
					} else {
						_uid = mUserBase.getUid();
						showPushToBlacklistdialog(act, false, _uid);
					}
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		if (!act.isFinishing()) {
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * After a blacklist call, an anchor target is unfollowed and marked blacklisted in roomInfo,
	 * and resetIssubscribe is run. A user target only gets its blacklist flag set.
	 */
	public LiveUtil.PushToBlackListListener ptblListener = new LiveUtil.PushToBlackListListener() {

		@Override
		public void isPushToBlackListSuccess(boolean pushToBlacklistSuccess) {
			if (isAnchor && roomInfo != null) {
				roomInfo.setIsfollow(false);
				roomInfo.setIsBlack(1);
				if (resetIssubscribe != null) {
					resetIssubscribe.ResetIssubscribeAndIs_black();
				}
			} else {
				if (!isAnchor && mUserBase != null) {
					mUserBase.setIs_black(1);
				}
			}
		}
	};

	/**
	 * Kick-out confirmation in its own window. Tapping the background or cancel closes it, and
	 * confirm runs loadAsync with LIVE; on success the handler then closes the info dialog.
	 */
	public void initKickOutPopupWindow(View v, final Activity act) {
		if (act == null) {
			return;
		}
		if (ktPopView == null) {
			ktPopView = act.getLayoutInflater().inflate(R.layout.popupwindow_kickout, null);
		}

		if (ktPopupWindow == null) {
			ktPopupWindow = new PopupWindow(ktPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			ktPopupWindow.setFocusable(true);

			ktPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			ktPopupWindow.setOutsideTouchable(true);
		}

		ktPopView.findViewById(R.id.ll_pop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});

		ktPopView.findViewById(R.id.tv_kickout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNotClickable()) return;
				if (ktPopupWindow != null)
					ktPopupWindow.dismiss();

				loadAsync(ctx, "https://api.livestream.example/userright/kickuser", LIVE, mUserBase, roomId);
			}
		});
		ktPopView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ktPopupWindow != null)
					ktPopupWindow.dismiss();
			}
		});
		ktPopView.findViewById(R.id.ll_pop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ktPopupWindow != null)
					ktPopupWindow.dismiss();
			}
		});
		if (!act.isFinishing()) {
			ktPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Report-and-block popup for a bare uid. It reports with tag 1 and offers the user blacklist
	 * tips, with no login check before the confirmation.
	 */
	public void initPersonalPopupWindow(View v, final Activity act, final int uid) {
		if (act == null) {
			return;
		}
		if (popView == null) {
			popView = act.getLayoutInflater().inflate(R.layout.popupwindow_report, null);
		}

		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			popupWindow.setFocusable(true);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOutsideTouchable(true);
			ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
			report = (TextView) popView.findViewById(R.id.tv_report);
			pushToBacklist = (TextView) popView.findViewById(R.id.tv_pushto_backlist);
			tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		}
		ll_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (act == null) {
					return;
				}
				dialogDismiss();
				if (popupWindow != null)
					popupWindow.dismiss();

				Intent broadCastSettingIntent = new Intent(act, ReportActivity.class);
				broadCastSettingIntent.putExtra("reportTag", 1);
				broadCastSettingIntent.putExtra("reportUid", uid + "");
				act.startActivity(broadCastSettingIntent);
			}
		});
		pushToBacklist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
				if (popupWindow != null)
					popupWindow.dismiss();

				showPushToBlacklistdialog(act, false, uid);
			}
		});


		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		if (!act.isFinishing()) {
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	public void initVideoOperationPopupWindow(View v, final Activity act, final OnVideoOperationCallBack video) {
		// act is used here before any null check, so it must be non-null.
		if (popView == null) {
			popView = act.getLayoutInflater().inflate(R.layout.popupwindow_video_operation, null);
		}

		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			popupWindow.setFocusable(true);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOutsideTouchable(true);
			ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
			tv_delete_video = (TextView) popView.findViewById(R.id.tv_delete_video);
			tv_save_video = (TextView) popView.findViewById(R.id.tv_save_video);
			tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		}
		ll_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		tv_delete_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (act == null) {
					return;
				}
				// Delete calls the callback before closing the dialog and popup; save closes them
				// first.
				video.onDeleteClick();
				dialogDismiss();
				if (popupWindow != null)
					popupWindow.dismiss();

			}
		});
		tv_save_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
				if (popupWindow != null)
					popupWindow.dismiss();
				video.onSaveClick();
			}
		});


		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		if (!act.isFinishing()) {
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	private boolean canShowGiftPop(long targetUid) {
		// Gifting is allowed when there is no fragment or room info. In a multi-voice room the
		// target must be on the mic.
		if (fragment == null || fragment.getRoomInfo() == null) {
			return true;
		}
		if (RoomUtils.isMoreVoiceRoom(fragment.getRoomInfo().getRoomType())) {
			if (!VoiceRoomUtils.checkCurrentUerOnMic(targetUid)) {
				MyToast.makeToastMiddle(NsApp.applicationContext, "当前房间只能给在麦上的用户送礼！");
				return false;
			}
		}
		return true;
	}

	/**
	 * Fetches the anchor record for the given room id. On code 200 with data, it replaces
	 * anchorInfo, appends the guards, copies is_black, patches roomInfo through refreshRoomInfo
	 * and posts code 2 for the stage-1 repaint. Failures are only logged.
	 */
	private void getAnchorInfo(final Activity act, String rid) {
		if (NsApp.mUserBase == null) {
			MyToast.MakeToast(act, "您还没有登录");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);

		String url = "http://api.livestream.example/v2/room_userlist/getAnchorInfo";
		client.get(url, params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {

			@Override
			public void onStart() {
				super.onStart();
				if (ctx != null) {
					ctx.isFinishing();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, DynamicAnchorInfo object) {
				throwable.printStackTrace();
				NSLog.i("mbop", "获取主播信息失败！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, DynamicAnchorInfo info) {
				if (info != null && info.getCode() == 200 && info.getData() != null) {

					anchorInfo = info.getData();
					guards.addAll(anchorInfo.getGuardList());
					is_black = anchorInfo.getIs_black();
					refreshRoomInfo(anchorInfo);
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public DynamicAnchorInfo parseResponse(String rawJsonData, boolean isCache) {
				NSLog.e("anchorInfo", "rawJsonData=" + rawJsonData);

				DynamicAnchorInfo dynamic = null;
				Gson gson = new GsonBuilder().create();
				try {
					dynamic = gson.fromJson(rawJsonData, DynamicAnchorInfo.class);
				} catch (JsonSyntaxException e) {

					e.printStackTrace();
					dynamic = null;
				}
				return dynamic;
			}
		});
	}

	/**
	 * Same lookup for the PK opponent's room. The record is stored in pkAnchorInfo and code 14
	 * asks the handler to repaint the PK layer.
	 */
	private void getPKAnchorInfo(final Activity act, long rid) {
		if (NsApp.mUserBase == null) {
			MyToast.MakeToast(act, "您还没有登录");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);

		String url = "http://api.livestream.example/v2/room_userlist/getAnchorInfo";
		client.get(url, params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {

			@Override
			public void onStart() {
				super.onStart();
				if (ctx != null) {
					ctx.isFinishing();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, DynamicAnchorInfo object) {
				throwable.printStackTrace();
				NSLog.i("mbop", "获取主播信息失败！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, DynamicAnchorInfo info) {
				if (info != null && info.getCode() == 200 && info.getData() != null) {

					pkAnchorInfo = info.getData();
					handler.sendEmptyMessage(14);
				}
			}

			@Override
			public DynamicAnchorInfo parseResponse(String rawJsonData, boolean isCache) {
				NSLog.e("anchorInfo", "rawJsonData=" + rawJsonData);

				DynamicAnchorInfo dynamic = null;
				Gson gson = new GsonBuilder().create();
				try {
					dynamic = gson.fromJson(rawJsonData, DynamicAnchorInfo.class);
				} catch (JsonSyntaxException e) {

					e.printStackTrace();
					dynamic = null;
				}
				return dynamic;
			}
		});
	}

	private void refreshRoomInfo(AnchorInfo info) {
		if (info == null) {
			return;
		}
		// A missing roomInfo is created so that the stage-1 repaint has an object to read. A
		// follow value of 1 maps to true; anything else maps to false.
		if (roomInfo == null) {
			roomInfo = new RoomInfo();
		}
		roomInfo.setCreditlevel(info.getCreditLevel());
		roomInfo.setCredit(info.getCredit() + "");
		roomInfo.setIsBlack(info.getIs_black());
		roomInfo.setIsfollow(info.getIsfollow() == 1);
		roomInfo.setFans_count(info.getFanscount());
		roomInfo.setProvince(info.getProvince());
		roomInfo.setCity(info.getCity());
	}

	/**
	 * Needs a non-null mUserBase. Badge ids become badgePreUrl + id + badgeEndUrl; for example, id
	 * 12 ends in "12_B.png". Task badges keep their own url with a fixed query suffix. Returns
	 * whether any url was added.
	 */
	private boolean getBadgeUrls() {
		badgeUrls.clear();
		List<Badge> badgeList = mUserBase.getBadge();

		if (null != badgeList &&
				badgeList.size() > 0) {
			for (int i = 0; i < badgeList.size(); i++) {
				Badge badge = badgeList.get(i);
				String url = badgePreUrl + badge.getId() + badgeEndUrl;
				badgeUrls.add(url);
			}
		}

		List<TaskBadge> taskBadgeList = mUserBase.getTaskBadge();
		if (null != taskBadgeList && taskBadgeList.size() > 0) {
			for (int i = 0; i < taskBadgeList.size(); i++) {

				TaskBadge badge = taskBadgeList.get(i);
				String url = badge.getUrl() + "?9696";
				badgeUrls.add(url);
			}
		}

		return badgeUrls.size() > 0 ? true : false;
	}

	public String badgePreUrl = "https://img.img.livestream.example/public/img/badge/";
	public String badgeEndUrl = "_B.png";

	/**
	 * Skipped for robots. On code 200 with data, mUserBase is replaced, is_black is copied and
	 * code 0 repaints; any other parsed answer posts code 3. Transport failures do nothing.
	 */
	private void getUserInfo(final Activity act, String uid, String rid) {
		if (isRobot) {
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		params.put("uid", uid);
		if (NsApp.mUserBase != null) {
			params.put("token", NsApp.mUserBase.getToken());
		}

		String url = "https://api.livestream.example/v2/room_userlist/getUserInfo";
		client.get(url, params, new BaseJsonHttpResponseHandler<MBUserInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public MBUserInfo parseResponse(String rawJsonData, boolean isCache) throws Throwable {
				NSLog.i(TAG, "MBUserInfo:rawJsonData= " + rawJsonData);
				MBUserInfo dynamic = null;
				Gson gson = new GsonBuilder().create();
				try {
					dynamic = gson.fromJson(rawJsonData, MBUserInfo.class);
				} catch (JsonSyntaxException e) {

					e.printStackTrace();
					dynamic = null;
				}
				return dynamic;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, MBUserInfo info) {
				if (info != null && info.getCode() == 200 && info.getData() != null) {
					mUserBase = info.getData();
					is_black = mUserBase.getIs_black();


					handler.sendEmptyMessage(0);

				} else {
					handler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, MBUserInfo object) {
			}
		});
	}

	private List<GuardEntity> getShowGuardList(List<GuardEntity> list) {
		// Fewer than 4 guards come back as the same list; otherwise a new list holds the first 3.
		// For example, 5 guards give the first 3.
		if (list.size() < 4) {
			return list;
		}
		List<GuardEntity> listShow = new ArrayList<GuardEntity>();
		for (int i = 0; i < 3; i++) {
			listShow.add(list.get(i));
		}
		return listShow;
	}

	public void setPKAnchorInfo(Context ctx, PKAnchorInfo info) {
		// The PK operation row replaces the normal one even before data arrives.
		UIUtils.goneView(ll_anchor_operation);
		UIUtils.showView(ll_pk_anchor_operation);
		if (pkAnchorInfo == null || info == null) {
			return;
		}
		// Paints only when the fetched record's uid matches the PK anchor being shown, so a
		// response for a different opponent is not rendered.
		if (!pkAnchorInfo.getUid().equals(String.valueOf(info.getUid()))) {
			return;
		}

		NsApp.displayImage(anchor_icon.getIv_head(), pkAnchorInfo.getHeadimage(), mOptions);
		anchor_icon.loadBoxImage(pkAnchorInfo.getHeadframe());
		UIUtils.showView(tv_report);
		anchor_name.setText(pkAnchorInfo.getNickname());
		setHostLevel(pkAnchorInfo.getCreditLevel());
		setHostProgress(pkAnchorInfo.getCredit() + "");

		UIUtils.showView(mbop_location_ll);
		if (TextUtils.isEmpty(pkAnchorInfo.getCity())) {
			if (TextUtils.isEmpty(pkAnchorInfo.getProvince())) {
				mbop_loction_city_tv.setText("中国 ");
			} else {
				mbop_loction_city_tv.setText("中国 " + pkAnchorInfo.getProvince());
			}
		} else {
			mbop_loction_city_tv.setText(pkAnchorInfo.getCity());
		}
		mbop_roomid.setText(ctx.getResources().getString(R.string.mbop_roomid, info.getRid() + ""));
		if (!TextUtils.isEmpty(pkAnchorInfo.getPublicnotice())) {
			mbop_anchor_notice.setText(pkAnchorInfo.getPublicnotice());
		}
		if (!TextUtils.isEmpty(pkAnchorInfo.getFanscount() + ""))
			mbop_fans_num_tv.setText(pkAnchorInfo.getFanscount() + "");
		if (!TextUtils.isEmpty(pkAnchorInfo.getOpentime())) {
			mbop_opentime_tv.setText(pkAnchorInfo.getOpentime().replace(":", ": "));
		}

		tv_pk_homepage.setOnClickListener(this);
	}

	//房间类型
	public int roomType;

	/**
	 * Also set by showOperationDialog. A value of 0 sends chat targets into the chat list and
	 * pager, and other values use the overlay chat views.
	 */
	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public LiveAnsyHttpUtil liveAnsyHttpUtil = new LiveAnsyHttpUtil();
	public LiveAnsyHttpUtil.AttentionAnchorNumListener attentionAnchorNumListener = new LiveAnsyHttpUtil.AttentionAnchorNumListener() {

		@Override
		public void isAttentionSuccess(boolean issubscribeSuccess) {
			if (tv_anchor_attention != null) {
				if (issubscribeSuccess) {
					tv_anchor_attention.setText("已关注");
					AppBroadcastHelper.getInstance().sendBroadcast("action_attention_success", 1048581, null);
					if (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10)) {
						AppBroadcastHelper.getInstance().sendBroadcast("action_refersh", 1048581, null);
					}

					roomInfo.setIsfollow(true);
					handler.sendEmptyMessageDelayed(REFRESH_FANS_COUNT, REFRESH_FANS_COUNT_DELAY);

				} else {
					tv_anchor_attention.setText("关注");
					roomInfo.setIsfollow(false);
				}
			}
		}
	};

	/**
	 * isAttention true calls the follow endpoint and false the unfollow one. On code 200, the
	 * label and isAttation flip so the next tap does the opposite. Any server message is toasted
	 * either way.
	 */
	private void doAttention(final boolean isAttention) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", mUserBase.getUid());
		String url = null;
		if (isAttention) {
			url = "https://api.livestream.example/dynamic/videoshort/followUser";
		} else {
			url = "https://api.livestream.example/dynamic/videoshort/cancleFollowUser";
		}
		client.get(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public BaseResultInfo parseResponse(String rawJsonData, boolean isCache) throws Throwable {
				BaseResultInfo base = null;
				Gson gson = new GsonBuilder().create();
				try {
					base = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					base = null;
					MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
				}
				return base;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResultInfo object) {
				if (null != object &&
						object.getCode() == 200) {
					if (isAttention) {
						tv_user_attation.setText("已关注");
						isAttation = false;
					} else {
						tv_user_attation.setText("关注");
						isAttation = true;
					}
				}
				if (null != object && !TextUtils.isEmpty(object.getMessage())) {
					MyToast.MakeSysToast(NsApp.applicationContext, object.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, BaseResultInfo object) {
			}
		});
	}

	/**
	 * Target uid is the uid field if non-empty, else mUserBase's uid, else null. On code 200, an
	 * is_follow of 1 shows the followed label and makes the next tap unfollow; any other value
	 * does the reverse.
	 */
	private void getUserInfo() {
		String uid = null;
		if (!TextUtils.isEmpty(this.uid)) {
			uid = this.uid;
		} else if (mUserBase != null) {
			uid = mUserBase.getUid() + "";
		}

		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		client.get("https://api.livestream.example/tcmsg/tim/getUserAllInfo", params, new BaseJsonHttpResponseHandler<UserPageInfoBean>() {

			@Override
			public UserPageInfoBean parseResponse(String rawJsonData, boolean isCache) throws Throwable {
				Gson gson = new GsonBuilder().create();
				UserPageInfoBean info = null;
				try {
					info = gson.fromJson(rawJsonData, UserPageInfoBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					info = null;
				}
				return info;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, UserPageInfoBean object) {
				if (null != object && object.getCode() == 200) {
					if (object.getData().getIs_follow() == 1) {
						tv_user_attation.setText("已关注");
						isAttation = false;
					} else {
						tv_user_attation.setText("关注");
						isAttation = true;
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, UserPageInfoBean object) {
			}
		});
	}
}
