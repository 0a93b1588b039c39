package com.tencent.qqmusic.innovation.common.util.soloader;

/**
 * Native library descriptions handed to {@link SoLibraryManager} by its {@link SoloaderListener}.
 */
public class SoConfig {

    /** One native library: its name and where its file stands. */
    public static class SoInfo {
        public String name;
        public String path;
        public long size;

        public SoInfo(String name, String path, long size) {
            this.name = name;
            this.path = path;
            this.size = size;
        }
    }
}
