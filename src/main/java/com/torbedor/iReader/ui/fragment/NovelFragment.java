/*
 * Hosts one content fragment, picked from the "type" argument (main tabs, shelf, store, mine page
 * or a web channel), inside a full-size night-shadow frame, and runs app-level startup work around
 * it. onCreateView builds rootLayout first. The first onResume then calls init, which starts the
 * content fragment through the cover fragment manager, registers a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS and checks download records. The initialized flag limits that to one
 * run until onDestroy clears it. Startup also bumps a run counter and queues a SysInitTask flagged
 * "Y" or "N" from stored version and user markers, while visibility changes are forwarded to the
 * content fragment.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cherry.entertainment.R;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.BroadcastReceiver.HomeKeyEventReceiver;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import channel.manager.ChannelManager;

import config.ConfigManager;
import config.SysInitTaskManager;

import bind.BindResultHandler;

import bind.LaunchUriHandler;
import config.SysInitTask;
import config.SysInitRequest;

import cleanup.CleanupManager;

import nightmode.NightModeUtil;

import router.ActivityRouter;

import shadow.NightShadowContainer;

/**
 * 书城, 书架,我的
 */
public class NovelFragment extends BaseSupportFragment {

    /**
     * The single child page started into rootLayout; it is null before init and again after
     * onDestroy.
     */
    public BaseFragment contentFragment;
    public BroadcastReceiver homeKeyReceiver = new HomeKeyEventReceiver();
    /**
     * Set at the start of init and cleared in onDestroy, so onResume runs init only once per
     * create/destroy cycle.
     */
    public boolean initialized;
    public NightShadowFrameLayout rootLayout;

    /**
     * Static, so it is shared by all instances; onCreate sets it to true and nothing in this class
     * sets it back.
     */
    public static boolean sCreated = false;

    public NovelFragment() {

    }

    /**
     * Builds arguments for a home channel web page (WebFragment.channelArguments).
     */
    public static Bundle createArguments(String url, String name) {
        return WebFragment.channelArguments(url, name);
    }

    /**
     * Besides setting the arguments, this registers the new instance through setCurNovelFragment
     * before it is attached; onResume registers it again whenever it is visible.
     */
    public static NovelFragment newInstance(Bundle bundle) {
        NovelFragment f = new NovelFragment();
        f.setArguments(bundle);
        IreaderApi.setCurNovelFragment(f);
        return f;
    }

    /**
     * setupContentFragment starts the child into rootLayout, so init must run after onCreateView,
     * which calling it from onResume ensures.
     */
    private void init() {
        initialized = true;
        setupContentFragment();
        registerHomeKeyReceiver();

        checkBookRecords();

    }

    /**
     * Example: arguments {type="channel", key=null} load the "ch_feature" channel URL into a web
     * page, while {type="xyz"} matches no branch and ends with a plain MainTabFragment.
     */
    private void setupContentFragment() {
        Bundle inBundle = getArguments();
        contentFragment = null;
        if (inBundle != null) {
            String type = inBundle.getString("type");
            // A null or empty type is treated like "main"; null arguments skip all branches and
            // get the default MainTabFragment below.
            if ("main".equals(type) || TextUtils.isEmpty(type)) {
                contentFragment = new MainTabFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("resume", false);
                bundle.putBoolean("isMainTab", true);
                // The tab key is copied only when the caller supplied one.
                if (inBundle.containsKey("tabkey")) {
                    bundle.putString("tabkey", inBundle.getString("tabkey"));
                }
                contentFragment.setArguments(bundle);
            } else if ("bookShelf".equals(type)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("show_top_bar", true);
                contentFragment = new BookShelfFragment();
                contentFragment.setArguments(bundle);
            } else if ("bookStore".equals(type)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("show_top_bar", true);
                contentFragment = new BookLibraryFragment();
                contentFragment.setArguments(bundle);

                // If the router resolves a fragment for this class's route and arguments, that
                // fragment replaces the new instance.
                BaseFragment fragment = ActivityRouter.findFragment(ActivityRouter.buildUrl(contentFragment.getClass().getName()),
                        contentFragment.getArguments());
                if (fragment != null) {
                    contentFragment = fragment;
                }

            } else if ("MINE".equals(type)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("show_top_bar", false);
                contentFragment = new HostMineFragment();
                contentFragment.setArguments(bundle);
            } else if ("channel".equals(type)) {
                String key = inBundle.getString("key");
                // An empty or missing key falls back to "ch_feature".
                String ur = URL.getBookChannelUrl((TextUtils.isEmpty(key) ? "ch_feature" : key));
                Bundle bundle = NovelFragment.createArguments(ur, APP.getResources().getString(R.string.tab_cartoon));
                // A fragment the router already maps to this URL is preferred; a new WebFragment
                // is built only when the lookup returns null.
                contentFragment = ActivityRouter.findFragment(ur, bundle);
                if (contentFragment == null) {
                    contentFragment = WebFragment.newInstance(bundle);
                }
                BaseFragment fragment = ActivityRouter.findFragment(ActivityRouter.buildUrl(contentFragment.getClass().getName()),
                        contentFragment.getArguments());
                if (fragment != null) {
                    contentFragment = fragment;
                }
            }
        }

        if (contentFragment == null) {
            contentFragment = new MainTabFragment();
        }
        // The child's field named mParentFragment is set by name to this fragment before it is
        // started through the cover manager rather than a FragmentManager transaction.
        Util.setField(contentFragment, "mParentFragment", this);
        getCoverFragmentManager().startFragment(contentFragment, rootLayout);

        // The run counter stops at 2: 0 becomes 1, 1 becomes 2, and 2 or more stays unchanged.
        int runtime = SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0);
        if (runtime == 1) {
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 2);
        } else if (runtime == 0) {
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 1);
        }
        runVersionTasks();

    }

    private void checkBookRecords() {
        FileDownloadManager.getInstance().checkBookAndDeleteRecord();
    }

    /**
     * A failure to register is only logged, so startup goes on without the receiver.
     */
    private void registerHomeKeyReceiver() {
        try {
            IntentFilter mHomeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getActivity().registerReceiver(homeKeyReceiver, mHomeKeyFilter);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Every path ends in SysInitTaskManager.start(). Example: with the stored "iReader_version"
     * not matching and a logged-in account, the marker becomes 1 and "Y" is queued. On a later run
     * with a matching version, marker 1 queues "N" if config "10oduf" is non-empty and "Y"
     * otherwise.
     */
    private void runVersionTasks() {
        String lastRunKey = "iReader_version_task_use";
        // runs once per app version
        if (!SPHelper.getInstance().getString(lastRunKey, "").equals(Device.APP_UPDATE_VERSION)) {
            ConfigManager.getInstance().executeTask(String.valueOf(9));
            SPHelper.getInstance().setString(lastRunKey, Device.APP_UPDATE_VERSION);
        }
        String currentV = Device.APP_UPDATE_VERSION;
        String updateMarkValue = SPHelper.getInstance().getString("iReader_version", "");
        // This method only reads "iReader_version"; it never writes that key.
        boolean hasUpdate = updateMarkValue.equals(currentV);

        int oldUsrAndFirstShow = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);

        // the low two bits of oldUsrAndFirstShow decide the "Y"/"N" flag
        int intValue = oldUsrAndFirstShow & 3;
        // Example: a marker of 3 or 7 has both low bits set, so "N" is queued and started at once
        // and the version checks below are skipped.
        if (intValue == 3) {
            SysInitTaskManager.getInstance().addTask(getHostActivity(), new SysInitTask(), "N");
            SysInitTaskManager.getInstance().start();
            return;
        }

        if (!hasUpdate) {

            // Only logged-in users have the marker overwritten to 1, which later sends them to the
            // "10oduf" check.
            if (Account.getInstance().isLoggedIn()) {
                SPHelperTemp.getInstance().setInt("oldUsrAndFirstShow", 1);
                SysInitTaskManager.getInstance().addTask(getHostActivity(), new SysInitTask(), "Y");
            } else {
                SysInitTaskManager.getInstance().addTask(getHostActivity(), new SysInitTask(), "N");
            }


        } else {
            // With a matching version, a marker of 0 gives "N". A marker with only bit 1 set (for
            // example 2) matches no branch, so nothing is queued before start.
            if (oldUsrAndFirstShow == 0) {
                SysInitTaskManager.getInstance().addTask(getHostActivity(), new SysInitTask(), "N");

            } else if (intValue == 3) {
                SysInitTaskManager.getInstance().addTask(getHostActivity(), new SysInitTask(), "N");

            } else if ((oldUsrAndFirstShow & 1) == 1) {
                if (!TextUtils.isEmpty(ConfigManager.getInstance().getConfig("10oduf"))) {
                    SysInitTaskManager.getInstance().addTask(getHostActivity(), new SysInitTask(), "N");
                } else {
                    SysInitTaskManager.getInstance().addTask(getHostActivity(), new SysInitTask(), "Y");
                }
            }
        }
        SysInitTaskManager.getInstance().start();
    }

    private void unregisterHomeKeyReceiver() {
        try {
            getActivity().unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }

    }


    /**
     * Messages go to the handler of the top fragment in the cover stack when there is one, so the
     * visible page receives them; otherwise the base class handler is used.
     */
    @Override
    public Handler getActiveHandler() {
        if (getCoverFragmentManager() != null) {
            if (getCoverFragmentManager().getTopFragment() != null) {
                return getCoverFragmentManager().getTopFragment().getHandler();
            } else {
                return super.getActiveHandler();
            }
        }
        return super.getActiveHandler();
    }


    @Override
    public NightShadowContainer getNightShadowContainer() {
        return rootLayout;
    }

    @Override
    public CoverFragmentManager getCoverFragmentManager() {
        return coverFragmentManager;
    }

    /**
     * Message 910029 must carry a Boolean in obj; it switches the shadow view's night mode and
     * counts as handled, and every other message is passed to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean isHandle = false;
        switch (msg.what) {
            case 910029:
                isHandle = true;
                boolean isNight = (Boolean) msg.obj;
                getNightShadowView().setNightMode(isNight);
                break;
        }
        if (isHandle) {
            return isHandle;
        }
        if (super.handleMessage(msg)) {
            return true;
        }

        return false;
    }


    public BaseFragment getContentFragment() {
        return contentFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code is ignored. After the bind result is handled, the activity's launch Uri,
        // if any, is opened on the shelf.
        if (requestCode == 16) {
            // The bind result is handled before the launch Uri is dispatched, and the base class
            // still receives every request code.
            BindResultHandler.onResult((Context) getActivity());
            Intent itent = getActivity().getIntent();
            if (itent != null) {
                Uri uri = itent.getData();
                if (uri != null) {
                    LaunchUriHandler.dispatch(uri);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * This runs on every attach, before onCreate: bookshelf setup in APP and a channel switch with
     * a null argument.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        APP.initOnBookShelf();
        ChannelManager.getInstance().switchChannel(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.E("LifeTime", "NoveFragment onCreate " + System.currentTimeMillis());
        sCreated = true;
        APP.isStartBookShelf = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same frame is both the child's container and the night shadow container; -1 by -1 is
        // MATCH_PARENT in both directions.
        rootLayout = new NightShadowFrameLayout(getActivity());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered and cleanup runs before the base teardown; the child is
        // then destroyed directly because it was started outside a FragmentManager.
        unregisterHomeKeyReceiver();
        CleanupManager.getInstance().cleanUp();
        super.onDestroy();
        release();


        if (contentFragment != null) {
            contentFragment.onDestroy();
            contentFragment = null;
        }
        initialized = false;
    }

    @Override
    public void onNightChanged() {
        super.onNightChanged();
        // The activity-level night mode is applied first, then the shadow view is invalidated so
        // it redraws; any error from the cast or redraw is swallowed.
        NightModeUtil.apply(getActivity(), true);
        try {
            View mainview = (View) getNightShadowView();
            if (mainview != null) {
                mainview.invalidate();
            }

        } catch (Throwable e) {
        }
    }

    @Override
    public void onResume() {
        // On the first resume init runs before super.onResume, so the child exists when the base
        // class resumes.
        if (!initialized) {
            init();
        }
        super.onResume();
        LOG.E("LifeTime", "NoveFragment onResume " + System.currentTimeMillis());
        if (getUserVisibleHint()) {
            IreaderApi.setCurNovelFragment(this);
            // The system-init request is skipped when the stored SYS_INIT_DATE is today or
            // getNetType returns -1; otherwise it is posted 800 ms later on the handler.
            if (Util.isToday(SPHelperTemp.getInstance().getInt("SYS_INIT_DATE", 0))) {
                return;
            }
            if (Device.getNetType() == -1) {
                return;
            }
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    SysInitRequest.start(URL.URL_SYS_INIT);

                }
            }, 800);
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LOG.I("setUserVisibleHint", "NovleFragment  " + isVisibleToUser);
        // Visibility is passed to the child only once it exists; becoming visible also re-runs
        // onResume so the registration and the system-init check happen again.
        if (contentFragment != null) {
            contentFragment.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                onResume();
            }
        }
    }

    private void release() {
    }
}
