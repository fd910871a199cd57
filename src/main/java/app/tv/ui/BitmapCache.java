/*
 * LRU bitmap cache that weighs each entry by its byte count in whole kilobytes, so maxSize is a
 * kilobyte budget.
 */
package app.tv.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache<String, Bitmap> {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
