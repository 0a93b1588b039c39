package com.tencent.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sub-folders of the player's storage by path type (the index StorageManager.getFilePath and
 * StorageHelper.getFilePath take), which of them live on the volume the user selected, and which
 * must be writable.
 */
public class FilePathConfig {

    public static final int TYPE_CONFIG = 6;
    public static final int TYPE_ONLINE_TMP = 8;
    public static final int TYPE_TEMP = 23;
    public static final int TYPE_CACHE_SONG = 26;
    public static final int TYPE_FIRST_PIECE = 27;

    public static final String[] FILE_PATHS = new String[28];
    public static final boolean[] USE_SELECTED_STORAGE = new boolean[28];
    public static final Set<Integer> WRITABLE_DIR_TYPES = new HashSet<>(Arrays.asList(
            TYPE_CONFIG, TYPE_ONLINE_TMP, TYPE_TEMP, TYPE_CACHE_SONG, TYPE_FIRST_PIECE));

    static {
        for (int i = 0; i < FILE_PATHS.length; i++) {
            FILE_PATHS[i] = "data" + i + "/";
        }
        FILE_PATHS[TYPE_CONFIG] = "config/";
        FILE_PATHS[TYPE_ONLINE_TMP] = "QQPlayerbuffer/";
        FILE_PATHS[TYPE_TEMP] = "tmp/";
        FILE_PATHS[TYPE_CACHE_SONG] = "cache/song/";
        FILE_PATHS[TYPE_FIRST_PIECE] = "firstPiece/";
        // Songs and their caches follow the volume the user picked; config stays on the default.
        USE_SELECTED_STORAGE[TYPE_CACHE_SONG] = true;
        USE_SELECTED_STORAGE[TYPE_FIRST_PIECE] = true;
        USE_SELECTED_STORAGE[TYPE_ONLINE_TMP] = true;
    }
}
