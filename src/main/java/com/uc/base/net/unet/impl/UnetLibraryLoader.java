package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.NetLog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads native libraries, first from the builder's search paths, then from the system path.
 * A library that can't be found throws UnsatisfiedLinkError, so the engine init fails and the
 * fallback engine serves requests.
 */
public class UnetLibraryLoader {
    private static final String TAG = "UnetLibraryLoader";
    private static final Set<String> sLoaded = new HashSet<>();

    private final UnetEngineFactory.Builder mBuilder;

    public UnetLibraryLoader(UnetEngineFactory.Builder builder) {
        mBuilder = builder;
    }

    public void loadLibrary(UnetLibraryInfo info) {
        if (info == null) {
            throw new UnsatisfiedLinkError("no native library info");
        }
        synchronized (sLoaded) {
            if (sLoaded.contains(info.getName())) {
                return;
            }
            String fileName = System.mapLibraryName(info.getName());
            for (String path : mBuilder.getLibrarySearchPaths()) {
                File file = new File(path, fileName);
                if (file.isFile()) {
                    System.load(file.getAbsolutePath());
                    sLoaded.add(info.getName());
                    NetLog.d(TAG, "loaded %s from %s", info, file);
                    return;
                }
            }
            System.loadLibrary(info.getName());
            sLoaded.add(info.getName());
        }
    }

    public static boolean isLoaded(String name) {
        synchronized (sLoaded) {
            return sLoaded.contains(name);
        }
    }
}
