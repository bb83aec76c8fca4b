package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.bookshelf.cover.BookShelfManager;
import notification.MessageNotificationPresenter;
import readingserver.ReadingBackEnd;

/**
 * The notification pages' switches (the push and interaction switches kept in the general config,
 * the authors' news kept by the stand-in for the account) and the auto-buy list of the reader settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMessageNotificationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static FragmentMessageNotification open() {
        ActivityMessageNotification activity = Robolectric.buildActivity(ActivityMessageNotification.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.notificationFragment;
    }

    static void awaitAuthor(FragmentMessageNotification page, boolean checked) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (page.authorSwitch.isChecked() != checked && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(checked, page.authorSwitch.isChecked());
    }

    @Test
    public void eachSwitchIsKeptAndTheAuthorsNewsByTheServer() throws Exception {
        ActivitySettingAccountSafetyTest.signInByPlatform("wxreader");
        FragmentMessageNotification page = open();
        awaitAuthor(page, true);
        boolean push = ConfigMgr.getInstance().getGeneralConfig().mEnablePush;
        boolean community = ConfigMgr.getInstance().getGeneralConfig().mEnableCommunityTip;
        assertEquals(push, page.pushSwitch.isChecked());

        page.onPreferenceChange(page.pushSwitch, !push);
        page.onPreferenceChange(page.communitySwitch, !community);
        page.onPreferenceChange(page.authorSwitch, false);
        awaitAuthor(page, false);

        FragmentMessageNotification again = open();
        assertEquals(!push, again.pushSwitch.isChecked());
        assertEquals(!community, again.communitySwitch.isChecked());
        // the kept state is the server's: asked again (as on each resume), it overrides the row
        again.authorSwitch.setChecked(true);
        again.presenter.reportSwitch(MessageNotificationPresenter.TYPE_AUTHOR, "");
        awaitAuthor(again, false);
    }

    @Test
    public void theNotificationPagesPushSwitchIsKept() {
        boolean push = ConfigMgr.getInstance().getGeneralConfig().mEnablePush;
        ActivitySettingNotification activity = Robolectric.buildActivity(ActivitySettingNotification.class).setup().get();
        FragmentSettingNotice page = (FragmentSettingNotice) activity.getFragmentManager().findFragmentById(R.id.activity_zy_setting);
        PreferenceSwitch pushSwitch = (PreferenceSwitch) page.findPreference(page.getString(R.string.setting_key_push_message));
        assertEquals(push, pushSwitch.isChecked());

        pushSwitch.getOnPreferenceChangeListener().onPreferenceChange(pushSwitch, !push);
        assertEquals(!push, ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
        assertEquals(!push, pushSwitch.isChecked());
    }

    @Test
    public void theAutoBuyRowListsTheBooksThatBuyByThemselves() {
        BookItem auto = new BookItem(PATH.getBookPath("自动购买之书.txt"));
        auto.mName = "自动购买之书";
        auto.mBookID = 7001;
        auto.mAutoOrder = 1;
        DBAdapter.getInstance().insertBook(auto);
        BookItem plain = new BookItem(PATH.getBookPath("普通之书.txt"));
        plain.mName = "普通之书";
        plain.mBookID = 7002;
        DBAdapter.getInstance().insertBook(plain);

        ActivityReaderSetting reader = Robolectric.buildActivity(ActivityReaderSetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentSettingDefault page = (FragmentSettingDefault) reader.getFragmentManager().findFragmentByTag(ActivityReaderSetting.TYPE_DEFAULT);
        page.onPreferenceClick(page.autoBuyPreference);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivitySettingAutoBuy autoBuy = Robolectric.buildActivity(ActivitySettingAutoBuy.class, next).setup().get();

        assertEquals(View.GONE, autoBuy.emptyView.getVisibility());
        ListView list = autoBuy.bookListView;
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("自动购买之书", ((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        BookShelfManager.saveAutoOrder("7001", false);
        ActivitySettingAutoBuy none = Robolectric.buildActivity(ActivitySettingAutoBuy.class).setup().get();
        assertEquals(View.VISIBLE, none.emptyView.getVisibility());
        assertEquals(View.GONE, none.bookListView.getVisibility());
    }
}
