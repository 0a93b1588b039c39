/*
 * Null-tolerant helpers over java.util.List: most accept a null list and treat it as empty or do
 * nothing, and the new lists they build are ArrayLists. Some build copies (copyOf, partition,
 * take, filter, and distinctCopy for non-empty input), while others change the caller's list in
 * place (insertIfAbsent, addIfNotNull, removeIf, replaceAll). The predicate-based helpers use
 * Guava's Predicate.
 */
package com.tencent.qqmusic.innovation.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class ListUtil {

    public static <T> void addAll(@Nullable List<T> dst, @Nullable List<T> src) {
        if (dst != null && src != null) {
            dst.addAll(src);
        }
    }

    /**
     * The duplicate check uses equals through contains, and index must lie within 0..size or add
     * throws.
     */
    public static <T> void insertIfAbsent(List<T> list, int index, T element) {
        if (list != null && !list.contains(element)) {
            list.add(index, element);
        }
    }

    public static <T> void addIfNotNull(List<T> list, T element) {
        if (list != null && element != null) {
            list.add(element);
        }
    }

    @Deprecated
    public static <T> boolean anyMatch(@NonNull List<T> list, @NonNull Predicate<T> predicate) {
        // The list must be non-null; an empty list gives false.
        for (T item : list) {
            if (predicate.apply(item)) {
                return true;
            }
        }
        return false;
    }

    public static <T> List<T> asList(T... elements) {
        // Unlike Arrays.asList, the result is a resizable ArrayList independent of the varargs
        // array.
        ArrayList<T> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, elements);
        return arrayList;
    }

    public static <T> List<T> copyOf(@Nullable List<T> source) {
        // Returns a new list in every case, never null, so callers may modify it freely.
        if (isNullOrEmpty(source)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(source);
    }

    @Deprecated
    public static <T> int countMatching(@Nullable List<T> list, @NonNull Predicate<T> predicate) {
        if (isNullOrEmpty(list)) {
            return 0;
        }
        int matches = 0;
        for (T item : list) {
            if (predicate.apply(item)) {
                matches++;
            }
        }
        return matches;
    }

    public static <T> List<T> distinctCopy(@Nullable List<T> source) {
        if (isNullOrEmpty(source)) {
            // Null or empty input is returned as is, not copied, so the result can be null or the
            // caller's own list.
            return source;
        }
        // LinkedHashSet keeps the first occurrence of each equal element in original order, so [b,
        // a, b] becomes [b, a].
        return new ArrayList<>(new LinkedHashSet<>(source));
    }

    @Nullable
    public static <T> T getOrNull(@Nullable List<T> list, int index) {
        // A null result is ambiguous: it can mean out of range, a null list, or a stored null
        // element.
        if (list != null && index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    public static int sizeOf(@Nullable List<?> list) {
        return CollectionUtil.size(list);
    }

    public static boolean isNullOrEmpty(@Nullable List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isAllNull(@Nullable List<?> list) {
        // A null or empty list counts as all-null.
        if (isNullOrEmpty(list)) {
            return true;
        }
        for (Object object : list) {
            if (object != null) {
                return false;
            }
        }
        return true;
    }

    public static <T> T last(@Nullable List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    public static <T> List<T> orEmpty(@Nullable List<T> source) {
        if (source == null) {
            return new ArrayList<>();
        }
        // A non-null argument is returned itself, not a copy.
        return source;
    }

    public static <T> void removeIf(@Nullable List<T> list, @NonNull Predicate<T> predicate) {
        if (isNullOrEmpty(list)) {
            return;
        }
        // Removes through the iterator, so the list must support Iterator.remove; unmodifiable
        // lists throw.
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (predicate.apply(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static <T> void replaceAll(@Nullable List<T> list, @Nullable List<T> source) {
        if (list != null) {
            // Clearing comes first, so passing the same list as both arguments leaves it empty,
            // and a null source leaves it empty too.
            list.clear();
            addAll(list, source);
        }
    }

    public static <T> List<T> singletonList(T element) {
        // Mutable, unlike Collections.singletonList.
        ArrayList<T> arrayList = new ArrayList<>();
        arrayList.add(element);
        return arrayList;
    }

    /**
     * Splits into consecutive copied chunks of size elements with a shorter last one; 5 elements
     * with size 2 give [0,2), [2,4), [4,5).
     */
    public static <T> List<List<T>> partition(@Nullable List<T> source, int size) {
        int nextIndex;
        List<List<T>> partitions = new ArrayList<>();
        if (isNullOrEmpty(source)) {
            return partitions;
        }
        int remainingSize = source.size();
        int startIndex = 0;
        while (remainingSize > 0) {
            // A remainder equal to size takes the else branch, which ends the loop, so 4 elements
            // with size 2 give exactly two chunks.
            if (remainingSize > size) {
                List<T> subList = new ArrayList<>(source.subList(startIndex, startIndex + size));
                remainingSize -= size;
                partitions.add(subList);
                nextIndex = startIndex + size;
            } else {
                List<T> lastChunk = new ArrayList<>(source.subList(startIndex, remainingSize + startIndex));
                remainingSize -= remainingSize;
                partitions.add(lastChunk);
                nextIndex = startIndex;
            }
            startIndex = nextIndex;
        }
        return partitions;
    }

    @NonNull
    public static <T> List<T> take(@NonNull List<T> list, int count) {
        // A count above the size returns a full copy; a negative count makes subList throw.
        int size = Math.min(list.size(), count);
        return new ArrayList<>(list.subList(0, size));
    }

    @Deprecated
    @NonNull
    public static <T> List<T> filter(@Nullable List<T> list, @NonNull Predicate<T> predicate) {
        if (isNullOrEmpty(list)) {
            return new ArrayList<>(0);
        }
        // Pre-sized to the input length, since at most that many items can match.
        List<T> newList = new ArrayList<>(list.size());
        for (T item : list) {
            if (predicate.apply(item)) {
                newList.add(item);
            }
        }
        return newList;
    }
}
