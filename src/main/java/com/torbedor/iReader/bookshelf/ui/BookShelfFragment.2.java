package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import adapter.FolderAdapter;
import adapter.FolderClickListener;
import app.bookshelf.cover.ShelfAdapter;
import adapter.ShelfItem;
import adapter.ShelfModeManager;
import anim.AnimUtil;
import com.cherry.entertainment.R;
import book.BookGroup;
import book.BookHolder;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.BSCircleTagTextView;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import config.RemoteConfig;
import contract.BookShelfView;
import guide.GuideSwitch;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import launcher.PageLauncher;
import listener.BottomClickListener;
import listener.FolderEventListener;
import listener.FolderItemListener;
import listener.FolderStateListener;
import plugin.PluginRouter;
import presenter.BookShelfPresenter;
import route.OnlineRouter;
import route.PageRouter;
import shelfdata.ShelfDataManager;
import stat.ClickStat;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements BookShelfView {
    public String currentFolderName;
    public Point touchPoint;
    public FrameLayout rootFrame;
    public boolean folderEditing;
    public FrameLayout folderContainer;
    public boolean folderRenaming;
    public BottomRelativeLayout bottomLayout;
    public boolean isAnimating;
    public LinearLayout folderPanel;
    public LinearLayout folderHeaderLayout;
    public LinearLayout folderNameEditLayout;
    public LinearLayout extraLayout;
    public RelativeLayout topTipLayout;
    public RelativeLayout folderRootLayout;
    public int folderIndex;
    public BookShelfFrameLayout folderFrame;
    public BookShelfFrameLayout dragFrame;
    public TextView folderTitleText;
    public ImageView folderBackground;
    public FolderViewPager folderPager;
    public EditText folderNameEdit;
    public TextView folderNameText;
    public TextView folderEditButton;
    public TextView hintText;
    public View folderMask;
    public BookShelfMenuHelper menuHelper;
    public ZYDialog menuDialog;
    public ZYDialog sortDialog;
    public ShelfAdapter shelfAdapter;
    public ArrayList<String> folderNames;
    public BookGroup currentFolder;
    /**
     * Folder open animations last 250 ms; the bottom menu slide uses the shorter 150 ms.
     */
    public long animDuration = 250L;
    public long animDuration2 = 150L;
    public ShelfMode editMode = ShelfMode.Normal;
    public BookHolder pendingBook = null;
    public boolean isLoading = false;
    public boolean isAllSelected = false;
    public boolean needRefresh = false;
    public boolean isFolderClosing = false;
    public boolean hasShownGuide = false;
    /**
     * Number of books handled by the last select-all or unselect-all.
     */
    public int checkedCount = 0;
    public ArrayList<MenuItem> sortMenuItems = null;
    public ShelfModeManager.OnChangeListener refreshListener = new ShelfModeManager.OnChangeListener() {
        @Override
        public void onChanged(int i2) {
            BookShelfFragment.this.refreshSelectedState();
        }
    };
    public FolderItemListener folderItemListener = new FolderItemListener() {
        @Override
        public void onFolderItem(String s2) {
            BookShelfFragment.handleFolderItem(BookShelfFragment.this, s2);
        }
    };

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }
    public Runnable removeViewTask = new Runnable() {
        @Override
        public void run() {
            // Removes the floating view only while it is still attached, then clears the field, so
            // running this task again does nothing.
            if (BookShelfFragment.getFloatingView(BookShelfFragment.this) != null
                    && BookShelfFragment.getFloatingView(BookShelfFragment.this).getParent() != null) {
                BookShelfFragment.getRootContainer(BookShelfFragment.this)
                        .removeView(BookShelfFragment.getFloatingView(BookShelfFragment.this));
                BookShelfFragment.setFloatingView(BookShelfFragment.this, (View) null);
            }
        }
    };
    public FolderAdapter.OnSelectChangedListener folderAdapterListener = new FolderAdapter.OnSelectChangedListener() {
        @Override
        public void onSelectChanged(int i2, boolean z2) {
            BookShelfFragment.onFolderSelectChanged(BookShelfFragment.this, i2, z2);
        }
    };
    public BroadcastReceiver freeModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torbedor.iReader.free.FreeModeBroadCast")) {
                int intExtra = intent.getIntExtra("intentChangeReason", 0);
                // Only reasons 0 and 2 trigger a refresh; a broadcast without the extra falls back
                // to 0 and also refreshes.
                if (intExtra == 2 || intExtra == 0) {
                    BookShelfFragment.onFreeModeChanged(BookShelfFragment.this);
                }
            }
        }
    };

    /**
     * Each fragment owns its own presenter, created before any view exists.
     */
    public BookShelfFragment() {
        setPresenter(new BookShelfPresenter(this));
    }

    public static FolderItemListener getFolderItemListener(BookShelfFragment fragment) {
        return fragment.folderItemListener;
    }

    private void registerFreeModeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.free.FreeModeBroadCast");
        // Registered through the app context, so the registration is not tied to the activity and
        // its lifetime.
        LocalBroadcastManager.getInstance(APP.getAppContext()).registerReceiver(freeModeReceiver, filter);
    }

    public static FolderEventListener getFolderEventListener(BookShelfFragment fragment) {
        return fragment.folderEventListener;
    }

    private void removeFolderFrame() {
        BookShelfFrameLayout layout = folderFrame;
        if (layout != null) {
            // Clearing the field after removal makes a second call a no-op.
            BookSHUtil.removeView(layout);
            folderFrame = null;
        }
    }

    public static FolderStateListener getFolderStateListener(BookShelfFragment fragment) {
        return fragment.folderStateListener;
    }

    private void removeExtraLayout() {
        // Clearing the field after removal makes a second call a no-op.
        LinearLayout layout = extraLayout;
        if (layout != null) {
            BookSHUtil.removeView(layout);
            extraLayout = null;
        }
    }

    public static FolderClickListener getFolderClickListener(BookShelfFragment fragment) {
        return fragment.folderClickListener;
    }

    /**
     * Select-all is ignored while a folder animates, a drag is active or data is loading, so the
     * shelf list is not walked while it may be changing.
     */
    private void toggleSelectAll() {
        if (isFolderAnimating()) {
            return;
        }
        if (isDragActive()) {
            return;
        }
        if (isLoading) {
            return;
        }
        // Only the Edit_Normal mode toggles selection; every other mode leaves it unchanged.
        if (editMode == ShelfMode.Edit_Normal) {
            ShelfDataManager dataManager = ShelfDataManager.getInstance();
            // checkedCount is rebuilt from zero and counts every single book plus every book
            // inside folders, whether they are being selected or unselected.
            checkedCount = 0;
            for (int i2 = 0; i2 < dataManager.getCount(); i2++) {
                ShelfDataManager.Item item = dataManager.getItem(i2);
                if (item != null) {
                    ShelfItem shelfItem = item.shelfItem;
                    if (shelfItem != null) {
                        BookHolder book = item.book;
                        // a single book on the shelf
                        if (book != null && shelfItem.type == 1) {
                            checkedCount++;
                            if (isAllSelected) {
                                unselectBook(book);
                                continue;
                            }
                            selectBook(book);
                            continue;
                        }
                    }
                }
                if (ShelfDataManager.isFolder(item)) {
                    CopyOnWriteArrayList<BookHolder> list =
                            ShelfDataManager.getInstance().getFolderBooks(item.shelfItem.folderName);
                    int i3;
                    // A folder with no book list counts as zero books and adds nothing to
                    // checkedCount.
                    if (list == null) {
                        i3 = 0;
                    } else {
                        i3 = list.size();
                    }
                    for (int i4 = 0; i4 < i3; i4++) {
                        if (isAllSelected) {
                            unselectBook(list.get(i4));
                        } else {
                            selectBook(list.get(i4));
                        }
                    }
                    checkedCount += i3;
                }
            }
            // The reported event describes the action being taken: "cancel_all" when everything
            // was selected before this tap, "check_all" otherwise.
            if (isAllSelected) {
                ClickStat.report("cancel_all", "", "", "", "", "edit");
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", "0");
                BEvent.event("mu0201", map);
            } else {
                ClickStat.report("check_all", "", "", "", "", "edit");
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", "1");
                BEvent.event("mu0201", map);
            }
            // Flipped only after the loop, because the loop reads isAllSelected to decide between
            // selecting and unselecting; flipping earlier would reverse the action.
            setAllSelected(!isAllSelected);
            shelfAdapter.notifyDataSetChanged();
        }
    }

    public static FolderAdapter.OnSelectChangedListener getFolderAdapterListener(BookShelfFragment fragment) {
        return fragment.folderAdapterListener;
    }

    private void enterEditMode() {
        // The listener is set first so selection changes made while in edit mode refresh the
        // selected state.
        ShelfModeManager.getInstance().setListener(refreshListener);
        showBottomMenu();
        updateTitleBar();
        updateEditState();
        refreshShelf();
    }

    public static View.OnClickListener getFolderPanelClickListener(BookShelfFragment fragment) {
        return fragment.folderPanelClickListener;
    }

    private void updateTopTipMargin() {
        RelativeLayout layout = topTipLayout;
        if (layout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // The top tip sits 60 dp from the top in multi-window mode and 120 dp otherwise; its
            // parent must use FrameLayout params.
            layoutParams.topMargin = Util.dipToPixel(APP.getAppContext(), APP.isInMultiWindowMode ? 60 : 120);
            topTipLayout.setLayoutParams(layoutParams);
        }
    }

    public static LinearLayout getFolderPanel(BookShelfFragment fragment) {
        return fragment.folderPanel;
    }

    @SuppressLint("RtlHardcoded")
    private void showBookShelfMenu() {
        (menuHelper = new BookShelfMenuHelper(getActivity())).setIBottomClickListener(new BottomClickListener() {
            @Override
            public void onClick(View view) {
                // Quick repeated taps are dropped, so one menu item cannot start its action twice.
                if (Util.inQuickClick()) {
                    return;
                }
                Runnable runnable = null;
                // Each action is only prepared here and runs after the menu has been dismissed; a
                // tag matching no case leaves runnable null.
                int intValue = (Integer) view.getTag();
                if (intValue != 7) {
                    if (intValue != 10) {
                        switch (intValue) {
                            case 13:
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        String s2 = PluginRouter.getPluginPath("pluginwebdiff_bookstore3")
                                                + "/FeedBackGroupFragment";
                                        PluginRouter.openUrl(BookShelfFragment.this.getActivity(),
                                                URL.appendURLParamNoSign(s2), null);
                                    }
                                };
                                break;
                            case 14:
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        String s2 = Util.pinUrlParam(URL.URL_HELPER_CENTER,
                                                "pk=CLI_myFeedback&pca=mine");
                                        PluginRouter.openUrlInNewPage(BookShelfFragment.this.getActivity(), s2, null,
                                                true);
                                    }
                                };
                                break;
                            case 15:
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PageRouter.openMenuEntry(BookShelfFragment.this.getActivity());
                                    }
                                };
                                break;
                            case 16:
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PageLauncher.launch(BookShelfFragment.this.getActivity());
                                        Util.overridePendingTransition(BookShelfFragment.this.getActivity(),
                                                R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                };
                                break;
                            default:
                                break;
                        }
                    } else {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                ClickStat.report("button", "", "\u6211\u7684\u4e66\u7c4d", "add", "\u6dfb\u52a0", "");
                                PageRouter.openAddBook(BookShelfFragment.this.getActivity());
                            }
                        };
                    }
                } else {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            BEvent.event("bkRec");
                            String s2 = URL.appendURLParam(URL.URL_ONLINE_SPECIAL_BOOK) + "&pk=bkRec";
                            OnlineRouter.open(BookShelfFragment.this.getActivity(), s2, false);
                        }
                    };
                }
                BookShelfFragment.runAfterMenuDismiss(BookShelfFragment.this, runnable);
            }
        });
        // Gravity 53 (top|right) with small dp offsets anchors the menu near the top-right corner;
        // dim 0 keeps the shelf behind it undimmed.
        if (menuDialog == null) {
            (menuDialog = ZYDialog.newDialog(getActivity()).setTheme(R.style.search_Dialog).setWindowFormat(-3)
                    .setAnimationId(R.style.Animation_bookshelfAddAnim).setGravity(53).setTransparent(true)
                    .setDimAmount(0.0F).setWindowWidth(-2).setRootView(menuHelper.getRootView())
                    .setOffsetX(Util.dipToPixel2(getActivity(), 3)).setOffsetY(Util.dipToPixel2(getActivity(), 6))
                    .setOnZYKeyCallbackListener(new OnZYKeyListener() {
                @Override
                public boolean onKeyCallback(ZYDialog dialog, int i2, KeyEvent event) {
                    // menu key released closes the dialog
                    if (BookShelfFragment.this.menuDialog != null && event.getKeyCode() == 82
                            && 1 == event.getAction()) {
                        BookShelfFragment.this.menuDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            }).create()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    BookShelfFragment.setMenuHelper(BookShelfFragment.this, (BookShelfMenuHelper) null);
                    BookShelfFragment.this.menuDialog = null;
                }
            });
        }
        menuDialog.show();
    }

    public static EditText getFolderNameEdit(BookShelfFragment fragment) {
        return fragment.folderNameEdit;
    }

    private void checkShowGuide() {
        int showFlags = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);
        if (GuideSwitch.isEnabled()) {
            ShelfMode mode = editMode;
            // No guide is shown in either edit mode, so it never covers a shelf that is being
            // edited.
            if (mode != ShelfMode.Edit_Normal && mode != ShelfMode.Eidt_Drag) {
                // Bit 0 of the stored flags decides which guide applies. Every guide also needs a
                // network, since a net type of -1 blocks it.
                if ((showFlags & 1) == 1) {
                    // When bit 0 is set, the "10oduf" config is preferred and shows guide 0; guide
                    // 1 is the fallback when only "10" is set.
                    if (!TextUtils.isEmpty(RemoteConfig.getInstance().getValue("10oduf"))
                            && Device.getNetType() != -1) {
                        showGuide(0);
                    } else if (!TextUtils.isEmpty(RemoteConfig.getInstance().getValue("10"))
                            && Device.getNetType() != -1) {
                        showGuide(1);
                    }
                } else if ((showFlags == 0 || (showFlags & 3) == 3)
                        && !TextUtils.isEmpty(RemoteConfig.getInstance().getValue("10"))
                        && Device.getNetType() != -1) {
                    showGuide(1);
                }
            }
        }
    }

    public static BottomRelativeLayout getBottomLayout(BookShelfFragment fragment) {
        return fragment.bottomLayout;
    }

    private void showBottomMenu() {
        LinearLayout layout = bottomLayout;
        if (layout == null) {
            // The bottom menu is inflated once and reused; bottomLayout stays set after this, so
            // later calls take the re-show path.
            LinearLayout layout1 = (LinearLayout) ((LayoutInflater) APP.getAppContext()
                    .getSystemService("layout_inflater"))
                    .inflate(R.layout.bookshelf_bottom_linearlayout, null, false);
            (bottomLayout = (BottomRelativeLayout) layout1.findViewById(R.id.bottom_ll))
                    .setBottomMenuListener(bottomMenuListener);
            // Full width, the fixed menu height, and gravity 80 (bottom) pin the menu to the
            // bottom of the root frame.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                    getResources().getDimensionPixelSize(R.dimen.bookshelf_bottom_menu_height), 80);
            ViewGroup group = getRootGroup();
            if (group == null) {
                return;
            }
            group.addView(layout1, params);
            refreshSelectedState();
            // Relative y from 1.0 to 0.0 slides the menu up from one own-height below its final
            // place.
            AnimUtil.translate(bottomLayout, 1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F, animDuration2, null);
        } else if (layout.getVisibility() == 4) {
            bottomLayout.setVisibility(0);
            AnimUtil.translate(bottomLayout, 1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F, animDuration2, null);
        }
    }

    public static LinearLayout getFolderHeaderLayout(BookShelfFragment fragment) {
        return fragment.folderHeaderLayout;
    }

    private void startRenameFolder() {
        // A rename already in progress is not restarted, which keeps the text typed so far.
        if (isEditingFolderName()) {
            return;
        }
        String s2 = folderNameText.getText().toString();
        folderNameEdit.setText(s2);
        // The title text turns INVISIBLE (4), not GONE (8), so it keeps its space while the edit
        // box grows over it.
        folderEditButton.setVisibility(8);
        folderNameText.setVisibility(4);
        folderNameEditLayout.setVisibility(0);
        // Scales x from 0 to 1 while y stays at 1, so the edit box opens horizontally in 200 ms.
        AnimUtil.scale(folderNameEditLayout, 0.0F, 1.0F, 1.0F, 1.0F, 200L, Boolean.valueOf(true),
                new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted to the edit field so focus, length limit and selection are set after the
                // widened layout has been laid out.
                BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).post(new Runnable() {
                    @Override
                    public void run() {
                        BookShelfFragment.getFolderPanel(BookShelfFragment.this)
                                .setOnClickListener(BookShelfFragment.getFolderPanelClickListener(BookShelfFragment.this));
                        BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).setFocusableInTouchMode(true);
                        BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).requestFocus();
                        String s3;
                        if (BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).getText() == null) {
                            s3 = "";
                        } else {
                            s3 = BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).getText().toString();
                        }
                        // folder names are limited to 10 characters
                        if (s3.length() > 10) {
                            BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).setText(s3.substring(0, 10));
                        }
                        // The length limit and selection run inside a catch so a failure here is
                        // only logged and the keyboard is still requested below.
                        try {
                            Util.limitInputLength(BookShelfFragment.getFolderNameEdit(BookShelfFragment.this), 10);
                            BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).setSelection(
                                    BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).getText().length());
                            BookShelfFragment.getFolderNameEdit(BookShelfFragment.this).selectAll();
                        } catch (Throwable e2) {
                            LOG.E("log", e2.getMessage());
                        }
                        BookShelfFragment.getFolderNameEdit(BookShelfFragment.this)
                                .setHighlightColor(APP.getResources().getColor(R.color.theme_red_font_color));
                        // Posted once more to the handler so the keyboard is asked for after focus
                        // has moved to the field.
                        BookShelfFragment.this.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                UiUtil.requestVirtualKeyboard(BookShelfFragment.this.getActivity(),
                                        BookShelfFragment.getFolderNameEdit(BookShelfFragment.this));
                            }
                        });
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
    }

    public static ArrayList getSortMenuItems(BookShelfFragment fragment) {
        return fragment.sortMenuItems;
    }

    private void showFolder() {
        // folderFrame must already exist, since it is used without a null check; popups are
        // dismissed first so they do not stay above the folder.
        dismissPopups();
        FrameLayout layout = folderFrame;
        Boolean animFlag = false;
        layout.setVisibility(0);
        folderMask.setVisibility(0);
        // The pager must be filled before the slide-in starts, because the end callback reads its
        // current page.
        initFolderPager();
        setFolderShowing(true);
        AnimUtil.alpha(folderMask, 0.0F, 1.0F, animDuration, animFlag, null);
        AnimUtil.alpha(folderBackground, 0.0F, 1.0F, animDuration, animFlag, null);
        AnimUtil.translate(folderPanel, 1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F, animDuration,
                new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Pages are found by an id equal to their index, so only the current page gets the
                // host and listeners once the slide-in ends.
                ViewGridFolder folder = (ViewGridFolder) BookShelfFragment.getFolderPager(BookShelfFragment.this)
                        .findViewById(BookShelfFragment.getFolderPager(BookShelfFragment.this).getCurrentItem());
                if (folder != null) {
                    folder.setHost(BookShelfFragment.this);
                    folder.setFolderItemListener(BookShelfFragment.getFolderItemListener(BookShelfFragment.this));
                    folder.setFolderEventListener(BookShelfFragment.getFolderEventListener(BookShelfFragment.this));
                    folder.setFolderStateListener(BookShelfFragment.getFolderStateListener(BookShelfFragment.this));
                    folder.setFolderClickListener(BookShelfFragment.getFolderClickListener(BookShelfFragment.this));
                    folder.setEditMode(ShelfModeManager.getInstance().getMode() == ShelfMode.Edit_Normal);
                    ((FolderAdapter) folder.getAdapter())
                            .setOnSelectChangedListener(BookShelfFragment.getFolderAdapterListener(BookShelfFragment.this));
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                BookShelfFragment.onFolderAnimStart(BookShelfFragment.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        // Runs right after the animations start, not when they end, so the folder counts as opened
        // while it is still sliding in.
        onFolderOpened();
    }

    public static BookShelfFrameLayout getDragFrame(BookShelfFragment fragment) {
        return fragment.dragFrame;
    }

    private void showSortDialog() {
        // Sort menu items are built once and kept for the life of the fragment.
        if (sortMenuItems == null) {
            sortMenuItems = IMenu.initBookShelSortfMenu();
        }
        if (sortDialog == null) {
            View view = View.inflate(getActivity(), R.layout.bookshelf_menu_sort, null);
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                view.setBackgroundResource(R.drawable.pop_list_shadow_neight);
            } else {
                view.setBackgroundResource(R.drawable.pop_list_shadow);
            }
            BSCircleTagTextView view1 = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_time);
            BSCircleTagTextView view2 = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_name);
            BSCircleTagTextView view3 = (BSCircleTagTextView) view.findViewById(R.id.bookshelf_sort_by_folder);
            // Tags 3, 1 and 2 mark the time, name and folder sort options for sortClickListener.
            view1.setTag(Integer.valueOf(3));
            view2.setTag(Integer.valueOf(1));
            view3.setTag(Integer.valueOf(2));
            int mBookShelfSortMode = ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode;
            int nightColor = Util.getNightColor(APP.getResources().getColor(R.color.color_A6222222));
            view1.setTextColor(nightColor);
            view2.setTextColor(nightColor);
            view3.setTextColor(nightColor);
            // Each option receives the stored sort mode read from the read config.
            view1.setSortMode(mBookShelfSortMode);
            view2.setSortMode(mBookShelfSortMode);
            view3.setSortMode(mBookShelfSortMode);
            view1.setOnClickListener(sortClickListener);
            view2.setOnClickListener(sortClickListener);
            view3.setOnClickListener(sortClickListener);
            (sortDialog = ZYDialog.newDialog(getActivity()).setGravity(17)
                    .setWindowWidth(PluginRely.getDisplayWidth() - Util.dipToPixel(getResources(), 20) * 2)
                    .setRootView(view).setOnZYKeyCallbackListener(new OnZYKeyListener() {
                @Override
                public boolean onKeyCallback(ZYDialog dialog, int i2, KeyEvent event) {
                    if (BookShelfFragment.this.sortDialog != null && event.getKeyCode() == 82
                            && 1 == event.getAction()) {
                        BookShelfFragment.this.sortDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            }).create()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    BookShelfFragment.this.sortDialog = null;
                }
            });
        }
        sortDialog.show();
    }

    public static boolean isFolderEditing(BookShelfFragment fragment) {
        return fragment.folderEditing;
    }

    private void refreshFolderIfTimeSort() {
        if (BookSHUtil.isTimeSort()) {
            FrameLayout layout = folderFrame;
            // The folder is refreshed only under time sort and only while its frame is VISIBLE
            // (0); a null name is passed on as is.
            if (layout != null && layout.getVisibility() == 0) {
                refreshFolder((String) null);
            }
        }
    }
}
