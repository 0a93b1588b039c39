// Stand-in for the UC WebView SDK's chrome client (page title and progress callbacks).
package com.uc.webview.export;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
