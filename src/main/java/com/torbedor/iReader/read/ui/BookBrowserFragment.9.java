package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.DiffShapeScreenUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;

import book.BookBase;

import menu.BookNoteInfo;

import app.magazine.BookBrowserCallback;

import popwindow.ChapterLoader;
import popwindow.WindowActionManager;

import notes.ChapListNotesPanel;

import com.cherry.entertainment.R;

import util.StringUtil;

import app.reading.fee.FeeOrderPresenter;

import idea.ConfigChanger2;

import gift.GiftBookCache;

import router.ActivityRouter;

/**
 * Reading screen fragment that pushes the reading config into the layout core and routes keys,
 * touches, time and battery updates to it.
 */
public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    public BookBase bookHelper;
    public boolean flagC;
    public boolean flagD;
    public BookNoteInfo bookNoteInfo;
    public boolean flagE;
    public SystemBarTintManager systemBarTintManager;
    public GalleryManager galleryManager;
    public boolean flagO;
    public int pageCount;
    public String bookId;
    public boolean flagR;
    public ReadMenu_Bar readMenuBar;
    public boolean isMenuShown;
    public boolean hasLoadedChapter;
    public ConfigChanger2 ideaManager;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public HighLighter highLighter;
    public View.OnKeyListener keyListener;
    public CommonWindow commonWindow;
    public BroadcastReceiver screenReceiver;
    public WindowWebView webWindow;
    public GestureDetector gestureDetector;
    public boolean audioCheckPending;
    public BookView bookView;
    public Activity_BookBrowser_TXT activity;
    public View rootView;
    public boolean audioCheckDone;
    public FrameLayout browserFrame;
    public IReadWidget readWidget2;
    public ChapListNotesPanel chapListNotesPanel;
    public AbsWindow activeWindow;
    public LayoutInflater layoutInflater;
    public AbsWindow activeWindow2;
    public AbsWindow extraWindow;
    public String chapterPath;
    public WindowBase windowBase;
    public WindowCustomBackgroundTheme backgroundThemeWindow;
    public int savedChapterIndex;
    public int savedPageIndex;
    public int lastChapterIndex = -1;
    public int currentChapIndex = -1;
    public MotionEvent pendingTouchEvent = null;
    public boolean flagT0 = true;
    public boolean flagU0 = false;
    public boolean flagH0 = true;
    public boolean touchConsumed = false;
    public String bookType = "";
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public boolean flagL0 = false;
    public int counterM0 = 1;
    public int indexN0 = -1;
    public int[] padding = {0, 0, 0, 0};
    public int infoBarExtraPadding = Util.dipToPixel2(6);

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

    public boolean refreshPending = false;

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
            ActivityRouter.startPluginFragment(true, getActivity(), ActivityRouter.getPluginUrl("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8457, true);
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
        WindowActionManager.getInstance().setChapterLoader((ChapterLoader) null);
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
                        if (action2 == MotionEvent.ACTION_DOWN && getReadWidget2(BookBrowserFragment.this) != null) {
                            getReadWidget2(BookBrowserFragment.this).closeMenu();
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
                                    getTouchEvent1(BookBrowserFragment.this).setAction(MotionEvent.ACTION_POINTER_DOWN);
                                    BookBrowserFragment.this.pendingTouchEvent = MotionEvent.obtain(event);
                                    BookBrowserFragment.this.pendingTouchEvent.setAction(MotionEvent.ACTION_POINTER_DOWN);
                                    return true;
                                }
                            } else {
                                // While text is selected or dragged, the saved last event goes to
                                // the highlight helper before the current one, and is then
                                // recycled and cleared.
                                if (getTouchEvent1(BookBrowserFragment.this) != null) {
                                    getHighlightHelper(BookBrowserFragment.this).onTouch(v, getTouchEvent1(BookBrowserFragment.this));
                                    getTouchEvent1(BookBrowserFragment.this).recycle();
                                    BookBrowserFragment.setLastMotionEvent(BookBrowserFragment.this, (MotionEvent) null);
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
                                if (getTouchEvent3(BookBrowserFragment.this) != null) {
                                    getGalleryManager(BookBrowserFragment.this).onGalleryTouch(getTouchEvent3(BookBrowserFragment.this));
                                    getTouchEvent3(BookBrowserFragment.this).recycle();
                                    BookBrowserFragment.setTouchEvent(BookBrowserFragment.this, (MotionEvent) null);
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
                                getTouchEvent3(BookBrowserFragment.this).setAction(MotionEvent.ACTION_DOWN);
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


}
