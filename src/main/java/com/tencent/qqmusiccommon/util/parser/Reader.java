package com.tencent.qqmusiccommon.util.parser;

/**
 * Reads the values at a set of paths from a response body. Results are read by path index.
 */
public abstract class Reader {

    protected String[] parsePaths = new String[0];
    protected String[] results = new String[0];

    public void setParsePath(String[] paths) {
        parsePaths = paths == null ? new String[0] : paths;
        results = new String[parsePaths.length];
    }

    public abstract void setDataAndParse(byte[] data) throws Exception;

    /**
     * The value found at path index, or null when the body has none.
     */
    public String getResult(int index) {
        return index >= 0 && index < results.length ? results[index] : null;
    }
}
