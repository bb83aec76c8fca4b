/*
 * Builds the bookshelf's pop-up dialogs and reports what the user does in them through callbacks
 * and analytics events. The folder-name, delete-confirm and recommend-delete dialogs use the host
 * ActivityBase's AlertDialogController, so they do nothing when the context is not an
 * ActivityBase. Each wraps the caller's IDefaultFooterListener so that cancel never reaches it,
 * and the other events arrive with the typed name or the checkbox state. showRemoveBookDialog
 * reads the shelf from BookShelfManager and the database, then chooses a recommend-reason dialog,
 * a plain removal dialog or an immediate callback. The exit and free-recommend dialogs are
 * ZYDialogs whose buttons dismiss, record RecommendStats and forward the click.
 */
package app.bookshelf.cover;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.SelectedTextView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.EditDialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import prefs.PreferenceManager2;
import com.cherry.entertainment.R;
import book.BookHolder;
import state.BookshelfState;
import stats.RecommendStats;
import util.BitmapUtil;
import util.StringUtil;

public class BookshelfDialogs {
    public static void showNewFolderDialog(final Activity activity, String title, final IDefaultFooterListener callback) {
        if (!(activity instanceof ActivityBase)) {
            return;
        }
        AlertDialogController aldc = ((ActivityBase) activity)
                .getAlertDialogController();
        final EditText view = EditDialogHelper.getView(activity,
                APP.getString(R.string.add_new_folder_name_hint_text), 10);
        // On the right button the trimmed text is checked. An empty name shows a toast and the
        // callback does not run. Any other non-cancel event reaches the callback with a null name.
        aldc.setListenerResult(new IDefaultFooterListener() {
            public void onEvent(int which, Object msg) {
                // The keyboard is hidden first, so it closes on every outcome, including cancel
                // and an empty name.
                UiUtil.hideVirtualKeyboard(activity, view);
                if (which == IDefaultFooterListener.EVENT_CANCEL) {
                    return;
                }
                String name = null;
                if(which == IDefaultFooterListener.EVENT_RIGHT){
                    name = view.getText().toString().trim();
                    if(TextUtils.isEmpty(name)){
                        APP.showToast(APP.getString(R.string.bksh_folder_name_cant_null));
                        return;
                    }
                }
                if(callback != null){
                    callback.onEvent(which, name);
                }
            }
        });
        aldc.showDialog(activity, view, title);
        // Posted to the current handler, so the selection and keyboard request run after
        // showDialog has returned.
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                view.setSelection(0);
                UiUtil.requestVirtualKeyboard(activity, view);
            }
        });
    }
    
    /**
     * For each non-cancel event the callback receives the checkbox's checked state as msg. An
     * empty deleteShow leaves the layout's own text in place.
     */
    public static void showDeleteConfirmDialog(final Context context, String title, String deleteShow, String leftTag,
            String rightTag, final IDefaultFooterListener callback) {
        if (!(context instanceof ActivityBase)){
            return;
        }
        AlertDialogController adc = ((ActivityBase) context).getAlertDialogController();
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_delete_base, null);
        Util.applyAlertDialogCenterMargin(view);
        if (!TextUtils.isEmpty(deleteShow)) {
            TextView show = (TextView) view.findViewById(R.id.delete_source_show);
            show.setText(deleteShow);
        }
        
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_source_checkbox);
        adc.setListenerResult(new IDefaultFooterListener() {
            public void onEvent(int which, Object msg) {
                if (which == IDefaultFooterListener.EVENT_CANCEL) {
                    return;
                }
                if(callback != null){
                    callback.onEvent(which, checkBox.isChecked());
                }
            }
        });
        adc.showDialog(context, view, title, leftTag, rightTag, true);
        
    }
    
    /**
     * Opens the same delete-confirm dialog with the standard cancel and OK labels.
     */
    public static void showConfirmDialog(final Context context, String title, String deleteShow, final IDefaultFooterListener callback) {
        String leftTag = APP.getString(R.string.btn_cancel);
        String rightTag = APP.getString(R.string.btn_ok);
        showDeleteConfirmDialog(context, title, deleteShow, leftTag, rightTag, callback);
    }

    public static void showRemoveBookDialog(final Context context, final IDefaultFooterListener listener) {

        StringBuilder sb = new StringBuilder();
        boolean allRecommend = true;
        // Works on a copy, so the shelf can change while the database is being queried.
        ConcurrentHashMap<Long, BookHolder> map = BookShelfManager.getInstance().copyBooks();
        if (map != null && map.size() > 0) {
            // Holds the DBAdapter instance's monitor across all the lookups.
            synchronized (DBAdapter.getInstance()) {
                Set<Map.Entry<Long, BookHolder>> set = map.entrySet();
                Iterator<Map.Entry<Long, BookHolder>> iterator = set.iterator();
                boolean first = true;
                while (iterator.hasNext()) {
                    Map.Entry<Long, BookHolder> entry = iterator.next();
                    Long key = entry.getKey();
                    BookItem bookItem = DBAdapter.getInstance().queryBook(key);
                    // A book with no database row is skipped: it adds no id and does not affect
                    // allRecommend.
                    if (bookItem == null) {
                        continue;
                    }
                    // Only a book whose mBookSrc is 2 can keep allRecommend true, and only while
                    // its stored recommend time is 0 or less than 86400000 ms old. A time stored 3
                    // hours ago keeps it true; one stored 25 hours ago makes it false.
                    if (bookItem.mBookSrc == 2) {
                        long recommendTime = PreferenceManager2.getInstance().getLong(
                                FileDownloadManager.getRecommendSpKey(bookItem.mType, bookItem.mBookID), 0L);
                        // a recommended book stays "recommended" for one day after it was added
                        if (recommendTime == 0
                                || (System.currentTimeMillis() - recommendTime < 86400000L)) {

                        } else {
                            allRecommend = false;
                        }
                    } else {
                        allRecommend = false;
                    }
                    // Builds a comma-separated list of mBookID values, such as "101,205". This
                    // list is the bookId used in the events and passed to the read-change
                    // listener.
                    if (!first) {
                        sb.append(",");
                    }
                    first = false;
                    sb.append(bookItem.mBookID);
                }
            }
        }
        // If some book is not a fresh recommendation and every shelf holder passes
        // allBooksSpecialOrRead, no dialog is shown and the listener gets event 11 with true at
        // once. An empty shelf keeps allRecommend true, so it always reaches the dialog.
        boolean isSpecialOrRead = BookShelfManager.getInstance().allBooksSpecialOrRead();
        if (!allRecommend && isSpecialOrRead) {
            listener.onEvent(11, true);
            return;
        }
        String title;
        // allRecommend chooses both the title and, further on, whether the reason block is shown.
        if (allRecommend) {
            title = APP.getString(R.string.remove_book_reson);
        } else {
            title = APP.getString(R.string.remove_book);
        }

        showRecommendDeleteDialog(context, allRecommend, title, "",
                APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), sb.toString(), listener);

    }

    /**
     * bookId may hold several comma-separated ids, as built by showRemoveBookDialog.
     */
    public static void showRecommendDeleteDialog(final Context context, final boolean recommend, String title, String deleteShow, String leftTag,
                                                 String rightTag, final String bookId, final IDefaultFooterListener callback) {
        if (!(context instanceof ActivityBase)){
            return;
        }

        AlertDialogController adc = ((ActivityBase) context).getAlertDialogController();
        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_delete_base, null);
        Util.applyAlertDialogCenterMargin(view);
        // The reason stub is inflated only in the recommend case, and its appearance is logged as
        // an expose event.
        if(recommend){
            ViewStub vs = (ViewStub) view.findViewById(R.id.shelf_delete_reason_stub);
            vs.setLayoutResource(R.layout.shelf_delete_reason_layout);
            vs.inflate();
            EventMapData mapData = new EventMapData();
            mapData.page_type = "bookshelf";
            mapData.page_name = "书架页";
            mapData.cli_res_type = "expose";
            mapData.cli_res_id = bookId;
            mapData.block_type = "window";
            mapData.block_name = "推荐删除弹窗";
            SimpleArrayMap<String, String> ext = new ArrayMap<>();
            ext.put("book_type", "1");
            mapData.ext = ext;
            Util.showEvent(mapData);

            View deleteSource = view.findViewById(R.id.delete_source_id);
            if(StringUtil.isEmpty(deleteShow)){
               deleteSource.setVisibility(View.GONE);
            }else {
                // When there is source text, places the source row below the inflated reason
                // layout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deleteSource.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.shelf_delete_reason_layout);
            }
        }
        if (!TextUtils.isEmpty(deleteShow)) {
            TextView show = (TextView) view.findViewById(R.id.delete_source_show);
            show.setText(deleteShow);
        }
        
        // Hidden in every case, after any layout rule set above, so the source row never shows in
        // this dialog.
        view.findViewById(R.id.delete_source_id).setVisibility(View.GONE);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_source_checkbox);
        // Starts checked, so the callback and option 4 report true unless the user clears the box.
        checkBox.setChecked(true);


        adc.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                if (which == IDefaultFooterListener.EVENT_CANCEL) {
                    return;
                }

                // The left button is logged as a cancel only for the recommend dialog. The
                // callback below still runs.
                if(which == IDefaultFooterListener.EVENT_LEFT){
                    if(recommend){
                        EventMapData mapData = new EventMapData();
                        mapData.page_type = "bookshelf";
                        mapData.page_name = "书架页";
                        mapData.cli_res_type = "cancel";
                        mapData.cli_res_id = bookId;
                        mapData.block_type = "window";
                        mapData.block_name = "推荐删除弹窗";
                        SimpleArrayMap<String, String> ext = new ArrayMap<>();
                        ext.put("book_type", "1");
                        mapData.ext = ext;
                        Util.clickEvent(mapData);
                    }
                }

                if(which == IDefaultFooterListener.EVENT_RIGHT){
                    // When the external reader API has a listener, it is given the id list before
                    // any event is logged.
                    IreaderApi.ReadChangeListener listener = IreaderApi.getReadChangeListener();
                    if(listener != null){
                        listener.onBookUrlChanged(bookId);
                    }

                    if(recommend){
                        TextView readed = (SelectedTextView) view.findViewById(R.id.recommend_reason_readed);
                        TextView nointerest = (SelectedTextView) view.findViewById(R.id.recommend_reason_no_interest);
                        TextView frecDecrease = (SelectedTextView) view.findViewById(R.id.recommend_reason_frec_decrease);
                        // Reason codes 1, 2 and 3 are added for the selected reasons, in that
                        // order, and 4 for a checked box. They are joined by commas with no
                        // leading comma. Choosing the first and third reasons with the box checked
                        // gives "1,3,4". Choosing nothing with the box cleared gives an empty
                        // string.
                        StringBuilder option = new StringBuilder();
                        boolean needComma = false;
                        option.append(readed.isSelected() ? "1" : "");
                        needComma |= readed.isSelected();
                        option.append(nointerest.isSelected() ? needComma ? ",2" :"2" : "");
                        needComma |= nointerest.isSelected();
                        option.append(frecDecrease.isSelected() ? needComma ? ",3" :"3" : "");
                        needComma |= frecDecrease.isSelected();
                        option.append(checkBox.isChecked() ? needComma ? ",4" :"4" : "");

                        EventMapData mapData = new EventMapData();
                        mapData.page_type = "bookshelf";
                        mapData.page_name = "书架页";
                        mapData.cli_res_type = "delete";
                        mapData.cli_res_id = bookId;
                        mapData.block_type = "window";
                        mapData.block_name = "推荐删除弹窗";
                        SimpleArrayMap<String, String> ext = new ArrayMap<>();
                        ext.put("option", option.toString());
                        ext.put("book_type", "1");
                        mapData.ext = ext;
                        Util.clickEvent(mapData);
                    }
                }

                // Both the left and right buttons reach the callback with the checkbox state.
                if(callback != null){
                    callback.onEvent(which, checkBox.isChecked());
                }

            }
        });
        adc.showDialog(context, view, title, leftTag, rightTag, true);
    }

    public static void showNotebookOpenFail(final ActivityBase activityBase, String message, final String pagekey, final String pageName) {
        String title = APP.getString(R.string.title_notebook_open_fail);
        String detail = APP.getString(R.string.title_notebook_open_fail_detail);
        AlertDialogController adc = activityBase.getAlertDialogController();
        // Any button logs a "know" click with the page key and name.
        adc.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object msg) {
                EventMapData mapData = new EventMapData();
                mapData.page_type = "reading";
                mapData.page_name = pageName;
                mapData.page_key = pagekey;
                mapData.cli_res_type = "know";
                Util.clickEvent(mapData);
            }
        });
        // The button labels come from the open_notebook_error_i_know array resource.
        adc.showDialog(activityBase, detail, title, R.array.open_notebook_error_i_know, true);
        // The failure window's exposure is logged after the dialog is shown.
        ExposeBlock exposeBlock = new ExposeBlock();
        exposeBlock.id = "";
        exposeBlock.name = "书籍打开失败";
        exposeBlock.type = "window";
        exposeBlock.pos = "";
        List<ExposeBlock> list = new ArrayList<>();
        list.add(exposeBlock);
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_name = pageName;
        mapData.page_key = pagekey;
        mapData.cli_res_type = "expose";
        mapData.blocks = list;
        Util.showEvent(mapData);
    }

    public static ZYDialog showExitDialog(Context context, final View.OnClickListener clickListener){
        View contentView = View.inflate(context, R.layout.bookshelf_exit_dialog, null);
        TextView foreverFree = contentView.findViewById(R.id.forever_free);
        Button openFreeBt = contentView.findViewById(R.id.open_free_bt);
        Button exitBt = contentView.findViewById(R.id.exit_bt);
        SpannableString ss = new SpannableString(APP.getString(R.string.exit_dialog_recommend_freeforever));
        // Characters 4 to 11 (end index 12 is exclusive) get the 0xffe8554d color and bold style.
        // The string resource must be at least 12 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        ss.setSpan(new ForegroundColorSpan(0xffe8554d), 4,12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD),4,12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        foreverFree.setText(ss);

        ZYDialog.setTagOnZYClick(openFreeBt);
        ZYDialog.setTagOnZYClick(exitBt);

        final  ZYDialog dialog = ZYDialog.newDialog(context).setGravity(Gravity.BOTTOM)
                .setContent(contentView).create();

        openFreeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open-free stat is recorded only when a click listener is supplied, while the
                // exit stat is always recorded.
                dialog.dismiss();
                if (clickListener != null) {
                    RecommendStats.onOpenFreeClick();
                    clickListener.onClick(view);
                }

            }
        });
        exitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                RecommendStats.onExitClick();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        // The show stat is recorded after the isShowing check, whether or not show was called.
        if(!dialog.isShowing()){
            dialog.show();
        }
        RecommendStats.onExitDialogShow();
        return dialog;
    }

    public static ZYDialog showFreeRecommendDialog(Context context, Bitmap background, final View.OnClickListener clickListener){
        // The flag is set before the view is built and cleared by the dismiss listener added
        // below, so BookshelfState reports the dialog while it is open.
        BookshelfState.getInstance().setFreeDialogShowing(true);
        View contentView = View.inflate(context, R.layout.free_recommend_dialog, null);
        ImageView closeView = contentView.findViewById(R.id.free_close);
        ImageView bgImageView = contentView.findViewById(R.id.iv_background);
        // A background that BitmapUtil reports invalid is replaced by the bundled drawable.
        if (!BitmapUtil.isInvalidBitmap(background)) {
            bgImageView.setImageBitmap(background);
        } else {
            bgImageView.setImageResource(R.drawable.free_recomend_bg);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bgImageView.getLayoutParams();

        // Width is the display width less 90 dp, and height keeps the 270.67 by 228.67 proportion.
        // A 990 px width gives 990 × 228.67 / 270.67 ≈ 836.4, which the int cast cuts to 836.
        params.width = (PluginRely.getDisplayWidth() - Util.dipToPixel(90));
        params.height = (int) ((params.width * 228.67f ) / 270.67f);
        bgImageView.setLayoutParams(params);

        Button openBt = contentView.findViewById(R.id.one_bt_open);
        Button detailBt = contentView.findViewById(R.id.for_detail);

        ZYDialog.setTagOnZYClick(closeView);
        ZYDialog.setTagOnZYClick(openBt);
        ZYDialog.setTagOnZYClick(detailBt);

        final  ZYDialog dialog = ZYDialog.newDialog(context).setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL)
                .setContent(contentView).create();

        // The close button only dismisses and forwards the click; it records no stat.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        openBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                RecommendStats.onOpenClick();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        detailBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The detail button also records "window" as the source.
                RecommendStats.onDetailClick();
                RecommendStats.trackSource("window");
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        if(!dialog.isShowing()){
            dialog.show();
        }
        // Added after show. It clears the flag set at the start whichever way the dialog is
        // dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BookshelfState.getInstance().setFreeDialogShowing(false);
            }
        });
        RecommendStats.onFreeDialogShow();
        return dialog;
    }
}
