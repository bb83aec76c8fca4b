/*
 * Shows a prop shop page where each buy button fills the shared fields (title, type, name, image,
 * desc) and then opens a confirmation dialog. Confirming calls buy with the card type. buy picks
 * that card's purchase endpoint, adds the logged-in user's token and sends a GET. The response
 * code then leads to a success toast with an update to the user object in NsApp.mUserBase, a
 * not-logged-in toast, or a buy window. Views are wired in onActivityCreated through getView().
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;

import org.json.JSONObject;

public class ShopPropFragment extends BaseFragment implements android.view.View.OnClickListener {

	public String title;//标题
	public int type;//类型
	public String name;//道具名称
	public String image;//图片名
	/**
	 * Price text for the confirmation dialog; each click handler overwrites it before the dialog
	 * reads it.
	 */
	public String desc = "30000"+"九币/月";
	public LinearLayout doutu_layout;
	public Dialog mDialog;
	
	/**
	 * Card type codes; buy and its onSuccess compare against the literals 1, 2 and 3, so any
	 * change here must be mirrored there.
	 */
	public int HEART_CARD = 1 ,INVISIBILITY_CARD = 2 , DOUBI_CARD = 3;

	@Override
	public View inflate(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.shop_prop_layout, null);
		return view;
	}
	
	/**
	 * Only the invisibility and doutu buttons get listeners. The doutu section's visibility
	 * follows the global NsApp.isShowDouTu flag, read once when the views are set up.
	 */
	private void init(View view){
		view.findViewById(R.id.invisibility_card_buy).setOnClickListener(this);
		view.findViewById(R.id.doubi_card_buy).setOnClickListener(this);
		doutu_layout = (LinearLayout) view.findViewById(R.id.ll_shop_doutu);
		if(NsApp.isShowDouTu){
			doutu_layout.setVisibility(View.VISIBLE);
		}else{
			doutu_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public String getFragmentTag() {
		return "道具商城";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs the inflated view, which getView returns by now because onCreateView has
		// already run.
		init(getView());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * The message is the title, a newline, then "name：money"; for the invisibility card that gives
	 * "购买隐身卡\n隐身卡：100000九币". Only confirm acts, calling buy with the captured type.
	 */
	private void showRemindPropWindow(final String img, final String name, final String money, String title, final int type) {
		Utils.remindUserDialog(getActivity(), "购买", "取消", title + "\n" + name + "：" + money, 1, new Utils.CustomDialogListenner() {
			@Override
			public void confirm(String msg) {
				buy(type);
			}

			@Override
			public void cancle() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Order matters: desc and remindData must set the shared fields before
		// showRemindPropWindow takes them as arguments.
		if(v.getId() == R.id.invisibility_card_buy){
			desc="100000"+"九币";
			remindData(R.id.invisibility_card_buy);
			showRemindPropWindow(image, name, desc, title, type);
		}else if(v.getId() == R.id.doubi_card_buy){
			desc="20000"+"九币";
			remindData(R.id.doubi_card_buy);
			showRemindPropWindow(image, name, desc, title, type);
		}
	}

	private void remindData(final int id){
		if(id == R.id.invisibility_card_buy){
			title = "购买隐身卡";
			type = INVISIBILITY_CARD;
			name = "隐身卡";
			image = "invisibility";
		}else if(id == R.id.doubi_card_buy){
			title = "购买斗图卡";
			type = DOUBI_CARD;
			name = "斗图卡";
			image = "doubi";
		}
	}

	/**
	 * type 1, 2 and 3 select the lover, stealth and picture card endpoints. The login check comes
	 * after that choice; with no user, a toast is shown and no request is sent.
	 */
	private void buy(int type) {
		String url="";
		if(type==1){
			url="https://api.liveroom.example/shop/buyLoverCard";
		}else if(type==2){
			url="https://api.liveroom.example/shop/buyStealthCard";
		}else if(type==3){
			url="https://api.liveroom.example/shop/buyPictureCard";
		}
		if(NsApp.mUserBase==null){
			Utils.MakeToast("请登录！");
			return;
		}
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		// The token travels in the query string, and params stays empty.
		url=url+"?token="+ NsApp.mUserBase.getToken();
		client.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Kept in mDialog so that either callback can dismiss it.
				mDialog = Utils.showProgressDialog(getActivity(), "购买中...", true);
				mDialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				Log.e("buyvip", "onFailure"+ responseString);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Every failure, including an HTTP error status, shows the same timeout toast.
				Utils.MakeToast("网络连接超时");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				Log.e("LiveApp", "ShopPropFragment onSuccess = " + responseString);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (responseString != null) {
					try {
						JSONObject json = new JSONObject(responseString);
						// optString reads both a numeric 200 and "200" as "200". A missing code
						// gives "", so no branch runs and nothing is shown.
						String code = json.optString("code");

						if (TextUtils.equals(code, "200")) {
							MyToast.MakeToast(getActivity(), "购买成功!");
							// Only types 2 and 3 update the local user state; a type 1 success
							// only shows the toast.
							if(type==2){
								NsApp.mUserBase.setStealthState(1);
								NsApp.mUserBase.setStealthDueTime(30L);
							}else if(type==3){
								NsApp.mUserBase.setPictureState(1);
								NsApp.mUserBase.setDt_ticket("");
								// Tells listeners of "by_doutu_refersh" to refresh after the
								// picture card is bought.
								AppBroadcastHelper.getInstance().sendBroadcast("by_doutu_refersh");
							}
						} else if (TextUtils.equals(code, "4302")) {
							MyToast.MakeToast(getActivity(), "您还没有登录!");
						} else if (TextUtils.equals(code, "4301")) {
							MyDialogs.showBuyWindow(getActivity(),0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyToast.MakeToast(getActivity(), "购买失败，请重试!");
					}
				}
			}
		});
	}
}
