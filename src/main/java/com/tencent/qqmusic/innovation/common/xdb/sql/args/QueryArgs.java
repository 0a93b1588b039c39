package com.tencent.qqmusic.innovation.common.xdb.sql.args;

import com.tencent.qqmusic.innovation.common.xdb.sql.args.where.ICondition;

/**
 * What a query asks for: the table, columns, condition, grouping, order and row limit.
 */
public class QueryArgs {

    public final String table;
    public boolean distinct = false;
    public String[] columns;
    public ICondition where;
    public String groupBy;
    public String having;
    public String orderBy;
    private int limit = -1;

    public QueryArgs(String table) {
        this.table = table;
    }

    public QueryArgs setColumns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryArgs setWhere(ICondition where) {
        this.where = where;
        return this;
    }

    public QueryArgs setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The LIMIT clause value, or null when the query is not limited. */
    public String getLimit() {
        return limit > 0 ? String.valueOf(limit) : null;
    }
}
