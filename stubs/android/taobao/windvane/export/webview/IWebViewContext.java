// Stand-in for the WindVane hybrid SDK's web view context, with its mega (ability) handler type.
package android.taobao.windvane.export.webview;

public interface IWebViewContext {
    interface IMegaHandler {
    }
}
