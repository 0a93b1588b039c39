// Stand-in for the AbilityKit (Mega) runtime: virtual sandbox paths of abilities
package com.alibaba.ability.impl.utils;

import android.content.Context;

import com.alibaba.ability.MegaUtils;

import java.io.File;

/** Virtual paths ("mega://<path>") of a business sandbox under the app's files dir, and back. */
public final class SandboxPathUtils {
    public static final String SCHEME = "mega://";

    private SandboxPathUtils() {
    }

    /** The real file path of a virtual path in the sandbox of businessId (a real path is returned as it is). */
    public static String d(String businessId, String virtualPath) {
        if (virtualPath == null || !virtualPath.startsWith(SCHEME)) {
            return virtualPath;
        }
        Context c = MegaUtils.getAppContext();
        File root = new File(c == null ? new File(System.getProperty("java.io.tmpdir")) : c.getFilesDir(), "mega/" + businessId);
        return new File(root, virtualPath.substring(SCHEME.length())).getAbsolutePath();
    }
}
