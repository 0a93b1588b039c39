// Stand-in for the WindVane JS bridge's plugin registry: plugin classes by name, globally (null web
// view) or for one web view; createPlugin makes and initializes one.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> GLOBAL = new ConcurrentHashMap<>();
    private static final Map<IWVWebView, Map<String, Class<? extends WVApiPlugin>>> LOCAL = new WeakHashMap<>();

    /** Registers a plugin class under a name, for one web view or (null) for all. */
    public static synchronized void h(IWVWebView webView, String name, Class<? extends WVApiPlugin> pluginClass) {
        if (name == null || pluginClass == null) return;
        if (webView == null) {
            GLOBAL.put(name, pluginClass);
        } else {
            Map<String, Class<? extends WVApiPlugin>> m = LOCAL.get(webView);
            if (m == null) {
                m = new ConcurrentHashMap<>();
                LOCAL.put(webView, m);
            }
            m.put(name, pluginClass);
        }
    }

    public static synchronized Class<? extends WVApiPlugin> getPluginClass(IWVWebView webView, String name) {
        Map<String, Class<? extends WVApiPlugin>> m = webView == null ? null : LOCAL.get(webView);
        Class<? extends WVApiPlugin> c = m == null ? null : m.get(name);
        return c != null ? c : GLOBAL.get(name);
    }

    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> c = getPluginClass(webView, name);
        if (c == null) return null;
        try {
            WVApiPlugin plugin = c.getDeclaredConstructor().newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
