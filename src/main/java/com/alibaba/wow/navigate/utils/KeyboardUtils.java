/*
 * Shows or hides the soft keyboard for an EditText through the input method service, printing any
 * exception instead of throwing it.
 */
package com.alibaba.wow.navigate.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token aims the hide request at the window holding this field.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void showKeyboard(EditText editText) {
        try {
            // The field is made focusable and given focus first, since the input method shows for
            // the view that has focus.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
