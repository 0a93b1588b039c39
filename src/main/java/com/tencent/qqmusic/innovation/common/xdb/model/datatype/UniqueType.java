package com.tencent.qqmusic.innovation.common.xdb.model.datatype;

/**
 * The conflict clause of a table's unique constraint.
 */
public enum UniqueType {
    REPLACE("REPLACE"),
    IGNORE("IGNORE"),
    ABORT("ABORT"),
    FAIL("FAIL"),
    ROLLBACK("ROLLBACK");

    public final String text;

    UniqueType(String text) {
        this.text = text;
    }
}
