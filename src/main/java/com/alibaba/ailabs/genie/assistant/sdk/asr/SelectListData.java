/*
 * Collects the choices a caller wants matched against spoken input and turns them into one JSON
 * object through the static toJson. There are two input shapes. One is a two-level map filled by
 * addItem and addItems (outer key to inner key to a list of strings). The other is a typed tree,
 * SelectContextV1 to SelectItemV1 to SlotItemV1 to ItemListV1, set with setSelectContext, where
 * each node serializes its own children. toJson also adds matchControl, pageId and
 * additionalIntents when they are set, and on any exception it prints the trace and returns null.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectListData {
    /**
     * Possible values of algo; toJson writes whichever string algo holds as matchControl.algo.
     */
    public final static String ALGO_CONTINUE_MATCH = "CONTINUE_MATCH";
    public final static String ALGO_EDIT_DISTANCE_MATCH = "EDIT_DISTANCE_MATCH";

    private String algo = null;
    /**
     * -1 means unset, and toJson then leaves fullMatchNum out of matchControl.
     */
    private int fullMatchNum = -1;
    /**
     * Maps outer key to (inner key to values). The inner lists are the SelectListItem lists
     * themselves, not copies.
     */
    private HashMap<String, HashMap<String, List<String>>> selectListMap = new HashMap<String, HashMap<String, List<String>>>();
    private ArrayList<String> additionalIntents = null;

    private String pageId;
    private SelectContextV1 selectContext;

    /**
     * Returns the inner map for key, creating and storing an empty one on first use, so repeated
     * calls with the same outer key merge into one map.
     */
    private Map<String, List<String>> getOrCreateMap(String key) {
        HashMap<String, List<String>> valueMap = selectListMap.get(key);

        if (valueMap == null) {
            valueMap = new HashMap<String, List<String>>();

            selectListMap.put(key, valueMap);
        }

        return valueMap;
    }

    /*
     * selectlist格式： { "key1" : {"sl0":["a","b"], "sl1":["c","d"], "sl2":["e","f"] }, "key2" :
     * {"sl2": ["e","f"] }, ... "keyn":{"sln": ["a","b"] } }
     */
    public static JSONObject toJson(SelectListData selectListData) {
        // A null argument yields null rather than an empty object.
        if (selectListData == null) {
            return null;
        }

        try {
            HashMap<String, HashMap<String, List<String>>> selectListMap = selectListData.selectListMap;
            JSONObject selectListJson = null;

            if (selectListMap != null && selectListMap.size() > 0) {
                Set<Entry<String, HashMap<String, List<String>>>> entries = selectListMap.entrySet();

                if (entries != null) {
                    Iterator<Entry<String, HashMap<String, List<String>>>> iter = entries.iterator();

                    if (iter != null) {
                        while (iter.hasNext()) {
                            Entry<String, HashMap<String, List<String>>> entry = iter.next();

                            if (entry != null) {
                                String key1 = entry.getKey();
                                HashMap<String, List<String>> valueMap = entry.getValue();

                                // Outer entries with an empty key or an empty inner map are
                                // dropped entirely.
                                if (!TextUtils.isEmpty(key1) && valueMap != null && valueMap.size() > 0) {
                                    JSONObject listJson = new JSONObject();

                                    Set<java.util.Map.Entry<String, List<String>>> entries1 = valueMap.entrySet();

                                    if (entries1 != null) {
                                        Iterator<java.util.Map.Entry<String, List<String>>> iter1 = entries1.iterator();

                                        if (iter1 != null) {
                                            while (iter1.hasNext()) {
                                                java.util.Map.Entry<String, List<String>> entry1 = iter1.next();

                                                if (entry1 != null) {
                                                    String key2 = entry1.getKey();
                                                    List<String> value = entry1.getValue();

                                                    // Empty inner keys are skipped. A non-empty key with
                                                    // a null or empty list still emits an empty array,
                                                    // and empty strings inside a list are filtered out.
                                                    // For example, {"k":{"sl0":["a",""],"sl1":[]}}
                                                    // becomes {"k":{"sl0":["a"],"sl1":[]}}.
                                                    if (!TextUtils.isEmpty(key2)) {
                                                        JSONArray sublist = new JSONArray();

                                                        if (value != null && value.size() > 0) {
                                                            Iterator<String> valueIter = value.iterator();

                                                            while (valueIter.hasNext()) {
                                                                String str = valueIter.next();

                                                                if (!TextUtils.isEmpty(str)) {
                                                                    sublist.put(str);
                                                                }
                                                            }
                                                        }

                                                        listJson.put(key2, sublist);
                                                    }
                                                }
                                            }
                                        }

                                        // Created only once an outer entry passes the checks; an
                                        // entry whose inner keys were all skipped still
                                        // contributes an empty object.
                                        if (selectListJson == null) {
                                            selectListJson = new JSONObject();
                                        }

                                        selectListJson.put(key1, listJson);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Every key of the result is optional, so data with nothing set serializes to {}.
            JSONObject selectListDataJson = new JSONObject();

            if (selectListJson != null) {
                selectListDataJson.put("selectContext", selectListJson);
            }

            // Written under the same selectContext key as the map form above, so when both are set
            // this typed form replaces it. It is wrapped as {"version":1,"selectList":[...]}.
            if (selectListData.selectContext != null) {
                JSONObject selectContextJson = new JSONObject();
                selectContextJson.put("version", 1);
                selectContextJson.put("selectList", selectListData.selectContext.toJsonArray());

                selectListDataJson.put("selectContext", selectContextJson);
            }

            // matchControl appears only when algo is non-empty; without it, fullMatchNum is not
            // written.
            if (!TextUtils.isEmpty(selectListData.algo)) {
                JSONObject matchControlJson = new JSONObject();
                matchControlJson.put("algo", selectListData.algo);

                if (selectListData.fullMatchNum != -1) {
                    matchControlJson.put("fullMatchNum", selectListData.fullMatchNum);
                }

                selectListDataJson.put("matchControl", matchControlJson);
            }

            if (!TextUtils.isEmpty(selectListData.pageId)) {
                selectListDataJson.put("pageId", selectListData.pageId);
            }

            // additionalIntents is written only when non-empty, with its strings as given, empty
            // ones included.
            if (selectListData.additionalIntents != null && selectListData.additionalIntents.size() > 0) {
                selectListDataJson.put("additionalIntents", new JSONArray(selectListData.additionalIntents));
            }

            return selectListDataJson;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Ignores an empty outer key or a null item. An item with an empty key still creates the outer
     * map but adds nothing. The item's list is stored by reference, so values added to the item
     * later also appear in the output. A second item with the same inner key replaces the first.
     */
    public void addItem(String key, SelectListItem item) {
        if (TextUtils.isEmpty(key) || item == null) {
            return;
        }

        Map<String, List<String>> valueMap = getOrCreateMap(key);

        if (!TextUtils.isEmpty(item.key)) {
            valueMap.put(item.key, item.values);
        }
    }

    /**
     * Same rules as addItem, applied per item; null or keyless items are skipped one by one, while
     * a null list returns before the outer map is created.
     */
    public void addItems(String key, List<SelectListItem> items) {
        if (TextUtils.isEmpty(key) || items == null) {
            return;
        }

        Map<String, List<String>> valueMap = getOrCreateMap(key);

        for (SelectListItem item : items) {
            if (item == null || TextUtils.isEmpty(item.key)) {
                continue;
            }

            valueMap.put(item.key, item.values);
        }
    }

    public SelectContextV1 getSelectContext() {
        return selectContext;
    }

    /**
     * 设置附加意图数组
     *
     * @param additionalIntents
     */
    public void setAdditionalIntents(ArrayList<String> additionalIntents) {
        // Stored by reference; null or an empty list leaves additionalIntents out of the JSON.
        this.additionalIntents = additionalIntents;
    }

    /**
     * 设置pageId信息
     *
     * @param pageId
     */
    public void setPageId(String pageId) {
        // A null or empty pageId is left out of the JSON.
        this.pageId = pageId;
    }

    public void setSelectContext(SelectContextV1 selectContext) {
        this.selectContext = selectContext;
    }

    /**
     * Ordered list of select items; toJsonArray keeps insertion order.
     */
    public static class SelectContextV1 {
        private ArrayList<SelectItemV1> selectItems = new ArrayList<SelectItemV1>();

        public void addSelectItem(SelectItemV1 item) {
            selectItems.add(item);
        }

        public JSONArray toJsonArray() {
            JSONArray itemArray = new JSONArray();

            for (int i = 0; i < selectItems.size(); i++) {
                SelectItemV1 item = selectItems.get(i);
                itemArray.put(item.toJson());
            }

            return itemArray;
        }
    }

    /**
     * One selectable entry; intents become intentList and slots become slots, both in insertion
     * order.
     */
    public static class SelectItemV1 {
        private ArrayList<String> intents = new ArrayList<String>();
        private ArrayList<SlotItemV1> slots = new ArrayList<SlotItemV1>();

        public void addIntent(String intent) {
            intents.add(intent);
        }

        public void addSlot(SlotItemV1 slot) {
            slots.add(slot);
        }

        public JSONObject toJson() {
            // JSONArray(Collection) takes the intent strings as they are at the time toJson is
            // called.
            JSONArray intentJsonArray = new JSONArray(intents);
            JSONArray slotsJsonArray = new JSONArray();

            for (int i = 0; i < slots.size(); i++) {
                SlotItemV1 item = slots.get(i);
                slotsJsonArray.put(item.toJson());
            }

            JSONObject json = new JSONObject();

            try {
                json.put("intentList", intentJsonArray);
                json.put("slots", slotsJsonArray);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            return json;
        }

        /**
         * Named slot whose itemList holds its values; a null name leaves the name key out of the
         * JSON.
         */
        public static class SlotItemV1 {
            private ArrayList<ItemListV1> itemList = new ArrayList<ItemListV1>();
            public String name;

            public void addItem(ItemListV1 item) {
                itemList.add(item);
            }

            public JSONObject toJson() {
                JSONObject json = new JSONObject();
                JSONArray itemArray = new JSONArray();

                for (int i = 0; i < itemList.size(); i++) {
                    ItemListV1 item = itemList.get(i);
                    itemArray.put(item.toJson());
                }

                try {
                    json.put("name", name);
                    json.put("itemList", itemArray);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

                return json;
            }
        }

        /**
         * One normalized value and its surface forms, written as norm_value and value.
         */
        public static class ItemListV1 {
            private ArrayList<String> values = new ArrayList<String>();
            public String normValue;

            public void addValue(String value) {
                values.add(value);
            }

            public JSONObject toJson() {
                JSONObject item = new JSONObject();
                JSONArray valueArray = new JSONArray(values);

                try {
                    item.put("norm_value", normValue);
                    item.put("value", valueArray);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

                return item;
            }
        }
    }

    /**
     * One inner entry of the two-level map: key becomes the inner key and values its string list.
     * The list object itself is passed to SelectListData, so values added before or after addItem
     * are all serialized.
     */
    public static class SelectListItem {
        private String key;
        private List<String> values = new ArrayList<String>();

        public void addValue(String value) {
            values.add(value);
        }

        /**
         * A null list is ignored; elements are appended in order, with duplicates kept.
         */
        public void addValues(List<String> valueList) {
            if (valueList != null) {
                values.addAll(valueList);
            }
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
