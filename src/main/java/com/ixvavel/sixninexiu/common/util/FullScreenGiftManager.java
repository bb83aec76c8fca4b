/*
 * Runs a full-screen gift panel for a live room. The panel is a bottom popup holding a tabbed
 * pager of gift pages, a stock page, a count picker and a send button. showLiveGiftView builds the
 * popup once and fills its pages, either from the gift map held by the fragment's LiveGiftManager
 * or from a network list. The stock page is redrawn by changeGift from giftsKunCun whenever stock
 * is fetched, added to or refreshed. Tapping a gift records it in selectGiftInfo, lastselectView
 * and the static selectGiftId; a second tap on the same gift, or the send button, goes through
 * giftGiving2Anchor and doChocieGiftTask to doSendGiftTask. setGiftObject must supply a recipient
 * before a send can go out, and showLiveGiftView must have run before goneGiftView is called.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.view.FullScreenGiftScroller;
import com.ixvavel.sixninexiu.values.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the six tab labels, the send button and the count row, all of which
 * findViewByGift registers with this instance; each gift item gets its own anonymous listener
 * instead.
 */
public class FullScreenGiftManager implements View.OnClickListener {

	/**
	 * Gifts the user holds in stock, with getNum as the held count. doGetStockTask replaces its
	 * contents, addStock and refreshStock edit them, and changeGift draws the stock page from
	 * them.
	 */
	public ArrayList<GiftInfo> giftsKunCun = new ArrayList<>();
	public ImageView arrow;
    public TextView tv_giftGiveing_button;
    public PopupWindow popupWindow;
    /**
     * Index of the pager page and tab shown. It is kept in step by the tab clicks and
     * onPageSelected, and reset to 0 when the popup closes.
     */
    public int currentTab = 0;
    public LiveBaseInterface fragment;
    public Context mContext;
    public View root;
    public ViewPager viewPager;
    public TextView mTabHot, mTabFun, mTabLuxury, mTabSuper, mTabspecial,
            mTabStore;
    /**
     * Page and tab index of the stock page. Selecting it starts doGetStockTask, and changeGift
     * redraws the page at this same position.
     */
    public final int STOREINDEX = 5;
    public LinearLayout conutLayout;
	public TextView mGiftCount;
	public GiftInfo selectGiftInfo;
	public View lastselectView;
	/**
	 * Selection key in the form "tab,index", for example "1,2" for the third gift on tab 1. It is
	 * static, so every instance shares it; "0,-1" matches no item because no list index is -1.
	 */
	public static String selectGiftId = "0,-1";
	/**
	 * Split form of selectGiftId, refreshed by setSeclection. It is compared against each item's
	 * tab and position to pick the highlighted background.
	 */
	public static String[] selectGiftDate;
	public UserBase giftObject;
	/**
	 * Number of gifts sent per send. It is set from the count picker and reset to 1 by
	 * clearLastDate.
	 */
	public int mGroupCount = 1;
	/**
	 * Gift id from the previous tap. A tap whose gift id equals it counts as a second tap and
	 * sends; 0 after clearLastDate means the next tap only selects.
	 */
	public int lastSelectGid ;
	/**
	 * Pager pages in order: one per entry of mGiftpMap, then the stock page. A null value means
	 * the panel content has not been built yet.
	 */
	public List<FrameLayout> views;
	public List<GiftInfo> mGiftList;
	/**
	 * Gift lists keyed by tab position, starting at 0. initContent reads them in key order.
	 */
	public Map<Integer, List<GiftInfo>> mGiftpMap;
	public ImageLoader mImageLoader;
	public DisplayImageOptions mOptions;
	/**
	 * The context is taken from the fragment and kept for inflating views, resources and toasts.
	 * The image options apply to every gift thumbnail. RGB_565 decoding uses two bytes per pixel
	 * instead of four.
	 */
	public FullScreenGiftManager(LiveBaseInterface fragment, View root) {
		this.fragment = fragment;
		mContext = fragment.getContext();
		this.root = root;
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ns_live_gift_default) // 设置图片下载期间显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Looks up the panel controls inside the popup content and wires them to onClick. It must run
	 * before disableTabSpec, enableTabSpec or changeGiftTabBg, which all use the tab fields it
	 * sets.
	 */
	private void findViewByGift(View conentView) {
		viewPager = (ViewPager) conentView.findViewById(R.id.live_room_gift_viewpager);
		mTabHot = (TextView) conentView.findViewById(R.id.live_room_gift_tab_hot);
		mTabFun = (TextView) conentView.findViewById(R.id.live_room_gift_tab_fun);
		mTabLuxury = (TextView) conentView.findViewById(R.id.live_room_gift_tab_luxury);
		mTabSuper = (TextView) conentView.findViewById(R.id.live_room_gift_tab_super);
		mTabspecial = (TextView) conentView.findViewById(R.id.live_room_gift_tab_special);
		mTabStore = (TextView) conentView.findViewById(R.id.live_room_gift_tab_store);
		mGiftCount = (TextView) conentView.findViewById(R.id.live_room_gift_count);
        tv_giftGiveing_button = (TextView) conentView.findViewById(R.id.tv_giftGiveing_button);
		conutLayout = (LinearLayout) conentView.findViewById(R.id.choosecount);
		arrow = (ImageView) conentView.findViewById(R.id.fullarrow);
		mTabHot.setOnClickListener(this);
		mTabFun.setOnClickListener(this);
		mTabSuper.setOnClickListener(this);
		mTabLuxury.setOnClickListener(this);
		mTabspecial.setOnClickListener(this);
		mTabStore.setOnClickListener(this);
		tv_giftGiveing_button.setOnClickListener(this);
		conutLayout.setOnClickListener(this);

	}

    /**
     * Sets the recipient whose uid doChocieGiftTask sends as dstuid. While it is null, every send
     * attempt stops with a toast.
     */
    public void setGiftObject(UserBase userbase) {
        giftObject = userbase;
    }

	/**
	 * Marks tab i as selected and the other five as not selected. Values outside 0 to 5 match no
	 * case and change nothing.
	 */
	private void changeGiftTabBg(int i) {
		// 根据tab位置调整颜色
		switch (i) {

            case 0:
                setbgAndColor(mTabHot, true);
                setbgAndColor(mTabFun, false);
                setbgAndColor(mTabLuxury, false);
                setbgAndColor(mTabspecial, false);
                setbgAndColor(mTabSuper, false);
                setbgAndColor(mTabStore, false);
                break;
            case 1:
                setbgAndColor(mTabHot, false);
                setbgAndColor(mTabFun, true);
                setbgAndColor(mTabLuxury, false);
                setbgAndColor(mTabspecial, false);
                setbgAndColor(mTabSuper, false);
                setbgAndColor(mTabStore, false);
                break;
            case 2:
                setbgAndColor(mTabHot, false);
                setbgAndColor(mTabFun, false);
                setbgAndColor(mTabLuxury, true);
                setbgAndColor(mTabspecial, false);
                setbgAndColor(mTabSuper, false);
                setbgAndColor(mTabStore, false);
                break;
            case 3:
                setbgAndColor(mTabHot, false);
                setbgAndColor(mTabFun, false);
                setbgAndColor(mTabLuxury, false);
                setbgAndColor(mTabSuper, true);
                setbgAndColor(mTabspecial, false);
                setbgAndColor(mTabStore, false);
                break;
            case 4:
                setbgAndColor(mTabHot, false);
                setbgAndColor(mTabFun, false);
                setbgAndColor(mTabLuxury, false);
                setbgAndColor(mTabSuper, false);
                setbgAndColor(mTabspecial, true);
                setbgAndColor(mTabStore, false);
                break;
            case 5:
                setbgAndColor(mTabHot, false);
                setbgAndColor(mTabFun, false);
                setbgAndColor(mTabLuxury, false);
                setbgAndColor(mTabSuper, false);
                setbgAndColor(mTabspecial, false);
                setbgAndColor(mTabStore, true);
                break;
        }
	}

	/**
	 * The selected state uses the highlight text colour and a visible underline drawable at the
	 * bottom. The unselected state uses black text and the transparent variant of the line.
	 */
	private void setbgAndColor(TextView textView, boolean isline) {
		if (isline) {
			textView.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, textView.getResources().getDrawable(R.drawable.ns_live_gift_line));
		} else {
			textView.setTextColor(mContext.getResources().getColor(R.color.black));
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, textView.getResources().getDrawable(R.drawable.ns_live_gift_line_trans));
		}
	}

	/**
	 * Builds every pager page and attaches the adapter. Tabs are enabled first, because
	 * loadGiftList disables them while the list loads.
	 */
	private void initContent() {
		enableTabSpec();
		views = new ArrayList<FrameLayout>();
		// Keys are read as 0 through size minus 1, the same keys loadGiftList writes. With four
		// map entries, for example, pages 0 to 3 hold gifts and the stock page is appended as page
		// 4.
		for (int i = 0; i < mGiftpMap.size(); i++) {
			int k = i;
			mGiftList = mGiftpMap.get(k);
			changeGiftContent(k, mGiftList);
		}
		// A fresh empty stock list is used, so the stock page starts empty until doGetStockTask or
		// addStock fills it through changeGift.
		giftsKunCun = new ArrayList<>();
		changeGiftContent(Global.KuCunIndex, giftsKunCun);
		// The adapter hands out the prebuilt views list as its pages, adding and removing the same
		// FrameLayout each time, so isViewFromObject can compare by identity.
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(views.get(position));
			}

		};
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to five pages on each side of the current one attached. This lets nearby pages
		// stay in the pager instead of being removed through destroyItem and added again.
		viewPager.setOffscreenPageLimit(5);// 缓存5个界面
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeGiftTabBg(arg0);
				currentTab = arg0;

				// Reaching the stock page, whether by swipe or by a tab click that changes the
				// page, refreshes stock from the server each time.
				if (arg0 == STOREINDEX) {
					doGetStockTask();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		changeGiftTabBg(0);
	}

	/**
	 * Inflates one page with a horizontal scroller of gift items and appends it to views.
	 * giftClazz is stored in each item's selection key, so it must match the tab number that
	 * selectGiftId uses for this page.
	 */
	private void changeGiftContent(final int giftClazz, final List<GiftInfo> mGiftList) {

		// 添加滚动提示箭头
		FrameLayout view = (FrameLayout) View.inflate(mContext, R.layout.ns_fullscreen_gift_page, null);
		FullScreenGiftScroller scroller = (FullScreenGiftScroller) view.findViewById(R.id.giftscroller);
		final ImageView leftImage = (ImageView) view.findViewById(R.id.arrow_left);
		final ImageView rightImage = (ImageView) view.findViewById(R.id.arrow_right);
		// The scroller reports its position through this listener. At the left edge only the right
		// arrow shows, at the right edge only the left arrow, and in between both are hidden.
		scroller.setListenner(new FullScreenGiftScroller.onBorderListenner() {

			@Override
			public void onLeftBorder() {
				leftImage.setVisibility(View.INVISIBLE);
				rightImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNormal() {
				leftImage.setVisibility(View.INVISIBLE);
				rightImage.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onRightBorder() {
				leftImage.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.INVISIBLE);
			}
		});
		int len = mGiftList.size();
		LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
		for (int i = 0; i < len; i++) {
			final View gift = View.inflate(mContext, R.layout.ns_full_live_gift_item, null);
			final GiftInfo info = mGiftList.get(i);

			ImageView image = (ImageView) gift.findViewById(R.id.gift_thumb);
			ImageView tag = (ImageView) gift.findViewById(R.id.gift_tag);
			TextView name = (TextView) gift.findViewById(R.id.gift_name);
			TextView price = (TextView) gift.findViewById(R.id.gift_price);
			// Restores the highlight when pages are rebuilt, for example after the popup has been
			// recreated. The item is highlighted only when both the tab and the position in
			// selectGiftDate match.
			if (selectGiftDate != null) {
				if (Integer.parseInt(selectGiftDate[0]) == giftClazz && Integer.parseInt(selectGiftDate[1]) == i) {
					gift.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
				} else {
					gift.setBackgroundColor(Color.TRANSPARENT);
				}
			} else {
				gift.setBackgroundColor(Color.TRANSPARENT);
			}
			// The price label holds the price followed by a fixed suffix. doSendGiftTask strips
			// that suffix and parses the rest, so the label format and that parsing must change
			// together.
			price.setText(mGiftList.get(i).getPrice() + "九币");
			name.setText(mGiftList.get(i).getName());
			name.setVisibility(View.GONE);

			tag.setVisibility(View.GONE);

			// Type 1 shows the luck tag. For type 0, tab values 3, 7 and 8 pick the vip, guard or
			// level8 tag drawable. Any other combination leaves the tag hidden.
			if (info.getType() == 1) {
				tag.setVisibility(View.VISIBLE);
				tag.setBackgroundResource(R.drawable.gift_tag_luck);
			} else if (info.getType() == 0) {
				if (info.getTab() == 3) {
					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_vip);
				} else if (info.getTab() == 7) {

					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_guard);

				} else if (info.getTab() == 8) {
					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_level8);
				}
			}

			String imageurl = "https://img.img.live.example/resource/mobile/image/gift/" + "mgift" + mGiftList.get(i).getGid() + ".png";
			displayImage(image, imageurl);
			// First tap selects and highlights the item and stores its gift id in lastSelectGid. A
			// later tap on any item with the same gift id sends at once through giftGiving2Anchor.
			gift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastselectView != null) {
						lastselectView.setBackgroundColor(Color.TRANSPARENT);
					}
					lastselectView = gift;
					selectGiftInfo = info;
					// The index comes from indexOf, so if a list holds the same GiftInfo twice,
					// the first position is used.
					selectGiftId = new StringBuffer().append(giftClazz + "," + mGiftList.indexOf(info)).toString();
					Log.i("LiveGiftManager", "selectGiftId   = " + selectGiftId.toString());
					// setSeclection must run before the check below, so that selectGiftDate
					// already reflects this tap and the tapped item gets the pressed background.
					setSeclection();
					if (selectGiftDate != null) {
						if (Integer.parseInt(selectGiftDate[0]) == giftClazz &&  Integer.parseInt(selectGiftDate[1]) == mGiftList.indexOf(info)) {
							gift.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
						} else {
							gift.setBackgroundColor(Color.TRANSPARENT);
						}
					} else {
						gift.setBackgroundColor(Color.TRANSPARENT);
					}
					if(selectGiftInfo.getGid() == lastSelectGid) {
						NSLog.e("is  double");
						giftGiving2Anchor();
					}else {
						lastSelectGid = selectGiftInfo.getGid();
						NSLog.e("is  first");
					}
					lastselectView = gift;
				}
			});
			container.addView(gift);
		}
		views.add(view);
	}

	/**
	 * Does nothing unless a gift and its view are selected. Stock is identified by the tab part of
	 * selectGiftId equal to Global.KuCunIndex. After the send is started, the selection is cleared
	 * and the panel closed; the send keeps its own references to the gift and view.
	 */
	private void giftGiving2Anchor() {
		if (selectGiftInfo != null && lastselectView != null) {
			if (Integer.parseInt(selectGiftId.split(",")[0]) == Global.KuCunIndex) {

				doChocieGiftTask(selectGiftInfo, true, lastselectView);
			} else {
				doChocieGiftTask(selectGiftInfo, false, lastselectView);
			}
			clearLastDate();
			goneGiftView();
		}

	}

	/**
	 * Resets selection, double-tap memory and group count to their starting values. setSeclection
	 * turns "0,-1" into a key that no item matches. mGiftCount is null-checked because it exists
	 * only after findViewByGift.
	 */
	public void clearLastDate() {
		selectGiftInfo = null;
		lastSelectGid =  0;
		selectGiftId = "0,-1";
		setSeclection();
		if (lastselectView != null) {
			lastselectView.setBackgroundColor(Color.TRANSPARENT);
			lastselectView = null;
		}
		if (mGiftCount != null) {
			mGiftCount.setText("1");
		}
		mGroupCount = 1;
	}

	/**
	 * Checks for a recipient, then sends directly or asks first. Only the four listed gift ids
	 * with a group count above 5 go through showRemindNumDialog; a count of 6 asks, a count of 5
	 * sends at once.
	 */
	public void doChocieGiftTask(final GiftInfo info, final boolean isStock, final View view) {
		// 特殊礼物一次发放超过5个时，单独确认框
		if (giftObject == null) {
			showMessage(view, "请选择一个送礼对象");
			return;
		}
		if ((info.getGid() == 2000257 || info.getGid() == 2000084 || info.getGid() == 2000085 || info.getGid() == 2000086) && mGroupCount > 5) {
			String giftName = info.getName();
			String msg = "您确定要在本房间发放" + mGroupCount + "个" + giftName + "?";
			showRemindNumDialog(info, isStock, view, msg);
		} else {
			doSendGiftTask(info, "" + mGroupCount, String.valueOf(giftObject.getUid()), isStock, view);
		}

	}

	/**
	 * 获取库存数据
	 */
	public void doGetStockTask() {
		// No request is made without a logged-in user, since the request needs its token.
		if (NsApp.mUserBase == null) {
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		UserBase userBase = NsApp.mUserBase;
		params.put("token", userBase.getToken());
		client.get(Constants.LIVE_USER_GIFT, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						int code = json.optInt("code");
						if (code == 200) {
							JSONArray jsonArray;
							jsonArray = json.optJSONArray("data");
							// Clearing before the loop makes the server list replace local stock
							// rather than add to it. Only gid, name, price and num are read, so
							// type and tab stay at their defaults and no tag is shown on stock
							// items.
							giftsKunCun.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jobj = jsonArray.getJSONObject(i);
								GiftInfo gift = new GiftInfo();
								gift.setGid(jobj.optInt("gid"));
								gift.setName(jobj.optString("name"));
								gift.setPrice(jobj.optInt("price"));
								gift.setNum(jobj.optInt("num"));
								giftsKunCun.add(gift);
							}
							// An empty result also rebuilds the stock page, then shows a toast and
							// re-highlights the store tab.
							if (giftsKunCun.size() > 0) {
								changeGift(giftsKunCun);
							} else {
								changeGift(giftsKunCun);
								MyToast.MakeToast(mContext, "你没有库存礼物");
								changeGiftTabBg(STOREINDEX);
							}

						} else {
							String message = json.optString("msg");
							MyToast.MakeToast(mContext, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
	}

	/**
	 * 增加库存
	 */
	public void addStock(int gid, int num, String name) {
		// Merges by gift id. With a stock entry for gid 10 holding 3, addStock(10, 2, name) leaves
		// it at 5. An unknown gid is appended with price 0. Either way the stock page is redrawn.
		boolean have = false;
		for (GiftInfo gift : giftsKunCun) {
			if (gift.getGid() == gid) {
				gift.setNum(gift.getNum() + num);
				have = true;
				break;
			}
		}
		if (!have) {
			GiftInfo info = new GiftInfo();
			info.setGid(gid);
			info.setName(name);
			info.setPrice(0);
			info.setNum(num);
			giftsKunCun.add(info);
		}
		changeGift(giftsKunCun);
	}

	/**
	 * Redraws the stock page, which it expects at position 5 of views. It returns without doing
	 * anything until initContent has built the pages.
	 */
	public void changeGift(final ArrayList<GiftInfo> giftData) {
		if(views == null){
			return;
		}
		FrameLayout view = views.get(5);
		int len = giftData.size();
		LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
		// Clearing the container first makes each call a full redraw of the page rather than an
		// append.
		container.removeAllViews();
		for (int i = 0; i < len; i++) {
			final View gift = View.inflate(mContext, R.layout.ns_full_live_gift_item, null);
			final GiftInfo info = giftData.get(i);

			ImageView image = (ImageView) gift.findViewById(R.id.gift_thumb);
			ImageView tag = (ImageView) gift.findViewById(R.id.gift_tag);
			TextView name = (TextView) gift.findViewById(R.id.gift_name);
			TextView price = (TextView) gift.findViewById(R.id.gift_price);
			name.setText(giftData.get(i).getName());
			name.setVisibility(View.GONE);
			// Stock items show their held count in the price slot with no suffix. doSendGiftTask
			// reads that number back; a count of 0 there stops the send with a toast.
			price.setText("" + giftData.get(i).getNum());

			String imageurl = "https://img.img.live.example/resource/mobile/image/gift/" + "mgift" + giftData.get(i).getGid() + ".png";

			displayImage(image, imageurl);
			tag.setVisibility(View.GONE);
			if (info.getType() == 1) {
				tag.setVisibility(View.VISIBLE);
				tag.setBackgroundResource(R.drawable.gift_tag_luck);
			} else if (info.getType() == 0) {
				if (info.getTab() == 3) {
					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_vip);
				} else if (info.getTab() == 7) {

					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_guard);

				} else if (info.getTab() == 8) {
					tag.setVisibility(View.VISIBLE);
					tag.setBackgroundResource(R.drawable.gift_tag_level8);
				}
			}
			// Selection keys on this page use Global.KuCunIndex as their tab part, so a highlight
			// survives the redraw only when the stored key names that index and this position.
			setSeclection();
			if (selectGiftDate != null && Integer.parseInt(selectGiftDate[0]) == Global.KuCunIndex && Integer.parseInt(selectGiftDate[1]) == i) {
				gift.setBackgroundResource(R.drawable.shape_noble_rbtn_press);
			} else {
				gift.setBackgroundColor(Color.TRANSPARENT);
			}
			// Same select-then-send-on-second-tap flow as the gift pages. The tab part of the key
			// is fixed to Global.KuCunIndex, which is how giftGiving2Anchor later marks the send
			// as stock.
			gift.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastselectView != null) {
						lastselectView.setBackgroundColor(Color.TRANSPARENT);
					}
					lastselectView = gift;
					selectGiftInfo = info;
					selectGiftId = new StringBuffer().append(Global.KuCunIndex + "," + giftData.indexOf(info)).toString();
					Log.i("LiveGiftManager", "selectGiftId   = " + selectGiftId.toString());
					setSeclection();
					if (selectGiftDate != null && Integer.parseInt(selectGiftDate[0]) == Global.KuCunIndex && Integer.parseInt(selectGiftDate[1]) == giftData.indexOf(info)) {
						gift.setBackgroundResource(R.drawable.shape_noble_price_rbtn_press);
					} else {
						gift.setBackgroundColor(Color.TRANSPARENT);
					}
					if(selectGiftInfo.getGid() == lastSelectGid) {
						NSLog.e("is  double");
						giftGiving2Anchor();
					}else {
						lastSelectGid = selectGiftInfo.getGid();
						NSLog.e("is  first");
					}
					lastselectView = gift;
				}
			});
			container.addView(gift);
		}
	}

	/**
	 * Closes the panel if it is open and reports whether it was. The popup must already exist, so
	 * showLiveGiftView has to have run first.
	 */
	public boolean goneGiftView() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * The popup and its dismiss handling are created once and reused. Content is built only while
	 * views is null, so later calls just show the same panel again.
	 */
	public void showLiveGiftView() {
		Utils.hiddenKeyBoard(mContext);
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
			View conentView = inflater.inflate(R.layout.ns_fullscreen_gift, null);
			popupWindow = new PopupWindow(conentView, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0);
			// 设置弹出窗体的背景
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Closing the panel returns it to the first tab, so the next open starts
					// there.
					if (currentTab != 0) {
						currentTab = 0;
						viewPager.setCurrentItem(currentTab);
						changeGiftTabBg(currentTab);
					}
				}
			});
			popupWindow.setAnimationStyle(R.style.bottomAnimation);
			// 刷新状态
			popupWindow.update();
		}

		// The popup is shown before its content is looked up. findViewByGift must run before
		// loadGiftList, because loadGiftList disables the tabs it finds.
		popupWindow.showAtLocation(fragment.getCurrentView(), Gravity.BOTTOM, 0, 0);
		if (views == null) {

			findViewByGift(popupWindow.getContentView());
			// A nonempty map from the LiveGiftManager avoids a request. Otherwise the list is
			// fetched, and initContent runs when the response arrives.
			if(fragment.getLiveGiftManager().getmGiftpMap() != null && fragment.getLiveGiftManager().getmGiftpMap().size() > 0) {
				mGiftpMap = fragment.getLiveGiftManager().getmGiftpMap();
				initContent();
			} else {
				loadGiftList();
			}
		}
	}

	/**
	 * 加载送礼列表
	 */

	private void loadGiftList() {
		// Tabs stay disabled until initContent enables them. If the request fails or parsing
		// throws, they remain disabled and views stays null, so the next showLiveGiftView tries
		// again.
		disableTabSpec();
		NSAsyncHttpClient asyncHttpClient = NSAsyncHttpClient.getInstance();
		asyncHttpClient.setURLEncodingEnabled(false);
		String url = "http://api.live.example/index.php/common/getNewGiftList";
		asyncHttpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int reservedRooms, Header[] responseBody, String response) {
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						// data is an array of arrays. Inner array i becomes the gift list for tab
						// i, so the server's order decides the tab order.
						JSONArray jsonGiftList = json.optJSONArray("data");
						mGiftpMap = new HashMap<Integer, List<GiftInfo>>();

						for (int i = 0; i < jsonGiftList.length(); i++) {
							JSONArray jsonArrayGift = jsonGiftList.getJSONArray(i);
							List<GiftInfo> giftList = new ArrayList<GiftInfo>();
							for (int j = 0; j < jsonArrayGift.length(); j++) {
								JSONObject jsonobjGift = jsonArrayGift.getJSONObject(j);
								GiftInfo info = parseGiftJson(jsonobjGift);
								giftList.add(info);

							}
							mGiftpMap.put(i, giftList);
						}

						initContent();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});

	}

	/**
	 * Returns null for null input. optInt and optLong give 0 and optString gives an empty string
	 * for missing keys, so missing fields do not throw.
	 */
	private GiftInfo parseGiftJson(JSONObject jsonobjGift) {
		GiftInfo giftInfo = null;
		if (jsonobjGift != null) {
			giftInfo = new GiftInfo();
			giftInfo.setGid(jsonobjGift.optInt("gid"));
			giftInfo.setName(jsonobjGift.optString("name"));
			giftInfo.setType(jsonobjGift.optInt("type"));
			giftInfo.setPrice(jsonobjGift.optInt("price"));
			giftInfo.setProfit(jsonobjGift.optInt("profit"));
			giftInfo.setTab(jsonobjGift.optInt("tab"));
			giftInfo.setNewtab(jsonobjGift.optInt("newtab"));
			giftInfo.setRestype(jsonobjGift.optInt("restype"));
			giftInfo.setIsshow(jsonobjGift.optInt("isshow"));
			giftInfo.setAddtime(jsonobjGift.optLong("addtime"));
			giftInfo.setDesc(jsonobjGift.optString("desc"));
			giftInfo.setStreamer_num(jsonobjGift.optInt("streamer_num"));
			giftInfo.setStreamer_level(jsonobjGift.optInt("streamer_level"));
			giftInfo.setX(jsonobjGift.optInt("x"));
			giftInfo.setY(jsonobjGift.optInt("y"));
			giftInfo.setTarget(jsonobjGift.optInt("target"));
			giftInfo.setUsemeans(jsonobjGift.optInt("usemeans"));
			giftInfo.setQuantity(jsonobjGift.optInt("quantity"));
			giftInfo.setPosition(jsonobjGift.optInt("position"));
		}

		return giftInfo;
	}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_room_gift_tab_hot) {
            // Each tab switches page and highlight only when it is not already current. Selecting
            // the stock tab reaches doGetStockTask through onPageSelected.
            if (currentTab != 0) {
                currentTab = 0;
                viewPager.setCurrentItem(currentTab);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.live_room_gift_tab_fun) {
            if (currentTab != 1) {
                currentTab = 1;
                viewPager.setCurrentItem(currentTab);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.live_room_gift_tab_luxury) {
            if (currentTab != 2) {
                currentTab = 2;
                viewPager.setCurrentItem(currentTab);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.live_room_gift_tab_super) {
            if (currentTab != 3) {
                currentTab = 3;
                viewPager.setCurrentItem(currentTab);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.live_room_gift_tab_special) {
            if (currentTab != 4) {
                currentTab = 4;
                viewPager.setCurrentItem(currentTab);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.live_room_gift_tab_store) {
            if (currentTab != 5) {
                currentTab = 5;
                viewPager.setCurrentItem(currentTab);
                changeGiftTabBg(currentTab);
            }
        } else if (v.getId() == R.id.tv_giftGiveing_button) {
			// The send button uses the same path as a second tap on the selected gift, and does
			// nothing when no gift is selected.
			giftGiving2Anchor();
        } else if (v.getId() == R.id.choosecount) {
			// Opens a list of allowed group counts, taken from a resource array, as a small popup
			// as wide as the count row. The local popupWindow here hides the panel field of the
			// same name.
			final int[] num = mContext.getResources().getIntArray(R.array.gift_group_count_fullscreen);
			final View pop = popupWindow.getContentView();
			View layout = pop.findViewById(R.id.choosecount);

			View conentView = fragment.getContext().getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
			ListView popListView = (ListView) conentView.findViewById(R.id.chat_list);
			final int width = layout.getWidth();
			final int height = (int) mContext.getResources().getDimension(R.dimen.pop_group_gift_height);
			final PopupWindow popupWindow = new PopupWindow(conentView, width, height);
			popListView.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return num.length;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					final Holder holder;
					View view;
					if (convertView == null) {
						holder = new Holder();
						view = View.inflate(mContext, R.layout.ns_live_pop_chat_to_item2, null);
						holder.text = (TextView) view.findViewById(R.id.text1);
						holder.image = (ImageView) view.findViewById(R.id.image);
						view.setTag(holder);
					} else {
						holder = (Holder) convertView.getTag();
						view = convertView;
					}

					holder.text.setText("" + num[position]);
					holder.image.setVisibility(View.GONE);
					return view;
				}

				public class Holder {
					public TextView text;
					public ImageView image;
				}
			});
			popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking a count updates both the label and mGroupCount, which the next send
					// uses, and then closes the list.
					mGiftCount.setText("" + num[position]);
					mGroupCount = num[position];
					popupWindow.dismiss();
				}
			});
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0);
			// 设置弹出窗体的背景
			popupWindow.setBackgroundDrawable(dw);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// The list is placed with its bottom edge at the top of the tapped row. With the row
			// at y = 900 and a height of 300, the popup's top is at y = 600.
			popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
			// The arrow points down while the list is open and is switched back when it closes.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					arrow.setImageResource(R.drawable.fullscreen_arrow);
				}
			});
			arrow.setImageResource(R.drawable.fullscreen_arrow_down);
		}
	}

	/**
	 * Builds the same confirm dialog as showRemindNumDialog, but reads mGroupCount only when
	 * confirm is pressed, so a count changed while the dialog is open is the one sent.
	 */
	private void showDialog(final GiftInfo info, final boolean isStock, final View view, final  String describe) {
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
		// mContext is cast to Activity here, so this dialog needs an Activity context.
		alertDialog.setView(((Activity) mContext).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
		alertDialog.show();
		Window window = alertDialog.getWindow();  //得到对话框的窗口
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.ns_live_alert_dialog, null);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		int width = ((WindowManager) contentView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// The dialog takes 80 percent of the display width; a 1080-pixel-wide display gives 864.
		lp.width = (int) (width/(float)10*8);
		alertDialog.getWindow().setAttributes(lp);
		window.setContentView(contentView); //为确认框设置内容
		TextView title = (TextView) contentView.findViewById(R.id.title);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView confirm = (TextView) contentView.findViewById(R.id.confirm);

		title.setText(describe);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				doSendGiftTask(info, "" + mGroupCount, String.valueOf(giftObject.getUid()), isStock, view);

			}
		});
	}

	private void disableTabSpec() {
		mTabHot.setEnabled(false);
		mTabFun.setEnabled(false);
		mTabLuxury.setEnabled(false);
		mTabSuper.setEnabled(false);
		mTabspecial.setEnabled(false);
		mTabStore.setEnabled(false);
	}

	private void enableTabSpec() {
		mTabHot.setEnabled(true);
		mTabFun.setEnabled(true);
		mTabLuxury.setEnabled(true);
		mTabSuper.setEnabled(true);
		mTabspecial.setEnabled(true);
		mTabStore.setEnabled(true);
	}

	/**
	 * 需要二次提醒的礼物
	 * 
	 * @param isStock
	 *            是否是直接使用库存礼物
	 */
	private void showRemindNumDialog(final GiftInfo info, final boolean isStock, final View view, final  String describe) {
		// The count is copied when the dialog opens, so the amount sent matches the number written
		// in the message even if mGroupCount changes before confirm.
		final int groupCount = mGroupCount;
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
		alertDialog.setView(((Activity) mContext).getLayoutInflater().inflate(R.layout.ns_live_alert_dialog, null));
		alertDialog.show();
		Window window = alertDialog.getWindow();  //得到对话框的窗口
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.ns_live_alert_dialog, null);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		int width = ((WindowManager) contentView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Same 80 percent width as showDialog, for example 864 pixels on a display 1080 pixels
		// wide.
		lp.width = (int) (width/(float)10*8);
		alertDialog.getWindow().setAttributes(lp);
		window.setContentView(contentView); //为确认框设置内容
		TextView title = (TextView) contentView.findViewById(R.id.title);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView confirm = (TextView) contentView.findViewById(R.id.confirm);

		title.setText(describe);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				// giftObject is read at confirm time; the count is the one shown in the dialog.
				doSendGiftTask(info, "" + groupCount, String.valueOf(giftObject.getUid()), isStock, view);

			}
		});
	}

	/**
	 * Keeps selectGiftDate in step with selectGiftId. An empty id leaves the previous split in
	 * place.
	 */
	public void setSeclection() {
		if (!TextUtils.isEmpty(selectGiftId)) {
			selectGiftDate = selectGiftId.split(",");
		}
	}

	/**
	 * Posting through the view puts the toast on that view's UI thread, which the network
	 * callbacks below rely on.
	 */
	private void showMessage(View view, final String message) {
		view.post(new Runnable() {
			@Override
			public void run() {
				MyToast.MakeToast(mContext, message);
			}
		});
	}

	/**
	 * 执行送礼动作
	 */
	public void doSendGiftTask(final GiftInfo info, String count, String dstid, boolean isStock, final View view) {

		// The label is read back from the tapped item's view: the suffix is removed and the rest
		// is parsed as an integer. Any value of zero or less stops here with a toast, and no
		// request is sent.
		final TextView price = (TextView) view.findViewById(R.id.gift_price);
		String str = price.getText().toString().replace( "九币","");
		int temp = Integer.valueOf(str).intValue();
		if ( temp <= 0){
			showMessage(price, "库存道具不足");

			return;
		}

		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		UserBase userBase = NsApp.mUserBase;
		params.put("dstuid", dstid);
		params.put("rid", fragment.getRoomId());
		params.put("gid", "" + info.getGid());
		params.put("token", userBase.getToken());
		params.put("count", count);
		// 库存礼物isstock给1，其余给2
		if (isStock) {
			params.put("isstock", "1");
		} else {
			params.put("isstock", "2");
		}
		client.get(Constants.LIVE_NEW_SEND_GIFT, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						int code = json.optInt("code");
						// On success, the user's money, token coins and wealth level are replaced
						// with the values the server returns.
						if (code == 200) {
							JSONObject jdata = json.optJSONObject("data");
							int srcmoney = jdata.optInt("srcmoney");
							int tokencoin = jdata.optInt("srctokencoin");
							int wealthlevel = jdata.optInt("srcwealthlevel");
							NsApp.mUserBase.setMoney(srcmoney);
							NsApp.mUserBase.setTokencoin(tokencoin);
							NsApp.mUserBase.setWealthlevel(wealthlevel);
							showMessage(price, "赠送成功");
						} else {
							// Each listed code gets its own toast. Code 4202 opens the buy window
							// instead. Codes not listed give no feedback.
							switch (code) {
							case 4200:
								showMessage(price, "房间不存在");
								break;
							case 4201:
								showMessage(price, "赠送人不存在");
								break;
							case 4202:
								price.post(new Runnable() {
									@Override
									public void run() {
										showBuyWindow();
									}
								});
								break;
							case 4203:
								showMessage(price, "库存道具不足");
								break;
							case 4204:
								showMessage(price, "爱心不足");
								break;
							case 4205:
								showMessage(price, "用户已经在房间中");
								break;
							case 4206:
								showMessage(price, "此礼物为vip专属道具，请购买vip");
								break;
							case 4211:
								showMessage(price, "此礼物为家族专属道具，请先加入家族");
								break;
							case 4213:
								showMessage(price, "此礼物为八富以上专属道具，请先升级");
								break;
							case 4210:
								showMessage(price, "该房间没有接受礼物人，赠送失败");
								break;
							case 4212:
								showMessage(price, "此礼物为主播守护专属道具，请先购买守护");
								break;
							case 4209:
								showMessage(price, "此类道具不能赠送");
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
	}

	private void displayImage(final ImageView image, String imageUrl) {
		mImageLoader.displayImage(imageUrl, image, mOptions, null);
	}

	/*
	 * 自主购买礼物
	 */
	private void showBuyWindow() {
		MyDialogs.showBuyWindow((Activity) mContext, 0);
	}

	/**
	 * Sets the held count of one stock gift; a count of 0 removes the entry. The page is redrawn
	 * only when the gid is found, and the break ends the loop right after the list changes, so
	 * iteration does not continue over the modified list.
	 */
	public void refreshStock(int gid, int num) {
		for (GiftInfo gift : giftsKunCun) {
			if (gift.getGid() == gid) {
				if (num == 0) {
					giftsKunCun.remove(gift);
					changeGift(giftsKunCun);
				} else {
					gift.setNum(num);
					changeGift(giftsKunCun);
				}
				break;
			}
		}
	}
}
