package com.tencent.qqmusic.supersound;

import java.io.Serializable;

/** A user-made effect found under the effects root folder. */
public class SSUGCEffectItem implements Serializable {
    public int id;
    public String name;
    public String path;

    @Override
    public String toString() {
        return "SSUGCEffectItem{" + id + "," + name + "}";
    }
}
