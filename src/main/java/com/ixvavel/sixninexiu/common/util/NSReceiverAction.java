/*
 * Collects the action strings used to send and receive broadcasts inside the app, so senders and
 * receivers can refer to one shared constant. An Intent matches an IntentFilter only when the
 * action strings are exactly equal, case included, so it is the value, not the constant's name,
 * that links the two sides. Renaming a constant is harmless to matching, while editing a value
 * breaks any sender or receiver that writes the literal instead of the constant. New entries need
 * a value that differs from every existing one, or receivers cannot tell the two broadcasts apart.
 */
package com.ixvavel.sixninexiu.common.util;

/**
 * @Description: 广播接收者所要用到的Action
 */

public class NSReceiverAction {


    /**
     * The value keeps the spelling "refersh"; it must stay exactly as it is for existing receivers
     * to match.
     */
    public static final String ACTION_REFRESH = "action_refersh";

    //接受者所要用到的Action 登陆成功
    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";

    // 登陆广播
    public static final String LOGIN_ACTION = "com.nineshow.login";

    //用户正在登陆中状态
    public static final String LOGINING_ACTION = "com.nineshow.logining";

    // 注销广播
    public static final String LOGOUT_ACTION = "com.nineshow.logout";

    // 关注的广播
    public static final String ACTION_ATTENTION_SUCCESS = "action_attention_success";


    // 购买豆兔的广播
    public static final String ACTION_BUY_DOUTU_REFRESH = "by_doutu_refersh";


    /**
     * The value is upper case like the constant name, while most others are lower case; matching
     * is case-sensitive, so the case must be kept.
     */
    public static final String ACTION_USEREXCHANGE_REFRESH = "ACTION_USEREXCHANGE_REFRESH";

    /**
     * The value drops the word "refresh" that the name contains, so searching the code for the
     * value will not find this name.
     */
    public static final String ACTION_REFRESH_SOUNDS_ROOM_LIST = "action_sounds_room_list";

    /**
     * Pairs with ACTION_PHONE_CACEL; a receiver wanting both events registers one filter listing
     * both actions.
     */
    public static final String ACTION_PHONE_COMEIN = "action_phone_comein";

    public static final String ACTION_PHONE_CACEL = "action_phone_cacel";

    /**
     * An app-defined string rather than a platform connectivity action, so it fires only when app
     * code sends it.
     */
    public static final String ACTION_SWITCH_NETWORK = "action_switch_network";


    /**
     * 关闭直播间
     */
    public static final String ACTION_CLOSEING_LIVEROOM = "action_closeing_liveroom";

    /**
     * 从关闭的页面跳转过来
     */
    public static final String ACTION_GOTOCLOSE_LIVEROOM = "action_gotoclose_liveroom";


    /**
     * 开始播放直播
     */
    public static final String ACTION_LIVE_STARTPLAY = "action_live_startplay";

    /**
     * 暂停播放直播
     */
    public static final String ACTION_LIVE_PAUSEPLAY = "action_live_pauseplay";

    /**
     * 需要暂停播放器
     */
    public static final String ACTION_NEED_PAUSE_PLAYER = "action_needpause_player";


    /*播放控制*/
    public static final String ACTION_MB_PLAY_CONTROL = "act_mb_play_control";
    /**
     * This group uses the "act_" prefix instead of "action_"; keep that prefix when adding related
     * entries so values stay consistent.
     */
    public static final String ACTION_MB_PK_PLAYER_CONTROL = "act_mb_pk_play_control";
    /**
     * ACTION_MB_PLAYER_STATUS and ACTION_MB_PLAY_STATE have similar names but distinct values, so
     * each receiver gets only the one it registered for.
     */
    public static final String ACTION_MB_PLAYER_STATUS = "act_mb_play_status";
    public static final String ACTION_MB_PK_STATUS_CONTROL = "act_mb_pk_status_control";
    /**
     * Ends in "state", while the value above ends in "status"; the two must not be swapped.
     */
    public static final String ACTION_MB_PLAY_STATE = "act_mb_play_state";
    public static final String ACTION_GUARD_PAY_DIALOG = "act_guard_pay_dialog";
    public static final String ACTION_GUARD_SUCCESS = "act_guard_success";
    /**
     * The value contains "love_fans", which is not in the constant's name.
     */
    public static final String ACTION_FANS_PAY_SUCCESS = "act_love_fans_pay_success";

    // 新闻更新广播
    public static final String ACTION_NSWS_UPDATA = "action_news_updata";

    /**
     * 一些关闭界面的口令
     */
    public static final String ACTION_CLOSEING_FRAGMENT = "action_closeing_fragment";


    //关闭页面隐藏头像,显示其他控件
    public static final String ACTION_SHOW_CHAT_AND_FOOTER_VIEW = "action_show_chat_and_footer_view";
    //关闭页面显示头像,隐藏其他控件
    public static final String ACTION_HIDE_CHAT_AND_FOOTER_VIEW = "action_hide_chat_and_footer_view";
    //显示背景绘制页
    public static final String ACTION_SHOW_BACKGROUND_VIEW = "action_show_background_view";
    //隐藏背景绘制页
    public static final String ACTION_HIDE_BACKGROUND_VIEW = "action_hide_background_view";

    // 更换榜单模块
    public static final String ACTION_HOTNEW_CANCLEREPLACE = "action_hotnew_canclereplace";

    // 隐藏底部栏并显示点击背景
    public static final String HIDE_FOOTER_AND_SHOW_CLICKBG = "action_hide_footer_and_show_clickbg";

    // 隐藏观众视图
    public static final String HIDE_AUDIENCE_VIEW = "action_hide_audience_view";


    // 注册用户动态分享广播看到好友动态
    public static final String DYNAMIC_SQUARE_REFERSH_ACTION = "android.dynamic.square.refersh";

    // 用户点击赞启动的广播
    public static final String DYNAMIC_PRAISE = "com.nineshow.dynamic.praise";

    // 用户评论的广播
    public static final String DYNAMIC_COMMENT = "com.nineshow.dynamic.comment";


    // 注册聊天表情动画处理界面
    public static final String ACTION_CHAT_EMOJY_ANIMATION = "action_chat_emojy_animation";


    // 注册展示礼物界面隐藏聊天
    public static final String ACTION_GIFT_SWITCH_CHAT = "action_gift_switch_chat";

    /**
     * 拆红包隐藏聊天
     */
    public final static String ACTION_GIFT_DOWN = "action_gift_down";

    /**
     * 拆红包显示聊天
     */
    public final static String ACTION_GIFT_UP = "action_gift_up";


    /**
     * 直播页自动弹出红包
     */
    public static final String ACTION_RED_PACKAGE_HINT = "action_red_package_hint";

    /**
     * PK视频画面控制
     */
    public static final String PK_VIDEO_SCREEEN_CONTROL = "pk_video_screen_control";


    /**
     * PK奖池，暂停轮播，显示水滴动画
     */
    public static final String PK_IMMORTAL_WATER_VISIBLE = "pk_immortal_water_visible";

    /**
     * PK奖池，播放轮播，隐藏水滴动画
     */
    public static final String PK_IMMORTAL_WATER_INVISIBLE = "pk_immortal_water_invisible";



    /**
     * 排位赛跳转抽奖的命令
     */
    public static final String ACTION_PK_QUALIFYING_GO_LUCKY = "pk_go_lucky";

    /**
     * 排位赛跳转充值的命令
     */
    public static final String ACTION_PK_QUALIFYING_GO_PAY = "pk_go_pay";

    /**
     * 排位赛跳转PK的命令
     */
    public static final String ACTION_PK_QUALIFYING_GO_PK = "pk_go_pk";

    /**
     * 排位赛跳转分享的命令
     */
    public static final String ACTION_PK_QUALIFYING_GO_SHARE = "pk_go_share";


    /**
     * Starts with "pk_" and has no "action_" prefix despite the constant's name.
     */
    public static final String ACTION_PK_HOME_UPDATE_NEWFLAG = "pk_home_update_newflag";

    public static final String ACTION_PK_DIALOG_BTN_CLICK = "pk_dialog_btn_click";


    public static final String ACTION_CLICK_LUCK = "action_click_luck";



    /**
     * 主页面的双击事件
     */
    public static final String ACTION_MAIN_PAGE_DOUBLE_CLICK = "action_main_page_double_click";

    /**
     * The value repeats the constant's name in lower case.
     */
    public static final String ACTION_HOME_PAGE_DRAW_OPTION = "action_home_page_draw_option";


    /**
     * 选择图片的回传
     */
    public static final String SELECT_IMAGE_RETURN = "select_image_return";

    /**
     * 刷新消息中心
     */
    public static final String REFERSH_MESSAGE_CENTER = "action_refersh_message_center";


    /**
     * 启动抽奖页面
     */
    public static final String TURNTABLE_SHOW_POPUP = "turntable_show_popup";

    /**
     * 隐藏直播聊天
     */
    public static final String ACTION_HIDE_MBLIVE_CHAT = "action_hide_mblive_chat";


    /**
     * The value "navice_layout_dismiss" shares only one word with the constant's name.
     */
    public static final String ACTION_MBLIVE_NAVICE = "navice_layout_dismiss";

    /**
     * 支付结果的导航条
     */
    public static final String ACTION_PAY_NAVICE = "navice_pay_succeed";

    /**
     * 显示和隐藏直播界面的关闭按钮
     */
    public static final String ACTION_SHOW_MBLIVE_CLOSE_BTN = "action_show_mblive_close_btn";
    /**
     * Pairs with ACTION_SHOW_MBLIVE_CLOSE_BTN; the values differ only in show versus hide, so a
     * receiver registered for both must check the action to tell them apart.
     */
    public static final String ACTION_HIDE_MBLIVE_CLOSE_BTN = "action_hide_mblive_close_btn";

    /**
     * 登录成功跳转
     */
    public static final String NSLIVE_LOGINSUCCESS = "nslive_loginresult";

    /**
     * 支付结果
     */
    public static final String NSLIVE_PAYESULT = "nslive_payesult";


    /**
     * 系统音量变化
     */
    public static final String MBLIVE_VOLUME_CHANGE = "android.media.VOLUME_CHANGED_ACTION";

    /**
     * 进入Zego房间
     */
    public static final String MBLIVE_ENTER_ZEGO_ROOM = "mb_live_enter_zego";
    /**
     * The value repeats the constant's name in lower case, like most entries here.
     */
    public static final String ACTION_MBLIVE_BACK = "action_mblive_back";


    /**
     * Tab界面显示和隐藏广播
     */
    public static final String SHOW_AND_HIDDEN_TABHOST = "com.nineshow.maintabactivity";



    /**
     * 刷新关注用户信息
     */
    public static final String ACTION_FOLLOW_CHANGE = "action_follow_change";

    /**
     * The value keeps the spelling "refersh", matching ACTION_REFRESH and REFERSH_MESSAGE_CENTER.
     */
    public static final String REFERSH_BADGE = "action_refersh_badge";// 刷新徽章

    public static final String REFRESH_USER_INFO = "refresh_user_info";// 刷新用户信息

    public static final String TIPS_START_DOWNLOAD = "tips_start_download_apk";// 提示开始下载安装包

    /**
     * No prefix at all; it is still just an action string and matches only exactly.
     */
    public static final String CUT_SCREEN_TYPE = "cut_screen_type";

    public static final String START_PLAYING_MUSIC = "start_playing_music";

    public static final String UPDATE_PLAYBACK_JACKET = "update_playback_jacket";

    /**
     * A value without "action_" while the next entry has it; both styles work the same for
     * matching.
     */
    public static final String AR_SPECIAL_EFFECTS = "ar_special_effects";

    public static final String ACTION_ON_AR_PAY_SUCCES = "action_on_ar_pay_succes";

    public static final String ENTER_VOICE_ROOM = "enter_voice_room";

    /**
     * Shares the "action_more_voice_" start with the mute and permission entries below, so values
     * differ only in their last words.
     */
    public static final String ACTION_MORE_VOICE_MIC_DOWN_OPERATION = "action_more_voice_mic_down_operation";

    public static final String START_NJ_GAME_IN_MAINTAB = "start_nj_game_in_maintab";

    public static final String ACTION_MORE_VOICE_MIC_MUTE_OPERATION = "action_more_voice_mic_mute_operation";

    public static final String ACTION_MORE_VOICE_MICPER = "action_more_voice_micper";

    /**
     * The value "show_opt_dialog" is much shorter than the constant's name.
     */
    public static final String ACTION_MORE_VOICE_SHOW_OPT_DIALOG = "show_opt_dialog";

    public static final String ACTION_MORE_VOICE_MIC_OPERATION_PER = "action_more_voice_mic_operation_per";

    public static final String CLICK_HOME_ANCHOR = "click_home_anchor";

    /**
     * The value is longer than the name suggests and does not equal ENTER_VOICE_ROOM, so receivers
     * of one never get the other.
     */
    public static final String ENTER_VOICE_ROOM_SUCCESS = "enter_voice_room_michael_success";


    public static final String ACTION_SHOW_TRUE_LOVE = "show_true_love";

    /**
     * This value has neither the "action_" prefix nor the constant's words.
     */
    public static final String ACTION_VOICE_CLOSE_COMMAND = "nineshow_voice_off";

    /**
     * The value repeats the constant's name without its "action_" start.
     */
    public static final String ACTION_SHOW_GIFT_DIALOG = "show_gift_dialog";


    /**
     * 换歌
     */
    public static final String REPLACE_THE_SONGS = "replace_the_songs";

    /**
     * 结束PK
     */
    public static final String END_THE_PK = "end_the_pk";

    /**
     * The value keeps the spelling "updata", as ACTION_NSWS_UPDATA does; matching needs that exact
     * text.
     */
    public static final String UPDATA_LIST_MUSIC = "updata_list_music";

    // 显示PK充值活动
    public static final String ACTION_SHOW_PK_CHARGE_HUODONG = "show_pk_charge_huodong";


}
