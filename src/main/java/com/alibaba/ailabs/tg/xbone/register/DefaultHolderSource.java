/*
 * Serves generated creator data. It does not keep its own map: it reads the map from
 * HolderCenterProxy on every call, so lookups and registrations go through whatever map that proxy
 * returns.
 */
package com.alibaba.ailabs.tg.xbone.register;

import com.alibaba.ailabs.tg.xbone.annotations.CreatorData;
import com.alibaba.ailabs.tg.xbone.annotations.IHolderCenter;
import com.alibaba.ailabs.tg.xbone.build.HolderCenterProxy;

import java.util.HashMap;
import java.util.Map;

public class DefaultHolderSource extends BaseHolderSource<CreatorData> {
    private IHolderCenter mHolderCenter;
    private Map<String, HashMap<Integer, CreatorData>> holders;

    public DefaultHolderSource() {
        this.holders = new HashMap<>();
    }

    private void loaderHolders() {
    }

    @Override
    public Map<String, HashMap<Integer, CreatorData>> getHolders() {
        // A null result here makes getHolderData return null and registerHolder do nothing.
        return HolderCenterProxy.get().getHolders();
    }
}
