package com.alipay.zoloz.common.taskflow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** One run of a task flow: its source nodes and the count of top-level nodes still to finish. */
class Topology {
    final TaskFlow _taskFlow;
    final List<Node> _sources = new ArrayList<>();
    final AtomicInteger _sub_counter = new AtomicInteger();
    private final Runnable _onDone;

    Topology(TaskFlow taskFlow, Runnable onDone) {
        _taskFlow = taskFlow;
        _onDone = onDone;
    }

    List<Node> _get_sources() {
        return _sources;
    }

    /** Counts n nodes as finished; when none is left the run is done and its callback runs. */
    int decrement_sub_counter(int n) {
        int left = _sub_counter.addAndGet(-n);
        if (left == 0 && _onDone != null) {
            _onDone.run();
        }
        return left;
    }
}
