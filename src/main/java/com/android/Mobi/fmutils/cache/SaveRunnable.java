/*
 * Task queued on the TaskExecutor that stores one key and bitmap in the MemoryBitmapCache on a
 * pool thread. It is the Ice Cream Sandwich and later counterpart of SaveBitmapTask.
 */
package com.android.Mobi.fmutils.cache;

import android.graphics.Bitmap;

class SaveRunnable implements Runnable {
    final MemoryBitmapCache cache;
    private final String key;
    private final Bitmap bitmap;

    SaveRunnable(MemoryBitmapCache cache, String key, Bitmap bitmap) {
        this.cache = cache;
        this.key = key;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        cache.putCached(key, bitmap);
    }
}
