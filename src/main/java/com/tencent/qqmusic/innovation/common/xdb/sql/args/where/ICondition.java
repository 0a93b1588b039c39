package com.tencent.qqmusic.innovation.common.xdb.sql.args.where;

/**
 * A WHERE clause with "?" placeholders and the values bound to them.
 */
public interface ICondition {
    String getWhereClause();

    String[] getWhereArgs();
}
