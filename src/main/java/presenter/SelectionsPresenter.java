package presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.adapter.SelectionPagerAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import download.ChapDownloadQueue;
import entity.DownloadChapter;

/**
 * The batch download of a book's chapters (arguments "bookId", "channelType"): the chapter list
 * from the back end in tabs, what is selected, how much room it needs, and the download (chapters
 * that are not bought are bought first, one by one from the balance; a refused order stops there).
 */
public class SelectionsPresenter extends FragmentPresenter<SelectionsFragment> {

    public static final String URL_CHAPTER_LIST = URL.URL_BASE_API + "book/chapterList?bookId=";
    public static final String URL_ORDER = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Order.Pack&bid=";

    public final Handler main = new Handler(Looper.getMainLooper());
    public final List<DownloadData> chapters = new ArrayList<>();
    boolean ordering;

    public SelectionsPresenter(SelectionsFragment view) {
        super(view);
    }

    public String getBookId() {
        Bundle args = getView().getArguments();
        return args == null ? "" : args.getString("bookId", "");
    }

    public int getChannelType() {
        Bundle args = getView() == null ? null : getView().getArguments();
        return args == null ? 0 : args.getInt("channelType", 0);
    }

    /** a row's tap (action_cartoon_check) changed the selection: the page recounts */
    final BroadcastReceiver checkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getView() != null) {
                getView().updateSelectionState();
            }
        }
    };

    /** the page's views are found in its onViewCreated, after the presenter hears of it */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ActionManager.registerBroadcastReceiver(checkReceiver, new IntentFilter("action_cartoon_check"));
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(checkReceiver);
    }

    public void onRetry() {
        load();
    }

    void load() {
        getView().loadingFailView.setVisibility(View.GONE);
        getView().loadingView.setVisibility(View.VISIBLE);
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, final Object data) {
                if (event != 0 && event != 5) {
                    return;
                }
                final List<DownloadData> list = event == 5 ? parse(data) : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null || getView().getView() == null) {
                            return;
                        }
                        getView().loadingView.setVisibility(View.GONE);
                        if (list == null) {
                            getView().loadingFailView.setVisibility(View.VISIBLE);
                            return;
                        }
                        chapters.clear();
                        chapters.addAll(list);
                        getView().setupPager(chapters);
                        getView().updateSelectionState();
                        refreshBadge();
                    }
                });
            }
        });
        request.get(URL.appendURLParam(URL_CHAPTER_LIST + getBookId()));
    }

    /** the back end's chapter list, or null when it gave none */
    List<DownloadData> parse(Object data) {
        try {
            JSONObject answer = new JSONObject(String.valueOf(data));
            JSONArray body = answer.optJSONArray("body");
            if (answer.optInt("code", -1) != 0 || body == null) {
                return null;
            }
            List<DownloadData> list = new ArrayList<>();
            for (int i = 0; i < body.length(); i++) {
                JSONObject item = body.getJSONObject(i);
                DownloadChapter chapter = new DownloadChapter();
                chapter.bookId = getBookId();
                chapter.chapterId = item.getInt("chapterId");
                chapter.chapterName = item.optString("name");
                chapter.price = item.optInt("price");
                chapter.free = chapter.price == 0;
                chapter.bought = item.optBoolean("bought");
                chapter.fileSize = item.optLong("size");
                if (chapter.isDownloaded()) {
                    chapter.downloadStatus = 4;
                }
                list.add(chapter);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /** 0 none, 1 all, 2 some of the page's selectable chapters are selected */
    public int getSelectState(int page) {
        int selectable = 0;
        int checked = 0;
        for (DownloadData data : SelectionPagerAdapter.page(chapters, page)) {
            if (data.mCheckStatus != 2) {
                selectable++;
                if (data.mCheckStatus == 1) {
                    checked++;
                }
            }
        }
        if (checked == 0) {
            return ThreeStateCheckBox.STATE_UNCHECKED;
        }
        return checked == selectable ? ThreeStateCheckBox.STATE_CHECKED : ThreeStateCheckBox.STATE_INDETERMINATE;
    }

    public void onSelectAll(int page, boolean checked) {
        for (DownloadData data : SelectionPagerAdapter.page(chapters, page)) {
            if (data.mCheckStatus != 2) {
                data.mCheckStatus = checked ? 1 : 0;
            }
        }
        getView().refreshLists();
    }

    public List<DownloadData> getSelection() {
        List<DownloadData> selection = new ArrayList<>();
        for (DownloadData data : chapters) {
            if (data.mCheckStatus == 1) {
                selection.add(data);
            }
        }
        return selection;
    }

    static boolean toBuy(DownloadData data) {
        return data instanceof DownloadChapter && !((DownloadChapter) data).free && !((DownloadChapter) data).bought;
    }

    /** the selected chapters, and how many of them must be bought */
    public int[] getSelectionCounts() {
        int[] counts = new int[2];
        for (DownloadData data : getSelection()) {
            counts[0]++;
            if (toBuy(data)) {
                counts[1]++;
            }
        }
        return counts;
    }

    public long getNeedSpace() {
        long space = 0;
        for (DownloadData data : getSelection()) {
            if (data instanceof DownloadChapter) {
                space += ((DownloadChapter) data).fileSize;
            }
        }
        return space;
    }

    public void onDownloadClick() {
        final LinkedList<DownloadData> selection = new LinkedList<>(getSelection());
        if (ordering || selection.isEmpty() || getView().spaceInsufficient) {
            return;
        }
        ordering = true;
        next(selection);
    }

    /** the selection's chapters in turn: bought first where needed, then queued for download */
    void next(final LinkedList<DownloadData> rest) {
        final DownloadChapter chapter = (DownloadChapter) rest.poll();
        if (chapter == null) {
            ordering = false;
            if (getView() != null) {
                getView().refreshLists();
                refreshBadge();
            }
            return;
        }
        if (!toBuy(chapter)) {
            download(chapter);
            next(rest);
            return;
        }
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, final Object data) {
                if (event != 0 && event != 5) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject answer = null;
                        try {
                            answer = new JSONObject(String.valueOf(data));
                        } catch (Exception ignored) {
                        }
                        if (answer == null || answer.optInt("code", -1) != 0) {
                            ordering = false;
                            APP.showToast(answer == null ? APP.getString(R.string.login_net_error) : answer.optString("msg"));
                            if (getView() != null) {
                                getView().refreshLists();
                            }
                            return;
                        }
                        chapter.bought = true;
                        download(chapter);
                        next(rest);
                    }
                });
            }
        });
        request.get(URL.appendURLParam(URL_ORDER + chapter.bookId + "&cid=" + chapter.chapterId));
    }

    void download(DownloadChapter chapter) {
        int bookId = Integer.parseInt(chapter.bookId);
        ChapDownloadQueue.getInstance().download(bookId, chapter.chapterId - 1,
                URL.appendURLParam(ChapDownloadQueue.URL_CHAPTER_FILE + bookId + "&chapterId=" + chapter.chapterId));
        chapter.mCheckStatus = 2;
    }

    void refreshBadge() {
        if (getView() != null) {
            getView().setBadge(ChapDownloadQueue.getInstance().tasks.size());
        }
    }

    public void onBubbleClick() {
        refreshBadge();
    }
}
