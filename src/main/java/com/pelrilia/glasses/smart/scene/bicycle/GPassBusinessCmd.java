package com.pelrilia.glasses.smart.scene.bicycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One gPass business command of a scene agent: the target agent and its extParams / extInfo as JSON text.
 */
public class GPassBusinessCmd {
    private String agentId = "";
    private String extParams = "";
    private String extInfo = "";

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /** Parses a command from its JSON text; extParams and extInfo objects are kept as JSON text. */
    public static GPassBusinessCmd deserialize(String json) {
        JSONObject o = JSON.parseObject(json);
        if (o == null) {
            return null;
        }
        GPassBusinessCmd cmd = new GPassBusinessCmd();
        cmd.agentId = o.getString("agentId");
        Object ext = o.get("extParams");
        cmd.extParams = ext == null ? "" : ext instanceof String ? (String) ext : JSON.toJSONString(ext);
        Object info = o.get("extInfo");
        cmd.extInfo = info == null ? "" : info instanceof String ? (String) info : JSON.toJSONString(info);
        return cmd;
    }
}
