package com.albetra.feimaor.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core folders cpu0, cpu1, ... of /sys/devices/system/cpu.
 */
class CpuCoreFilter implements FileFilter {
    final FMUtil util;

    CpuCoreFilter(FMUtil util) {
        this.util = util;
    }

    @Override
    public boolean accept(File file) {
        return Pattern.matches("cpu[0-9]+", file.getName());
    }
}
