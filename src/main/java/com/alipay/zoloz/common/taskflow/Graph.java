/*
 * Holds task nodes linked by successor and dependent edges and orders them topologically with
 * Kahn's algorithm. It marks each node with execution-type flags and a branch stack that show
 * where forks and joins occur. update_nodes_execution_type walks the nodes in that order, so each
 * node's dependents are already marked when it inherits from them. dump renders the graph as
 * Graphviz DOT text, using the flags and the DONE state for shape and color. verify runs the
 * marking and reports bad branch nesting by throwing an exception.
 */
package com.alipay.zoloz.common.taskflow;

import com.alipay.zoloz.common.taskflow.exceptions.InvalidGraphException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Stack;

public class Graph {
    /**
     * Kept in insertion order. Node does not override equals, so addNode rejects duplicates by
     * identity.
     */
    private final List<Node> _nodes = new ArrayList<>();

    /**
     * Matches by identity and returns -1 when absent. Every successor must therefore have been
     * added to this graph, or the in-degree array access in the sort throws.
     */
    private int _find_index(List<Node> nodes, Node adjNode) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) == adjNode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Needed because the marking pass sets flags with |=, so flags from an earlier run would
     * otherwise pile up.
     */
    private void _reset_all_nodes_execution_type() {
        for (Node node : _nodes) {
            node._execution_type = 0;
        }
    }

    /**
     * Counts incoming edges, queues zero-in-degree nodes and releases each successor when its
     * count reaches zero. For A→B, A→C and B→C the counts are 0, 1 and 2, giving A, B, C. Nodes on
     * a cycle never reach zero and are left out, so the result is shorter than the node list.
     */
    private List<Node> _topological_sort() {
        List<Node> sorted = new ArrayList<>();
        List<Node> nodes = new ArrayList<>(_nodes);
        int[] inDegrees = new int[nodes.size()];
        Queue<Integer> que = new LinkedList<>();
        // init inDegrees
        for (int i = 0; i < nodes.size(); i++) {
            Node curr = nodes.get(i);
            for (Node succ : curr._successors) {
                // A repeated edge is counted twice here and decremented twice below, so the totals
                // stay consistent.
                inDegrees[_find_index(nodes, succ)]++;
            }
        }
        // find all indexes of inDegree == 0
        for (int i = 0; i < nodes.size(); i++) {
            if (inDegrees[i] == 0) {
                que.offer(i);
            }
        }
        while (!que.isEmpty()) {
            Node curr = nodes.get(que.poll());
            sorted.add(curr);
            for (Node succ : curr._successors) {
                int idx = _find_index(nodes, succ);
                if (--inDegrees[idx] == 0) {
                    que.offer(idx);
                }
            }
        }

        return sorted;
    }

    private static String getNodeNameWithStatus(Node node) {
        return node.name();
    }

    /**
     * Join is checked first, so a node that is both a join and a fork is drawn as a doublecircle.
     * Only a DONE node is filled green.
     */
    private static String getNodeStyle(Node node) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if ((node._execution_type & Node.ExecutionType.BRANCH_JOIN) != 0) {
            sb.append("shape=doublecircle");
        } else if ((node._execution_type & Node.ExecutionType.BRANCH_FORK) != 0) {
            sb.append("shape=diamond");
        } else if ((node._execution_type & Node.ExecutionType.BROADCAST_FORK) != 0) {
            sb.append("shape=diamond");
        } else {
            sb.append("shape=box");
        }

        if (node._has_state(Node.State.DONE)) {
            sb.append(",style=filled,fillcolor=green");
        }
        sb.append("]");
        return sb.toString();
    }

    public void addNode(Node node) {
        if (!_nodes.contains(node)) {
            _nodes.add(node);
        }
    }

    public void clear() {
        _nodes.clear();
    }

    /**
     * Node names are written unquoted. Two nodes A→B give "digraph
     * {\nA[shape=box];\nB[shape=box];\nA -> B\n}\n".
     */
    public String dump() {
        // print node list
        StringBuilder dot = new StringBuilder();
        dot.append("digraph {");
        dot.append('\n');

        for (Node node : _nodes) {
            dot.append(getNodeNameWithStatus(node)).append(getNodeStyle(node)).append(";\n");
        }

        // print edges
        for (Node node : _nodes) {
            for (Node succ : node._successors) {
                dot.append(getNodeNameWithStatus(node)).append(" -> ").append(getNodeNameWithStatus(succ));
                dot.append('\n');
            }
        }
        dot.append("}\n");
        return dot.toString();
    }

    public boolean empty() {
        return _nodes.isEmpty();
    }

    /**
     * A read-only view backed by the live list, so later calls to addNode or clear show through
     * it.
     */
    List<Node> getNodes() {
        return Collections.unmodifiableList(_nodes);
    }

    public int size() {
        return _nodes.size();
    }

    public List<Node> topological_sort() {
        return _topological_sort();
    }

    /**
     * For each node, the first dependent sets the context: if that dependent is a fork or in a
     * branch, the node becomes IN_BRANCH and copies its inherited stack. Each later dependent must
     * then also be in a branch with an equal inherited stack, or InvalidGraphException is thrown,
     * and a match marks the node BRANCH_JOIN. Later dependents are not checked when the first one
     * was outside any branch.
     */
    public void update_nodes_execution_type() throws InvalidGraphException {
        _reset_all_nodes_execution_type();
        List<Node> sortedNodes = _topological_sort();
        // Copies the sorted list, so nodes on a cycle are never visited.
        Queue<Node> deque = new LinkedList<>(sortedNodes);
        while (!deque.isEmpty()) {
            // pop front
            Node node = deque.poll();
            InheritProp inheritProp = null;
            for (Node dep : node._dependents) {
                if (inheritProp == null) {
                    inheritProp = new InheritProp();
                    // The continue on both paths keeps the first dependent out of the join check
                    // below.
                    if ((dep._execution_type & (Node.ExecutionType.BRANCH_FORK | Node.ExecutionType.BROADCAST_FORK | Node.ExecutionType.IN_BRANCH)) == 0) {
                        continue;
                    }
                    inheritProp._branchStack = dep._get_inherit_branch_stack();
                    inheritProp._execution_type |= Node.ExecutionType.IN_BRANCH;
                    continue;
                }

                if ((inheritProp._execution_type & Node.ExecutionType.IN_BRANCH) != 0) {
                    if ((dep._execution_type & (Node.ExecutionType.BRANCH_FORK | Node.ExecutionType.BROADCAST_FORK | Node.ExecutionType.IN_BRANCH)) == 0) {
                        throw new InvalidGraphException("node " + dep.name() + "," +node.name() + " is not in same branch");
                    }
                    // Stack equality compares element by element through
                    // BranchStackElement.equals, which compares the fork nodes.
                    if (!Objects.equals(inheritProp._branchStack, dep._get_inherit_branch_stack())) {
                        throw new InvalidGraphException("node " + dep.name() + "," +node.name() + " is not in same branch");
                    }
                    inheritProp._execution_type |= Node.ExecutionType.BRANCH_JOIN;
                }
            }

            if (inheritProp != null) {
                node._execution_type |= inheritProp._execution_type;
                // The stack is always a new object, so the pushes below never change a dependent's
                // stack.
                node._branchStack = inheritProp._branchStack;
            }

            switch (node._handle) {
                case STATIC_WORK:
                case CONDITIONAL_JOIN: {
                    // For example, a static work node with three successors becomes a broadcast
                    // fork and pushes itself.
                    if (node._successors.size() > 1) {
                        node._execution_type |= Node.ExecutionType.BROADCAST_FORK;
                        node._branchStack.push(new Node.BranchStackElement(node));
                    }
                }
                break;
                case CONDITIONAL_JOIN_SWITCH:
                case CONDITIONAL_SWITCH: {
                    // Plain assignment drops the IN_BRANCH and BRANCH_JOIN bits set above, while
                    // the inherited stack is kept.
                    node._execution_type = Node.ExecutionType.BRANCH_FORK;
                    node._branchStack.push(new Node.BranchStackElement(node));
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * verify this graph topology and update all nodes's _execution_type
     *
     * @return always true; an invalid graph throws InvalidGraphException
     */
    public boolean verify() throws InvalidGraphException {
        update_nodes_execution_type();
        return true;
    }

    /**
     * A per-node scratch value. Its empty stack is what a node gets when its first dependent is
     * outside any branch.
     */
    private static class InheritProp {
        Stack<Node.BranchStackElement> _branchStack = new Stack<>();
        int _execution_type;
    }
}
