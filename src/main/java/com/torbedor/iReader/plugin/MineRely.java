package com.torbedor.iReader.plugin;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;

/**
 * What the mine page asks of the SDK around it: the account (log out, its avatar and frame, change
 * callbacks) and the time the message centre's red point was last cleared.
 */
public final class MineRely {

    public static final String KEY_RED_POINT_TIME = "mine_red_point_last_update_time";
    public static final String KEY_AVATAR_FRAME = "mine_avatar_frame_url";

    private MineRely() {
    }

    public static void logout() {
        Account.getInstance().logout();
    }

    public static String getUserAvatar() {
        return Account.getInstance().getIcon();
    }

    /** The frame the account wears round its avatar; none until one is set. */
    public static String getAvatarFrameUrl() {
        return SPHelper.getInstance().getString(KEY_AVATAR_FRAME, "");
    }

    public static void addGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        Account.getInstance().addAccountChangeCallback(callback);
    }

    public static void removeGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        Account.getInstance().removeAccountChangeCallback(callback);
    }

    /** Tasks the page finished for the task centre; this build has no task centre, so none wait. */
    public static void uploadTasks() {
    }

    public static void setRedPointLastUpdateTime(String time) {
        SPHelper.getInstance().setString(KEY_RED_POINT_TIME, time);
    }
}
