/*
 * Shows one user's profile page inside a host activity. It reads the target uid from the
 * activity's intent extras and inflates the collapsing-app-bar layout once. It then starts
 * separate asynchronous requests for the profile, short videos and car list. The profile response
 * fills the header (avatar, backdrop, level, VIP icon, badges, counts) and is passed to the
 * embedded info page, which is the only page in the pager. A single click handler serves follow,
 * unfollow, friend, message, list and more/edit actions, and most branches first send logged-out
 * users to login. An app bar offset listener switches status-bar mode and icon colours as the
 * header expands or collapses, and a uid match with the logged-in user chooses self or visitor
 * controls.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.R;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.EditUserInfoActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.BadgeListAdapter;
import com.ixvavel.sixninexiu.adapter.UserCarListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.MyPropsResult;
import com.ixvavel.sixninexiu.bean.UserPageInfoBean;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.StatusBarUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView;
import com.ixvavel.sixninexiu.view.magicindicator.FragmentContainerHelper;
import com.ixvavel.sixninexiu.view.magicindicator.MagicIndicator;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.UIUtil;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 主播用户详情
 */
public class UserPageFragment extends BaseFragment implements View.OnClickListener
{

	/**
	 * Cached root view. onCreateView inflates and starts the requests only while this is null, so
	 * later calls return the same tree without reloading data.
	 */
	public View view;

	/**
	 * 返回主播列表
	 */
	public ImageView back_btn;

	/**
	 * 用户昵称
	 */
	public TextView user_nickname;

	/**
	 * 顶部的使用者头像
	 */
	public CircularImageView user_icon;

	/**
	 * 用户等级图标
	 */
	public ImageView user_level_icon;

	/**
	 * 用户Vip图标
	 */
	public ImageView user_vip_icon;

	/**
	 * 靓号
	 */
	public TextView beautiful_number;

	/**
	 * 背景
	 */
	public ImageView backdrop;

	/**
	 * 用户ID
	 */
	public TextView tv_id;
	/**
	 * Rebuilt by getBadgeUrls on each profile response and handed by reference to
	 * BadgeListAdapter, so clearing it also empties what that adapter was given.
	 */
	public List<String> badgeUrls = new ArrayList<String>();    //用户拥有勋章列表
	/**
	 * Plain badge names from the profile are wrapped in this prefix and the suffix below. Task
	 * badges come back as complete addresses and skip both.
	 */
	public String badgePreUrl = "https://img.img.liveapp.example/public/img/badge/";
	public String badgeEndUrl = "_B.png";

	/**
	 * 加载徽章的列表
	 */
	public HorizontalListView hlv_badge_list;

	/**
	 * 关注和粉丝
	 */
	public TextView user_fans, user_attention;

	public TextView user_guard;

	/**
	 * 关注,朋友，编辑布局
	 */
	public FrameLayout fl_bottom_btns;
	/**
	 * 关注按钮，加为好友按钮，取消关注按钮，发送消息按钮
	 */
	public RelativeLayout ll_attention, ll_add_friend, ll_cancel_attention, ll_sendMsg;

	/**
	 * Hidden in both branches of the self check in initView and onResume; a click on it only runs
	 * the login prompt.
	 */
	public FrameLayout fl_pending_video_icon;

	/**
	 * Pages come from mFragment through a FragmentPagerAdapter. Tapping a title in the magic
	 * indicator selects a page by its index here.
	 */
	public ViewPager viewPager;

	/**
	 * Universal Image Loader options for the avatar, built once in onCreateView. The same default
	 * drawable serves as stub, empty-URI, failure and loading image, and RGB_565 stores two bytes
	 * per pixel instead of four.
	 */
	public DisplayImageOptions mOptions;

	/**
	 * 资料和视频
	 */
	public TextView user_page_video, user_page_infomation;
	/**
	 * 用户信息页面
	 */
	public UserPageInfoFragment userPageInfoFragment;

	/**
	 * 用户是否加为好友
	 */
	public Boolean isFriend = false;

	/**
	 * 用户uid
	 */
	public String uid;

	/**
	 * 操作管理类
	 */
	public MBOperationManager operationManager;

	/**
	 * 主播或用户更多
	 */
	public TextView anchor_more;

	/**
	 * Backing list for the pager adapter; initView clears it before adding, so it holds only the
	 * info page.
	 */
	public List<Fragment> mFragment = new ArrayList<Fragment>();
	// 顶部锚点指示器布局
	public PagerSlidingTabStrip indicator;

	/**
	 * True only when a user is logged in and uid equals that user's uid as a string. It is set
	 * once in initView and picks the edit or more icon and action.
	 */
	public boolean isSelf = false;


	/**
	 * The same view as fl_root. sttingHitght sets its top padding, and its measured height goes
	 * into the app bar height.
	 */
	public View RuserInfo;
	/**
	 * car_list and iv_nodata are filled by getUserCarList: the placeholder shows for a null,
	 * non-200 or empty car response and hides when cars exist.
	 */
	public ListView car_list;
	public ImageView iv_nodata;


	/**
	 * 滚动偏移量
	 */
	public int mOffset = 0;

	/**
	 * 主播的信息
	 */
	public UserPageInfoBean.UserBean userInfo;

	/**
	 * Its title is set to the state name (or cleared when collapsed) by the offset listener.
	 */
	public CollapsingToolbarLayout collapsing_toolbar;

	public AppBarLayout appbar;

	public TextView toolbar_title;

	public RelativeLayout rl_tab_root;

	/**
	 * Height and top padding are raised by the status bar height in sttingHitght, so toolbar
	 * content sits below the translucent status bar.
	 */
	public Toolbar toolbar;

	/**
	 * 导航栏的当前状态
	 */
	public CollapsingToolbarLayoutState state;

	/**
	 * 折叠栏状态
	 */
	public enum CollapsingToolbarLayoutState
	{
		/**
		 * 打开
		 */
		EXPANDED,

		/**
		 * 折叠
		 */
		COLLAPSED,

		/**
		 * 中间
		 */
		INTERNEDIATE
	}


	/**
	 * Returns null because this fragment builds its view in onCreateView instead.
	 */
	@Override
	public View inflate(LayoutInflater inflater)
	{
		return null;
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// uid is read from the host activity's intent on every onCreateView, even when the cached
		// view is returned. Without extras it keeps its previous value, which is null on the first
		// call.
		if (getActivity() != null)
		{
			Bundle bundle = getActivity().getIntent().getExtras();
			if (bundle != null)
			{
				uid = bundle.getString("uid");
				NSLog.e("uid = " + uid);
			}
		}
		if (view == null)
		{
			view = inflater.inflate(R.layout.user_homepage_fragment_layout, container, false);
			// Built before initView and the requests, because initViews later passes mOptions to
			// the avatar load.
			mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showStubImage(R.drawable.anthor_moren).showImageForEmptyUri(R.drawable.anthor_moren)
					.showImageOnFail(R.drawable.anthor_moren).showImageOnLoading(R.drawable.anthor_moren).cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
			// initView must run first: the request callbacks write into views that it looks up.
			// The car list request gets uid as an argument rather than reading the field.
			initView();
			getUserInfo();
			getUserVideo();
			getUserCarList(uid);
		}

		return view;
	}

	private void initView()
	{
		// Makes the status bar translucent over fl_root, which is why sttingHitght adds the status
		// bar height to the toolbar and header.
		StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), view.findViewById(R.id.fl_root));
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		user_icon = (CircularImageView) view.findViewById(R.id.user_icon);
		user_nickname = (TextView) view.findViewById(R.id.user_nickname);
		user_level_icon = (ImageView) view.findViewById(R.id.user_level_icon);
		user_vip_icon = (ImageView) view.findViewById(R.id.user_vip_icon);
		beautiful_number = (TextView) view.findViewById(R.id.beautiful_number);
		car_list = (ListView) view.findViewById(R.id.car_list);
		iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);
		backdrop = view.findViewById(R.id.backdrop);
		tv_id = view.findViewById(R.id.tv_id);
		// Shows the uid from the intent right away, before the profile request returns.
		tv_id.setText("ID: " + uid);
		viewPager = view.findViewById(R.id.user_page_viewPager);
		hlv_badge_list = view.findViewById(R.id.hlv_badge_list);
		user_nickname = view.findViewById(R.id.user_nickname);
		user_fans = view.findViewById(R.id.user_fans);
		user_attention = view.findViewById(R.id.user_attention);
		fl_bottom_btns = view.findViewById(R.id.fl_bottom_btns);
		fl_pending_video_icon = view.findViewById(R.id.fl_pending_video_icon);
		ll_cancel_attention = view.findViewById(R.id.ll_cancel_attention);
		ll_attention = view.findViewById(R.id.ll_attention);
		ll_attention.setOnClickListener(this);
		ll_cancel_attention.setOnClickListener(this);
		fl_pending_video_icon.setOnClickListener(this);
		user_fans.setOnClickListener(this);

		collapsing_toolbar = view.findViewById(R.id.collapsing_toolbar);
		appbar = view.findViewById(R.id.appbar);
		toolbar_title = view.findViewById(R.id.toolbar_title);
		rl_tab_root = view.findViewById(R.id.rl_tab_root);
		toolbar = view.findViewById(R.id.toolbar);
		RuserInfo = view.findViewById(R.id.fl_root);


		// Must follow the lookups of toolbar, appbar and RuserInfo, since sttingHitght reads all
		// three.
		sttingHitght();

		// Own profile hides the bottom follow/friend bar; another user's profile shows it. With
		// nobody logged in, neither branch runs and the layout's own visibility stays. onResume
		// repeats this check.
		if (NsApp.mUserBase != null)
		{
			if (TextUtils.equals(uid, "" + NsApp.mUserBase.getUid()))
			{
				fl_bottom_btns.setVisibility(View.GONE);
				fl_pending_video_icon.setVisibility(View.GONE);
			}
			else
			{
				fl_bottom_btns.setVisibility(View.VISIBLE);
				fl_pending_video_icon.setVisibility(View.GONE);
			}
		}

		user_attention.setOnClickListener(this);
		ll_sendMsg = view.findViewById(R.id.ll_sendMsg);
		ll_add_friend = view.findViewById(R.id.ll_add_friend);
		anchor_more = view.findViewById(R.id.anchor_more);

		if (NsApp.mUserBase != null && TextUtils.equals(uid, "" + NsApp.mUserBase.getUid()))
		{
			isSelf = true;
		}

		// Own profile gets the edit icon and a visitor gets the more icon. The collapsed state of
		// the offset listener swaps these for black variants.
		if (isSelf)
		{
			Drawable drawable = getResources().getDrawable(R.drawable.edit_user_profile_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			anchor_more.setCompoundDrawables(null, null, drawable, null);
		}
		else
		{
			Drawable drawable = getResources().getDrawable(R.drawable.more);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			anchor_more.setCompoundDrawables(null, null, drawable, null);
		}

		anchor_more.setOnClickListener(this);

		// isFriend starts false, so this shows the add-friend button and hides send-message unless
		// isFriend was changed beforehand.
		if (isFriend)
		{
			ll_add_friend.setVisibility(View.GONE);
			ll_sendMsg.setVisibility(View.VISIBLE);
		}
		else
		{
			ll_add_friend.setVisibility(View.VISIBLE);
			ll_sendMsg.setVisibility(View.GONE);
		}

		ll_add_friend.setOnClickListener(this);
		ll_sendMsg.setOnClickListener(this);
		back_btn.setOnClickListener(this);

		// getCount and getTitleView read this list, so the number of tabs and their titles follow
		// its contents. Each title's click selects the pager page with the same index.
		mDataList = new ArrayList<>();
		MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator(getActivity());
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter()
		{
			@Override
			public int getCount()
			{
				return mDataList.size();
			}

			@Override
			public IPagerIndicator getIndicator(Context context)
			{
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(2);
				indicator.setLineWidth(UIUtil.dip2px(context, 16));
				indicator.setLineHeight(UIUtil.dip2px(context, 3));
				indicator.setRoundRadius(UIUtil.dip2px(context, 3));
				indicator.setColors(getActivity().getResources().getColor(R.color.public_selece_textcolor));
				return indicator;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index)
			{
				ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
				colorFlipPagerTitleView.setTextSize(15f);
				colorFlipPagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.livehall_tab_text_unselected));
				colorFlipPagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.public_selece_textcolor));
				colorFlipPagerTitleView.setText(mDataList.get(index));
				colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						viewPager.setCurrentItem(index);
					}
				});
				return colorFlipPagerTitleView;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		// Forwards pager selections to the indicator, so the line animates to the selected title
		// over 300 ms with an overshoot of tension 2.
		final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
		fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
		fragmentContainerHelper.setDuration(300);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				fragmentContainerHelper.handlePageSelected(position);
			}
		});
		// Keeps up to two pages on each side of the current one alive instead of recreating them.
		viewPager.setOffscreenPageLimit(2);
		userPageInfoFragment = new UserPageInfoFragment();
		mFragment.clear();
		mFragment.add(userPageInfoFragment);
		// Uses the child fragment manager so the pages are nested in this fragment's lifecycle
		// rather than the activity's.
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager())
		{

			@Override
			public int getCount()
			{
				return mFragment.size();
			}

			@Override
			public Fragment getItem(int position)
			{
				return mFragment.get(position);
			}
		};
		viewPager.setAdapter(adapter);

		// Registered last because the listener touches backdrop, back_btn, anchor_more and other
		// views looked up above.
		initToolBarListener();
	}


	/**
	 * Example with a 24 dp status bar at density 3 (72 px): the toolbar becomes 72 + 132 = 204 px
	 * tall with 73 px top padding. The threshold is 40 dp = 120 px, and 72 is not above it, so
	 * RuserInfo gets 144 px (twice the bar) of top padding; a bar taller than 120 px gets its own
	 * height once.
	 */
	private void sttingHitght()
	{
		ViewGroup.LayoutParams linearParams = toolbar.getLayoutParams();
		linearParams.height = getWindowBar() + Utils.dip2px(getActivity(), 44);
		toolbar.setLayoutParams(linearParams);
		toolbar.setPadding(0, getWindowBar() + 1, 0, 0);

		if (getWindowBar() > Utils.dip2px(getActivity(), 40))
		{
			RuserInfo.setPadding(0, getWindowBar(), 0, 0);

		}
		else
		{
			RuserInfo.setPadding(0, getWindowBar() * 2, 0, 0);
		}

		// Posted so it runs after layout, when RuserInfo.getHeight() holds a measured value. App
		// bar height = status bar + 44 dp + header height + 10 dp.
		appbar.post(new Runnable()
		{
			@Override
			public void run()
			{
				ViewGroup.LayoutParams linearParams1 = appbar.getLayoutParams();
				int itemHeight = getWindowBar() + Utils.dip2px(getActivity(), 44) + RuserInfo.getHeight() + Utils.dip2px(getActivity(), 10);
				linearParams1.height = itemHeight;
				appbar.setLayoutParams(linearParams1);
			}
		});


	}

	/**
	 * Looks up the platform's status_bar_height dimension by name. It returns 0 when the fragment
	 * is detached or the resource is absent, so the paddings above then add nothing for the bar.
	 */
	private int getWindowBar()
	{
		if (getActivity() == null)
		{
			return 0;
		}
		int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			//根据资源ID获取响应的尺寸值
			return getActivity().getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}


	/**
	 * Tab titles read by the navigator adapter built in initView.
	 */
	public List<String> mDataList;


	/**
	 * The offset is 0 when fully expanded and reaches minus the total scroll range when fully
	 * collapsed. The backdrop is shifted by the same offset on every callback.
	 */
	private void initToolBarListener()
	{
		appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
		{
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, final int offset)
			{
				backdrop.setTranslationY(offset);
				// Dark status-bar mode is applied on every callback at offset 0, outside the state
				// guard. The other changes run only on the transition into EXPANDED.
				if (offset == 0)
				{
					if (getActivity() != null)
					{
						StatusBarUtil.setDarkMode(getActivity());
					}
					// state starts null, so the first callback always applies one branch in full.
					if (state != CollapsingToolbarLayoutState.EXPANDED)
					{
						state = CollapsingToolbarLayoutState.EXPANDED;
						collapsing_toolbar.setTitle("EXPANDED");
						toolbar_title.setTextColor(getResources().getColor(R.color.white));
						back_btn.setImageResource(R.drawable.anchor_back_pic);
						rl_tab_root.setBackgroundColor(getResources().getColor(R.color.white));
						if (isSelf)
						{
							Drawable drawable = getResources().getDrawable(R.drawable.edit_user_profile_icon);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							anchor_more.setCompoundDrawables(null, null, drawable, null);
						}
						else
						{
							Drawable drawable = getResources().getDrawable(R.drawable.more);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							anchor_more.setCompoundDrawables(null, null, drawable, null);
						}
					}
				}
				else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange())
				{
					if (state != CollapsingToolbarLayoutState.COLLAPSED)
					{
						if (getActivity() != null)
						{
							StatusBarUtil.setLightMode(getActivity());
						}
						collapsing_toolbar.setTitle("");
						state = CollapsingToolbarLayoutState.COLLAPSED;
						toolbar_title.setTextColor(getResources().getColor(R.color.black));
						back_btn.setImageResource(R.drawable.anchor_back_pic_black);
						rl_tab_root.setBackgroundColor(getResources().getColor(R.color.white));

						if (isSelf)
						{
							Drawable drawable = getResources().getDrawable(R.drawable.edit_user_profile_icon_black);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							anchor_more.setCompoundDrawables(null, null, drawable, null);
						}
						else
						{
							Drawable drawable = getResources().getDrawable(R.drawable.more_black);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							anchor_more.setCompoundDrawables(null, null, drawable, null);
						}
					}

				}
				else
				{
					// The intermediate state only sets the title and state, so icons and colours
					// keep whatever the last expanded or collapsed branch set.
					if (state != CollapsingToolbarLayoutState.INTERNEDIATE)
					{
						if (state == CollapsingToolbarLayoutState.COLLAPSED)
						{
						}

						collapsing_toolbar.setTitle("INTERNEDIATE");
						state = CollapsingToolbarLayoutState.INTERNEDIATE;
					}
				}
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 吧从用户的信息传过来
	 *
	 * @param userBean
	 */
	private void initViews(UserPageInfoBean.UserBean userBean)
	{
		// The avatar URL is loaded twice: Universal Image Loader puts it into the circular icon
		// with mOptions placeholders, and Glide puts it into the backdrop only while an activity
		// is attached.
		NsApp.mImageLoader.displayImage(userBean.getPortrait(), user_icon, mOptions);
		if (getActivity() != null)
		{
			Glide.with(getActivity())
					.load(userBean.getPortrait())
					.into(backdrop);
		}

		user_nickname.setText(userBean.getNickname());

		Utils.setUserLevelByIntTwo(userBean.getWealthlevel() + "", user_level_icon, userBean.getUid() + "", getActivity());


		// A result of 0 means no drawable for this VIP id, so the icon is hidden.
		int vipResoure = Utils.getVipIdDrawable(userBean.getVipid());
		if (vipResoure == 0)
		{
			user_vip_icon.setVisibility(View.GONE);
		}
		else
		{
			user_vip_icon.setVisibility(View.VISIBLE);
			user_vip_icon.setImageResource(vipResoure);
		}

		// Shows the account id as a special number only when it is 3 to 7 characters long: "88888"
		// is shown, while "12" or "12345678" hides the view.
		if (userBean.getAccountid().length() > 2 && userBean.getAccountid().length() <= 7)
		{
			// 判断是否加载靓号
			beautiful_number.setVisibility(View.VISIBLE);
			beautiful_number.setText(userBean.getAccountid());
		}
		else
		{
			beautiful_number.setVisibility(View.GONE);
		}

		// A new adapter is set only when at least one badge URL was built; with none, the list
		// keeps any adapter it already had.
		if (getBadgeUrls(userBean))
		{
			BadgeListAdapter badgeListAdapter = new BadgeListAdapter(getActivity(), badgeUrls);
			hlv_badge_list.setAdapter(badgeListAdapter);
		}

		user_fans.setText(userBean.getFansNum() + " 粉丝");
		user_attention.setText(userBean.getFollowNum() + " 关注");

		// Passes the same bean to the info page created in initView, so its content comes from
		// this one request.
		if (userPageInfoFragment != null)
		{
			userPageInfoFragment.setUI(userBean);
		}

		// is_follow of 1 shows the unfollow button; any other value shows follow.
		if (userBean.getIs_follow() == 1)
		{
			ll_attention.setVisibility(View.GONE);
			ll_cancel_attention.setVisibility(View.VISIBLE);
		}
		else
		{
			ll_attention.setVisibility(View.VISIBLE);
			ll_cancel_attention.setVisibility(View.GONE);
		}
	}


	/**
	 * 获取用户拥有的徽章地址
	 *
	 * @param umsg
	 */
	private boolean getBadgeUrls(UserPageInfoBean.UserBean umsg)
	{
		// Clears first so a second profile response does not append duplicates. Example: badge
		// name "abc" becomes prefix + "abc" + "_B.png", and task badges follow with a fixed query
		// suffix, in the order they arrive.
		badgeUrls.clear();
		List<String> list = umsg.getBadgeInfo().getBadge();
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				badgeUrls.add(badgePreUrl + list.get(i) + badgeEndUrl);
			}
		}
		List<String> listTask = umsg.getBadgeInfo().getTaskBadge();
		if (listTask != null && listTask.size() > 0)
		{
			for (int i = 0; i < listTask.size(); i++)
			{
				badgeUrls.add(listTask.get(i) + "?9696");
			}
		}
		// Tells initViews whether to install a badge adapter.
		return badgeUrls.size() > 0;
	}

	@Override
	public void onResume()
	{
		// Repeats the self check on each resume, so a login since creation updates the bottom bar;
		// isSelf itself is not recomputed here.
		if (NsApp.mUserBase != null)
		{
			if (TextUtils.equals(uid, "" + NsApp.mUserBase.getUid()))
			{
				fl_bottom_btns.setVisibility(View.GONE);
				fl_pending_video_icon.setVisibility(View.GONE);
			}
			else
			{
				fl_bottom_btns.setVisibility(View.VISIBLE);
				fl_pending_video_icon.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}

	@Override
	public boolean registerReceiver()
	{
		return super.registerReceiver();
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter)
	{
		super.setBroadcastFilter(filter);
	}

	@Override
	public void onReceive(String action, int what, Bundle bundle)
	{
		super.onReceive(action, what, bundle);
	}

	/**
	 * 根据不同的选项卡设置不同的背景颜色
	 *
	 * @param type 0 表示的是视频的点击  1表示的是资料的
	 */
	private void changeTabBg(int type)
	{
		// Type 0 highlights the video title and type 1 the info title; any other value dims both.
		// Indicator padding is then recalculated for that index.
		if (type == 0)
		{
			user_page_video.setTextColor(getActivity().getResources().getColor(R.color.mb_liveroom_head_desc_bg));

		}
		else
			user_page_video.setTextColor(getActivity().getResources().getColor(R.color.chat_input_hint));

		if (type == 1)
		{
			user_page_infomation.setTextColor(getActivity().getResources().getColor(R.color.mb_liveroom_head_desc_bg));
		}
		else
		{
			user_page_infomation.setTextColor(getActivity().getResources().getColor(R.color.chat_input_hint));
		}
		calculateIndexLength(type);
	}

	/**
	 * 获取用户的视频
	 */
	private void getUserVideo()
	{
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		params.put("type", 1);
		params.put("page", 0);
		client.get("https://api.liveapp.example/dynamic/videoshort/userIndex", params, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{

			}
		});
	}

	/**
	 * 关注或者取消关注
	 *
	 * @param doAttention
	 */
	private void doAttention(final boolean doAttention)
	{
		// true calls the follow endpoint and false the unfollow endpoint, and both send the page's
		// uid as followuid.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", uid);
		client.get(doAttention ? "https://api.liveapp.example/dynamic/videoshort/followUser"
				: "https://api.liveapp.example/dynamic/videoshort/cancleFollowUser", params, new BaseJsonHttpResponseHandler<BaseResultInfo>()
		{
			@Override
			public BaseResultInfo parseResponse(String responseString, boolean isCache) throws Throwable
			{

				// Returns null when the JSON is malformed, so onSuccess receives null and skips
				// both the button swap and the message toast.
				Gson gson = new GsonBuilder().create();
				BaseResultInfo baseResultInfo = null;
				try
				{
					baseResultInfo = gson.fromJson(responseString, BaseResultInfo.class);
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
					MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
				}
				return baseResultInfo;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String text, BaseResultInfo baseResultInfo)
			{
				if (baseResultInfo != null)
				{
					// Only code 200 swaps the buttons and broadcasts action_follow_change carrying
					// the new status, so other screens can update. The server message is toasted
					// for any non-empty message, whatever the code.
					if (baseResultInfo.getCode() == 200)
					{
						if (doAttention)
						{
							ll_attention.setVisibility(View.GONE);
							ll_cancel_attention.setVisibility(View.VISIBLE);
							Bundle bundle = new Bundle();
							bundle.putBoolean("attention_status", doAttention);
							AppBroadcastHelper.getInstance().sendBroadcast("action_follow_change", bundle);
						}
						else
						{
							ll_attention.setVisibility(View.VISIBLE);
							ll_cancel_attention.setVisibility(View.GONE);
							Bundle bundle = new Bundle();
							bundle.putBoolean("attention_status", doAttention);
							AppBroadcastHelper.getInstance().sendBroadcast("action_follow_change", bundle);
						}
					}
				}
				if (baseResultInfo != null && !TextUtils.isEmpty(baseResultInfo.getMessage()))
					MyToast.MakeSysToast(NsApp.applicationContext, baseResultInfo.getMessage());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String text, BaseResultInfo baseResultInfo)
			{
				MyToast.MakeToast(NsApp.applicationContext, "网络异常，请重试");
			}
		});
	}

	private void addFriends()
	{
		// Posts a friend request to uid with a fixed request text. The reply is only reported by
		// toast; the buttons do not change.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("dstuid", uid);
		params.put("content", "请求加为好友");
		client.post("https://api.liveapp.example/im/sendfriendrequest", params, new BaseJsonHttpResponseHandler<BaseResultInfo>()
		{
			@Override
			public BaseResultInfo parseResponse(String responseString, boolean isCache) throws Throwable
			{
				Gson gson = new GsonBuilder().create();
				BaseResultInfo baseResultInfo = null;
				try
				{
					baseResultInfo = gson.fromJson(responseString, BaseResultInfo.class);
				}
				catch (JsonSyntaxException e)
				{
					MyToast.MakeSysToast(NsApp.applicationContext, "数据解析异常!");
					e.printStackTrace();
				}
				return baseResultInfo;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String text, BaseResultInfo baseResultInfo)
			{
				if (baseResultInfo != null)
				{
					if (baseResultInfo.getCode() == 200)
					{
						MyToast.MakeSysToast(NsApp.applicationContext, baseResultInfo.getMessage());
					}
					else if (baseResultInfo.getCode() == 408)
					{
						if (getActivity() != null)
						{
							Intent intent = new Intent(getActivity(), RegisterActivity.class);
							intent.putExtra("type", 3);
							getActivity().startActivity(intent);
						}
						MyToast.MakeSysToast(NsApp.applicationContext, baseResultInfo.getMessage());
					}
					else
					{
						MyToast.MakeSysToast(NsApp.applicationContext, baseResultInfo.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String text, BaseResultInfo baseResultInfo)
			{
				MyToast.MakeToast(NsApp.applicationContext, "网络异常，好友请求发送失败");
			}
		});

	}


	/**
	 * 获取用户的信息
	 */
	private void getUserInfo()
	{
		// Failure is ignored, leaving the header as laid out. A code-200 reply stores userInfo,
		// which the send-message click requires, and fills the views.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		client.get("https://api.liveapp.example/im/getuserallinfo", params, new BaseJsonHttpResponseHandler<UserPageInfoBean>()
		{

			@Override
			public UserPageInfoBean parseResponse(String responseString, boolean isCache) throws Throwable
			{
				Gson gson = new GsonBuilder().create();
				UserPageInfoBean pageInfoBean = null;
				try
				{
					pageInfoBean = gson.fromJson(responseString, UserPageInfoBean.class);
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				return pageInfoBean;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String text, UserPageInfoBean userPageInfoBean)
			{


			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String text, UserPageInfoBean userPageInfoBean)
			{
				if (userPageInfoBean != null)
				{
					if (userPageInfoBean.getCode() == 200)
					{
						userInfo = userPageInfoBean.getData();
						initViews(userPageInfoBean.getData());
					}
				}
			}
		});
	}


	@Override
	public void onClick(View v)
	{
		// Dispatches by view id. Most branches begin with the same guard: when nobody is logged in
		// and the fragment is attached, open login and return.
		if (v.getId() == R.id.back_btn)
		{
			if (getActivity() != null)
			{
				getActivity().finish();
			}

		}
		else if (v.getId() == R.id.ll_add_friend)
		{
			// 添加为好友
			if (NsApp.mUserBase == null && getActivity() != null)
			{
				Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
			// uid must be non-empty and parse as an int here; it is compared with the logged-in
			// uid so a user cannot befriend themselves.
			if (TextUtils.isEmpty(uid))
				return;
			int uidInt = Integer.parseInt(uid);
			if (uidInt == NsApp.mUserBase.getUid())
			{
				MyToast.MakeSysToast(NsApp.applicationContext, "不能加自己为好友!");
				return;
			}
			addFriends();
		}
		else if (v.getId() == R.id.ll_sendMsg)
		{
			if (NsApp.mUserBase == null && getActivity() != null)
			{
				Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
			// 发送私聊消息
			if (TextUtils.isEmpty(uid) || userInfo == null)
				return;
			int uidInt = Integer.parseInt(uid);
			if (uidInt == NsApp.mUserBase.getUid())
			{
				MyToast.MakeSysToast(NsApp.applicationContext, "不能给自己发送消息!");
				return;
			}
			// Either way this only shows a toast; no message screen is opened.
			if (isFriend)
			{
				MyToast.MakeSysToast(NsApp.applicationContext, "该功能正在维护中");
			}
			else
			{
				MyToast.MakeSysToast(NsApp.applicationContext, "加为好友之后沟通更方便哦~");
			}
		}
		else if (v.getId() == R.id.user_attention)
		{

			if (NsApp.mUserBase == null && getActivity() != null)
			{
				Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}

			// 关注的用户
			Intent intent = new Intent(getActivity(), SubPageActivity.class);
			intent.putExtra("CLASSFRAMENT", AttentionManagementFragment.class);
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else if (v.getId() == R.id.fl_pending_video_icon)
		{

			if (NsApp.mUserBase == null && getActivity() != null)
			{
				Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
		}
		else if (v.getId() == R.id.user_fans)
		{
			if (NsApp.mUserBase == null && getActivity() != null)
			{
				Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
			// 粉丝
			Intent intent = new Intent(getActivity(), SubPageActivity.class);
			intent.putExtra("CLASSFRAMENT", UserFansListFragment.class);
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else if (v.getId() == R.id.ll_attention)
		{
			if (NsApp.mUserBase == null && getActivity() != null)
			{
				Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
			//加关注
			doAttention(true);
		}
		else if (v.getId() == R.id.ll_cancel_attention)
		{
			if (NsApp.mUserBase == null && getActivity() != null)
			{
				Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
			doAttention(false);
		}
		else if (v.getId() == R.id.anchor_more)
		{
			// 重新修改用户的信息
			if (NsApp.mUserBase == null && getActivity() != null)
			{
				Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_audience));
				return;
			}
			if (isSelf)
			{
				Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
				startActivity(intent);
			}
			else
			{
				// The operation manager is created lazily on the first visitor tap and reused
				// afterwards. The popup is anchored to the root view and gets the uid as an int.
				if (operationManager == null)
					operationManager = new MBOperationManager();
				if (TextUtils.isEmpty(uid))
					return;
				operationManager.initPersonalPopupWindow(view, getActivity(), Integer.parseInt(uid));

			}

		}
	}

	/**
	 * Padding is the text width plus 10, so index 0 or 1 measures its title and any other index
	 * gives just 10.
	 */
	@SuppressLint("NewApi")
	public void calculateIndexLength(int i)
	{
		int length = 0;
		switch (i)
		{
			case 0:
				length = Utils.getTextViewLength(user_page_video, user_page_video.getText().toString());
				break;
			case 1:
				length = Utils.getTextViewLength(user_page_infomation, user_page_infomation.getText().toString());
				break;
			default:
				break;
		}

		indicator.setIndicatorPadding(length + 10);
	}

	/**
	 * 获取用户的座驾列表
	 *
	 * @param uid
	 */
	private void getUserCarList(String uid)
	{
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		// URL encoding is switched off on the client from getInstance before this request is sent.
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("uid", uid);
		client.get("https://api.liveapp.example/v2/room_userlist/getUserCarList", params, new BaseJsonHttpResponseHandler<MyPropsResult>()
		{

			@Override
			public MyPropsResult parseResponse(String responseString, boolean isCache) throws Throwable
			{
				Gson gson = new GsonBuilder().create();
				MyPropsResult myPropsResult = null;
				try
				{
					myPropsResult = gson.fromJson(responseString, MyPropsResult.class);
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				return myPropsResult;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String text, MyPropsResult myPropsResult)
			{

				MyToast.MakeToast(NsApp.applicationContext, "网络异常，加载座驾失败");
			}

			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String text, MyPropsResult myPropsResult)
			{
				// The placeholder appears for a null result, a non-200 code, missing data or an
				// empty list. A non-empty list hides it first and skips the adapter if the
				// fragment has detached meanwhile.
				if (myPropsResult != null)
				{
					if (myPropsResult.getCode() == 200)
					{
						if (myPropsResult.getData() != null && myPropsResult.getData().getCarlist() != null)
						{
							if (myPropsResult.getData().getCarlist().size() > 0)
							{
								iv_nodata.setVisibility(View.GONE);
								if (getActivity() == null)
									return;
								UserCarListAdapter adapter = new UserCarListAdapter(getActivity(), myPropsResult.getData().getCarlist());
								car_list.setAdapter(adapter);
							}
							else
							{
								iv_nodata.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							iv_nodata.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						iv_nodata.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					iv_nodata.setVisibility(View.VISIBLE);
				}
			}

		});
	}


}
