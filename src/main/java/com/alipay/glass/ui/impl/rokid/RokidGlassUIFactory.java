/*
 * Builds the glass UI for this device: each call to createGlassUI makes a new RokidGlassUI and
 * attaches the given context to it before returning it.
 */
package com.alipay.glass.ui.impl.rokid;

import android.content.Context;

import com.alipay.glass.ui.IGlassUI;
import com.alipay.glass.ui.IGlassUIFactory;

public class RokidGlassUIFactory implements IGlassUIFactory {
    private static final String TAG = "RokidGlassUIFactory";
    @Override
    public IGlassUI createGlassUI(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("createGlassUI() called with: context = [");
        sb.append(context);
        sb.append("]");
        IGlassUI glassUI = new RokidGlassUI();
        glassUI.attachAppContext(context);
        return glassUI;
    }
}
