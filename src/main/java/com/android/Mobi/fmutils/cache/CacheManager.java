/*
 * Holds a single DiskLruCache, limited to 50 MiB, in a "cache" folder. The folder sits under the
 * external files directory when external storage is mounted and under internal files otherwise.
 * getInstance keeps the first manager it creates, and clear empties the disk cache and then
 * deletes files under that folder's parent.
 */
package com.android.Mobi.fmutils.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheManager {

    private final Context context;

    private DiskLruCache diskCache;

    private static CacheManager instance;

    /**
     * Not synchronized, and calls after the first ignore their context argument.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }


    public CacheManager(Context context) {
        this.context = context;
        // 50 * 1024 * 1024 = 52,428,800 bytes. The cache's index starts empty, since nothing here
        // calls readEntries.
        this.diskCache = new DiskLruCache(getCacheDir(), 50 * 1024 * 1024);
    }


    private File getCacheDir() {
        String cachePath;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            cachePath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            cachePath = context.getFilesDir().getAbsolutePath();
        }
        File cacheDir = new File(cachePath, "cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }


    public DiskLruCache getDiskCache() {
        return this.diskCache;
    }


    public void clear() {
        this.diskCache.clear();
        // The parent is the whole files directory, not just "cache". deleteRecursively removes
        // files only: directories are walked but left in place.
        deleteRecursively(getCacheDir().getParentFile());
    }

    private void deleteRecursively(File dirOrFile) {
        if (dirOrFile.isDirectory()) {
            for (File child : dirOrFile.listFiles()) {
                deleteRecursively(child);
            }
            return;
        }
        dirOrFile.delete();
    }
}
