/*
 * Shows the user's guards as list rows and drives two network actions from them: buying a guard
 * term and switching the guard's entrance effect on or off. getView binds each GuardItem to a
 * recycled row. The row's button opens a purchase dialog whose views are stored in this adapter's
 * fields, so the month tiles' clicks (routed to onClick) and changeBackground act on the dialog
 * opened last. The chosen month count lives in CHOICE_MEMBER_STATE and is sent by buyNobelTask,
 * whose reply handleCode turns into toasts, a refresh broadcast and updated balances. Each row's
 * toggle calls showGuard, which posts the new state and corrects the toggle when the request fails
 * or is refused.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GuardItem;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the four month tiles of the purchase dialog share one
 * handler.
 */
public class MyGuradAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Replaced by the constructor argument, which may be null; getCount treats null as an empty
	 * list.
	 */
	public List<GuardItem> infos =new ArrayList<>();
	public Context mContext;
	public final String NINE_COIN = "九币";
	/**
	 * Holds the selected tile index (ONE_MONTH to TWELVE_MONTH); set in onClick and reset when the
	 * dialog opens.
	 */
	public int CHOICE_STATE = 0;
	/**
	 * Holds the month count 1, 3, 6 or 12 set by changeBackground and sent as the month request
	 * parameter.
	 */
	public int CHOICE_MEMBER_STATE = 0;
	/**
	 * These dialog view fields are reassigned on every showGuardBuyWindow call, so they always
	 * point at the newest dialog.
	 */
	public Button open;// 开通
	public LinearLayout one_ll;// 一月点击
	public LinearLayout three_ll;// 三月点击
	public LinearLayout six_ll;// 六月点击
	public LinearLayout twelve_ll;// 一年单击事件
	public TextView one_money_tv;// 一月金额
	public TextView three_money_tv;// 三月金额 
	public TextView six_money_tv;// 六月金额
	public TextView twelve_money_tv;// 一年金额
	public TextView vip_my_money;// 用户余额
	public TextView vip_title;// 购买VIP来用户名
	// 月份黑色数字
	public TextView tv_one_month;
	public TextView tv_tree_month;
	public TextView tv_six_month;
	public TextView tv_twelve_month;
	
	
	
	public MyGuradAdapter(List<GuardItem> infos,Context mContext,View v) {
		this.infos = infos;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		if(infos==null || infos.size() == 0) return 0;
		return infos.size();
	}
	@Override
	public Object getItem(int arg0) {
		// Rows are read from infos by position directly, not through getItem or getItemId.
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Inflates only when no recycled view is given; the holder is kept as the view's tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.ns_mygurad_item, null);
			holder.headImage = (CircularImageView) view.findViewById(R.id.ns_live_subscribe_avatar);
			holder.anchor_name = (TextView) view.findViewById(R.id.anchor_name);
			holder.id = (TextView) view.findViewById(R.id.id);
			holder.isplay = (TextView) view.findViewById(R.id.isplay);
			holder.level = (ImageView) view.findViewById(R.id.level);
			holder.ll_ns_live_subscribe_btn = (Button) view.findViewById(R.id.ll_ns_live_subscribe_btn);
			holder.contextLayout = view.findViewById(R.id.context_layout);
			holder.mSplitLine = view.findViewById(R.id.ns_split_line);
			holder.guardButton = (MyToggleButton) view.findViewById(R.id.gurad_btn);
			
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// Everything below runs for new and recycled rows alike, so each text, visibility and
		// listener is set on every bind and nothing from the previous item remains.
		final GuardItem info = infos.get(position);
		
		// A dueTime of 5 shows five days remaining; 0 or a negative value shows the expired text.
		if (info.getDueTime() <= 0) {
			holder.id.setText("守护已到期");
		} else {
			holder.id.setText("还有 " + info.getDueTime() + " 天到期");
		}
		holder.anchor_name.setText("守护: " + info.getAnchor_nickname());
		NSLog.e("MyGuardAdapter", "holder.anchor_name=" + holder.anchor_name + "; info.getAnchor_isplay()=" + info.getAnchor_isplay());
		// Only the string "1" shows the isplay label; any other value, null included, hides it
		// because the literal is the receiver of equals.
		if("1".equals(info.getAnchor_isplay())){
			holder.isplay.setVisibility(View.VISIBLE);
		}else{
			holder.isplay.setVisibility(View.GONE);
		}
		 /**等级图标*/
		 NsApp.displayImage(holder.level, info.getUrl());
		 NsApp.displayImage(holder.headImage, info.getHeadimage());
		
		holder.ll_ns_live_subscribe_btn.setBackgroundResource(R.drawable.song_status_cancel);
		
		// Listeners are replaced on every bind so they capture this row's info rather than the
		// item the view showed before.
		holder.ll_ns_live_subscribe_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showGuardBuyWindow(mContext, info);
			}
		});
		NsApp.displayImage(holder.headImage, info.getHeadimage());
		holder.contextLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Utils.openLiveRoom(mContext, 0, info.getRid(), Integer.parseInt(info.getAnchor_isplay()), info.getAnchor_nickname());
			}
		});
		// holder is assigned in two branches and so is not effectively final; this final copy lets
		// the anonymous listeners below capture it.
		final ViewHolder holder2 = holder;
		// A guard_status of "1" starts the toggle on; any other value starts it off.
		if ("1".equals(info.getGuard_status())) { //初始化守护按钮状态
			holder.guardButton.setGiftStatus(true);
		} else {
			holder.guardButton.setGiftStatus(false);
		}
		holder.guardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		holder.guardButton.setOnToggleStateChangeListener(new MyToggleButton.onToggleStateChangeListener() {
			@Override
			public void onToggleStateChange(boolean status) {
				// Switching off asks for confirmation first: confirm sends the toggle's current
				// state, cancel puts it back on. Switching on sends the request at once.
				if (!status) {
					Utils.remindUserDialog(mContext, "是否关闭专属进场特效", 1, new Utils.CustomDialogListenner() {
						
						@Override
						public void confirm(String str) {
							showGuard(holder2.guardButton.getStatus(), info, holder2.guardButton);
						}
						
						@Override
						public void cancle() {
							holder2.guardButton.setGiftStatus(true);
						}
					});
				} else {
					showGuard(holder2.guardButton.getStatus(), info, holder2.guardButton);
				}
			}
		});
		// Draws the divider under every row but the last; with 3 items, positions 0 and 1 show it
		// and position 2 hides it.
		if (position < infos.size() - 1) {
			holder.mSplitLine.setVisibility(View.VISIBLE);
		} else {
			holder.mSplitLine.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**
	 * 显示补充vip对话框
	 */
	private void showGuardBuyWindow(Context context, final GuardItem info) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.replenish_vip_dialog, null);
		/**得到当前屏幕的对话框的属性值*/
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值 
		WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager m = windowManager;  
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高   
		// Width is nine tenths of the screen: on a 1080-pixel-wide display, 1080 / 10.0 * 9.0 =
		// 972.
		p.width = (int) (d.getWidth() / 10.0f * 9.0f);    //宽度为屏幕宽度的10分之9
		dialog.getWindow().setAttributes(p);     //设置生效
		window.setContentView(view);
		// AlertDialog sets FLAG_ALT_FOCUSABLE_IM on its window; clearing it lets input in the
		// custom content reach the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// 恢复弹出对话框的默认值以月为单位
		CHOICE_STATE = ONE_MONTH;
		// Reset to 0 here, then changeBackground(ONE_MONTH) below sets it to 1, so the dialog
		// opens with one month selected; that order must be kept or the request would carry 0.
		CHOICE_MEMBER_STATE = 0;

		open = (Button) view.findViewById(R.id.shop_vip_now_open);
		one_ll = (LinearLayout) view.findViewById(R.id.shop_vip_month_one_ll);
		three_ll = (LinearLayout) view.findViewById(R.id.shop_vip_month_three_ll);
		six_ll = (LinearLayout) view.findViewById(R.id.shop_vip_month_six_ll);
		twelve_ll = (LinearLayout) view.findViewById(R.id.shop_vip_month_twelve_ll);
		one_money_tv = (TextView) view.findViewById(R.id.shop_vip_one_montn_money);
		three_money_tv = (TextView) view.findViewById(R.id.shop_vip_three_montn_money);
		six_money_tv = (TextView) view.findViewById(R.id.shop_vip_six_montn_money);
		twelve_money_tv = (TextView) view.findViewById(R.id.shop_vip_twelve_montn_money);
		vip_my_money = (TextView) view.findViewById(R.id.shop_super_restmoney);
		// The balance is read once when the dialog opens and not refreshed while it stays open.
		vip_my_money.setText(NsApp.mUserBase.getMoney() + "");
		vip_title = (TextView) view.findViewById(R.id.dialog_title_tv);
		tv_one_month = (TextView) view.findViewById(R.id.tv_vip_month_1);
		tv_tree_month = (TextView) view.findViewById(R.id.tv_vip_month_3);
		tv_six_month = (TextView) view.findViewById(R.id.tv_vip_month_6);
		tv_twelve_month = (TextView) view.findViewById(R.id.tv_vip_month_12);

		changeBackground(ONE_MONTH);
		// guardType 0 and 1 choose the title and the price table; any other value leaves both as
		// laid out.
		if (info.getGuardType() == 0) {
			vip_title.setText("普通守护: " + info.getAnchor_nickname());
			changeNobleMoney(0);
		} else if (info.getGuardType() == 1) {
			vip_title.setText("钻石守护: " + info.getAnchor_nickname());
			changeNobleMoney(1);
		}

		one_ll.setOnClickListener(this);
		three_ll.setOnClickListener(this);
		six_ll.setOnClickListener(this);
		twelve_ll.setOnClickListener(this);
		Utils.addRippleEffect(open);
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is passed along so the reply handler can close it.
				buyNobelTask(info, dialog);
			}
		});
	}
	
	/**
	 * These are constant variables (final with constant initializers), which lets changeBackground
	 * use them as case labels even though they are instance fields.
	 */
	public final int ONE_MONTH = 0; // 1月
	public final int THREE_MONTH = 1; // 三月
	public final int SIX_MONTH = 2; // 六月
	public final int TWELVE_MONTH = 3; // 12月

	/**
	 * 根据选择的月数发设置背景
	 * 
	 * @param choice 月的类型
	 */
	@SuppressLint("NewApi")
	private void changeBackground(int choice) {
		// Exactly one tile turns pink, the rest transparent, and the matching month count is
		// stored; an unknown choice changes nothing.
		switch (choice) {
		case ONE_MONTH:
			one_ll.setBackgroundColor(mContext.getResources().getColor(R.color.pink));
			three_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			six_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			twelve_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			CHOICE_MEMBER_STATE = 1;
			break;

		case THREE_MONTH:
			one_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			three_ll.setBackgroundColor(mContext.getResources().getColor(R.color.pink));
			six_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			twelve_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			CHOICE_MEMBER_STATE = 3;
			break;

		case SIX_MONTH:
			one_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			three_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			six_ll.setBackgroundColor(mContext.getResources().getColor(R.color.pink));
			twelve_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			CHOICE_MEMBER_STATE = 6;
			break;

		case TWELVE_MONTH:
			one_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			three_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			six_ll.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			twelve_ll.setBackgroundColor(mContext.getResources().getColor(R.color.pink));
			CHOICE_MEMBER_STATE = 12;
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置改变贵族价格
	 */
	public void changeNobleMoney(int guard_type) {
		// Each longer term costs the one-month price times its months, e.g. 897000 = 3 × 299000
		// and 5988000 = 12 × 499000. Types other than 0 and 1 leave the price texts untouched,
		// while the two bonus month labels below are always set.
		if (0 == guard_type) {
			one_money_tv.setText(299000 + NINE_COIN);
			three_money_tv.setText(897000 + NINE_COIN);
			six_money_tv.setText(1794000+ NINE_COIN);
			twelve_money_tv.setText(3588000 + NINE_COIN);
		} else if (1 == guard_type) {
			one_money_tv.setText(499000 + NINE_COIN);
			three_money_tv.setText(1497000 + NINE_COIN);
			six_money_tv.setText(2994000 + NINE_COIN + "(赠送15天)");
			twelve_money_tv.setText(5988000 + NINE_COIN);
		}
		tv_six_month.setText("六个月(赠送15天)");
		tv_twelve_month.setText("十二个月(赠送30天)");
		initNobleTypeTextColor();
	}
	
	private void initNobleTypeTextColor() {
		tv_six_month.setTextColor(Color.argb(255, 240, 138, 74));
		tv_twelve_month.setTextColor(Color.argb(255, 240, 138, 74));
	}
	
	@Override
	public void onClick(View v) {
		// Ids other than the four tiles are ignored.
		if (v.getId() == R.id.shop_vip_month_one_ll) {
			changeBackground(ONE_MONTH);
			CHOICE_STATE = ONE_MONTH;
		} else if (v.getId() == R.id.shop_vip_month_three_ll) {
			changeBackground(THREE_MONTH);
			CHOICE_STATE = THREE_MONTH;
		} else if (v.getId() == R.id.shop_vip_month_six_ll) {
			changeBackground(SIX_MONTH);
			CHOICE_STATE = SIX_MONTH;
		} else if (v.getId() == R.id.shop_vip_month_twelve_ll) {
			changeBackground(TWELVE_MONTH);
			CHOICE_STATE = TWELVE_MONTH;
		}
	}
	
	/**
	 * 购买贵族任务
	 */
	private void buyNobelTask(final GuardItem item, final AlertDialog dialog) {
		// Without a logged-in user only a toast is shown; no request is sent and the dialog stays
		// open.
		if (NsApp.mUserBase == null) {
			Utils.MakeToast("请登录！");
			return;
		}
		
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		params.put("gid", item.getGid());
		// Sends the month count of the highlighted tile, e.g. 6 after the six-month tile is
		// tapped.
		params.put("month", CHOICE_MEMBER_STATE);
		params.put("anchor_uid", item.getUid());
		
		client.get("http://api.platform.example/shop/buyGuard", params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				Log.e("buynobel", "start");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Log.e("buynobel", "onSuccess" + arg2);
				// A null body does nothing and the dialog stays open. Parse errors and exceptions
				// thrown inside handleCode both reach the catch, which toasts and closes the
				// dialog.
				if (arg2 != null) {
					try {
						JSONObject jsonObject = new JSONObject(arg2);
						String code = jsonObject.optString("code");
						handleCode(code, jsonObject, dialog);
					} catch (Exception e) {
						e.printStackTrace();
						Utils.MakeToast("购买失败，请重试！");
						dialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Log.e("buyvip", "onFailure" + arg2);
				Utils.MakeToast("网络连接超时");
				dialog.dismiss();
			}
		}); 
	}
	
	private void handleCode(String code, JSONObject jsonObject, AlertDialog dialog) {
		// The code is compared as a string, so a missing code falls into the final branch.
		if ("200".equals(code)) {
			dialog.dismiss();
			Utils.MakeToast("购买成功");
			// Broadcasts action_refersh so listeners elsewhere in the app can reload.
			AppBroadcastHelper.getInstance().sendBroadcast("action_refersh");
			
			JSONArray array = jsonObject.optJSONArray("data");
			// Only the first element of data is read; its money and tokencoin replace the session
			// user's balances, and optLong yields 0 for a missing key.
			if (array.length() > 0) {
				JSONObject arrayObject;
				try {
					arrayObject = array.getJSONObject(0);
					if (NsApp.mUserBase != null) {
						NsApp.mUserBase.setMoney(arrayObject.optLong("money"));
						NsApp.mUserBase.setTokencoin(arrayObject.optLong("tokencoin"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if ("4305".equals(code)) {
			// Codes 4305 and 4301 keep the purchase dialog open so another choice can be made;
			// 4301 also opens MyDialogs.showBuyWindow.
			Utils.MakeToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
		} else if ("4301".equals(code)) {
			MyDialogs.showBuyWindow(mContext, 0);
		} else {
			Utils.MakeToast("购买失败");
			dialog.dismiss();
		}
	}
	
	/**
	 * 开启或关闭座驾特效
	 * @param isOn
	 */
	private void showGuard(final boolean isOn, final GuardItem item, final MyToggleButton guardButton) {
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", item.getRid());
		//1-展示,2-关闭展示
		if (isOn) {
			params.put("status", 1);
		} else {
			params.put("status", 2);
		}
		
		client.get("http://api.platform.example/user/guardCar", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				MyToast.MakeToast(mContext, "专属进场特效启用失败!");
				// Restores the toggle to the state before the user's change.
				guardButton.setGiftStatus(!isOn);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// An empty or null body leaves the toggle as the user set it and shows nothing.
				if (!TextUtils.isEmpty(arg2)) {
					try {
						JSONObject jsonObject = new JSONObject(arg2);
						int code = jsonObject.optInt("code");
						String error = jsonObject.optString("message");
						// On 200 the server message is shown and the toggle keeps the user's
						// choice; any other code, or a body that fails to parse, forces the toggle
						// off whatever was requested.
						if (code == 200) {
							MyToast.MakeToast(mContext, error);
							if (guardButton.getStatus()) {
								guardButton.setGiftStatus(true);
							} else {
								guardButton.setGiftStatus(false);
							}
						} else {
							MyToast.MakeToast(mContext, "专属进场特效启用失败!" + "错误码:" + code + " 错误原因: " + error);
							guardButton.setGiftStatus(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyToast.MakeToast(mContext, "专属进场特效启用失败!");
						guardButton.setGiftStatus(false);
					}
				}
			}
		});
	}
	
	 /**
	  * Caches a row's child views so a recycled row is bound without new lookups.
	  */
	 public class ViewHolder {
		 public CircularImageView headImage;
		 public TextView anchor_name;
		 public TextView id;
		 public TextView isplay;
		 public ImageView level;
		 public Button ll_ns_live_subscribe_btn;
		 public MyToggleButton guardButton;
		 public View contextLayout;
		 public View mSplitLine;
	 }
}
