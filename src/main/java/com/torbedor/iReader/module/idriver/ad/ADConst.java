/*
 * Holds the shared ad constants: integer error codes, each paired with a _STR message, and string
 * identifiers for ad positions (POS_), commands (COMMAND_) and parameter keys (PARAM_,
 * EXTRA_PARAM_). The class has no state and no methods. Every field is a compile-time constant, so
 * Java copies the value into each class that reads it, and a changed value only reaches that class
 * once it is recompiled.
 */
package com.torbedor.iReader.module.idriver.ad;

/**
 * 软件中广告会用到的常用定义。
 */
public class ADConst {

    /**
     * 无填充
     */
    public static final int API_NO_FILL = 100;
    /**
     * Codes 100 and 101 mark a request that succeeded but gave nothing usable, and 200 to 209
     * cover network, timeout and resource failures. A new code must take a number not yet used
     * here.
     */
    public static final String API_NO_FILL_STR = "请求成功，但没有广告填充";

    /**
     * 解析异常
     */
    public static final int API_JSON_ERR = 101;
    public static final String API_JSON_ERR_STR = "请求成功，但是数据解析异常";

    /**
     * 网络错误
     */
    public static final int API_NET_ERR = 200;
    public static final String API_NET_ERR_STR = "网络错误";

    /**
     * 超时时间
     */
    public static final int API_TIMEOUT = 201;
    /**
     * Code 201 sits with the failures even though its message says the request itself succeeded
     * and only the display deadline passed.
     */
    public static final String API_TIMEOUT_STR = "请求成功，但超时时间已到，不符合显示条件";

    /**
     * 请求资源错误
     */
    public static final int API_ERROR = 202;
    public static final String API_ERROR_STR = "资源错误";

    /**
     * 资源缺失
     */
    public static final int AD_ERROR_LOST_RESOURCES = 203;
    public static final String AD_ERROR_LOST_RESOURCES_STR = "资源缺失";

    /**
     * 原生模板广告渲染失败 【失败】
     */
    public static final int AD_ERROR_RENDER_FAIL = 204;
    public static final String AD_ERROR_RENDER_FAIL_STR = "原生模板广告渲染失败";

    /**
     * 原生模板广告渲染失败 【没有原生模板广告】
     */
    public static final int AD_ERROR_NO_NATIVE_EXPRES = 205;
    /**
     * Same message text as AD_ERROR_RENDER_FAIL_STR, so only the codes 204 and 205 tell these two
     * cases apart.
     */
    public static final String AD_ERROR_NO_NATIVE_EXPRES_STR = "原生模板广告渲染失败";

    /**
     * 未知错误
     */
    public static final int AD_ERROR_UNKNOWN = 206;
    public static final String AD_ERROR_UNKNOWN_STR = "未知错误";

    /**
     * 资源加载超时
     */
    public static final int AD_ERROR_RESOURCES_LOAD_TIMEOUT = 207;
    public static final String AD_ERROR_RESOURCES_LOAD_TIMEOUT_STR = "资源加载超时";

    /**
     * 不支持此类型广告
     */
    public static final int AD_ERROR_UNSUPPORTED_AD = 208;
    public static final String AD_ERROR_UNSUPPORTED_AD_STR = "不支持此类型广告";

    /**
     * 无广告
     */
    public static final int AD_ERROR_NO_AD = 209;
    /**
     * AD_ERROR_NO_AD (209) and API_NO_FILL (100) both describe an absent ad but are separate
     * codes, so a check against one does not match the other.
     */
    public static final String AD_ERROR_NO_AD_STR = "无广告";

    /**
     * Java string equality is case-sensitive, so a source written in lower case would not equal
     * this upper-case value.
     */
    public static final String AD_SOURCE_VIVO = "VIVO";
    /**
     * 广告是否已经显示
     */
    public static final String PARAM_IS_SHOW_AD = "param_is_show_ad";
    /**
     * The PARAM_ values carry a param_ prefix and the matching COMMAND_ values do not, so
     * PARAM_IS_SHOW_AD, PARAM_IS_LOAD_AD and PARAM_CHAP_END_ISSHOWN never equal
     * COMMAND_IS_SHOW_AD, COMMAND_IS_LOAD_AD or COMMAND_CHAP_END_ISSHOWN.
     */
    public static final String PARAM_TRANSFER_EVENT = "param_transfer_event";
    public static final String PARAM_IS_LOAD_AD = "param_is_load_ad";
    public static final String PARAM_UNLOCK_CHAP_PLAY_FINISH = "param_unlock_chap_play_finish";
    public static final String PARAM_CHAP_END_ISSHOWN = "param_chap_end_isshown";

    public static final String PARAM_IS_FINEBOOK = "is_finebook";
    public static final String PARAM_IS_LOCAL_BOOK = "is_local_book";

    /**
     * COMMAND_ values are lower-case snake_case and must differ from one another, or two commands
     * could not be told apart.
     */
    public static final String COMMAND_CLICK_REWARD_VIDEO_BTN = "click_reward_video_btn";
    public static final String COMMAND_REWARDVIDEO_VALID = "rewardvideo_valid";
    public static final String COMMAND_IS_SHOW_AD = "is_show_ad";

    public static final String COMMAND_NOTIFY_BOOK_SHELF = "notify_book_shelf";
    public static final String COMMAND_NOTIFY_INDEX = "notify_index";
    public static final String COMMAND_GET_REWARDVIDEO_STR = "get_rewardvideo_str";
    /**
     * Unlike the other COMMAND_ entries, this name has no suffix, and its value matches none of
     * theirs.
     */
    public static final String COMMAND = "transact_command";
    public static final String COMMAND_LOAD_AD = "load_ad";
    public static final String COMMAND_SHOW_AD = "show_ad";
    public static final String COMMAND_CLOSE_AD = "close_ad";
    public static final String COMMAND_GET_CLOSE_AD_RECT = "get_close_ad_rect";
    public static final String COMMAND_CLICK_AD = "click_ad";
    public static final String COMMAND_IS_VISIBLE_AD = "is_visible_ad";
    public static final String COMMAND_IS_LOAD_AD = "is_load_ad";
    /**
     * The value starts with shelf_ even though the constant name does not.
     */
    public static final String COMMAND_SET_PARAMS = "shelf_set_params";
    public static final String COMMAND_ADD_CHILD = "add_child";


    // 开屏广告
    public static final String POS_SPLASH = "SCREEN";
    /**
     * Most POS_ values are upper-case position names. POS_SIGN_PAGE, POS_BOOK_PAGE and
     * POS_BOOK_SHELF below are lower-case and begin with video_.
     */
    public static final String POS_READEND = "READ_END";






    public static final String COMMAND_GET_HTML = "get_html";
    public static final String COMMAND_INIT_AD_IMGS = "init_ad_imgs";
    public static final String COMMAND_PAGE_CHANGED = "page_changed";
    public static final String COMMAND_GET_UNLOCK_CHAP = "get_unlock_chap";
    public static final String COMMAND_SET_TEXT_COLOR = "set_text_color";
    public static final String COMMAND_CHAP_END_ISSHOWN = "chap_end_isshown";
    public static final String COMMAND_ON_THEME_CHANGE = "on_theme_change";
    /**
     * Unlike the other commands, this value repeats the command_ prefix inside the string.
     */
    public static final String COMMAND_GET_CLICK_RANDOM = "command_get_click_random";


    public static final String COMMAND_SET_FORCE_TRANSFER_EVENT = "set_force_transfer_event";

    public static final String POS_CHAPTER_START = "READ_CPT_TOP";
    public static final String POS_CHAPTER_END = "READ_CPT_END";

    // 自定义Views的唯一标识--跳过按钮
    public static final String CUSTOM_VIEW_SKIP = "custom_view_skip";

    public static final String POS_PAGE_WORD_LINK = "READ_TEXT";

    public static final String POS_SIGN_PAGE = "video_sign";

    public static final String POS_PAGE_BOTTOM = "INSERTCONTENT_BOTTOM";

    public static final String POS_PAGE_TOP = "INSERTCONTENT_TOP";


    // 所有页面
    public static final String POS_ALL = "POS_ALL";
    /**
     * POS_ALL's value is the same as its name, while POS_PAGES's value is just PAGES.
     */
    public static final String POS_PAGES = "PAGES";
    //首屏
    public static final String POS_FIRSTSCREEN_PAGES = "FIRSTSCREEN_PAGES";
    public static final String POS_READ_PAGES = "READ_PAGES";
    /**
     * POSITION_BOOKSHELF (BOOKSHELF) and POS_BOOK_SHELF (video_bookshelf) are different strings,
     * so they never compare equal.
     */
    public static final String POSITION_BOOKSHELF = "BOOKSHELF";
    public static final String POS_VIDEO_EXIT_WINDOW = "VIDEO_EXITWINDOW";
    public static final String POS_VIDEO_PAGES = "VIDEO_PAGES";
    /**
     * The value BOOK_CLOSE shares few words with the constant name, so searching by the value will
     * not lead to this name.
     */
    public static final String POS_READ_ORDER_CLOSR_FREE = "BOOK_CLOSE";
    public static final String POS_BOOK_PAGE = "video_book";
    public static final String POS_BOOK_SHELF = "video_bookshelf";

    public static final String POS_PARAGRAPHS = "READ_CPT_TEXT";
    // 本地书 章节停留
    public static final String POS_LOCAL_BOOK_CHAP_END = "LOCALBOOK_CHAPTEREND";
    public static final String POS_BOOK_CHAP_END = "VIDEO_CHAPTEREND";
    /**
     * Adds _FREE to POS_BOOK_CHAP_END's value, which makes it a separate position string.
     */
    public static final String POS_BOOK_CHAP_END_FREE = "VIDEO_CHAPTEREND_FREE";

    public static final String PARAM_ACTION = "param_action";
    public static final String PARAM_CHAPTER_NAME = "chapter_name";
    public static final String PARAM_CHAPTER_INDEX = "chapter_index";
    public static final String PARAM_OLD_CHAPTER_INDEX = "old_chapter_index";
    public static final String PARAM_NEW_CHAPTER_INDEX = "new_chapter_index";
    public static final String PARAM_PAGE_INDEX = "page_index";
    public static final String PARAM_OLD_PAGE_INDEX = "old_page_index";
    public static final String PARAM_NEW_PAGE_INDEX = "new_page_index";
    public static final String PARAM_BOOK_ID = "book_id";
    public static final String PARAM_BOOK_NAME = "book_name";
    public static final String PARAM_IS_VLAYOUT = "is_vlayout";
    /**
     * hasPrevChap and hasPrevChapter are two separate camelCase keys. A value stored under one is
     * not found under the other.
     */
    public static final String PARAM_HAS_PREV_CHAP = "hasPrevChap";
    public static final String PARAM_HAS_PREV_CHAPTER = "hasPrevChapter";
    /**
     * The value matches the upper-case constant name, unlike the lower-case keys around it;
     * PARAM_SKIP_TIME follows the same pattern.
     */
    public static final String PARAM_HTML = "PARAM_HTML";
    public static final String PARAM_POSITION_ID = "position_id";
    public static final String PARAM_BOOK_EFFECT_MODE = "book_effect_mode";
    public static final String PARAM_BOOK_CONTAINER_ID = "book_container_id";
    public static final String PARAM_BOOK_VIEW_ID = "book_view_id";
    public static final String PARAM_FONT_COLOR = "fontColor";
    public static final String PARAM_ENABLE_NIGHT = "enableNight";
    public static final String PARAM_UNLOCK_CHAP_COUNT = "param_unlock_chap_count";
    public static final String PARAM_UNLOCK_CHAP_START = "param_unlock_chap_start";

    public static final String PARAM_IS_LAST_PAGE_IN_CHAPTER_KEY = "param_is_last_page_in_chapter_key";
    public static final String PARAM_IS_CHAPTER_LAST_PAGE = "is_chapter_last_page";

    /**
     * The key text adds Min, so it reads pageMinPercentInChapter rather than mirroring the
     * constant name.
     */
    public static final String PARAM_PAGE_PERCENT_IN_CHAPTER = "pageMinPercentInChapter";


    /**
     * MSG and RESULT are plain keys with no prefix, unlike the PARAM_ keys.
     */
    public static final String MSG = "msg";
    public static final String RESULT = "result";
    /**
     * The EXTRA_PARAM_ keys, adSourceValid here and adSource further down, use camelCase rather
     * than the snake_case of most PARAM_ keys.
     */
    public static final String EXTRA_PARAM_AD_VALID = "adSourceValid";
    public static final String PARAM_AD_VISIBLE = "param_ad_visible";
    public static final String PARAM_IS_NEED_SHOW_AD = "is_need_show_ad";
    public static final String PARAM_IS_NEXT_FLIP = "is_next_flip";
    public static final String PARAM_AD_FORCE_SHOW_STATUS = "param_ad_force_show_status";
    public static final String PARAM_SKIP_TIME = "PARAM_SKIP_TIME";
    public static final String PARAM_IS_PLAYING_TTS = "is_playing_tts";
    public static final String PARAM_CLICK_RANDOM = "param_click_random";
    public static final String PARAM_IS_OPEN_BOOK = "is_open_book";
    public static final String PARAM_ADD_CHILD_SUCCESS = "add_child_success";
    public static final String PARAM_AD_CAN_CLICK = "param_ad_can_click";
    public static final String PARAM_AD_NOT_CLICK = "param_ad_not_click";
    public static final String PARAM_IS_AUTO_SCROLLING = "is_auto_scrolling";
    public static final String PARAM_ENABLE_VOLUME_KEY = "param_enable_volume_key";
    public static final String PARAM_POS_FOR_SO = "pos_for_so";
    public static final String PARAM_SCREEN_TYPE = "screen_type";
    public static final String EXTRA_PARAM_AD_SOURCE = "adSource";
    public static final String PARAM_CURR_CHAPTER_INDEX = "curr_chapter_index";
    public static final String PARAM_IS_NAVIGATION_SUCCESS = "isNavigationSuccess";
    public static final String PARAM_GET_AD_SIZE = "get_ad_size";
    public static final String PARAM_INTERVAL_TIME = "interval_time";
    public static final String PARAM_SCREEN_DURATION = "screen_duration";

    public static final String PARAM_POSITION = "param_position";
    /**
     * The width and height values carry a command_param_ prefix, which PARAM_AD_RECT two lines
     * down does not.
     */
    public static final String PARAM_AD_WIDTH = "command_param_ad_width";
    public static final String PARAM_AD_HEIGHT = "command_param_ad_height";
    public static final String PARAM_AD_RECT = "ad_rect";

}
