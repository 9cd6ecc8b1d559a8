/*
 * Turns a file's byte length into short readable text for the file list.
 */
package com.zennerix.library.util;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具类
 */
public final class FileUtils {

    /**
     * The loop never goes past the last entry, so sizes beyond this scale stay in TB.
     */
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    /**
     * "512 B" below one kilobyte, then one decimal in the largest unit that keeps the number at
     * or above 1: "1.5 KB", "2.0 MB".
     */
    public static String formatFileSize(File file) {
        long size = file.length();
        if (size < 1024) {
            return size + " B";
        }
        double value = size / 1024.0;
        int unit = 0;
        // For 5,000,000 bytes, value starts at about 4882.8 KB and one division gives about 4.77,
        // so the result is "4.8 MB". A missing file has length 0 and gives "0 B".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, UNITS[unit]);
    }
}
