package download;

import android.os.Handler;
import android.os.Looper;

import data.TokenSource;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.ChargingInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.core.serializedEpub.bean.FeePreInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.tools.FILE;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import app.magazine.ReadCacheManager;
import listen.ChapterLoader;
import pack.PackAcceptListener;
import pack.PackResult;
import task.DownloadTaskListener;

/**
 * The reader's downloads in one place: the whole-book manager, the serialized books on disk, and
 * the pack downloads (chapter packs, public resources) keyed by their task key, each telling its
 * listener how it ended.
 */
public class DownloadCenter {

    /** The serialized books kept on disk. */
    public static class Store {
        public boolean exists(String serialBookPath) {
            return FILE.isExist(serialBookPath);
        }

        public void removeSerialBook(String serialBookPath) {
            FILE.delete(serialBookPath);
        }
    }

    public static DownloadCenter instance;
    public final ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    public final Store store = new Store();
    /** chapters a serialized book opens without a pack download, and how many one unlock adds */
    public int chapCount;
    public int unlockStep = 1;

    public static synchronized DownloadCenter getInstance() {
        if (instance == null) {
            instance = new DownloadCenter();
        }
        return instance;
    }

    public DownloadManager getManager() {
        return DownloadManager.getInstance();
    }

    public Store getStore() {
        return store;
    }

    public int getChapCount() {
        return chapCount;
    }

    public int getUnlockStep() {
        return unlockStep;
    }

    public DownloadTask getTask(String key) {
        DownloadTask task = tasks.get(key);
        return task != null ? task : getManager().getTask(key);
    }

    public boolean isDownloading(String key) {
        return getTask(key) != null;
    }

    /** Downloads the task's file; the listener learns whether it came (data is the task). */
    public void submit(final DownloadTask task, final PackAcceptListener listener) {
        final String key = task.mDownloadInfo.taskKey;
        tasks.put(key, new DownloadTask() {
            {
                mDownloadInfo = task.mDownloadInfo;
                mParams = task.mParams;
            }

            @Override
            public boolean checkCrc(String path) {
                return task.checkCrc(path);
            }

            @Override
            public void onFinish() {
                tasks.remove(key);
                task.onFinish();
                listener.onResult(result(task, 0, null), true, task);
            }

            @Override
            public void onStart() {
                if (mDownloadInfo.status == 2 && tasks.remove(key) != null) {
                    task.onStart();
                    listener.onResult(result(task, -1, "download failed"), false, task);
                }
            }
        });
        tasks.get(key).start();
    }

    static PackResult result(DownloadTask task, int code, String msg) {
        PackResult result = new PackResult();
        result.code = code;
        result.msg = msg;
        Object bookId = task.getParamByKey("bookId");
        result.bookId = bookId instanceof Integer ? (Integer) bookId : 0;
        return result;
    }

    public void cancel(String key) {
        DownloadTask task = tasks.remove(key);
        if (task != null) {
            task.cancel();
        } else {
            getManager().clearTask(key);
        }
    }

    public void cancelAll() {
        for (Iterator<DownloadTask> it = tasks.values().iterator(); it.hasNext(); ) {
            it.next().cancel();
        }
        tasks.clear();
    }

    /**
     * The chapter's token: there when its file was kept. Without one and with fetchOrder, a book
     * that buys its next chapters by itself (ReadCacheManager) is answered that the chapter must be
     * bought (DrmResultInfo 20708: the reader orders it); else the chapter's order is asked of
     * book/order and handed to the reader (message 90071, its fee page); an order that asks no price
     * (bought elsewhere) brings the chapter's file, which the reader lays out again (90073, as after
     * its own order). The listener learns whether the token (or that file) is there (data is the source).
     */
    public void request(final TokenSource source, final PackAcceptListener listener) {
        boolean found = TokenSource.fetch(source.bookId, source.chapter, null) != null;
        final PackResult result = new PackResult();
        result.bookId = source.bookId;
        result.startChapter = source.chapter;
        result.endChapter = source.chapter;
        result.code = found ? 0 : -1;
        if (found || !source.fetchOrder) {
            listener.onResult(result, found, source);
            return;
        }
        if (ReadCacheManager.getInstance().isAutoOrder(source.bookId)) {
            DrmResultInfo needBuy = new DrmResultInfo();
            needBuy.code = 20708;
            needBuy.bookId = source.bookId;
            needBuy.chapterId = source.chapter;
            listener.onResult(result, false, needBuy);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, final int event, final Object data) {
                if (event != 0 && event != 5) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ReadOrder order = event == 5 ? readOrder(String.valueOf(data)) : null;
                        if (order != null) {
                            APP.sendMessage(90071, order);
                        }
                        if (order != null && (order.chargingInfo == null || order.chargingInfo.price <= 0)) {
                            ChapterDownloader.getInstance().downloadChapter(source.bookId, source.chapter - 1, new DownloadTaskListener() {
                                @Override
                                public void onFinish(DownloadTask task, boolean success, Object data) {
                                    if (success) {
                                        APP.sendMessage(90073, source.chapter);
                                    }
                                    listener.onResult(result, success, source);
                                }
                            }, false);
                            return;
                        }
                        listener.onResult(result, false, source);
                    }
                });
            }
        });
        request.get(URL.appendURLParam(ChapterLoader.URL_CHAPTER_ORDER + source.bookId + "&chapterId=" + source.chapter));
    }

    /** The order of book/order's answer, or null when the answer holds none. */
    static ReadOrder readOrder(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            JSONObject body = json.optInt("code", -1) == 0 ? json.getJSONObject("body") : null;
            if (body == null) {
                return null;
            }
            ReadOrder order = new ReadOrder();
            JSONObject info = body.getJSONObject("downloadInfo");
            order.downloadInfo = new DownloadInfo();
            order.downloadInfo.bookId = info.optInt("bookId");
            order.downloadInfo.chapterId = info.optInt("chapterId");
            order.downloadInfo.feeUnit = info.optInt("feeUnit");
            order.downloadInfo.chapterPreReadUrl = info.optString("chapterPreReadUrl", null);
            JSONObject charging = body.optJSONObject("chargingInfo");
            if (charging != null) {
                order.chargingInfo = new ChargingInfo();
                order.chargingInfo.price = (float) charging.optDouble("price");
                order.chargingInfo.discountInfo = charging.optString("discountInfo", null);
            }
            JSONObject fee = body.optJSONObject("feePreInfo");
            if (fee != null) {
                order.mFeePreInfo = new FeePreInfo();
                order.mFeePreInfo.mPrice = fee.optString("price", null);
                order.mFeePreInfo.mAmount = fee.optString("amount", null);
                order.mFeePreInfo.mAutoBuySwitch = fee.optBoolean("autoBuy");
                JSONArray buttons = fee.optJSONArray("buttons");
                order.mFeePreInfo.mFeeButtons = new FeeButton[buttons == null ? 0 : buttons.length()];
                for (int i = 0; i < order.mFeePreInfo.mFeeButtons.length; i++) {
                    JSONObject b = buttons.getJSONObject(i);
                    FeeButton button = new FeeButton();
                    button.mName = b.optString("name");
                    button.mType = b.optString("type");
                    button.mUrl = b.optString("url");
                    button.mDesc = b.optString("desc", null);
                    button.isLight = b.optBoolean("light");
                    order.mFeePreInfo.mFeeButtons[i] = button;
                }
                // the page's ad entry (an activity the back end offers), a button of the same fields
                JSONObject ad = fee.optJSONObject("adInfo");
                if (ad != null) {
                    order.mFeePreInfo.mAdInfo = new FeeButton();
                    order.mFeePreInfo.mAdInfo.mName = ad.optString("name");
                    order.mFeePreInfo.mAdInfo.mType = ad.optString("type");
                    order.mFeePreInfo.mAdInfo.mUrl = ad.optString("url");
                    order.mFeePreInfo.mAdInfo.isLight = ad.optBoolean("light");
                }
            }
            return order;
        } catch (Exception e) {
            return null;
        }
    }

    /** The downloads of an order go on; listener learns at once whether none failed (none waits). */
    public void startTask(PackAcceptListener listener) {
        PackResult result = new PackResult();
        result.code = tasks.isEmpty() ? 0 : 1;
        listener.onResult(result, tasks.isEmpty(), null);
    }
}
