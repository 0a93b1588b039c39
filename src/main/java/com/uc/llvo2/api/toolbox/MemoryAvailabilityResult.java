/*
 * Holds the memory check's result: the requested minimum, the measured remaining memory in MB, and
 * a status code.
 */
package com.uc.llvo2.api.toolbox;

public class MemoryAvailabilityResult {
    /**
     * Status codes 0 and 1 are verdicts, and the negative codes mean no verdict could be reached.
     */
    public static final int MEMORY_ENOUGH_STATUS_NOT_ENOUGH = 0;
    public static final int MEMORY_ENOUGH_STATUS_ENOUGH = 1;
    public static final int MEMORY_ENOUGH_STATUS_ERROR_GET_SYSTEM_MEMORY = -1;
    public static final int MEMORY_ENOUGH_STATUS_ERROR_INVALID_PARAM = -2;

    public final int expectedMemoryMb;
    public final long remainingMemoryMb;
    public final int memoryEnoughStatus;

    public MemoryAvailabilityResult(int expectedMemoryMb, long remainingMemoryMb, int memoryEnoughStatus) {
        this.expectedMemoryMb = expectedMemoryMb;
        this.remainingMemoryMb = remainingMemoryMb;
        this.memoryEnoughStatus = memoryEnoughStatus;
    }
}
