/*
 * Gives a host app a static entry point into an embedded reading module. The module's screens are
 * NovelFragment instances chosen by a "type" bundle argument, and its navigation goes through the
 * bookshelf activity, which is opened with a jump URI for reading, a tab, a channel or a detail
 * page. attachBaseContext and onCreate both record the host Application at once, then pass their
 * setup work to TaskRunner.execute; onCreate reports the outcome through CreateCallback. The host
 * forwards back presses and activity results to the fragment registered with setCurNovelFragment,
 * and onAppExit drops the cached fragments and the listener.
 */
package com.dalralia.ireadersdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.bookshelf.Book;
import app.bookshelf.BookShelfHelper;
import app.bookshelf.PluginLog;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.fragment.NovelFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;

import router.JumpUriBuilder;

import sdk.AdPluginManager;

import task.TaskRunner;

public class IreaderApi {

    /** 给外部调用SDK时全局入参 bookId */
    public final static String BOOK_ID = "bookId";

    /** 给外部调用SDK时全局入参 percent */
    public final static String BOOK_PERCENT = "percent";

    /** 给外部调用SDK时全局入参 chapIndex */
    public final static String BOOK_CHAPINDEX = "chapIndex";

    /** 给外部调用SDK时全局入参 chapCount */
    public final static String BOOK_CHAPCOUNT = "chapCount";

    /** 给外部调用SDK时全局入参 bookName */
    public final static String BOOK_NAME = "bookName";

    /** 给外部调用SDK时全局入参 mBookOverStatus */
    public final static String BOOK_OVERSTATUS = "mBookOverStatus";

    /** 给外部调用SDK时全局入参 mAuthor */
    public final static String BOOK_AUTHOR = "mAuthor";

    /** 给外部调用SDK时全局入参 mCoverPath */
    public final static String BOOK_COVER_PATH = "mCoverPath";

    /** 给外部调用SDK时全局入参 time */
    public final static String BOOK_TIME = "time";

    /** baseApplication为宿主Application，application需调用attach接口设置 */
    public static Application baseApplication;

    /** hostActivity为宿主Activity */
    public static Activity hostActivity;

    /** 记录当前阅读阶段fragment */
    public static NovelFragment curNovelFragment;

    /**
     * Host-supplied listener for reading events. It is kept in a static field until it is replaced
     * or onAppExit clears it.
     */
    public static ReadChangeListener readChangeListener;

    /**
     * Cached screen fragments. A cached fragment is reused while its content fragment is non-null;
     * otherwise it is rebuilt. onAppExit sets all three to null.
     */
    public static NovelFragment mainFragment;
    public static NovelFragment bookStoreFragment;
    public static NovelFragment channelFragment;

    /**
     * 通过 Intent 打开链接
     * @param context
     * @param url
     * @return 是否成功启动
     */
    public static synchronized boolean openUrl(Context context, String url) {
        // Stays false unless startActivity returns normally.
        boolean result = false;
        if (context == null || TextUtils.isEmpty(url))
            return false;
        // If no activity can handle the URI, startActivity throws. The exception is caught and
        // printed, and false is returned instead of crashing the caller.
        try {
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 获取宿主Application */
    public static Application getBaseApplication() {
        return baseApplication;
    }

    /**
     * 获取阅读SDK主页面Fragment
     */
    public static Fragment getNovelMainFragment(boolean needOpenChannel) {
        // needOpenChannel only affects a newly built fragment. A cached main fragment is returned
        // as it is, whatever the flag says on this call.
        if (mainFragment == null || mainFragment.getContentFragment() == null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "main");
            if (needOpenChannel) {
                bundle.putString("tabkey", "bookstore");
            }
            mainFragment = NovelFragment.newInstance(bundle);
        }
        return mainFragment;
    }

    /**
     * 获取阅读SDK书架Fragment
     */
    public static Fragment getNovelBookShelfFragment() {
        // Unlike the other screens, the bookshelf fragment is not cached, so every call returns a
        // new instance.
        Bundle bundle = new Bundle();
        bundle.putString("type", "bookShelf");
        return NovelFragment.newInstance(bundle);
    }

    /** 获取阅读SDK书城Fragment */
    public static Fragment getNovelBookStoreFragment() {
        if (bookStoreFragment == null || bookStoreFragment.getContentFragment() == null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "bookStore");
            bookStoreFragment = NovelFragment.newInstance(bundle);
        }
        return bookStoreFragment;
    }

    /**
     * 获取默认渠道 ch_feature 的Fragment
     */
    public static Fragment getNovelChannelFragment() {
        return getNovelChannelFragment("ch_feature");
    }

    /**
     * 获取阅读SDK书城特定渠道的Fragment
     * @param channelKey 渠道key
     */
    public static Fragment getNovelChannelFragment(String channelKey) {
        // channelKey is read only when a new fragment is built. While the cache is valid, a call
        // with a different key still returns the fragment made for the first key.
        if (channelFragment == null || channelFragment.getContentFragment() == null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "channel");
            bundle.putString("key", channelKey);
            channelFragment = NovelFragment.newInstance(bundle);
        }
        return channelFragment;
    }


    public static BaseFragment getTargetFragment() {
        // Returns the inner content fragment of the currently registered reading fragment, or null
        // when none is registered.
        if (curNovelFragment != null)
            return curNovelFragment.getContentFragment();
        return null;
    }

    /**
     * 启动相关入口
     */
    public static void startIreader(Activity activity) {
        // No URI is attached, so the bookshelf activity opens without a jump target. The activity
        // argument is used without a null check.
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.torbedor.iReader.bookshelf.ui.ActivityBookShelf");
        activity.startActivity(intent);
    }

    /**
     * 打开书籍阅读
     * @param bookId
     */
    public static void jumpToReadBook(Context context, String bookId) {
        // Every jump method funnels into startBookShelf and differs only in the URI it builds. 100
        // is the default entry type passed by the overloads below.
        startBookShelf(context, JumpUriBuilder.getNowReadUri(bookId, 100));
    }

    /**
     * 调起主页面书城tab
     * @param enterType 入口类型
     */
    public static void jumpToBookStoreTab(Context context, int enterType) {
        // The second argument selects the tab: this call passes 1 for the store, and
        // jumpToBookShelf passes 0 for the shelf.
        startBookShelf(context, JumpUriBuilder.getNowTabUri(enterType, 1));
    }

    /**
     * 调起书架
     */
    public static void jumpToBookShelf(Context context) {
        jumpToBookShelf(context, 100);
    }

    /**
     * 调起主页面书架tab
     * @param enterType 入口类型
     */
    public static void jumpToBookShelf(Context context, int enterType) {
        startBookShelf(context, JumpUriBuilder.getNowTabUri(enterType, 0));
    }

    /**
     * 书城
     */
    public static void jumpToBookStoreTab(Context context) {
        jumpToBookStoreTab(context, 100);
    }

    /**
     * 书城渠道页
     * @param channelKey 对应书城渠道key
     */
    public static void jumpToBookChannel(Context context, String channelKey) {
        startBookShelf(context, JumpUriBuilder.getNowChannelUri(100, channelKey));
    }

    /**
     * 阅读SDK内某本书详情页
     * @param bookId
     * @param enterType
     */
    public static void jumpToBookDetail(Context context, String bookId, int enterType) {
        startBookShelf(context, JumpUriBuilder.getNowDetailUri(bookId, enterType));
    }

    /**
     * 是否需要广告
     * @param openAd
     */
    public static void setSwitchAd(boolean openAd) {
        AdPluginManager.setEnabled(openAd);
    }


    @TargetApi(Build.VERSION_CODES.DONUT)
    public static void startBookShelf(Context context, Uri uri) {
        if (context == null) {
            return;
        }

        // The explicit class name combined with setPackage keeps the intent inside the host's own
        // package. A null context is ignored silently rather than throwing.
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(packageName, "com.torbedor.iReader.bookshelf.ui.ActivityBookShelf");
        intent.setPackage(packageName);

        // With a null URI the activity still starts, just without jump data.
        if (uri != null) {
            intent.setData(uri);
        }
        context.startActivity(intent);
    }


    public static void setReadChangeListener(ReadChangeListener listener) {
        readChangeListener = listener;
    }

    public static ReadChangeListener getReadChangeListener() {
        return readChangeListener;
    }

    public static void setHostActivity(Context hostContext) {
        // Non-Activity contexts are ignored, which leaves the previously stored activity in place.
        if (hostContext instanceof Activity) {
            hostActivity = (Activity) hostContext;
        }
    }

    /** 获取当前阶段hostActivity */
    public static Activity getHostActivity() {
        return hostActivity;
    }


    /** 获取书架数据 */
    public static ArrayList<Book> getBookShelfBooks() {
        return BookShelfHelper.getBooksFromDb();
    }

    public static void setCurNovelFragment(NovelFragment curFragment) {
        curNovelFragment = curFragment;
    }


    /**
     * 初始化 SDK，SDK入口相关
     *
     * @param application
     * @param appId
     * @param callback 初始化回调
     */
    public static void onCreate(final Application application, final String appId, final CreateCallback callback) {
        // Stored before the task is queued, so getBaseApplication already returns the host
        // application while initialisation is still pending.
        baseApplication = application;

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from module setup or from setting the app id turns into
                // onResult(false). The callback is invoked from inside the TaskRunner task rather
                // than from the caller's thread.
                try {
                    IreaderApplication.getInstance().onCreate();
                    AdPluginManager.setAppId(appId);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } catch (Throwable e) {
                    PluginLog.logThrowable(e);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * 初始化 SDK，SDK入口相关
     *
     * @param application
     * @param appId
     */
    public static void onCreate(final Application application, final String appId) {
        onCreate(application,appId, null);
    }

    /**
     * 注入BaseApplication的attachBaseContext方法
     *
     * @param application
     */
    public static void attachBaseContext(final Application application, int enterType) {
        // The application and the mode are set synchronously; only the reflective attach and
        // initLife run inside the task.
        baseApplication = application;
        AdPluginManager.setMode(enterType);
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Application.attach(Context) is not public, so it is reached by reflection.
                    // This binds the module's own Application instance to the host's base context
                    // before initLife runs. Failures are only logged, and no result is reported.
                    Method method = Application.class.getDeclaredMethod("attach", Context.class);
                    method.setAccessible(true);
                    method.invoke(IreaderApplication.getInstance(), application.getBaseContext());

                    IreaderApplication.getInstance().initLife(application);
                } catch (Throwable e) {
                    PluginLog.logThrowable(e);
                }
            }
        });
    }

    public static void attachBaseContext(final Application application) {
        // -1 is passed as the mode when the caller gives no entry type.
        attachBaseContext(application, -1);
    }


    public static void onAppExit() {
        bookStoreFragment = null;
        channelFragment = null;
        mainFragment = null;
        curNovelFragment = null;
        // Module teardown runs only if APP reports it was initialised, so calling onAppExit before
        // initialisation just clears the static fields.
        if (APP.isInited())
            APP.onAppExit(true);
        readChangeListener = null;
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (curNovelFragment != null) {
            curNovelFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static boolean onBackPress() {
        // The registered reading fragment takes precedence. Otherwise the current APP fragment
        // handles the press, and false is returned when neither exists.
        if (curNovelFragment != null) {
            return curNovelFragment.handleBackPress();
        } else {
            return APP.getCurrFragment() != null && APP.getCurrFragment().onBackPress();
        }
    }

    /**
     * Callbacks the host implements to follow reading progress. Nothing in this class invokes
     * them; it only stores and returns the listener.
     */
    public interface ReadChangeListener {

        void onReadStart(Bundle bundle);

        void onBookUrlChanged(String bookUrl);

        void onSwitchChanged(boolean isSwitchOn);

        void onReadPause(Bundle bundle);

        void onReadResume(Bundle bundle);

        void onReadStop(Bundle bundle);

        void onReadExit(Bundle bundle);
    }

    /**
     * Receives true after module setup and app id assignment finish without throwing, or false if
     * anything in that task threw.
     */
    public interface CreateCallback {
        /**
         * @param result 初始化结果 true = 成功 false = 失败
         */
        void onResult(boolean result);
    }
}
