package com.zennerix.mdfolder.view;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.zennerix.library.mvp.IBaseView;
import com.zennerix.mdfolder.bean.FileItem;

import java.util.List;

/**
 * 文件夹浏览
 */
public interface FolderView extends IBaseView {
    /**
     * hasParentFolder tells the view whether the listed folder has a parent above it.
     */
    void updateList(List<FileItem> items,boolean hasParentFolder);
    void clearList();
    void setToolbarTitle(String title);
    void setLoading(boolean loading);
    void showEmpty();
    void showError(String message);
    void showProgress();
    View getRootView();
    String loadString(int id);
    boolean isSelectionMode();
    AlertDialog showMessageDialog(String tittle, String message, DialogInterface.OnClickListener positiveClickListener);
    /**
     * The returned dialog lets the caller dismiss it later; the EditText inside contentView is
     * found through findEditText.
     */
    AlertDialog showConfirmDialog(View contentView,
                                  DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener);
    /**
     * Looks up the input field inside a view passed to showConfirmDialog.
     */
    EditText findEditText(View contentView);
    void showKeyboard(EditText editText);
    void focusEditText(EditText editText);
    void reload();
    void showMessage(String message);
    void dismissDialog();
}
