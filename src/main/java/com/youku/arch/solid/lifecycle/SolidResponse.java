package com.youku.arch.solid.lifecycle;

import com.youku.arch.solid.Status;

/**
 * Answer about a group: a is its name, b the folder of its files (null when unknown), c its
 * status.
 */
public class SolidResponse {
    public String a;
    public String b;
    public Status c;

    public SolidResponse(String a, String b, Status c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
