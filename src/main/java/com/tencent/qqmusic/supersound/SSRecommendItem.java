/*
 * Serializable holder of a recommended effect's id, name and description; toString shows only the
 * id and the name.
 */
package com.tencent.qqmusic.supersound;

import java.io.Serializable;

/** One effect the sound engine recommends. */
public class SSRecommendItem implements Serializable {
    public int id;
    public String name;
    public String description;

    @Override
    public String toString() {
        return "SSRecommendItem{" + id + "," + name + "}";
    }
}
