package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The backup page's menu: restoring with no backup only says so; a backup copies the database, and a restore brings it back. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingBackupTest {

    @Test
    public void theBackupHoldsTheShelfAndTheRestoreBringsItBack() throws Exception {
        ActivitySettingBackup activity = Robolectric.buildActivity(ActivitySettingBackup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BookItem book = new BookItem(PATH.getBookPath("备份之书.txt"));
        book.mName = "备份之书";
        DBAdapter.getInstance().insertBook(book);
        File saved = new File(PATH.getBackupDir() + "iReader.db");
        try {
            activity.backupFragment.presenter.showBackupMenu();
            activity.backupFragment.presenter.itemClickListener.onItemClick(null, null, null, 3, 3);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(APP.getString(R.string.confirm_curr_backUp_exsit), ShadowToast.getTextOfLatestToast());

            activity.backupFragment.presenter.showBackupMenu();
            activity.backupFragment.presenter.itemClickListener.onItemClick(null, null, null, 2, 2);
            long end = System.currentTimeMillis() + 20000;
            while (!APP.getString(R.string.backup_succ).equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(APP.getString(R.string.backup_succ), ShadowToast.getTextOfLatestToast());
            SQLiteDatabase copy = SQLiteDatabase.openDatabase(saved.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor c = copy.rawQuery("select name from booklist where path = ?", new String[]{book.mFile});
            assertTrue("the shelf book is not in the backup", c.moveToFirst());
            c.close();
            copy.close();

            DBAdapter.getInstance().deleteBook(book.mFile);
            activity.backupFragment.presenter.showBackupMenu();
            activity.backupFragment.presenter.itemClickListener.onItemClick(null, null, null, 3, 3);
            shadowOf(Looper.getMainLooper()).idle();
            activity.getAlertDialogController().getDialog().findViewById(R.id.btn_ok).performClick();
            end = System.currentTimeMillis() + 20000;
            while (!APP.getString(R.string.restore_succ).equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(APP.getString(R.string.restore_succ), ShadowToast.getTextOfLatestToast());
            assertNotNull("the restore did not bring the shelf book back", DBAdapter.getInstance().queryBook(book.mFile));
        } finally {
            DBAdapter.getInstance().deleteBook(book.mFile);
            saved.delete();
        }
    }

    /** Full brightness (1.0, a whole number in the backup) is the reading setting again after a restore. */
    @Test
    public void aRestoreBringsBackFullBrightness() throws Exception {
        ActivitySettingBackup activity = Robolectric.buildActivity(ActivitySettingBackup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.torbedor.iReader.read.Config.ConfigMgr.getInstance().load();
        com.torbedor.iReader.read.Config.Config_Read read = com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig();
        read.mBrightness = 1.0f;
        read.save("mBrightness");
        try {
            activity.backupFragment.presenter.showBackupMenu();
            activity.backupFragment.presenter.itemClickListener.onItemClick(null, null, null, 2, 2);
            long end = System.currentTimeMillis() + 20000;
            while (!APP.getString(R.string.backup_succ).equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            read.mBrightness = 0.3f;
            read.save("mBrightness");
            activity.backupFragment.presenter.showBackupMenu();
            activity.backupFragment.presenter.itemClickListener.onItemClick(null, null, null, 3, 3);
            shadowOf(Looper.getMainLooper()).idle();
            com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger(activity.getAlertDialogController().getDialog().findViewById(R.id.btn_ok));
            end = System.currentTimeMillis() + 20000;
            while (!APP.getString(R.string.restore_succ).equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1.0f, com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig().mBrightness, 0f);
        } finally {
            new File(PATH.getBackupDir() + "iReader.db").delete();
        }
    }
}
