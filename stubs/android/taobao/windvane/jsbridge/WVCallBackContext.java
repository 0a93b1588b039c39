// Stand-in for the WindVane JS bridge's callback context. No page script runs here: answers and
// events are kept (getLastResult, getEvents) and logged instead of reaching JavaScript.
// The callers use its minified names: B = success(), C = success(result), e = error(result),
// f = error(code), j = fire event, o = the web view.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WVCallBackContext {
    private final IWVWebView webView;
    private WVResult lastResult;
    private boolean lastSuccess;
    private final List<String[]> events = new ArrayList<>();

    public WVCallBackContext(IWVWebView webView) {
        this.webView = webView;
    }

    public void B() {
        C(new WVResult());
    }

    public synchronized void C(WVResult result) {
        lastResult = result;
        lastSuccess = true;
        Log.d("WVCallBackContext", "success " + result.toJsonString());
    }

    public synchronized void e(WVResult result) {
        lastResult = result;
        lastSuccess = false;
        Log.d("WVCallBackContext", "error " + result.toJsonString());
    }

    public void f(String code) {
        WVResult r = new WVResult();
        r.j(code);
        e(r);
    }

    public synchronized void j(String eventName, String data) {
        events.add(new String[]{eventName, data});
        Log.d("WVCallBackContext", "event " + eventName + " " + data);
    }

    public IWVWebView o() {
        return webView;
    }

    public synchronized WVResult getLastResult() {
        return lastResult;
    }

    public synchronized boolean isLastSuccess() {
        return lastSuccess;
    }

    public synchronized List<String[]> getEvents() {
        return new ArrayList<>(events);
    }
}
