// Stand-in for Chromium's network change notifier: its native side is absent here, so it only
// keeps its state.
package unet.org.chromium.net;

public class NetworkChangeNotifier {
    private static NetworkChangeNotifier instance;
    private boolean alwaysWatching;

    public static synchronized NetworkChangeNotifier init() {
        if (instance == null) instance = new NetworkChangeNotifier();
        return instance;
    }

    public static synchronized void registerToReceiveNotificationsAlways() {
        init().alwaysWatching = true;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }
}
