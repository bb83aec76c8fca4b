package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import com.cherry.entertainment.R;
import book.BookBase;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.voice.entity.Relation;

import assist.ReadAssistant;
import audio.BookAudioHelper;
import config.ConfigChanger2;
import highlight.HighLightRecord;
import ideanote.IdeaNoteManager;
import listen.VoiceRelationManager;
import player.PlayerHelper;
import app.reading.fee.FeeOrderPresenter;
import app.magazine.BookBrowserCallback;
import reader.ChapterHelper;
import reader.ContentHelper;
import reader.PageController;
import reader.ReadHandler;
import readnote.BookNoteInfo;
import selection.BookTextSelection;
import util.StringUtil;
import popwindow.JsonCallbackListener;
import popwindow.WebViewEventListener;
import popwindow.WindowActionManager;
import webwindow.WindowCloseListener;
import webwindow.WindowStateListener;
import widget.WidgetManager;
import widget.WidgetPanel;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 书籍浏览碎片
 * 负责处理内容展示及控制条管理
 */
public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    /**
     * 配置变化监听：当前书籍相关的配置项变化时重新应用排版配置
     */
    public static class ConfigChangeListener implements ConfigChanger2.OnConfigChangeListener {
        public WeakReference<BookBrowserFragment> fragmentRef;

        public ConfigChangeListener(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onConfigChanged(boolean changed, ArrayList<Integer> list) {
            WeakReference<BookBrowserFragment> ref = fragmentRef;
            if (ref != null && ref.get() != null && fragmentRef.get().layoutCore != null
                    && list.contains(BookBrowserFragment.getConfigKey(fragmentRef.get()))) {
                fragmentRef.get().layoutCore.applyConfigChange();
                BookBrowserFragment.invalidateBookView(fragmentRef.get());
            }
        }
    }

    public static final String DICT_DIR = "dict";
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    public static long sLastTimestamp = -1L;
    public static boolean sInReading;
    public BookBase bookHelper;
    public BookBrowserAudioLayout audioLayout;
    public String bookPath;
    public ValueAnimator valueAnimator;
    public boolean isBookOpened;
    public boolean isAudioShowing;
    public boolean isMenuShowing;
    public BookNoteInfo noteInfo;
    public boolean isAdShowing;
    public boolean isRestarting;
    public SystemBarTintManager systemBarTintManager;
    public AdProxy adProxy;
    public int screenOrientation;
    public GalleryManager galleryManager;
    public IAdView bannerAdView;
    public boolean isFullScreen;
    public boolean isGalleryShowing;
    public IAdView insertPageAdView;
    public Rect pageRect;
    public IAdView chapterEndAdView;
    public BookHighLight bookHighLight;
    public IAdView bottomAdView;
    public long openTime;
    public IAdView floatAdView;
    public IAdView videoAdView;
    public IAdView rewardAdView;
    public IAdView menuAdView;
    public boolean isPaused;
    public IAdView listenAdView;
    public boolean isStopped;
    public IAdView coverAdView;
    public String displayName;
    public int readPercent;
    public FrameLayout adFrame;
    public String chapterId;
    public String bookId;
    public InsertPageAdContainerFrameLayout insertPageAdContainer;
    public boolean isLayoutReady;
    public ReadMenu_Bar readMenuBar;
    public AdFrameLayout adFrameLayout;
    public boolean isScreenLocked;
    public AbsWindow currentWindow;
    public boolean isAdLoaded;
    public boolean isTurning;
    public boolean isWindowShowing;
    public int adHeight;
    public int fontSizeIndex;
    public FrameLayout bottomFrame;
    public boolean isVolumeKeyEnabled;
    public ConfigChanger2 configNotifier;
    public boolean isAudioPlaying;
    public LayoutCore layoutCore;
    public PlayerHelper playerHelper;
    public ConfigChanger configChanger;
    public Relation relation;
    public HighLighter highLighter;
    public ConfigChangeListener configChangeListener;
    public Searcher searcher;
    public boolean isAdFree;
    public boolean isFirstPage;
    public boolean isChapterLoading;
    public boolean isCoverShowing;
    public PageController pageController;
    public int chapterCount;
    public String pendingUrl;
    public ChapterHelper chapterHelper;
    public boolean isFirstResume;
    public long lastClickTime;
    public boolean isFreeMode;
    public boolean isReadyToShow;
    public boolean isAutoScroll;
    public View.OnKeyListener keyListener;
    public boolean isKeyDownHandled;
    public boolean isExiting;
    public JNIDividePageCallback dividePageCallback;
    public boolean isHeaderShowing;
    public JNINavigationCallback navigationCallback;
    public boolean isPageReady;
    public CommonWindow commonWindow;
    public BroadcastReceiver screenReceiver;
    public float touchDownY;
    public WindowWebView windowWebView;
    public GestureDetector gestureDetector;
    public boolean isScrolling;
    public BookView bookView;
    public WidgetManager widgetManager;
    public int statusBarHeight;
    public ContentHelper contentHelper;
    public Activity_BookBrowser_TXT activity;
    public WidgetPanel widgetPanel;
    public View rootView;
    public ViewHighLight viewHighLight;
    public boolean isAudioMode;
    public boolean isPaid;
    public FrameLayout browserFrame;
    public IReadWidget readWidget;
    public ReadAssistant readAssistant;
    public AbsWindow menuWindow;
    public LayoutInflater layoutInflater;
    public AbsWindow settingWindow;
    public String shareText;
    public AbsWindow popWindow;
    public RectF touchRect;
    public String chapterName;
    public WindowBase baseWindow;
    public BookAudioHelper audioHelper;
    public boolean isWebWindowShowing;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public int touchX;
    public AbsWindow subWindow;
    public int touchY;
    public ReadHandler readHandler;
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public Time currentTime = new Time();
    public boolean isUserTouched = false;
    public MotionEvent downEvent = null;
    public MotionEvent moveEvent = null;
    public MotionEvent upEvent = null;
    public boolean isFirstLoad = true;
    public boolean isSearching = false;
    public BookTextSelection textSelection = new BookTextSelection();
    public boolean canShowAd = true;
    public boolean isLongPressed = false;
    public String lastTip = "";
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public boolean isChapterEnd = false;
    public int retryCount = 1;
    public int startChapterIndex = -1;
    public int endChapterIndex = -1;
    public boolean isTtsStarted = false;
    public boolean isOpenFailed = false;
    public int selectedIndex = -1;
    public boolean isFeeShowing = false;
    public int[] margins = {0, 0, 0, 0};
    public int edgePadding = Util.dipToPixel2(6);
    public boolean isNavigationShowing = false;
    public boolean isStatusBarVisible = true;
    public int lastOrientation = -1;
    // 免广告广播：收到后延迟重新加载章节补丁并刷新
    public BroadcastReceiver freeAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals("com.torbedor.iReader.free.FreeAdBroadCast")) {
                String from = intent.getStringExtra("com.torbedor.iReader.free.AdBroadCast.from");
                if (FreeControl.getInstance().isCurrentFreeMode() || "FROM_AD_WORD_LINK".equals(from)) {
                    IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (BookBrowserFragment.this.getActivity() != null) {
                                try {
                                    BookBrowserFragment.this.layoutCore.reloadChapterPatchItem(false);
                                    BookBrowserFragment.this.reloadCurrentPage();
                                    BookBrowserFragment.this.refreshAdState();
                                } catch (Exception e) {}
                            }
                        }
                    }, 200L);
                }
            }
        }
    };
    public Runnable refreshPageRunnable = new Runnable() {
        @Override
        public void run() {
            BookBrowserFragment.this.layoutCore.onRefreshPage(true);
            BookBrowserFragment.this.isRefreshPending = false;
        }
    };
    public boolean isRefreshPending = false;
    public Runnable refreshProgressRunnable = new Runnable() {
        @Override
        public void run() {
            BookBrowserFragment.this.refreshReadProgress();
        }
    };
    public JsonCallbackListener entryUrlCallback = new JsonCallbackListener() {
        @Override
        public void onCallback(String json) {
            try {
                JSONObject object = new JSONObject(json);
                BookBrowserFragment.setEntryUrl(BookBrowserFragment.this, object.optString("url", ""));
                if (TextUtils.isEmpty(BookBrowserFragment.getEntryUrl(BookBrowserFragment.this))) {
                    BookBrowserFragment.setEntryEnabled(BookBrowserFragment.this, false);
                    BookBrowserFragment.setEntryShowing(BookBrowserFragment.this, false);
                    return;
                }
                BookBrowserFragment.setEntryShowing(BookBrowserFragment.this, true);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    };
    // 弹窗状态：1 显示，2 半透明背景，3 透明背景，4 关闭
    public WindowStateListener windowStateListener = new WindowStateListener() {
        @Override
        public void onStateChanged(int state) {
            if (BookBrowserFragment.getCommonWindow(BookBrowserFragment.this) == null) {
                return;
            }
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state == 4) {
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    BookBrowserFragment.onCommonWindowClosed(BookBrowserFragment.this);
                                }
                            });
                        }
                    } else if (BookBrowserFragment.getCommonWindow(BookBrowserFragment.this) != null
                            && BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).isShowing()) {
                        BookBrowserFragment.getCommonWindow(BookBrowserFragment.this)
                                .setBackgroundColor(APP.getResources().getColor(R.color.transparent));
                    }
                } else if (BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).isShowing()) {
                    BookBrowserFragment.getCommonWindow(BookBrowserFragment.this)
                            .setBackgroundColor(APP.getResources().getColor(R.color.search_harf_transparent_bg));
                }
            } else {
                BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).setVisibility(0);
                BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).setShowing(true);
                BookBrowserFragment.getCommonWindow(BookBrowserFragment.this)
                        .setTopOffset(BookBrowserFragment.getWindowWebView(BookBrowserFragment.this).getTop());
            }
        }
    };
    // 弹窗关闭：执行关闭前回调，然后跳转地址或执行回调
    public WindowCloseListener windowCloseListener = new WindowCloseListener() {
        @Override
        public void onClose(String t) {
            if (APP.getCurrActivity() == null) {
                return;
            }
            APP.getCurrActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BookBrowserFragment.getCommonWindow(BookBrowserFragment.this) != null
                            && BookBrowserFragment.getWindowWebView(BookBrowserFragment.this) != null) {
                        try {
                            JSONObject object = new JSONObject(t);
                            String callback = object.optString("callback", null);
                            String data = object.optString("data", "");
                            String beforeClose = object.optString("before_close", "");
                            String location = object.optString("location", "");
                            if (!StringUtil.isEmpty(beforeClose) && !StringUtil.isEmpty(data)) {
                                BookBrowserFragment.getWindowWebView(BookBrowserFragment.this)
                                        .loadUrl("javascript:" + beforeClose + "(" + data + ")");
                            } else if (!StringUtil.isEmpty(beforeClose)) {
                                BookBrowserFragment.getWindowWebView(BookBrowserFragment.this)
                                        .loadUrl("javascript:" + beforeClose + "()");
                            }
                            WindowActionManager.getInstance()
                                    .performAction(4, BookBrowserFragment.getCommonWindow(BookBrowserFragment.this));
                            if (!StringUtil.isEmpty(location)) {
                                BookBrowserFragment.getWindowWebView(BookBrowserFragment.this).loadUrl(location);
                            } else if (!StringUtil.isEmpty(callback) && !StringUtil.isEmpty(data)) {
                                BookBrowserFragment.getWindowWebView(BookBrowserFragment.this)
                                        .loadUrl("javascript:" + callback + "(" + data + ")");
                            } else if (!StringUtil.isEmpty(callback)) {
                                BookBrowserFragment.getWindowWebView(BookBrowserFragment.this)
                                        .loadUrl("javascript:" + callback + "()");
                            }
                        } catch (JSONException e) {
                            LOG.e(e);
                        }
                    }
                }
            });
        }
    };
    public WebViewEventListener webViewEventListener = new WebViewEventListener() {
        @Override
        public void onEvent(WindowWebView view, int event, Object t) {
            if (event == 2) {
                BookBrowserFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BookBrowserFragment.getCommonWindow(BookBrowserFragment.this) != null) {
                            BookBrowserFragment.getCommonWindow(BookBrowserFragment.this).showContent(true, (String) t);
                        }
                    }
                });
            }
        }
    };
    public VoiceRelationManager.OnRelationListener relationListener = new VoiceRelationManager.OnRelationListener() {
        @Override
        public void onRelation(Relation relation) {
            BookBrowserFragment.setRelation(BookBrowserFragment.this, relation);
            BookBrowserFragment.setRelationReady(BookBrowserFragment.this, true);
        }
    };
    // 笔记同步广播：属于当前书籍时重新查询高亮并刷新
    public ActionObservable.ActionReceiver highLightSyncReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle;
            if (intent == null) {
                bundle = null;
            } else {
                bundle = intent.getExtras();
            }
            if (bundle == null) {
                return;
            }
            int targetBookId = bundle.getInt("bookid");
            if (targetBookId == BookBrowserFragment.this.bookHelper.getBookItem().mBookID) {
                BookBrowserFragment.getIdeaReceiver(BookBrowserFragment.this).abortBroadcastImp();
                String unique = bundle.getString("uniquechek");
                boolean isHighLight = bundle.getBoolean("type");
                BookBrowserFragment.this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        HighLightRecord record = isHighLight
                                ? DBAdapter.getInstance().queryHighLightByUnique(targetBookId, unique)
                                : IdeaNoteManager.getInstance().queryByUnique(unique);
                        BookBrowserFragment.this.bookHelper.updateHighLight(record);
                        BookBrowserFragment.invalidateBookView(BookBrowserFragment.this);
                    }
                });
            }
        }
    };
    public boolean isSyncing = false;
    public ReentrantLock pageLock = new ReentrantLock();
    public ArrayMap<String, String> urlParams = new ArrayMap<>();
    public ArrayMap<String, RectF> adRects = new ArrayMap<>();

    public BookBrowserFragment() {
        setPresenter(new FeeOrderPresenter(this));
    }
}
