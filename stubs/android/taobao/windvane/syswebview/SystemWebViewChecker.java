// Stand-in for the WindVane system WebView checker: a(context) reads the framework's current
// WebView package, c() gives its version (null when none).
package android.taobao.windvane.syswebview;

import android.content.Context;
import android.content.pm.PackageInfo;

public class SystemWebViewChecker {
    private static volatile String version;

    public static void a(Context context) {
        try {
            PackageInfo info = android.webkit.WebView.getCurrentWebViewPackage();
            version = info == null ? null : info.versionName;
        } catch (Throwable t) {
            version = null;
        }
    }

    public static String c() {
        return version;
    }
}
