/*
 * Holds one POI search result: a list of PoiItem objects, a map of AgentPoiItemExtension values
 * keyed by string, and the original parameter string. The no-argument constructor starts with an
 * empty list and map. The other constructor and the setters store the given references as they
 * are, so callers share the same collections and null can replace them.
 */
package com.amap.llm.agent.api;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiResultWrapper {
    private List<PoiItem> poiItemList = new ArrayList<>();
    private Map<String, AgentPoiItemExtension> poiItemExtensionMap = new HashMap<>();
    private String originParam;

    public PoiResultWrapper() {
    }

    public PoiResultWrapper(List<PoiItem> poiItemList, Map<String, AgentPoiItemExtension> poiItemExtensionMap, String originParam) {
        this.poiItemList = poiItemList;
        this.poiItemExtensionMap = poiItemExtensionMap;
        this.originParam = originParam;
    }

    public String getOriginParam() {
        return originParam;
    }

    public Map<String, AgentPoiItemExtension> getPoiItemExtensionMap() {
        return poiItemExtensionMap;
    }

    public List<PoiItem> getPoiItemV2List() {
        return poiItemList;
    }

    public void setOriginParam(String originParam) {
        this.originParam = originParam;
    }

    public void setPoiItemExtensionMap(Map<String, AgentPoiItemExtension> poiItemExtensionMap) {
        this.poiItemExtensionMap = poiItemExtensionMap;
    }

    public void setPoiItemV2List(List<PoiItem> poiItemList) {
        this.poiItemList = poiItemList;
    }
}
