package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerAutoScroll;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadSearch;

import audio.BookAudioHelper;
import book.BookHelper;
import book.BookHelperImpl;
import browser.AdManager;
import app.magazine.BookBrowserCallback;
import app.reading.fee.FeeOrderPresenter;
import audio.player.BookWindowAdapter;
import com.cherry.entertainment.R;
import settings.SettingsStore;
import tracking.ReadEventTracker;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter>
    implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader,
    BookBrowserCallback {

  public BookHelper bookHelper;
  public boolean flagC;
  public boolean flagD;
  public boolean flagE;
  public SystemBarTintManager systemBarTintManager;
  public AdProxy adProxy2;
  public int mCurrentPage;
  public boolean flagG;
  public Rect currentRect;
  public BookHighLight bookHighLight;
  public long mBookMarkId;
  public IAdView adView7;
  public IAdView adView9;
  public IAdView adView10;
  public FrameLayout adContainer;
  public String mExtraText;
  public InsertPageAdContainerFrameLayout insertPageAdContainer;
  public boolean isPaused2;
  public LayoutCore layoutCore;
  public ConfigChanger configChanger;
  public Searcher searcher;
  public boolean autoScrollRunning;
  public boolean flagF;
  public boolean mIsChapterFeeShown;
  public BookView bookView;
  public BookWindowAdapter mWindowAdapter;
  public AdManager adManager;
  public Activity_BookBrowser_TXT activity;
  public FrameLayout browserFrame;
  public AbsWindow autoScrollWindow;
  public AbsWindow activeWindow;
  public String chapterId;
  public String mExtraInfo;
  public WindowBase currentWindow;
  public BookAudioHelper adHolder;
  public boolean flagW;
  public WindowCustomBackgroundTheme mWindowCustomBackgroundTheme;
  public AbsWindow mPopupWindow;
  public int mSavedPosition = -1;
  public MotionEvent mLastMotionEvent = null;
  public ArrayMap<String, String> mEventParams = new ArrayMap<>();
  public int mSavedChapter = -1;
  public int chapterIndex = -1;

  /**
   * Returns the value it set, so callers can assign and test in one expression.
   */
  public static boolean setPaused2(BookBrowserFragment fragment, boolean paused) {
    fragment.isPaused2 = paused;
    return paused;
  }

  //创建广告并添加到容器
  private void addReadEndAd() {
    // The read end ad is created once; if the proxy returns null, the field stays null and a later
    // call tries again.
    if (adView9 != null) return;
    adView9 = adProxy2.getAdView("READ_END", getActivity(), getHandler());
    if (adView9 == null) return;
    // The container holds only this ad view.
    if (adContainer.getChildCount() > 0) {
      adContainer.removeAllViews();
    }
    adContainer.addView((View) adView9);
    setAdExtras(adView9);
    // Posted so the follow-up runs after the view has been added and this call has returned.
    getHandler().post(new Runnable() {
      @Override
      public void run() {
        BookBrowserFragment.onReadEndAdAdded(BookBrowserFragment.this);
      }
    });
  }

  private void sendDelayedMessage() {
    getHandler().sendEmptyMessageDelayed(200002, 250);
  }

  public static boolean setFlagW(BookBrowserFragment fragment, boolean flag) {
    fragment.flagW = flag;
    return flag;
  }

  //屏幕常亮
  private void restoreScreenTimeout() {
    try {
      // The system timeout is copied to the activity before restScreenOn uses it; any failure,
      // such as a missing setting, is only logged.
      activity.mScreenTimeOut = Settings.System.getInt(getActivity().getContentResolver(),
          Settings.System.SCREEN_OFF_TIMEOUT);
      activity.restScreenOn();
    } catch (Throwable e) {
      LOG.e(e);
    }
  }

  //多窗口模式变化
  private void onMultiWindowChanged() {
    // Only adjusts when a window is showing; otherwise there is nothing to lay out again.
    if (mControl != null && mControl.hasShowWindow()) {
      mControl.resetByMultiWindow(isImmersiveMode());
      mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
    }
  }

  public static void updateReadState(BookBrowserFragment fragment, boolean state) {
    fragment.updateReadState(state);
  }

  private void setSearchListener() {
    searcher.setListener(new Searcher.OnSearchListener() {

      @Override
      public void onSearchStart() {
        WindowReadSearch search = findSearchWindow();
        if (search != null) {
          search.onSearchStart();
        }
      }

      @Override
      public void onSearchComplete(boolean b, boolean find) {
        WindowReadSearch search = findSearchWindow();
        if (search != null) {
          // b true ends the search with the found flag; b false reports success without it.
          if (b) {
            search.onSearchEnd(find);
          } else {
            search.onSearchOK();
          }
        }
      }

      @Override
      public void onSearchChange() {
        WindowReadSearch search = findSearchWindow();
        if (search != null) {
          search.onSearchChange();
        }
      }

      private WindowReadSearch findSearchWindow() {
        // Returns null when no window is registered under this id or it is another type.
        AbsWindow searchWindow =
            getControl7(BookBrowserFragment.this).getWindow(800000000);
        if (searchWindow instanceof WindowReadSearch) {
          return (WindowReadSearch) searchWindow;
        } else {
          return null;
        }
      }
    });
  }

  private void dismissListDialog() {
    if (mWindowAdapter != null && mWindowAdapter.isShowing()) {
      mWindowAdapter.dismiss();
    }
  }

  public static boolean setChapterFeeShown(BookBrowserFragment fragment, boolean shown) {
    fragment.mIsChapterFeeShown = shown;
    return shown;
  }

  private void finishPageTurn() {
    if (bookHelper != null) {
      bookHelper.finishTurn();
    }
  }

  private void resumeDrmChapter() {
    if (isSerialBook()) {
      // With the flag clear the chapter page loads directly; with it set, the fee token is
      // requested and the request is recorded first.
      if (!autoScrollRunning) {
        loadChapterPage(chapterIndex);
      } else {
        SettingsStore.getInstance().reset();
        SettingsStore.getInstance().record("chapFee,resumeDrm,bookId=" + getBookId3() + ",chapter=" + chapterIndex);
        loadChapterFeeToken(getBookId3(), chapterIndex, true);
      }
    } else {
      // Books that are not serial are handed to the handler as message 410.
      getHandler().sendEmptyMessage(410);
    }
  }

  public static void setBookLoaded(BookBrowserFragment fragment, boolean loaded) {
    fragment.showChapterAd(loaded);
  }

  private boolean isAdReady() {
    return adManager != null && adManager.isReady();
  }

  /**
   * 开始自动滚屏
   */
  private void startAutoScroll() {
    // Auto scroll is suspended while the speed window is open; onClosed resumes it only when the
    // closed window is this one.
    layoutCore.onSuspendAutoScroll();
    final WindowAutoScroll windowAutoScroll =
        new WindowAutoScroll(getActivity().getApplicationContext());
    autoScrollWindow = windowAutoScroll;
    // The reader config stores speed inverted against the window's scale (101 - value both ways),
    // so a stored 30 shows as 71 on the slider, and moving the slider to 71 stores 30 again.
    int tempSpeed = 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed;
    windowAutoScroll.init(100, 1, tempSpeed);

    windowAutoScroll.setListenerAutoScroll(new ListenerAutoScroll() {
      @Override
      public void changeSpeed(int speed, int speed_clickType) {
        // Same 101 - value conversion as on opening; the config and the layout core get the
        // identical stored value.
        int autoScrollSpeed = 101 - speed;
        configChanger.autoScrollSpeedTo(autoScrollSpeed);
        layoutCore.setConfigScrollSpeed(autoScrollSpeed);
        // Only click types 1 and -1 are tracked, as speed up and slow down; other types change the
        // speed without an event.
        if (speed_clickType == 1 || speed_clickType == -1) {
          if (null != bookHelper && bookHelper.getBookItem() != null) {

            ReadEventTracker.track("reading",
                bookHelper.getBookItem().mName, "" + bookHelper.getBookItem().mBookID,
                (speed_clickType == 1) ? "add" : "reduce",
                (speed_clickType == 1) ? "加速" : "减速", "window", "自动翻页弹窗",
                null);
          }
        }
      }

      @Override
      public void changeScrollStatus(boolean isRunning) {
        // Stopping from the window closes it too, so onClosed still runs and clears the window
        // reference.
        layoutCore.onStopAutoScroll();
        windowAutoScroll.close();
        try {
          BEvent.event("bkmu0802");
          ArrayMap<String, String> map = new ArrayMap<>();
          map.put("tg", "0");
          map.put("val", String.valueOf(
              ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
          BEvent.event("bkmu08", map);
        } catch (Exception e) {
        }
      }
    });

    windowAutoScroll.setListenerWindowStatus(new ListenerWindowStatus() {
      @Override
      public void onOpened(int windowId) {
      }

      @Override
      public void onClosed(int windowId) {
        if (windowAutoScroll.getId() == windowId) {
          layoutCore.onResumeAutoScroll();
        }

        // The window reference is cleared for any closed id, not just the auto scroll window's.
        setAbsWindow(BookBrowserFragment.this, (AbsWindow) null);
      }
    });
    final SharedPreferences sp = APP.getAppContext()
        .getSharedPreferences("ReadSetting", APP.getPreferenceMode());
    windowAutoScroll.setAutoScrollListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The mode toggles: a stored 0 becomes 1, and any other stored value becomes 0.
        int scrollMode = 0;
        if (sp.getInt("AutoScrollMode", 0) == 0) {
          scrollMode = 1;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        // The event value is "2" when the new mode is 0 and "1" when it is 1.
        map.put("set", scrollMode == 0 ? "2" : "1");
        BEvent.event("autoflipMode", map);
        configChanger.autoScrollEffectTo(scrollMode);
        layoutCore.setConfigScrollMode(scrollMode);
        // The layout core gets the new mode before the effect reload, so the reload uses it.
        layoutCore.reloadScrollEffect();
        windowAutoScroll.setAotoScrollText(scrollMode);
        getControl5(BookBrowserFragment.this).dissmiss(windowAutoScroll.getId());
      }
    });

    mControl.show(900000001, windowAutoScroll);

    // The label is set after show() from the stored mode, which defaults to 0.
    windowAutoScroll.setAotoScrollText(sp.getInt("AutoScrollMode", 0));
  }

  public boolean isFreeFlagZero() {
    // A null flag returns false.
    return "0".equals(getFreeFlag());
  }

  public void showFirstScreenAd() {
    // flagF is set only once an ad is actually shown, so calls keep trying until one shows and
    // never show a second.
    if (!flagF) {
      Bundle bundle = getReadPageAdBundle();
      if (bundle != null) {
        bundle.putString("position_id", "FIRSTSCREEN_PAGES");
        if (AdUtil.isLoadReadPageAd(adView10, bundle)) {
          AdUtil.loadReadPageAd(adView10);
          if (AdUtil.isShowReadPageAd(adView10, bundle)) {
            flagF = true;
            AdUtil.showReadPageAd(adView10, bundle);
          }
        }
      }
    }
  }

  public boolean shouldShowAd() {
    if (FreeControl.getInstance().isFreeModeAndShowAd()) {
      // A null flag counts as not "0", so ads are shown in free mode.
      return !"0".equals(getFreeFlag());
    }
    return false;
  }

  public void showPageRewardVideo() {
    final Callback callback = new Callback() {
      @Override
      public void onReply(Bundle bundle, Object... objects) {
        if (isFinishing() || getActivity() == null || bookHelper == null || bundle == null) {
          return;
        }
        if (bundle.getBoolean("reward_video_success", false)) {
          if (getRootView(BookBrowserFragment.this) != null) {
            // The reward marker is reset one second later, not at once; it is skipped if the root
            // view is already gone.
            getRootView(BookBrowserFragment.this).postDelayed(new Runnable() {
              @Override
              public void run() {
                if (bookHelper instanceof BookHelperImpl) {
                  BookHelperImpl bookHelperImpl = (BookHelperImpl) bookHelper;
                  bookHelperImpl.lastRewardChapter = Integer.MIN_VALUE;
                }
              }
            }, 1000L);
          }
        }

        // This runs whether or not the reward succeeded, so the chapter is refreshed after any
        // reply.
        setCurrentChapter(bookHelper.getCurrentChapterIndex());

        // The patch reload runs on the application handler; any exception is swallowed so a failed
        // reload leaves the page as it was.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
          @Override
          public void run() {
            if (null != getActivity()) {
              try {
                layoutCore.reloadChapterPatchItem(false);
                refreshLayout();
              } catch (Exception e) {

              }
            }
          }
        });
      }
    };
    AdProxy adProxy =
        (AdProxy) ProxyFactory.createProxy(AdProxy.class);
    if (adProxy != null) {
      Bundle b = new Bundle();
      b.putInt("reward_video_action", 100);
      b.putString("reward_video_position", "VIDEO_PAGES");
      b.putString("reward_video_book_id", bookIdText());
      b.putString("reward_video_book_name", bookNameText());
      b.putString("reward_video_chapter_index", String.valueOf(chapterIndexValue()));
      adProxy.transact(b, callback);
    }
    try {
      // A missing or non-ad view here throws and is only logged, after the reward request has
      // already been sent.
      AdUtil.onRewardVideoBtnClick((IAdView) insertPageAdContainer.findViewById(
          R.id.id_ad_type_page));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void showBookRewardVideo() {
    final Callback callback = new Callback() {
      @Override
      public void onReply(Bundle bundle, Object... objects) {
        if (isFinishing() || getActivity() == null || bookHelper == null || bundle == null) {
          return;
        }
        if (bundle.getBoolean("reward_video_success", false)) {
          // Unlike the page reward, the book reward unlocks the chapter immediately on success.
          onRewardVideoSuccess();
          if (getRootView(BookBrowserFragment.this) != null) {
            getRootView(BookBrowserFragment.this).postDelayed(new Runnable() {
              @Override
              public void run() {
                if (bookHelper instanceof BookHelperImpl) {
                  BookHelperImpl bookHelperImpl = (BookHelperImpl) bookHelper;
                  bookHelperImpl.lastRewardChapter = Integer.MIN_VALUE;
                }
              }
            }, 1000L);
          }
        }

        setCurrentChapter(bookHelper.getCurrentChapterIndex());

        IreaderApplication.getInstance().getHandler().post(new Runnable() {
          @Override
          public void run() {
            if (null != getActivity()) {
              try {
                layoutCore.reloadChapterPatchItem(false);
                refreshLayout();
              } catch (Exception e) {

              }
            }
          }
        });
      }
    };
    AdProxy adProxy =
        (AdProxy) ProxyFactory.createProxy(AdProxy.class);
    if (adProxy != null) {
      Bundle b = new Bundle();
      b.putInt("reward_video_action", 100);
      // Same request as the page reward except for the position key.
      b.putString("reward_video_position", "video_book");
      b.putString("reward_video_book_id", bookIdText());
      b.putString("reward_video_book_name", bookNameText());
      b.putString("reward_video_chapter_index", String.valueOf(chapterIndexValue()));
      adProxy.transact(b, callback);
    }
  }

  public void onRewardVideoSuccess() { //激励视频激活后回调
    AdUtil.tryToCloseChapterUnlockAD(adView7, true);
    if (bookHelper != null) {
      bookHelper.onChapterUnlocked();
    }
    //发送广播
    if (getActivity() != null) {
      Intent intent = new Intent();
      intent.setAction("param_book_chats_change");
      getActivity().sendBroadcast(intent);
    }
  }


  /**
   * 重新刷新layout
   */
  public void refreshLayout() {
    // The view is asked to lay out again before the refresh is scheduled.
    bookView.requestLayout();
    scheduleRefresh();
  }

  public void showAutoScrollTip() {
    // parseInt throws if the version string is not a plain integer.
    int defaultNum = Integer.parseInt(Device.APP_UPDATE_VERSION);
    int num = SPHelperTemp.getInstance().getInt("AutoScrollNum", defaultNum);
    // The counter starts at the version number, so the tip shows at most three times for each
    // version value, e.g. 700, 701, 702, then stops at 703.
    if (num >= defaultNum && num < defaultNum + 3) {
      SPHelperTemp.getInstance().setInt("AutoScrollNum", num + 1);
      APP.showToast(R.string.tip_auto_scroll);
    }
  }

  //显示系统状态栏
  public void showStatusBarIfNeeded() {
    // Only on API level 18, and only when the reader has the system bar turned off.
    if (Build.VERSION.SDK_INT == 18 && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
      activity.showSystemStatusBar();
    }
  }

  public String getChapterId() {
    return chapterId;
  }

  public void resetBookPosition() {
    if (bookHelper != null) {
      bookHelper.setPosition(0.0F, 0.0F);
    }
  }
}
