/*
 * Small helpers that show Snackbars and AlertDialogs built from text, views and listeners the
 * caller supplies. The dialog helpers show the dialog at once and also return it, so callers can
 * dismiss it or reach its buttons later. The labels of the cancel and confirm buttons come from
 * string resources.
 */
package com.zennerix.mdfolder.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zennerix.mdfolder.R;

/**
 * 对话框帮助类
 */
public class DialogUtils {

    public static void showSnackbar(View view, String message) {
        // The Snackbar attaches to a parent found from the given view, so the view must be in a
        // shown layout.
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void showSnackbarAction(View view, String message, String actionTitle, View.OnClickListener listener) {
        // Made short and then set to indefinite, so the bar stays until its action is tapped, it
        // is swiped away or another Snackbar replaces it.
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .setAction(actionTitle, listener).show();
    }

    /**
     * 创建确认对话框
     *
     * @param context 上下文
     */
    public static AlertDialog showMessageDialog(Context context, String message, String positiveLabel,
                                                DialogInterface.OnClickListener positiveClickListener) {
        // The cancel button only dismisses; positiveClickListener runs only on the positive
        // button.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(context.getString(R.string.act_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(positiveLabel, positiveClickListener).create();
        // The dialog is shown before being returned, so callers get a visible dialog.
        dialog.show();
        return dialog;
    }

    public static AlertDialog showViewDialog(Context context, String title, View contentView,
                                             DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        // Both buttons call the listeners the caller supplies.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(contentView)
                .setPositiveButton(context.getString(R.string.act_confirm), positiveClickListener)
                .setNegativeButton(context.getString(R.string.act_cancel), negativeClickListener).create();
        // Either listener may be null; AlertDialog buttons still close the dialog after running
        // their listener.
        dialog.show();
        return dialog;
    }

}
