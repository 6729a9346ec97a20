package android.arch.core.executor;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for android.arch.core:runtime's ArchTaskExecutor, which Maven Central does not serve.
 * Only what Room 1.1.1 calls: a disk-IO thread pool and the main-thread check.
 */
public class ArchTaskExecutor {

    /**
     * Unlike the library, offers no setDelegate to swap executors.
     */
    private static final ArchTaskExecutor INSTANCE = new ArchTaskExecutor();
    private final ExecutorService diskIO = Executors.newFixedThreadPool(2);

    public static ArchTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
