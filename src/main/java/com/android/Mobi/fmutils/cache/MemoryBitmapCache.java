/*
 * Keeps decoded bitmaps in an in-memory LRU cache sized in bytes, serving both the BitmapHelper
 * and the ImageLoader cache interfaces. Reads go straight to the cache, while writes are handed to
 * a background thread. On Ice Cream Sandwich and later that thread comes from a prioritized pool,
 * and before that from an AsyncTask. Because saves are asynchronous, a get right after a put may
 * still miss.
 */
package com.android.Mobi.fmutils.cache;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.image.ImageLoader;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MemoryBitmapCache extends BaseLruCache<String, Bitmap> implements BitmapHelper.BitmapCache, ImageLoader.ImageCache {
    /**
     * Created only on Ice Cream Sandwich and later and null otherwise; saveBitmap checks the same
     * version before using it.
     */
    TaskExecutor executor;

    public MemoryBitmapCache(int size) {
        super(size);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            executor = new TaskExecutor();
        }
    }


    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Byte cost of the pixel data, e.g. 400 bytes per row over 50 rows counts as 20,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap get(String key) {
        return getCached(key);
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        saveBitmap(key, bitmap);
    }

    @Override
    public Bitmap fetch(String key) {
        return getCached(key);
    }

    @Override
    public void store(String key, Bitmap bitmap) {
        saveBitmap(key, bitmap);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        saveBitmap(key, bitmap);
    }

    // Stores the bitmap in the underlying cache off the calling thread
    private void saveBitmap(String key, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            executor.execute2(new SaveRunnable(this, key, bitmap));
        } else {
            // Key and bitmap travel as untyped params and are cast back in save, so the key must
            // come first and the bitmap second.
            new SaveBitmapTask().execute(key, bitmap);
        }
    }


    class SaveBitmapTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return save(params);
        }


        protected String save(Object... params) {
            String key = (String) params[0];
            Bitmap bitmap = (Bitmap) params[1];
            MemoryBitmapCache.this.putCached(key, bitmap);
            return null;
        }

    }

    /**
     * A pool with one core thread per detected CPU core. With an unbounded queue,
     * ThreadPoolExecutor does not grow past its core size, so the maximum of 40 is not reached.
     */
    public class TaskExecutor {
        private final Executor executor;
        private int poolSize;

        public TaskExecutor() {
            ThreadFactory threadFactory = new PriorityThreadFactory("thread-pool", 10);
            poolSize = countCpuCores();
            LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>();
            executor = new ThreadPoolExecutor(poolSize, 40, 20, TimeUnit.SECONDS, queue, threadFactory);
        }


        public void execute2(Runnable command) {
            executor.execute(command);
        }


        /**
         * Counts entries in the CPU sysfs directory that pass CpuFileFilter. Any exception, such
         * as listFiles returning null on an unreadable directory, falls back to 1.
         */
        public int countCpuCores() {
            int cores;
            try {
                cores = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter(this)).length;
            } catch (Exception e) {
                e.printStackTrace();
                cores = 1;
            }
            return cores;
        }
    }


    /**
     * Names threads "thread-pool-0", "thread-pool-1" and so on. Priority 10 equals
     * Thread.MAX_PRIORITY and is applied by PriorityThread when it starts running.
     */
    public class PriorityThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCount = new AtomicInteger();
        private final String namePrefix;
        final int priority;

        public PriorityThreadFactory(String namePrefix, int priority) {
            this.namePrefix = namePrefix;
            this.priority = priority;
        }


        public Thread newThread(Runnable runnable) {
            return new PriorityThread(this, runnable, namePrefix + "-" + threadCount.getAndIncrement());
        }
    }


}
