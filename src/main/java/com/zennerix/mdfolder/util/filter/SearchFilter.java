/*
 * Accepts file names that do not start with a dot and, when a keyword is set, contain that keyword
 * ignoring case.
 */
package com.zennerix.mdfolder.util.filter;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 搜索过滤器
 */
public class SearchFilter implements FilenameFilter {

    private String keyword;

    public SearchFilter(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean accept(File dir, String filename) {
        boolean result;
        // A null or empty keyword accepts every name that does not start with a dot.
        if (TextUtils.isEmpty(keyword))
            result = !filename.startsWith(".");
        else
            result = contains(filename, keyword) && !filename.startsWith(".");
        return result;
    }

    private static boolean contains(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        int len = searchStr.length();
        int max = str.length() - len;
        // Tries each start offset from the last possible one down to 0; when the keyword is longer
        // than the name, max is negative and the loop is skipped. Example: name ab.md, keyword MD:
        // len 2, max 3, offset 3 matches.
        for (int i = max; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, len)) {
                return true;
            }
        }
        return false;
    }
}
