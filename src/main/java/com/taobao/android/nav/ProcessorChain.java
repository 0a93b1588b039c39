/*
 * Runs a navigation through processor nodes in the order they were added and stops at the first
 * node that returns false. An optional monitor is told when the run starts, how long each node
 * took, any RuntimeException, and the end and total time. add and setMonitor return the chain, so
 * calls can be chained after create.
 */
package com.taobao.android.nav;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of processor nodes that a navigation passes through.
 */
public class ProcessorChain {

    private final List<NavProcessorNode> nodes = new ArrayList<>();
    private ProcessorMonitor monitor;

    /**
     * A null first node gives an empty chain, whose process returns true.
     */
    public static ProcessorChain create(NavProcessorNode first) {
        return new ProcessorChain().add(first);
    }

    public ProcessorChain add(NavProcessorNode node) {
        if (node != null) {
            nodes.add(node);
        }
        return this;
    }

    public ProcessorChain setMonitor(ProcessorMonitor monitor) {
        this.monitor = monitor;
        return this;
    }

    /**
     * Passes the navigation through every node in order; false when a node stopped it.
     */
    public boolean process(Intent intent, Context context) {
        // The event is "null" both for a null intent and for an intent without data.
        String event = intent == null ? "null" : String.valueOf(intent.getData());
        long start = SystemClock.elapsedRealtime();
        if (monitor != null) {
            monitor.onStart(context, event);
        }
        try {
            for (NavProcessorNode node : nodes) {
                long t = SystemClock.elapsedRealtime();
                // A node whose filters don't match the intent returns true, so the chain goes on
                // without running its processor.
                boolean goOn = node.process(intent, context);
                if (monitor != null) {
                    monitor.onProcessorTime(context, node.getProcessor(), SystemClock.elapsedRealtime() - t);
                }
                // With nodes A, B and C where B returns false, A and B are timed, C never runs,
                // and the result is false.
                if (!goOn) {
                    return false;
                }
            }
            // Reached when every node let the navigation go on, including the case of an empty
            // chain.
            return true;
        } catch (RuntimeException e) {
            if (monitor != null) {
                monitor.onError(context, event, e);
            }
            // The exception is rethrown after the monitor sees it, so callers still fail, and the
            // finally block still reports the end.
            throw e;
        } finally {
            // onEnd and onTime run on every exit, whether by return or by exception. The total
            // time is in milliseconds of elapsedRealtime.
            if (monitor != null) {
                monitor.onEnd(context, event);
                monitor.onTime(context, event, SystemClock.elapsedRealtime() - start);
            }
        }
    }
}
