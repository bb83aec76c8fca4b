package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.RankActivity;
import com.ixvavel.sixninexiu.activity.TranslucentSubPageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ServerProcess;

/** The ranks (RankActivity) from the gifts the live stand-in logged, and the level explanation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankFragmentTest {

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
    public void starRichAndGiftRanksByPeriod() throws Exception {
        initSdk();
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        RankFragment rank = (RankFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitUntil(() -> !rank.firstStart);

        assertEquals("明星排行榜", rank.selectText.getText().toString());
        assertEquals("主播可可", rank.dayOneName.getText().toString());
        assertEquals("600005", rank.dayOneMoney.getText().toString());
        assertEquals("主播糖糖", rank.weekOneName.getText().toString());
        assertEquals(rank.starBean.getMonthRank().size() - 3, rank.monthListView.getAdapter().getCount());
        assertEquals("4", text(rank.monthListView, R.id.rank_place));

        rank.popListView.performItemClick(null, 1, 1);
        waitUntil(() -> !rank.firstRich);
        assertEquals("富豪排行榜", rank.selectText.getText().toString());
        assertEquals("阿星", rank.dayOneName.getText().toString());
        assertEquals("10000002", rank.dayOneMoney.getText().toString());

        rank.popListView.performItemClick(null, 2, 2);
        waitUntil(() -> !rank.firstGift);
        assertEquals("礼物排行榜", rank.selectText.getText().toString());
        assertEquals("主播糖糖", rank.currentOneName.getText().toString());
        assertEquals("1", rank.currentOneMoney.getText().toString());
        assertEquals("主播甜甜", rank.priviousOneName.getText().toString());
    }

    @Test
    public void levelExplanationListsTheHostLevels() {
        initSdk();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentSubPageActivity.class)
                .putExtra("CLASSFRAMENT", LevelExplainFragment.class);
        TranslucentSubPageActivity activity = Robolectric.buildActivity(TranslucentSubPageActivity.class, intent).setup().get();
        LevelExplainFragment levels = (LevelExplainFragment) activity.fragment;

        assertEquals("等级说明", levels.title.getText().toString());
        assertEquals(16, levels.listview_level.getAdapter().getCount());
        assertEquals("主播1级", text(levels.listview_level, R.id.leve_index));
        assertEquals("星光值 0", text(levels.listview_level, R.id.leve_coin));
    }

    static String text(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
