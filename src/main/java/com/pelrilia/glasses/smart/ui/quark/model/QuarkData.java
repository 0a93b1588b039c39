package com.pelrilia.glasses.smart.ui.quark.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Body of a render command: the lite app it belongs to, its header, its data and, for DSL
 * templates, the bundle URL with its md5.
 */
public class QuarkData {
    public String appId;
    public QuarkConfig config;
    public JSONObject dataSource;
    public String bundle;
    public String md5;
}
