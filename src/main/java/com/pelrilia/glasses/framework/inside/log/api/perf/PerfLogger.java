/*
 * Declares the performance logging contract. start and end mark a span by a pair of flags, with
 * optional tags. addPerf records one keyed value with a Float or Long number and optional extras.
 */
package com.pelrilia.glasses.framework.inside.log.api.perf;

/**
 * Performance records: timed spans (start/end) and single measurements (addPerf).
 */
public interface PerfLogger {

    void start(String startFlag, String endFlag);

    void start(String startFlag, String endFlag, String... tags);

    void end(String startFlag, String endFlag);

    void end(String startFlag, String endFlag, String... tags);

    void addPerf(String perfKey, String perfValue, Float perfData);

    void addPerf(String perfKey, String perfValue, Float perfData, String... extras);

    void addPerf(String perfKey, String perfValue, Long perfData);

    void addPerf(String perfKey, String perfValue, Long perfData, String... extras);
}
