package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;

import book.BookBase;
import book.EpubReadBook;
import app.magazine.BookBrowserCallback;
import browser.BrowserSession;
import check.BookCheck;
import ui.idea.IdeaDialog;
import download.DownloadCenter;
import download.ReadStatistics;
import app.reading.fee.FeeOrderPresenter;
import idea.model.NoteIdea;
import note.NoteManager;
import note.NotePathUtil;
import order.PageOrder;
import panel.MenuPanel;
import panel.PanelController;
import com.cherry.entertainment.R;
import router.ActivityRouter;
import selection.BookTextSelection;
import util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    public static boolean isDictLoaded;

    public BookBase bookHelper;

    public BookBrowserAudioLayout audioLayout;

    public String bookPath;

    public ValueAnimator animator;

    public boolean exiting;

    public SystemBarTintManager systemBarTintManager;

    /** 广告业务代理  */
    public AdProxy adProxy2;
    /** 广告  */
    public IAdView adView;
    public boolean chapterLoaded;
    /** 广告  */
    public IAdView adView2;
    /** 广告  */
    public IAdView topAdView;
    public BookHighLight currentHighLight;
    /** 广告  */
    public IAdView adView4;
    public long highLightId;
    /** 广告  */
    public IAdView chapterStartAd;
    /** 广告  */
    public IAdView footerAdView;
    /** 广告 */
    public IAdView adView7;
    /** 广告 */
    public IAdView bottomAdView;
    /** 广告 */
    public IAdView adView10;

    public String bookId;

    public InsertPageAdContainerFrameLayout insertPageAdContainer;
    /** 广告的总布局  */
    public AdFrameLayout adContainer2;
    public boolean adsPending;

    public boolean pageTurning;
    public boolean bookOpened;

    public LayoutCore layoutCore;

    public IdeaDialog ideaDialog;

    public ConfigChanger configChanger;

    public HighLighter highLighter;

    public ReadMenuBar readMenuBar;

    public Searcher searcher;
    public boolean autoScrolling;
    public boolean resumed;
    public long readStartTime;
    public boolean layoutReady;
    public boolean fontChanged;
    public View.OnKeyListener keyListener;
    public boolean orientationChanged;
    public boolean chapPackEnabled;
    public JNIDividePageCallback dividePageCallback;
    public boolean screenLocked;
    public JNINavigationCallback navigationCallback;
    public boolean guideShown;
    public BroadcastReceiver screenReceiver;
    public float brightness;
    public GestureDetector gestureDetector;
    public boolean audioPlaying;

    public BookView bookView;

    public MenuPanel menuPanel;
    public int screenOrientation;
    public BrowserSession browserSession;

    public Activity_BookBrowser_TXT activity;

    public PanelController panelController;

    public View rootView;
    public ViewHighLight highLightView;
    public FrameLayout browserFrame;
    public PageOrder pageOrder;

    public String bookKey;

    public WindowCustomBackgroundTheme customBackgroundWindow;
    public AbsWindow currentWindow;

    public boolean positionChanged = false;
    public BookTextSelection gestureState = new BookTextSelection();
    public boolean firstOpen = true;

    public String bookType = "";
    public ArrayMap<String, String> extraParams = new ArrayMap<>();

    public boolean adLoaded = false;
    public boolean shouldRefresh = false;
    public boolean audioMode = false;
    public int lastPageIndex = -1;
    public boolean keepScreenOn = false;

    public int[] padding = {0, 0, 0, 0};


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
            if (!bookHelper.isBookOpened()) {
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
                String noteBookKey = NotePathUtil.getBookKey(bookHelper.getBookItem());
                // Books with no note key are not synced; only the local highlight is removed.
                if (!StringUtil.isEmpty(noteBookKey)) {
                    NoteIdea bookNote = currentHighLight;
                    String noteKey = NotePathUtil.getNoteKey(noteBookKey, bookNote.positionS, bookNote.positionE);
                    ArrayList<String> keys = new ArrayList<>();
                    keys.add(noteKey);
                    NoteManager.getInstance().sync(2, noteBookKey, keys);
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
            ideaId = bookHelper.addHighLight((String) null, color);
            highLightId = ideaId;
        } else {
            ideaId = currentHighLight.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        currentHighLight = DBAdapter.getInstance().queryHighLightByKeyID(ideaId);
        closeMenu2(true);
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
            long id = bookHelper.addHighLight((String) null, color);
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
            IreaderApi.getReadChangeListener().onReadEnd(bundle);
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
        fragment.closeMenu2(z);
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
            adView2 = addAdToLayout(adProxy2, "READ_CPT_TEXT", adContainer2);
            topAdView = addAdToLayout(adProxy2, "INSERTCONTENT_TOP", adContainer2);
            adView4 = addAdToLayout(adProxy2, "INSERTCONTENT_BOTTOM", adContainer2);
            footerAdView = addAdToLayout(adProxy2, "READ_CPT_END", adContainer2);
            chapterStartAd = addAdToLayout(adProxy2, "READ_CPT_TOP", adContainer2);
            adView7 = addAdToLayout(adProxy2, "video_book", adContainer2);
            bottomAdView = addAdToLayout(adProxy2, "READ_TEXT", adContainer2);
            // This slot goes into the browser frame; all others share the ad container.
            adView10 = addAdToLayout(adProxy2, "READ_PAGES", browserFrame);
            insertPageAdContainer.setClickRandom(AdUtil.getPageClickRandom(adProxy2));
            addReadEndAd();
        }
    }

    private void initAudioLayout() {
        audioLayout = new BookBrowserAudioLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = params.leftMargin = Util.dipToPixel2(20);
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
        bookView.setSurfaceCallback((SurfaceHolder.Callback) null);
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
}
