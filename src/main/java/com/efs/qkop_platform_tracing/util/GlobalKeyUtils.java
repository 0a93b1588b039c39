/*
 * Maps attribute keys into prefixed global key names. Known business keys get "biz.", the uid and
 * rel root keys get "_", and "dim_" keys get "global.". Every other key maps to null.
 */
package com.efs.qkop_platform_tracing.util;

import java.util.Arrays;
import java.util.List;

public class GlobalKeyUtils {

    public static final String BIZ_PREFIX = "biz.";

    public static final String ENV_KEY = "env";

    public static final String CHANNEL_KEY = "channel";

    public static final String CHANNEL_GROUP_KEY = "channel_group";

    public static final String CHANNEL_ORIGIN_KEY = "channel_origin";

    public static final String ACTION_KEY = "action";

    public static final String ACTION_DATA_KEY = "action_data";

    public static final String ACTION_ENTRY_KEY = "action_entry";

    public static final String UID_KEY = "uid";

    public static final String REL_KEY = "rel";

    /**
     * Keys starting with this are placed under "global.", e.g. "dim_os" becomes "global.dim_os".
     */
    private static final String DIM_PREFIX  = "dim_";

    private static final List<String> BIZ_PREFIXED_KEYS = Arrays.asList(
            ENV_KEY, CHANNEL_KEY, CHANNEL_GROUP_KEY, CHANNEL_ORIGIN_KEY,
            ACTION_KEY, ACTION_DATA_KEY, ACTION_ENTRY_KEY
    );

    private static final List<String> ROOT_KEYS = Arrays.asList(UID_KEY, REL_KEY);

    /**
     * Checks run in order, and the first match wins. An already "biz." key is kept as is, so
     * "biz.uid" stays "biz.uid". Otherwise "channel" gives "biz.channel", "uid" gives "_uid",
     * "dim_os" gives "global.dim_os", and "foo" gives null. List lookups are exact and
     * case-sensitive, so "Channel" also gives null. A null key returns null.
     */
    public static String prefixKey(final String originKey) {
        if (originKey == null) {
            return null;
        }

        if (originKey.startsWith(BIZ_PREFIX)) {
            return originKey;
        }

        if (BIZ_PREFIXED_KEYS.contains(originKey)) {
            return BIZ_PREFIX + originKey;
        }

        if (ROOT_KEYS.contains(originKey)) {
            return "_" + originKey;
        }
        if (originKey.startsWith(DIM_PREFIX)) {
            return "global." + originKey;
        }

        return null;
    }
}
