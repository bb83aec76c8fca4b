/*
 * Shows three ranking boards in one pager. The star and rich boards share four pages (day, week,
 * month, total), while the gift board swaps in a second adapter with two pages (current, previous
 * period). POST responses carry a JSON data object whose arrays are keyed "1" to "4". Each array
 * fills a page's top-three header and a list adapter for the rest. A popup of titleStrings picks
 * the board, and the chosen set method rebinds the shared views, sets status1 and restores that
 * board's remembered page. status1 and status2 are read by the page listener, the tab colouring
 * and the head-click handler.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.adapter.GiftRankAdapter;
import com.ixvavel.sixninexiu.adapter.RankAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.Gift;
import com.ixvavel.sixninexiu.bean.RankBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.StopScrollViewpager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜
 * 
 */
public class RankFragment extends Fragment implements View.OnClickListener {
	/**
	 * Inflated once per fragment instance and returned again by later onCreateView calls;
	 * onDestroyView detaches it from its old parent so it can be reattached.
	 */
	public View rootView;
	/**
	 * Four page roots, in pager order day, week, month, total, shown through rankAdapter. The star
	 * and rich boards use these same views, so switching boards rebinds them rather than swapping
	 * pages.
	 */
	public List<RelativeLayout> pages;
	/**
	 * Two page roots, current period then previous period, shown through rankAdapter2 while the
	 * gift board is active.
	 */
	public List<RelativeLayout> pages2;
	/**
	 * The single pager for every board. Its adapter is replaced with rankAdapter or a new
	 * rankAdapter2 on each board switch, and setCurrentItem then restores the page remembered for
	 * that board.
	 */
	public StopScrollViewpager rankPager;
	public ListView dayListView, weekListView, monthListView, superListView;
	/**
	 * Lists of the two gift pages. They get no item click listener, so tapping a gift row does
	 * nothing.
	 */
	public ListView currentListView;
	public ListView priviousListView;
	/**
	 * Tab labels above the pager. changeLayout hides month and super for the gift board and
	 * relabels day and week, and the tab colour methods recolour whichever of them are in use.
	 */
	public TextView monthRank, weekRank, dayRank, superRank;
	public RelativeLayout dayListViewRl, weekListViewRl, monthListViewRl,
			superListviewRl;
	public LinearLayout dayTopThree;
	public CircularImageView dayOneHead;
	public TextView dayOneName;
	public TextView dayOneMoney;
	public CircularImageView dayTwoHead;
	public TextView dayTwoName;
	public TextView dayTwoMoney;
	public CircularImageView dayThreeHead;
	public TextView dayThreeName;
	public TextView dayThreeMoney;
	public LinearLayout weekTopThree;
	public CircularImageView weekOneHead;
	public TextView weekOneName;
	public TextView weekOneMoney;
	public CircularImageView weekTwoHead;
	public TextView weekTwoName;
	public TextView weekTwoMoney;
	public CircularImageView weekThreeHead;
	public TextView weekThreeName;
	public TextView weekThreeMoney;
	public LinearLayout monthTopThree;
	public CircularImageView monthOneHead;
	public TextView monthOneName;
	public TextView monthOneMoney;
	public CircularImageView monthTwoHead;
	public TextView monthTwoName;
	public TextView monthTwoMoney;
	public CircularImageView monthThreeHead;
	public TextView monthThreeName;
	public TextView monthThreeMoney;
	public LinearLayout superTopThree;
	public CircularImageView superOneHead;
	public TextView superOneName;
	public TextView superOneMoney;
	public CircularImageView superTwoHead;
	public TextView superTwoName;
	public TextView superTwoMoney;
	public CircularImageView superThreeHead;
	public TextView superThreeName;
	public TextView superThreeMoney;
	/**
	 * Hold the four lists parsed from the last rich and star responses. The click handlers and
	 * jumpLiveRoom read starBean, and the setRichData rebinding reads richBean once firstRich is
	 * false.
	 */
	public RankBean richBean = new RankBean();
	public RankBean starBean = new RankBean();
	/**
	 * Gift rows for the previous and current period. getGiftRankData clears and refills each list
	 * in place, and only when the response contains that period's key.
	 */
	public ArrayList<Gift> prviousData = new ArrayList<Gift>();
	public ArrayList<Gift> currentData = new ArrayList<Gift>();
	public TextView currentOneTv;
	public TextView priviousOneTv;
	public TextView currentTwoTv;
	public TextView currentThreeTv;
	public TextView priviousTwoTv;
	public TextView priviousThreeTv;
	public TextView dayOneTv;
	public TextView weekOneTv;
	public TextView monthOneTv;
	public TextView superOneTv;
	public TextView dayTwoTv;
	public TextView weekTwoTv;
	public TextView monthTwoTv;
	public TextView superTwoTv;
	public TextView dayThreeTv;
	public TextView weekThreeTv;
	public TextView monthThreeTv;
	public TextView superThreeTv;
	public LinearLayout currentTopThree;
	public CircularImageView currentOneHead;
	public TextView currentOneName;
	public TextView currentOneMoney;
	public CircularImageView currentTwoHead;
	public TextView currentTwoName;
	public TextView currentTwoMoney;
	public CircularImageView currentThreeHead;
	public TextView currentThreeName;
	public TextView currentThreeMoney;
	public LinearLayout priviousTopThree;
	public CircularImageView priviousOneHead;
	public TextView priviousOneName;
	public TextView priviousOneMoney;
	public CircularImageView priviousTwoHead;
	public TextView priviousTwoName;
	public TextView priviousTwoMoney;
	public CircularImageView priviousThreeHead;
	public TextView priviousThreeName;
	public TextView priviousThreeMoney;
	public RelativeLayout priviousListViewRl;
	public RelativeLayout currentListViewRl;
	/**
	 * Built once in initViews over pages and reattached by setStartData and setRichData.
	 * Reattaching replaces a gift adapter that may be on the pager.
	 */
	public RanksAdapter rankAdapter;
	/**
	 * Recreated over pages2 on every switch to the gift board.
	 */
	public RanksAdapter rankAdapter2;
	/**
	 * Title view that shows the current board name (changeText) and toggles the board popup when
	 * tapped.
	 */
	public TextView selectText;
	public int ll_width;
	public PopupWindow popupWindow;
	public ImageView iv_index;
	/**
	 * Page titles returned by RanksAdapter.getPageTitle, indexed by pager position. Their count
	 * must match pages (4) and pages2 (2) respectively.
	 */
	public String[] typeString1 = { "日榜", "周榜", "月榜", "总榜" };
	public String[] typeString2 = { "本期", "上期" };
	/**
	 * Popup rows and title texts, indexed 0 star, 1 rich, 2 gift. This is the same indexing the
	 * popup click switch, changeText and changeLayout use.
	 */
	public String[] titleStrings = { "明星排行榜", "富豪排行榜", "礼物排行榜" };
	public RankPopAdapter adapter1;
	/**
	 * Board last picked in the popup. setTopThreeData reads it to put the room id (0) or the user
	 * number (1) under each podium name. It stays 0 until the popup is first used, so the initial
	 * star load shows room ids.
	 */
	public int currentPosition;
	public boolean rankLoad;
	public int x;
	public TranslateAnimation animation;
	public View loadingView;
	/**
	 * STATUS_START, STATUS_RICH and STATUS_GIFT are values of status1. STATUS_DAY to STATUS_SUPER
	 * and STATUS_UP/STATUS_DOWN are values of status2 and equal pager positions. ONE, TWO and
	 * THREE are list indexes passed to jumpLiveRoom for the podium heads. Values overlap across
	 * groups, e.g. STATUS_START, STATUS_UP, STATUS_DAY and ONE are all 0.
	 */
	public final int STATUS_START = 0, STATUS_RICH = 1, STATUS_GIFT = 2,
			STATUS_UP = 0, STATUS_DOWN = 1, STATUS_DAY = 0, STATUS_WEEK = 1,
			STATUS_MONTH = 2, STATUS_SUPER = 3, ONE = 0, TWO = 1, THREE = 2;

	public ListView popListView;
	public View line2;
	public View line3;
	/**
	 * Active board: 0 star, 1 rich, 2 gift. Set only by setStartData, setRichData and setGiftData.
	 * The page listener, the list item listeners, changeTitlePosition and jumpLiveRoom all branch
	 * on it.
	 */
	public int status1 = 0;
	/**
	 * Visible page index of the active board. Written by the page listener and
	 * changeTitlePosition, and read by onCreateView to restore the pager and by jumpLiveRoom to
	 * pick the day, week, month or total list.
	 */
	public int status2 = 0;
	/**
	 * firstRich and firstGift are cleared after the first successful parse of their board. From
	 * then on a switch rebinds the cached lists instead of sending another request.
	 */
	public boolean firstRich = true;
	public boolean firstGift = true;
	public boolean firstStart = true;
	/**
	 * Containers of the three podium slots on each page. setTopThreeData and setTopThreeGiftData
	 * make a slot visible only when the list has an entry for it.
	 */
	public LinearLayout current_rank_one_ll;
	public LinearLayout current_rank_two_ll;
	public LinearLayout current_rank_three_ll;
	public LinearLayout privious_rank_three_ll;
	public LinearLayout privious_rank_two_ll;
	public LinearLayout privious_rank_one_ll;
	public LinearLayout day_rank_three_ll;
	public LinearLayout day_rank_one_ll;
	public LinearLayout day_rank_two_ll;
	public LinearLayout week_rank_three_ll;
	public LinearLayout week_rank_one_ll;
	public LinearLayout week_rank_two_ll;
	public LinearLayout month_rank_three_ll;
	public LinearLayout month_rank_one_ll;
	public LinearLayout month_rank_two_ll;
	public LinearLayout super_rank_three_ll;
	public LinearLayout super_rank_one_ll;
	public LinearLayout super_rank_two_ll;
	/** 明星排序榜当前可视页面位置 */
	public int startCurrentIndex = 0;
	/** 富豪排序榜当前可视页面位置 */
	public int richCurrentIndex = 0;
	/** 当前礼物排行榜可视页面位置 */
	public int giftCurrentIndex = 0;
	/** 明星富豪排行榜前三名 */
	public List<CircularImageView> icons = new ArrayList<CircularImageView>();
	/** 所有排行榜listview */
	public List<ListView> lists = new ArrayList<ListView>();
	/** 页面显示返回按钮 */
	public ImageView backBtn;
	/** 是否显示返回按钮 */
	public boolean isShowBackBtn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Paired with onPause so the statistics helper brackets the time this page is in the
	 * foreground under the same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart("排行榜");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd("排行榜");
	}

	/**
	 * May run several times for one fragment instance. Only the first call builds views and
	 * requests data; every call re-applies tab colours and the pager page from status2.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here. pages and pages2 must exist before initViews adds to them, and
		// initStartLinstener needs the icons list that initViews fills. The popup is built last,
		// after the star request is sent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_rank, container, false);
			pages = new ArrayList<RelativeLayout>();
			pages2 = new ArrayList<RelativeLayout>();
			initViews(rootView);
			initStartLinstener();
			getRankData("0");
			initPopWindow();
		}
		// The remembered page of each board is reset on every view creation, while status1 and
		// status2 survive. changeRankTabBg(status2, status1) then writes status2 back into the
		// active board's index, e.g. rich board on page 2 restores richCurrentIndex to 2.
		startCurrentIndex = 0;
		richCurrentIndex = 0;
		giftCurrentIndex = 0;
		changeRankTabBg(status2, status1);
		rankPager.setCurrentItem(status2);
		return rootView;
	}

	/**
	 * RankFragment 分为三种状态：明星排行榜，富豪排行榜，礼物排行榜
	 * 
	 * 根据选择的排行榜修改标题文字
	 */
	private void changeText(int tag) {

		// Returns early if called before initViews has found the title view. Tags outside 0..2
		// leave the title text unchanged.
		if (selectText == null)
			return;
		switch (tag) {
		case 0:
			selectText.setText(titleStrings[0]);
			break;
		case 1:
			selectText.setText(titleStrings[1]);
			break;
		case 2:
			selectText.setText(titleStrings[2]);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 根据状态改变背景
	 * 
	 * @param index
	 *            当前可视Page
	 * @param status
	 *            状态值
	 */
	private void changeRankTabBg(int index, int status) {
		// The selected tab gets common_color_11 text on a public_selece_textcolor background, and
		// the others get public_selece_textcolor text on white_bg. The star and rich branches
		// colour the same four tabs and differ only in which remembered-index field they update.
		if (status == STATUS_START) {
			switch (index) {
			case 0:
				dayRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				monthRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				superRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				break;
			case 1:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				weekRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));

				monthRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				superRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				break;
			case 2:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				monthRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));

				superRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				break;
			case 3:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				monthRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				superRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));
				break;
			default:
				break;
			}
			// Remembering the index lets setStartData return the pager to this page when the user
			// comes back to the star board.
			startCurrentIndex = index;
		} else if (status == STATUS_RICH) {
			switch (index) {
			case 0:
				dayRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				monthRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				superRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				break;
			case 1:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				weekRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));

				monthRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				superRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				break;
			case 2:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				monthRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));

				superRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				break;
			case 3:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				monthRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				superRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));
				break;

			default:
				break;
			}
			richCurrentIndex = index;
		} else {
			// Gift board branch: only day and week are recoloured, since changeLayout hides month
			// and super for this board. Indexes other than 0 and 1 change no colours but are still
			// stored.
			switch (index) {
			case 0:
				dayRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				break;

			case 1:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				weekRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));
				break;
			default:
				break;
			}
			// giftCurrentIndex is restored by setGiftData through changeTitlePosition and
			// setCurrentItem.
			giftCurrentIndex = index;
		}
	}

	/** 更改总榜本期服状态 */
	private void changeLayout(int tag) {
		// Cases 0 and 1 show all four tabs and both separator lines, and restore the day/week
		// labels that case 2 renames. This undo is needed because the gift board may have been
		// shown before.
		switch (tag) {
		case 0:
			dayRank.setVisibility(View.VISIBLE);
			weekRank.setVisibility(View.VISIBLE);
			monthRank.setVisibility(View.VISIBLE);
			superRank.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			dayRank.setText("日榜");
			weekRank.setText("周榜");
			break;

		case 1:
			dayRank.setVisibility(View.VISIBLE);
			weekRank.setVisibility(View.VISIBLE);
			monthRank.setVisibility(View.VISIBLE);
			superRank.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			dayRank.setText("日榜");
			weekRank.setText("周榜");
			break;
		// Gift board: month, super and two separators are hidden, and the remaining two tabs are
		// relabelled for the current and previous period.
		case 2:
			monthRank.setVisibility(View.GONE);
			superRank.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			dayRank.setText("本期");
			weekRank.setText("上期");

			break;
		default:
			break;
		}
	}

	private void initViews(View view) {
		// Finds the loading overlay that both request handlers toggle.
		loadingView = view.findViewById(R.id.loading_layout);
		// The back button gets a listener and is shown only when the hosting activity's intent
		// carries showBackBtn set to true. Otherwise it keeps the visibility the layout gives it.
		if (getActivity() != null) {
			isShowBackBtn = getActivity().getIntent().getBooleanExtra("showBackBtn", false);
		}
		backBtn = (ImageView) view.findViewById(R.id.title_back);
		if(isShowBackBtn){
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(this);
		}
		view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		rankPager = (StopScrollViewpager) view.findViewById(R.id.rankviewpager);
		selectText = (TextView) view.findViewById(R.id.rank_topbtn);
		// Attached now, while the popup it toggles is created later in initPopWindow. A tap before
		// then is ignored by the null check in the listener.
		initPopWindowListenner();
		// ** day list
		dayListViewRl = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.rank_list2, null);
		// Every page is a separate inflation of rank_list2 with identical ids, so each lookup goes
		// through that page's own root rather than the fragment root.
		day_rank_two_ll = (LinearLayout) dayListViewRl
				.findViewById(R.id.rank_two);
		day_rank_one_ll = (LinearLayout) dayListViewRl
				.findViewById(R.id.rank_one);
		day_rank_three_ll = (LinearLayout) dayListViewRl
				.findViewById(R.id.rank_three);

		dayTopThree = (LinearLayout) dayListViewRl
				.findViewById(R.id.rank_top_three);
		dayListView = (ListView) dayListViewRl.findViewById(R.id.lv_rank);
		// Row positions are offset by 3 to skip the three entries shown in the header, e.g. row 0
		// opens entry 3. Only the star board opens a room from a row; on the rich board the tap is
		// ignored. Lists shorter than three entries are ignored as well.
		dayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				if (getActivity() == null)
					return;
				if (status1 == STATUS_START) {// 当前是明星榜直接显示数据
					if (starBean.getDayRank() == null
							|| starBean.getDayRank().size() < 3)
						return;
					AnchorInfo mb_anchor = new AnchorInfo();
					mb_anchor.setRid(starBean.getDayRank().get(position + 3)
							.getRoomId());
					// The room screen gets the entry's room id plus status 1 when the entry's
					// status field is "1", and 0 otherwise, packed as a serializable AnchorInfo
					// under key mb_anchor.
					if (starBean.getDayRank().get(position + 3).getIsPlay()
							.equals("1")) {
						mb_anchor.setStatus(1);
					} else {
						mb_anchor.setStatus(0);
					}
					Bundle data = new Bundle();
					data.putSerializable("mb_anchor", mb_anchor);
					Utils.enterMBliveRoom(getActivity(), data);
				}
			}
		});
		lists.add(dayListView);
		dayTwoHead = (CircularImageView) dayListViewRl
				.findViewById(R.id.rank_two_head);
		Utils.addRippleEffect(dayTwoHead, 45);
		// Each podium head joins icons so initStartLinstener can route its clicks to onClick.
		// Because all pages share ids, onClick tells heads apart only by slot, and jumpLiveRoom
		// takes the page from status2.
		icons.add(dayTwoHead);
		dayTwoName = (TextView) dayListViewRl.findViewById(R.id.rank_two_name);
		dayTwoMoney = (TextView) dayListViewRl
				.findViewById(R.id.rank_two_money);
		dayOneHead = (CircularImageView) dayListViewRl
				.findViewById(R.id.rank_one_head);
		Utils.addRippleEffect(dayOneHead, 45);
		icons.add(dayOneHead);
		dayOneName = (TextView) dayListViewRl.findViewById(R.id.rank_one_name);
		dayOneMoney = (TextView) dayListViewRl
				.findViewById(R.id.rank_one_money);
		dayThreeHead = (CircularImageView) dayListViewRl
				.findViewById(R.id.rank_three_head);
		Utils.addRippleEffect(dayThreeHead, 45);
		icons.add(dayThreeHead);
		dayThreeName = (TextView) dayListViewRl
				.findViewById(R.id.rank_three_name);
		dayThreeMoney = (TextView) dayListViewRl
				.findViewById(R.id.rank_three_money);

		// ** week list
		weekListViewRl = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.rank_list2, null);
		week_rank_two_ll = (LinearLayout) weekListViewRl
				.findViewById(R.id.rank_two);
		week_rank_one_ll = (LinearLayout) weekListViewRl
				.findViewById(R.id.rank_one);
		week_rank_three_ll = (LinearLayout) weekListViewRl
				.findViewById(R.id.rank_three);

		weekTopThree = (LinearLayout) weekListViewRl
				.findViewById(R.id.rank_top_three);
		weekListView = (ListView) weekListViewRl.findViewById(R.id.lv_rank);
		// Same row-to-entry mapping as the day list, over the week ranking of the star board.
		weekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				if (getActivity() == null)
					return;
				if (status1 == STATUS_START) {// 当前是明星榜直接显示数据
					if (starBean.getWeekRank() == null
							|| starBean.getWeekRank().size() < 3)
						return;
					AnchorInfo mb_anchor = new AnchorInfo();

					mb_anchor.setRid(starBean.getWeekRank().get(position + 3)
							.getRoomId());
					if (starBean.getWeekRank().get(position + 3).getIsPlay()
							.equals("1")) {
						mb_anchor.setStatus(1);
					} else {
						mb_anchor.setStatus(0);
					}
					Bundle data = new Bundle();
					data.putSerializable("mb_anchor", mb_anchor);
					Utils.enterMBliveRoom(getActivity(), data);
				}
			}
		});
		lists.add(weekListView);
		weekTwoHead = (CircularImageView) weekListViewRl
				.findViewById(R.id.rank_two_head);
		Utils.addRippleEffect(weekTwoHead, 45);
		icons.add(weekTwoHead);
		weekTwoName = (TextView) weekListViewRl
				.findViewById(R.id.rank_two_name);
		weekTwoMoney = (TextView) weekListViewRl
				.findViewById(R.id.rank_two_money);
		weekOneHead = (CircularImageView) weekListViewRl
				.findViewById(R.id.rank_one_head);
		Utils.addRippleEffect(weekOneHead, 45);
		icons.add(weekOneHead);
		weekOneName = (TextView) weekListViewRl
				.findViewById(R.id.rank_one_name);
		weekOneMoney = (TextView) weekListViewRl
				.findViewById(R.id.rank_one_money);
		weekThreeHead = (CircularImageView) weekListViewRl
				.findViewById(R.id.rank_three_head);
		Utils.addRippleEffect(weekThreeHead, 45);
		icons.add(weekThreeHead);
		weekThreeName = (TextView) weekListViewRl
				.findViewById(R.id.rank_three_name);
		weekThreeMoney = (TextView) weekListViewRl
				.findViewById(R.id.rank_three_money);
		// *** month list
		monthListViewRl = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.rank_list2, null);
		month_rank_two_ll = (LinearLayout) monthListViewRl
				.findViewById(R.id.rank_two);
		month_rank_one_ll = (LinearLayout) monthListViewRl
				.findViewById(R.id.rank_one);
		month_rank_three_ll = (LinearLayout) monthListViewRl
				.findViewById(R.id.rank_three);

		monthTopThree = (LinearLayout) monthListViewRl
				.findViewById(R.id.rank_top_three);
		monthListView = (ListView) monthListViewRl.findViewById(R.id.lv_rank);
		// Same row-to-entry mapping as the day list, over the month ranking of the star board.
		monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				if (getActivity() == null)
					return;
				if (status1 == STATUS_START) {// 当前是明星榜直接显示数据
					if (starBean.getMonthRank() == null
							|| starBean.getMonthRank().size() < 3)
						return;
					AnchorInfo mb_anchor = new AnchorInfo();

					mb_anchor.setRid(starBean.getMonthRank().get(position + 3)
							.getRoomId());
					if (starBean.getMonthRank().get(position + 3).getIsPlay()
							.equals("1")) {
						mb_anchor.setStatus(1);
					} else {
						mb_anchor.setStatus(0);
					}
					Bundle data = new Bundle();
					data.putSerializable("mb_anchor", mb_anchor);
					Utils.enterMBliveRoom(getActivity(), data);
				}
			}
		});
		monthTwoHead = (CircularImageView) monthListViewRl
				.findViewById(R.id.rank_two_head);
		Utils.addRippleEffect(monthTwoHead, 45);
		icons.add(monthTwoHead);
		monthTwoName = (TextView) monthListViewRl
				.findViewById(R.id.rank_two_name);
		monthTwoMoney = (TextView) monthListViewRl
				.findViewById(R.id.rank_two_money);
		monthOneHead = (CircularImageView) monthListViewRl
				.findViewById(R.id.rank_one_head);
		Utils.addRippleEffect(monthOneHead, 45);
		icons.add(monthOneHead);
		monthOneName = (TextView) monthListViewRl
				.findViewById(R.id.rank_one_name);
		monthOneMoney = (TextView) monthListViewRl
				.findViewById(R.id.rank_one_money);
		monthThreeHead = (CircularImageView) monthListViewRl
				.findViewById(R.id.rank_three_head);
		Utils.addRippleEffect(monthThreeHead, 45);
		icons.add(monthThreeHead);
		monthThreeName = (TextView) monthListViewRl
				.findViewById(R.id.rank_three_name);
		monthThreeMoney = (TextView) monthListViewRl
				.findViewById(R.id.rank_three_money);

		// *** super list
		superListviewRl = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.rank_list2, null);
		super_rank_two_ll = (LinearLayout) superListviewRl
				.findViewById(R.id.rank_two);
		super_rank_one_ll = (LinearLayout) superListviewRl
				.findViewById(R.id.rank_one);
		super_rank_three_ll = (LinearLayout) superListviewRl
				.findViewById(R.id.rank_three);

		superTopThree = (LinearLayout) superListviewRl
				.findViewById(R.id.rank_top_three);
		superListView = (ListView) superListviewRl.findViewById(R.id.lv_rank);
		// Same row-to-entry mapping as the day list, over the total ranking of the star board.
		superListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				if (getActivity() == null)
					return;
				if (status1 == STATUS_START) {// 当前是明星榜直接显示数据
					if (starBean.getSuperRank() == null
							|| starBean.getSuperRank().size() < 3)
						return;
					AnchorInfo mb_anchor = new AnchorInfo();

					mb_anchor.setRid(starBean.getSuperRank().get(position + 3)
							.getRoomId());
					if (starBean.getSuperRank().get(position + 3).getIsPlay()
							.equals("1")) {
						mb_anchor.setStatus(1);
					} else {
						mb_anchor.setStatus(0);
					}
					Bundle data = new Bundle();
					data.putSerializable("mb_anchor", mb_anchor);
					Utils.enterMBliveRoom(getActivity(), data);
				}
			}
		});
		lists.add(superListView);
		superTwoHead = (CircularImageView) superListviewRl
				.findViewById(R.id.rank_two_head);
		Utils.addRippleEffect(superTwoHead, 45);
		icons.add(superTwoHead);

		superTwoName = (TextView) superListviewRl
				.findViewById(R.id.rank_two_name);
		superTwoMoney = (TextView) superListviewRl
				.findViewById(R.id.rank_two_money);
		superOneHead = (CircularImageView) superListviewRl
				.findViewById(R.id.rank_one_head);
		Utils.addRippleEffect(superOneHead, 45);
		icons.add(superOneHead);
		superOneName = (TextView) superListviewRl
				.findViewById(R.id.rank_one_name);
		superOneMoney = (TextView) superListviewRl
				.findViewById(R.id.rank_one_money);
		superThreeHead = (CircularImageView) superListviewRl
				.findViewById(R.id.rank_three_head);
		Utils.addRippleEffect(superThreeHead, 45);
		icons.add(superThreeHead);
		superThreeName = (TextView) superListviewRl
				.findViewById(R.id.rank_three_name);
		superThreeMoney = (TextView) superListviewRl
				.findViewById(R.id.rank_three_money);

		// **** current list
		currentListViewRl = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.rank_list2, null);
		current_rank_two_ll = (LinearLayout) currentListViewRl
				.findViewById(R.id.rank_two);
		current_rank_one_ll = (LinearLayout) currentListViewRl
				.findViewById(R.id.rank_one);
		current_rank_three_ll = (LinearLayout) currentListViewRl
				.findViewById(R.id.rank_three);

		currentTopThree = (LinearLayout) currentListViewRl
				.findViewById(R.id.rank_top_three);
		currentListView = (ListView) currentListViewRl
				.findViewById(R.id.lv_rank);
		// The gift page heads are not added to icons, so they receive no click listener.
		currentTwoHead = (CircularImageView) currentListViewRl
				.findViewById(R.id.rank_two_head);
		currentTwoName = (TextView) currentListViewRl
				.findViewById(R.id.rank_two_name);
		currentTwoMoney = (TextView) currentListViewRl
				.findViewById(R.id.rank_two_money);
		currentOneHead = (CircularImageView) currentListViewRl
				.findViewById(R.id.rank_one_head);
		currentOneName = (TextView) currentListViewRl
				.findViewById(R.id.rank_one_name);
		currentOneMoney = (TextView) currentListViewRl
				.findViewById(R.id.rank_one_money);
		currentThreeHead = (CircularImageView) currentListViewRl
				.findViewById(R.id.rank_three_head);
		currentThreeName = (TextView) currentListViewRl
				.findViewById(R.id.rank_three_name);
		currentThreeMoney = (TextView) currentListViewRl
				.findViewById(R.id.rank_three_money);
		// *** prvious data
		priviousListViewRl = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.rank_list2, null);
		privious_rank_two_ll = (LinearLayout) priviousListViewRl
				.findViewById(R.id.rank_two);
		privious_rank_one_ll = (LinearLayout) priviousListViewRl
				.findViewById(R.id.rank_one);
		privious_rank_three_ll = (LinearLayout) priviousListViewRl
				.findViewById(R.id.rank_three);

		priviousTopThree = (LinearLayout) priviousListViewRl
				.findViewById(R.id.rank_top_three);
		priviousListView = (ListView) priviousListViewRl
				.findViewById(R.id.lv_rank);
		priviousTwoHead = (CircularImageView) priviousListViewRl
				.findViewById(R.id.rank_two_head);
		priviousTwoName = (TextView) priviousListViewRl
				.findViewById(R.id.rank_two_name);
		priviousTwoMoney = (TextView) priviousListViewRl
				.findViewById(R.id.rank_two_money);
		priviousOneHead = (CircularImageView) priviousListViewRl
				.findViewById(R.id.rank_one_head);
		priviousOneName = (TextView) priviousListViewRl
				.findViewById(R.id.rank_one_name);
		priviousOneMoney = (TextView) priviousListViewRl
				.findViewById(R.id.rank_one_money);
		priviousThreeHead = (CircularImageView) priviousListViewRl
				.findViewById(R.id.rank_three_head);
		priviousThreeName = (TextView) priviousListViewRl
				.findViewById(R.id.rank_three_name);
		priviousThreeMoney = (TextView) priviousListViewRl
				.findViewById(R.id.rank_three_money);

		// Insertion order fixes pager positions: 0 day, 1 week, 2 month, 3 total for pages, and 0
		// current, 1 previous for pages2. status2 and the remembered indexes rely on these
		// positions.
		pages.add(dayListViewRl);
		pages.add(weekListViewRl);
		pages.add(monthListViewRl);
		pages.add(superListviewRl);
		pages2.add(currentListViewRl);
		pages2.add(priviousListViewRl);
		// The four tabs only move the pager (see onClick). The page listener then updates status2
		// and the colours.
		dayRank = (TextView) view.findViewById(R.id.rank_button01);
		dayRank.setOnClickListener(this);
		weekRank = (TextView) view.findViewById(R.id.rank_button02);
		weekRank.setOnClickListener(this);
		monthRank = (TextView) view.findViewById(R.id.rank_button03);
		monthRank.setOnClickListener(this);
		superRank = (TextView) view.findViewById(R.id.rank_button04);
		superRank.setOnClickListener(this);
		line2 = view.findViewById(R.id.line2);
		line3 = view.findViewById(R.id.line3);
		rankLoad = false;
		// The four-page adapter is shown first, with empty pages. getRankData("0"), called right
		// after initViews, fills them when the star response arrives.
		rankAdapter = new RanksAdapter(pages, typeString1);
		rankPager.setAdapter(rankAdapter);
		// Keeps status2 and the tab colours in step with swipes and with tab taps that move the
		// pager. On the star and rich boards, positions 0 to 3 map to day, week, month and total.
		rankPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (status1 == STATUS_START && starBean != null) {
					changeRankTabBg(position, status1);
					switch (position) {
						case 0:
							status2 = STATUS_DAY;
							break;
						case 1:
							status2 = STATUS_WEEK;
							break;
						case 2:
							status2 = STATUS_MONTH;
							break;
						case 3:
							status2 = STATUS_SUPER;
							break;
						default:
							break;
					}
				} else if (status1 == STATUS_RICH && richBean != null) {
					changeRankTabBg(position, status1);
					switch (position) {
						case 0:
							status2 = STATUS_DAY;
							break;
						case 1:
							status2 = STATUS_WEEK;
							break;
						case 2:
							status2 = STATUS_MONTH;
							break;
						case 3:
							status2 = STATUS_SUPER;
							break;
						default:
							break;
					}
				} else if (status1 == STATUS_GIFT) {
					// On the gift board the colour change runs before the null checks. If a gift
					// list is null, the tab colour follows the page but status2 keeps its old
					// value.
					changeRankTabBg(position, status1);
					switch (position) {
						case 0:
							if (currentData == null)
								return;

							status2 = STATUS_UP;
							break;
						case 1:
							if (prviousData == null)
								return;

							status2 = STATUS_DOWN;
							break;
						default:
							break;
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * 初始化各排行榜前三名头像的点击事件
	 */
	private void initStartLinstener() {
		// Must run after initViews, which puts the twelve podium heads of the four star/rich pages
		// into icons.
		for (int i = 0; i < icons.size(); i++) {
			icons.get(i).setOnClickListener(this);
		}
	}

	/**
	 * Type "0" selects the star endpoint, "1" the rich endpoint and anything else the gift
	 * endpoint, each posted with empty parameters. Arrays "1" to "4" of the response's data object
	 * become the day, week, month and total lists. Only types "0" and "1" store and bind the
	 * result; callers here pass only those two.
	 */
	private void getRankData(final String type) {
		// 0:明星 1:富豪 其他:礼物
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		String url = "";
		if (type.equals("0")) {
			url = "http://api.liveshow.example/rank/getartistrank";
		} else if (type.equals("1")) {
			url = "http://api.liveshow.example/rank/getrichrank";
		} else {
			url = "http://api.liveshow.example/rank/getgiftrank";
		}
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// The overlay is hidden before any parsing, so it also disappears when the body is
				// null or unparsable.
				loadingView.setVisibility(View.GONE);
				if (response == null)
					return;
				try {
					JSONObject jo = new JSONObject(response);
					JSONObject data = jo.getJSONObject("data");
					if (data == null) {
						Utils.MakeToast(jo.getString("message"));
						return;
					}
					ArrayList<Anchor> day = new ArrayList<Anchor>();
					ArrayList<Anchor> week = new ArrayList<Anchor>();
					ArrayList<Anchor> month = new ArrayList<Anchor>();
					ArrayList<Anchor> superr = new ArrayList<Anchor>();
					// A missing key leaves that list empty, and its page then shows no podium data
					// and an empty list. An array element that is not an object throws, the whole
					// response is dropped in the catch, and the beans keep their earlier lists.
					if (data.has("1")) {
						JSONArray dayJsonArr = data.getJSONArray("1");
						for (int i = 0; i < dayJsonArr.length(); i++) {
							JSONObject json = dayJsonArr.getJSONObject(i);
							day.add(ParseRankData(json));
						}
					}
					if (data.has("2")) {
						JSONArray weekJsonArr = data.getJSONArray("2");
						for (int i = 0; i < weekJsonArr.length(); i++) {
							JSONObject json = weekJsonArr.getJSONObject(i);
							week.add(ParseRankData(json));
						}
					}
					if (data.has("3")) {
						JSONArray monthJsonArr = data.getJSONArray("3");
						for (int i = 0; i < monthJsonArr.length(); i++) {
							JSONObject json = monthJsonArr.getJSONObject(i);
							month.add(ParseRankData(json));
						}
					}
					if (data.has("4")) {
						JSONArray superJsonArr = data.getJSONArray("4");
						for (int i = 0; i < superJsonArr.length(); i++) {
							JSONObject json = superJsonArr.getJSONObject(i);
							superr.add(ParseRankData(json));
						}
					}

					// The star and rich branches bind the same shared page views, so the response
					// that arrives last decides what the four pages show.
					if (type.equals("0")) {
						// 明星排行榜
						starBean.setDayRank(day);
						starBean.setWeekRank(week);
						starBean.setMonthRank(month);
						starBean.setSuperRank(superr);
						// Each header is made visible before binding. For an empty list
						// setTopThreeData returns at once, leaving the header visible with
						// whatever slots it had before.
						dayTopThree.setVisibility(View.VISIBLE);
						setTopThreeData(starBean.getDayRank(), dayTwoHead,
								dayTwoName, dayTwoMoney, dayOneHead, dayOneName,
								dayOneMoney, dayThreeHead, dayThreeName,
								dayThreeMoney, day_rank_two_ll,
								day_rank_one_ll, day_rank_three_ll);
						// RankAdapter's third argument is true for the star board and false for
						// the rich board.
						RankAdapter adapter = new RankAdapter(getActivity(),
								starBean.getDayRank(), true);
						dayListView.setAdapter(adapter);

						weekTopThree.setVisibility(View.VISIBLE);

						setTopThreeData(starBean.getWeekRank(), weekTwoHead,
								weekTwoName, weekTwoMoney, weekOneHead,
								weekOneName, weekOneMoney, weekThreeHead,
								weekThreeName, weekThreeMoney,
								week_rank_two_ll, week_rank_one_ll,
								week_rank_three_ll);
						RankAdapter adapter1 = new RankAdapter(getActivity(),
								starBean.getWeekRank(), true);
						weekListView.setAdapter(adapter1);
						monthTopThree.setVisibility(View.VISIBLE);
						setTopThreeData(starBean.getMonthRank(), monthTwoHead,
								monthTwoName, monthTwoMoney, monthOneHead,
								monthOneName, monthOneMoney, monthThreeHead,
								monthThreeName, monthThreeMoney,
								month_rank_two_ll, month_rank_one_ll,
								month_rank_three_ll);
						RankAdapter adapter2 = new RankAdapter(getActivity(),
								starBean.getMonthRank(), true);
						monthListView.setAdapter(adapter2);
						superTopThree.setVisibility(View.VISIBLE);
						setTopThreeData(starBean.getSuperRank(), superTwoHead,
								superTwoName, superTwoMoney, superOneHead,
								superOneName, superOneMoney, superThreeHead,
								superThreeName, superThreeMoney,
								super_rank_two_ll, super_rank_one_ll,
								super_rank_three_ll);
						RankAdapter adapter3 = new RankAdapter(getActivity(),
								starBean.getSuperRank(), true);
						superListView.setAdapter(adapter3);
						// setStartData(0) rebinds these same star lists and also sets the star
						// title, the four-tab layout and status1, then moves the pager to
						// startCurrentIndex.
						firstStart = false;
						setStartData(0);
					}
					if (type.equals("1")) {
						// 富豪排行榜
						richBean.setDayRank(day);
						richBean.setWeekRank(week);
						richBean.setMonthRank(month);
						richBean.setSuperRank(superr);
						dayTopThree.setVisibility(View.VISIBLE);
						setTopThreeData(richBean.getDayRank(), dayTwoHead,
								dayTwoName, dayTwoMoney, dayOneHead, dayOneName,
								dayOneMoney, dayThreeHead, dayThreeName,
								dayThreeMoney, day_rank_two_ll,
								day_rank_one_ll, day_rank_three_ll);
						RankAdapter adapter = new RankAdapter(getActivity(),
								richBean.getDayRank(), false);
						dayListView.setAdapter(adapter);
						weekTopThree.setVisibility(View.VISIBLE);
						setTopThreeData(richBean.getWeekRank(), weekTwoHead,
								weekTwoName, weekTwoMoney, weekOneHead,
								weekOneName, weekOneMoney, weekThreeHead,
								weekThreeName, weekThreeMoney,
								week_rank_two_ll, week_rank_one_ll,
								week_rank_three_ll);
						RankAdapter adapter1 = new RankAdapter(getActivity(),
								richBean.getWeekRank(), false);
						weekListView.setAdapter(adapter1);
						monthTopThree.setVisibility(View.VISIBLE);
						setTopThreeData(richBean.getMonthRank(), monthTwoHead,
								monthTwoName, monthTwoMoney, monthOneHead,
								monthOneName, monthOneMoney, monthThreeHead,
								monthThreeName, monthThreeMoney,
								month_rank_two_ll, month_rank_one_ll,
								month_rank_three_ll);
						RankAdapter adapter2 = new RankAdapter(getActivity(),
								richBean.getMonthRank(), false);
						monthListView.setAdapter(adapter2);
						superTopThree.setVisibility(View.VISIBLE);
						setTopThreeData(richBean.getSuperRank(), superTwoHead,
								superTwoName, superTwoMoney, superOneHead,
								superOneName, superOneMoney, superThreeHead,
								superThreeName, superThreeMoney,
								super_rank_two_ll, super_rank_one_ll,
								super_rank_three_ll);
						RankAdapter adapter3 = new RankAdapter(getActivity(),
								richBean.getSuperRank(), false);
						superListView.setAdapter(adapter3);
						// From now on setRichData rebinds richBean directly instead of requesting
						// again.
						firstRich = false;
					}
				} catch (Exception e) {
					// Any parse error is only logged. Nothing else is shown, and the overlay is
					// already hidden.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response,
					Throwable error) {
				// The same timeout toast is shown for every failure, whatever the status code.
				loadingView.setVisibility(View.GONE);
				Utils.MakeToast("网络连接超时");
			}

		});
	}

	/**
	 * 
	 * 解析要显示排行的數據
	 * 
	 * @param json
	 * @return 解析失败时返回 null
	 */
	public Anchor ParseRankData(JSONObject json) {
		// optString yields an empty string for a missing key, while creditlevel and accountid fall
		// back to "0" when absent. A JSONException makes the method return null after logging.
		try {
			Anchor anchor = new Anchor();
			anchor.setNickName(json.optString("nickname"));
			anchor.setRoomId(json.has("rid") ? json.getString("rid") : "0");
			anchor.setCredit(json.has("creditlevel") ? json
					.optString("creditlevel") : "0");
			anchor.setUserNum(json.has("accountid") ? json
					.optString("accountid") : "0");
			anchor.setAvatar120(json.optString("headimage120"));
			anchor.setWeath(json.optString("wealthlevel"));
			anchor.setTotal(json.optString("value"));
			anchor.setRoomId(json.optString("rid"));
			anchor.setIsPlay(json.optString("status"));
			anchor.setDetail(json.optString("describle"));
			anchor.setUid(json.optString("uid"));
			anchor.setPublicnotice(json.optString("publicnotice"));
			return anchor;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 明星/富豪排行榜一组ListView中前三个显示
	 * 
	 * @param dataList
	 *            数据
	 * @param twoHead
	 *            第二个head
	 * @param twoName
	 *            第二个name
	 * @param twoMoney
	 *            第二个money
	 * @param oneHead
	 *            第一个head
	 * @param oneName
	 *            第一个name
	 * @param oneMoney
	 *            第一个Money
	 * @param threeHead
	 *            第三个head
	 * @param threeName
	 *            第三个name
	 * @param threeMoney
	 *            第三个money
	 */

	private void setTopThreeData(final ArrayList<Anchor> dataList,
			CircularImageView twoHead, TextView twoName, TextView twoMoney,
			CircularImageView oneHead, TextView oneName, TextView oneMoney,
			CircularImageView threeHead, TextView threeName,
			TextView threeMoney, LinearLayout rank_two_ll,
			LinearLayout rank_one_ll, LinearLayout rank_three_ll) {
		// Slots fill in order one, two, three only as far as the list reaches. A two-entry list
		// fills slots one and two and leaves slot three untouched, keeping the visibility and text
		// an earlier binding gave it.
		if (dataList == null || dataList.size() <= 0)
			return;
		rank_one_ll.setVisibility(View.VISIBLE);
		NsApp.displayImage(oneHead, dataList.get(0).getAvatar120());
		oneName.setText(dataList.get(0).getNickName());
		//明星排行榜和富豪排行榜的第一名可见
		if (currentPosition == 0) {
			// The line under each name shows the room id while currentPosition is 0 and the user
			// number while it is 1. With 2 (gift) it is left as it was.
			oneMoney.setText(dataList.get(0).getRoomId());
		} else if (currentPosition == 1) {
			oneMoney.setText(dataList.get(0).getUserNum());
		}
		if (dataList != null && dataList.size() > 1) {
			rank_two_ll.setVisibility(View.VISIBLE);
			NsApp.displayImage(twoHead, dataList.get(1).getAvatar120());
			twoName.setText(dataList.get(1).getNickName());
			if (currentPosition == 0) {
				twoMoney.setText(dataList.get(1).getRoomId());
			} else if (currentPosition == 1) {
				twoMoney.setText(dataList.get(1).getUserNum());
			}
		}
		if (dataList != null && dataList.size() > 2) {
			//明星排行榜和富豪排行榜的第三名可见
			rank_three_ll.setVisibility(View.VISIBLE);
			NsApp.displayImage(threeHead, dataList.get(2).getAvatar120());
			threeName.setText(dataList.get(2).getNickName());
			if (currentPosition == 0) {
				threeMoney.setText(dataList.get(2).getRoomId());
			} else if (currentPosition == 1) {
				threeMoney.setText(dataList.get(2).getUserNum());
			}
		}
	}

	/**
	 * 
	 * 礼物排行榜 的一组ListView中前三个显示
	 * 
	 * @param dataList
	 *            数据
	 * @param twoHead
	 *            第二个head
	 * @param twoName
	 *            第二个name
	 * @param twoGiftCount
	 *            第二个礼物数
	 * @param oneHead
	 *            第一个head
	 * @param oneName
	 *            第一个name
	 * @param oneGiftCount
	 *            第一个礼物数
	 * @param threeHead
	 *            第三个head
	 * @param threeName
	 *            第三个name
	 * @param threeGiftCount
	 *            第三个礼物数
	 */

	private void setTopThreeGiftData(final ArrayList<Gift> dataList,
			CircularImageView twoHead, TextView twoName, TextView twoGiftCount,
			CircularImageView oneHead, TextView oneName, TextView oneGiftCount,
			CircularImageView threeHead, TextView threeName,
			TextView threeGiftCount, LinearLayout rank_two_ll,
			LinearLayout rank_one_ll, LinearLayout rank_three_ll) {
		// Same fill order and partial-list rule as setTopThreeData. Slot one shows the receiver's
		// name, the count line shows the gift count, and the head loads the gift icon URL.
		if (dataList == null || dataList.size() <= 0) {
			return;
		}
		rank_one_ll.setVisibility(View.VISIBLE);
		NsApp.displayImage(oneHead, dataList.get(0).getIconUrl());
		oneName.setText(dataList.get(0).getReceiveName());
		oneGiftCount.setText(dataList.get(0).getGiftCount());
		if (dataList != null && dataList.size() > 1) {
			rank_two_ll.setVisibility(View.VISIBLE);
			NsApp.displayImage(twoHead, dataList.get(1).getIconUrl());
			twoName.setText(dataList.get(1).getReceiveName());
			twoGiftCount.setText(dataList.get(1).getGiftCount());
		}
		if (dataList != null && dataList.size() > 2) {
			rank_three_ll.setVisibility(View.VISIBLE);
			NsApp.displayImage(threeHead, dataList.get(2).getIconUrl());
			threeName.setText(dataList.get(2).getReceiveName());
			threeGiftCount.setText(dataList.get(2).getGiftCount());
		}
	}

	/**
	 * 
	 * 点击标题显示popwindow
	 */
	public void initPopWindowListenner() {
		selectText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow == null)
					return;
				// Each tap toggles the popup, anchored 30 pixels below the title.
				if (popupWindow.isShowing())
					popupWindow.dismiss();
				else
					popupWindow.showAsDropDown(selectText, 0, 30);
			}
		});
	}

	/**
	 * Opens the live room of one ranking entry. It does nothing when there is no activity, no
	 * entry or an empty uid, or when RoomUtils.viewLiveRoomNoLogin returns false. Otherwise it
	 * packs the room id and a status (1 for "1", else 0) into an AnchorInfo under key mb_anchor.
	 */
	private void jump(Anchor anchor) {
		if (getActivity() == null || anchor == null
				|| "null".equals(anchor)
				|| !Utils.isNotEmptyString(anchor.getUid()))
			return;
		if (!RoomUtils.viewLiveRoomNoLogin(getActivity()))
				return;
		AnchorInfo mb_anchor = new AnchorInfo();
		mb_anchor.setRid(anchor.getRoomId());
		if (anchor.getIsPlay().equals("1")) {
			mb_anchor.setStatus(1);
		} else {
			mb_anchor.setStatus(0);
		}
		Bundle data = new Bundle();
		data.putSerializable("mb_anchor", mb_anchor);
		Utils.enterMBliveRoom(getActivity(), data);
	}

	/**
	 * 
	 * 跳轉直播間
	 * 
	 * @param position
	 *            哪个位置
	 */
	private void jumpLiveRoom(int position) {
		// Podium taps open a room only on the star board; rich and gift taps return at once. The
		// list comes from status2 and position is the slot. Example: slot TWO (1) on the week page
		// opens getWeekRank().get(1) when that list has at least two entries.
		if (status1 == STATUS_RICH || status1 == STATUS_GIFT) {
			return;
		} else {
			switch (status2) {
			case 0:
				if (starBean.getDayRank() == null
						|| starBean.getDayRank().size() == 0
						|| starBean.getDayRank().size() <= position)
					return;

				jump(starBean.getDayRank().get(position));
				break;
			case 1:
				if (starBean.getWeekRank() == null
						|| starBean.getWeekRank().size() == 0
						|| starBean.getWeekRank().size() <= position)
					return;

				jump(starBean.getWeekRank().get(position));
				break;
			case 2:
				if (starBean.getMonthRank() == null
						|| starBean.getMonthRank().size() == 0
						|| starBean.getMonthRank().size() <= position)
					return;

				jump(starBean.getMonthRank().get(position));
				break;
			case 3:
				if (starBean.getSuperRank() == null
						|| starBean.getSuperRank().size() == 0
						|| starBean.getSuperRank().size() <= position)
					return;

				jump(starBean.getSuperRank().get(position));
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Feeds the board popup with one row per string. getItem returns null, so the popup click
	 * handler works from the position alone.
	 */
	public class RankPopAdapter extends BaseAdapter {
		public Context context;
		public String[] strings;

		public RankPopAdapter(Context context, String[] strings) {
			this.context = context;
			this.strings = strings;
		}

		@Override
		public int getCount() {
			return strings.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are inflated from rank_popitem once and then reused through convertView. The
		 * TextHolder stored as the tag avoids repeated findViewById calls.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			TextHolder holder;
			if (convertView == null) {
				holder = new TextHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.rank_popitem, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.rank_poptext);
				convertView.setTag(holder);
			} else {
				holder = (TextHolder) convertView.getTag();
			}
			holder.textView.setText(strings[pos]);
			return convertView;
		}

		public class TextHolder {
			public TextView textView;
		}

	}

	/**
	 * 
	 * 切换至明星排行榜
	 * 
	 * @param tag
	 *            0:明星排行榜，1：富豪排行榜，2：礼物排行榜
	 */
	private void setStartData(int tag) {
		// Switch order: title and tab layout first, then the four-page adapter is reattached in
		// place of any gift adapter, then all four pages are rebound from starBean. No request is
		// made; the star data comes from the onCreateView request.
		changeText(tag);
		changeLayout(tag);
		rankPager.setAdapter(rankAdapter);
			setTopThreeData(starBean.getDayRank(), dayTwoHead, dayTwoName,
					dayTwoMoney, dayOneHead, dayOneName, dayOneMoney,
					dayThreeHead, dayThreeName, dayThreeMoney,
					day_rank_two_ll, day_rank_one_ll, day_rank_three_ll);
			RankAdapter adapter = new RankAdapter(getActivity(),
					starBean.getDayRank(), true);
			dayListView.setAdapter(adapter);
			setTopThreeData(starBean.getWeekRank(), weekTwoHead, weekTwoName,
					weekTwoMoney, weekOneHead, weekOneName, weekOneMoney,
					weekThreeHead, weekThreeName, weekThreeMoney,
					week_rank_two_ll, week_rank_one_ll, week_rank_three_ll);
			RankAdapter adapter1 = new RankAdapter(getActivity(),
					starBean.getWeekRank(), true);
			weekListView.setAdapter(adapter1);
			setTopThreeData(starBean.getMonthRank(), monthTwoHead,
					monthTwoName, monthTwoMoney, monthOneHead, monthOneName,
					monthOneMoney, monthThreeHead, monthThreeName,
					monthThreeMoney, month_rank_two_ll, month_rank_one_ll,
					month_rank_three_ll);
			RankAdapter adapter2 = new RankAdapter(getActivity(),
					starBean.getMonthRank(), true);
			monthListView.setAdapter(adapter2);
			setTopThreeData(starBean.getSuperRank(), superTwoHead,
					superTwoName, superTwoMoney, superOneHead, superOneName,
					superOneMoney, superThreeHead, superThreeName,
					superThreeMoney, super_rank_two_ll, super_rank_one_ll,
					super_rank_three_ll);
			RankAdapter adapter3 = new RankAdapter(getActivity(),
					starBean.getSuperRank(), true);
			superListView.setAdapter(adapter3);
		// status1 must be set before changeTitlePosition, which branches on it. That call
		// recolours the tab for startCurrentIndex and copies it into status2 before the pager
		// moves there.
		status1 = STATUS_START;
		changeTitlePosition(status2, startCurrentIndex);
		rankPager.setCurrentItem(startCurrentIndex);
	}

	private void initPopWindow() {
		// Uses getActivity directly, so this must run while the fragment is attached, as it does
		// from onCreateView.
		View contentView = getActivity().getLayoutInflater().inflate(
				R.layout.rank_poplayout, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup, or the back key, dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popListView = (ListView) contentView
				.findViewById(R.id.rank_pop_listview);
		adapter1 = new RankPopAdapter(getActivity(), titleStrings);
		popListView.setAdapter(adapter1);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Stored before the switch so setTopThreeData, called from the set methods and
				// from a later rich response, already uses the new board's sub-line rule.
				currentPosition = position;
				switch (position) {
				case 0:
					setStartData(position);
					break;
				case 1:
					setRichData(position);
					break;
				case 2:
					setGiftData(position);
					break;

				default:
					break;
				}
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Pager adapter over a fixed list of prebuilt page views. instantiateItem adds the page view
	 * itself to the container and returns it as the key, which isViewFromObject compares by
	 * identity. destroyItem removes it again, so the same view can be added back later.
	 */
	public class RanksAdapter extends PagerAdapter {
		public List<RelativeLayout> page;
		public String[] title;

		public RanksAdapter(List<RelativeLayout> l, String[] title) {
			this.page = l;
			this.title = title;
		}

		@Override
		public int getCount() {
			return page.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(page.get(position));
		}

		/**
		 * The page returned here is the same object passed to destroyItem and isViewFromObject, so
		 * no separate key type is needed.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(page.get(position));
			return page.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The title array must have an entry for every page index; typeString1 has 4 and
		 * typeString2 has 2, matching pages and pages2.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}
	}

	/**
	 * One handler serves the back button, the four tabs and the twelve podium heads. Tabs only
	 * move the pager, and the page listener does the rest.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.title_back){
			if(getActivity() != null){
				getActivity().finish();
			}
		}
		else if (v.getId() == R.id.rank_button01) {
			rankPager.setCurrentItem(0);
		} else if (v.getId() == R.id.rank_button02) {
			rankPager.setCurrentItem(1);
		} else if (v.getId() == R.id.rank_button03) {
			rankPager.setCurrentItem(2);
		} else if (v.getId() == R.id.rank_button04) {
			rankPager.setCurrentItem(3);
		} else if (v.getId() == R.id.rank_two_head) {
			jumpLiveRoom(TWO);
		} else if (v.getId() == R.id.rank_one_head) {
			jumpLiveRoom(ONE);
		} else if (v.getId() == R.id.rank_three_head) {
			jumpLiveRoom(THREE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// rootView outlives this view lifecycle and is returned again by onCreateView. Detaching
		// it from its old container lets it be added to a new one, since a view with a parent
		// cannot be added elsewhere.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	/** 设置礼物排行榜 */
	private void setGiftData(int tag) {
		// The first switch sends the gift request, which binds both gift pages when it returns.
		// Later switches rebind currentData and prviousData without a request.
		changeText(tag);
		changeLayout(tag);
		if (firstGift) {
			getGiftRankData("3");
		} else {
			currentTopThree.setVisibility(View.VISIBLE);
			setTopThreeGiftData(currentData, currentTwoHead, currentTwoName,
					currentTwoMoney, currentOneHead, currentOneName,
					currentOneMoney, currentThreeHead, currentThreeName,
					currentThreeMoney, current_rank_two_ll,
					current_rank_one_ll, current_rank_three_ll);
			GiftRankAdapter adapter = new GiftRankAdapter(getActivity(),
					currentData);
			currentListView.setAdapter(adapter);
			priviousTopThree.setVisibility(View.VISIBLE);
			setTopThreeGiftData(prviousData, priviousTwoHead, priviousTwoName,
					priviousTwoMoney, priviousOneHead, priviousOneName,
					priviousOneMoney, priviousThreeHead, priviousThreeName,
					priviousThreeMoney, privious_rank_two_ll,
					privious_rank_one_ll, privious_rank_three_ll);
			GiftRankAdapter adapter1 = new GiftRankAdapter(getActivity(),
					prviousData);
			priviousListView.setAdapter(adapter1);
		}
		// A fresh two-page adapter replaces whatever is on the pager. status1 is set before
		// changeTitlePosition so the two-tab colouring is used, and the pager returns to
		// giftCurrentIndex (0 current, 1 previous).
		rankAdapter2 = new RanksAdapter(pages2, typeString2);
		rankPager.setAdapter(rankAdapter2);
		status1 = STATUS_GIFT;
		changeTitlePosition(status2, giftCurrentIndex);
		rankPager.setCurrentItem(giftCurrentIndex);
	}

	/***
	 * 按当前排行榜的可视页面位置切换顶部标签的选中状态
	 * 
	 * @param itemTag
	 *            当前排行榜可视页面位置
	 */
	private void changeTitlePosition(int tag, int itemTag) {
		// Branches on status1, so callers set the new board first. It uses the same colour pairs
		// as changeRankTabBg, and only itemTag decides which tab is highlighted.
		if (status1 == STATUS_GIFT) {
			switch (itemTag) {
			case 0:
				dayRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				break;
			case 1:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				weekRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));
				break;
			default:
				break;
			}
		} else {
			switch (itemTag) {
			case 0:
				dayRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				monthRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				superRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				break;
			case 1:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				weekRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));

				monthRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				superRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				break;
			case 2:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				monthRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));

				superRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));
				break;
			case 3:
				dayRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				dayRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				weekRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				weekRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				monthRank.setTextColor(getResources().getColor(
						R.color.public_selece_textcolor));
				monthRank.setBackgroundColor(getResources().getColor(
						R.color.white_bg));

				superRank.setTextColor(getResources().getColor(
						R.color.common_color_11));
				superRank.setBackgroundColor(getResources().getColor(
						R.color.public_selece_textcolor));
				break;
			default:
				break;
			}
		}
		// status2 becomes the restored index. For example, returning to the rich board with
		// richCurrentIndex 2 sets status2 to 2 (month).
		status2 = itemTag;
	}

	/**
	 * 
	 * 礼物排行榜（本期、上期）
	 */
	private void getGiftRankData(String type) {
		// Posts empty parameters to the gift endpoint. Array "2" of the data object becomes the
		// previous period and array "1" the current period, and both gift pages are then bound.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		client.post("http://api.liveshow.example/rank/getgiftrank", params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						loadingView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						loadingView.setVisibility(View.GONE);
						if (response == null)
							return;
						try {
							JSONObject jo = new JSONObject(response);
							JSONObject data = jo.getJSONObject("data");
							if (data != null) {

								// Each list is cleared only when its key is present, so a missing
								// key keeps the entries from an earlier load. Parsing stops at the
								// first element that is not an object, in which case the bindings
								// below are skipped.
								if (data.has("2")) {
									JSONArray release = data.getJSONArray("2");// 上期
									prviousData.clear();
									for (int i = 0; i < release.length(); i++) {
										JSONObject json = release
												.getJSONObject(i);
										Gift gift = new Gift();

										// The icon URL is a fixed prefix followed by the gid value
										// and ".png". A missing gid gives an empty string between
										// them.
										gift.setIconUrl("http://img.img.liveshow.example/resource/mobile/image/gift/mgift"
												+ json.optString("gid") + ".png");
										gift.setReceiveName(json
												.optString("nickname"));
										gift.setCredit(json
												.optString("wealthlevel"));
										gift.setGiftCount(json
												.optString("giftnum"));
										gift.setGiftName(json
												.optString("giftname"));
										gift.setValuse(json
												.optString("value"));
										prviousData.add(gift);

									}
								}
								if (data.has("1")) {
									JSONArray last = data.getJSONArray("1");// 本期
									currentData.clear();
									for (int i = 0; i < last.length(); i++) {
										JSONObject json = last.getJSONObject(i);
										Gift gift = new Gift();

										gift.setIconUrl("http://img.img.liveshow.example/resource/mobile/image/gift/mgift"
												+ json.optString("gid") + ".png");
										gift.setReceiveName(json
												.optString("nickname"));
										gift.setCredit(json
												.optString("wealthlevel"));
										gift.setGiftCount(json
												.optString("giftnum"));
										gift.setGiftName(json
												.optString("giftname"));
										gift.setValuse(json
												.optString("value"));
										currentData.add(gift);
									}
								}
								// Both pages are bound even when one array was missing, using
								// whatever that list already holds.
								currentTopThree.setVisibility(View.VISIBLE);
								setTopThreeGiftData(currentData, currentTwoHead,
										currentTwoName, currentTwoMoney,
										currentOneHead, currentOneName,
										currentOneMoney, currentThreeHead,
										currentThreeName, currentThreeMoney,
										current_rank_two_ll,
										current_rank_one_ll,
										current_rank_three_ll);
								GiftRankAdapter adapter = new GiftRankAdapter(
										getActivity(), currentData);
								currentListView.setAdapter(adapter);
								priviousTopThree.setVisibility(View.VISIBLE);

								setTopThreeGiftData(prviousData, priviousTwoHead,
										priviousTwoName, priviousTwoMoney,
										priviousOneHead, priviousOneName,
										priviousOneMoney, priviousThreeHead,
										priviousThreeName, priviousThreeMoney,
										privious_rank_two_ll,
										privious_rank_one_ll,
										privious_rank_three_ll);
								GiftRankAdapter adapter1 = new GiftRankAdapter(
										getActivity(), prviousData);
								priviousListView.setAdapter(adapter1);
								// Cleared only after a successful parse and bind, so a failed
								// first request makes the next gift switch request again.
								firstGift = false;
							} else {
								Utils.MakeToast(jo.getString("msg"));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response,
							Throwable error) {
						// Failure only hides the overlay and shows a toast; firstGift stays true,
						// so the next switch retries.
						loadingView.setVisibility(View.GONE);
						Utils.MakeToast("网络连接超时");
					}
				});
	}

	/**
	 * 
	 * 切换至富豪排行榜
	 * 
	 * @param tag
	 *            0:明星排行榜，1：富豪排行榜，2：礼物排行榜
	 */
	private void setRichData(int tag) {
		// The rich board reuses the star pages. On the first switch the pages keep showing star
		// data until the rich response arrives and rebinds them; later switches rebind richBean
		// immediately.
		changeText(tag);
		changeLayout(tag);
		rankPager.setAdapter(rankAdapter);
		if (firstRich) {
			getRankData("1");
		} else {
			setTopThreeData(richBean.getDayRank(), dayTwoHead, dayTwoName,
					dayTwoMoney, dayOneHead, dayOneName, dayOneMoney,
					dayThreeHead, dayThreeName, dayThreeMoney,
					day_rank_two_ll, day_rank_one_ll, day_rank_three_ll);
			RankAdapter adapter = new RankAdapter(getActivity(),
					richBean.getDayRank(), false);
			dayListView.setAdapter(adapter);
			setTopThreeData(richBean.getWeekRank(), weekTwoHead, weekTwoName,
					weekTwoMoney, weekOneHead, weekOneName, weekOneMoney,
					weekThreeHead, weekThreeName, weekThreeMoney,
					week_rank_two_ll, week_rank_one_ll, week_rank_three_ll);
			RankAdapter adapter1 = new RankAdapter(getActivity(),
					richBean.getWeekRank(), false);
			weekListView.setAdapter(adapter1);
			setTopThreeData(richBean.getMonthRank(), monthTwoHead, monthTwoName,
					monthTwoMoney, monthOneHead, monthOneName, monthOneMoney,
					monthThreeHead, monthThreeName, monthThreeMoney,
					month_rank_two_ll, month_rank_one_ll, month_rank_three_ll);
			RankAdapter adapter2 = new RankAdapter(getActivity(),
					richBean.getMonthRank(), false);
			monthListView.setAdapter(adapter2);
			setTopThreeData(richBean.getSuperRank(), superTwoHead, superTwoName,
					superTwoMoney, superOneHead, superOneName, superOneMoney,
					superThreeHead, superThreeName, superThreeMoney,
					super_rank_two_ll, super_rank_one_ll, super_rank_three_ll);
			RankAdapter adapter3 = new RankAdapter(getActivity(),
					richBean.getSuperRank(), false);
			superListView.setAdapter(adapter3);
		}
		// status1 is set before changeTitlePosition reads it. The pager then returns to
		// richCurrentIndex, and that call has already copied the index into status2.
		status1 = STATUS_RICH;
		changeTitlePosition(status2, richCurrentIndex);
		rankPager.setCurrentItem(richCurrentIndex);
	}

}
