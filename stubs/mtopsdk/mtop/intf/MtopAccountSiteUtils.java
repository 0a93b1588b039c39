// Stand-in for the Mtop gateway SDK: which Mtop instance serves which account site.
package mtopsdk.mtop.intf;

import java.util.concurrent.ConcurrentHashMap;

public class MtopAccountSiteUtils {
    private static final ConcurrentHashMap<String, String> SITE_TO_INSTANCE = new ConcurrentHashMap<>();

    /** Binds an account site to an instance id. */
    public static void b(String instanceId, String accountSite) {
        if (instanceId != null && accountSite != null) {
            SITE_TO_INSTANCE.put(accountSite, instanceId);
        }
    }

    /** The instance id bound to the account site, or null. */
    public static String c(String accountSite) {
        return accountSite == null ? null : SITE_TO_INSTANCE.get(accountSite);
    }
}
