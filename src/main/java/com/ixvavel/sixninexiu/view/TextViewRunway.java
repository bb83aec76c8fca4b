/*
 * A horizontal ticker view that scrolls a row of single-line text entries from right to left,
 * where tapping an entry opens a room or a game. New entries arrive through addBroadCastTextView
 * or addAndPop. These keep parallel lists of texts and ChatMessages, rebuild one TextView per
 * entry with setStringList, and call startRoll. startRoll lays out a blank spacer as wide as the
 * runway, followed by the TextViews, and move then posts message 0 to a SafeHandler whose
 * handleMessage advances the scroll by 3 px every 30 ms. When the row has scrolled past its width,
 * or the last entry leaves in type 1 mode, realReset clears everything and the Dismiss listener
 * fires.
 */
package com.ixvavel.sixninexiu.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.SafeHandler;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;

import java.util.ArrayList;
import java.util.List;

public class TextViewRunway extends HorizontalScrollView implements SafeHandler.IHandlerHost {

	public static final String TAG = "TextViewRunway";
	/**
	 * Current horizontal offset of linearLayout's content in pixels; handleMessage raises it by 3
	 * per step, and realReset and message 3 put it back to 0.
	 */
	public int scrollX = 0;
	public List<TextView> textViewList;
	public LinearLayout linearLayout;//滚动的整体layout
	public LinearLayout childLinearLayout;//linearLayout的子布局，实现整体滚动
	public int ruanwayWidth;//跑道宽度
	/**
	 * Type 3 makes move post message 3, and type 1 lets handleMessage drop the first entry once it
	 * has scrolled out; realReset and message 3 set the type back to 0.
	 */
	public int type = 0; //滚动状态,1是正常滚动状态，3是释放


	/**
	 * stringList and msgList are parallel, so index i of each describes the same entry, and every
	 * add or remove touches both lists together.
	 */
	public List<CharSequence> stringList = new ArrayList<>();
	//实体信息记录
	public List<ChatMessage> msgList = new ArrayList<>();

	public Dismiss dismissListenner;
	/**
	 * When false, message 0 still scrolls once but does not schedule the next step, which stops
	 * the loop; realReset sets it false and startRoll sets it true.
	 */
	public boolean scrollAble = true;
	public SafeHandler mRunwayHandler = null;
	public Context mContext;
	public LiveBaseInterface baseInterface = null;// 从父类传来的baseInterface
	public int mCurrentRoomType;
	public int screenWidth=0;
	public interface Dismiss {
		public void onDismiss();
	}

	public TextViewRunway(Context context) {
		super(context);
		// The context must be an Activity, because the cast throws ClassCastException for any
		// other context.
		screenWidth=getScreenWidth((Activity) getContext());
	}

	public TextViewRunway(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth=getScreenWidth((Activity) getContext());
	}

	public TextViewRunway(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenWidth=getScreenWidth((Activity) getContext());
	}

	public static int getScreenWidth(Activity activity) {
		final DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private void move() {
		if (mRunwayHandler == null) {
			mRunwayHandler = new SafeHandler(this);
		}
		// Message 0 starts the scroll loop. Type 3 also posts its one-shot message, which runs
		// right after the first step because it is not delayed. Type 1 posts message 1 from the
		// loop once the first entry has scrolled out of view.
		mRunwayHandler.sendEmptyMessage(0);
		if (type == 3) {
			//释放所出动画
			mRunwayHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * 返回高宽
	 */
	public int measureDimension(int measureSpec) {
		// Takes the parent's size for EXACTLY and AT_MOST specs and 0 for UNSPECIFIED, so an
		// unbounded parent gives this view a size of 0.
		int res = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
			res = specSize;
		} else {
			res = 0;
		}
		return res;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


		// super still runs so the child gets measured; only this view's own size is then replaced
		// with the spec sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(measureDimension(widthMeasureSpec),
				measureDimension(heightMeasureSpec));
	}

	//开始滚动
	public void startRoll() {
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		//线性布局
		linearLayout = (LinearLayout) getChildAt(0);
		linearLayout.removeAllViews();
		// 0 is LinearLayout.HORIZONTAL, so the spacer and the entries sit in one row.
		linearLayout.setOrientation(0);
		//添加一个长度设置为实体屏幕宽度的childView
		if (ruanwayWidth == 0 || ruanwayWidth==screenWidth) {
			ruanwayWidth = getMeasuredWidth();
			if (ruanwayWidth == 0) {
				ruanwayWidth = screenWidth;
			}
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ruanwayWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		childLinearLayout = new LinearLayout(getContext());
		childLinearLayout.setLayoutParams(layoutParams);

		// The spacer comes first, so at scrollX 0 the visible area is blank and text enters from
		// the right as scrollX grows.
		linearLayout.addView(childLinearLayout);

		if (textViewList != null) {
			for (int i = 0; i < textViewList.size(); i++) {
				linearLayout.addView(textViewList.get(i));
			}
		}
		setIsScrollable(true);
		move();// 开始滚动

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:// 滚动
				// scrollTo is applied to linearLayout, so it shifts that layout's content rather
				// than this scroll view.
				linearLayout.scrollTo(scrollX, 0);
				int vSize = this.linearLayout.getWidth();
				scrollX += 3;
				// Ends the roll once the offset passes linearLayout's width. For example, a width
				// of 1420 takes about 474 steps of 3 px, roughly 14 s at 30 ms per step.
				if (scrollX > vSize) {
					realReset();
					if (dismissListenner != null) {
						dismissListenner.onDismiss();
					}
				} else if (scrollAble) {
					// In type 1 this fires once the first entry has fully left. With a 720 px
					// spacer and a 300 px first entry, it triggers when scrollX passes 1020. The
					// width check skips entries that are not yet laid out.
					if (type == 1 && textViewList != null && !textViewList.isEmpty()
							&& textViewList.get(0).getWidth() > 0
							&& scrollX > ruanwayWidth + textViewList.get(0).getWidth()) {
						//正常滚动状态，首条已滚出
						mRunwayHandler.sendEmptyMessage(1);
					}
					// Dropping any pending message 0 before posting keeps a single step chain even
					// after startRoll posts another, so the speed stays at 3 px per 30 ms.
					mRunwayHandler.removeMessages(0);
					mRunwayHandler.sendEmptyMessageDelayed(0, 30);// 每30毫秒滚动3个像素
				}
				break;
			case 1:// 单条滚动完成
				if (stringList == null || stringList.size() <= 0)
					return;
				// Subtracting the first entry's width keeps the rest of the row in place once that
				// entry is removed. Continuing the example, 1023 - 300 = 723, which is the same 3
				// px into the next entry, now placed right after the spacer.
				scrollX -= textViewList.get(0).getWidth();
				// With only one entry left there is nothing to continue, so the runway resets and
				// dismisses instead of restarting.
				if (1 == stringList.size()) {
					realReset();
					if (dismissListenner != null) {
						dismissListenner.onDismiss();
					}
					return;
				}
				stringList.remove(0);
				msgList.remove(0);
				// Rebuilds the views from the trimmed lists; startRoll keeps the adjusted scrollX
				// because it never resets it.
				setStringList(stringList);
				startRoll();// 从头开始滚
				break;
			case 3:// 滚动释放
				// Clears the data and empties the row, but unlike realReset it only hides the
				// TextViews, leaves textViewList filled and does not touch scrollAble.
				scrollX = 0;
				type = 0;
				if (stringList != null) {
					stringList.clear();
				}
				if (msgList != null) {
					msgList.clear();
				}
				if (textViewList != null) {
					for (int i = 0; i < textViewList.size(); i++) {
						textViewList.get(i).setVisibility(View.GONE);
					}
				}
				if (linearLayout != null) {
					linearLayout.removeAllViews();
					linearLayout.scrollTo(scrollX, 0);
				}
				break;
		}
	}

	/**
	 * Stops the loop by clearing scrollAble and empties the three lists and the row; each caller
	 * invokes the Dismiss listener afterwards.
	 */
	private void realReset() {
		setIsScrollable(false);
		scrollX = 0;
		type = 0;
		if (stringList != null) {
			stringList.clear();
		}
		if (msgList != null) {
			msgList.clear();
		}
		if (textViewList != null) {
			textViewList.clear();
		}
		if (linearLayout != null) {
			linearLayout.removeAllViews();
			linearLayout.scrollTo(scrollX, 0);
		}
	}

	/**
	 * 设置是否可以滚动，默认是启动滚动
	 */
	public void setIsScrollable(boolean scrollAble) {
		this.scrollAble = scrollAble;
	}

	/**
	 * 设置信息
	 *
	 * @param infoList
	 */
	public void setStringList(List<CharSequence> infoList) {

		// Builds a fresh list on every call; the new views are shown only when startRoll re-adds
		// them to the row.
		List<TextView> textList = new ArrayList<TextView>();

		for (int i = 0; i < infoList.size(); i++) {
			//每一句对应一个textview实例
			TextView mTextview = new TextView(getContext());
			//对应的msg触发
			ChatMessage message = msgList.get(i);
			CharSequence charSequence = infoList.get(i);
			mTextview.append(charSequence);
			mTextview.setGravity(Gravity.CENTER);
			// The 60 px right padding leaves a gap between consecutive entries in the row.
			mTextview.setPadding(0, 0, 60, 0);
			mTextview.setSingleLine();
			mTextview.setTextColor(this.getResources().getColor(R.color.white));
			mTextview.setOnClickListener(new TextListenner(message));
			textList.add(mTextview);
		}
		this.textViewList = textList;

	}

	/**
	 * 设置显示类型
	 *
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void addBroadCastTextView(CharSequence view, ChatMessage message) {
		if (stringList != null) {
			// Caps the queue at 5 by dropping the oldest text and its message, then restarts the
			// roll. scrollX is not reset, so the row continues from its current offset.
			if (stringList.size() >= 5) {
				//最多显示5条
				stringList.remove(0);
				msgList.remove(0);
			}
			stringList.add(view);
			msgList.add(message);
			setStringList(stringList);
			startRoll();//开始排队走跑道
		}
	}

	public void addAndPop(CharSequence view, ChatMessage message) {
		if (stringList != null) {
			// Same flow as addBroadCastTextView, but the queue is capped at 3 entries.
			if (stringList.size() >= 3) {
				//最多显示3条
				stringList.remove(0);
				msgList.remove(0);
			}
			stringList.add(view);
			msgList.add(message);
			setStringList(stringList);
			startRoll();//开始排队走跑道
		}
	}

	/**
	 * Removes all pending handler messages, which halts scrolling without clearing the entries.
	 */
	public void release() {
		if (mRunwayHandler != null) {
			mRunwayHandler.removeCallbacksAndMessages(null);
		}
	}

	public void setBaseInterface(Context context, LiveBaseInterface baseInterface) {
		this.mContext = context;
		this.baseInterface = baseInterface;
	}

	/**
	 * currentRoomType is later passed to openLiveRoom as the current room type when a tapped entry
	 * opens a live room.
	 */
	public void setBaseInterface(Context context, LiveBaseInterface baseInterface, int currentRoomType) {
		this.mContext = context;
		this.mCurrentRoomType = currentRoomType;
		this.baseInterface = baseInterface;
	}

	public void setDismissListenner(Dismiss dismissListenner) {
		this.dismissListenner = dismissListenner;
	}

	/**
	 * Copies rid, room type and game name from the message when constructed, so the message must
	 * be non-null.
	 */
	public class TextListenner implements View.OnClickListener {

		public ChatMessage chatMessage;
		public String rid;
		public int roomType;
		public String gameName;

		public TextListenner(ChatMessage message) {
			this.chatMessage = message;
			this.rid = message.getRid();
			this.roomType = message.getRoomType();
			this.gameName = message.getGameName();
		}

		@Override
		public void onClick(View v) {
			// 进入其他直播间和立即前往，此时要结束本播放器
			if (baseInterface != null) {
				// Does nothing when baseInterface is null, and asks the user to log in first when
				// there is no user. After that, the rid match is checked first, then the two game
				// names, and finally any rid that is non-empty and not "0" opens a live room.
				if (NsApp.mUserBase == null) {
					Utils.startLogin((Activity) v.getContext(), getResources().getString(R.string.live_login_game));
				} else {
					StatisticsUtil.onEvent("92902");
					if ("99001".equals(chatMessage.getRid())) {
						if (Utils.enterZodiaRoom(v.getContext()))
							baseInterface.finish();
					} else if ("明日捕鱼".equals(chatMessage.getGameName()) || "捕鱼达人".equals(chatMessage.getGameName())) {
						Log.d("msgid","getGameName = "+chatMessage.getGameName());
						onActionGame(v, chatMessage.getGameName());
					} else if (!TextUtils.isEmpty(rid) && !"0".equals(rid)) {
						Utils.openLiveRoom(mContext, mCurrentRoomType, roomType, rid, 1, "");
					}
				}
			}
		}
	}

	/**
	 * Finds the first Version whose game name equals the tapped one and launches it only when both
	 * a match and room info exist; with no match nothing happens.
	 */
	private void onActionGame(View view, String game_name) {
		if (NsApp.mUserBase != null) {
			List<Version> mList = GameCenterHelper.getRoomVersionListData();
			Version version = null;
			for (int i = 0; i < mList.size(); i++) {
				if(TextUtils.equals(mList.get(i).getGame_name(),game_name)){
					version = mList.get(i);
					break;
				}
			}
			if (null != version) {
				if (baseInterface != null) {
					if (baseInterface.getRoomInfo() != null) {
						GameCenterHelper.onClick((Activity) view.getContext(), version, baseInterface.getRoomInfo(), GameCenterHelper.GAME_TYPE_LIVE, true);
					}
				}
			}
		} else {
			Utils.startLogin((Activity) view.getContext(), getResources().getString(R.string.live_login_game));
		}
	}
}
