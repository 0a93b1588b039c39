/*
 * Runs a TaskFlow's graph on a work-stealing pool with a parallelism of three. run, run_n and
 * run_until check and mark the flow once, then _set_up_topology resets every node, collects the
 * nodes without dependents as sources and submits them. Each node's runnable from _create_runnable
 * does its work and submits the successors that become ready. The runnable handed to Topology
 * either starts another pass or runs the callback and completes the returned future. Exceptions
 * from task work go to the flow's handlers through _handle_node_exception.
 */
package com.alipay.zoloz.common.taskflow;

import com.alipay.zoloz.common.taskflow.compat.CompletableFuture;
import com.alipay.zoloz.common.taskflow.compat.Function;
import com.alipay.zoloz.common.taskflow.exceptions.InvalidGraphException;
import com.alipay.zoloz.common.taskflow.exceptions.TaskExecutionException;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskFlowExecutor {

    /**
     * When true, each scheduling step and each skip is printed to standard output.
     */
    static final boolean VERBOSE = true;

    private final ExecutorService _executor = Executors.newWorkStealingPool(3);

    /**
     * Submits every node to the pool; none of them runs on the calling thread.
     */
    private void _schedule(TaskFlow holdingTaskFlow, List<Node> nodes) {
        if (nodes.size() == 0) return;
        for (var node : nodes) _schedule(holdingTaskFlow, node, false);
    }

    public Future<Void> run(TaskFlow taskFlow) throws InvalidGraphException {
        return run_n(taskFlow, 1);
    }

    public Future<Void> run_n(TaskFlow taskFlow, int repeat) throws InvalidGraphException {
        return run_n(taskFlow, repeat, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public Future<Void> run(TaskFlow taskFlow, Runnable callback) throws InvalidGraphException {
        return run_n(taskFlow, 1, callback);
    }

    /**
     * run_until consults the predicate before each run. For example, repeat 0 completes at once without
     * running the graph, and repeat 1 gives 1 == 0, false, so the graph runs once.
     */
    public Future<Void> run_n(TaskFlow taskFlow, int repeat, Runnable callback) throws InvalidGraphException {
        return run_until(taskFlow, new Function<Void, Boolean>() {
            int _repeat = repeat;

            @Override
            public Boolean apply(Void artifact) {
                return _repeat-- == 0;
            }
        }, callback);
    }

    /**
     * Returns without effect when the node's handle has no runnable; with bypass_hint the node
     * runs on the current thread, otherwise it is queued on the pool.
     */
    private void _schedule(TaskFlow holdingTaskFlow, Node node, boolean bypass_hint) {
        var task = _create_runnable(holdingTaskFlow, node);
        if (task == null) return;

        if (bypass_hint) task.run();
        else this._executor.submit(task);
    }

    private Runnable _create_runnable(TaskFlow holdingTaskFlow, Node node) {
        // There are two runnable shapes: plain work that may fan out to every ready successor, and
        // condition work whose integer result picks a single successor.
        switch (node._handle) {
            // A thrown TaskExecutionException leaves this runnable early, so successors are
            // skipped. The finally block still sets state 2 and calls decrement_sub_counter.
            case STATIC_WORK, CONDITIONAL_JOIN -> {
                return () -> {
                    try {
                        if (VERBOSE)
                            System.out.println("...run static task " + node.name + " with parent " + node._parent);

                        // State 1 marks the node as running; this node's own increment is balanced
                        // by the decrement in finally, so the count stays raised while the node is
                        // still scheduling successors.
                        node._set_state(1);
                        node.increment_sub_counter(1);
                        if (holdingTaskFlow.isCancelled()) {
                            if (VERBOSE) System.out.println("...taskflow cancelled, ignore " + node.name);
                        } else {
                            try {
                                node._static_work_task.run();
                            } catch (Throwable t) {
                                // After a CONTINUE result the successors are still scheduled;
                                // ABORT cancels the flow, so the check below skips them.
                                _handle_node_exception(
                                        holdingTaskFlow,
                                        node,
                                        t);
                            }

                            // cancelled by exception handler
                            if (!holdingTaskFlow.isCancelled()) {
                                for (var successor : node._successors) {
                                    if (VERBOSE)
                                        System.out.println("...check task successor " + successor.name);
                                    // A successor is scheduled only when
                                    // check_after_predecessor_done reports it ready for this
                                    // predecessor; the count is raised and _parent is set before
                                    // submission, so the link exists before the successor can run.
                                    if (successor.check_after_predecessor_done(node)) {
                                        node.increment_sub_counter(1);
                                        successor._parent = node;
                                        this._schedule(holdingTaskFlow, successor, false);
                                    }
                                }
                            } else {
                                if (VERBOSE) System.out.println("...taskflow cancelled, ignore " + node.name);
                            }
                        }

                        node._set_state(2);
                    } finally {
                        // This is repeated here so the node ends in state 2 and the counter is
                        // lowered even when an exception escapes the try block.
                        node._set_state(2);
                        node.decrement_sub_counter(1);
                    }
                };
            }
            case CONDITIONAL_SWITCH, CONDITIONAL_JOIN_SWITCH -> {
                return () -> {
                    try {
                        if (VERBOSE)
                            System.out.println("...run conditional task " + node.name + " with parent " + node._parent);

                        node._set_state(1);

                        // invoke before hooks
                        this._invoke_before_callbacks(holdingTaskFlow, node);

                        node.increment_sub_counter(1);
                        if (holdingTaskFlow.isCancelled()) {
                            if (VERBOSE) System.out.println("...taskflow cancelled, ignore " + node.name);
                        } else {
                            int successor_id;
                            try {
                                // A null result fails in intValue inside this try, so it is
                                // dispatched like any other exception; after a handled exception
                                // successor_id is -1 and no successor runs.
                                successor_id = node._conditional_switch_task.apply(null).intValue();
                            } catch (Throwable t) {
                                _handle_node_exception(
                                        holdingTaskFlow,
                                        node,
                                        t);
                                successor_id = -1;
                            }

                            if (successor_id != -1) {
                                // cancelled by exception handler
                                if (!holdingTaskFlow.isCancelled()) {
                                    // After-callbacks run only when a successor was picked and the
                                    // flow is not cancelled, and they run before that successor is
                                    // scheduled.
                                    _invoke_after_callbacks(holdingTaskFlow, node);

                                    // The result is a list index: 0 selects the first successor
                                    // and 1 the second; a value outside the list makes get throw.
                                    var successor = node._successors.get(successor_id);
                                    if (successor.check_after_predecessor_done(node)) {
                                        node.increment_sub_counter(1);
                                        successor._parent = node;
                                        this._schedule(holdingTaskFlow, successor, false);
                                    }
                                }  else {
                                    if (VERBOSE) System.out.println("...taskflow cancelled, ignore " + node.name);
                                }
                            }
                            else {
                                if (VERBOSE) System.out.println("...conditional task " + node.name + " return -1, ignore");
                            }
                        }

                        node._set_state(2);
                    } finally {
                        node._set_state(2);
                        node.decrement_sub_counter(1);
                    }
                };
            }
        }

        return null;
    }

    /**
     * Translates the handler's verdict. UNHANDLED cancels and throws; ABORT cancels without
     * throwing, so the calling runnable carries on to its cancellation checks; CONTINUE returns
     * unchanged. Any other value also returns, without cancelling or logging.
     */
    private static void _handle_node_exception(
            TaskFlow holdingTaskFlow,
            Node node,
            Throwable t
    ) {
        var handleRet = holdingTaskFlow.dispatchException(holdingTaskFlow.getTask(node.name()), t);
        switch (handleRet) {
            case TaskFlow.ExceptionHandler.EXCEPTION_UNHANDLED -> {
                // no handler present, just cancel and throw
                holdingTaskFlow.cancel();
                throw new TaskExecutionException(t);
            }
            case TaskFlow.ExceptionHandler.EXCEPTION_CONTINUE -> {
                // ignore this exception, continue executing taskflow
                if (VERBOSE) System.out.println("...taskflow continue after exception on task " + node.name);
                return;
            }
            case TaskFlow.ExceptionHandler.EXCEPTION_ABORT -> {
                // abort asap
                holdingTaskFlow.cancel();
                return;
            }
        }
    }

    /**
     * A failing callback is skipped and the remaining ones still run; a null list is treated as
     * empty.
     */
    private void _invoke_after_callbacks(TaskFlow holdingTaskFlow, Node node) {
        var callbacks = holdingTaskFlow.getTask(node.name).getAfterCallbacks();
        if (callbacks != null) {
            for (var callback : callbacks) {
                try {
                    callback.run();
                }
                catch (Throwable t) {
                    // no throw
                }
            }
        }
    }

    private void _invoke_before_callbacks(TaskFlow holdingTaskFlow, Node node) {
        var callbacks = holdingTaskFlow.getTask(node.name).getBeforeCallbacks();
        if (callbacks != null) {
            for (var callback : callbacks) {
                try {
                    callback.run();
                }
                catch (Throwable t) {
                    // no throw
                }
            }
        }
    }

    /**
     * Resets each node for a new pass, setting its topology, parent, state and join counter; nodes
     * with no dependents are appended to src as sources.
     */
    public void _set_up_graph(Graph graph, Node parent, Topology tpg, int state, List<Node> src) {
        for (var node : graph.getNodes()) {
            node._topology = tpg;
            node._parent = parent;
            node._set_state(state);

            if (node.num_dependents() == 0) src.add(node);

            node._set_up_join_counter();
        }
    }

    void _set_up_topology(TaskFlow holdingTaskFlow, Topology tpg) {
        tpg._sources.clear();

        _set_up_graph(tpg._taskFlow._graph, null, tpg, 0, tpg._sources);

        // The counter equals the number of sources and is set before any of them is submitted; for
        // example, a graph whose sources are a and b starts at 2.
        tpg._sub_counter.set(tpg._get_sources().size());

        _schedule(holdingTaskFlow, tpg._sources);
    }

    /**
     * The predicate is checked once before the first pass; if it is already true or the flow is
     * empty, the callback runs on the calling thread and an already-completed future is returned.
     */
    public Future<Void> run_until(TaskFlow taskFlow, Function<Void, Boolean> pred, Runnable callback) throws InvalidGraphException {
        if (taskFlow.empty() || pred.apply(null)) {
            callback.run();
            var future = new CompletableFuture<Void>();
            future.complete(null);
            return future;
        }

        if (taskFlow.empty()) {
            throw new InvalidGraphException("empty taskflow");
        }

        else if (taskFlow.isInvoked()) {
            // A second run of the same flow is rejected here, since markInvoked sets the flag
            // right after this check.
            throw new InvalidGraphException("taskflow already invoked");
        }

        taskFlow.markInvoked();

        taskFlow.getGraph().update_nodes_execution_type();

        final var future = new CompletableFuture<Void>();
        // The one-element array lets the completion runnable reach the Topology that is being
        // constructed around it.
        final Topology[] tpgHolder = new Topology[1];

        var tpg = new Topology(
                taskFlow,
                new Runnable() {
                    @Override
                    public void run() {
                        // This is where each pass ends or repeats. For run_n with repeat 2, the
                        // predicate at entry sees 2 and gives false; after the first pass it sees
                        // 1, gives false and a second pass is set up; after the second pass it
                        // sees 0 and gives true, so the callback runs and the future completes.
                        // Cancellation also ends the loop here.
                        if (!taskFlow.isCancelled() && !pred.apply(null)) {
                            _set_up_topology(taskFlow, tpgHolder[0]);
                            return;
                        }
                        if (callback != null)
                            callback.run();
                        future.complete(null);

                    }
                }
        );

        tpgHolder[0] = tpg;
        _set_up_topology(taskFlow, tpg);

        return future;
    }
}
