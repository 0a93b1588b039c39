// Stand-in for the network SDK's response callback of an interceptor chain.
package anetwork.channel.interceptor;

import java.util.List;
import java.util.Map;

public interface Callback {
    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceiveSize(int index, int total, byte[] data);

    void onFinish(int code, String desc);
}
