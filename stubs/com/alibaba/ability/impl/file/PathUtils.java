// Stand-in for the AbilityKit (Mega) runtime: path helpers of the file ability
package com.alibaba.ability.impl.file;

import android.content.Context;

import com.alibaba.ability.MegaUtils;
import com.alibaba.ability.impl.utils.SandboxPathUtils;

/** Resolves virtual (sandbox) paths to real file paths. */
public final class PathUtils {
    public static final PathUtils INSTANCE = new PathUtils();

    private PathUtils() {
    }

    public String getRealPath(Context context, String businessId, String virtualPath) {
        if (context != null && MegaUtils.getAppContext() == null) {
            MegaUtils.J(context);
        }
        return SandboxPathUtils.d(businessId, virtualPath);
    }
}
