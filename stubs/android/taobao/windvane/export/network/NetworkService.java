// Stand-in for the WindVane prefetch network service. No server is reachable here: prefetch
// requests (i) are kept as asked-for and nothing is fetched.
package android.taobao.windvane.export.network;

import java.util.ArrayList;
import java.util.List;

public class NetworkService {
    private static final List<Request> REQUESTED = new ArrayList<>();

    public static synchronized void i(Request request) {
        if (request != null) REQUESTED.add(request);
    }

    public static synchronized List<Request> getRequested() {
        return new ArrayList<>(REQUESTED);
    }
}
