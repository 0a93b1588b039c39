// Stand-in for the AbilityKit (Mega) runtime: file helpers of the file ability
package com.alibaba.ability.impl.file;

import java.io.File;

/** File checks used with virtual (sandbox) paths. */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isVirtualPath(String path) {
        return path != null && path.startsWith(com.alibaba.ability.impl.utils.SandboxPathUtils.SCHEME);
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
