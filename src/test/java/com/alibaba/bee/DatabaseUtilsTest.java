/*
 * Runs the schema statements that DatabaseUtils builds on an in-memory SQLite database, for two
 * tables whose time columns declare the same index name. SQLite index names are shared across a
 * whole database. The check that both tables own an index therefore holds only if the built SQL
 * gives each table an index of its own.
 */
package com.alibaba.bee;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Schema statements of the bee database, run on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseUtilsTest {

    @DBTable(name = "tb_note")
    public static class Note extends BaseTableEntry {
        @DBColumn(name = "time", indexName = "idx_time", sort = 1)
        public long time;
    }

    @DBTable(name = "tb_memo")
    public static class Memo extends BaseTableEntry {
        @DBColumn(name = "time", indexName = "idx_time", sort = 1)
        public long time;
    }

    /**
     * Creates the table first, then each of its indexes; null is passed as the second argument to
     * both builders.
     */
    private static void create(SQLiteDatabase db, Class<? extends TableEntry> clazz) {
        db.execSQL(DatabaseUtils.buildCreateTableSql(clazz, null));
        for (String sql : DatabaseUtils.getCreateIndexSqls(clazz, null)) {
            db.execSQL(sql);
        }
    }

    @Test
    public void twoTablesWithTheSameIndexNameEachGetTheirIndex() {
        // A null path gives an in-memory database that is gone once it is closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        create(db, Note.class);
        create(db, Memo.class);
        // sql IS NOT NULL skips SQLite's automatic indexes, which have no SQL text, so only the
        // created indexes are counted.
        Cursor c = db.rawQuery("SELECT tbl_name FROM sqlite_master WHERE type='index' AND sql IS NOT NULL"
                + " ORDER BY tbl_name", null);
        StringBuilder tables = new StringBuilder();
        while (c.moveToNext()) {
            tables.append(c.getString(0)).append(' ');
        }
        c.close();
        db.close();
        // Tables are sorted by name and each is followed by a space, so this shows exactly one
        // index for each table.
        assertEquals("tb_memo tb_note ", tables.toString());
    }
}
