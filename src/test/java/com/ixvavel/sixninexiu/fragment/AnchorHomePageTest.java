package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.open;
import static com.ixvavel.sixninexiu.mine.MinePages.page;
import static org.junit.Assert.assertEquals;

import static com.ixvavel.sixninexiu.mine.MinePages.dialog;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AlbumBrowerActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerProcess;

/** An anchor's home page (the room's user card / the personal centre's 我的主页): profile, dynamics, album, archive. */
@RunWith(RobolectricTestRunner.class)
public class AnchorHomePageTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static SubPageActivity openPage(Bundle bundle) {
        return open(PersonalHomePageFragment.class, bundle);
    }

    static PersonalHomePageFragment anchorPage(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        return page(openPage(bundle));
    }

    @Test
    public void profileDynamicsAlbumAndArchive() throws Exception {
        login("reader-openid-1", "reader-access-1");
        PersonalHomePageFragment home = anchorPage("10000101");
        waitUntil(() -> home.anchorInfo != null);
        assertEquals("主播小美", ((TextView) home.getView().findViewById(R.id.tv_anchor_nickname)).getText().toString());
        assertEquals("已关注", ((TextView) home.getView().findViewById(R.id.tv_is_attention)).getText().toString());

        AnchorDynamicFragment dynamics = home.anchorDynamicFragment;
        waitUntil(() -> dynamics.dynamicList.size() == 2);
        assertEquals("谢谢大家的礼物，爱你们", dynamics.dynamicList.get(0).getContent());

        home.setTabSelect(1);
        PhotoAlbumFragment album = home.photoAlbumFragment;
        waitUntil(() -> album.photoLists.size() == 2);

        home.setTabSelect(2);
        waitUntil(() -> "杭州".equals(((TextView) home.anchorRecordFragment.getView().findViewById(R.id.tv_city)).getText().toString()));
    }

    @Test
    public void theAnchorDeletesOwnPhotosOthersCannot() throws Exception {
        login("reader-openid-101", "reader-access-101");
        PersonalHomePageFragment home = anchorPage("10000101");
        home.setTabSelect(1);
        PhotoAlbumFragment album = home.photoAlbumFragment;
        waitUntil(() -> album.photoLists.size() == 2 && album.listView.getChildCount() > 0);
        album.listView.getChildAt(0).findViewById(R.id.anchor_iv1).performClick();
        Intent browse = shadowOf(home.getActivity()).getNextStartedActivity();
        AlbumBrowerActivity browser = Robolectric.buildActivity(AlbumBrowerActivity.class, browse).setup().get();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.rl_photo_footer).getVisibility());
        browser.findViewById(R.id.photo_delete_btn).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> browser.mPhotoList.size() == 1);

        login("reader-openid-1", "reader-access-1");
        AlbumBrowerActivity someoneElses = Robolectric.buildActivity(AlbumBrowerActivity.class, browse).setup().get();
        assertEquals(View.GONE, someoneElses.findViewById(R.id.rl_photo_footer).getVisibility());
    }
}
