package com.android.Mobi.fmutils.cache;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the per-core entries cpu0, cpu1... of the CPU sysfs directory.
 */
class CpuFileFilter implements FileFilter {

    final MemoryBitmapCache.TaskExecutor owner;

    CpuFileFilter(MemoryBitmapCache.TaskExecutor owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().matches("cpu[0-9]+");
    }
}
