package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** Search (the hall's search button): rooms by the anchor's name or number from the live stand-in, recommended rooms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchFragmentTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** The search page as the hall's search button opens it, with its recommended rooms loaded. */
    static SearchFragment open() throws Exception {
        initSdk();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", SearchFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        SearchFragment search = (SearchFragment) page.getSupportFragmentManager().findFragmentById(R.id.main);
        waitUntil(() -> search.recommendOne.getVisibility() == View.VISIBLE);
        return search;
    }

    static String name(View item) {
        return ((TextView) item.findViewById(R.id.anchor_name)).getText().toString();
    }

    static void search(SearchFragment search, String key) {
        ShadowToast.reset();
        search.searchEdit.setText(key);
        search.searchBtn.performClick();
    }

    @Test
    public void findsRoomsByNameOrNumberAndAnOfflineAnchorOpensTheirPage() throws Exception {
        SearchFragment search = open();
        assertEquals("主播糖糖", name(search.recommendOne)); // the most watched live room
        assertEquals(View.VISIBLE, search.recommendSix.getVisibility());

        search(search, "主播小");
        waitUntil(() -> search.searchAdapter != null && search.page == 1);
        assertEquals(Arrays.asList("主播小美", "主播小雨", "主播小虎", "主播小北", "主播小鹿"),
                HotNewFragmentTest.names(search.searchAdapter.getDatas()));
        assertEquals(View.GONE, search.recommendLayout.getVisibility());

        search(search, "888201");
        waitUntil(() -> search.page == 1 && search.searchAdapter.getCount() == 1);
        assertEquals("豪华主播安琪", search.searchAdapter.getDatas().get(0).getNickname());
        search.searchAdapter.getView(0, null, search.searchListView).findViewById(R.id.context_layout).performClick();
        Intent page = shadowOf(search.getActivity()).getNextStartedActivity();
        assertEquals(PersonalHomePageFragment.class, page.getSerializableExtra("CLASSFRAMENT"));
        assertEquals("10000201", page.getStringExtra("uid"));
    }

    @Test
    public void aOneCharacterKeyIsRefusedAndAnUnknownNameShowsTheRecommendation() throws Exception {
        SearchFragment search = open();
        search(search, "小");
        assertEquals("亲，抱歉，搜索关键字需大于一个字哦", ShadowToast.getTextOfLatestToast());
        assertEquals(null, search.searchAdapter);

        search(search, "没有这个人");
        waitUntil(() -> search.searchAdapter != null);
        assertEquals("您搜索的主播不存在~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, search.searchAdapter.getCount());
        assertEquals(View.VISIBLE, search.recommendLayout.getVisibility());
        assertEquals(View.VISIBLE, search.search_hint.getVisibility());
        assertEquals(View.GONE, search.searchListView.getVisibility());
    }
}
