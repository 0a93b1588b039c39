/*
 * Keeps one SQLiteOpenHelper per registered database name and one table service per table in that
 * database. Callers first call registerManager with a name and a manager class name. getManager
 * then builds that class by reflection on first use, asks it through getTableDefinitions for
 * table-to-class pairs, and builds each service the same way. The helper's create, upgrade and
 * downgrade callbacks fan out to every service, and closeAll or releaseManager close the services
 * and the database, then forget the manager so the next getManager builds a new one. The static
 * maps are shared by all managers, and writes to them happen under the class lock.
 */
package com.alibaba.ailabs.comm.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库管理抽象基类。
 *
 */
public abstract class AbstractManager extends SQLiteOpenHelper {

    /**
     * Maps table name to service; filled once by initServices before the manager is published.
     */
    private final Map<String, AbstractSqlService> services = new HashMap<String, AbstractSqlService>();

    /**
     * Maps database name to its built manager; getManager reads it without the lock on its fast
     * path.
     */
    private static final Map<String, AbstractManager> instances = new HashMap<String, AbstractManager>();
    /**
     * Maps database name to manager class name; the first registration for a name is kept.
     */
    private static final Map<String, String> managerClasses = new HashMap<String, String>();

    /**
     * @param context
     *            上下文。
     * @param name
     *            数据库名称。
     * @param version
     *            数据库版本。
     */
    public AbstractManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
    }

    /**
     * Each class must be public, have a (Context, AbstractManager) constructor and extend
     * AbstractSqlService; a class that fails to load or construct is printed and left out, so its
     * table gets no service. An empty definition map throws instead.
     */
    private void initServices(Context context) {
        Map<String, String> tableDefinitions = getTableDefinitions();
        if (tableDefinitions == null || tableDefinitions.isEmpty()) {
            throw new IllegalArgumentException("no database table");
        }
        for (Map.Entry<String, String> entry : tableDefinitions.entrySet()) {
            String table = entry.getKey();
            String className = entry.getValue();
            try {
                Class<?> clazz = Class.forName(className);
                Constructor<?> constructor = clazz.getConstructor(Context.class, AbstractManager.class);
                Object object = constructor.newInstance(context, this);
                if (object != null && object instanceof AbstractSqlService) {
                    AbstractSqlService service = (AbstractSqlService) object;
                    // The table name is set before the service is stored, so it is known before
                    // any database callback runs.
                    service.setTableName(table);
                    services.put(table, service);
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
        }
    }

    /**
     * 注册数据库管理。
     *
     * @param name
     *            数据库名称。
     * @param manager
     *            管理类名称。
     */
    public static final void registerManager(String name, String manager) {
        if (manager == null) {
            return;
        }
        synchronized (AbstractManager.class) {
            // Empty names and names already registered are ignored, so a second registration
            // cannot replace the first.
            if (TextUtils.isEmpty(name) || managerClasses.containsKey(name)) {
                return;
            }
            managerClasses.put(name, manager);
        }
    }

    private void closeServices(boolean closeDb) {
        synchronized (this) {
            // release services
            Object[] objects = services.values().toArray();
            if (objects != null) {
                for (Object object : objects) {
                    ((AbstractSqlService) object).close();
                }
            }
            services.clear();
            if (closeDb) {
                // Closes the helper's open database; the services were marked closed above, so
                // they stop handing out databases.
                super.close();
            }
        }
    }

    /**
     * 关闭所有数据库。
     */
    public static final void closeAll() {
        synchronized (AbstractManager.class) {
            // release managers
            Object[] managers = instances.values().toArray();
            if (managers != null) {
                for (Object manager : managers) {
                    if (manager == null) {
                        continue;
                    }
                    ((AbstractManager) manager).closeServices(true);
                }
            }
            instances.clear();
        }
    }

    /**
     * 获取数据库管理。
     *
     * @param context
     *            上下文。
     * @param name
     *            数据库名称。
     * @return 返回管理类实例，如果出异常，返回null。
     */
    public static <T> T getManager(Context context, String name) {
        Object manager = instances.get(name);
        if (manager != null) {
            return (T) manager;
        }
        // A second lookup under the lock ensures that two first callers build only one manager.
        synchronized (AbstractManager.class) {
            manager = instances.get(name);
            if (manager == null) {
                String managerClass = managerClasses.get(name);
                if (managerClass != null) {
                    try {
                        Class<?> clazz = Class.forName(managerClass);
                        // The manager class needs a public (Context, String) constructor; the
                        // database name is passed as the String.
                        Constructor<?> constructor = clazz.getConstructor(Context.class, String.class);
                        Object object = constructor.newInstance(context, name);
                        if (object != null && object instanceof AbstractManager) {
                            manager = object;
                            AbstractManager manager_ = (AbstractManager) manager;

                            // initServices runs before the manager is stored; its
                            // IllegalArgumentException for an empty table map is not among the
                            // caught types, so it reaches the caller and nothing is stored.
                            manager_.initServices(context);
                            instances.put(name, manager_);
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
                }
            }
        }
        return (T) manager;
    }

    /**
     * 获取数据库表对应的操作类。
     *
     * @param context
     *            上下文。
     * @param dbName
     *            数据库名称。
     * @param tableName
     *            表名称。
     */
    @SuppressWarnings("unchecked")
    public static final <T> T getService(Context context, String dbName,
                                         String tableName) {
        // Builds the manager on demand, so the database must already be registered; returns null
        // otherwise or for an unknown table.
        AbstractManager manager = getManager(context, dbName);
        if (manager != null) {
            return (T) manager.getService(tableName);
        }
        return null;
    }

    /**
     * 根据数据库名称释放数据库管理。
     *
     * @param name
     *            数据库名称。
     */
    public static final void releaseManager(String name) {
        AbstractManager manager;
        synchronized (AbstractManager.class) {
            // Removal happens under the class lock, but closing runs outside it and holds only
            // this manager's own lock.
            manager = instances.remove(name);
        }
        if (manager != null) {
            manager.closeServices(true);
        }
    }

    /**
     * 根据表名称获取对应的操作类。
     *
     * @param tableName
     *            表名称。
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(String tableName) {
        return (T) services.get(tableName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this on the first open of a new database file, which happens
        // after initServices, so each service creates its own table here.
        for (Map.Entry<String, AbstractSqlService> entry : services.entrySet()) {
            entry.getValue().createTable(entry.getKey(), db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Map.Entry<String, AbstractSqlService> entry : services.entrySet()) {
            // A version lower than the file's drops and recreates every table, which loses their
            // rows.
            entry.getValue().dropAndRecreate(entry.getKey(), db, oldVersion, newVersion);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Map.Entry<String, AbstractSqlService> entry : services.entrySet()) {
            // Each service decides the migration for its own table.
            entry.getValue().onUpgrade(entry.getKey(), db, oldVersion, newVersion);
        }
    }

    /**
     * 获取所有数据库表对应的定义。
     */
    protected abstract Map<String, String> getTableDefinitions();

}
