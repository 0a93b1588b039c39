package com.tencent.qqmusic.innovation.common.util.soloader;

import java.util.ArrayList;

/**
 * Tells {@link SoLibraryManager} where native libraries stand: downloaded or not, their size and path,
 * and the list of libraries the host knows.
 */
public interface SoloaderListener {

    boolean isLibraryDownloaded(String key);

    long getLibrarySize(String key);

    boolean isLogEnabled();

    String getLibraryPath(String so);

    ArrayList<SoConfig.SoInfo> getSoInfoList();
}
