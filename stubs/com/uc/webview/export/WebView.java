// Stand-in for the UC WebView SDK's web view (com.uc.webview.export.WebView): hands on to the
// framework's android.webkit.WebView, and tells whether it has been destroyed.
package com.uc.webview.export;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    private volatile boolean destroyed;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }

    /** Whether destroy() has run (the SDK's spelling). */
    public boolean isDestroied() {
        return destroyed;
    }
}
