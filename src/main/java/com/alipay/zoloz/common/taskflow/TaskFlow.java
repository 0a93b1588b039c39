/*
 * Builds a named task graph and holds the state shared while it runs. Each emplace variant wraps a
 * callable in a Node whose handle tells the executor how to run it, adds that node to the graph
 * and registers a Task under a unique name, which makeEdge then uses to link tasks. During a run,
 * tasks share parameters through the concurrent context map, the executor checks the cancelled
 * flag, and task failures are routed through dispatchException to the registered handlers.
 */
package com.alipay.zoloz.common.taskflow;

import com.alipay.zoloz.common.taskflow.compat.Function;
import com.alipay.zoloz.common.taskflow.exceptions.InvalidGraphException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskFlow {

    /**
     * Handlers return one of the three constants below; dispatchException stops at the first
     * handler that returns anything other than EXCEPTION_UNHANDLED.
     */
    public interface ExceptionHandler {

        int EXCEPTION_UNHANDLED = 0;
        int EXCEPTION_CONTINUE = 1;       // continue executing taskflow
        int EXCEPTION_ABORT = 2;             // abort the taskflow execution

        int handleException(Task task, Throwable e);
    }

    public TaskFlow(String name){
        this._name = name;
    }

    public TaskFlow(){
        this("unknown");
    }

    /**
     * _graph and _tasks hold the same nodes: each emplace variant adds one Node to the graph and
     * one Task keyed by its name, and clear empties both.
     */
    final Graph _graph = new Graph();
    /**
     * Backed by ConcurrentHashMap so tasks running on different pool threads can share parameters;
     * a null key or value is rejected with NullPointerException.
     */
    private final Map<String, Object> contexts = new ConcurrentHashMap<>();
    private final Map<String, Task> _tasks = new HashMap<>();
    /**
     * Package-private flags read by the executor: _is_invoked lets a flow be started only once,
     * and _is_cancelled stops further work once set; clear resets neither.
     */
    AtomicBoolean _is_invoked = new AtomicBoolean(false);
    AtomicBoolean _is_cancelled = new AtomicBoolean(false);
    /**
     * Created on the first addExceptionHandler as a copy-on-write list, so dispatchException can
     * iterate it while handlers are added or removed; it stays null until then.
     */
    private List<ExceptionHandler> _exceptionHandlers;
    private final String _name;

    public static Task createTask(TaskFlow flow, Runnable callable, String name) {
        return flow.emplace(callable, name);
    }

    public static Task createTask(TaskFlow flow, String name) {
        return flow.emplace(() -> { }, name);
    }

    public static Task createEmptyTask(TaskFlow flow, String name) {
        return createTask(flow, new Runnable() {
            @Override
            public void run() {

            }
        }, name);
    }

    public static Task createConditionTask(TaskFlow flow, Function<Void, Integer> conditionCallable, String name) {
        return flow.emplace(conditionCallable, name);
    }

    /**
     * The predicate returns TRUE for every predecessor name it is given, unlike
     * createRaceJoinWithPredicate, where the caller supplies it.
     */
    public static Task createRaceJoin(TaskFlow flow, Runnable callable, String name) {
        return flow.emplace(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String predecessor) {
                return Boolean.TRUE;
            }
        }, callable, name);
    }

    public static Task createRaceJoinWithPredicate(TaskFlow flow, Function<String, Boolean> pred, Runnable callback, String name) {
        return flow.emplace(pred, callback, name);
    }

    /**
     * Names are the keys used by makeEdge and getTask, so a duplicate name throws
     * IllegalArgumentException before any node is added to the graph.
     */
    public Task emplace(Runnable callable, String name) {
        if (_tasks.containsKey(name))
            throw new IllegalArgumentException("task name already exists");

        var node = new Node();
        node.setName(name);
        node._handle = Node.handle_t.STATIC_WORK;
        node._static_work_task = callable;
        this._graph.addNode(node);
        var task = new Task(node, this);
        _tasks.put(name, task);
        return task;
    }

    /**
     * The executor uses the condition's result as an index into the node's successor list, and -1
     * schedules no successor.
     */
    public Task emplace(Function<Void, Integer> conditionCallable, String name) {
        if (_tasks.containsKey(name))
            throw new IllegalArgumentException("task name already exists");

        var node = new Node();
        node.setName(name);
        node._handle = Node.handle_t.CONDITIONAL_SWITCH;
        node._conditional_switch_task = conditionCallable;
        this._graph.addNode(node);
        var task = new Task(node, this);
        _tasks.put(name, task);
        return task;
    }

    public Task emplace(Function<String, Boolean> pred, Function<Void, Integer> conditionCallable, String name) {
        if (_tasks.containsKey(name))
            throw new IllegalArgumentException("task name already exists");

        var node = new Node();
        node.setName(name);
        node._handle = Node.handle_t.CONDITIONAL_JOIN_SWITCH;
        node._conditional_join_task = pred;
        node._conditional_switch_task = conditionCallable;
        this._graph.addNode(node);
        var task = new Task(node, this);
        _tasks.put(name, task);
        return task;
    }

    public Task emplace(Function<String, Boolean> pred, Runnable callable, String name) {
        if (_tasks.containsKey(name))
            throw new IllegalArgumentException("task name already exists");

        var node = new Node();
        node.setName(name);
        node._handle = Node.handle_t.CONDITIONAL_JOIN;
        node._conditional_join_task = pred;
        node._static_work_task = callable;
        this._graph.addNode(node);
        var task = new Task(node, this);
        _tasks.put(name, task);
        return task;
    }

    public Object getContextParam(String key) {
        return this.contexts.get(key);
    }

    public void setContextParam(String key, Object value) {
        this.contexts.put(key, value);
    }

    public Map<String, Object> getContexts() {
        return contexts;
    }

    public void setContextParams(Map<String, Object> params) {
        this.contexts.clear();
        this.contexts.putAll(params);
    }

    public void addExceptionHandler(ExceptionHandler handler) {
        if (_exceptionHandlers == null) {
            _exceptionHandlers = new CopyOnWriteArrayList<>();
        }
        this._exceptionHandlers.add(handler);
    }

    public void removeExceptionHandler(ExceptionHandler handler) {
        var handlers = this._exceptionHandlers;
        if (handlers != null) {
            handlers.remove(handler);
        }
    }

    /**
     * Both names must already be registered through emplace, because the tasks are looked up in
     * _tasks and the successor's task is used directly.
     */
    public void makeEdge(String predecessor, String successor) {
        var predTask = this._tasks.get(predecessor);
        var succTask = this._tasks.get(successor);
        succTask.succeed(predTask); // succ depends on pred
    }

    /**
     * Only sets the flag; the executor checks it before running a node's work and before
     * scheduling that node's successors.
     */
    public void cancel() {
        this._is_cancelled.set(true);
    }

    public boolean isCancelled() {
        return this._is_cancelled.get();
    }

    public void markInvoked() {
        this._is_invoked.set(true);
    }

    public boolean verify() throws InvalidGraphException {
        return this._graph.verify();
    }

    public boolean verifyNoThrow() {
        try {
            return this._graph.verify();
        }
        catch (InvalidGraphException e) {
            return false;
        }
    }

    public Graph getGraph() {
        return this._graph;
    }

    public Task getTask(String taskName) {
        return this._tasks.get(taskName);
    }

    public boolean isInvoked() {
        return this._is_invoked.get();
    }

    String name() {
        return this._name;
    }

    int num_tasks() {
        return this._graph.size();
    }

    boolean empty() {
        return this._graph.empty();
    }

    /**
     * Removes nodes and task names, so names can be registered again; contexts, handlers and the
     * invoked and cancelled flags are kept.
     */
    void clear() {
        this._graph.clear();
        this._tasks.clear();
    }

    /**
     * Handlers are asked in the order they were added; for example, with handlers returning
     * UNHANDLED and then ABORT, the result is ABORT and later handlers are not asked. With no
     * handlers the result is EXCEPTION_UNHANDLED, which makes the executor cancel the flow and
     * throw.
     */
    public int dispatchException(Task task, Throwable t) {
        var handlers = this._exceptionHandlers;
        if (handlers != null) {
            for (var handler : handlers) {
                int r = handler.handleException(task, t);
                if (r != ExceptionHandler.EXCEPTION_UNHANDLED) {
                    // handler provides solution, neither terminate nor rethrow
                    return r;
                }
            }
        }

        // No solution found, [terminate&rethrow] the taskflow execution
        return ExceptionHandler.EXCEPTION_UNHANDLED;
    }
}
