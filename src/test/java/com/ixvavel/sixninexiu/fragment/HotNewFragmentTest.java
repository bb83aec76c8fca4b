package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.AdvertiseAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ServerProcess;

/** The hall's hot tab against the live stand-in: banner, sections, paging, refresh, opening a room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotNewFragmentTest {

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
    public void showsTheBannerAndSectionsAndPagesThroughTheHotList() throws Exception {
        initSdk();
        HotNewFragment hot = HallHost.show(new HotNewFragment());
        waitUntil(() -> hot.mainPageAdapter != null && hot.headViewPager.getAdapter() != null);

        assertTrue(hot.headViewPager.getAdapter() instanceof AdvertiseAdapter);
        assertEquals(2, hot.adsLists.size());
        assertEquals(2, hot.headPagerDot.getChildCount());
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < hot.mainPageAdapter.getGroupCount(); i++) {
            groups.add(((TextView) hot.mainPageAdapter.getGroupView(i, true, null, hot.expandableListView)
                    .findViewById(R.id.group_title)).getText().toString());
        }
        assertEquals(Arrays.asList("今日精选", "推荐主播", "优质新人", "正在PK", "热门主播"), groups);
        assertEquals(Arrays.asList("主播阿强", "主播安妮"), names(hot.pkAnchorData.subList(0, 2)));
        assertEquals(20, hot.hotAnchorData.size());
        screenshot(hot.getActivity(), "target/hall-hot.png");

        hot.expandableListView.setSelection(hot.expandableListView.getCount() - 1);
        waitUntil(() -> hot.hotAnchorData.size() == 27);
        assertEquals(2, hot.pageNum);

        hot.lasterLoadTime = 0;
        hot.ptrClassicFrameLayout.autoRefresh();
        waitUntil(() -> hot.hotAnchorData.size() == 20 && hot.lasterLoadTime != 0);
        assertEquals(1, hot.pageNum);
    }

    @Test
    public void tappingARoomOpensItAndASectionHeadOpensItsList() throws Exception {
        initSdk();
        HotNewFragment hot = HallHost.show(new HotNewFragment());
        waitUntil(() -> hot.mainPageAdapter != null);
        AnchorInfo first = hot.todaySelectionCacheData.get(0);

        View row = hot.mainPageAdapter.getChildView(0, 0, false, null, hot.expandableListView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap counts 500 ms after the last
        row.findViewById(R.id.item_left).performClick();
        Intent room = shadowOf(hot.getActivity()).getNextStartedActivity();
        assertEquals("com.ixvavel.sixninexiu.activity.MBLiveRoomActivity", room.getComponent().getClassName());
        Bundle extras = room.getBundleExtra("bundle");
        assertEquals(first.getRid(), extras.getString("roomId"));
        assertEquals(first.getRoomType(), extras.getInt("roomType"));

        hot.expandableListView.performItemClick(hot.expandableListView.getChildAt(1), 1, 0);
        Intent more = shadowOf(hot.getActivity()).getNextStartedActivity();
        assertEquals(SubPageActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(HotNewTableMoreFragment.class, more.getSerializableExtra("CLASSFRAMENT"));
        assertEquals(0, more.getBundleExtra("bundle").getInt("channelType"));
    }

    static void screenshot(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static List<String> names(List<AnchorInfo> anchors) {
        List<String> names = new ArrayList<>();
        for (AnchorInfo anchor : anchors) {
            names.add(anchor.getNickname());
        }
        return names;
    }
}
