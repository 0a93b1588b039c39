/*
 * Tracks the schema state of each table in memory, so a table is created or given missing columns
 * only once per process. States are keyed by "table@db". The first lookup for a database scans
 * sqlite_master once and marks every existing table as needing a column check; any other table
 * starts as new. ensureTable, upgradeTable and hasTable read that state, while createTable and
 * addMissingColumns run the DDL inside a transaction and move the state to ready. onTableDropped
 * and resetTableStatus forget state, so the next call checks the table again.
 */
package com.alibaba.bee.impl;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.DBConfigUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.ExceptionUtils;
import com.alibaba.bee.impl.table.ColumnType;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.bee.impl.table.TableInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DBChecker {
    private static final String TAG = "DBChecker";

    /**
     * Run at most once per database, guarded by checkedDatabases, to seed tableStates with the
     * tables that already exist.
     */
    private static final String tableListQuery = "SELECT name FROM sqlite_master WHERE type='table'";
    private static final String selectAllFrom = "SELECT * FROM ";
    /**
     * Only column names are read from the cursor, so one row is enough and an empty table still
     * yields its columns.
     */
    private static final String limitSuffix = " LIMIT 0, 1";

    /**
     * The state values are compared with ==, so the three constants must stay distinct.
     */
    private static final int STATE_NEW = 0; //如果表不存在，创建表以及建索引
    private static final int STATE_NEEDS_COLUMNS = 1; //表存在，更新列信息
    private static final int STATE_READY = 2;   //已完成检查

    private DBAdapter dbAdapter = null;
    /**
     * Each key maps to one AtomicInteger shared by every caller. A state set by one thread is
     * therefore seen by the others without locking the map.
     */
    private ConcurrentHashMap<String, AtomicInteger> tableStates = new ConcurrentHashMap<String, AtomicInteger>();
    /**
     * Used only as a presence marker: a database listed here is not rescanned until
     * resetTableStatus clears it.
     */
    private ConcurrentHashMap<String, Boolean> checkedDatabases = new ConcurrentHashMap<String, Boolean>();

    DBChecker(DBAdapter dbAdapter) {
        this.dbAdapter = dbAdapter;
    }

    /**
     * Returns 1 when there is nothing to add, 2 when the columns were added and committed, and 0
     * on any failure. It compares column counts only and appends the entry's trailing columns. For
     * example, a table with 3 columns and an entry declaring 5 runs ADD COLUMN for columnTypes[3]
     * and columnTypes[4]. So new columns must be declared after the existing ones.
     */
    private int addMissingColumns(String dbName, Class<? extends TableEntry> entryClass, String table, AtomicInteger tableState) {
        int state = 0;
        new StringBuilder().append("check table column ").append(table);
        TableInfo<?> tableInfo = DatabaseUtils.getTableInfo(entryClass);
        Cursor c = dbAdapter.rawQuery(dbName, null, selectOneRowSql(table), null);
        try {
            //if table exists, check if needs to add any columns
            String[] existingColumns = c.getColumnNames();
            ColumnType[] columnTypes = tableInfo.getColumns();

            // This path does not change tableState; ensureTable and upgradeTable set it to ready
            // from the return value.
            if (existingColumns == null || columnTypes == null
                    || columnTypes.length <= existingColumns.length) {
                return 1;
            }
            new StringBuilder().append("exec add table column ").append(table);
            dbAdapter.beginTransaction(dbName);
            int addState = 0;
            try {
                // Checked again inside the transaction because another caller may already have
                // added the columns and set ready; in that case nothing runs, but the commit still
                // counts as success.
                if (tableState.get() == STATE_NEEDS_COLUMNS) {
                    for (int i = existingColumns.length; i < columnTypes.length; ++i) {
                        String sql = DatabaseUtils.buildAddColumnSql(table, columnTypes[i]);
                        if (sql != null) {
                            dbAdapter.execSql(dbName, sql);
                        }
                    }
                    tableState.set(STATE_READY);
                }
                dbAdapter.setTransactionSuccessful(dbName);
                addState = 2;
            } catch (Exception e) {
                Log.w(TAG, "exec add table column failed", e);
            } finally {
                dbAdapter.endTransaction(dbName);
            }
            if (addState == 2) {
                dbAdapter.notifyTableChanged(dbName, table);
            }
            state = addState;
        } catch (Exception e) {
            Log.w(TAG, "exec add table column, query table failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return state;
    }

    /**
     * Returns true whenever the transaction commits, including when another caller created the
     * table first and the state was no longer new. Listeners are notified only after
     * endTransaction.
     */
    private boolean createTable(String dbName, Class<? extends TableEntry> entryClass, String table, AtomicInteger tableState) {

        String newCreateSql = DatabaseUtils.buildCreateTableSql(entryClass, table);
        List<String> newCrateIndexArr = DatabaseUtils.getCreateIndexSqls(entryClass, table);
        boolean result = false;
        dbAdapter.beginTransaction(dbName);
        try {
            // the state is checked again, another caller may have created the table meanwhile
            if (tableState.get() == STATE_NEW) {
                dbAdapter.execSql(dbName, newCreateSql);
                for (String newIndexSql : newCrateIndexArr) {
                    dbAdapter.execSql(dbName, newIndexSql);
                }
                DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "", "create table success " + table);
                tableState.set(STATE_READY);
                if(DBConfigUtils.isTableRecordEnabled()) {
                    ExceptionUtils.markTableExistCheck(dbName, table);
                }
            }
            dbAdapter.setTransactionSuccessful(dbName);
            result = true;
        } catch (Exception exception) {
            Log.w(TAG, "exec create table failed", exception);
        } finally {
            dbAdapter.endTransaction(dbName);
        }
        if (result) {
            dbAdapter.notifyTableCreated(dbName, table);
        }
        return result;
    }

    private static String selectOneRowSql(String table) {
        return selectAllFrom + table + limitSuffix;
    }

    /**
     * Only the table name is trimmed, so " user " in database "main" gives "user@main", but dbName
     * must match exactly.
     */
    private static String tableKey(String table, String dbName) {
        return (table.trim() + "@" + dbName);
    }

    /**
     * When the key is unknown, the database is scanned first so that an existing table gets
     * STATE_NEEDS_COLUMNS. Only then is STATE_NEW offered. putIfAbsent makes every concurrent
     * caller end up holding the same AtomicInteger, and the scan's entry wins over the new one.
     */
    private AtomicInteger getTableState(String dbName, String tableKey) {
        AtomicInteger tableState = tableStates.get(tableKey);
        if (tableState == null || tableState.get() < STATE_NEW) {
            if (checkedDatabases.get(dbName) == null) {
                Cursor sc = dbAdapter.rawQuery(dbName, null, tableListQuery, null);
                new StringBuilder().append("check sqlite master ").append(dbName);
                if (sc != null) {
                    try {
                        while (sc.moveToNext()) {
                            String tableName = sc.getString(0);
                            tableStates.putIfAbsent(tableKey(tableName, dbName), new AtomicInteger(STATE_NEEDS_COLUMNS));
                            if (DBConfigUtils.isTableRecordEnabled()) {
                                ExceptionUtils.markTableExistCheck(dbName, tableName);
                            }
                        }
                    } catch (Throwable throwable) {
                        // The database is marked as checked even when the scan fails, so it is not
                        // rescanned. The cursor is closed before the error propagates.
                        checkedDatabases.put(dbName, Boolean.TRUE);
                        sc.close();
                        throw throwable;
                    }
                }
                checkedDatabases.put(dbName, Boolean.TRUE);
                if (sc != null) {
                    sc.close();
                }
            }
            tableState = new AtomicInteger(STATE_NEW);
            AtomicInteger preExists = tableStates.putIfAbsent(tableKey, tableState);
            if (preExists != null) {
                tableState = preExists;
            }
        }
        return tableState;
    }

    /**
     * Returns true once the table is ready, creating it or adding columns as needed. With a null
     * entryClass no DDL is possible, so it returns true without changing the state.
     */
    boolean ensureTable(String dbName, Class<? extends TableEntry> entryClass, String table) {

        if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(table)) {
            new StringBuilder().append("check table failed, param is empty ").append(table);
            return false;
        }

        AtomicInteger tableState = getTableState(dbName, tableKey(table, dbName));

        if (tableState.get() == STATE_READY) {
            return true;
        }

        if (entryClass != null) {
            final boolean success;
            if (tableState.get() == STATE_NEEDS_COLUMNS) {
                // addMissingColumns returns 1 or 2 on success and 0 on failure, so any non-zero
                // value counts as success here.
                success = addMissingColumns(dbName, entryClass, table, tableState) != 0;
            } else if (tableState.get() == STATE_NEW) {
                success = createTable(dbName, entryClass, table, tableState);
            } else {
                success = true;
            }
            if (!success) {
                return false;
            }
            tableState.set(STATE_READY);
        }

        return true;
    }

    /**
     * Acts only on commands whose first three letters are "DRO" in any case. The database stays in
     * checkedDatabases, so the next lookup of this table gets STATE_NEW without a rescan and
     * ensureTable recreates it.
     */
    void onTableDropped(String dbName, String tableCommand) {
        if (tableCommand != null && tableCommand.length() >= 3) {
            String c = tableCommand.substring(0, 3);
            if ("DRO".equals(c.toUpperCase())) {
                String tn = DatabaseUtils.parseTableName(tableCommand);
                if (!TextUtils.isEmpty(tn)) {
                    String tableKey = tableKey(tn, dbName);
                    tableStates.remove(tableKey);
                    dbAdapter.notifyTableDropped(dbName, tn);
                }
            }
        }
    }

    /**
     * True for tables found in sqlite_master or already created. An unknown table is registered as
     * STATE_NEW as a side effect, and the method returns false.
     */
    boolean hasTable(String dbName, String table) {
        if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(table)) {
            new StringBuilder().append("check table failed, param is empty ").append(table);
            return false;
        }
        int tableState = getTableState(dbName, tableKey(table, dbName)).get();
        return tableState == STATE_READY || tableState == STATE_NEEDS_COLUMNS;
    }

    /**
     * Never creates a table. It returns false for a table in STATE_NEW, for a null entryClass or
     * when adding columns fails.
     */
    boolean upgradeTable(String dbName, Class<? extends TableEntry> entryClass, String table) {
        if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(table)) {
            new StringBuilder().append("check table failed, param is empty ").append(table);
            return false;
        }

        AtomicInteger tableState = getTableState(dbName, tableKey(table, dbName));
        if (tableState.get() == STATE_READY) {
            return true;
        }

        if (entryClass != null && tableState.get() == STATE_NEEDS_COLUMNS) {
            int state = addMissingColumns(dbName, entryClass, table, tableState);
            if (state > 0) {
                tableState.set(STATE_READY);
                return true;
            }
        }
        return false;
    }

    /**
     * Clearing both maps makes the next lookup rescan sqlite_master for every database.
     */
    public void resetTableStatus() {
        DBManager.getInstance().getStatisticInterface().reportError("BeeDb", null, "DBChecker.resetTableStatus");
        checkedDatabases.clear();
        tableStates.clear();
    }
}
