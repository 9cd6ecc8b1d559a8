/*
 * Supplies the starting folders the browser can show and turns a folder or a media-store category
 * into list data. Folder listings come back as raw File lists filtered by SearchFilter. Category
 * queries read only the DATA path column from the media store and build finished FileItems with
 * formatted size and date. Sorting is done in place with FileSortComparator. Callers must tell the
 * two null conventions apart: listFiles returns null when it cannot list, while query always
 * returns a list.
 */
package com.zennerix.mdfolder.mvp.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zennerix.library.app.BaseApplication;
import com.zennerix.library.util.FileUtils;
import com.zennerix.mdfolder.bean.FileItem;
import com.zennerix.mdfolder.util.DateUtils;
import com.zennerix.mdfolder.util.filter.SearchFilter;
import com.zennerix.mdfolder.util.sort.FileSortComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 提供根目录、文件夹列表和媒体库查询
 */
public class PathProvider {

    /**
     * Bound one per placeholder in queryDocuments, so the length of this array sets how many "?"
     * the selection gets.
     */
    private static final String[] DOCUMENT_TYPES = {"text/plain", "application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"};

    /**
     * Shared storage, where the app starts.
     */
    public String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The device's file-system root.
     */
    public String getStorageRoot() {
        return File.separator;
    }

    /**
     * The root of the removable volume among the app's external dirs, or null without one.
     */
    public String getSdCardRoot() {
        // Returns the first removable volume found. Entries for volumes that are not available can
        // be null, hence the check.
        for (File dir : BaseApplication.getInstance().getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                String path = dir.getPath();
                // For "/storage/XXXX-XXXX/Android/data/pkg/files" this cuts the path back to
                // "/storage/XXXX-XXXX". A path without the Android segment is returned unchanged.
                int appDirs = path.indexOf(File.separator + "Android" + File.separator);
                return appDirs > 0 ? path.substring(0, appDirs) : path;
            }
        }
        return null;
    }

    /**
     * Null for a null path or a folder that can't be read.
     */
    public List<File> listFiles(String path, String keyword) {
        if (path == null) {
            return null;
        }
        File[] files = new File(path).listFiles(new SearchFilter(keyword));
        // Arrays.asList gives a fixed-size list backed by the array, so callers can sort it but
        // not add or remove entries.
        return files == null ? null : Arrays.asList(files);
    }

    @SuppressWarnings("unchecked")
    public List<FileItem> sortItems(List<FileItem> items) {
        // Sorts the given list itself and returns that same list, so the caller's list is
        // reordered.
        Collections.sort(items, new FileSortComparator());
        return items;
    }

    public List<FileItem> queryImages(String keyword, ContentResolver resolver) {
        // A null selection returns every row in the image table. Only the keyword narrows the
        // result.
        return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, keyword, resolver);
    }

    public List<FileItem> queryAudios(String keyword, ContentResolver resolver) {
        return query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, keyword, resolver);
    }

    public List<FileItem> queryVideos(String keyword, ContentResolver resolver) {
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, keyword, resolver);
    }

    public List<FileItem> queryDocuments(String keyword, ContentResolver resolver) {
        // With the eight types this builds "mime_type IN (?" and then seven more ", ?", and the
        // closing ")" is appended in the call below.
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE + " IN (?");
        for (int i = 1; i < DOCUMENT_TYPES.length; i++) {
            selection.append(", ?");
        }
        return query(MediaStore.Files.getContentUri("external"), selection.append(")").toString(), DOCUMENT_TYPES,
                keyword, resolver);
    }

    /**
     * Keeps the rows whose file names SearchFilter accepts for the keyword.
     */
    private List<FileItem> query(Uri uri, String selection, String[] selectionArgs, String keyword,
                                 ContentResolver resolver) {
        List<FileItem> items = new ArrayList<>();
        SearchFilter filter = new SearchFilter(keyword);
        // Only the DATA column is requested, which is why each row is read with getString(0).
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (cursor == null) {
            // A null cursor gives an empty list rather than null, so callers of the query methods
            // need no null check.
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // The filter gets the parent folder and the name, the same way a folder listing
                // calls it, so search behaves the same in both modes.
                if (filter.accept(file.getParentFile(), file.getName())) {
                    FileItem item = new FileItem();
                    item.setName(file.getName());
                    item.setPath(file.getPath());
                    // Size and date come from the file on disk rather than from the media row. A
                    // file that no longer exists gives "0 B" and a last-modified time of 0.
                    item.setSize(FileUtils.formatFileSize(file));
                    item.setDate(DateUtils.formatDateTime(file.lastModified()));
                    item.setParent(file.getParent());
                    items.add(item);
                }
            }
        } finally {
            // The cursor is closed in finally so it is released even if reading a row throws.
            cursor.close();
        }
        return items;
    }
}
