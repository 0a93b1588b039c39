package com.tencent.qqmusic.supersound;

import java.io.Serializable;

/** A tag that groups recommended effects; its children are fetched by index. */
public class SSRecommendTagItem implements Serializable {
    public int index;
    public String name;

    @Override
    public String toString() {
        return "SSRecommendTagItem{" + index + "," + name + "}";
    }
}
