package com.tencent.qqmusic.mediaplayer;

/**
 * The native libraries of the player. They are loaded through the host's
 * {@link ISoLibraryLoader}; when none is set or a library is missing, loading answers false and the
 * callers fall back to what runs without it.
 */
public enum NativeLibs {
    audioCommon("audio_common"),
    extraMp4Parser("extra_mp4_parser"),
    extraDecoderJni("extra_decoder_jni"),
    QmNativeDataSource("qm_native_data_source");

    private final String libName;
    private volatile boolean loaded;

    NativeLibs(String libName) {
        this.libName = libName;
    }

    public String getName() {
        return libName;
    }

    public synchronized boolean load() {
        if (!loaded) {
            ISoLibraryLoader loader = AudioPlayerConfigure.getSoLibraryLoader();
            try {
                loaded = loader != null && loader.load(libName);
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }

    public static boolean loadAll(NativeLibs... libs) {
        boolean all = true;
        for (NativeLibs lib : libs) {
            all &= lib.load();
        }
        return all;
    }
}
