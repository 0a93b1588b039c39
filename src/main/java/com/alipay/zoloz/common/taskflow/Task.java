/*
 * A user-facing handle around a Node that wires dependency edges in a chainable style and keeps
 * optional before and after callback lists. a.precede(b) and b.succeed(a) add the same edge a→b,
 * and both return the receiver. The callback lists are created on first add; their getters return
 * read-only views, or an empty list when none were added.
 */
package com.alipay.zoloz.common.taskflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Task {
    public static Node.State State;
    Node _node;
    private final TaskFlow _owner;
    private List<Runnable> _afterCallbacks;
    private List<Runnable> _beforeCallbacks;

    public Task(Node node) {
        this(node, null);
    }

    public Task(Node node, TaskFlow owner) {
        this._node = node;
        this._owner = owner;
    }

    public void addAfterCallback(Runnable action) {
        if (_afterCallbacks == null) {
            _afterCallbacks = new ArrayList<>();
        }
        _afterCallbacks.add(action);
    }

    public void addBeforeCallback(Runnable action) {
        if (_beforeCallbacks == null) {
            _beforeCallbacks = new ArrayList<>();
        }
        _beforeCallbacks.add(action);
    }

    public List<Runnable> getAfterCallbacks() {
        if (_afterCallbacks != null) {
            return Collections.unmodifiableList(_afterCallbacks);
        }
        return Collections.emptyList();
    }

    public List<Runnable> getBeforeCallbacks() {
        if (_beforeCallbacks != null) {
            return Collections.unmodifiableList(_beforeCallbacks);
        }
        return Collections.emptyList();
    }

    protected TaskFlow getOwner() {
        return _owner;
    }

    /**
     * Returns one of the Node.State values, read atomically.
     */
    public int getState() {
        return this._node._state.intValue();
    }

    public Task precede(Task task) {
        this._node._precede(task._node);
        return this;
    }

    public Task succeed(Task task) {
        task._node._precede(this._node);
        return this;
    }
}
