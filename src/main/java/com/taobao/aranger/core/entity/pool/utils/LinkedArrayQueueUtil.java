package com.taobao.aranger.core.entity.pool.utils;

public final class LinkedArrayQueueUtil {

  public static int length(Object[] buffer) {
    return buffer.length;
  }

  // Offset of the masked index in a reference array, using one less than the element shift.
  public static long modifiedCalcCircularRefElementOffset(long index, long mask) {
    // The mask wraps the index into the array's range, e.g. mask 7 turns index 9 into slot 1.
    long offset =
        UnsafeRefArrayAccess.REF_ARRAY_BASE + ((index & mask) << (UnsafeRefArrayAccess.REF_ELEMENT_SHIFT - 1));
    return offset;
  }
}
