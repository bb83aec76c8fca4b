/*
 * Runs a VIP purchase page with four tiers, chosen in a radio group, and four durations, chosen by
 * tapping rows. Prices are fixed base amounts multiplied by a per-tier factor. The chosen tier and
 * duration indices are kept in CHOICE_MEMBER_STATE and CHOICE_STATE, which the click handlers, the
 * confirmation dialog and the result handler all read. The catalog is parsed from a bundled raw
 * JSON resource into data, which the buy request indexes by those two states. Pressing the open
 * button either looks up a friend's id on the server (gift) or compares the cached user level
 * locally, then shows a confirmation dialog whose confirm button sends the purchase; handleCode
 * interprets the reply.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.VipBean;
import com.ixvavel.sixninexiu.bean.VipBean.Vip;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.Utils.CustomDialogListenner;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城VIP Fragment
 * 
 */
public class ShopVIPFragment extends BasePagerFragment implements OnClickListener {

	public Button open;
	public LinearLayout one_ll;
	public LinearLayout three_ll;
	public LinearLayout six_ll;
	public LinearLayout twelve_ll;

	public TextView one_money_tv;
	public TextView three_money_tv;
	public TextView six_money_tv;
	public TextView twelve_money_tv;
	public ImageView mIdentifyLevelIv;
	public TextView mVipTypetv;
	public CheckBox cb_send;
	public EditText et_friendId;

	/**
	 * One VipBean per element of the "vip" array in the bundled JSON, in file order; it stays null
	 * until parseData gets as far as creating the list.
	 */
	public ArrayList<VipBean> data;

	/**
	 * Tier codes for calculateAndUpdateShopVIPMoney; each is one above the 0-based
	 * CHOICE_MEMBER_STATE value the radio listener stores for the same tier.
	 */
	public final int GOLD = 1;

	public final int WHITE_GOLD = 2;

	public final int DIAMOND = 3;

	public final int SUPREMACY = 4;

	/**
	 * Price factors per tier (gold 1, white gold 4, diamond 10, supremacy 20), applied by setMoney
	 * to every base price.
	 */
	public final int ONE_MULTIPLE = 1;

	public final int FOUR_MULTIPLE = 4;

	public final int TEN_MULTIPLE = 10;

	public final int TWENTY_MULTIPLE = 20;

	/**
	 * Currency suffix on every displayed price; the dialog copies these strings, so it keeps the
	 * suffix too.
	 */
	public final String NINE_COIN = "九币";

	/**
	 * Selected duration index from 0 to 3, matching ONE_MONTH to TWELVE_MONTH.
	 */
	public int CHOICE_STATE = 0;

	/**
	 * Selected tier index from 0 to 3; it is compared with server and cached VIP levels as
	 * CHOICE_MEMBER_STATE + 1.
	 */
	public int CHOICE_MEMBER_STATE = 0;

	public final int ONE_MONTH = 0;

	public final int THREE_MONTH = 1;

	public final int SIX_MONTH = 2;

	public final int TWELVE_MONTH = 3;

	/**
	 * Progress dialog shared by both network calls; each onStart replaces it, and the matching
	 * success or failure callback dismisses the one stored at that moment.
	 */
	public Dialog mDialog;
	/**
	 * Friend id for a gift purchase, or null when buying for oneself; set on each open-button
	 * press and read later by handleCode.
	 */
	public String profit_uid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shop_vip_fragment, null);
		// Both selections return to index 0 whenever the view is rebuilt, and changeBackground(0)
		// below highlights the one-month row to match.
		CHOICE_STATE = 0;
		CHOICE_MEMBER_STATE = 0;
		open = (Button) v.findViewById(R.id.shop_vip_now_open);
		one_ll = (LinearLayout) v.findViewById(R.id.shop_vip_month_one_ll);
		three_ll = (LinearLayout) v.findViewById(R.id.shop_vip_month_three_ll);
		six_ll = (LinearLayout) v.findViewById(R.id.shop_vip_month_six_ll);
		twelve_ll = (LinearLayout) v.findViewById(R.id.shop_vip_month_twelve_ll);

		one_money_tv = (TextView) v.findViewById(R.id.shop_vip_one_montn_money);
		three_money_tv = (TextView) v.findViewById(R.id.shop_vip_three_montn_money);
		six_money_tv = (TextView) v.findViewById(R.id.shop_vip_six_montn_money);
		twelve_money_tv = (TextView) v.findViewById(R.id.shop_vip_twelve_montn_money);
		mVipTypetv = (TextView) v.findViewById(R.id.tv_vip_type);
		mIdentifyLevelIv = (ImageView) v.findViewById(R.id.identify_level);
		cb_send = (CheckBox) v.findViewById(R.id.shop_vip_ischecked);
		et_friendId = (EditText) v.findViewById(R.id.shop_vip_friendid);
		changeBackground(0);

		initListener();

		initRadioGroupListener(v);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The catalog is reloaded each time the activity is created; the confirm button later
		// reads data from here.
		parseData();
	}

	private void initRadioGroupListener(View v) {
		RadioGroup mRadioGroup = (RadioGroup) v.findViewById(R.id.shop_vip_radio_group);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch recomputes prices with the tier's factor and stores the 0-based tier
				// index; resetVipIntroduced runs afterwards because it reads the stored index.
				if (checkedId == R.id.rb_shop_vip_gold) {
					calculateAndUpdateShopVIPMoney(GOLD);
					CHOICE_MEMBER_STATE = 0;
				} else if (checkedId == R.id.rb_shop_vip_white_gold) {
					calculateAndUpdateShopVIPMoney(WHITE_GOLD);
					CHOICE_MEMBER_STATE = 1;
				} else if (checkedId == R.id.rb_shop_vip_diamond) {
					calculateAndUpdateShopVIPMoney(DIAMOND);
					CHOICE_MEMBER_STATE = 2;
				} else if (checkedId == R.id.rb_shop_vip_supremacy) {
					calculateAndUpdateShopVIPMoney(SUPREMACY);
					CHOICE_MEMBER_STATE = 3;
				}
				resetVipIntroduced();
			}
		});
	}

	/**
	 * Shows the title and privilege image for CHOICE_MEMBER_STATE; an index outside 0 to 3 leaves
	 * both views unchanged.
	 */
	private void resetVipIntroduced() {
		switch (CHOICE_MEMBER_STATE) {
		case 0:
			mVipTypetv.setText("黄金VIP特权");
			mIdentifyLevelIv.setImageResource(R.drawable.shop_vip_gold_introduced);
			break;
		case 1:
			mVipTypetv.setText("白金VIP特权");
			mIdentifyLevelIv.setImageResource(R.drawable.shop_vip_white_gold_introduced);
			break;
		case 2:
			mVipTypetv.setText("钻石VIP特权");
			mIdentifyLevelIv.setImageResource(R.drawable.shop_vip_diamond_introduced);
			break;
		case 3:
			mVipTypetv.setText("至尊VIP特权");
			mIdentifyLevelIv.setImageResource(R.drawable.shop_vip_black_gold_introduced);
			break;
		}
	}

	/**
	 * Accepts tier codes 1 to 4; any other value leaves the displayed prices as they were.
	 */
	private void calculateAndUpdateShopVIPMoney(int member) {
		switch (member) {
		case GOLD:
			setMoney(ONE_MULTIPLE);
			break;
		case WHITE_GOLD:
			setMoney(FOUR_MULTIPLE);
			break;
		case DIAMOND:
			setMoney(TEN_MULTIPLE);
			break;
		case SUPREMACY:
			setMoney(TWENTY_MULTIPLE);
			break;
		}
	}

	/**
	 * Example for white gold (factor 4): 200000, 540000, 1020000 and 1920000, each followed by
	 * NINE_COIN. The largest case, twelve months of supremacy, is 9600000, well within int range.
	 */
	private void setMoney(int mulitple) {
		one_money_tv.setText((50000 * mulitple) + NINE_COIN);
		three_money_tv.setText((135000 * mulitple) + NINE_COIN);
		six_money_tv.setText((255000 * mulitple) + NINE_COIN);
		twelve_money_tv.setText((480000 * mulitple) + NINE_COIN);
	}

	private void initListener() {
		// The open button and all four duration rows route their clicks to this fragment's
		// onClick.
		Utils.addRippleEffect(open);
		open.setOnClickListener(this);
		one_ll.setOnClickListener(this);
		three_ll.setOnClickListener(this);
		six_ll.setOnClickListener(this);
		twelve_ll.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void changeBackground(int choiceState) {
		switch (choiceState) {
		case ONE_MONTH:
			one_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.pink));
			three_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			six_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			twelve_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			break;
		case THREE_MONTH:
			one_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			three_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.pink));
			six_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			twelve_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			break;
		case SIX_MONTH:
			one_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			three_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			six_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.pink));
			twelve_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			break;
		case TWELVE_MONTH:
			one_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			three_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			six_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
			twelve_ll.setBackgroundColor(getActivity().getResources().getColor(R.color.pink));
			break;
		}
	}

	/**
	 * Expects an object with "success" and "retval.vip"; each vip element becomes a VipBean
	 * holding its name, its id as the type, and an ordered list of period entries with months "1",
	 * "3", "6" and "12". Any exception is printed and swallowed, so a failure part-way leaves data
	 * holding only the beans parsed before it.
	 */
	public void parseData() {
		InputStream inputStream = getResources().openRawResource(R.raw.shop);
		String content = Utils.getLineString(inputStream);
		Logger.i("ShopVIPFragment", "content" + content);
		if (content != null) {
			try {
				JSONObject obj = new JSONObject(content);
				// optBoolean gives false when the key is missing, which routes to the msg toast.
				if (obj.optBoolean("success")) {
					JSONObject retval = obj.optJSONObject("retval");
					// A missing retval or vip key makes a later call throw NullPointerException,
					// which the outer catch absorbs.
					JSONArray jsonArray = retval.optJSONArray("vip");
					data = new ArrayList<VipBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						VipBean vipBean = new VipBean();
						vipBean.setVipName(jsonObject.optString("name"));
						vipBean.setVipType(jsonObject.optString("id"));

						ArrayList<Vip> mlist = new ArrayList<VipBean.Vip>();
						Vip mVip1 = vipBean.new Vip();
						String oneMonth = jsonObject.optString("oneMonth");
						// optString returns "" for a missing key, so absent periods are skipped
						// and later entries move down in mlist. A non-empty unitprice adds a
						// month "1" entry only when oneMonth is absent.
						if (Utils.isNotEmptyString(oneMonth)) {
							mVip1.setMonth("1");
							mVip1.setPrice(oneMonth);
							mlist.add(mVip1);
						}
						Vip mVip2 = vipBean.new Vip();
						String unitprice = jsonObject.optString("unitprice");
						if (Utils.isNotEmptyString(unitprice) && !Utils.isNotEmptyString(oneMonth)) {
							mVip2.setMonth("1");
							mVip2.setPrice(unitprice);
							mlist.add(mVip2);
						}
						Vip mVip3 = vipBean.new Vip();
						String threeMonth = jsonObject.optString("threeMonth");
						if (Utils.isNotEmptyString(threeMonth)) {
							mVip3.setMonth("3");
							mVip3.setPrice(threeMonth);
							mlist.add(mVip3);
						}
						Vip mVip4 = vipBean.new Vip();
						String sixMonth = jsonObject.optString("sixMonth");
						if (Utils.isNotEmptyString(sixMonth)) {
							mVip4.setMonth("6");
							mVip4.setPrice(sixMonth);
							mlist.add(mVip4);
						}
						Vip mVip5 = vipBean.new Vip();
						String twelveMonth = jsonObject.optString("twelveMonth");
						if (Utils.isNotEmptyString(twelveMonth)) {
							mVip5.setMonth("12");
							mVip5.setPrice(twelveMonth);
							mlist.add(mVip5);
						}
						// When all four prices are present, the list order 1, 3, 6, 12 lines up
						// with the CHOICE_STATE indices that the confirm button uses to pick the
						// month.
						vipBean.setVipData(mlist);
						data.add(vipBean);
					}
				} else {
					Utils.MakeToast(obj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shop_vip_now_open) {
			if (getActivity() != null) {
				// Cleared first so a self-purchase after an earlier gift attempt is not sent with
				// the old friend id.
				profit_uid = null;
				//如果赠送好友
				if (cb_send.isChecked()) {
					// 检查输入框输入的ID是否存在
					profit_uid = et_friendId.getText().toString().trim();

					if (TextUtils.isEmpty(profit_uid)) {
						Toast.makeText(getActivity(), "请输入好友的ID", Toast.LENGTH_SHORT).show();
						return;
					}
					// The rest of the gift flow is asynchronous; searchAccountId decides which
					// dialog to show once the server answers.
					searchAccountId(profit_uid);

				} else {
					// 未登录时按无VIP处理，确认框里会发起登录
					int myViplevel = NsApp.mUserBase != null ? NsApp.mUserBase.getViplevel() : 0;
					// Example: a cached level of 3 with white gold selected (state 1, level 2)
					// gives 3 > 2, so only a notice appears. Level 0, or the same level as
					// selected, goes straight to the dialog. A lower nonzero level, such as 1 with
					// diamond selected, first asks whether to replace the current VIP.
					if (myViplevel > (CHOICE_MEMBER_STATE + 1)) {
						Utils.remindUserDialog(getActivity(), "确定", "亲，您已经拥有更高等级的VIP了哦！", 1, new CustomDialogListenner() {
							@Override
							public void confirm(String msg) {
							}
							@Override
							public void cancle() {
							}
						});
					} else if (myViplevel == 0 || myViplevel == (CHOICE_MEMBER_STATE + 1)) {
						showChargeSureDialog(getActivity(), CHOICE_MEMBER_STATE, CHOICE_STATE, profit_uid);
					}else{
						Utils.remindUserDialog(getActivity(), "确定", "取消", "新的VIP会替换现有VIP效果，确认操作吗？", 1 , new CustomDialogListenner() {
							@Override
							public void confirm(String msg) {
								showChargeSureDialog(getActivity(), CHOICE_MEMBER_STATE,
										CHOICE_STATE, profit_uid);
							}
							@Override
							public void cancle() {
							}
						});
					}
				}
			}
		} else if (v.getId() == R.id.shop_vip_month_one_ll) {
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
	 * Sends gid (the bean's type), the month string and, for a gift, profit_uid; it stops with a
	 * login toast when no user is cached.
	 */
	private void buyVipTask(VipBean vipBean, String month, String profit_uid) {
		if (NsApp.mUserBase == null) {
			Utils.MakeToast("请登录！");
			return;
		}
		NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		params.put("gid", vipBean.getVipType());
		params.put("month", month);
		if (!TextUtils.isEmpty(profit_uid)) {
			params.put("profit_uid", profit_uid);
		}

		httpClient.get("https://api.liveshop.example/shop/buyvip", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
				Log.e("buyvip","start");
                // The progress dialog is created here and dismissed in onSuccess or onFailure
                // below.
                mDialog = Utils.showProgressDialog(getActivity(),"购买中...",true);
                mDialog.show();
            }
            
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
                mDialog.dismiss();
				if (content != null) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String code = jsonObject.optString("code");
						handleCode(code, jsonObject, vipBean.getVipType());
					} catch (Exception e) {
						e.printStackTrace();
						Utils.MakeToast("购买失败，请重试！");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                mDialog.dismiss();
                Utils.MakeToast("网络连接超时");
            }
		});
	}

	/**
	 * Code 200 updates the cached balances and, when not gifting, the VIP level. Other known codes map to specific
	 * messages or the buy window, and any other code shows a generic failure toast.
	 */
	private void handleCode(String code, JSONObject jsonObject, String vipType) {
		// On code 200, an optional first "data" element updates the cached money and tokencoin;
		// optLong yields 0 for a missing key.
		if ("200".equals(code)) {
			Utils.MakeToast("购买成功");
			JSONArray array = jsonObject.optJSONArray("data");
			if (array != null && array.length() > 0) {
				try {
					JSONObject obj = (JSONObject) array.get(0);
					if(NsApp.mUserBase != null){
						NsApp.mUserBase.setMoney(obj.optLong("money"));
						NsApp.mUserBase.setTokencoin(obj.optLong("tokencoin"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.MakeToast(e.getMessage());
				}
			}
			// This reads the profit_uid field set by onClick. When it is empty, the purchased tier
			// becomes the cached level, so diamond (state 2) is stored as 3.
			if (TextUtils.isEmpty(profit_uid)) {
				NsApp.mUserBase.setViplevel(CHOICE_MEMBER_STATE+1);
			}
		} else if ("4300".equals(code)) {
			// The checkbox state at the time of the reply chooses between the friend message and
			// the self message.
			if(cb_send.isChecked()){
				Utils.MakeToast("亲，您的好友已经拥有更高等级的VIP了哦！");
			}else{
				Utils.MakeToast("亲，您已经拥有更高等级的VIP了哦！");
			}
		} else if ("4301".equals(code)) {
			// Code 4301 opens the shared buy window through MyDialogs instead of showing a toast.
			MyDialogs.showBuyWindow(getActivity(), 0);
		} else if ("4302".equals(code)) {
			Utils.MakeToast("用户未登录");
		} else {
			Utils.MakeToast("购买失败");

		}
	}

	@Override
	public String getFragmentTag() {
		return "商城VIP";
	}

	/**
	 * 检查帐号id是否合法
	 * 
	 * @param accountId
	 */
	public void searchAccountId(String accountId) {
		NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		params.put("accountid", accountId);

		httpClient.get("https://api.liveshop.example/shop/searchAccountid", params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				mDialog = Utils.showProgressDialog(getActivity(),"查询中...",true);
                mDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				mDialog.dismiss();
				if (content != null) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String message = jsonObject.optString("message");
						String code = jsonObject.optString("code");
						// Only code 200 with a "data" object moves on to a purchase dialog; code
						// 200 without data does nothing.
						if("200".equals(code)){
							JSONObject dataJSONObject = jsonObject.optJSONObject("data");
							if(dataJSONObject != null ){
								// An empty vip means the friend has none. Otherwise the value is
								// parsed as a level and compared with CHOICE_MEMBER_STATE + 1; a
								// non-numeric value throws NumberFormatException, which the catch
								// turns into a retry toast.
								String vip = dataJSONObject.optString("vip");
								if(TextUtils.isEmpty(vip)){//无VIP
									showChargeSureDialog(getActivity(), CHOICE_MEMBER_STATE,CHOICE_STATE, profit_uid);
								}else if(Integer.valueOf(vip) < CHOICE_MEMBER_STATE+1){//有但不如自己的高
									// Example: friend level 2 with diamond selected (level 3)
									// gives 2 < 3, so the user must confirm replacing it before
									// the purchase dialog opens.
									Utils.remindUserDialog(getActivity(),"确定","取消","新的VIP会替换现有VIP效果，确认操作吗？",1,new CustomDialogListenner() {
										@Override
										public void confirm(String str) {
											showChargeSureDialog(getActivity(), CHOICE_MEMBER_STATE,
													CHOICE_STATE, profit_uid);
										}
										@Override
										public void cancle() {
										}
									});
								}else if(Integer.valueOf(vip) > CHOICE_MEMBER_STATE+1){//有VIP且比自己的高
									Utils.remindUserDialog(getActivity(), "确定", "亲，您的好友已经拥有更高等级的VIP了哦！", 1, new CustomDialogListenner() {
										@Override
										public void confirm(String msg) {
										}
										@Override
										public void cancle() {
										}
									});
								}else{
									// Equal levels go straight to the purchase dialog without a
									// warning.
									showChargeSureDialog(getActivity(), CHOICE_MEMBER_STATE,CHOICE_STATE, profit_uid);
								}
							}
						}else {
							// Code 4303 gets its own not-found notice; any other code shows the
							// server's message, or a generic error when it is empty.
							if("4303".equals(code)){
								Utils.remindUserDialog(getActivity(), "确定", "抱歉，您输入的数字id查无此人！", 1, new CustomDialogListenner() {
									@Override
									public void confirm(String msg) {
									}
									@Override
									public void cancle() {
									}
								});
							}else{
								if(!TextUtils.isEmpty(message)){
									Utils.MakeToast(message);
								}else{
									Utils.MakeToast("服务端异常！");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Utils.MakeToast("查询失败，请重试！");
					}
				}else{
					Utils.MakeToast("服务端异常！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
				mDialog.dismiss();
				Utils.MakeToast("网络连接超时");
			}
		});
	}

	/** 弹出确定框 */
	public void showChargeSureDialog(Context mContext, final int choiceMemberState,
			final int choiceState, final String profit_uid) {

		// The dialog is shown before its width is set and before its content is swapped for the
		// freshly inflated view v, which owns the controls bound below.
		final AlertDialog dialog = new AlertDialog.Builder(
				mContext, R.style.CustomBgTransparentDialog).create();
		dialog.setView(((Activity)mContext).getLayoutInflater().inflate(R.layout.shop_vip_dialog, null));
		dialog.show();
		Window window = dialog.getWindow();

		View v = LayoutInflater.from(mContext).inflate(R.layout.shop_vip_dialog, null); //加载自定义的布局文件
		/* 取得屏幕尺寸 */
		WindowManager manager = ((WindowManager)v.getContext()
				.getSystemService(Context.WINDOW_SERVICE)); 
		/* 设置对话框布局参数,宽度为窗体的80% */
		LayoutParams params = dialog.getWindow().getAttributes();
		// Width is 80% of the display width; a 1080-pixel-wide display gives 864.
		params.width = (int) (manager.getDefaultDisplay().getWidth()/10.0f*8.0f);
		dialog.getWindow().setAttributes(params);
		window.setContentView(v);

		TextView member_tv = (TextView) v.findViewById(R.id.shop_vip_member_tv);
		TextView money_tv = (TextView) v.findViewById(R.id.shop_vip_money_tv);
		switch (choiceMemberState) {
		case 0:
			member_tv.setText("黄金会员");
			break;
		case 1:
			member_tv.setText("白金会员");
			break;
		case 2:
			member_tv.setText("钻石会员");
			break;
		case 3:
			member_tv.setText("至尊会员");
			break;
		}

		// Each price is copied from the page's duration rows, so the dialog shows whatever
		// setMoney last wrote for the current tier.
		switch (choiceState) {
		case 0:
			money_tv.setText(one_money_tv.getText().toString() + "/一个月");
			break;
		case 1:
			money_tv.setText(three_money_tv.getText().toString() + "/三个月");
			break;
		case 2:
			money_tv.setText(six_money_tv.getText().toString() + "/六个月");
			break;
		case 3:
			money_tv.setText(twelve_money_tv.getText().toString() + "/十二个月");
			break;
		}

		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		TextView confirm = (TextView) v.findViewById(R.id.confirm);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
                    if (NsApp.mUserBase != null) {
                        // The request reads the CHOICE_MEMBER_STATE and CHOICE_STATE fields at the
                        // moment of confirming, not the parameters passed in. It takes the bean at
                        // the tier index and the month of its period entry at the duration index.
                        buyVipTask(data.get(CHOICE_MEMBER_STATE), data.get(CHOICE_MEMBER_STATE).getVipData().get(CHOICE_STATE).getMonth(),
                                profit_uid);
                    }else{
						// When no user is cached, login is started through the NsLive listener if
						// one is registered; otherwise only a toast appears.
						TDLoginListener loginListener = NsLive.loginListener;
                    	if(loginListener!=null){
							loginListener.stratLogin();
                    	}else{
                    		MyToast.makeToastMiddle(mContext, "调起合作方登录");
                    	}
                    }
				}
			}
		});
	}
}
