package com.youku.arch.solid.lifecycle;

/**
 * Asks about one group: a is the group name.
 */
public class SolidRequest {
    public String a;
}
