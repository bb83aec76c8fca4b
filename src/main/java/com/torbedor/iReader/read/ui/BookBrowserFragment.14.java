package com.torbedor.iReader.read.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.BookBrowserAudioLayout;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.voice.entity.Relation;

import app.res.generated.AppRes;

import audio.BookAudioHelper;

import book.BookBase;

import catalog.IdeaBase;

import check.ChapErrorChecker;

import download.JalteZoQueue;

import event.StatEventType;

import app.reading.fee.FeeOrderPresenter;

import app.garnezo.HighLightManager;

import idea.model.UniqueNote;

import java.util.ArrayList;
import java.util.UUID;

import app.magazine.BookBrowserCallback;
import app.magazine.BookHighlightHelper;
import magazine.ReaderState;

import manager.IdeaManager;

import note.BookNoteInfo;

import notes.ChapListNotesPanel;

import selection.BookTextSelection;

import stat.StatLogger;

import sync.IdeaSyncManager;

public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {
    public BookBrowserAudioLayout audioLayout;
    public BookNoteInfo bookSettings;
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public BookHighlightHelper adManager;
    public String chapterPath;
    public BookHighLight currentHighLight;

    public ReadMenu_Bar rmb;
    public long highLightId;
    public AbsWindow activeWindow;
    public AbsWindow currentWindow;
    public FrameLayout browserFrame;
    public LayoutCore layoutCore;
    public boolean hasAd;
    public BookView bookView;
    public FrameLayout pageAdContainer;
    public IdeaManager ideaManager;
    public String bookKey;
    public int currentChapIndex;
    public IAdView adView;
    public ChapListNotesPanel catalogWindow;
    public String chapterId;
    public MotionEvent lastMotionEvent = null;
    public BookTextSelection textSelection = new BookTextSelection();
    public HighLighter highLighter;
    /**
     * Stays true until setLocalPath receives a non-empty path.
     */
    public boolean chapterPathEmpty = true;
    public String bookPath;
    public RectF pendingClickRect;
    public ValueAnimator mFadeInAnimator;
    public BookAudioHelper tts;
    public Relation voiceRelation;
    public boolean isExitBlocked;
    public boolean audioPending = false;
    public IAdView video_book;
    public Searcher searcher;
    /**
     * Click rects keyed by chapter id, filled by getSelectionRect.
     */
    public ArrayMap<String, RectF> mPageRectList = new ArrayMap<>();
    public SystemBarTintManager systemBarTintManager;
    public IAdView unlockExtraAdView;
    public boolean menuPending;
    public HighLightManager highLightManager;
    public ReaderState readerState;

    /**
     * Receives the notes list once loaded, and a callback when the notes panel closes.
     */
    public interface OnNotesLoadListener {
        void onNotesClosed();

        void onNotesLoaded(ListView listView, ArrayList<IdeaBase> ideas);
    }

    /**
     * The dialog object must be the String the download was queued under. Cancelling also stops
     * auto-scroll and reports the chapter load to the layout as failed.
     */
    public class CancelDownloadCallback implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object obj) {
            JalteZoQueue.getInstance().cancel((String) obj);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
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
        fragment.refreshReadState(first, second);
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
        openChapter(index, name, "");
    }

    public static void openChapter(BookBrowserFragment fragment, int index, String name, String extra) {
        fragment.openChapter(index, name, extra);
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
            if (!(!ChapErrorChecker.isReportEnabled(this.bookPath) || appendChap || zLError.code == 205)) {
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
                StatLogger.report(StatEventType.OPEN_BOOK, hashMap);
                return;
            }
            return;
        }
        this.currentChapIndex = chapterIndex;
        // Cancels any queued download for the same path before requesting it again, so only one
        // request for the chapter is pending.
        JalteZoQueue.getInstance().cancel(chapter);

        // 开始请求章节数据
        JalteZoQueue.getInstance().download(bookId, chapterIndex, 0);
        // Here the cancel token is the chapter path. CancelDownloadCallback casts it to String and
        // cancels by that value.
        showProgressDialog(APP.getString(AppRes.StringIds.tip_book_chap_loading), new CancelDownloadCallback(), chapter);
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
        fragment.updateChapterList(listView, loadFromNet);
    }

    public static void requestIdeaPage(BookBrowserFragment fragment, boolean refresh, int start, int count, int type, String key, IdeaPageCallback callback) {
        fragment.requestIdeaPage(refresh, start, count, type, key, callback);
    }

    public static void setFooterLoading(BookBrowserFragment fragment, ListView listView, View footer) {
        fragment.setFooterLoading(listView, footer);
    }

    public static void setFooterError(BookBrowserFragment fragment, ListView listView, View footer, String message) {
        fragment.setFooterError(listView, footer, message);
    }

    public static void setFooterRetry(BookBrowserFragment fragment, ListView listView, View footer, OnNotesLoadListener listener) {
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

    public static ReaderState setReaderState(BookBrowserFragment fragment, ReaderState state) {
        fragment.readerState = state;
        return state;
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
                ? String.format(APP.getString(AppRes.StringIds.idea_from_chapter), Integer.valueOf(this.bookHelper.getChapterIndex() + 1))
                : this.layoutCore.getChapterNameCur();
        note.remark = remark;
        note.noteType = !typeOne ? 2 : 1;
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
        return fragment.getViewOffset(view, flag);
    }

    public static ReadMenu_Bar setReadMenuBar(BookBrowserFragment fragment, ReadMenu_Bar bar) {
        fragment.rmb = bar;
        return bar;
    }

    public static void loadChapterFeeToken(BookBrowserFragment fragment, int chapterIndex, int pageIndex, boolean flag) {
        fragment.loadChapterFeeToken(chapterIndex, pageIndex, flag);
    }

    public static void applyArguments(BookBrowserFragment fragment, Bundle bundle) {
        fragment.applyArguments(bundle);
    }

    public static HighLightManager setHighLightManager(BookBrowserFragment fragment, HighLightManager manager) {
        fragment.highLightManager = manager;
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
            bundle.putInt("book_view_id", AppRes.IdRes.book_container);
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
        } else if (this.bookHelper.addHighlight((String) null, colorInt) < 0L) {
            APP.showToast(AppRes.StringIds.add_bookNote_isExist);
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
    private IAdView addAdToLayout(AdProxy adProxy, String slotName, AdFrameLayout adLayout) {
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
                    ((View) iAdView).setId(AppRes.IdRes.id_ad_type_chapter_start);
                } else if ("READ_TEXT".equals(slotName)) {
                    ((View) iAdView).setId(AppRes.IdRes.id_ad_type_word_link);
                } else if ("video_book".equals(slotName)) {
                    ((View) iAdView).setId(AppRes.IdRes.id_ad_type_chapter_unlock);
                }
                ((ViewGroup) adLayout.getRootView()).addView((View) iAdView, layoutParams);
            } else if ("PAGES".equals(slotName)) { // 分页广告类型
                ((View) iAdView).setId(AppRes.IdRes.id_ad_type_page);
                pageAdContainer.addView((View) iAdView, new FrameLayout.LayoutParams(-1, -1));
            } else {
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -2);
                if ("READ_CPT_TEXT".equals(slotName) || "INSERTCONTENT_TOP".equals(slotName) || "INSERTCONTENT_BOTTOM".equals(slotName)) {
                    ((View) iAdView).setId(AppRes.IdRes.id_ad_type_paragraph);
                    adLayout.addView((View) iAdView, layoutParams2);
                    adLayout.setVisibility(View.VISIBLE);
                } else if ("READ_CPT_END".equals(slotName)) {
                    ((View) iAdView).setId(AppRes.IdRes.id_ad_type_chapter_end);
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
        loadChapterFeeToken(chapterIndex, pageIndex, true);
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
            if (!(!ChapErrorChecker.isReportEnabled(this.bookPath) || appendChap || zLError.code == 205)) {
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
                StatLogger.report(StatEventType.OPEN_BOOK, hashMap);
            }
        } else if (Device.getNetType() == -1) {
            APP.showToast(AppRes.StringIds.chapter_accept_fail);
        } else {
            this.currentChapIndex = chapterIndex;
            // 更新章节信息
            JalteZoQueue.getInstance().setDownloadMode(bookId, 1);
            JalteZoQueue.getInstance().cancel(chapPathName);
            String key = JalteZoQueue.getInstance().download(bookId, chapterIndex, 0);
            // Here the cancel token is the key returned by download(), not the chapter path.
            showProgressDialog(APP.getString(AppRes.StringIds.tip_book_chap_loading), new CancelDownloadCallback(), key);
        }
    }

    public void showChapter(int index) {
        showChapter(index, false);
    }

}
