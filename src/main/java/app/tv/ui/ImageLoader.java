/*
 * Shared image loading for list rows. loadImage tags the view with the URL, then either answers
 * from the memory cache or clears the view and queues an ImageLoadTask on a four-thread pool. A
 * URL in failedUrls is skipped and its view left empty while it stays in the set.
 */
package app.tv.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ImageLoader {
    /**
     * The budget is one eighth of the maximum heap, in KB: 256 MB of heap gives 32768 KB.
     */
    public static final BitmapCache memoryCache = new BitmapCache((int)(Runtime.getRuntime().maxMemory() / 1024L / 8L));
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Set<String> failedUrls = Collections.synchronizedSet(new HashSet<String>());

    public static void loadImage(int photoSize, ImageView view, String url) {
        view.setTag(url);
        if (url == null || url.isEmpty() || failedUrls.contains(url)) {
            view.setImageDrawable(null);
            return;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        executor.execute(new ImageLoadTask(photoSize, view, url));
    }
}
