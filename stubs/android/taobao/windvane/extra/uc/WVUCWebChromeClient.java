// Stand-in for the WindVane hybrid SDK's chrome client of its UC web view.
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
}
