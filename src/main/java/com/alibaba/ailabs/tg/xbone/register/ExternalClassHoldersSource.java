/*
 * Keeps external holder descriptions in a map owned by this instance. Each description is built
 * from an item type, a layout id and a holder class, then filed under a group and that type.
 */
package com.alibaba.ailabs.tg.xbone.register;

import com.alibaba.ailabs.tg.xbone.model.ExternalCreateData;

import java.util.HashMap;
import java.util.Map;

public class ExternalClassHoldersSource extends BaseHolderSource<ExternalCreateData> {
    private Map<String, HashMap<Integer, ExternalCreateData>> holders;

    public ExternalClassHoldersSource() {
        this.holders = new HashMap<>();
    }


    public void registerHolder(String group, int itemType, int layoutId, Class holderClass) {
        ExternalCreateData createData = new ExternalCreateData();
        createData.setHolderClass(holderClass);
        createData.setItemType(itemType);
        createData.setLayoutId(layoutId);
        // Goes through the inherited registerHolder, so an empty group drops the entry and a
        // repeated type in the group overwrites it.
        registerHolder(group, itemType, createData);
    }

    public void registerHolder(int itemType, int layoutId, Class holderClass) {
        // Entries registered without a group are filed under "global", so lookups must pass that
        // same group name to find them.
        registerHolder("global", itemType, layoutId, holderClass);
    }

    @Override
    public Map<String, HashMap<Integer, ExternalCreateData>> getHolders() {
        return holders;
    }
}
