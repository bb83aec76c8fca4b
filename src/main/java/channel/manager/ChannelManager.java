/*
 * Keeps a user's channel tabs as three lists (mine, more and activity) in channelLists. The lists
 * are built on first use from the stored record, or from a bundled asset file when no record is
 * stored. A move made by the user rebuilds a record from the lists, then saves and uploads it.
 * switchChannel fetches a server record, merges it with the stored one under freshness rules,
 * rebuilds the lists and saves the result. The singleton's fields hold shared state, and most
 * entry points lock the instance, since the fetch answer arrives on another thread. reset and
 * releaseFragments drop the lists, and the next getChannelLists rebuilds them from the store.
 */
package channel.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.WebFragment;

import fragment.FragmentClient;
import app.http.HttpEventListener;
import app.http.HttpRequest;
import net.ChannelService;
import store.ChannelStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelManager {
    /**
     * Single shared instance; persistChannels reads the lists through getInstance, so it always
     * works on this object.
     */
    public static ChannelManager INSTANCE = new ChannelManager();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ids mapped to TRUE are removed from the my and more lists in applyData; ids mapped to false
     * or absent are kept. Changes take effect only on the next applyData.
     */
    public ArrayMap<String, Boolean> hiddenChannels = new ArrayMap<String, Boolean>();

    /**
     * Set by switchChannel when it gets a non-empty id. While it is true, applyData keeps
     * channelType instead of taking the record's, and saveData does not upload. A successful
     * moveChannel clears it.
     */
    public static boolean userSelected = false;
    /**
     * Set when mergeRemote returns the merged stored record, so that saveData still uploads when
     * the my-channel JSON looks unchanged; cleared when that upload is requested.
     */
    public boolean needsRefresh = false;
    /**
     * Makes loadCurrentData read the store at most once, until reset or releaseFragments clears
     * it.
     */
    public boolean loaded = false;

    /**
     * cachedData backs getChannelOrder and holds the last merge result; currentData is the stored
     * record, or the asset record the lists were built from.
     */
    public ChannelRecord cachedData = null;
    public ChannelRecord currentData = null;
    /**
     * A channel key such as "ch_male", or empty; it picks the asset file and the special index.
     */
    public String channelType;

    public static final String MY_CHANNEL_KEY = "channel_my";
    public static final String MORE_CHANNEL_KEY = "channel_more";
    public static final String ACTIVITY_CHANNEL_KEY = "channel_activity";

    /**
     * Null until getChannelLists or getChannelOrder builds it; applyData creates a
     * ConcurrentHashMap the first time.
     */
    public Map<String, ArrayList<Channel>> channelLists;

    /**
     * Any string with a comma maps to "ch_feature". The five exact query fragments map to their
     * keys, and every other string gives "", which makes switchChannel skip the local rebuild. The
     * caller must pass a non-null string.
     */
    private String resolveChannelKey(String channelType) {
        if (channelType.contains(",")) {
            return "ch_feature";
        }
        switch (channelType) {
            case "&categories=1":
                return "ch_male";
            case "&categories=2":
                return "ch_female";
            case "&categories=3":
                return "ch_publish";
            case "&categories=4":
                return "ch_cartoon";
            case "&categories=5":
                return "ch_earclub";
        }
        return "";
    }

    /**
     * Two hours in seconds. Example: an updateTime three hours old differs by 10800 seconds, which
     * is not below 7200, so isFresh is false.
     */
    public static final long VALID_WINDOW_SECONDS = 7200L;

    /**
     * Reads a channel record from assets. A null or empty key, and keys not listed, including
     * "ch_feature", fall back to "channel.txt".
     */
    private ChannelRecord loadChannelsFromAsset(String channelKey) {
        StringBuilder assetContent = new StringBuilder();
        AssetManager assetManager = APP.getAppContext().getAssets();
        String assetName = "channel.txt";
        if (!TextUtils.isEmpty(channelKey)) {
            switch (channelKey) {
                case "ch_publish":
                    assetName = "channel_publish.txt";
                    break;
                case "ch_male":
                    assetName = "channel_male.txt";
                    break;
                case "ch_female":
                    assetName = "channel_female.txt";
                    break;
                case "ch_cartoon":
                    assetName = "channel_cartoon.txt";
                    break;
                case "ch_earclub":
                    assetName = "channel_voice.txt";
                    break;
            }
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(assetName)))) {
            String buffer;
            // Lines are appended with no separator, so the line breaks of the asset are dropped
            // before parsing.
            while ((buffer = reader.readLine()) != null) {
                assetContent.append(buffer);
            }
        } catch (IOException e) {
            LOG.e(e);
            // On a read failure the partial text is discarded, so parseData receives an empty
            // string.
            assetContent.delete(0, assetContent.length());
        }

        return ChannelService.getInstance().parseData(assetContent.toString().trim());
    }

    /**
     * After the first call this returns the remembered record, even when it is null, without
     * touching the store again.
     */
    private ChannelRecord loadCurrentData() {
        if (!loaded) {
            loaded = true;
            currentData = ChannelStore.getInstance().load();
        }
        return currentData;
    }

    /**
     * Rebuilds a record from the live lists, then uploads and stores it. The lists must already
     * exist: a null list makes the ArrayList copy throw. Only moveChannel calls it, after
     * getChannelLists has returned a map.
     */
    private synchronized void persistChannels() {
        ArrayList<Channel> myChannels = getInstance().getChannelLists().get(MY_CHANNEL_KEY);
        ArrayList<Channel> moreChannels = getInstance().getChannelLists().get(MORE_CHANNEL_KEY);
        ArrayList<Channel> activityChannels = getInstance().getChannelLists().get(ACTIVITY_CHANNEL_KEY);
        ChannelRecord localData = new ChannelRecord();
        ArrayList<Channel> allChannels = new ArrayList<>(myChannels);
        localData.myChannels = ChannelService.channelsToJson(allChannels, 0);
        ArrayList<String> idCache = new ArrayList<>();
        for (int i = 0; i < allChannels.size(); i++) {
            idCache.add(allChannels.get(i).id);
        }
        // The channel order is the ids of the my list in its current order, so the stored order
        // matches what the user sees.
        localData.channelOrder = ChannelService.idsToJson(idCache);
        ArrayList<Channel> base = new ArrayList<Channel>(activityChannels);
        // Activity channels that now sit in the more list count as the user's selections.
        // applyData later keeps these out of the my list and puts them in more. retainAll relies
        // on Channel.equals.
        base.retainAll(moreChannels);
        localData.activityChannels = ChannelService.channelsToJson(activityChannels, 2);
        localData.selectedActivities = ChannelService.channelsToJson(base, 2);
        localData.moreChannels = ChannelService.channelsToJson(moreChannels, 1);
        localData.updateTime = System.currentTimeMillis() / 1000;
        // requestSync stamps syncTime before the save, so the stored record carries the upload
        // time next to updateTime.
        requestSync(localData);
        ChannelStore.getInstance().save(localData);
    }

    /**
     * Sets syncTime on the caller's record, in seconds, and uploads it. The listener ignores every
     * event, so a failed upload changes no local state.
     */
    private void requestSync(ChannelRecord channelRecord) {
        channelRecord.syncTime = System.currentTimeMillis() / 1000;
        ChannelService.getInstance().upload(channelRecord, new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int eventId, Object param) {
            }
        });
    }

    /**
     * Builds the record and the lists on first use: from the store, else from the asset for
     * channelType. Later calls return the same order until cachedData is replaced; reset does not
     * clear it.
     */
    public synchronized String getChannelOrder() {
        if (cachedData == null) {
            cachedData = loadCurrentData();
            if (cachedData == null) {
                cachedData = loadChannelsFromAsset(channelType);
            }
            applyData(cachedData);
        }
        return cachedData.channelOrder;
    }

    /**
     * Makes the next load reread the store and tears down the fragments of all three lists before
     * dropping them.
     */
    public synchronized void reset() {
        loaded = false;
        currentData = null;
        if (channelLists != null) {
            destroyFragments(channelLists.get(MY_CHANNEL_KEY));
            destroyFragments(channelLists.get(MORE_CHANNEL_KEY));
            destroyFragments(channelLists.get(ACTIVITY_CHANNEL_KEY));
        }
        channelLists = null;
    }

    /**
     * With no server record, the asset record for channelType is used; with no local record, the
     * server record is returned unchanged. Otherwise the server record always takes the local
     * selectedActivities. The merge below runs only when the server's updateTime is within the
     * window and currentData exists. It also needs the server's syncTime to be older than the
     * local one, or currentData to hold a non-empty selection other than "[]".
     */
    private ChannelRecord mergeRemote(ChannelRecord server, ChannelRecord local) {
        if (server == null) {
            return loadChannelsFromAsset(channelType);
        }
        if (local != null) {
            server.selectedActivities = local.selectedActivities;
            if (isFresh(server.updateTime)) {
                if (server.syncTime != server.updateTime || currentData != null) {
                    if (currentData != null && (server.syncTime < local.syncTime || !TextUtils.isEmpty(currentData.selectedActivities) && !currentData.selectedActivities.equals("[]"))) {
                        ArrayList<Channel> localActivity = ChannelService.parseChannels(local.selectedActivities, 2);
                        ArrayList<Channel> serverActivity = ChannelService.parseChannels(server.activityChannels, 2);
                        // Keeps only the local selections the server still offers, while the
                        // activity list itself is replaced by the server's.
                        localActivity.retainAll(serverActivity);
                        local.activityChannels = ChannelService.channelsToJson(serverActivity, 2);
                        local.selectedActivities = ChannelService.channelsToJson(localActivity, 2);
                        ArrayList<Channel> localAll = new ArrayList<>();
                        ArrayList<Channel> serverAll = new ArrayList<>();
                        ArrayList<Channel> localMy = ChannelService.parseChannels(local.myChannels, 0);
                        ArrayList<Channel> localMore = ChannelService.parseChannels(local.moreChannels, 1);
                        ArrayList<Channel> serverMy = ChannelService.parseChannels(server.myChannels, 0);
                        ArrayList<Channel> serverMore = ChannelService.parseChannels(server.moreChannels, 1);
                        localAll.addAll(localMy);
                        localAll.addAll(localMore);
                        serverAll.addAll(serverMy);
                        serverAll.addAll(serverMore);
                        // Local my and more channels are kept in local order, but only when the
                        // server still lists them in either of its lists.
                        localMy.retainAll(serverAll);
                        localMore.retainAll(serverAll);
                        // What is left are server channels the user has never had. The new more
                        // list is those first, then the kept local more channels, then selected
                        // activities not already present.
                        serverAll.removeAll(localAll);
                        serverAll.addAll(localMore);
                        ArrayList<Channel> missingActivity = new ArrayList<>(localActivity);
                        missingActivity.removeAll(serverAll);
                        serverAll.addAll(missingActivity);
                        ArrayList<String> orderList = ChannelService.parseIds(server.channelOrder);
                        // Server activity channels named in the server order and not picked by the
                        // user go into my at their order position. Example: order [a,b,x] with
                        // localMy of size 1 gives x index 2, which is past the end, so x is
                        // appended.
                        for (int i = 0; i < serverActivity.size(); i++) {
                            Channel channel = serverActivity.get(i);
                            if (orderList.contains(channel.id)) {
                                if (!localActivity.contains(channel)) {
                                    channel.sortIndex = orderList.indexOf(channel.id);
                                    if (localMy.size() >= channel.sortIndex && channel.sortIndex >= 0) {
                                        localMy.add(channel.sortIndex, channel);
                                    } else {
                                        localMy.add(channel);
                                    }
                                }
                            }
                        }
                        // Kept my channels take isNative and url from the server's my entry with
                        // the same id; entries only in the server's more list are not used.
                        for (int i = 0; i < localMy.size(); i++) {
                            Channel current = localMy.get(i);
                            if (current != null) {
                                for (int i1 = 0; i1 < serverMy.size(); i1++) {
                                    if (!TextUtils.isEmpty(serverMy.get(i1).id) && serverMy.get(i1).id.equals(current.id)) {
                                        current.isNative = serverMy.get(i1).isNative;
                                        current.url = serverMy.get(i1).url;
                                    }
                                }
                            }
                        }
                        local.myChannels = ChannelService.channelsToJson(localMy, 0);
                        local.moreChannels = ChannelService.channelsToJson(serverAll, 1);
                        local.channelOrder = server.channelOrder;
                        local.channelType = server.channelType;
                        // The stored record itself is returned, with the server order and type, so
                        // the caller saves the merged copy.
                        needsRefresh = true;
                        return local;
                    }
                }
            }
        }
        return server;
    }

    /**
     * The absolute difference means a timestamp up to two hours in the future also counts as
     * fresh.
     */
    private boolean isFresh(long updated) {
        return Math.abs(updated - System.currentTimeMillis() / 1000) < VALID_WINDOW_SECONDS;
    }

    /**
     * A null record removes the stored record. Otherwise the record is uploaded when no current
     * record exists, when its my-channel JSON differs from the current one, or when needsRefresh
     * is set. The upload also needs userSelected to be false and syncTime to differ from
     * updateTime. The record is always stored. When the merge returned the stored record, from and
     * currentData are the same object, so only needsRefresh can trigger the upload.
     */
    public void saveData(ChannelRecord from) {
        if (from == null) {
            ChannelStore.getInstance().remove(from);
            return;
        }
        if (currentData == null || !from.myChannels.equals(currentData.myChannels) || needsRefresh) {
            if (!userSelected && from.syncTime != from.updateTime) {
                needsRefresh = false;
                requestSync(from);
            }
        }
        ChannelStore.getInstance().save(from);
    }

    /**
     * Returns the position of the id in the my list. An empty id, unbuilt lists and an unknown id
     * all give 0, the same as the first tab. The lists are not built here.
     */
    public synchronized int indexOfChannel(String id) {
        checkReadClub(id);
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        if (channelLists != null) {
            ArrayList<Channel> myChannels = channelLists.get(MY_CHANNEL_KEY);
            if (myChannels != null) {
                int size = myChannels.size();
                for (int i = 0; i < size; i++) {
                    if (id.equals(myChannels.get(i).id)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Turns a record into the three lists. The user's activity selections come from currentData,
     * not from data, so with no current record nothing counts as selected. A null record empties
     * an existing map but leaves it non-null, so getChannelLists will not rebuild it.
     */
    private synchronized void applyData(ChannelRecord data) {
        if (data != null) {
            ArrayList<Channel> myChannel = ChannelService.parseChannels(data.myChannels, 0);
            ArrayList<Channel> moreChannel = ChannelService.parseChannels(data.moreChannels, 1);
            ArrayList<Channel> activityList = ChannelService.parseChannels(data.activityChannels, 2);
            ArrayList<Channel> selectActivity = new ArrayList<>();
            if (currentData != null) {
                selectActivity = ChannelService.parseChannels(currentData.selectedActivities, 2);
            }
            ArrayList<String> orderList = ChannelService.parseIds(data.channelOrder);
            // An empty my list takes the first more channel, so at least one tab exists when any
            // channel does.
            if (myChannel.size() == 0 && moreChannel.size() > 0) {
                if (moreChannel.get(0) != null) {
                    myChannel.add(0, moreChannel.get(0));
                    moreChannel.remove(0);
                }
            }
            for (int i = 0; i < activityList.size(); i++) {
                Channel channel = activityList.get(i);
                if (!selectActivity.contains(channel)) {
                    if (!myChannel.contains(channel)) {
                        if (orderList.contains(channel.id)) {
                            channel.sortIndex = orderList.indexOf(channel.id);
                        }
                        // A channel found in the order takes that index; otherwise it keeps the
                        // sortIndex it was parsed with. Example: order [m1,act,m2] with my [m1,m2]
                        // puts act at 1, giving [m1,act,m2]. A negative index or one past the end
                        // appends.
                        if (myChannel.size() >= channel.sortIndex && channel.sortIndex >= 0) {
                            myChannel.add(channel.sortIndex, channel);
                        } else {
                            myChannel.add(channel);
                        }
                    }
                }
            }
            if (selectActivity != null) {
                for (int i = 0; i < selectActivity.size(); i++) {
                    Channel channel = selectActivity.get(i);
                    if (!moreChannel.contains(channel)) {
                        moreChannel.add(channel);
                    }
                }
            }
            // Walking backwards lets remove(i) run without skipping the element that shifts into
            // slot i.
            for (int i = myChannel.size() - 1; i >= 0; i--) {
                Channel channel = myChannel.get(i);
                if (hiddenChannels.get(channel.id) != null && hiddenChannels.get(channel.id)) {
                    myChannel.remove(i);
                }
            }
            for (int i = moreChannel.size() - 1; i >= 0; i--) {
                Channel channel = moreChannel.get(i);
                if (hiddenChannels.get(channel.id) != null && hiddenChannels.get(channel.id)) {
                    moreChannel.remove(i);
                }
            }
            if (channelLists == null) {
                channelLists = new ConcurrentHashMap<String, ArrayList<Channel>>();
            }
            channelLists.put(MY_CHANNEL_KEY, myChannel);
            channelLists.put(MORE_CHANNEL_KEY, moreChannel);
            channelLists.put(ACTIVITY_CHANNEL_KEY, activityList);
            // A channel the user picked outlives the record's own type.
            if (!userSelected) {
                channelType = data.channelType;
            }
        } else {
            if (channelLists != null) {
                channelLists.clear();
            }
        }
    }

    private void checkReadClub(String id) {
        if ("ch_readClub".equals(id)) {
        }
    }

    /**
     * Moves a channel into the my list at toIndex. toIndex must lie from 0 to the list size, or
     * add throws. A channel already in my is removed, then reinserted. Example: [a,b,c] with a
     * moved to 2 becomes [b,c], then [b,c,a]. A move to its current place returns false without
     * saving.
     */
    public synchronized boolean moveChannel(String id, int toIndex) {
        if (getChannelLists() == null || TextUtils.isEmpty(id)) {
            return false;
        }
        ArrayList<Channel> my = getChannelLists().get(MY_CHANNEL_KEY);
        Channel moveChannel = null;
        for (int i = 0, size = my.size(); i < size; i++) {
            moveChannel = my.get(i);
            if (id.equals(moveChannel.id)) {
                if (i == toIndex) {
                    return false;
                }
                my.remove(moveChannel);
                my.add(toIndex, moveChannel);
                // A manual move ends the user-picked state, so later records may set channelType
                // again and saveData may upload.
                if (userSelected) {
                    userSelected = false;
                }
                persistChannels();
                return true;
            }
        }
        // Channels found only in more are inserted into my at toIndex and taken out of more. An id
        // found in neither list returns false.
        ArrayList<Channel> more = getChannelLists().get(MORE_CHANNEL_KEY);
        for (int i = 0; i < more.size(); i++) {
            moveChannel = more.get(i);
            if (id.equals(moveChannel.id)) {
                my.add(toIndex, moveChannel);
                more.remove(moveChannel);
                if (userSelected) {
                    userSelected = false;
                }
                persistChannels();
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the full form with no callbacks.
     */
    public void switchChannel(String id) {
        switchChannel(id, null, null);
    }

    /** The answer comes on the request's thread; the callers' runnables touch views, so they run here. */
    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * When id maps to a known key, channelType becomes that key and the lists are rebuilt from the
     * store or asset. With a network, a message carries the key's position in my and its special
     * index, and today's day of month is stored. The server fetch runs in every case, with id
     * passed along.
     */
    public void switchChannel(String id, Runnable succRunnable, Runnable
            failRunnable) {
        userSelected = !TextUtils.isEmpty(id);
        // The assignment runs whenever id is non-empty, so an unknown id leaves channelType as ""
        // and the default asset is used.
        if (userSelected && !TextUtils.isEmpty(channelType = resolveChannelKey(id))) {
            reset();
            getChannelLists();
            if (Device.getNetType() != -1) {
                Message msg = APP.getCurrHandler().obtainMessage();
                msg.what = 910041;
                msg.arg1 = indexOfChannel(channelType);
                msg.arg2 = getSpecialIndex(channelType);
                APP.sendMessage(msg);
                SPHelper.getInstance().setInt("key_to_store_day_of_month", Calendar.getInstance().get(Calendar.DATE));
            }
        }
        ChannelService.getInstance().fetch(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int eventId, Object param) {
                // Event 0 runs only the failure runnable and event 5 handles the response; other
                // events are ignored.
                switch (eventId) {
                    case 0:
                        if (failRunnable != null) {
                            onMain(failRunnable);
                        }
                        break;

                    case 5:
                        ChannelRecord networkData = ChannelService.getInstance().parseData((String) param);
                        // Runs on the request's thread, so it takes the same lock as the
                        // synchronized methods that read these fields.
                        synchronized (ChannelManager.this) {
                        if (networkData != null) {
                            channelType = networkData.channelType;
                            SPHelper.getInstance().setString("PresenerceKey_" + Account.getInstance().getUserName(), channelType);
                        }
                        // Returns the remembered record unless reset or releaseFragments cleared
                        // loaded, so the store is not always reread.
                        currentData = loadCurrentData();
                        ChannelRecord merge = mergeRemote(networkData, currentData);

                        cachedData = merge;
                        applyData(merge);
                        saveData(merge);
                        }

                        // Runs even when the response did not parse, since the merge then falls
                        // back to the asset record.
                        if (succRunnable != null) {
                            onMain(succRunnable);
                        }

                        break;

                }
            }
        }, id);
    }

    /**
     * Falls back to the per-user preference written by switchChannel when channelType is empty. A
     * special index of 0 becomes 1. Examples: "ch_earclub" gives 2, "ch_male" gives 0 and so 1.
     */
    public synchronized int getSavedChannelIndex() {
        if (TextUtils.isEmpty(channelType)) {
            channelType = SPHelper.getInstance().getString("PresenerceKey_" + Account.getInstance().getUserName(), "");
        }
        int index = getSpecialIndex(channelType);
        index = index == 0 ? 1 : index;
        return index;
    }

    /**
     * Looks up the channel key as an id in the my list, so most keys give 0.
     */
    public int getCurrentChannelIndex() {
        return indexOfChannel(channelType);
    }

    /**
     * Fragments are destroyed when c is null, or when any channel's fragment belongs to an
     * activity whose simple class name differs from c's. With a matching context they are kept and
     * only the references are dropped. In both cases the lists and the loaded record are cleared,
     * so the next access rereads the store.
     */
    public synchronized void releaseFragments(Context c) {
        loaded = false;
        currentData = null;
        if (channelLists != null) {
            boolean clear = true;
            if (c != null) {
                clear = false;
                for (String p : channelLists.keySet()) {
                    ArrayList<Channel> channels = channelLists.get(p);
                    for (int q = 0; q < channels.size(); q++) {
                        FragmentClient fc = channels.get(q).mFragmentClient;
                        if (fc != null) {
                            if (fc.getFragment() != null) {
                                if (fc.getFragment().getActivity() != null) {
                                    if (!fc.getFragment().getActivity().getClass().getSimpleName().equals(c.getClass().getSimpleName())) {
                                        clear = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (clear) {
                for (String p : channelLists.keySet()) {
                    destroyFragments(channelLists.get(p));
                }
            }
        }
        channelLists = null;
    }

    /**
     * Each channel whose client holds a fragment has that fragment's web view listener cleared
     * first, for web fragments. The lifecycle callbacks then run directly, in order: pause, stop,
     * destroy view, destroy, detach. Dropping the client afterwards stops the channel from holding
     * the fragment. Clients with no fragment are left in place.
     */
    private void destroyFragments(ArrayList<Channel> channels) {
        int size = 0;
        if (channels != null) {
            size = channels.size();
        }
        for (int i = 0; i < size; i++) {
            Channel channel = channels.get(i);
            if (channel.mFragmentClient != null) {
                if (channel.mFragmentClient.getFragment() != null) {
                    if (channel.mFragmentClient.getFragment() instanceof WebFragment) {
                        if (((WebFragment) channel.mFragmentClient.getFragment()).getWebView() != null) {
                            ((WebFragment) channel.mFragmentClient.getFragment()).getWebView().clearScrollContainersListener();
                        }
                    }
                }
                if (channel.mFragmentClient.getFragment() != null) {
                    channel.mFragmentClient.getFragment().onPause();
                    channel.mFragmentClient.getFragment().onStop();
                    channel.mFragmentClient.getFragment().onDestroyView();
                    channel.mFragmentClient.getFragment().onDestroy();
                    channel.mFragmentClient.getFragment().onDetach();
                    channel.mFragmentClient = null;
                }
            }
        }
    }

    /**
     * Builds the lists on first use from the stored record, else the asset for channelType.
     * currentData is set first, so applyData reads the selections from the same record. Returns
     * null when neither source gives a record.
     */
    public synchronized Map<String, ArrayList<Channel>> getChannelLists() {
        if (channelLists == null) {
            currentData = loadCurrentData();
            if (currentData == null) {
                currentData = loadChannelsFromAsset(channelType);
            }
            applyData(currentData);
        }
        return channelLists;
    }

    /**
     * Fixed positions for two keys; every other key, null included, gives 0.
     */
    public synchronized int getSpecialIndex(String channelKey) {
        checkReadClub(channelKey);
        if ("ch_cartoon".equals(channelKey)) {
            return 3;
        } else if ("ch_earclub".equals(channelKey)) {
            return 2;
        }
        return 0;
    }

    /**
     * Both branches empty the map, so the next applyData keeps every channel whatever the flag.
     */
    public void clearHiddenChannels(boolean isFuLi) {
        if (isFuLi) {
            hiddenChannels.clear();
        } else {
            hiddenChannels.clear();
        }
    }
}
