/*
 * Checks that FileUtils.formatFileSize picks its unit from the file's length, using real files of
 * exact sizes made in a temporary folder.
 */
package com.zennerix.library.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private String format(long size) throws Exception {
        File file = temp.newFile();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return FileUtils.formatFileSize(file);
    }

    @Test
    public void sizesTakeTheLargestUnitThatKeepsOneOrMore() throws Exception {
        // Fixes the decimal separator as a point, so "1.0" matches whatever the machine locale is.
        Locale.setDefault(Locale.US);
        assertEquals("1023 B", format(1023));
        assertEquals("1.0 KB", format(1024));
        assertEquals("2.0 MB", format(2 * 1024 * 1024));
        // The long literal matters: 3 * 1024^3 is 3221225472, which is above the int maximum and
        // would overflow as int arithmetic.
        assertEquals("3.0 GB", format(3L * 1024 * 1024 * 1024));
    }
}
