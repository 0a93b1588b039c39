// Stand-in for the Mtop gateway SDK's prefetch types.
package mtopsdk.mtop.intf;

import java.util.HashMap;

public class MtopPrefetch {
    public static final String TYPE_HIT = "TYPE_HIT";
    public static final String TYPE_MISS = "TYPE_MISS";
    public static final String TYPE_FAIL = "TYPE_FAIL";
    public static final String TYPE_EXPIRE = "TYPE_EXPIRE";

    public interface IPrefetchCallback {
        void onPrefetch(String type, HashMap<String, String> data);
    }
}
