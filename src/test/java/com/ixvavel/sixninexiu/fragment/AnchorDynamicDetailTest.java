package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import server.ServerProcess;

/** A dynamic's detail, opened from the anchor page's list: likes, comments, and the author's delete. */
@RunWith(RobolectricTestRunner.class)
public class AnchorDynamicDetailTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** The anchor page of 主播小美, then one of its dynamics opened the way its row opens it. */
    static AnchorDynamicDetailFragment openDynamic(String content) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("uid", "10000101");
        PersonalHomePageFragment home = page(AnchorHomePageTest.openPage(bundle));
        AnchorDynamicFragment dynamics = home.anchorDynamicFragment;
        waitUntil(() -> dynamics.listView.getChildCount() == dynamics.dynamicList.size() && dynamics.listView.getChildCount() > 0);
        int row = 0;
        while (!content.equals(dynamics.dynamicList.get(row).getContent())) {
            row++;
        }
        dynamics.listView.getChildAt(row).findViewById(R.id.tv_dynamic_textAndImage_text).performClick();
        Intent detail = shadowOf(home.getActivity()).getNextStartedActivity();
        AnchorDynamicDetailFragment fragment = page(Robolectric.buildActivity(SubPageActivity.class, detail).setup().get());
        waitUntil(() -> fragment.mdata != null);
        return fragment;
    }

    @Test
    public void aViewerLikesAndComments() throws Exception {
        login("reader-openid-3", "reader-access-3");
        AnchorDynamicDetailFragment detail = openDynamic("今晚八点直播，不见不散");
        assertEquals(View.GONE, detail.deleteBtn.getVisibility());
        waitUntil(() -> detail.anchorDynamicCommentFragment.commentDatas.size() == 1);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        detail.getView().findViewById(R.id.bottom_love_ll).performClick();
        waitUntil(() -> detail.isPraise);
        assertEquals("2", detail.love_num.getText().toString());

        detail.getView().findViewById(R.id.bottom_comment_ll).performClick();
        ((EditText) detail.getView().findViewById(R.id.live_chat_input)).setText("老周来捧场");
        detail.getView().findViewById(R.id.live_chat_send).performClick();
        waitUntil(() -> detail.anchorDynamicCommentFragment.commentDatas.size() == 2);
        assertEquals("老周来捧场", detail.anchorDynamicCommentFragment.commentDatas.get(0).content);
    }

    @Test
    public void onlyTheAuthorDeletesADynamic() throws Exception {
        login("reader-openid-101", "reader-access-101");
        AnchorDynamicDetailFragment detail = openDynamic("谢谢大家的礼物，爱你们");
        assertEquals(View.VISIBLE, detail.deleteBtn.getVisibility());
        detail.deleteBtn.performClick();
        detail.popupWindow.getContentView().findViewById(R.id.tv_save).performClick();
        waitUntil(() -> detail.getActivity().isFinishing());

        PersonalHomePageFragment home = page(AnchorHomePageTest.openPage(bundleOf("10000101")));
        waitUntil(() -> home.anchorDynamicFragment.dynamicList.size() == 1);
        assertTrue(home.anchorDynamicFragment.dynamicList.get(0).getContent().startsWith("今晚八点"));
    }

    static Bundle bundleOf(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        return bundle;
    }
}
