/*
 * One row of the file list. It is filled either from a media-store row or from a folder listing.
 * MainActivity reads it to draw the row and flips selected while the user picks items.
 */
package com.zennerix.mdfolder.bean;

/**
 * 列表中的一个文件或文件夹
 */
public class FileItem {
    private String name;
    private String path;
    /**
     * Holds text already formatted by FileUtils.formatFileSize, such as "1.5 KB", not a byte
     * count.
     */
    private String size;
    private String date;
    private boolean directory;
    private String parent;
    /**
     * Set and cleared by the list screen. The adapter paints selected rows from this flag, so it
     * must be reset when a selection ends.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
