/*
 * Holds the parsed pieces of one protocol response: three JSON results built from strings by
 * setJson, an optional command, keywords, target URLs, app details and an untyped data payload. A
 * parse failure is printed and leaves the matching field unchanged, so callers must null-check
 * each JSON field.
 */
package com.alibaba.ailabs.geniesdk.protocol;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public class ProtocolExtra {
    public JSONObject nlgResultJSON;
    public JSONObject nluResultJSON;
    public JSONObject dmResultJson;
    public List<AppDetailInfo> appDetailInfo;
    public JSONObject srcJson;
    public CommandInfo commandInfo;
    public Object data;
    public String daSessionId;

    /**
     * keyword for display
     */
    public List<String> keywords;

    public List<String> toUrls;

    public ProtocolExtra() {
    }

    public ProtocolExtra(JSONObject srcJson) {
        this.srcJson = srcJson;
    }

    /**
     * This is an unchecked cast and the caller picks T, so a wrong choice fails with
     * ClassCastException at the caller's assignment, not here.
     */
    public <T> T getData() {
        return (T) data;
    }

    /**
     * Returns null when the list is null or empty.
     */
    public String getKeyword() {
        return keywords != null && keywords.size() > 0 ? keywords.get(0) : null;
    }

    /**
     * A command is built only when both type and value are non-null; otherwise any earlier
     * commandInfo is kept.
     */
    public void setCommandInfo(String commandType, String commandVal, String params) {
        if (commandType != null && commandVal != null) {
            commandInfo = new CommandInfo(commandType, commandVal, params);
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Each string is parsed on its own, so a null, empty or invalid argument leaves that field as
     * it was instead of clearing it.
     */
    public void setJson(String nlgResult, String nluResult, String dmResult) {
        if (!TextUtils.isEmpty(nlgResult)) {
            try {
                nlgResultJSON = new JSONObject(nlgResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(nluResult)) {
            try {
                nluResultJSON = new JSONObject(nluResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(dmResult)) {
            try {
                dmResultJson = new JSONObject(dmResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    @Override
    public String toString() {
        // Null fields print as empty text, except appDetailInfo, which prints a fixed marker
        // string.
        return "ProtocolExtra{" +
                ", nlgResultJSON=" + (nlgResultJSON != null ? nlgResultJSON.toString() : "") +
                ", nluResultJSON=" + (nluResultJSON != null ? nluResultJSON.toString() : "") +
                ", dmResultJson=" + (dmResultJson != null ? dmResultJson.toString() : "") +
                ", toUrls=" + (toUrls != null ? toUrls.toString() : "") +
                ", toApp=" + (appDetailInfo != null ? appDetailInfo.toString() : "空的吗") +
                '}';
    }
}
