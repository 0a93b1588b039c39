package com.alibaba.ailabs.tg.xbone.annotations;

import java.util.HashMap;
import java.util.Map;

/**
 * A table of view holders: host -> item type -> how to create the holder.
 */
public interface IHolderCenter {
    Map<String, HashMap<Integer, CreatorData>> getHolders();
}
