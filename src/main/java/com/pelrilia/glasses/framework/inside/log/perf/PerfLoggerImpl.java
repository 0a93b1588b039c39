/*
 * Turns each performance sample passed to addPerf into a PerfField and hands it to the LogCollect
 * singleton, which then holds it.
 */
package com.pelrilia.glasses.framework.inside.log.perf;

import com.pelrilia.glasses.framework.inside.log.LogCollect;
import com.pelrilia.glasses.framework.inside.log.api.perf.PerfLogger;
import com.pelrilia.glasses.framework.inside.log.field.PerfField;

public class PerfLoggerImpl implements PerfLogger {

    @Override
    public void start(String startFlag, String endFlag) {

    }

    @Override
    public void start(String startFlag, String endFlag, String... tags) {

    }

    @Override
    public void end(String startFlag, String endFlag) {

    }

    @Override
    public void end(String startFlag, String endFlag, String... tags) {

    }

    @Override
    public void addPerf(String perfKey, String perfValue, Float perfData) {
        // Float and Long samples go through separate PerfField constructors, so the numeric type
        // of the sample is kept as the caller passed it.
        PerfField field = new PerfField(perfKey, perfValue, perfData);
        // One field is put per call, with no buffering or checks here, so null keys, values or
        // data reach PerfField unchanged.
        LogCollect.getInstance().putField(field);
    }

    @Override
    public void addPerf(String perfKey, String perfValue, Float perfData, String... extras) {
        // The extras overloads pass the varargs array to PerfField as given; with no extras it is
        // an empty array.
        PerfField field = new PerfField(perfKey, perfValue, perfData, extras);
        LogCollect.getInstance().putField(field);
    }

    @Override
    public void addPerf(String perfKey, String perfValue, Long perfData) {
        PerfField field = new PerfField(perfKey, perfValue, perfData);
        LogCollect.getInstance().putField(field);
    }

    @Override
    public void addPerf(String perfKey, String perfValue, Long perfData, String... extras) {
        PerfField field = new PerfField(perfKey, perfValue, perfData, extras);
        LogCollect.getInstance().putField(field);
    }
}
