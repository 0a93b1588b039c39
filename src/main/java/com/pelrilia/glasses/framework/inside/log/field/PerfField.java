/*
 * Holds one performance measurement and renders it through the base class's format helpers, with
 * the measured number kept as its decimal text.
 */
package com.pelrilia.glasses.framework.inside.log.field;

/**
 * A performance record field: key, value, the measured number and optional extras.
 */
public class PerfField extends AbstractLogField {

    private final String mPerfKey;
    private final String mPerfValue;
    private final String mPerfData;
    private final String[] mExtras;

    public PerfField(String perfKey, String perfValue, Number perfData, String... extras) {
        this.mPerfKey = perfKey;
        this.mPerfValue = perfValue;
        // A null number stays null; otherwise Float 1.5f is kept as "1.5" and Long 20 as "20".
        this.mPerfData = perfData == null ? null : String.valueOf(perfData);
        this.mExtras = extras;
    }

    @Override
    public String format() {
        return format(mPerfKey, mPerfValue, mPerfData, formatMessage(mExtras));
    }
}
