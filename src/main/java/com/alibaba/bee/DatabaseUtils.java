/*
 * Builds the SQLite statement strings for table entry classes and reads the statement kind and
 * table name back out of raw SQL. Column and index layouts come from the TableInfo that
 * getTableInfo fetches from TableClassPool. The insert, update, create-table and add-column
 * builders all emit column definitions or bound column lists in getColumns order. Index
 * definitions are gathered per column into maps keyed by prefixed index name, then rendered one
 * CREATE INDEX per key. Table names are written as quoted SQL string literals, and parseTableName
 * strips those quotes again when reading a name back.
 */
package com.alibaba.bee;

import android.text.TextUtils;

import com.alibaba.bee.impl.TableClassPool;
import com.alibaba.bee.impl.table.ColumnType;
import com.alibaba.bee.impl.table.DataType;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.bee.impl.table.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseUtils {

	public static final int TYPE_SELECT = 1;
	public static final int TYPE_INSERT = 2;
	public static final int TYPE_UPDATE = 3;
	public static final int TYPE_REPLACE = 4;
	public static final int TYPE_DELETE = 5;

	public static final int CONFLICT_NONE = 0;
	public static final int CONFLICT_ROLLBACK = 1;
	public static final int CONFLICT_ABORT = 2;
	public static final int CONFLICT_FAIL = 3;
	public static final int CONFLICT_IGNORE = 4;
	public static final int CONFLICT_REPLACE = 5;
	public static final int TYPE_UNKNOWN = 99;

	/**
	 * Indexed by the CONFLICT_* constants 0 to 5, so CONFLICT_REPLACE (5) yields " OR REPLACE ";
	 * each non-empty entry carries its own surrounding spaces.
	 */
	private static final String[] CONFLICT_CLAUSES = { "", " OR ROLLBACK ",
		" OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "
	};

	/**
	 * Emits one statement per map entry; HashMap gives no fixed order across index names. The
	 * index name is appended as is, while the table name is quoted.
	 */
	private static void buildCreateIndexSql(String tbName, List<String> output, Map<String,List<IndexInfo>> indexes, boolean isUnique) {
		StringBuilder sb = new StringBuilder(128);
		Comparator<IndexInfo> comparator = new Comparator<IndexInfo>() {
			@Override
			public int compare(IndexInfo obj1, IndexInfo obj2) {
				// Lower sequence numbers come first; Collections.sort is stable, so equal
				// sequences keep the order in which the columns were collected.
				return obj1.sequence - obj2.sequence;
			}
		};
		for (Map.Entry<String,List<IndexInfo>> entry : indexes.entrySet()) {
			sb.append("CREATE ");
			if (isUnique) {
				sb.append("UNIQUE ");
			}
			sb.append("INDEX IF NOT EXISTS ");
			sb.append(entry.getKey());
			sb.append(" ON ");
			appendEscapedString(sb, tbName);
			sb.append('(');
			List<IndexInfo> list =  entry.getValue();
			Collections.sort(list, comparator);
			boolean isFirst = true;
			for (IndexInfo ii : list) {
				if (isFirst) {
					isFirst = false;
				} else {
					sb.append(",");
				}
				sb.append(ii.columnName);
			}
			sb.append(')');
			output.add(sb.toString());
			// The builder is reused for every index, so it must be cleared after each statement.
			sb.setLength(0);
		}
	}
	
	/**
	 * Each definition is "name" or "name:seq". For example, "byAge:2" on column age with table
	 * "user" adds (age, 2) under "user_byAge", and "byAge" alone gets sequence 0. Columns that
	 * share a definition name end up in one composite index.
	 */
	private static void collectIndexes(String tbName, ColumnType ct, Map<String,List<IndexInfo>> indexes, boolean isUnique) {
		String[] defs = isUnique ? ct.uniqueIndexNames : ct.indexNames;
		if (defs == null) {
			return;
		}
		for (String def : defs) {
			if (TextUtils.isEmpty(def)) {
				continue;
			}
			int pos = def.indexOf(":");
			// A definition that starts with ":" has no index name and is skipped.
			if (pos == 0) {
				continue;
			}
			String indexName;
			int indexSeq;
			if (pos == -1) {
				indexName = def;
				indexSeq = 0;
			} else {
				indexName = def.substring(0, pos);
				// A missing or non-numeric sequence such as "idx:x" falls back to 0 through
				// parseIntSafe.
				indexSeq = parseIntSafe(def.substring(pos + 1));
			}
			indexName = indexName.trim();
			if (tbName != null) {
				indexName = tbName + "_" + indexName;
			}
			List<IndexInfo> indexColumns = indexes.get(indexName);
			if (indexColumns == null) {
				indexColumns = new ArrayList<IndexInfo>();
				indexes.put(indexName, indexColumns);
			}
			indexColumns.add(new IndexInfo(ct.columnName, indexSeq));
		}
	}

	private static void appendColumnDefinition(ColumnType ct, StringBuilder sql) {
		DataType type = ct.converter.getDataType();
		sql.append(ct.columnName);
		// A primary key column is always written as an autoincrement INTEGER, whatever its
		// converter's data type, and it never gets a DEFAULT clause.
		if (ct.primaryKey) {
			sql.append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(" ").append(type.getValue());
			String defValue = ct.defaultValue;
			if (defValue != null) {
				sql.append(" DEFAULT ");
				// TEXT defaults are quoted as string literals; other types take the default value
				// verbatim, so it must already be valid SQL for that type.
				if (type == DataType.TEXT) {
					appendEscapedString(sql, defValue.toString());
				} else {
					sql.append(defValue);
				}
			}
			if (!ct.nullable) {
				sql.append(" NOT NULL");
			}
		}
	}

	public static void appendEscapedString(StringBuilder sb, String str) {
		// Wraps str in single quotes and doubles any embedded single quote, so a table name like
		// user becomes 'user'.
		android.database.DatabaseUtils.appendEscapedSQLString(sb, str);
	}

	public static String nonEmptyOr(String value, String fallback) {
		if (value == null || value.length() == 0) {
			return fallback;
		}
		return value;
	}

	public static String buildAddColumnSql(String tbName, ColumnType ct) {
		// Returns null when there is no column to add, so no statement is built.
		if (ct == null) {
			return null;
		}
		StringBuilder sql = new StringBuilder(128);
		sql.append("ALTER TABLE ");
		appendEscapedString(sql, tbName);
		sql.append(" ADD ");
		appendColumnDefinition(ct, sql);
		return sql.toString();
	}
	
	public static String buildDeleteSql(String tbName) {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ");
		appendEscapedString(sql, tbName);
		return sql.toString();
	}

	public static String[] getColumnNames(Class<? extends TableEntry> clazz) {
		TableInfo<?> ti = getTableInfo(clazz);
		return ti.getColumnNames();
	}

	public static String buildDropTableSql(String tbName) {
		StringBuilder sql = new StringBuilder(32);
		sql.append("DROP TABLE IF EXISTS ");
		appendEscapedString(sql, tbName);
		return sql.toString();
	}

	/**
	 * An empty tbName falls back to the class's own table name, which also becomes the prefix of
	 * every index name. Plain indexes are listed before unique ones.
	 */
	public static List<String> getCreateIndexSqls(Class<? extends TableEntry> clazz, String tbName) {
		ArrayList<String> output = new ArrayList<String>();
		TableInfo<?> ti = getTableInfo(clazz);
		HashMap<String,List<IndexInfo>> indexes = new HashMap<String,List<IndexInfo>>();
		HashMap<String,List<IndexInfo>> uniqueIndexes = new HashMap<String,List<IndexInfo>>();
		if (TextUtils.isEmpty(tbName)) {
			tbName = ti.getTableName();
		}
		for (ColumnType ct : ti.getColumns()) {
			collectIndexes(tbName, ct, indexes, false);
			collectIndexes(tbName, ct, uniqueIndexes, true);
		}
		buildCreateIndexSql(tbName, output, indexes, false);
		buildCreateIndexSql(tbName, output, uniqueIndexes, true);
		return output;
	}

	public static String buildCreateTableSql(Class<? extends TableEntry> clazz, String tbName) {
		TableInfo<?> ti = getTableInfo(clazz);
		if (TextUtils.isEmpty(tbName)) {
			tbName = ti.getTableName();
		}
		StringBuilder sql = new StringBuilder(256);
		sql.append("CREATE TABLE IF NOT EXISTS ");
		appendEscapedString(sql, tbName);
		sql.append('(');
		boolean isFirst = true;
		// Columns are joined by commas with no spaces, in the order getColumns returns them.
		for (ColumnType ct : ti.getColumns()) {
			if (isFirst) {
				isFirst = false;
			} else {
				sql.append(",");
			}
			appendColumnDefinition(ct, sql);
		}
		sql.append(')');
		return sql.toString();
	}

	public static String buildDropIndexSql(String indexName) {
		return "DROP INDEX " + indexName;
	}

	public static String buildInsertSql(Class<? extends TableEntry> clazz, String tbName) {
		return buildConflictInsertSql(clazz, tbName, CONFLICT_NONE);
	}

	/**
	 * For columns id (primary key), name and age with insertId false, this builds "INSERT INTO
	 * 'tb'(name,age) VALUES (?,?)". Placeholders are collected in a separate builder so their
	 * count always matches the column list.
	 */
	private static String buildInsertStatement(TableInfo<?> ti, String tbName, int conflictAlgorithm, boolean insertId) {
		if (TextUtils.isEmpty(tbName)) {
			tbName = ti.getTableName();
		}
		StringBuilder sql = new StringBuilder(128);
		sql.append("INSERT");
		sql.append(CONFLICT_CLAUSES[conflictAlgorithm]);
		sql.append(" INTO ");
		appendEscapedString(sql, tbName);
		sql.append('(');
		StringBuilder temp = new StringBuilder(32);
		boolean isFirst = true;
		for (ColumnType ct : ti.getColumns()) {
			// The primary key is left out unless insertId is set, so that the database assigns the
			// value through AUTOINCREMENT.
			if (!ct.primaryKey || insertId) {
				if (isFirst) {
					isFirst = false;
					temp.append("?");
				} else {
					sql.append(",");
					temp.append(",?");
				}
				sql.append(ct.columnName);
			}
		}

		return sql.append(") VALUES (").append(temp).append(')').toString();
	}

	public static String buildConflictInsertSql(Class<? extends TableEntry> clazz, String tbName, int conflictAlgorithm) {
		return buildInsertStatement(getTableInfo(clazz), tbName, conflictAlgorithm, false);
	}

	public static String buildReplaceSql(Class<? extends TableEntry> clazz, String tbName) {
		return buildConflictInsertSql(clazz, tbName, CONFLICT_REPLACE);
	}

	/**
	 * This variant keeps the primary key in the column list, so an existing row with the same id
	 * is replaced.
	 */
	public static String buildReplaceWithIdSql(Class<? extends TableEntry> clazz, String tbName) {
		return buildInsertStatement(getTableInfo(clazz), tbName, CONFLICT_REPLACE, true);
	}

	/**
	 * Only the first three characters after trimming are compared, case-insensitively; "  select
	 * *" gives TYPE_SELECT. Statements shorter than three characters, null, or other verbs such as
	 * WITH give TYPE_UNKNOWN.
	 */
	public static int getStatementType(String sql) {
		if (sql == null) {
			return TYPE_UNKNOWN;
		}
		sql = sql.trim();
		if (sql.length() < 3) {
			return TYPE_UNKNOWN;
		}
		String head = sql.substring(0, 3).toUpperCase();
		if (head.equals("SEL")) {
			return TYPE_SELECT;
		} else if (head.equals("INS")) {
			return TYPE_INSERT;
		} else if (head.equals("UPD")) {
			return TYPE_UPDATE;
		} else if (head.equals("REP")) {
			return TYPE_REPLACE;
		} else if (head.equals("DEL")) {
			return TYPE_DELETE;
		} else {
			return TYPE_UNKNOWN;
		}
	}

	public static TableInfo<?> getTableInfo(Class<? extends TableEntry> clazz) {
		// Classes the pool cannot describe produce null, which is turned into an
		// IllegalArgumentException here, so every builder that calls this throws for such classes.
		TableInfo<?> ti = TableClassPool.getInstance().getOrCreateTableInfo(clazz);
		if (ti == null) {
			throw new IllegalArgumentException("Class " + clazz.getSimpleName() + " is not a valid TableEntry");
		}
		return ti;
	}

	/**
	 * 解析sql语句中的表名
	 * 只能解析简单的sql语句, 如果sql中包含子查询等语法, 该方法将不起作用
	 */
	public static String parseTableName(String sql) {
		if (sql == null) {
			return null;
		}
		sql = sql.trim();
		int len = sql.length();
		// Twelve characters is the cut-off below which no table name is searched for.
		if (len < 12) {
			return null;
		}
		String head = sql.substring(0, 3).toUpperCase();
		if (head.equals("INS") || head.equals("REP")) {
			// INSERT INTO <name> (...)
			int pos1 = sql.indexOf("(", 14);
			if (pos1 != -1) {
				// Positions are found in an upper-cased copy taken from index 6, so " INTO " found
				// at pos2 sits at pos2 + 6 in sql and the name starts six characters later. For
				// "INSERT INTO users(a)", pos1 is 17, pos2 is 0 and the name is sql.substring(12,
				// 17), which is "users".
				String tmpSql = sql.substring(6, pos1).toUpperCase();
				int pos2 = tmpSql.indexOf(" INTO ");
				if (pos2 != -1) {
					String tbName = sql.substring(pos2 + 12, pos1).trim();
					return stripQuotes(tbName);
				}
			}
		} else if (head.equals("SEL") || head.equals("DEL")) {
			// SELECT ... FROM <name>;
			// DELETE FROM <name>;
			String tmpSql = sql.toUpperCase();
			int pos = tmpSql.indexOf(" FROM ", 6);
			if (pos != -1) {
				int start = pos + 6;
				// Upper-case text is used only to find positions; the name itself is cut from the
				// original sql, so its case is kept. For "SELECT * FROM users WHERE id=1", start
				// is 14, the first space in the rest is at 5, and the result is "users".
				String tbName = tmpSql.substring(start);
				tbName = tbName.trim();
				// trim去掉的空白长度
				int extra = len - start - tbName.length();
				int space = tbName.indexOf(" ");
				tbName = sql.substring(start, (space == -1 ? tbName.length() : space) + start + extra);
				tbName = tbName.trim();
				if (tbName.endsWith(";")) {
					tbName = tbName.substring(0, tbName.length() - 1);
				}
				return stripQuotes(tbName);
			}
		} else if (head.equals("UPD")) {
			// UPDATE <name> SET ...
			String tmpSql = sql.toUpperCase();
			int pos = tmpSql.indexOf(" SET ", 8);
			if (pos != -1) {
				// "UPDATE " has 7 characters. Taking the last word before SET skips modifiers, so
				// "UPDATE OR REPLACE t SET" gives "t".
				String tbName = sql.substring(7, pos).trim();
				pos = tbName.lastIndexOf(" ");
				tbName = tbName.substring(pos == -1 ? 0 : pos).trim();
				return stripQuotes(tbName);
			}
		} else if (head.equals("DRO")) {
			// DROP TABLE name;
			String tmpSql = sql.substring(5).toUpperCase();
			if (tmpSql.startsWith("TABLE")) {
				// Takes the last space-separated word, so "DROP TABLE IF EXISTS users;" gives
				// "users" once the semicolon is removed.
				int pos = sql.lastIndexOf(" ");
				if (pos != -1) {
					String tbName = sql.substring(pos + 1);
					if (tbName.endsWith(";")) {
						tbName = tbName.substring(0, tbName.length() - 1);
					}
					return stripQuotes(tbName);
				}
			}
		}
		return null;
	}

	/**
	 * Every non-primary-key column gets a "col=?" pair in column order, which is the order values
	 * must be bound in. The statement ends after the SET list.
	 */
	private static String buildUpdateStatement(TableInfo<? extends TableEntry> ti, String tbName) {
		if (TextUtils.isEmpty(tbName)) {
			tbName = ti.getTableName();
		}
		StringBuilder sql = new StringBuilder(128);
		sql.append("UPDATE ");
		appendEscapedString(sql, tbName);
		sql.append(" SET ");
		boolean isFirst = true;
		for (ColumnType ct : ti.getColumns()) {
			if (!ct.primaryKey) {
				if (isFirst) {
					isFirst = false;
				} else {
					sql.append(",");
				}
				sql.append(ct.columnName);
				sql.append("=?");
			}
		}
		return sql.toString();
	}

	public static String buildUpdateSql(Class<? extends TableEntry> clazz, String tbName) {
		return buildUpdateStatement(getTableInfo(clazz), tbName);
	}

	/**
	 * Null, empty or non-numeric input returns 0 instead of throwing.
	 */
	public static int parseIntSafe(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String stripQuotes(String token) {
		int len = token.length();
		// Removes one pair of single quotes only when both ends have one, so the names quoted by
		// appendEscapedString read back bare. A lone "'" is left unchanged.
		if (len > 1 && token.charAt(0) == '\'' && token.charAt(len - 1) == '\'') {
			 token = token.substring(1, len - 1);
		}
		return token;
	}

	/**
	 * Pairs a column with its position inside one named index.
	 */
	private static class IndexInfo {

		String columnName;
		int sequence;

		public IndexInfo(String columnName, int sequence) {
			this.columnName = columnName;
			this.sequence = sequence;
		}
	}
}
