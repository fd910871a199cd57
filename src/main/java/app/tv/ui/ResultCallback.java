/*
 * Receives the outcome of a BackgroundTask on the main thread; TaskRunnable calls exactly one of
 * these per task.
 */
package app.tv.ui;

public interface ResultCallback {
    void onError(Exception e);

    void onSuccess(Object obj);
}
