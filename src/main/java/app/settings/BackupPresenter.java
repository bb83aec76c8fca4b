/*
 * Drives the backup settings screen. It shows option menus for backing up, restoring or resetting
 * app data, and for backing up or restoring the bookshelf. Each pick leads to a confirmation
 * dialog, a BackupTask run or a config reset. Each menu stores its list helper and dialog in
 * shared fields, so a click listener relies on the latest menu having been shown. The nightMode
 * field holds the night flag last seen, set in onCreate. applyNightMode compares it with the live
 * config after a reset or when message 910037 arrives, and pushes any change to the view's handler
 * and to GlobalObserver.
 */
package app.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;
import app.bookshelf.BookShelfDataManager;
import book.ReaderCacheManager;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.FragmentSettingBackup;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Presenter bound to FragmentSettingBackup; getView() gives the fragment whose activity hosts the
 * dialogs and whose handler receives night-mode messages.
 */
public class BackupPresenter extends FragmentPresenter<FragmentSettingBackup> {

    /**
     * Helper of the menu shown last; each show call replaces it, and onConfigurationChanged uses
     * it to dismiss its dialog.
     */
    public ListDialogHelper listDialogHelper;
    /**
     * Night flag as last seen by this presenter; applyNightMode acts only when the config value
     * differs from it.
     */
    public boolean nightMode;
    /**
     * Reader skin copied from the general config just before a restore or reset starts.
     */
    public String readerSkin;
    /**
     * Menu dialog shown last; itemClickListener dismisses it first, so showBackupMenu must run
     * before that listener fires.
     */
    public ZYDialog dialog;

    public BackupPresenter(FragmentSettingBackup hostView) {
        super(hostView);
    }

    /**
     * Syncs the cached night flag with the config: if they differ, the cache is updated, the new
     * value is sent to the view's handler as message 910029 with the flag as obj, and global
     * observers are told. Example: nightMode false and config true gives a cache of true, one
     * message and one notification; a second call then does nothing.
     */
    private void applyNightMode() {
        if (nightMode != ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            Message message = getView().getHandler().obtainMessage();
            message.what = 910029;
            message.obj = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            getView().getHandler().sendMessage(message);
            GlobalObserver.getInstance().notifyNightChange();
        }

        if (!TextUtils.isEmpty(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) &&
                ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(readerSkin)) {
            return;
        }
    }


    /**
     * Entries keyed 2, 3 and 4; the LinkedHashMap keeps this order on screen, and the keys are the
     * values itemClickListener switches on.
     */
    public void showBackupMenu() {
        Map<Integer, String> items = new LinkedHashMap<>();
        items.put(2, APP.getString(R.string.setting_soft_backUp));
        items.put(3, APP.getString(R.string.setting_soft_recovery));
        items.put(4, APP.getString(R.string.setting_data_reset));

        listDialogHelper = new ListDialogHelper(getView().getActivity(),
                items);
        dialog = listDialogHelper.buildDialog(getView().getActivity(),
                itemClickListener);
        dialog.show();
    }

    /**
     * Handles picks from showBackupMenu. Each pick is logged under "backup" with the id in "set",
     * then id 2 backs up, 3 restores and 4 resets settings; any other id is only logged and
     * closed.
     */
    public OnZYItemClickListener itemClickListener = new OnZYItemClickListener() {

        @Override
        public void onItemClick(ZYDialog zyDialog, AdapterView<?> adapterView, View view, int i, long l) {
            dialog.dismiss();
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("set", "" + l);
            BEvent.event("backup", map);
            // The long id is cast to int and matched against the keys put in showBackupMenu.
            switch ((int) l) {
                case 2:
                    BEvent.event("mu050401");
                    // The backup is a single file in the backup dir, so an existing one would be
                    // overwritten; the user is asked first and shown its last-modified time.
                    File dataFile = new File(PATH.getBackupDir() + "iReader.db");
                    if (dataFile.exists()) {
                        // Util.mDate is shared state; it is set right before formatting so the
                        // dialog shows this file's time.
                        Util.mDate.setTime(dataFile.lastModified());
                        APP.showDialog(APP.getString(R.string.backup_information),
                                APP.getString(R.string.confirm_cover_curr_backup) + "\n"
                                        + Util.mDateFormatter.format(Util.mDate) + "\n"
                                        + APP.getString(R.string.confirm_curr_backup),
                                new IDefaultFooterListener() {

                                    @Override
                                    public void onEvent(int type, Object data) {
                                        if (type == IDefaultFooterListener.EVENT_CANCEL) {
                                        } else {
                                            Boolean tag = (type == IDefaultFooterListener.EVENT_RIGHT ? true
                                                    : false);
                                            // Acts only when the tag passed to showDialog comes
                                            // back and the right button was pressed; any other
                                            // button does nothing.
                                            if (data == "bak" && tag) {
                                                ConfigMgr.getInstance().mBakDBBookOpening = true;
                                                new BackupTask(true, PATH.getBackupDir(),
                                                        (String) data).start();
                                            }
                                        }
                                    }
                                }, "bak");
                    } else {
                        // No backup exists yet, so nothing is overwritten and the backup starts
                        // without a dialog, again raising mBakDBBookOpening before the task
                        // starts.
                        ConfigMgr.getInstance().mBakDBBookOpening = true;
                        new BackupTask(true, PATH.getBackupDir(), "bak").start();
                    }
                    break;
                case 3:
                    BEvent.event("mu050501");
                    File dateFile = new File(PATH.getBackupDir() + "iReader.db");
                    // Without a backup file there is nothing to restore, so only a toast is shown.
                    if (!dateFile.exists()) {
                        Util.mDate.setTime(System.currentTimeMillis());
                        APP.showToast(R.string.confirm_curr_backUp_exsit);
                    } else {
                        Util.mDate.setTime(dateFile.lastModified());
                        APP.showDialog(APP.getString(R.string.setting_soft_recovery),
                                APP.getResources().getString(R.string.curr_backup_now)
                                        + " \n"
                                        + Util.mDateFormatter.format(Util.mDate),
                                new IDefaultFooterListener() {

                                    @Override
                                    public void onEvent(int type, Object data) {
                                        if (type == IDefaultFooterListener.EVENT_CANCEL) {
                                        } else {
                                            Boolean tag = (type == IDefaultFooterListener.EVENT_RIGHT ? true
                                                    : false);
                                            if (data == "restore" && tag) {
                                                // The skin is noted before the restore task starts,
                                                // so it holds the value from before the data is
                                                // replaced.
                                                readerSkin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
                                                new BackupTask(false, PATH.getBackupDir(),
                                                        (String) data).start();
                                            }
                                        }
                                    }
                                }, "restore");
                    }
                    break;
                // Reset asks for confirmation first; only the right button resets.
                case 4:
                    BEvent.event("mu0507");
                    APP.showDialog(APP.getString(R.string.reset_default_setting), APP.getString(R.string.tip_reset),
                            new IDefaultFooterListener() {
                                @Override
                                public void onEvent(int type, Object data) {
                                    if (type == IDefaultFooterListener.EVENT_CANCEL) {

                                    } else {
                                        boolean yes = (type == IDefaultFooterListener.EVENT_RIGHT);
                                        if (yes) {
                                            readerSkin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;

                                            APP.showToast(R.string.tip_hint_resetting);


                                            // Both configs are reset and then reloaded through
                                            // load(); after that the hosting activity is closed
                                            // and the reader cache is emptied.
                                            ConfigMgr.getInstance().getGeneralConfig().reset();
                                            ConfigMgr.getInstance().getReadConfig().reset();
                                            ConfigMgr.getInstance().load();
                                            getView().getActivity().finish();

                                            ReaderCacheManager.getInstance().clear();

                                            APP.showToast(R.string.tip_reset_state);

                                            // Runs last, so the night flag from the reset config
                                            // is compared with the cached one and any change
                                            // reaches the handler and global observers.
                                            applyNightMode();
                                        }
                                    }
                                }
                            }, "reset");
                    break;
            }

            // Closes the dialog passed to the callback if it is still up, for every id, including
            // unknown ones.
            if (zyDialog != null && zyDialog.isShowing()) {
                zyDialog.dismiss();
            }
        }
    };

    /**
     * Bookshelf menu with keys 1 (backup) and 2 (restore). It replaces the shared listDialogHelper
     * and dialog fields and uses its own local listener, not the itemClickListener field.
     */
    public void showShelfBackupMenu() {
        Map<Integer, String> items = new LinkedHashMap<>();
        items.put(1, APP.getString(R.string.setting_shelf_data_backup));
        items.put(2, APP.getString(R.string.setting_shelf_data_restore));

        listDialogHelper = new ListDialogHelper(getView().getActivity(),
                items);
        OnZYItemClickListener itemClickListener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog zyDialog, AdapterView<?> adapterView, View view, int i, long l) {
                switch ((int) l) {
                    case 1:
                        // The first backup shows a tip dialog and backs up only if the right
                        // button is pressed; later backups skip the tip and start at once.
                        if (!SPHelperTemp.getInstance().getBoolean("KEY_SHOW_SYNC_TIP", false)) {
                            APP.showDialog(APP.getString(R.string.bookshelf_sync_tip_title),
                                    APP.getString(R.string.bookshelf_sync_tip_content),
                                    R.array.shelf_sync_tip,
                                    new IDefaultFooterListener() {
                                        @Override
                                        public void onEvent(int type, Object data) {
                                            if (type == IDefaultFooterListener.EVENT_RIGHT) {
                                                BookShelfDataManager.getInstance().backupShelf(false);//同步书架
                                            }
                                        }
                                    }, null);
                            // The flag is saved as soon as the tip is shown, whatever button the
                            // user then picks, so the tip appears only once.
                            SPHelperTemp.getInstance().setBoolean("KEY_SHOW_SYNC_TIP", true);
                        } else {
                            BookShelfDataManager.getInstance().backupShelf(false);//同步书架
                        }
                        // The click event is sent every time this item is picked, even when the
                        // tip dialog is then cancelled.
                        ArrayMap<String, String> eventMap = new ArrayMap<>();
                        eventMap.put("page_type", "backup_set");
                        eventMap.put("page_name", "\u4e66\u7c4d\u5907\u4efd\u8bbe\u7f6e");
                        eventMap.put("cli_res_type", "backup");
                        eventMap.put("block_type", "window");
                        eventMap.put("block_name", "\u4e66\u7c4d\u5907\u4efd\u5f39\u7a97");
                        eventMap.put("status", "click");
                        BEvent.clickEvent(eventMap, true, null);
                        break;
                    case 2:
                        // Same once-only tip flow as backup, with its own preference key, so each
                        // tip is shown once.
                        if (!SPHelperTemp.getInstance().getBoolean("KEY_SHOW_SYNC_RESTORE_TIP", false)) {
                            APP.showDialog(APP.getString(R.string.bookshelf_sync_restore_title),
                                    APP.getString(R.string.bookshelf_sync_restore_content),
                                    R.array.shelf_sync_tip,
                                    new IDefaultFooterListener() {
                                        @Override
                                        public void onEvent(int type, Object data) {
                                            if (type == IDefaultFooterListener.EVENT_RIGHT) {
                                                BookShelfDataManager.getInstance().restoreShelf(false);//恢复书架
                                            }
                                        }
                                    }, null);
                            SPHelperTemp.getInstance().setBoolean("KEY_SHOW_SYNC_RESTORE_TIP", true);
                        } else {
                            BookShelfDataManager.getInstance().restoreShelf(false);//恢复书架
                        }
                        ArrayMap<String, String> restoreEventMap = new ArrayMap<>();
                        restoreEventMap.put("page_type", "backup_set");
                        restoreEventMap.put("page_name", "\u4e66\u7c4d\u5907\u4efd\u8bbe\u7f6e");
                        restoreEventMap.put("cli_res_type", "recovery");
                        restoreEventMap.put("block_type", "window");
                        restoreEventMap.put("block_name", "\u4e66\u7c4d\u5907\u4efd\u5f39\u7a97");
                        restoreEventMap.put("status", "click");
                        BEvent.clickEvent(restoreEventMap, true, null);
                        break;
                }

                if (zyDialog != null && zyDialog.isShowing()) {
                    zyDialog.dismiss();
                }
            }
        };
        dialog = listDialogHelper.buildDialog(getView().getActivity(),
                itemClickListener);
        dialog.show();
    }

    /**
     * In multi-window mode a configuration change dismisses the shown menu's alert dialog; outside
     * it, or before any menu has been shown, nothing happens.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (APP.isInMultiWindowMode) {
            if (listDialogHelper != null) {
                listDialogHelper.tryDimissAlertDialog();
            }
        }
    }

    /**
     * Handles 910037 by re-checking night mode and 2004 by reloading config, returning true for
     * both; every other code goes to the superclass.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean previous = false;
        switch (msg.what) {
            case 910037:
                applyNightMode();
                previous = true;
                break;

            case 2004:
                ConfigMgr.getInstance().load();
                previous = true;
                break;

            default:
                break;
        }
        return previous ? true : super.handleMessage(msg);
    }

    /**
     * Records the night flag at creation, so later applyNightMode calls react only to changes made
     * after this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        } else {
            nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        }
    }

}
