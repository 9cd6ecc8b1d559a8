/*
 * Carries out file-system changes on plain path strings and reports each outcome as a boolean
 * instead of throwing. Folder deletes and copies walk the tree recursively and stop at the first
 * failure, so an earlier part may already be changed. Moves try a rename first and fall back to
 * copying and then deleting the source. isSameOrInside keeps copies and moves from writing into
 * their own source.
 */
package com.zennerix.mdfolder.mvp.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件操作：创建、删除、复制、移动和打开
 */
public class FileOperator {

    public boolean fileExists(String path) {
        // isFile, so a folder at this path counts as absent.
        return new File(path).isFile();
    }

    public boolean folderExists(String path) {
        return new File(path).isDirectory();
    }

    public boolean createFile(String path) {
        try {
            // False when something already exists at the path. An IOException, for example from a
            // missing parent folder, is also turned into false.
            return new File(path).createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public boolean createFolder(String path) {
        // mkdir creates only the last level, so this fails when the parent is missing or the
        // folder already exists.
        return new File(path).mkdir();
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public boolean deleteFolder(String path) {
        // listFiles is null for a plain file or an unreadable folder. Then only the final delete
        // runs, so a plain file path is deleted too.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() ? !deleteFolder(child.getPath()) : !child.delete()) {
                    return false;
                }
            }
        }
        // File.delete removes only empty folders, which is why every child is deleted first.
        return new File(path).delete();
    }

    /**
     * False when the target is the source itself, which is left as it was.
     */
    public boolean copyFile(String path, String targetPath) {
        if (isSameOrInside(path, targetPath)) {
            return false;
        }
        byte[] buffer = new byte[8192];
        // An existing target is truncated and overwritten. Both streams are closed even on
        // failure, but a failure partway through leaves a partial target file.
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(targetPath)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the folder with everything in it; false when the target is the folder itself or lies
     * inside it.
     */
    public boolean copyFolder(String path, String targetPath) {
        File[] children = new File(path).listFiles();
        // Null children means the source is not a readable folder.
        if (children == null || isSameOrInside(path, targetPath)) {
            return false;
        }
        File target = new File(targetPath);
        // An existing target folder is reused, so the copy merges into it and overwrites files
        // that have the same names.
        if (!target.isDirectory() && !target.mkdirs()) {
            return false;
        }
        for (File child : children) {
            String childTarget = new File(target, child.getName()).getPath();
            if (child.isDirectory() ? !copyFolder(child.getPath(), childTarget) : !copyFile(child.getPath(), childTarget)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Renames where it can, else copies and deletes the source (another volume).
     */
    public boolean moveFile(String path, String targetPath) {
        // Short-circuiting means the source is deleted only after a full copy. If the copy fails,
        // the source stays where it was.
        return new File(path).renameTo(new File(targetPath)) || (copyFile(path, targetPath) && deleteFile(path));
    }

    public boolean moveFolder(String path, String targetPath) {
        // The check guards both branches. deleteFolder runs only after copyFolder has copied the
        // whole tree.
        return !isSameOrInside(path, targetPath) && (new File(path).renameTo(new File(targetPath))
                || (copyFolder(path, targetPath) && deleteFolder(path)));
    }

    /**
     * Opens the file in an app that views its MIME type; false when none can.
     */
    public boolean canOpen(Context context, File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
        // An unknown extension gives a null type, so nothing is started and the result is false.
        if (type == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private boolean isSameOrInside(String path, String targetPath) {
        String source = new File(path).getAbsolutePath();
        String target = new File(targetPath).getAbsolutePath();
        // Appending the separator keeps "/a/bc" from counting as inside "/a/b", while "/a/b/c"
        // still does.
        return target.equals(source) || target.startsWith(source + File.separator);
    }
}
