package com.youku.arch.solid;

import com.youku.arch.solid.lifecycle.OnSoGroupStatusChangeListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named group of remote .so files that are fetched and loaded together, with the listeners
 * waiting on it.
 */
public class SoGroupWrapper {

    private final String groupName;
    private final File dir;
    private final List<SoInfoWrapper> soInfos;
    private final List<OnSoGroupStatusChangeListener> listeners = new CopyOnWriteArrayList<>();

    public SoGroupWrapper(String groupName, File dir, List<SoInfoWrapper> soInfos) {
        this.groupName = groupName;
        this.dir = dir;
        this.soInfos = soInfos;
    }

    public String getGroupName() {
        return groupName;
    }

    public File getDir() {
        return dir;
    }

    public List<SoInfoWrapper> getSoInfos() {
        return soInfos;
    }

    public List<OnSoGroupStatusChangeListener> getListeners() {
        return listeners;
    }

    /**
     * LOADED once every file is loaded; DOWNLOADING or DOWNLOAD_FAIL while any file is so;
     * DOWNLOADED once every file is on disk (files that failed to load are tried again);
     * otherwise WAIT_TO_DOWNLOAD.
     */
    public Status getGroupStatus() {
        boolean allLoaded = true;
        boolean allOnDisk = true;
        for (SoInfoWrapper info : soInfos) {
            Status s = info.getStatus();
            if (s == Status.DOWNLOADING || s == Status.DOWNLOAD_FAIL) {
                return s;
            }
            if (s != Status.LOADED) {
                allLoaded = false;
            }
            if (!info.getFile().exists()) {
                allOnDisk = false;
            }
        }
        if (allLoaded) {
            return Status.LOADED;
        }
        return allOnDisk ? Status.DOWNLOADED : Status.WAIT_TO_DOWNLOAD;
    }
}
