/*
 * Runs the init step of an ISQLite with callbacks that build the schema from table classes, and
 * records what happened in an OpenRet. A fresh database gets a create statement for every class,
 * and an upgrade gets whatever statements TableBuilder derives from the existing database. A
 * downgrade runs no statements, and corruption only sets a flag. Xdb.create reads the returned
 * OpenRet afterwards to choose its listener callback.
 */
package com.tencent.qqmusic.innovation.common.xdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qqmusic.innovation.common.xdb.core.ISQLite;
import com.tencent.qqmusic.innovation.common.xdb.log.XdbLog;
import com.tencent.qqmusic.innovation.common.xdb.model.Table;
import com.tencent.qqmusic.innovation.common.xdb.model.TableBuilder;

import java.util.ArrayList;
import java.util.List;

class XdbOpenHelper {
    static OpenRet open(final ISQLite sqlite, final Context context, final String name, final int version, final Class<?>[] tables, final boolean debug) {
        final String tag = name + "OpenHelper";
        OpenRet openRet;
        // openRet and result are the same object, and the callbacks write into it, so the returned
        // value reflects only callbacks that ran before init returned. If no callback touches it,
        // oldVersion and newVersion both equal version, which reads as the same version.
        final OpenRet result = openRet = new OpenRet(version);
        sqlite.init(context, name, version, debug, new ISQLite.InitListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                XdbLog.info(tag, "[onCreate] dbName = " + name);
                long start = System.currentTimeMillis();

                // All create statements are built before any of them runs, so a class that throws
                // while being turned into a Table or into SQL fails before anything is executed on
                // db.
                List<String> sqlList = new ArrayList<>();
                for (Class<?> cls : tables) {
                    sqlList.add(TableBuilder.getCreateSql(Table.fromClass(cls)));
                }
                XdbLog.info(tag, "[onCreate] analysis time = " + (System.currentTimeMillis() - start));

                start = System.currentTimeMillis();
                for (String sql : sqlList) {
                    XdbLog.info(tag, "[onCreate] exe:" + sql);
                    db.execSQL(sql);
                }
                XdbLog.info(tag, "[onCreate] exe time = " + (System.currentTimeMillis() - start));

                // an old version of -1 marks a freshly created database
                openRet.oldVersion = -1;
                openRet.newVersion = version;
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                XdbLog.info(tag, "[onUpgrade] dbName = " + name + " oldVersion = " + oldVersion + " newVersion = " + newVersion);
                List<String> sqlList = new ArrayList<>();
                long start = System.currentTimeMillis();
                for (Class<?> cls : tables) {
                    // getUpgradeSql receives the open database, so the statements depend on the
                    // schema already stored. Each class can add zero or more statements, and they
                    // run in class order.
                    sqlList.addAll(TableBuilder.getUpgradeSql(db, Table.fromClass(cls)));
                }
                XdbLog.info(tag, "[onUpgrade] analysis time = " + (System.currentTimeMillis() - start));

                start = System.currentTimeMillis();
                for (String sql : sqlList) {
                    db.execSQL(sql);
                    XdbLog.info(tag, "[onUpgrade] exe:" + sql);
                }
                XdbLog.info(tag, "[onUpgrade] exe time = " + (System.currentTimeMillis() - start));

                openRet.oldVersion = oldVersion;
                openRet.newVersion = newVersion;
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                XdbLog.info(tag, "[onDowngrade] dbName = " + name + " oldVersion = " + oldVersion + " newVersion = " + newVersion);
                openRet.oldVersion = oldVersion;
                openRet.newVersion = newVersion;
            }

            @Override
            public void onCorruption() {
                openRet.corrupted = true;
            }
        });
        return result;
    }

    /**
     * Holds the version pair and the corruption flag filled in by the init callbacks. The
     * predicates compare the two versions directly.
     */
    static class OpenRet {
        int oldVersion;
        int newVersion;
        boolean corrupted = false;

        private OpenRet(int version) {
            this.oldVersion = version;
            this.newVersion = version;
        }

        public boolean isCorrupted() {
            return corrupted;
        }

        /**
         * A fresh create writes oldVersion -1, so with version 2 this is true. With version 0 it
         * would be false, because newVersion must be positive.
         */
        public boolean isNewDatabase() {
            if (oldVersion <= 0 && newVersion > 0) {
                return true;
            } else {
                return false;
            }
        }

        boolean isUpgrade() {
            return newVersion > oldVersion;
        }

        boolean isSameVersion() {
            return oldVersion == newVersion;
        }

        boolean isDowngrade() {
            return oldVersion > newVersion;
        }

        @Override
        public String toString() {
            return "[oldVer=" + oldVersion + " newVer=" + newVersion + "]";
        }
    }
}
