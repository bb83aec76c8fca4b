package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The reading SDK's background thread: tasks run one after another in the order they are given
 * (the SDK's start relies on it: IreaderApi.attachBaseContext's task before onCreate's).
 */
public class TaskRunner {

    private static final AtomicInteger sCount = new AtomicInteger();

    private static final ExecutorService sPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ireader-task-" + sCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable task) {
        sPool.execute(task);
    }
}
