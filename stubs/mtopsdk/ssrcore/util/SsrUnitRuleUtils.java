// Stand-in for the Mtop SSR unit rules: keeps the rules it is given.
package mtopsdk.ssrcore.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SsrUnitRuleUtils {
    private static final Map<String, String> RULES = new HashMap<>();

    /** Takes in the unit rules. */
    public static synchronized void e(Context context, Map<String, String> rules) {
        if (rules != null) RULES.putAll(rules);
    }

    public static synchronized Map<String, String> getRules() {
        return new HashMap<>(RULES);
    }
}
