/*
 * Runs a BackgroundTask on a shared thread pool and delivers its result or exception to a
 * ResultCallback on the main thread, using a kind 2 TaskRunnable.
 */
package app.tv.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncExecutor {
    /**
     * A cached pool reuses idle threads and creates new ones when all are busy.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(BackgroundTask task, ResultCallback callback) {
        EXECUTOR.execute(new TaskRunnable(task, callback));
    }
}
