package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.AbsListView;
import android.widget.Toast;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.lang.ref.WeakReference;

/**
 * The reading SDK's app shell: its context and resources, the activity (and reading page) in
 * front, messages to that activity's handler, and the toasts, alerts and progress dialog shown
 * over it. Calls may come from any thread; UI work is done on the main thread.
 */
public class APP {

    /** Cancel of a progress dialog; obj is the data it was shown with. */
    public interface DialogCancelListener {
        void onCancel(Object obj);
    }

    public static boolean isInMultiWindowMode;
    public static boolean isInMultiWindowBottom;
    public static boolean isScreenPortrait = true;
    public static boolean isStartBookShelf;
    public static boolean mIsSeeVideo;
    public static boolean mNeedRefreshReadTime;
    public static boolean sIsLoadedAdStrategy;

    /** setCurrBook's states: 2 a book is being appended to, 3 a book is being opened. */
    public static final int BOOK_STATUS_NONE = 0;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static WeakReference<Activity> sCurrActivity = new WeakReference<Activity>(null);
    private static WeakReference<BaseFragment> sCurrFragment = new WeakReference<BaseFragment>(null);
    private static volatile boolean sInited;
    private static String sCurrBookPath;
    private static int sCurrBookStatus;

    // ------------------------------------------------------------------ context

    private static Context sAppContext;

    /** The SDK's application, set when the host attaches it (see AppContextHelper.attach). */
    public static void init(Context appContext) {
        sAppContext = appContext;
    }

    /** The SDK's application once the host attached it, else the process's application. */
    public static Context getAppContext() {
        if (sAppContext != null) return sAppContext;
        Activity activity = getCurrActivity();
        if (activity != null) return activity.getApplicationContext();
        return currentApplication();
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /** The text of the string resource of this name (a theme's or style's title), or def. */
    public static String getString(String name, String def) {
        int id = name == null ? 0 : getResources().getIdentifier(name, "string", getPackageName());
        return id == 0 ? def : getString(id);
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static int getPreferenceMode() {
        return Context.MODE_PRIVATE;
    }

    public static void getMetrics(DisplayMetrics metrics) {
        metrics.setTo(getResources().getDisplayMetrics());
    }

    // ------------------------------------------------------------------ life

    /** The SDK's pages are about to show: its state is set up. */
    public static void initOnBookShelf() {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    /** The host leaves the SDK: the current screens and book state are let go. */
    public static void onAppExit(boolean clearAll) {
        sInited = false;
        sCurrFragment = new WeakReference<BaseFragment>(null);
        clearBookStatus();
        if (clearAll) sCurrActivity = new WeakReference<Activity>(null);
    }

    public static void setCurrActivity(Activity activity) {
        sCurrActivity = new WeakReference<Activity>(activity);
    }

    public static Activity getCurrActivity() {
        return sCurrActivity.get();
    }

    public static void setCurrentFragment(BaseFragment fragment) {
        sCurrFragment = new WeakReference<BaseFragment>(fragment);
    }

    public static BaseFragment getCurrFragment() {
        return sCurrFragment.get();
    }

    public static void startActivity(Intent intent) {
        Activity activity = getCurrActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = getCurrActivity();
        if (activity != null) activity.startActivityForResult(intent, requestCode);
    }

    // ------------------------------------------------------------------ book state

    /** Marks the book as busy (2 appending, 3 opening) until clearBookStatus. */
    public static synchronized void setCurrBook(String path, int status) {
        sCurrBookPath = path;
        sCurrBookStatus = status;
    }

    public static synchronized void clearBookStatus() {
        sCurrBookPath = null;
        sCurrBookStatus = BOOK_STATUS_NONE;
    }

    /** Marks the book to be downloaded again the next time it is opened (its open-fail mark). */
    public static void setReDownloadBookItem(com.torbedor.iReader.read.Book.BookItem item) {
        if (item != null && item.mFile != null) com.torbedor.iReader.tools.FILE.createEmptyFile(PATH.getBookNameCheckOpenFail(item.mFile));
    }

    /** False while this book is already being opened or appended to. */
    public static synchronized boolean canBookOpen(String path) {
        return sCurrBookStatus == BOOK_STATUS_NONE || path == null || !path.equals(sCurrBookPath);
    }

    public static boolean canBookAppend(String path) {
        return canBookOpen(path);
    }

    // ------------------------------------------------------------------ messages

    /** The handler of the page or activity in front; the main thread's when there is none. */
    public static Handler getCurrHandler() {
        BaseFragment fragment = getCurrFragment();
        if (fragment != null && fragment.isAdded() && fragment.getHandler() != null) return fragment.getHandler();
        Activity activity = getCurrActivity();
        if (activity instanceof ActivityBase && ((ActivityBase) activity).getHandler() != null) {
            return ((ActivityBase) activity).getHandler();
        }
        return sMainHandler;
    }

    public static void sendEmptyMessage(int what) {
        getCurrHandler().sendEmptyMessage(what);
    }

    public static void sendEmptyMessage(int what, long delayMillis) {
        getCurrHandler().sendEmptyMessageDelayed(what, delayMillis);
    }

    public static void sendMessage(Message msg) {
        Handler handler = getCurrHandler();
        Message m = handler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
        m.setData(msg.peekData());
        handler.sendMessage(m);
    }

    public static void sendMessage(int what, Object obj) {
        Handler handler = getCurrHandler();
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public static void sendMessage(int what, int arg1, int arg2) {
        Handler handler = getCurrHandler();
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
    }

    public static void sendMessage(int what, int arg1, int arg2, Object obj) {
        Handler handler = getCurrHandler();
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    private static void runOnUi(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sMainHandler.post(task);
        }
    }

    // ------------------------------------------------------------------ toasts and dialogs

    public static void showToast(final String text) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showProgressDialog(String message) {
        showProgressDialog(message, null, null);
    }

    public static void showProgressDialog(String message, DialogCancelListener listener) {
        showProgressDialog(message, listener, null);
    }

    public static void showProgressDialog(int messageId, DialogCancelListener listener, Object data) {
        showProgressDialog(getString(messageId), listener, data);
    }

    /** Shows the current activity's progress dialog; listener gets data if the user cancels it. */
    public static void showProgressDialog(final String message, final DialogCancelListener listener, final Object data) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrActivity();
                if (activity instanceof ActivityBase) ((ActivityBase) activity).showProgressDialog(message, listener, data);
            }
        });
    }

    /** The progress dialog over the given activity. */
    public static void showProgressDialog(final Activity activity, final String message, final DialogCancelListener listener) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof ActivityBase) ((ActivityBase) activity).showProgressDialog(message, listener, null);
            }
        });
    }

    public static void hideProgressDialog() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrActivity();
                if (activity instanceof ActivityBase) ((ActivityBase) activity).hideProgressDialog();
            }
        });
    }

    public static void showDialog(String message, IDefaultFooterListener listener, Object data) {
        showDialog("", message, 0, listener, data);
    }

    public static void showDialog(String title, String message, IDefaultFooterListener listener, Object data) {
        showDialog(title, message, 0, listener, data);
    }

    /** An alert over the current activity; buttonsRes as AlertDialogController.showDialog takes it. */
    public static void showDialog(final String title, final String message, final int buttonsRes,
                                  final IDefaultFooterListener listener, final Object data) {
        showAlert(title, message, buttonsRes, true, listener, data);
    }

    public static void showDialog_custom(String title, String message, int buttonsRes, IDefaultFooterListener listener,
                                         boolean cancelable, Object data) {
        showAlert(title, message, buttonsRes, cancelable, listener, data);
    }

    /** An alert with the OK button alone. */
    public static void showDialog_OK(String title, String message, IDefaultFooterListener listener, Object data) {
        showAlert(title, message, com.cherry.entertainment.R.id.btn_ok, true, listener, data);
    }

    public static void showDialog_OK_new(String title, String message, IDefaultFooterListener listener, boolean cancelable) {
        showAlert(title, message, com.cherry.entertainment.R.id.btn_ok, cancelable, listener, null);
    }

    private static void showAlert(final String title, final String message, final int buttonsRes, final boolean cancelable,
                                  final IDefaultFooterListener listener, final Object data) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrActivity();
                if (activity == null || activity.isFinishing()) return;
                AlertDialogController controller = activity instanceof ActivityBase
                        ? ((ActivityBase) activity).getAlertDialogController() : new AlertDialogController();
                controller.setListenerResult(listener);
                controller.setData(data);
                controller.showDialog(activity, message, title, buttonsRes, cancelable);
            }
        });
    }

    /** The list's scroll listener; images keep loading while it scrolls. */
    public static void setPauseOnScrollListener(AbsListView view) {
        setPauseOnScrollListener(view, null);
    }

    public static void setPauseOnScrollListener(AbsListView view, AbsListView.OnScrollListener listener) {
        view.setOnScrollListener(listener);
    }
}
