/*
 * Debug checks that post delayed runnables to the main looper; a runnable that finds a resource
 * still open or a transaction unfinished throws a RuntimeException carrying the stack captured at
 * the call site. Cursor and statement watches always fire after TIMEOUT_MS and cannot be
 * cancelled. Transaction watches are queued per tag, and each cancelPending removes the oldest one
 * for that tag, so every watchTransaction needs one matching cancelPending. reportCallStack throws
 * on the main thread as soon as possible, and checkNotMainThread throws at once on the calling
 * thread.
 */
package com.alibaba.bee.impl;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.bee.DBManager;
import com.alibaba.bee.SQLiteStatement;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class DebugTools {

    private static final String TAG = "Beedb_DebugTools";

    private static class WarningMsg {
        static final String CURSOR_OPEN_MSG = "Database cursor is not closed or statement execution is too slow. ";
        static final String STATEMENT_OPEN_MSG = "SQLiteStatement is not closed or statement execution is too slow. ";
        static final String MAIN_THREAD_MSG = "Database operation can not be on the main thread. ";
        static final String TRANSACTION_MSG = "Database may not end transaction or execution is too slow. ";
    }

    private static class DBDebugInfo {
        /**
         * FIFO queue, so cancelPending cancels the earliest watchTransaction still queued for the
         * tag.
         */
        BlockingQueue<Runnable> pending;

        DBDebugInfo() {
            this.pending = new LinkedBlockingQueue<>();
        }
    }

    private static final long TIMEOUT_MS = 30000;

    /**
     * Every runnable runs on the main thread, so the exceptions they throw propagate out of the
     * main looper instead of reaching the database caller.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Compound get-then-put steps are guarded by synchronizing on this map, not only by its own
     * concurrency.
     */
    private static final ConcurrentHashMap<String, DBDebugInfo> debugInfos = new ConcurrentHashMap<>();

    public static String buildDescription(String dbPath, String table, String sql) {
        StringBuilder sb = new StringBuilder();
        sb.append("Database: ").append(dbPath);
        if (!TextUtils.isEmpty(table)) {
            sb.append(" table: ").append(table);
        }
        if (!TextUtils.isEmpty(sql)) {
            sb.append(" sql: ").append(sql);
        }
        return sb.toString();
    }

    /**
     * A tag that is empty or unknown is ignored; the tag's entry stays in the map after its queue
     * empties.
     */
    public static void cancelPending(String tag) {
        if (TextUtils.isEmpty(tag)) return;
        synchronized (debugInfos) {
            DBDebugInfo info = debugInfos.get(tag);
            if (info == null) return;

            Runnable runnable = info.pending.poll();
            if (runnable != null) {
                mainHandler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Puts a newline before each frame, so the trace starts on a line of its own when appended to
     * a message.
     */
    private static String stackTraceToString(Throwable tr) {
        StackTraceElement[] stackTraceElements = tr.getStackTrace();
        if (stackTraceElements != null){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < stackTraceElements.length; i++) {
                sb.append("\n");
                sb.append(stackTraceElements[i].toString());
            }
            return sb.toString();
        }
        return "";
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * The cursor is closed before throwing, so it is released even though the exception reports a
     * failure.
     */
    public static void watchCursor(final Cursor cursor, final String description, final Throwable throwInfo) {

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (cursor == null) {
                    return;
                }

                if (!cursor.isClosed()) {
                    cursor.close();
                    throw new RuntimeException(WarningMsg.CURSOR_OPEN_MSG + description + stackTraceToString(throwInfo));
                }
            }
        }, TIMEOUT_MS);
    }

    /**
     * The Throwable is created by the caller, so its stack shows where the transaction began. On
     * timeout the runnable removes the whole tag entry, so later cancelPending calls for that tag
     * do nothing.
     */
    public static void watchTransaction(final String tag, final String description, final Throwable throwInfo) {

        if (TextUtils.isEmpty(tag)) return;

        Runnable runnable;
        synchronized (debugInfos) {
            DBDebugInfo info = debugInfos.get(tag);
            if (info == null) {
                info = new DBDebugInfo();
                debugInfos.put(tag, info);
            }

            runnable = new Runnable() {
                @Override
                public void run() {

                    synchronized (debugInfos) {
                        DBDebugInfo info = debugInfos.get(tag);
                        if (info != null) {
                            debugInfos.remove(tag);
                            throw new RuntimeException(WarningMsg.TRANSACTION_MSG + description + stackTraceToString(throwInfo));
                        }
                    }
                }
            };
            info.pending.offer(runnable);
        }

        // Posted after the lock is released; only the queue insertion happens under the lock.
        mainHandler.postDelayed(runnable, TIMEOUT_MS);
    }

    /**
     * Does nothing unless debug is enabled. The stack is captured on the calling thread, but the
     * exception is thrown later on the main thread.
     */
    public static void reportCallStack(final String... where) {
        if (!DBManager.isDebugEnabled()) {
            return;
        }
        final Throwable throwInfo = new Throwable();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                if (where != null) {
                    for (String s : where) {
                        builder.append(s);
                    }
                }
                throw new RuntimeException(builder.append("\n" + stackTraceToString(throwInfo)).toString());
            }
        });
    }

    /**
     * Throws synchronously, so the caller's own stack shows in the exception.
     */
    public static void checkNotMainThread(String description) {
        if (isMainThread()) {
            throw new RuntimeException(WarningMsg.MAIN_THREAD_MSG + description);
        }
    }

    /**
     * Same timed check as watchCursor, applied to a statement; it closes the statement before
     * throwing.
     */
    public static void watchStatement(final SQLiteStatement sqliteStatement, final String description, final Throwable throwInfo) {

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sqliteStatement == null) {
                    return;
                }

                if (!sqliteStatement.isClosed()) {
                    sqliteStatement.close();
                    throw new RuntimeException(WarningMsg.STATEMENT_OPEN_MSG + description + stackTraceToString(throwInfo));
                }
            }
        }, TIMEOUT_MS);
    }
}
