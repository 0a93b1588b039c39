/*
 * Opens an encrypted SQLite database through SQLiteOpenHelper with write-ahead logging. Its
 * password is chosen on the first getDatabase call by trying up to five ciphers from the
 * CipherGenerator set beforehand, keeping the first one under which isDatabaseCorrupt is false.
 * Lifecycle events go out as DBAdapter notifications and as events, alarm results and error logs
 * on the DBManager statistic interface. checkDbRecreate and onDatabaseOpened share a per-name
 * creation time in DBStatusUtils and the openTime field that getDatabase sets. Corruption is
 * handled by a nested handler that notifies listeners before and after it delegates to the default
 * handler.
 */
package com.alibaba.bee.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.CipherGenerator;
import com.alibaba.bee.DBConfigUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DBStatusUtils;
import com.alibaba.bee.ExceptionUtils;
import com.alibaba.sqlcrypto.DatabaseErrorHandler;
import com.alibaba.sqlcrypto.DefaultDatabaseErrorHandler;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SafeDBHelper extends SQLiteOpenHelper implements DBHelper<SQLiteDatabase> {

    private static final String TAG = "SDBHelper";
    private static final String DB_CREATE_TIME_PREFIX = "db_create_time_";
    /**
     * Upper bound on passes in checkDatabaseCanOpen, so at most five ciphers are tried before the
     * check gives up and raises an alarm.
     */
    private final static int MAX_CIPHER_RETRY = 5;

    private CipherGenerator cipherGenerator;
    private Context context;
    private String password;
    
    /**
     * Set after the first cipher check in getDatabase so that later calls skip the check; read and
     * written only inside the synchronized getDatabase.
     */
    private boolean initialized;
    
    /**
     * Elapsed-realtime stamp taken just before the cipher check. onDatabaseOpened subtracts it to
     * get the open duration, and checkDbRecreate logs it. It stays 0 until getDatabase runs.
     */
    private long openTime;

    public SafeDBHelper(Context context, final String name) {
        // Version 1 and a null cursor factory are fixed here; the error handler is given the name
        // so its corruption reports identify the database.
        super(context, name, null, 1,new SafeDatabaseErrorHandler(name));
        this.context = context;
        setWriteAheadLoggingEnabled(true);
    }

    private static class SafeDatabaseErrorHandler implements DatabaseErrorHandler {
        private DefaultDatabaseErrorHandler defaultHandler = new DefaultDatabaseErrorHandler();
        private String dbName;

        public SafeDatabaseErrorHandler(String dbName) {
            this.dbName = dbName;
        }

        /**
         * Order matters here. Listeners are told the database is closed before the default handler
         * acts on the corrupt file, and they are told of the error only afterwards. The event,
         * alarm and log then all carry dbName with isSafe set to true.
         */
        public void onCorruption(SQLiteDatabase dbObj) {
            DBAdapter.notifyClosed(dbName);

            defaultHandler.onCorruption(dbObj);

            DBAdapter.notifyError(dbName);

    		Map<String,String> params = new HashMap<String,String>();
            params.put("dbName", dbName);
            params.put("isSafe", String.valueOf(true));
    		// 触发统计
            DBManager.getInstance().getStatisticInterface().reportEvent("bee_db_corruption",params);

            // 触发告警
            HashMap<String, String> alarmParams = new HashMap<String, String>(params);
            // The alarm map is a copy of params, so the event key reaches only the alarm and not
            // the map already reported.
            alarmParams.put("event", "bee_db_corruption");
            DBManager.getInstance().getStatisticInterface().reportResult(false, alarmParams);


    		// 触发日志
            DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
                    String.format("SafeDBHelper.onCorruption :%s", dbName));

        }

    }

    /**
     * Ciphers are tried under a class-wide lock on DefaultCipherGenerator, so the cipher checks of
     * all helpers in the process run one at a time. Each pass sets the cipher as the password and
     * tests it with isDatabaseCorrupt. When a pass fails, a DefaultCipherGenerator has clearAbi
     * called before the next getCipher. Example: if pass 0 fails and pass 1 succeeds, regenerate
     * and isHit are both true, saveAbi runs, the regenerate event is reported and no alarm fires.
     * If all five passes fail, the last cipher stays set and the alarm fires.
     */
    private void checkDatabaseCanOpen() {
        final CipherGenerator cipherGenerator = this.cipherGenerator;
        // Read from the local snapshot taken before the loop. Only the V2 generator supplies
        // stored phone info; otherwise it stays null and is logged as null.
        String storedPhoneInfo = null;
        if (cipherGenerator instanceof DefaultCipherGeneratorV2) {
            storedPhoneInfo = ((DefaultCipherGeneratorV2)cipherGenerator).getStoredPhoneInfo();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultDbSo = null;
        if (sharedPreferences != null) {
            defaultDbSo = sharedPreferences.getString("dt_default_db_abi", null);
        }
        StringBuilder phoneInfo = new StringBuilder();
        boolean hasHit = false;
        boolean isHit = false;
        final int maxRetry = MAX_CIPHER_RETRY;
        boolean regenerate = false;
        synchronized (DefaultCipherGenerator.class) {
            // The field is re-read on each pass. If no generator was set, the loop never runs and
            // the null branch below takes over.
            for (int i = 0; i < maxRetry && this.cipherGenerator != null; ++i) {
                final String cipher = this.cipherGenerator.getCipher();
                if (this.cipherGenerator instanceof DefaultCipherGenerator) {
                    // hasHit is overwritten on every pass, so the reported value reflects the last
                    // pass tried.
                    hasHit = ((DefaultCipherGenerator)this.cipherGenerator).hasSavedAbi();
                    // The device string each candidate key is made from is collected one per
                    // pass, each followed by a newline. Three passes give three lines in the
                    // logged phoneInfo.
                    phoneInfo.append(((DefaultCipherGenerator)this.cipherGenerator).getCipherKey()).append("\n");
                }
                setCipherPassword(cipher);
                if (isDatabaseCorrupt()) {
                    Log.w(TAG,"check db cipher regenerate " + i);
                    if (this.cipherGenerator instanceof DefaultCipherGenerator) {
                        ((DefaultCipherGenerator)this.cipherGenerator).clearAbi();
                        regenerate = true;
                    }
                } else {
                    isHit = true;
                    finishCipherCheck();
                    break;
                }
            }
            // Reached when no generator was set before getDatabase: an empty password is applied
            // and the call stack is reported.
            if (this.cipherGenerator == null) {
                DebugTools.reportCallStack("Cipher generator should not be null.");
                setCipherPassword("");
            }
        }
        final Map<String,String> params = new HashMap<String,String>();
        params.put("dbName",getDatabaseName());
        params.put("hasHit",String.valueOf(hasHit));
        params.put("isHit", String.valueOf(isHit));
        params.put("phoneInfo", phoneInfo.toString());
        // This event is reported whenever any pass failed with a DefaultCipherGenerator, whether
        // or not a later pass hit.
        if (regenerate) {
            // 触发统计
            DBManager.getInstance().getStatisticInterface().reportEvent("bee_db_cipher_regenerate",params);
        }

        String strABIs = null;
        if (Build.SUPPORTED_ABIS != null) {
            strABIs = Arrays.toString(Build.SUPPORTED_ABIS);
        }
        // This log line is written on every check, tagged with the calling thread's id.
        DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
            String.format("[%s]SafeDBHelper.checkDatabaseCanOpen:db=%s,hasHit=%s,isHit=%s,defaultAbi=%s,abiList=%s,cachePhoneInfo=%s,phoneInfo=%s",
            Thread.currentThread().getId(),getDatabaseName(),hasHit,isHit,defaultDbSo,strABIs,storedPhoneInfo,phoneInfo.toString()));
        // The alarm fires only when no cipher opened the database. hasCachePhoneInfo is added only
        // when the stored info is non-empty, while cachePhoneInfo is always put, possibly as null.
        if (!isHit) {
            // 触发告警
            final HashMap<String, String> alarmParams = new HashMap<String, String>(params);
            if (!TextUtils.isEmpty(storedPhoneInfo)) {
                alarmParams.put("hasCachePhoneInfo", "true");
            }
            alarmParams.put("cachePhoneInfo", storedPhoneInfo);
            alarmParams.put("event", "bee_db_cipher_regenerate");
            DBManager.getInstance().getStatisticInterface().reportResult(false, alarmParams);
        }
    }

    /**
     * Called only after a cipher has passed. Only a DefaultCipherGenerator has saveAbi called;
     * other generator types are left untouched.
     */
    private void finishCipherCheck() {
        if (cipherGenerator instanceof DefaultCipherGenerator) {
            ((DefaultCipherGenerator)cipherGenerator).saveAbi();
        }
    }

    /**
     * The cipher check runs once per helper instance, and openTime is stamped first so that the
     * duration reported on open includes the check. Synchronization keeps two first callers from
     * checking at the same time. If checkDatabaseCanOpen throws, initialized stays false and the
     * next call repeats the check.
     */
    @Override
    public synchronized SQLiteDatabase getDatabase() {
    	if (!initialized) {
    	    openTime = SystemClock.elapsedRealtime();
    		checkDatabaseCanOpen();
    		initialized = true;
    	}

        return getWritableDatabase();
    }

    /**
     * Listeners are notified only after the underlying close returns.
     */
    @Override
    public synchronized void close() {
        super.close();
        DBAdapter.notifyClosed(super.getDatabaseName());
    }

    @Override
    public final boolean isOpen() {
        // Returns true in every state, without asking the underlying database.
        return true;
    }

    /**
     * Returns the value last passed to setCipherPassword, or null before the first cipher check.
     */
    public String getPassword() {
        return password;
    }

    public void onDatabaseCreated(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * A non-zero stored creation time means this name was created or opened before, so arriving
     * here again counts as a recreate. It is then reported as an event, a stack-trace log and an
     * alarm. Depending on config, the database is also marked for table checks or DBManager is
     * released, and listeners get notifyReleased. A zero time only logs a first create. Exceptions
     * from the body are caught and logged rather than propagated, and a null context skips
     * everything.
     */
    public final void checkDbRecreate(SQLiteDatabase objDb) {
        try {
            if (context == null) {
                return;
            }
            String dbName = getDatabaseName();
            File dbFile = context.getDatabasePath(dbName);
            long createTime = DBStatusUtils.getCreateTime(context,dbName);
            long now = System.currentTimeMillis();
            Map<String,String> params = new HashMap<String,String>();
            params.put("dbName",getDatabaseName());
            params.put("createTime", String.valueOf(createTime));
            params.put("now", String.valueOf(now));
            params.put("openTime",String.valueOf(openTime));
            // File size and modification time are added only when the file exists at check time.
            if (dbFile.exists()) {
                params.put("fileLength", String.valueOf(dbFile.length()));
                params.put("fileModify", String.valueOf(dbFile.lastModified()));
            }
            if (createTime != 0) {
                // 触发统计
                DBManager.getInstance().getStatisticInterface().reportEvent("bee_db_recreate",params);

                DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
                        String.format("SafeDBHelper.db recreate:%s,createTime=%s,now=%s,openTime=%s,stack=%s",
                                getDatabaseName(),createTime,now,openTime,Log.getStackTraceString(new Throwable())));
                if (DBConfigUtils.isCheckTableEnabled()) {
                    ExceptionUtils.markDbRecreate(getDatabaseName());
                }
                if (DBConfigUtils.isResetTableEnabled()) {
                    DBManager.getInstance().release();
                }

                DBAdapter.notifyReleased(dbName);

                // 触发告警
                HashMap<String, String> alarmParams = new HashMap<String, String>(params);
                alarmParams.put("event", "bee_db_recreate");
                DBManager.getInstance().getStatisticInterface().reportResult(false, alarmParams);
            } else {
                DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
                        String.format("SafeDBHelper.db onCreate:%s,createTime=%s,now=%s", getDatabaseName(),createTime,now));
            }

            // Runs after both branches, so the creation time is stamped whether this was a first
            // create or a recreate.
            DBStatusUtils.setCreateTime(context,dbName);
        } catch (Exception e) {
            DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
                    "SafeDBHelper.onCreate fail:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Stamps a creation time when none is stored, so a database first seen on open is also
     * tracked. It then notifies listeners of the open and of the time since openTime. If
     * getDatabase never ran, openTime is 0 and the duration equals elapsed realtime since boot.
     */
    public void onDatabaseOpened(SQLiteDatabase sqLiteDatabase) {
        if (DBStatusUtils.getCreateTime(context,getDatabaseName()) == 0) {
            DBStatusUtils.setCreateTime(context,getDatabaseName());
            long now = System.currentTimeMillis();
            DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
                    String.format("SafeDBHelper.db onOpen,markCreate:%s,now=%s", getDatabaseName(),now));
         }
        DBAdapter.notifyOpened(getDatabaseName());

        long duration = SystemClock.elapsedRealtime() - openTime;
        DBAdapter.notifyProgress(getDatabaseName(),duration);
    }

    public final void onVersionChanged(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Must be called before the first getDatabase. It locks the helper's monitor just as
     * getDatabase does, so this method cannot swap the generator in the middle of a check.
     */
    synchronized void setCipherGenerator(CipherGenerator cipherGenerator) {
        this.cipherGenerator = cipherGenerator;
    }

    /**
     * Keeps a copy for getPassword and also forwards the value to the parent helper.
     */
    public void setCipherPassword(String password) {
        this.password = password;
        super.setPassword(password);
    }

}
