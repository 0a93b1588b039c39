package com.tencent.qqmusic.qplayer.core.speedtest;

import java.util.ArrayList;
import java.util.List;

/**
 * How speed-test times are grouped: ascending, inclusive upper bounds (ms) of back-to-back ranges
 * starting at 0. Hosts whose times fall in the same range count as equally fast.
 */
public class SpeedTestConfig {
    public List<Integer> bucketLimits = new ArrayList<>();
}
