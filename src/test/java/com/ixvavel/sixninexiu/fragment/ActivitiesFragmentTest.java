package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerProcess;

/** The activities page: the server's activities, running ones first, past ones after. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesFragmentTest {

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
    public void theServersActivitiesShowRunningOnesFirst() throws Exception {
        initSdk();
        Intent intent = new Intent(NsApp.applicationContext, SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", ActivitiesFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.activity_list);
        waitUntil(() -> list.getExpandableListAdapter() != null);

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("夏日狂欢季", ((ActivityInfo) adapter.getChild(0, 0)).getAct_name());
        assertEquals("春节红包雨", ((ActivityInfo) adapter.getChild(1, 0)).getAct_name());
        TextView group = (TextView) adapter.getGroupView(1, true, null, list).findViewById(R.id.tv_activities_group);
        assertEquals("往期活动", group.getText().toString());
        assertEquals("活动", ((TextView) page.findViewById(R.id.title)).getText().toString());

        adapter.getChildView(0, 0, false, null, list).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals("http://www.liveshow.example/activity/summer", open.getStringExtra("url"));
        assertEquals(AdvertiseActivity.class.getName(),
                page.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }
}
