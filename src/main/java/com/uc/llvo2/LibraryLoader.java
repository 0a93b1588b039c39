/*
 * Loads the native library on demand and keeps the outcome in a static flag, so later calls skip
 * loading once it has succeeded. After a failure, the next call tries again. Call setSoFilePath
 * before the first load to load from that file instead of the default library name.
 */
package com.uc.llvo2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

public class LibraryLoader {
    private static String mSoExternalPath;
    private static boolean sIsLoadResourcesSuccess = false;

    public synchronized static boolean isValid(){
        return sIsLoadResourcesSuccess;
    }

    /**
     * set so file path
     */
    public static void setSoFilePath(String path){
        mSoExternalPath = path;
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public synchronized static boolean tryLoadResources(){
        if(!sIsLoadResourcesSuccess){
            try {
                // A null or empty path falls back to loading by library name.
                if (!TextUtils.isEmpty(mSoExternalPath)) {
                    System.load(mSoExternalPath);
                } else {
                    System.loadLibrary("LLVO2");
                }
                sIsLoadResourcesSuccess = true;
            } catch (RuntimeException | UnsatisfiedLinkError e){
                e.printStackTrace();
                // The failure is printed and recorded rather than thrown, so callers learn of it
                // from the return value or from isValid.
                sIsLoadResourcesSuccess = false;
            }
        }

        return sIsLoadResourcesSuccess;
    }
}
