/*
 * Shows or hides the soft keyboard for a given EditText through the InputMethodManager. Any
 * exception is printed and swallowed, so callers never see a failure.
 */
package com.alibaba.wow.login.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 隐藏软键盘
     * @param editText EditText
     */
    public static void hideSoftInput(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager)
                    editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The hide request targets the window the EditText is attached to, identified by its
            // window token, with no flags.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示软键盘
     * @param editText EditText
     */
    public static void showSoftInput(EditText editText) {
        try {
            // The view is made focusable and given focus first, because the input method only
            // shows for the focused view.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
