/*
 * Keeps the bookshelf fragment's channel tabs in step with the channel manager across account
 * switches, free-mode broadcasts and requests to open the bookshelf. onCreate registers an account
 * callback and a local broadcast receiver, and onDestroy removes both. The flags accountChanged,
 * freeModeDirty, openBookshelf and loading are shared by the receiver, the account callback,
 * onResume and the asynchronous channel switch. onResume reads and resets these flags to decide
 * whether to push the "channel_my" list and a selected index to the view. loadBookshelf resets the
 * channels and reloads them asynchronously, and loading stops onResume from starting a second
 * reload while one runs.
 */
package presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.ui.fragment.BookLibraryFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import channel.manager.ChannelManager;

import java.util.ArrayList;

import util.StringUtil;

/**
 * 书架presenter
 */
public class BookshelfPresenter extends FragmentPresenter<BookLibraryFragment> implements IAccountChangeCallback {

    /**
     * 账号切换
     */
    public boolean accountChanged;
    /**
     * true表示正在加载书架
     */
    public boolean loading;
    public boolean freeModeDirty;
    public String pendingChannel;
    /**
     * 打开书架
     */
    public boolean openBookshelf;

    /**
     * A free-mode broadcast with reason 0 (also the value when the extra is absent) or 2 starts a
     * full reload, and other reasons are ignored. An open-bookshelf broadcast only sets the flag,
     * which the next onResume reads and clears.
     */
    public BroadcastReceiver bookshelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torbedor.iReader.free.FreeModeBroadCast")) {
                int intentChangeReason = intent.getIntExtra("intentChangeReason", 0);
                if (intentChangeReason == 2 ||
                        intentChangeReason == 0) {
                    loadBookshelf();
                }
            } else if (intent.getAction().equals("bookstore_open_bookshelf")) {
                setOpenBookshelf(true);
            }
        }
    };

    public BookshelfPresenter(BookLibraryFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account.getInstance().addAccountChangeCallback(this);

        registerBookshelfReceiver();
    }

    @Override
    public void onDestroy() {
        // The view and its activity are each null-checked so that teardown does not throw when the
        // fragment has no view or activity.
        if (getView() != null && getView().getActivity() != null) {
            if (getView().getActivity() instanceof ActivityBase) {
                if (((ActivityBase) getView().getActivity()).isDelegateActivity()) {
                    setPendingChannel(null);
                }
            }
        }
        super.onDestroy();
        unregisterBookshelfReceiver();
        Account.getInstance().removeAccountChangeCallback(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        // Each handled code sets ret so the base class never sees it, and any other code falls
        // through to super.handleMessage.
        switch (msg.what) {
            case 910030:
                if (isViewAttached()) {
                    getView().refresh();
                }
                ret = true;
                break;
            case 910041: {
                if (isViewAttached()) {
                    // Selects the channel manager's current index.
                    getView().updateChannels((ArrayList) ChannelManager.getInstance().getChannelLists().get("channel_my"), ChannelManager.getInstance().getCurrentChannelIndex(), true);
                }
                ret = true;
            }
            break;
            case 91004332:
                if (isViewAttached()) {
                    // Here the index to select comes from msg.arg1, not from the channel manager.
                    getView().updateChannels((ArrayList) ChannelManager.getInstance().getChannelLists().get("channel_my"), msg.arg1, true);
                }
                ret = true;
                break;
        }
        return ret ? ret : super.handleMessage(msg);
    }

    @Override
    public boolean onBeforeAccountChange(String preAccountName, String curAccountName) {
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String oldAccountName, String curAccountName) {
        // Channels are reset only when the switch comes from a non-empty previous account, so a
        // first login from no account leaves them as they are. accountChanged makes the next
        // onResume push the fresh list.
        if (!TextUtils.isEmpty(oldAccountName)) {
            ChannelManager.getInstance().reset();
            ChannelManager.getInstance().switchChannel(null);
            accountChanged = true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // freeModeDirty starts false, so the first onResume always pushes channels and then sets
        // it true. Later resumes push only after an account change or an open-bookshelf request.
        if (accountChanged || !freeModeDirty || openBookshelf) {
            // The pending channel's index is used only when the bookshelf is being opened and a
            // pending channel name is set. Otherwise the manager's current index is used.
            getView().updateChannels((ArrayList) ChannelManager.getInstance().getChannelLists().get("channel_my"), openBookshelf && !StringUtil.isNullOrEmpty(pendingChannel) ? ChannelManager.getInstance().indexOfChannel(pendingChannel) : ChannelManager.getInstance().getCurrentChannelIndex(), true);

            accountChanged = false;
            freeModeDirty = true;
            if (openBookshelf) {
                openBookshelf = false;
                setPendingChannel(null);
            }
        }
        // A reload happens only when the free-mode controller flags a change and no reload is
        // already running.
        if (FreeControl.getInstance().mIsFreeModeNeedChange && !loading)
            loadBookshelf();
    }

    /**
     * Sets loading first so that onResume skips a second reload, then resets the channels and
     * drops hidden ones for the current free mode before switching. The first callback pushes the
     * list and index and clears the free-mode change flag. The second callback only clears
     * loading, so the change flag stays set and the next onResume retries.
     */
    private void loadBookshelf() {
        loading = true;
        ChannelManager.getInstance().reset();
        ChannelManager.getInstance().clearHiddenChannels(FreeControl.getInstance().isCurrentFreeMode());
        ChannelManager.getInstance().switchChannel(null, new Runnable() {
            @Override
            public void run() {
                getView().updateChannels((ArrayList) ChannelManager.getInstance().getChannelLists().get("channel_my"),
                        (isOpenBookshelf() && !StringUtil.isNullOrEmpty(getPendingChannel())) ? ChannelManager.getInstance().indexOfChannel(getPendingChannel()) : ChannelManager.getInstance().getCurrentChannelIndex(), true);
                FreeControl.getInstance().mIsFreeModeNeedChange = false;
                loading = false;
            }
        }, new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    private void registerBookshelfReceiver() {
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.torbedor.iReader.free.FreeModeBroadCast");
        intentFilter2.addAction("bookstore_open_bookshelf");
        // Registered on the application context's local manager, which unregisterBookshelfReceiver
        // must use as well.
        LocalBroadcastManager.getInstance(APP.getAppContext()).registerReceiver(bookshelfReceiver, intentFilter2);

    }

    private void unregisterBookshelfReceiver() {
        if (LocalBroadcastManager.getInstance(APP.getAppContext()) != null) {
            LocalBroadcastManager.getInstance(APP.getAppContext()).unregisterReceiver(bookshelfReceiver);
        }
    }


    public boolean isFreeModeDirty() {
        return freeModeDirty;
    }

    public void clearAccountChanged() {
        accountChanged = false;
    }

    public boolean isOpenBookshelf() {
        return openBookshelf;
    }

    public void setOpenBookshelf(boolean openBookshelf) {
        this.openBookshelf = openBookshelf;
    }

    public void markFreeModeDirty() {
        freeModeDirty = true;
    }

    public String getPendingChannel() {
        return pendingChannel;
    }

    public void setPendingChannel(String pendingChannel) {
    }
}
