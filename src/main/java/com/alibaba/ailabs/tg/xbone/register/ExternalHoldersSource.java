/*
 * Keeps ready-made XViewHolder instances in a group-and-type map owned by this instance, for
 * direct lookup.
 */
package com.alibaba.ailabs.tg.xbone.register;

import com.alibaba.ailabs.tg.xbone.core.XViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ExternalHoldersSource extends BaseHolderSource<XViewHolder> {
    private Map<String, HashMap<Integer, XViewHolder>> holders;
    public ExternalHoldersSource() {
        holders = new HashMap<>();
    }

    @Override
    public Map<String, HashMap<Integer, XViewHolder>> getHolders() {
        return holders;
    }

    public void registerHolder(int type,XViewHolder holder){
        // Holders registered without a group are filed under "global".
        registerHolder("global",type,holder);
    }
}
