/*
 * Builds the home "hot" tab, with an auto-rotating advert banner above an expandable list of
 * anchor sections. It fetches three kinds of data over HTTP: adverts, the main section data, and
 * further pages of hot anchors. Each network callback packs its result into a Bundle and posts it
 * to the fragment's Handler, so all list and view updates happen on that Handler's thread. After
 * main data arrives, getRandomDate draws a random, de-duplicated subset of each section into the
 * cache lists and hands them to a new adapter. A pull-down either reloads everything, if the last
 * load is more than two minutes old, or only redraws the random subsets.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AdvertiseAdapter;
import com.ixvavel.sixninexiu.adapter.MoreTypeHotAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;
import com.ixvavel.sixninexiu.bean.AdvertiseResultInfo;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MoreTypeResultInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.view.CustomViewPager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HotNewFragment extends BasePagerFragment implements View.OnClickListener, NSDataBroadcast.DataBroadcasterListener {

    public PtrClassicFrameLayout  ptrClassicFrameLayout;
    /**
     * One inflated indicator view per advert, in advert order. initAdvertiseDot rebuilds it, and
     * refreshAdvertiseDot marks exactly one entry as selected.
     */
    public View[]                 dots;
    public LinearLayout           headPagerDot;
    public CustomViewPager        headViewPager;
    /**
     * Single-thread scheduler that fires ViewPagerTask every 5 seconds once adverts load.
     * onDestroy shuts it down with shutdownNow.
     */
    public ScheduledExecutorService scheduledExecutorService;
    /**
     * Banner page index. Handler message 1 advances it, and the pager's page listener overwrites
     * it with the page the user actually lands on.
     */
    public int                    currentItem = 0;
    public List<AdvertiseInfo>    adsLists    = new ArrayList<AdvertiseInfo>();
    /**
     * Stays 0 until the first successful main-data load. onResume uses the 0 value to skip
     * auto-refresh before any data exists.
     */
    public long                    lasterLoadTime;                                                         // 上次数据刷新时间
    /**
     * 1000 * 2 * 60 = 120000 ms. Both the pull-to-refresh choice and the onResume auto-refresh
     * compare the time since lasterLoadTime against this value.
     */
    public final int               REFERSH_TIME         = 1000 * 2 * 60;                                   // 2分钟刷新一次
    /**
     * Core size, maximum size and keep-alive seconds for the executor built in onCreate. The
     * advert and hot-page clients share that executor.
     */
    public static final int        DEFAULT_COREPOOLSIZE = 2;
    public static final int        DEFAULT_MAXIMUM_POOLSIZE = 20;
    public static final long       DEFAULT_KEEP_ALIVE_TIME  = 30;
    /**
     * Bounded pool: 2 core threads, up to 20 threads, and a work queue of 50. It is set on the
     * advert and hot-page HTTP clients only, not on the main-data client.
     */
    public ThreadPoolExecutor executor;
    public NSAsyncHttpClient       tableAsyncHttpClient;
    /**
     * Next page number that load-more will request. It resets to 1 on a full reload and rises by
     * one after each non-empty hot page that reaches an existing adapter.
     */
    public int pageNum;
    public NSAsyncHttpClient adAsyncHttpClient;
    public NSAsyncHttpClient hotAsyncHttpClient;
    /**
     * Full-screen loading indicator. It is shown only for the initial, non-pull main-data request,
     * and every response handler hides it.
     */
    public View loadingView;
    /**
     * Created once in onCreateView and returned again on later calls. onDestroyView detaches it
     * from its parent so it can be attached again.
     */
    public View rootView;                 // 缓存View
    /**
     * Receiver from the shared data broadcaster, registered in onCreate and unregistered in
     * onDestroy.
     */
    public BroadcastReceiver receiver;
    public final int MESSAGE_TABLEDATA   = 3;
    public final int MESSAGE_HOTPAGEDATA = 4;
    public final int MESSAGE_ADDATA      = 5;
    /**
     * Rebuilt on every fillDataView call. handleHotPageData only notifies it, and skips the
     * page-number increment while it is null.
     */
    public MoreTypeHotAdapter mainPageAdapter;
    public ArrayList<AnchorInfo> todaySelectionData     = new ArrayList<AnchorInfo>();                     // 网红直招
    public ArrayList<AnchorInfo> recommendAnchorData    = new ArrayList<AnchorInfo>();                     // 手机直播
    /**
     * Cleared and refilled by getRandomDate: hot anchors with every selected anchor of the first
     * two sections removed by uid. It is the top-up pool for the third section.
     */
    public ArrayList<AnchorInfo> hotAnchorTwoNodupData  = new ArrayList<AnchorInfo>();                     // 原来数据去掉分类条目的数据
    public ArrayList<AnchorInfo> twoCacheData           = new ArrayList<AnchorInfo>();                     // 首页缓存数据(网红直招和手机直播)
    /**
     * Raw data of all three sections combined. Its only use is to strip those anchors out of the
     * hot list.
     */
    public ArrayList<AnchorInfo> threeData              = new ArrayList<AnchorInfo>();                     // 三个条目主播总数据
    /**
     * The anchors actually displayed in the three sections. Later hot pages are filtered against
     * it by uid, so an anchor already on screen is not shown again under hot.
     */
    public ArrayList<AnchorInfo> threeCacheData         = new ArrayList<AnchorInfo>();                     // 首页缓存数据(三个条目)
    public ArrayList<AnchorInfo> highQualityData        = new ArrayList<AnchorInfo>();                     // 新秀特区（美女主播）
    public ArrayList<AnchorInfo> pkAnchorData           = new ArrayList<AnchorInfo>();                     // PK擂台
    public ArrayList<AnchorInfo> pkShowData             = new ArrayList<AnchorInfo>();                     // PK秀场
    public ArrayList<AnchorInfo> hotAnchorData          = new ArrayList<AnchorInfo>();                     // 热门更多
    /**
     * The four cache lists are the ones handed to MoreTypeHotAdapter. getRandomDate clears and
     * refills them before each new adapter is created.
     */
    public List<AnchorInfo>      todaySelectionCacheData = new ArrayList<AnchorInfo>();                    // 缓存网红直招数据
    public List<AnchorInfo>      recommendAnchorCacheData = new ArrayList<AnchorInfo>();                   // 缓存手机直播数据
    public List<AnchorInfo>      highQualityCacheData    = new ArrayList<AnchorInfo>();                    // 新秀特区缓存数据
    public List<AnchorInfo>      hotAnchorCacheData      = new ArrayList<AnchorInfo>();                    // 缓存热门更多数据
    /**
     * hot minus the raw three-section data, by uid. The second section draws extra anchors from it
     * when its own data runs short.
     */
    public List<AnchorInfo>      hotAnchorNodupData   = new ArrayList<AnchorInfo>();                    // 热门数据去掉三个条目的数据
    public ArrayList<AnchorInfo> voiceRoomData          = new ArrayList<>();                    // 666语音房间
    public ArrayList<AnchorInfo> xuanwuRoomData          = new ArrayList<>();                    // 999玄武房间
    /**
     * First anchor in voiceRoomData whose room type is 8, or null. When set, it is pinned at the
     * very top of the second section.
     */
    public AnchorInfo voiceRoomAnchor;                                   // 666房间主播
    /**
     * First anchor in xuanwuRoomData whose room type is 8, or null. When set, it is pinned just
     * below voiceRoomAnchor.
     */
    public AnchorInfo xuanwuRoomAnchor;
    /**
     * First recommend anchor with isTop 1, or null. getRandomDate removes it from the raw lists,
     * then puts it back at the front of the second section so it never appears twice.
     */
    public AnchorInfo topAnchor;                                         // 置顶主播
    public ExpandableListView expandableListView;                        // 主页的列表
    public View headView;                                                // 广告栏


    /**
     * Each index list holds positions already drawn from one source list during a single
     * getRandomDate pass. A position is never picked twice, and the lists are cleared at the start
     * of each pass.
     */
    public List<Integer> todaySelectionRandomIndex = new ArrayList<Integer>();//网红直招去重复随机数
    public List<Integer> recommendAnchorRandomIndex = new ArrayList<Integer>();//手机直播去重复随机数
    public List<Integer> highQualityCacheRandomIndex = new ArrayList<Integer>();//新秀特区去重复随机数
    public List<Integer> hotCacheRandomIndex = new ArrayList<Integer>();//热门更多去重复随机数

    /**
     * No-arg Handler, so messages run on the Looper of the thread that constructs the fragment.
     * Codes: 1 advances the banner, 2 finishes a quick pull-refresh and re-randomises, and 3 to 5
     * deliver network results.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by ViewPagerTask from the scheduler thread. Moving the pager here keeps
                // the view change off that thread.
                case 1:
                    // The guard stops the increment at Integer.MAX_VALUE and wraps the index back
                    // to 0 instead of overflowing.
                    if (currentItem < Integer.MAX_VALUE) {
                        currentItem++;
                    } else {
                        currentItem = 0;
                    }
                    headViewPager.setCurrentItem(currentItem, true);

                    break;
                // Sent with a 1 s delay by a pull-refresh inside the two-minute window. The random
                // subsets are redrawn from the data already held, without any network call.
                case 2:
                    ptrClassicFrameLayout.refreshComplete();
                    getRandomDate();
                    break;
                // The Bundle keys "isSuccess", "response" and "pullToRefresh" must match the ones
                // written by handleMoreTypeMsg.
                case MESSAGE_TABLEDATA :
                    Bundle bundle = msg.getData();
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    MoreTypeResultInfo response = (MoreTypeResultInfo) bundle.getSerializable("response");
                    boolean pullToRefresh = bundle.getBoolean("pullToRefresh");
                    handleTableData(isSuccess, response, pullToRefresh);
                    break;
                // Hot-page responses carry no pullToRefresh flag, so only success and the result
                // are read.
                case MESSAGE_HOTPAGEDATA :
                    Bundle bundle4 = msg.getData();
                    boolean isSuccess4 = bundle4.getBoolean("isSuccess");
                    MoreTypeResultInfo response4 = (MoreTypeResultInfo) bundle4.getSerializable("response");
                    handleHotPageData(isSuccess4, response4);
                    break;
                // Advert results are packed by handleAdMsg with the same key names.
                case MESSAGE_ADDATA :
                    Bundle bundle5 = msg.getData();
                    boolean isSuccess5 = bundle5.getBoolean("isSuccess");
                    AdvertiseResultInfo response5 = (AdvertiseResultInfo) bundle5.getSerializable("response");
                    handleAdData(isSuccess5, response5);
                    break;
                default :
                    break ;
            }
        }

    };


    /**
     * Needs a parent fragment, because the adapter takes its Activity from getParentFragment().
     * Every call replaces the adapter, so the list shows whatever the cache lists hold at that
     * moment.
     */
    private void fillDataView() {
        // Six lists go to the adapter: the four random caches plus the full PK lists. PK sections
        // are never sampled.
        mainPageAdapter = new MoreTypeHotAdapter(getParentFragment().getActivity(), todaySelectionCacheData,
                recommendAnchorCacheData, highQualityCacheData,pkAnchorData,pkShowData, hotAnchorCacheData);
        expandableListView.setAdapter(mainPageAdapter);
        expandableListView.setGroupIndicator(null);
        // Every group is expanded up front. Group-header clicks are then taken by the listener
        // below, which opens a detail page.
        for (int i = 0; i < mainPageAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        // Each header click opens an activity. jumpToPageNum chooses the target and the "table01"
        // extra, and "table" always carries the full hot list.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 0 is the first section, 1 the second, 2 and 3 the PK screen, 4 an empty table01.
                // Any other value falls through with only the "table" extra.
                int jumpToPageNum = mainPageAdapter.getJumpToPageNum(groupPosition);
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", HotNewTableMoreFragment.class);
                Bundle bundle = new Bundle();
                bundle.putInt("channelType", jumpToPageNum);
                bundle.putSerializable("table", hotAnchorData);
                if (jumpToPageNum == 1) { // 手机直播
                    // 置顶主播加入
                    if(topAnchor != null && !recommendAnchorData.contains(topAnchor)){
                        // The pinned anchor goes back into the shared recommendAnchorData here.
                        // getRandomDate removes it again before its next use, so it is not
                        // duplicated in the home list.
                        recommendAnchorData.add(0, topAnchor);
                    }
                    bundle.putSerializable("table01", recommendAnchorData);
                } else if(jumpToPageNum == 0){ // 网红直招
                    // 666定位房间加入
                    ArrayList<AnchorInfo> todaySelectionList = new ArrayList<AnchorInfo>(todaySelectionData);
                    // A copy is used, so todaySelectionData itself never gains the voiceRoomAnchor
                    // entry.
                    if(voiceRoomAnchor != null && !todaySelectionList.contains(voiceRoomAnchor)){
                        todaySelectionList.add(0, voiceRoomAnchor);
                    }
                    bundle.putSerializable("table01", todaySelectionList);
                } else if(jumpToPageNum == 3) { // PK专区
                    // Values 2 and 3 both open PKPrefectureFragment. pkIndex is 0 when the PK
                    // anchor list is non-empty and 1 otherwise.
                    Intent intents = new Intent(getActivity(), SubPageActivity.class);
                    intents.putExtra("CLASSFRAMENT",  PKPrefectureFragment.class);
                    //从参赛者进入
                    if(pkAnchorData!=null && pkAnchorData.size()>0){
                        intents.putExtra("pkIndex", 0);
                    }else{//从观战进入
                        intents.putExtra("pkIndex", 1);
                    }
                    startActivity(intents);
                    return true;
                }else if (jumpToPageNum == 2) { // 新秀特区
                    bundle.putSerializable("table01", highQualityData);
                    // Like value 3, this opens PKPrefectureFragment through a separate intent,
                    // with pkIndex chosen the same way.
                    Intent intents = new Intent(getActivity(), SubPageActivity.class);
                    intents.putExtra("CLASSFRAMENT",  PKPrefectureFragment.class);
                    //从参赛者进入
                    if(pkAnchorData!=null && pkAnchorData.size()>0){
                        intents.putExtra("pkIndex", 0);
                    }else{//从观战进入
                        intents.putExtra("pkIndex", 1);
                    }
                    startActivity(intents);
                    return true;
                } else if(jumpToPageNum == 4){
                    // Value 4 sends an empty table01 list, together with the hot list under
                    // "table".
                    bundle.putSerializable("table01", new ArrayList<>());
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    return true;
                }
                // Reached only for values 0, 1 and any unlisted value.
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                return true;
            }
        });
    }
    /**
     * Returns a new list and leaves both inputs unmodified. For each entry of removlist, it
     * removes the first entry of the copy with the same uid. Example: old [A, B, C] and remove [B,
     * D] give [A, C]. A uid appearing twice in oldlist loses only one entry per matching removlist
     * entry.
     */
    private ArrayList<AnchorInfo> removeAllList(ArrayList<AnchorInfo> oldlist, ArrayList<AnchorInfo> removlist) {
        ArrayList<AnchorInfo> newOld = new ArrayList<AnchorInfo>();
        ArrayList<AnchorInfo> removlist1 = new ArrayList<AnchorInfo>();
        newOld.addAll(oldlist);
        removlist1.addAll(removlist);

        // Both loops run over copies, so removing from newOld while scanning it is harmless: the
        // inner loop breaks right after the removal.
        for (int j = 0; j < removlist1.size(); j++) {
            AnchorInfo anchor = removlist1.get(j);
            for (int i = 0; i < newOld.size(); i++) {
                AnchorInfo anchor1 = newOld.get(i);
                if (anchor.getUid().equals(anchor1.getUid())) {
                    newOld.remove(anchor1);
                    break;
                }
            }


        }
        return newOld;
    }
    /**
     * Redraws the visible sections from the raw lists. First section: 2 anchors. Second section: 6
     * minus the pinned anchors. Third section: 4. Each section is topped up from other lists when
     * its own data is short. The hot list shown is whatever none of the three sections took. It
     * ends by rebuilding the adapter.
     */
    private void getRandomDate() {
        todaySelectionCacheData.clear();
        recommendAnchorCacheData.clear();
        highQualityCacheData.clear();
        hotAnchorCacheData.clear();
        hotAnchorNodupData.clear();
        todaySelectionRandomIndex.clear();
        recommendAnchorRandomIndex.clear();
        highQualityCacheRandomIndex.clear();
        hotCacheRandomIndex.clear();
        threeCacheData.clear();
        threeData.clear();
        twoCacheData.clear();
        hotAnchorTwoNodupData.clear();
        // The pinned anchor is taken out of both raw lists, so random picks cannot duplicate it
        // when it is re-added at the front later.
        if(topAnchor != null){
            hotAnchorData.remove(topAnchor);
            recommendAnchorData.remove(topAnchor);
        }
        // The raw three-section union is built before any sampling. hotAnchorNodupData is then hot
        // minus that union.
        threeData.addAll(todaySelectionData);
        threeData.addAll(recommendAnchorData);
        threeData.addAll(highQualityData);
        hotAnchorNodupData = removeAllList(hotAnchorData, threeData);
        int meinv = 0;
        int radomNotsame1 = 0;
        //甄选数据
        Random random = new Random();

        //去重复网红直招
        if (todaySelectionData.size() >= 2) {
            // A repeated index extends the loop bound instead of adding, so the loop ends with
            // exactly two distinct picks. Example: draws 3, 3, 1 give radomNotsame1 = 1, three
            // iterations, and indexes [3, 1].
            for (int i = 0; i < 2 + radomNotsame1; i++) {
                int index = todaySelectionData.size();
                int p = random.nextInt(index);
                if (!todaySelectionRandomIndex.contains(p)) {
                    todaySelectionRandomIndex.add(p);
                    todaySelectionCacheData.add(todaySelectionData.get(p));
                } else {
                    ++radomNotsame1;
                }
            }
        } else if (todaySelectionData.size() == 1) {
            // With only one first-section anchor, one extra anchor is borrowed from the second
            // section's data, or from hot if that data is empty. The borrowed index is recorded so
            // the second section skips it.
            todaySelectionCacheData.addAll(todaySelectionData);
            if (recommendAnchorData.size() >= 1) {
                int count = 0;
                // count starts at 0 and the bound is count + 1, so this picks exactly one anchor.
                // The repeat branch cannot occur because the index list is empty here.
                for (int i = 0; i < count + 1; i++) {
                    int index = recommendAnchorData.size();
                    int p = random.nextInt(index);
                    if (!recommendAnchorRandomIndex.contains(p)) {
                        recommendAnchorRandomIndex.add(p);
                        todaySelectionCacheData.add(recommendAnchorData.get(p));
                    } else {
                        ++count;
                    }
                }
            } else if (hotAnchorData.size() >= 1) {
                int count = 0;
                for (int i = 0; i < count + 1; i++) {
                    int index = hotAnchorData.size();
                    int p = random.nextInt(index);
                    if (!hotCacheRandomIndex.contains(p)) {
                        hotCacheRandomIndex.add(p);
                        todaySelectionCacheData.add(hotAnchorData.get(p));
                    } else {
                        ++count;
                    }
                }
            }
        } else {
            // With no first-section data, two distinct anchors are taken from the second section's
            // data. Their indexes are recorded so that section does not show them again.
            if (recommendAnchorData.size() >= 2) {
                for (int i = 0; i < 2 + radomNotsame1; i++) {
                    int index = recommendAnchorData.size();
                    int p = random.nextInt(index);
                    if (!recommendAnchorRandomIndex.contains(p)) {
                        recommendAnchorRandomIndex.add(p);
                        todaySelectionCacheData.add(recommendAnchorData.get(p));
                    } else {
                        ++radomNotsame1;
                    }
                }
            } else if (recommendAnchorData.size() == 1) {
                // The single second-section anchor fills one slot, and index 0 is marked as used.
                // One more anchor is then drawn from hot, if hot has any.
                todaySelectionCacheData.addAll(recommendAnchorData);
                int p = 0;
                recommendAnchorRandomIndex.add(p);
                if (hotAnchorData.size() >= 1) {
                    int count = 0;
                    for (int i = 0; i < count + 1; i++) {
                        int index = hotAnchorData.size();
                        int p1 = random.nextInt(index);
                        if (!hotCacheRandomIndex.contains(p1)) {
                            hotCacheRandomIndex.add(p1);
                            todaySelectionCacheData.add(hotAnchorData.get(p1));
                        } else {
                            ++count;
                        }
                    }
                }
            } else {
                // As a last resort, two distinct hot anchors fill the first section. Hot indexes
                // are recorded, but the later sections clear that record before topping up.
                if (hotAnchorData.size() >= 2) {
                    for (int i = 0; i < 2 + radomNotsame1; i++) {
                        int index = hotAnchorData.size();
                        int p = random.nextInt(index);
                        if (!hotCacheRandomIndex.contains(p)) {
                            hotCacheRandomIndex.add(p);
                            todaySelectionCacheData.add(hotAnchorData.get(p));
                        } else {
                            ++radomNotsame1;
                        }
                    }
                }
            }
        }
        //去重复手机直播
        int j = 6;
        // The second section shows 6 entries in total. Each pinned anchor present takes one of
        // them, so with all three pinned only 3 random slots remain.
        if(xuanwuRoomAnchor != null) j--;
        if(voiceRoomAnchor != null) j--;
        if (topAnchor != null) j--;
        // Compares the unused second-section anchors against the slot count. Example: 10 anchors,
        // 1 index already used, j = 4: 9 > 4, so exactly 4 distinct unused anchors are drawn.
        if (recommendAnchorData.size() - recommendAnchorRandomIndex.size() > j) {//总数减去已加数据
            int count = 0;
            for (int i = 0; i < j + count; i++) {
                int index = recommendAnchorData.size();
                int p = random.nextInt(index);
                if (!recommendAnchorRandomIndex.contains(p)) {
                    recommendAnchorRandomIndex.add(p);
                    recommendAnchorCacheData.add(recommendAnchorData.get(p));
                } else {
                    ++count;
                }
            }

        } else if ((recommendAnchorData.size() - recommendAnchorRandomIndex.size()) < j) {//总数减去已加数据
            // Fewer unused anchors than slots: all of them are taken. The ones already used by the
            // first section are removed by equality, not by position.
            recommendAnchorCacheData.addAll(recommendAnchorData);
            if (recommendAnchorRandomIndex.size() > 0) {
                for (int i = 0; i < recommendAnchorRandomIndex.size(); i++) {
                    recommendAnchorCacheData.remove(recommendAnchorData.get(recommendAnchorRandomIndex.get(i)));
                }
            }
            // The top-up pool excludes the first section's picks as well as the raw three-section
            // data. The index record is reset because it now refers to this new list.
            hotAnchorNodupData = removeAllList(new ArrayList<AnchorInfo>(hotAnchorNodupData), new ArrayList<AnchorInfo>(todaySelectionCacheData));
            hotCacheRandomIndex.clear();
            int count = 0;
            // Iterates the missing count, extended by repeats. Example: j = 6 with 3 unused
            // anchors means 3 hot anchors are wanted.
            for (int i = 0; i < j + count - (recommendAnchorData.size() - recommendAnchorRandomIndex.size()); i++) {
                // The pool must hold more anchors than are missing. Otherwise every pass adds
                // nothing and count stays put, so the loop just runs out and the section stays
                // short.
                if (hotAnchorNodupData.size() > j - (recommendAnchorData.size() - recommendAnchorRandomIndex.size())) {
                    int index = hotAnchorNodupData.size();
                    int p = random.nextInt(index);
                    if (!hotCacheRandomIndex.contains(p)) {
                        hotCacheRandomIndex.add(p);
                        recommendAnchorCacheData.add(hotAnchorNodupData.get(p));
                    } else {
                        ++count;
                    }
                }
            }
        } else {
            // Exactly j unused anchors: all of them are shown, without random order.
            recommendAnchorCacheData.addAll(recommendAnchorData);
            if (recommendAnchorRandomIndex.size() > 0) {
                for (int i = 0; i < recommendAnchorRandomIndex.size(); i++) {
                    recommendAnchorCacheData.remove(recommendAnchorData.get(recommendAnchorRandomIndex.get(i)));
                }
            }
        }
        // 置顶主播置前
        if(topAnchor != null){
            // Insertion order matters. Each add at 0 pushes earlier ones down, so the final head
            // is voice room, xuanwu room, then top anchor.
            recommendAnchorCacheData.add(0, topAnchor);
        }

        // 玄武房间置前
        if(xuanwuRoomAnchor != null){
            recommendAnchorCacheData.add(0, xuanwuRoomAnchor);
        }

        // 666房间置前
        if(voiceRoomAnchor != null){
            recommendAnchorCacheData.add(0, voiceRoomAnchor);
        }

        // Hot minus everything in the first two sections is the pool the third section tops up
        // from.
        twoCacheData.addAll(todaySelectionCacheData);
        twoCacheData.addAll(recommendAnchorCacheData);
        // Built from the full hot list rather than hotAnchorNodupData, so raw third-section
        // anchors remain in this pool.
        hotAnchorTwoNodupData.addAll(removeAllList(hotAnchorData, twoCacheData));


        //去重复新秀特区
        if (highQualityData.size() >= 4) {
            // Same retry scheme as above: the loop ends with exactly four distinct anchors from
            // the raw third-section data.
            for (int i = 0; i < 4 + meinv; i++) {
                int index = highQualityData.size();
                int p = random.nextInt(index);
                if (!highQualityCacheRandomIndex.contains(p)) {
                    highQualityCacheRandomIndex.add(p);
                    highQualityCacheData.add(highQualityData.get(p));
                } else {
                    ++meinv;
                }
            }

        } else {
            if (highQualityData.size() >= 1) {
                // With 1 to 3 anchors, all are shown and the rest of the 4 slots come from the
                // pool. With 0 anchors, the section stays empty.
                highQualityCacheData.addAll(highQualityData);
                hotCacheRandomIndex.clear();
                int count = 0;
                // Example: 1 anchor needs 3 more. They are added only if the pool holds more than
                // 3; otherwise the loop exits without adding.
                for (int i = 0; i < 4 + count - highQualityData.size(); i++) {
                    // The pool size is re-checked on every pass but never changes. Either all
                    // missing slots get filled or none do.
                    if (hotAnchorTwoNodupData.size() > 4 - highQualityData.size()) {
                        int index = hotAnchorTwoNodupData.size();
                        int p = random.nextInt(index);
                        if (!hotCacheRandomIndex.contains(p)) {
                            hotCacheRandomIndex.add(p);
                            highQualityCacheData.add(hotAnchorTwoNodupData.get(p));
                        } else {
                            ++count;
                        }
                    }
                }
            }
        }

        //去重复热门更多
        threeCacheData.addAll(todaySelectionCacheData);
        // Everything displayed in the three sections is collected so the hot section can exclude
        // it.
        threeCacheData.addAll(recommendAnchorCacheData);
        threeCacheData.addAll(highQualityCacheData);
        // Replaces the list object held in this field. fillDataView runs next and hands the new
        // object to a new adapter.
        hotAnchorCacheData = removeAllList(hotAnchorData, threeCacheData);
        // The adapter is recreated here on every draw, both after a network load and on a quick
        // pull-refresh.
        fillDataView();
    }
 /**
  * Keeps the first anchor with room type 8, or null if there is none or the list is empty. It must
  * run after xuanwuRoomData is filled for the current response.
  */
 private void initXuanwuRoom() {
     if(xuanwuRoomData.size() == 0){
         xuanwuRoomAnchor = null;
         return;
     }
     for (int i = 0; i < xuanwuRoomData.size(); i++) {
         AnchorInfo anchor = xuanwuRoomData.get(i);
         if(anchor.getRoomType() == 8){
             xuanwuRoomAnchor = anchor;
             return;
         }
     }
     xuanwuRoomAnchor = null;
 }
    /**
     * Same rule as initXuanwuRoom, applied to voiceRoomData.
     */
    private void initVoiceRoom() {
        if(voiceRoomData.size() == 0){
            voiceRoomAnchor = null;
            return;
        }
        for (int i = 0; i < voiceRoomData.size(); i++) {
            AnchorInfo anchor = voiceRoomData.get(i);
            if(anchor.getRoomType() == 8){
                voiceRoomAnchor = anchor;
                return;
            }
        }
        voiceRoomAnchor = null;
    }
    /**
     * Must run after recommendAnchorData is filled and before getRandomDate removes the result
     * from that list. It keeps the first anchor with isTop 1.
     */
    private void initTopAnchor() {
        if(recommendAnchorData.size() == 0){
            topAnchor = null;
            return;
        }
        for (int i = 0; i < recommendAnchorData.size(); i++) {
            int isTop = recommendAnchorData.get(i).getIsTop();
            if(isTop == 1){
                topAnchor = recommendAnchorData.get(i);
                return;
            }
        }
        topAnchor = null;
    }
    /**
     * 首页分类数据获取
     */
    private void getTableData(final boolean pullToRefresh) {
        // A new client is created for each call, so onDestroyView cancels only the most recent
        // request. This client keeps the library's default pool and timeout.
        tableAsyncHttpClient = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        tableAsyncHttpClient.get("http://api.liveshow.example/v2/main", params, new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                // A pull-refresh already shows its own header indicator, so the full-screen loader
                // appears only for the first load.
                if(pullToRefresh){
                    loadingView.setVisibility(View.GONE);
                }else{
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String response, MoreTypeResultInfo result) {
                // On failure the result is usually null. handleTableData then only ends the
                // refresh and hides the loader.
                handleMoreTypeMsg(MESSAGE_TABLEDATA, false, result, pullToRefresh);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, MoreTypeResultInfo result) {
                handleMoreTypeMsg(MESSAGE_TABLEDATA, true, result, pullToRefresh);
            }

            @Override
            public MoreTypeResultInfo parseResponse(String rawResponse, boolean isFailure) {
                // parseResponse backs both callbacks. Malformed JSON yields null plus a toast
                // instead of an exception.
                Gson gson = new GsonBuilder().create();
                MoreTypeResultInfo result = null;
                try {
                    result = gson.fromJson(rawResponse, MoreTypeResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    result = null;
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }
                return result;
            }
        });
    }
    /**
     * 广告图数据获取
     */
    private void getAdData() {
        // Adverts use the shared bounded executor and an 8000 ms timeout.
        adAsyncHttpClient = new NSAsyncHttpClient();
        // Setting the pool must precede get(), because the request is submitted to that pool.
        adAsyncHttpClient.setThreadPool(executor);
        adAsyncHttpClient.setTimeout(8000);
        NSRequestParams params = new NSRequestParams();
        adAsyncHttpClient.get("http://api.liveshow.example/channel/main/ad", params, new BaseJsonHttpResponseHandler<AdvertiseResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String response, AdvertiseResultInfo result) {
                handleAdMsg(MESSAGE_ADDATA, false, result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, AdvertiseResultInfo result) {
                handleAdMsg(MESSAGE_ADDATA, true, result);
            }

            @Override
            public AdvertiseResultInfo parseResponse(String rawResponse, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                AdvertiseResultInfo result = null;
                try {
                    result = gson.fromJson(rawResponse, AdvertiseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    result = null;
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }
                return result;
            }
        });
    }
    /**
     * 热门更多数据获取
     *
     * @param page 页数
     */
    private void getHotPageData(int page) {
        // Each load-more replaces the client, so only the latest page request can be cancelled in
        // onDestroyView.
        hotAsyncHttpClient = new NSAsyncHttpClient();
        hotAsyncHttpClient.setURLEncodingEnabled(false);
        hotAsyncHttpClient.setThreadPool(executor);
        hotAsyncHttpClient.setTimeout(8000);
        NSRequestParams params = new NSRequestParams();
        // Sends the requested page number. The caller passes pageNum, which handleHotPageData
        // advances on success.
        params.put("page", page);
        hotAsyncHttpClient.get("http://api.liveshow.example/v2/main/getHotRoom", params, new BaseJsonHttpResponseHandler<MoreTypeResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String response, MoreTypeResultInfo result) {
                handleMoreTypeMsg(MESSAGE_HOTPAGEDATA, false, result, false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, MoreTypeResultInfo result) {
                handleMoreTypeMsg(MESSAGE_HOTPAGEDATA, true, result, false);
            }

            @Override
            public MoreTypeResultInfo parseResponse(String rawResponse, boolean isFailure) {
                Gson gson = new GsonBuilder().create();
                MoreTypeResultInfo result = null;
                try {
                    result = gson.fromJson(rawResponse, MoreTypeResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    result = null;
                    MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                }
                return result;
            }
        });
    }
    /**
     * 广告栏自动轮播
     */
    public class ViewPagerTask implements Runnable {
        /**
         * Private constructor; the class is only instantiated from inside this fragment, when
         * adverts are scheduled.
         */
        private ViewPagerTask() {
        }

        @Override
        public void run() {
            // Runs on the scheduler thread. It only posts message 1, leaving the pager change to
            // the Handler.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        }
    }

    /**
     * With size 0, the old dots and the dots array stay untouched. Otherwise all dots are replaced
     * and the first is selected.
     */
    private void initAdvertiseDot(LinearLayout linearLayout, int size) {
        if (size == 0)
            return;

        // Clearing first stops repeated advert loads from stacking dot views.
        linearLayout.removeAllViews();

        dots = new View[size];
        for (int i = 0; i < size; i++) {
            View view = getParentFragment().getActivity().getLayoutInflater().inflate(R.layout.ns_livehall_ad_dot, null);
            dots[i] = view;

            linearLayout.addView(view);
        }
        refreshAdvertiseDot(0);
    }

    /**
     * Requires dots to be built already, and selectIndex should be below dots.length. An index
     * outside that range leaves every dot unselected.
     */
    private void refreshAdvertiseDot(int selectIndex) {
        for (int i = 0; i < dots.length; i++) {
            if (i == selectIndex) {
                dots[i].setSelected(true);
            } else {
                dots[i].setSelected(false);
            }
        }
    }

    /**
     * Builds the view tree only once and returns the cached rootView on later calls. The first
     * build also starts the advert and main-data requests, and wires load-more and
     * pull-to-refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_livehall_mainpage_list, container, false);
            ptrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
            expandableListView = (ExpandableListView) rootView.findViewById(R.id.expand_listview);
            expandableListView.setDivider(getResources().getDrawable(R.color.list_divider_color));
            expandableListView.setChildDivider(getResources().getDrawable(R.color.list_divider_color));
            expandableListView.setOnScrollListener(new PauseOnScrollListener(NsApp.mImageLoader, false, false));
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            ptrClassicFrameLayout.disableWhenHorizontalMove(true);
            loadingView = rootView.findViewById(R.id.loading_layout);
            // The banner is added as a list header, so it scrolls with the list. handleAdData
            // removes it when no adverts exist.
            headView = inflater.inflate(R.layout.ns_livehall_ad_viewpager, null);
            headViewPager = (CustomViewPager) headView.findViewById(R.id.pager);
            headViewPager.setmPager(headViewPager);
            expandableListView.addHeaderView(headView);
            headPagerDot = (LinearLayout) headView.findViewById(R.id.plan);
            // Resets to page 1 before any hot page is requested.
            pageNum = 1;
            getAdData();
            getTableData(false);

            // Load-more asks for the current pageNum. The page number is advanced only when the
            // response arrives.
            ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    getHotPageData(pageNum);
                }
            });
            ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Example: last load 3 minutes ago gives 180000 > 120000, so a full reload
                    // happens. After 1 minute, only the random reshuffle runs.
                    if (System.currentTimeMillis() - lasterLoadTime > REFERSH_TIME) {
                        Log.i("HotNewFragment", "下拉重新刷新");
                        // A full reload restarts paging and marks load-more as having more data
                        // again.
                        pageNum = 1;
                        ptrClassicFrameLayout.loadMoreComplete(true);
                        getTableData(true);
                    } else {//随机筛选去重刷新
                        try {
                            Log.i("HotNewFragment", "随机筛选刷新");
                            // The 1 s delay keeps the refresh header visible before message 2
                            // completes it and reshuffles.
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            handler.sendMessageDelayed(msg, 1000);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Moves an advert result from the HTTP callback to the Handler. The result goes in as
     * Serializable and may be null.
     */
    private void handleAdMsg(int flag, boolean success, AdvertiseResultInfo result) {
        android.os.Message msg = android.os.Message.obtain();
        msg.what = flag;
        Bundle b = new Bundle();
        b.putBoolean("isSuccess", success);
        b.putSerializable("response", result);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * Same hand-off for main and hot-page data. pullToRefresh tells handleTableData which loading
     * indicator to end.
     */
    private void handleMoreTypeMsg(int flag, boolean success, MoreTypeResultInfo result,
                                   boolean pullToRefresh) {
        android.os.Message msg = android.os.Message.obtain();
        msg.what = flag;
        Bundle b = new Bundle();
        b.putBoolean("isSuccess", success);
        b.putSerializable("response", result);
        b.putBoolean("pullToRefresh", pullToRefresh);
        msg.setData(b);
        handler.sendMessage(msg);
    }
    /**
     * Runs on the Handler thread. It ends the matching indicator, then on a 200 response with data
     * refills every raw list, resolves the pinned anchors and redraws. Other cases only toast or
     * stop.
     */
    public void handleTableData(boolean success, MoreTypeResultInfo result, boolean pullToRefresh) {
        if (success) {
            // A pull-refresh ends its header animation, while a first load hides the full-screen
            // loader.
            if(pullToRefresh){
                if(ptrClassicFrameLayout!=null){
                    ptrClassicFrameLayout.refreshComplete();
                }
            }else{
                loadingView.setVisibility(View.GONE);
            }

            // A null result with a success flag, for example after a parse failure, falls through
            // silently.
            if (result != null && result.getCode() == 200) {
                if (result.getData() != null) {
                    // Set only once data is present, so failed or empty loads do not reset the
                    // two-minute window.
                    lasterLoadTime = System.currentTimeMillis();
                    // All raw lists are cleared before refilling. A missing field therefore leaves
                    // its section empty instead of keeping stale anchors.
                    todaySelectionData.clear();
                    recommendAnchorData.clear();
                    highQualityData.clear();
                    pkAnchorData.clear();
                    pkShowData.clear();
                    hotAnchorData.clear();
                    voiceRoomData.clear();
                    xuanwuRoomData.clear();

                    if(result.getData().getRoom666() != null){
                        voiceRoomData.addAll(result.getData().getRoom666()); // 666房间
                    }

                    if(result.getData().getRoom999() != null){
                        xuanwuRoomData.addAll(result.getData().getRoom999()); // 玄武房间
                    }

                    if (result.getData().getExcelRecommend() != null) {
                        todaySelectionData.addAll(result.getData().getExcelRecommend()); // 网红直招
                    }
                    if (result.getData().getRecommend() != null) {
                        recommendAnchorData.addAll(result.getData().getRecommend());// 手机直播
                    }
                    // Order matters: these helpers read the room and recommend lists filled just
                    // above.
                    initVoiceRoom(); // 初始化666房间
                    initXuanwuRoom(); // 初始化玄武房间
                    initTopAnchor(); //初始化置顶主播
                    if (result.getData().getNewRecommend() != null) {
                        highQualityData.addAll(result.getData().getNewRecommend());// 新秀特区
                    }
                    if (result.getData().getPkAnchor()!= null) {
                        pkAnchorData.addAll(result.getData().getPkAnchor());// PK擂台
                    }
                    if (result.getData().getPkShow() != null) {
                        pkShowData.addAll(result.getData().getPkShow());// PK秀场
                    }
                    if (result.getData().getHot() != null) {
                        hotAnchorData.addAll(result.getData().getHot());// 热门更多
                    }
                    // Sampling and adapter rebuild happen only after every raw list is filled.
                    getRandomDate();
                } else {
                    MyToast.MakeToast(getActivity(), "暂无数据");
                }
            } else if (result != null && result.getCode() != 200) {
                // A non-200 code keeps the previous data on screen and shows the server code and
                // message.
                MyToast.MakeToast(getActivity(), "服务器异常" + "   " + "code = " + result.getCode() + "  " + result.getMessage());
            }
        } else {
            // On network failure both indicators are cleared and existing data stays unchanged.
            if(ptrClassicFrameLayout!=null){
                ptrClassicFrameLayout.refreshComplete();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a hot page to the full hot list and to the displayed hot cache, minus anchors
     * already shown in the three sections. It then updates the adapter and the load-more state.
     */
    public void handleHotPageData(boolean success, MoreTypeResultInfo result) {
        if (success) {
            loadingView.setVisibility(View.GONE);
            // Stays true on an empty page or a null result, so load-more remains enabled. Only a
            // non-200 code turns it off.
            boolean isHaseMoreData = true;
            // Every link in the chain is checked, because any of the nested fields may be absent.
            if (result != null && result.getCode() == 200 && result.getData() != null && result.getData().getHot() != null && result.getData().getHot().size() > 0) {
                hotAnchorData.addAll(result.getData().getHot());
                // Filtering against threeCacheData keeps anchors already shown in the top sections
                // from repeating under hot.
                hotAnchorCacheData.addAll(removeAllList(result.getData().getHot(), threeCacheData));
                // Before the first main-data load the adapter is null, so the page counter does
                // not advance and the same page is requested again.
                if (mainPageAdapter != null) {
                    mainPageAdapter.notifyDataSetChanged();
                    pageNum += 1;
                }
            } else if (result != null && result.getCode() != 200) {
                // A server error code stops further load-more attempts until a full reload
                // re-enables them.
                isHaseMoreData = false;
                MyToast.MakeToast(getActivity(), "服务器异常" + "   " + "code = " + result.getCode() + "  " + result.getMessage());
            }
            if(ptrClassicFrameLayout!=null){
                ptrClassicFrameLayout.refreshComplete();
                // Tells the layout whether another load-more may start.
                ptrClassicFrameLayout.loadMoreComplete(isHaseMoreData);
            }
        } else {
            // A network failure keeps load-more enabled so the user can retry.
            if(ptrClassicFrameLayout!=null){
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the Handler thread. Non-empty adverts get an adapter, dots, a page listener and a 5
     * s auto-advance. An empty list removes the banner header.
     */
    public void handleAdData(boolean success, AdvertiseResultInfo result) {
        if (success) {
            loadingView.setVisibility(View.GONE);
            if (result != null && result.getCode() == 200) {
                // The list is replaced only when the response has at least one advert.
                if (result.getData() != null && result.getData().size() > 0) {
                    adsLists.clear();
                    adsLists.addAll(result.getData());
                    // getActivity() may be null if the response arrives after the fragment
                    // detached. The banner setup is then skipped.
                    if (adsLists != null && adsLists.size() != 0 && getActivity() != null) {
                        headViewPager.setAdapter(new AdvertiseAdapter(adsLists, getActivity()));
                        initAdvertiseDot(headPagerDot, adsLists.size());
                        // The listener keeps currentItem and the dots in step with manual swipes
                        // as well as automatic advances.
                        headViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                currentItem = position;
                                // The modulo maps any pager position onto a dot. Example: position
                                // 7 with 3 adverts selects dot 1.
                                if (adsLists.size() != 0) {
                                    refreshAdvertiseDot(position % adsLists.size());
                                }

                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        // After onDestroy the scheduler is shut down, and scheduling on it would
                        // be rejected. The first tick comes after 2 s, then one every 5 s.
                        if (!scheduledExecutorService.isShutdown()) {
                            scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 2, 5, TimeUnit.SECONDS);
                        }
                    }
                    return;
                }else{
                    // An empty advert list removes the banner header so no blank strip is left.
                    expandableListView.removeHeaderView(headView);
                }
            } else if (result != null) {
                MyToast.MakeToast(getActivity(), "服务器异常" + "   " + "code = " + result.getCode() + "  " + result.getMessage());
            }
        } else {
            if(ptrClassicFrameLayout!=null){
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Triggers an automatic pull-refresh when the data is stale, loaded at least once, and the
     * list is near its top.
     */
    @Override
    public void onResume() {
        // lasterLoadTime == 0 means no successful load yet, and then nothing happens here.
        if (lasterLoadTime != 0 && System.currentTimeMillis() - lasterLoadTime > REFERSH_TIME && rootView != null) {
            if(expandableListView != null){
                // Positions 0 to 3 count as near the top, so a user scrolled deep into the list is
                // not jumped back up.
                if(expandableListView.getFirstVisiblePosition() < 4){
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrClassicFrameLayout.autoRefresh();

                        }
                    }, 1000);

                }
            }

        }
        super.onResume();
    }
    /**
     * Sets up objects that live as long as the fragment, not just its view: broadcast
     * registration, the banner scheduler and the HTTP thread pool.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before any view exists. onDestroy unregisters it.
        initBroadcast();
        /**ScheduledExecutorService对象通过Executors类中的一些静态方法获得*/
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Up to 50 queued tasks before extra threads, up to 20, are started.
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(50);
        executor = new ThreadPoolExecutor(DEFAULT_COREPOOLSIZE, DEFAULT_MAXIMUM_POOLSIZE, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS, queue);
    }

    /**
     * Reads the clicked view's id and does nothing more.
     */
    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Stops the banner scheduler and drops the broadcast receiver. Cancelling requests is left to
     * onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow also cancels the repeating banner task, so no further message 1 is posted.
        if(scheduledExecutorService!=null){
            scheduledExecutorService.shutdownNow();
        }
        if (receiver != null) {
            getDataBroadcase().unregisterReceiver(receiver);
        }
    }

    /**
     * Initialises the shared broadcast helper with the application context, then registers this
     * fragment's receiver with an empty IntentFilter.
     */
    private void initBroadcast() {
        if (getActivity() != null){
            AppBroadcastHelper.initialize(NsApp.applicationContext);
        }
        // getReceiver(this) ties the receiver to this fragment's onReceive.
        receiver = getDataBroadcase().getReceiver(this);
        IntentFilter filter = new IntentFilter();
        getDataBroadcase().registerReceiver(receiver, filter);
    }

    /**
     * Every broadcast call goes through the helper's singleton, so initialize must have run first,
     * as initBroadcast does.
     */
    private NSDataBroadcast getDataBroadcase() {
        return AppBroadcastHelper.getInstance().getBroadcast();
    }

    /**
     * Cancels in-flight requests, drops pending Handler messages and view callbacks, and detaches
     * the cached rootView so the next onCreateView can reuse it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops late responses from reaching views that are no longer attached.
        if (tableAsyncHttpClient != null) {
            tableAsyncHttpClient.cancelAllRequests(true);
        }
        if (hotAsyncHttpClient != null) {
            hotAsyncHttpClient.cancelAllRequests(true);
        }
        if (adAsyncHttpClient != null) {
            adAsyncHttpClient.cancelAllRequests(true);
        }
        // Removes queued banner ticks, delayed reshuffles and undelivered network results.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (expandableListView != null && expandableListView.getHandler() != null) {
            expandableListView.getHandler().removeCallbacksAndMessages(null);
        }
        if (rootView != null && rootView.getHandler() != null) {
            rootView.getHandler().removeCallbacksAndMessages(null);
            ptrClassicFrameLayout.getHandler().removeCallbacksAndMessages(null);
            expandableListView.getHandler().removeCallbacksAndMessages(null);
        }
        // Detaching is needed because rootView is kept and returned by the next onCreateView.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }


    /**
     * Passes the visibility hint straight to the superclass without extra handling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Returns a fixed label string naming this tab.
     */
    @Override
    public String getFragmentTag() {
        return "首页热门";
    }

    /**
     * Required by the broadcast listener interface. Received events are ignored.
     */
    @Override
    public void onReceive(String name, int state, Bundle bundle) {

    }
}
