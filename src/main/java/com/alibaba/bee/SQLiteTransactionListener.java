package com.alibaba.bee;

/**
 * Told when a transaction started by DBManager.runInTransaction begins, commits or rolls back.
 */
public interface SQLiteTransactionListener {

    void onBegin();

    void onCommit();

    void onRollback();
}
