/*
 * Shows one anchor video: it plays the stream in an ijkplayer view, loads the video's details and
 * its timed barrage map by id, and fills the anchor header and two child tabs. The chain starts in
 * onCreateView, which reads the "videoInfo" argument and calls initView. initView fires both
 * requests, and a successful details load runs initViewData, then playVideo, then startPlay. Once
 * rendering starts, mHandler ticks once per second, advancing playTime, moving the seek bar and
 * showing the barrages stored under that second. User actions post comments, barrages, praises,
 * follows and gifts over HTTP. The gift panel is a popup with a count list and a custom-count
 * input.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.fenlato.widget.media.IjkVideoView;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.bean.AnchorVideoBarrageDatas;
import com.ixvavel.sixninexiu.bean.AnchorVideoDetailsData;
import com.ixvavel.sixninexiu.bean.AnchorVideoDetailsDatas;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.CommentResult;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.AnchorVideoInputManager;
import com.ixvavel.sixninexiu.common.util.LiveAnsyHttpUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.ToggleLayout;
import com.ixvavel.sixninexiu.view.VideoXCDanmuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as its own click listener and as the player's info, error, prepared and completion
 * listener. playTime, videoTime and isRefersh are shared by the handler tick, the seek bar
 * listener and the playback controls.
 */
public class AnchorVideoInfoFragment extends BaseFragment implements View.OnClickListener,
		IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {

	public IjkVideoView mVideoView;
	public ImageView mIvPlayOrStop;
	public TextView playingTime, endTime;
	public SeekBar seekbar;
	public TextView tv_videoinfo_back, tv_videoinfo_hotNum, tv_anthor_name, tv_anthor_describe, tv_add_attention;
	public CircularImageView iv_anthoricon;
	public ImageView iv_add_praise;
	public TextView tv_praiseNum;
	public ViewPager viewPager;
	public PagerSlidingTabStrip indicator;
	public AnchorVideoCommentFragment videoCommentFragment;
	public AnchorVideoHotFragment videoHotFragment;
	/**
	 * Holds the two tab fragments in a fixed order, comment first and hot second, because
	 * TypePagerAdapter.getItem reads them by index 0 and 1.
	 */
	public List<Fragment> fragmentList = new ArrayList<Fragment>();
	public AnchorInfo anchorinfo;
	public AnchorVideoDetailsData videoInfoData;
	public AnchorVideo videoinfo;
	public AnchorVideoInputManager inputManager;
	public TypePagerAdapter adapter;
	public LiveAnsyHttpUtil liveAnsyHttpUtil;

	public VideoXCDanmuView mDanmuView;
	public ToggleLayout mToggleLayout;
	public View mTitleLayout, mVideoCtrlLayout;

	/**
	 * Maps a second of playback, as a decimal string such as "12", to the barrage texts that show
	 * at that second. It stays null until getBarrageData succeeds, and handlerFlyWord does nothing
	 * until then.
	 */
	public Map<String, List<String>> barrageMapList;
	/**
	 * Holds the target of the next comment. When its nickname is empty the comment goes to the
	 * video itself and addComment sends no touid; a non-empty nickname means a reply to that user.
	 */
	public UserBase replyUserBase = new UserBase();
	/**
	 * Current playback second driven by the handler tick. It is also sent as "times" with comments
	 * and barrages, so they are tied to this second.
	 */
	public int playTime = 0;
	/**
	 * Video length in whole seconds, set when rendering starts. It stays 0 until then, and
	 * refershSeekbar guards that case to avoid dividing by zero.
	 */
	public int videoTime;
	/**
	 * Gates the once-per-second tick. It is false while the user drags the seek bar, so the tick
	 * neither moves the bar nor advances time during a drag.
	 */
	public boolean isRefersh;

	public static final int MSG_WHAT_PLAYING = 5003;
	public static final int MSG_WHAT_DISMISS_VIDEO_LOADING = 5004;
	public static final int MSG_RETY_PLAY = 5005;
	/**
	 * Lets onCompletion act once per finished playback. It is cleared when a replay is scheduled
	 * and set again when the replay starts, so extra completion callbacks inside that one-second
	 * window are ignored.
	 */
	public AtomicBoolean isRetryPlay = new AtomicBoolean(true);
	/**
	 * Runs on the thread that creates the fragment, so these UI updates happen there.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The first tick after rendering starts. It shows second 0 and the button state, then
			// hands over to the regular PLAYING tick one second later.
			case MSG_WHAT_DISMISS_VIDEO_LOADING:
				refershSeekbar(playTime);
				updatePlayBtnState();
				playTime ++;
				mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAYING, 1000);
				break;
			// Only one PLAYING message is meant to be queued at a time: each step removes any
			// pending one before queueing the next. With videoTime 3 the bar shows 0, 1, 2 and 3,
			// then the loop stops because 3 < 3 is false.
			case MSG_WHAT_PLAYING:
				if (isRefersh) {
					refershSeekbar(playTime);
					// The barrage map is looked up with the same second shown on the bar, so texts
					// keyed "1" appear when the bar reads one second.
					handlerFlyWord(playTime + "");
					if (playTime < videoTime) {
						playTime ++;
						mHandler.removeMessages(MSG_WHAT_PLAYING);
						mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAYING, 1000);
					}
				}
				break;
			// Restarts the same URL after completion and re-arms isRetryPlay, so each later
			// completion schedules another replay.
			case MSG_RETY_PLAY:
				playVideo();
				isRetryPlay.set(true);
				break;
			default:
				break;
			}
		}
	};

	//礼物
	public ViewStub giftNumInputStub;
	public View giftNumInputView;
	public TextView confirmGiftNumBtn;
	public EditText giftNum;
	public PopupWindow popupWindow;
	public ImageLoader mImageLoader;
	public DisplayImageOptions mOptions;
	public int screenWidth;
	public ArrayList<GiftInfo> mGiftList = new ArrayList<GiftInfo>();
	public LinearLayout giftcontainer;
	public TextView mGiftMoney, mGiftCoin;
	public TextView mGiftPay;
	public TextView mGiftCount;
	public Button giftGiveing_button;
	public GiftInfo selectGiftInfo;
	/**
	 * Index into mGiftList of the highlighted gift. It starts at 0, so fillGiftView preselects the
	 * first gift and sets selectGiftInfo to it.
	 */
	public int selectGiftIndex;
	public View lastselectView;
	/**
	 * Number of gifts sent per tap of the send button. It defaults to 1 and changes through the
	 * count list or the custom-number input.
	 */
	public int mGroupCount = 1;

	@Override
	public View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ns_anchorvideo_info_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as the host window has this flag.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mImageLoader = ImageLoader.getInstance();
		// Image options for the avatar and gift thumbnails: a default gift drawable while loading,
		// RGB_565 to use 2 bytes per pixel instead of 4, disc caching and in-sample down-scaling.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ns_live_gift_default).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The caller passes the video under the "videoInfo" key. Without it videoinfo stays
			// null, no requests are made and nothing plays.
			videoinfo = (AnchorVideo) bundle.get("videoInfo");
		}
		// resetReplyUserbase reads videoinfo.getId(), so it can only run once the argument is
		// present.
		if (videoinfo != null)
			resetReplyUserbase();
		// Every later step, including the two requests, depends on the views found here.
		initView(view);

		return view;
	}

	private void initView(View view) {
		// Must be set before resetPlayerViewSize below, which derives the player height from it.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		inputManager = new AnchorVideoInputManager(getActivity(), view, this);
		// Clearing first keeps the list at exactly two entries when the view is recreated. The tab
		// fragments themselves are kept and re-added.
		fragmentList.clear();
		giftNumInputStub = (ViewStub) view.findViewById(R.id.vs_giftnum_input);

		ResizeLayout rszl_root = (ResizeLayout) view.findViewById(R.id.rszl_root);
		// The child fragments are created only once per fragment instance and keep their own state
		// across view recreation.
		if (videoCommentFragment == null) {
			videoCommentFragment = new AnchorVideoCommentFragment();
			videoCommentFragment.setVideoInfo(videoinfo);
			videoCommentFragment.setFragment(this);
		}
		fragmentList.add(videoCommentFragment);

		if (videoHotFragment == null) {
			videoHotFragment = new AnchorVideoHotFragment();
			videoHotFragment.setVideoInfo(videoinfo);
		}
		fragmentList.add(videoHotFragment);
		liveAnsyHttpUtil = new LiveAnsyHttpUtil();
		FrameLayout playerLayout = (FrameLayout) view.findViewById(R.id.fl_videoarea);
		// Gives the player a 4:3 area across the screen width; a 1080 px wide screen yields a
		// player 810 px tall.
		resetPlayerViewSize(playerLayout);

		mTitleLayout = view.findViewById(R.id.rl_videoinfo_titlte);
		mVideoCtrlLayout = view.findViewById(R.id.rl_videoinfo_ctrl_layout);
		// Hides the title and control bars one second after layout. A tap on click_areas shows
		// them again.
		mTitleLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTitleLayout.setVisibility(View.INVISIBLE);
				mVideoCtrlLayout.setVisibility(View.INVISIBLE);
			}
		}, 1000);
		View clickArea = view.findViewById(R.id.click_areas);
		clickArea.setOnClickListener(this);
		mVideoView = (IjkVideoView) view.findViewById(R.id.ijk_videoview);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);

		tv_videoinfo_back = (TextView) view.findViewById(R.id.tv_videoinfo_back);
		tv_videoinfo_hotNum = (TextView) view.findViewById(R.id.tv_videoinfo_hotNum);

		mIvPlayOrStop = (ImageView) view.findViewById(R.id.iv_playorstop);
		mIvPlayOrStop.setOnClickListener(this);
		playingTime = (TextView) view.findViewById(R.id.tv_video_playingTime);
		endTime = (TextView) view.findViewById(R.id.tv_video_endTime);
		seekbar = (SeekBar) view.findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());

		tv_videoinfo_back.setOnClickListener(this);

		iv_anthoricon = (CircularImageView) view.findViewById(R.id.iv_anthoricon);
		tv_anthor_name = (TextView) view.findViewById(R.id.tv_anthor_name);
		tv_anthor_describe = (TextView) view.findViewById(R.id.tv_anthor_describe);
		tv_add_attention = (TextView) view.findViewById(R.id.tv_add_attention);
		iv_add_praise = (ImageView) view.findViewById(R.id.iv_add_praise);
		tv_praiseNum = (TextView) view.findViewById(R.id.tv_praiseNum);
		tv_add_attention.setOnClickListener(this);
		viewPager = (ViewPager) view.findViewById(R.id.videoinfo_viewPager);
		indicator = (PagerSlidingTabStrip) view.findViewById(R.id.videoinfo_indicator);
		adapter = new TypePagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		// A limit of 2 keeps both tabs alive while the user switches between them.
		viewPager.setOffscreenPageLimit(2);
		indicator.setViewPager(viewPager);
		indicator.setTextColorResource(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
		indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
		indicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Details and barrage data load in parallel. Playback waits for the details, but barrages
		// only appear once their own response has arrived, so seconds that pass before it are
		// skipped.
		if (videoinfo != null) {
			getAnchorVideoInfo(videoinfo.getId() + "");
			getBarrageData(videoinfo.getId() + "");
		}
		
		mDanmuView = (VideoXCDanmuView) view.findViewById(R.id.rl_video_danmu);
        mToggleLayout = (ToggleLayout) view.findViewById(R.id.tl_video_danmu_switch);
        // Flips the danmu switch once programmatically 200 ms after layout, so the switch starts
        // in its other state.
        mToggleLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mToggleLayout.onClick();
            }
        }, 200);
        // A tap flips the switch and then shows or hides the danmu view to match the new checked
        // state. It returns early when Utils.isNotClickable() reports true.
        view.findViewById(R.id.rl_video_danmu_switch_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotClickable()) return;
                mToggleLayout.onClick();
                if (mToggleLayout.isChecked()) {
                    mDanmuView.start();
                } else {
                    mDanmuView.hide();
                }
            }
        });
		
		// When the keyboard closes while the custom gift-number input is visible, the input is
		// dropped and the gift panel is shown again.
		rszl_root.setOnKeyboardShowListener(new ResizeLayout.OnkeyboardShowListener() {
			@Override
			public void onKeyboardShowOver() {
			}
			@Override
			public void onKeyboardShow(int keyboardHeight) {
			}
			@Override
			public void onKeyboardHide() {
				if (giftNumInputView != null && giftNumInputView.isShown()) {
					hideGiftNumInputView();
				}
			}
		});
	}

	/**
	 * Swaps the source and starts it. If something is already playing, mVideoView.stop() is called
	 * first.
	 */
	private void startPlay(String url) {
		if (mVideoView.isPlaying()) {
			mVideoView.stop();
		}
		mVideoView.setVideoPath(url);
		mVideoView.start();
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		// Only two info codes drive the tick; every other code is just logged, and false is
		// returned for all of them.
		NSLog.i("OnInfo", " what == " + what);
		switch (what) {
		case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			playTime = 0;
			// Duration in milliseconds truncated to whole seconds, so 65400 ms gives a videoTime
			// of 65.
			videoTime = (int) (mVideoView.getDuration() / 1000);
			// The 80 ms delay lets the first tick run just after the first frame is shown.
			mHandler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS_VIDEO_LOADING, 80);
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
			// After buffering, the tick restarts from the player's real position, so time lost
			// while buffering is not counted as played.
			playTime = (int) (mVideoView.getCurrentPosition() / 1000);
			mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAYING, 80);
			break;
		}
		return false;
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		// Resets the bar to 0 and stops the tick before scheduling the one-second replay, so no
		// stale PLAYING message keeps counting past the end.
		if (isRetryPlay.get()) {
			refershSeekbar(0);
			mHandler.removeMessages(MSG_WHAT_PLAYING);
			mHandler.sendEmptyMessageDelayed(MSG_RETY_PLAY, 1000);
			isRetryPlay.set(false);
		}
	}

	public class TypePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Two titles, matching the two entries of fragmentList; getCount returns the array length,
		 * so the lengths must stay equal.
		 */
		public String[] TITLES = { "弹幕评论", "热度排行" };

		public TypePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * Returns the stored instances instead of creating new ones, so the comment fragment keeps
		 * the back-reference set in initView.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return fragmentList.get(0);
			case 1:
				return fragmentList.get(1);
			default:
				return null;
			}
		}

		public String[] getTITLES() {
			return TITLES;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_videoinfo_back) {
			finish();
		} else if (v.getId() == R.id.tv_add_attention) {// 添加关注
			// A logged-out user is sent to login. When the activity is gone, nothing happens,
			// because the branch below also checks for the activity.
			if (!NsApp.mAccountManager.isUserLogin() && getActivity() != null) {
				Utils.startLogin(getActivity(), getString(R.string.anchor_dynamic_tips));
				return;
			} else {
				if (getActivity() != null) {
					// Reads the anchor uid from videoInfoData, which is filled by
					// getAnchorVideoInfo. initViewData shows this button only after that load,
					// based on the fan flag.
					liveAnsyHttpUtil.doUnAttTask(getActivity(), videoInfoData.getAnchorinfo().getUid()+"", false, attentionAnchorNumListener);
				}
			}
		}  else if (v.getId() == R.id.iv_add_praise) {
			// Taps reach here only while the video is not yet praised, because initViewData
			// registers this listener only when getPraised() is 0.
			if (!NsApp.mAccountManager.isUserLogin() && getActivity() != null) {
				Utils.startLogin(getActivity(), getString(R.string.anchor_dynamic_tips));
				return;
			}
			doPraiseTask();
		} else if (v.getId() == R.id.click_areas) {
			// A tap on the video area closes the comment keyboard and toggles the title and
			// control bars together.
			inputManager.hindeKeyBord();
			if (mTitleLayout.getVisibility() == View.INVISIBLE) {
				mTitleLayout.setVisibility(View.VISIBLE);
				mVideoCtrlLayout.setVisibility(View.VISIBLE);
			} else {
				mTitleLayout.setVisibility(View.INVISIBLE);
				mVideoCtrlLayout.setVisibility(View.INVISIBLE);
			}
		} else if (v.getId() == R.id.iv_playorstop) {
			// Pausing removes the pending tick so playTime stops advancing. Resuming sends an
			// immediate tick, which shows the current second and advances it.
			if (mVideoView.isPlaying()) {
				mHandler.removeMessages(MSG_WHAT_PLAYING);
				mVideoView.pause();
			} else {
				mHandler.sendEmptyMessage(MSG_WHAT_PLAYING);
				mVideoView.start();
			}
			updatePlayBtnState();
		}
	}

	private void updatePlayBtnState() {
		if (mVideoView.isPlaying()) {
			mIvPlayOrStop.setImageResource(R.drawable.video_stop);
		} else {
			mIvPlayOrStop.setImageResource(R.drawable.video_play);
		}
	}

	private void resetPlayerViewSize(FrameLayout playerLayout) {
		ViewGroup.LayoutParams layoutParams = playerLayout.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Integer math gives height = width * 3 / 4.
		layoutParams.height = screenWidth * 3 / 4;
		playerLayout.setLayoutParams(layoutParams);
	}

	/**
	 * The text is shown in the danmu view before the request is sent, so it appears even if the
	 * post fails.
	 */
	public void addComment(final String msg) {
		addString2Danmaku(msg);
		NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("type", 3);
		params.put("subid",  videoinfo.getId());
		params.put("times", playTime);
		// touid is sent only for replies; after resetReplyUserbase the nickname is empty, so it is
		// left out.
		if (!TextUtils.isEmpty(replyUserBase.getNickname())) {
			params.put("touid", replyUserBase.getUid());
		}
		params.put("content", msg);
		httpClient.post("https://api.videoapp.example/dynamic/comment/addComment", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public BaseResultInfo parseResponse(String rawJsonData,
					boolean isFromCache) {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo baseResultInfo = null;
				// Invalid JSON is caught and turned into a null result, which onSuccess reports
				// with a network-failure toast.
				try {
					baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return baseResultInfo;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo result) {
				throwable.printStackTrace();
				Utils.MakeToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo result) {
				NSLog.e("-----rawJsonResponse = " + rawJsonResponse);
				// Only code 200 counts as success. It returns the reply target to the video,
				// resets the input hint and text, and reloads the comment tab.
				if (result != null) {
					if (result.getCode() == 200) {
						Utils.MakeToast("评论成功");
						resetReplyUserbase();
						inputManager.setHitEditText(getReplyUserbase());
						inputManager.resetEditText();
						if (videoCommentFragment != null) {
							videoCommentFragment.refershData();
						}
					} else {
						Utils.MakeToast("评论失败：" + result.getMessage());
					}
				} else {
					Utils.MakeToast("网络连接失败，请重试");
				}
			}

		});
	}

	/**
	 * Loads the whole barrage map for the video once. A failed or empty response leaves
	 * barrageMapList unchanged.
	 */
	private void getBarrageData(String videoId) {
		NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("subid", videoId);
		httpClient.get("https://api.videoapp.example/dynamic/comment/getBarrage", params, new BaseJsonHttpResponseHandler<AnchorVideoBarrageDatas>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public AnchorVideoBarrageDatas parseResponse(String rawJsonData, boolean isFromCache) {
				Gson gson = new GsonBuilder().create();
				AnchorVideoBarrageDatas baseResultInfo = null;
				try {
					baseResultInfo = gson.fromJson(rawJsonData, AnchorVideoBarrageDatas.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return baseResultInfo;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorVideoBarrageDatas result) {
				throwable.printStackTrace();
				Utils.MakeToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorVideoBarrageDatas result) {
				if (result != null && result.getData() != null) {
					barrageMapList = result.getData();
				}
			}

		});
	}

	/**
	 * Loads the details that start playback. initViewData and playVideo run only on a response
	 * with non-null data and code 200.
	 */
	private void getAnchorVideoInfo(String videoId) {
		NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("id",  videoId);
		httpClient.get("https://api.videoapp.example/dynamic/video/getPlayVideoInfo", params, new BaseJsonHttpResponseHandler<AnchorVideoDetailsDatas>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public AnchorVideoDetailsDatas parseResponse(String rawJsonData, boolean isFromCache) {
				NSLog.e(rawJsonData + "rawjson");
				Gson gson = new GsonBuilder().create();
				AnchorVideoDetailsDatas baseResultInfo = null;
				try {
					baseResultInfo = gson.fromJson(rawJsonData, AnchorVideoDetailsDatas.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return baseResultInfo;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorVideoDetailsDatas result) {
				Utils.MakeToast("网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorVideoDetailsDatas result) {
				if (result != null && result.getData() != null) {
					if (200 == result.getCode()) {
						videoInfoData = result.getData();
						// Clears mGiftList before adding, so a repeated load does not duplicate
						// gifts.
						mGiftList.clear();
						mGiftList.addAll(videoInfoData.getGiftlist());
						initViewData();
						// After the details load, the reply target's uid becomes the server copy's
						// video id.
						replyUserBase.setUid(videoInfoData.getVideo().getId());
					} else {
						Utils.MakeToast(result.getMessage());
					}

				} else {
					Utils.MakeToast("服务器数据异常～");
				}
			}

		});
	}
	
	public boolean hasSetAnchorName = false;
	
	/**
	 * Copies the loaded details into the views and then starts playback. Playback runs even when
	 * the anchor block is missing.
	 */
	private void initViewData() {
		if (videoInfoData == null)
			return;

		tv_videoinfo_hotNum.setText("热度：" + videoInfoData.getVideoHot());

		// From here on, the server copy of the video replaces the one passed in the arguments, so
		// every later request uses its id and upnum.
		videoinfo = videoInfoData.getVideo();
		anchorinfo = videoInfoData.getAnchorinfo();
		if (anchorinfo != null) {
			mImageLoader.displayImage(anchorinfo.getHeadimage120(), iv_anthoricon, mOptions);
			tv_anthor_name.setText(anchorinfo.getNickname());
			// getResources needs the fragment to be attached, so the level icon is skipped when
			// the response arrives after detach.
			if (isAdded()) {
				Drawable d = getResources().getDrawable(Utils.getHostLevelDrawable(anchorinfo.getCreditLevel()));
				// Compound drawables need explicit bounds before setCompoundDrawables, or they are
				// not drawn.
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				tv_anthor_name.setCompoundDrawables(d, null, null, null);
				hasSetAnchorName = true;
			}

			tv_anthor_describe.setText(anchorinfo.getPublicnotice());
			if (videoInfoData.isIsfans()) {
				tv_add_attention.setVisibility(View.GONE);
			} else {
				tv_add_attention.setVisibility(View.VISIBLE);
			}
			// A praised value of 0 means not yet praised: the tap target stays active. Any other
			// value shows the praised icon and clears the listener.
			iv_add_praise.setImageResource(videoInfoData.getPraised() == 0 ? R.drawable.video_cancel_praise : R.drawable.video_praise);
			iv_add_praise.setOnClickListener(videoInfoData.getPraised() == 0 ? this : null);
			tv_praiseNum.setText(videoinfo.getUpnum() + " 赞");
		}

		playVideo();
	}

	public void playVideo() {
		// mVideoView is null after stopPlay, so a replay message that arrives after finish does
		// not start playback.
		if (mVideoView != null && videoinfo != null) {
			startPlay(videoinfo.getVideourl());
			NSLog.e("play url = " + videoinfo.getVideourl());
			// Enables the tick that the next rendering-start info will kick off.
			isRefersh = true;
			mDanmuView.start();
		}
	}

	/**
	 * The bar always runs from 0 to 100, as refershSeekbar sets it, so progress is a percentage of
	 * videoTime.
	 */
	public class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {

		private OnSeekBarChangeListenerImp() {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only acts during a drag, when isRefersh is false. It stops the tick and previews the
			// target time, so 50% of a 120 s video shows 60 s.
			if (!isRefersh) {
				mHandler.removeMessages(MSG_WHAT_PLAYING);
				playingTime.setText(Utils.formatSecond(getContext(), progress * videoTime / 100));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isRefersh = false;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Turns the tick back on before seeking, so ticks resume from the new position.
			isRefersh = true;
			int progress = seekBar.getProgress();// 0~100
			if (mVideoView != null) {
				// Division happens before multiplying by 1000, so the seek lands on a whole
				// second. With videoTime 65 and progress 50: 65*50/100 = 32, giving 32000 ms.
				int msec = videoTime * progress / 100 * 1000;
				mVideoView.seekTo(msec);
				// Uses the same truncation as the seek target, so the shown second (32) matches
				// where playback lands.
				playTime = progress * videoTime / 100;
				refershSeekbar(playTime);
				// When paused, the tick stays stopped until the play button is tapped.
				if (mVideoView.isPlaying()) {
					mHandler.sendEmptyMessage(MSG_WHAT_PLAYING);
				}
			}
		}

	}

	/**
	 * 刷新seekbar的进度条
	 * 
	 * @param time
	 */
	public void refershSeekbar(int time) {
		// Writes both time labels and the bar on every call, so the end label follows the latest
		// videoTime.
		playingTime.setText(Utils.formatSecond(getContext(), time));
		endTime.setText(Utils.formatSecond(getContext(), videoTime));
		seekbar.setEnabled(true);
		seekbar.setMax(100);
		if (videoTime == 0) {
			seekbar.setProgress(0);
		} else {
			// Percentage by integer math: 30 s of a 120 s video gives 30*100/120 = 25.
			seekbar.setProgress(time * 100 / videoTime);
		}
	}

	public UserBase getReplyUserbase() {
		return replyUserBase;
	}

	/**
	 * Points the reply target at the video itself with an empty nickname, which makes addComment
	 * leave out touid. videoinfo must be non-null.
	 */
	public void resetReplyUserbase() {
		replyUserBase.setUid(videoinfo.getId());
		replyUserBase.setNickname("");
	}

	/**
	 * Copies the fields instead of keeping the passed object, then opens the keyboard with a hint
	 * for that user.
	 */
	public void setReplyUserbase(UserBase userBase) {
		replyUserBase.setUid(userBase.getUid());
		replyUserBase.setNickname(userBase.getNickname());
		inputManager.setHitEditText(replyUserBase);
		inputManager.showKeyBord();
	}

	/**
	 * Consumes every key, not just back, because it returns true for all codes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	public void finish() {
		// Stops and releases the player first, so mVideoView is null before the handler and danmu
		// view are shut down.
		stopPlay();
		if (mHandler != null) {
			// Turns the tick off before dropping the handler reference.
			isRefersh = false;
			mHandler = null;
		}
		mDanmuView.stop();
		if (getActivity() != null)
			getActivity().finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs the page-end statistic with the page tag from getFragmentTag.
		StatisticsUtil.onPageEnd(getFragmentTag());
	}

	public void handlerFlyWord(String key) {
		if (barrageMapList == null)
			return;
		// The key is the second as a decimal string; all texts stored for that second go out on
		// the same tick.
		List<String> barrageList = barrageMapList.get(key);
		if (barrageList != null) {
			for (String str : barrageList) {
				addString2Danmaku(str);
			}
		}
	}

	public void doPraiseTask() {
		// Uses the shared client instance, unlike the other requests here, which each create a new
		// client.
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("subid", videoinfo.getId());
		params.put("type", 3);
		UserBase userBase = NsApp.mUserBase;
		// The token is sent only when a user object exists.
		if (userBase != null) {
			params.put("token", userBase.getToken());
		}
		httpClient.get("https://api.videoapp.example/dynamic/praise/addPraise", params, new BaseJsonHttpResponseHandler<CommentResult>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public CommentResult parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				Gson gson = new GsonBuilder().create();
				CommentResult baseResultInfo = null;
				try {
					baseResultInfo = gson.fromJson(rawJsonData, CommentResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return baseResultInfo;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommentResult response) {
				MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommentResult response) {
				// On code 200 the praised state and count are updated locally, without reloading
				// details.
				if (response != null && 200 == response.getCode()) {
					videoInfoData.setPraised(1);
					videoinfo.setUpnum(videoinfo.getUpnum() + 1);
					tv_praiseNum.setText(videoinfo.getUpnum() + "赞");
					iv_add_praise.setImageResource(R.drawable.video_praise);
					// Swapping in an empty listener keeps further taps from sending another
					// praise.
					iv_add_praise.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				} else if (response != null) {
					// A non-200 answer shows its code and message; a null response shows nothing.
					MyToast.MakeToast(getActivity(), "code == " + response.getCode() + " message == " + response.getMessage());
				}
			}
		});
	}

	public LiveAnsyHttpUtil.AttentionAnchorNumListener attentionAnchorNumListener = new LiveAnsyHttpUtil.AttentionAnchorNumListener() {
		@Override
		public void isAttentionSuccess(boolean ts) {
			// Only a confirmed follow hides the button, marks the user as a fan in the loaded
			// details and sends the app broadcast.
			if (tv_add_attention != null && ts) {
				videoInfoData.setIsfans(true);
				tv_add_attention.setVisibility(View.GONE);
				AppBroadcastHelper.getInstance().sendBroadcast("action_attention_success", 1048581, null);
			}
		}
	};

	@Override
	public String getFragmentTag() {
		return "视频详情";
	}
    
    public void addString2Danmaku(String content) {
        DanmuItem item = new DanmuItem();
        // The key is the current time in milliseconds, so texts added in the same millisecond, as
        // in handlerFlyWord's loop, get equal keys.
        item.key =System.currentTimeMillis()+"";
        item.postContent = content;
        mDanmuView.add(item);
    }
    
    /**
     * Shows the text locally first, then posts it as type 4 at the current playTime. Success
     * reloads the comment tab without a toast.
     */
    public void addBarrage(final String msg) {
    	addString2Danmaku(msg);
        NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("type", 4);
        params.put("subid", videoinfo.getId());
        params.put("times", playTime);
        params.put("content", msg);
        //添加弹幕接口
        httpClient.post("https://api.videoapp.example/dynamic/comment/addBarrage", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFromCache) {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultInfo = null;
                try {
                    baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResultInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo result) {
                throwable.printStackTrace();
                Utils.MakeToast("网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo result) {
            	NSLog.e("--rawJsonResponse--"+ rawJsonResponse); 
                if (result != null) {
                	if (result.getCode() == 200) {
                        if (videoCommentFragment != null) {
                    		videoCommentFragment.refershData();
                    	}
                    }else {
                    	Utils.MakeToast("操作失败："+result.getMessage());
                    }
                }else {
                	Utils.MakeToast("网络连接失败，请重试");
                }
            }

        });
    }
    
    /**
     * Deletes one comment of this video by id; on code 200 it toasts and reloads the comment tab.
     */
    public void delComment(String commentId) {
    	NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
    	httpClient.setURLEncodingEnabled(false);
    	NSRequestParams params = new NSRequestParams();
    	params.put("type", 3);
    	params.put("subid", videoinfo.getId());
    	params.put("id", commentId);
    	//删除评论接口
    	httpClient.get("https://api.videoapp.example/dynamic/comment/delComment", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
    		
    		@Override
    		public void onStart() {
    			super.onStart();
    		}
    		
    		@Override
    		public BaseResultInfo parseResponse(String rawJsonData, boolean isFromCache) {
    			Gson gson = new GsonBuilder().create();
    			BaseResultInfo baseResultInfo = null;
    			try {
    				baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
    			} catch (JsonSyntaxException e) {
    				e.printStackTrace();
    			}
    			return baseResultInfo;
    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo result) {
    			throwable.printStackTrace();
    			Utils.MakeToast("网络连接超时，请重试");
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo result) {
    			if (result != null) {
    				if (result.getCode() == 200) {
    					Utils.MakeToast("删除成功");
    					if (videoCommentFragment != null) {
    						videoCommentFragment.refershData();
    					}
    				}else {
    					Utils.MakeToast("删除失败："+result.getMessage());
    				}
    			}else {
    				Utils.MakeToast("网络连接失败，请重试");
    			}
    		}
    		
    	});
    }
    
    /**
	 * 加载礼物
	 */
	private void fillGiftView() {
		// Balances are shown only when a user object exists; otherwise the labels keep their
		// previous text.
		if (NsApp.mUserBase != null) {
			mGiftMoney.setText(NsApp.mUserBase.getMoney() + "");
			mGiftCoin.setText(NsApp.mUserBase.getTokencoin() + "");
		}
		// Appends one row per gift without clearing the container, so showVideoGiftView calls this
		// only while the container is empty.
		int size = mGiftList.size();
		for (int i = 0; i < size; i++) {
			View view = View.inflate(getContext(), R.layout.ns_live_gift_item, null);
			final GiftInfo info = mGiftList.get(i);
			LinearLayout item = (LinearLayout) view.findViewById(R.id.gift_ll);
			final FrameLayout fl_gift_item = (FrameLayout) view.findViewById(R.id.fl_gift_item);
			ImageView giftTag = (ImageView) view.findViewById(R.id.gift_tag);
			ImageView giftThumb = (ImageView) view.findViewById(R.id.gift_thumb);
			TextView giftName = (TextView) view.findViewById(R.id.gift_name);
			TextView giftPrice = (TextView) view.findViewById(R.id.gift_price);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
			params.height = Utils.dip2px(getContext(), 80);
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.leftMargin = Utils.dip2px(getContext(), 15);
			params.rightMargin = Utils.dip2px(getContext(), 15);
			item.setLayoutParams(params);
			// Highlights the row at selectGiftIndex and records it as both the selected gift and
			// the last highlighted view, so the first tap elsewhere can un-highlight it.
			if (selectGiftIndex == i) {
				fl_gift_item.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
				lastselectView = fl_gift_item;
				selectGiftInfo = info;
			}else {
				fl_gift_item.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
			}
			giftPrice.setText(info.getPrice() + "九币");
			giftName.setText(info.getName());
			giftName.setVisibility(View.VISIBLE);
			giftTag.setVisibility(View.GONE);
			// The thumbnail URL is built from the gift's gid.
			String imgUrl = "https://img.img.videoapp.example/resource/mobile/image/gift/mgift" + info.getGid() + ".png";
			displayImage(giftThumb, imgUrl);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NsApp.mAccountManager.isUserLogin() && getActivity() != null) {
						Utils.startLogin(getActivity(), getString(R.string.anchor_dynamic_tips));
						return;
					}
					// Moves the highlight from the previous row to this one. Logged-out users are
					// sent to login without changing the selection.
					if (lastselectView != null) {
						lastselectView.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
					}
					selectGiftInfo = info;
					selectGiftIndex = mGiftList.indexOf(info);
					fl_gift_item.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
					lastselectView = fl_gift_item;
				}
			});
			giftcontainer.addView(view);
		}
	}
	
	/**
	 * 找到礼物滚动布局
	 * 
	 * @param view
	 */
	private void findViewByGift(View view) {
		// Binds the views inside the gift popup's content view; fillGiftView uses them right
		// after.
		giftcontainer = (LinearLayout) view.findViewById(R.id.giftcontainer);
		mGiftMoney = (TextView) view.findViewById(R.id.anchorvideo_gift_money);
		mGiftCoin = (TextView) view.findViewById(R.id.anchorvideo_gift_coin);
		mGiftPay = (TextView) view.findViewById(R.id.anchorvideo_gift_pay);
		mGiftCount = (TextView) view.findViewById(R.id.anchorvideo_gift_count);
		giftGiveing_button = (Button) view.findViewById(R.id.iv_giftGiveing_button);
		// Fixes the gift list area at 100 dp high, across the full width.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) giftcontainer.getLayoutParams();
		params.height = Utils.dip2px(getContext(), 100);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		giftcontainer.setLayoutParams(params);
		giftGiveing_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NsApp.mAccountManager.isUserLogin() && getActivity() != null) {
					Utils.startLogin(getActivity(), getString(R.string.anchor_dynamic_tips));
					return;
				}
				// Sends the highlighted gift with the current mGroupCount. Nothing is sent when no
				// gift is selected, which happens when the list is empty.
				if(selectGiftInfo != null){
					sendGift(selectGiftInfo, mGroupCount);
				}
			}
		});
	}
	
	/**
	 * Posts the gift for this video. On code 200 it shows a toast and posts a barrage describing
	 * the gift, which also appears locally at once.
	 */
	public void sendGift(final GiftInfo giftInfo, final int count) {
		NSAsyncHttpClient httpClient = new NSAsyncHttpClient();
        httpClient.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("videoId", videoinfo.getId());
        params.put("gid", giftInfo.getGid());
        params.put("count", count);
        httpClient.post("https://api.videoapp.example/dynamic/video/sendGift", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFromCache) {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultInfo = null;
                try {
                    baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResultInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo result) {
                throwable.printStackTrace();
                Utils.MakeToast("网络连接超时，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo result) {
                if (result != null) {
                	if (result.getCode() == 200) {
                		Utils.MakeToast("赠送成功");
                		// Total price is price times count, so 5 of a gift priced 10 shows 50.
                		// Reads the nickname from NsApp.mUserBase.
                		String content = getContext().getString(R.string.video_send_gift_content, NsApp.mUserBase.getNickname(), giftInfo.getName(), "x" + count, giftInfo.getPrice() * count + "");
                		//赠送礼物发送弹幕
                		addBarrage(content);
                    }else {
                    	Utils.MakeToast("赠送失败："+result.getMessage());
                    }
                }else {
                	Utils.MakeToast("网络连接失败，请重试");
                }
            }

        });
	}
	
	private void displayImage(ImageView iconView, String avatarUrl) {
		if (mImageLoader != null) {
			mImageLoader.displayImage(avatarUrl, iconView, mOptions, null);
		}
	}
	
	/**
	 * 显示礼物面板
	 */
	public void showVideoGiftView() {
		// Closes any keyboard before the panel appears.
		Utils.hiddenKeyBoard(getContext());
		// The popup is built once and reused. It is focusable, closes on outside touch and has a
		// transparent background drawable.
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ns_anchorvideo_gift, null);
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setAnimationStyle(R.style.bottomAnimation);
			popupWindow.update();
		}
		// Builds the rows the first time, or whenever the container has no rows; on later shows
		// only the balance labels are refreshed.
		if (giftcontainer == null || giftcontainer.getChildCount() < 1) {
			findViewByGift(popupWindow.getContentView());
			fillGiftView();
		} else {
			if (NsApp.mUserBase != null) {
				mGiftMoney.setText(NsApp.mUserBase.getMoney() + "");
				mGiftCoin.setText(NsApp.mUserBase.getTokencoin() + "");
			}
		}
		// The listener is set again on each show and opens the count list anchored to this row.
		popupWindow.getContentView().findViewById(R.id.count_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGiftCountView();
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示礼物数量选择
	 */
	private void showGiftCountView() {
		// Every entry after the first must parse as an integer, because a tap on it becomes
		// mGroupCount. A tap on entry 0 opens custom input instead.
		final String[] LIST = getContext().getResources().getStringArray(R.array.gift_group_count);
		View countlayout = popupWindow.getContentView().findViewById(R.id.count_layout);
		View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.room_pop_chat_to, null);
		ListView listView = (ListView) view.findViewById(R.id.chat_list);
		// The list is at least 13 dp * 6 wide.
		int width = Utils.dip2px(getActivity(), 13) * 6;
		int countwidth = countlayout.getWidth();
		int x;
		// A wider count row sets the width and left edge. Otherwise the list is centered on the
		// row: width 234 px over a 150 px row gives x = left - 42.
		if (countwidth > width) {
			width = countwidth;
			x = countlayout.getLeft();
		} else {
			x = countlayout.getLeft() - (width - countwidth) / 2;
		}
		int height = (int) getContext().getResources().getDimension(R.dimen.pop_group_gift_height);
		// This local popup shadows the field, which is why the gift panel is reached below through
		// AnchorVideoInfoFragment.this.popupWindow.
		final PopupWindow popupWindow = new PopupWindow(view, width, height);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return LIST.length;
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
			public View getView(int position, View view, ViewGroup parent) {
				Holder holder;
				if (view == null) {
					holder = new Holder();
					view = View.inflate(getContext(), R.layout.ns_live_pop_chat_to_item1, null);
					holder.text = (TextView) view.findViewById(R.id.text1);
					holder.image = (ImageView) view.findViewById(R.id.image);
					view.setTag(holder);
				} else {
					holder = (Holder) view.getTag();
				}
				holder.text.setText(LIST[position] + "");
				holder.image.setVisibility(View.GONE);
				return view;
			}

			public class Holder {
				public TextView text;
				public ImageView image;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Other entries set the count label and mGroupCount and close only the list,
				// leaving the gift panel open.
				if (position != 0) {
					mGiftCount.setText(LIST[position]);
					mGroupCount = Integer.valueOf(LIST[position]); // 设置当前赠送礼物的
																	// 数量
					popupWindow.dismiss();
				} else {
					// Entry 0 closes both the list and the gift panel, then shows the
					// custom-number input.
					popupWindow.dismiss();
					if (AnchorVideoInfoFragment.this.popupWindow != null && AnchorVideoInfoFragment.this.popupWindow.isShowing()) {
						AnchorVideoInfoFragment.this.popupWindow.dismiss();
					}
					showInputView();
				}
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		View layout = this.popupWindow.getContentView().findViewById(R.id.gift_count_layout);
		// Places the list's bottom edge above the count area by that area's height minus its top
		// padding.
		int y = layout.getHeight() - layout.getPaddingTop();
		popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.LEFT, x, y);
	}
	
	private void showInputView() {
		// Needs a host activity and a gift panel that was built before; the input returns to that
		// panel when it closes.
		if(getActivity() == null || popupWindow == null){
			return;
		}
		// The stub is inflated and its listeners wired only once; later calls just show the
		// existing view.
		if (giftNumInputView == null) {
			giftNumInputStub.setLayoutResource(R.layout.live_custom_giftnum_layout);
			giftNumInputView = giftNumInputStub.inflate();
			giftNum = (EditText) giftNumInputView.findViewById(R.id.et_gift_othernum);
			confirmGiftNumBtn = (TextView) giftNumInputView.findViewById(R.id.btn_giftnum_confirm);
			giftNum.addTextChangedListener(new TextWatcher() {
				// The value before each edit, or -1 when the field was empty. afterTextChanged
				// compares against it.
				public int temp = 0;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,	int count, int after) {
					if (TextUtils.isEmpty(s)) {
						temp = -1;
					} else {
						temp = Integer.valueOf(s.toString());
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Returns early when the value did not change: both before and after empty, or
					// the same number as before with the value non-zero or only one digit. That
					// also ends the re-entry caused by the setText calls below, since they set
					// text equal to the current value.
					if ((TextUtils.isEmpty(s) && temp == -1) || (!TextUtils.isEmpty(s) && (Integer.valueOf(s.toString()) != 0 || s.toString().length() <= 1) && temp == Integer.valueOf(s.toString()))) {
						return;
					}
					// Strips leading zeros; typing 5 after 0 gives "05", which becomes "5".
					while (s.toString().length() > 1 && s.toString().startsWith("0")) {
						s.delete(0, 1);
					}
					// More than five digits clamps to 99999; the limit toast shows only if the
					// value was already 99999.
					if (s.length() > 5) {
						if (temp == 99999) {
							Utils.MakeToast("已到最大数量99999个");
							giftNum.setText("99999");
							giftNum.setSelection(5);
						} else {
							giftNum.setText("99999");
							giftNum.setSelection(5);
						}
					} else {
						// Writes the trimmed text back and puts the cursor at the end.
						giftNum.setText(s);
						giftNum.setSelection(s.length());
					}
				}
			});
			//软键盘确认监听
			giftNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done on the keyboard hides it and accepts a non-zero count. The input view
                    // stays open, unlike the confirm button's path.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(manager.isActive()){
                            manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        String num = giftNum.getText().toString().trim();
                        // Returns true only for an accepted count; empty or zero input falls
                        // through to false, leaving the action to default handling.
                        if(!"".equals(num) && Integer.valueOf(num)!=0){
                        	mGiftCount.setText(num);
                        	mGroupCount = Integer.valueOf(num);
                        	return true;
                        }
                    }
                    return false;
                }
            });
			//点击确认监听
			confirmGiftNumBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty or zero input is ignored. A valid count closes the input, reopens the
					// gift panel, sets mGroupCount and clears the field.
					String num = giftNum.getText().toString().trim();
					if(!"".equals(num) && Integer.valueOf(num)!=0){
						giftNumInputView.setVisibility(View.INVISIBLE);
						showVideoGiftView();
						mGiftCount.setText(num);
						mGroupCount = Integer.valueOf(mGiftCount.getText().toString().trim()); // 设置当前赠送礼物的
						// 数量
						giftNum.setText("");
						Utils.hiddenKeyBoard(getActivity());
					}
				}
			});
			// A tap on the input's own area cancels: the field is cleared and the gift panel
			// returns without changing the count.
			giftNumInputView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					giftNumInputView.setVisibility(View.INVISIBLE);
					giftNum.setText("");
					showVideoGiftView();
					Utils.hiddenKeyBoard(getActivity());
				}
			});
		}
		// Shows the input and focuses the field before the keyboard request below.
		giftNumInputView.setVisibility(View.VISIBLE);
		giftNum.setFocusable(true);// 设置输入框可聚焦
		giftNum.requestFocus();// 获取焦点
		// 打开软键盘
	    final Timer timer = new Timer();
	    // The keyboard call runs 200 ms later on the Timer's thread; cancelling inside the task
	    // ends that thread after one run.
	    timer.schedule(new TimerTask() {  
            @Override
            public void run() {  
            	Utils.showAndHideKeyBoard(giftNum.getContext());
            	timer.cancel();
            }  
        }, 200);
	}
	
	/**
	 * Called when the keyboard closes while the input is visible: it hides the input, clears it
	 * and shows the gift panel again.
	 */
	public void hideGiftNumInputView() {
		giftNumInputView.setVisibility(View.INVISIBLE);
		giftNum.setText("");
		showVideoGiftView();
	}
	
	/**
	 * Calls mVideoView.stop() and mVideoView.release(), then drops the reference. Every later use of
	 * mVideoView is behind a null check.
	 */
	public void stopPlay() {
		if (mVideoView != null) {
			mVideoView.stop();
			mVideoView.release();
			mVideoView = null;
		}
	}
}
