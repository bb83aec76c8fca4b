package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.dialog;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.open;
import static com.ixvavel.sixninexiu.mine.MinePages.page;
import static com.ixvavel.sixninexiu.mine.MinePages.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import server.ServerProcess;

/** An anchor's video (the anchor's video list): played, its danmu, comments, likes, gifts and hot rank. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AnchorVideoTest {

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
    public void aViewerWatchesCommentsLikesAndSendsAGift() throws Exception {
        login("reader-openid-101", "reader-access-101");
        AnchorVideoFragment videos = page(open(AnchorVideoFragment.class, null));
        AnchorAuditVideoFragment checked = (AnchorAuditVideoFragment) videos.fragements[0];
        waitUntil(() -> checked.listView.getChildCount() > 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        checked.listView.getChildAt(0).findViewById(R.id.item_left).performClick();
        Intent play = shadowOf(videos.getActivity()).getNextStartedActivity();

        control("/stub/credit?uid=10000002&amount=100");
        login("reader-openid-2", "reader-access-2");
        AnchorVideoInfoActivity activity = Robolectric.buildActivity(AnchorVideoInfoActivity.class, play).setup().get();
        AnchorVideoInfoFragment video = (AnchorVideoInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        waitUntil(() -> video.videoInfoData != null && video.barrageMapList != null);
        assertEquals("主播小美", ((TextView) video.getView().findViewById(R.id.tv_anthor_name)).getText().toString());
        assertEquals(2, video.barrageMapList.size());
        AnchorVideoCommentFragment comments = video.videoCommentFragment;
        waitUntil(() -> comments.videoCommentList.size() == 1);

        ((EditText) video.getView().findViewById(R.id.live_chat_input)).setText("再来一首");
        video.getView().findViewById(R.id.live_chat_send).performClick();
        waitUntil(() -> comments.videoCommentList.size() == 2);
        assertEquals("再来一首", comments.videoCommentList.get(0).getContent());
        // the viewer's own comment is deleted
        waitUntil(() -> comments.listView.getChildCount() == 2);
        comments.listView.getChildAt(0).findViewById(R.id.iv_comment_del).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> comments.videoCommentList.size() == 1);

        video.iv_add_praise.performClick();
        waitUntil(() -> "2赞".equals(video.tv_praiseNum.getText().toString()));

        video.getView().findViewById(R.id.live_chat_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        video.giftGiveing_button.performClick();
        waitUntil(() -> "赠送成功".equals(toast()));
        // 城堡 costs 50000, more than the 90 left: refused, nothing is paid
        video.giftcontainer.getChildAt(3).performClick();
        video.giftGiveing_button.performClick();
        waitUntil(() -> "赠送失败：余额不足".equals(toast()));
        video.viewPager.setCurrentItem(1);
        AnchorVideoHotFragment hot = video.videoHotFragment;
        hot.refershData();
        waitUntil(() -> hot.listView.getAdapter() != null && hot.listView.getAdapter().getCount() == 1);
    }
}
