/*
 * Runnable with four behaviours chosen by kind. Kind 2, built by AsyncExecutor, runs the task on a
 * worker thread and posts a kind 0 runnable with the result or a kind 1 runnable with the
 * exception to the main handler. Kinds 0 and 1 get the callback back through target, which is the
 * kind 2 runnable. Any other kind sets a loaded bitmap on an ImageLoadTask's view.
 */
package app.tv.ui;

import android.graphics.Bitmap;

public final class TaskRunnable implements Runnable {
    public final Object payload;
    public final Object target;
    public final int kind;
    public TaskRunnable(BackgroundTask task, ResultCallback cb) {
        this.kind = 2;
        this.payload = task;
        this.target = cb;
    }
    public TaskRunnable(Runnable callback, Object payload, int kind) {
        this.kind = kind;
        this.target = callback;
        this.payload = payload;
    }
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ResultCallback) ((TaskRunnable) this.target).target).onSuccess(this.payload);
                return;
            case 1:
                ((ResultCallback) ((TaskRunnable) this.target).target).onError((Exception) this.payload);
                return;
            case 2:
                try {
                    // Runtime exceptions are caught as well as checked ones, and are delivered
                    // through onError.
                    AsyncExecutor.MAIN_HANDLER.post(new TaskRunnable(this, ((BackgroundTask) this.payload).run(), 0));
                    return;
                } catch (Exception e) {
                    AsyncExecutor.MAIN_HANDLER.post(new TaskRunnable(this, e, 1));
                    return;
                }
            default:
                ImageLoadTask task = (ImageLoadTask) this.target;
                // The bitmap is applied only if the view's tag still equals the task's url, so a
                // view already reused for another image is not overwritten.
                if (task.url.equals(task.view.getTag())) {
                    task.view.setImageBitmap((Bitmap) this.payload);
                    return;
                }
                return;
        }
    }
}
