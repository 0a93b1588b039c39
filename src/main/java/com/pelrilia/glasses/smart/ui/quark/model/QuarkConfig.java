package com.pelrilia.glasses.smart.ui.quark.model;

import com.alibaba.fastjson.JSONArray;

/**
 * Header of a glasses render page: logo, title and the key prompts shown at the bottom.
 */
public class QuarkConfig {
    public String logo;
    public String title;
    public JSONArray prompt;
}
