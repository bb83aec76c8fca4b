/*
 * Holds the data for one game or app entry: its identity, names, package, icon and download or
 * game URL, version and force-update flag, display sort, position and type, a remaining time and
 * supported package version. Every field is public and has a plain getter and setter, with no
 * checks, so callers may use either. A new instance starts with isShare false, remainTime 0, other
 * numbers at 0 and strings at null.
 */
package com.ixvavel.sixninexiu.game;

public class Version {
    /**
     * Its accessors are the only ones in camelCase (getGameId/setGameId); the others keep the
     * underscored field names.
     */
    public String game_id;
    public String app_name;
    public String game_name;
    public String package_name;
    public String icon_url;
    public String version_info;
    public int game_type;
    public String app_download_url;
    public String game_url;
    public String game_desc;
    public int limitlevel;
    /**
     * Boolean accessors follow the isShare()/setShare() pattern instead of get/set.
     */
    public boolean isShare = false;
    public String launch_activity_name;
    /**
     * Stored as an int rather than a boolean, so callers must compare it with a number.
     */
    public int is_force_update;    //是否强制更新
    public int version_code;   //版本号
    public int show_sort;
    public int show_position;  //展示位置
    public int show_type;  //展示类型
    /**
     * Starts at 0, unlike the other int fields, which are left at Java's default of 0 without an
     * initializer.
     */
    public int remainTime=0;    // 剩余时间
    public String support_version;    //支持游戏的包版本

    public String getGameId() {
        return game_id;
    }

    public void setGameId(String game_id) {
        this.game_id = game_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getVersion_info() {
        return version_info;
    }

    public void setVersion_info(String version_info) {
        this.version_info = version_info;
    }

    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public String getGame_desc() {
        return game_desc;
    }

    public void setGame_desc(String game_desc) {
        this.game_desc = game_desc;
    }

    public int getLimitlevel() {
        return limitlevel;
    }

    public void setLimitlevel(int limitlevel) {
        this.limitlevel = limitlevel;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public String getLaunch_activity_name() {
        return launch_activity_name;
    }

    public void setLaunch_activity_name(String launch_activity_name) {
        this.launch_activity_name = launch_activity_name;
    }

    public int getIs_force_update() {
        return is_force_update;
    }

    public void setIs_force_update(int is_force_update) {
        this.is_force_update = is_force_update;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public int getShow_sort() {
        return show_sort;
    }

    public void setShow_sort(int show_sort) {
        this.show_sort = show_sort;
    }

    public int getShow_position() {
        return show_position;
    }

    public void setShow_position(int show_position) {
        this.show_position = show_position;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * Lowercase "s" after get/set, so callers must use these exact names.
     */
    public String getsupport_version() {
        return support_version;
    }

    public void setsupport_version(String support_version) {
        this.support_version = support_version;
    }
}
