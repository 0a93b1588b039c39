/*
 * Keeps a two-level table that maps a host key to an item type and then to a CreatorData. The
 * constructor fills the "global" host with four entries through addHolder. getHolders returns the
 * table itself, so callers share the same maps and can modify them.
 */
package com.alibaba.ailabs.tg.xbone.apt;

import com.alibaba.ailabs.tg.xbone.annotations.CreatorData;
import com.alibaba.ailabs.tg.xbone.annotations.IHolderCenter;

import java.util.HashMap;

public class app_1777993939512_$HolderCenter implements IHolderCenter { 

	private HashMap<String, HashMap<Integer, CreatorData>> holders;
	
	public app_1777993939512_$HolderCenter() {
	    holders = new HashMap<>();
	    addHolder("global",279209,"layout_xbone_banner","com.alibaba.wow.wowmaintab.xbone.view_holder.banner.HolderBanner");
	    addHolder("global",431585,"layout_xbone_one_line_2","com.alibaba.wow.wowmaintab.xbone.view_holder.HolderOneLineTwo");
	    // Two item types map to the same layout and holder class, and each keeps its own entry.
	    addHolder("global",429118,"layout_xbone_recycler_view","com.alibaba.wow.wowmaintab.xbone.view_holder.HolderRecyclerView");
	    addHolder("global",496041,"layout_xbone_recycler_view","com.alibaba.wow.wowmaintab.xbone.view_holder.HolderRecyclerView");
	}
	
	/**
	 * A null host is ignored, and the inner map for a host is created on its first use. A repeated
	 * item type in the same host replaces the earlier entry. Only the class name is stored, so
	 * holderClass stays unset.
	 */
	public void addHolder(String host, int itemType, String layout, String className) {
	    if(host != null) {
            HashMap<Integer, CreatorData> tmpHolders = holders.get(host);
            if (tmpHolders == null) {
                tmpHolders = new HashMap<>();
                holders.put(host, tmpHolders);
            }
            CreatorData creatorData = new CreatorData();
            creatorData.setItemType(itemType);
            creatorData.setLayoutName(layout);
            creatorData.setHolderClassName(className);
            tmpHolders.put(itemType, creatorData);
        }
	}

	@Override
	public HashMap<String, HashMap<Integer, CreatorData>> getHolders() {
		return holders;
	}

}
