/*
 * Builds the purchase page that the reader shows in place of a locked chapter, and handles what
 * the reader taps on it. Orders are cached in the static feeOrders map under a book key joined
 * with a chapter number. buildHtmlItem reads the order for index + 1 and picks one of three HTML
 * templates from the screen settings. buildHtmlData and fillTemplate then replace the template's
 * placeholder words with preview text, prices, buttons and colors. Taps come back as "type@@url"
 * strings to handleApiUrl, which starts purchase requests, activity dialogs, fee web pages or a
 * reward video; several of these end in reloadChapter, setCurrentChapter or a posted app message.
 * The presenter also loads chapter pay state and preview text, queues chapter downloads, loads
 * audio playlists and sends analytics events.
 */
package app.reading.fee;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ChargingInfo;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cherry.entertainment.R;
import book.BookBase;
import book.ChapFileChecker;
import book.EpubReadBook;
import book.BookFormatChecker;
import app.download.ChapDownloadManager;
import chapterfee.ChapterInfo;
import check.BookCheck;
import download.DownloadCenter;
import download.DownloadCallbacks;
import download.ReadStatistics;
import app.http.HttpRequest;
import app.http.HttpEventListener;
import listen.VoiceAlbumLoader;
import listen.ChapterLoader;
import listen.VoiceAlbumTag;
import app.account.login.LoginHelper;
import pack.PackAcceptListener;
import pack.PackResult;
import reader.ReaderFlags;
import router.ActivityRouter;
import app.bookshelf.cover.BookShelfManager;
import stats.StatisticsUtil2;

/**
 * The view is the reading fragment. Many methods reach its book helper, page key or layout core
 * through getView(), so code that runs after a network or proxy reply checks isViewAttached()
 * first and returns quietly when the fragment is gone.
 */
public class FeeOrderPresenter extends FragmentPresenter<BookBrowserFragment> {

    public static final String FEE_RELOAD = "fee_reload";
    public static final String CHAPTER_ORDER = "chapter_order";
    public static final String AD_BUTTON_HREF = "ad_button_href";
    public static final String BATCH_ORDER = "batch_order";
    public static final String FEE_PREVIEW_LOAD_ERROR = "fee_preview_load_error";
    public static final String API_COMMAND = "api_command";
    public static final String API_POP = "api_pop";
    public static final String HALF_H5 = "half_h5";
    public static final String FULL_H5 = "full_h5";
    public static final String VIDEO_AD = "video_ad";
    public static final String AUTO_BUY_CHECK_ON = "auto_buy_check_on";
    public static final String AUTO_BUY_CHECK_OFF = "auto_buy_check_off";
    public static final String CHAP_FOOTER_VIDEO_PREFIX = "chap_footer_video://";
    public static final String PAGE_VIDEO_PREFIX = "page_video://";
    /**
     * NO_INDEX is the start value of lastOrderIndex. Because of it, the first order page built for
     * any chapter index of 0 or more counts as new and is reported by reportFeeExposure.
     */
    public static final int NO_INDEX = -1;
    public static final int NO_ORDER_INDEX = -2;
    /**
     * fillTemplate compares these with feeUnit. A value of 10 draws one highlighted full-buy
     * button, and 20 draws chapter buttons. Any other value, including the initial 0, hides the
     * button area.
     */
    public static final int STYLE_CHAPTER = 20;
    public static final int STYLE_SINGLE_PAGE = 10;
    /**
     * These are activity type ids. The typeId of the activity response chooses the dialog in
     * showActivityDialog: 65 opens the recharge dialog and 68 the discount dialog. receiveReward
     * compares its rewardType argument with the same two values.
     */
    public static final int ACTIVITY_RECHARGE_TYPE = 65;
    public static final int ACTIVITY_DISCOUNT_TYPE = 68;
    /**
     * This is the wait, in milliseconds, between a reward video reply and the delayed
     * refreshLayout in handleApiUrl.
     */
    public static final long RETRY_DELAY_MS = 1000L;

    /**
     * When true, buildHtmlData puts a measured title or preview text above the buttons. When
     * false, the page shows only the chapter name as its title.
     */
    public boolean useHtmlPreview = true;

    /**
     * The template texts are read from the cover directory on first use and kept for later pages.
     * Each check uses TextUtils.isEmpty, so an empty or failed read is simply tried again on the
     * next build.
     */
    public String verticalOrderHtml;
    public String horizontalOrderHtml;
    public String coverOrderHtml;
    public String contentHtml;
    /** The fee unit of the book's last order, as the reader hands it on (0 until one came): the page's style. */
    public int feeUnit;
    /**
     * The map is static, so orders cached by one presenter are seen by every other one. Keys are a
     * book key followed by a chapter number with no separator; for example, book "1001" and
     * chapter 7 give "10017". buildHtmlItem and preloadChapter look up index + 1 for a 0-based
     * index.
     */
    public static HashMap<String, ReadOrder> feeOrders = new HashMap<>();
    /**
     * This static flag is set to true one second after a recharge reward's command runs. Nothing
     * in this class sets it back to false.
     */
    public static boolean commandDone = false;
    /**
     * The chapter list is fetched on the first buildHtmlItem that finds this field null, and it is
     * kept after that.
     */
    public ArrayList<ChapterItem> chapters;
    /**
     * This holds the chapter index of the last order page passed to reportFeeExposure. A page is
     * reported only when its index differs from this value. For example, laying out index 5 twice
     * reports once, while the sequence 5, 6, 5 reports three times.
     */
    public int lastOrderIndex = NO_INDEX;
    /** Whether the preview text of the book's last order is loading. */
    public boolean loadingPreRead;
    /**
     * applyPayType sets both values when a pay type is picked in the recharge dialog. The OK
     * button sends rechargeUrl, and its click event records rechargeName. Both start empty, and
     * they keep their values across dialogs.
     */
    public String rechargeUrl = "";
    public String rechargeName = "";
    public AdProxy adProxy;

    /**
     * The loader and its callback are created by the first loadChapterFee that finds no cached
     * chapterOrder. Every later call reuses them.
     */
    public ChapterLoader chapterLoader;
    public ChapterLoader.ChapterLoadCallback chapterLoadCallback;
    /**
     * This caches the last successful chapter pay info. Once it is set, loadChapterFee shows it
     * again without starting a new load.
     */
    public ChapterInfo chapterOrder;

    /**
     * FeeTemplates.install() runs for each new presenter, before any page is built.
     */
    public FeeOrderPresenter(BookBrowserFragment layoutView) {
        super(layoutView);
        FeeTemplates.install();
    }

    /**
     * Cached pay info is shown at once. Otherwise the info is loaded for the current book and
     * chapter, and the result is shown, or fee status 0 on failure. Only a successful load is
     * cached, so a later call after a failure loads again.
     */
    public void loadChapterFee() {
        if (chapterOrder != null) {
            showChapterOrder(chapterOrder);
        } else {
            // The callback and loader are built only once. Later calls go straight to load,
            // passing the book and chapter that are current at that time.
            if (chapterLoader == null) {
                chapterLoadCallback = new ChapterLoader.ChapterLoadCallback() {
                    @Override
                    public void onLoaded(ChapterInfo chapterInfo) {
                        chapterOrder = chapterInfo;
                        showChapterOrder(chapterOrder);
                    }

                    @Override
                    public void onLoadFail() {
                        showChapterOrder(null);
                    }
                };
                chapterLoader = new ChapterLoader(chapterLoadCallback);
            }
            // The load runs for the current page key and chapter id, both read at call time, so a
            // chapter change before a repeated call is picked up.
            chapterLoader.load(getBookId(), getChapterId());
        }
    }

    /**
     * The fragment's page key serves as the book id string. It is also the prefix of the feeOrders
     * keys that handleApiUrl and findFeeButton build.
     */
    public String getBookId() {
        return getView().getPageKey();
    }

    public String getBookName() {
        BookBase book = getView().bookHelper;
        if (book != null && book.getBookItem() != null) {
            return book.getBookItem().mName;
        }
        return "";
    }

    /**
     * Returns the helper's 0-based chapter index plus one, so 0 becomes 1. It returns -1 when
     * there is no view or no book helper. The reward video request sends this value as its chapter
     * index.
     */
    public int getChapterIndex() {
        if (getView() != null && getView().bookHelper != null) {
            BookBase mBook = getView().bookHelper;
            return mBook.getChapIndex() + 1;
        }
        return -1;
    }

    /**
     * String concatenation turns the numeric chapter id into the string that ChapterLoader takes.
     */
    public String getChapterId() {
        return getView().getCurrentChapterId() + "";
    }

    /**
     * Queues a download that begins at the first missing chapter at or after the current one,
     * unless a download for this book is already running. For type 24 books, the download center
     * is asked about the chapter key and then the whole-book key. Other books ask
     * ChapDownloadManager by file.
     */
    public void downloadChapters() {
        BookItem item = getView().bookHelper.getBookItem();
        int bookId = item.mBookID;

        boolean checkDown = false;
        if (item.mType == 24) {
            checkDown = DownloadCenter.getInstance().isDownloading(BookCheck.getChapterDownloadKey(bookId + ""));
            if (!checkDown) {
                checkDown = DownloadCenter.getInstance().isDownloading(BookCheck.getBookDownloadKey(bookId + ""));
            }
        } else
            checkDown = ChapDownloadManager.getInstance().containsTask(item.mFile);

        // A running download only shows a toast and returns, so a repeated tap doesn't queue a
        // second task.
        if (checkDown) {
            APP.showToast(R.string.chap_download_ing);
            return;
        }
        // The missing-chapter check exists only on these two helper types, so any other helper
        // returns without a download. The loop below casts to EpubReadBook for type 24 and to
        // ChapFileChecker otherwise.
        if (!(getView().bookHelper instanceof ChapFileChecker) && !(getView().bookHelper instanceof EpubReadBook)) {
            return;
        }
        // scan forward from the current chapter and stop at the first one the book reports
        int index = getView().bookHelper.getChapIndex();
        while (index < getView().bookHelper.getChapterCount()) {
            boolean isMissing = false;
            if (item.mType == 24) {
                isMissing = ((EpubReadBook) getView().bookHelper).isChapterMissing(index);
            } else {
                isMissing = ((ChapFileChecker) getView().bookHelper).isChapterMissing(index);
            }

            if (isMissing) {
                break;
            }
            index++;
        }

        // start is index + 1. For example, with a current index of 4, chapters 4 and 5 present and
        // chapter 6 missing, the loop stops at 6 and start is 7. When no chapter is missing, index
        // ends at the chapter count and start is that count plus one.
        int start = index + 1;
        // Type 24 books go through ReadStatistics.acceptPack, with start carried in
        // ChapPackFeeInfo and the key download URL given the common parameters. Other books queue
        // a ChapDownloadManager task with start and the chapter count.
        if (item.mType == 24) {
            ChapPackFeeInfo info = new ChapPackFeeInfo();
            info.bookId = bookId;
            info.bookName = item.mName;
            info.startIndex = start;
            String url = URL.URL_EBK3_KEY_DOWNLOAD + bookId;
            url = URL.appendURLParam(url);
            ReadStatistics.getInstance().acceptPack(1, url, info, new PackAcceptListener() {
                @Override
                public void onResult(PackResult res, boolean isEntered, Object data) {
                    // Only a result that was not entered is acted on here: the progress dialog is
                    // hidden and a failure toast shows. The progress listener below ignores every
                    // event.
                    if (!isEntered) {
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.pack_accept_fail));
                    }
                }
            }, new DownloadCallbacks.ProgressListener() {
                @Override
                public void onEventProgress(DownloadCallbacks.DownloadEvent event, boolean isSuccess) {
                }
            });
        } else {
            ChapDownloadManager.getInstance().addTask(bookId, start, item.mFile, getView().bookHelper.getChapterCount());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared ReaderFlags.enabled switch is cleared after the base presenter's own
        // teardown.
        ReaderFlags.enabled = false;
    }

    /**
     * Buys one chapter with a GET on url plus common parameters, then asks ReadStatistics to order
     * that chapter. The progress dialog stays open from the request until the final result, and
     * cancelling it cancels the HTTP request. A detached view ends the call before any dialog
     * opens.
     */
    private void requestPurchase(String url, final int chapterIndex) {
        if (!isViewAttached()) {
            return;
        }
        HttpRequest request = new HttpRequest();
        APP.showProgressDialog(APP.getString(R.string.dealing_tip),
                new APP.DialogCancelListener() {
                    @Override
                    public void onCancel(Object obj) {
                        request.cancel();
                    }
                });
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest channel, int event, Object obj) {
                // Event 0 is handled as a failure with an error toast. Event 5 carries the
                // response body, which must be a String to be parsed.
                switch (event) {
                    case 0:
                        APP.showToast(R.string.read_fee_bug_error);
                        APP.hideProgressDialog();
                        break;
                    case 5:
                        if (obj == null || !(obj instanceof String)) {
                            APP.hideProgressDialog();
                        } else {
                            try {
                                JSONObject js = new JSONObject((String) obj);
                                int code = js.optInt("code");
                                final String msg = js.optString("msg");
                                // A code of 0 means the purchase went through. The rest is posted
                                // to the app handler, where it checks the view again, because it
                                // touches the fragment and its book item.
                                if (code == 0) {
                                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isViewAttached()) {
                                                return;
                                            }
                                            String key = getView().getPageKey() + chapterIndex;
                                            ReadOrder order = feeOrders.get(key);
                                            // When the cached order had auto buy switched on, auto
                                            // ordering is stored for the book in the shelf manager
                                            // and set to 1 on the book item. This happens before
                                            // the chapter order runs.
                                            if (order != null && order.mFeePreInfo != null && order.mFeePreInfo.mAutoBuySwitch) {
                                                BookShelfManager.getInstance().setAutoOrder(getView().getBookId(), true);
                                                BookShelfManager.saveAutoOrder(getView().getBookId(), true);
                                                ((BookBrowserFragment) getView()).bookHelper.getBookItem().mAutoOrder = 1;
                                            }
                                            // The progress dialog closes only when orderChapter
                                            // replies. Message 90073 carries the chapter index
                                            // when the result was entered; otherwise 90072 carries
                                            // the book id and index. That book id must parse as an
                                            // int.
                                            ReadStatistics.getInstance().orderChapter(getView().getBookId(), chapterIndex, new PackAcceptListener() {
                                                @Override
                                                public void onResult(PackResult res, boolean isEntered, Object data) {
                                                    APP.hideProgressDialog();
                                                    if (isEntered) {
                                                        APP.sendMessage(90073, chapterIndex);
                                                    } else {
                                                        APP.sendMessage(90072, Integer.parseInt(getView().getBookId()), chapterIndex);
                                                    }
                                                }
                                            }, true);
                                        }
                                    });
                                } else {
                                    // A non-zero code shows the server's msg when there is one and
                                    // closes the dialog. A body that isn't valid JSON also just
                                    // closes the dialog.
                                    if (!TextUtils.isEmpty(msg))
                                        APP.showToast(msg);
                                    APP.hideProgressDialog();
                                }
                            } catch (Exception e) {
                                APP.hideProgressDialog();
                                return;
                            }
                        }
                        break;
                }
            }
        });
        request.get(URL.appendURLParam(url));
    }

    /**
     * Fetches an activity for the chapter and shows either the recharge dialog (typeId 65) or the
     * discount dialog (typeId 68), each with analytics events. The progress dialog closes as soon
     * as event 0 or 5 arrives, before the body is parsed. Cancelling the progress dialog cancels
     * the request.
     */
    private void showActivityDialog(final String url, final int chapterIndex) {
        if (!isViewAttached()) {
            return;
        }
        HttpRequest request = new HttpRequest();
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object obj) {
                request.cancel();
            }
        });

        request.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(HttpRequest channel, int event, Object obj) {
                switch (event) {
                    case 0:
                        APP.hideProgressDialog();
                        break;
                    case 5:
                        APP.hideProgressDialog();
                        if (obj == null || !(obj instanceof String)) {
                            return;
                        }
                        // Parsing and dialog building run on the app handler. Every exception
                        // inside is caught, for example from a missing body or activityInfo, and
                        // in that case no dialog is shown.
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    JSONObject js = new JSONObject((String) obj);
                                    int code = js.optInt("code");

                                    final String msg = js.optString("msg");
                                    if (code == 0) {
                                        JSONObject body = js.optJSONObject("body");
                                        String apiUrl = body.optString("apiUrl");

                                        final JSONObject activityInfo = body.optJSONObject("activityInfo");

                                        final int typeId = activityInfo.optInt("typeId");
                                        final int id = activityInfo.optInt("id");
                                        final JSONArray gifts = activityInfo.optJSONArray("gifts");
                                        // The recharge dialog takes its title and content text
                                        // from subName and name when they are non-empty. It shows
                                        // up to three gift rows from gifts and up to three pay
                                        // types from rechargeList.
                                        if (typeId == ACTIVITY_RECHARGE_TYPE) {
                                            View recharge = View.inflate(getView().getActivity(), R.layout.fee_get_discount_layout2, null);
                                            final ZYDialog rechargeDialog = ZYDialog.newDialog(getView().getActivity())
                                                    .setWindowFormat(PixelFormat.TRANSPARENT)
                                                    .setGravity(Gravity.CENTER).setContent(recharge).setCancelable(true).setRadius(APP.getResources().getDimensionPixelSize(R.dimen.common_dialog_rectange_radius))
                                                    .setBackgroundResource(R.drawable.dialog_rectange_background).create();
                                            recharge.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    rechargeDialog.cancel();
                                                }
                                            });
                                            String subName = activityInfo.optString("subName");
                                            if (!TextUtils.isEmpty(subName)) {
                                                ((TextView) recharge.findViewById(R.id.discount_title)).setText(subName);
                                            }
                                            String name = activityInfo.optString("name");
                                            if (!TextUtils.isEmpty(name)) {
                                                ((TextView) recharge.findViewById(R.id.discount_content)).setText(name);
                                            }
                                            recharge.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Claiming needs both a token and a zyeid; otherwise
                                                    // login starts and the dialog stays open.
                                                    // receiveReward gets the rechargeUrl stored by the
                                                    // last applyPayType, with the activity id passed as
                                                    // rewardType.
                                                    if (Account.getInstance().hasToken() && Account.getInstance().hasZyeid()) {
                                                        receiveReward(rechargeUrl, rechargeDialog, chapterIndex, id);
                                                        EventMapData data = new EventMapData();
                                                        data.page_type = "reading";
                                                        data.page_key = getView().getPageKey();
                                                        data.page_name = getView().getPageName();
                                                        data.cli_res_type = "receive";
                                                        data.cli_res_id = String.valueOf(id);
                                                        {
                                                            data.block_type = "window";
                                                            data.block_name = "\u5145\u503c\u6d3b\u52a8\u5f39\u7a97";
                                                            ArrayMap<String, String> map = new ArrayMap<>();
                                                            map.put("type", "inset_page");
                                                            map.put("recharge_type", rechargeName);
                                                            data.ext = map;
                                                            Util.clickEvent(data);
                                                        }
                                                    } else {
                                                        LoginHelper.startLoginFrom(getView().getActivity());
                                                    }
                                                }
                                            });
                                            // Row 1 is shown as the layout defines it. Rows 2 and
                                            // 3 are made visible only when gifts has that many
                                            // entries. Each row puts giftDesc on the left and
                                            // limitDesc on the right.
                                            if (gifts != null) {
                                                if (gifts.length() >= 1) {
                                                    JSONObject gift = gifts.optJSONObject(0);
                                                    TextView left = recharge.findViewById(R.id.discount_left_text1);
                                                    TextView right = recharge.findViewById(R.id.discount_right_text1);
                                                    left.setText(gift.optString("giftDesc"));
                                                    right.setText(gift.optString("limitDesc"));
                                                }
                                                if (gifts.length() >= 2) {
                                                    recharge.findViewById(R.id.discount_layout2).setVisibility(View.VISIBLE);
                                                    JSONObject gift = gifts.optJSONObject(1);
                                                    TextView left = recharge.findViewById(R.id.discount_left_text2);
                                                    TextView right = recharge.findViewById(R.id.discount_right_text2);
                                                    left.setText(gift.optString("giftDesc"));
                                                    right.setText(gift.optString("limitDesc"));
                                                }
                                                if (gifts.length() >= 3) {
                                                    recharge.findViewById(R.id.discount_layout3).setVisibility(View.VISIBLE);
                                                    JSONObject gift = gifts.optJSONObject(2);
                                                    TextView left = recharge.findViewById(R.id.discount_left_text3);
                                                    TextView right = recharge.findViewById(R.id.discount_right_text3);
                                                    left.setText(gift.optString("giftDesc"));
                                                    right.setText(gift.optString("limitDesc"));
                                                }
                                            }

                                            // Without rechargeList, the pay type rows keep their
                                            // layout defaults. check2 marks the selected row and
                                            // check1 the others. Their bounds are set here because
                                            // setCompoundDrawables draws nothing for a drawable
                                            // whose bounds were never set.
                                            JSONArray rechargeList = body.optJSONArray("rechargeList");
                                            if (rechargeList != null) {
                                                TextView t1 = (TextView) recharge.findViewById(R.id.pay_type_text1);
                                                TextView t2 = (TextView) recharge.findViewById(R.id.pay_type_text2);
                                                TextView t3 = (TextView) recharge.findViewById(R.id.pay_type_text3);
                                                final Drawable check1 = getView().getResources().getDrawable(R.drawable.discount_check1);
                                                check1.setBounds(0, 0, check1.getIntrinsicWidth(), check1.getIntrinsicHeight());
                                                final Drawable check2 = getView().getResources().getDrawable(R.drawable.discount_check2);
                                                check2.setBounds(0, 0, check2.getIntrinsicWidth(), check2.getIntrinsicHeight());
                                                final String finalApiUrl = apiUrl;
                                                // The first pay type is applied when it is marked
                                                // selected or when it is the only entry. An empty
                                                // list hides the whole pay type area.
                                                if (rechargeList.length() >= 1) {
                                                    JSONObject jsonPay = rechargeList.optJSONObject(0);
                                                    if (jsonPay.optBoolean("selected") || rechargeList.length() == 1) {
                                                        applyPayType(t1, check2, jsonPay, finalApiUrl);
                                                    }
                                                    final JSONObject payType = jsonPay;
                                                    final TextView t1_t = t1;
                                                    final TextView t2_t = t2;
                                                    final TextView t3_t = t3;

                                                    View t1_v = recharge.findViewById(R.id.pay_type_layout1);
                                                    t1_v.setVisibility(View.VISIBLE);
                                                    // A tap on a row applies that pay type, which stores
                                                    // its URL and name, and resets the other two rows to
                                                    // the unchecked drawable.
                                                    t1_v.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            applyPayType(t1_t, check2, payType, finalApiUrl);
                                                            t2_t.setCompoundDrawables(check1, null, null, null);
                                                            t3_t.setCompoundDrawables(check1, null, null, null);
                                                        }
                                                    });
                                                    t1.setText(jsonPay.optString("show_name"));
                                                } else {
                                                    recharge.findViewById(R.id.pay_type_all_layout).setVisibility(View.GONE);
                                                }

                                                // With fewer than two entries the whole pay type
                                                // area is hidden here. A single pay type is
                                                // therefore applied above but not shown.
                                                if (rechargeList.length() >= 2) {
                                                    JSONObject jsonPay = rechargeList.optJSONObject(1);
                                                    if (jsonPay.optBoolean("selected")) {
                                                        applyPayType(t2, check2, jsonPay, finalApiUrl);
                                                    }
                                                    final JSONObject payType = jsonPay;
                                                    final TextView t1_t = t1;
                                                    final TextView t2_t = t2;
                                                    final TextView t3_t = t3;

                                                    View t2_v = recharge.findViewById(R.id.pay_type_layout2);
                                                    t2_v.setVisibility(View.VISIBLE);
                                                    t2_v.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            applyPayType(t2_t, check2, payType, finalApiUrl);
                                                            t1_t.setCompoundDrawables(check1, null, null, null);
                                                            t3_t.setCompoundDrawables(check1, null, null, null);
                                                        }
                                                    });
                                                    t2.setText(jsonPay.optString("show_name"));
                                                } else {
                                                    recharge.findViewById(R.id.pay_type_all_layout).setVisibility(View.GONE);
                                                }

                                                // The third row follows the same pattern as the
                                                // second. A list of exactly two entries leaves row 3
                                                // in its layout default.
                                                if (rechargeList.length() >= 3) {
                                                    JSONObject jsonPay = rechargeList.optJSONObject(2);
                                                    if (jsonPay.optBoolean("selected")) {
                                                        applyPayType(t3, check2, jsonPay, finalApiUrl);
                                                    }
                                                    final JSONObject payType = jsonPay;
                                                    final TextView t1_t = t1;
                                                    final TextView t2_t = t2;
                                                    final TextView t3_t = t3;

                                                    View t3_v = recharge.findViewById(R.id.pay_type_layout3);
                                                    t3_v.setVisibility(View.VISIBLE);
                                                    t3_v.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            applyPayType(t3_t, check2, payType, finalApiUrl);
                                                            t2_t.setCompoundDrawables(check1, null, null, null);
                                                            t1_t.setCompoundDrawables(check1, null, null, null);
                                                        }
                                                    });
                                                    t3.setText(jsonPay.optString("show_name"));
                                                }
                                            }
                                            // The dialog is shown only after every row is filled.
                                            // The event records the activity id and whether a
                                            // video was watched: 1 for yes, 2 for no.
                                            rechargeDialog.show();
                                            EventMapData data = new EventMapData();
                                            data.page_type = "reading";
                                            data.page_key = getView().getPageKey();
                                            data.page_name = getView().getPageName();
                                            data.cli_res_type = "activity";
                                            data.cli_res_name = "\u5145\u503c\u6d3b\u52a8";
                                            data.cli_res_id = String.valueOf(id);
                                            {
                                                ArrayMap<String, String> map = new ArrayMap<>();
                                                map.put("type", "inset_page");
                                                map.put("see_video", APP.mIsSeeVideo ? "1" : "2");
                                                data.ext = map;
                                                Util.clickEvent(data);
                                            }
                                        } else if (typeId == ACTIVITY_DISCOUNT_TYPE) {
                                            View discount = View.inflate(getView().getActivity(), R.layout.fee_get_discount_layout, null);
                                            final ZYDialog discountDialog = ZYDialog.newDialog(getView().getActivity())
                                                    .setWindowFormat(PixelFormat.TRANSPARENT)
                                                    .setGravity(Gravity.CENTER).setContent(discount).setCancelable(true).setRadius(APP.getResources().getDimensionPixelSize(R.dimen.common_dialog_rectange_radius))
                                                    .setBackgroundResource(R.drawable.dialog_rectange_background).create();
                                            discount.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    discountDialog.cancel();
                                                }
                                            });
                                            discount.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (Account.getInstance().hasToken() && Account.getInstance().hasZyeid()) {
                                                        // The claim event uses typeId as its resource id and
                                                        // the first gift's giftDesc as its name, when that
                                                        // text is present.
                                                        receiveReward(URL.appendURLParam(apiUrl), discountDialog, chapterIndex, id);
                                                        EventMapData data = new EventMapData();
                                                        data.page_type = "reading";
                                                        data.page_key = getView().getPageKey();
                                                        data.page_name = getView().getPageName();
                                                        data.cli_res_type = "receive";
                                                        data.cli_res_id = String.valueOf(typeId);
                                                        if (gifts != null && gifts.length() >= 1) {
                                                            String giftDesc = gifts.optJSONObject(0).optString("giftDesc");
                                                            if (!TextUtils.isEmpty(giftDesc))
                                                                data.cli_res_name = giftDesc;
                                                        }
                                                        {
                                                            data.block_type = "window";
                                                            data.block_name = "\u4f18\u60e0\u52b5\u5f39\u7a97";
                                                            ArrayMap<String, String> map = new ArrayMap<>();
                                                            map.put("type", "inset_page");
                                                            data.ext = map;
                                                            Util.clickEvent(data);
                                                        }
                                                    } else {
                                                        LoginHelper.startLoginFrom(getView().getActivity());
                                                    }
                                                }
                                            });
                                            if (gifts != null && gifts.length() >= 1) {
                                                final TextView left = (TextView) discount.findViewById(R.id.discount_left_text);
                                                final TextView right = (TextView) discount.findViewById(R.id.discount_right_text);
                                                TextView right_name = (TextView) discount.findViewById(R.id.name_right);
                                                String giftDesc = gifts.optJSONObject(0).optString("giftDesc");
                                                String limitDesc = gifts.optJSONObject(0).optString("limitDesc");
                                                right_name.setText(giftDesc);
                                                left.setText(giftDesc);
                                                right.setText(limitDesc);
                                            }
                                            discountDialog.show();

                                            EventMapData data = new EventMapData();
                                            data.page_type = "reading";
                                            data.page_key = getView().getPageKey();
                                            data.page_name = getView().getPageName();
                                            data.cli_res_type = "button";
                                            data.cli_res_id = String.valueOf(typeId);
                                            data.cli_res_name = "\u9886\u52b5";
                                            ArrayMap<String, String> map = new ArrayMap<>();
                                            map.put("type", "inset_page");
                                            map.put("see_video", APP.mIsSeeVideo ? "1" : "2");
                                            // button_type records whether the fee button whose
                                            // decoded URL equals url was highlighted. When no
                                            // button matches, the key is left out.
                                            FeeButton btn = findFeeButton(url, chapterIndex);
                                            if (btn != null) {
                                                map.put("button_type", btn.isLight ? "selected" : "unselected");
                                            }
                                            data.ext = map;
                                            Util.clickEvent(data);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(msg))
                                            APP.showToast(msg);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                        break;
                }
            }
        });
        request.get(URL.appendURLParam(url));
    }


    /**
     * Runs when the reader reaches chapter index and checks the cached order of the next chapter.
     * A cached preview there is dropped and that chapter is laid out again. Then, if there is no
     * order, no download info or a fee unit of 0, the current chapter is set; otherwise the
     * preview is loaded for the next chapter.
     */
    public void preloadChapter(String bookId, int index) {
        if (feeOrders == null) {
            return;
        }
        int nextIndex = index + 1;
        String order_key = bookId + nextIndex;
        ReadOrder order = feeOrders.get(order_key);
        if (order != null && !TextUtils.isEmpty(order.mPreReadValue)) {
            order.mPreReadValue = null;
            getView().reloadChapter(nextIndex);
        }
        if (order == null || order.downloadInfo == null || order.downloadInfo.feeUnit == 0) {
            getView().setCurrentChapter(index);
        } else {
            loadPreRead(bookId, order);
        }
    }


    /**
     * Returns the first of the first two fee buttons whose URL, URL-decoded as UTF-8, equals
     * apiUrl. Buttons past the second are not checked. A null apiUrl, no match, or any exception
     * during decoding gives null.
     */
    private FeeButton findFeeButton(String apiUrl, int chapterIndex) {
        if (apiUrl == null) {
            return null;
        }
        try {
            String key = getView().getPageKey() + chapterIndex;
            ReadOrder order = feeOrders.get(key);

            if (order != null && order.mFeePreInfo != null && order.mFeePreInfo.mFeeButtons != null) {
                if (order.mFeePreInfo.mFeeButtons.length >= 1 && apiUrl.equals(URLDecoder.decode(order.mFeePreInfo.mFeeButtons[0].mUrl, "utf-8"))) {
                    return order.mFeePreInfo.mFeeButtons[0];
                }
                if (order.mFeePreInfo.mFeeButtons.length >= 2 && apiUrl.equals(URLDecoder.decode(order.mFeePreInfo.mFeeButtons[1].mUrl, "utf-8"))) {
                    return order.mFeePreInfo.mFeeButtons[1];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds the order page for chapter position index, using the order cached under bookId +
     * (index + 1). isTailNeedLoading gates the exposure report. Returns null when the chapter list
     * can't be had or building fails.
     */
    public JNIHtmlItem buildHtmlItem(String bookId, int index, boolean isTailNeedLoading) {
        String key = bookId + (index + 1);
        ReadOrder order = feeOrders.get(key);
        // The report fires only for a tail page whose index differs from the last one reported and
        // whose order has at least one fee button.
        if (isTailNeedLoading && lastOrderIndex != index && order != null && order.mFeePreInfo != null && order.mFeePreInfo.mFeeButtons != null && order.mFeePreInfo.mFeeButtons.length > 0) {
            lastOrderIndex = index;
            reportFeeExposure(order);
        }
        boolean isVLayout = ConfigMgr.getInstance().getReadConfig().mIsVLayout;
        int screenDirection = ConfigMgr.getInstance().getReadConfig().mScreenDirection;
        // Every direction value other than 1 is treated as 0 in the checks below.
        if (screenDirection == 1) {
            screenDirection = 1;
        } else {
            screenDirection = 0;
        }
        boolean enableTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        String htmlData = null;
        float maxHeight = 0;
        // height of the hint paragraph, in percent of the display height
        int hintHeight = 0;
        // Vertical layout in direction 0, or horizontal layout in another direction without
        // two-page mode, uses order_h, half the display width as maxHeight, and no hint. A
        // non-zero direction with two-page mode uses order_v_h with a 30% hint. Every other case,
        // for example vertical layout in direction 1 without two-page mode, uses order_711 as a
        // single page with 45% of display height and a 20% hint.
        boolean singlePage = false;
        if ((isVLayout && screenDirection == 0)
                || (!isVLayout && screenDirection != 0 && !enableTwoPage)) {
            if (TextUtils.isEmpty(horizontalOrderHtml)) {
                horizontalOrderHtml = Util.readString(PATH.getCoverDir() + "order_h.xhtml");
            }
            htmlData = horizontalOrderHtml;
            maxHeight = DeviceInfor.DisplayWidth() * 0.5f;
            hintHeight = 0;
            singlePage = false;
        } else if (screenDirection != 0 && enableTwoPage) {
            if (TextUtils.isEmpty(verticalOrderHtml)) {
                verticalOrderHtml = Util.readString(PATH.getCoverDir() + "order_v_h.xhtml");
            }
            htmlData = verticalOrderHtml;
            // In two-page mode the height limit is 40% of the display height for vertical layout
            // and 80% of the display width otherwise.
            if (isVLayout) {
                maxHeight = DeviceInfor.DisplayHeight() * 0.4f;
            } else {
                maxHeight = DeviceInfor.DisplayWidth() * 0.8f;
            }
            hintHeight = 30;
            singlePage = false;
        } else {
            if (TextUtils.isEmpty(coverOrderHtml)) {
                coverOrderHtml = Util.readString(PATH.getCoverDir() + "order_711.xhtml");
            }
            htmlData = coverOrderHtml;
            maxHeight = DeviceInfor.DisplayHeight() * 0.45f;
            hintHeight = 20;
            singlePage = true;
        }
        if (TextUtils.isEmpty(contentHtml)) {
            contentHtml = Util.readString(PATH.getCoverDir() + "order_content.xhtml");
        }
        String contentHtmlData = contentHtml;
        JNIHtmlItem curItem = new JNIHtmlItem();
        curItem.htmlPath = "";

        try {
            // The chapter list is fetched once and cached. get(index) throws for an out-of-range
            // index, and the catch below turns that into null.
            if (chapters == null) {
                chapters = getView().bookHelper.getChapters(false);
            }
            if (chapters == null) {
                return null;
            }
            ChapterItem item = chapters.get(index);
            String chapter = item.mName;
            if (TextUtils.isEmpty(chapter)) {
                chapter = "";
            }

            htmlData = buildHtmlData(htmlData, contentHtmlData, order, isVLayout, singlePage, maxHeight, hintHeight, curItem, chapter);

            // The finished page replaces the scratch content that buildHtmlData left in curItem,
            // encoded as UTF-8 bytes.
            curItem.htmlData = htmlData.getBytes("utf-8");
            return curItem;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Fills the template's book_content placeholder and then runs fillTemplate. curItem serves as
     * a scratch item: its htmlData is overwritten with the content template so the layout core can
     * measure text, and buildHtmlItem overwrites it again with the final page.
     */
    private String buildHtmlData(String htmlData, String contentHtmlData, ReadOrder order, boolean isVLayout, boolean singlePage, float maxHeight, int hintHeight, JNIHtmlItem curItem, String chapter) throws Exception {
        if (useHtmlPreview) {
            // Without preview text, the page shows the title measured from the content template
            // with an empty body, followed by a hint paragraph that is hintHeight percent tall and
            // holds the processing text.
            if (order == null || TextUtils.isEmpty(order.mPreReadValue)) {
                String textHeight = "<p class=\"error_hint\" style=\"width:100%;height:" + hintHeight + "%;text-align:center;vertical-align: middle;color:text50color;font-size: 12px;zy-fontsize-adjust: fixed;\">" + APP.getString(R.string.dealing_tip) + "</p>";
                curItem.htmlData = contentHtmlData.replace("chapatername", chapter).replaceAll("book_content", "").getBytes("utf-8");
                // The height given to the layout core leaves room for the hint. For the cover page
                // on a display 1920 px tall, that is 1920 × 0.45 = 864 minus 1920 × 20 / 100 =
                // 384, which gives 480. A null result falls back to the chapter name as the title.
                String content = getView().layoutCore.extractHtmlContentAbove(curItem, maxHeight - DeviceInfor.DisplayHeight() * hintHeight / 100);

                if (content != null) {
                    content = "<h1 class=\"text-title-1\">" + content + "</h1>";
                    htmlData = htmlData.replaceAll("book_content", content + textHeight);
                } else {
                    content = "<h1 class=\"text-title-1\">" + chapter + "</h1>";
                    htmlData = htmlData.replaceAll("book_content", content + textHeight);
                }
            } else {
                // This check compares object identity, so it matches only when mPreReadValue holds
                // the FEE_PREVIEW_LOAD_ERROR object itself. The hint then becomes a link whose
                // href fee_reload has the value of FEE_RELOAD, showing the load-fail text.
                if (order.mPreReadValue == FEE_PREVIEW_LOAD_ERROR) {
                    String textHeight = "<p class=\"error_hint\" style=\"width:100%;height:" + hintHeight + "%;text-align:center;vertical-align: middle;\">" +
                            "<a href=\"fee_reload\" " +
                            "style=\"color:text50color;font-size: 12px;zy-fontsize-adjust: fixed;\"" + ">" + APP.getString(R.string.idea_loading_fail) + "</a></p>";
                    curItem.htmlData = contentHtmlData.replace("chapatername", chapter).replaceAll("book_content", "").getBytes("utf-8");
                    String content = getView().layoutCore.extractHtmlContentAbove(curItem, maxHeight - DeviceInfor.DisplayHeight() * hintHeight / 100);

                    if (content != null) {
                        content = "<h1 class=\"text-title-1\">" + content + "</h1>";
                        htmlData = htmlData.replaceAll("book_content", content + textHeight);
                    } else {
                        content = "<h1 class=\"text-title-1\">" + chapter + "</h1>";
                        htmlData = htmlData.replaceAll("book_content", content + textHeight);
                    }
                } else {
                    // With real preview text, the whole maxHeight goes to content. The extracted
                    // text becomes a title plus paragraphs ending in "...". An empty extraction
                    // shows only the chapter name.
                    curItem.htmlData = contentHtmlData.replace("chapatername", chapter).replace("book_content", order.mPreReadValue).getBytes("utf-8");
                    String content = getView().layoutCore.extractHtmlContentAbove(curItem, maxHeight);

                    if (!TextUtils.isEmpty(content)) {
                        content = buildParagraphs(content, true);
                        htmlData = htmlData.replace("book_content", content);
                    } else {
                        content = "<h1 class=\"text-title-1\">" + chapter + "</h1>";
                        htmlData = htmlData.replaceAll("book_content", content);
                    }
                }
            }
            // Color words such as text50color inside the hint styles are resolved only in
            // fillTemplate, so fillTemplate must run after the content is inserted.
            htmlData = fillTemplate(htmlData, order, isVLayout, singlePage);

        } else {
            // Without preview mode, the title is inserted after fillTemplate, so placeholder words
            // inside a chapter name are left as they are.
            htmlData = fillTemplate(htmlData, order, isVLayout, singlePage);
            String content = "<h1 class=\"text-title-1\">" + chapter + "</h1>";
            htmlData = htmlData.replaceAll("book_content", content);
        }
        return htmlData;
    }

    /**
     * Turns newline-separated text into HTML, skipping empty lines; null or empty input gives
     * null. With isTail, the first non-empty line becomes an h1 and the last line loses its last
     * character for "...". For example, "Title\nOne.\nTwo." gives h1 Title, p One., p Two...
     * Without isTail, each non-empty line becomes a bodytext paragraph.
     */
    private String buildParagraphs(String content, boolean isTail) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String[] paragraphs = content.split("\n");

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < paragraphs.length; i++) {
            String text = paragraphs[i];
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            if (isTail && buffer.length() <= 0) {
                buffer.append("<h1 class=\"text-title-1\">");
                buffer.append(text);
                buffer.append("</h1>");

            } else {
                buffer.append("<p class=\"bodytext\">");
                // String.split drops trailing empty strings, so the last array entry is the last
                // line with text, and ending newlines don't move the ellipsis. A last line of one
                // character becomes just "...". When the only line is the title, it gets no
                // ellipsis.
                if (isTail && i == paragraphs.length - 1) {
                    buffer.append(text.substring(0, text.length() - 1) + "...");
                } else {
                    buffer.append(text);
                }
                buffer.append("</p>");
            }
        }
        return buffer.toString();
    }

    /**
     * Replaces placeholder words in the page template with order data and reader colors. The order
     * of replacements matters. Tokens inserted earlier, such as the ad link color text80color and
     * the hint colors from buildHtmlData, are resolved by the later color replacements.
     * discountTextIsShow is replaced before discountText, which is a prefix of it.
     */
    private String fillTemplate(String htmlData, ReadOrder order, boolean isVLayout, boolean singlePage) {
        String preString = "";
        ChargingInfo charge = null;
        if (Account.getInstance().hasZyeid() && order != null && (charge = order.chargingInfo) != null && charge.price > 0) {
            // The price is multiplied by 100 and truncated to whole coins, so 1.5 becomes 150. The
            // prefix is set only when Account.hasZyeid() holds and the price is positive.
            int fee = (int) (charge.price * 100);
            preString = fee + APP.getString(R.string.coins) + " ";
        }
        // text is the discountText placeholder. In the single-page chapter layout, a button's
        // description may already have replaced it before the later discount step.
        String text = "discountText";
        // The ad button shows only when the ad has both a URL and a name. Its href becomes
        // "type@@url", so a tap reaches handleApiUrl. A highlighted ad gets a fixed red link
        // color; otherwise it gets text80color, which is resolved below.
        if (order != null && order.mFeePreInfo != null && order.mFeePreInfo.mAdInfo != null && !TextUtils.isEmpty(order.mFeePreInfo.mAdInfo.mUrl) && !TextUtils.isEmpty(order.mFeePreInfo.mAdInfo.mName)) {
            htmlData = htmlData.replaceAll("ad_button_is_show", "block");
            htmlData = htmlData.replaceAll("ad_button_text", order.mFeePreInfo.mAdInfo.mName);
            htmlData = htmlData.replaceAll(AD_BUTTON_HREF, order.mFeePreInfo.mAdInfo.mType + "@@" + order.mFeePreInfo.mAdInfo.mUrl);
            if (order.mFeePreInfo.mAdInfo.isLight) {
                htmlData = htmlData.replaceAll("ad_class_button_style", "ad_light_style");
                htmlData = htmlData.replaceAll("ad_a_color_button", "#FFE8554D");
            } else {
                htmlData = htmlData.replaceAll("ad_class_button_style", "ad_normal_style");
                htmlData = htmlData.replaceAll("ad_a_color_button", "text80color");
            }
        } else
            htmlData = htmlData.replaceAll("ad_button_is_show", "none");

        // Colors come from the render config as hex text; for example, 0xFF333333 gives "ff333333"
        // and "#ff333333" for the background. The foreground goes to colorChangeAlpha without "#"
        // and gets the prefix only where it is inserted.
        String bookBackgroundColor = "#" + Integer.toHexString(getView().configChanger.getRenderConfig().getBgColor());
        String bookForegroundColor = Integer.toHexString(getView().configChanger.getRenderConfig().getFontColor());
        htmlData = htmlData.replaceAll("filepath", PATH.getCoverDir());
        htmlData = htmlData.replaceAll("fee_page_hint", APP.getString(R.string.book_pre_read_to_be_continued));
        htmlData = htmlData.replaceAll("text30color", "#" + Util.colorChangeAlpha(bookForegroundColor, "4C"));// 30%
        htmlData = htmlData.replaceAll("text50color", "#" + Util.colorChangeAlpha(bookForegroundColor, "7F"));// 50%
        htmlData = htmlData.replaceAll("text80color", "#" + Util.colorChangeAlpha(bookForegroundColor, "CC"));// 80%
        htmlData = htmlData.replaceAll("text_color", "#" + bookForegroundColor);
        htmlData = htmlData.replaceAll("bg_color", bookBackgroundColor);
        // Vertical layout switches to the _v button and discount images and a 90% container width.
        // Horizontal layout uses 85% and keeps discount.png.
        if (isVLayout) {
            htmlData = htmlData.replaceAll("order_btn_bg", "order_btn_bg_v.png");
            htmlData = htmlData.replaceAll("discount.png", "discount_v.png");
            htmlData = htmlData.replaceAll("bottom_bottom_container_width", "90%");
        } else {
            htmlData = htmlData.replaceAll("order_btn_bg", "order_btn_bg.png");
            htmlData = htmlData.replaceAll("bottom_bottom_container_width", "85%");
        }

        // For fee unit 10 there is one highlighted full-buy button, prefixed with the coin price
        // when preString is set. The more-chapters row and the price line are hidden, and the side
        // margins are 28.
        if (feeUnit == STYLE_SINGLE_PAGE) {
            htmlData = htmlData.replaceAll("bottom_button_container_is_show", "block");
            if (!TextUtils.isEmpty(preString))
                htmlData = htmlData.replaceAll("top_button_title", preString + APP.getString(R.string.book_pre_read_full_buy));
            else
                htmlData = htmlData.replaceAll("top_button_title", APP.getString(R.string.book_pre_read_full_buy));
            htmlData = htmlData.replaceAll("top_button_class", "light_button_style");
            // String.replace changes every literal occurrence, so all tbtc marks get the
            // background color.
            htmlData = htmlData.replace("tbtc", bookBackgroundColor);
            htmlData = htmlData.replaceAll("more_chap_is_show", "none");
            htmlData = htmlData.replaceAll("left_right_margin", "28");
            htmlData = htmlData.replaceAll("pre_price_is_show", "none");
        } else if (feeUnit == STYLE_CHAPTER) {
            // The single-page chapter layout draws from the order's fee buttons: price and balance
            // lines, the auto buy icon and its action, the first button on top and the second at
            // the bottom. Without an order, or without fee info and buttons, the buttons and the
            // price line are hidden.
            if (singlePage) {
                if (order != null) {
                    if (order.mFeePreInfo != null && order.mFeePreInfo.mFeeButtons != null) {
                        if (order.mFeePreInfo.mPrice != null) {
                            htmlData = htmlData.replaceAll("fee_pre_price", order.mFeePreInfo.mPrice);
                        }
                        if (order.mFeePreInfo.mAmount != null) {
                            htmlData = htmlData.replaceAll("fee_pre_balance", order.mFeePreInfo.mAmount);
                        }
                        // The template carries the on icon and the AUTO_BUY_CHECK_ON action. An
                        // off switch swaps both, so a tap hands AUTO_BUY_CHECK_OFF to
                        // handleApiUrl, which turns the switch on.
                        if (!order.mFeePreInfo.mAutoBuySwitch) {
                            htmlData = htmlData.replaceAll("read_fee_auto_buy2.png", "read_fee_auto_buy1.png");
                            htmlData = htmlData.replaceAll(AUTO_BUY_CHECK_ON, AUTO_BUY_CHECK_OFF);
                        }
                        htmlData = htmlData.replaceAll("pre_price_is_show", "block");
                        // The first button gets the light style with background-colored text when
                        // highlighted, and the normal style with foreground-colored text
                        // otherwise. Its href is the button's "type@@url".
                        if (order.mFeePreInfo.mFeeButtons.length >= 1) {
                            htmlData = htmlData.replaceAll("bottom_button_container_is_show", "block");
                            final FeeButton button = order.mFeePreInfo.mFeeButtons[0];
                            if ((button).isLight) {
                                htmlData = htmlData.replaceAll("top_button_class", "light_button_style");
                                htmlData = htmlData.replace("tbtc", bookBackgroundColor);
                            } else {
                                htmlData = htmlData.replaceAll("top_button_class", "normal_button_style");
                                htmlData = htmlData.replace("tbtc", "#" + bookForegroundColor);
                            }
                            htmlData = htmlData.replaceAll("top_button_title", button.mName);
                            htmlData = htmlData.replaceAll(CHAPTER_ORDER, button.mType + "@@" + button.mUrl);
                        } else {
                            htmlData = htmlData.replaceAll("bottom_button_container_is_show", "none");
                        }
                        if (order.mFeePreInfo.mFeeButtons.length >= 2) {
                            final FeeButton button = order.mFeePreInfo.mFeeButtons[1];
                            if ((button).isLight) {
                                htmlData = htmlData.replaceAll("bottom_button_class", "light_button_style");
                                htmlData = htmlData.replace("bbtc", bookBackgroundColor);
                            } else {
                                htmlData = htmlData.replaceAll("bottom_button_class", "normal_button_style");
                                htmlData = htmlData.replace("bbtc", "#" + bookForegroundColor);
                            }
                            htmlData = htmlData.replaceAll("more_chap_is_show", "block");
                            htmlData = htmlData.replaceAll("fee_page_download_more", button.mName);
                            htmlData = htmlData.replaceAll(BATCH_ORDER, button.mType + "@@" + button.mUrl);
                            // The discount badge shows only when the second button has a
                            // description and a name of at most 4 characters; in that case the
                            // width is 5em. Otherwise the badge is hidden and the width is 100em.
                            if (TextUtils.isEmpty(button.mDesc) || button.mName == null || button.mName.length() > 4) {
                                htmlData = htmlData.replaceAll("discountIsShow", "none");
                                htmlData = htmlData.replaceAll("bottom2width", "100em");
                            } else {
                                htmlData = htmlData.replaceAll("discountIsShow", "block");
                                htmlData = htmlData.replaceAll("discountText", button.mDesc);
                                htmlData = htmlData.replaceAll("bottom2width", "5em");
                            }
                        } else {
                            htmlData = htmlData.replaceAll("more_chap_is_show", "none");
                        }
                    } else {
                        htmlData = htmlData.replaceAll("bottom_button_container_is_show", "none");
                        htmlData = htmlData.replaceAll("pre_price_is_show", "none");
                    }
                } else {
                    htmlData = htmlData.replaceAll("bottom_button_container_is_show", "none");
                    htmlData = htmlData.replaceAll("pre_price_is_show", "none");
                }
                htmlData = htmlData.replaceAll("left_right_margin", "3");

            } else {
                // Layouts that are not single page show generic chapter buttons. With a coin
                // price, the top button reads the price plus the buy-chapter text; without one, it
                // shows the download-chapter text.
                htmlData = htmlData.replaceAll("pre_price_is_show", "none");
                htmlData = htmlData.replaceAll("bottom_button_container_is_show", "block");
                htmlData = htmlData.replaceAll("fee_page_download_more", APP.getString(R.string.book_pre_read_batch_buy));
                if (!TextUtils.isEmpty(preString))
                    htmlData = htmlData.replaceAll("top_button_title", preString + APP.getString(R.string.book_pre_read_buy_chapter));
                else
                    htmlData = htmlData.replaceAll("top_button_title", APP.getString(R.string.book_pre_read_download_chapter));
                htmlData = htmlData.replaceAll("more_chap_is_show", "block");
                htmlData = htmlData.replaceAll("left_right_margin", "3");

            }
        } else {
            // Every other fee unit, including the initial 0, hides the buttons and the price line
            // and uses side margins of 3.
            htmlData = htmlData.replaceAll("bottom_button_container_is_show", "none");
            htmlData = htmlData.replaceAll("left_right_margin", "3");
            htmlData = htmlData.replaceAll("pre_price_is_show", "none");
        }
        // Only layouts that are not single page fill the discount line from
        // chargingInfo.discountInfo. Single-page templates keep their discountTextIsShow word as
        // it is.
        if (!singlePage) {
            if (order != null && order.chargingInfo != null && !TextUtils.isEmpty(order.chargingInfo.discountInfo)) {
                htmlData = htmlData.replaceAll("discountTextIsShow", "block");
                htmlData = htmlData.replaceAll(text, order.chargingInfo.discountInfo);
            } else {
                htmlData = htmlData.replaceAll("discountTextIsShow", "none");
            }
        }
        return htmlData;
    }


    /**
     * Fetches preview text for the order's chapter from chapterPreReadUrl; nothing happens without
     * that URL. On success the paragraphs are stored in the order and the chapter is reloaded. A
     * failure or a non-text body posts message 90072 with the book id, which must parse as an int,
     * and the chapter id.
     */
    public void loadPreRead(final String bookId, final ReadOrder order) {
        if (order == null || order.downloadInfo == null || TextUtils.isEmpty(order.downloadInfo.chapterPreReadUrl)) {
            return;
        }
        final String preReadUrl = order.downloadInfo.chapterPreReadUrl;
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(HttpRequest req, int event, Object obj) {
                switch (event) {
                    case 0:
                        APP.sendMessage(90072, Integer.parseInt(bookId), order.downloadInfo.chapterId);
                        break;
                    case 5:
                        if (obj != null && (obj instanceof String) && feeOrders != null) {
                            // Preview text is stored without title or ellipsis (isTail false) and
                            // put back under bookId + chapterId. reloadChapter then lays the page
                            // out again, so buildHtmlData takes the preview branch.
                            order.mPreReadValue = buildParagraphs((String) obj, false);
                            // The order is stored again under the same key. Because it is the same
                            // object, lookups from buildHtmlItem now find the preview.
                            String key = bookId + order.downloadInfo.chapterId;
                            feeOrders.remove(key);
                            feeOrders.put(key, order);
                            if (getView() != null) {
                                getView().reloadChapter(order.downloadInfo.chapterId);
                            }
                        } else {
                            APP.sendMessage(90072, Integer.parseInt(bookId), order.downloadInfo.chapterId);
                        }
                        break;
                }

            }
        });
        request.get(preReadUrl);
    }

    /**
     * Moves the reader to a saved position. Paid info with status 1 comes first, then the
     * chapter's own status 1. Otherwise, and for null info, fee status 0 is shown.
     */
    public void showChapterOrder(ChapterInfo chapterInfo) {
        if (getView() == null) {
            return;
        }
        if (chapterInfo == null) {
            getView().showFeeStatus(0);
            return;
        }

        if (chapterInfo.payInfo != null && chapterInfo.payInfo.status == 1) {
            getView().refreshPage(true, chapterInfo.payInfo.pageIndex, chapterInfo.payInfo.offset);
        } else if (chapterInfo.status == 1) {
            getView().refreshPage(false, chapterInfo.pageIndex, chapterInfo.offset);
        } else {
            getView().showFeeStatus(0);
        }
    }

    /**
     * Sends a bk event with the book id, the last read chapter, the source, the name and tg. Books
     * with source 2 also send a bookshelf click event, whose activity_type holds a fixed label
     * only when BookFormatChecker reports the book as limit-free.
     */
    public void trackBookClick(BookItem book, int lastReadChapterIndex, String tg) {
        String bname =  book.mName;
        String bid = String.valueOf(book.mBookID);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("bid", bid);
        map.put("cid", String.valueOf(lastReadChapterIndex));
        map.put("src", String.valueOf(book.mBookSrc));
        map.put("bookname", bname);
        map.put("tg", tg);
        BEvent.event("bk", map);
        if(book.mBookSrc==2){
            EventMapData data = new EventMapData();
            data.page_type = "bookshelf";
            data.page_name = "书架页";
            data.cli_res_type = "bk";
            data.cli_res_id = bid;
            data.cli_res_name = bname;
            ArrayMap<String, String> m = new ArrayMap<>();
            m.put("book_type", "1");
            m.put("activity_type", BookFormatChecker.getInstance().isLimitFree(bid)? "限免" : "");

            data.ext = m;
            Util.clickEvent(data);
        }
    }

    // actions come as "type@@url"; returns true when the action was handled here
    public boolean handleApiUrl(String apiUrl, int chapterIndex) {
        // Exact toggle tokens are tested before the prefix actions, and the prefixes are tested in
        // a fixed order, so the first match wins.
        if (!isViewAttached()) {
            return false;
        }
        // The token names the state currently drawn, so tapping ON turns the switch off and
        // tapping OFF turns it on. Only the cached order changes. reloadChapter lays the chapter
        // out again so fillTemplate draws the new state.
        if (apiUrl.equals(AUTO_BUY_CHECK_ON)) {
            String key = getView().getPageKey() + chapterIndex;
            ReadOrder order = feeOrders.get(key);
            if (order != null && order.mFeePreInfo != null) {
                order.mFeePreInfo.mAutoBuySwitch = false;
                getView().reloadChapter(chapterIndex);
            }
            return true;
        } else if (apiUrl.equals(AUTO_BUY_CHECK_OFF)) {
            String key = getView().getPageKey() + chapterIndex;
            ReadOrder order = feeOrders.get(key);
            if (order != null && order.mFeePreInfo != null) {
                order.mFeePreInfo.mAutoBuySwitch = true;
                getView().reloadChapter(chapterIndex);
            }
            return true;
        } else if (apiUrl.startsWith(API_COMMAND)) {
            String[] datas = apiUrl.split("@@");
            if (datas.length > 1 && !TextUtils.isEmpty(datas[1])) {
                // The purchase runs only when both hasToken() and hasZyeid() hold. Otherwise login is started,
                // and the action still counts as handled.
                if (Account.getInstance().hasToken() && Account.getInstance().hasZyeid()) {
                    // The purchase request starts before the click event is built. The event is
                    // sent only when the cached order has fee info; is_buy is 1 when auto buy is
                    // on and 2 when it is off.
                    requestPurchase(datas[1], chapterIndex);
                    String key = getView().getPageKey() + chapterIndex;
                    ReadOrder order = feeOrders.get(key);
                    if (order != null && order.mFeePreInfo != null) {
                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_key = getView().getPageKey();
                        data.page_name = getView().getPageName();
                        data.cli_res_type = "button";
                        data.cli_res_name = "\u5355\u7ae0";
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("is_buy", order.mFeePreInfo.mAutoBuySwitch ? "1" : "2");
                        map.put("type", "inset_page");
                        map.put("buy_type", "buy");
                        map.put("see_video", APP.mIsSeeVideo ? "1" : "2");
                        FeeButton btn = findFeeButton(datas[1], chapterIndex);
                        if (btn != null) {
                            map.put("button_type", btn.isLight ? "selected" : "unselected");
                        }
                        data.ext = map;
                        Util.clickEvent(data);
                    }
                } else {
                    LoginHelper.startLoginFrom(getView().getActivity());
                }
                return true;
            }
        } else if (apiUrl.startsWith(API_POP)) {
            // API_POP passes its URL to showActivityDialog when the account has both a token and a
            // zyeid; otherwise it starts login.
            String[] datas = apiUrl.split("@@");
            if (datas.length > 1 && !TextUtils.isEmpty(datas[1])) {
                if (Account.getInstance().hasToken() && Account.getInstance().hasZyeid()) {
                    showActivityDialog(datas[1], chapterIndex);
                } else {
                    LoginHelper.startLoginFrom(getView().getActivity());
                }
            }
            return true;
        } else if (apiUrl.startsWith(HALF_H5)) {
            String[] datas = apiUrl.split("@@");
            if (datas.length > 1 && !TextUtils.isEmpty(datas[1])) {
                if (Account.getInstance().hasToken() && Account.getInstance().hasZyeid()) {
                    Intent it = new Intent(getView().getActivity(), ActivityFee.class);
                    String feeUrl = datas[1];
                    String key = getView().getPageKey() + chapterIndex;
                    ReadOrder order = feeOrders.get(key);
                    if (order != null && order.mFeePreInfo != null) {
                        feeUrl += "&nextChapterAutoBuy=" + (order.mFeePreInfo.mAutoBuySwitch ? 1 : 0);
                    }
                    it.putExtra("feeUrl", feeUrl);
                    it.putExtra("start_from", 1);
                    getView().startActivityForResult(it, 4096);
                    Util.overridePendingTransition(getView().getActivity(), R.anim.slide_in_bottom_500, 0);

                    // Two fixed button names each get their own click event. The second is
                    // recorded as a single chapter with buy_type recharge and the auto buy state.
                    if (order != null && order.mFeePreInfo != null) {
                        FeeButton btn = findFeeButton(datas[1], chapterIndex);
                        if (btn != null && "\u6279\u91cf\u8d2d\u4e70".equals(btn.mName)) {
                            EventMapData data = new EventMapData();
                            data.page_type = "reading";
                            data.page_key = getView().getPageKey();
                            data.page_name = getView().getPageName();
                            data.cli_res_type = "button";
                            data.cli_res_name = btn.mName;
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("type", "inset_page");
                            map.put("see_video", APP.mIsSeeVideo ? "1" : "2");
                            map.put("button_type", btn.isLight ? "selected" : "unselected");
                            data.ext = map;
                            Util.clickEvent(data);
                        }
                        if (btn != null && "\u5145\u503c\u8d2d\u4e70\u672c\u7ae0".equals(btn.mName)) {
                            EventMapData data = new EventMapData();
                            data.page_type = "reading";
                            data.page_key = getView().getPageKey();
                            data.page_name = getView().getPageName();
                            data.cli_res_type = "button";
                            data.cli_res_name = "\u5355\u7ae0";
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("is_buy", order.mFeePreInfo.mAutoBuySwitch ? "1" : "2");
                            map.put("type", "inset_page");
                            map.put("buy_type", "recharge");
                            map.put("see_video", APP.mIsSeeVideo ? "1" : "2");
                            map.put("button_type", btn.isLight ? "selected" : "unselected");
                            data.ext = map;
                            Util.clickEvent(data);
                        }
                    }
                } else {
                    LoginHelper.startLoginFrom(getView().getActivity());
                }
            }
            return true;
        } else if (apiUrl.startsWith(FULL_H5)) {
            String[] datas = apiUrl.split("@@");
            if (datas.length > 1 && !TextUtils.isEmpty(datas[1])) {
                boolean needLogin = true;
                ActivityRouter.open(needLogin, getView().getActivity(), datas[1], null, -1, true);
                try {
                    String key = getView().getPageKey() + chapterIndex;
                    ReadOrder order = feeOrders.get(key);
                    if (order != null && order.mFeePreInfo != null && order.mFeePreInfo.mAdInfo != null) {
                        String text = order.mFeePreInfo.mAdInfo.mName;
                        if (!TextUtils.isEmpty(text) && datas[1].equals(URLDecoder.decode(order.mFeePreInfo.mAdInfo.mUrl, "utf-8"))) {
                            EventMapData data = new EventMapData();
                            data.page_type = "reading";
                            data.page_key = getView().getPageKey();
                            data.page_name = getView().getPageName();
                            data.cli_res_type = "inset_page";
                            data.cli_res_name = text;
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("type", "inset_page");
                            data.ext = map;
                            Util.clickEvent(data);
                        }
                    }
                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                }
            }
            return true;
        } else if (apiUrl.startsWith(VIDEO_AD)) {
            Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
            if (proxy != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("reward_video_action", 100);
                bundle.putString("reward_video_position", "video_book");
                bundle.putString("reward_video_book_id", getBookId());
                bundle.putString("reward_video_book_name", getBookName());
                bundle.putString("reward_video_chapter_index", String.valueOf(getChapterIndex()));
                proxy.transact(bundle, new Callback() {
                    @Override
                    public void onReply(Bundle bundle, Object... objects) {
                        if (!isViewAttached()) {
                            return;
                        }
                        BookBrowserFragment layoutView = getView();
                        BookBase mBookHelper = layoutView.bookHelper;
                        if (mBookHelper != null) {
                            // On reply, the video is marked as seen, the current chapter is set
                            // again, and the layout is refreshed after RETRY_DELAY_MS. The delayed
                            // step checks the view again and ignores any exception from
                            // refreshLayout.
                            APP.mIsSeeVideo = true;
                            layoutView.setCurrentChapter(mBookHelper.getChapIndex());
                            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    try {
                                        getView().refreshLayout();
                                    } catch (Exception e) {
                                    }
                                }
                            }, RETRY_DELAY_MS);
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    /**
     * Marks the row as checked and stores the recharge URL: apiUrl with common parameters plus
     * "&rechargeKey=" and the pay type's recharge_key. A missing recharge_key gives an empty
     * value. show_name goes to rechargeName.
     */
    private void applyPayType(TextView textView, Drawable check, JSONObject payType, String apiUrl) {
        textView.setCompoundDrawables(check, null, null, null);
        String rechargeKey = payType.optString("recharge_key");
        rechargeUrl = URL.appendURLParam(apiUrl) + "&rechargeKey=" + rechargeKey;
        rechargeName = payType.optString("show_name");
    }

    /**
     * Claims a reward with a GET on url; cancelling the progress dialog cancels the request. For a
     * recharge type, the body's command runs. For a discount type with code 0, the chapter is
     * ordered after one second. Event 0 shows an error toast and closes the dialog.
     */
    private void receiveReward(final String url, final ZYDialog dialog, final int chapterIndex, final int rewardType) {
        if (!isViewAttached()) {
            return;
        }
        HttpRequest request = new HttpRequest();
        APP.showProgressDialog(APP.getString(R.string.read_fee_receiving), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object obj) {
                request.cancel();
            }
        });
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest channel, int event, Object obj) {
                switch (event) {
                    case 0:
                        APP.showToast(R.string.read_fee_receive_error);
                        APP.hideProgressDialog();
                        dialog.cancel();
                        break;
                    case 5:
                        if (obj == null || !(obj instanceof String)) {
                            APP.hideProgressDialog();
                        } else {
                            final JSONObject js;
                            try {
                                js = new JSONObject((String) obj);
                                // For a recharge type, the body's command runs through
                                // JavascriptAction, the dialog closes, and commandDone is set one
                                // second later. The progress dialog hides even when there is no
                                // body.
                                if (rewardType == ACTIVITY_RECHARGE_TYPE) {
                                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isViewAttached()) {
                                                return;
                                            }
                                            JSONObject body = js.optJSONObject("body");
                                            if (body != null) {
                                                String command = body.optString("command");
                                                new JavascriptAction().do_command(command);
                                                dialog.cancel();
                                                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        commandDone = true;
                                                    }
                                                }, 1000);
                                            }
                                            APP.hideProgressDialog();
                                        }
                                    });
                                } else if (rewardType == ACTIVITY_DISCOUNT_TYPE) {
                                    int code = js.optInt("code");
                                    final String msg = js.optString("msg");
                                    if (code == 0) {
                                        // For a discount type with code 0, after 1000 ms the
                                        // progress dialog hides, the msg shows, and the dialog
                                        // closes. The chapter is then ordered, with the same 90073
                                        // and 90072 messages as in requestPurchase.
                                        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isViewAttached()) {
                                                    return;
                                                }
                                                APP.hideProgressDialog();
                                                if (!TextUtils.isEmpty(msg)) {
                                                    APP.showToast(msg);
                                                }
                                                dialog.cancel();
                                                ReadStatistics.getInstance().orderChapter(getView().getBookId(), chapterIndex, new PackAcceptListener() {
                                                    @Override
                                                    public void onResult(final PackResult res, final boolean isEntered, Object data) {
                                                        APP.hideProgressDialog();
                                                        if (isEntered) {
                                                            APP.sendMessage(90073, chapterIndex);
                                                        } else {
                                                            APP.sendMessage(90072, Integer.parseInt(getView().getBookId()), chapterIndex);
                                                        }
                                                    }
                                                }, true);
                                            }
                                        }, 1000);

                                    } else {
                                        // A non-zero code shows the server's msg when there is one
                                        // and closes both dialogs on the app handler.
                                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isViewAttached()) {
                                                    return;
                                                }
                                                APP.hideProgressDialog();
                                                if (!TextUtils.isEmpty(msg)) {
                                                    APP.showToast(msg);
                                                }
                                                dialog.cancel();
                                            }
                                        });
                                    }

                                }
                            } catch (Exception e) {
                                // A body that isn't valid JSON only hides the progress dialog, and
                                // the reward dialog stays open.
                                APP.hideProgressDialog();
                                return;
                            }
                        }
                        break;
                }
            }
        });
        request.get(url);
    }


    /**
     * Sends one expose event for each of the first two fee buttons that has a name, plus one
     * activity expose when the ad info has a name. buildHtmlItem calls it once per new chapter
     * index.
     */
    private void reportFeeExposure(ReadOrder order) {
        if (order == null || order.mFeePreInfo == null || order.mFeePreInfo.mFeeButtons == null) {
            return;
        }
        if (order.mFeePreInfo.mFeeButtons.length >= 1) {
            FeeButton btn = order.mFeePreInfo.mFeeButtons[0];
            if (btn != null && !TextUtils.isEmpty(btn.mName)) {
                reportButtonExpose(btn.mName, btn.isLight,btn.mType);
            }
        }
        if (order.mFeePreInfo.mFeeButtons.length >= 2) {
            FeeButton btn = order.mFeePreInfo.mFeeButtons[1];
            if (btn != null && !TextUtils.isEmpty(btn.mName)) {
                reportButtonExpose(btn.mName, btn.isLight,btn.mType);
            }
        }
        FeeButton btn = order.mFeePreInfo.mAdInfo;
        if (btn != null && !TextUtils.isEmpty(btn.mName)) {
            EventMapData data = new EventMapData();
            data.page_type = "reading";
            data.page_name = getView().getPageName();
            data.page_key = getView().getPageKey();
            data.cli_res_type = "expose";
            {
                ExposeBlock block = new ExposeBlock();
                block.id = "";
                block.name = "\u5145\u503c\u6d3b\u52a8";
                block.type = "activity";
                block.pos = "";
                data.blocks = new ArrayList<>();
                data.blocks.add(block);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("type", "inset_page");
                data.ext = map;
                Util.showEvent(data);
            }
        }
    }

    /**
     * Sends one expose event with a single button block called name, with button_type selected for
     * highlighted buttons and unselected otherwise.
     */
    private void reportButtonExpose(String name, boolean isLight, String cli_name) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = getView().getPageName();
        data.page_key = getView().getPageKey();
        data.cli_res_type = "expose";
        {
            ExposeBlock block = new ExposeBlock();
            block.id = "";
            block.name = name;
            block.type = "button";
            block.pos = "";
            data.blocks = new ArrayList<>();
            data.blocks.add(block);
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("type", "inset_page");
            map.put("button_type", isLight ? "selected" : "unselected");
            data.ext = map;
            Util.showEvent(data);
        }
    }

    /**
     * Loads the audio album for the key. When it loads and the view is attached and has a handler,
     * the view's playChapter receives it. Failures are ignored.
     */
    public void loadPlaylist(String playlistKey, boolean playNow){
        VoiceAlbumLoader.getInstance().load(playlistKey, new VoiceAlbumLoader.AlbumLoadListener() {
            @Override
            public void onLoaded(VoiceAlbumTag albumTag) {
                if (isViewAttached()&&getView().getHandler()!=null) {
                    getView().playChapter(albumTag, playNow);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
    /**
     * Loads the chapters of the album's book, whose id must parse as an int, cache first and then
     * network. With needPlayNow and a ChapterBean first, that chapter plays and the playlist is
     * set. Otherwise the playlist is set only when current playback is the same book id. An error
     * shows a fixed toast.
     */
    public void playChapter(final VoiceAlbumTag tag, final boolean needPlayNow) {
        int bookId = Integer.parseInt(tag.bookId);
        StatisticsUtil2.loadChapters(26, bookId, -1, 0, new PluginRely.OnChapterLoadListener() {
            @Override
            public void onFinish(int id, int chapterId, String key, List chapterBeans) {
                if (isViewAttached() && chapterBeans != null && !chapterBeans.isEmpty()) {
                    Object obj = chapterBeans.get(0);
                    if (needPlayNow && obj instanceof ChapterBean) {
                        ChapterBean chapterBean = (ChapterBean) obj;
                        PluginRely.play(chapterBean.mBookId, chapterBean.mBookName, chapterBean.mChapterId, chapterBean.mChapterName, chapterBean.mType);
                        PluginRely.setPlaylist(chapterBeans, tag.playlistKey);
                    } else {
                        Bundle curPlayTaskerClub = PluginRely.getCurPlayTaskerClub();
                        if (curPlayTaskerClub != null && curPlayTaskerClub.getInt("mBookId") == bookId) {
                            PluginRely.setPlaylist(chapterBeans, tag.playlistKey);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                PluginRely.showToast("加载失败，请稍后再试");
            }
        }, HttpRequest.CachePolicy.CACHE_THEN_NET.value());
    }
    /**
     * Sends an expose event for the listen-book block, with the given id and a fixed block name,
     * on the reading page.
     */
    public void trackListenBookExpose(String page_key, String page_name,String id){
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = page_key;
        data.page_name = page_name;
        data.cli_res_type = "expose";
        {
            ExposeBlock block = new ExposeBlock();
            block.id = id;
            block.name = "\u542c\u4e66";
            block.type = "listen_book";
            block.pos = "";
            data.blocks = new ArrayList<>();
            data.blocks.add(block);
            Util.showEvent(data);
        }
    }

    /**
     * Sends a click event for the earclub block. The resource id doubles as the block id.
     */
    public void trackEarClubClick(String page_key, String page_name, String cli_res_id, String cli_res_name,String cli_res_type) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = page_key;
        data.page_name = page_name;
        data.cli_res_type = cli_res_type;
        data.cli_res_id = cli_res_id;
        data.cli_res_name = cli_res_name;
        data.block_type = "earclub";
        data.block_id = cli_res_id;
        data.block_name = "\u542c\u4e66";
        Util.clickEvent(data);
    }



    /** A click on the book's audio album bar (action: bk, play or pause) is counted. */
    public void reportAudioClick(String bookKey, String pageName, String clubId, String clubName, String action) {
        // Sends the parameters as a plain audio_click event, separate from the EventMapData events
        // above.
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", bookKey);
        params.put("page", pageName);
        params.put("cid", clubId);
        params.put("cname", clubName);
        params.put("act", action);
        BEvent.event("audio_click", params);
    }

    /** The book's audio album bar was shown. */
    public void reportAudioShow(String bookKey, String pageName, String clubId) {
        // Sends bid, page and cid as an audio_show event.
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", bookKey);
        params.put("page", pageName);
        params.put("cid", clubId);
        BEvent.event("audio_show", params);
    }
}
