// Stand-in for the WindVane hybrid SDK's web view interface.
package android.taobao.windvane.webview;

import android.view.View;

public interface IWVWebView {
    String getUrl();

    View getView();

    void refresh();
}
