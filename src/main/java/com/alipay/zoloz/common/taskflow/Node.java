/*
 * Represents one vertex of the task graph: its edges, the kind of work it runs, its branch
 * markings, and state and counters updated through atomic operations. Graph fills _execution_type
 * and _branchStack. _set_up_join_counter must run after that, because it reads those flags to
 * decide how many predecessor completions release the node. check_after_predecessor_done is called
 * as each predecessor finishes and reports whether this node is now ready. The sub counters pass
 * completion of outstanding work up the parent chain to the topology.
 */
package com.alipay.zoloz.common.taskflow;

import com.alipay.zoloz.common.log.ComLog;
import com.alipay.zoloz.common.taskflow.compat.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Node {
    String name;
    /**
     * Outstanding work under this node; reaching exactly zero passes one decrement upward.
     */
    final AtomicInteger _sub_counter = new AtomicInteger(0);
    Topology _topology;
    Node _parent;
    // successors
    List<Node> _successors = new ArrayList<>();
    // dependents
    List<Node> _dependents = new ArrayList<>();
    handle_t _handle;
    /**
     * The innermost fork is on top.
     */
    Stack<BranchStackElement> _branchStack = new Stack<>();
    /**
     * A bit set of ExecutionType flags.
     */
    int _execution_type = 0;
    final AtomicInteger _state = new AtomicInteger(State.INIT);

    /**
     * A spin flag that makes conditional join checks run one at a time.
     */
    final AtomicBoolean _is_checking_pred = new AtomicBoolean(false);
    /**
     * The number of predecessor completions still needed before the node is ready.
     */
    final AtomicInteger _join_counter = new AtomicInteger(0);

    Runnable _static_work_task;
    /**
     * Receives a predecessor's name and returns whether that completion counts toward the join.
     */
    Function<String, Boolean> _conditional_join_task;
    Function<Void, Integer> _conditional_switch_task;

    enum handle_t {
        STATIC_WORK,
        CONDITIONAL_SWITCH,
        CONDITIONAL_JOIN,
        CONDITIONAL_JOIN_SWITCH,
    }

    public interface State {
        int INIT = 0;
        int RUNNING = 1;
        int DONE = 2;
    }

    /**
     * Single-bit flags combined with |; for example, BROADCAST_FORK | IN_BRANCH gives 5.
     */
    interface ExecutionType {
        int BROADCAST_FORK = 1;
        int BRANCH_FORK = 1 << 1;
        int IN_BRANCH = 1 << 2;
        int BRANCH_JOIN = 1 << 3;
    }

    private int decrement_join_counter() {
        int n = this._join_counter.addAndGet(-1);
        ComLog.d("decrement join counter " + name + " " + n);
        return n;
    }

    /**
     * Returns a copy, so callers may push onto it without touching this node. A join drops the
     * level it closes: [F1, F2] becomes [F1], and [F1, F2, self] becomes [F1, self].
     */
    Stack<BranchStackElement> _get_inherit_branch_stack() {
        Stack<BranchStackElement> stack = new Stack<>();
        stack.addAll(_branchStack);
        if ((_execution_type & Node.ExecutionType.BRANCH_JOIN) != 0) {
            stack.remove(_closed_branch_index());
        }
        return stack;
    }

    /**
     * Requires a non-empty stack. The top is skipped when it is this node's own fork entry.
     */
    private int _closed_branch_index() {
        int top = _branchStack.size() - 1;
        return _branchStack.get(top)._node == this ? top - 1 : top;
    }

    boolean _has_state(int s) {
        return this._state.get() == s;
    }

    /**
     * Records the edge in both lists with no duplicate check, so calling it twice adds a parallel
     * edge that is counted twice.
     */
    void _precede(Node node) {
        this._successors.add(node);
        node._dependents.add(this);
    }

    void _set_state(int state) {
        this._state.set(state);
    }

    /**
     * Conditional joins need one accepted predecessor. A join that closes a broadcast fork waits
     * for all its dependents, while one that closes a branch fork waits for one, since only one
     * path runs. Any other node waits for all its dependents, so three dependents give 3.
     */
    void _set_up_join_counter() {
        if (_handle == handle_t.CONDITIONAL_JOIN || _handle == handle_t.CONDITIONAL_JOIN_SWITCH) {
            // conditional join nodes fire once their join condition accepts a predecessor
            this._join_counter.set(1);
            return;
        }

        // a branch-join node takes its counter from the fork type of the branch it closes
        if ((_execution_type & ExecutionType.BRANCH_JOIN) != 0) {
            // The innermost fork other than this node's own level is the one this join closes.
            Node.BranchStackElement joinBranchStackElement = _branchStack.get(_closed_branch_index());
            int forkExecutionType = joinBranchStackElement._node._execution_type;
            if ((forkExecutionType & ExecutionType.BROADCAST_FORK) != 0) {
                this._join_counter.set(_dependents.size());
            } else if ((forkExecutionType & ExecutionType.BRANCH_FORK) != 0) {
                this._join_counter.set(1);
            } else {
                // Thrown when the closed fork's flags have neither fork bit set.
                throw new IllegalStateException("missing branch fork type for node " + this.name);
            }
        } else {
            this._join_counter.set(_dependents.size());
        }
    }

    /**
     * Returns true only when this completion makes the node ready. Static and switch nodes just
     * decrement. Conditional joins take the spin flag, ignore the call unless the state is INIT,
     * ask the join task about the predecessor's name, and decrement only if it agrees.
     */
    public boolean check_after_predecessor_done(Node predecessor) {
        switch (_handle) {
            case STATIC_WORK:
            case CONDITIONAL_SWITCH: {
                return this.decrement_join_counter() == 0;
            }
            case CONDITIONAL_JOIN:
            case CONDITIONAL_JOIN_SWITCH: {
                // hold
                while (!this._is_checking_pred.compareAndSet(false, true)) {
                    Thread.yield();
                }
                try {
                    if (this._state.get() != State.INIT) {
                        ComLog.d("...check join task " + this.name + " failed, state " + this._state.get());
                        return false;
                    }
                    if (!this._conditional_join_task.apply(predecessor.name())) {
                        return false;
                    }
                    boolean ok = this.decrement_join_counter() == 0;
                    ComLog.d("...check join task " + this.name + " result " + ok);
                    return ok;
                } finally {
                    this._is_checking_pred.set(false);
                }
            }
            default:
                throw new IllegalStateException("unknown handle type " + this._handle);
        }
    }

    /**
     * Decrements the sub counter by n; when it reaches zero, one decrement is passed on to the parent,
     * or to the topology for a node without parent.
     */
    public int decrement_sub_counter(int n) {
        // A counter of 2 decremented by 2 reaches 0 and passes one decrement to the parent. A node
        // without a parent needs a non-null _topology at that point, and a result other than zero
        // propagates nothing.
        int n1 = this._sub_counter.addAndGet(-1 * n);
        ComLog.d("decrement sub counter " + this.name + " " + n1);
        if (n1 == 0) {
            if (this._parent != null) {
                this._parent.decrement_sub_counter(1);
            } else {
                int topologyN = this._topology.decrement_sub_counter(1);
                if (topologyN == 0) {
                    ComLog.d("topology execution done");
                }
            }
        }
        return n1;
    }

    public int increment_sub_counter(int n) {
        int n1 = this._sub_counter.addAndGet(n);
        ComLog.d("increment sub counter " + name + " " + n1);
        return n1;
    }

    public String name() {
        return name;
    }

    public int num_dependents() {
        return this._dependents.size();
    }

    public int num_successors() {
        return this._successors.size();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Node{" +
                "_handle=" + _handle +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Equality uses Node.equals, which Node does not override, so elements match by node identity.
     */
    static class BranchStackElement {
        final Node _node;

        BranchStackElement(Node node) {
            this._node = node;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BranchStackElement that = (BranchStackElement) o;

            if (_node != null) {
                return _node.equals(that._node);
            } else {
                return that._node == null;
            }
        }

        @Override
        public int hashCode() {
            return _node != null ? _node.hashCode() : 0;
        }
    }
}
