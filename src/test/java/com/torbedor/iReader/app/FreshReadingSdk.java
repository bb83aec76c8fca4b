package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import task.TaskRunner;

/**
 * Robolectric gives each test a new Application and a new data folder but keeps the classes, and so
 * the statics, of one sandbox. The reading SDK keeps its application (IreaderApplication.instance,
 * which IreaderApi.attachBaseContext attaches once; a second attach fails) and the singletons built
 * on APP.getAppContext() in statics: a later test would read the earlier test's preferences
 * (Account's login), database and shelf (BookShelfDataManager), pages and system services. Before
 * each test's application starts they are set back to how a new process has them. Registered in
 * META-INF/services.
 */
public class FreshReadingSdk implements TestEnvironmentLifecyclePlugin {

    /** Per sandbox: the first test of a sandbox starts from a new process already. */
    private static boolean sUsed;

    @Override
    public void onSetupApplicationState() {
        if (!sUsed) {
            sUsed = true;
            return;
        }
        awaitEarlierTasks();
        IreaderApplication.instance = new IreaderApplication();
        com.dalralia.ireadersdk.IreaderApi.onAppExit();
        APP.onAppExit(true);
        app.bookshelf.BookShelfDataManager.instance = null;
        clear(APP.class, "sAppContext");
        for (Class<?> c : new Class<?>[] {Account.class, DBAdapter.class, SPHelper.class, SPHelperTemp.class, ConfigMgr.class, app.magazine.ReadCacheManager.class}) {
            clear(c, "sInstance");
        }
    }

    /**
     * The SDK's one task thread (task.TaskRunner) outlives a test. An earlier test's SDK start
     * (IreaderApi's attach and onCreate tasks) still waiting there would attach the new
     * IreaderApplication below to that test's context and make it APP's context (its system
     * services, receivers and files): it ends first, on the earlier test's state.
     */
    private static void awaitEarlierTasks() {
        CountDownLatch done = new CountDownLatch(1);
        TaskRunner.execute(done::countDown);
        try {
            if (!done.await(60, TimeUnit.SECONDS)) {
                throw new IllegalStateException("an earlier test's reading SDK task still runs");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> owner, String field) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(owner.getName() + "." + field, e);
        }
    }
}
