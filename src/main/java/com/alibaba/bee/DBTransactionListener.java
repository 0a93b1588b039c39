/*
 * Optional callbacks for transaction stages; beginTransactionWithListener accepts one, or null.
 */
package com.alibaba.bee;

public abstract class DBTransactionListener {

    /**
     * 事务开始
     */
    public void onBegin() {}

    /**
     * 事务提交
     */
    public void onCommit() {}

    /**
     * 事务回滚
     */
    public void onRollback() {}
}
