/*
 * Keeps a process-wide registry that maps a database name to a manager class name, and builds each
 * manager by reflection the first time it is requested. A new manager reads its table map from
 * getTableClass and creates one AbstractSqlService per table, also by reflection, keyed by table
 * name. The helper's create, upgrade and downgrade callbacks are passed on to every table service.
 * add must run for a name before getDbManager, or the lookup returns null. remove and destroy mark
 * the services closed and close the helpers.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 类{@code AbstractManager}主要用于实现管理数据表的声明、创建、销毁等功能。
 */
public abstract class AbstractManager extends SQLiteOpenHelper {

    /**
     * Built managers keyed by database name. Entries are added only inside getDbManager and are
     * dropped by remove or destroy.
     */
    private static final Map<String, AbstractManager> mDatabases = new HashMap<String, AbstractManager>();

    /**
     * Maps a database name to the fully qualified class name of its manager and is filled by add.
     * destroy and remove leave it intact, so a removed manager is rebuilt on the next lookup.
     */
    private static final Map<String, String> mDbClass = new HashMap<String, String>();

    private final Map<String, AbstractSqlService> mTables = new HashMap<String, AbstractSqlService>();

    /**
     * Returns null when no manager can be obtained for dbName or the table is not registered. The
     * cast to T is unchecked, so a wrong type fails at the caller.
     */
    public static final <T> T getSqlService(Context context, String dbName, String tabName) {
        AbstractManager manager = getDbManager(context, dbName);
        return manager != null ? manager.<T>getSqlService(tabName) : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSqlService(String tabName) {
        return (T) mTables.get(tabName);
    }

    public AbstractManager(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    /**
     * The first class name registered for a name wins. Later calls with the same name, a null
     * class name or an empty name are ignored.
     */
    public static final void add(String dbName, String cmd) {
        if (cmd == null) {
            return;
        }
        synchronized (AbstractManager.class) {
            if (TextUtils.isEmpty(dbName)) {
                return;
            }
            if (mDbClass.containsKey(dbName)) {
                return;
            }
            mDbClass.put(dbName, cmd);
        }
    }

    /**
     * Marks each table service closed, so its getReadableDatabase and getWritableDatabase return
     * null from then on. It then forgets the services and, if close is true, closes the helper.
     */
    private void clear(boolean close) {
        synchronized (this) {
            Object[] objs = mTables.values().toArray();
            if (objs != null) {
                for (Object o : objs) {
                    ((AbstractSqlService) o).clear();
                }
            }
            mTables.clear();
            if (close) {
                super.close();
            }
        }
    }

    public static final void destroy() {
        synchronized (AbstractManager.class) {
            Object[] objs = mDatabases.values().toArray();
            if (objs != null) {
                for (Object o : objs) {
                    if (o != null)
                        ((AbstractManager) o).clear(true);
                }
            }
            mDatabases.clear();
        }
    }

    /**
     * Looks in the cache once without the lock and again under it, so only one manager is built
     * per name. The registered class needs a public constructor taking (Context, String). Any
     * reflection failure is printed, nothing is cached and null is returned. An
     * IllegalArgumentException from init is not caught and passes to the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getDbManager(Context context, String dbName) {
        AbstractManager db = mDatabases.get(dbName);
        if (db != null) {
            return (T) db;
        }
        synchronized (AbstractManager.class) {
            db = mDatabases.get(dbName);
            if (db != null) {
                return (T) db;
            } else {
                String cmd = mDbClass.get(dbName);
                if (cmd == null) {
                    return null;
                }
                try {
                    Class<?> c = Class.forName(cmd);
                    Constructor<?> ct = c.getConstructor(Context.class, String.class);
                    Object instance = ct.newInstance(context, dbName);
                    if (instance != null && instance instanceof AbstractManager) {
                        db = (AbstractManager) instance;
                        // Tables are registered before the manager is cached or any database is
                        // opened, because onCreate creates only the tables already in mTables.
                        db.init(context);
                        mDatabases.put(dbName, db);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                return (T) db;
            }
        }
    }

    /**
     * Each table class needs a public constructor taking (Context, AbstractManager). A class that
     * fails to load or build is skipped, so the manager may hold fewer tables than getTableClass
     * lists.
     */
    private void init(Context context) {
        Map<String, String> cmds = getTableClass();
        if (cmds == null || cmds.isEmpty()) {
            throw new IllegalArgumentException("no database table");
        }
        Iterator<Entry<String, String>> it = cmds.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> e = it.next();
            String tableName = e.getKey();
            String cmd = e.getValue();

            Class<?> c;
            try {
                c = Class.forName(cmd);

                Constructor<?> ct = c.getConstructor(Context.class, AbstractManager.class);

                Object instance = ct.newInstance(context, this);
                if (instance != null && instance instanceof AbstractSqlService) {
                    AbstractSqlService sql = (AbstractSqlService) instance;
                    sql.setTableName(tableName);
                    mTables.put(tableName, sql);
                }
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
    }

    public static final void remove(String dbName) {
        AbstractManager db;
        synchronized (AbstractManager.class) {
            db = mDatabases.remove(dbName);
        }
        if (db != null) {
            db.clear(true);
        }
    }

    /**
     * Maps each table name to the fully qualified class name of its AbstractSqlService. A null or
     * empty map makes init throw.
     */
    protected abstract Map<String, String> getTableClass();

    /**
     * SQLiteOpenHelper calls this when the database file is first created. Each service then runs
     * its own create statement.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Iterator<Entry<String, AbstractSqlService>> it = mTables.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, AbstractSqlService> e = it.next();
            String tableName = e.getKey();
            AbstractSqlService service = e.getValue();
            service.onCreate(tableName, db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Iterator<Entry<String, AbstractSqlService>> it = mTables.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, AbstractSqlService> e = it.next();
            String tableName = e.getKey();
            AbstractSqlService service = e.getValue();
            service.onDowngrade(tableName, db, oldVersion, newVersion);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Iterator<Entry<String, AbstractSqlService>> it = mTables.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, AbstractSqlService> e = it.next();
            String tableName = e.getKey();
            AbstractSqlService service = e.getValue();
            service.onUpgrade(tableName, db, oldVersion, newVersion);
        }
    }
}
