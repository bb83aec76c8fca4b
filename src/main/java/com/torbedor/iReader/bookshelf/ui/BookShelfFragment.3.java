package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import report.SearchReporter;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.sign.DigestLayout;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import java.util.ArrayList;
import java.util.Map;

import book.AnimConfig;
import book.BookHolder;
import app.bookshelf.cover.FolderGridAdapter;
import app.bookshelf.cover.ShelfAdapter;
import data.ShelfDataHolder;
import download.DownloadInfo2;
import host.ShelfHost;
import app.belrolio.BookShelfDataManager;
import loader.ShelfLoadTask;
import net.NetUtil;
import app.reading.fee.ShelfPresenter;
import popwindow.BookshelfRecommendWindow;
import recommend.PopupConfig;
import recommend.RecommendListener;
import recover.RecoverState;
import refresh.RefreshManager;
import shelf.ActivityCallback;
import shelf.BookAdapter;
import shelf.ShelfStateListener;
import statistics.BookStatistics;
import sync.SyncManager;
import system.SystemState;
import system.SystemStateListener;
import tab.TabSelectionState;

/**
 * Bookshelf screen fragment. It keeps the shelf mode, the open folder, the drag and refresh views
 * and the pending recommend window, and it reacts to handler messages and activity results. Many
 * fields are public and reached through the static bridges below.
 */
public class BookShelfFragment extends BaseFragment<ShelfPresenter> implements ShelfHost {
    public String currentFolderName;
    public Point firstPoint;
    public FrameLayout contentLayout;
    public FrameLayout frameContainer;
    public boolean hasPendingLoad;
    public BottomRelativeLayout bottomLayout;
    public boolean isItemDragging;
    public LinearLayout topBarLayout;
    public LinearLayout bottomLinearLayout;
    public LinearLayout topLayout;
    public LinearLayout bottomBar;
    public RelativeLayout titleLayout;
    public RelativeLayout folderMainContainer;
    public int gridRowHeight;
    public RelativeLayout titleBarLayout;
    public int editBarHeight;
    public BookShelfFrameLayout shelfFrame;
    public int scrollOffset;
    public BookShelfFrameLayout editPanel;
    public TextView tipView;
    public DigestLayout digestLayout;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public int openFailCode;
    public ImageView backgroundImage;
    public String animBookId;
    public FolderViewPager classPageView;
    public OpenBookView openBookView;
    public SystemStateListener dataLoader2;
    public ProgressDialogHelper progressHelper;
    public BookAdapter bookAdapter;
    public TitleBar titleBar;
    public ActivityCallback activityCallback;
    public EditText folderNameEdit;
    public Bitmap backgroundBitmap;
    public ImageView addIcon;
    public ImageView searchButton;
    public PlayTrendsView playTrendsView;
    public ShelfDataHolder audioPlayHelper;
    public TextView classTitleView;
    public TextView selectAllView;
    public TextView backButton;
    public TextView tipTextView;
    public View emptyView;
    public View gridContainer;
    public View floatView;
    public BookImageView bookImageView;
    public BookShelfMenuHelper menuHelper;
    public WindowControl windowControl;
    public ZYDialog dialog;
    public BookshelfRecommendWindow pendingHolder;
    public View dragView;
    public View animatedView;
    public TextView refreshResultView;
    public View coverView;
    public ShelfAdapter shelfAdapter;
    public ArrayList<String> folderNames;
    public AnimConfig animParams;
    public ShelfLoadTask loadTask;
    public SyncManager syncManager;
    public long animDuration2 = 150L;
    public ShelfMode editMode = ShelfMode.Normal;
    public BookHolder pendingBook = null;
    public boolean busy = false;
    public boolean isSearching = false;
    public boolean isAnimating = false;
    public boolean isFolderOpen = false;
    public int openAnimDelay = 0;
    public boolean batchMode = false;
    public Dialog progressDialog = null;
    /**
     * Clears the window's listener before dropping the reference, then leaves edit mode.
     */
    public RecommendListener dismissCallback = new RecommendListener() {
        @Override
        public void onClosed() {
            if (pendingHolder != null) {
                pendingHolder.setListener(null);
                pendingHolder = null;
            }
            exitEditMode();
        }
    };

    public interface ShelfCallback {
        void onEnter();

        void onExit();
    }

    /**
     * Shelf interaction state: normal browsing, normal editing and drag editing. Both edit values
     * count as edit mode wherever mode is checked.
     */
    public enum ShelfMode {
        /**
         * 正常模式
         */
        Normal,
        /**
         * 编辑模式--正常编辑
         */
        Edit_Normal,
        /**
         * 编辑模式--拖拽编辑
         */
        Eidt_Drag;
    }

    /**
     * Static bridges let other classes reach this fragment's fields and methods, including private
     * ones such as renameClass, without changing their visibility.
     */
    public static BookShelfFrameLayout getShelfFrame(BookShelfFragment fragment) {
        return fragment.shelfFrame;
    }

    private void unregisterShelfReceiver() {
        if (LocalBroadcastManager.getInstance(APP.getAppContext()) != null) {
            LocalBroadcastManager.getInstance(APP.getAppContext()).unregisterReceiver(freeModeReceiver);
        }
    }

    public static void callReloadShelf(BookShelfFragment fragment) {
        fragment.reloadShelf();
    }

    /**
     * Renames the open folder. An empty name or the current name is ignored, and a name that
     * isCategoryNameTaken reports as taken changes nothing.
     */
    private void renameClass() {
        String name = folderNameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !name.equals(currentFolderName)) {
            if (isCategoryNameTaken(name)) return;
            // currentFolderName must be in folderNames. Otherwise indexOf returns -1 and set
            // throws IndexOutOfBoundsException.
            int position = folderNames.indexOf(currentFolderName);
            folderNames.set(position, name);
            classTitleView.setText(name);
            // Both database updates take the old name as the key, so currentFolderName is
            // reassigned only after them.
            DBAdapter.getInstance().updateShelfClassByClass(currentFolderName, name);
            DBAdapter.getInstance().updateClass(currentFolderName, name);
            currentFolderName = name;
            getCurrentFolder().setFolderName(name);
            locateBookFromEvent(currentFolderName);
        }
    }

    public static void callResetShelfState(BookShelfFragment fragment) {
        fragment.resetShelfState();
    }

    public static void callRefreshHeader(BookShelfFragment fragment) {
        fragment.refreshHeader();
    }

    public static BookAdapter getBookAdapter(BookShelfFragment fragment) {
        return fragment.bookAdapter;
    }

    public static void callClearOpenBookView(BookShelfFragment fragment) {
        fragment.clearOpenBookView();
    }

    public static LinearLayout getTopLayout(BookShelfFragment fragment) {
        return fragment.topLayout;
    }

    public static void callRenameClass(BookShelfFragment fragment) {
        fragment.renameClass();
    }

    public static void callRefreshEditMode(BookShelfFragment fragment) {
        fragment.refreshEditMode();
    }

    public static View getCoverView(BookShelfFragment fragment) {
        return fragment.coverView;
    }

    public static void callHideRefreshView(BookShelfFragment fragment) {
        fragment.hideRefreshView();
    }

    public static String getCurrentFolderName(BookShelfFragment fragment) {
        return fragment.currentFolderName;
    }

    public static ViewShelfHeadParent getHeadParent(BookShelfFragment fragment) {
        return fragment.headParent;
    }

    public static ViewGridBookShelf getGridShelf(BookShelfFragment fragment) {
        return fragment.gridShelf;
    }

    public static ProgressDialogHelper getProgressHelper(BookShelfFragment fragment) {
        return fragment.progressHelper;
    }

    public static View getDragView(BookShelfFragment fragment) {
        return fragment.dragView;
    }

    public static RelativeLayout getFolderMainContainer(BookShelfFragment fragment) {
        return fragment.folderMainContainer;
    }

    public static void callRestoreShelfView(BookShelfFragment fragment) {
        fragment.restoreShelfView();
    }

    public static TextView getSelectAllView(BookShelfFragment fragment) {
        return fragment.selectAllView;
    }

    public static Dialog getProgressDialog(BookShelfFragment fragment) {
        return fragment.progressDialog;
    }

    public static void callRefreshBottomBar(BookShelfFragment fragment) {
        fragment.refreshBottomBar();
    }

    public static BookImageView getBookImageView(BookShelfFragment fragment) {
        return fragment.bookImageView;
    }

    public static void callRefreshBookCount(BookShelfFragment fragment) {
        fragment.refreshBookCount();
    }

    public static BookImageView callGetDragBookView(BookShelfFragment fragment) {
        return fragment.getDragBookView();
    }

    public static View getEmptyView(BookShelfFragment fragment) {
        return fragment.emptyView;
    }

    public static BookshelfRecommendWindow getPendingHolder(BookShelfFragment fragment) {
        return fragment.pendingHolder;
    }

    public static ImageView getAddIcon(BookShelfFragment fragment) {
        return fragment.addIcon;
    }

    public static FrameLayout getFrameContainer(BookShelfFragment fragment) {
        return fragment.frameContainer;
    }

    public static void callOpenSearch(BookShelfFragment fragment) {
        fragment.openSearch();
    }

    public static void callInitTitleBar(BookShelfFragment fragment) {
        fragment.initTitleBar();
    }

    public static int getEditBarHeight(BookShelfFragment fragment) {
        return fragment.editBarHeight;
    }

    public static RelativeLayout getTitleBarLayout(BookShelfFragment fragment) {
        return fragment.titleBarLayout;
    }

    public static ImageView getSearchButton(BookShelfFragment fragment) {
        return fragment.searchButton;
    }

    public static void callUpdateTopBar(BookShelfFragment fragment) {
        fragment.updateTopBar();
    }

    public static void callRefreshLayout(BookShelfFragment fragment) {
        fragment.refreshLayout();
    }

    public static SyncManager getSyncManager(BookShelfFragment fragment) {
        return fragment.syncManager;
    }

    public static void callInitShelfView(BookShelfFragment fragment) {
        fragment.initShelfView();
    }

    public static DigestLayout getDigestLayout(BookShelfFragment fragment) {
        return fragment.digestLayout;
    }

    public static ShelfLoadTask getLoadTask(BookShelfFragment fragment) {
        return fragment.loadTask;
    }

    public static ShelfDataHolder getAudioPlayHelper(BookShelfFragment fragment) {
        return fragment.audioPlayHelper;
    }

    public static boolean isBatchMode(BookShelfFragment fragment) {
        return fragment.batchMode;
    }

    public static ShelfAdapter getShelfAdapter(BookShelfFragment fragment) {
        return fragment.shelfAdapter;
    }

    public static int getGridRowHeight(BookShelfFragment fragment) {
        return fragment.gridRowHeight;
    }

    public static ArrayList getFolderNames(BookShelfFragment fragment) {
        return fragment.folderNames;
    }

    public static void callInitFolderView(BookShelfFragment fragment) {
        fragment.initFolderView();
    }

    public static View getAnimatedView(BookShelfFragment fragment) {
        return fragment.animatedView;
    }

    public static void callInitViews(BookShelfFragment fragment) {
        fragment.initViews();
    }

    public static TextView getClassTitleView(BookShelfFragment fragment) {
        return fragment.classTitleView;
    }

    public static ShelfStateListener getShelfStateListener(BookShelfFragment fragment) {
        return fragment.shelfStateListener;
    }

    public static void callRefreshShelfData(BookShelfFragment fragment) {
        fragment.refreshShelfData();
    }

    /**
     * A tab tap has two actions. It scrolls to the top when the grid is not below its threshold or
     * isFolderOpen is set. Otherwise it starts a pull refresh. Scrolling takes priority over
     * refreshing.
     */
    private void onTabRefresh() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "tab_bar");
        map.put("cli_res_type", "fn_tab");
        map.put("cli_res_id", "0");
        boolean belowThreshold = gridShelf.isBelowThreshold();
        if (!belowThreshold || isFolderOpen) {
            gridShelf.smoothScrollToPosition(0);
            map.put("act_type", "top");//滚动逻辑优先于下拉刷新逻辑
        } else {
            int netWorkType = Device.getNetworkState();
            // A network state of -1 shows a failure toast and returns before the click event is
            // reported.
            if (netWorkType == -1) {
                APP.showToast(com.cherry.entertainment.R.string.reminder_update_fail);
                return;
            }
            // Setting this flag makes the next tab tap scroll instead of starting another refresh.
            isFolderOpen = true;
            // The refresh view is inflated once and reused. It is added to the title bar only when
            // it has no parent, so repeated taps never add it twice.
            if (dragView == null) {
                dragView = View.inflate(getActivity(), com.cherry.entertainment.R.layout.bookshelf_refresh_layout, null);
                animatedView = dragView.findViewById(com.cherry.entertainment.R.id.bookshelf_refresh_load_container);
                refreshResultView = (TextView) dragView.findViewById(com.cherry.entertainment.R.id.bookshelf_refresh_result_text);
            }
            if (dragView.getParent() == null) {
                animatedView.setVisibility(View.VISIBLE);
                refreshResultView.setVisibility(View.GONE);
                titleBarLayout.addView(dragView);
            }
            RefreshManager.getInstance().setRefreshing(true);
            RefreshManager.getInstance().startRefresh();
            map.put("act_type", "refresh");
            loadAdView2();
        }
        BEvent.clickEvent(map, true, null);
    }

    public static ViewGridFolder callGetCurrentFolder(BookShelfFragment fragment) {
        return fragment.getCurrentFolder();
    }

    /**
     * In either edit mode, the search button does not open search. It leaves through
     * notifyCallbacks unless a shelf view is already shown.
     */
    private void openSearch() {
        if (editMode == ShelfMode.Edit_Normal ||
                editMode == ShelfMode.Eidt_Drag) {
            if (isAnyShelfViewShown()) return;
            notifyCallbacks((BookShelfFragment.ShelfCallback) null, false);
        } else {
            SearchReporter.report("search", "", "", "", "", "");
            PluginFactory.launchSearchPlugin(getActivity(), 1);
        }
    }

    public static OpenBookView getOpenBookView(BookShelfFragment fragment) {
        return fragment.openBookView;
    }

    /**
     * Auto-shows the recommend window only when one is pending and PopupConfig allows it.
     */
    private void dismissPopup() {
        if (pendingHolder != null && PopupConfig.canAutoShow()) {
            pendingHolder.autoShowIfNeeded();
        }
    }

    public static boolean getHasPendingLoad(BookShelfFragment fragment) {
        return fragment.hasPendingLoad;
    }

    /**
     * The ImageView is cleared before the bitmap is recycled, so it never draws a recycled bitmap.
     * A bitmap that is already recycled is only dropped.
     */
    private void clearCoverBitmap() {
        backgroundImage.setImageBitmap(null);
        // 清空背景页的背景图片
        if (backgroundBitmap != null) {
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
            backgroundBitmap = null;
        }
    }

    public static boolean getItemDragging(BookShelfFragment fragment) {
        return fragment.isItemDragging;
    }

    /**
     * Does nothing unless the current folder view exists and is shown.
     */
    private void refreshFolder() {
        ViewGridFolder view = getCurrentFolder();
        if (view == null || !view.isShown()) return;
        updateSelectAllText();
        String tag = view.getFolderName();
        locateBookFromEvent(tag);
    }

    public static void callUpdateSelectAllText(BookShelfFragment fragment) {
        fragment.updateSelectAllText();
    }

    /**
     * The select-all control is shown only in the two edit modes. Its text changes only when a
     * folder adapter exists.
     */
    private void updateSelectAllText() {
        if (selectAllView == null) return;
        if (editMode == ShelfMode.Edit_Normal ||
                editMode == ShelfMode.Eidt_Drag) {
            selectAllView.setVisibility(View.VISIBLE);
            FolderGridAdapter adapter = getFolderAdapter();
            if (adapter != null) {
                if (adapter.isAllSelected()) {
                    selectAllView.setText(com.cherry.entertainment.R.string.public_cancel_select_all);
                } else {
                    selectAllView.setText(com.cherry.entertainment.R.string.public_select_all);
                }
            }
        } else {
            selectAllView.setVisibility(View.GONE);
        }
    }

    public static FolderViewPager getClassPageView(BookShelfFragment fragment) {
        return fragment.classPageView;
    }

    /**
     * Failures while refreshing the activity's top bar are ignored so the padding and digest
     * updates still run. The cast below requires the activity to be an ActivityBase.
     */
    private void updateTopBar() {
        try {
            if (getActivity() != null && getActivity() instanceof ActivityBookShelf) {
                ((ActivityBookShelf) getActivity()).refreshTopBar();
            }
        } catch (Throwable e) {
        }
        int currentMode = FreeControl.getInstance().getCurrentMode();
        headParent.bindActivity(getActivity());
        // With a transparent status bar, the grid's top padding grows by the status bar height
        // after reset. Otherwise it is reapplied unchanged.
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            gridShelf.reset();
            gridShelf.setTopPadding(gridShelf.getTopPadding() + Util.getStatusBarHeight());
        } else {
            gridShelf.reset();
            gridShelf.setTopPadding(gridShelf.getTopPadding());
        }
        // Mode 1 from FreeControl hides the digest layout's bottom part. Every other mode shows
        // it.
        if (currentMode == 1) {
            digestLayout.setBottomVisibility(View.GONE);
        } else {
            digestLayout.setBottomVisibility(View.VISIBLE);
        }
    }

    public static TextView getRefreshResultView(BookShelfFragment fragment) {
        return fragment.refreshResultView;
    }

    /**
     * Runs only while attached. If the fragment has no handler, new Handler() binds to the calling
     * thread's looper. The sync check runs 1000 ms later.
     */
    private void scheduleSync() {
        if (isAttached()) {
            Handler activeHandler = getHandler();
            if (activeHandler == null) {
                activeHandler = new Handler();
            }

            activeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NetUtil.isNetworkAvailable()) {
                        syncManager.startSync(true);
                    }
                }
            }, 1000);
        }
    }

    /**
     * View lookups are limited to contentLayout, so ids outside it resolve to null.
     */
    @Override
    public View findViewById(int resId) {
        return contentLayout.findViewById(resId);
    }

    /**
     * Codes handled here are consumed; only the default branch passes the message on to
     * super.handleMessage. Pairs such as 121/920021 share a branch, so either code runs the same
     * action.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case 25:
                onAddClicked();
                break;
            case 116:
                onAnimationMessage(msg);
                break;
            case 121:
            case 920021:
                // The message must carry a DownloadInfo2 under "downloadInfo". If it is missing,
                // downloadInfo is null and reading filePath throws.
                DownloadInfo2 downloadInfo = (DownloadInfo2) msg.getData().getSerializable("downloadInfo");
                locateBook(downloadInfo.filePath, false);
                break;
            case 122:
            case 920022:
                onDownloadUpdate(msg);
                break;
            case 123:
            case 920026:
                String tip = (String) msg.obj;
                APP.showToast(FILE.getNameNoPostfix(tip) + getResources().getString(com.cherry.entertainment.R.string.download_complete));
                break;
            case 124:
            case 920024:
                BookShelfDataManager.getInstance().reload();
                reloadShelf();
                break;
            case 201:
                showDialogWithDismiss(APP.getString(com.cherry.entertainment.R.string.tip_bookshelf_removeAll_book), null);
                break;
            case 202:
                switchEditMode(ShelfMode.Normal, null, null);
                progressHelper.dismissDialog();
                break;
            case 203:
                startEditMode();
                break;
            // These codes are consumed with no action, so the base class never receives them.
            case 204:
            case 3003:
                break;
            case 207:
                exitEditMode();
                progressHelper.dismissDialog();
                break;
            case 208:
                String message = (String) msg.obj;
                showDialogWithDismiss(message, null);
                break;
            case 3002:
                exitEditMode();
                break;
            case 3004:
                exitEditMode();
                break;
            case 5055:
                updateShelfView();
                break;
            case 8005:
                // Folder books are refreshed only while the shelf frame is shown. Edit mode is
                // left in either case.
                if (shelfFrame != null && shelfFrame.isShown()) {
                    refreshFolderBooks(currentFolderName, true);
                }
                exitEditMode();
                break;
            case 10010:
                if (shelfFrame != null && shelfFrame.isShown()) {
                    refreshFolderBooks(currentFolderName, true);
                }
                exitEditMode();
                break;
            // Falls through on purpose: after the toast, edit mode is left exactly as for 10110 to
            // 10112.
            case 920006:
                APP.showToast(getString(com.cherry.entertainment.R.string.add_bookshelf_succ));
                // fall through
            case 10110:
            case 10111:
            case 10112:
                exitEditMode();
                break;
            case 70100:
                resetOverScroll();
                break;
            case 910030:
                onTabRefresh();
                break;
            case 920045:
                endOpenBookAnim(true, false);
                break;
            case 1111115:
                onLoadResult(msg);
                break;
            default:
                handled = false;
                break;
        }
        return handled || super.handleMessage(msg);
    }

    /**
     * The open-book view is hidden before the request code is checked, so a visible animation
     * never stays on screen after returning. Whatever happens, the finally block sets RecoverState
     * back to 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.I("onActivityResult", "BookShelfFragment requestCode " + requestCode);
        try {
            if (openBookView != null && openBookView.getVisibility() == View.VISIBLE) {
                openBookView.clearAnimation();
                openBookView.setVisibility(View.INVISIBLE);
            }

            // Without result data, overStatus defaults to true.
            boolean overStatus = data != null ? data.getBooleanExtra("isOverStatus", true) : true;
            switch (requestCode) {
                case 4:
                    if (openBookView != null) {
                        // The fail code and message are read only when animation is disabled or
                        // the open animation was forced to finish. In the other branch, only the
                        // fail code is updated when data is present, and animBookId keeps its
                        // value.
                        if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation || (animParams != null && animParams.forceFinish)) {
                            if (data != null) {
                                openFailCode = data.getIntExtra("OpenFailCode", 0);
                                animBookId = data.getStringExtra("OpenFailMessage");
                            } else {
                                openFailCode = 0;
                                animBookId = null;
                            }

                            // The closing animation plays only when it is enabled, the app is
                            // outside multi-window mode and RecoverState is 2. It starts after an
                            // 850 ms delay instead of the default 1000 set in onCreate.
                            if (TabSelectionState.isBookOpenAnimEnabled() && !APP.isInMultiWindowMode &&
                                    RecoverState.getState() == 2) {
                                isSearching = true;
                                openAnimDelay = 850;
                                endOpenBookAnim(true, overStatus);
                            } else {
                                clearOpenBookView();
                            }
                        } else {
                            isSearching = false;
                            if (data != null) {
                                openFailCode = data.getIntExtra("OpenFailCode", 0);
                            } else {
                                openFailCode = 0;
                                animBookId = null;
                            }
                        }
                    }
                    restoreScrollPosition();
                    refreshTimeSort();
                    scheduleSync();
                    break;
                case 6:
                    if (data != null) {
                        openFailCode = data.getIntExtra("OpenFailCode", 0);
                        animBookId = data.getStringExtra("OpenFailMessage");
                    } else {
                        openFailCode = 0;
                        animBookId = null;
                    }

                    refreshTimeSort();
                    if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation && animParams != null && animParams.forceFinish
                            && !APP.isInMultiWindowMode) {
                        isSearching = true;
                        openAnimDelay = 850;
                        endOpenBookAnim(false, false);
                        startDrag((BookHolder) null, (BookDragView) null);
                    }
                    scheduleSync();
                    break;
                case 16:
                    exitEditMode();
                    break;
                case 19:
                    refreshTimeSort();
                    break;
                case 8453:
                    if (!NetUtil.isNetworkAvailable()) {
                        syncManager.startSync(true);
                    }
                    break;
                case 28672:
                    if (resultCode == Activity.RESULT_OK) {
                        syncManager.onSyncResult();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
            isSearching = false;
        } finally {
            RecoverState.setState(1);
        }

        // super is called after the finally block, so the base class sees RecoverState already
        // reset to 1.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // activityCallback stays null when the activity does not implement ActivityCallback.
        if (activity instanceof ActivityCallback) {
            activityCallback = (ActivityCallback) activity;
        }
    }

    /**
     * Returning true consumes the back press. The checks run from the most transient state
     * outward: busy work, the recommend window, shelf views and the pulled-down header first, then
     * the edit panel, the top layout, the shelf frame, the bottom bars and the dialog. Each step
     * closes only one layer per press.
     */
    @Override
    public boolean onBackPress() {
        if (busy ||
                pendingHolder != null && pendingHolder.dismissOnBack() ||
                isAnyShelfViewShown() ||
                isHeaderPulledDown()) {
            return true;
        }
        if (busy) {
            return true;
        }
        if (hasPendingLoad) {
            return true;
        }
        if (editPanel != null && editPanel.isShown()) {
            hideEditPanel(false, null);
            return true;
        }
        if (topLayout != null && topLayout.isShown()) {
            refreshEditMode();
            return true;
        }
        if (shelfFrame != null && shelfFrame.isShown()) {
            startDrag((BookHolder) null, (BookDragView) null);
            return true;
        }
        if ((bottomLayout != null && bottomLayout.isShown()) || (bottomLinearLayout != null && bottomLinearLayout.isShown())) {
            notifyCallbacks((BookShelfFragment.ShelfCallback) null, false);
            return true;
        }
        if (dialog != null && dialog.isShowing()) {
            dismissThen((Runnable) null);
            return true;
        }
        // When no layer was closed, the press is consumed only while isSearching is set.
        return isSearching;
    }

    /**
     * Sets up the progress helper, the sync manager and the chapter play listener, runs the
     * recovery check, then flushes statistics and prepares ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressHelper = new ProgressDialogHelper(getActivity());

        syncManager = SyncManager.getInstance();
        syncManager.setFragment(this);
        syncManager.setActivity(getActivity());

        dataLoader2 = new ChapterPlayListener();
        try {
            // Registration failures are logged and do not stop creation.
            SystemState.getInstance().addListener(dataLoader2);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        openAnimDelay = 1000;

        // a recent state recovery is not repeated within a minute
        if (RecoverState.getState() == 2) {
            long time = SPHelperTemp.getInstance().getLong("state_recover_time", 0L);
            if (Math.abs(System.currentTimeMillis() - time) < 60000) {
                RecoverState.setState(1);
            } else {
                // The pending book is recovered right away. The shelf refresh is posted 20 ms
                // later so it runs after onCreate returns.
                pendingBook = RecoverState.recoverPendingBook((ActivityBase) getActivity());
                Handler activeHandler = getHandler();
                if (activeHandler == null) {
                    activeHandler = new Handler();
                }
                activeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BookShelfFragment.refreshBookshelf(BookShelfFragment.this, false, false);
                    }
                }, 20);
            }
        }

        BookStatistics.getInstance().flush();
        initAdProxy();

        handleAdState();
    }
}
