/*
 * Static checks that throw an unchecked RuntimeException when an object is null, or when a
 * collection is null or has no elements.
 */
package com.uc.account.sdk.base;

import java.util.Collection;

public class AssertUtil {

    /**
     * <p>NotNull Throw</p>
     *
     */
    public static void assertNotNull(Object object) {
        if (object == null) {
            throw new RuntimeException("Should Not Null");
        }
    }

    /**
     * <p>Null or empty Throw</p>
     */
    public static void assertNotEmpty(Collection collection) {
        // A null collection fails the same way as an empty one.
        if (collection == null || collection.isEmpty()) {
            throw new RuntimeException("%s Should Not Empty");
        }
    }

}
