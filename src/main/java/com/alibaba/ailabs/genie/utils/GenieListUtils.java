package com.alibaba.ailabs.genie.utils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers for Genie JSON configs.
 */
public class GenieListUtils {

    /** Adds the strings of the array to the list (a new list when null) and returns it. */
    public static List<String> parserStringList(JSONArray array, List<String> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i, null);
                if (value != null) {
                    list.add(value);
                }
            }
        }
        return list;
    }
}
