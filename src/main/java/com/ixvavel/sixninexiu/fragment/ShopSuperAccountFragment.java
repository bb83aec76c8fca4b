/*
 * Loads a shop list of special account numbers from the server, groups them by digit length 3 to 7
 * and shows them three to a row, then runs a purchase dialog for the chosen number. The list
 * request and the search request both feed handle, which rebuilds the shared list in place and
 * posts a message to handler. The handler then creates or refreshes the row adapter and shows or
 * hides the search tip. A buy button opens showBuyWindow, where the month or year choice and the
 * duration set buyUnit, the buyTime text and price_long. BuyTask then checks the balance and sends
 * the purchase, either at once or after searchAccountId confirms the recipient. Each request
 * stores its progress dialog in mDialog when it starts and dismisses it in its callbacks.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Account;
import com.ixvavel.sixninexiu.bean.Accounts;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ShopSuperAccountFragment extends BasePagerFragment {

	/**
	 * Row adapter, created by handler on the first result and reused after that; it holds the same
	 * list instance as the list field, so the in-place clear and refill in handle is what it
	 * renders.
	 */
	public SuperAccountAdapter carListAdapter;

	/**
	 * These codes equal GETACCOUNTLIST and SEARCHACCOUNT because handle posts its result argument
	 * straight to handler as msg.what; 0 hides the search tip and 1 shows it.
	 */
	public static final int MSG_RESULT_OK = 0;
	public static final int MSG_RESULT_SERACH = 1;
	/**
	 * Values for setSelect, initList and buyUnit: MONTH offers durations of 1 to 11 months, YEAR
	 * offers 1 to 2 years.
	 */
	public static final int MONTH = 0;
	public static final int YEAR = 1;
	/**
	 * Server data parsed by Gson, keyed by digit length as a string; only keys "3" to "7" are
	 * read, and it is kept from the last response whose data was non-empty.
	 */
	public HashMap<String, ArrayList<Account>> accounts_map;
	public ListView lv;
	public Handler handler;
	public Dialog mDialog;
	/**
	 * One Accounts group per length that has at least one number, in ascending length order; it is
	 * cleared and refilled rather than replaced so the adapter keeps seeing it.
	 */
	public ArrayList<Accounts> list;
	/**
	 * Reset to 0 each time showBuyWindow opens; when it is 1, BuyTask also sends the recipient id
	 * as profituid.
	 */
	public int sendTo = 0;// 0表示送给自己，1表示送给别人
	/**
	 * calcCountinueTime multiplies the chosen number by 12 when this is 1.
	 */
	public int buyUnit = 0; // 0为月, 1为年
	public SuperAccountDialogListViewAdapter adapter;
	public TextView monthly, yearly, timeUnit, sendType, recieverName,
			buyTime, buyPrice, restMoney, buyBtn;
	public EditText recieverAccount, chooseAccount;
	/**
	 * Duration choices shown in the popup, refilled in place by initList so the popup adapter
	 * reading this list stays current.
	 */
	public ArrayList<String> dlist;
	public PopupWindow pop;
	public int wh;
	/**
	 * Recipient id typed by the user, read when buying and sent by BuyTask only while sendTo is 1.
	 */
	public String reciever_accountId;
	/**
	 * Total price from the last setMoney call, unit price times months; BuyTask compares the
	 * cached balance with it before sending anything.
	 */
	public long price_long;
	public static final int GETACCOUNTLIST = 0;
	public static final int SEARCHACCOUNT = 1;
	public int httpType = 0;
	public ImageView search;
	/**
	 * Row count cached by SuperAccountAdapter.getCount, with hasCalculate marking it valid; both
	 * are reset by the adapter's constructor and notifyDataSetChanged, so every data change must
	 * go through notifyDataSetChanged or the old count is returned.
	 */
	public int count = 0;
	public boolean hasCalculate = false;
	public RelativeLayout ll_search_tip;
	public TextView tv_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_super_account_layout, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		wh = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Loading starts once the activity is attached; the request's onStart builds its progress
		// dialog from getActivity.
		getSuperAccount();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, before any request is sent, so the first result from handle always
		// has a target; it is built on the main thread and so may touch the ListView.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Adapter work is skipped once the fragment is detached, but the tip visibility
				// below is still updated.
				if (getActivity() != null) {
					if (carListAdapter == null) {
						carListAdapter = new SuperAccountAdapter(getActivity(),
								list);
						lv.setAdapter(carListAdapter);
					} else {
						// Re-attaches the adapter when the ListView no longer uses it, for example
						// after onCreateView inflated a new ListView while the adapter survived,
						// then refreshes so the cached row count is recomputed.
						if (lv.getAdapter() != carListAdapter)
							lv.setAdapter(carListAdapter);
						carListAdapter.notifyDataSetChanged();
					}
				}
				switch (msg.what) {
					case MSG_RESULT_OK:
						ll_search_tip.setVisibility(View.GONE);
						break;
					case MSG_RESULT_SERACH:
						ll_search_tip.setVisibility(View.VISIBLE);
						break;
				}
			}
		};
	}

	/**
	 * 初始化视图
	 */
	private void initView(View view) {
		ll_search_tip = (RelativeLayout) view.findViewById(R.id.shop_super_search_ll);
		tv_back = (TextView) view.findViewById(R.id.shop_super_search_back);
		chooseAccount = (EditText) view
				.findViewById(R.id.shop_super_chooseAccount);
		search = (ImageView) view.findViewById(R.id.shop_super_search);
		lv = (ListView) view.findViewById(R.id.shop_superaccount_listView);
		this.search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search needs at least 3 characters after trimming, the shortest length group;
				// empty input is rejected the same way.
				String accountId = chooseAccount.getText().toString().trim();
				if (TextUtils.isEmpty(accountId) || accountId.length() < 3) {
					Utils.MakeToast("请输入最少3位的靓号！");
					return;
				}
				searchAccount(accountId);
			}
		});
		// Leaves the search results by reloading the full list, which posts message 0 and hides
		// the tip again.
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getSuperAccount();
			}
		});
	}

	/**
	 * 获取靓号列表信息
	 */
	private void getSuperAccount() {
		// Posts with no parameters; onStart shows the shared progress dialog and each outcome
		// dismisses it first.
		NSAsyncHttpClient accountClient = new NSAsyncHttpClient();
		accountClient.post("http://api.liveshow.example/shop/accountList",
						new TextHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers,
												  String responseString, Throwable throwable) {
								if (getActivity() == null)
									return;
								mDialog.dismiss();
								Utils.MakeToast("网络连接超时");
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
												  String responseString) {
								mDialog.dismiss();
								Log.e("super", "responseString=" + responseString);
								// GETACCOUNTLIST makes handle post message 0, which hides the
								// search tip.
								handle(responseString, "获取靓号列表失败，请重试！", GETACCOUNTLIST);
							}

							@Override
							public void onStart() {
								super.onStart();
								mDialog = Utils.showProgressDialog(getActivity(),
										"靓号信息获取中...", true);
								mDialog.show();
							}
						});
	}

	/**
	 * 搜索靓号
	 */
	private void searchAccount(final String accountId) {
		NSAsyncHttpClient accountClient = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		// Search by partial id goes through handle too, with SEARCHACCOUNT so the result shows the
		// search tip and its back link.
		params.add("accountid", accountId);
		accountClient.get("http://api.liveshow.example/shop/search", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (getActivity() == null)
							return;
						mDialog.dismiss();
						Utils.MakeToast("网络连接超时");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						mDialog.dismiss();
						handle(responseString, "搜索靓号失败，请重试！", SEARCHACCOUNT);
					}

					@Override
					public void onStart() {
						super.onStart();
						mDialog = Utils.showProgressDialog(getActivity(),
								"靓号信息获取中...", true);
						mDialog.show();
					}
				});
	}

	/**
	 * 处理接口结果
	 */
	private void handle(String responseString, String errorTip, int result) {
		// Only code 200 is acted on; any other code leaves the list and screen unchanged with no
		// message, and text that is not JSON shows errorTip.
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int code = jsonObject.optInt("code");
			if (code == 200) {
				String data = jsonObject.optString("data");
				if (!TextUtils.isEmpty(data)) {
					Gson gson = new Gson();
					// The map is replaced only when data is non-empty; with empty data the earlier
					// map is still used below.
					if (accounts_map != null)
						accounts_map = null;
					Type type = new TypeToken<HashMap<String, ArrayList<Account>>>() {
					}.getType();
					accounts_map = gson.fromJson(data, type);
				}
				if (accounts_map != null && accounts_map.size() > 0) {
					if (list != null)
						list.clear();
					else
						list = new ArrayList<Accounts>();
					// Reading keys "3" to "7" in order keeps groups sorted by length and ignores
					// any other key; data {"3":[a,b],"5":[c]} yields two groups, lengths 3 and 5.
					for (int i = 3; i <= 7; i++) {
						ArrayList<Account> listAccount = accounts_map
								.get(i + "");
						if (listAccount != null && listAccount.size() > 0) {
							Accounts acc = new Accounts();
							acc.setLength(i + "");
							acc.setAccounts(listAccount);
							list.add(acc);
						}
					}
					// result, 0 or 1, doubles as the message code that hides or shows the search
					// tip after the adapter refresh.
					handler.sendEmptyMessage(result);
				} else {
					// With a null or empty map, a full reload clears the shown list, while a
					// search leaves the current list on screen and only reports no match.
					if (result == 0) {// 表示获取所有列表
						Utils.MakeToast("靓号列表为空！");
						if (list != null && carListAdapter != null) {
							list.clear();
							carListAdapter.notifyDataSetChanged();
						}

					} else {// 表示搜索后的列表
						Utils.MakeToast("没有查找到符合条件的靓号！");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.MakeToast(errorTip);
		}
	}

	/**
	 * 危险的弹出窗口，调用该方法前请确保个人信息为登录状态
	 */
	@SuppressLint("NewApi")
	private void showBuyWindow(Context mContext, final Account account) {
		// Each opening starts as a one-month purchase for oneself, whatever the previous dialog
		// left in these shared fields.
		this.buyUnit = 0;
		this.sendTo = 0;
		final Dialog dialog = new AlertDialog.Builder(mContext,
				R.style.CustomBgTransparentDialog).create();
		// Shown before its window content is replaced, since AlertDialog installs its own layout
		// when first shown and would otherwise cover dialogView.
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.shop_super_account_dialog, null);
		LayoutParams params = dialog.getWindow().getAttributes();
		// Width is nine tenths of the display width, e.g. 972 px on a 1080 px screen.
		params.width = (int) (((WindowManager) dialogView.getContext()
				.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth() / 10f * 9);
		dialog.getWindow().setAttributes(params);
		window.setContentView(dialogView);
		// AlertDialog windows may carry FLAG_ALT_FOCUSABLE_IM; clearing it lets the recipient
		// EditText bring up the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		this.recieverName = (TextView) dialogView
				.findViewById(R.id.shop_super_recievername);
		this.recieverAccount = (EditText) dialogView
				.findViewById(R.id.shop_super_recieveraccount);
		this.sendType = (TextView) dialogView
				.findViewById(R.id.shop_super_sendtype);
		this.monthly = (TextView) dialogView
				.findViewById(R.id.shop_super_buymonthly);
		this.yearly = (TextView) dialogView
				.findViewById(R.id.shop_super_buyyear);
		this.buyTime = (TextView) dialogView
				.findViewById(R.id.shop_super_buytime);
		this.timeUnit = (TextView) dialogView
				.findViewById(R.id.shop_super_timeunit);
		this.buyPrice = (TextView) dialogView
				.findViewById(R.id.shop_super_buyprice);
		this.restMoney = (TextView) dialogView
				.findViewById(R.id.shop_super_restmoney);
		this.buyBtn = (TextView) dialogView.findViewById(R.id.shop_super_buy);

		// Without a signed-in user that has a nickname, the method returns after the dialog is
		// shown but before any listener, price or balance is set.
		UserBase base = NsApp.mUserBase;
		if (base == null || base.getNickname() == null) {
			return;
		}

		this.recieverName.setText(NsApp.mUserBase.getNickname());
		this.sendType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips between self and gift; switching to gift clears the earlier
				// recipient text, and the label always names the other option.
				switch (sendTo) {
					case 0:// 送给别人
						recieverName.setVisibility(View.GONE);
						recieverAccount.setVisibility(View.VISIBLE);
						recieverAccount.setText("");
						sendType.setText(getResources().getString(
								R.string.sendToSelf));
						sendTo = 1;
						break;

					case 1:// 送给自己
						recieverName.setVisibility(View.VISIBLE);
						recieverAccount.setVisibility(View.GONE);
						sendType.setText(getResources().getString(
								R.string.sendToOthers));
						sendTo = 0;
						break;
				}
			}
		});
		this.monthly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Style and duration list change only when the unit actually switches; setMoney
				// still runs so the price matches the current buyTime and unit.
				if (buyUnit == 1)
					setSelect(MONTH);
				setMoney(account);
			}
		});
		this.yearly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buyUnit == 0)
					setSelect(YEAR);
				setMoney(account);
			}
		});
		this.dlist = new ArrayList<String>();
		// Fills dlist with month values before any popup can read it.
		initList(MONTH);
		this.buyTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup and adapter are built on every tap, as wide as the buyTime field and
				// dropped just below it.
				ListView popView = new ListView(getActivity());
				popView.setCacheColorHint(0);
				popView.setVerticalScrollBarEnabled(false);
				popView.setBackgroundColor(getResources().getColor(
						R.color.white));
				popView.setCacheColorHint(0);
				popView.setFooterDividersEnabled(true);
				popView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.shape_rectangle_corner));
				pop = new PopupWindow(popView, buyTime.getWidth(),
						LayoutParams.WRAP_CONTENT, true);
				adapter = new SuperAccountDialogListViewAdapter(account);
				popView.setAdapter(adapter);
				// Giving the PopupWindow a background lets a touch outside it dismiss it.
				pop.setBackgroundDrawable(new ColorDrawable(0));
				pop.showAsDropDown(buyTime, 0, -5);
			}
		});
		// Initial price from the buyTime text as inflated and the month unit.
		this.setMoney(account);
		this.restMoney.setText(NsApp.mUserBase.getMoney() + "");
		this.buyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gifting first checks the recipient through searchAccountId, which calls BuyTask
				// and closes this dialog only on code 200; buying for oneself sends at once.
				if (sendTo == 1) {// 送给别人
					reciever_accountId = recieverAccount.getText().toString()
							.trim();
					if (TextUtils.isEmpty(reciever_accountId)) {
						Utils.MakeToast("请输入对方靓号");
						return;
					}
					searchAccountId(reciever_accountId, account, dialog);
				} else {// 送给自己
					// BuyTask reads sendTo and price_long, both set by this dialog.
					BuyTask(account, calcCountinueTime());
					dialog.dismiss();
				}

			}
		});
	}

	/**
	 * 靓号列表Adapter
	 */
	public class SuperAccountAdapter extends BaseAdapter {

		public Context context;
		public ArrayList<Accounts> accounts;
		/**
		 * Rows per length group, indexed like accounts; getCount fills it and getPosition and
		 * getView read it, which relies on ListView asking for the count before building rows.
		 */
		public int[] sizes;

		public SuperAccountAdapter(Activity context, ArrayList<Accounts> accounts) {
			this.context = context;
			this.accounts = accounts;
			// count and hasCalculate are fragment fields; resetting them here forces the first
			// getCount to recompute.
			hasCalculate = false;
			count = 0;
		}

		@Override
		public int getCount() {
			NSLog.e("count", "执行了getCount: count=" + count + ";hasCalculate=" + hasCalculate);
			// 每行显示3个靓号，按分类计算行数并缓存
			if (!hasCalculate) {
				sizes = new int[accounts.size()];
				for (int i = 0; i < accounts.size(); i++) {
					int total = accounts.get(i).getAccounts().size();
					// Rows round up: a group of 7 gives 2 rows plus 1 for the remainder, so 3;
					// groups of 3 and 7 give sizes {1, 3} and count 4, added onto count, which
					// must start at 0.
					int mod = total % 3;
					int row = total / 3;
					if (mod > 0) row += 1;
					sizes[i] = row;
					count += row;
				}
				hasCalculate = true;
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return accounts == null ? 0 : arg0;
		}

		/**
		 * 根据此item的位置获得该位置所在分类的下标
		 *
		 * @param position item的位置
		 * @return 所在分类的下标
		 */
		public int getPosition(int position) {
			// Walks the running row totals until they reach or pass position. With sizes {2, 3},
			// position 0 skips the loop and gives 0, position 1 stops at sum 2 > 1 with index 0,
			// position 2 hits sum 2 exactly and moves to index 1, and position 4 passes 2, then
			// stops at 5 > 4 with index 1. Position must be below count or sizes is read past its
			// end.
			int sum = 0;
			int positionIndex = 0;
			while (sum != position) {
				if (sum < position) {
					sum += sizes[positionIndex];
					if (sum < position) {
						positionIndex++;
						continue;
					} else if (sum > position) {
						break;
					} else if (sum == position) {
						positionIndex++;
						break;
					}
				}
			}
			return positionIndex;
		}

		public class ViewHolder {
			public LinearLayout left, middle, right;
			public View leftView, midView, rightView;
			public TextView left_superNum, left_percent, left_buybtn, right_superNum,
					right_percent, right_buybtn, mid_superNum, mid_buybtn,
					mid_percent;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			ViewHolder holder = null;
			// Views are inflated once per recycled row and found again through the ViewHolder
			// stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.shop_super_account_item, null);
				holder.left = (LinearLayout) convertView
						.findViewById(R.id.super_account_item_left);
				holder.middle = (LinearLayout) convertView
						.findViewById(R.id.super_account_item_middle);
				holder.right = (LinearLayout) convertView
						.findViewById(R.id.super_account_item_right);
				holder.leftView = convertView.findViewById(R.id.item_left_view);
				holder.midView = convertView
						.findViewById(R.id.item_middle_view);
				holder.rightView = convertView
						.findViewById(R.id.item_right_view);
				holder.left_superNum = (TextView) holder.leftView
						.findViewById(R.id.shop_super_number);
				holder.left_percent = (TextView) holder.leftView
						.findViewById(R.id.shop_super_percent);
				holder.left_buybtn = (TextView) holder.leftView
						.findViewById(R.id.shop_super_buybtn);
				holder.mid_superNum = (TextView) holder.midView
						.findViewById(R.id.shop_super_number);
				holder.mid_percent = (TextView) holder.midView
						.findViewById(R.id.shop_super_percent);
				holder.mid_buybtn = (TextView) holder.midView
						.findViewById(R.id.shop_super_buybtn);
				holder.right_superNum = (TextView) holder.rightView
						.findViewById(R.id.shop_super_number);
				holder.right_percent = (TextView) holder.rightView
						.findViewById(R.id.shop_super_percent);
				holder.right_buybtn = (TextView) holder.rightView
						.findViewById(R.id.shop_super_buybtn);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			int pposition = getPosition(position);
			NSLog.e("test", "accounts.get(pPosition)=" + accounts.size() + ";pPosition=" + pposition);
			ArrayList<Account> list = accounts.get(pposition).getAccounts();
			// num counts the rows of all earlier groups, so position minus num is the row within
			// this group and times 3 its first index; with sizes {2, 3}, position 3 gives group 1,
			// num 2, positionLeft 3, the fourth number of that group.
			int num = 0;
			if (pposition == 0) num = 0;
			else
				for (int i = 0; i < pposition; i++) {
					num += sizes[i];
				}
			final int positionLeft = (position - num) * 3;
			// Last valid index in the group; the middle and right cells are filled only while
			// positionLeft + 1 and + 2 stay within it.
			final int max = list.size() - 1;
			NSLog.e("sa", "num=" + num + ";position=" + position + ";pPosition=" + pposition + ";positionLeft=" + positionLeft + ";max=" + max);
			final Account account = list.get(positionLeft);
			NSLog.e("account", "第1个条目：判断max=" + max);
			holder.left_superNum.setText(account.getAccountid());
			holder.left_superNum.setBackgroundDrawable(getResources()
					.getDrawable(
							upDateSuperAccountBackgroundBit(account.getBit())));
			holder.left_percent
					.setText(account.getProfit() + "%");
			holder.left_buybtn
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// getContext resolves to the fragment, as the adapter has no such
							// method; the Account captured for this cell goes to the dialog.
							showBuyWindow(getContext(),
									account);
						}
					});

			if (positionLeft + 1 <= max) {
				final Account account_mid = list.get(positionLeft + 1);
				// A recycled row may have this cell hidden from a short last row, so it is shown
				// again before being filled.
				if (holder.middle.getVisibility() == View.INVISIBLE) {
					holder.middle.setVisibility(View.VISIBLE);
				}
				holder.mid_superNum.setText(account_mid.getAccountid());
				holder.mid_superNum.setBackgroundDrawable(getResources()
						.getDrawable(
								upDateSuperAccountBackgroundBit(account
										.getBit())));
				holder.mid_percent
						.setText(account_mid.getProfit() + "%");
				holder.mid_buybtn
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showBuyWindow(getContext(), account_mid);
							}
						});
			} else
				holder.middle.setVisibility(View.INVISIBLE);

			if (positionLeft + 2 <= max) {
				final Account account_right = list.get(positionLeft + 2);
				if (holder.right.getVisibility() == View.INVISIBLE) {
					holder.right.setVisibility(View.VISIBLE);
					NSLog.e("account", "INVISIBLE");
				}
				NSLog.e("account", "VISIBLE");

				holder.right_superNum.setText(account_right
						.getAccountid());
				holder.right_superNum.setBackgroundDrawable(getResources()
						.getDrawable(
								upDateSuperAccountBackgroundBit(account
										.getBit())));
				holder.right_percent.setText(account_right
								.getProfit() + "%");
				holder.right_buybtn
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showBuyWindow(getContext(),
										account_right);
							}
						});
			} else {
				NSLog.e("account", "positionLeft+2>max设置成INVISIBLE;positionLeft=" + positionLeft + ";max=" + max);
				// INVISIBLE rather than GONE keeps the cell's space in the row.
				holder.right.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			// Clears the cached count before ListView asks again, so added or removed groups or
			// numbers change the row total.
			hasCalculate = false;
			count = 0;
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 靓号背景
	 *
	 * @param bit 靓号前缀
	 */
	private int upDateSuperAccountBackgroundBit(String bit) {
		// Bit is parsed as an int, so a non-numeric bit throws NumberFormatException; values
		// outside 3 to 7 return -1.
		int drawableId = -1;
		int in = Integer.valueOf(bit);
		switch (in) {
			case 3:
				drawableId = R.drawable.vip1_background;
				break;
			case 4:
				drawableId = R.drawable.vip2_background;
				break;
			case 5:
				drawableId = R.drawable.vip3_background;
				break;
			case 6:
				drawableId = R.drawable.vip4_background;
				break;
			case 7:
				drawableId = R.drawable.vip5_background;
				break;
		}
		return drawableId;
	}

	/**
	 * 开通3-7个靓号
	 */

	private void BuyTask(final Account account, int month) {
		// Compares the cached balance with price_long before any request; too little money opens
		// MyDialogs' buy window and nothing is sent.
		long self_money = NsApp.mUserBase.getMoney();
		if (self_money < price_long) {
			MyDialogs.showBuyWindow(getActivity(), 0);
			return;
		}

		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		params.add("accountid", account.getAccountid());
		// Duration is always in months, so a 2-year choice sends 24.
		params.add("month", month + "");
		if (sendTo == 1) {
			params.add("profituid", reciever_accountId);
		}
		client.get("http://api.liveshow.example/shop/buyAccoutid", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (getActivity() == null)
							return;
						mDialog.dismiss();
						Utils.MakeToast("网络连接超时");
					}

					@Override
					public void onStart() {
						super.onStart();
						mDialog = Utils.showProgressDialog(getActivity(),
								"购买中...", true);
						mDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						mDialog.dismiss();
						Log.e("super", responseString);
						try {
							JSONObject object = new JSONObject(responseString);
							int code = object.optInt("code");
							// On 200 the balance from data.money replaces the cached one, then the
							// number is removed from the local list at once and the full list is
							// reloaded from the server.
							if (object.optInt("code") == 200) {
								Utils.MakeToast("购买靓号成功！");
								JSONObject dataObj = object.optJSONObject("data");
								if (dataObj != null) {
									String money = dataObj.optString("money");
									if (NsApp.mUserBase != null) {
										NsApp.mUserBase.setMoney(Long
												.valueOf(money));
									}
									nativeRefreshSuperAccountList(account);
									getSuperAccount();
								}
							} else {
								// 4301 opens the same window as a low local balance; 4302, 409 and
								// any other code only show a toast.
								if (4301 == code) {
									MyDialogs.showBuyWindow(getActivity(), 0);
									return;
								}
								if (4302 == code)
									Utils.MakeToast("用户未登录");
								else if (409 == code)
									Utils.MakeToast("该靓号已被占用");
								else
									Utils.MakeToast("购买失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.MakeToast("购买失败，请重试！");
						}
					}
				});
	}

	/**
	 * 本地刷新靓号列表数据 购买成功后移除购买的靓号，刷新列表
	 */
	private void nativeRefreshSuperAccountList(final Account account) {
		// The group is matched by comparing its length string with the account's bit; contains and
		// remove rely on Account's equals to find the bought number.
		for (int i = 0; i < list.size(); i++) {
			Accounts accounts = list.get(i);
			if (accounts.getLength().equals(account.getBit())) {//找出对应位数的集合
				if (accounts.getAccounts().contains(account)) {
					accounts.getAccounts().remove(account);//从该位数的集合中移除已购买的靓号信息
					if (accounts.getAccounts().size() == 0) {//移除靓号后该位数没有靓号了
						// getView assumes every group has a number at positionLeft, so an emptied
						// group is dropped; the method returns right after, so the shifted indexes
						// are never used.
						list.remove(i);
						NSLog.e("ShopSuperAccountFragment", "ShopSuperAccountFragment-->nativeRefreshSuperAccountList" +
								":移除后无数据了，i=" + i + ";account=" + account.toString());
					}
					carListAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * 设置月费开通或者年费开通，更新UI
	 *
	 * @param which 0为月费，1为年费
	 */
	private void setSelect(int which) {
		// Both branches reset the duration to "1", since a month count up to 11 can exceed the
		// 2-year range; the popup adapter, if one exists, is notified because dlist changed.
		switch (which) {
			case MONTH:
				monthly.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_rectangle_cornerandredsolid));
				monthly.setTextColor(getResources().getColor(R.color.white));
				yearly.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_rectangle_cornerandgreysolid));
				yearly.setTextColor(getResources().getColor(R.color.black));
				timeUnit.setText(getResources().getString(R.string.month));
				buyTime.setText("1");
				buyUnit = 0;
				initList(MONTH);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case YEAR:
				monthly.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_rectangle_cornerandgreysolid));
				monthly.setTextColor(getResources().getColor(R.color.black));
				yearly.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_rectangle_cornerandredsolid));
				yearly.setTextColor(getResources().getColor(R.color.white));
				timeUnit.setText(getResources().getString(R.string.year));
				buyTime.setText("1");
				buyUnit = 1;
				initList(YEAR);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;

			default:
				break;
		}
	}

	/**
	 * 填充可选的购买时长：月为1-11，年为1-2
	 *
	 * @param what 0为月，1为年
	 */

	private void initList(int what) {
		switch (what) {
			case 0:// 月
				dlist.clear();
				for (int i = 1; i <= 11; i++) {
					dlist.add(i + "");
				}
				break;
			case 1:// 年
				dlist.clear();
				for (int i = 1; i <= 2; i++) {
					dlist.add(i + "");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 年/月适配器
	 */
	public class SuperAccountDialogListViewAdapter extends BaseAdapter {

		public Account account;

		public SuperAccountDialogListViewAdapter(Account account) {
			this.account = account;
		}

		@Override
		public int getCount() {
			// Reads dlist live, so changes from initList appear after notifyDataSetChanged.
			return dlist == null ? 0 : dlist.size();
		}

		@Override
		public Object getItem(int position) {
			return dlist == null ? null : dlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return dlist == null ? 0 : position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are inflated fresh each time without recycling; the list has at most 11
			// entries.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.shop_superaccount_dialog_list_item, parent,false);
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
			tv.setText(dlist.get(position));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a value closes the popup, writes it into buyTime and reprices, since
					// setMoney reads buyTime through calcCountinueTime.
					pop.dismiss();
					buyTime.setText(dlist.get(position));
					setMoney(account);
				}
			});
			return view;
		}
	}

	@Override
	public String getFragmentTag() {
		return "商城靓号";
	}

	/**
	 * 获取靓号信息 接口--暂时没用到，占个位置备用而已
	 */
	private void getAccountInfos(String accountId) {
		// Needs a signed-in user; the response is only logged and no field changes.
		UserBase base = NsApp.mUserBase;
		if (base == null) {
			Utils.MakeToast("请登录！");
			return;
		}

		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		params.add("accountid", accountId);
		client.get("http://api.liveshow.example/shop/getAccountIdInfo", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (getActivity() == null)
					return;
				mDialog.dismiss();
				Utils.MakeToast("网络连接超时");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseString);
					object.optString("message");
					NSLog.e("superAccount", "responseString=" + responseString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				mDialog = Utils.showProgressDialog(getActivity(),
						"正在获取靓号信息...", true);
				mDialog.show();
			}
		});
	}

	/**
	 * 输入靓号id，查询该人id 接口
	 *
	 */
	public void searchAccountId(final String accountId, final Account account, final Dialog dialog) {
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		params.put("accountid", accountId);
		client.get("http://api.liveshow.example/shop/searchAccountid", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				mDialog.dismiss();
				if (responseString != null) {
					try {
						JSONObject jsonobj = new JSONObject(responseString);
						String msg = jsonobj.optString("message");
						String code = jsonobj.optString("code");
						NSLog.e("buyvip", "searchAccountId：responseString=" + responseString + ";msg=" + msg);
						// optString turns a numeric code into text, so both 200 and "200" match.
						if ("200".equals(code)) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							BuyTask(account, calcCountinueTime());
						} else if ("4303".equals(code)) {
							// 4303 means no user has that id; the buy dialog stays open so the id
							// can be corrected.
							Utils.remindUserDialog(getActivity(), "确定", "抱歉，您输入的数字id查无此人！", 1, new Utils.CustomDialogListenner() {
								@Override
								public void confirm(String content) {
								}

								@Override
								public void cancle() {
								}
							});
						} else {
							// Any other code closes the buy dialog and shows the server message,
							// or a generic one when it is empty.
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							if (!TextUtils.isEmpty(msg))
								Utils.MakeToast(msg);
							else
								Utils.MakeToast("服务端异常！");
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						Utils.MakeToast("查询失败，请重试！");
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					Utils.MakeToast("服务端异常！");
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				mDialog = Utils.showProgressDialog(getActivity(), "查询中...", true);
				mDialog.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable arg3) {
				mDialog.dismiss();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Utils.MakeToast("网络连接超时");
			}
		});
	}

	/**
	 * 根据选择月费（年费）,与时间（1-11月，1-2年）来设置费用
	 */
	private void setMoney(Account account) {
		// Unit price string parsed on each call and multiplied by months; price "100", year unit
		// and buyTime "2" give 100 × 24 = 2400, and a non-numeric price throws
		// NumberFormatException.
		price_long = Long.valueOf(account.getPrice());
		price_long = price_long * calcCountinueTime();
		buyPrice.setText(price_long + "");
	}

	/**
	 * 计算从Dialog中的TextView获取到的购买时长（月）
	 */
	private int calcCountinueTime() {
		// buyTime must hold an integer, as written by setSelect and the popup; year choices are
		// converted to months.
		int time = Integer.valueOf(buyTime.getText().toString().trim());
		if (buyUnit == 0)
			return time;
		else
			return time * 12;
	}
}
