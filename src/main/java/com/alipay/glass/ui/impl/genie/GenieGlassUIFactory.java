/*
 * Builds a GenieGlassUI and attaches the passed context before returning it, so callers receive a
 * UI that already holds its app context.
 */
package com.alipay.glass.ui.impl.genie;

import android.content.Context;

import com.alipay.glass.ui.IGlassUI;
import com.alipay.glass.ui.IGlassUIFactory;

public class GenieGlassUIFactory implements IGlassUIFactory {
    private static final String TAG = "GenieGlassUIFactory";

    @Override
    public IGlassUI createGlassUI(Context context) {
        GenieGlassUI genieGlassUI = new GenieGlassUI();
        genieGlassUI.attachAppContext(context);

        return genieGlassUI;
    }
}
