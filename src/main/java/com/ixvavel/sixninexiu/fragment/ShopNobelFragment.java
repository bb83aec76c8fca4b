/*
 * Shop screen for buying a guard for a followed anchor. On creation it fetches the guard list into
 * a name-to-gid map. The type and duration radio groups then keep the shared mNobel (name, gid,
 * month count, price text) in step through calculateAndUpdateNobelMoney. The anchor arrives
 * through the fragment arguments or is picked from a dialog filled by a subscribe-list request.
 * Buying needs a chosen anchor, a confirm dialog and a logged-in user; the buy request sends gid,
 * month and anchor uid, and the response code picks the toast or dialog.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.Nobel;
import com.ixvavel.sixninexiu.bean.NobelInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VipBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.view.MultiLineRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城守护Fragment
 */
@SuppressLint("NewApi")
public class ShopNobelFragment extends BasePagerFragment implements View.OnClickListener {

	public String hostImage;
	public ArrayList<VipBean> data;

	/**
	 * Followed anchors from the last successful subscribe-list request; the picker adapter shares
	 * this same list object, so clearing and refilling it changes what the dialog shows.
	 */
	public ArrayList<Anchor> hostAtts = new ArrayList<Anchor>();
	public Dialog mDialog;
	public RadioButton diamondButton;
	public RadioButton normalButton;
	/**
	 * Either "normal" or "diamond"; it selects the price column in setMoney and the labels in
	 * changeNobleMoney.
	 */
	public String nobleType;

	/**
	 * An empty or null value means no anchor is chosen, and the buy button then only shows a
	 * toast; onCreateView can overwrite it from the arguments, possibly with null.
	 */
	public String anchorUid = "";
	public View choosePeopleBtn;
	public TextView choosePeopleName;

	public Nobel mNobel;
	public ScrollView mMainScrollLayout;
	public RadioButton mOneMonthRbtn;
	public RadioButton mThreeMonthRbtn;
	public RadioButton mSixMonthRbtn;
	public RadioButton mTwelveMonthRbtn;
	// 特权标记
	public static final String TAG_IDENTIFY = "identify";
	public static final String TAG_EXCLUSIVE_CAR = "exclusive_car";
	public static final String TAG_GOD_MODE = "god_mode";
	public static final String TAG_EXCLUSIVE_COLOR = "exclusive_color";
	public static final String TAG_GROWUP = "growup";
	/**
	 * Resource id of the checked duration button, starting at one month, so a later type change
	 * can reprice the current duration.
	 */
	public int selectId;
	public NobelInfo mNobelInfo;
	/**
	 * Filled from the guard list: guard name maps to gid, and guard name plus month type maps to
	 * the server money string, e.g. key "普通守护3" for three months.
	 */
	public HashMap<String, String> mBuyNobelInfoMap = new HashMap<String, String>();
	/**
	 * Set from a returned activity result and consumed once in onResume to scroll back to the top.
	 */
	public boolean mScroolFlag = false;

	/**
	 * List adapter for the anchor picker dialog, showing avatar, level icon, nickname and room id
	 * per followed anchor.
	 */
	public class HostPopAdapter extends BaseAdapter {

		public Context context;
		public ArrayList<Anchor> anchors = new ArrayList<Anchor>();

		public HostPopAdapter(Context context, ArrayList<Anchor> anchors) {
			super();
			this.context = context;
			this.anchors = anchors;
		}

		/**
		 * Replaces the list reference rather than copying it, then asks the ListView to redraw.
		 */
		public void setData(ArrayList<Anchor> list) {
			anchors = list;
			this.notifyDataSetChanged();
		}

		public ArrayList<Anchor> getData() {
			return anchors;
		}

		@Override
		public int getCount() {
			return anchors.size();
		}

		@Override
		public Object getItem(int position) {
			return anchors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public CircularImageView hostImageView;
			public TextView noble_host_data_hostname;
			public TextView noble_host_data_roomid;
			public ImageView noble_host_data_levelimage;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			ViewHolder holder;
			// Inflates and caches the four child views only for a fresh row; recycled rows reuse
			// the holder stored in the tag, so each bind is just the four setters below.
			if (convertView == null) {

				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.shop_nobel_host_popitem, null);
				holder.hostImageView = (CircularImageView) view.findViewById(R.id.noble_host_data_hostimage);
				holder.noble_host_data_levelimage = (ImageView) view.findViewById(R.id.noble_host_data_levelimage);
				holder.noble_host_data_hostname = (TextView) view.findViewById(R.id.noble_host_data_hostname);
				holder.noble_host_data_roomid = (TextView) view.findViewById(R.id.noble_host_data_roomid);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			NsApp.displayImage(holder.hostImageView, anchors.get(position).getHostImage());
			Utils.setHostLevel(anchors.get(position).getCredit(), holder.noble_host_data_levelimage);
			holder.noble_host_data_hostname.setText(anchors.get(position).getNickName());
			holder.noble_host_data_roomid.setText("ID: " + anchors.get(position).getRoomId());

			return view;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 is read, and it must carry the "pay_tag" extra; with any other code
		// the flag keeps its value.
		if (101 == resultCode) {
			mScroolFlag = data.getBooleanExtra("pay_tag", false);
		}
	}

	@Override
	public void onClick(View v) {
		// Row and button ids are matched in turn; the five feature rows differ only in the tag
		// passed to the detail page.
		if (v.getId() == R.id.choosePeopleLayout) {
			getHostAtts(NsApp.mUserBase);
		} else if (v.getId() == R.id.rl_identify_level) {// 身份等级
			startNobelFeatureActivity(NobelFeatureFragment.class, TAG_IDENTIFY);
		} else if (v.getId() == R.id.rl_exclusive_car) {// 专属座驾
			startNobelFeatureActivity(NobelFeatureFragment.class, TAG_EXCLUSIVE_CAR);
		} else if (v.getId() == R.id.rl_god_mode) {// 上帝模式
			startNobelFeatureActivity(NobelFeatureFragment.class, TAG_GOD_MODE);
		} else if (v.getId() == R.id.rl_exclusive_color) {// 土豪专属聊天颜色
			startNobelFeatureActivity(NobelFeatureFragment.class, TAG_EXCLUSIVE_COLOR);
		} else if (v.getId() == R.id.rl_vip_growup) {// VIP成长
			startNobelFeatureActivity(NobelFeatureFragment.class, TAG_GROWUP);
		} else if (v.getId() == R.id.buy_noble) {
			NSLog.e("ShopNobelFragment", "buy_noble = = onclick");
			// TextUtils.isEmpty also treats a null uid from the arguments as no anchor chosen.
			if (TextUtils.isEmpty(anchorUid)) {
				NSLog.e("ShopNobelFragment", "null");
				Utils.MakeToast("您尚未选择守护主播");
			} else {
				NSLog.e("ShopNobelFragment", "不为空");
				showChargeSureDialog(getActivity());
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The guard list request starts here, before the view exists, so prices can load while the
		// layout is built.
		getGuardTask();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View favorableView = inflater.inflate(R.layout.shop_noble_layout, null);

		initView(favorableView);

		// The fragment itself is the click listener for the picker row, the five feature rows and
		// the buy button; onClick tells them apart by id.
		favorableView.findViewById(R.id.choosePeopleLayout).setOnClickListener(this);
		favorableView.findViewById(R.id.rl_exclusive_car).setOnClickListener(this);
		favorableView.findViewById(R.id.rl_vip_growup).setOnClickListener(this);
		favorableView.findViewById(R.id.rl_god_mode).setOnClickListener(this);
		favorableView.findViewById(R.id.rl_exclusive_color).setOnClickListener(this);
		favorableView.findViewById(R.id.rl_identify_level).setOnClickListener(this);
		Utils.addRippleEffect(favorableView.findViewById(R.id.buy_noble));
		favorableView.findViewById(R.id.buy_noble).setOnClickListener(this);

		normalButton = (RadioButton) favorableView.findViewById(R.id.rb_noble_nomal);
		diamondButton = (RadioButton) favorableView.findViewById(R.id.rb_noble_diamond);
		mMainScrollLayout = (ScrollView) favorableView.findViewById(R.id.sv_noble_main);

		// Colors the price part of the duration labels that the layout sets, before any type
		// change relabels them.
		initNobleTypeTextColor();
		initNobleGroupListener(favorableView);

		// 选择主播
		choosePeopleName = (TextView) favorableView.findViewById(R.id.choosePeopleName);

		Bundle bundle = getArguments();
		// Arguments can preselect an anchor: a non-empty name is shown and the picker button is
		// hidden, and uid and avatar are taken as given.
		if (bundle != null) {
			String name = bundle.getString("choosePeopleName");
			if (Utils.isNotEmptyString(name)) {
				choosePeopleName.setText(name);
				choosePeopleBtn.setVisibility(View.GONE);
			}

			anchorUid = bundle.getString("anchorUid");
			hostImage = bundle.getString("hostImage");
		}
		// Defaults match the initially checked buttons: normal type, one month, type "1" and the
		// one-month normal price, so a purchase without touching the groups still has consistent
		// values.
		mNobel = new Nobel();
		mNobel.setHostImage(hostImage);
		mNobel.setName("普通守护");
		mNobel.setMoney("299000九币");
		mNobel.setType("1");
		nobleType = "normal";
		selectId = R.id.rb_noble_one_month;
		return favorableView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mScroolFlag) {
			// Posting defers the scroll until the view is laid out; the flag is cleared so later
			// resumes keep the user's position.
			mMainScrollLayout.post(new Runnable() {
				@Override
				public void run() {
					mMainScrollLayout.scrollTo(0, 0);
				}
			});
			mScroolFlag = false;
		}

	}

	private void initView(View favorableView) {
		mOneMonthRbtn = (RadioButton) favorableView.findViewById(R.id.rb_noble_one_month);
		mThreeMonthRbtn = (RadioButton) favorableView.findViewById(R.id.rb_noble_three_month);
		mSixMonthRbtn = (RadioButton) favorableView.findViewById(R.id.rb_noble_six_month);
		mTwelveMonthRbtn = (RadioButton) favorableView.findViewById(R.id.rb_noble_twelve_month);
		choosePeopleBtn = favorableView.findViewById(R.id.choosePeopleBtn);
	}

	/**
	 * Every duration label gets its first nine characters in one color, and the six- and
	 * twelve-month labels also get characters 10 to 20 and 10 to 21 in a second color. It must run
	 * after each setText because new text drops the spans.
	 */
	private void initNobleTypeTextColor() {
		Utils.setTextViewSpanColor(mOneMonthRbtn, Color.argb(255, 255, 47, 88), 0, 9);
		Utils.setTextViewSpanColor(mThreeMonthRbtn, Color.argb(255, 255, 47, 88), 0, 9);
		Utils.setTextViewSpanColor(mSixMonthRbtn, Color.argb(255, 255, 47, 88), 0, 9);
		Utils.setTextViewSpanColor(mTwelveMonthRbtn, Color.argb(255, 255, 47, 88), 0, 9);

		Utils.setTextViewSpanColor(mSixMonthRbtn, Color.argb(255, 240, 138, 74), 10, 20);
		Utils.setTextViewSpanColor(mTwelveMonthRbtn, Color.argb(255, 240, 138, 74), 10, 21);
	}

	private void initNobleGroupListener(View favorableView) {
		// 类型
		RadioGroup rg_noble_type = (RadioGroup) favorableView.findViewById(R.id.rg_noble_type);
		rg_noble_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching type renames mNobel, relabels the four duration buttons with that
				// type's prices, swaps the two buttons' text colors, and then looks up the new gid
				// and reprices the current duration.
				if (checkedId == R.id.rb_noble_nomal) {
					nobleType = "normal";
					mNobel.setName("普通守护");
					changeNobleMoney(nobleType);

					normalButton.setTextColor(getResources().getColor(R.color.white_bg));
					diamondButton.setTextColor(getResources().getColor(R.color.ns_main_title_bg));

				} else if (checkedId == R.id.rb_noble_diamond) {
					nobleType = "diamond";
					mNobel.setName("钻石守护");
					changeNobleMoney(nobleType);

					normalButton.setTextColor(getResources().getColor(R.color.ns_main_title_bg));
					diamondButton.setTextColor(getResources().getColor(R.color.white_bg));
				}
				calculateAndUpdateNobelMoney();
			}
		});
		// 时间控件
		MultiLineRadioGroup rg_noble_time = (MultiLineRadioGroup) favorableView.findViewById(R.id.rg_noble_time);
		rg_noble_time.setOnCheckedChangeListener(new MultiLineRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(MultiLineRadioGroup group, int checkedId) {
				// The month count stored as type ("1", "3", "6", "12") is what buyNobelTask sends
				// as month and what the confirm dialog shows.
				if (checkedId == R.id.rb_noble_one_month) {
					mNobel.setType("1");
					setMoney(nobleType, checkedId);
				} else if (checkedId == R.id.rb_noble_three_month) {
					mNobel.setType("3");
					setMoney(nobleType, checkedId);
				} else if (checkedId == R.id.rb_noble_six_month) {
					setMoney(nobleType, checkedId);
					mNobel.setType("6");
				} else if (checkedId == R.id.rb_noble_twelve_month) {
					setMoney(nobleType, checkedId);
					mNobel.setType("12");
				}
				calculateAndUpdateNobelMoney();

			}
		});
	}

	/**
	 * Hard-coded price table keyed by type and duration button, e.g. diamond with
	 * rb_noble_three_month gives "1497000九币". It also records resId as selectId; an unknown type
	 * or id leaves the money unchanged.
	 */
	public void setMoney(String moneyType, int resId) {
		selectId = resId;
		if (resId == R.id.rb_noble_one_month) {
			if (moneyType.equals("normal")) {
				mNobel.setMoney("299000九币");
			} else if (moneyType.equals("diamond")) {
				mNobel.setMoney("499000九币");
			}
		} else if (resId == R.id.rb_noble_three_month) {
			if (moneyType.equals("normal")) {
				mNobel.setMoney("897000九币");
			} else if (moneyType.equals("diamond")) {
				mNobel.setMoney("1497000九币");
			}
		} else if (resId == R.id.rb_noble_six_month) {
			if (moneyType.equals("normal")) {
				mNobel.setMoney("1794000九币");
			} else if (moneyType.equals("diamond")) {
				mNobel.setMoney("2994000九币");
			}
		} else if (resId == R.id.rb_noble_twelve_month) {
			if (moneyType.equals("normal")) {
				mNobel.setMoney("3588000九币");
			} else if (moneyType.equals("diamond")) {
				mNobel.setMoney("5988000九币");
			}
		}
	}

	private void showChargeSureDialog(final Context context) {
		StringBuffer buffer = new StringBuffer();
		// Builds the line for the confirm dialog, e.g. "299000九币/1个月" for one month of normal
		// guard; diamond adds a note that an existing normal guard converts 2:1 into diamond.
		buffer.append(mNobel.getMoney() + "/" + mNobel.type + "个月");
		if (nobleType.equals("diamond")) {
			buffer.append("\n(普通守护会以2:1折算成钻石守护)");
		}
		Utils.remindShopUserDialog(context, false, mNobel.getHostImage(), choosePeopleName.getText().toString(),
				buffer.toString(), nobleType, null, new Utils.CustomDialogListenner() {
					@Override
					public void confirm(final String inputMoney) {
						//未登陆则调起合作方登陆
						if (NsApp.mUserBase == null) {
							if (NsLive.loginListener != null) {
								NsLive.loginListener.stratLogin();
							} else {
								MyToast.makeToastMiddle(context, "调起合作方登录");
							}
						} else {
							buyNobelTask();
						}
					}

					@Override
					public void cancle() {
					}
				});
	}

	private void buyNobelTask() {
		if (NsApp.mUserBase != null) {
			NSAsyncHttpClient client = new NSAsyncHttpClient();
			NSRequestParams params = new NSRequestParams();
			// The gid comes from the name lookup in calculateAndUpdateNobelMoney, so it is null if
			// the guard list never loaded or has no entry for the current name.
			params.put("gid", mNobel.gid);
			params.put("month", mNobel.type);
			params.put("anchor_uid", anchorUid);
			client.get("http://api.live.example/shop/buyGuard", params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Log.e("buyvip", "onFailure" + responseString);
					mDialog.dismiss();
					Utils.MakeToast("网络连接超时");
				}

				@Override
				public void onStart() {
					super.onStart();
					Log.e("buynobel", "start");
					// The progress dialog is created in onStart and dismissed in both onSuccess
					// and onFailure, so it stays up exactly for the request.
					mDialog = Utils.showProgressDialog(getActivity(), "购买中...", true);
					mDialog.show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Log.e("buynobel", "onSuccess" + responseString);
					mDialog.dismiss();

					if (responseString != null) {
						try {
							JSONObject json = new JSONObject(responseString);
							String code = json.optString("code");
							// Any parse or handling exception, including a malformed body, becomes
							// a generic failure toast.
							handleCode(code, json, mNobel.gid);
						} catch (Exception e) {
							e.printStackTrace();
							Utils.MakeToast("购买失败，请重试！");
						}
					}

				}
			});
		} else {
			Utils.MakeToast("请登录！");
		}

	}

	/**
	 * Maps the buy response code to user feedback. On "200" the first data element's money and
	 * tokencoin update the cached user balance. "4305" means the same or a higher guard already
	 * exists, "4301" opens the buy window, and any other code shows a failure toast. The group id
	 * argument is not read here.
	 */
	private void handleCode(String code, JSONObject json, String mNobelGroupId) {
		if ("200".equals(code)) {
			Utils.MakeToast("购买成功");
			JSONArray array = json.optJSONArray("data");
			if (array.length() > 0) {
				try {
					JSONObject object = array.getJSONObject(0);
					if (NsApp.mUserBase != null) {
						NsApp.mUserBase.setMoney(object.optLong("money"));
						NsApp.mUserBase.setTokencoin(object.optLong("tokencoin"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if ("4305".equals(code)) {
			Utils.MakeToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
		} else if ("4301".equals(code)) {
			MyDialogs.showBuyWindow(getActivity(), 0);
		} else {
			Utils.MakeToast("购买失败");
		}
	}

	/**
	 * The feature page opens through SubPageActivity, which gets the fragment class under
	 * "CLASSFRAMENT" and the privilege tag in a nested bundle; request code 200 differs from the
	 * 101 result code checked above.
	 */
	public void startNobelFeatureActivity(Class<? extends Fragment> cls, String privilegeTag) {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", cls);
		Bundle data = new Bundle();
		data.putString("nobel_feature", privilegeTag);
		intent.putExtra("bundle", data);
		startActivityForResult(intent, 200);
	}

	private void showHostWindow() {
		if (getActivity() == null) {
			return;
		}
		// The dialog is shown before its window content is set, so the custom list layout replaces
		// what AlertDialog installs when shown.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
		dialog.show();

		Window window = dialog.getWindow();
		View contentView = getActivity().getLayoutInflater().inflate(R.layout.shop_noble_poplayout, null);
		window.setContentView(contentView);

		ListView mListView = (ListView) contentView.findViewById(R.id.shop_pop_listview);
		mListView.setAdapter(new HostPopAdapter(getActivity(), hostAtts));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int post, long l) {
				
				// Choosing a row fills both the fragment state (uid, shown name) and mNobel
				// (avatar, name) used by the confirm dialog, then hides the picker button.
				anchorUid = hostAtts.get(post).getUid();
				choosePeopleName.setText(hostAtts.get(post).getNickName());
				
				mNobel.setHostImage(hostAtts.get(post).getHostImage());
				mNobel.setNobelHostName(hostAtts.get(post).getNickName());
				choosePeopleBtn.setVisibility(View.GONE);
				dialog.dismiss();

			}

		});
	}

	/**
	 * Without a user it starts the host app's login and returns. Otherwise it fetches the followed
	 * anchors with the user's token in the query string; a successful request either shows the
	 * picker or says none are followed.
	 */
	public void getHostAtts(final UserBase user) {
		if (user == null) {
			//未登陆则调起合作方登陆
			if (NsLive.loginListener != null) {
				NsLive.loginListener.stratLogin();
			} else {
				MyToast.makeToastMiddle(getActivity(), "调起合作方登录");
			}
			return;
		}
		String requestUrl = "https://api.live.example/index.php/user/getSubscribeList?token=" + user.getToken();

		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.get(requestUrl, null, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				mDialog.dismiss();
				Utils.MakeToast("获取您关注主播失败");
			}

			@Override
			public void onStart() {
				super.onStart();
				mDialog = Utils.showProgressDialog(getActivity(), "获取您所关注的主播...", true);
				mDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				mDialog.dismiss();

				if (result != null) {
					NSLog.i("ShopNobelFragment", "responseString = " + result);
					try {
						JSONObject json = new JSONObject(result);
						String code = json.optString("code");
						if ("200".equals(code)) {
							JSONArray array = json.optJSONArray("data");
							// The old list is cleared only on code "200", so a failed request
							// leaves the previous anchors in place.
							hostAtts.clear();
							for (int i = 0; array != null && i < array.length(); i++) {
								JSONObject person = array.getJSONObject(i);

								Anchor anchor = new Anchor();
								anchor.setHostImage(person.optString("headimage"));
								anchor.setUid(person.optString("followuid"));
								anchor.setNickName(person.optString("nickname"));
								anchor.setIsPlay(person.optString("status"));
								anchor.setRoomId(person.optString("rid"));
								// The level arrives as an int and is stored as a string, e.g. 5
								// becomes "5", which the adapter passes to Utils.setHostLevel.
								anchor.setCredit(person.optInt("creditlevel") + "");
								hostAtts.add(anchor);
							}

							if (hostAtts.size() == 0) {
								Utils.MakeToast("您尚未关注任何主播");
							} else {
								showHostWindow();
							}
						} else {
							Utils.MakeToast("获取您关注主播失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
	}

	/**
	 * Rewrites all four duration labels with the price table of the given type, then reapplies the
	 * color spans because setText dropped them; an unknown type changes nothing but the spans.
	 */
	public void changeNobleMoney(String type) {
		if (TextUtils.equals(type, "normal")) {
			mOneMonthRbtn.setText("299000九币\n一个月");
			mThreeMonthRbtn.setText("897000九币\n三个月");
			mSixMonthRbtn.setText("1794000九币\n六个月(赠送15天)");
			mTwelveMonthRbtn.setText("3588000九币\n十二个月(赠送30天)");
		} else if (TextUtils.equals(type, "diamond")) {
			mOneMonthRbtn.setText("499000九币\n一个月");
			mThreeMonthRbtn.setText("1497000九币\n三个月");
			mSixMonthRbtn.setText("2994000九币\n六个月(赠送15天) ");
			mTwelveMonthRbtn.setText("5988000九币\n十二个月(赠送30天)");
		}
		initNobleTypeTextColor();
	}

	private void getGuardTask() {
		String requestUrl = "http://api.live.example/shop/getGuardList";
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.get(requestUrl, null, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("buyvip", "onFailure" + responseString);
				mDialog.dismiss();
				Utils.MakeToast("加载守护金额失败");
				// 信息获取不到的情况下走默认的金额
				calculateAndUpdateNobelMoney();
			}

			@Override
			public void onStart() {
				super.onStart();
				Log.e("buynobel", "start");
				mDialog = Utils.showProgressDialog(getActivity(), "正在加载守护数据…", true);
				mDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("buynobel", "onSuccess" + responseString);
				mDialog.dismiss();
				// The whole body is parsed with Gson into NobelInfo; an empty body or missing data
				// shows a server error toast and leaves the prices unrecomputed.
				if (!TextUtils.isEmpty(responseString)) {
					Gson gson = new Gson();
					mNobelInfo = gson.fromJson(responseString, NobelInfo.class);
					if (mNobelInfo != null && mNobelInfo.data != null) {
						if (mNobelInfo.data.guardlist != null && mNobelInfo.data.guardlist.size() > 0) {
							for (Nobel noble : mNobelInfo.data.guardlist) {
								mBuyNobelInfoMap.put(noble.name, noble.gid);
								// Only the guard named "普通守护" takes its durations from
								// nbuytimelist; every other guard name uses hbuytimelist.
								if ("普通守护".equals(noble.name)) {// 普通守护
									if (mNobelInfo.data.nbuytimelist != null) {
										for (Nobel nobel : mNobelInfo.data.nbuytimelist) {
											mBuyNobelInfoMap.put(noble.name + nobel.type, nobel.money);

										}
									}
								} else {
									if (mNobelInfo.data.hbuytimelist != null) {
										for (Nobel nobel : mNobelInfo.data.hbuytimelist) {
											mBuyNobelInfoMap.put(noble.name + nobel.type, nobel.money);
										}
									}
								}
							}

						}
						// Runs even when the guard list is empty, so the default name still gets a
						// gid lookup, possibly null.
						calculateAndUpdateNobelMoney();
					} else {
						Utils.MakeToast("服务器异常");
					}
				} else {
					Utils.MakeToast("服务器异常");
				}

			}
		});
	}

	/**
	 * Called after either radio group changes and after the guard list request ends. It resolves
	 * the gid for the current guard name from the map, then reprices from the hard-coded table
	 * using the remembered type and duration.
	 */
	private void calculateAndUpdateNobelMoney() {
		mNobel.setGid(mBuyNobelInfoMap.get(mNobel.name));
		setMoney(nobleType, selectId);
	}

	@Override
	public String getFragmentTag() {
		return "商城守护";
	}

}
