package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.QuickData;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The hall's make-friends, channel and city tabs against the live stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HallTabsTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    @Test
    public void makeFriendsListsTheVoiceRooms() throws Exception {
        initSdk();
        MakeFriendsFragment friends = HallHost.show(new MakeFriendsFragment());
        waitUntil(() -> friends.listView.getAdapter() != null);

        assertEquals(Arrays.asList("主播大山", "主播甜甜", "主播大伟", "主播果果", "主播阿唱"), HotNewFragmentTest.names(friends.anchorList));
        assertEquals(3, friends.listView.getAdapter().getCount());
        assertEquals(2, friends.pageNum);
    }

    @Test
    public void aChannelOpensOnItsTabAndPagesItsRooms() throws Exception {
        initSdk();
        ChannelFragment channels = HallHost.show(new ChannelFragment());
        waitUntil(() -> channels.mainPageAdapter != null);
        assertEquals(5, channels.mainPageAdapter.getGroupCount());

        channels.expandableListView.performItemClick(channels.expandableListView.getChildAt(1), 1, 0);
        Intent intent = shadowOf(channels.getActivity()).getNextStartedActivity();
        assertEquals(ChannelLoadMoreFragment.class, intent.getSerializableExtra("CLASSFRAMENT"));
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ChannelLoadMoreFragment more = (ChannelLoadMoreFragment) page.getSupportFragmentManager().findFragmentById(R.id.main);
        assertEquals(1, more.viewPager.getCurrentItem());
        assertEquals("好声音", more.adapter.getPageTitle(1));
        TypePageFragment voice = tab(more, "3");
        waitUntil(() -> voice.typePageAdapter != null);
        assertEquals(Arrays.asList("主播大山", "主播甜甜", "主播可可", "主播大伟", "主播果果"),
                HotNewFragmentTest.names(voice.anchorList));


        more.viewPager.setCurrentItem(0);
        TypePageFragment square = tab(more, "0");
        waitUntil(() -> square.anchorList.size() == 20);
        square.listView.setSelection(square.listView.getCount() - 1);
        waitUntil(() -> square.anchorList.size() == 27);
        assertEquals(2, square.pageNum);
        square.listView.setSelection(0);
        waitUntil(() -> square.listView.getFirstVisiblePosition() == 0);
        square.listView.setSelection(square.listView.getCount() - 1);
        waitUntil(() -> "暂无更多数据".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, square.pageNum);
        assertEquals(27, square.anchorList.size());
    }

    @Test
    public void thePkAreaListsTheContestsAndTheShows() throws Exception {
        initSdk();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra("CLASSFRAMENT", PKPrefectureFragment.class).putExtra("pkIndex", 0);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        PKPrefectureFragment pk = (PKPrefectureFragment) page.getSupportFragmentManager().findFragmentById(R.id.main);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the lists fill 500 ms after the answer
            return pk.viewPager.getAdapter() != null;
        });

        assertEquals(2, pk.parentView.size());
        assertEquals(2, ((ListView) pk.parentView.get(0).findViewById(R.id.lv_pkdata)).getAdapter().getCount());
        assertEquals(2, ((ListView) pk.parentView.get(1).findViewById(R.id.lv_pkdata)).getAdapter().getCount());
        pk.pk_expert_button.performClick();
        assertEquals(1, pk.viewPager.getCurrentItem());
        assertTrue(pk.pk_expert_button.isSelected());
    }

    static TypePageFragment tab(ChannelLoadMoreFragment more, String channelType) {
        for (Fragment fragment : more.getChildFragmentManager().getFragments()) {
            if (fragment instanceof TypePageFragment && channelType.equals(((TypePageFragment) fragment).channelType)) {
                return (TypePageFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + channelType);
    }

    @Test
    public void cityListsTheProvincesRoomsAndThePickerChangesIt() throws Exception {
        initSdk();
        NsApp.province = "浙江";
        CityFragment city = HallHost.show(new CityFragment());
        waitUntil(() -> city.typePageAdapter != null);
        assertEquals(set("主播小美", "主播阿杰", "主播小雨", "主播可可", "主播果果", "主播莉莉"), set(city.anchorList));

        city.listView.getChildAt(0).findViewById(R.id.group_layout).performClick();
        Intent intent = shadowOf(city.getActivity()).getNextStartedActivity();
        assertEquals(SelectCityAnchorFragment.class, intent.getSerializableExtra("CLASSFRAMENT"));
        SubPageActivity picker = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        SelectCityAnchorFragment select = (SelectCityAnchorFragment) picker.getSupportFragmentManager().findFragmentById(R.id.main);
        ListAdapter provinces = select.mQuickListView.getAdapter();
        assertEquals(34, provinces.getCount());
        assertEquals("安徽", ((QuickData) provinces.getItem(0)).getName());
        int jiangsu = select.datas.indexOf(find(select, "江苏"));
        provinces.getView(jiangsu, null, select.mQuickListView).findViewById(R.id.simple_content).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("江苏", NsApp.province);

        HallHost.activity.pause().resume();
        waitUntil(() -> city.anchorList.size() == 2);
        assertEquals(set("主播小北", "主播莉莉"), set(city.anchorList));
        assertEquals("江苏", city.righttv.getText().toString());
    }

    @Test
    public void cityLoadsAgainAfterItsViewIsMadeAnew() throws Exception {
        initSdk();
        NsApp.province = "浙江";
        CityFragment city = HallHost.show(new CityFragment());
        waitUntil(() -> city.typePageAdapter != null);
        // the pager takes the page's view away and puts it back; meanwhile a city is picked
        city.getParentFragmentManager().beginTransaction().detach(city).commitNow();
        NsApp.province = "江苏";
        NsApp.isChangeCity = true;
        city.getParentFragmentManager().beginTransaction().attach(city).commitNow();
        waitUntil(() -> city.anchorList.size() == 2);
        assertEquals(set("主播小北", "主播莉莉"), set(city.anchorList));
        assertEquals(android.view.View.GONE, city.loadingView.getVisibility());
    }

    /** The platform's geocoder, naming the province of any place: Nanjing's. */
    @Implements(Geocoder.class)
    public static class NanjingGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("江苏省");
            address.setLocality("南京市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = NanjingGeocoder.class)
    public void thePickerTakesTheProvinceFromTheLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.06);
        fix.setLongitude(118.79);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        initSdk();
        Intent intent = new Intent(app, SubPageActivity.class).putExtra("CLASSFRAMENT", SelectCityAnchorFragment.class);
        SubPageActivity picker = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        SelectCityAnchorFragment select = (SelectCityAnchorFragment) picker.getSupportFragmentManager().findFragmentById(R.id.main);

        picker.findViewById(R.id.again_location_tv).performClick();
        waitUntil(picker::isFinishing);
        assertEquals("江苏省", NsApp.province);
        assertEquals("江苏省", select.show_city.getText().toString());
        assertEquals(10, Utils.dealAddress(NsApp.province));
    }

    static QuickData find(SelectCityAnchorFragment select, String name) {
        for (QuickData data : select.datas) {
            if (data.getName().equals(name)) {
                return data;
            }
        }
        throw new AssertionError(name);
    }

    static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    static Set<String> set(List<AnchorInfo> anchors) {
        return new HashSet<>(HotNewFragmentTest.names(anchors));
    }

    @Test
    public void thePkAreaOpensOnTheShowsWhenAskedFor() throws Exception {
        initSdk();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra("CLASSFRAMENT", PKPrefectureFragment.class).putExtra("pkIndex", 1);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        PKPrefectureFragment pk = (PKPrefectureFragment) page.getSupportFragmentManager().findFragmentById(R.id.main);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the lists fill 500 ms after the answer
            return pk.viewPager.getAdapter() != null;
        });

        assertEquals(1, pk.viewPager.getCurrentItem());
        assertTrue(pk.pk_expert_button.isSelected());
    }
}
