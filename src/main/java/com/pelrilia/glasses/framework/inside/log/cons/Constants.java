package com.pelrilia.glasses.framework.inside.log.cons;

/**
 * The marks of the inside log's record format, each as {mark, replacement}: a mark found inside a
 * field's value is written as its replacement (the full-width form) so records stay parseable.
 */
public class Constants {
    public static final String[] RECORD_START = {"[", "【"};
    public static final String[] RECORD_END = {"]", "】"};
    public static final String[] CONTAINER_START = {"(", "（"};
    public static final String[] CONTAINER_END = {")", "）"};
    public static final String[] CONTAINER_SEPARATOR = {",", "，"};
    public static final String[] CONTAINER_ARRAY_SEPARATOR = {"^", "＾"};
}
