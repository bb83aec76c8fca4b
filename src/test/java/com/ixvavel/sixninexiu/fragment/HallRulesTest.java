package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MoreTypeHotAdapter;
import com.ixvavel.sixninexiu.adapter.SingleTypeAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.EnterRoomCallBack;
import com.ixvavel.sixninexiu.common.util.RoomUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerProcess;

/** The rules the hall's lists rest on: which sections show, and entering a room. */
@RunWith(RobolectricTestRunner.class)
public class HallRulesTest {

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
    public void aSectionShowsOnlyFullRowsOfTwoOrMoreRooms() {
        initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AnchorInfo> recommend = anchors(3);
        List<AnchorInfo> pkShow = anchors(2);
        MoreTypeHotAdapter adapter = new MoreTypeHotAdapter(activity, anchors(1), recommend, anchors(0), null, pkShow,
                anchors(4));

        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add(((TextView) adapter.getGroupView(i, true, null, null).findViewById(R.id.group_title)).getText().toString());
        }
        assertEquals("without PK contestants the PK shows stand in", Arrays.asList("推荐主播", "PK达人", "热门主播"), groups);
        assertEquals(2, recommend.size());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(2));
        assertEquals(3, adapter.getJumpToPageNum(1));
    }

    @Test
    public void aRowMadeForALoneRoomShowsTwoWhenUsedAgain() {
        initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AnchorInfo> rooms = anchors(3);
        rooms.get(1).setNickname("主播甜甜");
        SingleTypeAdapter adapter = new SingleTypeAdapter(activity, "热门", 1, rooms);
        // the last row holds one room; the list hands its view on to the first row, which holds two
        View row = adapter.getChildView(0, 1, true, null, null);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item_right).getVisibility());
        adapter.getChildView(0, 0, false, row, null);
        View right = row.findViewById(R.id.item_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("主播甜甜", ((TextView) right.findViewById(R.id.anchor_name)).getText().toString());
    }

    @Test
    public void enteringARoomReportsTheRoomOrWhyNot() throws Exception {
        initSdk();
        List<String> outcomes = new ArrayList<>();
        EnterRoomCallBack callBack = new EnterRoomCallBack() {
            @Override
            public void enterRoomSuccess(EnterRoomResultInfo result) {
                outcomes.add(result.getData().getRid() + " " + result.getData().getNickname());
            }

            @Override
            public void enterRoomFailure(String code, String message) {
                outcomes.add(code + " " + message);
            }
        };

        RoomUtils.enterRoom("600001", callBack);
        RoomUtils.enterRoom("123", callBack);
        waitUntil(() -> outcomes.size() == 2);
        UserBase blocked = new UserBase();
        blocked.setUid(10000003);
        blocked.setToken("token-10000003");
        NsApp.mUserBase = blocked;
        RoomUtils.enterRoom("600003", callBack);
        waitUntil(() -> outcomes.size() == 3);

        outcomes.sort(null);
        assertEquals(Arrays.asList("4000 网络异常，请检查网络连接", "4401 已在黑名单", "600001 主播小美"), outcomes);
    }

    static List<AnchorInfo> anchors(int count) {
        List<AnchorInfo> anchors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AnchorInfo anchor = new AnchorInfo();
            anchor.setRid(String.valueOf(600100 + i));
            anchors.add(anchor);
        }
        return anchors;
    }
}
