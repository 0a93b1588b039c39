package com.alipay.zoloz.common.threadpool;

/** A group of tasks that run one after another, by priority, then in the order they were added. */
public interface Transaction {
    void addTransaction(String id, Runnable r, String processName);

    void addTransaction(String id, Runnable r, String processName, Priority priority);

    boolean hasTransaction(String id);

    void removeTransaction(String id);

    void clearTransactions();
}
