package com.torbedor.iReader.app;

import android.net.Uri;

import com.torbedor.iReader.account.Account;

/**
 * The reading back end's addresses (all on api.example: pages and actions under /zybook3/, data
 * under /zyapi/) and the common parameters each request carries.
 */
public class URL {
    public static final String URL_BASE_PHP = "https://api.example";
    public static final String URL_BASE_APP = URL_BASE_PHP + "/zybook3/app/app.php?ca=";
    public static final String URL_BASE_API = URL_BASE_PHP + "/zyapi/";

    // book data and files
    public static final String URL_BOOK_ONLINE_DETAIL = URL_BASE_APP + "Detail.Index&bid=";
    public static final String URL_COVER_DOWNLOAD = URL_BASE_API + "bookshelf/getCoverPic?bookId=";
    public static final String URL_HEADER_DOWNLOAD = URL_BASE_API + "book/header?bookId=";
    public static final String URL_EBK3_KEY_DOWNLOAD = URL_BASE_API + "book/chapterPack?bookId=";
    public static final String URL_EPUB_PUB_RES_DOWNLOAD = URL_BASE_API + "book/epubRes?type=pub";
    public static final String URL_MORE_BOOK = URL_BASE_APP + "Book.More&bid=";
    public static final String URL_ONLINE_SPECIAL_BOOK = URL_BASE_APP + "Book.Special";
    public static final String URL_BOOKLIST = URL_BASE_APP + "BookList.Index";
    public static final String URL_READ_RANK = URL_BASE_APP + "Rank.Read";
    public static final String URL_BOOKSHELF_SEND_BOOK = URL_BASE_API + "bookshelf/sendBook";
    public static final String URL_BKSHELF_RECOMMEND_STATE = URL_BASE_API + "bookshelf/recommendState";
    public static final String URL_GET_UPDATE_NOTIFY = URL_BASE_API + "book/updateNotify?act=get";
    public static final String URL_CHANGE_UPDATE_NOTIFY = URL_BASE_API + "book/updateNotify?act=set";
    public static final String URL_FIND_ERROR = URL_BASE_API + "book/reportError";
    public static final String URL_BOOK_REPORT = URL_BASE_APP + "Book.Report";
    public static final String URL_VOICE_ASSET = URL_BASE_API + "voice/assets";
    public static final String URL_MAGAZINE_ORDER = URL_BASE_PHP + "/zybook3/app/magazine.php";
    // orders
    public static final String URL_PACKORDER = URL_BASE_APP + "Order.Pack";
    public static final String URL_BOOK_REWARD = URL_BASE_APP + "Order.Reward&bid=";
    public static final String URL_RECHARGE = URL_BASE_APP + "Order.Recharge";
    public static final String URL_VIP = URL_BASE_APP + "Vip.Index";
    public static final String URL_CARD = URL_BASE_APP + "Vip.Card";
    // notes and ideas (String.format templates)
    public static final String URL_IDEA_NOTE_LIST = URL_BASE_APP + "Idea.List&bid=%s&cid=%s&gid=%s";
    public static final String URL_IDEA_OWNER_DETAIL = URL_BASE_APP + "Idea.Owner&bid=%s&unique=%s";
    public static final String URL_IDEA_OTHER_DETAIL = URL_BASE_APP + "Idea.Other&id=%s&cycle=%s&bid=%s&unique=%s";
    public static final String URL_PRAISE_IDEA = URL_BASE_API + "idea/praise";
    public static final String URL_CIRCLE = URL_BASE_APP + "Circle.Index";
    public static final String URL_CIRCLE_RECENT_COUNT = URL_BASE_API + "circle/recentCount?act=count";
    // users
    public static final String URL_ACCOUNT = URL_BASE_APP + "User.Account";
    public static final String URL_ONLINE_ACCOUNT = URL_BASE_APP + "User.Login";
    public static final String URL_USER_INFO = URL_BASE_APP + "User.Info";
    public static final String URL_ACCOUNT_AUTH = URL_BASE_API + "account/auth?act=post";
    public static final String URL_ACCOUNT_PLATFORM_LOGIN = URL_BASE_API + "account/platformLogin";
    public static final String URL_ACCOUNT_ZYEID = URL_BASE_API + "account/zyeid";
    public static final String URL_ACCOUNT_TASK_REPORT = URL_BASE_API + "account/taskReport";
    public static final String URL_SIGN = URL_BASE_APP + "User.Sign";
    public static final String URL_HELPER_CENTER = URL_BASE_APP + "Help.Center";
    public static final String URL_SYS_INIT = URL_BASE_API + "sys/init";
    public static final String URL_BOOK_CHANNEL = URL_BASE_APP + "Channel.Index&key=";

    /** the online page the reading screen goes back to; set while a book from it is read */
    public static String URL_NAVI_BOOKBROWSER_2_ONLINE = "";

    /**
     * The url with the common parameters and their signature.
     */
    public static String appendURLParam(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        String params = commonParams();
        return join(url, params + "&sign=" + Uri.encode(Account.getInstance().sign(params)));
    }

    /**
     * The url with the common parameters, unsigned.
     */
    public static String appendURLParamNoSign(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        return join(url, commonParams());
    }

    /**
     * The page of one book channel (a key such as "ch_feature"); its caller (NovelFragment's
     * channel arguments) appends the common parameters.
     */
    public static String getBookChannelUrl(String key) {
        return URL_BOOK_CHANNEL + Uri.encode(key);
    }

    public static String commonParams() {
        String usr = Account.getInstance().getUserName();
        return "usr=" + Uri.encode(usr == null ? "" : usr) + "&rgt=7&p2=" + Uri.encode(String.valueOf(Device.CHANNEL_ID))
                + "&p3=" + Uri.encode(String.valueOf(Device.APP_UPDATE_VERSION));
    }

    public static String join(String url, String params) {
        return url + (url.indexOf('?') < 0 ? "?" : "&") + params;
    }
}
