/*
 * Runs the ranked-PK panel in a live room. It inflates the PK layout into a container, fills in
 * both anchors' score bars, gift icons, avatars and a mm:ss countdown, and tears the panel down
 * when the countdown passes zero. Data arrives as Messages through setPKData and is handled on the
 * handler: a PKData message calls showPKAnchorInfo, which stores the anchor list and starts a
 * once-per-second timer loop, and updataPkAnchorValue later patches one anchor and redraws it
 * through fillItemView. initShowPKView picks the opposing anchor, builds its stream address and
 * asks the parent chat fragment to play it, remembering the address in selectRtmpUrl. A
 * live-room-closing broadcast clears the handler queue and unregisters the receiver.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Domain;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAttentionResult;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserRewardBean;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.PKBaseListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间排位PK组件管理类
 *
 */
public class RankPKManager extends BaseManagerBroadcasterListener implements View.OnClickListener , PKBaseListener {
	/**
	 * The activity passed to the constructor, used as the inflation context for the PK layout.
	 */
	public Context mContext;
	public DisplayImageOptions mOptions;
	//Pk用户信息头部
	public View mPKHeaderInfoView;
	public View anchorAttentionVv; //排位赛"关注"按钮

	/**
	 * Each side has an "on" bar, whose margin shows that side's share, over a "bm" bar beneath it;
	 * sttingBloodColor recolours both.
	 */
	public View left_v_progress_on;
	public View left_v_progress_bm;
	public View right_v_progress_on;
	public View right_v_progress_bm;
	/**
	 * The two grade containers; settingProgress scales bar margins by their widths, so they must
	 * already be laid out.
	 */
	public View in_left_grade;
	public View in_right_grade;
	public TextView left_tv_rank_grade;
	public TextView right_tv_rank_grade;
	public View rootView;
	public RelativeLayout mRankRommView;  //排位赛容器
	// 排位赛Pk
	public ImageView iv_close_pk;
	public TextView tv_pk_anchor_nickname;//连麦PK用户昵称
	public TextView tv_mic_pk_main;       //连麦PK时，主播标记
	public MBLiveChatFragment parentFragment;
	public RoomInfo roomInfo;
	public View mRankPKView;
	/**
	 * Six icons in a fixed order: indexes 0–2 are left ranks 1–3 and indexes 3–5 are right ranks
	 * 1–3; settingProgress picks the index from the side tag.
	 */
	public ArrayList<ImageView> giftViews;
	public View timer_number_1;
	public View timer_number_2;
	public View timer_number_3;
	public View timer_number_4;
	/**
	 * Seconds left in the countdown, drawn and then decremented on each timer tick; once it drops
	 * below zero the PK is closed.
	 */
	public int remainTime;
	/**
	 * Anchors from the latest PKData; showPKAnchorInfo reads indexes 0 and 1, so it expects at
	 * least two entries.
	 */
	public List<PKAnchorInfo> pkAnchorInfoList = new ArrayList<>(); //解析排位赛中PK两个的信息;
	public ImageView pk_user_title_left;
	public ImageView pk_user_title_right;
	/**
	 * Copied from PKData; 1 marks a mic-linked PK, in which initShowPKView plays no video and the
	 * close button stays hidden.
	 */
	public int isMic = 0;   //是否是连麦PK;
	/**
	 * Anchor handed to the fragment on follow, nickname and right-avatar clicks; it stays null
	 * until showPkVideoView or the mic branch of showPKAnchorInfo sets it.
	 */
	public PKAnchorInfo currentPkAnchorInfo;


	/**
	 * view may be null, in which case initView does nothing and every header field stays null;
	 * rankRoomView is the container that later receives the inflated PK layout.
	 */
	public RankPKManager(Activity mContext,Fragment fragment, RoomInfo roomInfo , View view,View rankRoomView) {
		this.roomInfo = roomInfo;
		this.mContext = mContext;
		this.rootView = view;
		if (view!=null) {
			// parentFragment is set only when a root view is given. Every use of it checks for
			// null.
			parentFragment = (MBLiveChatFragment) fragment;
		}
		this.mRankRommView = (RelativeLayout) rankRoomView;
		// Image options: RGB_565 bitmaps, disc caching, and no placeholder for empty, failed or
		// loading images.
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(null)
				.showImageOnFail(null)
				.showImageOnLoading(null)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		initView(view);
		NSLog.e("打印PK初始化数据--进入排位赛"+view);
	}
	//初始化PK
	private void initRankPKView() {
		// Inflates only while mRankPKView is null; hidePkInfoRoot resets it to null, so the next
		// show inflates a fresh layout, and removeAllViews keeps the container down to a single PK
		// layout.
		if (mRankPKView == null && mRankRommView!=null) {
			mRankPKView = LayoutInflater.from(mContext).inflate(R.layout.layout_rank_pk_view, null);
			mRankRommView.removeAllViews();
			mRankRommView.addView(mRankPKView);
			mRankRommView.setVisibility(View.VISIBLE);
			mRankPKView.setVisibility(View.VISIBLE);
			if (mRankPKView == null) return;
			in_left_grade = mRankPKView.findViewById(R.id.in_left_grade);
			in_right_grade = mRankPKView.findViewById(R.id.in_right_grade);
			initProgress(in_left_grade, in_right_grade);
			timer_number_1 = mRankPKView.findViewById(R.id.timer_number_1);
			timer_number_2 = mRankPKView.findViewById(R.id.timer_number_2);
			timer_number_3 = mRankPKView.findViewById(R.id.timer_number_3);
			timer_number_4 = mRankPKView.findViewById(R.id.timer_number_4);
			View in_gifts_left = mRankPKView.findViewById(R.id.in_gifts_left);
			View in_gifts_right = mRankPKView.findViewById(R.id.in_gifts_right);
			pk_user_title_left = (ImageView) mRankPKView.findViewById(R.id.pk_user_title_left);
			pk_user_title_right = (ImageView) mRankPKView.findViewById(R.id.pk_user_title_right);
			pk_user_title_left.setOnClickListener(this);
			pk_user_title_right.setOnClickListener(this);
			// Insertion order defines the index layout that settingProgress relies on, so these
			// six adds must keep this order.
			giftViews = new ArrayList<>();
			giftViews.add((ImageView) in_gifts_left.findViewById(R.id.iv_gift_rank1));
			giftViews.add((ImageView) in_gifts_left.findViewById(R.id.iv_gift_rank2));
			giftViews.add((ImageView) in_gifts_left.findViewById(R.id.iv_gift_rank3));
			giftViews.add((ImageView) in_gifts_right.findViewById(R.id.iv_gift_rank1));
			giftViews.add((ImageView) in_gifts_right.findViewById(R.id.iv_gift_rank2));
			giftViews.add((ImageView) in_gifts_right.findViewById(R.id.iv_gift_rank3));
		}else {
			mRankPKView.setVisibility(View.VISIBLE);
		}
	}
	private void initView(View rootView) {
        if(rootView != null){
            rootView.setVisibility(View.VISIBLE);
            tv_pk_anchor_nickname = (TextView) rootView.findViewById(R.id.tv_pk_anchor_nickname);
            tv_mic_pk_main = (TextView) rootView.findViewById(R.id.tv_mic_pk_main);
            anchorAttentionVv = rootView.findViewById(R.id.tv_pk_anchor_attention);
			// The follow button starts hidden, and a follow-status response decides whether it
			// appears.
			anchorAttentionVv.setVisibility(View.GONE);
            mPKHeaderInfoView = rootView.findViewById(R.id.ll_pk_anchor_info_header);
            iv_close_pk = (ImageView) rootView.findViewById(R.id.iv_close_pk);
            iv_close_pk.setOnClickListener(this);
            anchorAttentionVv.setOnClickListener(this);
            tv_pk_anchor_nickname.setOnClickListener(this);
        }
	}

	/**
	 * Both containers use the same child ids, so each lookup is scoped to its own container to
	 * reach the right side's views.
	 */
	private void initProgress(View l_view,View r_view) {
		left_v_progress_bm = l_view.findViewById(R.id.v_progress_bm);
		left_v_progress_on = l_view.findViewById(R.id.v_progress_on);
		right_v_progress_bm = r_view.findViewById(R.id.v_progress_bm);
		right_v_progress_on = r_view.findViewById(R.id.v_progress_on);
		left_tv_rank_grade = (TextView) l_view.findViewById(R.id.tv_rank_grade);
		right_tv_rank_grade = (TextView) r_view.findViewById(R.id.tv_rank_grade);
	}

	/**
	 *
	 * @param tag // PK场头部两个用户的 tag 0表示前一个是自己 1表示前一个不是自己
	 * @param totalprice // 总价
	 * @param calculation // 血条 1-8
	 * @param process // 进度 0-1
	 * @param equip //礼物gid
	 */
	private void settingProgress(int tag, String totalprice, int calculation, double process,
                                 ArrayList<PKAnchorInfo> equip) {
		// Tag 0 writes the left score but moves the right "on" bar. Example: process 0.3 with a
		// right container 400 px wide gives leftMargin (1 − 0.3) × 400 = 280. Tag 1 mirrors this,
		// using rightMargin on the left bar.
		if (tag == 0) {
			left_tv_rank_grade.setText(totalprice);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) right_v_progress_on
                    .getLayoutParams();
            lp1.leftMargin = (int) ((1 - process) * in_right_grade.getWidth());
            right_v_progress_on.setLayoutParams(lp1);
		} else
		{
			right_tv_rank_grade.setText(totalprice);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) left_v_progress_on
                    .getLayoutParams();
            lp1.rightMargin = (int) ((1 - process) * in_left_grade.getWidth());
            left_v_progress_on.setLayoutParams(lp1);         
		}
		// Colours are set on the side given by the tag.
		sttingBloodColor(tag, calculation);

		// Index is |tag×5 − i|: tag 0 maps entries 0,1,2 to indexes 0,1,2 (left), and tag 1 maps
		// them to 5,4,3 (right, in reverse rank order).
		if (equip != null && equip.size() > 0) {
			for (int i = 0; i <equip.size(); i++) {
				NsApp.displayImage(this.giftViews.get(Math.abs(tag*5 - i)), "https://img.img.liveshow.example/resource/mobile/image/gift/mgift" + equip.get(i).getGid()+ ".png", mOptions);
			}
		}
	}
	/**
	 * Tag 1 recolours the left bars and any other tag the right bars, which is the same side whose
	 * margin settingProgress moved. Each level's "on" colour equals the previous level's "bm"
	 * colour, so the bars step through a chain. Levels 7 and 8 turn transparent, and values
	 * outside 1–8 leave the colours unchanged.
	 */
	private void sttingBloodColor(int tag, int calculation) {
		if (tag == 1) {
			switch (calculation) {
			case 1:
				left_v_progress_on.setBackgroundColor(Color
						.parseColor("#fe9b4a"));
				left_v_progress_bm.setBackgroundColor(Color
						.parseColor("#acdf9d"));
				break;
			case 2:
				left_v_progress_on.setBackgroundColor(Color
						.parseColor("#acdf9d"));
				left_v_progress_bm.setBackgroundColor(Color
						.parseColor("#fd9db8"));
				break;
			case 3:
				left_v_progress_on.setBackgroundColor(Color
						.parseColor("#fd9db8"));
				left_v_progress_bm.setBackgroundColor(Color
						.parseColor("#9cb5f5"));
				break;
			case 4:
				left_v_progress_on.setBackgroundColor(Color
						.parseColor("#9cb5f5"));
				left_v_progress_bm.setBackgroundColor(Color
						.parseColor("#d8c664"));
				break;
			case 5:
				left_v_progress_on.setBackgroundColor(Color
						.parseColor("#d8c664"));
				left_v_progress_bm.setBackgroundColor(Color
						.parseColor("#8b7aa7"));
				break;
			case 6:
				left_v_progress_on.setBackgroundColor(Color
						.parseColor("#8b7aa7"));
				left_v_progress_bm.setBackgroundColor(Color
						.parseColor("#d86490"));
				break;
			case 7:
				left_v_progress_on.setBackgroundColor(Color
						.parseColor("#d86490"));
				left_v_progress_bm.setBackgroundColor(Color
						.parseColor("#00000000"));
				break;
			case 8:
				left_v_progress_on.setBackgroundColor(Color
						.parseColor("#00000000"));
				left_v_progress_bm.setBackgroundColor(Color
						.parseColor("#00000000"));
				break;
			default:
				break;
			}
		} else
		{
			switch (calculation) {
			case 1:
				right_v_progress_on.setBackgroundColor(Color
						.parseColor("#fe9b4a"));
				right_v_progress_bm.setBackgroundColor(Color
						.parseColor("#acdf9d"));
				break;
			case 2:
				right_v_progress_on.setBackgroundColor(Color
						.parseColor("#acdf9d"));
				right_v_progress_bm.setBackgroundColor(Color
						.parseColor("#fd9db8"));
				break;
			case 3:
				right_v_progress_on.setBackgroundColor(Color
						.parseColor("#fd9db8"));
				right_v_progress_bm.setBackgroundColor(Color
						.parseColor("#9cb5f5"));
				break;
			case 4:
				right_v_progress_on.setBackgroundColor(Color
						.parseColor("#9cb5f5"));
				right_v_progress_bm.setBackgroundColor(Color
						.parseColor("#d8c664"));
				break;
			case 5:
				right_v_progress_on.setBackgroundColor(Color
						.parseColor("#d8c664"));
				right_v_progress_bm.setBackgroundColor(Color
						.parseColor("#8b7aa7"));
				break;
			case 6:
				right_v_progress_on.setBackgroundColor(Color
						.parseColor("#8b7aa7"));
				right_v_progress_bm.setBackgroundColor(Color
						.parseColor("#d86490"));
				break;
			case 7:
				right_v_progress_on.setBackgroundColor(Color
						.parseColor("#d86490"));
				right_v_progress_bm.setBackgroundColor(Color
						.parseColor("#00000000"));
				break;
			case 8:
				right_v_progress_on.setBackgroundColor(Color
						.parseColor("#00000000"));
				right_v_progress_bm.setBackgroundColor(Color
						.parseColor("#00000000"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void showPKRankResult(PKResult rankResult) {

	}

	/**
	 * Matches rid against each anchor's uid turned into a string. Only the first match is updated
	 * and redrawn, and no match does nothing; rewardBean must carry a rank bean.
	 */
	@Override
	public void updataPkAnchorValue(String rid, String totalvalue, UserRewardBean rewardBean) {
		for(int i=0;i< pkAnchorInfoList.size();i++){
			if(rid.equals(""+pkAnchorInfoList.get(i).getUid())){
				pkAnchorInfoList.get(i).setTotalprice(totalvalue);
				pkAnchorInfoList.get(i).setProcessbar(rewardBean.getRankbean().getProcessbar());
				pkAnchorInfoList.get(i).setEquip(rewardBean.getRankbean().getEquip());
				fillItemView(pkAnchorInfoList.get(i));
				break;
			}
		}
	}

	/**
	 * Message codes for the handler; GAME_PK_ERROR (2) is declared further down.
	 */
	public final int GET_PK_DADE = 1;
	public final int UPDATE_PK_TIMER = 3;

	/**
	 * A Handler built with the no-argument constructor binds to the constructing thread's looper,
	 * so the view updates below run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_PK_DADE:
				Object obj = msg.obj;
				// A null payload or is_pk 0 only clears the anchor list.
				if (obj == null || ((PKData) obj).getIs_pk() == 0)
				{
					//隐藏排位赛
					hidePKAnchorInfo();
				}else
				{
					PKData data = (PKData) obj;
					showPKAnchorInfo(data);
				}
				break;
				case GAME_PK_ERROR:
					hidePKAnchorInfo();
					break;
				case UPDATE_PK_TIMER:
					updateTimer();
					break;
			}
		};
	};
	/**
	 * initShowPKView compares against this value so the same stream is not shown twice;
	 * cleanSelectVideoData resets it to empty.
	 */
	public String selectRtmpUrl = ""; //每次存储PK-视频的地址    防止同样的流再次去请求
	public boolean isEnterRoomPK = false;                      //  显示PK视频后置为true
	public final int GAME_PK_ERROR = 2;

	/**
	 * Drawing is posted to in_right_grade so it runs after layout, when the container widths used
	 * by settingProgress are known. The anchor of the current room goes on the left (tag 0) and
	 * the other anchor on the right.
	 */
	private void fillItemView(final PKAnchorInfo info) {
		final double process = info.getProcessbar().getProcess();
		in_right_grade.post(new Runnable() {
			@Override
			public void run() {
				if(info.getRid() == roomInfo.getRid()){
					settingProgress(0, info.getTotalprice(), info.getProcessbar().getBar(), process/100, info.getEquip());
				}else {
					settingProgress(1, info.getTotalprice(), info.getProcessbar().getBar(), process/100, info.getEquip());
				}
			}
		});
	}

	/**
	 * 撤销PK 隐藏PK信息条
	 */
	@Override
	public void hidePkInfoRoot(){
		//倒数值大于开始阀值 不隐藏PK信息条
		if (remainTime>=2) {
            return;
        }
		if(mPKHeaderInfoView != null){
			UIShowsUtils.showsMeaneger(anchorAttentionVv, tv_pk_anchor_nickname,tv_mic_pk_main, View.GONE);
			mPKHeaderInfoView.setVisibility(View.INVISIBLE);
		}
		if (mRankRommView!=null) {
			// Clearing the reference makes the next initRankPKView inflate a new layout.
			mRankPKView = null;
		}
	}

	/**
	 * 显示PK信息条  显示主播昵称等
	 */
	public void showPKInfoRoot(PKAnchorInfo info){
		// The follow, close and mic-marker views are shown even when info is null; the nickname is
		// filled in only when there is both an anchor and a root view.
		UIShowsUtils.showsMeaneger(anchorAttentionVv, iv_close_pk,tv_mic_pk_main, View.VISIBLE);
		if(info != null){
			if(rootView != null){
				tv_pk_anchor_nickname.setText(info.getNickname());
				tv_pk_anchor_nickname.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示PK视频
	 * @param info
	 *            PK对方主播信息
	 * @param pkRtmpUrl
	 */
	public void showPkVideoView(final PKAnchorInfo info,String pkRtmpUrl) {
		// Stored for the click handlers that later pass it to the fragment.
		this.currentPkAnchorInfo = info;
		if(parentFragment != null){
			parentFragment.showPkVideoView(info,pkRtmpUrl);
		}
		showPKInfoRoot(info);
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.iv_close_pk){//点击关闭排位赛
			// Utils.isNotClickable throttles repeated taps.
			if (Utils.isNotClickable()) {
                return; // 点击频率过快不执行
            }
			StatisticsUtil.onEvent("9284 ");
			if(parentFragment != null){
				parentFragment.hidePKVideo(v);
			}
			//关闭时
			UIShowsUtils.showsMeaneger(iv_close_pk, View.GONE);
			UIShowsUtils.showsMeaneger(anchorAttentionVv, View.GONE);
			UIShowsUtils.showsMeaneger(mPKHeaderInfoView,View.INVISIBLE);
		}else if(id == R.id.tv_pk_anchor_attention){ //点击关注
			if (Utils.isNotClickable()) return;
			if(parentFragment != null){
				parentFragment.pkAnchorAttention(v,currentPkAnchorInfo);
			}
			StatisticsUtil.onEvent("920002");
		}

		else if(id == R.id.tv_pk_anchor_nickname){ //点击昵称
			if (Utils.isNotClickable()) return;
			if(parentFragment != null){
				parentFragment.showPkAnchorInfo(currentPkAnchorInfo);
			}
			StatisticsUtil.onEvent("920001");
		} else if (id == R.id.pk_user_title_left){
			//点击左侧头像
			AppBroadcastHelper.getInstance().sendBroadcast("click_home_anchor");
		} else if (id == R.id.pk_user_title_right){
			if (Utils.isNotClickable()) return;
			if(parentFragment != null){
				parentFragment.showPkAnchorInfo(currentPkAnchorInfo);
			}
			StatisticsUtil.onEvent("920001");
		}
	}

	/**
	 * 根据关注状态显示或隐藏关注按钮
	 * @param isAttention
	 */
	public void isAttention(boolean isAttention) {
		if (anchorAttentionVv!=null) {
			// Already following hides the button; otherwise it is shown.
			anchorAttentionVv.setVisibility(isAttention? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 隐藏排位赛
	 */
	@Override
	public void hidePKAnchorInfo() {
		// Only the data is cleared; the panel views stay as they are, and updataPkAnchorValue then
		// finds no anchor to update.
		pkAnchorInfoList.clear();   //清空数据
	}

	/**
	 * 设置数据源
	 * @param pkData
	 */
	@Override
	public void showPKAnchorInfo(PKData pkData) {
		// initRankPKView runs before the user check, so the panel is shown even when the user list
		// is empty.
		if (pkData==null || pkData.getIs_pk()==0) return;
		initRankPKView();
		if (pkData.getUser() == null || pkData.getUser().size() <= 0) return;
		pkAnchorInfoList.clear();
		pkAnchorInfoList.addAll(pkData.getUser());
		isMic = pkData.getIsMic();
		remainTime = pkData.getRemaintime();
		// Removing pending ticks first keeps a single countdown loop; otherwise repeated calls
		// would stack loops and make the count drop faster.
		handler.removeMessages(UPDATE_PK_TIMER);
		handler.sendEmptyMessage(UPDATE_PK_TIMER);
		//显示PK
		UIShowsUtils.showsMeaneger(mPKHeaderInfoView, View.VISIBLE);
		//连麦 不进行获取数据
		if (pkData.getIsMic() == 1){
			// In mic mode the opponent is taken to be index 1; its follow status is fetched and
			// its nickname shown, while the fragment's PK video is hidden.
			currentPkAnchorInfo = pkAnchorInfoList.get(1);
			getAttentionStatus(pkAnchorInfoList.get(1));
			showPKInfoRoot(pkAnchorInfoList.get(1));
			UIShowsUtils.showsMeaneger(iv_close_pk,View.GONE);
			if (parentFragment != null){
				parentFragment.hidePKVideo(null);
				parentFragment.setCanShowBroadCastLayout(false);
			}
		}
		// Both indexes are read without a size check, so a one-entry list fails here.
		fillItemView(pkAnchorInfoList.get(0));
		fillItemView(pkAnchorInfoList.get(1));
		NsApp.displayImage(pk_user_title_left,pkAnchorInfoList.get(0).getHeadimage());
		NsApp.displayImage(pk_user_title_right,pkAnchorInfoList.get(1).getHeadimage());
	}

	/**
	 * 更新排位赛数据
	 * @param e
	 */
	@Override
	public void setPKData(Message e){
		// The Message is forwarded unchanged: what must be one of the codes above, and obj must be
		// a PKData for GET_PK_DADE.
		handler.sendMessage(e);
	};

	/**
	 * 定时刷新排位倒计时
	 */
	private void updateTimer() {
		// Draws mm:ss as four digits. Example: 754 gives 754/600 = 1, 754/60%10 = 2, 754/10%6 = 3
		// and 754%10 = 4, so the display reads 12:34.
		if (remainTime >= 0) {
			timer_number_1.setBackgroundResource(Utils.getTimeNumberImage(remainTime / 600));
			timer_number_2.setBackgroundResource(Utils.getTimeNumberImage(remainTime / 60% 10));
			timer_number_3.setBackgroundResource(Utils.getTimeNumberImage(remainTime / 10 % 6));
			timer_number_4.setBackgroundResource(Utils.getTimeNumberImage(remainTime % 10));
			remainTime--;
			// Reschedules itself each second until remainTime goes below zero.
			handler.sendEmptyMessageDelayed(UPDATE_PK_TIMER, 1000);
		}else
		{
			//统一关闭 PK和排位赛
			AppBroadcastHelper.getInstance().sendBroadcast("end_the_pk");
			sendResizeVideoScreenMsg();
			hidePKAnchorInfo();
			if(parentFragment != null){
				parentFragment.hidePKVideo(null);
			}
			hidePkInfoRoot();
			mRankRommView.removeAllViews(); //每次移除所有PK视图
		}
	}

	/**
	 * 第二次show出PK时情况
	 */
	@Override
	public void initShowPKView(){
        //连麦时不显示视频
        if(isMic == 1)return;
        PKAnchorInfo info = null;
        // The first anchor whose rid differs from this room's rid is treated as the opponent.
        if(pkAnchorInfoList.size() > 0){
            for(int i = 0; i < pkAnchorInfoList.size(); i++){
                if(roomInfo.getRid() != pkAnchorInfoList.get(i).getRid()){
                    info = pkAnchorInfoList.get(i);
                    break;
                }
            }
            if(info != null){
                final String selectStream = initRtmpUrl(info.getDomain());
                // An anchor with no stream yields an empty address, which matches the initial or
                // cleared selectRtmpUrl, so no video is requested for it.
                if(!selectRtmpUrl.equals(selectStream)){
                    showPkVideoView(info,selectStream);
					selectRtmpUrl = selectStream;
					getAttentionStatus(info);   //获取主播关注状态
					isEnterRoomPK = true;
                }
            }
        }
    }

	/**
	 * 获取主播关注状态
	 * @param value
	 */
	private void getAttentionStatus(PKAnchorInfo value) {
		// Parse errors show a toast and yield null. onSuccess acts only on code 200 and then reads
		// getData, so any other code leaves the follow button unchanged; a network failure shows
		// the same toast.
		if (value == null) return;
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", value.getRid());
		client.get("https://api.liveshow.example/v2/room_userlist/getFollowData",params,new BaseJsonHttpResponseHandler<PKAttentionResult>() {
			@Override
			public PKAttentionResult parseResponse(String rawData, boolean isOnSuccess) throws Throwable {
				Gson gson=new GsonBuilder().create();
				PKAttentionResult posttData = null;
				try {
					posttData = gson.fromJson(rawData, PKAttentionResult.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					posttData = null;
					MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
				}
				return posttData;
			}
			@Override
			public void onSuccess(int i, Header[] headers, String response, PKAttentionResult object) {
				if (object != null && object.getCode() == 200) {
					if (object.getData().getIsFollow() == 1) {
						isAttention(true);
					}else
					{
						isAttention(false);
					}
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, Throwable arg2,
			                      String arg3, PKAttentionResult object) {
				MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
			}
		});
	}

	/**
	 * 清空解析地址
	 */
	@Override
	public void cleanSelectVideoData(){
		selectRtmpUrl = "";
	}

	/**
	 * 获取地址
	 * @param domain
	 * @return
	 */
	private String initRtmpUrl(Domain domain) {
		// Joins the video domain and flow. An empty flow returns an empty string, and domain must
		// not be null.
		String url = "";
		if (!TextUtils.isEmpty(domain.getVideo_flow())) {
			url = domain.getVideo_domain() + domain.getVideo_flow();
		} else {
			url = "";
		}
		return url;
	}

	/**
	 * 处理排位赛接受回调时
	 */
	@Override
	public void handlePkViewOnEnd(){
		if(parentFragment != null){
			parentFragment.hidePKVideo(null);
		}
	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		// Extends the parent filter so the live-room-closing action reaches onReceive.
		filter.addAction("action_closeing_liveroom");
	}

	@Override
	public void onReceive(String intentAction, int mRecLen, Bundle data) {
		super.onReceive(intentAction, mRecLen, data);
		if("action_closeing_liveroom".equals(intentAction)){
			//关闭释放handler
			handler.removeCallbacksAndMessages(null);
			unregisterReceiver();
		}
	}

	@Override
	public boolean registerReceiver() {
		// Always reports true, so unregisterReceiver always unregisters the receiver from the
		// shared broadcast helper.
		return true;
	}

	@Override
	public void unregisterReceiver() {
		if(registerReceiver()){
			AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
		}
	}

	@Override
	public void updataPKRemainTime(int remaintime) {
		handler.removeMessages(UPDATE_PK_TIMER);
		// The tick sent right away draws the new value, so a server value of 60 is displayed as
		// 00:59.
		remainTime = remaintime - 1;
		handler.sendEmptyMessage(UPDATE_PK_TIMER);
	}

	@Override
	public boolean isEnterRoomPK() {
		// Returns false regardless of the isEnterRoomPK field.
		return false;
	}

	//关闭排位赛结束将窗口还原
	private void sendResizeVideoScreenMsg() {
		// Sends the screen-control broadcast with stop set to true.
		Bundle bundle = new Bundle();
		bundle.putBoolean("stop",true);
		AppBroadcastHelper.getInstance().sendBroadcast("pk_video_screen_control",bundle);
	}
}
