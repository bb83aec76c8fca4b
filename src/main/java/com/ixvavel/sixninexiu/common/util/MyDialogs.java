/*
 * Holds two dialogs. renewGuardDialog is an abstract adapter that opens its own bottom dialog from
 * the constructor and fills a grid with one cell per amount in taskBadges. It remembers the last
 * tapped amount in money and hands it to the subclass's goPay when the buy button is pressed.
 * showBuyWindow opens one pay-guide popup at a time, guarded by the static isShow flag that its
 * dismiss listener clears, and forwards its buy button to NsLive.payListener.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.R.drawable;
import com.ixvavel.sixninexiu.R.id;
import com.ixvavel.sixninexiu.R.layout;
import com.ixvavel.sixninexiu.R.style;

import com.ixvavel.sixninexiu.application.NsApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.view.HeaderGridView;

import java.util.ArrayList;

public class MyDialogs {
	/**
	 * True while the showBuyWindow popup is on screen; it is set after show() and cleared only by
	 * that dialog's dismiss listener.
	 */
	public static boolean isShow;
	/**
	 * 续费守护窗口
	 * 
	 */
	public abstract class renewGuardDialog extends BaseAdapter {
		public Activity mContext;
		public ArrayList<Integer> taskBadges;
		public DisplayImageOptions mOptions;
		/**
		 * Amount from the last tapped grid cell; it stays 0 until a cell is tapped, and the buy
		 * button passes it to goPay.
		 */
		public int money;
		public String uesrName;
		public String service;
		public String residue;

		/**
		 * As a non-static inner class, any subclass needs an enclosing MyDialogs instance. The
		 * fields are assigned before showdialog runs because the grid binds this adapter
		 * immediately and reads taskBadges.
		 */
		public renewGuardDialog(Activity mAct, ArrayList taskBadges,String uesrName,String service,String residue) {
			this.mContext = mAct;
			this.taskBadges = taskBadges;
			this.uesrName = uesrName;
			this.service = service;
			this.residue = residue;
			showdialog();
		}

		public void BadgesAdapter() {
			// Builds image options that use badge_default for the stub, empty, failed and loading
			// states, with RGB_565 bitmaps, disc caching and in-sample scaling.
			mOptions = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showStubImage(drawable.badge_default)
					.showImageForEmptyUri(drawable.badge_default)
					.showImageOnFail(drawable.badge_default)
					.showImageOnLoading(drawable.badge_default).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}

		/**
		 * Receives the stored money amount from the buy button, not a grid index.
		 */
		public abstract void goPay(int position);

		@Override
		public int getCount() {
			return taskBadges.size();
		}

		@Override
		public Object getItem(int position) {
			return taskBadges.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView tv_moner_one;
			public View ll_shop_one;
			public TextView tv_data;
			public TextView tv_convert_one;
			public TextView tv_zengsong;
			public View shop_ischecked_one;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Holder recycling: the row views are looked up once per inflated row and reused
			// through the tag on later calls.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mContext.getLayoutInflater().inflate(R.layout.renew_guard_dialog_item, null);
				holder.tv_moner_one = (TextView) convertView.findViewById(R.id.tv_moner_one);
				holder.ll_shop_one = (View) convertView.findViewById(id.ll_shop_one);
				holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
				holder.tv_convert_one = (TextView) convertView.findViewById(R.id.tv_convert_one);
				holder.tv_zengsong = (TextView) convertView.findViewById(R.id.tv_zengsong);
				holder.shop_ischecked_one = (View) convertView.findViewById(R.id.shop_ischecked_one);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_moner_one.setText( "" + String.valueOf(taskBadges.get(position)));
			holder.ll_shop_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Captures the amount for this row; tapping several cells keeps only the last
					// one.
					money = taskBadges.get(position);
				}
			});

			return convertView;

		}

		public void showdialog() {
			AlertDialog dialog = new AlertDialog.Builder(mContext,style.CustomBgTransparentDialog).create();
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			View view = LayoutInflater.from(mContext).inflate(R.layout.renew_guard_dialog, null);
			
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Stretches the dialog to the full screen width; with the bottom gravity below, it
			// sits as a sheet along the bottom edge.
			lp.width = NsApp.getScreenWidth(mContext);
			dialog.getWindow().setAttributes(lp);
			
			window.setContentView(view);
			window.setGravity(Gravity.BOTTOM);
			// Clearing this flag lets the soft keyboard interact with the dialog window.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			HeaderGridView badges_gv = (HeaderGridView) view.findViewById(R.id.badges_gv);
			// The dialog binds this adapter itself, so getView renders the taskBadges list passed
			// to the constructor.
			badges_gv.setAdapter(this);
			
			view.findViewById(R.id.shop_super_buy).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goPay(money);
				}
			});
		}
	}
	
	  public AlertDialog dialog;
	  
	  public static void showBuyWindow(Context context,int rateValue){
		  if(isShow){
			  return;
		  }
		  final AlertDialog dialog = new AlertDialog.Builder(context,style.CustomBgTransparentDialog).create();
			
			// The context is cast to Activity without a type check, so callers must pass an
			// Activity; a null or finishing one returns before anything is shown.
			if (context == null || ((Activity) context).isFinishing()) {
				return;
			}
			// Setting isShow here makes the early return above reject any second call until this
			// popup is dismissed.
			if(!dialog.isShowing()){
				dialog.show();
				isShow = true;
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isShow = false;
				}
			});
			
			Window window = dialog.getWindow();
			View view = LayoutInflater.from(context).inflate(layout.guide_pay, null);
			window.setContentView(view);

			view.findViewById(id.guide_pay_close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			view.findViewById(id.guide_pay_button).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismissing fires the listener above, which clears isShow before the pay
					// callback runs.
					dialog.dismiss();
					if (NsLive.payListener != null){
						NsLive.payListener.nsPay();
					}
				}
			});
	  }
}
