package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.CheckUpdateUtil;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.fragment.EffectSettingFragment;
import com.ixvavel.sixninexiu.login.Accounts;
import com.ixvavel.sixninexiu.service.DownloadGameService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The settings pages: live room effects, the update check, about, feedback and the service centre. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
    public void theEffectSettingsOpenedAsTheSettingsScreenDoesAreSaved() {
        initSdk();
        Intent intent = new Intent(NsApp.applicationContext, SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", EffectSettingFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        EffectSettingManager saved = new EffectSettingManager(page);
        assertEquals("直播间设置", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(((android.widget.CheckBox) page.findViewById(R.id.default_line)).isChecked());

        page.findViewById(R.id.mytogglebutton1).performClick();
        page.findViewById(R.id.mytogglebutton1).performClick();
        page.findViewById(R.id.mtb_livespeed_setting).performClick();
        page.findViewById(R.id.ll_videolint_02).performClick();

        assertFalse(saved.isGift());
        assertTrue(saved.isPrize());
        assertTrue(saved.isSpeed());
        assertEquals(1, saved.getVideoLine());
        assertTrue(((android.widget.CheckBox) page.findViewById(R.id.spare_line)).isChecked());
    }

    @Test
    public void theSettingsCheckTheServersVersionAgainstTheAppsAndOfferANewerOneWhichDownloads() throws Exception {
        initSdk();
        CheckUpdateUtil.destroy();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent opened = SettingActivityTest.open(settings, R.id.layout_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
        assertEquals("版本号：3.9.19", ((TextView) about.findViewById(R.id.setting_about_version)).getText().toString());

        control("/stub/version?code=242"); // the app's own version: nothing newer
        SettingActivityTest.open(settings, R.id.layout_new_version);
        waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.mProgressDialog.isShowing()); // the answer closes it, and no update is offered
        assertEquals(settings.mProgressDialog, ShadowAlertDialog.getLatestAlertDialog());
        control("/stub/version?code=400");
        SettingActivityTest.open(settings, R.id.layout_new_version);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != settings.mProgressDialog);
        assertFalse(settings.mProgressDialog.isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 直播间更流畅\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        dialog.findViewById(R.id.update).performClick();

        Intent download = shadowOf(settings).getNextStartedService();
        while (!download.getComponent().getClassName().equals(DownloadGameService.class.getName())) {
            download = shadowOf(settings).getNextStartedService();
        }
        assertEquals("http://api.service.example/download/nslive.apk", download.getStringExtra("Key_Down_Url"));
        assertEquals("400", download.getStringExtra("version_name"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackNeedsAContactAndThenSendsTheProblemWithTheNetworkCheck() throws Exception {
        initSdk();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent opened = SettingActivityTest.open(settings, R.id.layout_feedback);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
        TextView submit = (TextView) feedback.findViewById(R.id.tv_submit);
        waitUntil(() -> "提交".contentEquals(submit.getText()));
        assertTrue(((TextView) feedback.findViewById(R.id.tv_problem_info)).getText().toString().startsWith("CPU占用："));

        submit.performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_contactway)).setText("13800000001");
        feedback.findViewById(R.id.ll_selector_1).performClick();
        ((EditText) feedback.findViewById(R.id.et_problem_content)).setText("视频一直在转圈");
        submit.performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServiceCentreListsTheServersQqEntriesAndKeepsTheVipOneForItsLevel() throws Exception {
        initSdk();
        Accounts.login("13800000001", "abc123");
        ServiceCenterActivity centre = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.lv_service);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        assertEquals("财富等级达到10级才能联系该客服", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001", shadowOf(centre).getNextStartedActivity().getDataString());
        list.performItemClick(null, 2, 2);
        assertEquals("tel:" + ServiceCenterActivity.PHONE_NUMBER, shadowOf(centre).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAnswerWithAnEmptyVersionOffersNoUpdate() throws Exception {
        initSdk();
        CheckUpdateUtil.destroy();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        control("/stub/version?code=");
        SettingActivityTest.open(settings, R.id.layout_new_version);
        waitUntil(() -> !settings.mProgressDialog.isShowing());
        assertEquals(settings.mProgressDialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
