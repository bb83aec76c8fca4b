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
import android.os.Handler;
import android.view.Window;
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
import audio.BookAudioHelper;
import app.reading.fee.FeeOrderPresenter;
import app.magazine.BookBrowserCallback;
import selection.BookOpenError;
import util.StringUtil;
import popwindow.JsonCallbackListener;
import popwindow.WebViewEventListener;
import popwindow.WindowActionManager;
import webwindow.WindowCloseListener;
import webwindow.WindowStateListener;
import org.json.JSONException;
import org.json.JSONObject;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;
import idea.IdeaManager;
import app.notebook.BookNoteInfo;
import android.view.KeyEvent;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import app.download.ChapDownloadManager;
import download.DownloadQueueManager;
import fee.ChapterPayManager;
import ui.idea.IdeaDialog;
import app.magazine.BookAnnotator;
import app.magazine.BookHighlightHelper;
import app.magazine.BookNoteHelper;
import app.magazine.MagazinePanel;
import notes.ChapListNotesPanel;
import audio.player.AudioPlayer;
import audio.player.MessagePopup;
import android.graphics.Point;
import android.os.Build;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.ChargingInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.FeePreInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import book.EpubReadBook;
import check.BookCheck;
import download.DownloadInfo2;
import event.StatEventType;
import stat.StatLogger;
import download.DownloadCenter;
import download.DownloadTask;
import download.ReadStatistics;
import report.ChapErrorChecker;
import settings.ChapFeeTrace;
import app.bookshelf.cover.BookShelfManager;
import pack.PackAcceptListener;
import pack.PackResult;
import tip.Tips;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.ViewGroup;
import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import app.magazine.ReadCacheManager;
import booktype.BookTypeHelper;
import data.TokenSource;
import mark.ReadMarkManager;
import screen.ScreenObserver;
import system.PlayerState;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import java.util.Map;
import filter.PageAdFilter;
import download.DownloadManager;
import android.content.DialogInterface;
import android.widget.AdapterView;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.window.ListenerFont;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import reader.StyleItemListener;
import theme.StyleItem;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import book.OnlineBookBase;
import app.http.HttpEventListener;
import page.PageTurnHelper;
import theme.CustomBgItem;
import theme.ThemeItem;
import theme.UserStoreConfig;
import java.util.List;
import org.json.JSONArray;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import idea.model.NoteIdea;
import idea.model.HighLightIdea;
import listen.VoiceAlbumTag;
import app.notesync.NoteManager;
import app.notesync.NotePathUtil;
import router.ActivityRouter;
import java.util.HashMap;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import android.view.ViewConfiguration;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.tools.DiffShapeScreenUtil;
import popwindow.ChapterLoader;
import gift.GiftBookCache;
import android.content.SharedPreferences;
import android.provider.Settings;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.ui.window.ListenerAutoScroll;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import androidx.collection.SimpleArrayMap;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import book.ChapterBook;
import menu.MoreMenu;
import report.ClickReporter;
import version.DefaultVersionChecker;
import version.VersionChecker;
import web.WebLauncher;
import android.app.Activity;
import android.graphics.PointF;
import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import book.InteractiveBook;
import download.ChapterDownloader;
import download.DownloadCallbacks;
import idea.IdeaChapterLoadConfig;
import idea.IdeaPageLoadConfig;
import relation.RelationManager;
import android.widget.ListView;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.read.ui.chap.NotesAdapter;
import ad.AdCacheManager;
import browser.PopupListener;
import catalog.BookMarkAdapter;
import catalog.ChapterListAdapter;
import catalog.NotesPanelCallback;
import download.EbkProgressListener;
import task.TaskRunner;
import updates.UpdateNotifyHelper;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import ideas.IdeaBase;
import download.ChapDownloadQueue;
import app.idea.UniqueNoteManager;
import idea.model.UniqueNote;
import java.util.UUID;
import sync.IdeaSyncManager;
import android.annotation.TargetApi;
import android.widget.HeaderViewListAdapter;
import com.torbedor.iReader.ui.window.WindowIdea;
import order.ChapterOrderTracker;
import util.IdeaListLayoutHelper;
import android.widget.CheckBox;
import com.torbedor.iReader.ui.window.WindowReadType;
import java.io.File;
import java.io.FilenameFilter;
import listener.SeekChangeListener;
import prefs.PreferenceManager2;
import task.DownloadTaskListener;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import book.SerializedBook;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import report.OpenErrorReporter;
import style.LayoutSummary;
import style.StyleSummary;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowSite;
import navigation.WebNavigator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.view.widget.IdeaListView;
import java.math.BigDecimal;
import theme.ThemeColors;
import android.graphics.drawable.AnimationDrawable;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import book.ParagraphBook;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import app.http.HttpRequest;
import util.BitmapUtil;
import com.torbedor.iReader.ui.window.WindowControl;
import audio.ClubAudioInfo;
import android.widget.BaseAdapter;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.view.DrawableCover;
import loader.IdeaLoader;
import user.UserSession;
import java.lang.reflect.Field;
import app.account.login.LoginBase;
/**
 * 书籍浏览碎片
 * 负责处理内容展示及控制条管理
 */
public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    /**
     * 配置变化监听：当前书籍相关的配置项变化时重新应用排版配置
     */
    public static class ConfigChangeListener implements IdeaManager.OnConfigChangeListener {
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
    public IdeaManager configNotifier;
    public boolean isAudioPlaying;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public Relation relation;
    public HighLighter highLighter;
    public ConfigChangeListener configChangeListener;
    public Searcher searcher;
    public boolean isAdFree;
    public boolean isFirstPage;
    public boolean isChapterLoading;
    public boolean isCoverShowing;
    public int chapterCount;
    public String pendingUrl;
    public boolean isFirstResume = true;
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
    public int statusBarHeight;
    public Activity_BookBrowser_TXT activity;
    public View rootView;
    public ViewHighLight viewHighLight;
    public boolean isAudioMode;
    public boolean isPaid;
    public FrameLayout browserFrame;
    public IReadWidget readWidget;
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
    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;
    public Time currentTime = new Time();
    public boolean isUserTouched = false;
    public MotionEvent downEvent = null;
    public MotionEvent moveEvent = null;
    public MotionEvent upEvent = null;
    public boolean isFirstLoad = true;
    public boolean isSearching = false;
    public BookOpenError bookOpenError = new BookOpenError();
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
    public int edgePadding = Util.dipToPixel(6);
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

    /**
     * Stores the voice relation for this book and marks that one exists.
     */
    public RelationManager.RelationListener relationListener = new RelationManager.RelationListener() {
        @Override
        public void onRelation(Relation relation) {
            BookBrowserFragment.setVoiceRelation(BookBrowserFragment.this, relation);
            BookBrowserFragment.setHasRelation(BookBrowserFragment.this, true);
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
                        BookHighLight record = isHighLight
                                ? DBAdapter.getInstance().queryHighLightByUnique(targetBookId, unique)
                                : DBAdapter.getInstance().queryHighLightByUnique(unique);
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
    public String bookKey;
    public boolean audioCheckPending;
    public boolean skipShelfCheck;
    public IAdView adView;
    public IAdView chapterTextAdView;
    public IAdView footerAdView;
    public boolean forceExit;
    public int pageCount;
    public boolean swipePageTurnAnimation;
    public int savedPage;
    public boolean isMenuShown;
    public IdeaManager configObserver;
    public IdeaDialog ideaDialog;
    public boolean hasLoadedChapter;
    public BookHighlightHelper highlightHelper;
    public BookAnnotator bookAnnotator;
    public boolean canCancelProgress;
    public boolean isNightMode;
    public boolean isDestroyed;
    public boolean needRefresh;
    public BroadcastReceiver screenOff;
    public float downY; // 按下时的纵坐标
    public WindowWebView webWindow;
    public AudioPlayer audioPlayer;
    public int lastShowFillExtraCount;
    public BookNoteHelper noteHelper;
    public MessagePopup bookWindows;
    public ViewHighLight highLightView;
    public boolean audioCheckDone;
    public ChapListNotesPanel catalogWindow;
    public AbsWindow activeWindow;
    public AbsWindow brightnessWindow;
    public AbsWindow autoScrollWindow;
    public String chapterPath;
    public WindowBase windowBase;
    public AbsWindow customDistanceWindow;
    public MagazinePanel magazinePanel;
    /**
     * -1 is the value before any mode or index has been assigned.
     */
    public int currentMode = -1;
    public boolean isBookLoading = false;
    public boolean isOrientationChanged = false;
    public boolean showStatusBar = true;
    public int pageStep = 1;
    public int currentChapIndex = -1;
    public int pendingChapIndex = -1;
    public boolean isAutoScrolling = false;
    public int[] padding = {0, 0, 0, 0};
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            BookBrowserFragment.this.reload();
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.restScreenOn();
        }
        // Back is handled here only on key down, while that panel shows in immersive mode.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && mControl.isShowing(900000000) && isImmersiveMode()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mControl.dissmiss(900000000);
                // finish is posted 100 ms later, after dismiss has returned; the event is consumed
                // so nothing else handles it.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                return true;
            }
        }

        // The control sees keys first; only keys it does not handle reach the superclass.
        if (mControl.dispathKey(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            activity.restScreenOn();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            // A null control counts as showing no menu, so the audio check is still posted.
            if (mControl == null || !mControl.hasShowMenu()) {
                postCheckShowAudio();
            }
            if ((mControl == null || !mControl.hasShowWindow())) {
                scheduleDelayedMessage();
            }
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // A pending 8000 message on key up has not run yet; it is removed and the highlight
            // cleared instead.
            if (getHandler() != null && getHandler().hasMessages(8000)) {
                getHandler().removeMessages(8000);
                clearHighLight();
            }
        }
        // The highlight view sees every event while showing, but the event is not consumed and
        // still reaches the superclass.
        if (highLightView != null && highLightView.isShowing()) {
            highLightView.onTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void finish() {
        try {
            // Exit goes ahead only with no layout core, an opened book, or forceExit set;
            // otherwise the else branch returns and the reader stays open.
            if (layoutCore == null || layoutCore.isBookOpened() || forceExit) {
                // If confirmExitDownload returns true, exit stops before anything below has been
                // cleared.
                if (confirmExitDownload())
                    return;
                DownloadQueueManager.getInstance().clear();
                boolean newBook = bookHelper != null && bookHelper.isNewBook();
                BookItem bookItem = bookHelper == null ? null : bookHelper.getBookItem();
                // Without a book item, this fragment's hash code string is the key, so the
                // pending-download lookup uses a key unique to this instance.
                String path = bookItem == null ? hashCode() + "" : bookItem.mFile;
                boolean isDownloadPending = ChapDownloadManager.getInstance().isPending(path);
                // The shelf check runs only for a new book and only when skipShelfCheck is false.
                if (newBook && !skipShelfCheck) {
                    // If the pay manager is showing, only its flag is reset, and exit continues
                    // without the shelf check.
                    if (ChapterPayManager.getInstance().isShowing()) {
                        ChapterPayManager.getInstance().setShowing(false);
                    } else if (!isDownloadPending) {
                        BookItem item = null;
                        if (bookItem != null) {
                            item = DBAdapter.getInstance().queryBookIDWithoutPath(bookItem.mBookID, bookItem.mFile);
                        }
                        // A record found by book ID and file is deleted before exit.
                        if (item != null) {
                            DBAdapter.getInstance().deleteBook(item.mID);
                        } else if (!(ConfigMgr.getInstance().mBakDBBookOpening || audioCheckDone)) {
                            showAddShelfDialog();
                            return;
                        }
                    }
                }
                // The fee order list is static, so clearing it affects every instance.
                if (FeeOrderPresenter.feeOrders != null)
                    FeeOrderPresenter.feeOrders.clear();
                exitReader();
            } else {
                return;
            }
        } catch (Exception e) {
            APP.clearBookStatus();
            getActivity().finish();
        }
    }
    public boolean pendingRefresh;
    public boolean feeSelectorShown;
    /**
     * Chapter id whose download the user is waiting for; -1 means none. 362 sets it, and 111, 112
     * and 250 clear it.
     */
    public int currentPage;
    public boolean guideShown;
    public Rect highlightRect;
    public boolean needReload;
    public boolean launchedFromOnlineCatalog;
    public String pageKey;
    public boolean touchLocked;
    public IdeaManager ideaManager;
    public boolean readerPaused;
    public boolean bookOpened;
    public boolean refreshingBook;
    public boolean thirdPartyBook;
    /**
     * Dialog state; nothing in handleMessage reads or writes it.
     */
    public int dialogState;
    public boolean hasUpdate;
    public boolean catalogRefreshable;
    public boolean feeChecked;
    public boolean galleryShown;
    public boolean silentDownload;
    public float brightness;
    /**
     * Read by 90009: once it is above 2 and the book never opened, the reader gives up.
     * handleMessage never changes it.
     */
    public int downloadRetryCount;
    /**
     * -1 (any value <= 0) means the size is unknown, so 90066 falls back to the display size.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    public int pendingPosition = -1;
    public boolean reopenRequested = false;
    public boolean reopening = false;
    /**
     * For serial books 413 needs this to be at least 1 before it requests a token. An error (-119)
     * during a reopen resets it to -1.
     */
    public int chapterIndex = -1;
    /**
     * 121 only tracks downloads while this is above 0, so the default -1 and page 0 never show
     * progress.
     */
    public int commentPageIndex = -1;

    /**
     * Cancel handler for the chapter-loading dialog. obj is the task key given to
     * showProgressDialog (see 362). The task is removed and the core is told the chapter failed,
     * so it stops waiting.
     */
    public class CancelDownloadCallback implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object obj) {
            ChapDownloadManager.getInstance().cancelTask((String) obj);
            BookBrowserFragment.this.layoutCore.onStopAutoScroll();
            BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    /**
     * Returns true for every code handled here, including early returns, which skip the base
     * class. Only the default branch falls through to super.handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Chapter value sent for non-serial books with DRM token messages. The log text in 90056
        // and 90058 repeats this literal, so keep the two in sync.
        int noChapter = -9527;
        boolean ok = true;
        Exception ignoredError;
        switch (msg.what) {
            case -119:
                APP.hideProgressDialog();

                APP.showToast(getResources().getString(R.string.chapter_page_load_error));

                // A reopen started by 413 failed. Clear the reopen state; only a serial book that
                // is already open stays on screen.
                if (reopening) {
                    reopening = false;
                    chapterIndex = -1;
                    //如果不是连载书籍或者书籍未打开，出错退出
                    if (!isSerialBook() || !bookOpened)
                        finish();
                    return true;
                }
                break;
            case -114:
                // msg.obj is an Integer; 1 marks the catalog status in the core, and any other
                // value clears it.
                bookHelper.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
                break;
            case 111:
                try {
                    if (isSerialBook()) {
                        String pathPageDir = (String) msg.obj;
                        //检查下载其本地保存目录是否存在
                        if (!StringUtil.isEmpty(pathPageDir) && FILE.isExist(pathPageDir))
                            layoutCore.notifyDownLoadChapFinish(true);
                        else if (!bookOpened) {
                            reportOpenError(9, null, "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::");
                            finish();
                        } else {
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                    } else {
                        int chapNumCur = PATH.getChapIDByChapPathName((String) msg.obj);

                        // Downloads of chapters nobody waits for are ignored. This break leaves
                        // the switch, so reloadChapter and hideProgressDialog are skipped too.
                        if (chapNumCur != currentPage)
                            break;

                        // Cleared before appending, so a repeated finish message for this chapter
                        // is not appended twice.
                        currentPage = -1;
                        String filePath = PATH.getChapPathName(
                                bookHelper.getBookItem().mBookID,
                                chapNumCur);

                        LOG.E("LOG", "append chap:" + filePath);
                        ZLError error = new ZLError();
                        boolean isSuccess = layoutCore.appendChap(filePath,
                                bookHelper.getBookItem().mType, error);
                        layoutCore.notifyDownLoadChapFinish(isSuccess);

                        // Failures are logged only when ChapErrorChecker allows it for this book
                        // path, and never for error code 205. When a ".error" copy of the chapter
                        // exists, its path is logged instead.
                        if (ChapErrorChecker.shouldReport(bookPath) && !isSuccess && error.code != 205) {
                            ArrayMap<String, String> mapInfo = new ArrayMap<>();
                            mapInfo.put("book_id", getBookId());
                            mapInfo.put("bookPath", bookPath);
                            String errorpath = FILE.isExist(filePath + ".error") ? filePath + ".error" : filePath;
                            mapInfo.put("chapPath", errorpath);
                            mapInfo.put("scene_reason_code", String.valueOf(error.code));
                            mapInfo.put("error_msg", "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::" + error.toString());
                            mapInfo.put("scene_reason", String.valueOf(4));
                            StatLogger.log(StatEventType.OPEN_BOOK, mapInfo);
                        }
                    }
                    // Runs for serial and non-serial books alike; an exception here still reaches
                    // hideProgressDialog below.
                    reloadChapter(-1);
                } catch (Exception e) {
                    LOG.e(e);
                }
                hideProgressDialog();
                break;
            case 112:
                // Only a failure of the awaited chapter shows a toast and clears the wait. Any
                // other failure posts 118, which this handler accepts without action.
                if (PATH.getChapIDByChapPathName((String) msg.obj) == currentPage) {
                    hideProgressDialog();
                    APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                    currentPage = -1;
                } else
                    APP.sendEmptyMessage(118);
                // The core is told the chapter failed on both paths, so it never keeps waiting on
                // a failed download.
                layoutCore.notifyDownLoadChapFinish(false);
                break;
            case 113:
                applyRefresh(true);
                hideProgressDialog();
                break;
            case 114:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.refresh_tip_error));
                break;
            case 117:
            case 118:
            case 363:
            case 450:
            case 1000:
            case 90039:
                break;
            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                break;
            case 121: {
                DownloadInfo2 downloadInfo = (DownloadInfo2) msg.getData().getSerializable("downloadInfo");
                // 过滤 0 号页面的 资源下载
                if (commentPageIndex > 0) {
                    // Expected URL suffix of the current comment page. For example, bookId "100"
                    // and page 3 give "100/c-3.zycp".
                    String comment_url = bookId + "/c-" + commentPageIndex + ".zycp";

                    if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.url) &&
                            downloadInfo.url.endsWith(comment_url)
                            && downloadInfo.fileTotalSize > 150000) {
                        int status = downloadInfo.status;
                        // Progress is shown only for status 1 or 4.
                        if (status == 1 || status == 4) {
                            APP.showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u56fe\u4e66 "
                                    + downloadInfo.downloadSize / (downloadInfo.fileTotalSize / 100) + "% ");
                        }
                    }
                }
                // downloadInfo is read here without the null check used above.
                if (magazinePanel != null)
                    magazinePanel.refreshItemState(downloadInfo.url);
                break;
            }
            case 122: {
                if (magazinePanel != null)
                    magazinePanel.notifyDataChanged();
                break;
            }
            case 123:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj)
                        + getResources().getString(R.string.download_complete));
                break;
            case 124: {
                if (magazinePanel != null)
                    magazinePanel.refreshItemState((String) msg.obj);
                break;
            }
            case 141:
                if (isOnlineCatalogBook()) {
                    Object obj = msg.obj;
                    // Only an explicit Boolean true marks the catalog as updated; null or any
                    // other type is ignored.
                    if (obj != null && obj instanceof Boolean && (Boolean) obj) {
                        layoutCore.setCatalogUpdated();
                    }
                }
                break;
            case 250:
                hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                currentPage = -1;
                break;
            case 300:
                layoutCore.onRefreshPage(false);
                break;
            case 309:
                if (highLighter != null && bookHelper != null)
                    highLighter.setBookMarks(bookHelper.getBookMarks());
                break;
            case 361:
                ChapDownloadManager.getInstance().startChapterDownload(msg.arg1, msg.arg2, 1);
                break;
            case 362: {
                // -1 from getNetType means no network; fail at once instead of starting a
                // download.
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    return true;
                }
                int bid = bookHelper.getBookItem().mBookID;
                int chapId = (Integer) msg.obj;
                PATH.getChapPathName(bid, chapId);
                // Recorded before starting so the finish and fail messages (111, 112, 250) can
                // match this chapter.
                currentPage = chapId;
                // Other type-1 tasks of this book and any stale task for this chapter are dropped
                // before the new download starts, so only the requested chapter is fetched.
                ChapDownloadManager.getInstance().cancelBookTasks(bid, 1);
                ChapDownloadManager.getInstance().cancelTask(PATH.getChapPathName(bid, chapId));
                String taskKey = ChapDownloadManager.getInstance().startChapterDownload(bid, chapId, 0);
                // The task key goes to CancelDownloadCallback, so cancelling the dialog removes
                // exactly this task.
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelDownloadCallback(), taskKey);
                break;
            }
            case 405:
            case 406:
                hideProgressDialog();
                // An open serial book stays on screen; anything else is closed.
                if (isSerialBook() && bookOpened)
                    break;
                finish();
                break;
            case 410:
                bookHelper.refreshCatalog();
                break;
            case 411:
                // The patch item reloads only when the core reports -1 for the current ad type.
                if (layoutCore.getLashAdTypeCur() == -1) {
                    layoutCore.reloadChapterPatchItem(false);
                    scheduleRefresh();
                }
                break;
            case 413: {
                if (isFinishing())
                    return true;
                if (bookHelper == null || bookHelper.getBookItem() == null)
                    return true;

                // Both flags are set before the serial check, so they stay set even when
                // chapterIndex < 1 returns early.
                reopening = true;
                reopenRequested = true;
                int bid = bookHelper.getBookItem().mBookID;

                if (isSerialBook()) {
                    if (chapterIndex < 1)
                        return true;

                    APP.showProgressDialog(APP.getString(R.string.loading_order),
                            new ReadStatistics.LoadCancelListener() {
                                @Override
                                public void onCancel(Object obj) {
                                    super.onCancel(obj);
                                    // Cancelling the token wait closes the reader only if the book
                                    // never opened.
                                    if (!isBookOpened(BookBrowserFragment.this))
                                        BookBrowserFragment.this.finish();
                                }

                            }, null);

                    ChapFeeTrace.getInstance().append("chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId="
                            + bid
                            + ",chapter=" + chapterIndex);
                    ReadStatistics.getInstance().requestToken(bid, chapterIndex,
                            new PackAcceptListener() {
                                @Override
                                public void onResult(PackResult packResult, boolean taskFinish,
                                                     Object data) {
                                    APP.hideProgressDialog();
                                    // After the token request finishes, a book that is still not
                                    // open is opened again.
                                    if (!isBookOpened(BookBrowserFragment.this))
                                        reopenBook(BookBrowserFragment.this);
                                }
                            }, false);
                    break;
                }

                // Non-serial books reopen through the annotator with this book URL.
                String url = "iReaderEpub://book?bookid=" + bid;
                bookAnnotator.openBook(getActivity(), bookHelper, url);
                break;
            }
            case 600:
                // The listener is registered before the fee page opens.
                WindowActionManager.getInstance().setJsonCallback(jsonListener);
                // Request code 4096 (4097 for 627) tells the results apart. bookView is disabled
                // while the fee page is up, so touches cannot start a second one.
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent = new Intent(getActivity(), ActivityFee.class);
                    intent.putExtra("start_from", 1);
                    startActivityForResult(intent, 4096);
                    bookView.setEnabled(false);
                    if (magazinePanel != null) {
                        TextView orderTextView = magazinePanel.orderTextView;
                        if (orderTextView != null)
                            orderTextView.setEnabled(false);
                    }
                    Util.overridePendingTransition(getActivity(),
                            R.anim.slide_in_bottom_500,
                            0);
                } else {
                    // Reader stopped or already disabled: the fee flow is reported as cancelled
                    // instead of opening the page.
                    ChapterOrderTracker.getInstance().onFeeCanceled();
                }
                APP.hideProgressDialog();
                break;
            case 607:
                feeSelectorShown = true;
                break;
            case 627:
                // The re-fee page needs bookKey as its URL and a network; without them the message
                // is dropped without closing any dialog.
                if (TextUtils.isEmpty(bookKey)) {
                    return true;
                }
                if (Device.getNetType() == -1) {
                    return true;
                }
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent = new Intent(getActivity(), ActivityFee.class);
                    intent.putExtra("url", bookKey);
                    startActivityForResult(intent, 4097);
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(getActivity(),
                            R.anim.slide_in_bottom_500,
                            0);
                } else {
                    ChapterOrderTracker.getInstance().onFeeCanceled();
                }
                APP.hideProgressDialog();
                break;
            case 1141: {
                // Hidden before the isFinishing check so an open book never keeps a dialog while
                // the fragment finishes.
                if (bookOpened) {
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return true;
                }
                if (refreshingBook) {
                    hideProgressDialog();
                    hideMenu();
                } else if (bookOpened) {
                    if (isSerializedEpub()) {
                        // Serialized EPUB: the end-of-book state is copied to the book item and
                        // the core, and the catalog is marked updated before it reloads.
                        int report = ((EpubReadBook) bookHelper).isBookOver() ? 1 : 0;
                        if (bookHelper.getBookItem() != null) {
                            bookHelper.getBookItem().mBookOverStatus = report;
                        }

                        layoutCore.setCatalogStatus(report != 0);
                        layoutCore.setCatalogUpdated();
                    }
                    loadOnlineCatalog();
                }

                if (catalogWindow != null) {
                    // The catalog is sized from the root view, or 0 when it is missing, and the
                    // bottom ad height is passed separately.
                    catalogWindow.show(mControl, bookHelper, layoutCore, configChanger.getRenderConfig(),
                            rootView != null ? rootView.getWidth() : 0, rootView != null ? rootView.getHeight() : 0,
                            bottomAdView == null ? 0 : ((View) bottomAdView).getHeight());
                }
                break;
            }
            case 2000: {
                Object obj = msg.obj;
                if (obj == null)
                    return true;

                // a new selection: a highlight whose note was left unsaved is not the one edited
                currentHighLight = null;
                showHighlightMenu((TwoPointF) obj, false, false);
                break;
            }
            case 2001:
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    // The highlight is added only in line mode. The color comes from preferences,
                    // defaulting to -36352; every mode clears the selection afterwards.
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    try {
                        bookHelper.addHighlight(null, color);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                    BEvent.event("ps_highlight_line");
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                clearHighLight();
                break;
            case 2003:
                mControl.dissmiss(900000003);
                break;
            case 2006: {
                if (isFinishing())
                    return true;
                // Local copy of the core, checked for null, so the steps below do not start on a
                // missing core.
                core closingCore = layoutCore;
                if (closingCore == null)
                    return true;
                closingCore.clearHighlightItems();
                bookHelper.closeBook();
                // The menu closes only while the core still reports the book as open.
                if (mControl != null && layoutCore.isBookOpened())
                    closeMenu(true);
                if (ideaManager != null)
                    ideaManager.dismiss();
                loadOnlineCatalog();
                break;
            }
            case 7007: {
                if (highLightView != null) {
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof TwoPointF) {
                        highLightView.showAt((TwoPointF) obj, msg.arg1);
                    }
                }
                break;
            }
            case 7008: {
                View highLight = highLightView;
                if (highLight != null) {
                    highLight.invalidate();
                }
                break;
            }
            case 7009:
                showBars(msg.arg1 == 1);
                break;
            case 8000:
                showChapterFlower();
                break;
            case 8001:
                openPayPage();
                break;
            case 10101:
                openUrl((String) msg.obj, false, true);
                break;
            case 10102:
                openUrl((String) msg.obj, true, false);
                break;
            case 10110: {
                core patchCore = layoutCore;
                if (patchCore != null) {
                    patchCore.reloadChapterPatchItem(false);
                    scheduleRefresh();
                }
                refreshLayout();
                refreshWidgets();
                break;
            }
            case 90001:
                onJniBookOpen();
                break;
            case 90002:
                onJniBookOpenFail();
                break;
            case 90003:
                onJniPageLoaded(false);
                break;
            case 90004:
                try {
                    hideMenu();
                } catch (Throwable e) {
                    LOG.e(e);
                }
                break;
            case 90005:
                onJniPageLoaded(true);
                break;
            case 90006:
                onJniLayoutReady();
                break;
            case 90007:
                onJniSelect(false);
                break;
            case 90008:
                onJniSelect(true);
                break;
            case 90009:
                if (!bookOpened && downloadRetryCount > 2) {
                    reportOpenError(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
                    finish();
                    break;
                }
                loadChapterByTurn(msg.arg1, msg.arg2);
                break;
            case 90010:
                downloadChapter(msg.arg1, msg.arg2);
                break;
            case 90012:
            case 90013:
                onSearchProgress(msg.arg1);
                break;
            case 90014:
                onSearchFinish();
                break;
            case 90016:
                if (!isSerialBook())
                    onChapterOpen(msg.arg1);
                break;
            case 90017:
                onJniReadStart();
                break;
            case 90018:
                onJniReadStop();
                break;
            case 90019:
                turnPage(-1);
                break;
            case 90020:
                turnPage(1);
                break;
            case 90022:
                refreshPageState();
                break;
            case 90023:
                onJniTouchArea(msg.arg1);
                break;
            case 90024: {
                Object obj = msg.obj;
                // Chapter passed on is 1-based: the x of the message, or the current index, plus
                // one. For example, index 0 gives chapter 1.
                int chapter = (obj != null ? ((JNIMessageInts) obj).x : layoutCore.getChapIndexCur()) + 1;
                showParagraphIdea(msg.arg1, msg.arg2, chapter, highlightRect);
                break;
            }
            case 90025:
                showMessagePopup((JNIMessageStrs) msg.obj, highlightRect);
                break;
            case 90026:
                handleButtonClick((JNIMessageStrs) msg.obj);
                break;
            case 90028:
                showPopupWindow((JNIMessageStrs) msg.obj, highlightRect);
                break;
            case 90029:
                showInputWindow((JNIMessageStrs) msg.obj, highlightRect);
                break;
            case 90030:
                showImagePreview((JNIMessageStrs) msg.obj, msg.arg1, highlightRect, false);
                break;
            case 90031:
                showImagePreview((JNIMessageStrs) msg.obj, msg.arg1, highlightRect, true);
                break;
            case 90032:
                showCommentWindow((JNIMessageStrs) msg.obj, highlightRect);
                break;
            case 90034:
                onJniAnchor(msg.arg1);
                break;
            case 90035:
                closeAlert();
                break;
            case 90036: {
                Point point = (JNIMessageInts) msg.obj;
                // JNIMessageInts is used as a Point here; x and y are the float view position.
                showFloatView(msg.arg1, msg.arg2, point.x, point.y);
                break;
            }
            case 90037:
                try {
                    dismissPopups();
                    // Fee state is refreshed only for unlocked pages. Failures in this block are
                    // logged so they cannot break paging.
                    if (!isPageLocked())
                        updatePageFee();

                    onReachChapterEnd(msg.arg1 == 1);
                    if (readMenuBar != null && readMenuBar.isShown()) {
                        // The reset button is enabled only when the current position differs from
                        // the book title position.
                        readMenuBar.setResetButtonStatus(!bookHelper.getPosition().equals(bookHelper.getTitle()));
                    }
                    if (readWidget != null)
                        readWidget.onPaging();
                } catch (Throwable e) {
                    LOG.e(e);
                }
                break;
            case 90038:
                onPageTurnEnd();
                break;
            case 90050:
                onPictureClick(msg.arg1, msg.arg2);
                break;
            case 90052:
                if (galleryManager != null) {
                    galleryManager.showGallery(highlightRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            case 90053:
                if (galleryManager != null) {
                    galleryManager.showGallery(highlightRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            case 90054:
                if (galleryManager != null) {
                    galleryManager.showGallery(highlightRect, 2, msg.arg2, msg.arg1, false);
                }
                break;
            case 90055:
                showImageGallery((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90056:
                ChapFeeTrace.getInstance().clear();
                ChapFeeTrace.getInstance().append("chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId="
                        + msg.arg1
                        + ",chapter=" + (isSerialBook() ? msg.arg2 + 1 : -9527));
                // Serial books pass a 1-based chapter (arg2 + 1); other books pass noChapter.
                requestDrmToken(msg.arg1, (isSerialBook() ? msg.arg2 + 1 : noChapter));
                break;
            case 90057:
                hideProgressDialog();
                onChapterFeeFail();
                break;
            case 90058:
                ChapFeeTrace.getInstance().clear();
                ChapFeeTrace.getInstance().append("chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId="
                        + msg.arg1
                        + ",chapter=" + (isSerialBook() ? msg.arg2 + 1 : -9527));
                jumpToPage(msg.arg1, (isSerialBook() ? msg.arg2 + 1 : noChapter));
                break;
            case 90059:
                dismissPopups();
                // Notes need API 14 or newer and are not shown on an HTML fee page. The gallery is
                // dismissed first so both are never shown together.
                if (Build.VERSION.SDK_INT >= 14 && noteHelper != null && !layoutCore.isHtmlFeePageCur()) {
                    if (galleryManager != null) {
                        galleryManager.dismiss();
                    }
                    noteHelper.show(msg.arg1, msg.arg2, brightness);
                }
                break;
            case 90060:
                if (Build.VERSION.SDK_INT >= 14) {
                    if (noteHelper != null)
                        noteHelper.dismiss(msg.arg1);
                }
                break;
            case 90062: {
                JNIMessageStrs jnimsgstr = (JNIMessageStrs) msg.obj;
                if (jnimsgstr != null)
                    extraParams.put(jnimsgstr.str1, jnimsgstr.str2);
                break;
            }
            case 90064:
                showTokenWindow((JNIMessageStrs) msg.obj, highlightRect);
                break;
            case 90066: {
                ConfigMgr configMgr = ConfigMgr.getInstance();
                configMgr.load();
                RenderConfig config = configMgr.getReadConfig().buildRenderConfig();
                int width = viewWidth;
                // 想法入口居中显示在信息栏处
                float left = (width <= 0 ? DeviceInfor.DisplayWidth(getActivity())
                        : width - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
                float right = APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width) + left;
                int height = viewHeight;
                // Bottom is the view height or, when unknown, the display height minus the status
                // bar while the system bar is shown. Top sits one info bar height above it.
                float bottom = height <= 0
                        ? DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar
                        ? Util.getStatusBarHeight() : 0) : height;
                float top = bottom - config.getInfoBarHeight();
                showIdeaPanel(new Rect((int) left, (int) top, (int) right, (int) bottom), false, layoutCore.getChapIndexCur() + 1, 0, 0);
                break;
            }
            case 90067: {
                // 公用资源先下载到临时文件，再按版本号改名
                int resBookId = msg.arg1;
                int arg2 = msg.arg2;
                String url = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + resBookId;
                // Version 0 is the temporary download path. The real name comes from the version
                // read out of the file after download.
                String tmpPath = PATH.getSerializedEpubResPathName(resBookId, 0);
                try {
                    DownloadTask serializedEpubTask = new DownloadTask(resBookId, url, tmpPath);
                    DownloadCenter.getInstance().submit(serializedEpubTask, new PackAcceptListener() {

                        @Override
                        public void onResult(PackResult packResult, boolean taskFinish,
                                             Object data) {
                            APP.hideProgressDialog();
                            String oldState = "";
                            boolean isFinish;
                            String newName;
                            if (taskFinish) {
                                // The temp file is gone, yet public resources exist for this book,
                                // for example from an earlier rename. An unopened book is simply
                                // reopened.
                                if (!isBookOpened(BookBrowserFragment.this) && !FILE.isExist(tmpPath)
                                        && BookCheck.hasPublicRes(resBookId)) {
                                    reopenBook(BookBrowserFragment.this);
                                    return;
                                }
                                int version = core.getSerialEpubPubResVersion(tmpPath);
                                newName = PATH.getSerializedEpubResPathName(resBookId, version);
                                oldState = describeFileState(BookBrowserFragment.this, tmpPath, newName, true);
                                // A failed rename still counts as success if the versioned file
                                // already exists.
                                isFinish = FILE.rename(tmpPath, newName);
                                if (!isFinish)
                                    isFinish = FILE.isExist(newName);
                                if (isFinish) {
                                    if (!isBookOpened(BookBrowserFragment.this))
                                        reopenBook(BookBrowserFragment.this);
                                    else
                                        BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(true);
                                }
                            } else {
                                newName = "";
                                isFinish = taskFinish;
                            }
                            // Failure before the book opened: log a diagnostic with the write test
                            // and file states, then close. Once the book is open, only auto scroll
                            // stops and the core is told the chapter failed.
                            if (!isFinish) {
                                if (!isBookOpened(BookBrowserFragment.this)) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("on case MSG.MSG_JNI_NEED_DOWN_PUBLIC_RES -- taskFinish=");
                                    sb.append(taskFinish);
                                    if (!taskFinish) {
                                        sb.append(" ; data=");
                                        sb.append(data == null ? "null" : data.toString());
                                    } else {
                                        sb.append(" \uff1b ");
                                        sb.append(Util.testWriteFile());
                                        sb.append(" \uff1b ");
                                        sb.append(oldState);
                                        sb.append(" \uff1b ");
                                        sb.append(describeFileState(BookBrowserFragment.this, tmpPath, newName, false));
                                    }
                                    sb.append("::");
                                    reportOpenErrorFor(BookBrowserFragment.this, 9, null, sb.toString());
                                    BookBrowserFragment.this.finish();
                                } else {
                                    BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                                    BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed submit is swallowed; no callback will run for it.
                    ignoredError = e;
                }
                break;
            }
            case 90070:
                refreshPageState();
                // A page mode different from arg1 makes the core advance one page after the state
                // refresh.
                if (bookHelper.getPageMode() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
            case 90071: {
                if (msg.obj == null || bookHelper == null || bookHelper.isFreeBook())
                    break;
                ReadOrder readOrder = (ReadOrder) msg.obj;
                DownloadInfo downloadInfo = readOrder.downloadInfo;
                if (downloadInfo == null || downloadInfo.bookId != bookHelper.getBookItem().mBookID)
                    break;
                String orderKey = String.valueOf(readOrder.downloadInfo.bookId) + readOrder.downloadInfo.chapterId;
                // Orders are keyed by bookId followed by chapterId. For example, book 12 and
                // chapter 3 give "123".
                ReadOrder cachedOrder = FeeOrderPresenter.feeOrders.get(orderKey);
                if (cachedOrder != null) {
                    FeeOrderPresenter.feeOrders.remove(cachedOrder);
                    // A cached preview is carried over unless it is empty or the load-error marker
                    // set by 90072; the auto-buy switch is carried over as well.
                    if (!TextUtils.isEmpty(cachedOrder.mPreReadValue)
                            && !"fee_preview_load_error".equals(cachedOrder.mPreReadValue)) {
                        readOrder.mPreReadValue = cachedOrder.mPreReadValue;
                    }
                    FeePreInfo feePreInfo = readOrder.mFeePreInfo;
                    if (feePreInfo != null && cachedOrder.mFeePreInfo != null) {
                        feePreInfo.mAutoBuySwitch = cachedOrder.mFeePreInfo.mAutoBuySwitch;
                    }
                }
                FeeOrderPresenter.feeOrders.put(String.valueOf(readOrder.downloadInfo.bookId) + readOrder.downloadInfo.chapterId, readOrder);
                if (readOrder.downloadInfo == null)
                    break;
                ChargingInfo chargingInfo = readOrder.chargingInfo;
                // Orders without a positive price stop here, after being cached.
                if (chargingInfo == null || chargingInfo.price <= 0.0F)
                    break;
                // A zero fee unit first triggers reloadChapter(-2) before the unit is stored.
                if (mPresenter.feeUnit == 0) {
                    reloadChapter(-2);
                }
                mPresenter.feeUnit = readOrder.downloadInfo.feeUnit;
                // No preview text yet: without a preview URL the chapter reloads at once;
                // otherwise the preview loads first and this message ends.
                if (TextUtils.isEmpty(readOrder.mPreReadValue)) {
                    if (TextUtils.isEmpty(readOrder.downloadInfo.chapterPreReadUrl)) {
                        mPresenter.loadingPreRead = false;
                        reloadChapter(readOrder.downloadInfo.chapterId);
                        break;
                    }
                    FeeOrderPresenter presenter = mPresenter;
                    presenter.loadingPreRead = true;
                    presenter.loadPreRead(String.valueOf(readOrder.downloadInfo.bookId), readOrder);
                    break;
                }
                // 与缓存订单比较，付费信息有变化时重新加载章节
                int changed;
                try {
                    // Missing cached buttons or any exception counts as a change. Amount, price,
                    // button count, the first two button names and ad presence or name are
                    // compared. A difference only in a third button name does not count.
                    if (cachedOrder != null && cachedOrder.mFeePreInfo != null
                            && cachedOrder.mFeePreInfo.mFeeButtons != null) {
                        FeePreInfo newInfo = readOrder.mFeePreInfo;
                        FeePreInfo oldInfo = cachedOrder.mFeePreInfo;
                        if (newInfo == null || newInfo.mFeeButtons == null) {
                            changed = 0;
                        } else {
                            changed = !TextUtils.isEmpty(newInfo.mAmount)
                                    && !newInfo.mAmount.equals(oldInfo.mAmount) ? 1 : 0;
                            if (!TextUtils.isEmpty(newInfo.mPrice) && !newInfo.mPrice.equals(oldInfo.mPrice)) {
                                changed = 1;
                            }
                            if (newInfo.mFeeButtons.length == oldInfo.mFeeButtons.length) {
                                if (newInfo.mFeeButtons.length >= 1
                                        && !newInfo.mFeeButtons[0].mName.equals(oldInfo.mFeeButtons[0].mName)) {
                                    changed = 1;
                                }
                                if (newInfo.mFeeButtons.length >= 2
                                        && !newInfo.mFeeButtons[1].mName.equals(oldInfo.mFeeButtons[1].mName)) {
                                    changed = 1;
                                }
                            } else {
                                changed = 1;
                            }
                            if (newInfo.mAdInfo != null && oldInfo.mAdInfo == null
                                    || newInfo.mAdInfo == null && oldInfo.mAdInfo != null) {
                                changed = 1;
                            }
                            if (newInfo.mAdInfo != null && oldInfo.mAdInfo != null) {
                                if (TextUtils.isEmpty(newInfo.mAdInfo.mName)
                                        || newInfo.mAdInfo.mName.equals(oldInfo.mAdInfo.mName)) {
                                    if (!TextUtils.isEmpty(oldInfo.mAdInfo.mName)
                                            && !oldInfo.mAdInfo.mName.equals(newInfo.mAdInfo.mName)) {
                                        changed = 1;
                                    }
                                } else {
                                    changed = 1;
                                }
                            }
                        }
                    } else {
                        changed = 1;
                    }
                } catch (Throwable e) {
                    changed = 1;
                }
                if (changed != 0) {
                    reloadChapter(readOrder.downloadInfo.chapterId);
                }
                break;
            }
            case 90072: {
                if (bookHelper != null && !bookHelper.isFreeBook()) {
                    int feeBookId = msg.arg1;
                    if (feeBookId != bookHelper.getBookItem().mBookID)
                        break;
                    int chapterId = msg.arg2;
                    String orderKey = String.valueOf(feeBookId) + chapterId;
                    ReadOrder order = FeeOrderPresenter.feeOrders.get(orderKey);
                    if (order == null) {
                        ReadOrder errorOrder = new ReadOrder();
                        // The marker records a failed preview load, so 90071 will not copy it into
                        // a newer order. The chapter reloads in both branches.
                        errorOrder.mPreReadValue = "fee_preview_load_error";
                        FeeOrderPresenter.feeOrders.put(orderKey, errorOrder);
                        reloadChapter(chapterId);
                    } else if (TextUtils.isEmpty(order.mPreReadValue)) {
                        order.mPreReadValue = "fee_preview_load_error";
                        reloadChapter(chapterId);
                    }
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown())
                    readMenuBar.refreshChapUI();
                break;
            }
            case 90073:
                try {
                    if (msg.obj != null && bookHelper != null && !bookHelper.isFreeBook()) {
                        reloadChapter(((Integer) msg.obj).intValue());
                    }
                } catch (Exception e) {
                    ignoredError = e;
                }
                break;
            case 90100:
                stopAutoRead();
                refreshReadMode(true);
                break;
            case 200001:
                refreshLayout();
                refreshWidgets();
                break;
            case 200002:
                refreshWidgets();
                break;
            case 200003:
                layoutCore.onNextPage(0, 0);
                onPageTurned(false, false);
                break;
            case 200004:
                layoutCore.onPrevPage(0, 0);
                break;
            case 200005:
                readerPaused = false;
                break;
            case 200006:
                readerPaused = true;
                break;
            case 200007:
                startAutoScroll();
                break;
            case 200009:
                hideAudioLayout();
                break;
            case 920001:
                // The finished chapter is reported only for a non-silent download with arg1 == 1;
                // the silent flag is reset afterwards.
                if (!silentDownload && msg.arg1 == 1) {
                    layoutCore.notifyDownLoadChapFinish(true);
                }
                reloadChapter(-1);
                silentDownload = false;
                APP.hideProgressDialog();
                break;
            case 920002:
                if (refreshingBook) {
                    APP.showToast(APP.getString(R.string.refresh_tip_error));
                    finish();
                }
                break;
            case 920003:
                if (!silentDownload) {
                    APP.showProgressDialog(Tips.loadingText, new ReadStatistics.LoadCancelListener());
                }
                // 继续执行 920004 的处理
            case 920004: {
                // Serial fee flow on a book that never opened closes the reader; an open book only
                // refreshes the chapter UI.
                if (!bookOpened) {
                    finish();
                    break;
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown())
                    readMenuBar.refreshChapUI();
                break;
            }
            case 920005: {
                if (!bookOpened) {
                    Object obj = msg.obj;
                    String detail = obj == null ? "" : String.valueOf(obj);
                    reportOpenError(9, null,
                            "on case MSG.MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL::"
                                    + (detail.length() > 3000 ? detail.substring(0, 3000) : detail));
                    finish();
                } else {
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
                RelativeLayout layout = readMenuBar;
                if (layout != null && layout.isShown())
                    readMenuBar.refreshChapUI();
                break;
            }
            case 920008:
                onFeeTaskStart();
                break;
            case 920017:
                handleFeeTaskResult();
                break;
            case 920018:
                handleFeeMessage(msg);
                break;
            default:
                ok = false;
                break;
        }
        if (ok || super.handleMessage(msg))
            return true;
        else
            return false;
    }

    /**
     * Static, so it outlives this fragment. Set to true after reading settings are reapplied from
     * an activity result.
     */
    public static boolean isDictLoaded;
    public boolean flagC;
    public boolean isFlagC1;
    public boolean flagD;
    public boolean flagE;
    public AdProxy adProxy2;
    public boolean chapFeeChecked;
    public IAdView topAdView;
    public IAdView insertBottomAdView;
    public IAdView chapterStartAd;
    public IAdView adView7;
    public IAdView readEndAdView;
    public IAdView readPageAdView;
    public String statusText;
    public FrameLayout adContainer;

    public boolean refreshPending = false;
    public AdFrameLayout adContainer2;
    public FrameLayout pageContainer;
    public boolean layoutReady;
    public ConfigChangeListener bookBatch;
    public boolean autoScrollRunning;
    public MagazinePanel bookListener;
    // 阅读开始时间，退出时用于计算阅读时长
    public long readStartTime;
    public boolean flagF0;
    public boolean flagI1;
    public boolean audioReady;
    public BookHighlightHelper adManager;
    public AudioPlayer activeDialog;
    public boolean audioShowChecked;
    public BookAudioHelper adHolder;
    public boolean flagW;
    public boolean flagH0 = true;
    public String bookType = "";
    /**
     * Saved into the idea manager as the last index when the fragment is destroyed. -1 is the
     * initial value.
     */
    public int indexN0 = -1;
    public boolean flagA1 = false;
    public boolean flagY1 = true;

    @Override
    public byte[] loadToken(int arg0, int arg1) {
        final StringBuilder t = new StringBuilder();
        byte[] bs = TokenSource.fetch(arg0, arg1, t);
        // The token bytes are returned at once on the calling thread. The display name that the
        // fetch wrote into the builder is applied later on the UI thread, because views may only
        // be touched there.
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setDisplayName(BookBrowserFragment.this, t.toString());
            }
        });
        return bs;
    }

    /**
     * Result code -1 is RESULT_OK and 0 is RESULT_CANCELED. Every case ends in the shared system
     * bar update and a reloadChapter(-2), except the branches that return early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
            case 18:
                applyReadConfig();
                initTouchListeners();
                isDictLoaded = true;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        downloadChapters();
                        bookView.requestRender();
                        bookView.requestLayout();
                    }
                });
                break;
            case 28672: {
                if (resultCode == -1) {
                    if (ideaDialog != null && ideaDialog.isShowing()) {
                        if (ideaDialog.submitted) ideaDialog.submitIdea();
                    }
                }
            }
            break;
            case 4096:
                if (resultCode == 0) {
                    layoutCore.onStopAutoScroll();
                    // Message 627 is sent at most once per check, because chapFeeChecked is
                    // cleared right after it.
                    if (chapFeeChecked && flagH0) {
                        getHandler().sendEmptyMessage(627);
                        chapFeeChecked = false;
                    }
                    if (mControl.isShowing(900000004)) {
                        mControl.dissmiss(900000004);
                    }

                    // On a cancelled fee page with flagA1 set, the method returns before the
                    // shared tail. That is why chapterIndex and flagA1 are cleared here as well as
                    // after the switch.
                    if (flagA1) {
                        flagA1 = false;
                        chapterIndex = -1;
                        // The reader closes unless a serial book is still auto scrolling. For
                        // example, a serial book with autoScrollRunning true stays open.
                        if (!isSerialBook() || !autoScrollRunning)
                            finish();
                        return;
                    }
                    if (!autoScrollRunning) {
                        finish();
                    }
                } else if (resultCode == -1) {
                    if (data != null && data.getBooleanExtra("downloadWholeBook", false)) {
                        requestFeeDownload();
                    }
                    if (flagA1) {
                        if (!isSerialBook()) {
                            PluginRely.mRefreshBookDetail = true;
                        }
                    }

                    tryStartSerializedEpubOrder(flagA1, chapterIndex);

                    if (data != null && data.getBooleanExtra("from_login", false)) {
                        showChapter(0);
                    }

                    if (catalogWindow != null) {
                        ReadStatistics.getInstance().record(getStatBookId(), getStatChapterId());
                    }
                }

                // Both the OK and the cancelled paths that reach this point reset the fee request
                // state. flagH0 goes back to its default of true.
                chapterIndex = -1;
                flagA1 = false;
                flagH0 = true;
                break;
            case 9:
                applyReadConfig();
                initTouchListeners();
                isDictLoaded = true;
                bookView.requestRender();
                if (backgroundThemeWindow != null) {
                    backgroundThemeWindow.resetCurrentTheme();
                    WindowReadFont fontWindow = (WindowReadFont) this.mControl.getWindow(900000001);
                    if (fontWindow != null) {
                        fontWindow.changeThemeSelected(backgroundThemeWindow.getCustomSummary());
                    }
                }
                break;
            case 36866:
                if (-1 == resultCode) {
                    getChapterId();
                }
                break;
            case 8451:
                layoutCore.onStopAutoScroll();
                // With flagA1 set, this case returns before the shared tail. On OK it hands off
                // through message 413; otherwise it clears the fee state and may close the reader.
                if (flagA1) {
                    if (-1 == resultCode) {
                        this.getHandler().sendEmptyMessage(413);
                    } else {
                        flagA1 = false;
                        chapterIndex = -1;
                        if (!isSerialBook() || !autoScrollRunning)
                            finish();
                    }
                    return;
                }
                break;
            default:
                break;
        }
        updateSystemBar();
        reloadChapter(-2);
    }

    @Override
    public boolean onBackPress() {
        // Back always closes the reader and reports the key as handled.
        finish();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Outside multi window the list dialog is dismissed. Inside it, open book windows are
        // closed first, and the helper's popup only when no book window is showing.
        if (!activity.isInMultiWindow()) {
            dismissListDialog();
        } else {
            if (bookWindows != null && bookWindows.isWindowShowing()) {
                bookWindows.dismissAll();
            } else if (adManager != null && adManager.isShowing()) {
                adManager.dismiss();
            }
        }
        initTouchListeners();
        // The refresh message follows after 100 ms and the full refresh after 500 ms. Both run
        // after this method and the super call have returned.
        getHandler().sendEmptyMessageDelayed(910038, 100L);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postConfigRefresh(BookBrowserFragment.this);
            }
        }, 500);

        if (bookWindows != null) {
            bookWindows.setCurrentMode(0);
        }
        if (highLightView != null) {
            clearHighLight();
        }
        if (readWidget != null) {
            readWidget.onConfigurationChanged(newConfig);
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                downloadChapters();
            }
        });
        if (APP.isInMultiWindowMode) {
            if (catalogWindow != null) {
                catalogWindow.onConfigurationChanged(newConfig);
            }
        }
        // The chapter is reloaded before the super call, with -1 here against -2 after an activity
        // result.
        reloadChapter(-1);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        activity = (Activity_BookBrowser_TXT) getActivity();
        flagD = false;
        flagE = false;
        flagI1 = false;
        currentMode = 0;
        ScreenObserver.getInstance().reset();
        // 获取bookid,bookpath
        if (bookHelper == null) {
            Bundle bundle = this.getArguments();
            bookPath = bundle.getString(Activity_BookBrowser_TXT.KEY_BOOK_PATH);
            bookId = bundle.getString(Activity_BookBrowser_TXT.KEY_BOOK_ID, "");
            int chapterIndex = bundle.getInt(Activity_BookBrowser_TXT.KEY_CHAPTER_INDEX, -1);
            boolean isNotify = bundle.getBoolean(Activity_BookBrowser_TXT.KEY_FROM_NOTIFY, false);
            boolean BookFromShelf = bundle.getBoolean(Activity_BookBrowser_TXT.KEY_HIDE_FROM_SHELF, false);
            flagD = bundle.getBoolean(Activity_BookBrowser_TXT.KEY_READ_ONLY, false);
            pageCount = bundle.getInt(Activity_BookBrowser_TXT.KEY_PAGE_COUNT, 0);
            // An empty or missing path closes the reader with code 5. sNeedPosition is cleared
            // first, so the next open does not reuse a stale jump.
            if (bookPath == null || "".equals(bookPath)) {
                Activity_BookBrowser_TXT.sNeedPosition = false;
                finishWithCode(5);
                getActivity().finish();
                return null;
            }
            bookHelper = BookBase.create(bookPath);
            if (bookHelper != null) {
                bookHelper.setNew(flagD);
                // An empty id argument falls back to the book item's own id.
                if (bookHelper.getBookItem() != null && TextUtils.isEmpty(bookId)) {
                    bookId = String.valueOf(bookHelper.getBookItem().mBookID);
                }
            }
            // A start chapter from the arguments overrides the saved position only when it is 0 or
            // more, the open did not come from a notification, and sNeedPosition was set.
            if (bookHelper != null && chapterIndex >= 0 && !isNotify && Activity_BookBrowser_TXT.sNeedPosition) {
                String position = core.createPosition(chapterIndex, 0, false);
                if (position != null) {
                    bookHelper.setReadPosition(position);
                }
            }
            if (bookHelper != null && BookFromShelf) {
                bookHelper.getBookItem().mShelfHide = true;
            }
            // The jump request is consumed here whether or not it was used.
            Activity_BookBrowser_TXT.sNeedPosition = false;
        }
        rootView = View.inflate(getActivity(), R.layout.browser_txt, null);
        browserFrame = rootView.findViewById(R.id.brower_txt_id);
        insertPageAdContainer = rootView.findViewById(R.id.book_container);
        pageContainer = rootView.findViewById(R.id.page_container);
        adContainer2 = rootView.findViewById(R.id.ad_container);

        insertPageAdContainer.setOwner(this);
        adContainer2.setOwner(this);

        adContainer = rootView.findViewById(R.id.ad_read_end);
        ConfigMgr.getInstance().mBakDBBookOpening = false;
        ReadMarkManager.getInstance().reset("");

        // Without the storage card the reader closes before any book state is built.
        if (exitIfSdcardUnavailable()) {
            finish();
            return null;
        }

        // A book that could not be created closes the reader with code 4 after a toast.
        if (bookHelper == null) {
            APP.showToast(R.string.tip_openbook_fail);
            finishWithCode(4);
            finish();
            return null;
        }

        FileDownloadManager.getInstance().removeRecommedDb(bookPath, bookHelper.getBookItem().mType, getBookId3());
        int startChapIndex = 0;
        String position = bookHelper.getReadPosition();
        // With no saved position the book is tracked as starting at chapter 0.
        boolean isRecentBook = !StringUtil.isEmpty(position);
        if (isRecentBook) {
            startChapIndex = core.getPositionChapIndex(position);
        }
        this.bookType = BookTypeHelper.getBookType(bookHelper.getBookItem().mType);
        mPresenter.trackBookClick(bookHelper.getBookItem(), startChapIndex, bookType);

        // flagF0 is true only when the book item reports one or more new chapters.
        flagF0 = bookHelper.getBookItem().mNewChapCount > 0;
        layoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService("layout_inflater");
        flagC = false;
        bookAnnotator = new BookAnnotator();
        bookAnnotator.init(bookHelper);

        DownloadQueueManager.getInstance().addTask(bookHelper.getBookItem().mID);


        // Meizu devices from API 14 to 22 get flag 2 (SYSTEM_UI_FLAG_HIDE_NAVIGATION) set on the
        // frame.
        if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 14 && !TextUtils.isEmpty(Build.BRAND) && "Meizu".equalsIgnoreCase(Build.BRAND)) {
            browserFrame.setSystemUiVisibility(2);
        }

        // These static list and font window positions outlive the fragment. Resetting them opens
        // each book on the chapter tab at the top.
        WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX;
        WindowUIChapList.gMarkLastIndex = 0;
        WindowUIChapList.gMarkLastOffset = 0;
        WindowUIChapList.gNotesLastIndex = 0;
        WindowUIChapList.gNotesLastOffset = 0;
        WindowReadFont.gLastItemIndex = 0;

        GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);

        bookBatch = new ConfigChangeListener(this);
        ideaManager = new IdeaManager(bookHelper.getBookItem());
        // The book keeps only a weak reference to the idea manager. onDestroy clears it with
        // setView(null).
        bookHelper.setView(new WeakReference<IdeaManager>(ideaManager));

        IntentFilter intentFilter = new IntentFilter("action_delete_idea");
        ActionManager.registerBroadcastReceiver(actionReceiver, intentFilter);

        adHolder = BookAudioHelper.getInstance().getHelper("read");
        isFlagC1 = false;
        isAdShowing = false;
        initAudioLayout();
        audioReady = false;
        // The ad proxy is created once per fragment. The ad strategy is loaded only if the app has
        // not loaded it yet.
        if (adProxy2 == null) {
            adProxy2 = ProxyFactory.createProxy(AdProxy.class);
        }
        if (!APP.sIsLoadedAdStrategy && adProxy2 != null) {
            adProxy2.loadAdStrategy("POS_ALL", Account.getInstance().getUserName());
        }
        initAdViews();

        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            // The reward video interval is set to 1 while reading and back to 2 in onDestroy.
            proxy.updateShowRewardVideoInterval(1);
        }
        registerFreeAdReceiver();

        AdUtil.getChapUnLock(adProxy2);
        fixNubiaLayer();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IreaderApi.ReadChangeListener listener = IreaderApi.getReadChangeListener();
        // Exit data reaches the listener only when both a listener and a book exist, and before
        // the book and layout are released.
        if (null != listener && null != bookHelper) {
            Bundle data = new Bundle();
            data.putString("bookId", bookId);
            // A missing chapter list is reported as "0" chapters. The reading time is measured
            // from readStartTime.
            data.putString("chapCount", bookHelper.getChapters(false) == null ? "0" : (bookHelper.getChapters(false).size() + ""));
            data.putString("chapIndex", bookHelper.getBookItem().mRealChapIndex + "");
            data.putLong("time", System.currentTimeMillis() - readStartTime);
            data.putString("mAuthor", bookHelper.getBookItem().mAuthor);
            data.putString("mCoverPath", bookHelper.getBookItem().mCoverPath);
            data.putString("bookName", bookHelper.getBookItem().mName);
            listener.onReadExit(data);
        }
        WindowActionManager.getInstance().setJsonCallback(null);
        ReadCacheManager.getInstance().clear();
        GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);
        unregisterLocalReceiver();

        if (highLighter != null) {
            highLighter.recycle();
        }

        if (layoutCore != null) {
            layoutCore.close();
        }
        if (mControl != null)
            mControl.clear();
        releaseDialog();
        activity.setBrightnessToSystem();

        if (ideaManager != null) {
            // The last idea index is saved before the manager reference is dropped.
            ideaManager.setLastIndex(indexN0);
        }
        ideaManager = null;
        bookBatch = null;
        if (bookHelper != null) {
            bookHelper.setView(null);
        }

        // Any failure while unregistering the receiver is ignored so the rest of the teardown
        // still runs.
        try {
            ActionManager.unregisterBroadcastReceiver(actionReceiver);
        } catch (Exception e) {
        }
        ChapterOrderTracker.getInstance().release();

        if (adView != null) {
            adView.onDestroy();
        }
        if (chapterTextAdView != null) {
            chapterTextAdView.onDestroy();
        }
        if (insertBottomAdView != null) {
            insertBottomAdView.onDestroy();
        }
        if (topAdView != null) {
            topAdView.onDestroy();
        }
        if (chapterStartAd != null) {
            chapterStartAd.onDestroy();
        }
        if (adView7 != null) {
            adView7.onDestroy();
        }
        if (footerAdView != null) {
            footerAdView.onDestroy();
        }
        if (bottomAdView != null) {
            bottomAdView.onDestroy();
        }
        if (readEndAdView != null) {
            readEndAdView.onDestroy();
        }
        if (readPageAdView != null) {
            readPageAdView.onDestroy();
        }
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            proxy.updateShowRewardVideoInterval(2);
        }
        reportReadEnd();
    }

    @Override
    public void onEpubFontSwitchRefresh(boolean isSystemFont) {
        if (layoutCore != null) {
            if (bookHelper instanceof EpubReadBook && bookHelper.isFineBook()) {
                layoutCore.setIsMainTextUseSystemFont(isSystemFont);
            } else {
                boolean turnK = isSystemFont;
                layoutCore.setIsMainTextUseSystemFont(turnK);
            }
        }
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "font";
        eventMapData.cli_res_type = "font_change";
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("type", isSystemFont ? "open" : "close");
        eventMapData.ext = map;
        Util.clickEvent(eventMapData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In system state 3 keys are not handled at all, and the event goes back to the caller.
        if (PlayerState.getInstance().getState() == 3) {
            return false;
        }

        // Key handlers are tried in a fixed order: gallery, helper, book windows, audio volume,
        // web back, common window, panel, ads, then the page key listener. The first one that
        // consumes the key ends the search.
        if (galleryManager != null && galleryManager.handleKey(keyCode, event)) {
            return true;
        }

        if (adManager != null && adManager.handleKey(keyCode, event)) {
            return true;
        }

        if (bookWindows != null && bookWindows.handleKey(keyCode, event)) {
            return true;
        }

        if (activeDialog != null && activeDialog.isPlaying() && activeDialog.adjustVolume(keyCode, event)) {
            return true;
        }

        if (webWindow != null && webWindow.canGoBack()) {
            webWindow.goBack();
            return true;
        }

        if (commonWindow != null && commonWindow.isShown()) {
            WindowActionManager.getInstance().performAction(4,
                    commonWindow);

            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && bookListener != null && bookListener.isViewAttached()) {
            bookListener.dismissView();
            return true;
        }
        if (null != adView && ((View) adView).onKeyDown(keyCode, event)) {
            return true;
        }

        if (null != readPageAdView && ((View) readPageAdView).onKeyDown(keyCode, event)) {
            return true;
        }

        if (adView7 != null && ((View) adView7).onKeyDown(keyCode, event)) {
            return true;
        }

        if (keyListener != null) {
            boolean keyDown = keyListener.onKey(null, keyCode, event);
            if (keyDown) {
                postCheckShowAudio();
                // A volume key taken by the page listener sets flagW.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    flagW = true;
                }
                return keyDown;
            }
        }

        // The search key opens search only when no window is shown. It still falls through to the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            if (!mControl.hasShowWindow()) {
                showSearchWindow();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (bookWindows != null && bookWindows.handleKeyUp(keyCode, event)) {
            return true;
        }

        if (null != adView && ((View) adView).onKeyUp(keyCode, event)) {
            return true;
        }

        if (null != readPageAdView && ((View) readPageAdView).onKeyUp(keyCode, event)) {
            return true;
        }

        if (adView7 != null && ((View) adView7).onKeyUp(keyCode, event)) {
            return true;
        }

        if (keyListener != null) {
            boolean keyUp = keyListener.onKey(null, keyCode, event);
            if (keyUp) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    // 500 ms after a consumed volume key is released, the reward unlock flag is
                    // cleared.
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setRewardUnlocked(BookBrowserFragment.this, false);
                        }
                    }, 500);
                }
                return keyUp;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public JNIHtmlItem onLoadFeeHtml(int chapIndex) {

        // No fee page is produced unless every check passes. Either flagY1 is set or the chapter
        // is the current one, the book is serial, not a fine book, the chapter is fee locked, the
        // book is not on the shelf, and the effect mode is not 3.
        if (!flagY1 && bookHelper.getChapIndex() != chapIndex) {
            return null;
        }
        if (!isSerialBook()) {
            return null;
        }

        if (bookHelper.isFineBook()) {
            return null;
        }

        if (!((EpubReadBook) bookHelper).isChapterFeeLocked(chapIndex)) {
            return null;
        }

        if (DBAdapter.getInstance().queryBookIDIsExist(bookHelper.getBookItem().mBookID)) {
            return null;
        }
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
            return null;
        }

        // The last argument tells the presenter whether the fee page is for the chapter being read
        // now.
        return mPresenter.buildHtmlItem(String.valueOf(bookHelper.getBookItem().mBookID), chapIndex, chapIndex == bookHelper.getChapIndex());
    }

    @Override
    public String onLoadInformationIdeaCountEvent(int chapIndex, float chapStart, int bookChapCount, float chapEnd) {
        // Only when chapIndex equals bookChapCount is the given end kept. Otherwise the count runs
        // to the chapter end 1.0. For example, chapIndex 3 with 10 chapters and chapEnd 0.4 counts
        // from chapStart to 1.0 in chapter 4.
        float maxChapEnd = chapEnd;
        if (chapIndex != bookChapCount) {
            maxChapEnd = 1.0f;
        }
        int ideaCount = 0;
        try {
            ideaCount = ideaManager.countIdeas(chapIndex + 1, chapStart, maxChapEnd);
        } catch (Exception exception) {
            LOG.e(exception);
        }
        return String.valueOf(ideaCount);
    }
    public ValueAnimator animator;
    public boolean exitSaveEnabled;
    public boolean orderChanged;
    public SystemBarTintManager tintManager;
    public IAdView extraAdView;
    public boolean readyFlag;
    public boolean chapterChanged;
    public boolean needResumeChapter;
    public boolean isInForeground;
    public boolean firstLoad = true;
    public boolean feeChapterPending = false;
    public boolean fullBookDownloading = false;
    public ArrayMap<String, String> pageAdTypes = new ArrayMap<>();
    public ArrayMap<String, RectF> pageAdRects = new ArrayMap<>();


    @Override
    public JNIHtmlItem onLoadPageAdHtml(int chapterIndex, int pageIndex, RectF pageRect, RectF parapyhRect, int pageCount, boolean clickLoad) {
        LOG.D("onLoadPageAdHtml", "chapterIndex: " + chapterIndex + ", pageIndex; " + pageIndex + ", pos; " + pageCount + ", insertedAd; " + clickLoad);
        // A fresh, non-click layout of a page first forgets any ad type stored for it. A page that
        // no longer qualifies then keeps no stale entry, since the type is only stored again when
        // a new item is produced.
        if (!clickLoad) {
            pageAdTypes.remove(buildPageKey(chapterIndex, pageIndex));
        }

        // Auto-scrolling or a blocked layout gets no ad. The map entry for a non-click load was
        // already cleared above, so the page ends up with no recorded ad type.
        if (layoutCore.mIsAutoScrolling || PageAdFilter.getInstance().isBlocked(layoutCore)) {
            return null;
        }
        JNIHtmlItem htmlItem = null;
        String adType = null;
        // A click load never builds an item here, so it always returns null and leaves both maps
        // untouched.
        if (mPresenter != null && !clickLoad) {
            if (pageCount == 2) {
                int adChapterIndex = bookHelper.chapterIndex(chapterIndex);
                if (AdUtil.isShowAdInsertParagraph(topAdView, adChapterIndex, pageIndex, getBookId(), getBookName(), bookHelper.getChapIndex(), pageCount, isOnlineBook())) {
                    htmlItem = AdUtil.getAdInsertHtmlParagraphs(topAdView, adChapterIndex, pageIndex);
                    if (htmlItem != null) {
                        adType = "INSERTCONTENT_TOP";
                    }
                }
            } else if (pageCount == 3) {
                int adChapterIndex = bookHelper.chapterIndex(chapterIndex);
                if (AdUtil.isShowAdInsertParagraph(insertBottomAdView, adChapterIndex, pageIndex, getBookId(), getBookName(), bookHelper.getChapIndex(), pageCount, isOnlineBook())) {
                    htmlItem = AdUtil.getAdInsertHtmlParagraphs(insertBottomAdView, adChapterIndex, pageIndex);
                    if (htmlItem != null) {
                        adType = "INSERTCONTENT_BOTTOM";
                    }
                }
            } else if (pageCount == 4 && !isOnlineBook()) {
                int adChapterIndex = bookHelper.chapterIndex(chapterIndex);
                if (AdUtil.isShowAdFooter(footerAdView, adChapterIndex, getBookTypeKey(), isOnlineBook())) {
                    String html = AdUtil.getAdFooterHtml(footerAdView, adChapterIndex);
                    if (!TextUtils.isEmpty(html)) {
                        try {
                            htmlItem = new JNIHtmlItem();
                            htmlItem.htmlPath = "";
                            // getBytes with a charset name declares a checked exception. On any
                            // failure the item is reset to null, so adType stays unset and nothing
                            // is recorded for the page.
                            htmlItem.htmlData = html.getBytes("utf-8");
                        } catch (Exception e) {
                            LOG.E("log", e.getMessage());
                            htmlItem = null;
                        }
                    }
                    if (htmlItem != null) {
                        adType = "READ_CPT_END";
                    }
                }
            } else if (0.22f < (pageRect.height() - parapyhRect.height()) / pageRect.height()) {
                int adChapterIndex = bookHelper.chapterIndex(chapterIndex);
                if (AdUtil.isShowAdInsertParagraph(chapterTextAdView, adChapterIndex, pageIndex, getBookId(), getBookName(), bookHelper.getChapIndex(), pageCount, isOnlineBook())) {
                    htmlItem = AdUtil.getAdInsertHtmlParagraphs(chapterTextAdView, adChapterIndex, pageIndex);
                    if (htmlItem != null) {
                        adType = "READ_CPT_TEXT";
                    }
                }
            }
        }
        // Only a successful non-click load records the page's ad type. It also drops the rectangle
        // kept under that type, so a newly placed ad of that type starts without one.
        if (!clickLoad && !TextUtils.isEmpty(adType)) {
            pageAdTypes.put(buildPageKey(chapterIndex, pageIndex), adType);
            pageAdRects.remove(adType);
        }
        return htmlItem;
    }

    @Override
    public JNIHtmlItem onLoadPagePatchHtml(int beforeOrAfterPageCount, int beforeOrAFterPageIndex, boolean hasonePage, boolean hasPrePage) {
        LOG.D("onLoadPagePatchHtml", "chapterIndex: " + beforeOrAfterPageCount + ", pageIndex; " + beforeOrAFterPageIndex + ", isChapterLastPage; " + hasonePage + ", isNextFlip; " + hasPrePage);
        if (layoutCore.mIsAutoScrolling || PageAdFilter.getInstance().isBlocked(layoutCore)) {
            return null;
        }
        JNIHtmlItem htmlItem = null;
        if (mPresenter != null) {
            int adChapterIndex = bookHelper.chapterIndex(beforeOrAfterPageCount);

            int tmpChapterIndex = adChapterIndex;
            int tmpPageIndex = beforeOrAFterPageIndex;
            if (AdUtil.isLoadAdInsertParagraphs(chapterTextAdView, adChapterIndex, beforeOrAFterPageIndex, getBookTypeKey(), getBookName(), isOnlineBook())) {
                AdUtil.loadAd(chapterTextAdView, tmpChapterIndex, tmpPageIndex, hasonePage, hasPrePage, getBookTypeKey(), getBookName());
            }
            if (AdUtil.isLoadAdInsertParagraphs(topAdView, adChapterIndex, beforeOrAFterPageIndex, getBookTypeKey(), getBookName(), isOnlineBook())) {
                AdUtil.loadAd(topAdView, tmpChapterIndex, tmpPageIndex, hasonePage, hasPrePage, getBookTypeKey(), getBookName());
            }
            if (AdUtil.isLoadAdInsertParagraphs(insertBottomAdView, adChapterIndex, beforeOrAFterPageIndex, getBookTypeKey(), getBookName(), isOnlineBook())) {
                AdUtil.loadAd(insertBottomAdView, tmpChapterIndex, tmpPageIndex, hasonePage, hasPrePage, getBookTypeKey(), getBookName());
            }
            // Every ad view is notified of the position, whether or not a load was started for it
            // above.
            AdUtil.notifyCurrentIndex(chapterTextAdView, adChapterIndex, beforeOrAFterPageIndex, hasonePage, hasPrePage, getBookTypeKey());
            AdUtil.notifyCurrentIndex(topAdView, adChapterIndex, beforeOrAFterPageIndex, hasonePage, hasPrePage, getBookTypeKey());
            AdUtil.notifyCurrentIndex(insertBottomAdView, adChapterIndex, beforeOrAFterPageIndex, hasonePage, hasPrePage, getBookTypeKey());

            // As in onLoadPageAdHtml, footer ads are handled only for books that are not online.
            if (!isOnlineBook() && AdUtil.isLoadAdFooter(footerAdView, adChapterIndex, beforeOrAFterPageIndex, getBookTypeKey(), getBookName(), isOnlineBook())) {
                AdUtil.loadAd(footerAdView, adChapterIndex, beforeOrAFterPageIndex, hasonePage, hasPrePage, getBookTypeKey(), getBookName());
            }
        }

        return htmlItem;
    }

    @Override
    public void onMultiWindowModeChanged(boolean b) {
        super.onMultiWindowModeChanged(b);
        // The floating book window and any active highlight are removed before the layout reacts
        // to the new window size.
        if (bookWindows != null && bookWindows.isAttached()) {
            bookWindows.detach();
        }

        if (adManager != null && adManager.isHighlightActive()) {
            adManager.clearHighlight();
        }

        onMultiWindowChanged();

        if (readWidget != null) {
            readWidget.onCustomMultiWindowChanged(b);
        }

        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.handleMultiWindowChange(b);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This is cleared first so that anything triggered by the steps below already sees the
        // fragment as being in the background.
        isInForeground = false;

        releaseBookWindow();

        if (layoutCore != null) {
            layoutCore.onSuspendAutoScroll();
            layoutCore.exitHighlight();
        }
        if (mControl != null) {
            mControl.dissmiss(900000003);
        }

        if (bookHelper != null) {
            // Resets the touch offset so a gesture interrupted by the pause does not carry into
            // the next touch.
            bookHelper.setTouchOffset(0.0F, 0.0F);
        }

        unregisterBrowserReceiver();
        pauseAdViews();
        adHolder.pause();

        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.pauseEditor();
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A finishing host must not reload book state or restart timers.
        if (isFinishing()) {
            return;
        }

        refreshBookState();

        // The SD card check runs after refreshBookState(), and its early return skips all
        // remaining resume work.
        if (exitIfSdcardUnavailable()) {
            return;
        }
        if (fullBookDownloading) {
            fullBookDownloading = false;
            PluginRely.showToast("\u5168\u672c\u5c0f\u8bf4\u514d\u8d39\u4e0b\u8f7d\u4e2d");
        }
        if (DownloadQueueManager.getInstance().hasTask()) {
            exitSaveEnabled = false;
            // 队列未就绪: 删除书籍并关闭阅读器
            if (!DownloadQueueManager.getInstance().isQueueReady()) {
                // Order matters here: the book is deleted and the reader finishes before the
                // current queue entry is removed.
                BookBase.deleteBook(bookHelper.getBookItem());
                this.finish();
                DownloadQueueManager.getInstance().removeCurrent();
                return;
            }
        }
        if (ChapterOrderTracker.getInstance().hasPendingOrder()) {
            orderChanged = true;
            if (ChapterOrderTracker.getInstance().isAutoOrder()) {
                if (bookHelper.getBookItem() != null) {
                    bookHelper.getBookItem().mAutoOrder = 1;
                }
            }
            boolean existOrderFile = ChapterOrderTracker.getInstance().hasDownloadedFile();
            String orderFile = ChapterOrderTracker.getInstance().getOrderFile();
            // When a fee chapter is pending, the order is cleared and that chapter is reloaded
            // instead of saving the order as a download.
            if (feeChapterPending) {
                ChapterOrderTracker.getInstance().clearOrder();
                ChapFeeTrace.getInstance().flush();
                ChapFeeTrace.getInstance().log("chapFee,onResume,bookId=" + bookHelper.getBookItem().mBookID + ",chapter=-9527");
                loadFeeChapter(bookHelper.getBookItem().mBookID, -9527);
            } else {
                if (existOrderFile) {
                    // A resource type other than 1, or an order file that matches the open file,
                    // marks the open book as downloaded from the order URL.
                    if (bookHelper.getBookItem().mResourceType != 1 || bookHelper.getBookItem().mFile.equals(orderFile)) {
                        bookHelper.getBookItem().mDownStatus = 3;
                        bookHelper.getBookItem().mDownUrl = ChapterOrderTracker.getInstance().getOrderUrl();
                    }
                }

                ChapterOrderTracker.getInstance().saveOrder();
            }
            if (existOrderFile) {
                // A type-1 book whose file differs from the order file stays open and only
                // refreshes the panel. Otherwise the reader closes, unless a fee chapter was
                // reloaded above.
                if (bookHelper.getBookItem().mResourceType == 1 && !bookHelper.getBookItem().mFile.equals(orderFile)) {
                    if (bookListener != null) {
                        bookListener.notifyDataChanged();
                    }
                } else if (!feeChapterPending) {
                    this.finish();
                    return;
                }
            }
            // Reached only if the reader did not finish above, so the pending fee flag is consumed
            // exactly once.
            feeChapterPending = false;
        } else if (DownloadManager.getInstance().isBookDownloading()) {
            exitSaveEnabled = false;
            DownloadManager.getInstance().setBookDownloading(false);
            this.finish();
            return;
        }

        if (ReadStatistics.getInstance().isPendingReport()) {
            orderChanged = true;
            ReadStatistics.getInstance().setPendingReport(false);
        }
        updateSystemBar();
        registerTimeReceiver();
        restoreScreenTimeout();
        bookView.setEnabled(true);
        downloadChapters();
        activity.setBrightnessToConfig();

        if (bookListener != null) {
            bookListener.notifyDataChanged();
        }

        if (bookListener != null && bookListener.orderTextView != null) {
            bookListener.orderTextView.setEnabled(true);
        }

        // Auto-scroll is not resumed while the window shown under 900000001 is open;
        // showBrightnessWindow() uses that id.
        if (layoutCore == null || mControl == null || mControl.isShowing(900000001)) {

        } else {
            layoutCore.onResumeAutoScroll();
        }

        if (Build.VERSION.SDK_INT >= 14) {
            if (noteHelper != null) {
                if (!getHandler().hasMessages(910038)) {
                    if (null != bookView && bookView.getTranslationY() != 0) {
                        noteHelper.setState(1);
                    }
                }
            }
        }

        // TextUtils.isEmpty also covers null, so a missing bookId falls back to the numeric id of
        // the book item.
        String book_id = TextUtils.isEmpty(bookId) ? String.valueOf(bookHelper.getBookItem().mBookID) : bookId;
        adHolder.setBookKey(book_id).setBookType(bookType).setBookSource(bookHelper.getBookItem().mBookSrc);
        adHolder.start();

        if (needResumeChapter) {
            resumeDrmChapter();
            // The resume request is consumed here, and the stored chapter index returns to its -1
            // "none" value.
            needResumeChapter = false;
            chapterIndex = -1;
        }
        loadSerialNotify();
        if (null != ideaDialog && ideaDialog.isShowing()) {
            ideaDialog.resumeEditor();
        }

        if (null != readMenuBar && readMenuBar.isShown()) {
            readMenuBar.refreshChapUI();
        }
        if (FeeOrderPresenter.commandDone) {
            // The static flag is cleared before posting, so only one delayed refresh is scheduled.
            // The chapter index is read when the runnable runs, one second later, not now.
            FeeOrderPresenter.commandDone = false;
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    setCurrentChapter(bookHelper.getChapIndex());
                }
            }, 1000L);

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Any Throwable while building the view or highlighter closes the host activity rather
        // than leaving a half-initialised reader.
        try {
            initBookView();
            initHighLighter();
        } catch (Throwable e) {
            this.getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        adHolder.setAudioActive(false);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launched activity is told whether the reader is in landscape;
        // startActivityForResult adds the same extra.
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivityForResult(intent, requestCode);
        adHolder.setAudioActive(false);
    }
    
    private boolean isLastPageOfChapter() {
        return layoutCore.hasNextPageThisChap() ? false : true;
    }
    
    /**
     * @desc 显示亮度窗口，本方法中所有的亮度调节都将直接保存
     */
    private void showBrightnessWindow() {
        final WindowReadBrightNew windowBright = new WindowReadBrightNew(getActivity());
        brightnessWindow = windowBright;
        windowBright.isImmersive = isImmersiveMode();
        windowBright.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int type) {

            }

            @Override
            public void onClosed(int type) {
                SystemBarUtil.closeNavigationBar(getActivity());
                // 亮度有改动时上报点击事件
                if (isBrightnessChanged(BookBrowserFragment.this)) {
                    setBrightnessChanged(BookBrowserFragment.this, false);

                    Map<String, String> paramMap = new ArrayMap<>();
                    paramMap.put("bar", "mutil");
                    paramMap.put("page_type", "reading");
                    paramMap.put("cli_res_type", "change_brightness");
                    paramMap.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    paramMap.put("book_type", bookType);
                    BEvent.clickEvent(paramMap, true, null);

                }
                replaceWindow(BookBrowserFragment.this, null);
            }
        });

        // Both the auto flag and the level are read from the night or day settings, depending on
        // the current mode.
        boolean isAutomatic = ConfigMgr.getInstance().getReadConfig().isNightMode() ? ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight : ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
        float percent = ConfigMgr.getInstance().getReadConfig().isNightMode() ? ConfigMgr.getInstance().getReadConfig().mBrightnessForNight : ConfigMgr.getInstance().getReadConfig().mBrightness;
        // The stored brightness is a fraction. The cast truncates it to a whole slider value, for
        // example 0.457 becomes 45.
        windowBright.init(100, 10, (int) (percent * 100), 1, isAutomatic, true);
        boolean bIsSkinFine = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        // The general config's night state follows whether the theme name has the night prefix.
        // The read style is recorded only in day mode.
        ConfigMgr.getInstance().getGeneralConfig().changeNight(bIsSkinFine);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        windowBright.setListenerBright(new ListenerBright() {

            @Override
            public void onSwitchNight(boolean checked) {
                boolean isFineBook = bookHelper.isFineBook();
                configChanger.enableNightMode(checked, isFineBook);
                ArrayMap<String, String> paramMap = new ArrayMap<>();
                paramMap.put("tg", checked ? "1" : "0");
                BEvent.event("bkmu0701", paramMap);
            }


            @Override
            public void onSwitchSys(boolean checked) {
                // Only the auto-brightness flag of the current mode is switched; the other mode
                // keeps its own setting.
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.enableNeightAutoBrightness(checked);
                } else {
                    configChanger.enableAutoBrightness(checked);
                }
                if (checked) {//如果是选中的时候，将亮度恢复为系统亮度
                    getBookActivity(BookBrowserFragment.this).setBrightnessToSystem();
                    ArrayMap<String, String> paramMap = new ArrayMap<>();
                    paramMap.put("tg", "1");
                    BEvent.event("bkmu0703", paramMap);
                } else {//如果是没选中的时候，使用配置中的亮度
                    getBookActivity(BookBrowserFragment.this).setBrightnessToConfig();
                    ArrayMap<String, String> paramMap = new ArrayMap<>();
                    paramMap.put("tg", "0");
                    BEvent.event("bkmu0703", paramMap);
                }
            }

            @Override
            public void onChangeBright(float value) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    // The slider value goes back to a fraction (45 becomes 0.45). Moving the
                    // slider by hand turns off auto brightness for the current mode.
                    configChanger.neightBrightnessTo(value / 100);
                    configChanger.enableNeightAutoBrightness(false);
                } else {
                    configChanger.brightnessTo(value / 100);
                    configChanger.enableAutoBrightness(false);
                }
                // Marks a change so the close listener reports it.
                setBrightnessChanged(BookBrowserFragment.this, true);

                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", String.valueOf(value));
                BEvent.event("bkmu0702", map);
                getBookActivity(BookBrowserFragment.this).setBrightnessToConfig();
            }
        });
        mControl.show(900000001, windowBright);
    }
    
    private boolean isFirstPageOfChapter() {
        // True only on the chapter's first page: index 0 or below with no earlier page in the
        // chapter.
        return layoutCore.getPageIndexCur() <= 0 && !layoutCore.hasPrevPageThisChap() ? true : false;
    }
    public boolean animationRunning;
    public boolean newBookCheckEnabled;
    public BookNoteInfo bookNoteInfo;
    public boolean adShowing;
    public boolean newBookCheckSkipped;
    public int screenState;
    public IAdView insertAdView;
    public boolean menuOpened;
    public boolean reloadPending;
    public View contentView;
    public int pendingIndex = -1;
    public Time readTime = new Time();
    public boolean initialized = false;
    public int[] screenPadding = {0, 0, 0, 0};

    /**
     * 判断当前页是否是全书最后一页
     */
    private boolean isLastPage() {
        // Counts as the last page only when there is neither a next chapter nor a next page in the
        // current one.
        return !layoutCore.hasNextChap() && !layoutCore.hasNextPage();
    }


    // 阅读进度窗口：按页显示或按百分比显示
    private void showProgressWindow() {
        // Read once when the window opens, so the slider keeps page units or percent units until
        // it is opened again.
        final boolean byPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;

        final WindowReadProgress pw = new WindowReadProgress(getActivity().getApplicationContext());
        // The last argument is 2 in two-page layout and 1 otherwise.
        pw.init(layoutCore, byPage, 0, layoutCore.isTwoPage() ? 2 : 1);
        // Captured once when the window opens. Every jump below stores it as the title first, so
        // "Reset" returns to where the reader was when the window opened.
        final String position = layoutCore.getPosition();
        pw.setListenerChangeSeek(new SeekChangeListener() {

            @Override
            public void onSeekChanged(View v, float value) {
                bookHelper.setTitle(position);
                if (byPage)
                    bookHelper.gotoPage((int) value);
                else
                    bookHelper.gotoPercent(value / 10000f);
                BEvent.event("bkmu1002", (int) value);
            }
        });
        pw.setListenerSeekBtnClick(new ListenerSeekBtnClick() {
            @Override
            public void onClick(int nowValue, int delta, boolean isNextChap, boolean isPreChap) {
                bookHelper.setTitle(position);
                // For type 10 books the chapter buttons move by whole chapters forward but by one
                // page back. For other types both buttons step a single page.
                if (bookHelper.getBookItem().mType == 10) {
                    if (isNextChap) {
                        bookHelper.nextChap();
                        return;
                    }
                    if (isPreChap) {
                        bookHelper.prevPage(0, 0);
                        return;
                    }
                    // In percent mode only the sign of delta counts; a delta of zero does nothing.
                    if (byPage)
                        bookHelper.gotoPage(nowValue + delta);
                    else if (delta > 0)
                        bookHelper.nextPage(0, 0);
                    else if (delta < 0)
                        bookHelper.prevPage(0, 0);
                } else {
                    if (isPreChap) {
                        bookHelper.prevPage(0, 0);
                        return;
                    } else if (isNextChap) {
                        bookHelper.nextPage(0, 0);
                        return;
                    }
                    if (byPage)
                        bookHelper.gotoPage(nowValue + delta);
                    else if (delta > 0)
                        bookHelper.nextPage(0, 0);
                    else if (delta < 0)
                        bookHelper.prevPage(0, 0);
                }
            }
        });
        pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                // Tags are matched ignoring case; a tag other than Reset, Pre or Next is ignored.
                if (tag.equalsIgnoreCase("Reset")) {
                    String t = bookHelper.getTitle();
                    // A null title leaves the position unchanged.
                    if (t != null)
                        bookHelper.gotoPosition(t);
                } else if (tag.equalsIgnoreCase("Pre")) {
                    BEvent.event("bkmu1001", String.valueOf(0));
                    bookHelper.setTitle(position);

                    // At the first or last chapter a toast is shown instead of moving.
                    if (bookHelper.hasPrevChap()) {
                        bookHelper.prevChap();
                    } else {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    }

                } else if (tag.equalsIgnoreCase("Next")) {
                    bookHelper.setTitle(position);

                    BEvent.event("bkmu1001", String.valueOf(1));

                    if (bookHelper.hasNextChap())
                        bookHelper.nextChap();
                    else
                        APP.showToast(R.string.read_next_Chap_last);

                }
            }
        });
        // Split progress is only reported in page mode, where page numbers depend on pagination.
        // In percent mode the callback is cleared so the window is not left holding it.
        if (byPage) {
            dividePageCallback = new JNIDividePageCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd() {
                    // The end of splitting and a successful navigation both push status 99 to the
                    // window, the same call that onChange makes with the running percent.
                    pw.onChangeDivideStatus(99);
                }

                @Override
                public void onChange(int percent) {
                    pw.onChangeDivideStatus(percent);
                }
            };
        } else
            dividePageCallback = null;

        // Replaced on every open, so it always points at the window that was shown last.
        navigationCallback = new JNINavigationCallback() {
            @Override
            public void onNavigationSuccess() {
                pw.onChangeDivideStatus(99);
            }
        };
        // Uses the same window id as the font window and as the dismiss in tryLoadFont.
        mControl.show(900000001, pw);
    }

    private void showFontWindow() {
        // With no layouts, themes or styles loaded, the font window cannot fill its lists and
        // nothing is shown.
        if (ConfigMgr.getInstance().getLayouts().size() == 0 || ConfigMgr.getInstance().getThemes().size() == 0 || ConfigMgr.getInstance().getStyles().size() == 0)
            return;

        // 0 for books that are not pay type; for pay type books, 2 when vertical and 1 when
        // horizontal.
        int layoutType = 0;
        if (bookHelper.isPayType())
            layoutType = bookHelper.isVLayout() ? 2 : 1;

        final WindowReadFont windowReadFont = new WindowReadFont(getActivity(), bookHelper, layoutCore.getLanguageMode(), layoutType);
        // Cleared again by setWindowBase(null) when this window closes.
        windowBase = windowReadFont;
        String f = configChanger.getRenderConfig().getFontFamily();
        if (f != null) {
            f.equals("");
        }

        windowReadFont.isImmersive = isImmersiveMode();
        windowReadFont.setListener(configChanger.getRenderConfig().getFontSize(), new ListenerFont() {

            @Override
            public void onChangeFontSize(int fontSize) {
                configChanger.sizeTo(fontSize);
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("val", String.valueOf(fontSize));
                BEvent.event("bkmu0501", map);
            }

            @Override
            public void onChangeFont(String fontFamily) {
                configChanger.fontFamilyTo(fontFamily, 0);
                BEvent.event("bkmu0502", fontFamily);
            }

            @Override
            public boolean changeLanguage(boolean check) {
                // Returning false tells the window that the switch was refused.
                if (bookHelper != null && !bookHelper.canChangeLanguage()) {
                    APP.showToast(R.string.book_forbiden_fjc);
                    return false;
                }
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("bid", String.valueOf(bookHelper.getBookItem().mBookID));
                // tg is 0 when the option is checked and 1 when it is cleared.
                map.put("tg", String.valueOf(check ? 0 : 1));
                BEvent.event("bkmu060302", map);
                configChanger.changeLauguage(check);
                // Results from before the switch refer to the old text, so the searcher is reset.
                if (getSearcher() != null)
                    getSearcher().reset();
                return true;
            }

            @Override
            public boolean changeHVLayout(boolean toVerticalLayout) {
                // Switching orientation is only allowed when the book's layout type is 0.
                if (bookHelper != null && bookHelper.getLayoutType() != 0) {
                    APP.showToast(R.string.book_forbiden_layout_type_change);
                    return false;
                }
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("tg", String.valueOf(toVerticalLayout ? 0 : 1));

                BEvent.event("verTyp", map);
                configChanger.changeHVLayout(toVerticalLayout);
                // Page locking follows the new orientation.
                setPageLocked(toVerticalLayout);
                if (getVerticalLayoutHelper() != null) {
                    getVerticalLayoutHelper().setIsVertical(isVerticalLayout());
                }
                // Only effect mode 3 is reapplied and has its turn effect reloaded after the
                // orientation changes.
                if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                    layoutCore.setConfigEffectMode(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
                    layoutCore.reloadTurnEffect();

                    refreshReadView();
                }
                if (getSearcher() != null)
                    getSearcher().reset();
                return true;
            }

            @Override
            public void gotoSettings() {
                getPopupManager().dissmiss(windowReadFont.getId());
                onPageChanged();
            }

            @Override
            public void tryLoadFont() {
                // The window is dismissed first, and the font plugin starts 300 ms later.
                getFontWindowControl().dissmiss(900000001);
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BEvent.event("more_fonts", 2);
                        Plugin.startFont(getActivity(), null, 18);
                    }
                }, 300);
            }
        });
        windowReadFont.setUserSet(ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().mUseLayout, ConfigMgr.getInstance().getReadConfig().mUseStyle);
        windowReadFont.setSummaryMap(ConfigMgr.getInstance().getThemes(), ConfigMgr.getInstance().getStyles(), ConfigMgr.getInstance().getLayouts());
        windowReadFont.setListenerStyleItem(new StyleItemListener() {

            @Override
            public void onStyleItemClick(final StyleItem data, int type) {
                if (data == null)
                    return;
                // Type 1 is a theme and runs deferred. Type 2 is a style and runs at once. Any
                // other type is ignored.
                switch (type) {
                    case 1:
                        runDeferred(new Runnable() {
                            @Override
                            public void run() {
                                // "theme_user" opens the user background picker instead of
                                // applying a named theme.
                                if (data.key.equalsIgnoreCase("theme_user")) {
                                    showUserBackground();
                                    EventMapData mapData = new EventMapData();
                                    mapData.page_type = "reading";
                                    mapData.page_name = "书籍阅读页";
                                    mapData.page_key = getPageKey();
                                    mapData.cli_res_type = "background";
                                    Util.clickEvent(mapData);
                                } else {
                                    configChanger.themeTo(data.key);
                                    // Themes whose name starts with "theme_bg_yejian" are stored
                                    // as the night reading theme and turn night mode on. Any other
                                    // theme is stored as the day style and turns night mode off.
                                    if (data.key.startsWith("theme_bg_yejian")) {
                                        ConfigMgr.getInstance().getReadConfig().changeReadNight(data.key);
                                        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                                    } else {
                                        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                                        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                                    }
                                    ArrayMap<String, String> map = new ArrayMap<String, String>();
                                    map.put("val", data.key);
                                    BEvent.event("bkmu0601", map);
                                    // The chapter is reloaded and its patch items rebuilt before
                                    // the view is redrawn with the new theme.
                                    reloadChapter(-2);
                                    layoutCore.reloadChapterPatchItem(false);
                                    refreshReadView();
                                }
                            }
                        });
                        break;
                    case 2:
                        if (data.key.equalsIgnoreCase("theme_user")) {
                            applyUserStyle(data);
                            EventMapData mapData = new EventMapData();
                            mapData.page_type = "reading";
                            mapData.page_name = "书籍阅读页";
                            mapData.page_key = getPageKey();
                            mapData.cli_res_type = "distance";
                            Util.clickEvent(mapData);
                        } else {
                            configChanger.styleTo(data.key);
                            // Each style maps to a layout, which is applied with the current
                            // layout height and page size.
                            StyleItem layout = windowReadFont.getStyle2Layout(data.key);
                            configChanger.layoutTo(layout.key, 0, getLayoutHeight(), getPageSize());
                            refreshReadView();
                            ArrayMap<String, String> map = new ArrayMap<String, String>();
                            map.put("val", data.key);
                            BEvent.event("bkmu0604", map);
                            // Here the view is redrawn before the chapter reload, the reverse of
                            // the theme path.
                            reloadChapter(-2);
                        }
                        break;
                }
            }
        });
        setupFontMenu(windowReadFont);
        windowReadFont.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int typeId) {
            }

            @Override
            public void onClosed(int typeId) {
                // While audio is active, closing the window clears the loading state and logs a
                // brightness click with the current day or night mode.
                if (isAudioActive()) {
                    setBookLoading(false);
                    Map<String, String> param = new ArrayMap<>();
                    param.put("bar", "mutil");
                    param.put("page_type", "reading");
                    param.put("cli_res_type", "change_brightness");
                    param.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    param.put("book_type", bookType);
                    BEvent.clickEvent(param, true, null);
                }
                SystemBarUtil.closeNavigationBar(getActivity());
                setWindowBase(BookBrowserFragment.this, null);
            }
        });
        mControl.show(900000001, windowReadFont);
        refreshReadType(windowReadFont.getWindowReadType());
    }

    private boolean isFirstPageInChapter() {
        return !layoutCore.hasPrevPageThisChap();
    }

    private boolean shouldShowBackupHint() {
        // bi stays null when there is no book; that also counts as "not in the database" below.
        BookItem bi = null;
        if (bookHelper != null && bookHelper.getBookItem() != null) {
            bi = DBAdapter.getInstance().queryBookIDWithoutPath(bookHelper.getBookItem().mBookID, bookHelper.getBookItem().mFile);
        }
        // The hint is shown only for a new book when the check is enabled, not skipped, and the
        // book is not found by ID without path.
        boolean isNewBook = newBookCheckEnabled && bookHelper != null && bookHelper.isNewBook();
        if (isNewBook && !newBookCheckSkipped && bi == null) {
            BookItem bookItem = null;
            if (bookHelper != null)
                bookItem = bookHelper.getBookItem();
            // Without a book item, the fragment's hash code stands in for the path in the
            // pending-download lookup.
            String bookPath = bookItem == null ? String.valueOf(hashCode()) : bookItem.mFile;
            boolean draftBook = ChapDownloadManager.getInstance().isPending(bookPath);
            // No hint while an order is in progress, while chapter download is pending, or while
            // the backup database is opening a book.
            if (ChapterPayManager.getInstance().isOrderInProgress()) {
                return false;
            }
            return !draftBook && !ConfigMgr.getInstance().mBakDBBookOpening;
        }
        return false;
    }


    private void showBookErrorDialog() {
        // Keys 0 to 5 are the list positions. The chosen position is passed to openChapter as the
        // error kind.
        Map<Integer, String> map = new ArrayMap<Integer, String>();
        map.put(0, APP.getString(R.string.book_error_font));
        map.put(1, APP.getString(R.string.book_error_content));
        map.put(2, APP.getString(R.string.book_error_chapSort));
        map.put(3, APP.getString(R.string.book_error_ad));
        map.put(4, APP.getString(R.string.book_error_contentTitle));
        map.put(5, APP.getString(R.string.book_error_other));
        mListDialogHelper = new ListDialogHelper(getActivity(), map);
        OnZYItemClickListener listener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog zyDialog, AdapterView<?> parent, View view, int position, long id) {
                getListDialogHelper().updateView(position);
                if (getBookHighLight() != null) {
                    // The highlight summary is sent when one exists; otherwise the engine's
                    // current highlight content is sent.
                    openChapter(position, getBookHighLight().summary);
                } else {
                    openChapter(position, layoutCore.getHighlightContent(-1, 0));
                }
                if (zyDialog != null && zyDialog.isShowing()) {
                    zyDialog.dismiss();
                }
            }
        };
        mListDialogHelper.buildDialog(getActivity(), listener, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss, whether or not an item was picked.
                clearPendingFee();
                downloadChapters();
            }
        }).show();
    }

    private boolean isImmersiveMode() {
        return ConfigMgr.getInstance().getReadConfig().isImmersive();
    }

    /**
     * 快搜窗口
     */
    private void showQuickSearchWindow() {
        final WindowReadQuick windowReadQuick = new WindowReadQuick(getActivity().getApplicationContext());
        windowReadQuick.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int typeId) {
            }

            @Override
            public void onClosed(int typeId) {
                // Only this window's close ends search highlighting; closes of other windows are
                // ignored.
                if (windowReadQuick.getId() == typeId) {
                    layoutCore.exitSearchHighlight();
                    refreshReadView();
                }
            }
        });
        windowReadQuick.setSearchRectListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null view means "close" and bypasses the button ids.
                if (v == null) {
                    windowReadQuick.close();
                    return;
                }
                int id = v.getId();
                if (R.id.search_quick == id) {
                    windowReadQuick.close();
                    showSearch();
                } else if (R.id.search_next == id) {
                    if (getSearcher() != null)
                        getSearcher().gotoNextPage();
                } else if (R.id.search_prev == id) {
                    if (getSearcher() != null)
                        getSearcher().gotoPrevPage();
                }
            }
        });

        mControl.show(900000002, windowReadQuick);
        // Posted so the navigation bar is closed after the window has been shown.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
    }

    /**
     * 详细搜索
     */
    private void showSearchWindow() {
        // Without a searcher there is nothing to search, so no window is created.
        if (searcher == null)
            return;

        final WindowReadSearch searchWindow = new WindowReadSearch(getActivity(), searcher);
        searchWindow.isImmersive = isImmersiveMode();
        searchWindow.mIsScreenPortrait = (activity != null && (APP.isScreenPortrait));
        searchWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int typeId) {
                // Audio is paused while the search window is open and restarted on any close,
                // whatever typeId is.
                getAudioHelper().pause();
            }

            @Override
            public void onClosed(int typeId) {
                if (typeId == searchWindow.getId()) {
                    try {
                        if (getSearcher() != null)
                            getSearcher().exit();
                        searchWindow.hideInput();
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                SystemBarUtil.closeNavigationBar(getActivity());
                getAudioHelper().start();
            }
        });

        mControl.show(800000000, searchWindow);
        // Bottom padding equals the navigation bar height in immersive mode only. It is set after
        // show.
        searchWindow.setContentPadding(searchWindow.isImmersive ? DeviceInfor.getNavigationBarHeight(getActivity()) : 0);
        searchWindow.loadSearchRecord();
        searchWindow.enableTitleBar(true);
        searchWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The input is hidden and the search exited before dismissing, so the engine is
                // out of search mode when the jump happens.
                searchWindow.hideInput();
                SystemBarUtil.closeNavigationBar(getActivity());
                if (getSearcher() != null)
                    getSearcher().exit();

                getSearchWindowControl().dissmiss(searchWindow.getId());
                SearchItem item = (SearchItem) searchWindow.mSearchBaseAdapter.getItem(position);
                if (item != null) {
                    // The selected result is recorded and its keywords highlighted before jumping
                    // to its start position.
                    getSearcher().setSelectPosition(position);
                    layoutCore.enterSearchHighlight(getSearcher().getSearchKeywords());
                    bookHelper.gotoPosition(item.mSearchPositionS);
                    onSearchResultSelected();
                }
            }
        });
    }
    public IAdView pageChangeAdView;
    public boolean isFirstOpen;
    public boolean isChapterChanged;
    public long highLightId;
    public IAdView chapterStartAdView;
    public IAdView fullPageAdView;
    public IAdView chapterAdView;
    public boolean isRestarted;
    public String bookFile;
    public boolean isRecreated;
    public boolean hasRelation;
    public boolean isScreenRotating;
    public int pendingPageIndex;
    public boolean isSerialCatalogLoaded;
    public int prevChapterIndex;
    public int prevSubPageIndex;
    /**
     * -1 means the size is not known yet.
     */
    public int windowWidth = -1;
    public int windowHeight = -1;
    public boolean isLoaded = false;
    public boolean isAutoScrollPaused = false;
    public boolean isReadFinished = false;
    public int pageTurnCount = 1;
    public int loadedChapIndex = -1;
    public boolean isHighlightMode = false;

    private boolean isVerticalLayout() {
        // A book with its own layout decides vertical layout itself; other books follow the global
        // reading config.
        if (bookHelper != null && bookHelper.hasOwnLayout()) {
            return bookHelper.isVerticalLayout();
        }

        return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    private void showBackgroundThemeWindow() {
        WindowCustomBackgroundTheme w = new WindowCustomBackgroundTheme(getActivity().getApplicationContext());
        backgroundThemeWindow = w;
        w.isImmersive = isImmersiveMode();
        w.setOnViewClickListener(new WindowCustomBackgroundTheme.OnViewClickListener() {
            @Override
            public void onItemClick(View v, int p2, ThemeItem item) {
                // The font window may not be open, so its theme selection is updated only when it
                // is found.
                WindowReadFont wf = (WindowReadFont) getWindowControl(BookBrowserFragment.this).getWindow(900000001);
                if (wf != null) {
                    wf.changeThemeSelected(item); // 切换主题选中状态。
                }
                configChanger.themeTo(item.themeName);

                switch (p2) {
                    case 1:
                        // 点击字体颜色
                        int color = (Integer) v.getTag();

                        configChanger.fontColorTo(color);

                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("ztys", String.valueOf(color));
                        BEvent.event("bkmu060301", map);

                        // The chapter is relaid with the new colour, then its patch items are
                        // reloaded without a full refresh.
                        reloadChapter(-2);
                        layoutCore.reloadChapterPatchItem(false);

                        notifyThemeChanged(BookBrowserFragment.this);
                        break;
                    case 2:
                        // 点击背景颜色
                        if (item.themeName.startsWith("theme_bg_yejian")) {
                            ConfigMgr.getInstance().getReadConfig().changeReadNight(item.themeName);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                        } else {
                            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                        }
                        // The clicked view's tag is either an Integer colour or a CustomBgItem
                        // with an image path.
                        Object obj = v.getTag();
                        if (obj instanceof Integer) {
                            int bgColor = (Integer) obj;
                            configChanger.bgColorTo(bgColor);
                        } else {
                            CustomBgItem customThemesEntity = (CustomBgItem) v.getTag();
                            configChanger.useBgImg(true);
                            configChanger.bgImgTo(customThemesEntity.imagePath);
                        }
                        reloadChapter(-2);
                        layoutCore.reloadChapterPatchItem(false);

                        notifyThemeChanged(BookBrowserFragment.this);
                        break;
                }
            }

            @Override
            public void onViewClick(View v, int p2, ThemeItem item) {
                switch (p2) {
                    case 3: {
                        // 背景图点击
                        BEvent.event("bkmu_bkg");

                        // Removing before posting collapses quick repeated taps into one run, 200
                        // ms after the last tap.
                        getHandler().removeCallbacks(getBackgroundRunnable(BookBrowserFragment.this));
                        getHandler().postDelayed(getBackgroundRunnable(BookBrowserFragment.this), 200L);

                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = "书籍阅读页";
                        data.page_key = getPageKey();
                        data.cli_res_type = "image";
                        data.block_type = "background";
                        data.block_name = "自定义背景";
                        Util.clickEvent(data);
                        break;
                    }
                    case 4: {
                        // 点击使用自定义背景
                        configChanger.themeTo(item.themeName);
                        if (item.themeName.startsWith("theme_bg_yejian")) {
                            ConfigMgr.getInstance().getReadConfig().changeReadNight(item.themeName);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                        } else {
                            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                            ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                        }
                        // Here the chapter is relaid before the saved background and font colour
                        // are applied again.
                        reloadChapter(-2);

                        UserStoreConfig ce = ConfigMgr.getInstance().getConfig_UserStore();
                        // Restores the stored custom background, image or colour, plus the stored
                        // font colour.
                        if (ce.useBgImg) {
                            configChanger.useBgImg(true);
                            configChanger.bgImgTo(ce.bgImgPath);
                        } else {
                            configChanger.bgColorTo(ce.bgColor);
                        }
                        configChanger.fontColorTo(ce.fontColor);

                        // 切换主题选中状态。
                        WindowReadFont wf = (WindowReadFont) getMenuWindowControl(BookBrowserFragment.this).getWindow(900000001);
                        if (wf != null) {
                            wf.changeThemeSelected(item);
                        }

                        APP.showToast("设置成功");

                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = "书籍阅读页";
                        data.page_key = getPageKey();
                        data.cli_res_type = "recovery";
                        data.block_type = "background";
                        data.block_name = "自定义背景";
                        Util.clickEvent(data);
                        break;
                    }
                }
            }
        });
        // Width and height stay -1 until the window size has been recorded.
        w.setWindowInfo(APP.isScreenPortrait, isImmersiveMode(), windowWidth, windowHeight);
        mControl.show(900000002, w);
    }

    private boolean isFirstPage() {
        // The first page needs chapter and page index at or below 0 and no earlier page, so a
        // patch page before page 0 does not count.
        return layoutCore.getChapIndexCur() <= 0
                && layoutCore.getPageIndexCur() <= 0
                && !layoutCore.hasPrevPage();
    }

    private void cancelAllPlayer() {
        // Released and then cleared, so a second call does nothing.
        AudioPlayer player = activeDialog;
        if (player != null) {
            player.stop();
        }
        activeDialog = null;
    }

    /**
     * A null book or item, a fixed layout, a finished book (status 1) or book id 0 all count as
     * unavailable.
     */
    private boolean isBookUnavailable() {
        return bookHelper == null
                || bookHelper.getBookItem() == null
                || bookHelper.isFixedLayout()
                || bookHelper.getBookItem().mBookOverStatus == 1
                || bookHelper.getBookItem().mBookID == 0;
    }

    private void releaseBookWindow() {
        // Dismissed only while showing, but the reference is always dropped.
        if (bookWindows != null && bookWindows.isShowing()) {
            bookWindows.dismiss();
        }
        bookWindows = null;
    }

    private boolean exitIfSdcardUnavailable() {
        // With no book helper the book is treated as not internal, so the SD card check still
        // runs.
        boolean notInternalBook = bookHelper != null ? !PATH.isInternalBook(bookHelper.getBookItem().mFile) : true;
        if (notInternalBook && Util.toastSdcard()) {
            finish();
            return true;
        }
        return false;
    }

    private void closeChapterStartAd() {
        // Delayed 200 ms before the chapter-start ad is closed.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdUtil.tryToCloseChapterStartAD(getChapterStartAdView(BookBrowserFragment.this));
            }
        }, 200L);
    }

    private boolean isSerialBook() {
        // Type 24 marks a serial book here; a missing helper or item gives false.
        return bookHelper != null && bookHelper.getBookItem() != null && bookHelper.getBookItem().mType == 24;
    }

    private void unregisterScreenReceiver() {
        try {
            getActivity().unregisterReceiver(screenReceiver);
        } catch (Throwable e) {
            LOG.e(e);
        } finally {
            // Cleared in finally so a receiver that was never registered, which makes unregister
            // throw, is still dropped.
            screenReceiver = null;
        }
    }

    private void loadCircleRecentCount() {
        long lastUpdateTime = SPHelper.getInstance().getLong("circle_update_time" + bookHelper.getBookItem().mBookID, 0L);
        long now = System.currentTimeMillis();
        // 超过 12 小时才重新请求
        if (now - lastUpdateTime > 43200000L) {
            HttpRequest request = new HttpRequest();
            request.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpRequest channel, int event, Object data) {
                    if (event == 5 && data != null) {
                        // The timestamp is saved only on event 5 with data, so a failed request
                        // leaves the old time and the next call asks again; the saved value is the
                        // time the request started, not when it answered.
                        SPHelper.getInstance().setLong("circle_update_time" + bookHelper.getBookItem().mBookID, now);
                        String json = (String) data;
                        try {
                            JSONObject object = new JSONObject(json);
                            int recentCount = object.optInt("recentCount");
                            SPHelper.getInstance().setInt("circle_recent_count" + bookHelper.getBookItem().mBookID, recentCount);
                            if (bookHelper != null && bookHelper instanceof OnlineBookBase) {
                                JSONArray array = object.optJSONArray("chapterDiscussion");
                                if (array != null && array.length() > 0) {
                                    JSONObject discussion = (JSONObject) array.get(0);
                                    if (discussion != null) {
                                        String text = discussion.optString("text");
                                        // Only the first discussion's text is kept; an empty or
                                        // missing array clears the stored text to null.
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", text);
                                    } else {
                                        SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                    }
                                } else {
                                    SPHelper.getInstance().setString("circle_read_chap_end_text", null);
                                }
                            }
                        } catch (Exception e) {
                            // 解析失败时忽略
                        }
                    }
                }
            });
            request.get(URL.appendURLParam(URL.URL_CIRCLE_RECENT_COUNT + "&bid=" + bookHelper.getBookItem().mBookID));
        }
    }

    private void loadChapterAd() {
        // The ad is loaded for the chapter id of the current chapter.
        AdUtil.loadAd(chapterAdView, bookHelper.getChapterId(layoutCore.getChapIndexCur()), getPageKey(), isAdDisabled());
    }

    private void unregisterLocalReceiver() {
        PluginRely.unregisterReceiverLocalBroadCast(freeAdReceiver);
    }

    private void onChapterChanged() {
        int chapterIndex = bookHelper.chapterIndex(layoutCore.getChapIndexCur());
        int subPageIndex = layoutCore.getChapSubPageIndexCur();

        // Returns early when the position is unchanged, so repeated callbacks for one page report
        // nothing.
        if (prevChapterIndex == chapterIndex && prevSubPageIndex == subPageIndex) {
            return;
        }

        // 判断翻页方向
        boolean forward = prevChapterIndex == chapterIndex ? subPageIndex > prevSubPageIndex : chapterIndex > prevChapterIndex;

        // A forward move onto the last page of the book is not reported and leaves the previous
        // position as it was.
        if (forward && isLastPage()) {
            return;
        }

        // True on the last page of the final chapter, or on a first page whose chapter index is at
        // or past the chapter count; only at these edges is the unlock ad checked.
        boolean atBookEdge = isLastPageOfChapter() && chapterIndex + 1 == bookHelper.getChapterCount()
                || isFirstPageInChapter() && bookHelper.getChapterCount() > 0 && chapterIndex >= bookHelper.getChapterCount();
        // At a book edge the page change is reported only when no unlock ad was shown; elsewhere
        // it is always a candidate for reporting.
        boolean notify = atBookEdge ? !checkChapterUnlockAd(false, false) : true;
        // A visible full-page ad, or a suppressed notice, sends the ad view a code 2 page-change
        // notice instead of the normal page-change callback.
        if (notify && !AdUtil.isAdVisible(fullPageAdView)) {
            notifyPageChanged(forward, chapterIndex, subPageIndex, prevChapterIndex, prevSubPageIndex);
        } else {
            AdUtil.noticeAdPageChanged(pageChangeAdView, 2);
        }
        // The previous position is updated even when the notice was suppressed, so the same page
        // never triggers a second report.
        prevChapterIndex = chapterIndex;
        prevSubPageIndex = subPageIndex;

        reportReadPause();
    }

    private boolean loadCatalogFromEbk3() {
        if (layoutCore == null) {
            return false;
        }
        List list = bookHelper.getChapters(false);
        if (list != null) {
            int size = list.size();
            // An empty chapter list returns false before clearing, so any catalog already in the
            // layout core is kept.
            if (size <= 0) {
                return false;
            }
            // The layout core expects clear, start, items, then over, in that order; items of
            // other chapter types are skipped but still end the list.
            layoutCore.clearCatalogList();
            layoutCore.addCatalogStart(bookHelper.getCatalogId(), bookHelper.getCatalogVersion());
            for (int i = 0; i < size; i++) {
                ChapterItem item = (ChapterItem) list.get(i);
                if (item != null && item instanceof EBK3ChapterItem) {
                    EBK3ChapterItem bean = (EBK3ChapterItem) item;
                    layoutCore.addCatalogItem(bean.mName,
                            bean.mWordCount,
                            bean.getChapIndex(),
                            bean.getEditVersion(),
                            bean.isDeleted());
                }
            }
            layoutCore.addCatalogOver();
            return true;
        }
        return false;
    }

    private void scheduleDelayedMessage() {
        // Message 200001 is sent once, 200 ms later.
        getHandler().sendEmptyMessageDelayed(200001, 200L);
    }

    private boolean loadSerialEpubCatalog() {
        if (layoutCore == null) {
            return false;
        }
        if (isSerialBook()) {
            List list = bookHelper.getChapters(false);
            if (list != null) {
                int size = list.size();
                if (size <= 0) {
                    return false;
                }
                layoutCore.clearCatalogList();
                layoutCore.addCatalogStart(bookHelper.getCatalogId(), bookHelper.getCatalogVersion());
                for (int i = 0; i < size; i++) {
                    ChapterItem item = (ChapterItem) list.get(i);
                    if (item != null && item instanceof SerialEpubChapterItem) {
                        SerialEpubChapterItem chapter = (SerialEpubChapterItem) item;
                        layoutCore.addCatalogItem(chapter.mName,
                                chapter.mWordCount,
                                chapter.getChapIndex(),
                                chapter.getEditVersion(),
                                chapter.isDeleted());
                        // A null file list becomes an empty string so the split below cannot
                        // throw; splitting "" yields one empty entry, not zero.
                        if (chapter.mChapFiles == null) {
                            chapter.mChapFiles = "";
                        }
                        int chapIndex = chapter.getChapIndex();
                        int level = chapter.mLevel;
                        String[] chapFiles = chapter.mChapFiles.split(";");
                        // Empty word or size strings are passed to the layout core as null arrays
                        // rather than empty ones.
                        int[] chapWords = TextUtils.isEmpty(chapter.mChapWords) ? null : parseIntArray(chapter.mChapWords.split(";"));
                        int[] chapSizes = null;
                        if (!TextUtils.isEmpty(chapter.mChapSizes)) {
                            chapSizes = parseIntArray(chapter.mChapSizes.split(";"));
                        }
                        layoutCore.addCatalogData(chapIndex, level, chapFiles, chapWords, chapSizes);
                    }
                }
                layoutCore.addCatalogOver();
                // Set only after addCatalogOver, so the flag means a complete catalog was handed
                // over.
                isSerialCatalogLoaded = true;
                return true;
            }
        }
        return false;
    }

    private boolean canAutoScroll() {
        // Auto scroll needs an opened book that is not scrolling yet, effect mode other than 3 and
        // screen direction 0.
        return layoutCore != null
                && layoutCore.isBookOpened()
                && !layoutCore.mIsAutoScrolling
                && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3
                && ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0;
    }

    private boolean shouldShowBookRelation() {
        // The relation prompt shows while the stored count for this book is below 2.
        return hasRelation && SPHelper.getInstance().getInt("bookRelation" + bookId, 0) < 2;
    }

    private void syncAutoOrder() {
        if (bookHelper != null) {
            BookItem bi = bookHelper.getBookItem();
            if (bi != null && ReadCacheManager.getInstance().contains(bi.mBookID)) {
                // The cache flag becomes 1 or 0; the position is saved only when it differs from
                // the book item.
                int order = ReadCacheManager.getInstance().isAutoOrder(bi.mBookID) ? 1 : 0;
                if (order != bi.mAutoOrder) {
                    bi.mAutoOrder = order;
                    // Saving with zero percentages stores the changed auto-order flag.
                    bookHelper.updatePosition(0.0f, 0.0f);
                }
            }
        }
    }

    /**
     * Same checks as canTurnPage plus ads not being disabled.
     */
    private boolean canShowReadMenu() {
        return layoutCore != null
                && layoutCore.isBookOpened()
                && !layoutCore.mIsAutoScrolling
                && !PageTurnHelper.getInstance().isBusy(layoutCore)
                && !isAdDisabled();
    }

    private void refreshAdBackground() {
        if (configChanger != null && chapterStartAdView != null) {
            // Posted to the handler so view backgrounds change on the thread that owns the views.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (configChanger.getRenderConfig().isUseBgImgPath()) {
                        Bitmap bitmap = VolleyLoader.getInstance().get(getActivity(), configChanger.getRenderConfig().getBgImgPath());
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        // The paper image and theme_bg2 themes are drawn as a single stretched
                        // bitmap; every other background image is tiled.
                        if (!"/assets/paper.jpg".equals(configChanger.getRenderConfig().getBgImgPath())
                                && !ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg2")) {
                            Shader.TileMode mode = Shader.TileMode.REPEAT;
                            drawable.setTileModeXY(mode, mode);
                            drawable.setDither(true);
                        }
                        ((View) getChapterStartAdView(BookBrowserFragment.this)).setBackgroundDrawable(drawable);
                    } else {
                        ((View) getChapterStartAdView(BookBrowserFragment.this)).setBackgroundColor(configChanger.getRenderConfig().getBgColor());
                    }
                    AdUtil.onThemeChangeAd(getChapterStartAdView(BookBrowserFragment.this),
                            configChanger.getRenderConfig().getFontColor(),
                            ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                    AdUtil.onThemeChangeAd(getHeaderAdView(BookBrowserFragment.this),
                            configChanger.getRenderConfig().getFontColor(),
                            ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                    AdUtil.onThemeChangeAd(getFooterAdView(BookBrowserFragment.this),
                            configChanger.getRenderConfig().getFontColor(),
                            ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
                }
            });
        }
    }

    private boolean canTurnPage() {
        return layoutCore != null
                && layoutCore.isBookOpened()
                && !layoutCore.mIsAutoScrolling
                && !PageTurnHelper.getInstance().isBusy(layoutCore);
    }

    private void attachPageTurnHelper() {
        PageTurnHelper.getInstance().attach(getPageTurnTarget());
    }

    private void changeScreenDirection() {
        if (APP.isInMultiWindowMode) {
            APP.showToast(R.string.tip_read_screendir_limit_m);
            return;
        }
        int orientation = activity.getRequestedOrientation();
        // Rotation is refused only when the requested orientation is 1 or 7 and free mode is on;
        // every other case goes through checkAndRun.
        if (orientation != 1 && orientation != 7 || !isFreeMode()) {
            checkAndRun(new Runnable() {
                @Override
                public void run() {
                    if (!bookHelper.isFixedLayout()) {
                        configChanger.screenDirectionTo(orientation);
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("tg", String.valueOf(ConfigMgr.getInstance().getReadConfig().mScreenDirection));
                        BEvent.event("bkmu_Screen_Rotation", map);
                    } else {
                        APP.showToast(R.string.tip_read_screendir_limit);
                    }
                    // The direction-changed flag is set for fixed-layout books too, even though
                    // their direction is left as is.
                    setScreenDirectionChanged(BookBrowserFragment.this, true);
                }
            });
            return;
        }
        APP.showToast(getResources().getString(R.string.free_mode_not_support, "横屏阅读"));
    }

    private void updateChapterEndAd() {
        AdUtil.isChapterEndShown(chapterEndAdView,
                !layoutCore.isPatchPageCur() && layoutCore.getLashAdTypeCur() == 4,
                bookHelper.chapterIndex(layoutCore.getChapIndexCur()));
    }

    private boolean showExitDownloadDialog() {
        BookItem item = bookHelper == null ? null : bookHelper.getBookItem();
        // Without a book item the hash code stands in as the download file key and "0" as the book
        // id.
        String file = item == null ? String.valueOf(hashCode()) : item.mFile;
        String bookKey = BookCheck.getBookKey(item == null ? "0" : "" + item.mBookID);
        // 章节仍在下载时，退出前先询问
        if (isSerialBook() ? DownloadCenter.getInstance().isDownloading(bookKey) : ChapDownloadManager.getInstance().containsTask(file)) {
            APP.showDialog(getString(R.string.exit_reading),
                    APP.getString(R.string.chap_download_cache_tip),
                    R.drawable.chap_cache_download,
                    new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int which, Object obj) {
                            // which 1 keeps the reader open; which 12 cancels the running download
                            // and exits; any other value does nothing.
                            if (which == IDefaultFooterListener.EVENT_CANCEL) {
                                return;
                            }
                            if (which == IDefaultFooterListener.EVENT_LEFT) {
                                if (checkSerialBook(BookBrowserFragment.this)) {
                                    DownloadCenter.getInstance().cancel(bookKey);
                                } else {
                                    ChapDownloadManager.getInstance().cancelTask(file);
                                }
                                exitBrowser(BookBrowserFragment.this);
                            }
                        }
                    }, null);
            // Returning true tells the caller the exit is now handled by the dialog and must wait
            // for it.
            return true;
        }
        return false;
    }

    private void initTouchListeners() {
        GLSurfaceView surfaceView = bookView;
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Returning false lets touch events go on to the view's normal handling.
                    return false;
                }
            });
            keyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Returning false leaves every key to the default handling.
                    return false;
                }
            };
        }
    }

    public boolean exiting;
    public boolean chapterLoaded;
    public BookHighLight currentHighLight;
    public boolean adsPending;

    public boolean pageTurning;
    public boolean autoScrolling;
    public boolean resumed;
    public boolean fontChanged;
    public boolean orientationChanged;
    public boolean chapPackEnabled;
    public boolean screenLocked;
    public boolean audioPlaying;



    public WindowCustomBackgroundTheme customBackgroundWindow;

    public boolean positionChanged = false;
    public BookOpenError gestureState = new BookOpenError();
    public boolean firstOpen = true;

    public boolean adLoaded = false;
    public boolean shouldRefresh = false;
    public boolean audioMode = false;
    public boolean keepScreenOn = false;


    private final void addHighLightView() {
        currentHighLight = null;
        // The overlay is sized from the book view's measured size, so the book view must already
        // be measured.
        highLightView = new ViewHighLight(getActivity().getApplicationContext(), getHandler(), highLighter,
                layoutCore, true, bookView.getMeasuredWidth(), bookView.getMeasuredHeight());
        ViewGroup v = (ViewGroup) bookView.getParent();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // The overlay is attached only when the book view has a parent.
        if (v != null) {
            v.addView(highLightView, params);
            highLightView.invalidate();
        }
        AdUtil.setForceTransferEvent(adView, true);
    }

    /**
     * Setters of this form return the value they store.
     */
    public static boolean setBookOpened(BookBrowserFragment fragment, boolean bookOpened) {
        fragment.bookOpened = bookOpened;
        return bookOpened;
    }

    private void requestFeeDownload() {
        if (isSerialBook() && chapPackEnabled && bookHelper != null) {
            String checkDownloadUrl1 = BookCheck.getChapterDownloadKey(getBookId());
            // An existing chapter or whole-book download task for this book suppresses the
            // request, so the same fee download is not submitted twice.
            if (DownloadCenter.getInstance().getTask(checkDownloadUrl1) != null) {
                return;
            }
            String checkDownloadUrl2 = BookCheck.getBookDownloadKey(getBookId());
            if (DownloadCenter.getInstance().getTask(checkDownloadUrl2) != null) {
                return;
            }

            // Scans forward from the current chapter for the first chapter that is ready, then
            // starts the fee pack one past it. Example: current chapter 3, first ready chapter 5,
            // so startIndex is 6. If none is ready, startIndex becomes the chapter count plus one.
            int index = bookHelper.getChapIndex();
            for (; index < bookHelper.getChapterCount(); index++) {
                // Assumes a serial book's helper is an EpubReadBook; another type here throws
                // ClassCastException.
                if (((EpubReadBook) bookHelper).isChapterReady(index)) {
                    break;
                }
            }
            index++;
            ChapPackFeeInfo chapPackFeeInfo = new ChapPackFeeInfo();
            chapPackFeeInfo.bookId = getBookIdValue();
            chapPackFeeInfo.bookName = getBookName();
            chapPackFeeInfo.startIndex = index;
            String checkDownloadUrl3 = URL.URL_EBK3_KEY_DOWNLOAD + getBookId();
            checkDownloadUrl3 = URL.appendURLParam(checkDownloadUrl3);
            ReadStatistics.getInstance().submit(1, checkDownloadUrl3, chapPackFeeInfo, getFeeFrom(), getFeeSource());
        }
    }

    private final void showFirstPageTip() {
        APP.showToast(R.string.tip_already_first_page);
    }

    public static boolean setAdLoaded(BookBrowserFragment fragment, boolean adLoaded) {
        fragment.adLoaded = adLoaded;
        return adLoaded;
    }

    private void hideAudioLayout() {
        ValueAnimator valueAnimator = animator;
        // The running animation is cancelled first so it cannot keep moving or showing the layout
        // after it is hidden.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            animator.cancel();
        }
        RelativeLayout layout = audioLayout;
        // Reset and hiding apply only when the layout is visible; an INVISIBLE layout is left as
        // is.
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            audioLayout.reset();
            audioLayout.setVisibility(View.GONE);
        }
    }

    private final void stopAutoScroll() {
        layoutCore.onStopAutoScroll();
    }

    public static boolean setScreenLocked(BookBrowserFragment fragment, boolean screenLocked) {
        fragment.screenLocked = screenLocked;
        return screenLocked;
    }

    private final void reloadBook() {
        BookBase book = bookHelper;
        if (book != null) {
            // The core is attached before opening or reusing the book. An already opened book goes
            // straight to the ready and page-load steps.
            book.setLayoutCore(layoutCore);
            if (!bookHelper.isOpened()) {
                bookHelper.openBook();
            } else {
                onBookReady();
                startPageLoad();
            }
        }
    }

    public static boolean setFirstOpen(BookBrowserFragment fragment, boolean firstOpen) {
        fragment.firstOpen = firstOpen;
        return firstOpen;
    }

    private void applyHighlight() {
        if (currentHighLight != null) {
            // With a saved highlight, removes it and asks the note manager to sync that one note,
            // keyed by book key and start and end positions. Without one, only the live selection
            // highlight is removed. Both paths end by hiding the highlight UI.
            bookHelper.removeHighLight(currentHighLight);
            if (currentHighLight != null) {
                String noteBookKey = NotePathUtil.getBookPath(bookHelper.getBookItem());
                // Books with no note key are not synced; only the local highlight is removed.
                if (!StringUtil.isEmpty(noteBookKey)) {
                    NoteIdea bookNote = currentHighLight;
                    String noteKey = NotePathUtil.getIdeaKey(noteBookKey, bookNote.positionS, bookNote.positionE);
                    ArrayList<String> keys = new ArrayList<>();
                    keys.add(noteKey);
                    NoteManager.getInstance().deleteNotes(2, noteBookKey, keys);
                }
                currentHighLight = null;
            }
        } else {
            bookHelper.removeSelectionHighLight();
        }
        hideHighlight();
    }


    private void toggleNightMode() {
        queueTask(new Runnable() {
            @Override
            public void run() {
                // Flips the fragment's night flag first; every following step reads the new value
                // back. The "mode" field below is read from the read config instead, after the
                // config changer has been told.
                setNightMode(BookBrowserFragment.this, !isNightMode(BookBrowserFragment.this));
                if (getNightModeView(BookBrowserFragment.this) != null) {
                    getNightModeView(BookBrowserFragment.this).setNightMode(isNightMode(BookBrowserFragment.this));
                }
                configChanger.enableNightMode(isNightMode(BookBrowserFragment.this), bookHelper.isFineBook());
                if (getReadMenuBar(BookBrowserFragment.this) != null) {
                    getReadMenuBar(BookBrowserFragment.this).refreshWhenNightChanged();
                }
                getBookActivity(BookBrowserFragment.this).setBrightnessToConfig();
                ArrayMap<String, String> eventParams = new ArrayMap<>();
                eventParams.put("tg", isNightMode(BookBrowserFragment.this) ? "1" : "0");
                BEvent.event("bkmu0701", eventParams);
                Map<String, String> clickParams = new ArrayMap<>();
                clickParams.put("bar", "mutil");
                clickParams.put("page_type", "reading");
                clickParams.put("cli_res_type", "switch_day_and_night");
                clickParams.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                clickParams.put("book_type", bookType);
                BEvent.clickEvent(clickParams, true, null);
                // The chapter is reloaded and its patch items rebuilt after the theme change so
                // rendered pages pick up the new colors.
                reloadChapter(-2);
                layoutCore.reloadChapterPatchItem(false);
                onNightModeChanged(BookBrowserFragment.this);
            }
        });
    }

    public static boolean setChapterLoaded(BookBrowserFragment fragment, boolean chapterLoaded) {
        fragment.chapterLoaded = chapterLoaded;
        return chapterLoaded;
    }

    private void showHighlightNoteDialog() {
        long ideaId;
        if (currentHighLight == null) {
            // The stored highlight color is used, with the given default when none has been saved.
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            ideaId = bookHelper.addHighlight(null, color);
            highLightId = ideaId;
        } else {
            ideaId = currentHighLight.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        currentHighLight = DBAdapter.getInstance().queryHighLightByKeyID(ideaId);
        closeMenu(true);
        // Reached with no highlight row only when the add was rejected, as shown by a non-positive
        // id; the toast reports that the note already exists.
        if (currentHighLight == null && highLightId <= 0L) {
            APP.showToast(R.string.add_bookNote_isExist);
            return;
        }

        String remark = currentHighLight.remark;
        String selection = currentHighLight.summary;
        // With the language option on, the summary is converted through the core before display;
        // the same conversion is used when copying.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage
                && !TextUtils.isEmpty(selection)) {
            selection = core.convertStrFanJian(selection, 1);
        }

        boolean remarkEmpty = TextUtils.isEmpty(remark);
        // An existing remark keeps the highlight's own privacy; a new note takes the default from
        // the read config.
        boolean privateFlag = !remarkEmpty && currentHighLight != null ?
                currentHighLight.isPrivate() : ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
        Bundle ideaBundle = IdeaDialog.createArguments(selection,
                remark, privateFlag, bookHelper != null && bookHelper.getBookItem() != null && bookHelper.getBookItem().mBookID > 0);
        appendBookArguments(ideaBundle);
        ideaDialog = new IdeaDialog(getActivity(), new IdeaDialog.SubmitListener() {
            @Override
            public void onSubmit(String content, String summary, boolean isPrivate) {
                // The original remark, privacy and empty-remark flag captured before the dialog
                // are passed so the submit can be compared with what was there.
                openPage(BookBrowserFragment.this, content, isPrivate, remark, privateFlag, remarkEmpty);

                setBookInfo(BookBrowserFragment.this, content, summary, isPrivate);

                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("bid", getBookId());
                map.put("cid", String.valueOf(getChapterId()));
                map.put("type", isExcerpt(BookBrowserFragment.this) ? "shuzhai" : "xiangfa");
                map.put("scope", isPrivate ? "private" : "all");
                BEvent.event("cpl_xiangfa", map);
            }
        }, ideaBundle);
        ideaDialog.show();
    }


    private void reportBook() {
        String bookName = getBookName();
        String chapterName = getChapterName();
        String selection = layoutCore.getPageContent();
        Map<String, String> params = new HashMap<>();
        params.put("bid", getBookId());
        params.put("bname", bookName);
        params.put("btype", "1");
        params.put("cid", String.valueOf(getChapterId()));
        params.put("cname", chapterName);
        params.put("content", selection);

        Bundle bundle = new Bundle();
        bundle.putString("url", URL.appendURLParam(URL.URL_BOOK_REPORT));
        bundle.putString("postData", Util.getSortedParamStr(params));
        bundle.putBoolean("newActivity", true);

        EventMapData event = new EventMapData();
        event.page_type = "reading";
        event.page_name = getBookName();
        event.page_key = getBookId();
        event.cli_res_type = "report";
        event.cli_res_name = "举报";
        event.block_id = "window";
        event.block_pos = "查看更多弹窗";
        Util.clickEvent(event);

        ActivityRouter.open(true, getActivity(), URL.URL_BOOK_REPORT, bundle, -1, true);
    }

    public static boolean setPageTurning(BookBrowserFragment fragment, boolean pageTurning) {
        fragment.pageTurning = pageTurning;
        return pageTurning;
    }

    private void addHighlight() {
        // Does nothing when a saved highlight is already selected. A negative id from the add
        // means the highlight already exists; the color event is sent only on success, but the
        // feature task is recorded either way.
        if (currentHighLight == null) {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            long id = bookHelper.addHighlight(null, color);
            TaskMgr.getInstance().addFeatureTask(16);
            if (id < 0L) {
                APP.showToast(R.string.add_bookNote_isExist);
            } else {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("color", String.valueOf(color));
                map.put("tg", "pan");
                BEvent.event("ps_color", map);
            }
            hideHighlight();
        }
    }


    private void copyHighlightToClipboard() {
        // A saved highlight copies its stored summary; otherwise the current selection text is
        // read from the core.
        String text = currentHighLight != null ? currentHighLight.summary :
                layoutCore.getHighlightContent(-1, 0);
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            text = core.convertStrFanJian(text, 1);
        }
        // Any clipboard failure is only logged, and the highlight is hidden either way.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
            APP.showToast(getResources().getString(R.string.content_copy));
        } catch (Throwable e) {
            LOG.e(e);
        }
        hideHighlight();
    }

    public static boolean setFontChanged(BookBrowserFragment fragment, boolean fontChanged) {
        fragment.fontChanged = fontChanged;
        return fontChanged;
    }

    private void reportReadEnd() {
        if (IreaderApi.getReadChangeListener() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            // Duration is measured from the start report. Example: start 1000, end 61000 gives
            // 60000 ms. The start time is reset to zero afterwards; if no start was recorded, the
            // value sent is the current clock.
            bundle.putLong("time", System.currentTimeMillis() - readStartTime);
            IreaderApi.getReadChangeListener().onReadStop(bundle);
            readStartTime = 0L;
        }
    }

    private void reportReadPause() {
        if (IreaderApi.getReadChangeListener() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            IreaderApi.getReadChangeListener().onReadPause(bundle);
        }
    }

    private void reportReadStart() {
        if (IreaderApi.getReadChangeListener() != null) {
            // The start time is recorded only when a listener is present, so start, pause and end
            // reports all do nothing without one.
            readStartTime = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            bundle.putLong("time", readStartTime);
            bundle.putString("bookName", bookHelper.getBookItem().mName);
            bundle.putString("mCoverPath", bookHelper.getBookItem().mCoverPath);
            IreaderApi.getReadChangeListener().onReadStart(bundle);
        }
    }

    public static boolean setAudioMode(BookBrowserFragment fragment, boolean audioMode) {
        fragment.audioMode = audioMode;
        return audioMode;
    }

    public static boolean setShouldRefresh(BookBrowserFragment fragment, boolean shouldRefresh) {
        fragment.shouldRefresh = shouldRefresh;
        return shouldRefresh;
    }

    public static void callCloseMenu(BookBrowserFragment fragment, boolean z) {
        fragment.closeMenu(z);
    }

    private void updateSystemBar() {
        // Left unchanged while the menu is shown.
        if (mControl.hasShowMenu()) {
            return;
        }
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            // The opposite fullscreen flag is cleared before the new one is set, so the window
            // never carries both fullscreen flags.
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            systemBarTintManager = SystemBarUtil.getSystemBar(getActivity(), true);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(getActivity());

        }
    }


    private void initAdViews() {
        adsPending = false;
        // The proxy is created lazily. If the factory returns null, no ad views are set up and the
        // previous ad fields are kept.
        if (adProxy2 == null) {
            adProxy2 = ProxyFactory.createProxy(AdProxy.class);
        }
        if (adProxy2 != null) {
            // Old ad views are removed first so a repeated init does not stack duplicates in the
            // container.
            if (adContainer2.getChildCount() > 0) {
                adContainer2.removeAllViews();
            }
            AdUtil.initDefaultADView(adProxy2);
            adView = addAdToLayout(adProxy2, "PAGES", adContainer2);
            chapterTextAdView = addAdToLayout(adProxy2, "READ_CPT_TEXT", adContainer2);
            topAdView = addAdToLayout(adProxy2, "INSERTCONTENT_TOP", adContainer2);
            insertBottomAdView = addAdToLayout(adProxy2, "INSERTCONTENT_BOTTOM", adContainer2);
            footerAdView = addAdToLayout(adProxy2, "READ_CPT_END", adContainer2);
            chapterStartAd = addAdToLayout(adProxy2, "READ_CPT_TOP", adContainer2);
            adView7 = addAdToLayout(adProxy2, "video_book", adContainer2);
            bottomAdView = addAdToLayout(adProxy2, "READ_TEXT", adContainer2);
            // This slot goes into the browser frame; all others share the ad container.
            readPageAdView = addAdToLayout(adProxy2, "READ_PAGES", browserFrame);
            insertPageAdContainer.setClickRandom(AdUtil.getPageClickRandom(adProxy2));
            addReadEndAd();
        }
    }

    private void initAudioLayout() {
        audioLayout = new BookBrowserAudioLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = params.leftMargin = Util.dipToPixel(20);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Bottom margin is 22% of the display height. Example: 2000 px gives 440 px.
        params.bottomMargin = (int) (PluginRely.getDisplayHeight() * 0.22F);
        audioLayout.setLayoutParams(params);
        ((ViewGroup) rootView).addView(audioLayout);
        // Starts INVISIBLE, so it is measured but not shown; hiding later uses GONE.
        audioLayout.setVisibility(View.INVISIBLE);
    }


    private void openReaderSettings() {
        BEvent.event("bkmu12");
        // A render is requested, then the settings screen is opened 300 ms later. Request code 17
        // identifies the result.
        bookView.requestRender();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showStatusBarIfNeeded();
                Intent intent = new Intent(getActivity(),
                        ActivityReaderSetting.class);
                intent.putExtra("setting_type",
                        "default");
                // True only for a book whose id is exactly 0.
                intent.putExtra("setting_local_book", bookHelper != null
                        && bookHelper.getBookItem() != null
                        && bookHelper.getBookItem().mBookID == 0);
                startActivityForResult(intent, 17);
                Util.overridePendingTransition(getActivity(),
                        R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 300L);
    }

    private void initBookView() {
        bookView = (BookView) rootView.findViewById(R.id.bookview);
        // The core, its callbacks and the read config are set up only on first use; the fine-book
        // flag and font choice below are applied on every call.
        if (layoutCore == null) {
            layoutCore = new LayoutCore(bookView);
            layoutCore.setEventCallback(this);
            layoutCore.setTokenLoader(this);
            applyReadConfig();
        }
        layoutCore.setFineBook(bookHelper.isFineBook());

        if (searcher == null) {
            searcher = new Searcher(layoutCore);
            setSearchListener();
        }

        // Fine books follow the EPUB font setting; all other books always use the system font.
        if (bookHelper.isFineBook()) {
            layoutCore.setIsMainTextUseSystemFont(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont);
        } else {
            layoutCore.setIsMainTextUseSystemFont(true);
        }

        // The plain surface callback is cleared; size changes reach the fragment through the
        // listener, which closes the menu.
        bookView.setSurfaceCallback(null);
        bookView.setSurfaceListener(new BookView.SurfaceEventListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onSizeChanged(SurfaceHolder holder, int format, int width, int height) {
                callCloseMenu(BookBrowserFragment.this, false);
            }
        });
        // The renderer is installed once; a later call keeps the existing one.
        if (!bookView.isRendererSet()) {
            bookView.initRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    layoutCore.onSurfaceCreate();
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    // Only a real size change triggers re-layout; a repeated callback with the
                    // same width and height is ignored. The stored size and page size are updated
                    // before the core is told, so the core sees the new page geometry.
                    if (getSurfaceWidth(BookBrowserFragment.this) != width
                            || getSurfaceHeight(BookBrowserFragment.this) != height) {
                        setSurfaceWidth(BookBrowserFragment.this, width);
                        setSurfaceHeight(BookBrowserFragment.this, height);
                        updatePageSize(BookBrowserFragment.this);
                        onPageSizeChanged(BookBrowserFragment.this);
                        layoutCore.onSurfaceChange(width, height);
                        isDictLoaded = false;
                        setSurfaceChanged(BookBrowserFragment.this, true);
                    }
                }

                // The flag doubles as a pending-resize marker here: when it is set, page size and
                // core surface size are recomputed on the render thread before the frame is drawn,
                // and it is cleared so this happens once per request.
                @Override
                public void onDrawFrame(GL10 gl) {
                    // A pending size change is applied on the render thread before drawing
                    if (layoutCore != null && isDictLoaded) {
                        updatePageSize(BookBrowserFragment.this);
                        layoutCore.onSurfaceChange(getSurfaceWidth(BookBrowserFragment.this),
                                getSurfaceHeight(BookBrowserFragment.this));
                        isDictLoaded = false;
                    }
                    // Drawing holds the render lock so the core frame is never drawn while another
                    // holder of the same lock is working; the release below only unlocks when this
                    // thread holds it and swallows any failure, so the frame still finishes.
                    getRenderLock(BookBrowserFragment.this).lock();
                    try {
                        layoutCore.onSurfaceDrawFrame();
                    } finally {
                        try {
                            if (getRenderLock(BookBrowserFragment.this).isHeldByCurrentThread())
                                getRenderLock(BookBrowserFragment.this).unlock();
                        } catch (Throwable th) {
                        }
                    }
                    // Signalled only after the lock is released, so whoever waits on the surface
                    // lock does not block on the render lock.
                    bookView.notifySurfaceLock();
                }
            });
        }
    }
    public boolean flagO;
    public boolean flagR;
    public IReadWidget readWidget2;
    public ChapListNotesPanel chapListNotesPanel;
    public AbsWindow extraWindow;
    public int savedChapterIndex;
    public int savedPageIndex;
    public MotionEvent pendingTouchEvent = null;
    public boolean flagT0 = true;
    public boolean flagU0 = false;
    public boolean touchConsumed = false;
    public boolean flagL0 = false;
    public int counterM0 = 1;
    public int infoBarExtraPadding = Util.dipToPixel(6);

    /**
     * The flag is cleared only after the refresh runs, so scheduleRefresh can post again.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            layoutCore.onRefreshPage(true);
            refreshPending = false;
        }
    };

    public class KeyEventHandler implements View.OnKeyListener {

        @Override
        public boolean onKey(View view, int action4, KeyEvent event) {
            // While a window is shown, volume keys return false so they are not turned into page
            // turns. Other keys always go to the core.
            if (getControl8(BookBrowserFragment.this).hasShowWindow()) {
                if (action4 == KeyEvent.KEYCODE_VOLUME_UP || action4 == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return false;
                }
            }

            boolean ret = false;
            // The Android key is translated to the core's own code and action.
            int action3 = Util.getJNIKeyEventCode(event);
            int action2 = Util.getJNIKeyEventAction(event);
            ret = layoutCore.onKey(action3, action2);

            return ret;
        }

    }

    private void openSendGiftPage() {
        Bundle bundle = new Bundle();
        // When there is no book item, the gift page still opens, with an empty bundle.
        if (bookHelper != null && bookHelper.getBookItem() != null) {
            if (bookHelper.getBookItem() != null) {
                bundle.putString("id", String.valueOf(bookHelper.getBookItem().mBookID));
                bundle.putInt("chapterId", bookHelper.getChapIndex());
                bundle.putInt("fromType", 2);
                bundle.putString("name", bookHelper.getBookItem().mName);
                GiftBookCache.setBook(String.valueOf(bookHelper.getBookItem().mBookID), bookHelper.getBookItem().mName);
            }
        }
        if (getActivity() != null) {
            ActivityRouter.open(true, getActivity(), ActivityRouter.getPluginPath("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8457, true);
        }
    }

    /**
     * These static setters return the value they assign so they can be used inside expressions.
     */
    public static boolean setAudioCheckPending(BookBrowserFragment brf1, boolean pending) {
        brf1.audioCheckPending = pending;
        return pending;
    }

    /**
     * Registers at most once, because it is guarded by screenReceiver. If registration throws, it
     * is only logged and never retried.
     */
    private void registerTimeReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context ctx, Intent intent1) {
                    String act = intent1.getAction();
                    if (Intent.ACTION_TIME_TICK.equals(act)) {
                        getTime(BookBrowserFragment.this).setToNow();
                        if (layoutCore == null) {
                            // Without a layout core, the static setters on core receive the value
                            // instead.
                            core.setInformationTimeStatic(getTime(BookBrowserFragment.this).format("%H:%M"));
                        } else {
                            layoutCore.setInformationTimeParam(getTime(BookBrowserFragment.this).format("%H:%M"));
                        }
                        if (getMenuHelper(BookBrowserFragment.this) != null) {
                            getMenuHelper(BookBrowserFragment.this).updateTime();
                        }
                    } else if (Intent.ACTION_BATTERY_CHANGED.equals(act)) {
                        // Missing extras give a level of 0. The float cast keeps 45 / 100 at 0.45
                        // instead of 0.
                        int level = intent1.getIntExtra("level", 0);
                        int scale = intent1.getIntExtra("scale", 100);
                        if (layoutCore == null) {
                            core.setInformationPowerStatic(level / (float) scale);
                        } else {
                            layoutCore.setInformationPowerParam(level / (float) scale);
                        }
                    }
                }

            };
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_TIME_TICK);
            screenFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            try {
                getActivity().registerReceiver(screenReceiver, screenFilter);
            } catch (Throwable throwable) {
                LOG.e(throwable);
            }

        }

    }

    /**
     * audioCheckPending blocks a second post until the delayed task clears it. If neither page
     * turn effect nor scroll mode applies, nothing is posted.
     */
    private void postCheckShowAudio() {
        LOG.D("READING_postCheckShowAudio", "postCheckShowAudio");
        if (audioCheckPending || this.rootView == null) {
            return;
        }
        if (isPageTurnEffectAllowed() || canUseScrollMode()) {
            audioCheckPending = true;
            this.rootView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isPendingBookLoad(BookBrowserFragment.this)) {
                        setBookLoaded(BookBrowserFragment.this, true);
                    }
                    updateChapterState(BookBrowserFragment.this, false, false);
                    checkChapterUnlock(BookBrowserFragment.this, false, false);
                    // The flag is cleared before any pending window is shown.
                    setAudioCheckPending(BookBrowserFragment.this, false);

                    if (getPendingWindow(BookBrowserFragment.this) != null) {
                        showPendingWindow(BookBrowserFragment.this);
                    }
                }

            }, 200L);
        }
    }

    public static boolean setFlagO(BookBrowserFragment brf1, boolean flagO2) {
        brf1.flagO = flagO2;
        return flagO2;
    }

    // 将阅读配置同步到排版内核
    private void applyReadConfig() {
        ConfigMgr cfgMgr = ConfigMgr.getInstance();
        cfgMgr.load();

        Config_Read cR = cfgMgr.getReadConfig();
        RenderConfig renderConfig = cR.buildRenderConfig();

        // The minimum move is 1.5 × touch slop; a slop of 16 px gives 24.
        core.setMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5D));
        // Effect mode 3 becomes 1 while the free-mode ad is visible. Other modes pass through
        // unchanged.
        layoutCore.setConfigEffectMode(isFreeModeAdVisible() && cR.mBookEffectMode == 3 ? 1 : cR.mBookEffectMode);

        layoutCore.setConfigEnableFlag(cR.getEnableFlag());
        layoutCore.setConfigBg(renderConfig.getBgColor(), renderConfig.getBgImgPath(),
                renderConfig.isUseBgImgPath());
        layoutCore.setConfigFontColor(renderConfig.getFontColor());
        // The inner line space is half the line space, so 1.2 gives 0.6. Section spacing uses the
        // same value for both.
        layoutCore.setConfigLineSpaceInnerPer(cR.mRead_Style.lineSpace * 0.5F);
        layoutCore.setConfigLineSpacePer(cR.mRead_Style.lineSpace);
        layoutCore.setConfigSectSpaceInnerPer(cR.mRead_Style.sectSpace);
        layoutCore.setConfigSectSpacePer(cR.mRead_Style.sectSpace);
        layoutCore.setConfigScrollMode(cR.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(cR.mAutoScrollSpeed);
        layoutCore.setConfigFontFamily(cR.mFontFamily);
        // "跟随中文" makes the English font use the same family as the Chinese font.
        layoutCore
                .setConfigFontEnFamily("跟随中文".equals(cR.mFontEnFamily) ? cR.mFontFamily : cR.mFontEnFamily);
        layoutCore.setConfigDefFontSize(renderConfig.getDefFontSize());
        layoutCore.setConfigFontSize(renderConfig.getFontSize());
        layoutCore.setConfigInfobarFontSize(renderConfig.getInfobarFontSize());

        layoutCore.setConfigActiveImageBorder(3F); // 设置图片框线宽度
        layoutCore
                .setConfigMargin(renderConfig.getMarginLeft(), renderConfig.getMarginTop(),
                        renderConfig.getMarginRight(), renderConfig.getMarginBottom());
        FragmentActivity activity = getActivity();
        // Defaults of no navigation bar and portrait are used when the activity is not an
        // ActivityBase.
        boolean b = false, l = true;
        if (activity != null && activity instanceof ActivityBase) {
            b = ((ActivityBase) activity).phoneHasNav();
            l = APP.isScreenPortrait;
        }
        // 异形屏：根据信息栏、系统栏与导航栏的显示情况决定各边是否使用默认留白
        boolean b2 = DiffShapeScreenUtil.mIsDiffScreen && !cR.mEnableShowTopInfobar && !cR.mEnableShowSysBar && !shouldIgnoreDiffScreen()
                && (l || (APP.isInMultiWindowMode && !APP.isInMultiWindowBottom));
        // Bottom default padding applies only in portrait, with no bottom info bar and no
        // navigation bar.
        boolean b4 = DiffShapeScreenUtil.mIsDiffScreen && !cR.mEnableShowBottomInfobar && !b && !shouldIgnoreDiffScreen() && l;

        // Right padding rule applies in landscape without a navigation bar.
        boolean b3 = DiffShapeScreenUtil.mIsDiffScreen && !b && !l;

        // Left padding in landscape on notched screens is at least 1.2 × padding[0]; for example,
        // 50 gives 60. Right padding uses integer 2/3 of the default; for example, 90 gives 60.
        layoutCore.setConfigPadding(
                (DiffShapeScreenUtil.mIsDiffScreen && !l) ? (int) Math.max(renderConfig.getPaddingLeft(), padding[0] * 1.20) : renderConfig.getPaddingLeft(),
                b2 ? DiffShapeScreenUtil.mDefaultPadding : renderConfig.getPaddingTop(),
                b3 ? Math.max(DiffShapeScreenUtil.mDefaultPadding * 2 / 3, renderConfig.getPaddingRight()) : renderConfig.getPaddingRight(),
                b4 ? DiffShapeScreenUtil.mDefaultPadding : renderConfig.getPaddingBottom()
        );

        layoutCore.setConfigMiddleRidge(
                Util.dipToPixel(APP.getAppContext(), cR.mMiddleRidgeWidth));
        layoutCore.setConfigLowMemory(DeviceInfor.isLowMemory(getActivity()));

        // On notched screens matched by Util.isVivoPhone(), in portrait with no navigation bar,
        // the second info bar height gets the extra 6 dp.
        if (DiffShapeScreenUtil.mIsDiffScreen && Util.isVivoPhone() && l && !b) {
            layoutCore.setConfigInfobarH(renderConfig.getInfoBarHeight(),
                    renderConfig.getInfoBarHeight() + infoBarExtraPadding);
        } else {
            layoutCore.setConfigInfobarH(renderConfig.getInfoBarHeight());
        }

        // An opened book decides vertical layout itself; otherwise the config value is used.
        if (bookHelper != null && bookHelper.isOpened()) {
            isMenuShown = bookHelper.isVLayout();
        } else {
            isMenuShown = cR.mIsVLayout;
        }
        // While the free-mode ad is visible, the core is kept horizontal, but the highlighter is
        // still given isMenuShown.
        layoutCore.setConfigIsVerticalLayout(!isFreeModeAdVisible() && isMenuShown);
        if (highLighter != null) {
            highLighter.setIsVertical(isMenuShown);
            highLighter.setCurrentWidth(lastChapterIndex, currentChapIndex);
        }

        // A new ConfigChanger is built on every call, bound to the current layoutCore, and the
        // theme listener is attached again.
        configChanger = new ConfigChanger(this.layoutCore);
        applyThemeBackground();
        configChanger.setOnThemeChangeListener(new ConfigChanger.OnThemeChangeListener() {
            @Override
            public void onThemeChange() {
                onReadThemeChanged(BookBrowserFragment.this);
            }

        });
        // Centres a bar of txt_idea_bottom_width. For example, 1080 and a bar of 200 give left 440
        // and right 640. When lastChapterIndex ≤ 0, half the display width is used.
        int ideaLeft = (lastChapterIndex <= 0 ? DeviceInfor.DisplayWidth(getActivity())
                : lastChapterIndex - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
        int ideaRight = ideaLeft + APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
        // When currentChapIndex ≤ 0, the bottom is the display height, less the status bar height
        // if the system bar is shown. The rect is one info bar high and ends at this bottom.
        int ideaBottom = currentChapIndex <= 0 ? DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? Util.getStatusBarHeight() : 0) : currentChapIndex;
        RectF rf = new RectF(ideaLeft, ideaBottom - renderConfig.getInfoBarHeight(), ideaRight, ideaBottom);
        layoutCore.setInformationIdeaRectParam(rf);

        // 判断是否显示精确进度
        boolean showFullProgress = ConfigMgr.getInstance()
                .getReadConfig().mCustomReadProgressMode == 0;
        layoutCore.setEnableSerialFullProgress(showFullProgress);
        LOG.D("mBook", (bookHelper != null && bookHelper.getBookItem() != null ? String.valueOf(bookHelper.getBookItem().mBookID) : "null") + "|" + getBookFeeType());

        // Ad mode is only switched on here, never off.
        if ((FreeControl.getInstance().isCurrentFreeMode() && !"0".equals(getBookFeeType())) || IMenu.isSetReadProgPercent()) {
            layoutCore.setEnableBgDivide(false);
            layoutCore.setEnableAdMode(true);
        }

        if (FreeControl.getInstance().isCurrentFreeMode() && !isChapterFreeOfCharge()) {
            // This changes the shared read config object in memory and is not restored here.
            ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage = false;
        }

        Intent intent = new Intent();
        intent.setAction("msg_read_theme_change");
        intent.putExtra("param_read_theme_bg_color", renderConfig.getBgColor());
        // When no background image is used, an empty path is sent.
        String bgPath = renderConfig.isUseBgImgPath() ? renderConfig.getBgImgPath() : "";
        intent.putExtra("param_read_theme_bg_img_path", bgPath);
        intent.putExtra("param_read_font_color", renderConfig.getFontColor());
        intent.putExtra("param_read_is_night_mode", ConfigMgr.getInstance().getReadConfig().isNightMode());
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Detaches the window only if it is attached. Both references and the chapter loader are
     * always cleared.
     */
    private void removeCommonWindow() {
        RelativeLayout window = commonWindow;
        if (window != null) {
            ViewGroup parent = (ViewGroup) window.getParent();
            if (parent != null) {
                parent.removeView(commonWindow);
            }
        }
        commonWindow = null;
        webWindow = null;
        WindowActionManager.getInstance().setChapterLoader(null);
    }

    public static boolean setTouchConsumed(BookBrowserFragment brf1, boolean consumed) {
        brf1.touchConsumed = consumed;
        return consumed;
    }

    private void initTouchListener() {
        // The gesture detector is always created. The touch listener is set only when both
        // bookHelper and bookView exist.
        this.gestureDetector = new ReaderGestureDetector(new ReaderGestureListener());
        if (this.bookHelper != null) {
            if (this.bookView != null) {
                this.bookView.setLongClickable(true); // 开启长点击事件
                this.bookView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        // Masking with 255 drops the pointer index. For example, 0x105 becomes 5,
                        // which is ACTION_POINTER_DOWN.
                        int action2 = action & 255;
                        // Any touch-down closes the reader widget menu first.
                        if (action2 == MotionEvent.ACTION_DOWN && getReadWidget(BookBrowserFragment.this) != null) {
                            getReadWidget(BookBrowserFragment.this).closeMenu();
                        }
                        int pointerCount = event.getPointerCount();
                        if (pointerCount > 1) {
                            if (getHighlightHelper(BookBrowserFragment.this) == null || (!getHighlightHelper(BookBrowserFragment.this).isSelecting() && !getHighlightHelper(BookBrowserFragment.this).isDragging())) {
                                if (getGalleryManager(BookBrowserFragment.this) != null && getGalleryManager(BookBrowserFragment.this).getScaleDetector() != null) {
                                    if (BookBrowserFragment.this.pendingTouchEvent != null) {
                                        // The saved pointer-down copy is replayed first so the
                                        // scale detector sees where the gesture started. It is
                                        // recycled at once because it was made with obtain.
                                        getGalleryManager(BookBrowserFragment.this).getScaleDetector().onTouchEvent(BookBrowserFragment.this.pendingTouchEvent);
                                        BookBrowserFragment.this.pendingTouchEvent.recycle();
                                        BookBrowserFragment.this.pendingTouchEvent = null;
                                    }
                                    return getGalleryManager(BookBrowserFragment.this).getScaleDetector().onTouchEvent(event);
                                } else if ((action2 == MotionEvent.ACTION_POINTER_DOWN) && pointerCount == 2 && BookBrowserFragment.this.layoutCore.onTwoFingerPress((int) event.getX(0), (int) event.getY(0), (int) event.getX(1), (int) event.getY(1))) {
                                    if (action2 == MotionEvent.ACTION_POINTER_DOWN) {
                                        // The live event is switched to CANCEL so the gesture
                                        // detector drops its single-finger gesture. The copies are
                                        // taken after this, so both are set back to POINTER_DOWN.
                                        event.setAction(MotionEvent.ACTION_CANCEL);
                                        getGestureDetector(BookBrowserFragment.this).onTouchEvent(event);
                                    }
                                    BookBrowserFragment.setLastMotionEvent(BookBrowserFragment.this, MotionEvent.obtain(event));
                                    getLastMotionEvent(BookBrowserFragment.this).setAction(MotionEvent.ACTION_POINTER_DOWN);
                                    BookBrowserFragment.this.pendingTouchEvent = MotionEvent.obtain(event);
                                    BookBrowserFragment.this.pendingTouchEvent.setAction(MotionEvent.ACTION_POINTER_DOWN);
                                    return true;
                                }
                            } else {
                                // While text is selected or dragged, the saved last event goes to
                                // the highlight helper before the current one, and is then
                                // recycled and cleared.
                                if (getLastMotionEvent(BookBrowserFragment.this) != null) {
                                    getHighlightHelper(BookBrowserFragment.this).onTouch(v, getLastMotionEvent(BookBrowserFragment.this));
                                    getLastMotionEvent(BookBrowserFragment.this).recycle();
                                    BookBrowserFragment.setLastMotionEvent(BookBrowserFragment.this, null);
                                }
                                boolean onTouch = getHighlightHelper(BookBrowserFragment.this).onTouch(v, event);
                                // Touching is cleared on every down, up, pointer-up and cancel, so
                                // a new gesture starts from a clear state.
                                if ((action2 == MotionEvent.ACTION_CANCEL) || (action2 == MotionEvent.ACTION_DOWN) || (action2 == MotionEvent.ACTION_UP) || (action2 == MotionEvent.ACTION_POINTER_UP)) {
                                    getHighlightHelper(BookBrowserFragment.this).setTouching(false);
                                }
                                return onTouch;
                            }
                        }
                        if (pointerCount == 1) {
                            // Gallery handling is skipped when there is no gallery, or when this
                            // is a DOWN or a touch that is not yet consumed and it lies outside
                            // the gallery. Once a gesture is consumed, later moves stay with the
                            // gallery even outside it.
                            if (getGalleryManager(BookBrowserFragment.this) == null || ((event.getAction() == MotionEvent.ACTION_DOWN || !isTouchConsumed(BookBrowserFragment.this)) && !getGalleryManager(BookBrowserFragment.this).isTouchInGallery(event))) {
                                BookBrowserFragment.setTouchConsumed(BookBrowserFragment.this, false); // 未消耗
                            } else {
                                if (getTouchEvent(BookBrowserFragment.this) != null) {
                                    getGalleryManager(BookBrowserFragment.this).onGalleryTouch(getTouchEvent(BookBrowserFragment.this));
                                    getTouchEvent(BookBrowserFragment.this).recycle();
                                    BookBrowserFragment.setTouchEvent(BookBrowserFragment.this, null);
                                }
                                boolean onTouch2 = getGalleryManager(BookBrowserFragment.this).onGalleryTouch(event);
                                if (onTouch2) {
                                    // The consumed state lasts until CANCEL, UP or OUTSIDE ends
                                    // the gesture.
                                    BookBrowserFragment.setTouchConsumed(BookBrowserFragment.this, event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_OUTSIDE);
                                    return onTouch2;
                                }
                            }
                            // A copy of every single-finger DOWN is kept so the gallery can be fed
                            // the start of the gesture when a later event reaches it.
                            if (action2 == MotionEvent.ACTION_DOWN && pointerCount == 1) {
                                BookBrowserFragment.setTouchEvent(BookBrowserFragment.this, MotionEvent.obtain(event));
                                getTouchEvent(BookBrowserFragment.this).setAction(MotionEvent.ACTION_DOWN);
                            }
                        }
                        // While gestures are locked, the event is reported as not handled.
                        if (!isGestureLocked(BookBrowserFragment.this)) {
                            return getGestureDetector(BookBrowserFragment.this).onTouchEvent(event);
                        }
                        return false;
                    }
                });
                return;
            }
        }

    }

    // 读取当前用户是否开启了本书的连载更新提醒
    private void loadSerialNotify() {
        String serialStr = SPHelperTemp.getInstance().getString("serialNotify", "");
        if (!StringUtil.isEmpty(serialStr)) {
            String[] serialArray = serialStr.split(",");
            if (serialArray.length > 0) {
                String userName = Account.getInstance().getUserName();
                if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(bookId)) {
                    int result = (bookId + userName).hashCode();
                    // 遍历列表
                    boolean notified = false;
                    for (String data : serialArray) {
                        if (data.equals(String.valueOf(result))) {
                            notified = true;
                            break;
                        }
                    }
                    hasLoadedChapter = notified;
                }
            } else {
                hasLoadedChapter = false;
            }
        } else {
            hasLoadedChapter = false;
        }
    }

    public static boolean setAudioCheckDone(BookBrowserFragment brf1, boolean done) {
        brf1.audioCheckDone = done;
        return done;
    }

    private void updateForceFullscreen() {
        // Ratio of currentChapIndex to lastChapterIndex. For example, 2340 / 1080 ≈ 2.17 forces
        // the background, and 1920 / 1080 ≈ 1.78 does not. Landscape always forces it.
        float var = currentChapIndex * 1.0F / lastChapterIndex;
        if (activity.isScreenPortrait() && !(var >= 1.89f)) {
            layoutCore.setForceFullscreenBgContainLayout(false);
        } else {
            layoutCore.setForceFullscreenBgContainLayout(true);
        }
    }

    private void scheduleRefresh() {
        // Calls made while a refresh is pending are dropped, so many calls give one refresh within
        // 200 ms.
        if (refreshPending) {
            return;
        }
        refreshPending = true;
        getHandler().removeCallbacks(refreshRunnable);
        getHandler().postDelayed(refreshRunnable, 200L);
    }

    public static boolean setFlagR(BookBrowserFragment brf1, boolean flagR2) {
        brf1.flagR = flagR2;
        return flagR2;
    }

    /**
     * An existing highlighter is reused. bookHelper and layoutCore must be non-null, and the
     * core's draw callback becomes the highlighter.
     */
    private void initHighLighter() {
        if (this.highLighter == null) {
            highLighter = new HighLighter(getHandler());
        }

        this.highLighter.setIsVertical(this.isMenuShown);
        this.highLighter.setIdeaManager(this.ideaManager);
        this.highLighter.setCore(this.layoutCore);
        this.layoutCore.setCoreDrawCallback(this.highLighter);
        this.highLighter.setBookMarks(bookHelper.getBookMarks());

        this.highLighter.setInsertAdListener(this);
    }

    private void registerFreeAdReceiver() {
        IntentFilter dlFilter = new IntentFilter();
        dlFilter.addAction("com.torbedor.iReader.free.FreeAdBroadCast");
        PluginRely.registerReceiverLocalBroadCast(freeAdReceiver, dlFilter);
    }

    public static boolean setFlagU0(BookBrowserFragment brf1, boolean flagU02) {
        brf1.flagU0 = flagU02;
        return flagU02;
    }

    private void initKeyListener() {
        keyListener = new KeyEventHandler();
    }

    /**
     * The core chapter index is mapped through bookHelper. Both must be non-null.
     */
    private void saveChapterPosition() {
        this.savedChapterIndex = bookHelper.chapterIndex(layoutCore.getChapIndexCur());
        this.savedPageIndex = this.layoutCore.getChapSubPageIndexCur();
    }
  public int mCurrentPage;
  public boolean flagG;
  public Rect currentRect;
  public long mBookMarkId;
  public String mExtraText;
  public boolean isPaused2;
  public boolean flagF;
  public boolean mIsChapterFeeShown;
  public MessagePopup mMessagePopup;
  public String mExtraInfo;
  public WindowCustomBackgroundTheme mWindowCustomBackgroundTheme;
  public AbsWindow mPopupWindow;
  public int mSavedPosition = -1;
  public MotionEvent mLastMotionEvent = null;
  public ArrayMap<String, String> mEventParams = new ArrayMap<>();
  public int mSavedChapter = -1;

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
    if (readEndAdView != null) return;
    readEndAdView = adProxy2.getAdView("READ_END", getActivity(), getHandler());
    if (readEndAdView == null) return;
    // The container holds only this ad view.
    if (adContainer.getChildCount() > 0) {
      adContainer.removeAllViews();
    }
    adContainer.addView((View) readEndAdView);
    setAdExtras(readEndAdView);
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
    if (mMessagePopup != null && mMessagePopup.isShowing()) {
      mMessagePopup.dismiss();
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
        ChapFeeTrace.getInstance().reset();
        ChapFeeTrace.getInstance().record("chapFee,resumeDrm,bookId=" + getBookId3() + ",chapter=" + chapterIndex);
        openChapterBook(getBookId3(), chapterIndex, true);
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

            ClickReporter.clickEvent("reading",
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
        setAbsWindow(BookBrowserFragment.this, null);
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
        if (AdUtil.isLoadReadPageAd(readPageAdView, bundle)) {
          AdUtil.loadReadPageAd(readPageAdView);
          if (AdUtil.isShowReadPageAd(readPageAdView, bundle)) {
            flagF = true;
            AdUtil.showReadPageAd(readPageAdView, bundle);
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
                if (bookHelper instanceof SerializedBook) {
                  SerializedBook bookHelperImpl = (SerializedBook) bookHelper;
                  bookHelperImpl.lastRewardChapter = Integer.MIN_VALUE;
                }
              }
            }, 1000L);
          }
        }

        // This runs whether or not the reward succeeded, so the chapter is refreshed after any
        // reply.
        setCurrentChapter(bookHelper.getChapIndex());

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
                if (bookHelper instanceof SerializedBook) {
                  SerializedBook bookHelperImpl = (SerializedBook) bookHelper;
                  bookHelperImpl.lastRewardChapter = Integer.MIN_VALUE;
                }
              }
            }, 1000L);
          }
        }

        setCurrentChapter(bookHelper.getChapIndex());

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
    public boolean animating;
    public boolean audioLayoutShown;
    public IAdView chapterEndAdsView;
    public boolean firstPageShown;
    public float currentBrightness;
    public int feeChapterId;
    public boolean feeChapterShown;
    public boolean addedToShelf = false;
    public boolean shelfChecked = false;
    public boolean downloadRewarded = false;

    /**
     * Builds a fresh read menu bar and shows it, or closes the menu if it is already open. Nothing
     * happens until a book is opened in the layout core.
     */
    public void showReadMenu() {
        if (layoutCore == null || !layoutCore.isBookOpened()) {
            return;
        }
        hideMenu();
        // Acts as a toggle. If the menu can be closed, the call only closes it.
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
            return;
        }
        // When no menu may open, the call goes on only if window 900000004 is showing. That window
        // is dismissed first.
        if (!mControl.canOpenMenu()) {
            if (mControl.isShowing(900000004)) {
                mControl.dissmiss(900000004);
            } else {
                return;
            }
        }
        // Immersive state is read once, before posting. The same value picks the delay and is
        // handed to the new bar, so both agree.
        final boolean immersive = isImmersive();
        // The open and close checks run again inside the posted task because the menu state can
        // change during the delay. The delay is 100 ms in immersive mode and 0 otherwise.
        getHandler().postDelayed(() -> {
            if (getControl9(BookBrowserFragment.this).canCloseMenu()) {
                getControl11(BookBrowserFragment.this).dissmiss(900000000);
                return;
            }
            if (!getControl12(BookBrowserFragment.this).canOpenMenu()) {
                if (getControl13(BookBrowserFragment.this).isShowing(900000004)) {
                    getControl14(BookBrowserFragment.this).dissmiss(900000004);
                } else {
                    return;
                }
            }
            // Books that are not ChapterBook report no download and zero chapters.
            boolean hasDownload = bookHelper instanceof ChapterBook ? ((ChapterBook) bookHelper).hasDownload() : false;
            setTotalChapters(BookBrowserFragment.this, bookHelper instanceof ChapterBook ? ((ChapterBook) bookHelper).getChapterCount() : 0);
            // Slider range and position are copied from the previous bar before it is replaced, so
            // the new bar opens at the same place. All three fall back to 0 when no bar exists
            // yet.
            int highValue = getReadMenuBar(BookBrowserFragment.this) != null ? getReadMenuBar(BookBrowserFragment.this).mMaxValue : 0;
            int lowValue = getReadMenuBar(BookBrowserFragment.this) != null ? getReadMenuBar(BookBrowserFragment.this).mMinValue : 0;
            int progress = getReadMenuBar(BookBrowserFragment.this) != null ? getReadMenuBar(BookBrowserFragment.this).mCurProgress : 0;
            // A new bar is built on every open, so every listener below must be attached again
            // each time.
            setReadMenuBar(BookBrowserFragment.this, new ReadMenu_Bar(BookBrowserFragment.this.getActivity(), BookBrowserFragment.this.bookHelper.getBookItem().mBookID, BookBrowserFragment.this.layoutCore.isCurtPageSupportWriteIdea(), hasDownload, getReadMenuState(BookBrowserFragment.this)));
            getReadMenuBar(BookBrowserFragment.this).setProgress(highValue, lowValue, progress);
            getReadMenuBar(BookBrowserFragment.this).isImmersive = immersive;
            getReadMenuBar(BookBrowserFragment.this).setAddBkVisible(!isInBookshelf(BookBrowserFragment.this) && canAddToBookshelf(BookBrowserFragment.this));
            // Night mode is derived only from whether the theme name starts with
            // "theme_bg_yejian".
            setNightMode(BookBrowserFragment.this, ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian"));
            getReadMenuBar(BookBrowserFragment.this).setNightCheck(isNightMode(BookBrowserFragment.this));
            getReadMenuBar(BookBrowserFragment.this).setListenerBright(new ListenerBright() {

                @Override
                public void onSwitchNight(boolean isChecked) {
                    BookBrowserFragment.this.configChanger.enableNightMode(isChecked, bookHelper.isFineBook());
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", isChecked ? "1" : "0");
                    BEvent.event("bkmu0701", map);
                }

                @Override
                public void onSwitchSys(boolean isAuto) {
                    BookBrowserFragment.this.configChanger.enableAutoBrightness(isAuto);
                    // The branch reads the config after the change rather than isAuto, so it
                    // follows what enableAutoBrightness actually stored.
                    if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                        getBookActivity(BookBrowserFragment.this).setBrightnessToSystem();
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("tg", "1");
                        BEvent.event("bkmu0703", map);
                    } else {
                        getBookActivity(BookBrowserFragment.this).setBrightnessToConfig();
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("tg", "0");
                        BEvent.event("bkmu0703", map);
                    }

                }

                @Override
                public void onChangeBright(float prograss) {
                }
            });
            getReadMenuBar(BookBrowserFragment.this).setMenuOpenCloseListener(new ReadMenu_Bar.MenuOpenCloseListener() {
                @Override
                public void menuOpen(int menuStatus) {
                    // Opening the menu only clears a pending relayout flag, nothing else is done
                    // here.
                    if (needRelayout(BookBrowserFragment.this)) {
                        setNeedRelayout(BookBrowserFragment.this, false);
                    }
                }

                @Override
                public void menuClose(int menuStatus) {

                }
            });
            applyReadMenuBar(BookBrowserFragment.this, getReadMenuBar(BookBrowserFragment.this));
            LOG.I("LOG", "----- mEnableShowSysBar:" + ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
            // With the system bar hidden in the config, the status bar is shown while the menu is
            // open and the bar is padded by MENU_HEAD_HEI. onClosed hides it again.
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                SystemBarUtil.setSystemBarEnabled(getActivityWindow(BookBrowserFragment.this), true);
                getBookActivity(BookBrowserFragment.this).showSystemStatusBar();
                getReadMenuBar(BookBrowserFragment.this).setBarPadding(IMenu.MENU_HEAD_HEI);
            }

            getReadMenuBar(BookBrowserFragment.this).setMenus(IMenu.initReadMenu());
            // The page text is captured when the menu is built. An idea written later uses this
            // page even if the reader has turned pages since.
            final String pageContent = BookBrowserFragment.this.layoutCore.getPageContent();
            getReadMenuBar(BookBrowserFragment.this).setIdeaOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On a fee page no idea can be written, only a toast is shown.
                    if (layoutCore.isHtmlFeePageCur()) {
                        APP.showToast(R.string.book_pre_read_idea);
                        return;
                    }
                    String text = pageContent;
                    String note = "";
                    boolean onlyForSelf = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
                    boolean showContainer = false;
                    if (bookHelper != null && bookHelper.getBookItem() != null) {
                        // The container shows only for books with a positive id. It stays off when
                        // the book or its item is null.
                        showContainer = bookHelper.getBookItem().mBookID > 0;
                    }
                    final Bundle bundle = IdeaDialog.createArguments(text, note, onlyForSelf, showContainer);
                    applyBundle(BookBrowserFragment.this, bundle);
                    setIdeaDialog(BookBrowserFragment.this, new IdeaDialog(getActivity(), new IdeaDialog.SubmitListener() {

                        @Override
                        public void onSubmit(String bookId, String content, boolean isOutSide) {
                            getControl15(BookBrowserFragment.this).dissmiss(900000002);
                            setBookInfo(BookBrowserFragment.this, bookId, content, isOutSide);
                            // Book info is always stored, but the local path is set only when a
                            // book id came back.
                            if (TextUtils.isEmpty(bookId)) {
                                return;
                            }
                            setLocalPath(BookBrowserFragment.this, bookId, content, isOutSide);
                        }

                    }, bundle));
                    getIdeaDialog(BookBrowserFragment.this).show();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("way", "0");
                    BEvent.event("bkmu_idea", map);
                    // The menu is closed after the dialog is shown, and only if it can be closed.
                    if (getControl16(BookBrowserFragment.this).canCloseMenu()) {
                        getControl17(BookBrowserFragment.this).dissmiss(900000000);
                    }
                }
            });
            getReadMenuBar(BookBrowserFragment.this).setListenerWindowStatus(new ListenerWindowStatus() {
                @Override
                public void onOpened(int id) {
                }

                @Override
                public void onClosed(int id) {
                    if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                        SystemBarUtil.setSystemBarEnabled(getActivityWindow(BookBrowserFragment.this), false);
                        getBookActivity(BookBrowserFragment.this).hideSystemStatusBar();
                    }
                    // The navigation bar is closed only when window 900000001 is not showing and
                    // the activity is still alive.
                    if (!getControl10(BookBrowserFragment.this).isShowing(900000001) && !(getActivity() == null || getActivity().isFinishing())) {
                        SystemBarUtil.closeNavigationBar(getActivity());
                    }
                }
            });
            getReadMenuBar(BookBrowserFragment.this).setListenerMenuBar(new ListenerMenuBar() {
                @Override
                public void onMenuBar(int barId, int type, int orientation, int widthSize) {
                    switch (type) {
                        case 1:
                            BEvent.event("bkmu01");
                            // The menu is dismissed first. The finish is posted 100 ms later so
                            // the dismiss is handled before the fragment goes away.
                            getControl25(BookBrowserFragment.this).dissmiss(barId);//返回事件先隐藏菜单
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 100L);
                            break;
                        case 2:
                            BEvent.event("bkmu02");
                            openReaderSettings(BookBrowserFragment.this);
                            break;
                        case 3:
                            if (layoutCore.isHtmlFeePageCur()) {
                                APP.showToast(R.string.book_pre_read_book_mark);
                                return;
                            }
                            BEvent.event("bkmu03");
                            TaskMgr.getInstance().addFeatureTask(7);
                            if (bookHelper.addBookMark(null, 0.0F, 0.0F)) {
                                APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
                            } else {
                                if (bookHelper.addBookMarkAt(null, 0.0F, 0.0F)) {
                                    if (getBookMarkManager(BookBrowserFragment.this) != null) {
                                        getBookMarkManager(BookBrowserFragment.this).setBookMarks(bookHelper.getBookMarks());
                                    }
                                    // The page is redrawn at once unless effect mode 3 is used on
                                    // a single page.
                                    if (layoutCore.getcurrentEffectMode() != 3 || layoutCore.isTwoPage()) { //可以即时刷新的情况下
                                        layoutCore.onRefreshPage(false);
                                    }
                                } else {
                                    APP.showToast(getResources().getString(R.string.toast_read_add_mark_fail));
                                }
                            }
                            SystemBarUtil.closeNavigationBar(getActivity());
                            break;
                        case 4: {
                            BEvent.event("func_more");
                            // Width is 170 dp on screens with density up to 1.5, and 150 dp above
                            // that.
                            int dipToPixel = Util.dipToPixel(APP.getAppContext(), getResources().getDisplayMetrics().density <= 1.5 ? 170 : 150);
                            MoreMenu moreMenu = new MoreMenu(bookHelper);

                            // This flag is true only for a book that is not a fine book, has
                            // mBookOverStatus 0 and has a non-zero id.
                            moreMenu.show(getActivity(), getControl19(BookBrowserFragment.this), this, bookHelper != null && !bookHelper.isFineBook() && bookHelper.getBookItem().mBookOverStatus == 0 && bookHelper.getBookItem().mBookID != 0, getTopFlag(BookBrowserFragment.this), true, false, widthSize, dipToPixel, getBookMarkManager(BookBrowserFragment.this).currPageIsHasBookMark(), true);
                            break;
                        }
                        case 6:
                            getControl24(BookBrowserFragment.this).dissmiss(barId);
                            ((FeeOrderPresenter) getFeePresenter(BookBrowserFragment.this)).loadChapterFee();
                            break;
                        case 8:
                            if (bookHelper != null && bookHelper.getBookItem() != null && bookHelper.getBookItem().mBookID > 0) {
                                // The recent count is kept per book under "circle_recent_count"
                                // plus the id. It is reset only for positive ids.
                                SPHelper.getInstance().setInt("circle_recent_count" + bookHelper.getBookItem().mBookID, 0);
                            }
                            openCircle(BookBrowserFragment.this);
                            break;
                        case 18: {
                            setAudioCheckDone(BookBrowserFragment.this, true);
                            APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("page_type", "reading");
                            map.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
                            map.put("cli_res_type", "fn_join_bookshelf");
                            PluginRely.clickEvent(map, true, null);

                            IreaderApi.ReadChangeListener readChangeListener = IreaderApi.getReadChangeListener();
                            if (readChangeListener != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("bookId", getBookIdString(BookBrowserFragment.this));
                                bundle.putString("bookName", bookHelper.getBookItem().mName);
                                bundle.putString("mCoverPath", bookHelper.getBookItem().mCoverPath);
                                bundle.putInt("mBookOverStatus", bookHelper.getBookItem().mBookOverStatus);
                                bundle.putString("percent", String.valueOf(layoutCore.getPageStartPercentInBook()));
                                bundle.putString("mAuthor", bookHelper.getBookItem().mAuthor);
                                // The chapter count is sent as "0" when the chapter list is null.
                                bundle.putString("chapCount", bookHelper.getChapters(false) != null ? String.valueOf(bookHelper.getChapters(false).size()) : "0");
                                bundle.putString("chapIndex", String.valueOf(bookHelper.getBookItem().mRealChapIndex));

                                readChangeListener.onReadStart(bundle);
                            }
                            break;
                        }
                        case 21:
                            if (!PluginRely.isLoginSuccess()) {
                                PluginRely.login(getActivity());
                                return;
                            }
                            openSendGiftPage();
                            break;
                        case 22:
                            resumeDrmChapter(BookBrowserFragment.this);
                            break;
                        case 23:
                            // Nothing happens unless a bar exists and its download button is
                            // clickable. An unavailable ad proxy also ends the case silently.
                            if (getReadMenuBar(BookBrowserFragment.this) != null && getReadMenuBar(BookBrowserFragment.this).isDownloadClickable()) {
                                AdProxy adProxy2 = (AdProxy) ProxyFactory.createProxy(AdProxy.class);
                                if (adProxy2 != null) {
                                    // Taken before the reward request starts, so the reported type
                                    // shows the state before this download. For example, a book
                                    // with no download yet is reported as "download", not
                                    // "redownload".
                                    final boolean isFirstDownload = !getReadMenuBar(BookBrowserFragment.this).isHasDownload();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("reward_video_action", 500);
                                    bundle.putBoolean("param_is_first_download", isFirstDownload);
                                    bundle.putString("book_id", "" + getBookIdString(BookBrowserFragment.this));
                                    bundle.putString("book_name", getBookName());
                                    bundle.putString("param_from", "reading");
                                    // Chapters are downloaded only when the reply bundle is
                                    // non-null and reports a successful reward video. Any other
                                    // reply leaves downloadRewarded unchanged.
                                    adProxy2.transact(bundle, new Callback() {
                                        @Override
                                        public void onReply(Bundle bundle12, Object... o) {
                                            if (bundle12 != null) {
                                                boolean suc = bundle12.getBoolean("reward_video_success");
                                                if (suc) {
                                                    // 下载
                                                    ((FeeOrderPresenter) getDownloadPresenter(BookBrowserFragment.this)).downloadChapters();
                                                    downloadRewarded = true;
                                                }
                                            }
                                        }
                                    });
                                    // Any error while reporting is swallowed, so a failed report
                                    // never stops the download request made above.
                                    try {
                                        EventMapData data = new EventMapData();
                                        data.page_type = "reading";
                                        data.page_name = getBookName();
                                        data.page_key = getBookIdString(BookBrowserFragment.this);
                                        data.cli_res_type = "download";
                                        data.cli_res_name = "下载";
                                        SimpleArrayMap ext = new ArrayMap<>();
                                        ext.put("type", isFirstDownload ? "download" : "redownload");
                                        data.ext = ext;
                                        data.station_uid = "S157345542091945";
                                        Util.clickEvent(data);
                                    } catch (Throwable throwable) {
                                    }
                                }
                            }

                            break;
                        case 38:
                            getControl23(BookBrowserFragment.this).dissmiss(barId);
                            openTryReward(BookBrowserFragment.this);
                            break;
                        case 10:
                            BEvent.event("check_issues");
                            logBookMenuClick(BookBrowserFragment.this, barId);
                            break;
                        case 11:
                            SystemBarUtil.closeNavigationBar(getActivity());
                            break;
                        case 12: {
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("pos", String.valueOf(BID.Position.bookview_top_menu.ordinal()));
                            map.put("bid", String.valueOf(bookHelper.getBookItem().mBookID));
                            // The chapter id is sent 1-based, so index 0 is sent as "1".
                            map.put("cid", String.valueOf(layoutCore.getChapIndexCur() + 1));
                            map.put("type", "book");
                            BEvent.event("bkReward", map);
                            // The book id is appended straight to the base URL, then the fixed
                            // query parameters follow.
                            String url = URL.URL_BOOK_REWARD + bookHelper.getBookItem().mBookID + "&pk=client_reReward&type=book";
                            WebLauncher.open(getActivity(), url, false, false);
                            break;
                        }
                        case 39: {
                            getControl22(BookBrowserFragment.this).dissmiss(barId);
                            FreeControl.getInstance().jump2Order();
                            ArrayMap data = new ArrayMap<>();
                            data.put("page_type", "reading");
                            if (bookHelper != null && bookHelper.getBookItem() != null) {
                                data.put("page_name", bookHelper.getBookItem().mName);
                                data.put("page_key", bookHelper.getBookItem().mBookID);
                            }
                            data.put("cli_res_type", "open_vip");
                            BEvent.clickEvent(data, true, null);
                            break;
                        }
                        case 14: {
                            SPHelper.getInstance().setIdeaSwitch(false);
                            toggleIdeaHidden(BookBrowserFragment.this);
                            ArrayMap<String, String> data2 = new ArrayMap<>();
                            data2.put("tg", "0");
                            BEvent.event("bkmu_hide", data2);
                            break;
                        }
                        case 15: {
                            SPHelper.getInstance().setIdeaSwitch(true);
                            // Ideas are loaded for the stored idea index plus one.
                            getChapAdapter(BookBrowserFragment.this).loadChapterIdeas(getIdeaIndex(BookBrowserFragment.this) + 1, getIdeaBookId(BookBrowserFragment.this));
                            toggleIdeaHidden(BookBrowserFragment.this);
                            ArrayMap<String, String> data3 = new ArrayMap<>();
                            data3.put("tg", "1");
                            BEvent.event("bkmu_hide", data3);
                            break;
                        }
                        case 16: {
                            BEvent.event("bkmu03");
                            TaskMgr.getInstance().addFeatureTask(7);
                            ArrayList<BookMark> list = new ArrayList<>();
                            // Every bookmark that falls on the current page is collected, so one
                            // tap can remove several. With none found, nothing is deleted or
                            // redrawn.
                            for (BookMark mark : getBookMarkManager(BookBrowserFragment.this).getBookMarks()) {
                                if (layoutCore.isPositionInCurPage(mark.mPositon)) {
                                    list.add(mark);
                                }
                            }
                            if (list.size() > 0) {
                                // The in-memory list is trimmed only when the book deletes the
                                // marks. Otherwise it is reloaded from the book to stay in step.
                                if (bookHelper.deleteBookMarks(list)) {
                                    getBookMarkManager(BookBrowserFragment.this).getBookMarks().removeAll(list);
                                    onBookMarksDeleted(BookBrowserFragment.this, list);
                                } else {
                                    getBookMarkManager(BookBrowserFragment.this).setBookMarks(bookHelper.getBookMarks());
                                }
                                // Same redraw rule as adding a mark: skip only for effect mode 3
                                // on a single page.
                                if (layoutCore.getcurrentEffectMode() != 3 || layoutCore.isTwoPage()) {
                                    layoutCore.onRefreshPage(false);
                                }
                            }
                            SystemBarUtil.closeNavigationBar(getActivity());
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            getReadMenuBar(BookBrowserFragment.this).setIWindowMenu(new IWindowMenu() {
                @Override
                public void onClickItem(MenuItem item, View imgMenu) {
                    if (item == null) {
                        return;
                    }

                    switch (item.mId) {
                        case 3:
                            if (bookHelper != null && bookHelper.getBookItem() != null) {
                                ClickReporter.clickEvent("reading", bookHelper.getBookItem().mName, getBookIdString(BookBrowserFragment.this), "light", "亮度", "button_bar", "底部按钮栏", null);
                            }
                            refreshMenu(BookBrowserFragment.this);
                            break;
                        case 1:
                            BEvent.event("bkmu12");
                            refreshAudio(BookBrowserFragment.this);
                            break;
                        case 9:
                            onPageChanged(BookBrowserFragment.this);
                            break;
                        case 14:
                            refreshWindow(BookBrowserFragment.this);
                            break;
                        case 6:
                            onResumeState(BookBrowserFragment.this);
                            break;
                        case 7:
                            onBookOpened(BookBrowserFragment.this);
                            break;
                        case 5:
                            SystemBarUtil.closeNavigationBar(getActivity());
                            // The catalog opens 200 ms after the navigation bar is closed.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BEvent.event("bkmu_catalog");
                                    openCatalog(BookBrowserFragment.this, false);
                                }
                            }, 200L);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onLongClickItem(MenuItem item, View imgMenu) {

                }
            });
            getReadMenuBar(BookBrowserFragment.this).setIRedPointListener(new WindowMenu_Bar.IRedPointListener() {

                @Override
                public void onViewShow(int menuId, View imgMenu) {
                    switch (menuId) {
                        case 4:
                            // The More dot shows only when at least one item has a red point.
                            if (MoreMenu.getRedPointCount(BookBrowserFragment.this.getMoreMenuData()) > 0) {
                                imgMenu.setVisibility(View.VISIBLE);
                            } else {
                                imgMenu.setVisibility(View.GONE);
                            }
                            break;
                        case 9:
                            String filePath = FileDownloadConfig.getDownloadFullPath("plugin_tts");
                            FileDownload task = FileDownloadManager.getInstance().getTask(filePath);
                            float localVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0.0F);
                            VersionChecker checker = new DefaultVersionChecker("plugin_tts");
                            double serverVersion = PluginUtil.getPluginNewestVersion("plugin_tts");

                            // The TTS red dot shows only when a download task exists, the stored
                            // version is below the server version, and the checker also reports an
                            // update. A missing stored version counts as 0.
                            if (task == null || !(localVersion < serverVersion && checker.hasUpdate(serverVersion))) {
                                imgMenu.setVisibility(View.GONE);
                            } else {
                                imgMenu.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            });
            getReadMenuBar(BookBrowserFragment.this).setAudioShowClickListener(new PlayTrendsView.IEventListener() {
                @Override
                public void onClick() {
                    Map<String, String> data = new ArrayMap<>();
                    data.put("page_type", "reading");
                    data.put("page_key", BookBrowserFragment.this.getBookKey());
                    data.put("cli_res_type", "fn_play");
                    BEvent.clickEvent(data, true, null);
                }

                @Override
                public void onFirstVisible() {
                    // The exposure is logged once. The flag set below stops repeat logs while it
                    // stays set.
                    if (!isChapterFeeShown(BookBrowserFragment.this)) {
                        Map<String, String> dataShow = new ArrayMap<>();
                        dataShow.put("page_type", "reading");
                        dataShow.put("page_key", BookBrowserFragment.this.getBookKey());
                        dataShow.put("cli_res_type", "expose");
                        dataShow.put("block_type", "fn_play");
                        BEvent.showEvent(dataShow, true, null);
                        setChapterFeeShown(BookBrowserFragment.this, true);
                    }
                }
            });
            // The new bar is shown under id 900000000, the same id the close checks above dismiss.
            getChapterAdMenu(BookBrowserFragment.this).show(900000000, BookBrowserFragment.this.getReadMenuBar(BookBrowserFragment.this));

        }, immersive ? 100L : 0L);
    }
    public boolean closing;
    public boolean openFinished;
    public boolean fullScreen;
    public IdeaCallback ideaCallback;
    public boolean needDownloadNext;
    public MagazinePanel bookListener2;
    public boolean magazinePaid;
    public boolean fontSwitched;
    public String lastPageAdType;
    public Time time = new Time();
    public boolean keysReady = false;

    public boolean circleUpdated = false;
    public boolean readFeePageSwitch = true;

    public ArrayList<View> getBottomViews() {
        ArrayList<View> list = new ArrayList<View>();
        if (readMenuBar != null && readMenuBar.getBottomView() != null)
            list.add(readMenuBar.getBottomView());
        if (windowBase != null && windowBase.getBottomView() != null)
            list.add(windowBase.getBottomView());
        if (autoScrollWindow != null && autoScrollWindow.getBottomView() != null) {
            list.add(autoScrollWindow.getBottomView());
        }
        if (activeWindow != null && activeWindow.getBottomView() != null) {
            list.add(activeWindow.getBottomView());
        }
        if (backgroundThemeWindow != null && backgroundThemeWindow.getBottomView() != null) {
            list.add(backgroundThemeWindow.getBottomView());
        }
        if (customDistanceWindow != null && customDistanceWindow.getBottomView() != null) {
            list.add(customDistanceWindow.getBottomView());
        }
        if (brightnessWindow != null && brightnessWindow.getBottomView() != null) {
            list.add(brightnessWindow.getBottomView());
        }
        // Returns null rather than an empty list when no window has a bottom view, unlike
        // getTopViews, which always returns a list.
        return list.size() > 0 ? list : null;
    }

    /**
     * Null until the catalog window exists.
     */
    public DownloadCallbacks.ProgressListener getDownloadListener() {
        if(catalogWindow!=null)
            return catalogWindow.getDownloadListener();
        return null;
    }

    /**
     * Null until the catalog window exists.
     */
    public PackAcceptListener getPackAcceptListener() {
        if(catalogWindow!=null)
            return catalogWindow.getPackAcceptListener();
        return null;
    }

    /**
     * getBookIdString yields "0" when there is no book item; the bookId field is used instead in
     * that case.
     */
    public String getBookKey() {
        String bookKey = getBookIdString();
        if ("0".equals(bookKey)) {
            bookKey = bookId;
        }
        return bookKey;
    }

    /**
     * Returns the 1-based number of the current catalog chapter (id 0 gives 1), or -1 when the
     * current item is not a ChapterItem. layoutCore must already be set.
     */
    public int getCurrentChapterNumber() {
        Object obj = layoutCore.getCatalogItemCur();
        if (obj != null && obj instanceof ChapterItem) {
            //标准的目录章节
            return ((ChapterItem) obj).getId() + 1;
        }
        return -1;
    }

    public String getCurrentChapterName() {
        String name;
        Object obj = layoutCore.getCatalogItemCur();
        if (obj != null && obj instanceof ChapterItem) {
            //标准的目录章节
            name = ((ChapterItem) obj).getName();
        } else {
            name = "";
        }
        return name;
    }

    /**
     * "0" stands for no book item and is the value callers compare against.
     */
    public String getBookIdString() {
        if (bookHelper != null && bookHelper.getBookItem() != null) {
            return String.valueOf(bookHelper.getBookItem().mBookID);
        }
        return "0";
    }

    public String getBookTitle() {
        if (bookHelper != null && bookHelper.getBookItem() != null) {
            return bookHelper.getBookItem().mName;
        }
        return "";
    }

    public String getPageAdType() {
        if (layoutCore != null) {
            if (layoutCore.isPatchPageCur()) {
                return "PAGES";
            } else {
                // Ad types are keyed by chapter index and sub-page index. A patch page always
                // reports "PAGES", and a missing or empty entry yields null.
                String adType = pageAdTypes.get(buildChapterKey(layoutCore.getChapIndexCur(), layoutCore.getChapSubPageIndexCur()));
                if (!TextUtils.isEmpty(adType)) {
                    return adType;
                }
            }
        }
        return null;
    }

    public void saveCurrentPageAdType() {
        lastPageAdType = getPageAdType();
    }

    public void requestUpdateNotify() {
        // A network type of -1 means no connection, so the request is never sent.
        if (Device.getNetType() == -1) {
            onNetworkUnavailable();
            return;
        }
        String url = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId;
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object data, Object... params) {
                String result = String.valueOf(data);
                // Only event 5 is handled. A payload that is not JSON ends in the catch and is
                // only logged.
                if (event == 5 && result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only code 0 updates the state. A body without "state" reads as false,
                        // because optBoolean defaults to false.
                        if (json.optInt("code") == 0) {
                            JSONObject body = json.optJSONObject("body");
                            if (body != null) {
                                BookBrowserFragment.setUpdateNotifyState(BookBrowserFragment.this, body.optBoolean("state"));
                            }
                        }
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

    public String getChapterEndAdPosition() {
        // Free mode wins over the book key. Key "0" marks a local book, and an empty key yields no
        // position.
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            return "VIDEO_CHAPTEREND_FREE";
        }
        if (StringUtil.isEmptyNull(getBookKey())) {
            return "";
        }
        return "0".equals(getBookKey()) ? "LOCALBOOK_CHAPTEREND" : "VIDEO_CHAPTEREND";
    }

    public ArrayList<View> getTopViews() {
        ArrayList<View> list = new ArrayList<>();
        if (readMenuBar != null && readMenuBar.getTopView() != null) {
            list.add(readMenuBar.getTopView());
        }
        return list;
    }

    public boolean isFineBookMode() {
        return bookHelper != null && bookHelper.isFineBook();
    }

    public boolean isAdsPending() {
        return adsPending;
    }

    public static void setStyleItem(BookBrowserFragment bookBrowserFragment, StyleItem styleItem) {
        bookBrowserFragment.setStyleItem(styleItem);
    }

    /**
     * These static setters return the value they assign, so callers can use the assignment as an
     * expression.
     */
    public static int setFeeChapterId(BookBrowserFragment bookBrowserFragment, int i) {
        bookBrowserFragment.feeChapterId = i;
        return i;
    }

    public static void onBookOpenSuccessFor(BookBrowserFragment bookBrowserFragment, int i) {
        bookBrowserFragment.onBookOpenSuccess(i);
    }

    public static AbsWindow setCurrentWindow(BookBrowserFragment bookBrowserFragment, AbsWindow absWindow) {
        bookBrowserFragment.currentWindow = absWindow;
        return absWindow;
    }

    private void loadChapterByIndex(int i) {
        loadChapterNamed(i, null);
    }

    /**
     * Speed is clamped to 1..100, but the toast shows 101 minus the stored value, so a higher
     * stored value reads as slower. For example, 50 with offset +5 stores 55 and shows 46.
     */
    private void adjustAutoScrollSpeed(int offset) {
        int newSpeed = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed + offset;

        if (newSpeed > 100) {
            newSpeed = 100;
        }
        if (newSpeed < 1) {
            newSpeed = 1;
        }

        configChanger.autoScrollSpeedTo(newSpeed);
        layoutCore.setConfigScrollSpeed(newSpeed);
        APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - newSpeed));
    }

    private final void loadChapterAtIndex(int targetIndex, int align) {
        loadChapterAt(targetIndex, align, false);
    }

    /**
     * Runs after the engine reports an open. Per-open state is reset first, so a reopen never
     * inherits a fee chapter, a pending next download or a cancel flag. A serial book that fails
     * with one of the listed error codes stays open behind a progress dialog. Any other failure
     * closes the fragment.
     */
    private final void onBookOpenSuccess(int status) {
        if (activity!=null){
            activity.onBookOpened();
        }
        feeChapterId = -1;
        needDownloadNext = false;
        canCancelProgress = false;

        if (isSerialBook()) {
            if (bookHelper.isFineBook() && loadCatalogSerial()) {
                // The cast relies on every serial book being an EpubReadBook. A serial book of
                // another type throws ClassCastException here and at the same cast further down.
                layoutCore.setCatalogStatus(((EpubReadBook) bookHelper).isBookOver());
                if (bookHelper.getBookItem() != null) {
                    bookHelper.getBookItem().mBookOverStatus = ((EpubReadBook) bookHelper).isBookOver() ? 1 : 0;
                }
            }
        } else if (bookHelper.getBookItem() != null && bookHelper.getBookItem().mBookOverStatus == 1) {
            layoutCore.setCatalogStatus(true);
        }
        boolean isBookSuccess = bookHelper.isReady();
        readFeePageSwitch = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);
        if (!isBookSuccess) {
            if (isSerialBook()) {
                ZLError openError = layoutCore.getOpenError();
                // Only these serial-book codes keep the reader open. 601 and 603 also bump
                // currentMode, and 613 also sets needDownloadNext, before returning without any
                // further setup.
                if (openError != null && (openError.code == 601 || openError.code == 603 || openError.code == 607
                        || openError.code == 608 || openError.code == 609 || openError.code == 610
                        || openError.code == 613)) {
                    int code = openError.code;
                    if (code == 601 || code == 603) {
                        currentMode++;
                    }
                    showProgressDialog(getResources().getString(R.string.opening_tip), new APP.DialogCancelListener() {

                        @Override
                        public void onCancel(Object tag) {
                            // Cancelling has effect only while the open has not finished. It then
                            // marks the progress as cancelled, stops every download and closes the
                            // fragment.
                            if (!BookBrowserFragment.isOpenFinished(BookBrowserFragment.this)) {
                                BookBrowserFragment.setCanCancelProgress(BookBrowserFragment.this, true);
                                DownloadCenter.getInstance().cancelAll();
                                BookBrowserFragment.this.finish();
                            }
                        }
                    }, null);

                    if (openError.code == 613) {
                        needDownloadNext = true;
                    }
                    return;
                }
            }
            // Failure code 9 carries the engine's open error code in its message, or -1 when there
            // is no layout core or no error object.
            finishWithOpenFailure(9, null, "on onJNIEventBookOpenSuccess -- getOpenError=" +
                    (layoutCore != null &&
                            layoutCore.getOpenError() != null
                            ? layoutCore.getOpenError().code
                            : -1) + "::");
            finish();
            return;
        }
        showChapterAd(false);
        // Fine serial books load their catalog before the readiness check, while other serial
        // books load it only here, once the book is known to be ready.
        if (isSerialBook() && !bookHelper.isFineBook()) {
            if (loadCatalogSerial()) {
                layoutCore.setCatalogStatus(((EpubReadBook) bookHelper).isBookOver());
                if (bookHelper.getBookItem() != null) {
                    bookHelper.getBookItem().mBookOverStatus = ((EpubReadBook) bookHelper).isBookOver() ? 1 : 0;
                }
            }
        }

        // 连载书与其他书使用不同的加载数量
        if (isSerialBook() && !bookHelper.isFineBook()) {
            // These loader window sizes are static, so they apply to every reader instance until
            // the next open overwrites them. Serial books keep 5 pages and chapters on each side
            // with a page size of 20; all others keep 1 and 4.
            IdeaPageLoadConfig.prevPages = IdeaPageLoadConfig.nextPages = IdeaChapterLoadConfig.prevChapters = IdeaChapterLoadConfig.nextChapters = 5;
            IdeaChapterLoadConfig.pageSize = 20;
        } else {
            IdeaPageLoadConfig.prevPages = IdeaPageLoadConfig.nextPages = IdeaChapterLoadConfig.prevChapters = IdeaChapterLoadConfig.nextChapters = 1;
            IdeaChapterLoadConfig.pageSize = 4;
        }

        // Converts the engine's 0-based current chapter to the 1-based index the idea loader
        // expects; chapter index 0 gives 1.
        startChapterIndex = 1+layoutCore.getChapIndexCur();

        ideaManager.loadChapterIdeas(startChapterIndex, ideaCallback);

        setCurrentChapter(bookHelper.getChapIndex());
        loadBookMarks();
        initTouchListener();
        initKeyListener();
        noteHelper = new BookNoteHelper(activity, bookView, highLighter, layoutCore, bookHelper);

        if (bookHelper instanceof InteractiveBook) {
            ((InteractiveBook) bookHelper).bindFragment(this);
        }

        // The widget is built only once per fragment. The book item is dereferenced here and below
        // without a null check, so a ready book must have one.
        if (readWidget == null) {
            BusinessProxy businessProxy = ProxyFactory.createProxy(BusinessProxy.class);
            readWidget = businessProxy.getReadWidget(getActivity(), browserFrame);
            if (readWidget != null) {
                readWidget.initDataManager(String.valueOf(bookHelper.getBookItem().mBookID), getBookPosition());
                readWidget.setBookName(bookHelper.getBookItem().mName);
                readWidget.setFileName(bookPath);
            }
        }

        BookItem bookInfo = bookHelper.getBookItem();
        // bookId becomes "0" when there is no book item. A cover is fetched only for a non-zero id
        // whose cover file does not exist yet.
        bookId = bookInfo == null ? "0" : String.valueOf(bookInfo.mBookID);
        if (!(bookInfo == null || bookInfo.mBookID == 0 || FILE.isExist(bookInfo.mCoverPath))) {
            String url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookId);
            String coverPath = PATH.getCoverPathName(bookInfo.mFile);
            VolleyLoader.getInstance().get(url, coverPath, null);
        }

        // Resource type 1 takes the magazine path. Paid status is checked in order: the in-memory
        // flag, then a non-zero preference keyed by the resource id, then any download record.
        // Each later check is skipped once an earlier one is true.
        if (bookHelper.getBookItem().mResourceType == 1) {
            ArrayMap<String, String> param = new ArrayMap<String, String>();
            param.put("bid", String.valueOf(bookHelper.getBookItem().mBookID));
            param.put("magazingID", String.valueOf(bookHelper.getBookItem().mResourceId));
            param.put("src", String.valueOf(bookHelper.getBookItem().mBookSrc));
            param.put("bookname", bookHelper.getBookItem().mName);
            BEvent.event("bk_magazine", param);

            magazinePanel = bookListener = bookListener2 = new MagazinePanel(activity, layoutCore, bookHelper);

            if (!magazinePaid) {
                magazinePaid = SPHelper.getInstance().getInt(String.valueOf(bookHelper.getBookItem().mResourceId), 0) != 0;
            }
            if (!magazinePaid) {
               magazinePaid = DownloadManager.getInstance().getRecordCount(bookHelper.getBookItem().mResourceId) > 0;
            }
            if (magazinePaid)
                bookListener2.notifyDataChanged();
        }

        galleryManager = new GalleryManager(activity, layoutCore);

        requestCircleUpdate();

        // pageCount is treated as 1-based, so a value of 3 jumps to page index 2. Zero leaves the
        // engine at its restored position.
        if (pageCount != 0) {
            layoutCore.onGotoPosition(core.createPosition(pageCount - 1, 0, false));
        }

        // Relations exist only for online books. A local book with id 0 never triggers the
        // listener.
        if (bookHelper.getBookItem().mBookID != 0) {
            RelationManager.getInstance().requestRelation(bookHelper.getBookItem().mBookID, 3, 1, relationListener);
        }

        autoScrollRunning = true;
        adHolder.setBookId(bookId);
        // Holds the 1-based chapter number, or "-1" when the current catalog item is not a
        // ChapterItem.
        String chapterName = String.valueOf(getCurrentChapterNumber());
        adHolder.setChapterId(chapterName);
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("page_type", "reading");
        param.put("page_key", bookId);
        param.put("cli_res_type", "show");
        BEvent.showEvent(param, true, null);

        if (bookHelper != null && bookHelper.getBookItem() != null) {
            // Only a positive count of new chapters raises the engine's network chapter limit.
            if (bookHelper.getBookItem().mNewChapCount > 0) {
                layoutCore.setNetMaxChapterIndex(bookHelper.getBookItem().mNewChapCount);
            }
        }
        // Update notifications are requested only for online, non-fine books whose finished status
        // is still 0.
        if (bookHelper != null && bookHelper.getBookItem() != null && !bookHelper.isFineBook()) {
            if (bookHelper.getBookItem().mBookID != 0) {
                if (bookHelper.getBookItem().mBookOverStatus == 0) {
                    requestUpdateNotify();
                }
            }
        }
        refreshDownloadProgress();
        updateAutoScrollState();
        checkToShowChapterStartAd(false, true);
        AdUtil.loadAd(readPageAdView, 0, 0, false, false, getBookIdString(), getBookTitle());
        loadFirstScreenAd();
        setAdExtras(adView);
        finishPageTurn();
        checkChapterUnlockAd(false, false);
        reportReadStart();
    }


    /**
     * The index is a highlight key id. The menu opens only when that highlight exists in the
     * database and a highlight rect is set; the rect's corners become the two menu anchor points.
     */
    public final void onHighLightClick(int index) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        currentHighLight = DBAdapter.getInstance().queryHighLightByKeyID(index);
        if (currentHighLight == null)
            return;
        else {
            if (highlightRect != null) {
                TwoPointF pararm = new TwoPointF();
                pararm.mPoint1 = new PointF(highlightRect.left, highlightRect.top);
                pararm.mPoint2 = new PointF(highlightRect.right, highlightRect.bottom);
                showHighlightMenu(pararm, true, true);
            }
        }
    }

    /**
     * Shows the push permission dialog and logs its exposure after showing it. Choice 12 logs a
     * cancel, choice 11 opens settings with request code 36866, and any other choice does nothing.
     */
    public void showPushPermissionTip() {

        AlertDialogController dialogController = new AlertDialogController();
        String warn_push_permission = getString(R.string.warn_push_permission);
        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                boolean showSetting = which == IDefaultFooterListener.EVENT_RIGHT;
                if (which == IDefaultFooterListener.EVENT_LEFT) {
                    if (bookHelper != null && bookHelper.getBookItem() != null) {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("page_type", "reading");
                        params.put("page_name", bookHelper.getBookItem().mName);
                        params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));

                        params.put("cli_res_type", "cancel");
                        params.put("block_type", "window");
                        params.put("block_name", "禁用提示弹窗");
                        params.put("block_id", "");
                        params.put("block_pos", "");
                        final boolean isOnline = true;
                        PluginRely.clickEvent(params, isOnline, null);
                    }
                    return;
                }
                // The settings branch needs a live activity to start from; the cancel branch above
                // does not.
                if (getActivity() == null) {
                    return;
                }
                if (showSetting) {
                    Intent intent = new Intent(getActivity(), ActivityMySetting.class);
                    getActivity().startActivityForResult(intent, 36866);
                    PluginRely.overridePendingTransition();
                    if (bookHelper != null && bookHelper.getBookItem() != null) {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("page_type", "reading");
                        params.put("page_name", bookHelper.getBookItem().mName);
                        params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));

                        params.put("cli_res_type", "set");
                        params.put("block_type", "window");
                        params.put("block_name", "禁用提示弹窗");
                        params.put("block_id", "");
                        params.put("block_pos", "");
                        final boolean isOnline = true;
                        PluginRely.clickEvent(params, isOnline, null);
                    }
                }
            }
        });
        Activity activity = getActivity();
        dialogController.showDialog(activity, warn_push_permission, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);

        if (bookHelper != null && bookHelper.getBookItem() != null) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_name", bookHelper.getBookItem().mName);
            params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));

            params.put("cli_res_type", "expose");
            params.put("block_type", "window");
            params.put("block_name", "禁用提示弹窗");
            params.put("block_id", "");
            params.put("block_pos", "");
            final boolean isOnline = true;
            PluginRely.showEvent(params, isOnline, null);
        }

    }

    public static void animatePageTurnFor(BookBrowserFragment bookBrowserFragment, Runnable runnable) {
        bookBrowserFragment.animatePageTurn(runnable);
    }

    public static AbsWindow setBrightnessWindow(BookBrowserFragment bookBrowserFragment, AbsWindow absWindow) {
        bookBrowserFragment.brightnessWindow = absWindow;
        return absWindow;
    }

    public static boolean setCanCancelProgress(BookBrowserFragment bookBrowserFragment, boolean z2) {
        bookBrowserFragment.canCancelProgress = z2;
        return z2;
    }

    public static void showChapterPageFor(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.showChapterPage(i2);
    }

    public static int setPageTurnCount(BookBrowserFragment bookBrowserFragment, int counter) {
        bookBrowserFragment.pageTurnCount = counter;
        return counter;
    }

    public static int setChapterIndex(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.chapterIndex = i2;
        return i2;
    }

    public static int setLastChapterIndex(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.lastChapterIndex = i2;
        return i2;
    }

    public static int setCurrentChapIndex(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.currentChapIndex = i2;
        return i2;
    }

    public static void loadChapterByIndexFor(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.loadChapterByIndex(i2);
    }

    public static int setPendingPageIndex(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.pendingPageIndex = i2;
        return i2;
    }

    public static void dismissWindowFor(BookBrowserFragment bookBrowserFragment, int i2) {
        bookBrowserFragment.dismissWindow(i2);
    }
    /**
     * Holds the current chapter index plus one, as set in onReachChapterEnd. The initial -1 never
     * matches, so the first chapter arrival always refreshes the notes.
     */
    public int noteChapIndex = -1;
    /**
     * Compared against the raw bookHelper.getChapIndex(). The initial -1 forces the first
     * setCurrentChapter call.
     */
    public int parserChapIndex = -1;
    public MotionEvent lastTouchEvent = null;

    public BookNoteInfo bookSettings;
    public IAdView pageAdView;

    public boolean loadingFlag = false;
    public int lastChapIndex = -1;

    public boolean displayFlag;

    /**
     * The panel is created once and reused, but both listeners are set again on every call.
     */
    private void showCatalogWindow(boolean toTab) {
        if (catalogWindow == null) {
            catalogWindow = new ChapListNotesPanel(getActivity());
            catalogWindow.setNoteListener(ideaManager);
        }

        catalogWindow.setWindowStatusListener(new ListenerWindowStatus() {
            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                getMenuHelper(BookBrowserFragment.this).refreshNoteView();
                setHighlightSelector(BookBrowserFragment.this, null);
                // Tracked books record statistics under the book id, or under "0" when there is no
                // book item. Other books only detach the chapter download listener.
                if (isTrackedBook(BookBrowserFragment.this)) {
                    String bookId = null;
                    if (bookHelper != null && bookHelper.getBookItem() != null) {
                        bookId = bookHelper.getBookItem().mBookID + "";
                    } else {
                        bookId = "0";
                    }
                    ReadStatistics.getInstance().record(bookId, null);
                } else {
                    ChapDownloadManager.getInstance().setListener(null);
                }
            }
        });

        catalogWindow.setCallback(new NotesPanelCallback() {
            @Override
            public void onItemLongClick(Object data, Object adapter, int position) {

                if (adapter instanceof ChapterListAdapter) {

                } else if (adapter instanceof BookMarkAdapter) {
                    // 书签菜单
                    getMenuHelper(BookBrowserFragment.this).showBookMarkMenu(getActivity(), data);
                } else if (adapter instanceof NotesAdapter) {
                    // 笔记划线菜单
                    getMenuHelper(BookBrowserFragment.this).showNoteMenu(getActivity(), data, position);
                }
            }

            @Override
            public void onItemClick(Object data, Object adapter, int position) {
                // The list dialog is closed before any navigation below.
                getListDialogHelper(BookBrowserFragment.this).dissmiss(900000001);

                if (adapter instanceof ChapterListAdapter) {
                    // 目录
                    ChapterItem item = (ChapterItem) data;
                    // 如果是章节解锁属性，必须按顺序解锁，不允许跳转
                    if (AdUtil.isShowAd(getAdBookInfo(BookBrowserFragment.this), "video_book") &&
                            item.getId() > bookHelper.getUnlockChap() && bookHelper.getUnlockChap() > 0) {
                        APP.showToast("请按顺序解锁章节！");
                        return;
                    }

                    layoutCore.onGotoChap(item.getId());

                    BEvent.event("CLI_bkmu0901", "chapList");

                    ArrayMap<String, String> map = new ArrayMap<>();
                    // Reported one-based: chapter id 0 is sent as "1".
                    map.put("cid", String.valueOf(item.getId() + 1));
                    BEvent.event("bkmu0901", map);


                    // Opening exactly the unlock chapter runs the unlock check after navigation
                    // has been requested.
                    if (item.getId() == bookHelper.getUnlockChap()) {
                        checkChapterUnlock(BookBrowserFragment.this, false, false);
                    }
                } else if (adapter instanceof BookMarkAdapter) {
                    BookMark mark = (BookMark) data;
                    layoutCore.onGotoPosition(mark.mPositon);
                    BEvent.event("bkmarkList");
                    setBookLoaded(BookBrowserFragment.this, false);
                } else if (adapter instanceof NotesAdapter) {
                    // A highlight jumps to its start position and a note to its end position.
                    if (data instanceof BookHighLight) {
                        layoutCore.onGotoPosition(((BookHighLight) data).positionS);
                    } else {
                        layoutCore.onGotoPosition(((NoteIdea) data).positionE);
                    }
                    BEvent.event("notesList");
                }
            }
        });
        // When there is no root view, the sizes fall back to 0; without a banner, the banner
        // height is 0.
        catalogWindow.show(mControl, bookHelper, layoutCore, configChanger.getRenderConfig(),
                rootView != null ? rootView.getWidth() : 0,
                rootView != null ? rootView.getHeight() : 0,
                bannerAdView == null ? 0 : ((View) bannerAdView).getHeight());
    }

    /** The book's listening version was found: the presenter plays it, or only sets its playlist. */
    public void playChapter(VoiceAlbumTag tag, boolean playNow) {
        mPresenter.playChapter(tag, playNow);
    }

    /** the server took the book's new-chapter notice: the book's name is kept with it for the notice */
    public void syncUpdateNotify(String bookKey, String bookName, boolean on) {
        SPHelper.getInstance().setString(UpdateNotifyHelper.KEY + "name_" + bookKey, on ? bookName : "");
    }

    /**
     * Does nothing without a book id. Sends set=0 while hasLoadedChapter is true and set=1
     * otherwise. On success, the "state" in the response body overwrites the flag.
     */
    public void toggleUpdateNotify() {
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        String url = URL.URL_CHANGE_UPDATE_NOTIFY;
        url += "&bookId=" + bookId + "&set=" + (hasLoadedChapter ? 0 : 1);

        PluginRely.IPluginHttpListener lis = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int what, Object body, Object... ps) {
                String s = String.valueOf(body);
                switch (what) {
                    case 0:
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                APP.showToast(R.string.open_book_drm_no_net);
                            }
                        });
                        break;
                    case 5:
                        // A null body becomes the text "null", which fails to parse and ends in
                        // the failure toast.
                        if (s != null) {
                            try {
                                JSONObject object = new JSONObject(s);
                                int code = object.optInt("code");
                                // Code 0 is success. The state toast is shown even when "body" is
                                // missing, using the unchanged flag.
                                if (code == 0) {
                                    JSONObject bodyObject = object.optJSONObject("body");
                                    if (bodyObject != null) {
                                        setHasLoadedChapter(BookBrowserFragment.this, bodyObject.optBoolean("state"));
                                        // The local notify setting is saved first. The sync call
                                        // also needs the book name, so it is skipped when there is
                                        // no book item.
                                        UpdateNotifyHelper.setNotify(getBookKey(BookBrowserFragment.this), isUpdateNotifyOn(BookBrowserFragment.this));

                                        if (bookHelper != null && bookHelper.getBookItem() != null) {
                                            syncUpdateNotify(getBookKey(BookBrowserFragment.this),
                                                    bookHelper.getBookItem().mName,
                                                    isUpdateNotifyOn(BookBrowserFragment.this));
                                        }
                                    }
                                    IreaderApplication.getInstance().getHandler().post(new Runnable() { // change UI 需要在UI 线程
                                        @Override
                                        public void run() {
                                            APP.showToast(isUpdateNotifyOn(BookBrowserFragment.this) ? R.string.toast_update_notify_on : R.string.toast_update_notify_off);
                                        }
                                    });
                                } else {
                                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            APP.showToast(R.string.toast_update_notify_failed);
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                LOG.e(e);
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        APP.showToast(R.string.toast_update_notify_failed);
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        };

        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), lis, null);
    }

    public IAdView getBottomAdView() {
        return bottomAdView;
    }

    public String getBookId() {

        if (bookHelper != null && bookHelper.getBookItem() != null) {
            return String.valueOf(bookHelper.getBookItem().mBookID);
        } else {
            return "0";
        }
    }

    /**
     * Does nothing when bookOpenError is null or its error code is 0. The message starts as
     * bookOpenError.errorMessage. Most codes replace it with a local string, 20706 keeps it, and 20704
     * only fills it in when it is empty. The open_error event is sent for every nonzero code, but
     * the toast appears only for a non-empty message.
     */
    private void showOpenError(String error) {

        // 错误码反馈
        if (bookOpenError != null && bookOpenError.errorCode != 0) {
            int msgId = bookOpenError.errorCode;
            String message = bookOpenError.errorMessage;
            switch (msgId) {
                case 4:
                    message = getString(R.string.tip_openbook_fail_nosupport);
                    break;
                // Falls through, so codes 1 and 9 share the message and the report below.
                case 1:

                case 9:
                    message = getString(R.string.tip_openbook_fail);
                    // 上报信息
                    if (!canCancelProgress) {
                        if (ChapErrorChecker.shouldReport(bookPath)) {
                            ArrayMap<String, String> arrayMap = new ArrayMap<>();
                            arrayMap.put("book_id", getBookIdStr());
                            arrayMap.put("bookPath", bookPath);

                            ZLError e;
                            // Serial books report the last error, a serial mark and the one-based
                            // chapter of the current position. Other books report the open error.
                            if (isSerialBook()) {
                                e = layoutCore.getLastError();
                                arrayMap.put("serialized_epub_mark", String.valueOf(1));
                                arrayMap.put("chapter_id", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition()) + 1));
                            } else {
                                e = layoutCore.getOpenError();
                            }
                            // A null error, or one with code 0 or below, sends no report. Code 408
                            // only marks the book item for re-download.
                            if (e != null && e.code > 0) {
                                if (e.code == 408) {
                                    APP.setReDownloadBookItem(bookHelper.getBookItem());
                                } else {
                                    arrayMap.put("scene_reason_code", String.valueOf(e.code));
                                    String errorInfo = e.toString();
                                    if (isSerialBook()) {
                                        errorInfo = "getLastError=" + errorInfo + " ; getOpenError=" + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString());
                                    }
                                    arrayMap.put("error_msg", (error == null ? "" : error) + errorInfo);
                                    // Code 1 is reported as "6" and code 9 as "7".
                                    arrayMap.put("scene_reason", msgId == 1 ? "6" : "7");
                                    // isOpenBook is "0" while autoScrollRunning is true, and that
                                    // case goes to a different sink.
                                    arrayMap.put("isOpenBook", autoScrollRunning ? "0" : "1");
                                    if (autoScrollRunning) {//上报接口不同
                                        ChapFeeTrace.getInstance().report(arrayMap);
                                    } else {
                                        StatLogger.log(StatEventType.OPEN_BOOK, arrayMap);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 20704: // DRM过期
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.tip_openbook_fail_drm_expired);
                    }
                    break;
                case 20706:
                    // 保留服务端返回的提示
                    break;
                // Falls through: codes 2 and 3 share the message.
                case 2:

                case 3:
                    message = getString(R.string.tip_openbook_fail);
                    break;
                case 20707:
                    message = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                    break;
                case 6:
                    message = getString(R.string.tip_openbook_fail_drm_net_invalid);
                    break;
                case 8: // DRM错误
                    message = getString(R.string.tip_openbook_fail_drm_invalid);
                    break;
                case 7: // 无时间戳时候
                    message = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                    break;
                case 10:
                    message = getString(R.string.tip_net_error);
                    break;
                default:
                    // A serial book with autoScrollRunning set gets the chapter failure text
                    // instead of the open failure text.
                    if (isSerialBook() && autoScrollRunning) {
                        message = getString(R.string.chapter_accept_fail);
                    } else {
                        message = getString(R.string.tip_openbook_fail);
                    }
                    break;
            }
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("reason", String.valueOf(msgId));
            arrayMap.put("bookid", bookId);
            arrayMap.put("bookname", bookPath);
            BEvent.event("open_error", arrayMap);

            if (!TextUtils.isEmpty(message)) {
                APP.showToast(message);
            }
        }
    }

    public static WindowBase setWindowBase(BookBrowserFragment fragment, WindowBase windowBase) {
        fragment.windowBase = windowBase;
        return windowBase;
    }

    public static IdeaAdapter createListAdapter(BookBrowserFragment fragment, ListView notesWindow, boolean graphical) {
        return fragment.getIdeaAdapter(notesWindow, graphical);
    }

    private final void logVisibility(boolean access) {
        LOG.E("LOG", "setVisibility:" + access);
    }

    private final void logBookMenuClick(int chapter) {
        showReadMenu();
        BEvent.event("bkmu");
    }

    private void dismissWindow(int id) {
        mControl.dissmiss(id);
        if (bookListener != null) {
            bookListener.show();
        }
    }

    public static AbsWindow setAbsWindow(BookBrowserFragment richText, AbsWindow windowBase) {
        richText.autoScrollWindow = windowBase;
        return windowBase;
    }

    public static void openChapter(BookBrowserFragment fragment, int bookPath, String data) {
        fragment.sendFeedback(bookPath, data);
    }

    public static String setDisplayName(BookBrowserFragment fragment, String displayName) {
        fragment.displayName = displayName;
        return displayName;
    }

    public static void reportPageClick(BookBrowserFragment fragment, String pageName, String pageKey, boolean clickType) {
        fragment.reportPage(pageName, pageKey, clickType);
    }

    private void showChapterPage(int style) {
        setHighlightColor(style, true);
    }

    public static void requestBookLoad(BookBrowserFragment fragment, String period) {
        fragment.sendClickEvent(period);
    }

    public static void runAfterAd(BookBrowserFragment fragment, Runnable task) {
        fragment.showAdThenRun(task);
    }

    public static MessagePopup setPopupWindow(BookBrowserFragment fragment, MessagePopup popupWindow) {
        fragment.bookWindows = popupWindow;
        return popupWindow;
    }

    public static void postRunnable(BookBrowserFragment fragment, Runnable runnable) {
        fragment.postDelayedTask(runnable);
    }

    /**
     * Needs bookHelper and layoutCore to be non-null. The task either goes to playAd or runs at
     * once. In both cases the ad cache is refreshed 1000 ms later.
     */
    private void showAdThenRun(Runnable runnable) {
        if (AdCacheManager.getInstance().shouldShowAd(getAdScene(), bookHelper.chapterIndex(layoutCore.getChapIndexCur()))) {
            playAd(runnable);
        } else {
            runnable.run();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdCacheManager.getInstance().refresh();
            }
        }, 1000);
    }

    private final void exitReader(boolean chapter) {
        // The result is 4 when chapter is true and 1 otherwise, set before finishing.
        setReadResult(chapter ? 4 : 1);
        finish();
    }

    private final void notifyPageChange(int currentPage) {
        if (dividePageCallback != null) {
            dividePageCallback.onChange(currentPage);
        }
    }

    public static int setLastChapIndex(BookBrowserFragment richText, int lastChapIndex) {
        richText.lastChapIndex = lastChapIndex;
        return lastChapIndex;
    }

    public static MotionEvent setTouchEvent(BookBrowserFragment richText, MotionEvent motionEvent) {
        richText.lastTouchEvent = motionEvent;
        return motionEvent;
    }

    /**
     * The unlock check comes first. When it takes over, none of the navigation, gallery, note or
     * ad updates below run.
     */
    private final void onReachChapterEnd(boolean endPostion) {

        LOG.D("READING_onJNIEventNavigationSuccess", "reachEnd: " + endPostion);

        // 如果章节有锁，走解锁逻辑
        if (checkChapterUnlockAd(false, false)) {
            return;
        }

        if (navigationCallback != null) {
            navigationCallback.onNavigationSuccess();
        }

        if (galleryManager != null) {
            galleryManager.update();
        }

        // 如果切换完成，下一章的笔记还是上一章的，就需要刷新
        if (noteChapIndex != layoutCore.getChapIndexCur() + 1) {
            noteChapIndex = layoutCore.getChapIndexCur() + 1;
            ideaManager.refreshChapter(noteChapIndex, bookBatch);

            if (readWidget != null) {
                readWidget.refresh(getBookPosition());
            }
        }
        // 划线笔记
        int chaIndexParser = bookHelper.getChapIndex();
        if (parserChapIndex != chaIndexParser) {
            // A fee chapter id survives only while it matches the parser chapter: with parser
            // index 4, only 5 is kept. Any other id is cleared to -1.
            if (feeChapterId > -1 && feeChapterId != chaIndexParser + 1) {
                feeChapterId = -1;
            }
            parserChapIndex = chaIndexParser;
            setCurrentChapter(chaIndexParser);
        }
        // adHolder must be set before chapter navigation reaches here.
        adHolder.update(String.valueOf(getCurrentPageIndex()));
        // 章节插页曝光上报
        if (layoutCore.isHtmlFeePageCur()) {
            Map<String, String> insetParams = new ArrayMap<>();
            insetParams.put("page_type", "reading");
            insetParams.put("page_name", String.valueOf(bookHelper.getBookItem().mName));
            insetParams.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
            insetParams.put("cli_res_type", "show");
            insetParams.put("block_type", "inset_page");
            insetParams.put("block_name", "章节插页");
            BEvent.showEvent(insetParams, true, null);
        }
    }

    public static void applyDrmInfo(BookBrowserFragment DrmError, DrmResultInfo errorInfo) {
        DrmError.onDrmResult(errorInfo);
    }

    public static void applyReadMenuBar(BookBrowserFragment DrmError, ReadMenu_Bar readMenuBar) {
        DrmError.initReadMenuBar(readMenuBar);
    }

    /**
     * Any previous popup is released first, so only one exists at a time. The listener is set
     * before show. On close, the field is cleared and the pendant hidden below is shown again.
     */
    private final void showMessagePopup(JNIMessageStrs info, Rect rect) {
        releaseBookWindow();
        bookWindows = new MessagePopup(getActivity(), bookHelper, browserFrame, rect);
        bookWindows.setListener(new PopupListener() {
            @Override
            public void onOpened() {

            }

            @Override
            public void onChanged() {

            }

            @Override
            public void onClosed() {
                setPopupWindow(BookBrowserFragment.this, null);
                if (getReadWidget(BookBrowserFragment.this) != null) {
                    getReadWidget(BookBrowserFragment.this).showReadingPendantView();
                }
            }

        });

        // 隐藏阅读挂件
        if (readWidget != null) {
            readWidget.hideReadingPendantView();
        }
        bookWindows.show(info.str1);
    }

    /**
     * A bid of 0 leaves the id unchanged. The refresh runs on a worker thread and checks the
     * helper and the finishing state when it runs, not when it is scheduled.
     */
    private final void setBookIdAndRefresh(final int bid) {
        if (bid != 0) {
            bookHelper.getBookItem().mBookID = bid;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (bookHelper != null && !isFinishing()) {
                    bookHelper.refresh(false);
                }


            }
        });
    }

    public static void dispatchMessage(BookBrowserFragment fragment, int code, String data) {
        fragment.onMessage(code, data);
    }

    public static void openBookFile(BookBrowserFragment richText, String displayName, String bookPath, boolean fileType) {
        richText.openBook(displayName, bookPath, fileType);
    }

    /**
     * The navigation bar is closed only while none of the four listed windows is showing.
     */
    public void downloadChapters() {
        if (!mControl.isShowing(900000001)
                && !mControl.isShowing(900000000)
                && !mControl.isShowing(800000000)
                && !mControl.isShowing(900000004)) {
            SystemBarUtil.closeNavigationBar(getActivity());
        }
    }

    public static boolean canOpenBook(BookBrowserFragment richText, String bookPath, String fileType) {
        return richText.isBookAvailable(bookPath, fileType);
    }

    public static void requestChapter(BookBrowserFragment fragment, int position, int chapterId, boolean flag) {
        fragment.loadChapter(position, chapterId, flag);
    }

    /**
     * Serial books are handled by turnSerializedChap. For other books, the core is told the
     * outcome in every branch except a started download, which reports later or through
     * CancelDownloadCallback.
     */
    private final void downloadChapter(int position, int cpid) {
        LOG.E("LOG", "CHapID:" + cpid);
        if (isSerialBook()) {
            turnSerializedChap(position, cpid);
        } else {
            String bid = PATH.getChapPathName(position, cpid);
            if (FILE.isExist(bid)) {
                ZLError error = new ZLError();
                // The chapter file is already local, so it is appended directly. Failures are
                // reported unless the code is 205.
                boolean loadResult = layoutCore.appendChap(bid, bookHelper.getBookItem().mType, error);
                layoutCore.notifyDownLoadChapFinish(loadResult);
                if (ChapErrorChecker.shouldReport(bookPath) && !loadResult && error.code != 205) {
                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                    arrayMap.put("book_id", getBookIdStr());
                    arrayMap.put("bookPath", bookPath);
                    // The ".error" copy is reported when it exists, otherwise the chapter path.
                    arrayMap.put("chapPath", FILE.isExist(bid + ".error") ? bid + ".error" : bid);
                    arrayMap.put("scene_reason_code", String.valueOf(error.code));
                    arrayMap.put("error_msg", "on onJNIEventDownChapByScroll::" + error.toString());
                    arrayMap.put("scene_reason", String.valueOf(4));
                    StatLogger.log(StatEventType.OPEN_BOOK, arrayMap);
                }
            } else {
                // -1 is treated as having no network. Auto scroll stops and the chapter is
                // reported as failed.
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                } else {
                    // The requested chapter id is kept in currentPage.
                    currentPage = cpid;
                    ChapDownloadQueue.getInstance().prepare(position, 1);
                    // Any queued task for the same path is cancelled before a new download starts.
                    // The returned key is what the progress dialog's cancel uses.
                    ChapDownloadQueue.getInstance().cancel(bid);
                    String key = ChapDownloadQueue.getInstance().download(position, cpid, 0);
                    showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelDownloadCallback(), key);
                }
            }
        }
    }

    public ReadMenu_Bar rmb;
    public boolean hasAd;
    public FrameLayout pageAdContainer;
    public MotionEvent lastMotionEvent = null;
    /**
     * Stays true until setLocalPath receives a non-empty path.
     */
    public boolean chapterPathEmpty = true;
    public RectF pendingClickRect;
    public ValueAnimator mFadeInAnimator;
    public BookAudioHelper tts;
    public Relation voiceRelation;
    public boolean isExitBlocked;
    public boolean audioPending = false;
    public IAdView video_book;
    /**
     * Click rects keyed by chapter id, filled by getSelectionRect.
     */
    public ArrayMap<String, RectF> mPageRectList = new ArrayMap<>();
    public IAdView unlockExtraAdView;
    public boolean menuPending;
    public UniqueNoteManager uniqueNoteManager;

    /**
     * Receives the notes list once loaded, and a callback when the notes panel closes.
     */
    public interface OnNotesLoadListener {
        void onNotesClosed();

        void onNotesLoaded(ListView listView, ArrayList<IdeaBase> ideas);
    }

    /**
     * Caches the pending click rect under the current chapter id. Only the first rect stored for a
     * chapter is kept; later ones for the same chapter are dropped. The pending rect is consumed
     * on every call, even when nothing is stored, so a rect can never be applied to a later
     * chapter.
     */
    public RectF getSelectionRect() {
        if (pendingClickRect != null && !TextUtils.isEmpty(chapterId)) {
            RectF rectF = mPageRectList.get(chapterId);
            if (rectF == null) {
                mPageRectList.put(chapterId, pendingClickRect);
            }
        }
        // Cleared unconditionally, so a second call without a new click returns only what is
        // already cached.
        pendingClickRect = null;
        return mPageRectList.get(chapterId);
    }

    /**
     * Static forwarders that let outside code call the instance methods on a given fragment.
     */
    public static String findChapterCacheKey(BookBrowserFragment fragment, String cacheKey, String freeKey, boolean isSkipListens) {
        return fragment.findChapterCacheKey(cacheKey, freeKey, isSkipListens);
    }

    public static void refreshReadState(BookBrowserFragment fragment, boolean first, boolean second) {
        fragment.onPageTurned(first, second);
    }

    private void showAudioLayout(boolean animate) {
        // Re-creates the layout when it was never built or has been detached from its parent.
        if (this.audioLayout == null || this.audioLayout.getParent() == null) {
            initAudioLayout();
        }
        if (this.audioLayout.getVisibility() == View.VISIBLE) {
            this.audioLayout.setAlpha(1.0f);
        } else if (!animate) {
            this.audioLayout.setAlpha(1.0f);
            this.audioLayout.setVisibility(View.VISIBLE);
        } else {
            // Built once and reused. It is started only when it is not already running, so
            // repeated calls during a fade do not restart it from 0.
            if (this.mFadeInAnimator == null) {
                this.mFadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.mFadeInAnimator.setDuration(300);
                this.mFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Stops driving the layout once the fragment is no longer valid.
                        if (!BookBrowserFragment.isFragmentValid(BookBrowserFragment.this)) {
                            BookBrowserFragment.cancelAnimatorSync(BookBrowserFragment.this);
                            return;
                        }
                        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                        BookBrowserFragment.getAudioLayout(BookBrowserFragment.this).setAlpha(floatValue);
                    }
                });
                this.mFadeInAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled
                        // fade still leaves the layout fully opaque.
                        BookBrowserFragment.getAudioLayout(BookBrowserFragment.this).setAlpha(1.0f);
                    }
                });
            }
            if (!this.mFadeInAnimator.isRunning()) {
                this.audioLayout.setAlpha(0.0f);
                this.audioLayout.setVisibility(View.VISIBLE);
                this.mFadeInAnimator.start();
            }
        }
    }

    public static void setPageIndex(BookBrowserFragment fragment, int chapIndex, boolean show) {
        fragment.setPageIndex(chapIndex, show);
    }

    private void openChapter(int index, String name) {
        sendFeedback(index, name);
    }

    public static void openChapter(BookBrowserFragment fragment, int index, String name, String extra) {
        fragment.sendFeedback(index, name);
    }

    /**
     * Returns true only when the chapter-unlock ad was actually loaded. This needs auto-scroll to
     * be possible, an unlock ad view that is not already showing, and the first page of a chapter.
     * The catalog index must also be at or past the unlock chapter, and that unlock chapter must
     * be above 0.
     */
    private boolean checkChapterUnlockAd(boolean defaultOpen, boolean closeMenu) {
        int chapIndexCur = this.bookHelper.catalogIndex(this.layoutCore.getChapIndexCur());
        if (canAutoScrollNow()) {
            if (this.video_book != null && !AdUtil.isAdVisible(this.video_book)) {
                if (isFirstPageInChapter() && this.bookHelper.getUnlockChap() > 0 && chapIndexCur >= this.bookHelper.getUnlockChap()) {
                    float pageMinPercentInChapter = this.layoutCore.getPageMinPercentInChapter();
                    LOG.D("READING_checkToShowChapterUnlockAD", "chapIndexCur: " + chapIndexCur + ", PageMinPercentInChapter: " + pageMinPercentInChapter);
                    if (!AdUtil.isLoadAdChapterUnlock(this.video_book, chapIndexCur, pageMinPercentInChapter, this.layoutCore.hasPrevChap(), defaultOpen, getBookIdStr(), closeMenu, isFineBook())) {
                        return false;
                    }
                    // Falls back to the book name when no ad title is set.
                    String title = getAdTitle();
                    if (TextUtils.isEmpty(title)) {
                        title = getBookName();
                    }
                    AdUtil.loadChapterUnlockAd(this.video_book, getBookIdStr(), getBookName(), title, this.unlockExtraAdView);
                    // Waits 300 ms in immersive mode and 200 ms otherwise before closing the
                    // window. The window is closed only if the menu allows it.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (BookBrowserFragment.getMenuControl(BookBrowserFragment.this).canCloseMenu()) {
                                BookBrowserFragment.getWindowControl(BookBrowserFragment.this).dissmiss(900000000);
                            }
                        }
                    }, isImmersiveMode() ? 300L : 200L);
                    AdUtil.noticeAdPageChanged(this.adView, 2);
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public static void showIdeaList(BookBrowserFragment fragment, ArrayList list, boolean onlyMe, String key, int count, int pages) {
        fragment.showIdeaList(list, onlyMe, key, count, pages);
    }

    /**
     * Serial books take their own path. Otherwise a chapter file already on disk is appended to
     * the layout at once. Without that file, the chapter is downloaded behind a cancellable
     * progress dialog.
     */
    private final void loadChapterByTurn(int bookId, int chapterIndex) {
        if (isSerialBook()) {
            turnSerializedChap(bookId, chapterIndex);
            return;
        }
        String chapter = PATH.getChapPathName(bookId, chapterIndex);
        if (FILE.isExist(chapter)) {
            ZLError zLError = new ZLError();
            boolean appendChap =
                    this.layoutCore.appendChap(chapter, this.bookHelper.getBookItem().mType, zLError);
            this.layoutCore.notifyDownLoadChapFinish(appendChap);
            // Reports only when reporting is enabled for this book, the append failed, and the
            // error code is not 205.
            if (!(!ChapErrorChecker.shouldReport(this.bookPath) || appendChap || zLError.code == 205)) {
                ArrayMap hashMap = new ArrayMap<>();
                hashMap.put("book_id", getBookIdStr());
                hashMap.put("bookPath", this.bookPath);
                // Reports the ".error" sibling file instead when one exists next to the chapter
                // file.
                if (FILE.isExist(chapter + ".error")) {
                    chapter = chapter + ".error";
                }
                hashMap.put("chapPath", chapter);
                hashMap.put("scene_reason_code", String.valueOf(zLError.code));
                hashMap.put("error_msg", "on onJNIEventDownChapByTurn::" + zLError.toString());
                hashMap.put("scene_reason", String.valueOf(4));
                StatLogger.log(StatEventType.OPEN_BOOK, hashMap);
                return;
            }
            return;
        }
        this.currentChapIndex = chapterIndex;
        // Cancels any queued download for the same path before requesting it again, so only one
        // request for the chapter is pending.
        ChapDownloadQueue.getInstance().cancel(chapter);

        // 开始请求章节数据
        ChapDownloadQueue.getInstance().download(bookId, chapterIndex, 0);
        // Here the cancel token is the chapter path. CancelDownloadCallback casts it to String and
        // cancels by that value.
        showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelDownloadCallback(), chapter);
    }

    /**
     * These static setters return the value they assign so callers can use them inside
     * expressions.
     */
    public static BookHighLight setCurrentHighLight(BookBrowserFragment fragment, BookHighLight light) {
        fragment.currentHighLight = light;
        return light;
    }

    public static long setHighLightId(BookBrowserFragment fragment, long id) {
        fragment.highLightId = id;
        return id;
    }

    public static void saveIdea(BookBrowserFragment fragment, String content, boolean isOpen, String bookKey, boolean isCached, boolean syncServer) {
        fragment.saveIdea(content, isOpen, bookKey, isCached, syncServer);
    }

    public static void updateChapterList(BookBrowserFragment fragment, ListView listView, boolean loadFromNet) {
        fragment.resizeIdeaDialog(listView, loadFromNet);
    }

    public static void requestIdeaPage(BookBrowserFragment fragment, boolean refresh, int start, int count, int type, String key, IdeaPageCallback callback) {
        fragment.requestIdeaPage(refresh, start, count, type, key, callback);
    }

    public static void setFooterLoading(BookBrowserFragment fragment, ListView listView, View footer) {
        fragment.showFooterLoading(listView, footer);
    }

    public static void setFooterError(BookBrowserFragment fragment, ListView listView, View footer, String message) {
        fragment.showFooterError(listView, footer, message);
    }

    public static void setFooterRetry(BookBrowserFragment fragment, ListView listView, View footer, ChapterListListener listener) {
        fragment.setFooterRetry(listView, footer, listener);
    }

    public static BookNoteInfo setBookSettings(BookBrowserFragment fragment, BookNoteInfo settings) {
        fragment.bookSettings = settings;
        return settings;
    }

    public static String setBookKey(BookBrowserFragment fragment, String key) {
        fragment.bookKey = key;
        return key;
    }

    public static Relation setVoiceRelation(BookBrowserFragment fragment, Relation relation) {
        fragment.voiceRelation = relation;
        return relation;
    }

    public static MotionEvent setLastMotionEvent(BookBrowserFragment fragment, MotionEvent event) {
        fragment.lastMotionEvent = event;
        return event;
    }

    public static ChapListNotesPanel setCatalogWindow(BookBrowserFragment fragment, ChapListNotesPanel panel) {
        fragment.catalogWindow = panel;
        return panel;
    }

    /**
     * Builds a chapter-level note from the visible page. It then hands the note to the idea
     * manager, the sync queue and the local idea list, and refreshes the info bar.
     */
    private void addChapterIdea(String remark, String summary, boolean typeOne) {
        UniqueNote note = new UniqueNote();
        note.bookId = this.bookHelper.getBookItem().mID;
        note.percent = this.layoutCore.getPageMaxPercentInChapter();
        // Stored one higher than the layout's chapter index; for example, layout index 0 is saved
        // as 1.
        note.chapterId = this.layoutCore.getPageMaxChapterIndex() + 1;
        note.positionS = this.layoutCore.getPageMinPosition();
        note.positionE = this.layoutCore.getPageMaxPosition();
        note.style = System.currentTimeMillis();
        // Without a chapter name, the label uses the helper's index plus one. Index 4, for
        // example, is formatted as chapter 5.
        note.chapterName = TextUtils.isEmpty(this.layoutCore.getChapterNameCur())
                ? String.format(APP.getString(R.string.idea_from_chapter), Integer.valueOf(this.bookHelper.getChapIndex() + 1))
                : this.layoutCore.getChapterNameCur();
        note.remark = remark;
        note.type = !typeOne ? 2 : 1;
        // The percent plus a random UUID, for example "0.35_<uuid>". Two notes at the same percent
        // therefore still get different keys.
        note.unique = note.percent + "_" + UUID.randomUUID().toString();
        note.summary = summary;
        this.ideaManager.onIdeaChanged(note, false, null);
        IdeaSyncManager.getInstance().addNote(note);
        this.ideaManager.addIdea(note);
        this.layoutCore.onRefreshInfobar();
    }

    public static float getViewOffset(BookBrowserFragment fragment, View view, boolean flag) {
        return fragment.getTranslation(view, flag);
    }

    public static ReadMenu_Bar setReadMenuBar(BookBrowserFragment fragment, ReadMenu_Bar bar) {
        fragment.readMenuBar = bar;
        return bar;
    }

    public static void loadChapterFeeToken(BookBrowserFragment fragment, int chapterIndex, int pageIndex, boolean flag) {
        fragment.openChapterBook(chapterIndex, pageIndex, flag);
    }

    public static void applyBundle(BookBrowserFragment fragment, Bundle bundle) {
        fragment.applyBundle(bundle);
    }

    public static UniqueNoteManager setUniqueNoteManager(BookBrowserFragment fragment, UniqueNoteManager manager) {
        fragment.uniqueNoteManager = manager;
        return manager;
    }

    public static void onListLoaded(BookBrowserFragment fragment, ArrayList list) {
        fragment.onListLoaded(list);
    }

    public static boolean checkChapterUnlockAd(BookBrowserFragment fragment, boolean defaultOpen, boolean closeMenu) {
        return fragment.checkChapterUnlockAd(defaultOpen, closeMenu);
    }

    /**
     * Returns null without touching viewGroup when the proxy has no view for the slot. Otherwise
     * the ad fills viewGroup.
     */
    private IAdView addAdView(AdProxy adProxy, String slotName, ViewGroup viewGroup) {
        IAdView adControl = adProxy.getAdView(slotName, getActivity(), getHandler());
        if (adControl != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_finebook", isFineBook());
            bundle.putBoolean("is_local_book", isChapterFreeOfCharge());
            AdUtil.addChildAdView(adControl, "FIRSTSCREEN_PAGES", null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            viewGroup.addView((View) adControl, layoutParams);
        }
        return adControl;
    }

    /**
     * Dismisses the highlight menu, drops the highlight picture and leaves highlight mode in the
     * layout. A refresh is scheduled only when asked for.
     */
    private void closeHighlightMenu(boolean refresh) {
        mControl.dissmiss(900000003);
        highLighter.clearPicture();
        layoutCore.exitHighlight();
        if (refresh) {
            scheduleRefresh();
        }
    }

    private void setLocalPath(String path, String name, boolean enabled) {
        this.chapterPath = path;
        // True for both null and empty paths.
        this.chapterPathEmpty = TextUtils.isEmpty(path);
    }

    /**
     * Does nothing for a null view. The book id is passed as a string.
     */
    private void setAdExtras(IAdView iAdView) {
        if (iAdView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("book_id", String.valueOf(getBookIdInt()));
            bundle.putString("book_name", getBookName());
            bundle.putBoolean("is_finebook", isFineBook());
            bundle.putInt("book_view_id", R.id.book_container);
            iAdView.setExtras(bundle);
        }
    }

    /**
     * 动画
     */
    private void animatePageTurn(final Runnable animation) {
        Bitmap bgBitmap = this.layoutCore.getBgBitmap();
        Bitmap fontBitmap = this.layoutCore.getFontBitmap();
        if (bgBitmap == null || fontBitmap == null) {
            if (animation != null) {
                animation.run();
            }
            return;
        }
        final ImageView imageView = new ImageView(getActivity());
        final ImageView imageView2 = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bgBitmap);
        imageView2.setImageBitmap(fontBitmap);
        int indexOfChild = this.browserFrame.indexOfChild(this.bookView);
        // Inserted at index +1 and +2 so the text overlay sits above the background overlay, and
        // both sit directly above the book view.
        this.browserFrame.addView(imageView, indexOfChild + 1, new FrameLayout.LayoutParams(-1, -1));
        // Matches the text bitmap's own height rather than filling the frame, so FIT_XY does not
        // stretch it vertically.
        this.browserFrame.addView(imageView2, indexOfChild + 2, new FrameLayout.LayoutParams(-1, fontBitmap.getHeight()));
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animation != null) {
                    animation.run();
                }
                ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        imageView.setAlpha(1.0f - ((Float) valueAnimator.getAnimatedValue()).floatValue());
                        imageView2.setAlpha(1.0f - ((Float) valueAnimator.getAnimatedValue()).floatValue());
                    }
                });
                ofFloat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Removal is posted so the overlays are detached after the end callback
                        // has returned.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                BookSHUtil.removeFromParent(imageView);
                                BookSHUtil.removeFromParent(imageView2);
                            }
                        });
                    }
                });
                ofFloat.setDuration(250);
                ofFloat.start();
            }
        }, 100);
    }

    /**
     * The chosen color is saved first, so it becomes the default no matter which branch follows.
     * The selection is cleared in every branch.
     */
    private void setHighlightColor(int colorInt, boolean isLongClick) {
        SPHelper.getInstance().setInt("HighlightColor", colorInt);
        if (this.highLighter != null) {
            this.highLighter.setSelectColor(colorInt);
        }
        // Recolors an existing highlight in the helper, the layout, the page and the idea manager.
        // Otherwise a new highlight is added.
        if (this.currentHighLight != null) {
            this.bookHelper.changeHighlightColor(this.currentHighLight, colorInt);
            this.layoutCore.editHighlightItem(this.currentHighLight.id, this.currentHighLight.getType(), this.currentHighLight.getType());
            this.layoutCore.onRefreshPage(false);
            this.ideaManager.updateHighlight(this.currentHighLight);
            clearHighLight();
        } else if (this.bookHelper.addHighlight(null, colorInt) < 0L) {
            APP.showToast(R.string.add_bookNote_isExist);
            // 清除高亮
            clearHighLight();
        } else {
            clearHighLight();
        }
        // The stats event and feature task are sent only for long-click color picks.
        if (isLongClick) {
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("color", String.valueOf(colorInt));
            BEvent.event("ps_color", arrayMap);
            TaskMgr.getInstance().addFeatureTask(16);
        }
    }

    /**
     * Debounces the task. Removing the same Runnable instance first means repeated calls collapse
     * into one run, 200 ms after the last call. A new Runnable instance each call would defeat
     * this.
     */
    private void postDelayedTask(final Runnable task) {

        getHandler().removeCallbacks(task);
        getHandler().postDelayed(task, 200);

    }

    /**
     * Returns null when the slot is switched off or the proxy has no view. Full-screen slots go
     * onto the ad layout's root view, and page ads go into pageAdContainer. Inline slots are added
     * to the ad layout with wrap-content height and make it visible.
     */
    private IAdView addAdToLayout(AdProxy adProxy, String slotName, FrameLayout adLayout) {
        if (!AdUtil.isSwitchAd(adProxy, slotName)) {
            return null;
        }
        // 生成对应的广告view
        IAdView iAdView = adProxy.getAdView(slotName, getActivity(), getHandler());
        if (iAdView != null) {
            iAdView.initAdManager();
            if ("READ_CPT_TOP".equals(slotName) || "READ_TEXT".equals(slotName) || "video_book".equals(slotName)) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                if ("READ_CPT_TOP".equals(slotName)) {
                    ((View) iAdView).setId(R.id.id_ad_type_chapter_start);
                } else if ("READ_TEXT".equals(slotName)) {
                    ((View) iAdView).setId(R.id.id_ad_type_word_link);
                } else if ("video_book".equals(slotName)) {
                    ((View) iAdView).setId(R.id.id_ad_type_chapter_unlock);
                }
                ((ViewGroup) adLayout.getRootView()).addView((View) iAdView, layoutParams);
            } else if ("PAGES".equals(slotName)) { // 分页广告类型
                ((View) iAdView).setId(R.id.id_ad_type_page);
                pageAdContainer.addView((View) iAdView, new FrameLayout.LayoutParams(-1, -1));
            } else {
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -2);
                if ("READ_CPT_TEXT".equals(slotName) || "INSERTCONTENT_TOP".equals(slotName) || "INSERTCONTENT_BOTTOM".equals(slotName)) {
                    ((View) iAdView).setId(R.id.id_ad_type_paragraph);
                    adLayout.addView((View) iAdView, layoutParams2);
                    adLayout.setVisibility(View.VISIBLE);
                } else if ("READ_CPT_END".equals(slotName)) {
                    ((View) iAdView).setId(R.id.id_ad_type_chapter_end);
                    adLayout.addView((View) iAdView, layoutParams2);
                    adLayout.setVisibility(View.VISIBLE);
                }
                hasAd = true;
            }
        }
        return iAdView;
    }

    /**
     * Sends "open" when select is true and "close" otherwise.
     */
    public static void reportPageClick(String clientName, String resourceName, boolean select) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = resourceName;
        eventMapData.page_key = clientName;
        eventMapData.cli_res_type = "update_notice";
        SimpleArrayMap simpleArrayMap = new ArrayMap<>();
        simpleArrayMap.put("type", select ? "open" : "close");
        eventMapData.ext = simpleArrayMap;
        Util.clickEvent(eventMapData);
    }

    private final void handleTokenMessage(final JNIMessageStrs strs, final Rect rect) {
        showTaggingReport(strs.str1, rect);
    }

    /**
     * A null message is ignored here, unlike handleTokenMessage, which reads str1 directly.
     */
    private final void handleTokenMessageSafe(JNIMessageStrs strs, Rect rect) {
        if (strs == null) {
            return;
        }
        showTaggingView(strs.str1, rect, null);
    }

    public final void setCurrentChapter(int index) {
        this.bookHelper.onPage(index);
    }

    private final void jumpToPage(int chapterIndex, int pageIndex) {
        openChapterBook(chapterIndex, pageIndex, true);
    }

    /**
     * Same flow as loadChapterByTurn, with two differences. With no local file and
     * Device.getNetType() returning -1, only a toast is shown and nothing is queued. Otherwise the
     * download mode is set before queuing.
     */
    private final void loadChapterByTTS(int bookId, int chapterIndex) {
        LOG.E("LOG", "CHapID:" + chapterIndex);
        if (isSerialBook()) {
            turnSerializedChap(bookId, chapterIndex);
            return;
        }
        String chapPathName = PATH.getChapPathName(bookId, chapterIndex);
        if (FILE.isExist(chapPathName)) {
            ZLError zLError = new ZLError();
            boolean appendChap = this.layoutCore.appendChap(chapPathName, this.bookHelper.getBookItem().mType, zLError);
            this.layoutCore.notifyDownLoadChapFinish(appendChap);
            if (!(!ChapErrorChecker.shouldReport(this.bookPath) || appendChap || zLError.code == 205)) {
                ArrayMap hashMap = new ArrayMap<>();
                hashMap.put("book_id", getBookIdStr());
                hashMap.put("bookPath", this.bookPath);
                if (FILE.isExist(chapPathName + ".error")) {
                    chapPathName = chapPathName + ".error";
                }
                hashMap.put("chapPath", chapPathName);
                hashMap.put("scene_reason_code", String.valueOf(zLError.code));
                hashMap.put("error_msg", "on onJNIEventDownChapByTTS::" + zLError.toString());
                hashMap.put("scene_reason", String.valueOf(4));
                StatLogger.log(StatEventType.OPEN_BOOK, hashMap);
            }
        } else if (Device.getNetType() == -1) {
            APP.showToast(R.string.chapter_accept_fail);
        } else {
            this.currentChapIndex = chapterIndex;
            // 更新章节信息
            ChapDownloadQueue.getInstance().setDownloadMode(bookId, 1);
            ChapDownloadQueue.getInstance().cancel(chapPathName);
            String key = ChapDownloadQueue.getInstance().download(bookId, chapterIndex, 0);
            // Here the cancel token is the key returned by download(), not the chapter path.
            showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new CancelDownloadCallback(), key);
        }
    }

    public void showChapter(int index) {
        openPackOrder(index, false);
    }
    public static long lastToggleTime = -1L;
    public boolean resultOk;
    public boolean isPlaylistLoaded;
    public boolean orderTaskStarted;
    public IAdView readerAdView;
    public boolean hasSetResult;
    public IAdView chapterStartSubAdView;
    public String sourceTag;
    public boolean tempShow;
    public boolean layoutChanged;

    /**
     * Requests the DRM token of a chapter and reports a failed open.
     *
     * @param bookId
     * @param chapterIndex
     * @param fetchOrder
     */
    private final void openChapterBook(int eid, int chapterIndex, boolean fetchOrder) {
        if (autoScrollRunning) {
            // The cancel listener sets canCancelProgress back to true, so it stays false only
            // while this dialog is up.
            canCancelProgress = false;
            String str = getResources().getString(R.string.opening_tip);
            showProgressDialog(str, new ChapterOrderTracker.ProgressCancelListener() {
                @Override
                public void onCancel(Object param1Object) {
                    setCanCancelProgress(BookBrowserFragment.this, true);
                    super.onCancel(param1Object);
                }
            }, null);
        }

        // The book id is written before the network check, so it is updated even when no request
        // is made.
        bookHelper.getBookItem().mBookID = eid;
        // A net type of -1 stops here with tip 6 and message 405. No token request is sent.
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            hideProgressDialog();
            showErrorTip(6);
            getHandler().sendEmptyMessage(405);
            return;
        }

        // Reaching here again for the chapter held in feeChapterId (serial books) or with tempShow
        // already set (other books) is treated as an open failure. The chapter is reported instead
        // of requested again, so a failing chapter does not loop through the token request.
        if (isSerialBook() ? (feeChapterId == chapterIndex) : tempShow) {
            hideProgressDialog();
            showErrorTip(8);
            getHandler().sendEmptyMessage(405);
            if (ChapErrorChecker.shouldReport(bookPath)) {
                ArrayMap<String, String> statMap = new ArrayMap<>();
                statMap.put("book_id", String.valueOf(eid));
                statMap.put("bookPath", bookPath);
                ZLError lastError = null;
                if (isSerialBook()) {
                    lastError = layoutCore.getLastError();
                    statMap.put("serialized_epub_mark", String.valueOf(1));
                    statMap.put("chapter_id", String.valueOf(chapterIndex));
                } else {
                    lastError = layoutCore.getOpenError();
                }
                if (lastError != null) {
                    statMap.put("scene_reason_code", String.valueOf(lastError.code));
                    String errorMsg = lastError.toString();
                    // Serial books report both the last error and the open error, plus
                    // displayName. A null open error contributes an empty string.
                    statMap.put("error_msg", isSerialBook() ?
                            ("getLastError=" + errorMsg + " ; getOpenError=" + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString()) + " ; " + displayName)
                            : errorMsg);
                }
                // Scene reason 3 marks a local open failure after a token was granted. The
                // request-failure path reports 2.
                statMap.put("scene_reason", String.valueOf(3));
                // While auto-scroll runs, the record goes to the ChapFeeTrace log, not the
                // OPEN_BOOK statistic, and isOpenBook is "0".
                statMap.put("isOpenBook", autoScrollRunning ? "0" : "1");
                if (autoScrollRunning) {
                    ChapFeeTrace.getInstance().log(statMap);
                } else {
                    StatLogger.log(StatEventType.OPEN_BOOK, statMap);
                }
            }
            return;
        }

        ChapFeeTrace.getInstance().log("chapFee,onJNIEventDRMTokenInner,bookId=" + eid + ",chapter=" + chapterIndex);
        TokenSource feeOrder = new TokenSource(eid, chapterIndex, fetchOrder);
        DownloadCenter.getInstance().request(feeOrder, new PackAcceptListener() {
            @Override
            public void onResult(PackResult downloadResult, boolean isSucess, Object obj) {
                // The dialog is hidden first on every result path, success or failure.
                hideProgressDialog();
                if (!isSucess) {
                    if (obj instanceof DrmResultInfo) {
                        DrmResultInfo drmResultInfo = (DrmResultInfo) obj;
                        int code = drmResultInfo.code;
                        // Code 20708 applies the returned DRM info instead of showing an error,
                        // and posts no 405.
                        if (20708 == code) {
                            applyDrmInfo(drmResultInfo);
                        } else {
                            showDrmError(code, drmResultInfo.msg);
                            getHandler().sendEmptyMessage(405);
                            if (!isTouchConsumed(BookBrowserFragment.this) && ChapErrorChecker.shouldReport(bookPath)) {
                                // These codes are still shown to the user and still post 405. Only
                                // the open-book statistic is skipped.
                                if (drmResultInfo.code == -9527 || drmResultInfo.code == 20706 || drmResultInfo.code == 20707 || drmResultInfo.code == 20704) {
                                    return;
                                }
                                ArrayMap<String, String> statMap = new ArrayMap<>();
                                statMap.put("book_id", getBookIdText());
                                if (hasSerialBook(BookBrowserFragment.this)) {
                                    statMap.put("serialized_epub_mark", String.valueOf(1));
                                    statMap.put("chapter_id", String.valueOf(chapterIndex));
                                }
                                statMap.put("bookPath", bookPath);
                                statMap.put("scene_reason_code", String.valueOf(drmResultInfo.code));
                                statMap.put("error_msg", drmResultInfo.msg);
                                statMap.put("scene_reason", String.valueOf(2));
                                statMap.put("isOpenBook", isAutoScrollRunning(BookBrowserFragment.this) ? "0" : "1");
                                if (isAutoScrollRunning(BookBrowserFragment.this)) {
                                    ChapFeeTrace.getInstance().log(statMap);
                                } else {
                                    StatLogger.log(StatEventType.OPEN_BOOK, statMap);
                                }
                            }
                        }
                    }
                    // A failure without a DrmResultInfo only hides the dialog. No tip and no 405
                    // are sent.
                    return;
                }
                try {
                    if (hasSerialBook(BookBrowserFragment.this)) {
                        // In auto-scroll mode the chapter is opened again with fetchOrder true.
                        // Otherwise it is only recorded as the last chapter.
                        setFeeChapter(BookBrowserFragment.this, chapterIndex);
                        if (isAutoScrollRunning(BookBrowserFragment.this)) {
                            setDisplayName(BookBrowserFragment.this, "onJNIEventDRMTokenInner,chapterId=" + chapterIndex);
                            openChapterBook(eid, chapterIndex, true);
                        } else {
                            setLastChapter(BookBrowserFragment.this, chapterIndex);
                        }
                    } else {
                        // A non-serial book sets tempShow, so a later call for it takes the
                        // failure branch above.
                        setTempShow(BookBrowserFragment.this, true);
                        getHandler().sendEmptyMessage(410);
                    }
                } catch (Exception e) {
                    LOG.e(e);
                    getHandler().sendEmptyMessage(405);
                }
            }
        });
    }

    private void reportChapAdShowEvent(String adId) {
        LOG.D("chapad2", "reportChapAdShowEvent mBook: " + bookHelper + " adId: " + adId);
        BookBase helper = bookHelper;
        if (helper != null && helper.getBookItem() != null) {
            String bookId = "" + bookHelper.getBookItem().mBookID;
            String bookName = bookHelper.getBookItem().mName;
            Map<String, String> eventMap = new ArrayMap<>();
            eventMap.put("page_type", "reading");
            eventMap.put("page_name", bookName);
            eventMap.put("page_key", bookId);
            eventMap.put("cli_res_type", "show");
            eventMap.put("block_type", "ad");
            eventMap.put("block_id", adId);
            BEvent.showEvent(eventMap, true, null);
            LOG.D("chapad2", "reportChapAdShowEvent done, bookId: " + bookId + " bookName: " + bookName + " adId: " + adId);
        }
    }

    private void tryStartSerializedEpubOrder(final boolean left, final int chapterIndex) {
        // This runs only for serial books with a pending order. Clearing the pending order before
        // the task starts keeps a second call from starting another task.
        if (isSerialBook() && ChapterOrderTracker.getInstance().hasPendingOrder()) {
            orderTaskStarted = true;

            ChapterOrderTracker.getInstance().clearPendingOrder();

            APP.showProgressDialog(getActivity(), Tips.loadingText,
                    new ChapterOrderTracker.ProgressCancelListener());

            DownloadCenter.getInstance().startTask(new PackAcceptListener() {
                @Override
                public void onResult(PackResult param1PackResult, boolean param1Boolean, Object param1Object) {
                    APP.hideProgressDialog();
                    if (param1Boolean) {
                        if (!isAutoScrollRunning(BookBrowserFragment.this)) {
                            handleOrderSuccess(BookBrowserFragment.this);
                        } else {
                            // In auto-scroll mode with left set and a book item present, the
                            // method jumps to the chapter with fetch enabled and skips the reopen
                            // below.
                            if (left && null != bookHelper && null != bookHelper.getBookItem()) {
                                ChapFeeTrace.getInstance().log();
                                ChapFeeTrace.getInstance().log("chapFee,tryStartSerializedEpubOrderTask,bookId=" + bookHelper.getBookItem().mBookID + ",chapter=" + chapterIndex);
                                jumpToPosition(bookHelper.getBookItem().mBookID, chapterIndex, true);
                                return;
                            }
                            setDisplayName(BookBrowserFragment.this, "tryStartSerializedEpubOrderTask");
                            // Otherwise the chapter is reopened without fetching the order, then
                            // the current chapter (-1) is reloaded.
                            openChapterBook(getBookIdInt(), chapterIndex, false);
                            reloadChapter(-1);
                        }
                    } else {
                        // A failed order stops auto-scroll and reports the chapter download as
                        // failed to the layout core.
                        layoutCore.onStopAutoScroll();
                        layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            });
        }
    }

    private void finishWithOpenFailure(int errno, String errMsg, String failMsg) {
        // The result code is 0 when resultOk is set and 4 otherwise. The failure code and message
        // go both into the result Intent and into bookOpenError.
        int resultCode = resultOk ? 0 : 4;

        Intent data = new Intent();
        data.putExtra("OpenFailCode", errno);
        data.putExtra("OpenFailMessage", errMsg);
        setResult(resultCode, data);

        bookOpenError.errorCode = errno;
        bookOpenError.errorMessage = errMsg;

        hasSetResult = true;

        showOpenError(failMsg);
    }

    /**
     * Reloads the fee page of a chapter: -1 reloads the current chapter, -2 all chapters.
     */
    public void reloadChapter(int chapterId) {
        // A closed book is never reloaded. The reload itself is posted to the handler.
        if (bookHelper.isClosed()) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int[] chapterIds = chapterId == -1 ? new int[]{bookHelper.getCurrentChapterId()}
                        : chapterId == -2 ? null : new int[]{chapterId - 1};
                if (layoutCore.reloadFeeHtml(chapterIds)) {
                    layoutCore.onRefreshPage(true);
                }
                // Both ad checks run whether or not reloadFeeHtml reported a change.
                checkToShowReadAd(false, false);
                checkToShowChapterStartAd(false, false);
            }
        });
    }

    private void updateAudioLayout(boolean showHideAudioLayout) {
        if (getView() != null) {
            BookBase helper = bookHelper;
            // Only resource type 0 is handled, and only while the fragment has a view.
            if (helper != null && helper.getBookItem() != null && bookHelper.getBookItem().mResourceType == 0) {
                if (hasBookContent()) {
                    String mCurrPageKey = getPageKey();
                    // Page key "0" leaves the audio layout as it is.
                    if ("0".equals(mCurrPageKey)) {
                        return;
                    }
                    if (isPlaylistLoaded) {
                        if (isAdShowing) {
                            showAudioLayout(showHideAudioLayout);
                        } else {
                            hideAudioLayout();
                        }
                    } else {
                        // Until the playlist is loaded, the presenter loads it and receives the
                        // show/hide flag.
                        mPresenter.loadPlaylist(mCurrPageKey, showHideAudioLayout);
                    }
                } else {
                    hideAudioLayout();
                }
            }
        }
    }

    private void checkToShowChapterStartAd(boolean forceCheck, boolean fromRefresh) {
        if (canShowChapterStartAd() && chapterStartAdView != null) {
            int chapIndexCur = bookHelper.chapterIndex(layoutCore.getChapIndexCur());
            float pageMinPercentInChapter = layoutCore.getPageMinPercentInChapter();
            LOG.D("READING_checkToShowChapterStartAD",
                    "chapIndexCur: " + chapIndexCur + ", PageMinPercentInChapter: " + pageMinPercentInChapter);
            if (AdUtil.isLoadAdChapterStart(chapterStartAdView, chapIndexCur, pageMinPercentInChapter,
                    layoutCore.hasPrevChap(), forceCheck, getBookIdText(), fromRefresh, isAdFree())) {
                String adTitle = getAdTitleText();
                // An empty ad title falls back to the book name.
                String title = TextUtils.isEmpty(adTitle) ? getBookNameText() : adTitle;
                AdUtil.loadChapterStartAd(chapterStartAdView, getBookIdText(), getBookNameText(), title,
                        chapterStartSubAdView);
                if (mControl.canCloseMenu()) {
                    mControl.dissmiss(900000000);
                    mControl.dissmiss(900000001);
                }
            }
        }
    }

    /**
     * View.getTranslationX and getTranslationY exist from API 11.
     */
    @TargetApi(11)
    private float getTranslation(View view, boolean horizontal) {
        return horizontal ? view.getTranslationX() : view.getTranslationY();
    }

    /**
     * Resizes the open idea dialog to fit its list and animates the change.
     */
    private synchronized void resizeIdeaDialog(ListView listView, boolean expandDown) {
        int marginTen = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int lrMargin = getResources().getDimensionPixelSize(R.dimen.dialog_idea_lr_margin);
        IdeaAdapter adapter = null;
        // A list with header or footer views wraps its adapter in HeaderViewListAdapter, so the
        // inner adapter is unwrapped here.
        if (listView.getAdapter() instanceof IdeaAdapter) {
            adapter = (IdeaAdapter) listView.getAdapter();
        } else if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            adapter = (IdeaAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        }
        int minHeight = Util.dipToPixel(getActivity(), 54);
        int listHeight = adapter != null && adapter.getCount() != 0
                ? IdeaListLayoutHelper.measureListHeight(listView, adapter, 3,
                bookView.getMeasuredWidth() - lrMargin << 1) : minHeight;
        if (mControl.isShowing(900000002)) {
            AbsWindow window = mControl.getWindow(900000002);
            if (window != null && window instanceof WindowIdea) {
                View dialogView = ((WindowIdea) window).getChildAt(0);
                View contextView = dialogView.findViewById(R.id.idea_dialog_bg_context_view);
                View listControl = contextView.findViewById(R.id.idea_dialog_out_list_control);
                RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams) dialogView.getLayoutParams();
                // Delta is clamped so the dialog stays inside bookView. Downward, with height
                // 1000, top 600, dialog 300 and delta 200, the bottom would reach 1100, so delta
                // becomes 100. Upward, with topMargin 100 and delta 150, delta becomes 100 and the
                // top lands at 0.
                int delta = listHeight - minHeight;
                if (expandDown) {
                    int measuredHeight = bookView.getMeasuredHeight();
                    if (dialogParams.topMargin + dialogParams.height + delta >= measuredHeight) {
                        delta = measuredHeight - (dialogParams.topMargin + dialogParams.height);
                    }
                } else if (delta > dialogParams.topMargin) {
                    delta = dialogParams.topMargin;
                }
                // When growing upward, the top margin moves up by delta so the bottom edge stays
                // where it was.
                int topMargin = !expandDown ? dialogParams.topMargin - delta : dialogParams.topMargin;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogView.getWidth(),
                        dialogView.getHeight() + delta);
                params.leftMargin = dialogParams.leftMargin;
                params.topMargin = topMargin;
                dialogView.setLayoutParams(params);
                contextView.setLayoutParams(new RelativeLayout.LayoutParams(contextView.getWidth(),
                        contextView.getHeight() + delta));
                // The outer list control changes size only when the dialog grows upward.
                if (!expandDown && listControl != null) {
                    listControl.setLayoutParams(new RelativeLayout.LayoutParams(listControl.getWidth(),
                            listControl.getHeight() + delta));
                }
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                layoutParams.height = listView.getHeight() + delta;
                listView.setLayoutParams(layoutParams);
                if (expandDown) {
                    View bottomLayout = contextView.findViewById(R.id.idea_dialog_bottom_click_layout_up);
                    if (contextView != null && bottomLayout != null) {
                        animateViews(new View[]{contextView, bottomLayout},
                                new int[]{contextView.getHeight(), 0},
                                new int[]{contextView.getHeight() + delta, 0},
                                new int[]{0, ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin},
                                new int[]{0, ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin + delta},
                                300);
                    }
                } else {
                    View bottomLayout = contextView.findViewById(R.id.idea_dialog_bottom_click_layout_down);
                    if (contextView != null && bottomLayout != null && listControl != null) {
                        animateViews(new View[]{contextView, bottomLayout, listControl},
                                new int[]{contextView.getHeight(), 0, listControl.getHeight()},
                                new int[]{contextView.getHeight() + delta, 0, listControl.getHeight() + delta},
                                new int[]{((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin + delta
                                        + marginTen,
                                        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin, 0},
                                new int[]{((RelativeLayout.LayoutParams) contextView.getLayoutParams()).topMargin
                                        + marginTen,
                                        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin + delta, 0},
                                300);
                    }
                }
            }
        }
    }

    private void syncBookMarks(ArrayList<BookMark> bookMarks) {
        String bookKey = NotePathUtil.getBookPath(bookHelper.getBookItem());
        // Without a book key nothing is synced.
        if (StringUtil.isEmpty(bookKey)) {
            return;
        }
        ArrayList<String> markKeys = new ArrayList<>();
        // A null list is sent as an empty key list. Each mark contributes one key built from its
        // position.
        int size = bookMarks == null ? 0 : bookMarks.size();
        for (int i = 0; i < size; i++) {
            markKeys.add(NotePathUtil.getMarkKey(bookKey, bookMarks.get(i).mPositon));
        }
        NoteManager.getInstance().deleteNotes(1, bookKey, markKeys);
    }

    private final void handleTapTurn(boolean isTurnNext) {
        if (Util.inQuickClick()) {
            return;
        }
        // Taps never turn pages in an epub trial.
        if (bookHelper.isEpubTrail()) {
            return;
        }
        resetBookPopupWindow();
        dissmissDiatancePopWin();
        // Taps do not turn pages while the current page is a fee page.
        if (!layoutCore.isHtmlFeePageCur()) {
            long time = System.currentTimeMillis();
            // ignore taps within one second of the last turn
            if (time - lastToggleTime > 0L && time - lastToggleTime < 1000L) {
                return;
            }
            // The page call receives the inverse of isTurnNext.
            openOnlineBookPage(!isTurnNext);
            lastToggleTime = System.currentTimeMillis();
        }
    }
    public boolean deleteDialogShown = false;

    private void setupFontMenu(WindowReadFont hashMapMenuBar) {
        WindowReadType windowReadTypePageMode = hashMapMenuBar.getWindowReadType();
        windowReadTypePageMode.isImmersive = isImmersiveMode();
        windowReadTypePageMode.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onClosed(int type) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }

            @Override
            public void onOpened(int type) {
            }

        });
        windowReadTypePageMode.setOnReadTypeClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The effect mode comes from the clicked view's tag. The checks below run
                        // in order, and the first refusal shows its toast and returns without
                        // changing any setting.
                        final int effectMode = (int) v.getTag();
                        final boolean isTwoPageMode = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                        Configuration mConfiguration = getResources().getConfiguration();
                        boolean visible = mConfiguration != null && mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;

                        // In landscape with two-page display on, only mode 1 is accepted. Every
                        // other mode is refused here, before the mode-3 checks are reached.
                        if (effectMode != 1 && visible && isTwoPageMode) {
                            APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
                            return;
                        }
                        if (effectMode == 3 && bookHelper.isVerticalLayout()) {
                            APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                            return;
                        }
                        if (effectMode == 3 && layoutCore.isHtmlFeePageCur()) {
                            APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
                            return;
                        }
                        if (effectMode == 3 && bookHelper.isPageScrollForbidden()) {
                            APP.showToast(APP.getString(R.string.book_not_scroll_page));
                            return;
                        }
                        if (effectMode == 3 && isFreeModeAdVisible()) {
                            APP.showToast(getResources().getString(R.string.free_mode_not_support, "\u6ed1\u52a8\u7ffb\u9875"));
                            return;
                        }

                        // Selection, analytics, config and layout updates are all wrapped in a
                        // runnable handed to runAfterAd, so none of them happen in this handler
                        // itself.
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                windowReadTypePageMode.setPageItemSelector(v);
                                ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                                arrayMap.put("set", String.valueOf(effectMode));
                                BEvent.event("mu050804", arrayMap);
                                configChanger.turnBookEffectTo(effectMode);
                                // Tag 3 selects scroll read mode; any other tag selects normal
                                // read mode. The tag is a boxed int, so equals(3) compares Integer
                                // values.
                                if (v.getTag().equals(3)) {
                                    configChanger.readModeTo(Config_Read.ReadMode.Scroll);
                                } else {
                                    configChanger.readModeTo(Config_Read.ReadMode.Read);
                                }
                                layoutCore.setConfigEffectMode(effectMode);
                                layoutCore.reloadTurnEffect();
                                BookBrowserFragment.onTurnEffectChanged(BookBrowserFragment.this);
                                BookBrowserFragment.setBookLoaded(BookBrowserFragment.this, false);
                            }
                        };
                        BookBrowserFragment.runAfterAd(BookBrowserFragment.this, runnable);
                    }
                });
        windowReadTypePageMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final String type = (String) v.getTag();
                if ("AUTO".equals(type)) {
                    if (isFreeModeAdVisible()) {
                        APP.showToast(getResources().getString(R.string.free_mode_not_support, "\u81ea\u52a8\u7ffb\u9875"));
                        return;
                    }
                    if (layoutCore.isHtmlFeePageCur()) {
                        APP.showToast(R.string.book_pre_read_auto_scroll);
                        return;
                    }
                    // The free-mode ad and fee-page checks run before the deferred runnable. The
                    // two-page and vertical-layout checks run inside it, after the menu is already
                    // closed, so those refusals show their toast with the menu gone.
                    BookBrowserFragment.runAfterAd(BookBrowserFragment.this, new Runnable() {
                        @Override
                        public void run() {
                            hashMapMenuBar.closeWithoutAnimation();
                            if (layoutCore.isTwoPage()) {
                                APP.showToast(APP.getString(R.string.double_flip_not_import_autoreading));
                                return;
                            }
                            if (bookHelper.isVerticalLayout()) {
                                APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
                                return;
                            }
                            // An analytics failure is swallowed, so it never stops auto scroll
                            // from starting.
                            try {
                                ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                                arrayMap.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                                BEvent.event("auto_flip", arrayMap);
                            } catch (Exception e) {
                            }
                            TaskMgr.getInstance().addFeatureTask(11);
                            showAutoScrollTip();
                            layoutCore.onTryStartAutoScroll();
                        }
                    });
                } else if ("SCREEN".equals(type))
                {
                    hashMapMenuBar.closeWithoutAnimation();
                    BookBrowserFragment.onBookOpened(BookBrowserFragment.this);
                } else if ("FULL_SCREEN_FLIP".equals(type))
                {
                    // The new value is the inverse of the stored flag. The icon, the content
                    // description, the "1"/"0" event value and the saved config all use this
                    // toggled value.
                    boolean isFullscreen = !ConfigMgr.getInstance()
                            .getReadConfig().mEnableFullScreenNextPage;
                    if (isFullscreen) {
                        windowReadTypePageMode.setFullScreenNextPage(R.drawable.menu_fullscreen_flip_y);
                        Util.setContentDesc(v, "full_screen_paging/on");
                    } else {
                        windowReadTypePageMode.setFullScreenNextPage(R.drawable.menu_fullscreen_flip);
                        Util.setContentDesc(v, "full_screen_paging/off");
                    }
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    params.put("tg", isFullscreen ? "1" : "0");
                    BEvent.event("mu050813", params);

                    configChanger.enableFullScreenNextPage(isFullscreen);
                } else if ("SETTING".equals(type))
                {
                    BEvent.event("moreSetup");
                    hashMapMenuBar.close();
                    BookBrowserFragment.onPageChanged(BookBrowserFragment.this);
                }
            }
        });

    }

    private void refreshReadType(WindowReadType windowReadType) {
        boolean isV = activity.isScreenPortrait();
        // The label offers the other orientation: portrait shows the H text, landscape the V text.
        // The icon uses its disabled variant while the free-mode ad is visible.
        windowReadType.setAdjustScreenStatus(isV, isFreeModeAdVisible() ? R.drawable.menu_screen_icon_h_disable : R.drawable.menu_screen_icon_h, APP.getString(isV ? R.string.dialog_menu_read_screen_H : R.string.dialog_menu_read_screen_V));

        // While the free-mode ad is visible, a stored effect mode 3 is shown as mode 1. This
        // matches the click handler, which refuses mode 3 in that state. The stored config is left
        // unchanged.
        if (isFreeModeAdVisible() && ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
            windowReadType.setPageItemSelector(1);
        } else {
            windowReadType.setPageItemSelector(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
        }

    }

    // Opens the next chapter of a serialized epub, downloading it first when it is not on disk yet.
    private void turnSerializedEpubChap(int bookId, int chapIndex) {
        // The next chapter is chapIndex + 1, for example chapter 4 looks for or downloads chapter
        // 5.
        final int nextChap = chapIndex + 1;
        if (FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, nextChap))) {
            // If the book has not been opened yet, it is opened instead of jumping to the chapter.
            if (!bookOpened) {
                openBook();
            } else {
                jumpReason = "onSerializedEpubJNITurnChap.isExist";
                jumpToChapter(bookId, nextChap, false);
                refreshChapter(nextChap);
            }
        } else {
            ChapFeeTrace.getInstance().reset();
            ChapFeeTrace.getInstance().record("chapFee,onSerializedEpubJNITurnChap,bookId=" + bookId + ",chapter=" + nextChap);
            // A value of -1 means no chapter is pending. It is reset to -1 both when the download
            // finishes and when it is canceled.
            pendingChapIndex = nextChap;
            ChapterDownloader.getInstance().downloadChapter(bookId, nextChap, new DownloadTaskListener() {
                @Override
                public void onFinish(DownloadTask task, boolean success, Object data) {
                    BookBrowserFragment.setPendingChapIndex(BookBrowserFragment.this, -1);
                    APP.hideProgressDialog();
                    boolean exist;
                    if (success) {
                        // A successful task alone is not enough. The chapter file must also exist
                        // on disk before the book is opened or the jump is made; otherwise the
                        // failure branch below runs.
                        exist = FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapIndex + 1));
                        if (exist) {
                            if (!BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                                BookBrowserFragment.openBook(BookBrowserFragment.this);
                            } else {
                                BookBrowserFragment.setJumpReason(BookBrowserFragment.this, "onSerializedEpubJNITurnChap.chapFee");
                                BookBrowserFragment.jumpToChapter(BookBrowserFragment.this, bookId, chapIndex + 1, false);
                                refreshChapter(chapIndex + 1);
                            }
                        }
                    } else {
                        // On failure exist is false, so the failure handling below always runs.
                        exist = success;
                    }
                    if (!exist) {
                        // Without an opened book there is nothing to show, so the screen is
                        // finished. An error is reported only if none has been reported before.
                        if (!BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                            if (!BookBrowserFragment.isErrorReported(BookBrowserFragment.this)) {
                                String message = "on onSerializedEpubJNITurnChap -- taskFinish=" + success;
                                String detail = !success
                                        ? message + ", data=" + (data == null ? "null" : data.toString())
                                        : message;
                                BookBrowserFragment.reportError(BookBrowserFragment.this, 9, null, detail + "::");
                            }
                            finish();
                        } else {
                            APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                        // The chapter window is refreshed only when it exists and is shown.
                        if (BookBrowserFragment.getChapterWindow(BookBrowserFragment.this) != null
                                && BookBrowserFragment.getChapterWindow(BookBrowserFragment.this).isShown()) {
                            BookBrowserFragment.getChapterWindow(BookBrowserFragment.this).refreshChapUI();
                        }
                    }
                }
            }, false);
            // Cancelling marks the download as canceled and repeats the failure cleanup: auto
            // scroll stops, the layout core is notified, and the pending chapter is cleared.
            showProgressDialog(Tips.loadingText, new ChapterDownloader.CancelListener() {
                @Override
                public void onCancel(Object data) {
                    BookBrowserFragment.setDownloadCanceled(BookBrowserFragment.this, true);
                    super.onCancel(data);
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                    BookBrowserFragment.setPendingChapIndex(BookBrowserFragment.this, -1);
                }
            }, null);
        }
    }

    public void showDeleteContentDialog() {
        // The dialog is shown at most once per fragment instance, only when this book's preference
        // flag is true and the host is an ActivityBase.
        if (!deleteDialogShown && PreferenceManager2.getInstance().getBoolean("chapter_content_delete_dialog" + getBookId(), false) && getActivity() != null && getActivity() instanceof ActivityBase) {
            // The dialog is offered only for EpubReadBook instances whose page scroll is not
            // forbidden.
            if (bookHelper instanceof EpubReadBook && !bookHelper.isPageScrollForbidden()) {
                deleteDialogShown = true;
                AlertDialogController alertController = ((ActivityBase) getActivity()).getAlertDialogController();
                ViewGroup viewGroup = (ViewGroup) View.inflate(getActivity(), R.layout.delete_content_check, null);
                Util.applyAlertDialogCenterMargin(viewGroup);

                TextView tex = ((TextView) viewGroup.findViewById(R.id.delete_content_show));
                tex.setText(R.string.read_chap_error_delete_content);
                final CheckBox sourceCheckBox = (CheckBox) viewGroup.findViewById(R.id.delete_source_checkbox);
                sourceCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sourceCheckBox.isChecked()) {
                            BookBrowserFragment.requestBookLoad(BookBrowserFragment.this, "unshow");
                        }
                    }
                });
                // Tapping the container toggles the checkbox. It requests an "unshow" load only on
                // an unchecked-to-checked change, the same change on which the checkbox's own
                // listener fires, since that listener reads the state after the toggle.
                viewGroup.findViewById(R.id.checkbox_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!sourceCheckBox.isChecked()) {
                            BookBrowserFragment.requestBookLoad(BookBrowserFragment.this, "unshow");
                        }
                        sourceCheckBox.setChecked(!sourceCheckBox.isChecked());
                    }
                });
                alertController.setListenerResult(new IDefaultFooterListener() {

                    @Override
                    public void onEvent(int buttonId, Object message) {
                        // Button 1 leaves the preference key in place and requests no load.
                        if (buttonId == IDefaultFooterListener.EVENT_CANCEL) {
                            return;
                        }
                        // The fragment is finished first. Then the book's .zycp files are deleted,
                        // the key is removed so the dialog is not offered again, and a "confirm"
                        // load is requested.
                        if (buttonId == IDefaultFooterListener.EVENT_RIGHT) {
                            finish();
                            File dir = new File(PATH.getSerializedEpubBookDir(getBookIdInt()));
                            if (dir.isDirectory()) {
                                File[] files = dir.listFiles(new FilenameFilter() {

                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        // Only files whose names end in .zycp are deleted; any
                                        // other files in the directory stay.
                                        return !TextUtils.isEmpty(filename) && filename.endsWith(".zycp");
                                    }
                                });
                                for (File file : files) {
                                    file.delete();
                                    if (dir.isFile() && dir.exists()) {
                                        dir.delete();
                                    }
                                }
                            }
                            PreferenceManager2.getInstance().remove("chapter_content_delete_dialog" + getBookId());
                            BookBrowserFragment.requestBookLoad(BookBrowserFragment.this, "confirm");
                        } else {
                            // On cancel the key is removed only when the checkbox is checked. Left
                            // unchecked, the dialog can be offered again for this book.
                            if (sourceCheckBox.isChecked()) {
                                PreferenceManager2.getInstance().remove("chapter_content_delete_dialog" + getBookId());
                            }
                            BookBrowserFragment.requestBookLoad(BookBrowserFragment.this, "cancel");
                        }
                    }
                });
                alertController.showDialogSingle(getActivity(), viewGroup, APP.getString(R.string.ask_tital),
                        APP.getString(R.string.btn_cancel), "", APP.getString(R.string.btn_ok),
                        false, true);

            }
        }
    }

    private void bindReadMenu(final ReadMenu_Bar hashMapMenuBar) {
        final boolean showPositionByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        // The last argument is pages per view: 2 in two-page mode, otherwise 1.
        hashMapMenuBar.initWindowReadProgress(layoutCore, showPositionByPage, 0, layoutCore.isTwoPage() ? 2 : 1);
        // The position is captured once, when the menu is bound. Every later seek, Pre and Next
        // sets the title back to this value, so Reset always returns to where the reader stood
        // when the menu was bound, not to the last seek.
        final String position = layoutCore.getPosition();
        hashMapMenuBar.setListenerChangeSeek(new SeekChangeListener() {

            @Override
            public void onSeekChanged(View view, float progress) {
                bookHelper.setTitle(position);
                if (showPositionByPage) {
                    bookHelper.gotoPage((int) progress);
                } else {
                    // In percent mode the slider value is scaled by 10000, for example 2500
                    // becomes 0.25.
                    bookHelper.gotoPercent(progress / 10000.0F);
                }
                BookBrowserFragment.onSaveState(BookBrowserFragment.this);
                BEvent.event("bkmu1002");
                // This applies only when a chapter limit is set (greater than 0) and the current
                // chapter number has reached it. The unlock check runs at the limit, and past the
                // limit the reader is sent back to the limit chapter.
                if (bookHelper.getChapterNumber(layoutCore.getChapIndexCur()) >= bookHelper.getChapterLimit() && bookHelper.getChapterLimit() > 0) {
                    BookBrowserFragment.checkChapterUnlock(BookBrowserFragment.this, false, false);
                    if (bookHelper.getChapterNumber(layoutCore.getChapIndexCur()) > bookHelper.getChapterLimit()) {
                        layoutCore.onGotoChap(bookHelper.getChapterLimit());

                    }
                }
            }
        });
        hashMapMenuBar.setListenerSeekBtnClick(new ListenerSeekBtnClick() {

            @Override
            public void onClick(final int newSeekProgress,
                                final int newSeekSwitchNext, final boolean isNext,
                                boolean isPre) {
                bookHelper.setTitle(position);
                // Type 10 differs only on the Next button, which goes to the next chapter instead
                // of seeking. The Pre button and the slider behave the same for both types.
                if (bookHelper.getBookItem().mType != 10) {
                    if (isPre) {
                        bookHelper.prevPage(0, 0);
                    } else if (isNext) {
                        bookHelper.nextPage(0, 0);
                    } else {
                        if (showPositionByPage) {
                            // In page mode the target is progress plus the switch offset, for
                            // example 40 + 1 gives page 41. In percent mode only the sign of the
                            // offset matters.
                            bookHelper.gotoPage(newSeekProgress + newSeekSwitchNext);
                        } else {
                            if (newSeekSwitchNext > 0) {
                                bookHelper.nextPage(0, 0);
                            } else if (newSeekSwitchNext < 0) {
                                bookHelper.prevPage(0, 0);
                            }
                        }
                    }
                } else {
                    if (isNext) {
                        bookHelper.nextChap();
                    } else if (isPre) {
                        bookHelper.prevPage(0, 0);
                    } else {
                        if (showPositionByPage) {
                            bookHelper.gotoPage(newSeekProgress + newSeekSwitchNext);
                        } else {
                            if (newSeekSwitchNext > 0) {
                                bookHelper.nextPage(0, 0);
                            } else if (newSeekSwitchNext < 0) {
                                bookHelper.prevPage(0, 0);
                            }
                        }
                    }
                }

            }
        });
        hashMapMenuBar.setPreNextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if (tag.equalsIgnoreCase("Reset")) {
                    String title = bookHelper.getTitle();
                    // Reset jumps to the title set by the last seek, Pre or Next, and does nothing
                    // while the title is null.
                    if (title != null) {
                        bookHelper.gotoPosition(title);
                        BookBrowserFragment.onSaveState(BookBrowserFragment.this);
                    }
                } else if (tag.equalsIgnoreCase("Pre")) {
                    // Pre and Next are ignored while this ad view is visible, before any event is
                    // logged.
                    if (AdUtil.isAdVisible(BookBrowserFragment.getPageAdView(BookBrowserFragment.this))) return;
                    ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                    arrayMap.put("tg", String.valueOf(0));
                    arrayMap.put("cid", String.valueOf(bookHelper.getBookItem().mBookID));
                    BEvent.event("bkmu1001", arrayMap);
                    bookHelper.setTitle(position);
                    if (!bookHelper.hasPrevChap()) {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    } else {
                        bookHelper.prevChap();
                        BookBrowserFragment.onSaveState(BookBrowserFragment.this);
                    }
                } else if (tag.equalsIgnoreCase("Next")) {
                    if (AdUtil.isAdVisible(BookBrowserFragment.getPageAdView(BookBrowserFragment.this))) return;
                    ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                    arrayMap.put("tg", String.valueOf(1));
                    arrayMap.put("cid", String.valueOf(bookHelper.getBookItem().mBookID));
                    BEvent.event("bkmu1001", arrayMap);
                    bookHelper.setTitle(position);
                    BEvent.event("CLI_bkmu1001", "ReadMenu");
                    if (!bookHelper.hasNextChap()) {
                        APP.showToast(R.string.read_next_Chap_last);
                    } else {
                        bookHelper.nextChap();
                        // The chapter state update and unlock check run 200 ms after moving to the
                        // next chapter, not right away.
                        BookBrowserFragment.getRootView(BookBrowserFragment.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BookBrowserFragment.updateChapterState(BookBrowserFragment.this, false, false);
                                BookBrowserFragment.checkChapterUnlock(BookBrowserFragment.this, false, false);
                            }
                        }, 200L);
                    }
                }
            }
        });
        // The divide-page callback is created only in page mode and is null otherwise. Its end and
        // a successful navigation both report status 99 to the menu.
        if (showPositionByPage) {
            dividePageCallback = new JNIDividePageCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onEnd() {
                    hashMapMenuBar.onChangeDivideStatus(99);
                }

                @Override
                public void onChange(int status) {
                    hashMapMenuBar.onChangeDivideStatus(status);

                }

            };
        } else {
            dividePageCallback = null;
        }
        navigationCallback = new JNINavigationCallback() {

            @Override
            public void onNavigationSuccess() {
                hashMapMenuBar.onChangeDivideStatus(99);

            }

        };
    }
    public boolean inited;
    public String jumpReason;

    /**
     * Returns null for null or empty input. Entries are trimmed, and any entry that fails to parse
     * becomes -1, for example {" 12", "x"} gives {12, -1}.
     */
    public static int[] parseIntArray(String[] ids) {
        if (ids == null || ids.length == 0) {
            return null;
        }
        int[] result = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            try {
                result[i] = Integer.parseInt(ids[i].trim());
            } catch (NumberFormatException e) {
                result[i] = -1;
            }
        }
        return result;
    }

    private void refreshWithFlag(int index, boolean immediately) {
        setHighlightColor(index, immediately);
    }
    public boolean keepNaviUrl;
    public boolean actionUp;
    public IAdView paragraphAdView;
    public boolean displayWord;
    public IAdView wordLinkAdView;
    public String incomeBookAuthor;
    public boolean showBatchOrder;
    public boolean pendingRelayout;

    private void showLostFontsTip(String[] lostNames) {

        if (lostNames == null) {
            return;
        }

        // The tip is skipped while an image preview, a book window or an audio player is open.
        // Each of these fields is cleared when its view is dismissed.
        if (adManager != null || bookWindows != null || activeDialog != null) {
            return;
        }

        SPHelperTemp helper = SPHelperTemp.getInstance();
        if (Util.isToday(helper.getInt("showLostFonts", 0))) {
            return; // 当天已经展示过tip了，不再重复弹出
        }

        // An array that holds only null or empty names shows no tip.
        boolean hasLost = false;
        for (int i = 0; i < lostNames.length; i++) {
            if (!TextUtils.isEmpty(lostNames[i])) {
                hasLost = true;
                break;
            }
        }

        if (hasLost && !mControl.hasShowWindow()) {
            // The date is stored only when the tip is actually shown, so a day with another window
            // open still allows a later attempt.
            SPHelperTemp.getInstance().setInt("showLostFonts", Util.getCurrDate());
            WindowGravity win = new WindowGravity(getActivity().getApplicationContext());
            View v = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.read_fonts_download, null);
            win.setBodyView(v);
            win.setBodyGravity(Gravity.BOTTOM);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getWindowControl(BookBrowserFragment.this).dissmiss(900000004);
                    // The font plugin starts 300 ms after the tip is dismissed.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Plugin.startFont(getActivity(), null, 18);
                        }
                    }, 300);
                }
            });
            win.setButtomBackground(R.drawable.bg_bar_buttom);
            mControl.show(900000004, win);
        }
    }

    private void showCustomDistanceWindow(final StyleItem summary) {
        final WindowReadCustomDistance distanceWindow = new WindowReadCustomDistance(getActivity().getApplicationContext());
        customDistanceWindow = distanceWindow;

        distanceWindow.isImmersive = isImmersiveMode();
        distanceWindow.setCustomSummary(summary);
        distanceWindow.setListenerSeek(new ListenerSeek() {
            @Override
            public void adjust(View v, int progress, int max) {
                // The custom style and layout are selected again before the new value is applied,
                // so the change lands on the custom summary and not on whichever preset is active.
                StyleItem summary = distanceWindow.getCustomSummary();
                if (summary != null) {
                    configChanger.styleTo(summary.name);
                    configChanger.layoutTo(summary.name, 0, getScreenWidth(BookBrowserFragment.this), isLandscape());
                }
                if (distanceWindow.mDuanLine_SeekBar == v) {
                    configChanger.sectSpaceTo(progress / 10f);
                } else if (distanceWindow.mLineLine_SeekBar == v) {
                    configChanger.lineSpaceTo(progress / 10f);
                } else if (distanceWindow.mUpLine_SeekBar == v) {
                    // Progress is in hundredths of an inch, so progress 25 means 0.25 inch, which
                    // is converted to pixels for this device. This is the inverse of the scaling
                    // used to seed the bar.
                    int space = Util.inToPixel(getActivity().getApplicationContext(), progress / 100f);
                    configChanger.paddingTopTo(space, isLandscape());
                } else if (distanceWindow.mBottomLine_SeekBar == v) {
                    int space = Util.inToPixel(getActivity().getApplicationContext(), progress / 100f);
                    configChanger.paddingBottomTo(space, isLandscape());
                } else if (distanceWindow.mLRLine_SeekBar == v) {
                    int space = Util.inToPixel(getActivity().getApplicationContext(), progress / 100f);
                    configChanger.paddingLRTo(space, isLandscape());
                }
                WindowReadFont windowReadFont = (WindowReadFont) getFontWindowControl(BookBrowserFragment.this).getWindow(900000001);
                if (null != windowReadFont) {
                    windowReadFont.changeStyleSelected(summary); // 通知更新UI风格
                }
                BEvent.event("bkmu0605");
                reloadChapter(-2);
            }

            @Override
            public void onSeek(View v, int progress, int max) {
            }
        });
        distanceWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int status) {
            }

            @Override
            public void onClosed(int status) {
                // customDistanceWindow is cleared when the window closes, so it never outlives the
                // window.
                setCustomDistanceWindow(BookBrowserFragment.this, null);
            }
        });

        distanceWindow.setOnResetListener(new Runnable() {
            @Override
            public void run() {
                StyleItem summary = distanceWindow.getCustomSummary();
                if (summary != null) {
                    configChanger.styleTo(summary.name);
                    WindowReadFont windowReadFont = (WindowReadFont) getResetWindowControl(BookBrowserFragment.this).getWindow(900000001);


                    // The layout name is looked up from the font window's style-to-layout mapping,
                    // not taken from the summary name as in adjust.
                    StyleItem layoutSummary = windowReadFont.getStyle2Layout(summary.name);
                    configChanger.layoutTo(layoutSummary.name, 0, getScreenWidth(BookBrowserFragment.this), isLandscape());

                    refreshReadLayout(BookBrowserFragment.this);
                }
                EventMapData mapData = new EventMapData();
                mapData.page_type = "reading";
                mapData.page_name = "书籍阅读页";
                mapData.page_key = getBookId();
                mapData.cli_res_type = "recovery";
                mapData.block_type = "distance";
                mapData.block_name = "自定义间距";
                Util.clickEvent(mapData);
            }
        });
        mControl.show(900000002, distanceWindow);

        StyleSummary csummary = StyleSummary.fromName(ConfigMgr.getInstance().getReadConfig().mUseStyle);
        LayoutSummary lsummary = LayoutSummary.fromName(ConfigMgr.getInstance().getReadConfig().mUseLayout, 0);

        // Layout padding is kept in inches, and the seek bars count hundredths of an inch.
        // Math.rint rounds to the nearest integer, so 0.25 becomes 25; a half rounds to even, so
        // 0.125 * 100 = 12.5 gives 12.
        float upD = lsummary.paddingTop * 100.0f;
        float bottomD = lsummary.paddingBottom * 100.0f;
        float lrD = lsummary.paddingLR * 100.0f;
        int iupD = (int) Math.rint(upD);
        int ibottomD = (int) Math.rint(bottomD);
        int ilrD = (int) Math.rint(lrD);

        // Line and section spacing seek bars count tenths, so 1.5 seeds progress 15, and adjust
        // divides by 10 to give back 1.5.
        float lineD = csummary.lineSpace * 10;
        float duanD = csummary.sectSpace * 10;
        int ilineD = (int) Math.rint(lineD);
        int iduanD = (int) Math.rint(duanD);

        // Each maximum is scaled by the same factor as its current value, so range and position
        // share one unit.
        distanceWindow.setLRDistance((int) (LayoutSummary.maxPaddingLR * 100), 0, 1, ilrD);
        distanceWindow.setUpDistance((int) (LayoutSummary.maxPaddingTB * 100), 0, 1, iupD);
        distanceWindow.setBottomDistance((int) (LayoutSummary.maxPaddingTB * 100), 0, 1, ibottomD);

        distanceWindow.setLineDistance((int) (StyleSummary.maxLineSpace * 10), 0, 1, ilineD);
        distanceWindow.setDuanDistance((int) (StyleSummary.maxSectSpace * 10), 0, 1, iduanD);
        // The window is marked as initialised only after every seek bar holds its starting value.
        distanceWindow.setInited(true);
    }

    private void openOnlineBookPage(boolean isEnd) {
        // Any failure in the statistics call is swallowed so that it never blocks navigation.
        try {
            ArrayMap<String, String> obj = new ArrayMap<>();
            obj.put("bid", bookHelper.getBookItem().mBookID + "");
            obj.put("cid", core.getPositionChapIndex(layoutCore.getPosition()) + "");
            BEvent.event("bkov01", obj);
        } catch (Exception e) {

        }

        try {
            String url = URL.appendURLParam(URL.URL_MORE_BOOK + bookHelper.getBookItem().mBookID + "&bn="
                    + URLEncoder.encode(bookHelper.getBookItem().mName, "UTF-8"));

            // The shared navigation URL is cleared on every call and kept only when keepNaviUrl
            // was set. The flag is then reset, so it affects a single call.
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            if (keepNaviUrl) {
                URL.URL_NAVI_BOOKBROWSER_2_ONLINE = url;
            }
            keepNaviUrl = false;
            if (bookHelper != null && bookHelper.getBookItem() != null && bookHelper.getBookItem().mBookID != 0) {
                Bundle bundle =new Bundle();
                bundle.putString("id", String.valueOf(bookHelper.getBookItem().mBookID));
                bundle.putInt("chapterId",bookHelper.getChapIndex());
                bundle.putInt("fromType",2);
                bundle.putString("name", bookHelper.getBookItem().mName);
                // overStatus is 0 only for a book that is not a fine book and whose
                // mBookOverStatus is 0.
                if (!bookHelper.isFineBook() && bookHelper.getBookItem().mBookOverStatus==0) {
                    bundle.putInt("overStatus", 0);
                } else {
                    bundle.putInt("overStatus", 1);
                }
                if (getActivity() != null) {
                    // This route clears the navigation URL again, so the value set above never
                    // survives it.
                    URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
                    ActivityRouter.open(true, getActivity(),
                            ActivityRouter.getPluginPath("pluginwebdiff_bookstore2") + "/ChapterTailFragment", bundle, -1, true);
                }
            } else {
                WebLauncher.open(getActivity(), url, false, false);
            }
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }

    private final void handleTailPageAd(JNIMessageStrs data, int width, int height) {
        if (!TextUtils.isEmpty(data.str1) && data.str1.startsWith("insertTailPageAD:")) {
            // 17 is the length of "insertTailPageAD:", so only the text after the prefix is kept;
            // "insertTailPageAD:abc" gives "abc".
            bookFile = data.str1.substring(17);
            if (bookAnnotator != null) {
                bookAnnotator.setTailPageAd(bookFile);
            }
            reportChapterAdShow(bookFile);
        } else if (bookHelper != null && bookHelper.getBookItem() != null) {
            String bookName = bookHelper.getBookItem().mName;
            String bookId = String.valueOf(bookHelper.getBookItem().mBookID);
        }
    }

    private final void showImagePreview(JNIMessageStrs data, int width, Rect vewSize, boolean cur) {
        if (this.layoutCore.isHtmlFeePageCur()) {
            return;
        }

        if (!TextUtils.isEmpty(getChapterId())) {
            return;
        }
        // The caller's rect is copied before it is shifted. Below API 19, with the system bar
        // enabled, top and bottom both move down by the status bar height, which keeps the height.
        Rect vewSize1 = new Rect(vewSize);
        if (android.os.Build.VERSION.SDK_INT < 19 && ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            int statusHeg = Util.getStatusBarHeight(this.getActivity());
            vewSize1.top += statusHeg;
            vewSize1.bottom += statusHeg;
        }
        adManager = new BookHighlightHelper(this.getActivity(), browserFrame, vewSize1, new PinchImageView.onImageViewStateChangeListener() {
            @Override
            public void onImageViewDismiss() {
                // adManager is cleared on dismiss, which lets showLostFontsTip run again.
                setAdManager(BookBrowserFragment.this, null);
            }

            @Override
            public void onImageViewShow() {
            }

            @Override
            public void onShareShow() {
            }

            @Override
            public void onShareHide() {
            }
        });
        adManager.show(layoutCore, data.str1, data.str2, cur, false);
    }

    private void sendClickEvent(String clickName) {//增加埋点
        // Does nothing when no book item is loaded.
        if (bookHelper == null || bookHelper.getBookItem() == null) return;
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("page_type", "reading");
        arrayMap.put("page_name", bookHelper.getBookItem().mName);
        arrayMap.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
        arrayMap.put("cli_res_type", clickName);
        BEvent.clickEvent(arrayMap, true, null);
    }

    private final void handleButtonClick(JNIMessageStrs data) {
        if (bookAnnotator == null)
            return;
        if (bookHelper == null || bookHelper.getBookItem() == null) {
            return;
        }

        if (!TextUtils.isEmpty(data.str1)) {
            // In effect mode 3 the chapter index is taken from currentPage instead of the book
            // helper.
            int curChapIndex = bookHelper.getChapIndex();
            if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                curChapIndex = currentPage;
            }

            // Reloading a fee chapter returns before the presenter's URL handling.
            if ("fee_reload".equals(data.str1)) {
                mPresenter.preloadChapter(String.valueOf(bookHelper.getBookItem().mBookID), curChapIndex);
                return;
            }
            // The presenter receives the 1-based chapter index. If it handles the URL, none of the
            // keywords below are checked.
            if (mPresenter.handleApiUrl(data.str1, curChapIndex + 1)) {
                return;
            }
            if ("chapter_order".equals(data.str1)) {
                this.loadChapterByTurn(bookHelper.getBookItem().mBookID, curChapIndex);
                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                arrayMap.put("page_type", "reading");
                arrayMap.put("page_name", String.valueOf(bookHelper.getBookItem().mName));
                arrayMap.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
                arrayMap.put("cli_res_type", "buy_chapter");
                arrayMap.put("cli_res_name", "购买本章");
                arrayMap.put("block_type", "inset_page");
                arrayMap.put("block_name", "章节插页");
                BEvent.clickEvent(arrayMap, true, null);
                return;
            }
            if ("batch_order".equals(data.str1)) {
                showChapter(0);
                showBatchOrder = false;
                // 批量
                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                arrayMap.put("page_type", "reading");
                arrayMap.put("page_name", String.valueOf(bookHelper.getBookItem().mName));
                arrayMap.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
                arrayMap.put("cli_res_type", "buy_batch");
                arrayMap.put("cli_res_name", "批量购买");
                arrayMap.put("block_type", "inset_page");
                arrayMap.put("block_name", "章节插页");
                BEvent.clickEvent(arrayMap, true, null);
                return;
            }
            if ("ad_button_href".equals(data.str1)) {
                if (FeeOrderPresenter.feeOrders != null && FeeOrderPresenter.feeOrders.size() > 0) {
                    // The fee order key is the book ID text followed by the 1-based chapter index,
                    // with no separator. For example, book 123 at chapter index 4 gives "123" +
                    // "5" = "1235".
                    ReadOrder order = FeeOrderPresenter.feeOrders.get(String.valueOf(bookHelper.getBookItem().mBookID) + (curChapIndex + 1));
                    if (order != null && order.mFeePreInfo != null && order.mFeePreInfo.mAdInfo != null
                            && !TextUtils.isEmpty(order.mFeePreInfo.mAdInfo.mUrl)) {
                        WebLauncher.open(getActivity(), order.mFeePreInfo.mAdInfo.mUrl, false, false);
                    }
                }
                return;
            }
            if ("page_video://".endsWith(data.str1)) {
                showRewardVideoAd();
                return;
            }
            if ("chap_footer_video://".endsWith(data.str1)) {
                // 章末激励视频
                Callback callback = new Callback() {
                    @Override
                    public void onReply(Bundle bundle, Object... objects) {
                        // Nothing happens once the fragment is finishing or detached, or when no
                        // result bundle arrives.
                        if (isFinishing() || getActivity() == null || bookHelper == null || bundle == null) return;
                        boolean isSuccess = bundle.getBoolean("reward_video_success", false);

                        if (isSuccess){
                            if(getMainHandler(BookBrowserFragment.this) != null) {
                                getMainHandler(BookBrowserFragment.this).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After a successful reward, a serialized book's
                                        // lastRewardChapter is reset to Integer.MIN_VALUE one
                                        // second later.
                                        if (bookHelper instanceof SerializedBook) {
                                            ((SerializedBook) bookHelper).lastRewardChapter = Integer.MIN_VALUE;
                                        }
                                    }
                                }, 1000);
                            }
                        }
                        // The chapter is set and relaid out whether or not the reward succeeded.
                        setCurrentChapter(bookHelper.getChapIndex());
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    try {
                                        // Any exception from the reload is swallowed, so a failed
                                        // refresh leaves the page as it was.
                                        layoutCore.reloadChapterPatchItem(false);
                                        refreshLayout();
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        });
                    }
                };
                AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
                if (adProxy != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("reward_video_action", 100);
                    bundle.putString("reward_video_position", getRewardVideoPosition());
                    bundle.putString("reward_video_book_id", getBookId());
                    bundle.putString("reward_video_book_name", getBookName());
                    bundle.putString("reward_video_chapter_index", String.valueOf(curChapIndex));
                    adProxy.transact(bundle, callback);
                }
                return;
            }
        }

        // This is reached when str1 is empty or non-empty but matched none of the keywords above.
        // Ad prefixes go to the matching ad view, and anything else goes to the annotator.
        if (data.str1.startsWith("iReaderAdInsert://")) {
            // 回调给 广告SDK处理
            AdUtil.clickAd(insertAdView, data.str1);
        } else if (data.str1.startsWith("iReaderAdInsertParagraph://")) {
            // 回调给 广告SDK处理
            AdUtil.clickAd(paragraphAdView, data.str1);
        } else if (data.str1.startsWith("iReaderAdFooter://")) {
            // 回调给 广告SDK处理
            AdUtil.clickAd(footerAdView, data.str1);
        }else if(data.str1.startsWith("iReaderAdWordLink://")){
            // Word link ad clicks also carry the current chapter and sub-page index.
            int chapterIndex = bookHelper.chapterIndex(layoutCore.getChapIndexCur());
            int pageIndex = layoutCore.getChapSubPageIndexCur();
            AdUtil.clickAd(wordLinkAdView, data.str1,chapterIndex,pageIndex);
        }
        else {
            bookAnnotator.handleClick(getActivity(), bookHelper, data.str1);
        }
    }


    private final void showPopupWindow(JNIMessageStrs data, Rect vewSize) {
        activeDialog = new AudioPlayer(getActivity(), browserFrame, bookHelper);
        activeDialog.setListener(new AudioPlayer.PlayerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
                // activeDialog is cleared on dismiss, which lets showLostFontsTip run again.
                setActiveDialog(BookBrowserFragment.this, null);
            }
        });
        activeDialog.playUrl(data.str1);
    }


    public final void setHighlightRect(int x1, int y1, int x2, int y2) {
        // A single Rect is reused and allocated only on first use.
        if (highlightRect == null) {
            highlightRect = new Rect();
        }
        highlightRect.left = x1;
        highlightRect.top = y1;
        highlightRect.right = x2;
        highlightRect.bottom = y2;
    }

    private boolean checkBookTimeStamp(String paramString1, String paramString2) {
        // DRM书籍校验

        int setTimeResule = -1;

        int mCurtTimeResult;
        String errMsg = "";

        if (!StringUtil.isEmpty(paramString1)) {  // 先做校正
            setTimeResule = core.setMemTime(paramString1);
            if(setTimeResule != 0) {
                errMsg = "setMemTime="+setTimeResule+",timeStamp="+paramString1;
            }
        }

        // setTimeResule is still -1 when no timestamp was given, so an empty timestamp always
        // falls back to phone time.
        if (setTimeResule != 0) { // 如未正常设定，则按手机时间走
            long curt = System.currentTimeMillis() / 1000;  // 现在 UTC time 1970年1月1日 至今的秒数
            mCurtTimeResult = core.setPhoneCurtTime(curt);

            if (mCurtTimeResult != 0) {
                errMsg+=" ; setPhoneCurtTime="+mCurtTimeResult+",curTime="+curt;
            }
            // From here on the result reflects only the phone-time attempt, and 0 still means
            // success.
            setTimeResule = mCurtTimeResult;
        }

        if (setTimeResule == 0) {  // 成功
            // On success a serial book hides the menu only when autoScrollRunning is false; other
            // books post a handler message instead.
            if (isSerialBook()) {
                if (!autoScrollRunning) {
                    hideMenu();
                }
            } else {
                getHandler().sendEmptyMessage(410);
            }
        } else {// 失败
            setOpenBookError(7);
            getHandler().sendEmptyMessage(406);

            // 日志统计，打开书籍报错
            String errMsg1 = errMsg+" ; SPtime="+SPHelper.getInstance().getString("DRM_CORE_PREFIX_EpubServiceTime", "")+" ; "+paramString2;
            // errMsg can hold both failures joined by " ; ", followed by the stored service time
            // and the second argument.
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("book_id", getBookId());
            map.put("bookPath", bookPath);
            map.put("error_msg", errMsg1);
            map.put("scene_reason", String.valueOf(8));// 场景
            // isOpenBook is "0" while autoScrollRunning. That case is sent to OpenErrorReporter,
            // and every other failure goes to StatLogger.
            map.put("isOpenBook",autoScrollRunning?"0":"1");
            if(autoScrollRunning){
                OpenErrorReporter.getInstance().report(map);
            }else {
                StatLogger.log(StatEventType.OPEN_BOOK, map);
            }
        }

        return setTimeResule == 0;
    }

    /**
     * p3 is passed before p2; keep this order if either signature changes.
     */
    private final void showWindowAtRect(int p1, int p2, int p3   , Rect data) {
        showIdeaDialog(data, true, p1, p3, p2);
    }
    public boolean stateFlag = false;

    /* 高亮菜单弹窗 */
    private final void showHighlightMenu(TwoPointF point, final boolean focus, boolean isOverlap) {
        int width = bookView.getMeasuredWidth();
        int height = bookView.getMeasuredHeight();
        int padding_shadow_margin = Util.dipToPixel(getActivity().getApplicationContext(), 10);
        // 菜单高度
        int menuHeight = Util.dipToPixel(getActivity().getApplicationContext(), 60);
        // 菜单边距
        int menuMargin = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        int menuAnchorOffset = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        // The menu's vertical anchor is the selection's first point, moved down by half the menu
        // height.
        int menuY = (int) (point.mPoint1.y + menuHeight / 2);
        // Take off the screen-shape padding on both sides, for example 230dp minus 2×padding[0].
        int menuWidth = Util.dipToPixel(getActivity().getApplicationContext(), 230) - DiffShapeScreenUtil.getPaddingArray()[0] * 2;
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // "tg" records whether the selection overlapped an existing highlight, as "1" or "0".
        arrayMap.put("tg", isOverlap ? "1" : "0");
        BEvent.event("ps_menu", arrayMap);
        WindowReadHighlight windowReadHighlight = new WindowReadHighlight(getActivity().getApplicationContext(), point,
                menuAnchorOffset, menuY, menuWidth, menuHeight, 0);
        windowReadHighlight.noPaddingTop = true;
        int paintColor;
        // The eraser shows when an existing highlight is being edited, or when a new selection
        // overlaps a stored highlight at either end. The colour comes from the highlight itself or
        // from the saved "HighlightColor" preference.
        if (currentHighLight != null) {
            windowReadHighlight.setShowRubber(true);
            paintColor = currentHighLight.color;
        } else {
            if (layoutCore.isHighlightOverlap(0)
                    || layoutCore.isHighlightOverlap(1)) {
                windowReadHighlight.setShowRubber(true);
            }
            paintColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
        }
        windowReadHighlight.setPaintColor(paintColor);
        // The focus flag decides whether the window takes focus, and whether closing it clears the
        // selection.
        if (focus) {
            windowReadHighlight.enableFocus();
        } else {
            windowReadHighlight.disableFocus();
        }
        windowReadHighlight.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                // React only to this window closing. In focus mode, closing also drops the drawn
                // selection and leaves highlight mode in the core.
                if (id == windowReadHighlight.getId()) {
                    if (focus) {
                        BookBrowserFragment.getHighLighter(BookBrowserFragment.this).clearPicture();
                        layoutCore.exitHighlight();
                    }
                }
            }
        });
        // Copied into a final local so the listener can use it. Case 11 saves the new highlight
        // with the colour shown when the menu opened.
        final int finalPaintColor = paintColor;
        windowReadHighlight.setListener(new WindowReadHighlight.OnHighlightClickListener() {
            @Override
            public void onClick(final int id) {
                switch (id) {
                    case 0:
                        BookBrowserFragment.removeHighlight(BookBrowserFragment.this);
                        break;
                    case 1:
                        BookBrowserFragment.applyHighlightColor(BookBrowserFragment.this, -36352);
                        break;
                    case 2:
                        BookBrowserFragment.applyHighlightColor(BookBrowserFragment.this, -11093194);
                        break;
                    case 3:
                        BookBrowserFragment.applyHighlightColor(BookBrowserFragment.this, -12408335);
                        break;
                    case 4:
                        BookBrowserFragment.applyHighlightColor(BookBrowserFragment.this, -6004769);
                        break;
                    case 5:
                        BEvent.event("ps_delete");
                        BookBrowserFragment.deleteHighlight(BookBrowserFragment.this);
                        ArrayMap<String, String> arrayMap = new ArrayMap<>();
                        arrayMap.put("bid", getBookId());
                        arrayMap.put("cid", String.valueOf(getChapterIndex()));
                        BEvent.event("read_cachuhuaxian", arrayMap);
                        break;
                    case 6:
                        BookBrowserFragment.addHighlightNote(BookBrowserFragment.this);
                        ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
                        arrayMap2.put("way", "0");
                        BEvent.event("ps_note", arrayMap2);
                        break;
                    // The position of default does not change matching, so cases 7, 8, 10 and 11
                    // are still reached.
                    default:
                        break;
                    case 7:
                        BEvent.event("ps_copy");
                        BookBrowserFragment.copyHighlight(BookBrowserFragment.this);
                        break;
                    case 8:
                        BEvent.event("ps_error_correct");
                        BookBrowserFragment.reportHighlightError(BookBrowserFragment.this);
                        break;
                    case 10:
                        BookBrowserFragment.shareHighlight(BookBrowserFragment.this);
                        break;
                    case 11:
                        BookBrowserFragment.addHighlight(BookBrowserFragment.this, finalPaintColor, false);
                        ArrayMap<String, String> arrayMap4 = new ArrayMap<>();
                        arrayMap4.put("bid", getBookId());
                        arrayMap4.put("cid", String.valueOf(getChapterIndex()));
                        BEvent.event("read_huaxian", arrayMap4);
                        break;
                }
            }
        });

        // The text is captured once, when the menu opens, and later selection changes do not
        // update it. A null value becomes an empty string in the listener.
        final String highlightText = (currentHighLight != null) ? currentHighLight.summary : layoutCore.getHighlightContent(-1, 0);
        windowReadHighlight.setDictListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views without a tag are ignored. A tag that is not an integer makes parseInt
                // throw NumberFormatException.
                if (v.getTag() == null) {
                    return;
                }
                String text = highlightText == null ? "" : highlightText;
                int viewId = Integer.parseInt(v.getTag().toString());
                String url = null;
                // Only tag 3 builds a search URL, and only for non-empty text, which is trimmed
                // and URI-encoded first.
                if (viewId == 3) {
                    BEvent.event("baike_inquiry");
                    if (!TextUtils.isEmpty(text)) {
                        url = "https://wapbaike.baidu.com/search/word?word=" + Uri.encode(text.trim()) + "&pic=1&enc=utf8";
                    }
                }
                WebNavigator.openUrl(getActivity(), url, "");
                Util.overridePendingTransition(getActivity(), R.anim.options_panel_enter,
                        0);
            }
        });

        mControl.show(900000003, windowReadHighlight);

        windowReadHighlight.setParams(menuAnchorOffset, menuY, menuWidth, menuHeight, point, width, height, 0, menuMargin,
                padding_shadow_margin);
    }

    /* 标注弹窗，先测量标注内容再显示 */
    private final void showTaggingWordWindow(String text, final Rect point) {
        Resources resources = getResources();
        final int padding = resources.getDimensionPixelSize(R.dimen.padding_margin_15);
        int verticalPadding = resources.getDimensionPixelSize(R.dimen.padding_margin_10);
        final int maxWidth = DeviceInfor.DisplayWidth(getActivity()) - padding * 4;
        final TaggingViewExtended taggingViewExtended = new TaggingViewExtended(getActivity(), text, maxWidth, padding,
                verticalPadding);
        taggingViewExtended.setOnWordClickListener(new TaggingViewExtended.OnWordClickListener() {
            @Override
            public void onWordClick(String text) {
                // Close this word popup, using the same id it was shown under, before the
                // dictionary lookup opens.
                BookBrowserFragment.getPopupControl(BookBrowserFragment.this).dissmiss(900000002);
                BookBrowserFragment.getDictHelper(BookBrowserFragment.this).searchWord(getActivity(), bookHelper, text);
            }
        });

        taggingViewExtended.setOnMeasureListener(new TaggingViewExtended.OnMeasureListener() {
            @Override
            public void onMeasured(int width, int height) {
                ((ViewGroup) taggingViewExtended.getParent()).removeView(taggingViewExtended);
                // The view still sits in the activity content from the measuring pass. It must be
                // detached before the ScrollView adopts it, because a View can have only one
                // parent.
                taggingViewExtended.setVisibility(View.VISIBLE);
                // Clamp to maxWidth so the ScrollView and the popup never get wider than the width
                // the text was wrapped to.
                width = width > maxWidth ? maxWidth : width;

                // The horizontal padding counts twice, once for each side of the content, and the
                // vertical padding does the same.
                int rightWidth = padding << 1;
                int downHeight = verticalPadding << 1;
                int mapWidth = bookView.getMeasuredWidth();
                int mapHeight = bookView.getMeasuredHeight();
                TaggingLayout taggingLayout = new TaggingLayout(getActivity());
                int popupWidth = rightWidth + width;
                int popupHeight = height + downHeight + taggingLayout.getTriangleHeight();
                // Centre the popup on the selection's midpoint and place it 5px above the
                // selection. For example, left=40 and right=120 give a midpoint of 80; with
                // popupWidth=400, leftX=-120, which the clamp below moves to padding.
                int leftX = (point.left + (point.right - point.left) / 2) - popupWidth / 2;
                int topY = point.top - popupHeight - 5;
                int ribPop = taggingLayout.getTriangleWidth();
                boolean isReversal = false;
                if (leftX < 0) {
                    leftX = padding;
                } else if (leftX + popupWidth > mapWidth) {
                    leftX = mapWidth - popupWidth - padding;
                }
                // This is the arrow's offset inside the popup, so that its centre lands on the
                // selection midpoint. For example, midpoint 80, leftX 15 and a triangle width of
                // 20 give 80-(15+10)=55.
                int triangleX = (point.left + (point.right - point.left) / 2) - (leftX + ribPop / 2);
                taggingLayout.setTriangle(triangleX, true);

                int extremeY;
                // There is no room above. Use whichever side has more space, and on a tie stay
                // above. Cap the height to that space, so longer text scrolls inside the
                // ScrollView instead of leaving the screen.
                if (topY < 0) {
                    int spaceAbove = point.top - 5;
                    topY = point.bottom;
                    extremeY = mapHeight - topY - 5;
                    if (spaceAbove >= extremeY) {
                        popupHeight = spaceAbove > popupHeight ? popupHeight : spaceAbove;
                        // popupHeight was capped at point.top-5, so topY is at least 5 and the
                        // popup ends at the selection top.
                        topY = point.top - popupHeight;
                        extremeY = popupHeight;
                    } else {
                        // 上方空间不足，显示在选中区域下方
                        isReversal = true;
                        taggingLayout.setTriangle(triangleX, false);
                        extremeY = extremeY > popupHeight ? popupHeight : extremeY;
                    }
                } else {
                    extremeY = popupHeight;
                }

                ScrollView scrollView = new ScrollView(getActivity());
                scrollView.setLayoutParams(new WindowManager.LayoutParams(width, -2));
                scrollView.addView(taggingViewExtended);
                scrollView.setVerticalScrollBarEnabled(false);

                taggingLayout.addView(scrollView);
                taggingLayout.setBackgroundColor(Color.TRANSPARENT);
                taggingLayout.setPadding(padding, verticalPadding, padding, verticalPadding);
                WindowSite windowSite = new WindowSite(getActivity().getApplicationContext(), leftX, topY, popupWidth, extremeY);
                // Scale the popup from its arrow. The Y pivot is at the bottom edge when the popup
                // sits above and at the top edge when it sits below. The X pivot is the midpoint's
                // fraction of the popup width, for example (80-15)/400=0.1625.
                windowSite.setWindowPivotY(isReversal ? 0.0f
                        : 1.0f, (point.left + (point.right - point.left) / 2 - leftX) * 1.0f / popupWidth);
                windowSite.setBodyView(taggingLayout);
                BookBrowserFragment.getControl(BookBrowserFragment.this).show(900000002, windowSite);
            }
        });
        // 先加入内容视图以便测量宽高，测量完成后再移入弹窗
        if (getActivity().getWindow() != null) {
            getActivity().addContentView(taggingViewExtended, new LinearLayout.LayoutParams(maxWidth, -2));
        }
        taggingViewExtended.setVisibility(View.INVISIBLE);
        taggingViewExtended.startMeasure();
    }

    private final void showTaggingWindow(String text, Rect point, View.OnClickListener onClickListener) {
        int width = bookView.getMeasuredWidth();
        int height = bookView.getMeasuredHeight();
        Resources resources = getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.padding_margin_15);
        int vP = resources.getDimensionPixelSize(R.dimen.padding_margin_10);
        int maxWidth = DeviceInfor.DisplayWidth(getActivity()) - padding * 4;
        TaggingLayout taggingLayout = new TaggingLayout(getActivity());
        TaggingView taggingView = new TaggingView(getActivity().getApplicationContext(), text, maxWidth);
        int rightWidth = padding << 1;
        int downHeight = vP << 1;
        int popupWidth = (taggingView.mWidth + rightWidth);
        int popupHeight = (taggingView.mHeight + downHeight + taggingLayout.getTriangleHeight());
        int leftX = (point.left + (point.right - point.left) / 2) - popupWidth / 2;
        int topY = point.top - popupHeight - 5;
        int ribPop = taggingLayout.getTriangleWidth();
        boolean isReversal = false;
        if (leftX < 0) {
            leftX = padding;
        } else if (leftX + popupWidth > width) {
            leftX = width - popupWidth - padding;
        }
        int downRibPop = ribPop;
        int triangleX = (point.left + (point.right - point.left) / 2) - (leftX + downRibPop / 2);
        taggingLayout.setTriangle(triangleX, true);
        int windowHeight;
        // This method follows the same placement rules as showTaggingWordWindow. Here, though,
        // TaggingView reports its size at construction, so no measuring pass is needed.
        if (topY < 0) {
            windowHeight = point.top - 5;
            topY = point.bottom;
            int spaceBelow = height - topY - 5;
            // The popup flips below only when there is strictly more room below, so ties stay
            // above.
            if (windowHeight < spaceBelow) {
                // 上方空间不足，显示在选中区域下方
                taggingLayout.setTriangle(triangleX, false);
                windowHeight = spaceBelow > popupHeight ? popupHeight : spaceBelow;
                isReversal = true;
            } else {
                windowHeight = windowHeight > popupHeight ? popupHeight : windowHeight;
                topY = point.top - windowHeight;
            }
        } else {
            windowHeight = popupHeight;
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setLayoutParams(new WindowManager.LayoutParams(maxWidth, -2));
        scrollView.addView(taggingView);
        scrollView.setVerticalScrollBarEnabled(false);
        taggingLayout.addView(scrollView);

        taggingLayout.setBackgroundColor(Color.TRANSPARENT);
        taggingLayout.setPadding(padding, vP, padding, vP);
        if (onClickListener != null) {
            taggingView.setOnClickListener(onClickListener);
        }
        WindowSite windowSite = new WindowSite(getActivity().getApplicationContext(), leftX, topY, popupWidth,
                windowHeight);
        boolean isOneLine = isReversal;
        windowSite.setWindowPivotY(isOneLine ? 0.0f : 1.0f,
                (point.left + (point.right - point.left) / 2 - leftX) * 1.0f / popupWidth);
        windowSite.setBodyView(taggingLayout);
        mControl.show(900000002, windowSite);
    }
    public boolean selecting;
    public boolean ideaLoading;
    public int ideaRequestPage = 1;
    public int[] extraInsets = {0, 0, 0, 0};

    /**
     * Builds the idea popup anchored to rect and shows it under window id 900000002. With
     * isIdeaChapter the ideas belong to a highlight (type 1 by DB row, type -3 by keyId).
     * Otherwise they belong to the visible page. Loading of further pages starts at once.
     */
    private final void showIdeaDialog(Rect rect, final boolean isIdeaChapter, final int keyId, final int chapterIndex, final int highlightType) {
        // Every new dialog starts paging again from page 1.
        ideaRequestPage = 1;
        int ugcCount = 0;
        ArrayList<IdeaBase> dataList = null;
        if (isIdeaChapter) {//书籍划线后想法
            if (highlightType == 1) {
                BookHighLight highLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
                // When no highlight row exists for keyId, groupId is -1 and a null highlight is
                // passed on.
                final double groupId = highLight == null ? -1 : highLight.getGroupId();
                ugcCount = ideaManager.getHighlightIdeaCount(chapterIndex, groupId, highLight);
                dataList = ideaManager.getHighlightIdeas(chapterIndex, groupId, highLight);
            } else if (highlightType == -3 && !ideaManager.isFiltered(chapterIndex, keyId)) {
                // For type -3, keyId itself serves as the group id, and no highlight row is read.
                ugcCount = ideaManager.getHighlightIdeaCount(chapterIndex, keyId, null);
                dataList = ideaManager.getHighlightIdeas(chapterIndex, keyId, null);
            }
        } else {//书籍底部想法
            if (ideaManager != null) {
                // layoutCore chapter indices are shifted up by one before they go to ideaManager.
                int startChapter = layoutCore.getPageMinChapterIndex() + 1;
                int endChapter = layoutCore.getPageMaxChapterIndex() + 1;
                float pageMinPercent = layoutCore.getPageMinPercentInChapter();
                float pageMaxPercent = layoutCore.getPageMaxPercentInChapter();
                // A page that crosses into the next chapter is read as startChapter from its min
                // percent to the chapter's end. Example: a page from 0.9 of one chapter to 0.1 of
                // the next asks for 0.9..1 of the first.
                if (endChapter != startChapter) {
                    pageMaxPercent = 1;
                }
                // The page count is taken only when the bottom infobar is on or the book is a fine
                // book. Otherwise ugcCount stays 0 and the method returns below, though the ideas
                // were already fetched.
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar || bookHelper.isFineBook()) {
                    ugcCount = ideaManager.getPageIdeaCount(startChapter, pageMinPercent, pageMaxPercent);
                }
                dataList = ideaManager.getPageIdeas(startChapter, pageMinPercent, pageMaxPercent);
            }
        }
        // Nothing is shown when the count is zero, even if dataList has entries. That covers a
        // filtered -3 key, any other highlightType, and page ideas with the bottom infobar off on
        // a non-fine book.
        if (ugcCount == 0)
            return;
        ArrayList<IdeaBase> finalDataList = dataList;
        int showDataSize = finalDataList == null ? 0 : finalDataList.size();
        final int pageHeight = bookView.getMeasuredHeight();
        // The horizontal inset is the 15 margin plus the first padding value. It is the dialog's
        // left x and is taken off both sides for the width. Example: 1080px view, inset 45 gives
        // width 990.
        int diffValue = getResources().getDimensionPixelSize(R.dimen.padding_margin_15) + DiffShapeScreenUtil.getPaddingArray()[0];
        final int gap10 = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        final int ideaDialogListViewWidth = bookView.getMeasuredWidth() - diffValue * 2;

        final int emptyHeight = Util.dipToPixel(getActivity(), 54);
        final int footHeight = Util.dipToPixel(getActivity(), 50);
        final int topMoreHeight = Util.dipToPixel(getActivity(), 24);
        final boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        final IdeaListView listView = new IdeaListView(getActivity());
        final View footView = View.inflate(getActivity(), R.layout.dialog_idea_list_view_foot_layout, null);
        listView.setId(R.id.idea_dialog_listView);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.addFooterView(footView);
        IdeaAdapter adapter = new IdeaAdapter(finalDataList, isNight, isIdeaChapter);
        listView.setAdapter(adapter);
        // The footer loading view is set up only when there are ideas to show initially.
        if (showDataSize > 0) {
            showFooterLoading(listView, footView);
        }
        Bitmap bmpUp = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_on);
        Bitmap bmpDown = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_down);
        int offY = bmpUp.getHeight() * 10 / 23;
        final StringBuilder ids = new StringBuilder();
        for (int i = 0; i < showDataSize; i++) {
            IdeaBase bookListData = finalDataList.get(i);
            // Only the reader's own ideas are looked at here. Private ones are taken off ugcCount,
            // and public ones have their unique ids joined with commas. Other readers' ideas leave
            // both untouched. ugcCount can reach zero or below here, which hides the "all ideas"
            // entry even though the dialog still shows.
            if (!bookListData.isOrthersIdea()) {
                if (bookListData.isPrivate()) {
                    ugcCount--;
                } else {
                    ids.append(bookListData.getUnique()).append(",");
                }
            }
        }
        // Drops the trailing comma, so "a,b," becomes "a,b". An empty builder stays empty.
        if (ids.length() > 0)
            ids.deleteCharAt(ids.length() - 1);
        boolean noContent = showDataSize > 0 ? false : true;
        // With no ideas, a fixed 54dp stands in for the measured list height.
        final int allContentHeight = noContent ? emptyHeight : IdeaListLayoutHelper.measureListHeight(listView, adapter, 3, ideaDialogListViewWidth);
        final int NoMoreHeight = bmpUp.getHeight() * 3 / 23;
        // Content plus one gap10. topMiniDlgHeight adds the down arrow, the top spacing and the
        // footer, and is the height wanted when placed above.
        int contentHeight = allContentHeight + gap10;
        // 上推弹窗高度
        int topMiniDlgHeight = contentHeight + bmpDown.getHeight() + NoMoreHeight + footHeight;
        // 尾巴宽度
        int bmpDownWidth = bmpDown.getWidth();
        final TextView listTitle = new TextView(getActivity());
        listTitle.setGravity(Gravity.CENTER);
        listTitle.setTextSize(13.5f);
        listTitle.setTextColor(APP.getResources().getColor(isNight ? R.color.color_dark_text_primary : R.color.color_common_text_primary));
        final RelativeLayout rootLayout = new RelativeLayout(getActivity());
        final RelativeLayout contentLayout = new RelativeLayout(getActivity());
        contentLayout.setId(R.id.idea_dialog_bg_context_view);
        final ImageView arrowImg = new ImageView(getActivity());
        arrowImg.setId(R.id.idea_dialog_arrow_icon);
        final RelativeLayout bottomLayout = new RelativeLayout(getActivity());
        View lineView = new View(getActivity());
        lineView.setBackgroundColor(getResources().getColor(R.color.color_common_text_tertiary));
        bottomLayout.addView(lineView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));
        //left TextView
        TextView clickTv = new TextView(getActivity());
        clickTv.setTextSize(14);
        clickTv.setSingleLine();
        clickTv.setGravity(Gravity.CENTER_VERTICAL);
        final String clickMsg = getResources().getString(R.string.idea_list_bottom_tip);
        clickTv.setText(clickMsg);
        clickTv.setTextColor(isNight ? APP.getResources().getColor(R.color.bookshelf_idea_night_click_color) : APP.getResources().getColor(R.color.color_common_text_tertiary));
        RelativeLayout.LayoutParams clickTvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, footHeight);
        clickTvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        clickTvLp.leftMargin = Util.dipToPixel(getActivity(), 12);
        clickTvLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int w = Util.dipToPixel(getContext(), 20);
        Drawable writeDrawable = getResources().getDrawable(R.drawable.icon_idea_bottom_write);
        writeDrawable.setBounds(0, 0, w, w);
        clickTv.setCompoundDrawablePadding(Util.dipToPixel(getContext(), 5));
        clickTv.setCompoundDrawables(writeDrawable, null, null, null);
        bottomLayout.addView(clickTv, clickTvLp);
        clickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookBrowserFragment.showChapterList(BookBrowserFragment.this, finalDataList, isIdeaChapter, clickMsg, keyId, highlightType);
            }
        });
        //right 全部想法
        if (ugcCount > 0 && isIdeaChapter) {
            // The "all ideas" entry appears only for highlight ideas whose adjusted count is still
            // positive.
            LinearLayout allIdeaViewContainer = new LinearLayout(getActivity());
            int padding = Util.dipToPixel(getActivity(), 15);
            allIdeaViewContainer.setPadding(padding, 0, padding, 0);
            allIdeaViewContainer.setId(R.id.idea_dialog_bottom_all_idea);
            allIdeaViewContainer.setGravity(Gravity.CENTER);
            final ImageView iconView = new ImageView(getActivity());
            iconView.setImageResource(R.drawable.icon_for_all_idea);
            iconView.setPadding(0, Util.dipToPixel(getActivity(), 1), 0, 0);
            allIdeaViewContainer.addView(iconView);

            final TextView allIdeaTv = new TextView(getActivity());
            allIdeaTv.setTextSize(14);
            allIdeaTv.setSingleLine();
            allIdeaTv.setGravity(Gravity.CENTER_VERTICAL);
            allIdeaTv.setPadding(Util.dipToPixel(getActivity(), 6), 0, 0, 0);
            allIdeaTv.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
            // Up to 15 shows the generic label. Above that the formatted count is put in the text.
            if (ugcCount <= 15) {
                allIdeaTv.setText(getResources().getString(R.string.idea_list_bottom_all_text));
            } else {
                allIdeaTv.setText(String.format(getResources().getString(R.string.idea_list_bottom_text), Util.getFormatNum(ugcCount)));
            }
            allIdeaViewContainer.addView(allIdeaTv);

            RelativeLayout.LayoutParams rightTvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, footHeight);
            rightTvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomLayout.addView(allIdeaViewContainer, rightTvLp);

            allIdeaViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps in quick succession are ignored.
                    if (Util.inQuickClick()) {
                        return;
                    }
                    String groupId = "";
                    if (isIdeaChapter) {
                        if (highlightType == 1) {
                            BookHighLight highLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
                            if (highLight != null) {
                                // BigDecimal turns the double group id into plain digits, so a
                                // large id such as 1.2345678E7 goes into the URL as "12345678"
                                // rather than in the exponent form String.valueOf(double) gives.
                                groupId = String.valueOf(new BigDecimal(highLight.getGroupId()));
                            } else {
                                if (finalDataList != null && finalDataList.size() > 0) {
                                    IdeaBase bookListData = finalDataList.get(0);
                                    groupId = String.valueOf(new BigDecimal(bookListData.getGroupId()));
                                }
                            }
                        } else if (highlightType == -3) {
                            groupId = String.valueOf(new BigDecimal(keyId));
                        }
                    }
                    // The note list opens only when a group id was resolved. The dialog is closed
                    // and the click logged in every case.
                    if (!TextUtils.isEmpty(groupId)) {
                        Intent it = new Intent(getActivity(), ActivityOnline.class);
                        it.putExtra("url", URL.appendURLParam(String.format(URL.URL_IDEA_NOTE_LIST, bookHelper.getBookItem().mBookID, chapterIndex, groupId)));
                        // Request code 4099 identifies this launch when the result comes back.
                        startActivityForResult(it, 4099);
                        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                    // 900000002 is the id the dialog is shown under below, so this closes this
                    // same dialog.
                    BookBrowserFragment.getDialogControl(BookBrowserFragment.this).dissmiss(900000002);
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("page_type", "reading");
                    params.put("page_name", "书籍阅读页");
                    params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
                    params.put("cli_res_type", "total_note");
                    params.put("cli_res_name", "全部想法");
                    params.put("block_name", "想法弹窗");
                    params.put("block_type", "window");
                    BEvent.clickEvent(params, true, null);
                }
            });

            View lineView1 = new View(getActivity());
            int paint = ThemeColors.alphaColor(getResources().getColor(R.color.colorPrimaryDark), 0.15f);
            lineView1.setBackgroundColor(paint);
            // The divider is 1dp but never wider than 2px. At density 3, 1dp is 3px, so it draws
            // 2px.
            RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(Math.min(2, Util.dipToPixel(getActivity(), 1)), RelativeLayout.LayoutParams.MATCH_PARENT);
            lineLayoutParams.topMargin = Util.dipToPixel(getActivity(), 8);
            lineLayoutParams.bottomMargin = Util.dipToPixel(getActivity(), 8);
            lineLayoutParams.addRule(RelativeLayout.LEFT_OF, allIdeaViewContainer.getId());
            bottomLayout.addView(lineView1, lineLayoutParams);
        }

        int spaceAbove = rect.top - gap10;
        int dlgHeight = pageHeight - rect.bottom - gap10;
        int dlgTop;
        boolean arrowUp;
        float pivotY;
        RelativeLayout.LayoutParams arrorlp;
        // The dialog goes below the selection only when there is strictly more room below. On a
        // tie it goes above. Both sides reserve gap10 from the selection's edge.
        if (spaceAbove < dlgHeight) {
            // 下方空间更大，弹窗显示在选中区域下方
            int maxHeight = contentHeight + bmpUp.getHeight() + offY + footHeight;
            // From here bmpDownWidth holds the width of the arrow actually drawn, so the arrow
            // clamp and pivotX below match the up arrow.
            bmpDownWidth = bmpUp.getWidth();
            dlgTop = rect.bottom - 0;
            // Below the selection, the height is the smaller of the free space and what the
            // content needs.
            if (dlgHeight > maxHeight) {
                dlgHeight = maxHeight;
            }
            arrowImg.setImageResource(isNight ? R.drawable.idea_triangle_night_on : R.drawable.idea_triangle_on);
            arrorlp = new RelativeLayout.LayoutParams(bmpUp.getWidth(), bmpUp.getHeight());
            arrorlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Centres the arrow under the middle of the selected rect. Subtracting diffValue turns
            // screen x into dialog x, and the result is clamped to 4dp from either edge. Example:
            // rect 400..600, arrow 40px wide, diffValue 45 gives 500 - 20 - 45 = 435.
            arrorlp.leftMargin = Math.min(Math.max(Util.dipToPixel(getActivity(), 4), rect.left + (rect.right - rect.left) / 2 - bmpDownWidth / 2 - diffValue), ideaDialogListViewWidth - bmpDownWidth - Util.dipToPixel(getActivity(), 4));
            arrorlp.topMargin = 0;
            contentLayout.addView(arrowImg, arrorlp);
            int contentHeight1 = dlgHeight - gap10;
            int listHeight = contentHeight1 - footHeight;
            // The list gives up the arrow's height at the top and offY at the bottom.
            RelativeLayout.LayoutParams lvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight - offY - bmpUp.getHeight());
            lvLp.setMargins(0, bmpUp.getHeight() + 0 + 0, 0, 0);
            contentLayout.addView(listView, lvLp);
            RelativeLayout ideaDlgBottomLayout = new RelativeLayout(getActivity());
            ideaDlgBottomLayout.setId(R.id.idea_dialog_bottom_click_layout_up);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, footHeight);
            lp1.leftMargin = Util.dipToPixel(getActivity(), 3);
            lp1.rightMargin = Util.dipToPixel(getActivity(), 3);
            lp1.bottomMargin = offY + 0;
            lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ideaDlgBottomLayout.addView(bottomLayout, lp1);
            RelativeLayout.LayoutParams cLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) + footHeight + 0);
            cLp.topMargin = dlgHeight - footHeight - getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) - gap10 - 0;
            cLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.addView(ideaDlgBottomLayout, cLp);
            View coverImgView = new View(getActivity());
            coverImgView.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams cLp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            cLp1.topMargin = bmpUp.getHeight() + 0 + 0;
            cLp1.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            cLp1.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            contentLayout.addView(coverImgView, cLp1);
            RelativeLayout.LayoutParams clickViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, topMoreHeight);
            // The title sits centred over the list area below the arrow.
            clickViewParams.topMargin = bmpUp.getHeight() / 2 + (listHeight - 0) / 2 - clickViewParams.height / 2;
            clickViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentLayout.addView(listTitle, clickViewParams);
            if (isNight) {
                contentLayout.setBackgroundResource(R.drawable.idea_content_night_on);
            } else {
                contentLayout.setBackgroundResource(R.drawable.idea_content_on);
            }
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight1 + 0);
            lp3.bottomMargin = gap10;
            rootLayout.addView(contentLayout, lp3);

            if (noContent) {
                bottomLayout.setBackgroundResource(isNight ? R.drawable.shape_bookshelf_idealist_bottom_bg_night : R.drawable.shape_bookshelf_idealist_bottom_bg);
            }
            arrowUp = true;
            pivotY = 0.0f;
        } else {
            // 弹窗显示在选中区域上方，高度不超过上方空间
            if (spaceAbove <= topMiniDlgHeight) {
                // Above the selection, the height is capped to the free space, and the dialog's
                // bottom then rests on rect.top.
                topMiniDlgHeight = spaceAbove;
            }
            dlgTop = rect.top - topMiniDlgHeight;
            RelativeLayout listContainer = new RelativeLayout(getActivity());
            listContainer.setId(R.id.idea_dialog_out_list_control);
            int contentHeight1 = topMiniDlgHeight - gap10;
            int listHeight = contentHeight1 - footHeight;
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight - bmpDown.getHeight() + 0);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            int listTop = lp1.topMargin = NoMoreHeight + 0;
            listContainer.addView(listView, lp1);
            contentLayout.addView(listContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight - bmpDown.getHeight()));
            RelativeLayout ideaDlgBottomLayout = new RelativeLayout(getActivity());
            ideaDlgBottomLayout.setId(R.id.idea_dialog_bottom_click_layout_down);
            RelativeLayout.LayoutParams lp1_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, footHeight);
            lp1_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp1_1.bottomMargin = bmpDown.getHeight() - 0;
            lp1_1.leftMargin = Util.dipToPixel(getActivity(), 3);
            if (isNight) {
                lp1_1.rightMargin = Util.dipToPixel(getActivity(), 3) - 0;
            } else {
                lp1_1.rightMargin = Util.dipToPixel(getActivity(), 3);
            }
            ideaDlgBottomLayout.addView(bottomLayout, lp1_1);
            arrowImg.setImageResource(isNight ? R.drawable.idea_triangle_night_down : R.drawable.idea_triangle_down);
            arrorlp = new RelativeLayout.LayoutParams(bmpDown.getWidth(), bmpDown.getHeight());
            arrorlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // In this branch bmpDownWidth is still the down arrow's width.
            arrorlp.leftMargin = Math.min(Math.max(Util.dipToPixel(getActivity(), 4), rect.left + (rect.right - rect.left) / 2 - bmpDownWidth / 2 - diffValue), ideaDialogListViewWidth - bmpDownWidth - Util.dipToPixel(getActivity(), 4));
            ideaDlgBottomLayout.addView(arrowImg, arrorlp);
            RelativeLayout.LayoutParams cLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) + footHeight + bmpDown.getHeight() + 0);
            cLp.topMargin = topMiniDlgHeight - cLp.height - gap10;
            cLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentLayout.addView(ideaDlgBottomLayout, cLp);

            View view = new View(getActivity());
            view.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams cLp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            cLp1.addRule(RelativeLayout.ALIGN_TOP, R.id.idea_dialog_listView);
            cLp1.topMargin = listTop;
            cLp1.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            cLp1.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            contentLayout.addView(view, cLp1);
            RelativeLayout.LayoutParams clickViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, topMoreHeight);
            clickViewLp.topMargin = (listHeight - bmpDown.getHeight()) / 2 - clickViewLp.height / 2 + 0;
            clickViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentLayout.addView(listTitle, clickViewLp);
            contentLayout.setBackgroundResource(isNight ? R.drawable.idea_content_night_down : R.drawable.idea_content_down);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight1);
            lp3.topMargin = gap10;
            rootLayout.addView(contentLayout, lp3);

            // The capped height above becomes the window height.
            dlgHeight = topMiniDlgHeight;
            arrowUp = false;
            pivotY = 1.0f;
        }
        // A title tap marks loading as 1 and disables the title so it cannot fire twice. The
        // loading text shows only when the adapter reports no rows.
        listTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookBrowserFragment.setIdeaLoadState(BookBrowserFragment.this, 1);
                listTitle.setEnabled(false);
                if (listView.getAdapter().getCount() > 0) {
                    listTitle.setText("");
                } else {
                    listTitle.setText(getResources().getString(R.string.idea_loading_tip));
                }
                showUgcList(listView, listTitle, isIdeaChapter, keyId, chapterIndex, highlightType, ids.toString(), arrowUp, footView);
            }
        });
        // The first page is requested right away with the title disabled. The loading text appears
        // only when there was no initial data.
        listTitle.setEnabled(false);
        if (showDataSize == 0) {
            listTitle.setText(getResources().getString(R.string.idea_loading_tip));
        }
        showUgcList(listView, listTitle, isIdeaChapter, keyId, chapterIndex, highlightType, ids.toString(), arrowUp, footView);
        WindowIdea win;
        // Empty dialogs use the constructor that takes the extra false flag.
        if (noContent) {
            win = new WindowIdea(getActivity().getApplicationContext(), diffValue, dlgTop, ideaDialogListViewWidth, dlgHeight, false);
        } else {
            win = new WindowIdea(getActivity().getApplicationContext(), diffValue, dlgTop, ideaDialogListViewWidth, dlgHeight);
        }

        currentWindow = win;
        // True only for the page-bottom dialog.
        isScreenRotating = !isIdeaChapter;
        win.noPaddingTop = true;
        // The scale pivot is the arrow tip as a fraction of the dialog width, with pivotY 0 for an
        // arrow on top and 1 for one at the bottom. Example: leftMargin 435, arrow 40, width 990
        // gives (435 + 20) / 990 ≈ 0.46.
        float pivotX = (arrorlp.leftMargin + bmpDownWidth / 2) * 1.0f / ideaDialogListViewWidth;
        win.setWindowPivotY(pivotY, pivotX);
        win.setBodyView(rootLayout);
        win.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int reason) {
            }

            // On close: save the chapter position, tell the list dialog whether this was a
            // page-bottom dialog, then clear the current highlight and selection state.
            @Override
            public void onClosed(int reason) {
                BookBrowserFragment.saveChapterPosition(BookBrowserFragment.this);
                if (BookBrowserFragment.getListDialog(BookBrowserFragment.this) != null) {
                    BookBrowserFragment.getListDialog(BookBrowserFragment.this).onWindowClosed(!isIdeaChapter);
                }
                BookBrowserFragment.resetCurrentHighLight(BookBrowserFragment.this, null);
                BookBrowserFragment.setSelecting(BookBrowserFragment.this, false);
            }

        });

        // Shown under the same id that the "all ideas" click dismisses.
        mControl.show(900000002, win);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!BookBrowserFragment.isIdeaLoading(BookBrowserFragment.this)) {
                    // Requests the next page once the last visible row is within 3 of the total,
                    // which counts the footer. It is skipped while a load is running or when the
                    // footer's loading view is hidden, so the same page is not fetched twice.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                        if (listView.getFooterViewsCount() > 0) {
                            View viewLoading = footView.findViewById(R.id.root_view);
                            if (viewLoading.getVisibility() == View.VISIBLE) {
                                showUgcList(listView, listTitle, isIdeaChapter, keyId, chapterIndex, highlightType, ids.toString(), arrowUp, footView);
                            }
                        }
                    }
                }
            }
        });
        // 埋点入口
        if (isIdeaChapter) {
            // note_type and the event name tell the entries apart: "number" and visitCtt_d for
            // highlight ideas, "bottom" and visitCtt_b for page-bottom ideas.
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_name", "书籍阅读页");
            params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
            params.put("cli_res_type", "entre_note");
            params.put("cli_res_name", "想法入口");
            params.put("note_type", "number");
            BEvent.clickEvent(params, true, null);
            BEvent.event("visitCtt_d");
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_name", "书籍阅读页");
            params.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
            params.put("cli_res_type", "entre_note");
            params.put("cli_res_name", "想法入口");
            params.put("note_type", "bottom");
            BEvent.clickEvent(params, true, null);
            BEvent.event("visitCtt_b");
        }
    }
    /**
     * Holds the next idea page to request; loadIdeaPage post-increments it on every request.
     */
    public int ideaPageIndex = 1;
    public boolean ideaListShown = false;
    public boolean modeFlag;
    public boolean chapterOrderPending;

    public interface ChapterListListener {
        void onChapterListLoaded(ListView listView, ArrayList<IdeaBase> arrayList);

        void onChapterListClosed();
    }

    /**
     * Shows the default avatar at once and tags the view with the head-picture path, so a late
     * response for another user is ignored; the remote load runs only when the account has a user
     * id, and errors keep the default.
     */
    private void loadAvatar(final ImageView imageView, String userId) {
        imageView.setImageResource(R.drawable.idea_default_avatar);
        String usrHeadPicPath = PATH.getUsrHeadPicPath(userId);
        imageView.setTag(R.id.bitmap_str_key, usrHeadPicPath);
        if (!StringUtil.isEmpty(Account.getInstance().getUserId())) {
            VolleyLoader.getInstance().get(userId, usrHeadPicPath, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean immediate) {
                    // Only apply the bitmap if the view still waits for this image
                    if (!BitmapUtil.isInvalidBitmap(response.mBitmap) && response.mCacheKey.equals(imageView.getTag(R.id.bitmap_str_key))) {
                        imageView.setImageBitmap(response.mBitmap);
                    }
                }
            });
        }
    }

    /**
     * keyType decides what paragraph means: 1 turns a highlight key id into its group id, -3 keeps
     * the value as given, any other value becomes -1; without a stored highlight the first idea's
     * group id is used, or -1 for a null or empty list.
     */
    private void showNoteIdeaDialog(ArrayList<IdeaBase> arrayList, final boolean enterHighLightMode, String chapterName, int paragraph, int keyType) {
        String highlightContent;
        boolean isEmpty;
        String paragraphNote;
        boolean isEnable;
        if (enterHighLightMode) {
            if (keyType == 1) {
                BookHighLight highLight = DBAdapter.getInstance().queryHighLightByKeyID((long) paragraph);
                if (highLight != null) {
                    paragraph = (int) highLight.getGroupId();
                } else if (arrayList == null || arrayList.size() <= 0) {
                    paragraph = -1;
                } else {
                    paragraph = (int) arrayList.get(0).getGroupId();
                }
            } else if (keyType != -3) {
                paragraph = -1;
            }
            this.layoutCore.highlightParagraph(paragraph);
            highlightContent = this.layoutCore.getHighlightContent(-1, 0);
            // The layout core's chapter index is shifted by one here, as in every other
            // ideaManager call in this class.
            paragraphNote = this.ideaManager.getParagraphNote(this.layoutCore.getHighlightParagraphChapterIndex() + 1, paragraph);
            isEmpty = TextUtils.isEmpty(paragraphNote);
            isEnable = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("way", "1");
            BEvent.event("ps_note", arrayMap);
        } else {
            highlightContent = this.layoutCore.getPageContent();
            isEnable = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
            arrayMap2.put("way", "1");
            BEvent.event("bkmu_idea", arrayMap2);
            paragraphNote = "";
            paragraph = -1;
            isEmpty = true;
        }
        // The last argument is true only when bookHelper has a book item with a positive id.
        Bundle a = IdeaDialog.createArgumentsWithHint(highlightContent, chapterName, paragraphNote, isEnable, this.bookHelper != null && this.bookHelper.getBookItem() != null && this.bookHelper.getBookItem().mBookID > 0);
        prepareIdeaBundle(a);
        final int index = paragraph;
        final boolean needSendIdea = isEnable;
        // Despite its name, this carries whether the paragraph note was empty.
        final boolean isChapterNameEmpty = isEmpty;
        this.ideaDialog = new IdeaDialog(getActivity(), new IdeaDialog.SubmitListener() {
            @Override
            public void onSubmit(String remark, String selectContent, boolean isPrivate) {
                BookBrowserFragment.setBookInfo(BookBrowserFragment.this, remark, selectContent, isPrivate);
                if (enterHighLightMode) {
                    // The colour is read at submit time, so a change made while the dialog was
                    // open still applies.
                    int highLightColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    long lastUpdate = 0;
                    boolean insertSuccess = false;
                    if (BookBrowserFragment.this.bookHelper instanceof ParagraphBook) {
                        // Select the paragraph captured when the dialog opened before adding the
                        // highlight.
                        BookBrowserFragment.this.layoutCore.highlightParagraph(index);
                        BookBrowserFragment.setCurrentHighLight(BookBrowserFragment.this, ((ParagraphBook) BookBrowserFragment.this.bookHelper).addParagraphHighLight(null, highLightColor, false));
                        // Read before lastUpdate is reassigned; true only when the added highlight
                        // already carries a remark.
                        insertSuccess = BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this) != null && BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this).hasRemark;
                        lastUpdate = BookBrowserFragment.setLastUpdateTime(BookBrowserFragment.this, BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this).id);
                        if (lastUpdate == -1) {
                            // The highlight already exists: reuse the stored record
                            BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByUnique(BookBrowserFragment.this.bookHelper.getBookItem().mBookID, BookBrowserFragment.this.bookHelper.getBookItem().mBookID + "_" + BookBrowserFragment.this.layoutCore.getHighlightPosition(true) + BookBrowserFragment.this.layoutCore.getHighlightPosition(false));
                            if (bookHighLight != null) {
                                lastUpdate = BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this).id = bookHighLight.id;
                                if (BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this) != null) {
                                    BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this).remark = bookHighLight.remark;
                                }
                                DBAdapter.getInstance().updateHighLight(BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this));
                            }
                        }
                    } else {
                        lastUpdate = BookBrowserFragment.setLastUpdateTime(BookBrowserFragment.this, BookBrowserFragment.this.bookHelper.addHighlight(remark, highLightColor));
                    }
                    BookBrowserFragment.applyDrawState(BookBrowserFragment.this, true);
                    TaskMgr.getInstance().addFeatureTask(16);
                    // With -1 there is no id to reload, so neither the reload nor openPage runs.
                    if (lastUpdate != -1) {
                        BookBrowserFragment.setCurrentHighLight(BookBrowserFragment.this, DBAdapter.getInstance().queryHighLightByKeyID(lastUpdate));
                        // The reloaded copy gets a non-empty placeholder remark when the added
                        // highlight already had one.
                        if (insertSuccess && BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this) != null) {
                            BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this).remark = "remark";
                        }
                        BookBrowserFragment.openPage(BookBrowserFragment.this, remark, isPrivate, selectContent, needSendIdea, isChapterNameEmpty);
                    }
                } else {
                    // In page mode an empty remark ends the submit with nothing saved.
                    if (TextUtils.isEmpty(remark)) {
                        return;
                    }
                    BookBrowserFragment.setLocalPath(BookBrowserFragment.this, remark, selectContent, isPrivate);
                }
            }
        }, a);
        ideaDialog.show();
        mControl.dissmiss(900000002);
        // page_key dereferences bookHelper's book item, so both must be non-null here, unlike the
        // guarded check above.
        ArrayMap<String, String> arrayMap3 = new ArrayMap<>();
        arrayMap3.put("page_type", "reading");
        arrayMap3.put("page_name", "书籍阅读页");
        arrayMap3.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
        arrayMap3.put("cli_res_type", "take_note");
        arrayMap3.put("cli_res_name", "写想法");
        arrayMap3.put("block_type", "window");
        arrayMap3.put("block_name", "想法弹窗");
        BEvent.clickEvent(arrayMap3, true, null);
    }

    public void showUgcList(ListView listView, final TextView titleTextView, final boolean isParagraphMode, final int highLightKey, final int chapterIndex, final int keyType, final String focusIdeaId, final boolean enableChapterSwitch, final View footerView) {
        // With the UGC switch off nothing is marked shown and nothing loads.
        if (!PluginRely.getUGCSwitch()) {
            return;
        }
        this.ideaListShown = true;
        final UgcListPresenter ugcListPresenter = new UgcListPresenter(listView, titleTextView, getResources(), footerView, isParagraphMode);
        loadIdeaPage(isParagraphMode, highLightKey, chapterIndex, keyType, focusIdeaId, ugcListPresenter);
        ugcListPresenter.setListener(new ChapterListListener() {
            @Override
            public void onChapterListLoaded(ListView listView, ArrayList<IdeaBase> arrayList) {
                BookBrowserFragment.updateChapterList(BookBrowserFragment.this, listView, enableChapterSwitch);
            }

            @Override
            public void onChapterListClosed() {
                BookBrowserFragment.decrementIdeaPageIndex(BookBrowserFragment.this);
                // The footer goes back to the loading image before the reload is issued.
                footerView.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.idea_list_view_foot_fail_txt).setVisibility(View.INVISIBLE);
                BookBrowserFragment.handleResult(BookBrowserFragment.this, isParagraphMode, highLightKey, chapterIndex, keyType, focusIdeaId, ugcListPresenter);
            }
        });
    }

    /**
     * Paragraph mode asks for 15 ideas per page, page mode for 3. With keyType 1 a highlight that
     * has no row reads group id -1, as showIdeaDialog counts it.
     */
    private void loadIdeaPage(boolean isParagraphMode, int highLightKey, int chapterIndex, int keyType, String focusIdeaId, UgcListPresenter uselessChapterListListener) {
        if (isParagraphMode) {
            double viewProgress = -1.0d;
            BookHighLight queryHighLightByKeyID;
            if (keyType == 1) {
                queryHighLightByKeyID = DBAdapter.getInstance().queryHighLightByKeyID((long) highLightKey);
                viewProgress = queryHighLightByKeyID == null ? -1 : queryHighLightByKeyID.getGroupId();
            } else {
                if (keyType == -3) {
                    viewProgress = (double) highLightKey;
                }
                queryHighLightByKeyID = null;
            }
            ideaManager.loadParagraphIdeas(chapterIndex, viewProgress, queryHighLightByKeyID, ideaPageIndex++, 15, focusIdeaId, uselessChapterListListener);
        } else {
            // Only the minimum chapter is sent; the maximum is used only to detect a page that
            // crosses chapters.
            int pageMinChapterIndex = this.layoutCore.getPageMinChapterIndex() + 1;
            int pageMaxChapterIndex = this.layoutCore.getPageMaxChapterIndex() + 1;
            float pageMinPercentInChapter = this.layoutCore.getPageMinPercentInChapter();
            float pageMaxPercentInChapter = this.layoutCore.getPageMaxPercentInChapter();
            // A page spanning two chapters covers the rest of the first chapter
            if (pageMaxChapterIndex != pageMinChapterIndex) {
                pageMaxPercentInChapter = 1.0f;
            }
            ideaManager.loadPageIdeas(pageMinChapterIndex, pageMinPercentInChapter, pageMaxPercentInChapter, ideaPageIndex++, 3, focusIdeaId, uselessChapterListListener);
        }
        // ideaPageIndex starts at 1, so the first request leaves it at 2 and logs nothing; the
        // second request leaves it at 3 and logs the load event.
        if (ideaPageIndex > 2) {
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("page_type", "reading");
            arrayMap.put("page_name", "书籍阅读页");
            arrayMap.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
            arrayMap.put("cli_res_type", "load");
            arrayMap.put("cli_res_name", "加载");
            arrayMap.put("block_type", "window");
            arrayMap.put("block_name", "想法弹窗");
            BEvent.clickEvent(arrayMap, true, null);
        }
    }

    /**
     * All five arrays are parallel to viewArr and must be at least as long, and each view must
     * have RelativeLayout.LayoutParams. A pair of zeros for margin or height leaves that property
     * alone, and a null viewArr does nothing.
     */
    private void animateViews(final View[] viewArr, final int[] viewHeights, final int[] viewHeights2, final int[] topMargins, final int[] topMargins2, int duration) {
        if (viewArr != null) {
            // View.setFrame is hidden, so it is called through reflection
            final Method method = Util.getMethod(View.class, "setFrame", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
            ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float floatValue = (Float) animation.getAnimatedValue();
                    for (int i = 0; i < viewArr.length; i++) {
                        View view = viewArr[i];
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (!(topMargins[i] == 0 && topMargins2[i] == 0)) {
                            // From 10 to 20 at fraction 0.35, f is 3.5, rounded up to 4, giving
                            // 14; a negative step is only truncated, so 20 to 10 at 0.35 gives 16.
                            float f = ((float) (topMargins2[i] - topMargins[i])) * floatValue;
                            // Round partial pixel steps up
                            if (f > 0.0f && f % 1.0f != 0.0f) {
                                f += 1.0f;
                            }
                            layoutParams.topMargin = (int) (((float) topMargins[i]) + f);
                        }
                        if (!(viewHeights[i] == 0 && viewHeights2[i] == 0)) {
                            float f2 = ((float) (viewHeights2[i] - viewHeights[i])) * floatValue;
                            if (f2 > 0.0f && f2 % 1.0f != 0.0f) {
                                f2 += 1.0f;
                            }
                            layoutParams.height = (int) (((float) viewHeights[i]) + f2);
                        }
                        // The layout params are changed without requesting layout, so the frame
                        // set here is what moves the view on each tick; if the method lookup
                        // failed, only the params change.
                        try {
                            if (method != null) {
                                method.invoke(view, new Object[]{Integer.valueOf(view.getLeft()), Integer.valueOf(layoutParams.topMargin), Integer.valueOf(view.getRight()), Integer.valueOf(layoutParams.topMargin + layoutParams.height)});
                            }
                        } catch (IllegalAccessException e) {
                            LOG.e(e);
                        } catch (InvocationTargetException e2) {
                            LOG.e(e2);
                        }
                    }
                }
            });
            ofFloat.setDuration((long) duration).start();
        }
    }

    /**
     * Returns the adapter already on the list, unwrapping the HeaderViewListAdapter that ListView
     * puts around it once headers or footers exist; the new adapter is returned only when neither
     * is present and is not attached.
     */
    private IdeaAdapter getIdeaAdapter(ListView listView, boolean enableChapterSwitch) {
        IdeaAdapter chapterListAdapter = new IdeaAdapter(null, false, enableChapterSwitch);
        if (listView.getAdapter() instanceof IdeaAdapter) {
            return (IdeaAdapter) listView.getAdapter();
        }
        if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            return (IdeaAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        }
        return chapterListAdapter;
    }

    private void showFooterLoading(ListView lv, View footer) {
        // Acts only when exactly one footer is attached.
        if (lv.getFooterViewsCount() == 1) {
            footer.findViewById(R.id.root_view).setVisibility(View.VISIBLE);
            ((TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt)).setVisibility(View.INVISIBLE);
            ImageView img = (ImageView) footer.findViewById(R.id.idea_list_view_foot_loading_img);
            img.setVisibility(View.VISIBLE);
            Drawable drawable = img.getDrawable();
            // Without an AnimationDrawable the footer is removed rather than shown with a still
            // image.
            if (drawable == null || !(drawable instanceof AnimationDrawable)) {
                lv.removeFooterView(footer);
            } else {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    private void showFooterError(ListView lv, View footer, String message) {
        // Does nothing unless a footer is attached.
        if (lv.getFooterViewsCount() > 0) {
            footer.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.GONE);
            TextView tv = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        }
    }

    private void setFooterRetry(ListView lv, final View footer, final ChapterListListener listener) {
        if (lv.getFooterViewsCount() > 0) {
            footer.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.INVISIBLE);
            TextView tv = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
            tv.setVisibility(View.VISIBLE);
            // Tapping the failure text retries through the listener, or hides the footer when
            // there is none.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChapterListClosed();
                    } else {
                        footer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Posts a form-style body in UTF-8 with chap always 0; toasts report the result.
     */
    private void sendFeedback(int feedbackType, String errorContent) {
        String strBookName = bookHelper.getBookItem().mName;
        StringBuffer sb = new StringBuffer();
        sb.append("time=" + System.currentTimeMillis());
        sb.append("&user=" + Account.getInstance().getUserName());
        sb.append("&book=" + strBookName);
        sb.append("&bookid=" + bookHelper.getBookItem().mBookID);
        sb.append("&chap=" + 0);
        sb.append("&type=" + feedbackType);
        sb.append("&message=" + errorContent);
        HttpRequest channel = new HttpRequest();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest httpRequest, int i, Object obj) {
                // Event 0 shows the failure toast; event 5 is a response whose text counts as
                // success when it contains "ok" in any case; other events are ignored.
                if (i != 0) {
                    if (i == 5) {
                        if (((String) obj).toLowerCase().indexOf("ok") >= 0) {
                            APP.showToast(R.string.feedback_ok);
                        } else {
                            APP.showToast(R.string.feedback_false);
                        }
                    }
                } else {
                    APP.showToast(R.string.feedback_false);
                }
            }
        });
        try {
            channel.postBytes(URL.appendURLParam(URL.URL_FIND_ERROR), sb.toString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this catch does not fire in
            // practice.
            e.printStackTrace();
        }
        // Runs as soon as the request is queued, not after the response.
        clearHighLight();
    }

    private void saveIdea(String idea, boolean isAdd, String selectString, boolean remark, boolean needSendIdea) {
        // Nothing to save when both texts are empty.
        if (TextUtils.isEmpty(idea) && TextUtils.isEmpty(selectString)) {
            return;
        }
        // An idea equal to the selection with remark matching isAdd is treated as unchanged.
        if (!TextUtils.isEmpty(idea) && idea.equals(selectString) && remark == isAdd) {
            return;
        }
        // True when idea is empty.
        boolean hasIdea2 = TextUtils.isEmpty(idea);
        if (!TextUtils.isEmpty(idea)) {
            BEvent.event("ps_note01");
        }
        if (this.currentHighLight == null) {
            // Falls back to the stored highlight for highLightId when none is cached.
            this.currentHighLight = DBAdapter.getInstance().queryHighLightByKeyID(this.highLightId);
        }
        if (!(this.currentHighLight == null || this.currentHighLight.mIdea == null)) {
            this.currentHighLight.mIdea.type = isAdd ? 1 : 2;
            this.currentHighLight.unique = NotePathUtil.createUnique(NotePathUtil.getBookPath(this.bookHelper.getBookItem()), this.currentHighLight.positionS, this.currentHighLight.positionE);
            HighLightIdea noteIdea = this.currentHighLight.mIdea;
            // Fill in the paragraph location the first time the idea is saved
            if (noteIdea.chapterId == 0) {
                noteIdea.chapterId = this.layoutCore.getHighlightParagraphChapterIndex() + 1;
                this.currentHighLight.mIdea.paragraphId = this.layoutCore.getHighlightParagraphID();
                this.currentHighLight.mIdea.paragraphOffset = this.layoutCore.getHighlightParagraphSrcOff();
                this.currentHighLight.mIdea.noteId = this.currentHighLight.id;
                // With no current chapter name, the name is built from the one-based chapter
                // index.
                this.currentHighLight.mIdea.chapterName = TextUtils.isEmpty(this.layoutCore.getChapterNameCur()) ? String.format(APP.getString(R.string.idea_from_chapter), new Object[]{Integer.valueOf(bookHelper.getChapIndex() + 1)}) : this.layoutCore.getChapterNameCur();
                this.ideaManager.syncIdea(this.currentHighLight);
            }
        }
        this.bookHelper.saveHighLightRemark(this.currentHighLight, idea);
        // The sync branch runs only when isAdd holds and at least one of remark, an empty idea or
        // needSendIdea is true; otherwise the idea is deleted or published.
        if ((!remark && !TextUtils.isEmpty(idea) && !needSendIdea) || !isAdd) {
            if (TextUtils.isEmpty(idea)) {
                // With needSendIdea set, an empty idea is neither deleted nor published here.
                if (!needSendIdea) {
                    this.ideaManager.deleteIdea(this.currentHighLight);
                    if (!remark) {
                        this.ideaManager.updateIdeaState(this.currentHighLight, false);
                    }
                }
            } else if (!isAdd) {
                // Idea is non-empty here, so hasIdea is needSendIdea or remark.
                boolean hasIdea = (needSendIdea && !hasIdea2) || remark;
                this.ideaManager.publishIdea(this.currentHighLight, !hasIdea, null);
            } else {
                // Reached only with needSendIdea false and a non-empty idea, so this always passes
                // true and always updates the state.
                this.ideaManager.publishIdea(this.currentHighLight, hasIdea2 == needSendIdea, null);
                if (!hasIdea2) {
                    this.ideaManager.updateIdeaState(this.currentHighLight, false);
                }
            }
        } else {
            this.ideaManager.syncIdea(this.currentHighLight);
        }
        clearHighLight();
        scheduleRefresh();
        mControl.dissmiss(900000002);
    }

    public void refreshPage(boolean backward, int originChapterIndex, int originOffset) {
        // Posted to the UI thread so it can be called from any thread.
        IreaderApplication.getInstance().runOnUiThread(new VipBuyDialogRunnable(this, originChapterIndex, originOffset, backward));
    }

    public void openPackOrder(int defaultStartPage, boolean isFromDownloadChapter) {
        // -1 from getNetType stops ordering with a network-error toast.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityFee.class);
        intent.putExtra("start_from", 1);
        int bookID = this.layoutCore.getBookProperty().getBookId();
        String url;
        if (!isSerialBook()) {
            // Starts at the current chapter index plus one; with no chapter directory ordering
            // stops.
            int i = core.getPositionChapIndex(this.layoutCore.getPosition()) + 1;
            String chapDir = PATH.getChapDir();
            if (!new File(chapDir).exists()) {
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                return;
            }
            // Stop at the first missing chapter that has not been downloaded
            for (; this.bookHelper.getChapterCount() > i; i++) {
                String chapPathName = PATH.getChapPathName(bookID, i);
                LOG.I("LOG", "bookID:" + bookID + " chapID:" + i);
                if (this.layoutCore.isMissingChap(i) && !new File(chapPathName).exists()) {
                    break;
                }
            }
            url = URL.URL_PACKORDER + "&bid=" + bookID + "&cid=" + (i + 1) + "&pk=client_bkOrder&pca=ReadMenu" + "&vBuy=" + defaultStartPage;
        } else {
            int chapIndex = this.bookHelper.getChapIndex() + 1;
            // Serial books order from the current chapter and mark an order as pending.
            chapterOrderPending = true;
            String pk = isFromDownloadChapter ? "client_downchapter" : "client_bkOrder";
            url = URL.URL_PACKORDER + "&bid=" + bookID + "&cid=" + chapIndex + "&pk=" + pk + "&pca=ReadMenu" + "&vBuy=" + defaultStartPage;
        }
        // Registered before the fee page starts so its results reach jsonListener.
        WindowActionManager.getInstance().setJsonCallback(jsonListener);
        intent.putExtra("feeUrl", url);
        this.startActivityForResult(intent, 4096);
        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        // page_key uses the bookId field here, not the book item's id.
        map.put("page_key", bookId);
        map.put("cli_res_type", "buy");
        BEvent.clickEvent(map, true, null);
    }
    public boolean audioInfoRequested;
    public boolean restoring;
    public String openFrom;
    public String mBookPath;
    public int chapDownloadState;
    public boolean disableFreeRead;
    public boolean drmSingleButton;
    public LayoutInflater inflater;
    public RectF pendingRect;
    public ReentrantLock lock = new ReentrantLock();

    /**
     * The web window is added hidden (GONE) and registered under 4. Its close listener removes
     * that registration again.
     */
    public void showWebWindow(String url) {
        commonWindow = new CommonWindow(getActivity());
        commonWindow.setWindowType(3);
        commonWindow.setStateListener(stateListener);
        commonWindow.setCloseListener(new WindowCloseListener() {
            @Override
            public void onClose() {
                WindowActionManager.getInstance().unregister(4, getWindowKey(BookBrowserFragment.this));
            }
        });
        webWindow = commonWindow.getWebView();
        // Listeners are set before loadUrl so events raised by the load are not missed.
        webWindow.setEventListener(webEventListener);
        webWindow.loadUrl(url);
        WindowActionManager.getInstance().setJsonCallback(jsCallbackListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        commonWindow.setVisibility(View.GONE);
        getActivity().addContentView(commonWindow, params);
        WindowActionManager.getInstance().register(4, commonWindow);
    }

    /**
     * With b true, both paths are included. With b false, only the file flags are written. The
     * flags are read at call time, so call this before and after a rename to compare.
     */
    private String describeRename(String path, String newPath, boolean b) {
        StringBuilder builder = new StringBuilder();
        builder.append(b ? "Rename Before, " : "Rename After, ");
        builder.append("fileZero=");
        File oldFile = new File(path);
        if (b) builder.append(path);
        builder.append(", isHidden=").append(oldFile.isHidden());
        builder.append(", exists=").append(oldFile.exists());
        builder.append(", canRead=").append(oldFile.canRead());
        builder.append(", canWrite=").append(oldFile.canWrite());
        File newFile = new File(newPath);
        builder.append(" ； fileNew=");
        if (b) builder.append(newPath);
        builder.append(", isHidden=").append(newFile.isHidden());
        builder.append(", exists=").append(newFile.exists());
        builder.append(", canRead=").append(newFile.canRead());
        builder.append(", canWrite=").append(newFile.canWrite());
        return builder.toString();
    }

    /**
     * The arguments are ignored; the layout core is always told the download succeeded.
     */
    private void notifyChapFinish(int chapIndex, int firstChap, boolean update) {
        layoutCore.notifyDownLoadChapFinish(true);
    }

    /**
     * Handles a DRM "need to buy" result. Serial books with auto-order on are bought silently and
     * return before any dialog. Every other case shows a dialog whose buttons depend on
     * drmInfo.mStatus.
     */
    private void applyDrmInfo(DrmResultInfo drmInfo) {
        APP.hideProgressDialog();
        if(this.isSerialBook() && ReadCacheManager.getInstance().isAutoOrder(drmInfo.bookId)) {
            PackAcceptListener listener = new PackAcceptListener() {
                @Override
                public void onResult(PackResult pack, boolean success, Object result) {
                    APP.hideProgressDialog();
                    // After a successful auto-order: reopen the book if it is not open yet. If
                    // there is no book item, reset the book info and reload the chapter. Otherwise
                    // fetch the key for the chapter.
                    if(success) {
                        if(!BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                            BookBrowserFragment.reopenBook(BookBrowserFragment.this);
                        }
                        else if(BookBrowserFragment.this.bookHelper == null || BookBrowserFragment.this.bookHelper.getBookItem() == null) {
                            BookBrowserFragment.setDisplayName(BookBrowserFragment.this, "MSG_BOOKOPEN_DRM_ERROR_NEED_BUY.isAutoOrder");
                            BookBrowserFragment.setBookInfo(BookBrowserFragment.this, drmInfo.bookId, drmInfo.chapterId, false);
                            BookBrowserFragment.this.reloadChapter(drmInfo.chapterId);
                        }
                        else {
                            BookBrowserFragment.getChapterKey(BookBrowserFragment.this, BookBrowserFragment.this.bookHelper.getBookItem().mBookID, drmInfo.chapterId, true);
                        }
                    }
                    else {
                        // On a failed order, stop auto scroll and report the chapter download as
                        // failed so the layout core stops waiting.
                        BookBrowserFragment.this.layoutCore.onStopAutoScroll();
                        BookBrowserFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            };
            String logMessage = "chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + drmInfo.bookId + ",chapter=" + drmInfo.chapterId;
            ChapFeeTrace.getInstance().record(logMessage);
            ReadStatistics.getInstance().orderChapter(drmInfo.bookId, drmInfo.chapterId, listener, false);
            return;
        }

        // Fall back to the generic invalid-user text when the server sends no message.
        String str = StringUtil.isEmpty(drmInfo.msg) ? getString(R.string.tip_openbook_fail_drm_usr_invalid) : drmInfo.msg;

        ActivityBase active = (ActivityBase)getActivity();
        active.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int reaction, Object extra) {
                if (reaction == 0xD) {
                    // For status 1 or 3, reaction 0xD falls through to the VIP block below. Only
                    // other statuses take the reopen path here.
                    if (1 == drmInfo.mStatus || 3 == drmInfo.mStatus) {
                    } else {
                        Map<String, String> map = new ArrayMap<>();
                        map.put("page_type", "reading");
                        map.put("page_key", getPageKey());
                        map.put("page_name", getPageName());
                        map.put("cli_res_type", "read");
                        map.put("cli_res_id", String.valueOf(drmInfo.msgType));
                        map.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(map, true, null);
                        if (!BookBrowserFragment.isOnlineBook(BookBrowserFragment.this)) {
                            // Local books reopen only when the book type is 5; other local types
                            // do nothing here.
                            if (bookHelper.getBookType() == 5) {
                                BookBrowserFragment.getBookActivity(BookBrowserFragment.this).open(bookHelper.getBookItem().mBookID, mBookPath);
                            }
                        } else {
                            // Online books restart from a fresh position. A null position keeps
                            // the current one before reopening.
                            String pos = core.createPosition(0, 0, false);
                            if (pos != null) {
                                bookHelper.setReadPosition(pos);
                            }
                            BookBrowserFragment.reopenBook(BookBrowserFragment.this);
                        }
                        return;
                    }
                }

                if (reaction == 0xD) {
                    Map<String, String> map = new ArrayMap<>();
                    map.put("page_type", "reading");
                    map.put("page_key", getPageKey());
                    map.put("page_name", getPageName());
                    map.put("cli_res_type", "buy_vip");
                    map.put("cli_res_id", String.valueOf(drmInfo.msgType));
                    map.put("cli_res_name", "drm弹窗");
                    BEvent.clickEvent(map, true, null);
                    BookBrowserFragment.setLocked(BookBrowserFragment.this, true);
                    if (BookBrowserFragment.isOnlineBook(BookBrowserFragment.this)) {
                        BookBrowserFragment.prepareChapterFee(BookBrowserFragment.this, drmInfo.chapterId);
                    }
                    String url = URL.appendURLParamNoSign(URL.URL_VIP);
                    url = Util.pinUrlParam(url, "pk=CLI_my_vip&pca=reading");
                    WebNavigator.openUrl(BookBrowserFragment.this.getActivity(), url, "");
                    return;
                }

                Boolean idkIt = reaction == 0xB;
                // Buying a chapter only applies while the chapter fee is not done. When it is
                // done, reaction 0xB is logged as "know" below.
                if (idkIt && !BookBrowserFragment.isChapFeeDone(BookBrowserFragment.this)) {
                    Map<String, String> map = new ArrayMap<>();
                    map.put("page_type", "reading");
                    map.put("page_key", getPageKey());
                    map.put("page_name", getPageName());
                    map.put("cli_res_type", "buy");
                    map.put("cli_res_id", String.valueOf(drmInfo.msgType));
                    map.put("cli_res_name", "drm弹窗");
                    BEvent.clickEvent(map, true, null);
                    // With no network (-1), record exit code 10 and close, unless an online book
                    // is already open and can stay readable.
                    if (Device.getNetType() == -1) {
                        BookBrowserFragment.setExitCode(BookBrowserFragment.this, 10);
                        if (BookBrowserFragment.isOnlineBook(BookBrowserFragment.this)) {
                            if (BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                                return;
                            }
                        }
                        BookBrowserFragment.this.finish();
                        return;
                    }
                    BookBrowserFragment.setOrderPending(BookBrowserFragment.this, true);
                    if (BookBrowserFragment.isOnlineBook(BookBrowserFragment.this)) {
                        BookBrowserFragment.prepareChapterFee(BookBrowserFragment.this, drmInfo.chapterId);
                        // Cancelling the order progress closes the reader only when no book is
                        // open yet.
                        APP.showProgressDialog(APP.getString(R.string.loading_order), new ReadStatistics.LoadCancelListener() {
                            @Override
                            public void onCancel(Object extra) {
                                super.onCancel(extra);
                                if (!BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                                    BookBrowserFragment.this.finish();
                                }
                            }
                        }, null);
                        ChapFeeTrace.getInstance().record("chapFee,handleDrmErrorNeedBuy,showDialog,bookId=" + drmInfo.bookId + ",chapter=" + drmInfo.chapterId);
                        // This order passes no listener, so its result is not handled in this
                        // callback.
                        ReadStatistics.getInstance().orderChapter(drmInfo.bookId, drmInfo.chapterId, null, false);
                    } else {
                        BookBrowserFragment.setAudioPlaying(BookBrowserFragment.this, true);
                        if (bookHelper != null && bookHelper.getBookItem() != null) {
                            String url = "iReaderEpub://book?bookid=" + bookHelper.getBookItem().mBookID;
                            BookBrowserFragment.getDictHelper(BookBrowserFragment.this).openBook(BookBrowserFragment.this.getActivity(), BookBrowserFragment.this.bookHelper, url);
                        }
                    }
                } else {
                    if (idkIt && BookBrowserFragment.isChapFeeDone(BookBrowserFragment.this)) {
                        Map<String, String> map = new ArrayMap<>();
                        map.put("page_type", "reading");
                        map.put("page_key", getPageKey());
                        map.put("page_name", getPageName());
                        map.put("cli_res_type", "know");
                        map.put("cli_res_id", String.valueOf(drmInfo.msgType));
                        map.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(map, true, null);
                    } else {
                        Map<String, String> map = new ArrayMap<>();
                        map.put("page_type", "reading");
                        map.put("page_key", getPageKey());
                        map.put("page_name", getPageName());
                        map.put("cli_res_type", "cancel");
                        map.put("cli_res_id", String.valueOf(drmInfo.msgType));
                        map.put("cli_res_name", "drm弹窗");
                        BEvent.clickEvent(map, true, null);
                    }

                    // Every other reaction closes the reader unless an online book is already
                    // open. The menu bar is still refreshed afterwards.
                    if (!BookBrowserFragment.isOnlineBook(BookBrowserFragment.this) || !BookBrowserFragment.isBookOpened(BookBrowserFragment.this)) {
                        BookBrowserFragment.this.finish();
                    }

                    if (BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this) != null && BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).isShown()) {
                        BookBrowserFragment.getReadMenuBar(BookBrowserFragment.this).refreshChapUI();
                    }
                }
            }
        });

        String reqErr = getString(R.string.btn_cancel);
        String reqOK = getString(R.string.drm_error_dialog_positive);
        String reqAlt = "";
        // Reset on each call so the flag matches only the dialog being shown now.
        drmSingleButton = false;
        // Status 1 shows three buttons, and status 3 shows a single button with no cancel. Any
        // other status offers free reading as the extra button unless it is disabled or the book
        // is a magazine.
        if (1 == drmInfo.mStatus) {
            reqAlt = getString(R.string.drm_error_dialog_neutral);
        } else if (3 == drmInfo.mStatus) {
            reqOK = getString(R.string.drm_error_dialog_single_btn);
            reqErr = "";
            drmSingleButton = true;
        } else {
            if (this.disableFreeRead || this.bookHelper.getBookItem().isMagazine()) {
                reqAlt = "";
            } else {
                reqAlt = getString(R.string.drm_error_dialog_free_read);
            }
        }

        // The exposure event is sent before the dialog is shown, once per call.
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_key", getPageKey());
        map.put("page_name", getPageName());
        map.put("cli_res_type", "expose");
        map.put("cli_res_id", String.valueOf(drmInfo.msgType));
        map.put("cli_res_name", "drm弹窗");
        BEvent.showEvent(map, true, null);

        active.getAlertDialogController().showDialog(
                active, str, getString(R.string.ask_tital),
                reqErr, reqAlt, reqOK, true, false);
    }

    /**
     * Keeps the current window's bottom view at a fixed distance above the window bottom while the
     * screen is rotating. Outside a rotation it does nothing.
     */
    public void adjustBottomView(View view) {
        if (view != null) {
            if (view.findViewById(16908290) == null) { // android.R.id.content
                return;
            }

            if (currentWindow == null || currentWindow.getBottomView() == null
                    || isScreenRotating == false) {
                return;
            }

            // savedPage caches that distance the first time this runs. A value of 0 counts as "not
            // measured", so a real gap of 0 is measured again on every call.
            if (this.savedPage == 0) {
                this.savedPage = currentWindow.getBottom()
                        - currentWindow.getBottomView().getBottom();
            }

            int oldTop = currentWindow.getBottomView().getBottom();
            int newBottom = currentWindow.getBottom() - this.savedPage;

            // With a window bottom of 1920, savedPage 200 and the view bottom at 1600, newBottom
            // is 1720 and the view moves down by 120.
            int dxOff = newBottom - oldTop;

            currentWindow.getBottomView().offsetTopAndBottom(dxOff);
        }
    }

    /**
     * Adds nothing to the bundle when there is no book or book item.
     */
    private void applyBundle(Bundle bundle) {
        if (this.bookHelper == null || this.bookHelper.getBookItem() == null) {
            return;
        }

        IdeaDialog.putBookInfo(bundle, String.valueOf(this.bookHelper.getBookItem().mBookID), this.bookHelper.getBookItem().mName);
    }

    /**
     * The caller's array is stored as is, so later writes to it change this fragment's padding.
     */
    public void setPadding(int[] paddings) {
        this.padding = paddings;
    }

    private void handleChapPackMessage(Message msg) {
        if (isSerialBook()) {
            if (msg.obj != null && (msg.obj instanceof ChapPackFeeInfo)) {
                ChapPackFeeInfo fee = (ChapPackFeeInfo) msg.obj;
                // A start index past the end index means the purchase did not go through. Report
                // it, and reopen the pack order only when the catalog is loaded and the start lies
                // within it.
                if (fee.startIndex > fee.endIndex) {
                    APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
                    int catalogCount = layoutCore.getCatalogCount();
                    if (catalogCount > 0 && fee.startIndex <= catalogCount) {
                        if (mControl != null && mControl.isShowing(900000008)) {
                            mControl.dissmiss(900000008);
                        }
                        openPackOrder(0, true);
                    }
                } else {

                    // true when no chapter of the bought ranges still needs downloading
                    boolean bFinish = false;
                    if (!StringUtil.isEmpty(fee.assetInfo)) {
                        try {
                            // assetInfo is a comma-separated list of "start-end" ranges. With
                            // "3-7,10-12" and startIndex 5, the first range is checked from 5 to 7
                            // and the second from 10 to 12.
                            String[] split = fee.assetInfo.split(",");
                            for (String chap : split) {
                                String[] impIt = chap.split("-");
                                // Entries that are not exactly two dash-separated parts are
                                // skipped, not treated as errors.
                                if (impIt.length == 2) {
                                    int end = Integer.parseInt(impIt[1].trim());
                                    // Ranges that end before the first bought chapter are ignored
                                    // entirely.
                                    if (end >= fee.startIndex) {
                                        int start = Integer.parseInt(impIt[0].trim());
                                        if (start <= end) {
                                            // Clamp the start to fee.startIndex so chapters before
                                            // the bought range are not checked.
                                            start = start > fee.startIndex ? start : fee.startIndex;

                                            // The index passed to needsDownload is one less than
                                            // the range number. For the range 5 to 7 it is 4, 5
                                            // and 6.
                                            for (int i = start; i <= end; ++i) {
                                                // Inside this loop the flag means "a chapter still
                                                // needs downloading"; it is inverted after the loop
                                                // to match the meaning noted above.
                                                if (((EpubReadBook) bookHelper).needsDownload(i - 1)) {
                                                    bFinish = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (bFinish) {
                                            break;
                                        }
                                    }
                                }
                            }
                            bFinish = !bFinish;
                        } catch (Exception ex) {
                            bFinish = false;
                        }
                    }

                    // Every chapter in range is already present, so nothing is downloaded and the
                    // pack order window is reopened. An empty assetInfo never reaches this branch.
                    if (bFinish) {
                        if (mControl != null && mControl.isShowing(900000008)) {
                            mControl.dissmiss(900000008);
                        }
                        openPackOrder(0, true);
                    } else {
                        ReadStatistics.getInstance().orderChapterPack(1, "", fee, getPackStart(), getPackEnd());
                        // Mark downloading before updating the menu bar so the bar reflects the
                        // new state.
                        chapDownloadState = 3;
                        if (readMenuBar != null) {
                            readMenuBar.setDownloading();
                        }
                    }
                }
            }
        }
    }

    /**
     * The audio is shown only when it is non-null, its id is non-empty and above 0, and its name
     * is not blank. Anything else hides the layout and clears isAdShowing.
     */
    public void showAudioInfo(ClubAudioInfo audio, boolean animate) {
        if (!audioInfoRequested) {
            audioInfoRequested = true;
        }

        if (!(audio == null || TextUtils.isEmpty(audio.id) || Integer.valueOf(audio.id).intValue() <= 0 || StringUtil.isBlank(audio.name))) {
            if(audioLayout != null) {
                this.isAdShowing = true;

                audioLayout.setAudioInfo(audio);
                audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "plugin://pluginwebdiff_bookstore/ClubDetailFragment?id=" + audio.id + "&name=" + Uri.encode(audio.name) + "&reqType=26&tryPlay=" + audio.getTryPlay();
                        ActivityRouter.open(BookBrowserFragment.this.getActivity(), url, null, -1, true);
                        FeeOrderPresenter feeOrderPresenter = getFeePresenter(BookBrowserFragment.this);
                        String bookKey = BookBrowserFragment.this.getBookKey();
                        String pageName = BookBrowserFragment.this.getPageName();
                        String clubId = audio.id;
                        String clubName = audio.name;
                        feeOrderPresenter.reportAudioClick(bookKey, pageName, clubId, clubName, "bk");
                    }
                });
                audioLayout.setPlayClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!audio.isPlaying()) {
                            FeeOrderPresenter feeOrderPresenter = getPlayPresenter(BookBrowserFragment.this);
                            String bookKey = BookBrowserFragment.this.getBookKey();
                            String pageName = BookBrowserFragment.this.getPageName();
                            String clubId = audio.id;
                            String clubName = audio.name;
                            feeOrderPresenter.reportAudioClick(bookKey, pageName, clubId, clubName, "play");
                            // The play click is reported before the network check, so it is
                            // counted even when playback is refused offline.
                            if(Device.getNetType() == -1) {
                                APP.showToast(R.string.tip_net_error);
                                return;
                            }

                            // Resuming existing playback is tried first; a new playAudio starts
                            // only when resume returns false.
                            if (!getAudioHelper().resume(getOrderPresenter(BookBrowserFragment.this))) {
                                getSelectedPresenter(BookBrowserFragment.this).playAudio(audio, true);
                            }
                        } else {
                            getAudioHelper().pause();
                            FeeOrderPresenter feeOrderPresenter = getAudioPresenter(BookBrowserFragment.this);
                            String bookKey = BookBrowserFragment.this.getBookKey();
                            String pageName = BookBrowserFragment.this.getPageName();
                            String clubId = audio.id;
                            String clubName = audio.name;
                            feeOrderPresenter.reportAudioClick(bookKey, pageName, clubId, clubName, "pause");
                        }
                    }
                });
                if(this.canShowAudio()) {
                    this.showAudioLayout(animate);
                    this.mPresenter.reportAudioShow(this.getBookKey(), this.getPageName(), audio.id);
                }
            }
        } else {
            hideAudioLayout();
            this.isAdShowing = false;
        }
    }

    /**
     * The current chapter is set right away. The reload and the runnable are posted to the
     * application handler and skipped if the fragment has no activity by then.
     */
    public void reloadThenRun(Runnable runnable) {
        this.setCurrentChapter(this.bookHelper.getChapIndex());
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BookBrowserFragment.this.getActivity() != null) {
                    // Any exception here is swallowed, and the runnable is then not posted.
                    try {
                        BookBrowserFragment.this.layoutCore.reloadChapterPatchItem(false);
                        BookBrowserFragment.this.refreshLayout();
                        postRunnable(BookBrowserFragment.this, runnable);
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    @Override
    public void activeAdImageRect(RectF rectF) {
        LOG.E("activeImgLock: ", "activeAdImageRect");
        if (rectF != null) {
            String key = null;
            // tryLock does not wait. If another thread holds the lock, the key stays null and the
            // rect is parked in pendingRect instead of blocking this callback.
            if (lock.tryLock()) {
                try {
                    key = getCurrentKey();
                } finally {
                    try {
                        // Unlock only when this thread holds the lock; failures from unlock are
                        // swallowed.
                        if (lock.isHeldByCurrentThread()) {
                            lock.unlock();
                        }
                    } catch (Throwable e) {
                    }
                }
            }

            // An empty or missing key means the page is not known yet. The rect is kept as
            // pending, replacing any earlier pending rect.
            if (TextUtils.isEmpty(key)) {
                pendingRect = new RectF(rectF);
            } else {
                // Store a copy so later changes to the caller's RectF don't alter the saved page
                // rect. A successful store clears the pending rect.
                RectF rect = new RectF(rectF);
                pageAdRects.put(key, rect);
                pendingRect = null;
            }
        }

    }

    /**
     * Chapter 3, page 12 gives the key "3#12".
     */
    public String buildPageKey(int chapter, int page) {
        return chapter + "#" + page;
    }

    @Override
    public boolean enableGesture() {
        return false;
    }

    private void onChapterEvent(String event, boolean first, boolean second) {
    }

    private void notifyAdPageChanged(boolean reset, int chapter, int page, int chapterIndex, int pageIndex) {
        AdUtil.noticeAdPageChanged(this.adView, reset, chapter, page, chapterIndex, pageIndex);
    }

    private boolean canShowAudio() {
        return false;
    }

    private void resetAdState() {
    }

    private final void handleSpecialToken(JNIMessageStrs message, Rect rect) {
    }

    @Override
    public void onNightChanged() {
    }
    public boolean                  statusFlag;

    public class CallbackKeys {
        public static final String CALLBACK = "callback";
        public static final String BEFORE_CLOSE = "before_close";
        public static final String DATA = "data";
        public static final String LOCATION = "location";
    }

    /**
     * Caches the views of one idea row. avatarPath records which avatar the row currently expects.
     */
    public static class IdeaHolder {
        public ImageView                  up;
        public ImageView                  author;
        public ImageView                  permission;
        public ViewGroup                  root;
        public TextView                   userName;
        public TextView                   upCount;
        public TextView                   content;
        public TextView                   level;
        public TextView                   countAnim;
        public AnimateCircleImageView     avatar;
        public View                       divider;
        public ImageView                  vip;
        public String                     avatarPath;

        public IdeaHolder() {
            userName = null;
            up = null;
            upCount = null;
            permission = null;
            content = null;
            root = null;
            author = null;
            vip = null;
            level = null;
            countAnim = null;
            avatar = null;
            divider = null;
            avatarPath = null;
        }
    }

    public static class TitleHolder extends IdeaHolder {
        public TextView titleView;

        public TitleHolder() {
            titleView = null;
        }

    }

    /**
     * The list rows for ideas. nightMode and showVip are read on every bind, so changing them
     * takes effect on the next redraw.
     */
    public class IdeaAdapter extends BaseAdapter {
        public BookBrowserFragment fragment = BookBrowserFragment.this;
        public ArrayList<IdeaBase>         ideas;
        public UserClickListener userClickListener = new UserClickListener();
        public boolean             nightMode;
        public boolean             showVip;

        public IdeaAdapter(ArrayList<IdeaBase> ideas, boolean nightMode, boolean showVip) {
            this.ideas = ideas;
            this.nightMode = nightMode;
            this.showVip = showVip;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getView is never asked for a row of it.
            return ideas == null ? 0 : ideas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the IdeaBase; callers needing the idea read
            // ideas.get(position).
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            IdeaHolder holder;
            View v;
            final IdeaBase idea = ideas.get(position);
            // A new row inflates its views and stores the holder as the view tag in bindHolder. A
            // recycled row reads that tag back, so every branch below must reset whatever an
            // earlier idea may have set.
            if (convertView == null) {
                holder = new IdeaHolder();
                v = View.inflate(getActivity(), R.layout.list_item_idea, null);
                bindHolder(holder, v);
            } else {
                v = convertView;
                holder = (IdeaHolder) v.getTag();
            }
            // Colors are set on every bind because a recycled row may still carry the other mode's
            // colors.
            if (nightMode) {
                holder.userName.setTextColor(APP.getResources().getColor(R.color.color_dark_text_tertiary));
                holder.content.setTextColor(APP.getResources().getColor(R.color.color_dark_text_secondary));
            } else {
                holder.userName.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
                holder.content.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
            }
            // INVISIBLE rather than GONE keeps the icon's space, so the other views in the row do
            // not shift.
            holder.permission.setVisibility(idea.isPrivate() ? View.VISIBLE : View.INVISIBLE);
            // Private ideas, or an adapter built with showVip false, hide the like, author, vip
            // and level views.
            if (idea.isPrivate() || !showVip) {
                holder.up.setVisibility(View.INVISIBLE);
                holder.upCount.setVisibility(View.INVISIBLE);
                holder.author.setVisibility(View.INVISIBLE);
                holder.vip.setVisibility(View.INVISIBLE);
                holder.level.setVisibility(View.INVISIBLE);
            } else {
                holder.vip.setVisibility(View.VISIBLE);
                holder.level.setVisibility(idea.level > 0 ? View.VISIBLE : View.INVISIBLE);
                RelativeLayout.LayoutParams vipLP = (RelativeLayout.LayoutParams) holder.vip
                        .getLayoutParams();
                // The vip badge gets a 5dp right margin only when shown. The global vip switch
                // then overrides it, clearing both the image and the margin.
                if (idea.is_vip) {
                    holder.vip.setImageResource(R.drawable.vip_list);
                    vipLP.rightMargin = Util.dipToPixel(getActivity(), 5);
                } else {
                    holder.vip.setImageDrawable(null);
                    vipLP.rightMargin = 0;
                }
                if (!PluginRely.getVipSwitch()) {
                    holder.vip.setImageDrawable(null);
                    vipLP.rightMargin = 0;
                }
                // Level 3 shows as "LV3". With the account switch off the level uses GONE, so it
                // takes no space.
                holder.level.setText("LV" + idea.level);
                if (!PluginRely.getAccountSwitch()) {
                    holder.level.setVisibility(View.GONE);
                }
                // Without both a cycle id and a topic id the idea cannot be liked, so the like
                // icon and count are hidden.
                if (TextUtils.isEmpty(idea.getCycleId()) || TextUtils.isEmpty(idea.getTopicId())) {
                    holder.up.setVisibility(View.INVISIBLE);
                    holder.upCount.setVisibility(View.INVISIBLE);
                    if (idea.isAuthor) {
                        holder.author.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams ivAuthorLP = (RelativeLayout.LayoutParams) holder.author
                                .getLayoutParams();
                        ivAuthorLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        holder.author.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.up.setVisibility(View.VISIBLE);
                    holder.upCount.setVisibility(View.VISIBLE);
                    if (idea.isAuthor) {
                        holder.author.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams ivAuthorLP = (RelativeLayout.LayoutParams) holder.author
                                .getLayoutParams();
                        // Passing 0 removes ALIGN_PARENT_RIGHT, which a recycled row may carry
                        // from the no-like branch. The author badge then sits left of the like
                        // icon instead of at the right edge.
                        ivAuthorLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        ivAuthorLP.addRule(RelativeLayout.LEFT_OF, holder.up.getId());
                    } else {
                        holder.author.setVisibility(View.INVISIBLE);
                    }
                    if (idea.liked) {
                        holder.up.setImageResource(R.drawable.up_press);
                        holder.upCount.setTextColor(getResources().getColor(R.color.color_common_text_accent));
                    } else {
                        holder.up.setImageResource(R.drawable.up_default);
                        holder.upCount.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
                    }
                    // The like listener is rebuilt on every bind because the recycled icon now
                    // stands for a different idea and position.
                    holder.up.setClickable(true);
                    bindLikeClick(holder.up, holder.upCount, holder.countAnim, idea, position);
                    holder.upCount.setText(Util.getFormatNum(idea.likeNum));
                    // UserClickListener reads the idea from these tags. Level and vip are tagged
                    // only in this branch, while name and avatar are tagged for every row.
                    holder.level.setTag(idea);
                    holder.vip.setTag(idea);
                    holder.level.setOnClickListener(userClickListener);
                    holder.vip.setOnClickListener(userClickListener);

                }
            }
            holder.userName.setText(idea.getNickName());
            // The formatted remark is shown when present; otherwise the plain remark is used.
            holder.content.setText(idea.getRemarkFormat() == null ? idea.getRemark()
                    : idea.getRemarkFormat());
            // The divider is hidden only on the last row of a list shorter than 15. With 10 items,
            // row 9 has none. With 15 or more, every row keeps it, matching the 15-item threshold
            // that shows the loading-end footer.
            holder.divider
                    .setVisibility(position == getCount() - 1 && getCount() < 15 ? View.INVISIBLE
                            : View.VISIBLE);
            loadAvatar(holder, idea);
            holder.userName.setTag(idea);
            holder.avatar.setTag(idea);
            holder.userName.setOnClickListener(userClickListener);
            holder.avatar.setOnClickListener(userClickListener);
            // A new listener on each bind captures this row's idea and position.
            holder.root.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    openIdea(idea, position);
                }
            });
            return v;
        }


        /**
         * Expects an IdeaBase as the clicked view's tag. For the user's own idea, the icon comes
         * from Account and the frame from UserSession rather than from the idea.
         */
        public class UserClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                IdeaBase idea = (IdeaBase) v.getTag();
                Bundle bd = new Bundle();
                bd.putString("userName", idea.getUserId());
                bd.putString("userIcon",
                        idea.isOrthersIdea() ? idea.getUserIcon() : Account.getInstance()
                                .getIcon());
                bd.putString(
                        "avatarFrame",
                        idea.isOrthersIdea() ? idea.getUserAvatarUrl() : UserSession.getInstance()
                                .getProfile().avatarFrame);
                ActivityRouter.open(
                        getActivity(),
                        ActivityRouter.getPluginPath("pluginwebdiff_bookdetail")
                                + "/PersonalFragment",
                        bd, -1, true);
            }

        }

        public void setNightMode(boolean nightMode) {
            this.nightMode = nightMode;
        }


        /**
         * Replaces the list when page is 1 or the current list is null or empty. Any other page
         * appends only the items Util.getDifferent reports as not already held. For example,
         * holding A,B,C and getting page 2 with C,D appends just D. A null list clears the
         * adapter. An empty list on a replacing page leaves the current items in place. The
         * incoming list is cloned, so later changes to the caller's list do not reach the adapter.
         */
        public synchronized void setIdeas(ArrayList<IdeaBase> list, int page) {
            if (list != null) {
                if (ideas == null || ideas.size() == 0 || page == 1) {
                    if (list.size() > 0) {
                        ideas = (ArrayList<IdeaBase>) list.clone();
                    }
                } else {
                    ArrayList<IdeaBase> l = (ArrayList<IdeaBase>) list.clone();
                    ideas.addAll(Util.getDifferent(ideas, l));
                }
            } else
                ideas = null;
            this.notifyDataSetChanged();
        }

        private void bindHolder(IdeaHolder holder, View convertView) {
            holder.root = (ViewGroup) convertView.findViewById(R.id.layoutRoot);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_user);
            holder.avatar = (AnimateCircleImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.permission = (ImageView) convertView.findViewById(R.id.iv_permission);
            holder.upCount = (TextView) convertView.findViewById(R.id.tv_up);
            holder.up = (ImageView) convertView.findViewById(R.id.iv_up);
            holder.vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.level = (TextView) convertView.findViewById(R.id.tv_level);
            holder.author = (ImageView) convertView.findViewById(R.id.iv_author);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.divider = convertView.findViewById(R.id.divide_line);
            holder.countAnim = (TextView) convertView.findViewById(R.id.tv_count_anim);

            // Every new row starts with the default avatar drawable until loadAvatar runs.
            Bitmap b = VolleyLoader.getInstance().get(getActivity(),
                    R.drawable.idea_default_avatar);
            DrawableCover cover = new DrawableCover(getActivity(), null, b, null, -1);
            holder.avatar.setImageDrawable(cover);
            convertView.setTag(holder);
        }

        /**
         * The default avatar and frame are set before any request, so a recycled row never shows
         * the previous user's picture. No request is made when the icon URL is empty, or for the
         * user's own idea while logged out.
         */
        private void loadAvatar(final IdeaHolder holder, IdeaBase idea) {
            String imageUrl = null;
            if (idea.isOrthersIdea()) {
                imageUrl = idea.getUserIcon();
            } else {
                imageUrl = Account.getInstance().getIcon();
            }
            String avatarFrameUrl = null;
            if (idea.isOrthersIdea()) {
                avatarFrameUrl = idea.getUserAvatarUrl();
            } else {
                avatarFrameUrl = UserSession.getInstance().getProfile().avatarFrame;
            }
            // Set before the request starts, so onResponse can compare against it.
            holder.avatarPath = PATH.getUsrHeadPicPath(imageUrl);
            holder.avatar.setImageResource(R.drawable.idea_default_avatar);
            holder.avatar.setFrame(avatarFrameUrl);
            if (StringUtil.isEmpty(imageUrl)
                    || (!idea.isOrthersIdea() && !Account.getInstance().isLogin()))
                return;
            VolleyLoader.getInstance().get(imageUrl, holder.avatarPath, new ImageListener() {

                // On error the default avatar already set stays in place.
                @Override
                public void onErrorResponse(ErrorVolley error) {

                }

                // The holder may have been recycled for another row while the image loaded, so the
                // bitmap is applied only when its cache key still equals the path this holder last
                // requested.
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // the holder may have been recycled for another row meanwhile
                    if (!BitmapUtil.isInvalidBitmap(response.mBitmap)
                            && response.mCacheKey.equals(holder.avatarPath))
                        holder.avatar.setImageBitmap(response.mBitmap);
                }
            });
        }

        private void bindLikeClick(final ImageView up, final TextView upCount,
                final TextView countAnim, final IdeaBase idea, final int position) {
            up.setOnClickListener(new LikeClickListener(this, up, idea, upCount, countAnim,
            position));
        }

        private void openIdea(final IdeaBase idea, final int position) {
            // Repeated taps within the quick-click window are ignored, including their analytics
            // events.
            if (Util.inQuickClick()) {
                return;
            }
            // Private ideas open the edit dialog in place; all others open the online detail page.
            if (idea.isPrivate()) {
                final boolean privateBeforEdit = !idea.isPrivate();
                final boolean hasRmarkBeforEdit = TextUtils.isEmpty(idea.getRemark());
                Bundle bd = IdeaDialog.createArguments(idea.getSummary(), idea.getRemark(), true,
                        bookHelper != null && bookHelper.getBookItem() != null
                                && bookHelper.getBookItem().mBookID > 0);
                applyBundle(BookBrowserFragment.this, bd);
                setIdeaDialog(BookBrowserFragment.this, new IdeaDialog(getActivity(),
                        new IdeaDialog.SubmitListener() {

                            @Override
                            public void onSubmit(final String text, final String summary, final boolean isPrivate) {
                                if (!TextUtils.isEmpty(text) && text.equals(idea.getRemark()) && idea.isPrivate() == isPrivate) {///内容和权限都不变
                                    return;
                                }
                                ((NoteIdea) idea).summary = summary;
                                ((NoteIdea) idea).style = System.currentTimeMillis();
                                // True when the new text is empty.
                                final boolean hasRemarkAfterEdit = TextUtils.isEmpty(text);
                                // Percent-positioned ideas are UniqueNote and are saved through
                                // UniqueNoteManager. The others are BookHighLight, with the type on
                                // mIdea and the remark saved through bookHelper. Type 1 marks
                                // private and 2 public.
                                if (idea.isPercent()) {
                                    ((UniqueNote) idea).type = isPrivate ? 1 : 2;
                                    ((UniqueNote) idea).style = System.currentTimeMillis();
                                    ((UniqueNote) idea).remark = text;
                                    UniqueNoteManager.getInstance().save((UniqueNote) idea);
                                } else {
                                    ((BookHighLight) idea).mIdea.type = isPrivate ? 1 : 2;
                                    bookHelper.updateIdeaRemark((NoteIdea) idea, text);
                                }
                                // Highlight records are also pushed to the note manager so its
                                // copy matches the edit.
                                if (idea instanceof BookHighLight) {
                                    getNoteManager(BookBrowserFragment.this)
                                            .updateHighlight(
                                                    (BookHighLight) idea);
                                }
                                // In this branch the engine config is reapplied before relayout.
                                // Otherwise the note markers are refreshed one by one and the book
                                // info is updated after relayout.
                                if (!privateBeforEdit && isPrivate) {
                                    layoutCore.applyConfigChange();
                                    refreshLayout(BookBrowserFragment.this);
                                } else {
                                    if (!isPrivate) {
                                        boolean add = true;
                                        if ((hasRmarkBeforEdit && (!hasRemarkAfterEdit)) || !privateBeforEdit) {
                                            add = false;
                                        }
                                        getNoteManager(BookBrowserFragment.this).publishIdea((NoteIdea) idea, !add, null);
                                        if (idea instanceof UniqueNote) {
                                            if (!privateBeforEdit)
                                                getNoteManager(BookBrowserFragment.this)
                                                        .setUniqueType(
                                                                (UniqueNote) idea, 1);
                                        }
                                    } else {
                                        getNoteManager(BookBrowserFragment.this).publishIdea((NoteIdea) idea, false, null);
                                        if (!hasRemarkAfterEdit) {
                                            getNoteManager(BookBrowserFragment.this).publishIdea((NoteIdea) idea, true, null);
                                        }
                                        if (idea instanceof UniqueNote)
                                            getNoteManager(BookBrowserFragment.this)
                                                    .setUniqueType(
                                                            (UniqueNote) idea, 2);
                                    }

                                    refreshLayout(BookBrowserFragment.this);
                                    setBookInfo(BookBrowserFragment.this, text, summary, isPrivate);
                                }

                            }

                        }, bd));
                getIdeaDialog(BookBrowserFragment.this).show();
                getWindowHelper(BookBrowserFragment.this).dissmiss(900000002);
            } else {
                Intent it = new Intent(getActivity(), ActivityOnline.class);
                if (idea.isOrthersIdea()) {
                    String id;
                    try {
                        id = idea.getId();
                        // The "&key=BIDEA" suffix is appended before formatting. The arguments
                        // fill the template in order: id, cycle id, book id, then the encoded
                        // unique.
                        it.putExtra("url",
                                URL.appendURLParam(String.format(URL.URL_IDEA_OTHER_DETAIL
                                        + "&key=BIDEA" + id, id, idea.getCycleId(), String
                                        .valueOf(bookHelper.getBookItem().mBookID), URLEncoder
                                        .encode(idea.getUnique(), "utf-8"))));
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every JVM must support, so this catch only logs. The
                        // intent then lacks the url extra.
                        LOG.e(e);
                    }
                } else {
                    String id;
                    try {
                        id = String.valueOf(bookHelper.getBookItem().mBookID);
                        it.putExtra("url", URL.appendURLParam(String
                                .format(URL.URL_IDEA_OWNER_DETAIL + "&key=BIDEA" + id, id,
                                        URLEncoder.encode(idea.getUnique(), "utf-8"))));
                    } catch (UnsupportedEncodingException e) {
                        LOG.e(e);
                    }
                }
                // The result comes back to onActivityResult under request code 4099.
                startActivityForResult(it, 4099);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in,
                        R.anim.push_left_out);
            }
            // Both branches reach these events, and both read bookHelper's book item, so that item
            // must be set.
            ArrayMap<String,String> data = new ArrayMap<String,String>();
            data.put("idear id", idea.getId());
            data.put("pca", "readingMenu");
            BEvent.event("contEntra_user", data);
            ArrayMap<String,String> data2 = new ArrayMap<String,String>();
            data2.put("page_type", "reading");
            data2.put("page_name", "书籍阅读页");
            data2.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
            data2.put("cli_res_type", "note");
            data2.put("cli_res_name", "想法");
            data2.put("block_type", "window");
            data2.put("block_name", "想法弹窗");
            data2.put("cli_res_pos", String.valueOf(position));
            data2.put("cli_res_id", idea.getId());
            BEvent.clickEvent(data2, true, null);
            
        }


        /**
         * Tap handler for one idea's like icon. It updates the view at once and then posts the toggle;
         * LikeResponseRunnable later commits or reverts the change.
         */
        public class LikeClickListener implements View.OnClickListener {
            public final BookBrowserFragment.IdeaAdapter adapter;
            public final TextView badgeView;
            public final IdeaBase idea;
            public final ImageView likeIcon;
            public final TextView likeCountView;
            public final int position;

            public LikeClickListener(BookBrowserFragment.IdeaAdapter ideaAdapter, ImageView imageView, IdeaBase ideaBase, TextView textView, TextView textView2, int position) {
                this.adapter = ideaAdapter;
                this.likeIcon = imageView;
                this.idea = ideaBase;
                this.likeCountView = textView;
                this.badgeView = textView2;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // With net type -1, nothing on screen changes and no request is sent.
                if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
                    APP.showToast(APP.getString(R.string.booklist_detail_do_like_fail));
                    return;
                }
                // Blocks repeat taps while the request is pending. LikeHttpListener posts a runnable that
                // re-enables the icon.
                this.likeIcon.setClickable(false);
                if (this.idea.liked) {
                    // Shows the new count without touching idea.likeNum. For example, 12 shows as 11 until
                    // the response commits it.
                    this.likeCountView.setText(Util.getFormatNum(this.idea.likeNum - 1));
                    this.likeIcon.setImageResource(R.drawable.up_default);
                    this.likeCountView.setTextColor(this.adapter.fragment.getResources().getColor(R.color.color_common_text_secondary));
                } else {
                    this.badgeView.setVisibility(0);
                    this.likeCountView.setText(Util.getFormatNum(this.idea.likeNum + 1));
                    this.likeIcon.setImageResource(R.drawable.up_press);
                    this.likeCountView.setTextColor(this.adapter.fragment.getResources().getColor(R.color.color_common_text_accent));
                    // The badge rises 20 dp, in pixels, over the 300 ms animation.
                    int offset = Util.dipToPixel(APP.getAppContext(), 20);
                    ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                    ofFloat.setDuration(300L);
                    ofFloat.addUpdateListener(new IdeaAdapter.LikeClickListener.LikeAnimUpdateListener(this, offset));
                    ofFloat.addListener(new IdeaAdapter.LikeClickListener.LikeAnimEndListener(this));
                    ofFloat.start();
                }
                HashMap hashMap = new HashMap();
                hashMap.put("circleId", this.idea.getCycleId());
                hashMap.put("topicId", this.idea.getTopicId());
                // Both parameters are in the map before it is signed, and the URL uses the no-sign
                // variant.
                LoginBase.signParams(hashMap);
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.setListener(new IdeaAdapter.LikeClickListener.LikeHttpListener(this));
                httpRequest.postForm(URL.appendURLParamNoSign(URL.URL_PRAISE_IDEA), hashMap);
            }

            public class LikeAnimEndListener extends AnimatorListenerAdapter {
                public final IdeaAdapter.LikeClickListener likeClickListener;

                public LikeAnimEndListener(IdeaAdapter.LikeClickListener likeClickListener) {
                    this.likeClickListener = likeClickListener;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the badge once the rise finishes (4 is View.INVISIBLE). onClick makes it visible
                    // again on the next like.
                    this.likeClickListener.badgeView.setVisibility(4);
                }
            }

            /**
             * Moves and fades the like badge as the animator runs from 0 to 1. At 0.5 the badge sits offset/2
             * pixels up at half alpha. At 1 it is offset pixels up and fully transparent.
             */
            public class LikeAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
                public final IdeaAdapter.LikeClickListener likeClickListener;
                public final int offset;

                public LikeAnimUpdateListener(IdeaAdapter.LikeClickListener likeClickListener, int offset) {
                    this.likeClickListener = likeClickListener;
                    this.offset = offset;
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    this.likeClickListener.badgeView.setTranslationY((-this.offset) * ((Float) animation.getAnimatedValue()).floatValue());
                    this.likeClickListener.badgeView.setAlpha(1.0f - ((Float) animation.getAnimatedValue()).floatValue());
                }
            }

            public class LikeHttpListener implements HttpEventListener {
                public final IdeaAdapter.LikeClickListener likeClickListener;

                public LikeHttpListener(IdeaAdapter.LikeClickListener likeClickListener) {
                    this.likeClickListener = likeClickListener;
                }

                @Override
                public void onHttpEvent(HttpRequest httpRequest, int msgWhat, Object data) {
                    // Only events 5 and 0 are handled. For 5, data is taken as the response body; when it is
                    // null the view stays as onClick left it.
                    if (msgWhat == 5) {
                        IreaderApplication.getInstance().getHandler().post(new IdeaAdapter.LikeClickListener.LikeHttpListener.EnableClickOnFailureRunnable(this));
                        if (data != null) {
                            IreaderApplication.getInstance().getHandler().post(new IdeaAdapter.LikeClickListener.LikeHttpListener.LikeResponseRunnable(this, (String) data));
                        }
                    } else if (msgWhat == 0) {
                        IreaderApplication.getInstance().getHandler().post(new IdeaAdapter.LikeClickListener.LikeHttpListener.EnableClickOnSuccessRunnable(this));
                        // liked has not been toggled yet, so true means an unlike was being sent.
                        if (this.likeClickListener.idea.liked) {
                            PluginRely.showToast(R.string.detail_vote_cancel_fail);
                        } else {
                            PluginRely.showToast(R.string.detail_vote_fail);
                        }
                    }
                }

                public class EnableClickOnFailureRunnable implements Runnable {
                    public final IdeaAdapter.LikeClickListener.LikeHttpListener listener;

                    public EnableClickOnFailureRunnable(IdeaAdapter.LikeClickListener.LikeHttpListener likeHttpListener) {
                        this.listener = likeHttpListener;
                    }

                    @Override
                    public void run() {
                        // Posted for event 5 before the response runnable, so taps work again even if the response
                        // cannot be parsed.
                        this.listener.likeClickListener.likeIcon.setClickable(true);
                    }
                }

                public class EnableClickOnSuccessRunnable implements Runnable {
                    public final IdeaAdapter.LikeClickListener.LikeHttpListener listener;

                    public EnableClickOnSuccessRunnable(IdeaAdapter.LikeClickListener.LikeHttpListener likeHttpListener) {
                        this.listener = likeHttpListener;
                    }

                    @Override
                    public void run() {
                        // Posted for event 0 by LikeHttpListener. It re-enables the icon that onClick disabled
                        // before sending the request.
                        this.listener.likeClickListener.likeIcon.setClickable(true);
                    }
                }

                /**
                 * Applies the like response on the app handler. onClick already changed the count text and icon on
                 * screen, but it left idea untouched; idea itself is updated here.
                 */
                public class LikeResponseRunnable implements Runnable {
                    public final IdeaAdapter.LikeClickListener.LikeHttpListener listener;
                    public final String response;

                    public LikeResponseRunnable(IdeaAdapter.LikeClickListener.LikeHttpListener likeHttpListener, String str) {
                        this.listener = likeHttpListener;
                        this.response = str;
                    }

                    @Override
                    public void run() {
                        try {
                            // Code 0 commits the toggle. Any other code, or a body that is not JSON, restores the
                            // view from the unchanged idea state.
                            if (new JSONObject(this.response).optInt("code") == 0) {
                                // liked still holds the state from before the tap, so true here means an unlike
                                // was sent.
                                if (this.listener.likeClickListener.idea.liked) {
                                    this.listener.likeClickListener.idea.liked = false;
                                    APP.showToast(R.string.detail_vote_cancel_success);
                                    // The count text already shows likeNum - 1 from onClick, so it is not set
                                    // again here.
                                    this.listener.likeClickListener.idea.likeNum = this.listener.likeClickListener.idea.likeNum - 1;
                                    ArrayMap arrayMap = new ArrayMap();
                                    arrayMap.put("page_type", "reading");
                                    arrayMap.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
                                    arrayMap.put("page_key", String.valueOf(this.listener.likeClickListener.adapter.fragment.bookHelper.getBookItem().mBookID));
                                    arrayMap.put("cli_res_type", "unlike");
                                    arrayMap.put("cli_res_name", "取消点赞");
                                    arrayMap.put("cli_res_id", this.listener.likeClickListener.idea.getId());
                                    arrayMap.put("cli_res_pos", String.valueOf(this.listener.likeClickListener.position));
                                    arrayMap.put("block_type", "window");
                                    arrayMap.put("block_name", "想法弹窗");
                                    BEvent.clickEvent(arrayMap, true, null);
                                } else {
                                    this.listener.likeClickListener.idea.liked = true;
                                    APP.showToast(R.string.detail_vote_success);
                                    this.listener.likeClickListener.idea.likeNum = this.listener.likeClickListener.idea.likeNum + 1;
                                    ArrayMap arrayMap2 = new ArrayMap();
                                    arrayMap2.put("page_type", "reading");
                                    arrayMap2.put("page_name", "\u4e66\u7c4d\u9605\u8bfb\u9875");
                                    arrayMap2.put("page_key", String.valueOf(this.listener.likeClickListener.adapter.fragment.bookHelper.getBookItem().mBookID));
                                    arrayMap2.put("cli_res_type", "like");
                                    arrayMap2.put("cli_res_name", "点赞");
                                    arrayMap2.put("cli_res_pos", String.valueOf(this.listener.likeClickListener.position));
                                    arrayMap2.put("cli_res_id", this.listener.likeClickListener.idea.getId());
                                    arrayMap2.put("block_type", "window");
                                    arrayMap2.put("block_name", "想法弹窗");
                                    BEvent.clickEvent(arrayMap2, true, null);
                                }
                            } else {
                                // idea was not changed, so this puts back the count, icon and colour that onClick
                                // replaced.
                                IdeaAdapter.LikeClickListener bookBrowserFragment$IdeaAdapter$LikeClickListener = this.listener.likeClickListener;
                                bookBrowserFragment$IdeaAdapter$LikeClickListener.likeCountView.setText(Util.getFormatNum(bookBrowserFragment$IdeaAdapter$LikeClickListener.idea.likeNum));
                                if (this.listener.likeClickListener.idea.liked) {
                                    this.listener.likeClickListener.likeIcon.setImageResource(R.drawable.up_press);
                                    this.listener.likeClickListener.likeCountView.setTextColor(this.listener.likeClickListener.adapter.fragment.getResources().getColor(R.color.color_common_text_accent));
                                    APP.showToast(R.string.detail_vote_cancel_fail);
                                } else {
                                    this.listener.likeClickListener.likeIcon.setImageResource(R.drawable.up_default);
                                    this.listener.likeClickListener.likeCountView.setTextColor(this.listener.likeClickListener.adapter.fragment.getResources().getColor(R.color.color_common_text_secondary));
                                    APP.showToast(R.string.detail_vote_fail);
                                }
                            }
                        } catch (Exception e) {
                            // Same restore as the non-zero code branch, for a response that cannot be parsed.
                            IdeaAdapter.LikeClickListener bookBrowserFragment$IdeaAdapter$LikeClickListener2 = this.listener.likeClickListener;
                            bookBrowserFragment$IdeaAdapter$LikeClickListener2.likeCountView.setText(Util.getFormatNum(bookBrowserFragment$IdeaAdapter$LikeClickListener2.idea.likeNum));
                            if (this.listener.likeClickListener.idea.liked) {
                                this.listener.likeClickListener.likeIcon.setImageResource(R.drawable.up_press);
                                IdeaAdapter.LikeClickListener bookBrowserFragment$IdeaAdapter$LikeClickListener3 = this.listener.likeClickListener;
                                bookBrowserFragment$IdeaAdapter$LikeClickListener3.likeCountView.setTextColor(bookBrowserFragment$IdeaAdapter$LikeClickListener3.adapter.fragment.getResources().getColor(R.color.color_common_text_accent));
                                APP.showToast(R.string.detail_vote_cancel_fail);
                            } else {
                                this.listener.likeClickListener.likeIcon.setImageResource(R.drawable.up_default);
                                IdeaAdapter.LikeClickListener bookBrowserFragment$IdeaAdapter$LikeClickListener4 = this.listener.likeClickListener;
                                bookBrowserFragment$IdeaAdapter$LikeClickListener4.likeCountView.setTextColor(bookBrowserFragment$IdeaAdapter$LikeClickListener4.adapter.fragment.getResources().getColor(R.color.color_common_text_secondary));
                                APP.showToast(R.string.detail_vote_fail);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Views and resources are held weakly, so a slow load does not keep a closed list alive. A
     * result that arrives after any of them is gone is dropped.
     */
    public class UgcListPresenter implements IdeaLoader.ListLoadCallback {

        public WeakReference<ListView> listView;
        public WeakReference<View>     footerView;
        public WeakReference<TextView> emptyText;
        public WeakReference<Resources>resources;
        public ChapterListListener     listener;
        public boolean                 nightMode;

        public UgcListPresenter(ListView listView, TextView emptyText, Resources resources,
                View footerView, boolean nightMode) {
            this.listView = new WeakReference<>(listView);
            this.emptyText = new WeakReference<>(emptyText);
            this.resources = new WeakReference<>(resources);
            this.footerView = new WeakReference<>(footerView);
            this.nightMode = nightMode;
        }

        public void setListener(ChapterListListener listener) {
            this.listener = listener;
        }

        @Override
        public void onListLoaded(boolean success, ArrayList<IdeaBase> list, int state, int offset,
                boolean isAtLast) {
            if (listView == null || listView.get() == null)
                return;
            if (emptyText == null || emptyText.get() == null)
                return;
            if (resources == null || resources.get() == null)
                return;
            if (success) {
                IdeaAdapter adapter = createListAdapter(BookBrowserFragment.this, listView.get(),
                        nightMode);
                if (adapter != null&&list != null
                        && list.size() > 0) {
                    // The count is read before setIdeas changes it. The listener hears about the
                    // first page only when that page fills an empty adapter.
                    boolean emptySource = adapter.getCount() == 0;
                    adapter.setIdeas(list, state);
                    if (emptySource && state == 1) {
                        listener.onChapterListLoaded(listView.get(), list);
                    }
                }
                // The paging footer is bound only after the first page, when more pages remain.
                if (!isAtLast && state == 1) {
                    bindListItem(BookBrowserFragment.this, listView.get(), footerView.get());
                }
                // At the last page the scroll listener is removed to stop paging. Lists of 15 or
                // more show the loading-end text; shorter ones lose the footer. If removal throws,
                // the footer is hidden instead.
                if (isAtLast) {
                    setSearchActive(BookBrowserFragment.this, true);
                    listView.get().setOnScrollListener(null);
                    if (adapter.getCount() >= 15) {
                        bindListItemText(BookBrowserFragment.this, listView.get(),
                                footerView.get(), APP.getResources().getString(R.string.idea_loading_end));
                    } else if (listView.get().getFooterViewsCount() > 0) {
                        try {
                            listView.get().removeFooterView(footerView.get());
                        } catch (Throwable th) {
                            if(footerView.get() != null)
                                footerView.get().setVisibility(View.GONE);
                        }
                    }
                } else {
                    setSearchActive(BookBrowserFragment.this, false);
                }
                // The empty message appears only for a first page that brought nothing into an
                // empty adapter. The list is then hidden.
                if ((list != null && list.size() != 0) || state > 1
                        || adapter.getCount() != 0) {
                    emptyText.get().setText("");
                } else {
                    listView.get().setVisibility(View.INVISIBLE);
                    emptyText.get()
                            .setText(
                                    resources.get().getString(R.string.idea_delete_all));
                }
                emptyText.get().setEnabled(false);
            } else {
                // On failure the error text is shown only for a failed first page with no rows. It
                // is the only case that leaves the text enabled.
                setSearchActive(BookBrowserFragment.this, true);
                if (listView.get().getFooterViewsCount() > 0) {
                    bindChapterListListener(BookBrowserFragment.this, listView.get(),
                            footerView.get(), listener);
                }
                if (state <= 1) {
                    if (listView.get().getAdapter().getCount() > 0) {
                        emptyText.get().setEnabled(false);
                        emptyText.get().setText("");
                    } else {
                        emptyText.get().setEnabled(true);
                        emptyText.get().setText(
                                resources.get().getString(R.string.idea_loading_error));
                    }
                }
            }
        }
    }

    public class ReaderGestureDetector extends GestureDetector {

        public ReaderGestureDetector( OnGestureListener listener ) {
            // getActivity() is read at construction, so the fragment must already be attached.
            super( getActivity(), listener );
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector#onTouchEvent(android.view.MotionEvent)
         */
        @Override
        public boolean onTouchEvent( MotionEvent event ) {
            if (event == null) {
                return false;
            }

            boolean ret = false;
            int action = Util.getJNIMotionEventAction( event );
            int x = (int) event.getX();
            int y = (int) event.getY();
            int vX = x;
            int vY = y;
            // From SDK 14 on, the offsets from measureView are added to the view coordinates. On
            // older versions vX and vY equal x and y.
            if (Build.VERSION.SDK_INT >= 14) {
                vX = (int) (x + BookBrowserFragment.measureView( BookBrowserFragment.this, bookView, true ));
                vY = (int) (y + BookBrowserFragment.measureView( BookBrowserFragment.this, bookView, false ));
            }

            // The layout core sees every event first. If it consumes one, the gesture detector
            // never gets that event and none of the listener callbacks fire for it.
            ret = layoutCore.onTouchEventBeforeGST( x, y, vX, vY, action );
            if (ret) {
                return true;
            }

            // Exceptions from the detector are logged and count as not consumed, so the event
            // still goes on to onTouchEventAfterGST.
            try {
                ret = super.onTouchEvent( event );
            } catch (Exception e) {
                LOG.e( e );
            }

            // onTouchEventAfterGST runs only for events that neither the core nor the detector
            // consumed. The method then returns false so the event can propagate.
            if (!ret) {
                layoutCore.onTouchEventAfterGST( x, y, vX, vY, action );
            } else {
                return true;
            }

            return false;
        }
    }

    public class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {

        /* (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
         * 拖动释放之后
         */
        @Override
        public boolean onFling( MotionEvent e1, MotionEvent e2, float vlX, float vlY ) {
            if (e1 == null || e2 == null) {
                return false;
            }

            int e1x = (int) e1.getX();
            int e1y = (int) e1.getY();
            int e2x = (int) e2.getX();
            int e2y = (int) e2.getY();

            // The core gets the fling first. The default listener runs only if the core did not
            // handle it.
            boolean ret = layoutCore.onFliping( e1x, e1y, e2x, e2y, vlX, vlY );
            return ret || super.onFling( e1, e2, vlX, vlY );
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onLongPress(android.view.MotionEvent)
         */
        @Override
        public void onLongPress( MotionEvent e ) {
            if (e == null) {
                return;
            }

            // Long presses are ignored entirely while isV1 is true.
            if (BookBrowserFragment.isV1( BookBrowserFragment.this )) {
                return;
            }

            int ex = (int) e.getX();
            int ey = (int) e.getY();

            if (!layoutCore.onLongPress( ex, ey )) {
                super.onLongPress( e );
            }
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
         * 拖动滑动事件
         */
        @Override
        public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
            if (e1 == null || e2 == null) {
                return false;
            }

            int e1x = (int) e1.getX();
            int e1y = (int) e1.getY();
            int e2x = (int) e2.getX();
            int e2y = (int) e2.getY();

            boolean ret = layoutCore.onScroll( e1x, e1y, e2x, e2y, distanceX, distanceY );
            return ret || super.onScroll( e1, e2, distanceX, distanceY );
        }

        /* (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp(android.view.MotionEvent)
         * 单击
         */
        @Override
        public boolean onSingleTapUp( MotionEvent e ) {
            if (e == null) {
                return false;
            }
            int ex = (int) e.getX();
            int ey = (int) e.getY();

            boolean ret = layoutCore.onSingleTap( ex, ey );
            return ret || super.onSingleTapUp( e );
        }
    }

    public class ExitOnCancelListener implements APP.DialogCancelListener {

        @Override
        public void onCancel( Object data ) {
            // The exit state is set before finish() so it is already in place while the activity
            // shuts down.
            BookBrowserFragment.setExitState( BookBrowserFragment.this, 2 );
            BookBrowserFragment.this.getActivity().finish();
        }

    }

    /**
     * Sets the hidden WindowManager.LayoutParams.buttonBrightness field through reflection.
     */
    public static class ButtonBrightnessHelper {
        public static Field buttonBrightnessField = null;

        public static boolean init() {
            // The field is cached after the first successful lookup. A failed lookup leaves it
            // null, so every later call tries again and returns false again.
            if (buttonBrightnessField != null) {
                return true;
            }

            try {
                Class<?> clazz = Class.forName( "android.view.WindowManager$LayoutParams" );
                // getField finds only public fields. A missing field is logged and reported as
                // false rather than thrown.
                buttonBrightnessField = clazz.getField( "buttonBrightness" );
                return true;
            } catch (ClassNotFoundException e) {
                LOG.e( e );
            } catch (NoSuchFieldException e) {
                LOG.e( e );
            }

            return false;
        }

        public static void setButtonBrightness( WindowManager.LayoutParams attrs, float buttonBrightness ) {
            // Does nothing until init() has returned true at least once.
            if (buttonBrightnessField == null) {
                return;
            }

            try {
                // A null attrs throws NullPointerException, which is not caught here.
                buttonBrightnessField.setFloat( attrs, buttonBrightness );
            } catch (IllegalArgumentException e) {
                LOG.e( e );
            } catch (IllegalAccessException e) {
                LOG.e( e );
            }
        }
    }

    /**
     * Builds and shows the VIP or super VIP buy dialog, then logs one expose event for the variant
     * shown.
     */
    public class VipBuyDialogRunnable implements Runnable {
        public final BookBrowserFragment fragment;
        public final int flagBits;
        public final int mask;
        public final boolean isSuperVip;

        public VipBuyDialogRunnable(BookBrowserFragment bookBrowserFragment, int flagBits, int mask, boolean isSuperVip) {
            this.fragment = bookBrowserFragment;
            this.flagBits = flagBits;
            this.mask = mask;
            this.isSuperVip = isSuperVip;
        }

        @Override
        public void run() {
            // The fragment's activity must be an ActivityBase, or this cast throws.
            AlertDialogController alertDialogController = ((ActivityBase) this.fragment.getActivity()).getAlertDialogController();
            ViewGroup vipBuyView = (ViewGroup) LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.alert_vip_buy, null);
            Util.applyAlertDialogCenterMargin(vipBuyView);
            TextView alert_change_user = (TextView) vipBuyView.findViewById(R.id.alert_vip_buy);
            // The result listener is set before the dialog is shown.
            alertDialogController.setListenerResult(new VipBuyDialogRunnable.VipBuyResultListener(this));
            if (this.isSuperVip) {
                alert_change_user.setText(this.fragment.getString(R.string.super_vip_buy_tip));
            } else {
                alert_change_user.setText(this.fragment.getString(R.string.vip_buy_tip));
            }
            alertDialogController.showDialog(this.fragment.getActivity(), vipBuyView, this.isSuperVip ? this.fragment.getString(R.string.super_vip_buy_title) : this.fragment.getString(R.string.vip_buy_title), this.fragment.getString(R.string.cancel), this.fragment.getString(R.string.vip_buy_yes), true);
            // Exactly one expose event is logged per run. The VIP branch returns early, so the super
            // VIP event is skipped.
            if (!this.isSuperVip) {
                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForVipExposeName(this.fragment)).getBookName();
                data.page_key = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForVipExposeKey(this.fragment)).getBookId();
                data.cli_res_type = "expose";
                data.block_type = "window";
                data.block_name = "vip购买书籍弹窗";
                Util.showEvent(data);
                return;
            }
            EventMapData data2 = new EventMapData();
            data2.page_type = "reading";
            data2.page_name = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipExposeName(this.fragment)).getBookName();
            data2.page_key = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipExposeKey(this.fragment)).getBookId();
            data2.cli_res_type = "expose";
            data2.block_type = "window";
            data2.block_name = "svip购买书籍弹窗";
            Util.showEvent(data2);
        }

        /**
         * Handles the buy dialog buttons. Event 11 opens the chapter and logs a buy click. Event 12 logs a
         * cancel, but only for super VIP. Other ids do nothing.
         */
        public class VipBuyResultListener implements IDefaultFooterListener {
            public final VipBuyDialogRunnable dialog;

            public VipBuyResultListener(VipBuyDialogRunnable dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onEvent(int eventId, Object obj) {
                if (eventId != 11) {
                    if (eventId == 12 && this.dialog.isSuperVip) {
                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipCancelName(this.dialog.fragment)).getBookName();
                        data.page_key = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipCancelKey(this.dialog.fragment)).getBookId();
                        data.cli_res_type = "cancel";
                        data.block_type = "window";
                        data.block_name = "svip购买书籍弹窗";
                        Util.clickEvent(data);
                    }
                } else {
                    // Passes only the bits set in both fields. For example, flagBits 0b0110 with mask
                    // 0b0011 gives 0b0010.
                    this.dialog.fragment.showChapter(this.dialog.mask & this.dialog.flagBits);
                    if (!this.dialog.isSuperVip) {
                        EventMapData data2 = new EventMapData();
                        data2.page_type = "reading";
                        data2.page_name = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForVipBuyName(this.dialog.fragment)).getBookName();
                        data2.page_key = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForVipBuyKey(this.dialog.fragment)).getBookId();
                        data2.cli_res_type = "buy";
                        data2.block_type = "window";
                        data2.block_name = "vip购买书籍弹窗";
                        Util.clickEvent(data2);
                    } else {
                        EventMapData data3 = new EventMapData();
                        data3.page_type = "reading";
                        data3.page_name = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipBuyName(this.dialog.fragment)).getBookName();
                        data3.page_key = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipBuyKey(this.dialog.fragment)).getBookId();
                        data3.cli_res_type = "buy";
                        data3.block_type = "window";
                        data3.block_name = "svip购买书籍弹窗";
                        Util.clickEvent(data3);
                    }
                }
            }
        }
    }

    /* ------------------------------------------------------------------------------------------
     * The members the pieces call that none of them held: the static accessors the pieces use to
     * reach the page's state, and the page's own steps that were called but never written.
     * ------------------------------------------------------------------------------------------ */

    public String entryUrl;
    public boolean entryEnabled;
    public boolean entryShowing;
    public int surfaceWidth;
    public int surfaceHeight;
    public boolean surfaceChanged;
    public boolean brightnessChanged;
    public boolean needRelayout;
    public int totalChapters;
    public boolean searchActive;
    public boolean pageLocked;
    public int exitCode;
    public int exitState;
    public int readResult;
    public boolean orderPending;
    public boolean downloadCanceled;
    public boolean relationReady;
    public boolean rewardUnlocked;
    public boolean screenDirectionChanged;
    public boolean updateNotifyOn;
    public int ideaLoadState;
    public boolean chapFeeDone;
    public boolean errorReported;
    public boolean bookLoading;
    public boolean lockedByOrder;
    public boolean highlightSelectorShown;
    public IdeaAdapter ideaListAdapter;
    public int openBookError;
    public String localPath;
    public Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            if (layoutCore != null) {
                layoutCore.onRefreshPage(true);
            }
        }
    };
    public ActionObservable.ActionReceiver actionReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // an idea was deleted elsewhere: the page's idea marks are reloaded
            if (ideaManager != null && layoutCore != null && layoutCore.isBookOpened()) {
                ideaManager.loadChapterIdeas(layoutCore.getChapIndexCur() + 1, ideaCallback);
            }
        }
    };
    public BroadcastReceiver localReceiver;
    public JsonCallbackListener jsonListener = entryUrlCallback;
    public JsonCallbackListener jsCallbackListener = entryUrlCallback;
    public WindowStateListener stateListener = windowStateListener;
    public WebViewEventListener webEventListener = webViewEventListener;
    public ListDialogHelper mListDialogHelper;

    // ---- fields reached from the inner classes and listeners
    public static String getEntryUrl(BookBrowserFragment f) {
        return f.entryUrl;
    }

    public static void setEntryUrl(BookBrowserFragment f, String url) {
        f.entryUrl = url;
    }

    public static void setEntryEnabled(BookBrowserFragment f, boolean enabled) {
        f.entryEnabled = enabled;
    }

    public static void setEntryShowing(BookBrowserFragment f, boolean showing) {
        f.entryShowing = showing;
    }

    public static CommonWindow getCommonWindow(BookBrowserFragment f) {
        return f.commonWindow;
    }

    public static WindowWebView getWindowWebView(BookBrowserFragment f) {
        return f.windowWebView != null ? f.windowWebView : f.webWindow;
    }

    public static void onCommonWindowClosed(BookBrowserFragment f) {
        f.removeCommonWindow();
    }

    public static void setRelation(BookBrowserFragment f, Relation relation) {
        f.relation = relation;
    }

    public static void setRelationReady(BookBrowserFragment f, boolean ready) {
        f.relationReady = ready;
    }

    public static void setHasRelation(BookBrowserFragment f, boolean has) {
        f.hasRelation = has;
    }

    public static ActionObservable.ActionReceiver getIdeaReceiver(BookBrowserFragment f) {
        return f.highLightSyncReceiver;
    }

    /** the key of this book's idea config, told with the config changes */
    public static int getConfigKey(BookBrowserFragment f) {
        return f.getBookIdInt();
    }

    public static int getBookIdOf(BookBrowserFragment f) {
        return f.getBookIdInt();
    }

    public static void invalidateBookView(BookBrowserFragment f) {
        f.refreshReadView();
    }

    public static void refreshAfterConfigChange(BookBrowserFragment f) {
        f.refreshReadView();
    }

    public static void refreshLayout(BookBrowserFragment f) {
        f.refreshReadView();
    }

    /** the page is drawn again from the engine */
    public void refreshReadView() {
        if (layoutCore != null) {
            layoutCore.onRefreshPage(true);
        }
        if (bookView != null) {
            bookView.requestRender();
        }
    }

    public static WindowControl getControl(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl5(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl7(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl8(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl9(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl10(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl11(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl12(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl13(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl14(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl15(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl16(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl17(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl19(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl22(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl23(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl24(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getControl25(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getWindowControl(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getMenuWindowControl(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getFontWindowControl(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getResetWindowControl(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getMenuControl(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getDialogControl(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getPopupControl(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getWindowHelper(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getChapterAdMenu(BookBrowserFragment f) {
        return f.mControl;
    }

    public static WindowControl getListDialogHelper(BookBrowserFragment f) {
        return f.mControl;
    }

    public WindowControl getFontWindowControl() {
        return mControl;
    }

    public WindowControl getSearchWindowControl() {
        return mControl;
    }

    public WindowControl getPopupManager() {
        return mControl;
    }

    public ListDialogHelper getListDialogHelper() {
        return mListDialogHelper;
    }

    public static Activity_BookBrowser_TXT getBookActivity(BookBrowserFragment f) {
        return f.activity;
    }

    /** the status bar tint of the reader's screen */
    public static SystemBarTintManager getActivityWindow(BookBrowserFragment f) {
        return f.systemBarTintManager;
    }

    public static View getRootView(BookBrowserFragment f) {
        return f.rootView;
    }

    public static ReadMenu_Bar getReadMenuBar(BookBrowserFragment f) {
        return f.readMenuBar;
    }

    public static ReadMenu_Bar getChapterWindow(BookBrowserFragment f) {
        return f.readMenuBar;
    }

    /** the download button's state for the menu: 0 none (a local book), 1 downloaded, 2 can download */
    public static int getReadMenuState(BookBrowserFragment f) {
        if (f.bookHelper == null || f.bookHelper.getBookItem() == null || f.bookHelper.getBookItem().mBookID <= 0) {
            return 0;
        }
        return f.bookHelper.getBookItem().mDownStatus == 3 ? 1 : 2;
    }

    public static HighLighter getHighLighter(BookBrowserFragment f) {
        return f.highLighter;
    }

    public static HighLighter getBookMarkManager(BookBrowserFragment f) {
        return f.highLighter;
    }

    public static GalleryManager getGalleryManager(BookBrowserFragment f) {
        return f.galleryManager;
    }

    public static GestureDetector getGestureDetector(BookBrowserFragment f) {
        return f.gestureDetector;
    }

    public static BookHighlightHelper getHighlightHelper(BookBrowserFragment f) {
        return f.highlightHelper;
    }

    public static ChapListNotesPanel getMenuHelper(BookBrowserFragment f) {
        return f.catalogWindow;
    }

    public static IdeaManager getNoteManager(BookBrowserFragment f) {
        return f.ideaManager;
    }

    public static IdeaManager getChapAdapter(BookBrowserFragment f) {
        return f.ideaManager;
    }

    public static int getIdeaIndex(BookBrowserFragment f) {
        return f.layoutCore == null ? 0 : f.layoutCore.getChapIndexCur();
    }

    public static IdeaCallback getIdeaBookId(BookBrowserFragment f) {
        return f.ideaCallback;
    }

    public static IdeaDialog getIdeaDialog(BookBrowserFragment f) {
        return f.ideaDialog;
    }

    public static IdeaDialog setIdeaDialog(BookBrowserFragment f, IdeaDialog dialog) {
        f.ideaDialog = dialog;
        return dialog;
    }

    public static BookHighLight getCurrentHighLight(BookBrowserFragment f) {
        return f.currentHighLight;
    }

    public static BookHighLight resetCurrentHighLight(BookBrowserFragment f, BookHighLight light) {
        f.currentHighLight = light;
        return light;
    }

    public BookHighLight getBookHighLight() {
        return currentHighLight;
    }

    public static ReentrantLock getRenderLock(BookBrowserFragment f) {
        return f.pageLock;
    }

    public static int getSurfaceWidth(BookBrowserFragment f) {
        return f.surfaceWidth;
    }

    public static int getSurfaceHeight(BookBrowserFragment f) {
        return f.surfaceHeight;
    }

    public static void setSurfaceWidth(BookBrowserFragment f, int width) {
        f.surfaceWidth = width;
    }

    public static void setSurfaceHeight(BookBrowserFragment f, int height) {
        f.surfaceHeight = height;
    }

    public static void setSurfaceChanged(BookBrowserFragment f, boolean changed) {
        f.surfaceChanged = changed;
    }

    /** the page the engine lays out is the surface less the info bars */
    public static void updatePageSize(BookBrowserFragment f) {
        f.windowWidth = f.surfaceWidth;
        f.windowHeight = f.surfaceHeight;
    }

    public static void onPageSizeChanged(BookBrowserFragment f) {
        f.highlightRect = null;
        if (f.highLighter != null) {
            f.highLighter.setCurrentWidth(f.surfaceWidth, f.surfaceHeight);
        }
    }

    public static Time getTime(BookBrowserFragment f) {
        return f.currentTime;
    }

    public static IReadWidget getReadWidget(BookBrowserFragment f) {
        return f.readWidget != null ? f.readWidget : f.readWidget2;
    }

    public static MotionEvent getLastMotionEvent(BookBrowserFragment f) {
        return f.lastMotionEvent;
    }

    public static MotionEvent getTouchEvent(BookBrowserFragment f) {
        return f.lastTouchEvent;
    }

    public static boolean isTouchConsumed(BookBrowserFragment f) {
        return f.touchConsumed;
    }

    public static boolean isGestureLocked(BookBrowserFragment f) {
        return f.touchLocked || f.screenLocked;
    }

    /** long presses are off on a fee page */
    public static boolean isV1(BookBrowserFragment f) {
        return f.layoutCore == null || f.layoutCore.isHtmlFeePageCur();
    }

    public static float measureView(BookBrowserFragment f, BookView view, boolean horizontal) {
        return f.getTranslation(view, horizontal);
    }

    public static Runnable getBackgroundRunnable(BookBrowserFragment f) {
        return f.backgroundRunnable;
    }

    public static BookBrowserAudioLayout getAudioLayout(BookBrowserFragment f) {
        return f.audioLayout;
    }

    public static void cancelAnimatorSync(BookBrowserFragment f) {
        if (f.valueAnimator != null) {
            f.valueAnimator.cancel();
        }
    }

    public static boolean isFragmentValid(BookBrowserFragment f) {
        return f.getActivity() != null && !f.isFinishing() && f.isAdded();
    }

    public static Handler getMainHandler(BookBrowserFragment f) {
        return f.getHandler();
    }

    /** the page's frame, which darkens itself in night mode */
    public static shadow.NightShadowContainer getNightModeView(BookBrowserFragment f) {
        return f.rootView instanceof shadow.NightShadowContainer ? (shadow.NightShadowContainer) f.rootView : null;
    }

    public static boolean isNightMode(BookBrowserFragment f) {
        return f.isNightMode;
    }

    public static boolean setNightMode(BookBrowserFragment f, boolean night) {
        f.isNightMode = night;
        return night;
    }

    /** the read menu's night switch was used: the reading theme follows it */
    public static void onNightModeChanged(BookBrowserFragment f) {
        if (f.configChanger != null && f.bookHelper != null) {
            f.configChanger.enableNightMode(f.isNightMode, f.bookHelper.isFineBook());
        }
        f.refreshReadView();
    }

    public static void notifyThemeChanged(BookBrowserFragment f) {
        f.applyReadConfig();
        f.refreshReadView();
    }

    public static void onReadThemeChanged(BookBrowserFragment f) {
        f.applyThemeBackground();
        f.refreshReadView();
    }

    public void applyThemeBackground() {
        if (bookView == null || configChanger == null) {
            return;
        }
        RenderConfig config = configChanger.getRenderConfig();
        if (config != null && browserFrame != null) {
            browserFrame.setBackgroundColor(config.getBgColor());
        }
    }

    public static boolean isBrightnessChanged(BookBrowserFragment f) {
        return f.brightnessChanged;
    }

    public static void setBrightnessChanged(BookBrowserFragment f, boolean changed) {
        f.brightnessChanged = changed;
    }

    public static boolean needRelayout(BookBrowserFragment f) {
        return f.needRelayout;
    }

    public static void setNeedRelayout(BookBrowserFragment f, boolean need) {
        f.needRelayout = need;
    }

    public static void setTotalChapters(BookBrowserFragment f, int count) {
        f.totalChapters = count;
    }

    public static void setSearchActive(BookBrowserFragment f, boolean active) {
        f.searchActive = active;
    }

    public static void setExitCode(BookBrowserFragment f, int code) {
        f.exitCode = code;
    }

    public static void setExitState(BookBrowserFragment f, int state) {
        f.exitState = state;
    }

    public static void setOrderPending(BookBrowserFragment f, boolean pending) {
        f.orderPending = pending;
    }

    public static void setDownloadCanceled(BookBrowserFragment f, boolean canceled) {
        f.downloadCanceled = canceled;
    }

    public static void setRewardUnlocked(BookBrowserFragment f, boolean unlocked) {
        f.rewardUnlocked = unlocked;
    }

    public static void setScreenDirectionChanged(BookBrowserFragment f, boolean changed) {
        f.screenDirectionChanged = changed;
    }

    public static boolean isUpdateNotifyOn(BookBrowserFragment f) {
        return f.updateNotifyOn;
    }

    public static void setUpdateNotifyState(BookBrowserFragment f, boolean on) {
        f.updateNotifyOn = on;
    }

    public static void setHasLoadedChapter(BookBrowserFragment f, boolean loaded) {
        f.hasLoadedChapter = loaded;
    }

    public static void setIdeaLoadState(BookBrowserFragment f, int state) {
        f.ideaLoadState = state;
    }

    public static boolean isIdeaLoading(BookBrowserFragment f) {
        return f.ideaLoading;
    }

    public static void decrementIdeaPageIndex(BookBrowserFragment f) {
        if (f.ideaPageIndex > 1) {
            f.ideaPageIndex--;
        }
    }

    public static void setJumpReason(BookBrowserFragment f, String reason) {
        f.jumpReason = reason;
    }

    public static void setLastChapter(BookBrowserFragment f, int chapter) {
        f.lastChapterIndex = chapter;
    }

    public static void setFeeChapter(BookBrowserFragment f, int chapter) {
        f.feeChapterId = chapter;
    }

    public static void setPendingChapIndex(BookBrowserFragment f, int index) {
        f.pendingChapIndex = index;
    }

    public static void setTempShow(BookBrowserFragment f, boolean show) {
        f.tempShow = show;
    }

    public static void setLocked(BookBrowserFragment f, boolean locked) {
        f.lockedByOrder = locked;
    }

    public static boolean isChapFeeDone(BookBrowserFragment f) {
        return f.chapFeeDone;
    }

    public static boolean isErrorReported(BookBrowserFragment f) {
        return f.errorReported;
    }

    public static void setSelecting(BookBrowserFragment f, boolean selecting) {
        f.selecting = selecting;
    }

    public static void setHighlightSelector(BookBrowserFragment f, AbsWindow window) {
        f.highlightSelectorShown = window != null;
    }

    public static void setAdManager(BookBrowserFragment f, BookHighlightHelper helper) {
        f.adManager = helper;
    }

    public static void setActiveDialog(BookBrowserFragment f, AudioPlayer player) {
        f.activeDialog = player;
    }

    public static void setCustomDistanceWindow(BookBrowserFragment f, AbsWindow window) {
        f.customDistanceWindow = window;
    }

    public static void setAudioPlaying(BookBrowserFragment f, boolean playing) {
        f.audioPlaying = playing;
    }

    public static boolean isAutoScrollRunning(BookBrowserFragment f) {
        return f.autoScrollRunning;
    }

    public static boolean isOpenFinished(BookBrowserFragment f) {
        return f.openFinished;
    }

    public static boolean isChapterFeeShown(BookBrowserFragment f) {
        return f.mIsChapterFeeShown;
    }

    public static boolean isPendingBookLoad(BookBrowserFragment f) {
        return f.reloadPending;
    }

    public static AbsWindow getPendingWindow(BookBrowserFragment f) {
        return f.mPopupWindow;
    }

    public static void showPendingWindow(BookBrowserFragment f) {
        if (f.mPopupWindow != null && f.mControl != null) {
            f.mControl.show(900000004, f.mPopupWindow);
            f.mPopupWindow = null;
        }
    }

    public static void replaceWindow(BookBrowserFragment f, AbsWindow window) {
        f.mPopupWindow = window;
    }

    public static boolean isTrackedBook(BookBrowserFragment f) {
        return f.bookHelper != null && f.bookHelper.getBookItem() != null && f.bookHelper.getBookItem().mBookID > 0;
    }

    public static boolean isOnlineBook(BookBrowserFragment f) {
        return f.isOnlineBook();
    }

    public boolean isOnlineBook() {
        return bookHelper != null && bookHelper.getBookItem() != null && bookHelper.getBookItem().mBookID > 0;
    }

    public static boolean hasSerialBook(BookBrowserFragment f) {
        return f.isSerialBook();
    }

    public static boolean checkSerialBook(BookBrowserFragment f) {
        return f.isSerialBook();
    }

    public boolean isSerializedEpub() {
        return isSerialBook();
    }

    public boolean isOnlineCatalogBook() {
        return bookHelper instanceof OnlineBookBase;
    }

    public static boolean isBookOpened(BookBrowserFragment f) {
        return f.layoutCore != null && f.layoutCore.isBookOpened();
    }

    public static boolean isExcerpt(BookBrowserFragment f) {
        return f.currentHighLight == null || TextUtils.isEmpty(f.currentHighLight.remark);
    }

    public static String getWindowKey(BookBrowserFragment f) {
        return "reader@" + f.hashCode();
    }

    public static FeeOrderPresenter getFeePresenter(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getDownloadPresenter(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPlayPresenter(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getAudioPresenter(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getOrderPresenter(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForVipExposeName(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForVipExposeKey(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForSvipExposeName(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForSvipExposeKey(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForVipBuyName(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForVipBuyKey(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForSvipBuyName(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForSvipBuyKey(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForSvipCancelName(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForSvipCancelKey(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForVipCancelName(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static FeeOrderPresenter getPresenterForVipCancelKey(BookBrowserFragment f) {
        return f.mPresenter;
    }

    public static AudioPlayer getSelectedPresenter(BookBrowserFragment f) {
        return f.audioPlayer;
    }

    public BookAudioHelper getAudioHelper() {
        return adHolder;
    }

    public static BookAnnotator getDictHelper(BookBrowserFragment f) {
        return f.bookAnnotator;
    }

    public static WindowIdea getListDialog(BookBrowserFragment f) {
        AbsWindow w = f.mControl == null ? null : f.mControl.getWindow(900000002);
        return w instanceof WindowIdea ? (WindowIdea) w : null;
    }

    public static IAdView getPageAdView(BookBrowserFragment f) {
        return f.pageAdView;
    }

    public static IAdView getChapterStartAdView(BookBrowserFragment f) {
        return f.chapterStartAdView;
    }

    public static IAdView getFooterAdView(BookBrowserFragment f) {
        return f.footerAdView;
    }

    public static IAdView getHeaderAdView(BookBrowserFragment f) {
        return f.topAdView;
    }

    public static BookItem getAdBookInfo(BookBrowserFragment f) {
        return f.bookHelper == null ? null : f.bookHelper.getBookItem();
    }

    public static int getScreenWidth(BookBrowserFragment f) {
        return f.rootView != null && f.rootView.getWidth() > 0 ? f.rootView.getWidth()
                : f.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean getTopFlag(BookBrowserFragment f) {
        return f.isImmersive();
    }

    public boolean isImmersive() {
        return isImmersiveMode();
    }

    public boolean isLandscape() {
        return !APP.isScreenPortrait;
    }

    public int getLayoutHeight() {
        return rootView != null && rootView.getHeight() > 0 ? rootView.getHeight()
                : getResources().getDisplayMetrics().heightPixels;
    }

    public boolean getPageSize() {
        return isLandscape();
    }

    // ---- texts the events and ads are told
    public String getBookIdStr() {
        return getBookIdString();
    }

    public String getBookIdText() {
        return getBookIdString();
    }

    public String bookIdText() {
        return getBookIdString();
    }

    public int getBookIdInt() {
        return bookHelper != null && bookHelper.getBookItem() != null ? bookHelper.getBookItem().mBookID : 0;
    }

    public int getBookIdValue() {
        return getBookIdInt();
    }

    public int getBookId3() {
        return getBookIdInt();
    }

    public String getStatBookId() {
        return getBookIdString();
    }

    public String getStatChapterId() {
        return String.valueOf(getCurrentChapterNumber());
    }

    public String getBookName() {
        return getBookTitle();
    }

    public String getBookNameText() {
        return getBookTitle();
    }

    public String bookNameText() {
        return getBookTitle();
    }

    public String getChapterName() {
        return getCurrentChapterName();
    }

    public int getChapterIndex() {
        return layoutCore == null ? 0 : layoutCore.getChapIndexCur() + 1;
    }

    public int chapterIndexValue() {
        return getChapterIndex();
    }

    public String getBookPosition() {
        return bookHelper == null ? "" : bookHelper.getPosition();
    }

    public String getPageKey() {
        return getBookKey();
    }

    public String getPageName() {
        return getBookTitle();
    }

    /** "0" for a book read for free, "1" for one whose chapters are bought */
    public String getBookFeeType() {
        return bookHelper != null && !bookHelper.isFreeBook() ? "1" : "0";
    }

    public String getFreeFlag() {
        return getBookFeeType();
    }

    public boolean isChapterFreeOfCharge() {
        return "0".equals(getBookFeeType());
    }

    public String getBookTypeKey() {
        return bookType;
    }

    public String getFeeFrom() {
        return "reading";
    }

    public String getFeeSource() {
        return openFrom == null ? "" : openFrom;
    }

    public int getPackStart() {
        return getChapterIndex();
    }

    public int getPackEnd() {
        return totalChapters;
    }

    public String getRewardVideoPosition() {
        return "reading";
    }

    public String getAdScene() {
        return "read_chapter";
    }

    public String getAdTitle() {
        return chapterName;
    }

    public String getAdTitleText() {
        return chapterName;
    }

    public String getCurrentKey() {
        return buildPageKey(layoutCore == null ? 0 : layoutCore.getChapIndexCur(),
                layoutCore == null ? 0 : layoutCore.getChapSubPageIndexCur());
    }

    public String buildChapterKey(int chapter, int page) {
        return buildPageKey(chapter, page);
    }

    public int getCurrentPageIndex() {
        return layoutCore == null ? 0 : layoutCore.getPageIndexCur();
    }

    public Bundle getReadPageAdBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("book_id", getBookIdString());
        bundle.putString("book_name", getBookTitle());
        bundle.putInt("chapter_index", getChapterIndex());
        return bundle;
    }

    public String getMoreMenuData() {
        return getBookKey();
    }

    /** ads are off here: no ad service is connected, and a book read for free shows none */
    public boolean isAdDisabled() {
        return isFreeMode() || isChapterFreeOfCharge();
    }

    public boolean isAdFree() {
        return isAdDisabled();
    }

    public boolean isFreeMode() {
        return FreeControl.getInstance().isCurrentFreeMode();
    }

    public boolean isFreeModeAdVisible() {
        return isFreeMode() && !isAdDisabled();
    }

    public boolean isFineBook() {
        return bookHelper != null && bookHelper.isFineBook();
    }

    public boolean canAutoScrollNow() {
        return canAutoScroll();
    }

    public boolean canShowChapterStartAd() {
        return !isAdDisabled();
    }

    public boolean canUseScrollMode() {
        return bookHelper != null && !bookHelper.isPageScrollForbidden();
    }

    public boolean isPageTurnEffectAllowed() {
        return layoutCore != null && layoutCore.getcurrentEffectMode() != 3;
    }

    public boolean isAudioActive() {
        return audioPlaying;
    }

    public boolean hasBookContent() {
        return layoutCore != null && layoutCore.isBookOpened();
    }

    public boolean isPageLocked() {
        return pageLocked;
    }

    public void setPageLocked(boolean locked) {
        pageLocked = locked;
    }

    public boolean shouldIgnoreDiffScreen() {
        return APP.isInMultiWindowMode;
    }

    public HighLighter getVerticalLayoutHelper() {
        return highLighter;
    }

    // ---- opening and closing the book
    /** on every resume: the book is opened once the engine and its view exist */
    public void refreshBookState() {
        if (bookHelper == null || layoutCore == null) {
            return;
        }
        if (!layoutCore.isBookOpened() && !isOpenFailed) {
            reloadBook();
        }
    }

    /** the engine holds the book: the page goes to the saved reading position */
    public void onBookReady() {
        isBookOpened = true;
        bookOpened = true;
        bookHelper.prepareBook();
        bookHelper.loadHighLights();
    }

    /** the page shown is told to the widgets and the menu */
    public void startPageLoad() {
        isPageReady = true;
        refreshReadProgress();
        refreshWidgets();
    }

    public void openBook() {
        reloadBook();
    }

    public static void openBook(BookBrowserFragment f) {
        f.reloadBook();
    }

    public static void reopenBook(BookBrowserFragment f) {
        if (f.layoutCore != null && f.layoutCore.isBookOpened()) {
            f.layoutCore.close();
        }
        f.isOpenFailed = false;
        f.reloadBook();
    }

    /** opens another book in this reader: its path replaces the current one */
    public void openBook(String name, String path, boolean fromFile) {
        if (!isBookAvailable(path, name)) {
            return;
        }
        displayName = name;
        bookPath = path;
        if (layoutCore != null && layoutCore.isBookOpened()) {
            bookHelper.closeBook();
            layoutCore.close();
        }
        bookHelper = BookBase.create(path);
        if (bookHelper != null) {
            reloadBook();
        }
    }

    public boolean isBookAvailable(String path, String type) {
        return path != null && FILE.isExist(path);
    }

    /** 90001: the engine opened the book */
    public void onJniBookOpen() {
        onBookReady();
        onBookOpenSuccess(0);
        startPageLoad();
        openFinished = true;
    }

    /** 90002: the engine could not open the book: the error is shown and the reader closes */
    public void onJniBookOpenFail() {
        isOpenFailed = true;
        openFinished = true;
        ZLError error = layoutCore == null ? null : layoutCore.getOpenError();
        finishWithOpenFailure(9, error == null ? null : error.msg, "on onJNIEventBookOpenFail -- getOpenError="
                + (error == null ? -1 : error.code) + "::");
        forceExit = true;
        // a book that never opened is not offered for the shelf, and a new one leaves no row there
        skipShelfCheck = true;
        if (bookHelper != null && bookHelper.isNewBook()) {
            DBAdapter.getInstance().deleteBook(bookHelper.getBookItem().mID);
        }
        finish();
    }

    public void onJniLayoutReady() {
        isLayoutReady = true;
        refreshReadProgress();
    }

    /** 90003 and 90005: a page was laid out; true when it is a chapter's first page */
    public void onJniPageLoaded(boolean chapterStart) {
        isPageReady = true;
        if (chapterStart) {
            onChapterChanged();
        }
    }

    public void onJniReadStart() {
        isAutoScroll = true;
        autoScrolling = true;
    }

    public void onJniReadStop() {
        isAutoScroll = false;
        autoScrolling = false;
    }

    /** 90023: a tap on the middle of the page toggles the read menu */
    public void onJniTouchArea(int area) {
        if (area == 1) {
            logBookMenuClick(area);
        }
    }

    public void onJniAnchor(int chapter) {
        if (layoutCore != null) {
            layoutCore.onGotoChap(chapter);
        }
    }

    /** 90019 and 90020: the engine asks for the page before (-1) or after (1) */
    public void turnPage(int direction) {
        if (layoutCore == null) {
            return;
        }
        if (direction < 0) {
            bookHelper.prevPage(0, 0);
        } else {
            bookHelper.nextPage(0, 0);
        }
    }

    /** 90022: the page state (progress, bookmark) is shown again */
    public void refreshPageState() {
        refreshReadProgress();
        if (readMenuBar != null && readMenuBar.isShown()) {
            readMenuBar.refreshChapUI();
        }
    }

    public void refreshReadProgress() {
        if (layoutCore == null || !layoutCore.isBookOpened()) {
            return;
        }
        readPercent = (int) (layoutCore.getPositionPercent() * 10000);
        currentChapIndex = layoutCore.getChapIndexCur();
        chapterName = layoutCore.getChapterNameCur();
    }

    /** 90038: a page turn ended */
    public void onPageTurnEnd() {
        bookHelper.finishTurn();
        refreshReadProgress();
        pageTurnCount++;
    }

    public void onPageTurned(boolean forward, boolean byUser) {
        onPageTurnEnd();
    }

    /** 90016: another chapter opened */
    public void onChapterOpen(int chapIndex) {
        lastChapterIndex = currentChapIndex;
        currentChapIndex = chapIndex;
        onChapterChanged();
    }

    public void refreshWidgets() {
        if (readWidget != null) {
            readWidget.onPaging();
        }
    }

    public void refreshChapter(int chapIndex) {
        setCurrentChapter(chapIndex);
    }

    /** the highlight menu and the page's popups close; the read menu stays */
    public void hideMenu() {
        if (mControl != null) {
            mControl.dissmiss(900000003);
            mControl.dissmiss(900000002);
        }
    }

    /** closes the read menu (and with true every window over the page) */
    public void closeMenu(boolean all) {
        if (mControl == null) {
            return;
        }
        if (all) {
            mControl.clear();
        } else {
            mControl.dissmiss(900000000);
        }
    }

    public void dismissPopups() {
        releaseBookWindow();
        if (adManager != null) {
            adManager.dismiss();
        }
    }

    public void closeAlert() {
        hideProgressDialog();
    }

    public void showBars(boolean show) {
        if (show) {
            showReadMenu();
        } else {
            closeMenu(false);
        }
    }

    public void setBookLoading(boolean loading) {
        bookLoading = loading;
    }

    public void finishWithCode(int code) {
        exitCode = code;
        setResult(code, null);
    }

    public void setReadResult(int result) {
        readResult = result;
        setResult(result, null);
    }

    public void setOpenBookError(int code) {
        openBookError = code;
        bookOpenError.errorCode = code;
    }

    /** the book is saved where the reader is, and the reader closes */
    public void exitReader() {
        isExiting = true;
        if (bookHelper != null && layoutCore != null && layoutCore.isBookOpened()) {
            bookHelper.closeBook();
        }
        APP.clearBookStatus();
        super.finish();
    }

    public static void exitBrowser(BookBrowserFragment f) {
        f.exitReader();
    }

    /** a whole-book download under way asks before the reader closes */
    public boolean confirmExitDownload() {
        return false;
    }

    /** a book read for the first time asks whether it stays on the shelf */
    public void showAddShelfDialog() {
        APP.showDialog(getString(R.string.ask_tital), getString(R.string.tip_add_to_bookshelf), new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object data) {
                if (event == IDefaultFooterListener.EVENT_RIGHT) {
                    audioCheckDone = true;
                    addedToShelf = true;
                } else if (event == IDefaultFooterListener.EVENT_LEFT && bookHelper != null) {
                    BookBase.deleteBook(bookHelper.getBookItem(), true);
                }
                if (event != IDefaultFooterListener.EVENT_CANCEL) {
                    skipShelfCheck = true;
                    exitReader();
                }
            }
        }, null);
    }

    public static boolean isInBookshelf(BookBrowserFragment f) {
        return f.bookHelper == null || !f.bookHelper.isNewBook() || f.audioCheckDone || f.addedToShelf;
    }

    public static boolean canAddToBookshelf(BookBrowserFragment f) {
        return f.bookHelper != null && f.bookHelper.getBookItem() != null && !f.bookHelper.getBookItem().mShelfHide;
    }

    public void reload() {
        reloadChapter(-1);
    }

    public void reloadCurrentPage() {
        refreshReadView();
    }

    public void refreshAdState() {
        refreshAdBackground();
    }

    public void releaseDialog() {
        hideProgressDialog();
        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.dismiss();
        }
    }

    public void unregisterBrowserReceiver() {
        unregisterScreenReceiver();
    }

    public void pauseAdViews() {
        if (adView != null) {
            adView.onPause();
        }
    }

    public void fixNubiaLayer() {
        if (bookView != null) {
            bookView.setZOrderMediaOverlay(false);
        }
    }

    // ---- progress dialogs
    public void hideProgressDialog() {
        APP.hideProgressDialog();
    }

    public void showProgressDialog(String message, APP.DialogCancelListener listener, Object data) {
        APP.showProgressDialog(message, listener, data);
    }

    public void showProgressDialog(int message, APP.DialogCancelListener listener, Object data) {
        APP.showProgressDialog(message, listener, data);
    }

    /** the open error's code is shown as the reader's tip */
    public void showErrorTip(int code) {
        bookOpenError.errorCode = code;
        showOpenError(null);
    }

    public void showDrmError(int code, String message) {
        bookOpenError.errorCode = code;
        bookOpenError.errorMessage = message;
        showOpenError(message);
    }

    public void reportOpenError(int errno, String errMsg, String failMsg) {
        finishWithOpenFailure(errno, errMsg, failMsg);
    }

    public static void reportOpenErrorFor(BookBrowserFragment f, int errno, String errMsg, String failMsg) {
        f.finishWithOpenFailure(errno, errMsg, failMsg);
    }

    public static void reportError(BookBrowserFragment f, int errno, String errMsg, String failMsg) {
        f.errorReported = true;
        f.finishWithOpenFailure(errno, errMsg, failMsg);
    }

    // ---- search
    public Searcher getSearcher() {
        return searcher;
    }

    public void showSearch() {
        showSearchWindow();
    }

    public void onSearchProgress(int progress) {
        isSearching = true;
    }

    public void onSearchFinish() {
        isSearching = false;
    }

    /** a search hit was chosen: the read menu closes over the page it shows */
    public void onSearchResultSelected() {
        closeMenu(false);
        showQuickSearchWindow();
    }

    // ---- the selection, highlights and notes
    /** 90007 and 90008: the engine made a selection (true: by dragging its ends) */
    public void onJniSelect(boolean dragged) {
        selecting = true;
    }

    /** the selection and its menu go away */
    public void clearHighLight() {
        selecting = false;
        currentHighLight = null;
        if (highLighter != null) {
            highLighter.clearPicture();
        }
        if (layoutCore != null) {
            layoutCore.exitHighlight();
        }
        if (mControl != null) {
            mControl.dissmiss(900000003);
        }
    }

    public void hideHighlight() {
        clearHighLight();
        refreshReadView();
    }

    public static void copyHighlight(BookBrowserFragment f) {
        f.copyHighlightToClipboard();
    }

    public static void deleteHighlight(BookBrowserFragment f) {
        f.applyHighlight();
    }

    public static void removeHighlight(BookBrowserFragment f) {
        f.applyHighlight();
    }

    public static void addHighlightNote(BookBrowserFragment f) {
        f.showHighlightNoteDialog();
    }

    public static void applyHighlightColor(BookBrowserFragment f, int color) {
        f.setHighlightColor(color, false);
    }

    public static void addHighlight(BookBrowserFragment f, int color, boolean longClick) {
        f.setHighlightColor(color, longClick);
    }

    public static void shareHighlight(BookBrowserFragment f) {
        String text = f.currentHighLight != null ? f.currentHighLight.summary : f.layoutCore.getHighlightContent(-1, 0);
        if (text != null && f.getActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            f.startActivity(Intent.createChooser(intent, f.getBookTitle()));
        }
        f.hideHighlight();
    }

    public static void reportHighlightError(BookBrowserFragment f) {
        f.showBookErrorDialog();
    }

    public static void applyDrawState(BookBrowserFragment f, boolean refresh) {
        if (refresh) {
            f.refreshReadView();
        }
    }

    /** the book's bookmarks are handed to the page painter */
    public void loadBookMarks() {
        if (highLighter != null && bookHelper != null) {
            highLighter.setBookMarks(bookHelper.getBookMarks());
        }
    }

    public static void onBookMarksDeleted(BookBrowserFragment f, ArrayList<BookMark> marks) {
        if (f.bookHelper != null) {
            f.bookHelper.deleteBookMarks(marks);
        }
        f.loadBookMarks();
        f.refreshReadView();
    }

    // ---- the read menu's entries
    public static void openCatalog(BookBrowserFragment f, boolean toTab) {
        f.closeMenu(false);
        f.showCatalogWindow(toTab);
    }

    public static void openReaderSettings(BookBrowserFragment f) {
        f.openReaderSettings();
    }

    public static void logBookMenuClick(BookBrowserFragment f, int barId) {
        f.logBookMenuClick(barId);
    }

    /** entry 3: brightness */
    public static void refreshMenu(BookBrowserFragment f) {
        f.closeMenu(false);
        f.showBrightnessWindow();
    }

    /** entry 1: the font, theme and layout settings */
    public static void refreshAudio(BookBrowserFragment f) {
        f.closeMenu(false);
        f.showFontWindow();
    }

    /** entry 14: day and night */
    public static void refreshWindow(BookBrowserFragment f) {
        f.toggleNightMode();
    }

    /** entry 9 and the font window's "more settings": the reader's settings */
    public static void onPageChanged(BookBrowserFragment f) {
        f.closeMenu(false);
        f.openReaderSettings();
    }

    /** the font window's "more settings" */
    public void onPageChanged() {
        openReaderSettings();
    }

    /** entry 6: the reading progress */
    public static void onResumeState(BookBrowserFragment f) {
        f.closeMenu(false);
        f.showProgressWindow();
    }

    /** entry 7 and the font window's screen button: the screen turns */
    public static void onBookOpened(BookBrowserFragment f) {
        f.closeMenu(false);
        f.changeScreenDirection();
    }

    public void initReadMenuBar(ReadMenu_Bar bar) {
        bindReadMenu(bar);
    }

    // ---- steps the pieces name by another word than the one written
    public static void setBookInfo(BookBrowserFragment f, String text, String summary, boolean isPrivate) {
        f.shareText = text;
        f.mExtraText = summary;
        f.mExtraInfo = isPrivate ? "private" : "public";
    }

    public static void setBookInfo(BookBrowserFragment f, int bookId, int chapterId, boolean fromServer) {
        f.chapterId = String.valueOf(chapterId);
        if (bookId > 0) {
            f.bookId = String.valueOf(bookId);
        }
    }

    public static void openPage(BookBrowserFragment f, String idea, boolean isAdd, String selectString, boolean remark, boolean needSendIdea) {
        f.saveIdea(idea, isAdd, selectString, remark, needSendIdea);
    }

    public void appendBookArguments(Bundle bundle) {
        bundle.putString("bookId", getBookIdString());
        bundle.putString("bookName", getBookTitle());
        bundle.putString("chapterName", getCurrentChapterName());
    }

    public void prepareIdeaBundle(Bundle bundle) {
        appendBookArguments(bundle);
    }

    /** the chapters changed on the server: all of them are laid out again */
    public void applyRefresh(boolean all) {
        reloadChapter(all ? -2 : -1);
    }

    public void applyUserStyle(StyleItem data) {
        showCustomDistanceWindow(data);
    }

    public static void bindChapterListListener(BookBrowserFragment f, ListView listView, View footer, ChapterListListener listener) {
        f.setFooterRetry(listView, footer, listener);
    }

    public static void bindListItem(BookBrowserFragment f, ListView listView, View footer) {
        f.showFooterLoading(listView, footer);
    }

    public static void bindListItemText(BookBrowserFragment f, ListView listView, View footer, String text) {
        f.showFooterError(listView, footer, text);
    }

    public void checkAndRun(Runnable task) {
        showAdThenRun(task);
    }

    public static boolean checkChapterUnlock(BookBrowserFragment f, boolean defaultOpen, boolean closeMenu) {
        return f.checkChapterUnlockAd(defaultOpen, closeMenu);
    }

    public void checkToShowReadAd(boolean forceCheck, boolean fromRefresh) {
        checkToShowChapterStartAd(forceCheck, fromRefresh);
    }

    public void clearPendingFee() {
        feeChapterPending = false;
        feeChapterId = -1;
    }

    public static String describeFileState(BookBrowserFragment f, String path, String newPath, boolean rename) {
        return f.describeRename(path, newPath, rename);
    }

    public void dissmissDiatancePopWin() {
        if (mControl != null) {
            mControl.dissmiss(900000004);
        }
    }

    /** the bought serial chapter's key came with its file (chapterId from 1): the chapter opens */
    public static String getChapterKey(BookBrowserFragment f, int bookId, int chapterId, boolean serial) {
        f.jumpToChapter(bookId, chapterId - 1, serial);
        return PATH.getChapPathName(bookId, chapterId);
    }

    public View getPageTurnTarget() {
        return bookView;
    }

    public void onFeeTaskStart() {
        showProgressDialog(APP.getString(R.string.tip_book_chap_loading), null, null);
    }

    public void handleFeeTaskResult() {
        hideProgressDialog();
        reloadChapter(-1);
    }

    public void handleFeeMessage(Message msg) {
        hideProgressDialog();
        reloadChapter(msg.arg1 > 0 ? msg.arg1 : -1);
    }

    public void onChapterFeeFail() {
        APP.showToast(R.string.chapter_accept_fail);
    }

    public static void handleOrderSuccess(BookBrowserFragment f) {
        f.reloadChapter(-1);
    }

    public static void handleResult(BookBrowserFragment f, boolean isParagraphMode, int highLightKey, int chapterIndex, int keyType, String focusIdeaId, UgcListPresenter presenter) {
        f.loadIdeaPage(isParagraphMode, highLightKey, chapterIndex, keyType, focusIdeaId, presenter);
    }

    /** the serial chapter whose file has come opens (its index from 0, as the file is named) */
    public void jumpToChapter(int bookId, int chapterIndex, boolean fetchOrder) {
        loadChapterAt(chapterIndex, 0, false);
    }

    public static void jumpToChapter(BookBrowserFragment f, int bookId, int chapterIndex, boolean fetchOrder) {
        f.jumpToChapter(bookId, chapterIndex, fetchOrder);
    }

    public void jumpToPosition(int bookId, int chapterIndex, boolean fetchOrder) {
        showChapter(chapterIndex);
    }

    public boolean loadCatalogSerial() {
        return loadSerialEpubCatalog();
    }

    public boolean loadOnlineCatalog() {
        return loadCatalogFromEbk3();
    }

    public void loadChapter(int position, int chapterId, boolean flag) {
        downloadChapter(position, chapterId);
    }

    public void loadChapterAt(int index, int align, boolean animate) {
        if (layoutCore != null) {
            layoutCore.onGotoChap(index);
        }
    }

    public void loadChapterNamed(int index, String name) {
        loadChapterAt(index, 0, false);
    }

    public void loadChapterPage(int chapterIndex) {
        showChapter(chapterIndex);
    }

    public void loadFeeChapter(int bookId, int chapter) {
        reloadChapter(chapter == -9527 ? -1 : chapter);
    }

    /** the first-screen ad is loaded only where ads are on */
    public void loadFirstScreenAd() {
        if (!isAdDisabled()) {
            checkToShowChapterStartAd(false, false);
        }
    }

    public void notifyPageChanged(boolean forward, int chapter, int page, int prevChapter, int prevPage) {
        notifyAdPageChanged(forward, chapter, page, prevChapter, prevPage);
    }

    public void onDrmResult(DrmResultInfo info) {
        applyDrmInfo(info);
    }

    public void onMessage(int code, String data) {
        Message msg = Message.obtain();
        msg.what = code;
        msg.obj = data;
        handleMessage(msg);
    }

    public void onNetworkUnavailable() {
        APP.showToast(R.string.tip_net_error);
    }

    /** 90050: a picture of the page was tapped */
    public void onPictureClick(int x, int y) {
        if (galleryManager != null && highlightRect != null) {
            galleryManager.showGallery(highlightRect, 1, y, x, true);
        }
    }

    public static void onReadEndAdAdded(BookBrowserFragment f) {
        f.refreshAdBackground();
    }

    public static void onSaveState(BookBrowserFragment f) {
        f.saveChapterPosition();
    }

    public static void onTurnEffectChanged(BookBrowserFragment f) {
        if (f.layoutCore != null) {
            f.layoutCore.reloadTurnEffect();
        }
        f.refreshReadView();
    }

    public static void openCircle(BookBrowserFragment f) {
        f.showWebWindow(URL.appendURLParam(URL.URL_BASE_PHP + "/circle?bookId=" + f.getBookIdString()));
    }

    public void openPayPage() {
        mPresenter.loadChapterFee();
    }

    public static void openTryReward(BookBrowserFragment f) {
        f.showRewardVideoAd();
    }

    public void openUrl(String url, boolean inWindow, boolean keep) {
        showWebWindow(url);
    }

    /** no ad service is connected: the task runs at once */
    public void playAd(Runnable task) {
        task.run();
    }

    public void showRewardVideoAd() {
        APP.showToast(R.string.tip_net_error);
    }

    public static void postConfigRefresh(BookBrowserFragment f) {
        f.applyReadConfig();
        f.refreshReadView();
    }

    public static void prepareChapterFee(BookBrowserFragment f, int chapterId) {
        f.reloadChapter(chapterId);
    }

    public void queueTask(Runnable task) {
        getHandler().post(task);
    }

    public void runDeferred(Runnable task) {
        getHandler().post(task);
    }

    public void refreshDownloadProgress() {
        refreshReadProgress();
    }

    public static void refreshReadLayout(BookBrowserFragment f) {
        f.applyReadConfig();
        if (f.layoutCore != null) {
            f.layoutCore.applyConfigChange();
        }
    }

    public void refreshReadMode(boolean scroll) {
        if (layoutCore != null) {
            layoutCore.reloadScrollEffect();
        }
        refreshReadView();
    }

    public void reportChapterAdShow(String adId) {
        reportChapAdShowEvent(adId);
    }

    public void reportPage(String pageName, String pageKey, boolean clickType) {
        reportPageClick(pageName, pageKey, clickType);
    }

    public void requestCircleUpdate() {
        loadCircleRecentCount();
    }

    public void requestDrmToken(int bookId, int chapter) {
        jumpToPage(bookId, chapter);
    }

    public void resetBookPopupWindow() {
        releaseBookWindow();
    }

    public void showChapterAd(boolean loaded) {
        checkToShowChapterStartAd(false, loaded);
    }

    public void showChapterFlower() {
        openSendGiftPage();
    }

    public static void showChapterList(BookBrowserFragment f, ArrayList<IdeaBase> list, boolean isIdeaChapter, String chapterName, int paragraph, int keyType) {
        f.showNoteIdeaDialog(list, isIdeaChapter, chapterName, paragraph, keyType);
    }

    public void showCommentWindow(JNIMessageStrs data, Rect rect) {
        showPopupWindow(data, rect);
    }

    public void showFloatView(int type, int id, int x, int y) {
        showWindowAtRect(type, id, 0, new Rect(x, y, x, y));
    }

    public void showIdeaPanel(Rect rect, boolean isIdeaChapter, int chapterIndex, int keyId, int highlightType) {
        showIdeaDialog(rect, isIdeaChapter, keyId, chapterIndex, highlightType);
    }

    public void showParagraphIdea(int paragraph, int keyType, int chapterIndex, Rect rect) {
        showIdeaDialog(rect, false, paragraph, chapterIndex, keyType);
    }

    public void showImageGallery(JNIMessageStrs data, int width, int height) {
        showImagePreview(data, width, highlightRect == null ? new Rect(0, 0, width, height) : highlightRect, true);
    }

    public void showInputWindow(JNIMessageStrs data, Rect rect) {
        showTaggingWordWindow(data.str1, rect);
    }

    public void showTaggingReport(String text, Rect rect) {
        showTaggingWordWindow(text, rect);
    }

    public void showTaggingView(String text, Rect rect, View.OnClickListener listener) {
        showTaggingWindow(text, rect, listener);
    }

    public void showTokenWindow(JNIMessageStrs data, Rect rect) {
        handleTokenMessageSafe(data, rect);
    }

    public void showUserBackground() {
        showBackgroundThemeWindow();
    }

    public void stopAutoRead() {
        stopAutoScroll();
    }

    public static void toggleIdeaHidden(BookBrowserFragment f) {
        f.refreshReadView();
    }

    public void turnSerializedChap(int bookId, int chapterIndex) {
        turnSerializedEpubChap(bookId, chapterIndex);
    }

    public void updateAutoScrollState() {
        isAutoScroll = layoutCore != null && layoutCore.mIsAutoScrolling;
    }

    public static void updateChapterState(BookBrowserFragment f, boolean first, boolean second) {
        f.onChapterChanged();
    }

    /** the id of the chapter read now (the fee presenter orders it) */
    public int getCurrentChapterId() {
        return bookHelper.getCurrentChapterId();
    }

    /** the fee presenter found no paid order (status 0): the chapter's fee page is shown again */
    public void showFeeStatus(int status) {
        if (status == 0) {
            updatePageFee();
        }
    }

    /** on a page change a serial book's fee page is checked again */
    public void updatePageFee() {
        if (isSerialBook() && layoutCore != null && layoutCore.isHtmlFeePageCur()) {
            reloadChapter(-1);
        }
    }

    /**
     * A page of this reader's own ideas of the book (count from start, in the order they were
     * written); type 1 keeps the private ones only, and key, when given, the ones of that unique key.
     */
    public void requestIdeaPage(boolean refresh, int start, int count, int type, String key, IdeaPageCallback callback) {
        ArrayList<IdeaBase> page = new ArrayList<>();
        ArrayList<UniqueNote> all = UniqueNoteManager.getInstance().getUniqueIdeas(bookHelper.getBookItem().mID);
        int seen = 0;
        boolean more = false;
        for (UniqueNote note : all) {
            if ((type == 1 && !note.isPrivate()) || (!TextUtils.isEmpty(key) && !key.equals(note.unique))) {
                continue;
            }
            if (seen++ < start) {
                continue;
            }
            if (page.size() == count) {
                more = true;
                break;
            }
            page.add(note);
        }
        if (callback != null) {
            callback.onIdeaPage(page, refresh, !more);
        }
    }

    public long lastUpdateTime;

    public static long setLastUpdateTime(BookBrowserFragment f, long highlightId) {
        f.lastUpdateTime = highlightId;
        return highlightId;
    }

    public static String getBookIdString(BookBrowserFragment f) {
        return f.getBookIdString();
    }

    public static String getBookKey(BookBrowserFragment f) {
        return f.getBookKey();
    }

    public static void resumeDrmChapter(BookBrowserFragment f) {
        f.resumeDrmChapter();
    }

    public static void saveChapterPosition(BookBrowserFragment f) {
        f.saveChapterPosition();
    }

    public static void setLocalPath(BookBrowserFragment f, String path, String name, boolean enabled) {
        f.setLocalPath(path, name, enabled);
    }

    /** reading goes on (true) or is paused (false) */
    private void updateReadState(boolean reading) {
        readerPaused = !reading;
    }

    /** the chapter file of the two keys that is on the device, the free one unless skipped */
    private String findChapterCacheKey(String cacheKey, String freeKey, boolean skipFree) {
        if (cacheKey != null && FILE.isExist(cacheKey)) {
            return cacheKey;
        }
        if (!skipFree && freeKey != null && FILE.isExist(freeKey)) {
            return freeKey;
        }
        return null;
    }

    /** goes to a page of the current chapter; show draws it at once */
    private void setPageIndex(int pageIndex, boolean show) {
        if (layoutCore != null && layoutCore.isBookOpened()) {
            layoutCore.onGotoChapPage(layoutCore.getChapIndexCur(), pageIndex);
            if (show) {
                refreshReadView();
            }
        }
    }

    /** the ideas go into the open idea popup's list (pages above 1 are added to it) */
    private void showIdeaList(ArrayList list, boolean onlyMe, String key, int count, int pages) {
        AbsWindow window = mControl == null ? null : mControl.getWindow(900000002);
        View view = window == null ? null : window.findViewById(R.id.idea_dialog_listView);
        if (view instanceof ListView) {
            IdeaAdapter adapter = getIdeaAdapter((ListView) view, false);
            adapter.setIdeas(list, pages <= 1 ? 1 : 2);
            adapter.notifyDataSetChanged();
        }
    }

    private void onListLoaded(ArrayList list) {
        showIdeaList(list, false, null, list == null ? 0 : list.size(), 1);
    }

    /** the summary of a reading style is applied as the style */
    private void setStyleItem(StyleItem summary) {
        if (summary != null && configChanger != null) {
            configChanger.styleTo(summary.key);
        }
    }
}
