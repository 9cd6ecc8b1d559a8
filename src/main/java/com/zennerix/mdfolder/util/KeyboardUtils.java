/*
 * Shows or hides the soft keyboard through the InputMethodManager. Hiding uses the window token of
 * the view the caller passes; showing first makes the EditText focusable and gives it focus,
 * because the keyboard is shown for the view that has focus.
 */
package com.zennerix.mdfolder.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zennerix.library.app.BaseApplication;

/**
 *
 * 软键盘工具类
 *
 */
public final class KeyboardUtils {

    public static void hideKeyboard(Context context, View focusedView) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Flags 0 puts no limit on how the keyboard was shown before it is hidden.
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText editText) {
        // Both focusable flags are set first so that requestFocus can succeed on a field that was
        // not focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //请求到focus
        editText.requestFocus();
        // 显示软键盘
        InputMethodManager manager = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the application context, so no activity is needed to show the keyboard.
        if (manager != null) {
            manager.showSoftInput(editText, 0);
        }
    }
}
