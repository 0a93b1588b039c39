/*
 * Holds the set of engine names that one client has enabled. The HashSet drops duplicate adds, and
 * removing an absent name does nothing.
 */
package com.alibaba.ailabs.geniesdk.ave.common;

import java.util.HashSet;
import java.util.Set;

public class VisionClient {
    private Set<String> mAVEEngineList = new HashSet<>();

    public void addAVEngine(String engine) {
        mAVEEngineList.add(engine);
    }

    public void rmAVEngine(String engine) {
        mAVEEngineList.remove(engine);
    }

    public Set<String> getAVEEngineList() {
        return mAVEEngineList;
    }

    public boolean isAVEEngineEmpty() {
        return mAVEEngineList.isEmpty();
    }
}
