/*
 * Holds two public key strings and a wrapper around File.toPath, which needs API level 26, as the
 * annotation declares.
 */
package com.alibaba.wow.baseutil.document;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.nio.file.Path;

public class KotlinCompilerUtil {
    public static String relativePathKey = "relative_path";
    public static String isPendingKey = "is_pending";

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Path toPath(File file){
        return file.toPath();
    }
}
