/*
 * Builds and drives a slide-in list of magazine issues shown over the reading activity, letting
 * the reader open, download, pause or delete issues and order more. Issues come from a
 * MagazineManager: an initial load fills allItems, then an update request adds newer issues
 * flagged as new; both apply their list changes on the application handler and keep the lists
 * sorted by descending issue number. items is what the adapter shows, either a copy of allItems or
 * only the issues whose epub exists on disk, chosen through setShowAll. show() inflates and
 * attaches the view, its touch callback detaches and discards it, and release() cancels the
 * manager.
 */
package app.magazine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.guide.ImageViewSelector;
import com.torbedor.iReader.guide.RotateMagazineImageView;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MagazineView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import book.BookBase;
import book.BookState;
import download.DownloadManager;
import util.BitmapUtil;
import periodical.MagazineCallback;
import periodical.MagazineIssue;
import periodical.MagazineManager;
import com.cherry.entertainment.R;
import app.bookshelf.cover.BookShelfManager;

public class MagazinePanel
{
    /**
     * Set once the update callback delivers at least one issue; while set, neither the delayed
     * scroll in show() nor the all-issues title toggle jumps to the current issue, and reset()
     * clears it.
     */
    public boolean          refreshed;

    /**
     * True while items mirrors allItems, false while items holds only downloaded issues;
     * setShowAll stores the inverse of its argument, so setShowAll(showAll) flips this flag.
     */
    public boolean          showAll  = true;

    /**
     * The panel's views stay null until show() inflates its layout; refreshEmptyState does nothing
     * while listView or nullLayout is still null.
     */
    public ListView         listView;

    public Activity_BookBrowser_TXT activity;

    public LayoutCore       layoutCore;

    /**
     * The book currently open: its mBookID marks the issue being read, and its mResourceId keys
     * the pending-issue id kept in SPHelper.
     */
    public BookBase       bookHolder;

    public MagazineAdapter  adapter;

    public LinearLayout     titleLayout;

    public LinearLayout     nullLayout;

    public TextView         titleText;

    public TextView         orderTextView;

    public MagazineView     magazineView;

    /**
     * Created lazily by initMagazineManager and reused across show() calls; release() cancels it.
     */
    public MagazineManager  magazineManager;

    public RotateMagazineImageView rightArrow;

    /**
     * Captured in show(); when it is zero or less, findCurrentPosition clears the stored
     * pending-issue id.
     */
    public int              resourceCount;             //下载管理中该合集的任务数

    /**
     * Issues the adapter displays in the current mode; setShowAll rebuilds it from allItems, and a
     * delete in downloaded mode removes from it directly.
     */
    public ArrayList<MagazineIssue>   items    = new ArrayList<MagazineIssue>();

    /**
     * Every issue loaded for this magazine, newest first; the source from which items is rebuilt.
     */
    public ArrayList<MagazineIssue>   allItems = new ArrayList<MagazineIssue>();

    /**
     * 刊物条目二级ViewHolder
     */
    public static class ItemHolder {

        public TextView        nameView;

        public ImageViewSelector coverView;

        /**
         * Created once per inflated row and reused when the row is recycled; getView rewrites its
         * title, cover and state flags on every bind.
         */
        public CoverDrawable   iconDrawable;

        /**
         * Icon cache path of the issue last bound to this row; image responses are compared
         * against it so a recycled row never takes an older request's bitmap.
         */
        public String          cacheKey;

        /**
         * True when the row's issue is the book currently open; such rows draw as reading and
         * ignore long-press delete.
         */
        public boolean         pending;

        /**
         * Epub path recorded in the database, or the book directory plus the issue's file name
         * plus ".epub" when none is recorded.
         */
        public String          filePath;

        /**
         * Whether filePath existed when the row was bound; it is not re-checked until the row is
         * bound again.
         */
        public boolean         exists;

        public static TextView getNameView(ItemHolder holder){
            return holder.nameView;
        }

        public static CoverDrawable getIconDrawable(ItemHolder holder){
            return holder.iconDrawable;
        }

        public static String getFilePath(ItemHolder holder){
            return holder.filePath;
        }

        public static boolean isExists(ItemHolder holder){
            return holder.exists;
        }

        public static boolean isPending(ItemHolder holder){
            return holder.pending;
        }

        public static String getCacheKey(ItemHolder holder){
            return holder.cacheKey;
        }

        public static ImageViewSelector getCoverView(ItemHolder holder){
            return holder.coverView;
        }

        /**
         * Each setter stores the value and returns it unchanged.
         */
        public static TextView setNameView(ItemHolder holder,TextView value){
            holder.nameView=value;return value;
        }

        public static boolean setPending(ItemHolder holder,boolean value){
            holder.pending=value;return value;
        }

        public static CoverDrawable setIconDrawable(ItemHolder holder,CoverDrawable value){
            holder.iconDrawable=value;return value;
        }

        public static String setCacheKey(ItemHolder holder,String value){
            holder.cacheKey=value;return value;
        }

        public static String setFilePath(ItemHolder holder,String value){
            holder.filePath=value;return value;
        }

        public static boolean setExists(ItemHolder holder,boolean value){
            holder.exists=value;return value;
        }

        public static ImageViewSelector setCoverView(ItemHolder holder,ImageViewSelector value){
            holder.coverView=value;return value;
        }
    }

    /**
     * Binds each row from scratch on every getView call, including a database path lookup, a
     * file-existence check and a database state read for the issue.
     */
    public class MagazineAdapter extends BaseAdapter{

        @Override
        public int getCount(){
            return items.size();
        }

        @Override
        public Object getItem(int position){
            return items.get(position);
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(final int position,View convertView,ViewGroup parent){
            // Kept final so the listeners below act on the issue and position bound here; the
            // click handler re-checks position because items can shrink afterwards.
            final MagazineIssue issue = items.get(position);
            ItemHolder holder = null;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = View.inflate(activity,R.layout.magazine_list_item,null);
                ItemHolder.setCoverView(holder,(ImageViewSelector)convertView.findViewById(R.id.magazine_icon));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ItemHolder.getCoverView(holder).getLayoutParams();

                // Cover size follows the bookshelf's measured single-book size, falling back to 96
                // x 128 dp while that size is still -1.
                int width = BookImageView.mSingleBookWidth == -1 ? Util
                        .dipToPixel(activity,96)
                        : BookImageView.mSingleBookWidth;

                int height = BookImageView.mSingleBookHeight == -1 ? Util
                        .dipToPixel(activity,128)
                        : BookImageView.mSingleBookHeight;
                params.width = width;
                params.height = height;
                ItemHolder.getCoverView(holder).setLayoutParams(params);

                ItemHolder.setNameView(holder,(TextView)convertView.findViewById(R.id.magazine_name));
                convertView.setTag(holder);
                // 设置默认的封面
                CoverDrawable coverDrawable = new CoverDrawable(activity,issue.name,
                        BitmapUtil.getDefaultCover(5));
                // Bounds match the width and height just given to the cover view.
                coverDrawable.setCoverBounds(0,0,width,height);
                ItemHolder.setIconDrawable(holder,coverDrawable);
            } else {
                // A recycled row's holder and drawable still describe its previous issue, so every
                // field below is overwritten.
                holder = (ItemHolder)convertView.getTag();
            }

            // A null or empty name becomes "" so the replace below and the drawable title never
            // get null.
            if (TextUtils.isEmpty(issue.name))
                issue.name = "";
            String name = issue.name;
            // Removes every occurrence of the collection's resource name, e.g. resource "X" turns
            // issue "X 12" into " 12".
            if (!TextUtils.isEmpty(bookHolder.getBookItem().mResourceName))
                name = name.replace(bookHolder.getBookItem().mResourceName,"");
            ItemHolder.getNameView(holder).setText(name);

            // Path comes from the database first, then falls back to the default epub path in the
            // book directory.
            ItemHolder.setFilePath(holder,DBAdapter.getInstance().queryMagazinePath(issue.bookId));
            if (TextUtils.isEmpty(ItemHolder.getFilePath(holder)))
                ItemHolder.setFilePath(holder,PATH.getBookDir() + issue.fileName + ".epub");
            ItemHolder.setExists(holder,FILE.isExist(ItemHolder.getFilePath(holder)));
            // A downloaded issue loses its new badge; the change is kept on the shared
            // MagazineIssue object.
            if (ItemHolder.isExists(holder))
                issue.isNew = false;
            // Drops the previous bitmap so a recycled row shows the default cover until this
            // issue's icon loads.
            ItemHolder.getIconDrawable(holder).setCover(null);
            ItemHolder.getIconDrawable(holder).title = issue.name;
            ItemHolder.getIconDrawable(holder).bookState = DBAdapter
                    .getInstance().initState(ItemHolder.getFilePath(holder));
            ItemHolder.getIconDrawable(holder).setDownloaded(ItemHolder.isExists(holder));
            // Compares the issue's bookId string with the open book's numeric id turned into a
            // string.
            ItemHolder.setPending(holder,issue.bookId.equals(String.valueOf(bookHolder.getBookItem().mBookID)));
            ItemHolder.getIconDrawable(holder).setReading(ItemHolder.isPending(holder));
            ItemHolder.getIconDrawable(holder).setNew(issue.isNew);
            ItemHolder.getCoverView(holder).setImageDrawable(ItemHolder.getIconDrawable(holder));
            ItemHolder.getCoverView(holder).invalidate();
            ItemHolder.setCacheKey(holder, FileDownloadConfig.getDownloadFullIconPath(issue.iconUrl));

            final ItemHolder holderRef = holder;
            VolleyLoader.getInstance().get(issue.iconUrl, ItemHolder.getCacheKey(holder), new ImageListener() {

                @Override
                public void onErrorResponse(ErrorVolley error) {

                }

                @Override
                public void onResponse(ImageContainer response,boolean isImmediate){
                    // Only a valid bitmap is applied, and only if the row still carries this key;
                    // a different key means the row has since been bound to another issue.
                    if (!BitmapUtil.isInvalidBitmap(response.mBitmap)) {

                        if (response.mCacheKey.equals(ItemHolder.getCacheKey(holderRef))) {
                            ItemHolder.getIconDrawable(holderRef).setCover(response.mBitmap);
                            ItemHolder.getCoverView(holderRef).postInvalidate();
                        }
                    }
                }
            });

            ItemHolder.getCoverView(holder).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v){

                    // The holder is read from the tag on the cover's parent, which must be the
                    // view tagged in getView for this lookup to succeed.
                    ItemHolder holder = (ItemHolder)((View)v.getParent()).getTag();
                    // Returning true consumes the press without a dialog: the open issue can't be
                    // removed, nor an issue whose file is missing and which has no download task.
                    if (ItemHolder.isPending(holder))
                        return true;
                    if (!ItemHolder.isExists(holder))
                        if (!DownloadManager.getInstance().hasTask(ItemHolder.getFilePath(holder)))
                            return true;
                    String msg = String.format(APP.getString(R.string.magazine_delete_toast),
                            issue.name);

                    // Captured at press time so the dialog acts on this path even if the row is
                    // rebound before the user answers.
                    final String filePath = ItemHolder.getFilePath(holder);

                    APP.showDialog_custom(APP.getString(R.string.public_remove),msg,R.color.alert_btn_d,
                            new IDefaultFooterListener() {

                                @Override
                                public void onEvent(int eventId,Object obj){
                                    // Event 11 runs the removal and records tg=1; any other event
                                    // only records tg=0.
                                    if (eventId == 11) {
                                        // 周刊埋点
                                        HashMap<String,String> map = new HashMap<String,String>();
                                        map.put("bid",issue.bookId);
                                        map.put("tg",String.valueOf(1));
                                        BEvent.event("press_issue_select",map);
                                        // Removes the download task and saves the task list, then
                                        // deletes the file and its database entry.
                                        DownloadManager.getInstance().removeTask(filePath);
                                        DownloadManager.getInstance().saveTasks();
                                        FILE.delete(filePath);
                                        DBAdapter.getInstance().deleteBook(filePath);
                                        // In all-issues mode setShowAll(false) rebuilds items from
                                        // allItems, so the issue stays listed as not downloaded;
                                        // in downloaded mode only this issue is dropped.
                                        if (showAll) {
                                            setShowAll(!showAll);
                                        } else {
                                            items.remove(issue);
                                        }
                                        if (adapter != null)
                                            adapter.notifyDataSetChanged();
                                    } else {
                                        HashMap<String,String> map = new HashMap<String,String>();
                                        map.put("bid",issue.bookId);
                                        map.put("tg",String.valueOf(0));
                                        BEvent.event("press_issue_select",map);
                                    }
                                }
                            },false,null);

                    return true;
                }
            });
            ItemHolder.getCoverView(holder).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){

                    ItemHolder holder = (ItemHolder)((View)v.getParent()).getTag();

                    if (bookHolder == null || bookHolder.getBookItem() == null)
                        return;

                    // Position can be stale when items has shrunk since this row was bound.
                    if (position >= items.size())
                        return;

                    items.get(position).isNew = false;
                    adapter.notifyDataSetChanged();

                    // 当前阅读的期刊
                    if (issue.bookId.equals(String.valueOf(bookHolder.getBookItem().mBookID))
                            && !bookHolder.isEpubTrail()) {
                        APP.showToast(APP.getString(R.string.magazine_reading_toast));
                        return;
                    }

                    // A downloadStatus of 0 leads to opening or downloading the issue; any other
                    // status toggles its existing download task.
                    if (ItemHolder.getIconDrawable(holder).bookState.downloadStatus == 0) {
                        Book_Property property = LayoutCore.getFileBookProperty(ItemHolder.getFilePath(holder));
                        // Opening needs the file on disk, a readable property, a non-trial edition
                        // and an issue other than the open book; anything else falls to the
                        // download branch.
                        if (ItemHolder.isExists(holder) && property != null && !property.isZYEpubTrail()
                                && !issue.bookId.equals(String.valueOf(bookHolder.getBookItem().mBookID))) {
                            if (magazineView != null && activity != null) {
                                magazineView.dismiss();
                                String bookId = issue.bookId;
                                final String path = ItemHolder.getFilePath(holder);
                                // The new reader starts 300 ms after the panel is dismissed, and
                                // is skipped if the activity is gone or finishing by then.
                                activity.getHandler().postDelayed(new Runnable() {

                                    @Override
                                    public void run(){
                                        if (activity == null || activity.isFinishing())
                                            return;
                                        Intent intent = new Intent(activity,Activity_BookBrowser_TXT.class);
                                        intent.putExtra("FilePath",path);
                                        activity.startActivity(intent);
                                        activity.finish();
                                        Util.overridePendingTransition(activity,R.anim.anim_magazine_in,
                                                R.anim.anim_magazine_out);
                                    }
                                },300);

                            }

                        } else {
                            String fileName = issue.fileName;
                            // Integer.parseInt throws NumberFormatException when bookId is not
                            // numeric.
                            int resId = Integer.parseInt(issue.bookId);
                            String downloadUrl = URL.appendURLParam(DownloadManager.getInstance().getDownloadUrl(resId)
                                    + "&pk=MAZ");
                            String saveFilePathString = PATH.getBookDir() + fileName + ".epub";

                            // A full edition already saved at the download path stops the download
                            // and shows the issue name instead.
                            if (FILE.isExist(saveFilePathString) && property != null && !property.isZYEpubTrail()) {
                                APP.showToast(APP.getString(R.string.txt_tip_bookexits)
                                        + issue.name);
                                return;
                            }

                            // A net type of -1 aborts with a network error toast.
                            if (Device.getNetType() == -1) {
                                APP.showToast(R.string.tip_net_error);
                                return;
                            }
                            BookShelfManager.getInstance().startDownload(downloadUrl,saveFilePathString,4);
                            // The save path is passed as the dialog's token, so onCancel casts it
                            // back and cancels exactly that download.
                            APP.showProgressDialog(APP.getString(R.string.dealing_tip),
                                    new APP.DialogCancelListener() {

                                        @Override
                                        public void onCancel(Object obj){

                                            String filename = (String)obj;
                                            BookShelfManager.getInstance().cancelDownload(filename);
                                        }
                                    },saveFilePathString);
                        }
                    } else {
                        // When the task can start, this issue's id is stored under the resource id
                        // so findCurrentPosition scrolls to it later.
                        if (bookHolder != null && bookHolder.getBookItem() != null
                                && DownloadManager.getInstance().canStart(ItemHolder.getFilePath(holder)))
                            SPHelper.getInstance().setInt(String.valueOf(bookHolder.getBookItem().mResourceId),
                                    Integer.parseInt(issue.bookId));
                        DownloadManager.getInstance().toggleTask(ItemHolder.getFilePath(holder));
                        // Redraws only this path's visible row with its new state.
                        refreshItemState(ItemHolder.getFilePath(holder));
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Loads issues right away only when the open book is a magazine; show() loads them in any
     * case.
     */
    public MagazinePanel(Activity_BookBrowser_TXT activity,LayoutCore layoutCore,BookBase bookHolder){
        this.layoutCore = layoutCore;
        this.bookHolder = bookHolder;
        this.activity = activity;
        if (this.layoutCore != null && this.layoutCore.getBookProperty() != null
                && this.layoutCore.getBookProperty().isZYMagazine())
            initMagazineManager();
    }

    /**
     * Ensures a manager exists and wires its callbacks: the load callback replaces both lists,
     * then registers the update callback and requests issues newer than the latest loaded issue
     * number, or from 0 when none is given. The update callback adds the issues flagged as new, or
     * replaces both lists when the request was a full refresh. List changes are posted to the
     * application handler and each refreshEmptyState call posts after them, so the empty view sees
     * the updated list. It runs from the constructor and again on every show(), re-registering the
     * callbacks and reloading.
     */
    private void initMagazineManager(){
        if (magazineManager == null)
            magazineManager = new MagazineManager();
        magazineManager.setLoadCallback(new MagazineCallback() {

            @Override
            public void onResult(String resourceId,int status,MagazineIssue magazineIssue,
                    final ArrayList<MagazineIssue> magazineIssues,boolean isExpired,String cacheDate,
                    final boolean isUserAction){

                if (magazineIssues != null && magazineIssues.size() > 0) {
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run(){
                            items.clear();
                            items.addAll(magazineIssues);
                            allItems.clear();
                            allItems.addAll(magazineIssues);
                            sortByIssue(items);
                            sortByIssue(allItems);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
                }
                refreshEmptyState();
                magazineManager.setUpdateCallback(new MagazineCallback() {

                    @Override
                    public void onResult(String id,int code,MagazineIssue latestIssue,
                            final ArrayList<MagazineIssue> newIssues,boolean expired,String date,
                            final boolean fullRefresh){
                        if (newIssues != null && newIssues.size() > 0) {
                            refreshed = true;
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {

                                @Override
                                public void run(){

                                    if (fullRefresh) {
                                        items.clear();
                                        allItems.clear();
                                    }
                                    for (int index = 0; index < newIssues.size(); index++) {
                                        MagazineIssue issue = newIssues.get(index);
                                        if (!fullRefresh) {
                                            issue.isNew = true;
                                        }
                                        items.add(issue);
                                        allItems.add(issue);
                                    }
                                    sortByIssue(items);
                                    sortByIssue(allItems);
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        refreshEmptyState();
                    }
                });
                if (layoutCore != null && layoutCore.getBookProperty() != null
                        && magazineManager != null)
                    magazineManager.requestNewIssues(layoutCore.getBookProperty().getBookMagazineId(),
                            magazineIssue == null ? 0 : Integer.parseInt(magazineIssue.issueNo));
            }
        });
        if (layoutCore != null && layoutCore.getBookProperty() != null && magazineManager != null) {
            magazineManager.loadIssues(layoutCore.getBookProperty().getBookMagazineId());
        }
    }

    /**
     * Clears refreshed and every new badge in both lists; runs when the view is detached, so the
     * next show() scrolls to the current issue again.
     */
    public void reset(){
        refreshed = false;
        for (MagazineIssue issue:items) {
            issue.isNew = false;
        }
        for (MagazineIssue issue:allItems) {
            issue.isNew = false;
        }
    }

    /**
     * Dismisses the panel view if one exists; the reference itself is kept.
     */
    public void dismissView(){
        if (magazineView != null) {
            magazineView.dismiss();
        }
    }

    /**
     * Orders issues by numeric issueNo, highest first: "12" against "5" compares 12 > 5 and
     * returns -1, so "12" sorts ahead. A parse failure is logged; if the first number fails both
     * ids stay 0 and the pair compares equal, and if only the second fails it counts as 0.
     */
    class Comp implements Comparator<MagazineIssue>{

        @Override
        public int compare(MagazineIssue opt1,MagazineIssue opt2){
            int opt1Id = 0;
            int opt2Id = 0;
            try {
                opt1Id = Integer.parseInt(opt1.issueNo);
                opt2Id = Integer.parseInt(opt2.issueNo);
            } catch (NumberFormatException e) {
                LOG.e(e);
            }
            if (opt1Id > opt2Id)
                return -1;
            if (opt1Id < opt2Id)
                return 1;
            else
                return 0;
        }
    };

    /**
     * Returns the index in the displayed list to scroll to, or -1 when nothing matches. An issue
     * matching the id stored in SPHelper under the book's resource id wins, and the last such
     * match counts; otherwise the first issue matching the open book's id is used. When
     * resourceCount is zero or less, a stored-id match also resets the stored id to 0, though that
     * match is still returned this time.
     */
    public int findCurrentPosition(){
        int currentPosition = -1;
        ArrayList<MagazineIssue> magazineIssues = getDisplayedItems();
        for (int index = 0; index < magazineIssues.size(); index++) {
            MagazineIssue magazineIssue = magazineIssues.get(index);
            if (!TextUtils.isEmpty(magazineIssue.bookId)) {
                boolean isDownloadingOrWaiting = magazineIssue.bookId.equals(String.valueOf(SPHelper
                        .getInstance().getInt(String.valueOf(bookHolder.getBookItem().mResourceId),0)));
                boolean isReading = magazineIssue.bookId.equals(String.valueOf(bookHolder.getBookItem().mBookID));
                if (isDownloadingOrWaiting) {
                    if (resourceCount <= 0) {
                        // 没有下载任务时
                        SPHelper.getInstance().setInt(String.valueOf(bookHolder.getBookItem().mResourceId),0);
                    }
                    currentPosition = index;
                } else if (isReading && currentPosition == -1) {
                    currentPosition = index;
                }
            }
        }
        return currentPosition;
    }

    /**
     * Returns the live items list, not a copy, so later mode changes show through.
     */
    public ArrayList<MagazineIssue> getDisplayedItems(){
        return items;
    }

    /**
     * Posts a toggle between the empty-state layout and the list, decided by items when the
     * runnable runs; does nothing before show() has looked up both views.
     */
    public void refreshEmptyState(){
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run(){
                if (nullLayout == null || listView == null)
                    return;
                if (items != null && items.size() > 0) {
                    nullLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    nullLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * True only while a panel view exists and is attached to a parent.
     */
    public boolean isViewAttached(){
        return magazineView != null && magazineView.getParent() != null;
    }

    public void notifyDataChanged(){
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Reloads issues, forces the all-issues mode, then inflates the panel if needed and, when it
     * isn't attached, sizes it, wires the title, order and touch handlers, creates the adapter,
     * adds it full-screen over the activity and plays its entrance. The column width is the
     * single-book width plus 60 dp, e.g. 96 dp + 60 dp when no book width has been measured.
     * resourceCount is captured here for findCurrentPosition, and 100 ms later the list scrolls to
     * the current issue unless an update has already arrived. The touch callback detaches the
     * view, drops the reference and calls reset(), so the next call builds a new view and adapter.
     */
    public void show(){
        initMagazineManager();
        if (!showAll)
            setShowAll(showAll);
        if (magazineView == null) {
            magazineView = (MagazineView)View.inflate(activity,
                    R.layout.magazine_list_view,null);
        }
        if (magazineView.getParent() == null) {
        	 LinearLayout ll = (LinearLayout) magazineView
                     .findViewById(R.id.magazine_ll);
             RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
             int singleBookWidth,singleMargin;
             singleBookWidth = BookImageView.mSingleBookWidth == -1 ? Util
                     .dipToPixel(activity,
                             96)
                     : BookImageView.mSingleBookWidth;
             singleMargin = Util.dipToPixel(activity,
                     60);
             llParams.width = singleBookWidth + singleMargin;
             ll.setLayoutParams(llParams);
        	rightArrow = (RotateMagazineImageView)magazineView.findViewById(R.id.rotate_right_arrow);
            titleLayout = (LinearLayout)magazineView.findViewById(R.id.magazine_title_ll);
            nullLayout = (LinearLayout)magazineView.findViewById(R.id.magazine_list_null_ll);
            /**
             * 点击箭头、周刊合集or已下载to刷新listview
             */
            titleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){
                    setShowAll(showAll);
                	if(adapter != null)
                		adapter.notifyDataSetChanged();
                    if (showAll) {
                        if (!refreshed)
                            listView.setSelection(findCurrentPosition());
                    } else {
                        listView.setSelection(findCurrentPosition());
                    }
                    if (listView != null) {
                        listView.startLayoutAnimation();
                    }
                }
            });

            titleText = (TextView)magazineView.findViewById(R.id.magazine_title_text);

            orderTextView = (TextView)magazineView.findViewById(R.id.order_textview);
            orderTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){
                    if (Device.getNetType() == -1) {
                        APP.showToast(R.string.tip_net_error);
                        return;
                    }
                    String url = URL.appendURLParam(URL.URL_MAGAZINE_ORDER
                            + "?Act=magazineOrder&bid=" + bookHolder.getBookItem().mBookID
                            + "&feeUnit=10&magaId="
                            + layoutCore.getBookProperty().getBookMagazineId()
                            + "&pk=client_orderMoreIssues");
                    BookShelfManager.getInstance().startDownload(url,bookHolder.getBookItem().mResourceName,1);
                    APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.DialogCancelListener() {
                        
                        @Override
                        public void onCancel(Object arg0) {
                            String filename = (String)arg0;
                            BookShelfManager.getInstance().cancelDownload(filename);
                        }
                    }, bookHolder.getBookItem().mResourceName);
                }
            });
            listView = (ListView)magazineView.findViewById(R.id.magazine_listview);

            adapter = new MagazineAdapter();
            listView.setAdapter(adapter);
            APP.setPauseOnScrollListener(listView);
            magazineView.setOnTouchCallBackListener(new MagazineView.IOnTouchCallBackListener() {

                @Override
                public void OnTouchCallBack(){

                    if (magazineView == null)
                        return;
                    ViewParent parent = magazineView.getParent();
                    if (parent != null) {
                        ((ViewGroup)parent).removeView(magazineView);
                        magazineView = null;
                        // 重置刊物列表、刊物icon
                        reset();
                    }
                }
            });

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(magazineView, layoutParams);
            magazineView.enter();
            resourceCount = DownloadManager.getInstance().getTaskCount(bookHolder.getBookItem().mResourceId);
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {

                @Override
                public void run(){
                    if (!refreshed)
                        listView.setSelection(findCurrentPosition());
                }
            }, 100);
        }
    }

    /**
     * 在用户点击刊物item时，根据刊物的状态刷新item
     */
    public void refreshItemState(String filePath){

        if (TextUtils.isEmpty(filePath))
            return;
        // Only rows on screen are updated; off-screen rows get fresh state when getView binds them
        // again.
        if (listView == null || !listView.isShown())
            return;
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = listView.getChildAt(i);
            ItemHolder holder = (ItemHolder)view.getTag();
            // Stops at the first visible row showing this path.
            if (updateItemView(filePath, holder)) {
                break;
            }
        }
    }

    /**
     * Returns true and redraws the row with state re-read from the database when the holder shows
     * filePath; returns false for a null holder or another path.
     */
    private boolean updateItemView(String filePath, ItemHolder holder){
        if (holder != null && filePath.equals(ItemHolder.getFilePath(holder))) {
            BookState state = DBAdapter.getInstance().initState(filePath);
            ItemHolder.getIconDrawable(holder).bookState = state;
            ItemHolder.getCoverView(holder).setImageDrawable(ItemHolder.getIconDrawable(holder));
            ItemHolder.getCoverView(holder).postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * Stores the inverse of its argument, so passing the current flag toggles the mode. With true
     * it switches to downloaded issues, rebuilding items from allItems with those whose database
     * path, or default epub path, exists; with false items becomes a full copy of allItems. Either
     * way the arrow and title change, but the adapter is not notified here. rightArrow and
     * titleText must already be set by show().
     */
    public void setShowAll(boolean showAll){
        this.showAll = !showAll;
        if (showAll) {
            rightArrow.rotateToDownloaded();
            titleText.setText(APP.getString(R.string.magazine_download));
            items.clear();
            Iterator<MagazineIssue> itor = allItems.iterator();
            while (itor.hasNext()) {
                MagazineIssue issue = itor.next();
                String filePath = DBAdapter.getInstance().queryMagazinePath(issue.bookId);
                if (TextUtils.isEmpty(filePath))
                    filePath = PATH.getBookDir() + issue.fileName + ".epub";
                if (FILE.isExist(filePath)) {
                    items.add(issue);
                }
            }
        } else {
            rightArrow.rotateToAll();
            titleText.setText(APP.getString(R.string.magazine_all));
            items.clear();
            items.addAll(allItems);
        }
    }

    /**
     * Replaces the layout core; the manager callbacks read this field when they run, so they use
     * the new value.
     */
    public void setLayoutCore(LayoutCore layoutCore){
        this.layoutCore = layoutCore;
    }

    /**
     * Sorts the list in place, highest issue number first, using Comp.
     */
    public void sortByIssue(ArrayList<MagazineIssue> list){
        Collections.sort(list, new Comp());
    }

    /**
     * Cancels the manager's work if one was created; views and lists are left as they are.
     */
    public void release() {
        if (magazineManager != null) {
            magazineManager.cancel();
        }
    }
}
