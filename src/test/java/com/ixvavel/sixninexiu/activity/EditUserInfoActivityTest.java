package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.dialog;
import static com.ixvavel.sixninexiu.mine.MinePages.first;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import server.ServerProcess;

/** Editing the profile (personal centre -> 编辑资料): nickname, sex, city, avatar, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static void typeNickname(EditUserInfoActivity edit, String nickname) {
        edit.findViewById(R.id.layout_nickname).performClick();
        AlertDialog input = (AlertDialog) dialog();
        first(input.getWindow().getDecorView(), EditText.class).setText(nickname);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nicknameSexAndCityAreSaved() throws Exception {
        login("reader-openid-1", "reader-access-1");
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        TextView nickname = edit.findViewById(R.id.tv_nickname);
        assertEquals("小鱼", nickname.getText().toString());

        typeNickname(edit, " ");
        waitUntil(() -> "您还没有输入昵称呢".equals(toast()));
        assertEquals("小鱼", nickname.getText().toString());
        typeNickname(edit, "小鱼儿");
        assertEquals("小鱼儿", nickname.getText().toString());

        edit.findViewById(R.id.layout_sex).performClick();
        shadowOf((ListView) dialog().findViewById(R.id.shop_pop_listview)).performItemClick(1);
        assertEquals("女", ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());

        edit.findViewById(R.id.layout_city).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        PositionActivity places = Robolectric.buildActivity(PositionActivity.class, pick.intent).setup().get();
        shadowOf(places.listView).performItemClick(places.mProvices.indexOf("江苏"));
        shadowOf(places.listView).performItemClick(places.mCitys.indexOf("苏州"));
        assertTrue(places.isFinishing());
        shadowOf(edit).receiveResult(pick.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("江苏 苏州", ((TextView) edit.findViewById(R.id.tv_city)).getText().toString());

        edit.findViewById(R.id.right_tv).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("更新成功", toast());
        assertEquals("小鱼儿", NsApp.mUserBase.getNickname());
        assertEquals("2", NsApp.mUserBase.getSex());
        assertEquals("苏州", NsApp.mUserBase.getCity());
    }

    @Test
    public void aNicknameSomeoneHasIsRefused() throws Exception {
        login("reader-openid-2", "reader-access-2");
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        typeNickname(edit, "主播阿强");
        edit.findViewById(R.id.right_tv).performClick();
        waitUntil(() -> "该昵称已被占用".equals(toast()));
        assertEquals("阿星", NsApp.mUserBase.getNickname());
    }

    @Test
    public void anAvatarFromTheGalleryIsUploaded() throws Exception {
        login("reader-openid-3", "reader-access-3");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        edit.findViewById(R.id.layout_head).performClick();
        shadowOf((ListView) dialog().findViewById(R.id.shop_pop_listview)).performItemClick(1);
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        File cropped = new File(edit.uploadUri.getPath());
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitUntil(() -> "头像上传并保存成功".equals(toast()));
        assertTrue(NsApp.mUserBase.getAvatarUrl120().contains("/headimage/10000003/"));
    }

    /** 阿星 (a two-character nickname) changes only the sex by finger and saves: it is saved, the nickname as it was. */
    @Test
    public void onlyTheSexChangedIsSaved() throws Exception {
        login("reader-openid-2", "reader-access-2");
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        MBLiveRoomTest.finger(edit.findViewById(R.id.layout_sex));
        MBLiveRoomTest.finger(((ListView) dialog().findViewById(R.id.shop_pop_listview)).getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals("女", ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());
        MBLiveRoomTest.finger(edit.findViewById(R.id.right_tv));
        waitUntil(edit::isFinishing);
        assertEquals("更新成功", toast());
        assertEquals("阿星", NsApp.mUserBase.getNickname());
        assertEquals("2", NsApp.mUserBase.getSex());
    }
}
