package com.tencent.qqmusic.mediaplayer;

/** Finds and loads the player's native libraries for the host. */
public interface ISoLibraryLoader {
    String findLibPath(String libName);

    boolean load(String libName);
}
