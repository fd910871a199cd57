/*
 * Fetches and decodes one image on an executor thread, scaling it down toward the requested size.
 * On success it caches the bitmap and posts a TaskRunnable with it to the main thread; on failure
 * it adds the URL to ImageLoader.failedUrls.
 */
package app.tv.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.elneren.tv.v3.Api;

public final class ImageLoadTask implements Runnable {
    public final String url;
    public final ImageView view;
    public final int size;

    public ImageLoadTask(int size, ImageView view, String url) {
        this.url = url;
        this.view = view;
        this.size = size;
    }

    @Override
    public void run() {
        // Skips the work when the view now carries another URL's tag, as happens after a row is
        // recycled.
        if (!this.url.equals(this.view.getTag())) return;
        Bitmap bmp = null;
        try {
            byte[] data = Api.fetch(15000, this.url);
            BitmapFactory.Options info = new BitmapFactory.Options();
            info.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, info);
            int sample = 1;
            // Doubles the sample size while both halved dimensions stay at least size: for a
            // 1000x800 image and size 200 it goes 1, 2, 4 and decodes at 250x200.
            while (info.outWidth / (sample * 2) >= this.size && info.outHeight / (sample * 2) >= this.size) {
                sample *= 2;
            }
            info.inJustDecodeBounds = false;
            info.inSampleSize = sample;
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, info);
        } catch (Exception error) {
        } catch (OutOfMemoryError oom) {
            ImageLoader.memoryCache.evictAll();
        }
        if (bmp == null) {
            ImageLoader.failedUrls.add(this.url);
            return;
        }
        ImageLoader.memoryCache.put(this.url, bmp);
        ImageLoader.mainHandler.post(new TaskRunnable(this, bmp, 3));
    }
}
