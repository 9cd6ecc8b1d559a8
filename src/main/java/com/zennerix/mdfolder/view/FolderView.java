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
     * clear drops the current selection; false keeps it, so a copy or cut selection survives browsing.
     */
    void refreshData(List<FileItem> items,boolean clear);
    void clearList();
    void setToolbarTitle(String title);
    void startRefresh();
    void stopRefresh();
    void showEmpty();
    void showError(String message);
    void showProgress();
    View getRootView();
    String getResString(int id);
    boolean isSelectionMode();
    AlertDialog showNormalAlert(String message, String positiveLabel, DialogInterface.OnClickListener positiveClickListener);
    /**
     * The returned dialog lets the caller dismiss it later; the EditText inside contentView is
     * found through findAlertDialogEditText.
     */
    AlertDialog showAlertDialog(View contentView,
                                  DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener);
    /**
     * Looks up the input field inside a view passed to showAlertDialog.
     */
    EditText findAlertDialogEditText(View contentView);
    void showKeyboard(EditText editText);
    void focusEditText(EditText editText);
    void refreshView(boolean clear);
    void showMessage(String message);
    void closeAlertDialog();
    void addTab(String tab);
    void removeTab();
    void removeAllTabs();
    void finishAction();
    View inflateAlertDialogLayout();
    void hideKeyboard(EditText editText);
}
