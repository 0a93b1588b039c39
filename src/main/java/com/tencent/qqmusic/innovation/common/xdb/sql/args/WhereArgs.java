package com.tencent.qqmusic.innovation.common.xdb.sql.args;

import com.tencent.qqmusic.innovation.common.xdb.sql.args.where.ICondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Equality conditions joined by AND; values are bound as parameters. With no condition it matches
 * every row.
 */
public class WhereArgs implements ICondition {

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public WhereArgs equal(String column, Object value) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        if (value == null) {
            clause.append(column).append(" IS NULL");
        } else {
            clause.append(column).append(" = ?");
            args.add(String.valueOf(value));
        }
        return this;
    }

    @Override
    public String getWhereClause() {
        return clause.length() == 0 ? null : clause.toString();
    }

    @Override
    public String[] getWhereArgs() {
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return clause + " " + args;
    }
}
