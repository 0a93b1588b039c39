package com.uc.account.sdk.base.util;

public class ArrayUtils {

	/**
	 * Also blocks instantiation through reflection.
	 */
	private ArrayUtils() {
		throw new AssertionError();
	}

	/**
	 * check whether data array is empty
	 */
	public static <V> boolean isEmpty(V[] arr) {
		return arr == null || arr.length == 0;
	}

	/**
	 * get the next one in the data array<br>
	 * we can specify whether we should wrap the next item if necessary
	 * 
	 * @param <V>
	 *            the type of data array
	 * @param arr
	 *            the data array
	 * @param obj
	 *            the object of which we want to get the next one
	 * @param wrapNext
	 *            whether wrap the next item if obj is the last item in the array
	 */
	public static <V> V getNext(V[] arr, V obj, boolean wrapNext) {
		return getNext(arr, obj, null, wrapNext);
	}

	/**
	 * Unlike the generic form, an empty primitive array throws instead of returning def, and a
	 * null array throws NullPointerException.
	 */
	public static long getNext(long[] arr, long obj, long def, boolean wrapNext) {
		if (arr.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return getNext(ObjectUtils.transformLongArray(arr), obj, def, wrapNext);
	}

	public static int getNext(int[] arr, int obj, int def, boolean wrapNext) {
		if (arr.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return getNext(ObjectUtils.transformIntArray(arr), obj, def, wrapNext);
	}

	/**
	 * get the next one in the data array<br>
	 * we can specify the def value which returns when obj doesn't exist in the array
	 */
	public static <V> V getNext(V[] arr, V obj, V def, boolean wrapNext) {
		// Only the first equal element counts, so with duplicates the search always starts from
		// the earliest one.
		if (isEmpty(arr)) {
			return def;
		}
		int index = -1;
		for (int i = 0; i < arr.length; i++) {
			if (ObjectUtils.isEquals(obj, arr[i])) {
				index = i;
				break;
			}
		}
		// Example with arr {1, 2, 3}: obj 2 gives 3; obj 3 gives 1 when wrapping and def
		// otherwise; obj 9 gives def.
		if (index == -1) {
			return def;
		} else if (index == arr.length - 1) {
			if (wrapNext) {
				return arr[0];
			}
			return def;
		}
		return arr[index + 1];
	}

	/**
	 * Returns null when obj is absent or is the first element without wrapping.
	 */
	public static <V> V getLast(V[] arr, V obj, boolean wrapLast) {
		return getLast(arr, obj, null, wrapLast);
	}

	public static long getLast(long[] arr, long obj, long def, boolean wrapLast) {
		if (arr.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return getLast(ObjectUtils.transformLongArray(arr), obj, def, wrapLast);
	}

	public static int getLast(int[] arr, int obj, int def, boolean wrapLast) {
		if (arr.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return getLast(ObjectUtils.transformIntArray(arr), obj, def, wrapLast);
	}

	/**
	 * Mirror of getNext. Example with arr {1, 2, 3}: obj 2 gives 1; obj 1 gives 3 when wrapping
	 * and def otherwise.
	 */
	public static <V> V getLast(V[] arr, V obj, V def, boolean wrapLast) {
		if (isEmpty(arr)) {
			return def;
		}
		int index = -1;
		for (int i = 0; i < arr.length; i++) {
			if (ObjectUtils.isEquals(obj, arr[i])) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return def;
		} else if (index == 0) {
			if (wrapLast) {
				return arr[arr.length - 1];
			}
			return def;
		}
		return arr[index - 1];
	}
}
