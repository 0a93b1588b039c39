// Stand-in for the Mtop gateway SDK's per-instance settings (app version, key indexes, domains).
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtopSetting {
    public static class Config {
        public String appVersion;
        public int onlineKeyIndex;
        public int dailyKeyIndex;
        public String[] domains;
    }

    private static final Map<String, Config> CONFIGS = new ConcurrentHashMap<>();

    public static Config getConfig(String instanceId) {
        Config c = CONFIGS.get(instanceId);
        if (c == null) {
            c = new Config();
            CONFIGS.put(instanceId, c);
        }
        return c;
    }

    /** Sets the app version. */
    public static void j(String instanceId, String appVersion) {
        getConfig(instanceId).appVersion = appVersion;
    }

    public static void j(String instanceId, int appVersion) {
        j(instanceId, String.valueOf(appVersion));
    }

    public static void j(String instanceId, long appVersion) {
        j(instanceId, String.valueOf(appVersion));
    }

    /** Sets the online and daily app key indexes. */
    public static void h(String instanceId, int onlineIndex, int dailyIndex) {
        Config c = getConfig(instanceId);
        c.onlineKeyIndex = onlineIndex;
        c.dailyKeyIndex = dailyIndex;
    }

    /** Sets the online, pre-release and test domains. */
    public static void u(String instanceId, String online, String prepare, String test) {
        getConfig(instanceId).domains = new String[]{online, prepare, test};
    }
}
