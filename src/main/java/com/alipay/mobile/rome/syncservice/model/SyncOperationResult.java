/*
 * Immutable pair of a ResultCodeEnum and an optional error text for one sync database operation.
 */
package com.alipay.mobile.rome.syncservice.model;

/** Outcome of a sync database operation, with the error text when it failed. */
public class SyncOperationResult {
    public final ResultCodeEnum resultCode;
    public final String errorMsg;

    /**
     * Leaves errorMsg null, which toString omits.
     */
    public SyncOperationResult(ResultCodeEnum resultCode) {
        this(resultCode, null);
    }

    public SyncOperationResult(ResultCodeEnum resultCode, String errorMsg) {
        this.resultCode = resultCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Only SUCCESS counts; ERROR, DB_CRUPT and REPEATED_ITEM are all failures.
     */
    public boolean isSuccess() {
        return resultCode == ResultCodeEnum.SUCCESS;
    }

    @Override
    public String toString() {
        // Example: (ERROR, "locked") prints SyncOperationResult{ERROR, locked}.
        return "SyncOperationResult{" + resultCode + (errorMsg == null ? "" : ", " + errorMsg) + "}";
    }
}
