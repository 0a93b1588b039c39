/*
 * Queues runnables into named groups. Each group is backed by a Transaction that is created on
 * first use and kept in mTransactionMap. Every add, remove and clear is posted to mProcessHandler,
 * so those changes run one at a time, in posting order, on that handler's thread. Ids are
 * generated at once on the caller's thread and returned before the posted add has run. A remove or
 * synchronous query issued later with that id is queued behind the add, so it sees the add.
 */
package com.alipay.iot.common.threadpool.impl;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.zoloz.common.log.ComLog;
import com.alipay.zoloz.common.threadpool.Priority;
import com.alipay.zoloz.common.threadpool.Transaction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class TransactionRunner {

	/**
	 * Returns null and posts nothing when groupName is empty. The group is created inside the
	 * posted runnable, not here. Example: if no id was made before in this process, group "scan"
	 * gets "Transaction_scan_0", and the next call for any group gets suffix 1.
	 */
	public String addTransaction(final Runnable r, final String processName, final String groupName) {
		if (TextUtils.isEmpty(groupName)) {
			return null;
		}
		final String id = generateId(groupName);

		mProcessHandler.post(new Runnable() {
			@Override
			public void run() {
				Transaction transaction = getTransaction(groupName, true);
				if (transaction != null) {
					transaction.addTransaction(id, r, processName);
				}
			}
		});
		return id;
	}

	/**
	 * Same flow as the three-argument overload, except the priority is passed on to the group's
	 * addTransaction.
	 */
	public String addTransaction(final Runnable r, final String processName, final String groupName, final Priority priority){
		if (TextUtils.isEmpty(groupName)) {
			return null;
		}
		final String id = generateId(groupName);

		mProcessHandler.post(new Runnable() {
			@Override
			public void run() {
				Transaction transaction = getTransaction(groupName, true);
				if (transaction != null) {
					transaction.addTransaction(id, r, processName, priority);
				}
			}
		});
		return id;
	}

	public TransactionRunner(@NonNull Handler processHandler) {
		mProcessHandler = processHandler;
	}

	/**
	 * COUNTER is static and atomic, so concurrent callers in different groups and runner instances
	 * never receive the same suffix.
	 */
	public static String generateId(String groupName) {
		return "Transaction_" + groupName + "_" + COUNTER.getAndIncrement();
	}

	/**
	 * Every call that passes createIfNotExist=true comes from a handler runnable, so groups are
	 * only created on the handler thread.
	 */
	private Transaction getTransaction(@NonNull String groupName, boolean createIfNotExist) {
		Transaction transaction = mTransactionMap.get(groupName);
		if (transaction == null && createIfNotExist) {
			transaction = new TransactionImpl(groupName);
			mTransactionMap.put(groupName, transaction);
			ComLog.i(TAG, "create Transaction group " + groupName + "; " + transaction);
		}
		return transaction;
	}

	/**
	 * Posted, so it runs after adds posted earlier. Once the group is removed, a later add with
	 * the same name creates a fresh TransactionImpl.
	 */
	public void clearTransactions(final String groupName) {
		if (TextUtils.isEmpty(groupName)) {
			return;
		}
		mProcessHandler.post(new Runnable() {
			@Override
			public void run() {
				Transaction transaction = getTransaction(groupName, false);
				if (transaction != null) {
					transaction.clearTransactions();
					mTransactionMap.remove(groupName);
					ComLog.i(TAG, "clear Transaction group " + groupName + "; " + transaction);
				}
			}
		});
	}

	/**
	 * With sync false, the lookup runs on the caller's thread against the concurrent map and does
	 * not see adds still queued on the handler. With sync true, the lookup is posted behind them
	 * and the caller blocks for the answer.
	 */
	public boolean hasTransaction(final String id, final String groupName, boolean sync) {
		if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(id)) {
			return false;
		}
		if (!sync) {
			Transaction transaction = getTransaction(groupName, false);
			if (transaction != null) {
				return transaction.hasTransaction(id);
			}
		} else {
			final AtomicBoolean ret = new AtomicBoolean();
			final CountDownLatch latch = new CountDownLatch(1);
			mProcessHandler.post(new Runnable() {
				@Override
				public void run() {
					Transaction transaction = getTransaction(groupName, false);
					if (transaction != null) {
						ret.set(transaction.hasTransaction(id));
					}
					latch.countDown();
				}
			});

			try {
				// Waits at most 3 seconds. On timeout, ret keeps its default false unless the
				// runnable already set it.
				latch.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return ret.get();
		}
		return false;
	}

	/**
	 * A missing group is ignored. The id itself is not checked for emptiness here.
	 */
	public void removeTransaction(final String id, final String groupName) {
		if (TextUtils.isEmpty(groupName)) {
			return;
		}
		mProcessHandler.post(new Runnable() {
			@Override
			public void run() {
				Transaction transaction = getTransaction(groupName, false);
				if (transaction != null) {
					transaction.removeTransaction(id);
				}
			}
		});
	}

	private static final String TAG = "Transaction";
	private static final AtomicInteger COUNTER = new AtomicInteger(0);
	private final Handler mProcessHandler;
	/**
	 * Maps group name to Transaction. The concurrent map lets the non-sync hasTransaction read it
	 * off the handler thread.
	 */
	private final Map<String, Transaction> mTransactionMap = new ConcurrentHashMap<>();
}
