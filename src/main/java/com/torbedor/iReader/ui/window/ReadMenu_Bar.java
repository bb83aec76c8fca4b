/*
 * Builds the reading menu's title bar: back, more, TTS and download buttons, an audio play entry,
 * a jump-remind panel and an optional add-to-bookshelf button. Every clickable view gets an
 * integer tag and shares menuClickListener, which passes the tag to ListenerMenuBar.onMenuBar.
 * build reads state set beforehand: the red-point and audio listeners, the bookshelf flag, and the
 * book id and download state from the constructor. Setters therefore have to run before build. The
 * open and close animations report the bottom bar's height to MenuOpenCloseListener, which they
 * call without a null check, so it must be set before the menu animates.
 */
package com.torbedor.iReader.ui.window;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.text.SimpleDateFormat;
import java.util.Date;

import audio.AudioHelper;
@SuppressLint("ViewConstructor")
public class ReadMenu_Bar extends WindowReadMenu {
	public ImageView backButton, moreButton,ttsButton,resetButton,addBookShelfButton,downloadButton;
	public PlayTrendsView audioPlayEntry;
	public NightShadowLinearLayout jumpRemindLayout;
	public View moreRedPoint, ttsRedPoint;
	/**
	 * Download state from the caller. 0 removes the button, 1 marks a downloaded book as not
	 * clickable, and 3 shows the downloading icon when no download is recorded.
	 */
	public int downloadState;
	/**
	 * Both are derived in build. hasDownload is true when the database holds a reward-video
	 * download for this book. downloadClickable is what isDownloadClickable reports.
	 */
	public boolean downloadClickable, hasDownload;
	public boolean mIsAddBookShelfVisible;
	public static final String EXTRA_GUIDE_SEND_GIFT = PATH.getCacheDirInternal() + ".key_send_gift_history";
	public ListenerMenuBar listenerMenuBar;
	public PlayTrendsView.IEventListener audioShowClickListener;
	public WindowMenu_Bar.IRedPointListener redPointListener;
	public MenuOpenCloseListener menuOpenCloseListener;
	public ListenerBright brightListener;

	public boolean nightChecked;

	/**
	 * The view's tag is the action type sent to the listener: 1 back, 4 more, 9 TTS, 23 download
	 * and 18 add to bookshelf, all set in build. The cast at the first line depends on every view
	 * using this listener having a tag.
	 */
	public OnClickListener menuClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			int type = (Integer) view.getTag();
			// The title bar's top plus its top padding, which setBarPadding controls, is sent to
			// the listener as the vertical position.
			int top = mTitleBarLayout.getTop() + mTitleBarLayout.getPaddingTop();
			// The quick-click guard skips the whole click, so the add-to-bookshelf slide-out
			// below runs only when the listener is called or no listener is set.
			if (listenerMenuBar != null) {
				if (Util.inQuickClick())
					return;
				listenerMenuBar.onMenuBar(getId(), type, 0, top);
			}
			// 18 is the tag of the add-to-bookshelf button
			if (type == 18 && addBookShelfButton != null) {
				Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
				// Fill-after keeps the button at the end of the slide-out until it is removed, so
				// it does not jump back.
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Removal is posted so the view is detached after the animation callback
						// returns, not while it is still being drawn. Clearing the field lets the
						// null checks elsewhere skip the removed button.
						IreaderApplication.getInstance().getHandler().post(new Runnable() {

							@Override
							public void run() {
								BookSHUtil.removeFromParent(addBookShelfButton);
								addBookShelfButton = null;
							}
						});
					}
				});
				addBookShelfButton.startAnimation(animation);
			}
		}
	};

	public void VISIBLEPackOrder() {

	}

	public void isMagazine(boolean isMagazine) {

	}

	public void hideFreeAdButton() {
	}

	public void showFreeAdButton() {
	}

	public ReadMenu_Bar(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReadMenu_Bar(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadMenu_Bar(Activity context) {
		super(context);
	}

	/**
	 * Only a positive book id counts as an online book. For example, bookId 0 gives mIsOnlineBook
	 * false, and build then removes the download button whatever downloadState is.
	 */
	public ReadMenu_Bar(Activity context, int bookId, boolean isToastCoudonAvailable, boolean need_send_gift_switch_on, int downloadState) {
		super(context);
		mBookId = bookId;
		mIsOnlineBook = (mBookId > 0);
		mIsNotCover = false;
		mIsGiftSwitchOn = need_send_gift_switch_on;
		this.downloadState = downloadState;
	}

	public void setBarPadding(int top) {
		mTitleBarLayout.setPadding(0, top, 0, 0);
	}

	/**
	 * The event listener is the one set through setAudioShowClickListener before build.
	 * AudioHelper.attach is matched by the detach in onCloseAnimation.
	 */
	private void initAudioEntry() {
		audioPlayEntry.setTag(R.id.playentryview_jump_activity, new Object());
		audioPlayEntry.setDefaultPadding();
		audioPlayEntry.setApplyTheme(false);
		audioPlayEntry.setViewBig();
		audioPlayEntry.setEventListener(audioShowClickListener);
		AudioHelper.attach(audioPlayEntry);
	}

	@Override
	public void build(int position) {
		super.build(position);
		// 标题
		ViewGroup barView = (ViewGroup) mInflater.inflate(R.layout.read_menu_head, null);

		backButton = (ImageView) barView.findViewById(R.id.read_back);
		moreButton = (ImageView) barView.findViewById(R.id.read_more);
		ttsButton = (ImageView) barView.findViewById(R.id.menu_head_item_tts);
		downloadButton = (ImageView) barView.findViewById(R.id.menu_head_item_download);

		// The disabled TTS icon is used only in free mode with ads and for a book with a non-zero
		// id.
		if (FreeControl.getInstance().isFreeModeAndShowAd() && mBookId != 0) {
			ttsButton.setImageResource(R.drawable.img_tts_disable);
		} else {
			ttsButton.setImageResource(R.drawable.img_tts);
		}
		ttsButton.setVisibility(GONE);
		moreRedPoint = barView.findViewById(R.id.redpoint_more);
		ttsRedPoint = barView.findViewById(R.id.redpoint_tts);
		ttsRedPoint = barView.findViewById(R.id.redpoint_tts);
		// The red-point ids 9 and 4 match the click tags of the TTS and more buttons. The more
		// button's red point is offered only when the UGC switch is on.
		if (redPointListener != null) {
			redPointListener.onViewShow(9, ttsRedPoint);
			if (PluginRely.getUGCSwitch()) {
				redPointListener.onViewShow(4, moreRedPoint);
			}
		}
		audioPlayEntry = (PlayTrendsView) barView.findViewById(R.id.audio_playentry_read_txt);

		initAudioEntry();

		backButton.setOnClickListener(menuClickListener);
		moreButton.setOnClickListener(menuClickListener);
		ttsButton.setOnClickListener(menuClickListener);
		downloadButton.setOnClickListener(menuClickListener);
		backButton.setTag(1);
		moreButton.setTag(4);
		ttsButton.setTag(9);
		downloadButton.setTag(23);

		addTitleBar(barView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Any failure while building the jump-remind panel is swallowed so the rest of the bar
		// still builds. jumpRemindLayout and resetButton can then stay null.
		try {
			jumpRemindLayout = (NightShadowLinearLayout) RelativeLayout.inflate(getContext(), R.layout.read_jump_remind, null);
			jumpRemindLayout.setCornerRadius(Util.dipToPixel(getResources(), 6), Util.dipToPixel(getResources(), 6));
			jumpRemindLayout.setVisibility(View.GONE);

			resetButton = (ImageView) jumpRemindLayout.findViewById(R.id.read_jump_reset);

			TextView currJump = (TextView) jumpRemindLayout.findViewById(R.id.read_chap_currJump);
			TextView chapName = (TextView) jumpRemindLayout.findViewById(R.id.read_chap_Name);

			setReadJumpRemind(jumpRemindLayout, resetButton, chapName, currJump);
			// The panel is 58 dp tall, anchored to the bottom and lifted 149 dp, with 20 dp side
			// margins.
			RelativeLayout.LayoutParams jumpRemindLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util
					.dipToPixel(getResources(), 58));
			jumpRemindLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			jumpRemindLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			jumpRemindLayoutParams.leftMargin = Util.dipToPixel(20);
			jumpRemindLayoutParams.rightMargin = Util.dipToPixel(20);
			jumpRemindLayoutParams.bottomMargin = Util.dipToPixel(getContext(), 149);
			addView(jumpRemindLayout, jumpRemindLayoutParams);
		} catch (Throwable e) {
		}

		// This depends on setAddBkVisible(true) being called before build. The button sits at the
		// right edge, 60 dp below the head's height.
		if (mIsAddBookShelfVisible) {
			addBookShelfButton = new ImageView(getContext());
			addBookShelfButton.setImageDrawable(getBookshelfIcon());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.window_menu_head_height) + Util.dipToPixel(
					getContext(), 60);
			addBookShelfButton.setLayoutParams(layoutParams);
			addBookShelfButton.setOnClickListener(menuClickListener);
			addBookShelfButton.setTag(18);
			addView(addBookShelfButton, layoutParams);
		}
		Util.setContentDesc(barView, "window_title_bar");
		Util.setContentDesc(backButton, "back_button");
		Util.setContentDesc(moreButton, "more_button");
		Util.setContentDesc(ttsButton, "TTS");
		Util.setContentDesc(resetButton, "progress_restore_button");
		// The button is removed from the row, not just hidden, when the state is 0 or the book is
		// not online. Otherwise the icon comes from the database record and the state. A recorded
		// download with state 1 shows the downloaded icon and cannot be clicked. A recorded
		// download with any other state is clickable. With no record, state 3 shows the
		// downloading icon and other states show the plain download icon, both clickable.
		if (downloadState == 0 || !mIsOnlineBook) {
			downloadClickable = false;
			downloadButton.setVisibility(View.GONE);
			LinearLayout linearLayout = ((LinearLayout) findViewById(R.id.ll_menu_bar));
			linearLayout.removeView(downloadButton);
		} else {
			hasDownload = DBAdapter.getInstance().hasRewardVideoDownloadBook(mBookId + "");
			if(hasDownload){
				if (downloadState == 1) {
					downloadClickable = false;
					downloadButton.setImageResource(R.drawable.img_downloaded);
				} else {
					downloadClickable = true;
					downloadButton.setImageResource(R.drawable.img_downloaded);
				}
			} else {
				if (downloadState == 3) {
					downloadClickable = true;
					downloadButton.setImageResource(R.drawable.img_downloading);
				} else {
					downloadClickable = true;
					downloadButton.setImageResource(R.drawable.img_download);
				}
			}
			downloadButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The night setting is read on every call, so refreshWhenNightChanged picks up a changed mode.
	 */
	private Drawable getBookshelfIcon() {
		return ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? getResources().getDrawable(R.drawable.menu_add_to_bookshelf_night) : getResources().getDrawable(R.drawable.menu_add_to_bookshelf);
	}

	public boolean isDownloadClickable() {
		return downloadClickable;
	}

	/** the book's chapters are downloading: the button shows it (state 3) */
	public void setDownloading() {
		downloadState = 3;
		// The state becomes 3 either way, but the icon changes only when no download is recorded,
		// so a downloaded icon is never replaced.
		if (downloadButton != null && !hasDownload) {
			downloadButton.setImageResource(R.drawable.img_downloading);
		}
	}


	public boolean isHasDownload() {
		return hasDownload;
	}

	/**
	 * Compares the yyyy-MM-dd strings of both times in the device's default time zone. For
	 * example, 23:59 yesterday and 00:01 today give different strings, so the result is false even
	 * two minutes apart.
	 */
	public boolean isToday(long when) {
		boolean isToday = false;
		Date inputDate = new Date(when);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String timeDate = dateFormat.format(inputDate);
		Date now = new Date();
		String nowDate = dateFormat.format(now);
		if (timeDate.equals(nowDate)) {
			isToday = true;
		}
		return isToday;
	}

	@Override
	public void onCloseAnimation() {

		// A close while an animation is running is ignored.
		if(animing){
			return;
		}
		AudioHelper.detach(audioPlayEntry);
		// The bottom bar's height is read before the superclass close begins, and the listener
		// gets that value.
		int height = mButtomLayout.getMeasuredHeight();

		Animation rightOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
		menuOpenCloseListener.menuClose(height);
		super.onCloseAnimation();

		rightOutAnim.setAnimationListener(mAnimationListener);
		onCloseTitleAnimation(rightOutAnim);

		// The jump-remind panel fades to transparent over 200 ms. It is hidden again on the next
		// open.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(jumpRemindLayout, "alpha", 1, 0).setDuration(200);
		alphaAnimator.start();

		// This slide-out sets no fill-after, unlike the one in menuClickListener.
		if (addBookShelfButton != null) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
			addBookShelfButton.startAnimation(animation);
		}
	}

	/**
	 * An open while an animation is running is ignored. The jump-remind panel is hidden each time
	 * the menu opens.
	 */
	@Override
	public void onEnterAnimation() {
		if(animing){
			return;
		}
		Animation topInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
		super.onEnterAnimation();

		onStartTitleAnimation(topInAnim);
		jumpRemindLayout.setVisibility(View.GONE);
		// The height is read in a posted runnable so that it is taken after the bottom bar has
		// been measured.
		mButtomLayout.post(new Runnable() {

			@Override
			public void run() {
				int height = mButtomLayout.getMeasuredHeight();
				menuOpenCloseListener.menuOpen(height);
			}

		});
		if (addBookShelfButton != null) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
			addBookShelfButton.startAnimation(animation);

		}
	}

	/**
	 * Both methods receive the bottom bar's measured height in pixels.
	 */
	public interface MenuOpenCloseListener {
		public void menuClose(int buttonBarHeight);

		public void menuOpen(int buttonBarHeight);
	}

	/**
	 * The background changes only while the reset button is on screen. isChange chooses between
	 * the two seek-back drawables.
	 */
	public void setResetButtonStatus(boolean isChange) {
		if (resetButton != null && resetButton.isShown()) {

			if (isChange) {
				resetButton.setBackgroundResource(R.drawable.menu_read_seek_back);
			} else {
				resetButton.setBackgroundResource(R.drawable.menu_read_seek_back2);
			}
		}
	}

	public void setListenerMenuBar(ListenerMenuBar listener) {
		listenerMenuBar = listener;
	}

	public void setAudioShowClickListener(PlayTrendsView.IEventListener listener) {
		this.audioShowClickListener = listener;
	}

	public void setIRedPointListener(WindowMenu_Bar.IRedPointListener listener) {
		this.redPointListener = listener;
	}

	public void setMenuOpenCloseListener(MenuOpenCloseListener listener) {
		menuOpenCloseListener = listener;
	}

	public void setListenerBright(ListenerBright listenerBright) {
		this.brightListener = listenerBright;
	}

	/**
	 * This is read only in build, so a later call does not add or remove the button.
	 */
	public void setAddBkVisible(boolean isShow) {
		this.mIsAddBookShelfVisible = isShow;
	}

	@Override
	public void setNightCheck(boolean checked) {
		super.setNightCheck(checked);
		nightChecked = checked;
	}

	/**
	 * Each visible part is redrawn so it picks up the current night setting. The bookshelf icon is
	 * swapped for its night or day drawable.
	 */
	public void refreshWhenNightChanged() {
		if (jumpRemindLayout != null && jumpRemindLayout.getVisibility() == VISIBLE) {
			jumpRemindLayout.invalidate();
		}
		if (addBookShelfButton != null && addBookShelfButton.getVisibility() == VISIBLE) {
			addBookShelfButton.setImageDrawable(getBookshelfIcon());
		}
		if (mTitleBarLayout != null && mTitleBarLayout.getVisibility() == VISIBLE) {
			int titleBarCount = mTitleBarLayout.getChildCount();
			for (int i = 0; i < titleBarCount; i++) {
				mTitleBarLayout.getChildAt(i).invalidate();
			}
		}
		if (mButtomLayout != null && mButtomLayout.getVisibility() == VISIBLE) {
			int buttomCount = mButtomLayout.getChildCount();
			for (int i = 0; i < buttomCount; i++) {
				mButtomLayout.getChildAt(i).invalidate();
			}
		}
	}

}
