/*
 * Process-wide image cache keyed by asset path. load answers from the cache, or on a miss runs the
 * caller's ImageLoadTask, which fills the cache when it finishes.
 */
package com.eldetix.faisuwallpaper07;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Loads images from the assets off the main thread and keeps them in a memory cache.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    /**
     * Images by asset path, counted in kilobytes, up to an eighth of the memory the app may use.
     */
    final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable image) {
                    // Sizes are counted in KB to match the limit: for example, a 1080x1920 bitmap
                    // at 4 bytes per pixel is 8294400 bytes, or 8100 units.
                    return image.getBitmap().getByteCount() / 1024;
                }
            };

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * @return The cached image of assetPath, or null after starting task to load it.
     */
    public BitmapDrawable load(String assetPath, ImageLoadTask task) {
        BitmapDrawable image = cache.get(assetPath);
        if (image == null) {
            // Two misses on the same path before the first task ends each start their own decode,
            // and the later put replaces the earlier one.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return image;
    }
}
