/*
 * Supplies the SDK version and commit id as fixed strings, joins them with "@", and logs the
 * combined value once when the class is first initialized.
 */
package com.pelrilia.glasses;

import com.pelrilia.glasses.framework.log.Logger;

public class Version {
    public static String getSDKVersion() {
        return "1.2.2.2604291127";
    }

    public static String getCommitId() {
        return "10c3b94";
    }

    public static String getSDKVersionAndCommitId() {
        return getSDKVersion() + "@" + getCommitId();
    }

    static {
        Logger.info("Version", "gpass wrapper ver: " + getSDKVersionAndCommitId());
    }
}
