/*
 * Builds and shows the reward dialogs of the PK feature. Builder methods turn local drawables,
 * gift ids or server prize objects into lists of PkDialogContentBean, whose type field picks the
 * row layout in getDialogItemContent. showAwardDialog inflates one row per bean into the dialog,
 * shows the buttons that match the dialog type and attaches one shared PkDialogBtnClieckListener
 * to all four buttons. That listener dismisses the dialog when needed and reports each click as a
 * broadcast carrying the dialog type and a sure or cancel message.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.FragmentsResult;
import com.ixvavel.sixninexiu.bean.OpenBoxResult;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class PkDialogUtils {

	/**
	 * Values sent under the clickMsg key of the pk_dialog_btn_click broadcast; which one a button
	 * sends depends on the button and, for the sure button, on the dialog type.
	 */
	public static final int MSG_CLICK_SURE = 1;
	public static final int MSG_CLICK_CACLE = 2;

	/**只显示确定按钮*/
	public static final int TYPE_TASK_AWARD = 0;
	/**
	 * These numbers serve both as the type argument of showAwardDialog and as
	 * PkDialogContentBean.type.
	 */
	public static final int TYPE_TASK_BOX_AWARD = 1;
	public static final int TYPE_DAN_UPGRADE = 2;
	public static final int TYPE_OPEN_BOX = 3;
	public static final int TYPE_FRAGMENTS_EXCHANGE = 4;

	/**
	 * One row of an award dialog. getDialogItemContent reads resId for type 0 and url for the
	 * other types, and reads name and num for every type except the dan upgrade row.
	 */
	public static class PkDialogContentBean {
		public int type;
		/**礼物数量*/
		public int num;
		/**礼物名称*/
		public String name;
		/**type=0指向本地的id*/
		public int resId;
		/**type=1为指向服务器的url*/
		public String url;
		/**礼物gid*/
		public String gid;
	}


	/**
	 * Makes a type 0 row that shows a local drawable; url and gid stay null.
	 */
	public static PkDialogContentBean buildPkTaskBean(String name, int num, int resId) {
		PkDialogContentBean bean = new PkDialogContentBean();
		bean.type = 0 ;
		bean.resId = resId;
		bean.name = name;
		bean.num = num;
		return bean;
	}

	/**
	 * Returns the two rows of a task award, experience first and activity second, each with its
	 * own big icon drawable.
	 */
	public static List<PkDialogContentBean> buildPKTaskBean(int exp,int active) {
		List<PkDialogContentBean> datas = new ArrayList<>(2);
		PkDialogContentBean expBean = buildPkTaskBean("经验", exp, R.drawable.ic_task_award_exp_big);
		datas.add(expBean);
		PkDialogContentBean activeBean = buildPkTaskBean("活跃度",active,R.drawable.ic_task_award_active_big);
		datas.add(activeBean);
		return datas;
	}


	/**
	 * Returns one type 1 row whose icon url ends in giftType_gid.png, so giftType 3 and gid 12
	 * give 3_12.png; gid only goes into the url, and bean.gid stays null.
	 */
	public static List<PkDialogContentBean> buildPKTaskBoxBean(int gid,String giftName,int num,int giftType){
		List<PkDialogContentBean> datas = new ArrayList<>(1);
		PkDialogContentBean bean = new PkDialogContentBean();
		bean.type = 1;
		bean.name = giftName;
		bean.url = "https://img.cdn.example/css-js/others/images/2018pk/gift/"+giftType+"_" + gid + ".png";
		bean.num = num;
		datas.add(bean);
		return datas;
	}


	/**
	 * Returns one type 2 row whose icon url ends in "a" plus the level id, so level 5 gives
	 * a5.png; name is empty and num is zero because the dan row shows no text.
	 */
	public static List<PkDialogContentBean> buildPKDanUpBean(int levelId) {
		List<PkDialogContentBean> datas = new ArrayList<>();
		PkDialogContentBean bean = new PkDialogContentBean();
		bean.type = 2;
		bean.name = "";
		bean.url = "https://img.cdn.example/css-js/others/images/2018pk/dan/a" + levelId + ".png";
		NSLog.e("dan url = " + bean.url);
		bean.num = 0;
		datas.add(bean);
		return datas;
	}

	/**
	 * Copies one server prize into a single TYPE_FRAGMENTS_EXCHANGE row, taking the icon url as
	 * given and turning the numeric gid into a string by concatenation.
	 */
	public static List<PkDialogContentBean> buildFragmentsPkBean(FragmentsResult.DataBean.PrizeBean prizeBean) {
		List<PkDialogContentBean> datas = new ArrayList<>();
		PkDialogContentBean bean = new PkDialogContentBean();
		bean.gid = prizeBean.getGid()+"";
		bean.name = prizeBean.getGiftname();
		bean.num = prizeBean.getNum();
		bean.url = prizeBean.getIcon();
		bean.type = TYPE_FRAGMENTS_EXCHANGE;
		datas.add(bean);
		return datas;
	}

	/**
	 * Maps each box prize, in list order, to a TYPE_OPEN_BOX row whose icon url is built from gift
	 * type and gid the same way as in buildPKTaskBoxBean. An empty list gives an empty result.
	 */
	public static List<PkDialogContentBean> buildDiamondPrizePkBean(List<OpenBoxResult.DataBean.PrizelistBean> prizelist) {
		List<PkDialogContentBean> datas = new ArrayList<>();
		for (int i = 0; i < prizelist.size(); i++) {
			PkDialogContentBean bean = new PkDialogContentBean();
			OpenBoxResult.DataBean.PrizelistBean prizelistBean = prizelist.get(i);
			bean.gid = prizelistBean.getGid()+"";
			bean.name = prizelistBean.getGiftname();
			bean.num = prizelistBean.getNum();
			bean.type = TYPE_OPEN_BOX;
			bean.url = "https://img.cdn.example/css-js/others/images/2018pk/gift/"+prizelistBean.getGifttype()+"_" + prizelistBean.getGid() + ".png";
			datas.add(bean);
		}
		return datas;
	}

	/**
	 * Inflates the row view for one bean. Types 0 and 1 use the gift layout with a formatted name
	 * and count, types 3 and 4 use the car or badge layout with text such as name * num, and type
	 * 2 shows only the icon. Any other type returns null.
	 */
	public static View getDialogItemContent(Context context, LayoutInflater dialogInflate, PkDialogContentBean info) {
		View view = null;
		if (info.type == PkDialogUtils.TYPE_TASK_AWARD || info.type == PkDialogUtils.TYPE_TASK_BOX_AWARD) {
			view = dialogInflate.inflate(R.layout.dialog_pk_award_item_gift, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_award_icon);
			TextView tvDes = (TextView) view.findViewById(R.id.tv_award_desc);

			// Box awards load the icon from the url; task awards use the local drawable.
			if (info.type == PkDialogUtils.TYPE_TASK_BOX_AWARD) {
				NsApp.displayImage(ivIcon, info.url);
			} else {
				ivIcon.setImageResource(info.resId);
			}
			tvDes.setText(context.getString(R.string.dialog_pk_award_desc, info.name, info.num));
		} else if(info.type == PkDialogUtils.TYPE_FRAGMENTS_EXCHANGE){
			view = dialogInflate.inflate(R.layout.dialog_pk_award_item_car_or_badge, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_award_icon);
			TextView tvDes = (TextView) view.findViewById(R.id.tv_award_desc);
			NsApp.displayImage(ivIcon, info.url);
			tvDes.setText(info.name + " * " + info.num);
		} else if (info.type == PkDialogUtils.TYPE_OPEN_BOX) {
			view = dialogInflate.inflate(R.layout.dialog_pk_award_item_car_or_badge, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_award_icon);
			TextView tvDes = (TextView) view.findViewById(R.id.tv_award_desc);
			NsApp.displayImage(ivIcon, info.url);
			tvDes.setText(info.name + " * " + info.num);
		} else if (info.type == PkDialogUtils.TYPE_DAN_UPGRADE) {
			view = dialogInflate.inflate(R.layout.dialog_pk_award_item_car_or_badge, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_award_icon);
			NsApp.displayImage(ivIcon, info.url);
		}
		return view;
	}


	/**
	 * Shows a dialog that neither the back key nor an outside touch can close, with one row per
	 * bean in info. The type argument picks the buttons and is passed to the click listener, while
	 * each row's own type picks its layout. A null context returns at once.
	 */
	public static void showAwardDialog(Context context, int type, String title, List<PkDialogContentBean> info) {
		if (context == null)
			return;
		AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
		// The dialog is shown first, and only then is its window content replaced, so the custom
		// layout takes the place of the default alert content.
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();

		LayoutInflater dialogInflate = LayoutInflater.from(context);
		View viewContent = dialogInflate.inflate(R.layout.pk_get_award_dialog, null);
		window.setContentView(viewContent);
		// Clearing this flag lets the dialog window interact with the input method.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		View goOnOrReceive = viewContent.findViewById(R.id.iv_go_on);
		View sure = viewContent.findViewById(R.id.iv_sure);
		View goLuckBox = viewContent.findViewById(R.id.iv_go_luck);
		View goZxb = viewContent.findViewById(R.id.iv_go_zxb);

		TextView tvTitle = (TextView) viewContent.findViewById(R.id.tv_title);
		tvTitle.setText(title);

		LinearLayout llContainer = (LinearLayout) viewContent.findViewById(R.id.ll_dialog_container);
		for (PkDialogContentBean dialogContentBean : info) {
			View view = getDialogItemContent(context, dialogInflate, dialogContentBean);
			llContainer.addView(view);
		}

		// Only the buttons named for each type are made visible here; the rest keep the visibility
		// the layout gives them. Dan upgrades show continue and the zxb button, open box shows
		// sure plus the luck box button, and the other types show sure only.
		switch (type) {
			case TYPE_TASK_AWARD:
				sure.setVisibility(View.VISIBLE);
				break;
			case TYPE_TASK_BOX_AWARD:
				sure.setVisibility(View.VISIBLE);
				break;
			case TYPE_DAN_UPGRADE:
				goOnOrReceive.setVisibility(View.VISIBLE);
				goZxb.setVisibility(View.VISIBLE);
				break;
			case TYPE_OPEN_BOX:
				sure.setVisibility(View.VISIBLE);
				goLuckBox.setVisibility(View.VISIBLE);
				break;
			case TYPE_FRAGMENTS_EXCHANGE:
				sure.setVisibility(View.VISIBLE);
				break;
		}
		// All four buttons share one listener, including those not made visible, so onClick tells
		// them apart by view id.
		PkDialogBtnClieckListener clieckListener = new PkDialogBtnClieckListener(dialog,type);
		goOnOrReceive.setOnClickListener(clieckListener);
		sure.setOnClickListener(clieckListener);
		goLuckBox.setOnClickListener(clieckListener);
		goZxb.setOnClickListener(clieckListener);
	}


	/**
	 * Turns a button click into a pk_dialog_btn_click broadcast whose bundle holds dialogType and
	 * clickMsg, and dismisses the dialog for every button except zxb.
	 */
	public static class PkDialogBtnClieckListener implements View.OnClickListener {
		public Dialog dialog;
		public int dialogType;

		public PkDialogBtnClieckListener(Dialog dialog, int type) {
			this.dialog = dialog;
			this.dialogType = type;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			boolean isDismiss = true;
			bundle.putInt("dialogType", dialogType);
			if (v.getId() == R.id.iv_go_on)
			{
				bundle.putInt("clickMsg", MSG_CLICK_CACLE);//算作一次取消点击事件
			} else if (v.getId() == R.id.iv_go_luck) {
				bundle.putInt("clickMsg", MSG_CLICK_SURE);//算作一次确定点击事件
			} else if (v.getId() == R.id.iv_sure) {
				// The sure button counts as a sure click only for task award dialogs; for every
				// other type it is sent as a cancel.
				if (dialogType == PkDialogUtils.TYPE_TASK_AWARD)//弹框类型
					bundle.putInt("clickMsg", MSG_CLICK_SURE);
				else
					bundle.putInt("clickMsg", MSG_CLICK_CACLE);
			} else if (v.getId() == R.id.iv_go_zxb) {
				bundle.putInt("clickMsg", MSG_CLICK_SURE);
				// The zxb button leaves the dialog open, but the broadcast is still sent.
				isDismiss = false;
			}
			// A click on any other view still dismisses and broadcasts, but its bundle then
			// carries no clickMsg.
			if (dialog != null && isDismiss) {
				dialog.dismiss();
			}
			// The broadcast goes out after the dismiss, so receivers run with the dialog already
			// closed except after a zxb click.
			AppBroadcastHelper.getInstance().sendBroadcast("pk_dialog_btn_click", bundle);
		}
	}
}
