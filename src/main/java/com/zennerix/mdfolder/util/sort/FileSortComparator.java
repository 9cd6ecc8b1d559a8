/*
 * Orders FileItems with directories before files and, within each group, by name ignoring case;
 * for example folder Zeta sorts before file alpha.md.
 */
package com.zennerix.mdfolder.util.sort;

import com.zennerix.mdfolder.bean.FileItem;

import java.util.Comparator;

/**
 * 文件排序比较器
 */
public class FileSortComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator: anything other than a FileItem throws ClassCastException here.
        return compareFiles((FileItem) o1, (FileItem) o2);
    }

    public int compareFiles(FileItem file1, FileItem file2) {
        if (file1.isDirectory() && !file2.isDirectory())
            return -1;
        if ((file1.isDirectory() && file2.isDirectory()) || (!file1.isDirectory() && !file2.isDirectory())) {
            return file1.getName().compareToIgnoreCase(file2.getName());
        }
        if (!file1.isDirectory() && file2.isDirectory())
            return 1;
        return 0;
    }
}
