/*
 * Builds a RayNeoGlassUI and attaches the passed context before returning it, so callers receive a
 * UI that already holds its app context.
 */
package com.alipay.glass.ui.impl.rayneo;

import android.content.Context;

import com.alipay.glass.ui.IGlassUI;
import com.alipay.glass.ui.IGlassUIFactory;

public class RayNeoGlassUIFactory implements IGlassUIFactory {
    private static final String TAG = "RayNeoGlassUIFactory";

    @Override
    public IGlassUI createGlassUI(Context context) {
        RayNeoGlassUI rayNeoGlassUI = new RayNeoGlassUI();
        rayNeoGlassUI.attachAppContext(context);

        return rayNeoGlassUI;
    }
}
