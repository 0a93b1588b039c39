/*
 * Base of a chain of upload conditions: check passes only when every node from this one to the
 * tail passes. addCount, onUploaded and getLimit are forwarded down the chain.
 */
package com.amap.apis.utils.core.statistics.updatestrategy;

public abstract class UpdateStrategy {

    public UpdateStrategy() {
    }

    public UpdateStrategy(UpdateStrategy next) {
        this.next = next;
    }

    UpdateStrategy next;

    public void addCount(int count) {
        if (next != null) {
            next.addCount(count);
        }
    }


    public void onUploaded(boolean isSuccess) {
        if (next != null) {
            next.onUploaded(isSuccess);
        }
    }

    public int getLimit() {
        if (next != null) {
            return Math.min(Integer.MAX_VALUE, next.getLimit());
        }
        return Integer.MAX_VALUE;
    }


    public boolean check() {
        // next is checked first, so && skips this node's isSatisfied, and its lazy loads or record
        // removal, when the rest fails.
        return next != null ? next.check() && isSatisfied() : isSatisfied();
    }

    protected abstract boolean isSatisfied();
}
