package com.torbedor.iReader.read.ui;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.iReader.ui.window.WindowReadFont;

import book.BookBase;
import book.SerializedBook;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.magazine.BookAnnotator;
import app.magazine.BookBrowserCallback;
import app.magazine.BookHighlightHelper;

import util.StringUtil;

import audio.player.AudioPlayer;
import audio.player.BookWindowAdapter;

import app.reading.fee.FeeOrderPresenter;

import online.OnlineNavigator;
import report.OpenErrorReporter;
import com.cherry.entertainment.R;
import router.ActivityRouter;
import stat.StatLogger;
import stat.type.StatEventType;
import style.BookViewListener;
import style.LayoutSummary;
import style.StyleSummary;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {

    public BookBase bookHelper;
    public boolean keepNaviUrl;
    public boolean actionUp;
    public SystemBarTintManager systemBarTintManager;
    public int currentPage;
    public IAdView insertAdView;
    public IAdView paragraphAdView;
    public boolean displayWord;
    public Rect highlightRect;
    public long highLightId;
    public IAdView footerAdView;
    public IAdView bottomAdView;
    public IAdView wordLinkAdView;
    public boolean hasRelation;
    public String bookFile;
    public String incomeBookAuthor;
    public String bookPath; // 本地书路径
    public boolean isDestroyed;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public BrowserMenu browserMenu;
    public boolean autoScrollRunning;
    public BookAnnotator bookAnnotator;
    public boolean showBatchOrder;
    public BookWindowAdapter bookWindows;
    public BookHighlightHelper adManager;
    public AudioPlayer activeDialog;
    public FrameLayout browserFrame;
    public boolean pendingRelayout;
    public AbsWindow currentWindow2;
    public int lastChapterIndex = -1;
    public int currentChapIndex = -1;
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public int[] padding = new int[]{0, 0, 0, 0};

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

    private void showCustomDistanceWindow(final BookViewListener summary) {
        final WindowReadCustomDistance distanceWindow = new WindowReadCustomDistance(getActivity().getApplicationContext());
        currentWindow2 = distanceWindow;

        distanceWindow.isImmersive = isImmersiveMode();
        distanceWindow.setCustomSummary(summary);
        distanceWindow.setListenerSeek(new ListenerSeek() {
            @Override
            public void adjust(View v, int progress, int max) {
                // The custom style and layout are selected again before the new value is applied,
                // so the change lands on the custom summary and not on whichever preset is active.
                BookViewListener summary = distanceWindow.getCustomSummary();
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
                // currentWindow2 is cleared when the window closes, so it never outlives the
                // window.
                setCurrentWindow2(BookBrowserFragment.this, null);
            }
        });

        distanceWindow.setOnResetListener(new Runnable() {
            @Override
            public void run() {
                BookViewListener summary = distanceWindow.getCustomSummary();
                if (summary != null) {
                    configChanger.styleTo(summary.name);
                    WindowReadFont windowReadFont = (WindowReadFont) getResetWindowControl(BookBrowserFragment.this).getWindow(900000001);


                    // The layout name is looked up from the font window's style-to-layout mapping,
                    // not taken from the summary name as in adjust.
                    BookViewListener layoutSummary = windowReadFont.getStyle2Layout(summary.name);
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
                    ActivityRouter.startFragment(true, getActivity(),
                            ActivityRouter.getPluginPath("pluginwebdiff_bookstore2") + "/ChapterTailFragment", bundle, -1, true);
                }
            } else {
                OnlineNavigator.openUrl(url, "");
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

        if (!TextUtils.isEmpty(getChapterId2())) {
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
                        OnlineNavigator.openUrl(order.mFeePreInfo.mAdInfo.mUrl, "");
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
        activeDialog.setPlayerListener(new AudioPlayer.PlayerListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                // activeDialog is cleared on dismiss, which lets showLostFontsTip run again.
                setActiveDialog(BookBrowserFragment.this, null);
            }
        });
        activeDialog.show(data.str1);
    }


    private final void setHighlightRect(int x1, int y1, int x2, int y2) {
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

}
