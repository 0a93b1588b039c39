/*
 * Value holder for a page's name, spm id and parameter map, set by a constructor and then only
 * read through getters.
 */
package com.alibaba.wow.lib_ut_annotation;

import java.util.Collections;
import java.util.Map;

public class TrackPageInfo {
    private String pageName;
    private String spmId;
    private Map<String, String> params;

    /**
     * Leaves every field null, so getParams returns null on objects built this way.
     */
    public TrackPageInfo() {
    }

    public TrackPageInfo(String pageName, String spmId, Map<String, String> params) {
        this.pageName = pageName;
        this.spmId = spmId;
        // A null map becomes the immutable Collections.emptyMap(), so this constructor never
        // leaves params null.
        this.params = params == null ? Collections.emptyMap() : params;
    }

    public String getPageName() {
        return pageName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSpmId() {
        return spmId;
    }
}
